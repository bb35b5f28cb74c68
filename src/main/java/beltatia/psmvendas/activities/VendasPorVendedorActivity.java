/*
 * Shows a sales-per-seller report as an expandable list, where each seller row opens into that
 * seller's per-customer totals, with footer totals for sales, sale count, returns and net sales.
 * onCreate wires up the filters: a seller spinner for user types "S" and "G", order-type and
 * origin multi-select spinners with saved selections, a date range, and an only-attended-customers
 * checkbox. It then hides the filters and clicks the filter button once, so a report loads on
 * entry. Each click starts a new RelatorioAsyncTask with five strings. The task builds SQL
 * WHERE/HAVING fragments in the background, loads seller and customer summaries, and in
 * onPostExecute groups customers under sellers with filterTotaisPorVendedor before filling the
 * adapter and totals. vendedorCodigo is shared state, set by onCreate or the spinner and read by
 * the task.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.CustomerSalesSummary;
import app.model.SellerSummary;
import app.model.NameValuePair;
import app.model.UserAccount;
import app.model.MenuItem2;
import app.database.VendedorTable;
import app.database.RegrasVendas;
import app.database.DevolucaoTable;
import app.database.VendedorReportQuery;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.ExpandLvwAdapterVendasPorVendedor;
import beltatia.psmvendas.tools.MyMultiSelectionSpinner;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.OperationTypeList;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.views.DateDisplayPicker;

public class VendasPorVendedorActivity extends Activity

{

    private ExpandableListView listView;
    /**
     * -1 means no seller restriction, because the task adds the PR.VENDEDOR / VENDEDOR conditions
     * only when this is greater than 0. It is set once in onCreate for type "V" and on every
     * spinner selection for "S"/"G".
     */
    private int vendedorCodigo = -1;
    private Button filterButton;
    private Button toggleFiltersButton;

    private TextView recordCountView;
    private TextView totalVendaView;
    private TextView totalQntVendaView;

    private TextView totalDevolucaoView;
    private TextView totalVendaLiqView;

    private LinearLayout filtersLayout;
    /**
     * True while the filter panel is hidden: hideFilters sets it true and showFilters sets it
     * false. The toggle button shows the panel when it reads true.
     */
    private boolean filtersVisible = true;

    private CheckBox apenasAtendidosCheck;

    private UserAccount vendedor;

    private String dicaText = "- Mantenha pressionado por 02 segundos sob o vendedor para expandir ou recolher todos os registros.";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_vendas_por_vendedor);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        recordCountView = (TextView) findViewById(R.id.txtQntRegistros);
        totalVendaView = (TextView) findViewById(R.id.txtTotalVenda_VendasPorVendedor);
        totalQntVendaView = (TextView) findViewById(R.id.txtTotalQntVenda_VendasPorVendedor);

        filtersLayout = (LinearLayout) findViewById(R.id.llyFiltrosAux);

        apenasAtendidosCheck = (CheckBox) findViewById(R.id.txtApenasClientesAtendidos);
        totalDevolucaoView = (TextView) findViewById(R.id.txtTotalDevolucao_VendasPorVendedor);
        totalVendaLiqView = (TextView) findViewById(R.id.txtTotalVendaLiq_VendasPorVendedor);

        // The logged user's getTipo decides seller scoping. "V" is locked to its own code, "S"/"G"
        // choose from the spinner, and any other type keeps the spinner with no adapter and
        // vendedorCodigo at -1.
        vendedor = (UserAccount) getIntent().getSerializableExtra("vendedor");

        Spinner spnVendedores = (Spinner) findViewById(R.id.spnVendedores);

        //LINK: SPINNER VENDEDOR FILTRO
        if (vendedor.getTipo().equals("V"))
        {
            spnVendedores.setVisibility(View.GONE);
            // A "V" user can only see their own sales, so the code is fixed here and the spinner
            // is hidden.
            vendedorCodigo = vendedor.getCodigo();
        } else if (vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G"))
        {
            VendedorTable dbVendedor = new VendedorTable(this);

            List<UserAccount> vendedores =
                    dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor, false), true);

            SpnAdapterVendedor spnAdapterVendedor =
                    new SpnAdapterVendedor(
                            this,
                            R.layout.my_spinner_item,
                            vendedores);

            spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);

            spnVendedores.setAdapter(spnAdapterVendedor);

            spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id)
                {
                    UserAccount vendedor =
                            (UserAccount) spnVendedores.getAdapter().getItem(position);

                    // This only updates the shared field; the report is not re-run until Filtrar
                    // is clicked again.
                    vendedorCodigo = vendedor.getCodigo();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });

            // Preselects the last seller in the adapter, so vendedorCodigo follows that entry once
            // the selection listener fires.
            spnVendedores.setSelection(spnAdapterVendedor.getCount() - 1);
        }

        //LINK: SPINNER TIPO PEDIDO FILTRO
        final MyMultiSelectionSpinner spnTipoPedido = (MyMultiSelectionSpinner) findViewById(R.id.spnTipoPedido);

        spnTipoPedido.setMostrarOpcaoSalvarFiltro(true);
        // The filter id is the key used both to restore the saved selection below and to save it
        // in onSaveFilter.
        spnTipoPedido.setIdFiltro("VENDAS_POR_VENDEDOR.TIPO_PEDIDO");
        spnTipoPedido.setItems(OperationTypeList.getOperationTypes());
        spnTipoPedido.selectItemsByValue(
                RegrasVendas.carregarFiltroRelatorio(this, spnTipoPedido.getIdFiltro()),
                true);
        spnTipoPedido.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener()
        {
            // Left empty because the selection is read only when Filtrar is clicked, through
            // getItensSelecionadosValueAsString.
            @Override
            public void onSelectionConfirmed(String itensValuesSelected,
                                             String itensNamesSelected,
                                             List<NameValuePair> listItensSelecteds,
                                             List<Integer> listIntegerItensSelecteds)
            {
            }

            @Override
            public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula,
                                     String namesSelecionadosSeparadosPorVirgula,
                                     String idFiltro,
                                     List<NameValuePair> listItensSelecionados)
            {
                // A failed save shows a warning only; the current selection still applies to the
                // next report.
                if (!RegrasVendas.salvarFiltroRelatorio(VendasPorVendedorActivity.this, idFiltro, listItensSelecionados))
                    DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", VendasPorVendedorActivity.this);
            }
        });

        //LINK: SPINNER ORIGEM PEDIDO FILTRO
        ArrayList<NameValuePair> arrayItens;

        // getTipoSistema greater than 0 loads one origin option array, and 0 or less loads the
        // other.
        if (RegrasVendas.getTipoSistema(this) > 0)
            arrayItens = (ArrayList<NameValuePair>) AppUtils.getFilterItems(this, R.array.sfiltros_pedido_erp_array);
        else
            arrayItens = (ArrayList<NameValuePair>) AppUtils.getFilterItems(this, R.array.mfiltros_pedido_erp_array);

        final MyMultiSelectionSpinner spnOrigemPedido = ((MyMultiSelectionSpinner) findViewById(R.id.spnOrigemPedido));
        spnOrigemPedido.setMostrarOpcaoSalvarFiltro(true);
        spnOrigemPedido.setIdFiltro("VENDAS_POR_VENDEDOR.ORIGEM_VENDA");
        spnOrigemPedido.setItems(arrayItens);
        spnOrigemPedido.selectItemsByValue(
                RegrasVendas.carregarFiltroRelatorio(this, spnOrigemPedido.getIdFiltro()),
                true);
        spnOrigemPedido.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener()
        {
            @Override
            public void onSelectionConfirmed(String itensValuesSelected,
                                             String itensNamesSelected,
                                             List<NameValuePair> listItensSelecteds,
                                             List<Integer> listIntegerItensSelecteds)
            {
            }

            @Override
            public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula,
                                     String namesSelecionadosSeparadosPorVirgula,
                                     String idFiltro,
                                     List<NameValuePair> listItensSelecionados)
            {
                if (!RegrasVendas.salvarFiltroRelatorio(VendasPorVendedorActivity.this, idFiltro, listItensSelecionados))
                    DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", VendasPorVendedorActivity.this);
            }
        });

        final DateDisplayPicker edtData1 = (DateDisplayPicker) findViewById(R.id.edtDataIni);
        final DateDisplayPicker edtData2 = (DateDisplayPicker) findViewById(R.id.edtDataFim);

        listView = (ExpandableListView) findViewById(R.id.lvwVendasPorVendedor);

        //LINK: AÇÃO QUE TRAZ OPCOES PARA EXPANDIR E RECOLHER TODOS OS VENDEDORES
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                                           View view, int i, long l)
            {

                // A long press on any list item offers expand-all and collapse-all instead of
                // acting on that item. Returning true consumes the long click.
                ArrayList<MenuItem2> opcoes = new ArrayList<>();
                opcoes.add(new MenuItem2("EXPANDIR_TODOS", "Expandir Todos", AppUtils.drawableToBitmap(VendasPorVendedorActivity.this, R.attr.img_expandir_drawable), true));
                opcoes.add(new MenuItem2("RECOLHER_TODOS", "Recolher Todos", AppUtils.drawableToBitmap(VendasPorVendedorActivity.this, R.attr.img_recolher_drawable), true));

                Dialog dialog = DialogUtils.createIconListDialog(opcoes, "", VendasPorVendedorActivity.this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // DialogUtils.selectedOption is a static that the dialog fills in; it is
                        // read on dismiss. Any value other than the two keys changes nothing.
                        switch (DialogUtils.selectedOption)
                        {
                            case "EXPANDIR_TODOS":
                                AppUtils.setAllGroupsExpanded(listView, true);
                                break;
                            case "RECOLHER_TODOS":
                                AppUtils.setAllGroupsExpanded(listView, false);
                                break;
                        }
                    }
                });
                dialog.show();

                return true;
            }
        });

        filterButton = findViewById(R.id.btnFiltrar);

        //LINK: AÇÃO DO BOTAO FILTRAR
        filterButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                //VERIFICA CADA FILTRO SE TEM OPCOES SELECIONADAS E PASSA COMO PARAMETRO
                String tipoPedido = spnTipoPedido.getItensSelecionadosValueAsString();
                String origem = spnOrigemPedido.getItensSelecionadosValueAsString();

                // The dates go on as raw text; FormatUtils.buildDateRangeClause turns them into
                // SQL in the task.
                String dt1 = edtData1.getText().toString();
                String dt2 = edtData2.getText().toString();

                // The "S"/"N" flag becomes " HAVING TOTAL > 0 " in the task when it is "S".
                String soCliAtendidos = "N";

                if (apenasAtendidosCheck.isChecked())
                    soCliAtendidos = "S";

                hideFilters();// ESCONDE OS FILTROS SE ELES ESTAVAM ABERTOS

                //LINK: INICIAR RELATORIO
                RelatorioAsyncTask task = new RelatorioAsyncTask();
                // The order matters: doInBackground reads params[0..4] as dt1, dt2, origem,
                // soCliAtendidos, tipoPedido. A new task per click means devolucaoWhere starts
                // fresh each time.
                task.execute(dt1, dt2, origem, soCliAtendidos, tipoPedido);
            }

        });

        //LINK: ACAO BOTAO QUE MOSTRA E ESCONDE FILTROS
        toggleFiltersButton = (Button) findViewById(R.id.btnMostrarEsconderFiltros_VendasPorVendedor);
        toggleFiltersButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Because filtersVisible is true while the panel is hidden, this branch shows the
                // panel.
                if (filtersVisible)
                    showFilters();
                else
                    hideFilters();
            }
        });

        // Starts with the panel collapsed and runs the report once with the restored or default
        // filter values.
        hideFilters();
        filterButton.performClick();
    }

    private void showFilters()
    {
        filtersVisible = false;
        filtersLayout.setVisibility(View.VISIBLE);
    }

    private void hideFilters()
    {
        filtersVisible = true;
        filtersLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.menu_dicas, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                closeActivity();
                break;
            case R.id.actDicas:
                AppUtils.showInfoDialog(dicaText, "", this);
                break;
        }
        return true;
    }

    public void closeActivity()
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        closeActivity();
    }

    /**
     * Linear scan that returns a new list of the customer rows whose getSellerId equals
     * codVendedor, keeping their order. It returns an empty list when nothing matches. Example:
     * rows for sellers 5, 7, 5 and codVendedor 5 give the first and third rows. It is called once
     * per seller, so the cost is sellers × customer rows.
     */
    public List<CustomerSalesSummary> filterTotaisPorVendedor(int codVendedor,
                                                                List<CustomerSalesSummary> listRelTotaisCli)
    {
        List<CustomerSalesSummary> listTotCliTemp =
                new ArrayList<CustomerSalesSummary>();

        for (int i = 0; i < listRelTotaisCli.size(); i++)
        {
            if (listRelTotaisCli.get(i).getSellerId() == codVendedor)
                listTotCliTemp.add(listRelTotaisCli.get(i));
        }

        return listTotCliTemp;
    }

    private class RelatorioAsyncTask extends AsyncTask<String, Void, List<SellerSummary>>

    {

        /**
         * Written in doInBackground and read in onPostExecute, which runs after it on the UI
         * thread.
         */
        List<CustomerSalesSummary> totaisClientes;

        private Dialog progressDialog;

        /**
         * Starts with " 1 = 1 " so every later condition can be appended with a leading AND. For
         * seller 12 it becomes " 1 = 1 " + the date clause + " AND VENDEDOR = 12".
         */
        private String devolucaoWhere = " 1 = 1 ";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = DialogUtils.createProgressDialog("Montando Relatório", VendasPorVendedorActivity.this);
            progressDialog.show();

        }

        //LINK: ACAO ASSINCRONA (ACONTECE EM SEGUNDO PLANO)
        @Override
        protected List<SellerSummary> doInBackground(String... params)
        {

            //LINK: MONTA AS CLAUSULAS WHERE E HAVING A PARTIR DOS FILTROS
            String where = "", having = "";

            // With no params, where and having stay empty and both queries run unfiltered.
            // Otherwise all five params must be present.
            if (params.length > 0)
            {
                String dt1 = params[0];
                String dt2 = params[1];
                String origem = params[2];
                String apenasClientesAtendidos = params[3];
                String tipoPedido = params[4];

                // tipoPedido is the spinner's comma-separated value string, placed directly inside
                // IN(...). An empty string means no type filter.
                if (!tipoPedido.equals(""))
                    where += " AND PR.TIPO IN(" + tipoPedido + ") ";

                where += FormatUtils.buildDateRangeClause(dt1, dt2, "data");
                devolucaoWhere += FormatUtils.buildDateRangeClause(dt1, dt2, "data");

                // Orders are filtered on PR.VENDEDOR, while returns use an unqualified VENDEDOR
                // column in devolucaoWhere.
                if (vendedorCodigo > 0)
                {
                    where += " AND PR.VENDEDOR = " + String.valueOf(vendedorCodigo);
                    devolucaoWhere += " AND VENDEDOR = " + vendedorCodigo;
                }

                // For non-"V" users, getReceberTodosClientes "S" appends getFiltroSupervisor when
                // it is non-empty; otherwise orders are limited to SUPERVISOR equal to the user's
                // code. These conditions go only into where, not devolucaoWhere.
                if (!vendedor.getTipo().equals("V"))
                {
                    if (vendedor.getReceberTodosClientes().equals("S"))
                    {
                        if (!vendedor.getFiltroSupervisor().equals(""))
                            where += " AND " + vendedor.getFiltroSupervisor();
                    } else
                        where += " AND SUPERVISOR = " + String.valueOf(vendedor.getCodigo()) + " ";
                }

                if (origem != null && !origem.equals(""))
                    where += " AND PR.ORIGEM IN(" + origem + ") ";

                // The HAVING clause drops groups whose TOTAL is 0 or less and is passed to both
                // queries.
                if (apenasClientesAtendidos.equals("S"))
                    having = " HAVING TOTAL > 0 ";
            }

            VendedorReportQuery dbAdapterRel = new VendedorReportQuery(VendasPorVendedorActivity.this);
            // The same where/having feed the seller-level and customer-level queries, so the
            // customer rows come from the same filtered orders as the seller rows.
            List<SellerSummary> listRel = dbAdapterRel.loadVendasPorVendedor(where, having);

            totaisClientes = dbAdapterRel.loadClientesVendasVendedor(where, having);

            return listRel;
        }

        //LINK: ACAO QUE ACONTECE DEPOIS DA TAREFA ASSINCRONA
        @Override
        protected void onPostExecute(List<SellerSummary> relVendasPorVendedor)
        {
            super.onPostExecute(relVendasPorVendedor);

            // Sellers with no matching customer rows get no map entry, although they stay in the
            // seller list passed to the adapter.
            HashMap<SellerSummary, List<CustomerSalesSummary>> listData =
                    new HashMap<SellerSummary, List<CustomerSalesSummary>>();

            if (relVendasPorVendedor != null && relVendasPorVendedor.size() > 0)
            {
                for (int i = 0; i < relVendasPorVendedor.size(); i++)
                {
                    List<CustomerSalesSummary> listRelTotaisCliDoVendedor =
                            filterTotaisPorVendedor(relVendasPorVendedor.get(i).getSellerId(), totaisClientes);

                    if (listRelTotaisCliDoVendedor != null && listRelTotaisCliDoVendedor.size() > 0)
                        listData.put(relVendasPorVendedor.get(i), listRelTotaisCliDoVendedor);
                }
            }

            ExpandLvwAdapterVendasPorVendedor listAdapter =
                    new ExpandLvwAdapterVendasPorVendedor(
                            VendasPorVendedorActivity.this,
                            relVendasPorVendedor,
                            listData);

            listView.setAdapter(listAdapter);
            listView.setEmptyView(findViewById(R.id.txtListViewEmpty));

            double totaldeVenda = 0;
            int totalQntVendas = 0;

            for (SellerSummary rel : relVendasPorVendedor)
            {
                // Each seller total is rounded to 2 decimals before summing. Example: 10.004 +
                // 20.004 gives 10.00 + 20.00 = 30.00 rather than 30.008, so the footer matches the
                // rounded per-seller figures.
                totaldeVenda += NumberUtils.roundTo(rel.getTotalSales(), 2);
                totalQntVendas += rel.getSalesCount();
            }

            double totalDevolucao = 0;

            // Any failure here, including a SUM result that Double.parseDouble cannot read, is
            // swallowed and leaves totalDevolucao at 0.
            try
            {
                DevolucaoTable dbDevolucao = new DevolucaoTable(VendasPorVendedorActivity.this);
                totalDevolucao = Double.parseDouble(dbDevolucao.selectField("SUM(VALOR)", devolucaoWhere));
            } catch (Exception ex)
            {
            }

            totalVendaView.setText(FormatUtils.formatMoney(totaldeVenda, ""));
            totalQntVendaView.setText(String.valueOf(totalQntVendas));

            totalDevolucaoView.setText(FormatUtils.formatMoney(totalDevolucao, ""));
            // Net equals sales minus returns, for example 1500.00 − 200.00 = 1300.00. Returns are
            // filtered only by date and seller (devolucaoWhere), not by type, origin or
            // supervisor.
            totalVendaLiqView.setText(FormatUtils.formatMoney(totaldeVenda - totalDevolucao, ""));

            recordCountView.setText(FormatUtils.formatRecordCount(relVendasPorVendedor.size()));

            // The progress dialog is dismissed only if it is still showing.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

}
