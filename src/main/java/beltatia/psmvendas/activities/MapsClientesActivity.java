/*
 * Shows customers on a Google map in one of three report modes chosen by the "tiporelatorio"
 * intent extra. Mode 0 colours customers by their pending titles, mode 1 by the sales total the
 * customer query returns, and mode 2 shows the single customer passed in. onCreate builds the
 * filter widgets and calls refreshMap, which collapses the filters and asks the map fragment for
 * its map. onMapReady clears the map and starts MapDataLoader, which turns the widget state into
 * SQL fragments on the UI thread and builds MapMarker lists from the database in the background.
 * It then draws markers and/or a heatmap and adjusts the camera.
 */
package beltatia.psmvendas.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.Gradient;
import com.google.maps.android.heatmaps.HeatmapTileProvider;

import java.util.ArrayList;
import java.util.List;

import app.database.ClienteDao;
import app.database.RegrasVendas;
import app.database.TituloGerencialDao;
import app.database.VendedorTable;
import app.model.CustomerDebt;
import app.model.Customer;
import app.model.MapMarker;
import app.model.NameValuePair;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.MyMultiSelectionSpinner;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.MapUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.views.DateDisplayPicker;

public class MapsClientesActivity extends FragmentActivity implements
		OnMapReadyCallback{

	/**
	 * tipoRelatorio picks the report mode (0, 1 or 2; any other value gets the region title but
	 * ends in the load-error warning); erpType selects which origin list the origin spinner
	 * offers.
	 */
	private int tipoRelatorio, erpType;
	private Customer selectedCliente;
	/**
	 * Set in onCreate: zoomPadrao is the overview zoom used by configureMap and compared against
	 * in onPostExecute, and zoomCliente is the closer zoom for mode 2.
	 */
	private float zoomPadrao, zoomCliente;
	private SupportMapFragment mapFragment;
	private CheckBox markersCheckBox, heatmapCheckBox;
	private DateDisplayPicker startDatePicker, endDatePicker;
	private Spinner statusTitulosSpinner, cliAtendidosSpinner;
	private TextView registrosCountText;
	private MyMultiSelectionSpinner origemSpinner;

	private LinearLayout datasLayout, origemPedidoLayout, statusTitulosLayout, cliAtendidosLayout;
	/**
	 * firstLoad lets configureMap run only on the first onMapReady, so later refreshes keep the
	 * user's camera; filtrosOcultos drives the show/hide toggle and becomes true as soon as
	 * refreshMap hides the filters.
	 */
	private boolean firstLoad = true, filtrosOcultos = false;
	/**
	 * -1 means no seller filter; only a positive code chosen in the sellers spinner adds a
	 * C.VENDEDOR condition to the load.
	 */
	private int vendedorId = -1;
	/**
	 * Colour legend shown by the tips menu item; it stays empty in mode 2 and in unknown modes.
	 */
	private String legenda = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_maps_clientes);

		// Tablets get one zoom level more for both views: 6 and 19 instead of 5 and 18.
		if(getResources().getBoolean(R.bool.isTablet)) {
			zoomPadrao = 6;
			zoomCliente = 19;
		}else {
			zoomPadrao = 5;
			zoomCliente = 18;
		}

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

		Button btnMostrarFiltros = (Button)findViewById(R.id.btnMostrarFiltrosMapsClientes);
		registrosCountText = (TextView)findViewById(R.id.txtQntRegistros);

		// parâmetros enviados por outras activities
		Intent iMaps = getIntent();
		UserAccount vendedor = (UserAccount)iMaps.getSerializableExtra("vendedor");
		selectedCliente = (Customer)iMaps.getSerializableExtra("cliente");
		tipoRelatorio = iMaps.getIntExtra("tiporelatorio", -1);
		erpType = RegrasVendas.getTipoSistema(this);

		switch (tipoRelatorio) {
			case 0:
				getActionBar().setTitle("Clientes Por Região");
				btnMostrarFiltros.setVisibility(View.VISIBLE);
				legenda = "Legenda de cores dos marcadores:\n"
						+ "- Vermelho (Possui títulos vencidos);\n- Azul (Possui somente títulos à vencer);\n"
						+ "- Verde (Não Possui títulos pendentes);";
				break;
			case 1:
				getActionBar().setTitle("Clientes Atendidos/Não Atendidos");
				btnMostrarFiltros.setVisibility(View.VISIBLE);
				legenda = "Legenda de cores dos marcadores:\n- Vermelho (Cliente não atendido);\n"
						+ "- Azul (Cliente atendido);";
				break;
			case 2:
				getActionBar().setTitle("Cliente no Mapa");
				btnMostrarFiltros.setVisibility(View.GONE);
				legenda = "";
				break;
			default:
				getActionBar().setTitle("Clientes Por Região");
		}

		datasLayout = (LinearLayout)findViewById(R.id.llyDatas_MapsClientes);
		origemPedidoLayout = (LinearLayout)findViewById(R.id.llyOrigemPedido_MapsClientes);
		statusTitulosLayout = (LinearLayout)findViewById(R.id.llyStatusTitulos_MapsClientes);
		cliAtendidosLayout = (LinearLayout)findViewById(R.id.llyCliAtendidos_MapsClientes);

		Spinner spnVendedores = (Spinner)findViewById(R.id.spnVendedores_MapsClientes);
		// Seller type "V" hides the sellers spinner, so vendedorId stays -1; types "S" and "G" get
		// a spinner filled from montarFiltroVendedores, and each selection copies the chosen
		// seller's code into vendedorId.
		if(vendedor.getTipo().equals("V")){
			spnVendedores.setVisibility(View.GONE);
		}else if(vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G")){
			VendedorTable dbVendedor = new VendedorTable(this);
			List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor, false), true);
			SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this, R.layout.my_spinner_item, vendedores);
			spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
			spnVendedores.setAdapter(spnAdapterVendedor);
			spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					UserAccount vendedor = ((UserAccount)spnVendedores.getAdapter().getItem(position));
					vendedorId = vendedor.getCodigo();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// The spinner starts on its last entry.
			spnVendedores.setSelection(spnAdapterVendedor.getCount() - 1);
		}

		startDatePicker = (DateDisplayPicker) findViewById(R.id.edtData1_MapsClientes);
		endDatePicker = (DateDisplayPicker) findViewById(R.id.edtData2_MapsClientes);

		ArrayList<NameValuePair> arrayItens;
		if(erpType > 0) {
			arrayItens = AppUtils.getFilterItems(this, R.array.sfiltros_pedido_erp_array);
		}else {
			arrayItens = AppUtils.getFilterItems(this, R.array.mfiltros_pedido_erp_array);
		}
		origemSpinner = (MyMultiSelectionSpinner) findViewById(R.id.spnOrigem_MapsClientes);
		origemSpinner.setMostrarOpcaoSalvarFiltro(true);
		origemSpinner.setIdFiltro("MAPS_CLIENTES_ATENDIDOS.ORIGEM_VENDA");
		origemSpinner.setItems(arrayItens);
		// Preselects origins saved earlier under this filter id; onSaveFilter writes the choice
		// back and warns if saving fails. Confirming a selection does nothing by itself, because
		// the values are read only when MapDataLoader is built.
		origemSpinner.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, origemSpinner.getIdFiltro()), true);
		origemSpinner.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {
			@Override
			public void onSelectionConfirmed(String itensValuesSelected, String itensNamesSelected,
											 List<NameValuePair> listItensSelecteds, List<Integer> listIntegerItensSelecteds) {

			}

			@Override
			public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula,
									 String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> listItensSelecionados) {
				if(!RegrasVendas.salvarFiltroRelatorio(MapsClientesActivity.this, idFiltro, listItensSelecionados)) {
					DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", MapsClientesActivity.this);
				}
			}
		});

		// The listeners of this spinner and the next one do nothing; their positions are read only
		// in the MapDataLoader constructor, so changes take effect at the next refresh.
		StringSpinnerAdapter spinnerArrayAdapterTitulos = new StringSpinnerAdapter(this,
				R.layout.my_spinner_item, R.array.filtros_titulo_array, R.layout.my_simple_spinner_dropdown_item);
		statusTitulosSpinner = (Spinner)findViewById(R.id.spnStatusTitulos_MapsClientes);
		statusTitulosSpinner.setAdapter(spinnerArrayAdapterTitulos);
		statusTitulosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		StringSpinnerAdapter spinnerArrayAdapterCliAtendidos = new StringSpinnerAdapter(this, R.layout.my_spinner_item,
				R.array.filtros_cli_atendidos_array, R.layout.my_simple_spinner_dropdown_item);
		cliAtendidosSpinner = (Spinner) findViewById(R.id.spnCliAtendidos_MapsClientes);
		cliAtendidosSpinner.setAdapter(spinnerArrayAdapterCliAtendidos);
		cliAtendidosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// findFragmentById returns null when no fragment has this id; refreshMap then only shows
		// an error toast.
		mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);

		Button btnAtualizar = (Button)findViewById(R.id.btnFiltrarMapsClientes);
		// The filter button and both checkboxes all go through refreshMap, so each one re-runs the
		// full asynchronous load.
		btnAtualizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshMap();
			}
		});

		btnMostrarFiltros.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(filtrosOcultos) {
					showFilters();
				}else {
					hideFilters();
				}
			}
		});

		markersCheckBox = (CheckBox)findViewById(R.id.cbMostrarMarkers);
		markersCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshMap();
			}
		});

		heatmapCheckBox = (CheckBox)findViewById(R.id.cbMostrarHeatMap);
		heatmapCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshMap();
			}
		});

		// Mode 2 forces markers on and the heatmap off and locks both checkboxes, because
		// onPostExecute centres on that mode's marker options.
		if(tipoRelatorio == 2) {
			heatmapCheckBox.setChecked(false);
			heatmapCheckBox.setEnabled(false);
			markersCheckBox.setChecked(true);
			markersCheckBox.setEnabled(false);
		}

		refreshMap();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The tips item, which shows legenda, is offered only in modes 0 and 1.
		if(tipoRelatorio == 0 || tipoRelatorio == 1) {
			getMenuInflater().inflate(R.menu.menu_dicas, menu);
		}

		return true;
	}

	/**
	 * Only mode 1 shows the date, origin and attended filters, and only mode 0 shows the
	 * title-status filter; in other modes nothing appears, but the flag still flips so the button
	 * keeps toggling.
	 */
	private void showFilters() {
		filtrosOcultos = false;
		if(tipoRelatorio == 1) {
			datasLayout.setVisibility(View.VISIBLE);
			origemPedidoLayout.setVisibility(View.VISIBLE);
			cliAtendidosLayout.setVisibility(View.VISIBLE);
		}
		if(tipoRelatorio == 0) //MOSTRANDO APENAS O FILTRO DE TÍTULOS, POIS APENAS ESTA TELA O USA
			statusTitulosLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides every filter group whatever the mode; refreshMap calls this before each reload.
	 */
	private void hideFilters() {
		filtrosOcultos = true;
		datasLayout.setVisibility(View.GONE);
		origemPedidoLayout.setVisibility(View.GONE);
		statusTitulosLayout.setVisibility(View.GONE);
		cliAtendidosLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finishActivity();
			break;
		case R.id.actDicas:
			AppUtils.showInfoDialog(legenda, "", this);
			break;
		}
		return true;
	}

	private void finishActivity(){finish();}

	@Override
	public void onBackPressed() {finishActivity();}

	/**
	 * Runs only on the first map callback: it enables zoom controls, the my-location button and
	 * the toolbar, then centres on a fixed point at zoomPadrao.
	 */
	private void configureMap(GoogleMap googleMap) {
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		googleMap.getUiSettings().setMapToolbarEnabled(true);
		LatLng centro = new LatLng(-25.806700850305994, -51.366859786212444);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centro, zoomPadrao));
		googleMap.setMapType(1);
	}

	/**
	 * Collapses the filters, then requests the map; this activity's onMapReady receives it and
	 * starts the load.
	 */
	private void refreshMap() {

		hideFilters();

		if(mapFragment != null)
			mapFragment.getMapAsync(this);
		else
			Toast.makeText(this, "Erro ao Abrir Mapa", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Clearing removes the markers and heatmap overlay of the previous load, so refreshes do
		// not stack layers.
		googleMap.clear();
		if(firstLoad) {
			configureMap(googleMap);
		}
		firstLoad = false;

		// dispara tarefa assincrona para montar os marcadores
		MapDataLoader markerLoader = new MapDataLoader(this, googleMap);
		// The loader is built on the UI thread, so its constructor reads the checkboxes, spinners
		// and dates before any background work starts.
		markerLoader.execute();

		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
			}
		});

		googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng point) {
			}
		});

		// Returning false keeps the map's default handling, which opens the info window and moves
		// the camera to the marker.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				return false;
			}
		});

		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				Toast.makeText(MapsClientesActivity.this, marker.getSnippet(), Toast.LENGTH_SHORT).show();
			}
		});

		// getInfoWindow returning null keeps the default window frame, and getInfoContents fills
		// it with a new layout showing the marker title and snippet; the snippet's line breaks
		// come from the builders' informacao strings.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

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
	}

	/**
	 * Mode 0 builder: the " 1 = 1 " prefix lets the appended filter start with AND. Customers
	 * without a location are skipped, and when comMarker is false only positions are kept, which
	 * is all the heatmap needs.
	 */
	private static List<MapMarker> buildMarkersByRegion(Context context, String filtroWhereCli, boolean comMarker){
		List<MapMarker> lisLatLngMarker = new ArrayList<MapMarker>();

		// Carregando os clientes
		List<CustomerDebt> listTitulos = null;
		List<Customer> listClientes = new ClienteDao(context).selectClientes(" 1 = 1 " + filtroWhereCli);
		// Titles are queried only when markers will be built; otherwise listTitulos stays null and
		// is never read.
		if(comMarker)
			listTitulos = new TituloGerencialDao(context).queryTitulosGerenciais(" 1 = 1 ", 0);

		// cria os marcadores
		for(Customer cliente : listClientes){
			// A zero in either coordinate counts as no location, so a customer at (-20.0, 0) is
			// skipped and not counted.
			if(cliente.getLatitude() != 0 && cliente.getLongitude() != 0) {

				LatLng latLng = new LatLng(cliente.getLatitude(), cliente.getLongitude());
				MapMarker latLngMarker = new MapMarker();
				latLngMarker.setLatLng(latLng);

				if(comMarker) {

					double totalVencido = 0;
					double totalAVencer = 0;
					if(listTitulos != null) {
						for(int i = 0; i < listTitulos.size(); i++) {
							// The first title row with the same customer code and seller wins; a
							// customer without one keeps both totals at 0 and turns green.
							if(listTitulos.get(i).getCliente() == cliente.getCodigo() &&
								listTitulos.get(i).getVendedor() == cliente.getVendedor()) {

								totalVencido = listTitulos.get(i).getTotalVencido();
								totalAVencer = listTitulos.get(i).getTotalAVencer();
								break;
							}

						}
					}

					// A last-purchase date of "00/00/0000" is printed as never attended instead of
					// as a date.
					String informacao = cliente.getEndereco() + ", " + cliente.getNumero() + ", " +
							cliente.getBairro() + ", " + cliente.getNomeCidade()+ "-"+cliente.getUfCidade() +
							"\nCnpj: " + FormatUtils.formatCnpj(cliente.getCnpj()) + "\n" +
							FormatUtils.formatPhone(cliente.getFone()) + " - " + FormatUtils.formatPhone(cliente.getCelular()) +
							"\nTotal à Vencer: R$ " + FormatUtils.formatMoney(totalAVencer, "") + "\nTotal Vencido: R$ " + FormatUtils.formatMoney(totalVencido, "") +
							(cliente.getDataCompra().equals("00/00/0000") ? "\nNunca Atendido" : "\nDt. Ult. Venda: " + cliente.getDataCompra());

					float corMarker;
					// Overdue takes priority over due: vencido 10 with a vencer 500 gives red, 0
					// with 500 gives blue, and 0 with 0 gives green.
					if(totalVencido > 0) {
						corMarker = BitmapDescriptorFactory.HUE_RED;
					}else if(totalAVencer > 0) {
						corMarker = BitmapDescriptorFactory.HUE_BLUE;
					}else {
						corMarker = BitmapDescriptorFactory.HUE_GREEN;
					}

					MarkerOptions markerOptions = MapUtils.createMarkerOptions(latLng, cliente.getRazaoSocial(), informacao, corMarker);
					latLngMarker.setMarkerOptions(markerOptions);
				}
				lisLatLngMarker.add(latLngMarker);
			}
		}

		return lisLatLngMarker;
	}

	/**
	 * Mode 1 builder: the customer query takes the customer where, the order where (dates and
	 * origins) and a HAVING clause on VALOR_TOTAL. The getLimiteCredito value of each returned
	 * customer is printed as the sales total.
	 */
	private static List<MapMarker> buildMarkersByPedido(Context context, String filtroWhereCli,	String wherePedido, String having,
														boolean comMarker){
		List<MapMarker> lisLatLngMarker = new ArrayList<MapMarker>();

		// Carregando os clientes
		List<Customer> listClientes = new ClienteDao(context).selectClientesComVendas(filtroWhereCli, wherePedido, having);

		// cria os marcadores
		for(Customer cliente : listClientes){

			if(cliente.getLatitude() != 0 && cliente.getLongitude() != 0) {

				LatLng latLng = new LatLng(cliente.getLatitude(), cliente.getLongitude());
				MapMarker latLngMarker = new MapMarker();
				latLngMarker.setLatLng(latLng);

				if(comMarker) {

					String informacao = cliente.getEndereco() + ", " + cliente.getNumero() + ", " +
							cliente.getBairro() + ", " + cliente.getNomeCidade() + "\nCnpj: " + FormatUtils.formatCnpj(cliente.getCnpj()) + "\n" +
							FormatUtils.formatPhone(cliente.getFone()) + " - " + FormatUtils.formatPhone(cliente.getCelular()) +
							(cliente.getDataCompra().equals("00/00/0000") ? "\nNunca Atendido" : "\nDt. Ult. Venda: " + cliente.getDataCompra());

					float corMarker;
					// A positive total gives a blue marker with the total appended; zero or below
					// gives red with no total line.
					if(cliente.getLimiteCredito() > 0){
						corMarker = BitmapDescriptorFactory.HUE_BLUE;
						informacao += ("\nTotal de Venda: R$ " + FormatUtils.formatMoney(cliente.getLimiteCredito(), ""));
					}else {
						corMarker = BitmapDescriptorFactory.HUE_RED;
					}

					MarkerOptions markerOptions = MapUtils.createMarkerOptions(latLng, cliente.getRazaoSocial(), informacao, corMarker);
					latLngMarker.setMarkerOptions(markerOptions);
				}

				lisLatLngMarker.add(latLngMarker);
			}
		}

		return lisLatLngMarker;
	}

	/**
	 * Mode 2 builder: it always makes a red marker with no sales data. If the customer has a zero
	 * coordinate the list is empty, and onPostExecute's get(0) then throws into its catch, which
	 * shows the warning.
	 */
	private static List<MapMarker> buildMarkerForCliente(Customer pCliente){

		List<MapMarker> listLatLngMarker = new ArrayList<MapMarker>();

		if(pCliente.getLatitude() != 0 && pCliente.getLongitude() != 0) {
			LatLng latLng = new LatLng(pCliente.getLatitude(), pCliente.getLongitude());
			MapMarker latLngMarker = new MapMarker();
			latLngMarker.setLatLng(latLng);

			String informacao = pCliente.getEndereco() + ", " + pCliente.getNumero() + ", " +
					pCliente.getBairro() + ", " + pCliente.getNomeCidade()+ "-"+pCliente.getUfCidade() +
					"\nCnpj: " + FormatUtils.formatCnpj(pCliente.getCnpj()) + "\n" +
					FormatUtils.formatPhone(pCliente.getFone()) + " - " + FormatUtils.formatPhone(pCliente.getCelular());

			MarkerOptions markerOptions = MapUtils.createMarkerOptions(latLng, pCliente.getRazaoSocial(), informacao, BitmapDescriptorFactory.HUE_RED);
			latLngMarker.setMarkerOptions(markerOptions);
			listLatLngMarker.add(latLngMarker);
		}

		return listLatLngMarker;
	}

	/**
	 * Holds the two text views of one info-window layout, bound by id in the constructor;
	 * getInfoContents creates a new holder for every call.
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
	 * Builds the marker list off the UI thread. Every filter string is fixed in the constructor,
	 * so the load reflects the widgets as they were when the map callback ran.
	 */
	private class MapDataLoader extends AsyncTask<Void, String, List<MapMarker>> {

		private Dialog progressDialog = null;
		private Context context;
		private GoogleMap googleMap;
		private boolean showMarkers;
		private boolean showHeatmap;
		/**
		 * Each unused filter stays empty, so concatenating it adds nothing to the SQL.
		 */
		private String dateFilter, vendedorFilter = "", origemFilter = "", statusFilter = "",havingFilter = "";

		private MapDataLoader(Context context, GoogleMap pGoogleMap) {
			this.context = context;
			showMarkers = markersCheckBox.isChecked();
			showHeatmap = heatmapCheckBox.isChecked();
			googleMap = pGoogleMap;

			// For example, vendedorId 42 gives " AND C.VENDEDOR = 42 ".
			if(vendedorId > 0)
				vendedorFilter = " AND C.VENDEDOR = " + String.valueOf(vendedorId) + " ";

			//CONTROLA AS OPÇÕES DA CAIXA DE SELEÇÃO DATA INICIO/FIM --------------------------------
			dateFilter = FormatUtils.buildDateRangeClause(startDatePicker.getText().toString(), endDatePicker.getText().toString(),
					"P.DATA");

			//MONTA O FILTRO DA ORIGEM CONFORME OS ITENS SELECIONADOS NO SPINNER --------------------
			String origens = origemSpinner.getItensSelecionadosValueAsString();
			// The selected values arrive comma-separated and go straight into IN(...); an empty or
			// null selection adds no origin condition.
			if(origens != null && !origens.equals("")){
				origemFilter += " AND P.ORIGEM IN(" + origens + ") ";
			}

			// clausula para indicar clientes com ou sem títulos pendentes
			switch (statusTitulosSpinner.getLastVisiblePosition()) {
				// Case 1 keeps customers with a title due today or later and none overdue, case 2
				// keeps those with any overdue title, and other positions add nothing. SUBSTR
				// rebuilds the dd/MM/yyyy due date as yyyy-MM-dd so that DATE can compare it with
				// CURRENT_DATE.
				case 1: // somente clientes com títulos à vencer e nenhum vencido
					statusFilter = "" +
							" AND EXISTS (SELECT T.CLIENTE FROM TITULOS T WHERE T.CLIENTE = C.CODIGO AND T.VENDEDOR = C.VENDEDOR AND " +
							"DATE(SUBSTR(T.DATA_VENCIMENTO,7,4)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,4,2)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,1,2)) >= CURRENT_DATE) " ;

					statusFilter += "" +
							" AND NOT EXISTS (SELECT T.CLIENTE FROM TITULOS T WHERE T.CLIENTE = C.CODIGO AND T.VENDEDOR = C.VENDEDOR AND " +
							"DATE(SUBSTR(T.DATA_VENCIMENTO,7,4)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,4,2)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,1,2)) < CURRENT_DATE) " ;
					break;
				case 2: // somente clientes com títulos vencidos
					statusFilter = "" +
							" AND EXISTS (SELECT T.CLIENTE FROM TITULOS T WHERE T.CLIENTE = C.CODIGO AND T.VENDEDOR = C.VENDEDOR AND " +
							"DATE(SUBSTR(T.DATA_VENCIMENTO,7,4)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,4,2)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,1,2)) < CURRENT_DATE) " ;
					break;

			}

			//MONTA O FILTRO DE CLIENTES ATENDIDOS ------------
			switch(cliAtendidosSpinner.getLastVisiblePosition()) {
				// Case 1 keeps customers whose VALOR_TOTAL is present and case 2 those without it;
				// any other position leaves havingFilter empty.
				case 1: //SELECIONADO "CLIENTES COM PEDIDOS"
					havingFilter = " HAVING VALOR_TOTAL IS NOT NULL ";
					break;
				case 2: //SELECIONADO "SEM PEDIDOS" -------------------
					havingFilter = " HAVING VALOR_TOTAL IS NULL ";
					break;
				default: //SELECIONADO "TODOS" ----------------------------
					break;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is closed in onPostExecute whether the load succeeded or not.
			progressDialog = DialogUtils.createProgressDialog("Buscando Dados. Aguarde...", context);
			progressDialog.show();
		}

		@Override
		protected List<MapMarker> doInBackground(Void... param) {
			try {
				// Mode 0 ignores dates, origins and HAVING; mode 1 ignores title status; mode 2
				// uses only selectedCliente. Unknown modes and logged exceptions both fall through
				// to null.
				switch(tipoRelatorio){
					case 0:
						return buildMarkersByRegion(context, vendedorFilter+statusFilter, showMarkers);
					case 1:
						return buildMarkersByPedido(context, vendedorFilter, dateFilter+origemFilter, havingFilter, showMarkers);
					case 2:
						return buildMarkerForCliente(selectedCliente);
				}
			}catch (Exception e) {
				TraceLogger.logTraceWithError(context, "Erro ao Carregar Mapa.", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<MapMarker> result) {

			super.onPostExecute(result);
			if(progressDialog.isShowing()) progressDialog.dismiss();
			// null means a failure or an unknown mode: a warning is shown and the map stays
			// cleared.
			if(result == null) {
				DialogUtils.showWarning("Erro ao Carregar Mapa.", context);
				return;
			}

			// Counts every located customer, even when markers are hidden.
			registrosCountText.setText(FormatUtils.formatRecordCount(result.size()));

			try {
				List<LatLng> listLatLng = new ArrayList<LatLng>();
				if(showHeatmap) {
					for(MapMarker lista : result)
						listLatLng.add(lista.getLatLng());

					int[] colors = {
							Color.rgb(65, 105, 225), // Royal Blue
							Color.rgb(255, 0, 0) // Red
					};
					float[] startPoints = {
							0.2f, 1.0f
					};

					// The colour goes from royal blue at 20% intensity to red at full intensity;
					// radius 45 and opacity 0.7 set the blob size and transparency.
					Gradient gradient = new Gradient(colors, startPoints);

					// HeatmapTileProvider needs at least one point, so an empty result draws no
					// heatmap.
					if(listLatLng.size() > 0) {
						HeatmapTileProvider mProvider = new HeatmapTileProvider.Builder()
								.data(listLatLng)
								.gradient(gradient)
								.radius(45)
								.opacity(0.7)
								.build();
						TileOverlay mOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(mProvider));
						mOverlay.clearTileCache();
					}
				}

				if(showMarkers) {
					// Marker options exist only when showMarkers was true for the builders, which
					// this same flag guards.
					for(MapMarker lista : result)
						googleMap.addMarker(lista.getMarkerOptions());
				}

				// Mode 2 zooms to zoomCliente on its single marker; an empty result throws here
				// and lands in the catch.
				if(tipoRelatorio == 2){ // ZOOM MAIOR QUANDO TIPO CLIENTE SELECIONADO
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(result.get(0).getMarkerOptions().getPosition(), zoomCliente));
				}else{
					// The camera is fitted to the markers only while the zoom still equals
					// zoomPadrao, meaning the user has not zoomed since configureMap. After
					// zooming a phone view from 5 to 12, later refreshes keep that view.
					if(googleMap.getCameraPosition().zoom == zoomPadrao)
						MapUtils.zoomToMarkers(context, result, googleMap);
				}

			} catch (Exception e) {
				// Layers added before the failure stay on the map; the error is logged and the
				// user is warned.
				TraceLogger.logTraceWithError(context, "Erro ao Carregar Mapa onPostExecute.", e);
				DialogUtils.showWarning("Erro ao Carregar Mapa.", context);
			}

		}
	}

}
