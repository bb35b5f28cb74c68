/*
 * Read-only detail screen for one title received as the serializable "titulo" extra. onCreate
 * fills the text views with a status label, installment data, boleto, invoice, amounts, dates and
 * a non-editable observation. The options menu offers one entry that opens
 * PedidoErpInformacoesActivity. It does so when the title has an ERP order code above zero and
 * RegrasVendas reports that order as active. Otherwise it shows a warning that names the number of
 * days searched back.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import app.database.RegrasVendas;
import app.model.Installment;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class ClientesFinanceiroInformacoesActivity extends Activity {
    // Objetos Recebidos Via Param
    Installment titulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this); //Seta o Tema do App
        setContentView(R.layout.activity_clientes_financeiro_informacoes); //Infla o layout

        //Action Bar
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        Intent intent = getIntent();
        // The title must be present; every field below reads from it.
        titulo = (Installment) intent.getSerializableExtra("titulo");

        TextView txtCliente = (TextView) findViewById(R.id.txtCliente_FinanceiroInformacoes);
        txtCliente.setText(String.valueOf(titulo.getCustomerId()) + " - " + titulo.getCustomerName());

        TextView txtStatus = (TextView) findViewById(R.id.txtStatus_FinanceiroInformacoes);
        // The status string is parsed as an integer: "0" shows Pendente, "2" Perdido, and any
        // other number, such as "1", Não Informado; a non-numeric status throws
        // NumberFormatException.
        switch (Integer.parseInt(titulo.getStatus())) {
            case 0: {
                txtStatus.setText("Pendente");
                break;
            }
            case 2: {
                txtStatus.setText("Perdido");
                break;
            }
            default: {
                txtStatus.setText("Não Informado");
                break;
            }
        }

        TextView txtParcela = (TextView) findViewById(R.id.txtParcela_FinanceiroInformacoes);
        txtParcela.setText(String.valueOf(titulo.getInstallment()));

        TextView txtOrdem = (TextView) findViewById(R.id.txtOrdem_FinanceiroInformacoes);
        txtOrdem.setText(titulo.getInstallmentOrder());

        TextView txtConta = (TextView) findViewById(R.id.txtConta_FinanceiroInformacoes);
        txtConta.setText(String.valueOf(titulo.getAccount()));

        TextView txtBoleto = (TextView) findViewById(R.id.txtBoleto_FinanceiroInformacoes);
        // A boleto number of zero or less shows "Sem Boleto".
        if (titulo.getBoletoNumber() > 0) {
            txtBoleto.setText(String.valueOf(titulo.getBoletoNumber()));
        } else {
            txtBoleto.setText("Sem Boleto");
        }

        TextView txtNotaFiscal = (TextView) findViewById(R.id.txtNotaFiscal_FinanceiroInformacoes);
        // Number and series joined with a slash; invoice 1234 series 1 shows "1234 / 1".
        txtNotaFiscal.setText(String.valueOf(titulo.getInvoiceNumber()) + " / " + String.valueOf(titulo.getInvoiceSeries()));

        TextView txtValorNotaFiscal = (TextView) findViewById(R.id.txtValorNotaFiscal_FinanceiroInformacoes);
        // The invoice value is shown only for an invoice number above zero; otherwise a fixed "R$
        // 0,00" is written.
        if (titulo.getInvoiceNumber() > 0) {
            txtValorNotaFiscal.setText("R$ " + FormatUtils.formatMoney(titulo.getInvoiceValue(), ""));
        } else {
            txtValorNotaFiscal.setText("R$ 0,00");
        }

        TextView txtValorParcela = (TextView) findViewById(R.id.txtValorParcela_FinanceiroInformacoes);
        txtValorParcela.setText("R$ " + FormatUtils.formatMoney(titulo.getInstallmentValue(), ""));

        TextView txtValorPago = (TextView) findViewById(R.id.txtValorPago_FinanceiroInformacoes);
        txtValorPago.setText("R$ " + FormatUtils.formatMoney(titulo.getPaidValue(), ""));

        TextView txtDespesas = (TextView) findViewById(R.id.txtDespesas_FinanceiroInformacoes);
        txtDespesas.setText("R$ " + FormatUtils.formatMoney(titulo.getExpenses(), ""));

        TextView txtValorPendente = (TextView) findViewById(R.id.txtValorPendente_FinanceiroInformacoes);
        txtValorPendente.setText("R$ " + FormatUtils.formatMoney(titulo.getPendingValue(), ""));

        TextView txtDataEmissao = (TextView) findViewById(R.id.txtDataEmissao_FinanceiroInformacoes);
        txtDataEmissao.setText(titulo.getIssueDate());

        TextView txtDataVencimento = (TextView) findViewById(R.id.txtDataVencimento_FinanceiroInformacoes);
        txtDataVencimento.setText(titulo.getDueDate());

        EditText edtObs = (EditText) findViewById(R.id.edtObservacao_FinanceiroInformacoes);
        edtObs.setText(titulo.getObservation());
        // Not focusable, so the observation can be read but the keyboard never opens for it.
        edtObs.setFocusable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Infla o menu; isso adiciona itens à barra de ação se estiver presente.
        getMenuInflater().inflate(R.menu.menu_clientes_financeiro_informacoes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lida com cliques no item da barra de ação aqui.
        int id = item.getItemId();
        switch(id){
            case android.R.id.home: {
                finishActivity();
                break;
            }
            case R.id.actOpcoes_MenuClientesFinanceiroInformacoes: {
                ArrayList<String> opcoes = new ArrayList<>();
                // Only one option, so only position 0 is handled when the dialog closes.
                opcoes.add("Visualizar Pedido(ERP)");

                Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", ClientesFinanceiroInformacoesActivity.this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Read after the dialog is dismissed; any other position does nothing.
                        switch (DialogUtils.selectedPosition){
                            case 0: {
                                // A missing code and an inactive order give the same warning,
                                // whose text includes the configured number of retroactive days.
                                if(titulo != null && titulo.getErpOrderCode() > 0){
                                    if(RegrasVendas.isPedidoErpAtivo(titulo.getErpOrderCode(), ClientesFinanceiroInformacoesActivity.this)) {
                                        Intent iPedidoInformacoes = new Intent(ClientesFinanceiroInformacoesActivity.this, PedidoErpInformacoesActivity.class);
                                        // The ERP order code is passed to the order screen under
                                        // "codigoPedido".
                                        iPedidoInformacoes.putExtra("codigoPedido", titulo.getErpOrderCode());
                                        startActivity(iPedidoInformacoes);
                                    } else {
                                        Dialog dialogAviso = DialogUtils.createWarningDialog("Nenhum Pedido (ERP), Vinculado A Este Título, Foi Encontrado Nos Últimos " + RegrasVendas.getDiasRetroativos(ClientesFinanceiroInformacoesActivity.this) + " Dias.", "", ClientesFinanceiroInformacoesActivity.this);
                                        dialogAviso.show();
                                    }
                                } else {
                                    Dialog dialogAviso = DialogUtils.createWarningDialog("Nenhum Pedido (ERP), Vinculado A Este Título, Foi Encontrado Nos Últimos " + RegrasVendas.getDiasRetroativos(ClientesFinanceiroInformacoesActivity.this) + " Dias.", "", ClientesFinanceiroInformacoesActivity.this);
                                    dialogAviso.show();
                                }
                            }
                        }
                    }
                });
                dialog.show();
                break;
            }
        }
        return true;
    }

    public void finishActivity(){
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }
}
