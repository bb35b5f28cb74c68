/*
 * Shows sales per weekday as a column chart, plotting either order count or sales value depending
 * on the "tipo_grafico" intent extra. onCreate wires the seller, period and order-filter controls.
 * loadChart validates the dates, builds the date clauses and starts ChartLoadTask, which queries
 * VendasDiaSemanaQuery on a background thread and stores the second period's rows in a field.
 * onPostExecute then hands both lists to drawChart, which builds one column per weekday. The
 * fields compararPeriodos, vendedorId, tipoGrafico, mostrarTotais and keepZoom are shared by the
 * listeners, the task and the drawing code, and keepZoom decides whether a redraw restores the
 * previous zoom.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PreviewColumnChartView;

import app.model.DailySales;
import app.model.NameValuePair;
import app.model.UserAccount;
import app.database.VendasDiaSemanaQuery;
import app.database.RegrasVendas;
import app.database.VendedorTable;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.MyMultiSelectionSpinner;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.ChartColors;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.OperationTypeList;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.views.DateDisplayPicker;

public class GraficoVendasPorDiaSemanaActivity extends Activity {
    private Spinner vendedorSpinner;
    private Spinner periodoSpinner;
    private Button filterButton;
    private Button toggleFiltersButton;
    private Button toggleChartConfigButton;
    private LinearLayout filtersLayout;
    private LinearLayout periodo1Layout;
    private LinearLayout periodo2Layout;
    /**
     * Mirrors whether filtersLayout is GONE, so the toggle button knows which way to switch; only
     * showFilters and hideFilters change it.
     */
    private boolean filtersHidden = false;
    /**
     * Read by onPostExecute when drawing: true keeps the current zoom and center, false resets to
     * the full view. The filter button, seller selection and filter confirmations clear it, and
     * the chart-config toggle sets it.
     */
    private boolean keepZoom = false;

    private UserAccount vendedor;

    private DateDisplayPicker dataInicio1Picker;
    private DateDisplayPicker dataFim1Picker;

    private DateDisplayPicker dataInicio2Picker;
    private DateDisplayPicker dataFim2Picker;

    private MyMultiSelectionSpinner origemPedidoSpinner;
    private MyMultiSelectionSpinner tipoPedidoSpinner;

    private ColumnChartView chart;
    private PreviewColumnChartView previewChart;
    private LinearLayout chartLayout;
    /**
     * Period 1 rows from the last load. The touch listener indexes it by column to name the
     * weekday.
     */
    private List<DailySales> dadosGrafico;
    /**
     * Written from the background thread, and only when comparing periods. drawChart reads it only
     * when compararPeriodos is true, so an older list left over from single-period mode is not
     * drawn.
     */
    private List<DailySales> dadosGraficoPeriodo2;
    private boolean isTablet;
    private LinearLayout chartConfigLayout;
    private CheckBox totaisCheckBox;
    private boolean mostrarTotais = false;

    private boolean chartConfigHidden = false;
    private boolean compararPeriodos = false;
    /**
     * Stays -1 for accounts that are neither "V", "S" nor "G" until a seller is chosen.
     * doInBackground adds the seller condition only for values above 0, so -1 means all sellers.
     */
    private int vendedorId = -1;

    /**
     * Saved from the chart in drawChart when the zoom is kept, then passed back to setZoomLevel
     * after the new data is set.
     */
    private float zoomLevel = 1F;
    private float viewportY = 1F;
    private float viewportX = 1F;
    private int tipoGrafico = 0;// 0 = Qtd; 1 - Valor.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_grafico_vendas_por_dia_semana);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        Intent iGraf = getIntent();
        // The account is dereferenced right away below to choose between a fixed seller and a
        // seller list, so callers must supply this extra.
        this.vendedor = (UserAccount) iGraf.getSerializableExtra("vendedor");
        this.tipoGrafico = iGraf.getIntExtra("tipo_grafico", 0);
        if (tipoGrafico == 0) {
            getActionBar().setTitle(getResources().getString(R.string.title_activity_grafico_vendas_por_dia_semana_quantidade));
        } else {
            getActionBar().setTitle(getResources().getString(R.string.title_activity_grafico_vendas_por_dia_semana_valor));
        }

        this.isTablet = this.getResources().getBoolean(R.bool.isTablet);

        vendedorSpinner = (Spinner) findViewById(R.id.spnVendedores_GrafVendasDiaSemana);
        periodoSpinner = (Spinner) findViewById(R.id.spnPeriodo_GrafVendasDiaSemana);

        filterButton = (Button) findViewById(R.id.btnFiltrar_GrafVendasDiaSemana);
        toggleFiltersButton = (Button) findViewById(R.id.btnMostrarEsconderFiltros_GrafVendasDiaSemana);
        toggleChartConfigButton = (Button) findViewById(R.id.btnMostrarEsconderConfigChart_GrafVendasDiaSemana);
        filtersLayout = (LinearLayout) findViewById(R.id.llyOutrosFiltros_GrafVendasDiaSemana);
        periodo1Layout = (LinearLayout) findViewById(R.id.llyPeriodo1_GrafVendasDiaSemana);
        periodo2Layout = (LinearLayout) findViewById(R.id.llyPeriodo2_GrafVendasDiaSemana);
        origemPedidoSpinner = (MyMultiSelectionSpinner) findViewById(R.id.spnOrigemPedido_GrafVendasDiaSemana);
        tipoPedidoSpinner = (MyMultiSelectionSpinner) findViewById(R.id.spnTipoPedido_GrafVendasDiaSemana);
        chart = (ColumnChartView) findViewById(R.id.chart_GrafVendasDiaSemana);
        previewChart = (PreviewColumnChartView) findViewById(R.id.chartPreview_GrafVendasDiaSemana);
        chartConfigLayout = (LinearLayout) findViewById(R.id.llyConfigChart_GrafVendasDiaSemana);
        totaisCheckBox = (CheckBox) findViewById(R.id.CbxMostrarTotaisColunas_GrafVendasDiaSemana);
        chartLayout = (LinearLayout) findViewById(R.id.llyGrafico_GrafVendasDiaSemana);

        dataInicio1Picker = (DateDisplayPicker) findViewById(R.id.edtData1Periodo1_GrafVendasDiaSemana);
        dataFim1Picker = (DateDisplayPicker) findViewById(R.id.edtData2Periodo1_GrafVendasDiaSemana);

        dataInicio2Picker= (DateDisplayPicker) findViewById(R.id.edtData1Periodo2_GrafVendasDiaSemana);
        dataFim2Picker= (DateDisplayPicker) findViewById(R.id.edtData2Periodo2_GrafVendasDiaSemana);

        previewChart.setVisibility(View.GONE);

        // A "V" account is fixed to its own code and loads the chart at the end of onCreate. "S"
        // and "G" accounts get a seller list. Any other type keeps the spinner visible with no
        // adapter and no automatic load.
        if (vendedor.getTipo().equals("V")) { // Caso seja um vendedor, não mostrar o Spinner de Vendedores.
            vendedorSpinner.setVisibility(View.GONE);
            vendedorId = vendedor.getCodigo();
        } else if (vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G")) {
            VendedorTable dbVendedor = new VendedorTable(this);
            // The seller list is filtered by the logged-in account through RegrasVendas.
            List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(this.vendedor, false), true);
            SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this, R.layout.my_spinner_item, vendedores);
            spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            vendedorSpinner.setAdapter(spnAdapterVendedor);
            vendedorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    UserAccount vendedor = (UserAccount) vendedorSpinner.getAdapter().getItem(position);
                    vendedorId = vendedor.getCodigo();
                    keepZoom = false;
                    // Picking a seller reloads through the same click handler the user would
                    // press, so the zoom is reset and the dates are validated the same way.
                    filterButton.performClick();
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Seleciona o último item por padrão
            vendedorSpinner.setSelection(spnAdapterVendedor.getCount() - 1);
        }

        StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(this, R.layout.my_spinner_item,
                R.array.tipo_filtro_graf_vendas_dias_semana, R.layout.my_simple_spinner_dropdown_item);

        periodoSpinner.setAdapter(spinnerArrayAdapter);
        periodoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 plots one period. Position 1 adds a second, and also opens the filter
                // panel so the second date range can be filled in.
                switch (position) {
                    case 0: // Período Único;
                        compararPeriodos = false;
                        periodo1Layout.setVisibility(View.VISIBLE);
                        periodo2Layout.setVisibility(View.GONE);
                        break;
                    case 1: // Comparar Períodos;
                        compararPeriodos = true;
                        periodo1Layout.setVisibility(View.VISIBLE);
                        periodo2Layout.setVisibility(View.VISIBLE);
                        showFilters();
                        break;

                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepZoom = false;
                loadChart();
            }
        });

        toggleFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filtersHidden) {
                    showFilters();
                } else {
                    hideFilters();
                }
            }
        });

        toggleChartConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only showing or hiding the config panel sets keepZoom. A following checkbox
                // toggle then reloads the chart without losing the user's zoom.
                keepZoom = true;
                if (chartConfigHidden) {
                    showChartConfig();
                } else {
                    hideChartConfig();
                }
            }
        });

        totaisCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the checkbox on each click, so it follows the box state.
                mostrarTotais = totaisCheckBox.isChecked();
                // This reload keeps whatever keepZoom was last set to, so label changes do not
                // reset the zoom after the config panel was toggled.
                loadChart();
            }
        });

        ArrayList<NameValuePair> arrayItens;
        // Order-origin options depend on the system type: any value above 0 uses the first array.
        if (RegrasVendas.getTipoSistema(this) > 0) {
            arrayItens = AppUtils.getFilterItems(this, R.array.sfiltros_pedido_erp_array);
        } else {
            arrayItens = AppUtils.getFilterItems(this, R.array.mfiltros_pedido_erp_array);
        }

        this.origemPedidoSpinner = (MyMultiSelectionSpinner) findViewById(R.id.spnOrigemPedido_GrafVendasDiaSemana);
        this.origemPedidoSpinner.setMostrarOpcaoSalvarFiltro(true);
        // This id is the key both for loading the saved selection below and for saving it in
        // onSaveFilter.
        this.origemPedidoSpinner.setIdFiltro("GRAFICO_VENDAS_DIA_SEMANA.ORIGEM_VENDA");
        this.origemPedidoSpinner.setItems(arrayItens);
        // Restores the last saved selection before any chart is loaded, so the first query already
        // uses it.
        this.origemPedidoSpinner.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, this.origemPedidoSpinner.getIdFiltro()), true);
        this.origemPedidoSpinner.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {
            @Override
            public void onSelectionConfirmed(String itensValuesSelected, String itensNamesSelected, List<NameValuePair> listItensSelecteds, List<Integer> listIntegerItensSelecteds) {
                // Confirming a selection does not reload. It only makes the next load reset the
                // zoom, since the data may change shape.
                keepZoom = false;
            }

            @Override
            public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula, String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> listItensSelecionados) {
                // A failed save only shows a warning; the selection stays active for the current
                // chart.
                if (!RegrasVendas.salvarFiltroRelatorio(GraficoVendasPorDiaSemanaActivity.this, idFiltro, listItensSelecionados)) {
                    DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", GraficoVendasPorDiaSemanaActivity.this);
                }
            }
        });

        this.tipoPedidoSpinner = (MyMultiSelectionSpinner) findViewById(R.id.spnTipoPedido_GrafVendasDiaSemana);
        this.tipoPedidoSpinner.setMostrarOpcaoSalvarFiltro(true);
        this.tipoPedidoSpinner.setIdFiltro("GRAFICO_VENDAS_DIA_SEMANA.TIPO_PEDIDO");
        // Order types come from OperationTypeList, unlike the origin options, which come from
        // resource arrays.
        this.tipoPedidoSpinner.setItems(OperationTypeList.getOperationTypes());
        this.tipoPedidoSpinner.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, this.tipoPedidoSpinner.getIdFiltro()), true);
        this.tipoPedidoSpinner.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {
            @Override
            public void onSelectionConfirmed(String itensValuesSelected, String itensNamesSelected, List<NameValuePair> listItensSelecteds, List<Integer> listIntegerItensSelecteds) {
                keepZoom = false;
            }

            @Override
            public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula, String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> listItensSelecionados) {
                if (!RegrasVendas.salvarFiltroRelatorio(GraficoVendasPorDiaSemanaActivity.this, idFiltro, listItensSelecionados)) {
                    DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", GraficoVendasPorDiaSemanaActivity.this);
                }
            }
        });

        // Both panels start collapsed, and the toggle flags are set to match.
        this.hideFilters();
        this.hideChartConfig();

        // Carrega o gráfico, caso seja um vendedor.
        if (vendedorSpinner.getVisibility() == View.GONE) {
            loadChart();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled by returning true, but only the home button acts,
        // by closing the screen.
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }

        return true;
    }

    private void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void showFilters() {
        this.filtersHidden = false;
        this.filtersLayout.setVisibility(View.VISIBLE);
    }

    private void hideFilters() {
        this.filtersHidden = true;
        this.filtersLayout.setVisibility(View.GONE);
    }

    /**
     * Rejects an incomplete comparison before any UI changes. Otherwise it collapses the panels,
     * turns the four pickers and two spinners into strings, and runs them through ChartLoadTask in
     * the order doInBackground reads them.
     */
    private void loadChart() {
        if (!isPeriodosValid()) {
            DialogUtils.showWarning("Para o relatório comparativo é preciso preencher todas as datas.", this);
            return;
        }

        hideFilters();
        hideChartConfig();

        // The clause targets the DATA column. Each period gets its own clause, so one shared order
        // filter can be combined with either period.
        String periodo1 = FormatUtils.buildDateRangeClause(this.dataInicio1Picker.getText().toString(), this.dataFim1Picker.getText().toString(), "DATA");
        String periodo2 = FormatUtils.buildDateRangeClause(this.dataInicio2Picker.getText().toString(), this.dataFim2Picker.getText().toString(), "DATA");

        String tipoPed = this.tipoPedidoSpinner.getItensSelecionadosValueAsString();
        String origemPed = this.origemPedidoSpinner.getItensSelecionadosValueAsString();

        new ChartLoadTask().execute(periodo1, periodo2, tipoPed, origemPed);
    }

    /**
     * Builds one column per row of the period 1 list. In compare mode the period 2 row at the same
     * index becomes a second bar, so both lists are expected in the same weekday order and length.
     * For example, with seven rows and comparison on, the chart has seven columns of two bars
     * each, colored with indexes 0 and 4.
     */
    private void drawChart(List<DailySales> pListDadosGrafico, List<DailySales> pListGraficoDiasSemanaPeriodo2, boolean pManterZoom) {
        // The zoom and center must be read before setColumnChartData replaces the data, which is
        // why this runs first.
        if (pManterZoom) {
            zoomLevel = chart.getZoomLevel();
            viewportX = chart.getCurrentViewport().centerX();
            viewportY = chart.getCurrentViewport().centerY();
        }

        chart.setInteractive(true);
        chart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);

        // Held at 1, so the inner loop runs once per row, and the second bar comes from the
        // compararPeriodos checks inside it.
        int numSubcolumns = 1;

        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < pListDadosGrafico.size(); ++i) {
            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                // Quantidade
                if (this.tipoGrafico == 0) {
                    // Any chart type other than 0 or 1 falls back to counts, the same as 0.
                    values.add(new SubcolumnValue(pListDadosGrafico.get(i).getSalesCount(), ChartColors.getColor(0)));

                    if (compararPeriodos) {
                        values.add(new SubcolumnValue(pListGraficoDiasSemanaPeriodo2.get(i).getSalesCount(), ChartColors.getColor(4)));
                    }
                } else {
                    // Valor
                    if (this.tipoGrafico == 1) {
                        // Sales values are doubles narrowed to float for the chart library.
                        values.add(new SubcolumnValue((float) pListDadosGrafico.get(i).getSalesValue(), ChartColors.getColor(0)));

                        if (compararPeriodos) {
                            values.add(new SubcolumnValue((float) pListGraficoDiasSemanaPeriodo2.get(i).getSalesValue(), ChartColors.getColor(4)));
                        }
                    } else { // Default = Quantidade
                        values.add(new SubcolumnValue(pListDadosGrafico.get(i).getSalesCount(), ChartColors.getColor(0)));

                        if (compararPeriodos) {
                            values.add(new SubcolumnValue(pListGraficoDiasSemanaPeriodo2.get(i).getSalesCount(), ChartColors.getColor(4)));
                        }
                    }
                }
            }

            // Criação das Labels
            AxisValue axisItem = new AxisValue(i);
            // The axis value index matches the column index i, so each label sits under its
            // column.
            axisItem.setLabel(AppUtils.getWeekdayShortName(pListDadosGrafico.get(i).getWeekDay()));
            axisValues.add(axisItem);

            Column column = new Column(values);

            // With totals on, every bar shows its label and touch selection is turned off, so the
            // touch toast cannot fire. With totals off, a label appears only on the selected bar.
            if (mostrarTotais) {
                chart.setValueSelectionEnabled(false);
                column.setHasLabelsOnlyForSelected(false);
                column.setHasLabels(true);
            } else {
                chart.setValueSelectionEnabled(true);
                column.setHasLabelsOnlyForSelected(true);
                column.setHasLabels(false);
            }

            SimpleColumnChartValueFormatter columnFormatter = new SimpleColumnChartValueFormatter();
            // Counts show no decimals and no prefix. Values show two decimals after "$ ", for
            // example 1234.5 displays as "$ 1234.50".
            if (this.tipoGrafico == 0) {
                columnFormatter.setDecimalDigitsNumber(0);
                columnFormatter.setPrependedText("".toCharArray());
            } else {
                columnFormatter.setDecimalDigitsNumber(2);
                columnFormatter.setPrependedText("$ ".toCharArray());
            }

            column.setFormatter(columnFormatter);
            columns.add(column);
        }

        ColumnChartData data = new ColumnChartData();
        data.setColumns(columns);

        // Fonte do Axis Y
        Axis axisY = new Axis().setHasLines(true);
        axisY.setTextColor(ThemeUtils.getTextColor(this));
        // Fonte do Axis Y
        if (isTablet) {
            // Text sizes are larger on tablets, where the isTablet resource is true.
            axisY.setTextSize(15);
        } else {
            axisY.setTextSize(10);
        }
        data.setAxisYLeft(axisY);

        // Fonte do Axis X
        Axis axisX = new Axis(axisValues)
                .setAutoGenerated(false)
                .setTextColor(ThemeUtils.getTextColor(this))
                .setHasTiltedLabels(true);

        if (isTablet) {
            axisX.setTextSize(13);
        } else {
            axisX.setTextSize(10);
        }

        data.setAxisXBottom(axisX);

        chart.setColumnChartData(data);
        // A new listener is attached on every draw; it reads dadosGrafico, which onPostExecute
        // sets before drawing.
        chart.setOnValueTouchListener(new ColumnValueTouchListener());

        if (pManterZoom) {
            chart.setZoomLevel(viewportX, viewportY, zoomLevel);
        } else {
            // (0, 0, 1) means no zoom, so the whole week fits after a fresh filter.
            chart.setZoomLevel(0F, 0F, 1F);
        }
    }

    private void showChartConfig() {
        // Sets the button's bottom drawable from a theme attribute, using the large variant on
        // tablets. This variant is shown while the panel is open; hideChartConfig swaps in the
        // other one.
        if (this.isTablet)
            this.toggleChartConfigButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ThemeUtils.getThemeDrawable(this, R.attr.img_olho_barra_large_drawable));
        else
            this.toggleChartConfigButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ThemeUtils.getThemeDrawable(this, R.attr.img_olho_barra_drawable));

        chartConfigHidden = false;
        chartConfigLayout.setVisibility(View.VISIBLE);
    }

    private void hideChartConfig() {
        if (this.isTablet)
            this.toggleChartConfigButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ThemeUtils.getThemeDrawable(this, R.attr.img_olho_large_drawable));
        else
            this.toggleChartConfigButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ThemeUtils.getThemeDrawable(this, R.attr.img_olho_drawable));

        chartConfigHidden = true;
        chartConfigLayout.setVisibility(View.GONE);
    }

    /**
     * Runs the two queries off the UI thread. The result is the period 1 list, while the period 2
     * list goes through the outer field because AsyncTask returns a single value.
     */
    private class ChartLoadTask extends AsyncTask<String, Void, List<DailySales>> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The chart stays hidden while loading and reappears in onPostExecute, so a
            // half-updated chart is never shown.
            chartLayout.setVisibility(View.GONE);
            hideChartConfig();

            progressDialog = DialogUtils.createProgressDialog("Montando Gráfico...", GraficoVendasPorDiaSemanaActivity.this);
            progressDialog.show();
        }

        @Override
        protected List<DailySales> doInBackground(String... pFiltros) {
            // Starting with " 1 = 1 " lets every filter be appended with AND. For example, seller
            // 12 and types "1,3" yield " 1 = 1  AND PE.VENDEDOR = 12  AND PE.TIPO IN(1,3) ".
            String where = " 1 = 1 ";
            String whereDtPeriodo1 = " ";
            String whereDtPeriodo2 = " ";

            // loadChart always passes four strings, in the order period 1, period 2, order type,
            // order origin.
            if (pFiltros.length > 0) {
                String periodo1 = pFiltros[0];
                String periodo2 = pFiltros[1];
                String tipoPed = pFiltros[2];
                String origemPed = pFiltros[3];

                if (vendedorId > 0) {
                    where += " AND PE.VENDEDOR = " + vendedorId + " ";
                }

                // An empty date clause leaves the period condition as a single space, so that
                // period is not limited by date.
                if (periodo1 != null && !periodo1.equals("")) {
                    whereDtPeriodo1 += periodo1;
                }

                if (periodo2 != null && !periodo2.equals("")) {
                    whereDtPeriodo2 += periodo2;
                }

                // The spinner's comma-joined values go straight into IN(...). An empty selection
                // adds no condition, so all types are included.
                if (tipoPed != null && !tipoPed.equals("")) {
                    where += " AND PE.TIPO IN(" + tipoPed + ") ";
                }

                if (origemPed != null && !origemPed.equals("")) {
                    where += " AND PE.ORIGEM IN(" + origemPed + ") ";
                }
            }

            VendasDiaSemanaQuery dbAdapter = new VendasDiaSemanaQuery(GraficoVendasPorDiaSemanaActivity.this);

            // Period 2 is queried first only because its result must be stored in the field.
            // Period 1 is the return value, both share the same where clause, and tipoGrafico
            // tells the query which measure to load.
            if (compararPeriodos) {
                dadosGraficoPeriodo2 = dbAdapter.loadVendasDiaSemana(where, whereDtPeriodo2, tipoGrafico);
            }

            return dbAdapter.loadVendasDiaSemana(where, whereDtPeriodo1, tipoGrafico);
        }

        @Override
        protected void onPostExecute(List<DailySales> pGraficoVendasDiasSemana) {
            super.onPostExecute(pGraficoVendasDiasSemana);

            dadosGrafico = pGraficoVendasDiasSemana;
            // dadosGrafico is assigned before drawing because the touch listener attached in
            // drawChart reads it.
            drawChart(dadosGrafico, dadosGraficoPeriodo2, keepZoom);
            chartLayout.setVisibility(View.VISIBLE);

            // The dialog is dismissed only after the chart is drawn and shown.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private class ColumnValueTouchListener implements ColumnChartOnValueSelectListener {

        @Override
        public void onValueSelected(int pIndiceColuna, int pIndiceColunaSecundaria, SubcolumnValue pSubcolunaValor) {
            // The weekday comes from the period 1 row at the touched column, while the number
            // comes from the touched bar. In compare mode, tapping the second bar shows the period
            // 2 figure under the same weekday name.
            if (tipoGrafico == 0) {
                Toast.makeText(getApplicationContext(),
                        AppUtils.getWeekdayName(dadosGrafico.get(pIndiceColuna).getWeekDay()) + " - " + FormatUtils.formatQuantity(pSubcolunaValor.getValue(), ""),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        AppUtils.getWeekdayName(dadosGrafico.get(pIndiceColuna).getWeekDay()) + " - R$ " + FormatUtils.formatMoney(pSubcolunaValor.getValue(), ""),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onValueDeselected() {
        }
    }

    private boolean isPeriodosValid() {
        // Only comparison mode requires all four dates. A single period may leave its dates empty,
        // which doInBackground treats as no date limit.
        if (compararPeriodos) {
            if (dataInicio1Picker.getText().toString().equals("") ||
                    dataFim1Picker.getText().toString().equals("") ||
                    dataInicio2Picker.getText().toString().equals("") ||
                    dataFim2Picker.getText().toString().equals("")) {
                return false;
            }
        }

        return true;
    }
}
