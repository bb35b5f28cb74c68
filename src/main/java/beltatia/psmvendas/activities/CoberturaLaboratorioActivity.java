/*
 * Shows a per-laboratory coverage report: for each laboratory, how many of its products were sold
 * in a date range. The report is filtered by order type, order origin and, for supervisor or
 * manager accounts, a chosen seller. The filter listeners only write codVendedor and
 * sortByQuantity. The Filtrar button starts RelatorioTask, which builds a SQL condition in the
 * background, merges sales into the laboratory list, computes percentages and the optional
 * ordering. onPostExecute then fills the list and the totals. A long press on a row opens the
 * product report for that laboratory.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.database.LabReportQuery;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.LaboratorySummary;
import app.model.NameValuePair;
import app.model.Product;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterRelCoberturaLab;
import beltatia.psmvendas.tools.MyMultiSelectionSpinner;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.OperationTypeList;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.views.DateDisplayPicker;

public class CoberturaLaboratorioActivity extends Activity {

    private ListView listView;
    private TextView txtQntProdutos, txtQntProdutosVendidos;
    private TextView txtQntProdutosNaoVendidos, txtPercentProdutosAtendidos;
    private Button btnFiltrar, btnMostrarEsconderFiltros;
    private TextView txtQntRegistros;
    private TextView txtLbMostrarEsconderTotais;
    private LinearLayout llyFiltrosAux, llyTotalizador;
    /**
     * Seller code used by the sales filter. Any value of 0 or below, such as this -1 default, adds
     * no seller condition, so the report covers every seller.
     */
    private int codVendedor = -1;
    /**
     * Set by the ordering spinner. When true, the task sorts rows by sales percentage, highest
     * first; otherwise rows keep the order the query returned.
     */
    private boolean sortByQuantity = false;
    /**
     * Visibility flags read by the two toggle listeners. They stay in step with the panels only
     * because the mostrar/esconder methods set the flag and the visibility together.
     */
    private boolean filtrosOcultos = true;
    private boolean totaisOcultos = false;
    /**
     * Account passed in the "vendedor" extra; its tipo decides whether the seller spinner is shown
     * and how codVendedor is set.
     */
    private UserAccount vendedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_cobertura_laboratorio);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // System type 0 selects the laboratory titles and ordering array; any other value selects
        // the alternative ones.
        if (RegrasVendas.getTipoSistema( this ) == 0) {
            getActionBar().setTitle( R.string.title_activity_rel_cobertura_lab );
        }
        else {
            getActionBar().setTitle( R.string.title_activity_rel_cobertura_fab );
        }
        getActionBar().setSubtitle( RegrasVendas.getNomeEmpresa(this, true) );

        txtLbMostrarEsconderTotais = (TextView) findViewById(R.id.txtLbMostrarEsconderTotais_CoberturaLab);
        txtQntProdutos = (TextView) findViewById(R.id.txtQntProdutos_CoberturaLab);
        txtQntProdutosVendidos = (TextView) findViewById(R.id.txtQntProdutosVendidos_CoberturaLab);
        txtQntProdutosNaoVendidos = (TextView) findViewById(R.id.txtQntProdutosNaoVendidos_CoberturaLab);
        txtPercentProdutosAtendidos = (TextView) findViewById(R.id.txtPercentProdutosAtendidos_CoberturaLab);
        txtQntRegistros = (TextView) findViewById(R.id.txtQntRegistros);
        llyFiltrosAux = (LinearLayout) findViewById(R.id.llyFiltrosAux_CoberturaLab);
        llyTotalizador = (LinearLayout) findViewById(R.id.llyTotalizador_VendasPorVendedor);

        Intent intent = getIntent();
        // getTipo is called on this object right below, so the starting intent must carry this
        // extra.
        vendedor = (UserAccount) intent.getSerializableExtra("vendedor");

        final Spinner spnVendedores = (Spinner) findViewById(R.id.spnVendedores);
        // A "V" account sees only its own sales: the spinner is hidden and the account's own code
        // fixes the filter.
        if (vendedor.getTipo().equals("V")) {
            spnVendedores.setVisibility(View.GONE);
            codVendedor = vendedor.getCodigo();
        }
        else if (vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G")) {
            // Supervisor ("S") and manager ("G") accounts pick a seller from a list filtered by
            // montarFiltroVendedores. For any other tipo, the spinner gets no adapter and
            // codVendedor stays -1.
            VendedorTable dbVendedor = new VendedorTable(this);

            List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(vendedor, false), true);
            SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this, R.layout.my_spinner_item, vendedores);
            spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
            spnVendedores.setAdapter(spnAdapterVendedor);
            spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The listener only copies the chosen seller's code; the report is not rerun
                    // until Filtrar is pressed.
                    UserAccount vendedor = (UserAccount) spnVendedores.getAdapter().getItem(position);
                    codVendedor = vendedor.getCodigo();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Preselects the last entry of the seller list.
            spnVendedores.setSelection(spnAdapterVendedor.getCount()-1);
        }


        MyMultiSelectionSpinner spnTipoPedido = (MyMultiSelectionSpinner) findViewById(R.id.spnTipoPedido);
        spnTipoPedido.setMostrarOpcaoSalvarFiltro(true);
        spnTipoPedido.setIdFiltro("COBERTURA_LABORATORIO.TIPO_PEDIDO");
        spnTipoPedido.setItems(OperationTypeList.getOperationTypes());
        // Restores the selection saved under this filter id, so a saved filter returns the next
        // time the screen opens.
        spnTipoPedido.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, spnTipoPedido.getIdFiltro()), true);
        // Confirming a selection does nothing here; the chosen values are read from the spinner
        // when Filtrar is pressed.
        spnTipoPedido.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {
            @Override
            public void onSelectionConfirmed(String itensValuesSelected, String itensNamesSelected, List<NameValuePair> listItensSelecteds, List<Integer> listIntegerItensSelecteds) {
            }

            @Override
            public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula, String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> listItensSelecionados) {
                // Persists the chosen items under the filter id. A false result only shows a
                // warning, and the current selection stays in effect for this session.
                boolean salvarFiltro = RegrasVendas.salvarFiltroRelatorio(CoberturaLaboratorioActivity.this, idFiltro, listItensSelecionados);
                if (! salvarFiltro) {
                    DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", CoberturaLaboratorioActivity.this);
                }
            }
        });

        ArrayList<NameValuePair> arrayItens;
        // Origin options depend on system type: any positive type uses the first array, and type 0
        // or below uses the second.
        if (RegrasVendas.getTipoSistema( this ) > 0) {
            arrayItens = AppUtils.getFilterItems(this, R.array.sfiltros_pedido_erp_array);
        }
        else {
            arrayItens = AppUtils.getFilterItems(this, R.array.mfiltros_pedido_erp_array);
        }

        final MyMultiSelectionSpinner spnOrigemPedido = (MyMultiSelectionSpinner) findViewById(R.id.spnOrigemPedido_CoberturaLab);
        spnOrigemPedido.setMostrarOpcaoSalvarFiltro(true);
        spnOrigemPedido.setIdFiltro("COBERTURA_LABORATORIO.ORIGEM_VENDA");
        spnOrigemPedido.setItems(arrayItens);
        spnOrigemPedido.selectItemsByValue(RegrasVendas.carregarFiltroRelatorio(this, spnOrigemPedido.getIdFiltro()), true);
        spnOrigemPedido.setOnMultipleItemsSelectedListener(new MyMultiSelectionSpinner.OnSelectionListener() {
            @Override
            public void onSelectionConfirmed(String itensValuesSelected, String itensNamesSelected, List<NameValuePair> listItensSelecteds, List<Integer> listIntegerItensSelecteds) {
            }

            @Override
            public void onSaveFilter(String valuesSelecionadosSeparadosPorVirgula, String namesSelecionadosSeparadosPorVirgula, String idFiltro, List<NameValuePair> listItensSelecionados) {
                boolean salvarFiltro = RegrasVendas.salvarFiltroRelatorio(CoberturaLaboratorioActivity.this, idFiltro, listItensSelecionados);
                if (! salvarFiltro) {
                    DialogUtils.showWarning("Não foi possível salvar o filtro. Verifique os arquivos de log.", CoberturaLaboratorioActivity.this);
                }
            }
        });


        StringSpinnerAdapter spnArrayAdapterOrdenar;
        Spinner spnOrdenar = (Spinner) findViewById(R.id.spnOrdenar);
        if (RegrasVendas.getTipoSistema( this ) == 0) {
            spnArrayAdapterOrdenar = new StringSpinnerAdapter(this, R.layout.my_spinner_item, R.array.morder_rel_cobertura_lab_array, R.layout.my_simple_spinner_dropdown_item);
        }
        else {
            spnArrayAdapterOrdenar = new StringSpinnerAdapter(this, R.layout.my_spinner_item, R.array.morder_rel_cobertura_fab_array, R.layout.my_simple_spinner_dropdown_item);
        }
        spnOrdenar.setAdapter(spnArrayAdapterOrdenar);
        spnOrdenar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 keeps the query order and 1 sorts by percentage; any other position
                // leaves the flag as it was.
                switch (position) {
                    case 0:
                        sortByQuantity = false;
                        break;
                    case 1:
                        sortByQuantity = true;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final DateDisplayPicker edtData1 = (DateDisplayPicker)findViewById(R.id.edtDataIni);
        final DateDisplayPicker edtData2 = (DateDisplayPicker)findViewById(R.id.edtDataFim);
        listView = (ListView)findViewById(R.id.lvwCoberturaLab);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a LaboratorySummary from the adapter set in onPostExecute.
                final LaboratorySummary relCobert = (LaboratorySummary)listView.getAdapter().getItem(position);
                final int codLaboratorio = relCobert.getCodLaboratorio();
                // Only rows with a positive laboratory code open the options dialog. Returning
                // true consumes the long press in every case.
                if (relCobert != null && codLaboratorio > 0) {
                    ArrayList<String> opcoes = new ArrayList<>();
                    opcoes.add("Visualizar Produtos Vendidos");
                    opcoes.add("Visualizar Produtos Não Vendidos");
                    opcoes.add("Visualizar Todos os Produtos");
                    Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", CoberturaLaboratorioActivity.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The choice is read from DialogUtils.selectedPosition when the dialog
                            // closes. Positions 0, 1 and 2 map to tipofiltroSoVendidos 1 (sold), 2
                            // (not sold) and 0 (all products); any other value starts nothing.
                            switch (DialogUtils.selectedPosition) {
                                case 0:
                                    Intent iRelProdutos = new Intent(CoberturaLaboratorioActivity.this, ProdutoComEstoqueActivity.class);
                                    // filtrar os produtos do relatório de produtos vendidos
                                    iRelProdutos.putExtra("soComEstoque", false);
                                    iRelProdutos.putExtra("tipofiltroSoVendidos", 1);
                                    // The dates are taken from the pickers when the option is
                                    // chosen. If the pickers were changed without filtering again,
                                    // they can differ from the dates behind the rows on screen.
                                    iRelProdutos.putExtra("dt1", edtData1.getText().toString());
                                    iRelProdutos.putExtra("dt2", edtData2.getText().toString());
                                    iRelProdutos.putExtra("codLabotarorio", codLaboratorio);
                                    // codVendedor is passed as it is set now; for a supervisor,
                                    // that is the seller selected in the spinner at this moment.
                                    iRelProdutos.putExtra("codVendedor", codVendedor);
                                    iRelProdutos.putExtra("abriuPelaCoberturaLab", true);
                                    startActivity(iRelProdutos);
                                    break;
                                case 1:
                                    iRelProdutos = new Intent(CoberturaLaboratorioActivity.this, ProdutoComEstoqueActivity.class);
                                    // filtrar os produtos do relatório que não foram vendidos no intervalo especificado.
                                    iRelProdutos.putExtra("soComEstoque", false);
                                    iRelProdutos.putExtra("tipofiltroSoVendidos", 2);
                                    iRelProdutos.putExtra("dt1", edtData1.getText().toString());
                                    iRelProdutos.putExtra("dt2", edtData2.getText().toString());
                                    iRelProdutos.putExtra("codLabotarorio", codLaboratorio);
                                    iRelProdutos.putExtra("codVendedor", codVendedor);
                                    iRelProdutos.putExtra("abriuPelaCoberturaLab", true);
                                    startActivity(iRelProdutos);
                                    break;
                                case 2:
                                    iRelProdutos = new Intent(CoberturaLaboratorioActivity.this, ProdutoComEstoqueActivity.class);
                                    iRelProdutos.putExtra("soComEstoque", false);
                                    iRelProdutos.putExtra("tipofiltroSoVendidos", 0);
                                    iRelProdutos.putExtra("dt1", edtData1.getText().toString());
                                    iRelProdutos.putExtra("dt2", edtData2.getText().toString());
                                    iRelProdutos.putExtra("codLabotarorio", relCobert.getCodLaboratorio());
                                    iRelProdutos.putExtra("codVendedor", codVendedor);
                                    iRelProdutos.putExtra("abriuPelaCoberturaLab", true);
                                    startActivity(iRelProdutos);
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });

        btnFiltrar = (Button)findViewById(R.id.btnFiltrar);
        btnFiltrar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing the filter panel first leaves more room for the result list.
                esconderFiltros();

                String filtroTipoPedido, filtroOrigem, dt1, dt2;

                filtroTipoPedido = spnTipoPedido.getItensSelecionadosValueAsString();
                filtroOrigem = spnOrigemPedido.getItensSelecionadosValueAsString();

                dt1 = edtData1.getText().toString();
                dt2 = edtData2.getText().toString();
                // The task reads its parameters by position, so this order (dt1, dt2, origin,
                // order type) must match the indexes used in doInBackground.
                new RelatorioTask().execute(dt1, dt2, filtroOrigem, filtroTipoPedido);
            }
        });

        btnMostrarEsconderFiltros = (Button)findViewById(R.id.btnMostrarEsconderFiltros_CoberturaLab);
        btnMostrarEsconderFiltros.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filtrosOcultos) {
                    mostrarFiltros();
                }
                else {
                    esconderFiltros();
                }
            }
        });

        txtLbMostrarEsconderTotais.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (totaisOcultos) {
                    mostrarTotais();
                }
                else {
                    esconderTotais();
                }
            }
        });

        // Totals start hidden, and the programmatic click runs the report once with the restored
        // filters as soon as the screen opens.
        esconderTotais();
        btnFiltrar.performClick();
    }

    private void mostrarFiltros() {
        // indica que os filtros não estão mais escondidos (que estão visíveis)
        filtrosOcultos = false;
        // mostra os filtros
        llyFiltrosAux.setVisibility(View.VISIBLE);
    }

    private void esconderFiltros() {
        // indica que os filtros estão escondidos
        filtrosOcultos = true;
        // esconde os filtros para exibir mais informações do relatório
        llyFiltrosAux.setVisibility(View.GONE);
    }

    private void mostrarTotais() {
        // indica que os totais não estão mais escondidos (que estão visíveis)
        totaisOcultos = false;
        // mostra os totais
        llyTotalizador.setVisibility(View.VISIBLE);
        // The label always describes what the next tap will do.
        txtLbMostrarEsconderTotais.setText("Toque para esconder os Totais");
    }

    private void esconderTotais() {
        // indica que os totais estão escondidos
        totaisOcultos = true;
        // esconde os totais para exibir mais informações do relatório
        llyTotalizador.setVisibility(View.GONE);
        txtLbMostrarEsconderTotais.setText("Toque para mostrar os Totais");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.actDicas:
                String dica = "- Mantenha pressionado por 02 segundos sob o laboratório para visualizar os produtos vendidos, não vendidos ou todos os produtos pertencentes à ele.";
                AppUtils.showInfoDialog(dica, "", this);
                break;
            case android.R.id.home:
                fecharTela();
                break;
        }

        // Every item, handled or not, is reported as consumed.
        return true;
    }

    public void fecharTela() {
        // Back and the home arrow both end here and simply finish the activity.
        CoberturaLaboratorioActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        fecharTela();
    }

    private class RelatorioTask extends AsyncTask<String, Void, List<LaboratorySummary>> {

        /**
         * Progress dialog shown in onPreExecute and closed in onPostExecute, both on the UI
         * thread.
         */
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = DialogUtils.createProgressDialog("Montando Relatório", CoberturaLaboratorioActivity.this);
            dialog.show();
        }

        @Override
        protected List<LaboratorySummary> doInBackground(String... params) {
            // Stays empty when the task gets no parameters, so the sales query then has no extra
            // condition.
            String where = "";

            if (params.length > 0) {
                final String dt1 = params[0];
                final String dt2 = params[1];
                final String origem = params[2];
                final String tipoPedido = params[3];

                // Each fragment starts with " AND " so any combination can be chained. For
                // example, tipoPedido "1,2", codVendedor 15 and an empty origin give " AND TIPO
                // IN(1,2)  AND VENDEDOR = 15 ", and the date clause is appended after that.
                if (! tipoPedido.equals("")) {
                    where = where + " AND TIPO IN(" + tipoPedido + ") ";
                }

                // Only a positive seller code filters; the -1 default keeps every seller.
                if (codVendedor > 0) {
                    where = where + " AND VENDEDOR = " + String.valueOf(codVendedor) + " ";
                }

                // An empty or null origin selection means every origin. The date range clause is
                // appended after this check whenever parameters were passed.
                if (origem != null && !origem.equals("")) {
                    where = where + " AND ORIGEM IN(" + origem + ") ";
                }

                where +=  FormatUtils.buildDateRangeClause(dt1, dt2, "data");
            }

            LabReportQuery dbAdapterRel = new LabReportQuery(CoberturaLaboratorioActivity.this);
            // The laboratory list is loaded without the condition; only the sales rows depend on
            // where.
            List<LaboratorySummary> listRel = dbAdapterRel.loadLabCoverage();
            // Sales rows reuse Product fields: laboratorio holds the laboratory code, codigo holds
            // the count of products sold, and the two discount fields hold the gross and net
            // totals.
            List<Product> listQnt = dbAdapterRel.loadLabSales(where);

            // For each laboratory, the first sales row with the same code supplies its sold count
            // and totals. Laboratories with no matching row keep the values they were loaded with,
            // and their percentage is not computed.
            for (int i=0; i < listRel.size(); i++) {
                for (int j=0; j < listQnt.size(); j++) {
                    if (listQnt.get(j).getLaboratorio() == listRel.get(i).getCodLaboratorio()) {
                        listRel.get(i).setQntProdutosVenda( listQnt.get(j).getCodigo() );
                        listRel.get(i).setTotalBrutoVendido( listQnt.get(j).getDescontoQuantidade1() );
                        listRel.get(i).setTotalLiquidoVendido( listQnt.get(j).getDescontoQuantidade2() );
                        // Stops at the first match, so any later row for the same laboratory is
                        // ignored.
                        break;
                    }
                }

                // se a quantidade de produtos vendidos for maior que zero calcula o percentual de vendas (qntProdVenda * 100) / qntProd
                if (listRel.get(i).getQntProdutosVenda() > 0) {
                    // Doubles keep the fraction. For example, 40 products with 7 sold gives 700 /
                    // 40 = 17.5, stored as 17.50.
                    double qntProd    = listRel.get(i).getQntProdutos();
                    double qntProdVenda = listRel.get(i).getQntProdutosVenda();
                    double percentVenda = (qntProdVenda * 100) / qntProd;

                    // new BigDecimal(double) takes the exact binary value; setScale then rounds it
                    // to two decimals, with ties going to the even digit.
                    BigDecimal bdPercentVenda = new BigDecimal(percentVenda).setScale(2, RoundingMode.HALF_EVEN);
                    listRel.get(i).setPercentVendas( bdPercentVenda.doubleValue() );
                }
            }

            // aplica a ordenação decrescente pelo percentual de vendas, se selecionada
            if (sortByQuantity) {
                // Descending order: a lower percentage returns 1 and moves later. Equal
                // percentages return 0 and, because Collections.sort is stable, keep their query
                // order.
                Collections.sort(listRel, new Comparator<LaboratorySummary>() {
                    @Override
                    public int compare(LaboratorySummary o1, LaboratorySummary o2) {
                        if (o1.getPercentVendas() < o2.getPercentVendas()) {
                            return 1;
                        } else if (o1.getPercentVendas() > o2.getPercentVendas()) {
                            return -1;
                        }
                        return 0;
                    }
                });
            }

            return listRel;
        }

        @Override
        protected void onPostExecute(List<LaboratorySummary> relCobertura) {
            super.onPostExecute(relCobertura);
            // A new adapter is set on each run, so the list shows only the latest result.
            LvwAdapterRelCoberturaLab listAdapter = new LvwAdapterRelCoberturaLab(CoberturaLaboratorioActivity.this, relCobertura);
            listView.setAdapter(listAdapter);

            int totalProd = 0;
            int totalProdVendidos = 0;
            int totalProdNaoVendidos = 0;
            double percentProdutosAtend = 0;

            // Totals are summed over every row, including laboratories with nothing sold.
            for (LaboratorySummary rel : relCobertura) {
                totalProd += rel.getQntProdutos();
                totalProdVendidos += rel.getQntProdutosVenda();
            }
            // The unsold count is derived rather than summed: for example, 120 products with 30
            // sold gives 90 unsold.
            totalProdNaoVendidos = totalProd - totalProdVendidos;

            // With no products, the percentage stays 0 and no division happens. Otherwise, for
            // example, 30 of 120 gives 3000 / 120.0 = 25.0.
            if (totalProd > 0) {
                percentProdutosAtend = NumberUtils.roundTo(((totalProdVendidos * 100)/(double)totalProd), 2);
            }

            txtQntProdutos.setText(String.valueOf(totalProd));
            txtQntProdutosVendidos.setText(String.valueOf(totalProdVendidos));
            txtQntProdutosNaoVendidos.setText(String.valueOf(totalProdNaoVendidos));
            // The percentage goes through formatMoney with an empty symbol, so it gets the same
            // decimal format as the money values.
            txtPercentProdutosAtendidos.setText( FormatUtils.formatMoney( percentProdutosAtend, "") );
            txtQntRegistros.setText( FormatUtils.formatRecordCount( relCobertura.size() ) );

            // The dialog is dismissed only if it is still showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
