// Stand-in for com.google.android.gms:play-services-maps (model.CameraPosition): where the camera
// of the GoogleMap stand-in is. See README.md, stand-ins (Google Maps).
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
