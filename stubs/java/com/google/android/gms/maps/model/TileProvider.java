// Stand-in for com.google.android.gms:play-services-maps (model.TileProvider), with the real
// interface's method and NO_TILE (android-maps-utils' HeatmapTileProvider implements it). See
// README.md, stand-ins (Google Maps).
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
