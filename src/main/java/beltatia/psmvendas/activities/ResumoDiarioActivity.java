/*
 * Shows a daily sales dashboard of coloured cards for one seller: flex and points balances, the
 * day's sales total and count, clients served, distinct products sold, and overdue and upcoming
 * receivables. onCreate picks the seller, either the user's own code for type "V" or a spinner
 * choice for "S"/"G", and starts SummaryLoadTask. The task resets the totals, builds SQL filter
 * fragments from the seller code and user flags, and runs the OrderStatsDao queries off the UI
 * thread, storing results in the activity's fields. Its onPostExecute then calls refreshCards,
 * which reads those same fields to repaint every card.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import app.database.OrderStatsDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.SpnAdapterVendedor;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;

public class ResumoDiarioActivity extends Activity {
    double saldoFlex;
    double saldoPontos;
    double totalVendas;
    double titulosVencidos;
    double titulosAVencer;
    double percentClientesAtendidos;
    double percentProdutosVendidos;

    /**
     * System type read from RegrasVendas; refreshCards shows the flex/points cards only when it is
     * 0, and doInBackground only queries those balances then.
     */
    int modo;
    int quantVendas;
    int quantClientesAtendidos;
    int quantProdutosVendidos;

    private UserAccount usuario;
    /**
     * -999 means no seller chosen; in that case SummaryLoadTask filters balances by the logged-in
     * seller and sales by today's date only.
     */
    private int vendedorCodigo = -999;
    /**
     * Decides whether the points card is shown; onCreate sets it, and each doInBackground run
     * overwrites it before refreshCards reads it.
     */
    private boolean mostrarSaldoPontos = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_resumo_diario);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        // The intent must carry a UserAccount under "vendedor"; the getTipo calls below
        // dereference it with no null check.
        usuario = (UserAccount) getIntent().getSerializableExtra("vendedor");
        modo = RegrasVendas.getTipoSistema(ResumoDiarioActivity.this);

        resetTotals();

        final Spinner spnVendedores = (Spinner) findViewById(R.id.spnVendedores_ResumoDiario);

        // A "V" user sees only their own data, so the spinner is hidden and the code is fixed. "S"
        // and "G" users get a seller picker. Any other type matches neither branch, so the spinner
        // stays visible with no adapter and no load is started.
        if (usuario.getTipo().equals("V")) {
            spnVendedores.setVisibility(View.GONE);
            vendedorCodigo = usuario.getCodigo();
            mostrarSaldoPontos = true;
        } else {
            if (usuario.getTipo().equals("S") || usuario.getTipo().equals("G")) {
                VendedorTable dbVendedor = new VendedorTable(this);

                List<UserAccount> vendedores = dbVendedor.queryAll(RegrasVendas.montarFiltroVendedores(usuario, false), true);

                SpnAdapterVendedor spnAdapterVendedor = new SpnAdapterVendedor(this, R.layout.my_spinner_item, vendedores);
                spnAdapterVendedor.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
                spnVendedores.setAdapter(spnAdapterVendedor);

                // Every selection stores the chosen seller's code and starts a fresh load for it.
                spnVendedores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        UserAccount vendedor = (UserAccount) spnVendedores.getAdapter().getItem(position);

                        vendedorCodigo = vendedor.getCodigo();

                        new SummaryLoadTask().execute("");
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }

                });

                // Preselects the last seller; the listener above then fires for this selection and
                // starts the first load, which is why only "V" users get an explicit execute
                // below.
                spnVendedores.setSelection(spnAdapterVendedor.getCount() - 1);

                // The points card starts hidden here, but doInBackground sets the flag to true for
                // any chosen seller, so it appears after the load.
                mostrarSaldoPontos = false;
            }
        }

        // Paints the cards once with the zeros from resetTotals, so the screen is filled before
        // any data arrives.
        refreshCards();

        // "V" users have no spinner callback, so their only load is started here.
        if (usuario.getTipo().equals("V")) {
            new SummaryLoadTask().execute("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
        }
        // Returns true for every menu item, consuming it even when it is not the home button.
        return true;
    }

    public void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    private void resetTotals() {
        saldoFlex = 0.0;
        saldoPontos = 0.0;
        totalVendas = 0.0;
        titulosVencidos = 0.0;
        titulosAVencer = 0.0;

        quantVendas = 0;
        quantClientesAtendidos = 0;
        quantProdutosVendidos = 0;

        percentClientesAtendidos = 0.0;
        percentProdutosVendidos = 0.0;
    }

    private void refreshCards() {
        View frameSaldoFlex = findViewById(R.id.frameSaldoFlex_ResumoDiario);
        View frameSaldoPontos = findViewById(R.id.frameSaldoPontos_ResumoDiario);

        if (modo == 0) {
            frameSaldoFlex.setVisibility(View.VISIBLE);
            fillCard(frameSaldoFlex, "Saldo Flex", "R$ " + FormatUtils.formatMoney(saldoFlex, ""), "#009ABF", "#00C0EF", getResources().getDrawable(R.drawable.img_resumo_flex), false, 0);

            if (mostrarSaldoPontos) {
                frameSaldoPontos.setVisibility(View.VISIBLE);
                fillCard(frameSaldoPontos, "Saldo Pontos", FormatUtils.formatMoney(saldoPontos, DeviceInfo.getCurrencyPattern(3)), "#009ABF", "#00C0EF", getResources().getDrawable(R.drawable.img_resumo_saldopontos), false, 0);
            } else {
                frameSaldoPontos.setVisibility(View.GONE);
            }
        } else {
            frameSaldoFlex.setVisibility(View.GONE);
            frameSaldoPontos.setVisibility(View.GONE);
        }

        View frameVendas = findViewById(R.id.frameVendas_ResumoDiario);
        fillCard(frameVendas, "Total Vendas do Dia", "R$ " + FormatUtils.formatMoney(totalVendas, ""), "#008548", "#00A65A", getResources().getDrawable(R.drawable.img_resumo_total_vendas), false, 0);

        View frameQuantVendas = findViewById(R.id.frameQuantVendas_ResumoDiario);
        fillCard(frameQuantVendas, "Quant. Vendas do Dia", String.valueOf(quantVendas), "#008548", "#00A65A", getResources().getDrawable(R.drawable.img_resumo_quantcliatend), false, 0);

        View frameQuantClientesAtendidos = findViewById(R.id.frameQuantClientesAtendidos_ResumoDiario);
        // The bar gets the percentage truncated to an int, e.g. 37.85 shows as 37 while the text
        // keeps the two decimals.
        fillCard(frameQuantClientesAtendidos, "Quant. Clientes Atendidos no Dia", String.valueOf(quantClientesAtendidos) + " (" + FormatUtils.formatMoney(percentClientesAtendidos, "") + "%)", "#008548", "#00A65A", getResources().getDrawable(R.drawable.img_resumo_clientes), true, (int) percentClientesAtendidos);

        View frameQuantProdVendidos = findViewById(R.id.frameQuantProdVendidos_ResumoDiario);
        fillCard(frameQuantProdVendidos, "Quant. Produtos Vendidos no Dia", String.valueOf(quantProdutosVendidos) + " (" + FormatUtils.formatMoney(percentProdutosVendidos, "") + "%)", "#008548", "#00A65A", getResources().getDrawable(R.drawable.img_resumo_qntprodutos), true, (int) percentProdutosVendidos);

        View frameTitulosVencidos = findViewById(R.id.frameValorTitulosVencidos_ResumoDiario);
        fillCard(frameTitulosVencidos, "Títulos Vencidos", "R$ " + FormatUtils.formatMoney(titulosVencidos, ""), "#B13C2E", "#DD4B39", getResources().getDrawable(R.drawable.img_resumo_apagar), false, 0);

        View frameTitulosAVencer = findViewById(R.id.frameValorTitulosAVencer_ResumoDiario);
        fillCard(frameTitulosAVencer, "Títulos à Vencer", "R$ " + FormatUtils.formatMoney(titulosAVencer, ""), "#B13C2E", "#DD4B39", getResources().getDrawable(R.drawable.img_resumo_avencer), false, 0);
    }

    /**
     * Fills one card layout: its image, its two panel colours, and its title and value text.
     * Color.parseColor throws IllegalArgumentException on a malformed colour string, so the
     * colours must be "#RRGGBB" style values.
     */
    private void fillCard(View viewFrame, String titulo, String subTitulo, String corPnImage, String corPnDados, Drawable img, boolean comSeekBack, int percent) {
        LinearLayout pnImage = (LinearLayout) viewFrame.findViewById(R.id.llyImage);
        LinearLayout pnDados = (LinearLayout) viewFrame.findViewById(R.id.llyDados);
        ImageView image = (ImageView) viewFrame.findViewById(R.id.imagem);
        TextView txtTitulo = (TextView) viewFrame.findViewById(R.id.txtTitulo);
        TextView txtSubTitulo = (TextView) viewFrame.findViewById(R.id.txtSubTitulo);
        SeekBar seekBar = (SeekBar) viewFrame.findViewById(R.id.seekbarpercent);

        if (comSeekBack) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setProgress(percent);
            // read-only progress bar: swallow all touches
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // Progress is set even when the bar is hidden, so a card never keeps an earlier
            // percentage.
            seekBar.setProgress(percent);
            seekBar.setVisibility(View.GONE);
        }

        image.setImageDrawable(img);
        pnImage.setBackgroundColor(Color.parseColor(corPnImage));
        pnDados.setBackgroundColor(Color.parseColor(corPnDados));
        txtTitulo.setText(titulo);
        txtSubTitulo.setText(subTitulo);
    }

    /**
     * Loads every figure in the background and repaints on completion; each execution creates a
     * new instance, because an AsyncTask can run only once.
     */
    private class SummaryLoadTask extends AsyncTask<String, Void, Void> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String msg = "Carregando Informações";

            // The progress dialog is shown on the UI thread before doInBackground starts and is
            // dismissed in onPostExecute.
            progressDialog = DialogUtils.createProgressDialog(msg, ResumoDiarioActivity.this);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            String whereSaldoFlexPontos;
            String whereVendas;
            String whereQntClientes;
            String whereTitulos;

            // Zeroing first keeps values from a previous seller off the cards when a query below
            // is skipped, e.g. saldoPontos when modo is not 0 or the points card is off.
            resetTotals();

            OrderStatsDao dbAdapterResumo = new OrderStatsDao(ResumoDiarioActivity.this);

            // The -999 branch turns the points card off, so only the flex balance is queried for
            // the logged-in seller.
            if (vendedorCodigo == -999) {
                whereSaldoFlexPontos = " CODIGO = " + RegrasVendas.getVendedorLogado(ResumoDiarioActivity.this).getCodigo();
                whereVendas = FormatUtils.buildDateRangeClause(DateUtils.getCurrentDate(), DateUtils.getCurrentDate(), "DATA");
                whereQntClientes = "";
                whereTitulos = "";

                mostrarSaldoPontos = false;
            } else {
                whereSaldoFlexPontos = " CODIGO = " + vendedorCodigo;

                // Supervisors and managers filter sales, client totals and receivables by the
                // seller picked in the spinner; receivables use the T alias.
                if (usuario.getTipo().equals("S") || usuario.getTipo().equals("G")) {
                    whereVendas = " AND VENDEDOR = " + vendedorCodigo + FormatUtils.buildDateRangeClause(DateUtils.getCurrentDate(), DateUtils.getCurrentDate(), "DATA");
                    whereQntClientes = " AND VENDEDOR = " + vendedorCodigo;
                    whereTitulos = " AND T.VENDEDOR = " + vendedorCodigo;
                } else {
                    // A "V" user is restricted to their own code only when they receive all
                    // clients but may not see reports for all clients; otherwise sales are
                    // filtered by date alone and clients and receivables are not filtered.
                    if (usuario.getReceberTodosClientes().equals("S") && usuario.getPodeVerRelTodosCli().equals("N")) {
                        whereVendas = " AND VENDEDOR = " + usuario.getCodigo() + FormatUtils.buildDateRangeClause(DateUtils.getCurrentDate(), DateUtils.getCurrentDate(), "DATA");
                        whereQntClientes = " AND VENDEDOR = " + usuario.getCodigo();
                        whereTitulos = " AND T.VENDEDOR = " + usuario.getCodigo();
                    } else {
                        whereVendas = FormatUtils.buildDateRangeClause(DateUtils.getCurrentDate(), DateUtils.getCurrentDate(), "DATA");
                        whereQntClientes = "";
                        whereTitulos = "";
                    }
                }

                // Any branch with a chosen seller enables the points card, including supervisors
                // who started with it hidden.
                mostrarSaldoPontos = true;
            }

            if (modo == 0) {
                saldoFlex = dbAdapterResumo.getFlexBalance(whereSaldoFlexPontos);

                if (mostrarSaldoPontos) {
                    saldoPontos = dbAdapterResumo.getPointsBalance(whereSaldoFlexPontos);
                }
            }

            totalVendas = dbAdapterResumo.sumOrderValue(whereVendas);
            quantVendas = dbAdapterResumo.countOrders(whereVendas);
            // Clients served and products sold are counted with the same filter as the day's
            // sales, so they reflect only today's orders for the chosen scope.
            quantClientesAtendidos = dbAdapterResumo.countDistinctClients(whereVendas);
            quantProdutosVendidos = dbAdapterResumo.countDistinctProducts(whereVendas);
            titulosVencidos = dbAdapterResumo.sumOverdueReceivables(whereTitulos);
            titulosAVencer = dbAdapterResumo.sumCurrentReceivables(whereTitulos);

            // The percentage is served clients over all clients in scope, rounded to two places,
            // e.g. 7 served of 20 gives 700 / 20 = 35.0. The product is computed in int before the
            // cast.
            int qntTotalClientes = dbAdapterResumo.countClients(whereQntClientes);
            // With no clients in scope, the percentage is set to 0.0 instead of dividing by zero,
            // which in double arithmetic would give Infinity or NaN.
            if (qntTotalClientes > 0) {
                percentClientesAtendidos = NumberUtils.roundTo((double) (quantClientesAtendidos * 100) / qntTotalClientes, 2);
            } else {
                percentClientesAtendidos = 0.0;
            }

            // The product total uses an empty filter, so the percentage compares the day's
            // distinct products with the whole product table, whatever seller is chosen.
            int qntTotalProdutos = dbAdapterResumo.countProducts("");
            if (qntTotalProdutos > 0) {
                percentProdutosVendidos = NumberUtils.roundTo((double) (quantProdutosVendidos * 100) / qntTotalProdutos, 2);
            } else {
                percentProdutosVendidos = 0.0;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread after doInBackground, so the cards read the freshly loaded
            // fields.
            refreshCards();

            // A failure to dismiss the dialog, such as when its window is already gone, is logged
            // and not rethrown, so the refreshed cards stay on screen.
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    TraceLogger.logTraceWithError(ResumoDiarioActivity.this, "Erro dismissDialog ResumoDiarioActivity.ListarDadosAsyncTask.", e);
                }
            }
        }
    }
}
