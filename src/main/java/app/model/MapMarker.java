/*
 * Holds a Google Maps LatLng, the MarkerOptions to draw it with, and a free-text obs. Unlike the
 * other models, it does not implement Serializable.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapMarker {

    private LatLng latLng;
    private MarkerOptions markerOptions;
    /**
     * obs starts as an empty string, while latLng and markerOptions are null until set.
     */
    private String obs = "";

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    public void setMarkerOptions(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

}
