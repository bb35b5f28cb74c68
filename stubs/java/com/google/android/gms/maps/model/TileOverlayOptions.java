// Stand-in for com.google.android.gms:play-services-maps (model.TileOverlayOptions). See README.md,
// stand-ins (Google Maps).
package com.google.android.gms.maps.model;

/**
 * Holds only the provider; the real class also sets zIndex, visibility and fade-in.
 */
public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
