/*
 * Shows a column chart of each client's sold total over the last 30 days, filtered by order origin
 * and, for some user types, by seller. Every reload runs LoadChartTask, which builds a SQL WHERE
 * clause off the UI thread, queries TopClientesQuery and hands the list to drawChart on the UI
 * thread. The listeners share vendedorId, keepZoom and showTotals, which the task and drawChart
 * read when they run. Filter and seller changes clear keepZoom so the chart resets its zoom. The
 * settings toggle sets keepZoom so a later redraw restores the saved viewport.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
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

import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PreviewColumnChartView;

import app.model.NameValuePair;
import app.model.UserAccount;
import app.model.ClientSummary;
import app.database.VendedorTable;
import app.database.RegrasVendas;
import app.database.TopClientesQuery;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.MyMultiSelectionSpinner;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ChartColors;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DateUtils;

public class GraficoMelhoresClientesActivity extends Activity {
	/**
	 * Only values above zero add a VENDEDOR condition. This stays -1 when the seller spinner is
	 * hidden or never filled, so the query then covers all sellers.
	 */
	private int vendedorId = -1;
	private MyMultiSelectionSpinner origemSpinner;
	private boolean isTablet;
	private LinearLayout chartLayout;
	private LinearLayout configLayout;
	private TextView emptyText;

	private ColumnChartView chartView;
	private PreviewColumnChartView previewChartView;
	private CheckBox showTotalsCheckBox;
	private Button filterButton;
	private Button toggleConfigButton;

	private boolean showTotals = false;
	private boolean configHidden;
	private boolean keepZoom = false;

	/**
	 * Holds the last query result in column order, so ColumnTouchListener can map a touched column
	 * index back to its client.
	 */
	private List<ClientSummary> chartData;

	/**
	 * Zoom state saved only when a redraw keeps zoom; viewportLeft and viewportTop actually hold
	 * the viewport centre, which is passed back as the zoom focus.
	 */
	private float zoomLevel = 1f;
	private float viewportTop = 1;
	private float viewportLeft = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_grafico_melhores_clientes);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this,true));
		final UserAccount vendedor = (UserAccount) this.getIntent().getSerializableExtra("vendedor");
		isTablet = getResources().getBoolean(R.bool.isTablet);
		chartLayout = (LinearLayout) this.findViewById(R.id.llyGrafico_GrafMelhoresClientes);
		configLayout = (LinearLayout) this.findViewById(R.id.llyConfigChart_GrafMelhoresClientes);
		emptyText = (TextView) this.findViewById(R.id.txtGraficoEmpty_GrafMelhoresClientes);
		showTotalsCheckBox = (CheckBox) findViewById(R.id.CbxMostrarTotaisColunas_GrafMelhoresClientes);
		showTotalsCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read from the checkbox on every click. keepZoom is left as it is, so
				// after a config toggle the redraw keeps the current viewport.
				showTotals = showTotalsCheckBox.isChecked();
				loadChart();
			}
		});
		final Spinner spnVendedores = (Spinner) this.findViewById(R.id.spnVendedores_GrafMelhoresClientes);
		// User type "V" gets no seller choice; types "S" and "G" get a spinner filled with the
		// sellers their filter allows. Any other type leaves the spinner visible but empty.
		if (vendedor.getTipo().equals("V")) {
			spnVendedores.setVisibility(View.GONE);
		} else if (vendedor.getTipo().equals("S")
				|| vendedor.getTipo().equals("G")) {
			VendedorTable dbVendedor = new VendedorTable(this);
			List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor,false),true);
			SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this,R.layout.my_spinner_item, vendedores);
			spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
			spnVendedores.setAdapter(spnAdapterVendedor);
			spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapter, View arg1,int index, long arg3) {
					final UserAccount vendedor = (UserAccount) spnVendedores.getAdapter().getItem(index);
					vendedorId = vendedor.getCodigo();
					keepZoom = false;
					loadChart();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			// Selecting the last entry fires onItemSelected, which sets vendedorId and performs
			// the first load for "S" and "G" users. That is why the direct load at the end of
			// onCreate runs only when the spinner is hidden.
			spnVendedores.setSelection(spnAdapterVendedor.getCount() - 1);
		}
		// Carrega o spinner de origem e o filtro salvo
		ArrayList<NameValuePair> arrayItens;
		// A system type above zero picks one origin list and any other value picks the alternative
		// array.
		if(RegrasVendas.getTipoSistema(this) > 0) {
			arrayItens = AppUtils.getFilterItems(this,R.array.sfiltros_pedido_erp_array);
		}else {
			arrayItens = AppUtils.getFilterItems(this,R.array.mfiltros_pedido_erp_array);
		}
		origemSpinner = (MyMultiSelectionSpinner) this
				.findViewById(R.id.spnOrigemPedido_GrafMelhoresClientes);
		origemSpinner.setMostrarOpcaoSalvarFiltro(true);
		origemSpinner.setIdFiltro("GRAFICO_MELHORES_VENDEDORES.ORIGEM_VENDA");
		origemSpinner.setItems(arrayItens);
		// seleciona os itens do filtro salvo
		origemSpinner.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this,origemSpinner.getIdFiltro()), true);
		origemSpinner.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener(){

			@Override
			public void onSelectionConfirmed(
					String itensValuesSelected,
					String itensNamesSelected,
					List<NameValuePair> listItensSelecteds,
					List<Integer> listIntegerItensSelecteds) {
				// Confirming a selection does not reload; it only makes the next load reset the
				// zoom, and the new origins take effect when the filter button is pressed.
				keepZoom = false;
			}

			@Override
			public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula, String namesSelecionadosSeparadosPorVirgula, String idFiltro,  List<NameValuePair> listItensSelecionados) {
				// A failed save only shows a warning; the current selection stays in place.
				if(!RegrasVendas.salvarFiltroRelatorio(GraficoMelhoresClientesActivity.this,idFiltro,listItensSelecionados)){
					DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.",GraficoMelhoresClientesActivity.this);
				}
			}
		});

		// Gráfico
		chartView = (ColumnChartView) findViewById(R.id.chart_GrafMelhoresClientes);
		previewChartView = (PreviewColumnChartView) findViewById(R.id.chartPreview_GrafMelhoresClientes);
		previewChartView.setVisibility(View.GONE);
		filterButton = (Button) findViewById(R.id.btnFiltrar_GrafMelhoresClientes);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keepZoom = false;
				loadChart();
			}
		});
		toggleConfigButton = (Button) this
				.findViewById(R.id.btnMostrarEsconderConfigChart_GrafMelhoresClientes);
		toggleConfigButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle never reloads data; configHidden decides whether the panel opens or
				// closes.
				keepZoom = true;
				if (configHidden)
					showConfig();
				else
					hideConfig();
			}
		});

		// The settings panel starts hidden, which also sets the eye icon and configHidden to
		// match.
		hideConfig();
		if (spnVendedores.getVisibility() == View.GONE)
			loadChart();
	}

	private void loadChart() {
		// The selected origin values go as one comma-joined string, which doInBackground places
		// verbatim inside an IN(...) list.
		new LoadChartTask().execute(new String[] { origemSpinner
				.getItensSelecionadosValueAsString() });
	}

	private void showConfig() {
		// Shows the crossed-eye icon, large on tablets, while the panel is open. hideConfig swaps
		// in the plain eye, and both keep configHidden in step with the panel's visibility.
		if (isTablet)
			toggleConfigButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,ThemeUtils.getThemeDrawable(this,R.attr.img_olho_barra_large_drawable));
		else
			toggleConfigButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,ThemeUtils.getThemeDrawable(this,R.attr.img_olho_barra_drawable));
		configHidden = false;
		configLayout.setVisibility(View.VISIBLE);
	}

	private void hideConfig() {
		if (isTablet)
			toggleConfigButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,ThemeUtils.getThemeDrawable(this,R.attr.img_olho_large_drawable));
		else
			toggleConfigButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,ThemeUtils.getThemeDrawable(this,R.attr.img_olho_drawable));
		configHidden = true;
		configLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_dicas, menu);
		return true;
	}

	private class ColumnTouchListener implements lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener {
		@Override
		public void onValueDeselected() {
		}

		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
			// columnIndex is valid for chartData because drawChart builds column i from element i
			// of the same list.
			Toast.makeText(getApplicationContext(),
					chartData.get(columnIndex).getClientName()
					+ " - R$ "
							+ FormatUtils.formatMoney(value.getValue(), ""),
							Toast.LENGTH_SHORT).show();
		}
	}

	private class LoadChartTask extends AsyncTask<String, Void, List<ClientSummary>> {
		private Dialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each load hides the chart and closes the settings panel, so configHidden is true
			// again after any reload.
			chartLayout.setVisibility(View.GONE);
			hideConfig();
			progressDialog = DialogUtils.createProgressDialog("Montando Grafico...", GraficoMelhoresClientesActivity.this);
			progressDialog.show();
		}

		@Override
		protected List<ClientSummary> doInBackground(String... filtros) {
			final String origem = filtros[0];
			String where = "";
			final String dtAtual = DateUtils.getCurrentDateIso();
			// Both bounds are yyyy-MM-dd strings, so BETWEEN compares them as text and includes
			// both end days.
			final String dtAtualMenos30 = DateUtils.subtractDays(DateUtils.getCurrentDateIso(), 30);
			// converte P.DATA (dd/MM/yyyy) para yyyy-MM-dd e filtra os últimos 30 dias
			where += " SUBSTR(P.DATA,7,4)||\"-\"||SUBSTR(P.DATA,4,2)||\"-\"||SUBSTR(P.DATA,1,2) BETWEEN DATE(\""
					+ dtAtualMenos30
					+ "\") AND DATE(\""
					+ dtAtual
					+ "\") ";
			// A null or empty origin string adds no origin condition, so every origin is counted.
			if (origem != null && !origem.equals("")) {
				where += " AND ORIGEM IN(" + origem + ") ";
			}

			if (vendedorId > 0) {
				where += " AND VENDEDOR = " + String.valueOf(vendedorId) + " ";
			}

			TopClientesQuery dbAdapter = new TopClientesQuery(GraficoMelhoresClientesActivity.this);
			// onPostExecute calls size() on this result, so the query must return a list, empty
			// when no client matches.
			return dbAdapter.loadTopClientes(where);
		}

		@Override
		protected void onPostExecute(List<ClientSummary> graficoMelhoresClientes) {
			super.onPostExecute(graficoMelhoresClientes);
			chartData = graficoMelhoresClientes;
			// Uses whatever keepZoom holds when the task finishes, so a flag change during the
			// query affects this draw.
			drawChart(chartData, keepZoom);
			chartLayout.setVisibility(View.VISIBLE);
			// With no rows the chart area stays visible with zero columns and the empty-state text
			// is shown over it.
			if (chartData.size() > 0)
				emptyText.setVisibility(View.GONE);
			else
				emptyText.setVisibility(View.VISIBLE);

			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}

	private void drawChart(List<ClientSummary> listDadosGrafico, boolean manterZoom) {
		int numSubcolumns = 1;
		int numColumns = listDadosGrafico.size();
		// The current zoom must be read before setColumnChartData replaces the data, since the
		// chart recomputes its viewport for new data.
		if (manterZoom) {
			zoomLevel = chartView.getZoomLevel();
			viewportLeft = chartView.getCurrentViewport().centerX();
			viewportTop = chartView.getCurrentViewport().centerY();
		}
		chartView.setInteractive(true);
		chartView.setZoomType(lecho.lib.hellocharts.gesture.ZoomType.HORIZONTAL_AND_VERTICAL);
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<Column> columns = new ArrayList<Column>();
		// Starts at -1 so the first column gets colour index 0; each later column advances it and
		// it wraps back to 0 once it exceeds the palette length.
		int color = -1;
		for (int i = 0; i < numColumns; i++) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			if (color > ChartColors.PALETTE.length)
				color = 0;
			else
				color += 1;
			// Only one subcolumn per column is used, carrying that client's total sold.
			for (int j = 0; j < numSubcolumns; ++j) {
				values.add(new SubcolumnValue((float) listDadosGrafico.get(i).getTotalSold(),ChartColors.getColor(color)));
			}
			// The X value i is the column position, labelled with the client's short name.
			AxisValue axisValue = new AxisValue(i);
			axisValue.setLabel(listDadosGrafico.get(i).getShortClientName());
			axisValues.add(axisValue);
			Column column = new Column(values);
			// With totals on, every column shows its value and touch selection is off. Otherwise
			// only a selected column shows its label, and selection is on so touches reach
			// ColumnTouchListener.
			if (showTotals) {
				chartView.setValueSelectionEnabled(false);
				column.setHasLabelsOnlyForSelected(false);
				column.setHasLabels(true);
			}else {
				chartView.setValueSelectionEnabled(true);
				column.setHasLabelsOnlyForSelected(true);
				column.setHasLabels(false);
			}
			// Column labels show two decimals with a "$ " prefix, e.g. 1234.5 is drawn as "$
			// 1234.50".
			SimpleColumnChartValueFormatter vformatter = new SimpleColumnChartValueFormatter();
			vformatter.setDecimalDigitsNumber(2);
			vformatter.setPrependedText("$ ".toCharArray());
			column.setFormatter(vformatter);
			columns.add(column);
		}

		lecho.lib.hellocharts.model.ColumnChartData data = new lecho.lib.hellocharts.model.ColumnChartData();
		data.setColumns(columns);

		Axis axisY = new Axis().setHasLines(true);
		axisY.setTextColor(ThemeUtils.getTextColor(this));
		if (this.isTablet) {
			axisY.setTextSize(15);
		} else {
			axisY.setTextSize(10);
		}
		data.setAxisYLeft(axisY);
		// Define um eixo horizontal (X)
		Axis axisXBase = new Axis(axisValues);
		// Auto-generation is off so the X axis shows exactly the client labels built above, tilted
		// to fit long names.
		axisXBase.setAutoGenerated(false);
		axisXBase.setTextColor(ThemeUtils.getTextColor(this)); // cor do texto do eixo
		Axis axisX = axisXBase.setHasTiltedLabels(true);
		if (this.isTablet)
			axisX.setTextSize(13);
		else
			axisX.setTextSize(10);
		data.setAxisXBottom(axisX);
		// Carrega os dados gerados para o gráfico
		chartView.setColumnChartData(data);

		// A fresh listener is attached on each draw; it reads chartData when touched.
		chartView.setOnValueTouchListener(new ColumnTouchListener());

		// Restoring uses the saved centre and level; otherwise zoom 1 at the origin shows the
		// whole chart.
		if (manterZoom) {
			chartView.setZoomLevel(viewportLeft, viewportTop, zoomLevel);
		} else {
			chartView.setZoomLevel(0, 0, 1f);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the home button and the tips item are handled here, and every item is reported as
		// consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			closeActivity();
			break;
		case R.id.actDicas:
			AppUtils.showInfoDialog(
					"- Faça o movimento de pinça sob o gráfico para alterar a intensidade do zoom. \n"
							+ "- Toque sob as colunas para ter informações detalhadas das mesmas.",
							"", this);
			break;
		}
		return true;
	}

	/**
	 * Shared by the home button and the back key, so both simply finish the activity.
	 */
	private void closeActivity() {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}
}
