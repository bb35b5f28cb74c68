// Stand-in for com.google.android.gms:play-services-maps (model.LatLngBounds): the smallest box
// holding the included points, across the 180th meridian where that is smaller, as the real Builder
// does. See README.md, stand-ins (Google Maps).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * The constructor keeps the corners as given, even when the southwest latitude is above the
     * northeast one; the library throws IllegalArgumentException in that case. Bounds from the
     * Builder never have that order, because it keeps south as the minimum and north as the
     * maximum.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double midLat = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude;
        double east = northeast.longitude;
        double midLng = west <= east ? (east + west) / 2 : (east + 360 + west) / 2;
        return new LatLng(midLat, midLng);
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {

        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder() {
        }

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!containsLongitude(lng)) {
                // widen on the side that needs less
                if ((west - lng + 360) % 360 < (lng - east + 360) % 360)
                    west = lng;
                else
                    east = lng;
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west))
                throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }

        private boolean containsLongitude(double lng) {
            if (west <= east)
                return west <= lng && lng <= east;
            return west <= lng || lng <= east;
        }
    }
}
