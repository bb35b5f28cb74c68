// Stand-in for com.google.android.gms:play-services-maps (model.TileOverlay): a tile layer on the
// GoogleMap stand-in. getTile asks the provider for a tile as the map would when drawing it and
// keeps it until clearTileCache. See README.md, stand-ins (Google Maps).
package com.google.android.gms.maps.model;

import java.util.HashMap;
import java.util.Map;

public final class TileOverlay {

    private final TileProvider tileProvider;
    private final Map<String, Tile> cache = new HashMap<>();

    /** Made by GoogleMap.addTileOverlay. */
    public TileOverlay(TileOverlayOptions options) {
        tileProvider = options.getTileProvider();
    }

    /** Tiles already fetched are fetched again from the provider the next time they are drawn. */
    public void clearTileCache() {
        cache.clear();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public Tile getTile(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        Tile tile = cache.get(key);
        if (tile == null) {
            tile = tileProvider.getTile(x, y, zoom);
            cache.put(key, tile);
        }
        return tile;
    }
}
