/*
 * Shows a column chart of each seller's total sales, filtered by order type, order origin and a
 * date range. onCreate wires the spinners (restoring saved filters), date pickers, checkbox and
 * toggle buttons, then loads the chart at once. loadChart reads the current filter values on the
 * UI thread and passes them as four strings to ChartDataTask, which builds a SQL WHERE fragment
 * and queries SellerSalesDao in the background, then stores the result in dadosGrafico and calls
 * drawChart. The shared flags mantemZoom and showTotals decide whether a redraw keeps the viewport
 * and how value labels appear.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import app.model.NameValuePair;
import app.model.SellerSummary2;
import app.database.RegrasVendas;
import app.database.SellerSalesDao;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.MyMultiSelectionSpinner;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.ChartColors;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.OperationTypeList;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.views.DateDisplayPicker;

public class GraficoVendasPorVendedorActivity extends Activity {

	/**
	 * Zoom level and viewport centre saved from the chart just before a redraw that keeps the
	 * zoom, and applied again once the new data is set.
	 */
	private float zoomLevel = 1;
	private float viewportY = 1;
	private float viewportX = 1;
	private boolean showTotals = false;
	/**
	 * True while the filter panel is hidden: hideFilters sets it and showFilters clears it, so the
	 * toggle button reads it to decide which one to call.
	 */
	private boolean filtrosVisiveis = true;
	/**
	 * Whether the next drawChart restores the previous zoom. The config toggle sets it to true,
	 * and confirming an origin selection sets it back to false.
	 */
	private boolean mantemZoom = false;
	private boolean configOcultas = false;
	private boolean tablet;
	private LinearLayout llyFiltrosAux;
	private LinearLayout llyConfigChart;
	private LinearLayout llyGrafico;
	private Button btnMostrarEsconderFiltros;
	private Button btnMostrarEsconderConfig;
	private TextView txtGraficoEmpty;
	private CheckBox cbxMostrarTotais;
	// FILTROS
	private MyMultiSelectionSpinner spnTipoPedido;
	private MyMultiSelectionSpinner spnOrigemPedido;
	private DateDisplayPicker edtDataIni;
	private DateDisplayPicker edtDataFim;
	private Button btnFiltrar;
	private ColumnChartView chart;
	/**
	 * Result of the last query, kept so the touch listener can map a column index back to its
	 * seller; its order matches the chart's column order.
	 */
	private List<SellerSummary2> dadosGrafico;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_grafico_vendas_por_vendedor);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

		tablet = getResources().getBoolean(R.bool.isTablet);

		llyFiltrosAux = (LinearLayout) findViewById(R.id.llyFiltrosAux_GrafVendasPorVendedor);
		llyConfigChart = (LinearLayout) findViewById(R.id.llyConfigChart_GrafVendasPorVendedor);
		llyGrafico = (LinearLayout) findViewById(R.id.llyGrafico_GrafVendasPorVendedor);		
		txtGraficoEmpty = (TextView) findViewById(R.id.txtGraficoEmpty_GrafVendasPorVendedor);
	
		// SPINNER DE TIPO DE PEDIDO
		spnTipoPedido = (MyMultiSelectionSpinner) findViewById(R.id.spnTipoPedido_GrafVendasPorVendedor);

		spnTipoPedido.setMostrarOpcaoSalvarFiltro(true);
		spnTipoPedido.setIdFiltro("GRAFICO_VENDAS_POR_VENDEDOR.TIPO_PEDIDO");
		spnTipoPedido.setItems(OperationTypeList.getOperationTypes());

		// Restores the selection saved under this spinner's filter id, so a filter saved with
		// onSaveFilter comes back on the next visit.
		spnTipoPedido.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, spnTipoPedido.getIdFiltro()), true);

		spnTipoPedido.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {

			@Override
			public void onSelectionConfirmed(String valuesSelecionadosSeparadosPorVirgula,
					String namesSelecionadosSeparadosPorVirgula, List<NameValuePair> itensSelecionados,
					List<Integer> posicoesSelecionadas) {

			}

			@Override
			public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula,
					String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> itensSelecionados) {
				if (!RegrasVendas.salvarFiltroRelatorio(GraficoVendasPorVendedorActivity.this, idFiltro, itensSelecionados)) {
					DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.",
							GraficoVendasPorVendedorActivity.this);
				}
			}
		});

		// SPINNER DE ORIGEM DO PEDIDO
		ArrayList<NameValuePair> arrayItens;

		// The system type picks which origin list is offered: any value above zero uses the
		// sfiltros array, zero or below uses the mfiltros array.
		if (RegrasVendas.getTipoSistema(this) > 0) {
			arrayItens = AppUtils.getFilterItems(this, R.array.sfiltros_pedido_erp_array);
		} else {
			arrayItens = AppUtils.getFilterItems(this, R.array.mfiltros_pedido_erp_array);
		}

		spnOrigemPedido = (MyMultiSelectionSpinner) findViewById(R.id.spnOrigemPedido_GrafVendasPorVendedor);

		spnOrigemPedido.setMostrarOpcaoSalvarFiltro(true);
		spnOrigemPedido.setIdFiltro("GRAFICO_VENDAS_POR_VENDEDOR.ORIGEM_VENDA");
		spnOrigemPedido.setItems(arrayItens);

		spnOrigemPedido.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, spnOrigemPedido.getIdFiltro()), true);

		spnOrigemPedido.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {

			@Override
			public void onSelectionConfirmed(String valuesSelecionadosSeparadosPorVirgula,
					String namesSelecionadosSeparadosPorVirgula, List<NameValuePair> itensSelecionados,
					List<Integer> posicoesSelecionadas) {
				mantemZoom = false;// Ao mudar o filtro, não manter o zoom
			}

			@Override
			public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula,
					String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> itensSelecionados) {
				if (!RegrasVendas.salvarFiltroRelatorio(GraficoVendasPorVendedorActivity.this, idFiltro, itensSelecionados)) {
					DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.",
							GraficoVendasPorVendedorActivity.this);
				}
			}
		});

		edtDataIni = (DateDisplayPicker) findViewById(R.id.edtDataIni_GrafVendasPorVendedor);
		edtDataFim = (DateDisplayPicker) findViewById(R.id.edtDataFim_GrafVendasPorVendedor);

		cbxMostrarTotais = (CheckBox) findViewById(R.id.CbxMostrarTotaisColunas_GrafVendasPorVendedor);
		cbxMostrarTotais.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// Mostrar Totais
				// The flag is read from the checkbox on each click, so it follows the box state.
				showTotals = cbxMostrarTotais.isChecked();
				
				loadChart();
			}
		});

		chart = (ColumnChartView) findViewById(R.id.chart_GrafVendasPorVendedor);

		btnFiltrar = (Button) findViewById(R.id.btnFiltrar_GrafVendasPorVendedor);
		btnFiltrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// Filtrar
				loadChart();
			}
		});

		btnMostrarEsconderFiltros = (Button) findViewById(R.id.btnMostrarEsconderFiltros_GrafVendasPorVendedor);
		btnMostrarEsconderFiltros.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// Mostrar/Esconder filtros
				if (filtrosVisiveis) {
					showFilters();
				} else {
					hideFilters();
				}
			}
		});

		btnMostrarEsconderConfig = (Button) findViewById(R.id.btnMostrarEsconderConfigChart_GrafVendasPorVendedor);
		btnMostrarEsconderConfig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// Mostrar/Esconder configs
				// Showing or hiding the settings panel should not reset the zoom the user has set
				// on the next redraw.
				mantemZoom = true;

				if (configOcultas) {
					showConfig();
				} else {
					hideConfig();
				}
			}
		});

		// Both panels start hidden; loadChart then runs the first query with whatever filters were
		// restored above.
		hideFilters();
		hideConfig();
		loadChart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_dicas, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actDicas:
			String msgDicas = "- Faça o movimento de pinça sob o gráfico para alterar a intensidade do zoom. \n"
					+ "- Toque sob as colunas para ter informações detalhadas das mesmas.";
			AppUtils.showInfoDialog(msgDicas, "", GraficoVendasPorVendedorActivity.this);
			break;
		case android.R.id.home:
			closeScreen();
			break;
		}

		return true;
	}

	private void closeScreen() {
		finish();
	}

	@Override
	public void onBackPressed() {
		closeScreen();
	}

	private void showFilters() {
		filtrosVisiveis = false;
		llyFiltrosAux.setVisibility(View.VISIBLE);
	}

	private void hideFilters() {
		filtrosVisiveis = true;
		llyFiltrosAux.setVisibility(View.GONE);
	}

	/**
	 * Collapses the filter panel first so the chart gets the space, then reads all filters here on
	 * the UI thread, since the background task gets only these strings.
	 */
	private void loadChart() {
		hideFilters();

		String tipoPedidoSelecionados = spnTipoPedido.getItensSelecionadosValueAsString();
		String origemPedidoSelecionados = spnOrigemPedido.getItensSelecionadosValueAsString();
		String data_ini = edtDataIni.getText().toString();
		String data_fim = edtDataFim.getText().toString();

		// Parameter order is date start, date end, origin, type; doInBackground reads them by
		// these positions.
		new ChartDataTask().execute(data_ini, data_fim, origemPedidoSelecionados, tipoPedidoSelecionados);
	}

	private void showConfig() {
		if (tablet) {
			btnMostrarEsconderConfig.setCompoundDrawablesWithIntrinsicBounds(null, null, null,  ThemeUtils.getThemeDrawable(this, R.attr.img_olho_barra_large_drawable));
		} else {
			btnMostrarEsconderConfig.setCompoundDrawablesWithIntrinsicBounds(null, null, null,  ThemeUtils.getThemeDrawable(this, R.attr.img_olho_barra_drawable));
		}
		configOcultas = false;
		llyConfigChart.setVisibility(View.VISIBLE);
	}

	private void hideConfig() {
		if (tablet) {
			btnMostrarEsconderConfig.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ThemeUtils.getThemeDrawable(this, R.attr.img_olho_large_drawable));
		} else {
			btnMostrarEsconderConfig.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ThemeUtils.getThemeDrawable(this, R.attr.img_olho_drawable));
		}
		configOcultas = true;
		llyConfigChart.setVisibility(View.GONE);
	}

	private void drawChart(List<SellerSummary2> listDadosGrafico, boolean manterZoom) {
		// The current zoom and centre must be read before setColumnChartData replaces the data,
		// because they are applied again at the end.
		if (manterZoom) {
			zoomLevel = chart.getZoomLevel();
			viewportX = chart.getCurrentViewport().centerX();
			viewportY = chart.getCurrentViewport().centerY();
		}

		chart.setInteractive(true);
		chart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
		
		// Each column holds one subcolumn, the seller's total sold, so the inner loop adds one
		// value per column.
		int numSubcolumns = 1;
		int numColumns = listDadosGrafico.size();
		// Each column has a single subcolumn.
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		
		// Starts at -1 so the first column gets index 0; each column then steps the index by one,
		// and it goes back to 0 once it is above the palette length.
		int corIdx = -1;	
		for (int i = 0; i < numColumns; ++i) {

			values = new ArrayList<SubcolumnValue>();
			
			if (corIdx > ChartColors.PALETTE.length) {
				corIdx = 0;
			} else {
				corIdx += 1;
			}
			
			for (int j = 0; j < numSubcolumns; ++j) {
				values.add(new SubcolumnValue((float) listDadosGrafico.get(i).getTotalSold(), ChartColors.getColor(corIdx)));
			}

			AxisValue axisValue = new AxisValue(i);
			axisValue.setLabel(listDadosGrafico.get(i).getShortSellerName());
			axisValues.add(axisValue);

			Column column = new Column(values);
			
			// With totals on, every column shows its label and value selection is off; with totals
			// off, labels appear only on a touched column and selection stays on so
			// ColumnTouchListener is called.
			if (showTotals) {
				chart.setValueSelectionEnabled(false);
				column.setHasLabelsOnlyForSelected(false);
				column.setHasLabels(true);
			} else {
				chart.setValueSelectionEnabled(true);
				column.setHasLabelsOnlyForSelected(true);
				column.setHasLabels(false);
			}
			
			// Labels show the value with two decimal digits after a "$ " prefix.
			SimpleColumnChartValueFormatter vcf = new SimpleColumnChartValueFormatter();
			vcf.setDecimalDigitsNumber(2);
			vcf.setPrependedText("$ ".toCharArray());
			column.setFormatter(vcf);

			columns.add(column);
		}

		lecho.lib.hellocharts.model.ColumnChartData data = new lecho.lib.hellocharts.model.ColumnChartData();
		data.setColumns(columns);

		Axis axisY = new Axis().setHasLines(true);
		axisY.setTextColor(ThemeUtils.getTextColor(this));
		
		if (tablet) {
			axisY.setTextSize(15);
		} else {
			axisY.setTextSize(10);
		}

		data.setAxisYLeft(axisY);

		// The X axis uses the seller names set above at positions 0, 1, 2, ..., so auto-generation
		// is turned off to keep those labels instead of numbers.
		Axis axisX = new Axis(axisValues);
		axisX.setAutoGenerated(false);
		axisX.setTextColor(ThemeUtils.getTextColor(this));
		axisX = axisX.setHasTiltedLabels(true);

		if (tablet) {
			axisX.setTextSize(13);
		} else {
			axisX.setTextSize(10);
		}
		
		data.setAxisXBottom(axisX);

		chart.setColumnChartData(data);
		chart.setOnValueTouchListener(new ColumnTouchListener());

		// Restores the saved centre and zoom; otherwise the chart goes back to zoom 1 at the
		// origin.
		if (manterZoom) {
			chart.setZoomLevel(viewportX, viewportY, zoomLevel);
		} else {
			chart.setZoomLevel(0, 0, 1);
		}
	}

	/**
	 * Hides the chart and settings and shows a progress dialog before the query, builds the WHERE
	 * clause and loads sales off the UI thread, then draws and dismisses the dialog back on the UI
	 * thread.
	 */
	private class ChartDataTask extends AsyncTask<String, Void, List<SellerSummary2>> {
		
		private Dialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			llyGrafico.setVisibility(View.GONE);
			hideConfig();
			
			progressDialog = DialogUtils.createProgressDialog("Montando Grafico...", GraficoVendasPorVendedorActivity.this);
			progressDialog.show();
		}

		@Override
		protected List<SellerSummary2> doInBackground(String... params) {
			// Stays empty when no parameters are given, so loadSales then gets no extra
			// conditions.
			String sqlWhere = "";
			String data_ini, data_fim, origem_pedido_selecionados, tipo_pedido_selecionados;

			if (params.length > 0) {
				data_ini = params[0];
				data_fim = params[1];
				origem_pedido_selecionados = params[2];
				tipo_pedido_selecionados = params[3];

				// An empty type selection adds no type clause, so every order type is included;
				// the selected values are put into the IN list as they are.
				if (!tipo_pedido_selecionados.equals("")) {
					sqlWhere += " AND P.TIPO IN(" + tipo_pedido_selecionados + ") ";
				}
				
				// The date range clause on the "data" column is always appended, whatever the
				// dates hold.
				sqlWhere += FormatUtils.buildDateRangeClause(data_ini, data_fim, "data");
					
				// The origin is also checked for null, unlike the type, before its IN clause is
				// added.
				if (origem_pedido_selecionados != null && !origem_pedido_selecionados.equals("")) {
					sqlWhere += " AND P.ORIGEM IN(" + origem_pedido_selecionados + ") ";
				}
			}

			SellerSalesDao dbAdapter = new SellerSalesDao(GraficoVendasPorVendedorActivity.this);

			return dbAdapter.loadSales(sqlWhere);
		}

		@Override
		protected void onPostExecute(List<SellerSummary2> graficoVendasPorVendedor) {
			super.onPostExecute(graficoVendasPorVendedor);
			
			// Stored before drawing so a later column touch indexes the same list the columns were
			// built from.
			dadosGrafico = graficoVendasPorVendedor;
			
			drawChart(dadosGrafico, mantemZoom);
			llyGrafico.setVisibility(View.VISIBLE);
			
			// An empty result still draws an empty chart; the empty-chart message is shown only in
			// that case and hidden otherwise.
			if (dadosGrafico.size() > 0) {
				txtGraficoEmpty.setVisibility(View.GONE);
			} else {
				txtGraficoEmpty.setVisibility(View.VISIBLE);
			}

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	private class ColumnTouchListener implements lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener {
		@Override
		public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
			// columnIndex matches the position in dadosGrafico because drawChart adds columns in
			// list order; the toast shows the full seller name, while the axis shows the short
			// one.
			Toast.makeText(getApplicationContext(), dadosGrafico.get(columnIndex).getSellerName() + " - R$ " +FormatUtils.formatMoney(value.getValue(), ""), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onValueDeselected() {}
	}

}
