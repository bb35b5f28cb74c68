// Stand-in for com.google.android.gms:play-services-maps (model.BitmapDescriptor): keeps what the
// icon was made from, a default marker's hue or a bitmap. See README.md, stand-ins (Google Maps).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Float hue;
    private final Bitmap bitmap;

    BitmapDescriptor(Float hue, Bitmap bitmap) {
        this.hue = hue;
        this.bitmap = bitmap;
    }

    /** The hue of a default marker, or null for an icon made from a bitmap. */
    public Float getHue() {
        return hue;
    }

    /** The bitmap of an icon made by fromBitmap, or null for a default marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
