/*
 * Helpers for a GoogleMap screen and for handing locations to the Google Maps app. The marker
 * builders return MarkerOptions for the caller to add to the map, with either a tinted default pin
 * or a bitmap drawn from a drawable background and a text label. zoomToMarkers fits the camera
 * around a list of MapMarker points. The two open methods build a navigation or directions URI and
 * start the Maps app by its package name, showing a Toast when the app cannot be found.
 */
package beltatia.psmvendas.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;

import app.model.MapMarker;

import beltatia.psmvendas.R;

public class MapUtils {

    /**
     * pCor is a hue handed to BitmapDescriptorFactory.defaultMarker, so it tints the standard pin
     * rather than choosing an icon. Alpha 1.0 keeps the marker fully opaque.
     */
    public static MarkerOptions createMarkerOptions(LatLng pLatLng, String pTitle, String pSnippet, float pCor) {
        // Cria o Marcador com as informações
        MarkerOptions options = new MarkerOptions();

        options.position(pLatLng);
        options.icon(BitmapDescriptorFactory.defaultMarker(pCor));
        options.title(pTitle);
        options.snippet(pSnippet);
        options.alpha(1.0f);
        return options;
    }

    /**
     * Same marker as createMarkerOptions, but the icon is a generated bitmap whose visible text is
     * the title itself, so the title shows on the map without opening the info window.
     */
    public static MarkerOptions createMarkerOptionsWithIcon(Context context, LatLng pLatLng, String pTitle, String pSnippet, int pIcon) {
        // Cria o Marcador com as informações
        MarkerOptions options = new MarkerOptions();

        options.position(pLatLng);
        options.icon(createMarkerIcon(context, pIcon, pTitle));
        options.title(pTitle);
        options.snippet(pSnippet);
        options.alpha(1.0f);
        return options;
    }

    /**
     * background must be a drawable resource id. IconGenerator draws it behind the label, styled
     * by textStyleMarker, and the resulting Bitmap is wrapped as a BitmapDescriptor.
     */
    public static BitmapDescriptor createMarkerIcon(Context context, int background, String label) {
        IconGenerator iconGenerator = new IconGenerator(context);

        iconGenerator.setBackground(context.getResources().getDrawable(background));
        iconGenerator.setTextAppearance(R.style.textStyleMarker);
        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(label));
    }

    public static void zoomToMarkers(Context context, List<MapMarker> listMarkers, GoogleMap googleMap) {
        try {
            // Null or empty lists leave the camera where it is, since LatLngBounds.Builder cannot
            // build bounds from zero points.
            if (listMarkers == null || listMarkers.size() == 0) {
                // Não há marcadores a serem mostrados
                return;
            }
            // Create a LatLngBounds that includes all the markers.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (MapMarker marker : listMarkers) {
                builder.include(marker.getLatLng());
            }

            LatLngBounds bounds = builder.build();
            // 150 px of padding on every side keeps markers on the edge of the bounds away from
            // the screen border. With a single marker the bounds collapse to that one point.
            int padding = 150; // offset from edges of the map in pixels
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            googleMap.animateCamera(cu);
        } catch (Exception e) {
            // Any failure from the bounds or camera calls is only logged, so the camera simply
            // does not move.
            TraceLogger.logTraceWithError(context, "Erro ao Centralizar Mapa.", e);
        }
    }

    /**
     * latLng is appended as-is after q=, so it is expected as ready destination text such as
     * "-23.5,-46.6". setPackage pins the intent to the Maps app, so a missing app raises
     * ActivityNotFoundException and leads to the Toast below.
     */
    public static void openGoogleMapsNavigation(String latLng, Context context) {
        try {
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latLng);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            sendIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "N\u00e3o foi poss\u00edvel abrir o Google Maps. Verifique se o mesmo est\u00e1 instalado.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a directions URL in driving mode: the first point is the origin, the last is the
     * destination, and every point in between becomes a waypoint. The list needs at least one
     * point; an empty list throws from get(0), and only ActivityNotFoundException is caught here.
     * With one point, origin and destination coincide.
     */
    public static void openGoogleMapsRoute(Context context, ArrayList<LatLng> latlngList) {
        try {
            String uri = "https://www.google.com/maps/dir/?api=1";
            uri += "&origin=" + latlngList.get(0).latitude + "," + latlngList.get(0).longitude;
            uri += "&destination=" + latlngList.get(latlngList.size() - 1).latitude + "," + latlngList.get(latlngList.size() - 1).longitude;

            if (latlngList.size() > 2) { // Adiciona Waypoints
                uri += "&waypoints=";
                for (int i = 0; i < latlngList.size(); i++) {
                    // For four points p0..p3 this appends "p1|p2|", because p0 and p3 are already
                    // the origin and the destination.
                    if (i > 0 && i < latlngList.size() - 1) { // Elimina o primeiro e o último pois eles já foram colocados na URI
                        uri += latlngList.get(i).latitude + "," + latlngList.get(i).longitude + "|";
                    }
                }
            }
            // The trailing trim drops the bar left after the last waypoint, turning "p1|p2|" into
            // "p1|p2". It runs before travelmode is appended, since after that the bar would no
            // longer be the last character.
            uri = FormatUtils.trimLeadingChar("|", uri);
            uri = FormatUtils.trimTrailingChar("|", uri);
            uri += "&travelmode=driving";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage("com.google.android.apps.maps");
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "N\u00e3o foi poss\u00edvel abrir o Google Maps. Verifique se o mesmo est\u00e1 instalado.", Toast.LENGTH_SHORT).show();
        }
    }
}
