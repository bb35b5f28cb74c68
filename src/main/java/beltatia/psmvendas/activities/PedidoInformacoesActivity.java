/*
 * Shows one order as Produtos and Informações tabs and handles cancelling it and leaving the
 * screen. onCreate takes the order code from the intent or, when none is given, the newest STATUS
 * -2 order of the passed client. loadPedido repeats that lookup and fetches the linked ERP order
 * code before each menu action and on exit. Cancelling sets STATUS to '-1' and, under flex
 * control, may return a negative flex balance to the seller. Home and back both run checkExit,
 * which can offer to cancel an empty STATUS -2 order and otherwise finishes with RESULT_OK.
 */
package beltatia.psmvendas.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.database.ConfigDao;
import app.database.PedidoDao;
import app.database.PedidoItemTable;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.Customer;
import app.model.Order2;
import app.client.tabs.PedidoInformacoesFragment;
import app.client.tabs.PedidoProdutosFragment2;
import app.client.tabs.TabsPagerAdapter2;

import beltatia.psmvendas.R;
import app.model.OrderProduct;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class PedidoInformacoesActivity extends FragmentActivity
{
    /**
     * Read once in onCreate from CONTROLAR_FLEX; only the exact value "S" turns it on, and
     * cancelPedido changes flex balances only while it is true.
     */
    boolean controlarFlex = true;
    Customer cliente;
    int codigoPedido;
    /**
     * Set only by loadPedido from the order's web order id. It stays 0 until then, and the ERP
     * option opens only when it is above 0.
     */
    int codigoPedidoErp;
    List<Order2> pedidos;
    Order2 pedido;
    PedidoDao dbPedido;
    TabsPagerAdapter2 tabs;
    androidx.viewpager.widget.ViewPager pager;

    /**
     * Tag strings held for the two tabs through the getters and setters below; nothing in this
     * class reads them itself.
     */
    String tagProdutos;
    String tagInformacoes;

    public String getTagProdutos()
    {
        return tagProdutos;
    }

    public void setTagProdutos(String value)
    {
        tagProdutos = value;
    }

    public String getTagInformacoes()
    {
        return tagInformacoes;
    }

    public void setTagInformacoes(String value)
    {
        tagInformacoes = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_pedido_informacoes);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
        Intent iPedidos = getIntent();
        // -1 when the extra is absent, which sends onCreate to the client lookup below.
        codigoPedido = iPedidos.getIntExtra("codigoPedido", -1);
        cliente = (Customer) iPedidos.getSerializableExtra("cliente");

        ConfigDao dbConfig = new ConfigDao(this);
        // The condition "1 = 1 LIMIT 1" reads the field from the first config row.
        controlarFlex = dbConfig.selectField("CONTROLAR_FLEX", "1 = 1 LIMIT 1").equals("S");

        dbPedido = new PedidoDao(this);

        // With no code, the highest CODIGO among this client's STATUS -2 orders is used. Any
        // exception, including a null cliente or a non-numeric result, leaves the code at 0, and
        // no order is loaded.
        if (codigoPedido <= 0)
        {
            try
            {
                codigoPedido = Integer.parseInt(dbPedido.selectField("MAX(CODIGO)", " STATUS = -2 AND " +
                        "CLIENTE = " + String.valueOf(cliente.getCodigo())));
            }
            catch (Exception e)
            {
                codigoPedido = 0;
            }
        }

        if (codigoPedido > 0)
        {
            // The first row returned for the code becomes pedido.
            pedidos = dbPedido.selectPedidos("CODIGO = " + String.valueOf(codigoPedido));
            pedido = pedidos.get(0);
        }

        pager = new androidx.viewpager.widget.ViewPager(this);
        pager.setId(R.id.pager);
        setContentView(pager);
        final ActionBar bar = getActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        tabs = new TabsPagerAdapter2(this, pager);

        tabs.addTab(bar.newTab().setText("Produtos"), PedidoProdutosFragment2.class, null);
        tabs.addTab(bar.newTab().setText("Informações"), PedidoInformacoesFragment.class, null);

        if (savedInstanceState != null)
        {
            bar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_pedido_informacoes, menu);

        // The tips menu, and with it the actDicas item, appears only when the system type is above
        // 0.
        if (RegrasVendas.getTipoSistema(this) > 0)
        {
            getMenuInflater().inflate(R.menu.menu_dicas, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home goes through requestExit just like back, so both can ask before closing.
                requestExit();
                break;

            case R.id.actDicas:
                AppUtils.showInfoDialog("- Mantenha pressionado por 02 segundos sob o item do pedido para adicionar um informação extra.", "", this);
                break;

            case R.id.actOpcoes_MenuPedidoInformacoes:
                ArrayList<String> opcoes = new ArrayList<>();
                opcoes.add("Cancelar Pedido");
                opcoes.add("Visualizar Pedido(ERP)");
                opcoes.add("Visualizar Produtos Vendidos Para o Cliente");

                final Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", this);

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        switch (DialogUtils.selectedPosition)
                        {
                            case 0:
                                // The order is reloaded before the action, so the status check
                                // uses the stored value rather than the one read in onCreate.
                                loadPedido();

                                if (pedido != null)
                                {
                                    // Only status "0" and "-2" can be cancelled; for any other
                                    // status, the warning describes it through
                                    // FormatUtils.describeStatus.
                                    if (pedido.getStatus().equals("0") || pedido.getStatus().equals("-2"))
                                    {
                                        final Dialog dialogConfirmacao = DialogUtils.createConfirmationDialog(
                                                "Deseja Realmente Cancelar Este Pedido?", PedidoInformacoesActivity.this);

                                        dialogConfirmacao.setOnDismissListener(new DialogInterface.OnDismissListener()
                                        {
                                            @Override
                                            public void onDismiss(DialogInterface dialog)
                                            {
                                                if (DialogUtils.confirmed)
                                                {
                                                    cancelPedido();
                                                }
                                            }
                                        });

                                        dialogConfirmacao.show();
                                    }
                                    else
                                    {
                                        DialogUtils.showWarning("Não é possível cancelar " +
                                                "um pedido quando o mesmo está " + FormatUtils.describeStatus(pedido.getStatus()) + ".", PedidoInformacoesActivity.this);
                                    }
                                }
                                break;

                            case 1:
                                loadPedido();

                                // Opens the ERP screen only when an order is loaded and loadPedido
                                // found an ERP code above 0; every other case shows the warning.
                                if (pedido != null && codigoPedidoErp > 0)
                                {
                                    Intent iPedidoInformacoes = new Intent(PedidoInformacoesActivity.this, PedidoErpInformacoesActivity.class);
                                    iPedidoInformacoes.putExtra("codigoPedido", codigoPedidoErp);
                                    startActivity(iPedidoInformacoes);
                                }
                                else
                                {
                                    Dialog dialogAviso = DialogUtils.createWarningDialog("Nenhum Pedido (ERP), Vinculado A Este " +
                                            "Pedido, Foi Encontrado " +
                                            "Nos Últimos " + String.valueOf(RegrasVendas.getDiasRetroativos(PedidoInformacoesActivity.this)) + " Dias.", "", PedidoInformacoesActivity.this);

                                    dialogAviso.show();
                                }
                                break;

                            case 2:
                                Intent iHistProdVend = new Intent(PedidoInformacoesActivity.this, HistoricoProdutosClienteListagem.class);
                                // The client object from the starting intent is passed on
                                // unchanged as the "cliente" extra.
                                iHistProdVend.putExtra("cliente", cliente);
                                startActivity(iHistProdVend);
                                break;
                        }

                    }
                });

                dialog.show();
                break;
        }

        return true;
    }

    /**
     * Reloads pedido from the database and recomputes codigoPedidoErp. While the code is still 0
     * or below, the client lookup is retried, so an order saved after onCreate can still be found.
     */
    private void loadPedido()
    {
        if (codigoPedido <= 0)
        {
            try
            {
                codigoPedido = Integer.parseInt(dbPedido.selectField("MAX(CODIGO)", " STATUS = -2 AND " +
                        "CLIENTE = " + String.valueOf(cliente.getCodigo())));
            }
            catch (Exception e)
            {
                codigoPedido = 0;
            }
        }

        if (codigoPedido > 0)
        {
            pedidos = dbPedido.selectPedidos("CODIGO = " + String.valueOf(codigoPedido));
            pedido = pedidos.get(0);
        }

        if (pedido != null)
        {
            // The ERP code is refreshed only when an order is present.
            codigoPedidoErp = RegrasVendas.getCodigoPedidoErp(pedido.getWebOrderId(), PedidoInformacoesActivity.this);
        }
    }

    /**
     * Needs pedido to be non-null; both callers reach it only after checking pedido != null.
     */
    public void cancelPedido()
    {
        // devolve ao saldo do vendedor o flex negativo do pedido
        if (pedido.getLastFlexBalance() < 0 && controlarFlex)
        {
            VendedorTable dbVendedor = new VendedorTable(this);

            double saldoFlexVendedor = Double.parseDouble(dbVendedor.selectField("SALDO_FLEX", "CODIGO = " +
                    String.valueOf(pedido.getSellerCode())));

            double saldoFlexVenda = pedido.getLastFlexBalance();
            // Subtracting the negative sale balance adds its size: a seller balance of 100.0 and
            // an order balance of -30.0 give 100.0 + 30.0 = 130.0.
            double novoSaldoFlex = saldoFlexVendedor + saldoFlexVenda * -1;

            // The refund and its history entry happen only when the order's seller code equals its
            // supervisor code; otherwise only the status changes.
            if (pedido.getSellerCode() == pedido.getSupervisor())
            {
                // The history entry records the positive amount returned, 30.0 in the example
                // above, before the new balance is written.
                RegrasVendas.registrarHistoricoFlex("Pedido Cancelado", pedido.getSellerCode(), saldoFlexVenda * -1, PedidoInformacoesActivity.this);
                
                dbVendedor.updateField("SALDO_FLEX", String.valueOf(novoSaldoFlex),
                        "CODIGO = " + String.valueOf(pedido.getSellerCode()));
            }
        }

        // The status becomes '-1' in every case, whether or not flex was returned, and the screen
        // then closes with RESULT_OK.
        dbPedido.updateField("STATUS", "'-1'", "CODIGO = " + pedido.getOrderCode());
        finishWithResult();
    }

    public void requestExit()
    {
        checkExit();
    }

    private void checkExit()
    {
        // Prompts only for a loaded draft (STATUS "-2", getOrderCode above 0) with zero items.
        // Every other path closes with RESULT_OK.
        loadPedido();

        if (pedido != null && pedido.getOrderCode() > 0)
        {
            if (pedido.getStatus() != null && pedido.getStatus().equals("-2"))
            {
                PedidoItemTable dbPedidoItem = new PedidoItemTable(PedidoInformacoesActivity.this);
                List<OrderProduct> pedidoItens = dbPedidoItem.queryItems(" PEDIDO = " + pedido.getOrderCode());

                if (pedidoItens != null && pedidoItens.size() == 0)
                {
                    final Dialog dialog = DialogUtils.createConfirmationDialog("Nenhum Item Inserido. Deseja cancelar o pedido?", this);

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {

                            if (DialogUtils.confirmed)
                            {
                                // Confirming cancels, and cancelPedido closes the screen itself;
                                // declining closes without changing the order.
                                cancelPedido();
                            }
                            else
                            {
                                finishWithResult();
                            }
                        }
                    });

                    dialog.show();
                }
                else
                {
                    finishWithResult();
                }
            }
            else
            {
                finishWithResult();
            }
        }
        else
        {
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed()
    {
        requestExit();
    }

    /**
     * Every close through checkExit or cancelPedido ends here, with RESULT_OK and an empty intent.
     */
    private void finishWithResult()
    {
        Intent intent = new Intent();
        setResult(android.app.Activity.RESULT_OK, intent);
        finish();
    }
}
