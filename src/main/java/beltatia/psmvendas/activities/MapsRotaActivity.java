/*
 * Client rows of one route are read from the database when the screen starts. The two typed
 * addresses are geocoded to coordinates, and the Directions request gets the clients' stored
 * coordinates as waypoints. The reply fills markers with the origin first and then one entry per
 * leg end, and reorderClientRotas copies those leg ends into each client's googleLocation. Every
 * later lookup from a marker back to its client compares coordinates exactly against
 * googleLocation, so titles, icons and status updates all depend on that step. Tapping an info
 * window toggles a stop in selectedMarkers and saves the client's status, and traceRoute sends
 * those stops, framed by the first and last markers, out as a route.
 */
package beltatia.psmvendas.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.PendingResult;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.EncodedPolyline;
import com.google.maps.model.LatLng;
import com.google.maps.model.TravelMode;

import java.util.ArrayList;
import java.util.List;

import app.model.MapMarker;
import app.model.RouteCustomer;
import app.database.ClienteRotaDao;
import app.database.RegrasVendas;
import app.sync.Geocoder;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.MapUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

/**
 * Shows a route's clients on the map, asks for start and end addresses, requests an optimized
 * driving route and lets the user pick stops to open as an external route. The flow runs onMapReady, then
 * the origin input (request 0), then the destination input (request 1), then requestDirections.
 */
