/*
 * Looks up the latitude and longitude of a free-text address through the Google Geocoding JSON
 * endpoint. geocode builds the request URL from a base address, appends the address and an API key
 * read from the context's resources, sends the request and reads the whole body into a string. It
 * then takes the coordinates of the first result. A quota-exceeded message yields the marker point
 * (-1, -1), and any failure is logged and yields null.
 */
package app.sync;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.TraceLogger;

public class Geocoder {
	public Geocoder() {
	}

	public LatLng geocode(Context contexto, String endereco) {
		 String json = null;
		 StringBuilder sbuild;
		 JSONObject jsonObj;
		 String urlString = null;
		 LatLng ll = null;
		 
		 try {
			//  Wait up to 50 secs to connect and 60 to receive
             final HttpParams httpParams = new BasicHttpParams();
             HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
             HttpConnectionParams.setSoTimeout(httpParams, 60000);
             final HttpClient client = new DefaultHttpClient(httpParams);
             // The system property can replace the default base, and its value needs a trailing
             // slash because the API path is appended directly after it.
             urlString = System.getProperty("psmvendas.server.url", "https://maps.google.com/") + "maps/api/geocode/json?sensor=false&address=";
             urlString = urlString + endereco + "&key=" + contexto.getResources().getString(R.string.api_key);
             final HttpPost getRequest = new HttpPost(urlString);
             final HttpResponse getResponse = client.execute(getRequest);
             final HttpEntity getResponseEntity = getResponse.getEntity();
             InputStream iS = getResponseEntity.getContent();
             try {
 
             // readLine drops line breaks and the lines are joined with no separator, which keeps
             // JSON content intact; 8 is the reader's buffer size in chars.
             BufferedReader reader = new BufferedReader(new InputStreamReader(iS, "utf-8"), 8);
             sbuild = new StringBuilder();
             String line;
             while ((line = reader.readLine()) != null) {
                     sbuild.append(line);
             }
             } finally {
                 iS.close();
             }
 
             json = sbuild.toString();
             // Parsing runs before the quota check, so a body that is not valid JSON throws and
             // ends in null rather than (-1, -1).
             jsonObj = new JSONObject(json);

			 if (json.contains("You have exceeded your daily request quota for this API")) {
				 ll = new LatLng(-1, -1);
			 }
			 else
			 {
				 JSONArray array = jsonObj.getJSONArray("results");
				 // Only the first match is used; an empty results array makes getJSONObject(0)
				 // throw, so an address with no match returns null.
				 JSONObject location = array.getJSONObject(0);
				 JSONObject geometry = location.getJSONObject("geometry");
				 JSONObject posicao = geometry.getJSONObject("location");

				 double latitude = posicao.getDouble("lat");
				 double longitude = posicao.getDouble("lng");

				 ll = new LatLng(latitude, longitude);

			 }

		 } catch (Exception e) {
			  TraceLogger.logTraceWithError(contexto, "Erro ao Buscar Lat/Lng do Endereço: " + endereco + ".", e);
			  ll = null;
		 }

		 return ll;
	}
}
