// Stand-in for com.google.android.gms:play-services-maps (OnMapReadyCallback): the real map never
// becomes ready under Robolectric. See README.md, stand-ins (Google Maps).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