public class MapsRotaActivity extends androidx.fragment.app.FragmentActivity implements OnMapReadyCallback,
                                                                            com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {

    /**
     * Route read from the intent extra, 0 when the extra is absent; it selects the clients and is
     * passed on to both address inputs.
     */
    private int routeCode;
    private com.google.android.gms.maps.GoogleMap googleMap;
    /**
     * Client for the web Directions API, built in onCreate and shut down in onDestroy.
     */
    private GeoApiContext geoApiContext;
    /**
     * Clients in database order; their indexes are the waypoint indexes sent in requestDirections,
     * which reorderClientRotas relies on.
     */
    private ArrayList<ClientRoute> clientRotas;
    /**
     * Geocoded start point; it is assigned only in requestDirections, so it stays null until that
     * succeeds.
     */
    private LatLng originLatLng;
    /**
     * First set to the geocoded destination, then overwritten in place with the end of the last
     * leg, so comparisons with it match the drawn end marker.
     */
    private LatLng destinationLatLng;
    private String originAddress;
    private String destinationAddress;
    /**
     * Filled only by the directions callback: index 0 is the origin, then one entry per leg in
     * route order, the last being the destination.
     */
    private ArrayList<MapMarker> markers = new ArrayList<>();
    /**
     * Positions of the stops the user picked, kept in the order they were picked; traceRoute sends
     * them in that order.
     */
    private ArrayList<com.google.android.gms.maps.model.LatLng> selectedMarkers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated views pick it up.
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_maps_rota);

        // Acrescentando o botão voltar na action bar para voltar a tela
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Acrescentando o nome da Empresa na ActionBar
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        // Lista de markers selecionados
        selectedMarkers = new ArrayList<>();
        // Obtendo código da rota clicada
        routeCode = getIntent().getIntExtra("codRotaVisitaCliente", 0);
        // Carregando os clientes da rota clicada
        clientRotas = loadClientRotas(routeCode);
        // Obtendo os dados do GoogleMap
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // geoApiContext is built only in this branch. requestDirections is reached only through
        // the address inputs opened from onMapReady, so it depends on this block having run.
        if (mapFragment != null) {
            // onMapReady runs later on the main thread and starts the address inputs from there.
            mapFragment.getMapAsync(this);

            if (geoApiContext == null) {
                // The base URL can be redirected with the system property psmvendas.server.url,
                // and a trailing slash is trimmed, so a value ending in /api/ becomes /api.
                geoApiContext = new GeoApiContext.Builder()
                        .apiKey(getString(R.string.api_key))
                        .baseUrlOverride(System.getProperty("psmvendas.server.url") == null ? null : System.getProperty("psmvendas.server.url").replaceAll("/$", ""))
                        .build();
            }
        } else {
            // Without the map fragment onMapReady never runs, so no address input opens and the
            // screen stays empty.
            Toast.makeText(this, "Erro ao Abrir Mapa", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu files are inflated into the same menu, so the trace-route and tips items
        // appear together.
        getMenuInflater().inflate(R.menu.menu_tracar_rota, menu);
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishActivity();
                break;
            case R.id.actDicas:
                AppUtils.showWebDialog(this, "", "file:///android_asset/htmls/helper_marker_rota/helper_markers_rota.html");
                break;
            case R.id.actTracarRota:
                traceRoute();
                break;
        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    private void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        // The context is null when the map fragment was not found in onCreate.
        if (geoApiContext != null) {
            geoApiContext.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is the origin input started by openOriginInput; a successful result chains
        // straight into the destination input, so the two screens always open in that order.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // origem
                originAddress = data.getStringExtra("endereco");

                Intent iEnderecoDestino = new Intent(this, InputEnderecoMapsActivity.class);
                iEnderecoDestino.putExtra("caption", "Endereço de Destino");
                iEnderecoDestino.putExtra("codRota", routeCode);
                iEnderecoDestino.putExtra("tipoEndereco", 2); // 2 = destino
                startActivityForResult(iEnderecoDestino, 1);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                Toast.makeText(this,
                        "Endereço de Origem Não Informado",
                        Toast.LENGTH_SHORT).show();
                // Cancelling either input closes the whole map screen, since no route can be built
                // without both addresses.
                finish();
            }
        }else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // destino
                destinationAddress = data.getStringExtra("endereco");
                requestDirections();
            } else {
                Toast.makeText(this,
                        "Endereço de Destino Não Informado",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Called from onMapReady before the map is stored. The camera stays at a fixed point at zoom 10 until
     * zoomToMarkers moves it once the route loads.
     */
    private void configureMap(com.google.android.gms.maps.GoogleMap googleMap) {
        // The built-in map toolbar, which offers shortcuts for the tapped marker, is hidden;
        // routes leave this screen only through traceRoute.
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Zoom inicial do mapa
        float ZOOM_DEF = 10f;

        // Posição inicial da câmera
        com.google.android.gms.maps.model.LatLng centro = new com.google.android.gms.maps.model.LatLng(-27.357112, -53.394773);
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(centro, ZOOM_DEF));
        // Tipo de mapa normal
        googleMap.setMapType(1);
    }

    /**
     * Builds one ClientRoute per database row of the route; the filter clause and the route code
     * are both handed to the DAO. googleLocation starts at 0,0, so findClientRota matches no
     * marker away from 0,0 until reorderClientRotas fills it in.
     */
    private ArrayList<ClientRoute> loadClientRotas(int pCodRotaVisitaCliente) {
        ArrayList<ClientRoute> listClienteRota = new ArrayList<>();
        ClienteRotaDao clienteRotaDao = new ClienteRotaDao(this);
        List<RouteCustomer> listClientesRota = 
                clienteRotaDao.listClientesEscolha("AND ROTA = " + pCodRotaVisitaCliente, pCodRotaVisitaCliente);

        for (RouteCustomer clientesRota : listClientesRota) {
            ClientRoute clienteRota = new ClientRoute();
            clienteRota.setRouteCode(clientesRota.getCodRota());
            clienteRota.setClientCode(clientesRota.getCodCliente());
            clienteRota.setSellerCode(clientesRota.getCodVendedorCliente());
            clienteRota.setClientName(clientesRota.getNomeCliente());
            // Formatted as street, district, number - city, for example Rua A, Centro, 10 -
            // Cidade; it is shown only in the marker snippet.
            clienteRota.setAddress(clientesRota.getEnderecoCliente() + ", " +
                                   clientesRota.getBairroCliente() + ", " +
                                   clientesRota.getNumeroCliente() + " - " +
                                   clientesRota.getCidadeCliente());
            // These stored coordinates are what the Directions request receives as waypoints.
            clienteRota.setLocation(new LatLng(clientesRota.getLatitudeCliente(), clientesRota.getLongitudeCliente()));
            clienteRota.setGoogleLocation(new LatLng(0.0, 0.0));
            clienteRota.setStatus(clientesRota.getStatus());
            listClienteRota.add(clienteRota);
        }
        return listClienteRota;
    }

    /**
     * Stops can be picked only on markers drawn by the directions callback. Once selectedMarkers
     * is non-empty, markers therefore holds at least the origin, so the markers.get calls below
     * have data.
     */
    private void traceRoute() {
        if (selectedMarkers.size() == 0) {
            Toast.makeText(this, "Escolha ao menos um cliente.", Toast.LENGTH_SHORT).show();
        } else if (selectedMarkers.size() > 9) {
            Toast.makeText(this, "Número máximo de paradas excedido.", Toast.LENGTH_SHORT).show();
        }else {
            ArrayList<com.google.android.gms.maps.model.LatLng> listMarkersRotaAppGoogleMaps
                    = new ArrayList<>(selectedMarkers);

            // The origin goes first and the last leg end, the destination, goes last; for two
            // picks the list is origin, first pick, second pick, destination.
            listMarkersRotaAppGoogleMaps.add(0, markers.get(0).getLatLng());
            listMarkersRotaAppGoogleMaps.add(markers.get(markers.size() - 1).getLatLng());
            MapUtils.openGoogleMapsRoute(this, listMarkersRotaAppGoogleMaps);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping a marker only opens its info window; tapping that window toggles the stop.
        toggleMarkerSelection(marker);
    }

    /**
     * The tag "1" marks a picked marker. Markers are added without a tag, so a null tag counts as
     * not picked.
     */
    private void toggleMarkerSelection(Marker marker) {
        String obs = getMarkerObservation(marker);

        // Nao pode marcar partida
        if (marker.getPosition().latitude == originLatLng.lat &&
                marker.getPosition().longitude == originLatLng.lng) {
            Toast.makeText(this, "Não é possível marcar o endereço de partida.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Nao pode marcar destino
        if (marker.getPosition().latitude == destinationLatLng.lat &&
                marker.getPosition().longitude == destinationLatLng.lng) {
            Toast.makeText(this, "Não é possível marcar o endereço de destino.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (marker.getTag() != null && marker.getTag().equals("1")) {
            marker.setTag("0");
            marker.setIcon(MapUtils.createMarkerIcon(this, R.drawable.img_marker_red, obs));
            // remove(Object) goes by LatLng.equals and drops the first equal position.
            selectedMarkers.remove(marker.getPosition());
        } else {
            if (selectedMarkers.size() > 11) {
                Toast.makeText(this, "Número máximo de paradas excedido.", Toast.LENGTH_SHORT).show();
                return;
            }
            marker.setTag("1");
            marker.setIcon(MapUtils.createMarkerIcon(this, R.drawable.img_marker_blue, obs));
            selectedMarkers.add(marker.getPosition());
        }

        // The lookup uses googleLocation, so it finds clients only after reorderClientRotas has
        // run. marker.getTag() is then stored as the client status through updateStatus, and
        // updateMarkerIcons draws status "1" in gray.
        ClientRoute clienteRota = findClientRota(marker.getPosition().latitude, marker.getPosition().longitude);

        if (clienteRota != null) {
            ClienteRotaDao clienteRotaDao = new ClienteRotaDao(this);
            // The tag string, "1" or "0", is the status saved for this client under its route and
            // seller.
            clienteRotaDao.updateStatus(marker.getTag().toString(), clienteRota.getRouteCode(),
                    clienteRota.getClientCode(), clienteRota.getSellerCode());
        } else {
            Toast.makeText(this, "Cliente Não Encontrado.", Toast.LENGTH_SHORT).show();
        }
    }

    // Retorna a observação do marker
    private String getMarkerObservation(Marker marker) {
        // Matches markers by exact coordinates. obs is the stop letter, or empty for origin and
        // destination. Empty is also returned when nothing matches, so the redrawn icon then
        // carries no letter.
        for (MapMarker latLngMarker : markers) {
            if (latLngMarker.getLatLng().latitude == marker.getPosition().latitude &&
                    latLngMarker.getLatLng().longitude == marker.getPosition().longitude) {
                return latLngMarker.getObs();
            }
        }
        return "";
    }

    /**
     * Opened from onMapReady once the map is ready. Its result comes back as request 0.
     */
    private void openOriginInput() {
        Intent iEnderecoOrigem = new Intent(this, InputEnderecoMapsActivity.class);
        iEnderecoOrigem.putExtra("caption", "Endereço de Partida");
        iEnderecoOrigem.putExtra("codRota", routeCode);
        iEnderecoOrigem.putExtra("tipoEndereco", 1); // 1 = origem
        startActivityForResult(iEnderecoOrigem, 0);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Geocodes both addresses, then asks for a driving route from origin through every client of
     * the route to the destination, letting the service reorder the clients. Each early return
     * leaves the map with no route.
     */
    private void requestDirections() {
        if (originAddress == null || originAddress.equals("")) {
            Toast.makeText(this, "Endereço de Origem Não Informado", Toast.LENGTH_SHORT).show();
            return;
        }

        if (destinationAddress == null || destinationAddress.equals("")) {
            Toast.makeText(this, "Endereço de Destino Não Informado", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Convertendo o endereço de partida para Lat/Lng
            com.google.android.gms.maps.model.LatLng latLngEnderOrigem = new GeocodingTask(this).execute(originAddress).get();
            // get() on the task waits until geocoding ends. A null result makes this line throw,
            // and the catch turns that into the error toast, while GeocodingTask also shows its
            // own warning.
            originLatLng = new LatLng(latLngEnderOrigem.latitude, latLngEnderOrigem.longitude);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao capturar lat/lng do endereço de origem", Toast.LENGTH_SHORT).show();
            return;
        }

        LatLng destinationPoint;

        try {
            // Convertendo o endereço de destino para Lat/Lng
            com.google.android.gms.maps.model.LatLng latLngEnderDestino = new GeocodingTask(this).execute(destinationAddress).get();
            destinationPoint = new LatLng(latLngEnderDestino.latitude, latLngEnderDestino.longitude);
            // destinationLatLng now shares this object with destinationPoint, so the in-place
            // update in onResult changes both.
            destinationLatLng = destinationPoint;
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao capturar lat/lng do endereço de destino", Toast.LENGTH_SHORT).show();
            return;
        }

        // A zero in either coordinate counts as a failed lookup; for example 0.0, -53.4 is
        // rejected.
        if (originLatLng.lat == 0.0 || originLatLng.lng == 0.0) {
            Toast.makeText(this, "Não Foi Possível Capturar a Lat/Lng do Endereço de Origem", Toast.LENGTH_SHORT).show();
            return;
        }

        if (destinationPoint.lat == 0.0 || destinationPoint.lng == 0.0) {
            Toast.makeText(this, "Não Foi Possível Capturar a Lat/Lng do Endereço de Destino", Toast.LENGTH_SHORT).show();
            return;
        }

        // Waypoints follow clientRotas order, and waypointOrder in the reply refers to these
        // indexes.
        ArrayList<LatLng> waypointsList = new ArrayList<>();

        for (ClientRoute clienteRota : clientRotas) {
            waypointsList.add(clienteRota.getLocation());
        }

        // Requisitando o caminho da rota para a API
        DirectionsApiRequest directions = new DirectionsApiRequest(geoApiContext);
        directions.alternatives(false);
        directions.mode(TravelMode.DRIVING);
        // optimizeWaypoints lets the service reorder the stops; the chosen order comes back as
        // routes[0].waypointOrder.
        directions.optimizeWaypoints(true);
        directions.origin(originLatLng);
        directions.waypoints(waypointsList.toArray(new LatLng[waypointsList.size()]));

        // The call returns at once, and onResult and onFailure run off the main thread, so all map
        // drawing is posted with runOnUiThread.
        directions.destination(destinationLatLng).setCallback(new PendingResult.Callback<DirectionsResult>() {
            @Override
            public void onResult(final DirectionsResult result) {

                // The origin is added first, which keeps it at index 0 for traceRoute and for the
                // i + 1 offset in reorderClientRotas.
                MapMarker latLngMarkerOrigem = new MapMarker();
                latLngMarkerOrigem.setMarkerOptions(MapUtils.createMarkerOptionsWithIcon(MapsRotaActivity.this,
                        new com.google.android.gms.maps.model.LatLng(originLatLng.lat, originLatLng.lng),
                        "", "Ponto de partida", R.drawable.img_marker_start));
                latLngMarkerOrigem.setLatLng(new com.google.android.gms.maps.model.LatLng(originLatLng.lat, originLatLng.lng));
                latLngMarkerOrigem.setObs("");
                markers.add(latLngMarkerOrigem);

                DirectionsLeg directLegs;
                // Each leg ends at the next stop, so n clients give n + 1 legs and the last leg
                // ends at the destination. For 3 clients, legs 0 to 2 end at stops labelled
                // getAlphabetLetter(0) to getAlphabetLetter(2), and leg 3 ends at the destination.
                for (int i = 0; i < result.routes[0].legs.length; i++) {
                    directLegs = result.routes[0].legs[i];
                    // Markers sit where the service placed each stop, which can differ from the
                    // client's stored coordinates; that is why clients are matched later through
                    // googleLocation rather than location.
                    com.google.android.gms.maps.model.LatLng latLngLocal = new com.google.android.gms.maps.model.LatLng(directLegs.endLocation.lat, directLegs.endLocation.lng);

                    MapMarker latLngMarker = new MapMarker();

                    String snippetMarker = "";
                    String letraMarker;
                    int icon;

                    if (i != result.routes[0].legs.length-1) {
                        icon = R.drawable.img_marker_red;
                        letraMarker = AppUtils.getAlphabetLetter(i);
                    } else {
                        icon = R.drawable.img_marker_end;
                        // Destino
                        destinationLatLng.lat = directLegs.endLocation.lat;
                        destinationLatLng.lng = directLegs.endLocation.lng;
                        snippetMarker = "Ponto de destino";
                        letraMarker = "";
                    }

                    latLngMarker.setMarkerOptions(MapUtils.createMarkerOptionsWithIcon(MapsRotaActivity.this,
                            latLngLocal,
                            letraMarker, snippetMarker, icon));

                    latLngMarker.setLatLng(latLngLocal);
                    // obs keeps the letter so icons redrawn later by createMarkerIcon show it
                    // again.
                    latLngMarker.setObs(letraMarker);
                    markers.add(latLngMarker);
                }

                // Atualizando a posição dos clientes de acordo com a ordem do caminho da google
                reorderClientRotas(markers, result.routes[0].waypointOrder);

                // Atualizando as informações do marker
                updateMarkerInfo();
                // Atualizando os icones de acordo com o status do cliente
                updateMarkerIcons();

                // Only the overview path is drawn, decoded from its encoded string into map
                // points.
                EncodedPolyline encodedPath = result.routes[0].overviewPolyline;

                // Configurando a polyline
                final PolylineOptions options = new PolylineOptions();
                options.color(getResources().getColor(R.color.caminho_rota_maps));
                options.width(10f);
                for (LatLng latLng : encodedPath.decodePath()) {
                    options.add(new com.google.android.gms.maps.model.LatLng(latLng.lat, latLng.lng));
                }

                // Map objects are changed only here, on the main thread; the marker options were
                // completed above, so titles and icons are in place when the markers are added.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tracando a rota
                        googleMap.addPolyline(options);

                        // Desenhando os markers
                        for(MapMarker marker : markers) {
                            googleMap.addMarker(marker.getMarkerOptions());
                        }

                        // Movendo a camera para os markers
                        MapUtils.zoomToMarkers(MapsRotaActivity.this, markers, googleMap);
                    }
                });
            }

            @Override
            public void onFailure(final Throwable e) {
                // The failure is logged and reported, nothing is drawn, and the address inputs are
                // not reopened.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TraceLogger.logTraceWithError(MapsRotaActivity.this, "Erro ao traçar a rota.", e);
                        Toast.makeText(MapsRotaActivity.this,
                                "Erro ao traçar a rota",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onMapReady(final com.google.android.gms.maps.GoogleMap googleMap) {
        if (googleMap != null) {
            // configureMap works on the callback's map before the field is set, and clear then
            // removes anything drawn earlier.
            configureMap(googleMap);
            this.googleMap = googleMap;
            this.googleMap.clear();
            this.googleMap.setOnInfoWindowClickListener(this);

            // Returning null from getInfoWindow keeps the default window frame and fills only its
            // contents with the custom layout, title above snippet.
            this.googleMap.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    View v = getLayoutInflater().inflate(R.layout.info_marker_googlemaps, null);
                    ViewHolder holder = new ViewHolder(v);
                    v.setTag(holder);
                    holder.txtTituloInfoMarker.setText(marker.getTitle());
                    holder.txtInformacaoInfoMarker.setText(marker.getSnippet());
                    return v;
                }
            });

            // Starting the origin input here means the address flow begins only once the map can
            // be drawn on.
            openOriginInput();
        }
    }

    /**
     * The i-th stop of the route, markers[i + 1] (the +1 skips the origin at index 0), is client
     * waypointOrder[i]. For example, order {2, 0, 1} gives client 2 the position of markers[1]. Needs
     * waypointOrder to hold at least clientRotas.size() entries and markers to be filled by
     * onResult first.
     */
    private void reorderClientRotas(ArrayList<MapMarker> listMarkers,
                                    int[] pWaypointOrder) {
        for(int i = 0; i < clientRotas.size(); i++) {
            int indexReorganizado = pWaypointOrder[i];
            com.google.android.gms.maps.model.LatLng latLngGoogle = listMarkers.get(i + 1).getLatLng();
            clientRotas.get(indexReorganizado).setGoogleLocation(new LatLng(latLngGoogle.latitude, latLngGoogle.longitude));
        }
    }

    /**
     * Only markers whose position equals a client's googleLocation get a client title and snippet;
     * origin and destination keep the snippets set when they were created, unless they share a
     * client's position.
     */
    private void updateMarkerInfo() {

        for (int i=0; i<markers.size(); i++) {
            ClientRoute cliente = findClientRota(markers.get(i).getLatLng().latitude, markers.get(i).getLatLng().longitude);

            if (cliente != null) {
                MarkerOptions markerOptions = markers.get(i).getMarkerOptions();
                markerOptions.title(cliente.clientName);
                markerOptions.snippet(cliente.address + "\nClique para adicionar ao trajeto.");
            }
        }
    }

    /**
     * Status comes from the database read in onCreate: "1", the value saved for a picked stop,
     * draws gray, and any other value or null draws red. Only client markers change, so the start
     * and end icons stay as they are.
     */
    private void updateMarkerIcons() {

        for (int i=0; i<markers.size(); i++) {
            ClientRoute cliente = findClientRota(markers.get(i).getLatLng().latitude,
                    markers.get(i).getLatLng().longitude);

            if (cliente != null) {

                if (cliente.getStatus() != null && cliente.getStatus().equals("1")) {
                    markers.get(i).getMarkerOptions().icon(MapUtils.createMarkerIcon(this, R.drawable.img_marker_gray, markers.get(i).getObs()));
                } else {
                    markers.get(i).getMarkerOptions().icon(MapUtils.createMarkerIcon(this, R.drawable.img_marker_red, markers.get(i).getObs()));
                }
            }
        }
    }

    /**
     * The exact double comparison works because googleLocation is copied from the markers' own
     * positions. Returns the first match, or null when none matches.
     */
    private ClientRoute findClientRota(double pLat, double pLng) {
        for(int i = 0; i < clientRotas.size(); i++) {
            if (clientRotas.get(i).getGoogleLocation().lat == pLat &&
                    clientRotas.get(i).getGoogleLocation().lng == pLng) {
                return clientRotas.get(i);
            }
        }
        return null;
    }

    /**
     * Holds the two text views of one info window; Butterknife binds them through
     * MapsRotaActivity$ViewHolder_ViewBinding when the constructor runs, and getInfoContents makes
     * a new holder on each call.
     */
    static class ViewHolder {
        @BindView(R.id.txtTitulo_InfoMarkerGoogleMaps)
        TextView txtTituloInfoMarker;
        @BindView(R.id.txtInformacao_InfoMarkerGoogleMaps)
        TextView txtInformacaoInfoMarker;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Geocodes one address in the background while a progress dialog shows. A null result is
     * reported as a lookup error, and a result whose latitude and longitude are both -1 as the query limit
     * being reached.
     */
    private static class GeocodingTask extends AsyncTask<String, View, com.google.android.gms.maps.model.LatLng> {

        private Dialog progressDialog;
        /**
         * The activity passed in; it hosts the progress dialog and the warnings, and is handed to
         * the geocoder.
         */
        private Context context;

        private GeocodingTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = DialogUtils.createProgressDialog("Buscando Latitude/Longitude...", context);
            progressDialog.show();
        }

        @Override
        protected com.google.android.gms.maps.model.LatLng doInBackground(String... param) {
            // A null address skips the lookup and returns null, which onPostExecute reports as a
            // lookup error.
            if (param[0] != null) {
                Geocoder httpProcessGoogleMaps = new Geocoder();
                return httpProcessGoogleMaps.geocode(context, param[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(com.google.android.gms.maps.model.LatLng result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if(result == null) {
                DialogUtils.showWarning("Erro ao Buscar Latitude/Longitude", context);
            } else if (result.latitude == -1 &&
                       result.longitude == -1) {
                DialogUtils.showWarning("Você Atingiu o Limite Máximo de Consultas Definidas pelo Google Maps. \nTente novamente mais tarde.", context);
            }
        }
    }

    /**
     * Per-client data for this screen. location is the stored position sent as a waypoint, and
     * googleLocation is the position the service returned for that stop, used to find the client
     * from a marker.
     */
    private class ClientRoute {
        private int routeCode;
        private int clientCode;
        private int sellerCode;
        private String clientName;
        private String address;
        private LatLng location;
        private LatLng googleLocation;
        private String status;

        public int getRouteCode() {
            return routeCode;
        }

        public void setRouteCode(int codRota) {
            this.routeCode = codRota;
        }

        public int getClientCode() {
            return clientCode;
        }

        public void setClientCode(int codCliente) {
            this.clientCode = codCliente;
        }

        public int getSellerCode() {
            return sellerCode;
        }

        public void setSellerCode(int codVendedor) {
            this.sellerCode = codVendedor;
        }

        public void setClientName(String nomeCliente) {
            this.clientName = nomeCliente;
        }

        public void setAddress(String enderecoCliente) {
            this.address = enderecoCliente;
        }

        public LatLng getLocation() {
            return location;
        }

        public void setLocation(LatLng latLng) {
            this.location = latLng;
        }

        public LatLng getGoogleLocation() {
            return googleLocation;
        }

        public void setGoogleLocation(LatLng latLngGoogle) {
            this.googleLocation = latLngGoogle;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
