// Stand-in for com.google.android.gms:play-services-maps (model.Tile), with the real class's fields
// and constructor (android-maps-utils' HeatmapTileProvider makes these). See README.md, stand-ins
// (Google Maps).
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    /** The tile image, PNG or JPEG encoded; null for NO_TILE. */
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
