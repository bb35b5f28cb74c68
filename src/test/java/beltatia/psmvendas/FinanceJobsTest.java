/*
 * Robolectric tests for the finance screens: a customer's titles, the seller's portfolio of
 * titles, and the invoiced ERP orders, followed by their error rules. Each job starts where a user
 * would (the customer hub or the management menu) and presses a button. It then opens the activity
 * that was started, through `nextStarted` and `open`. `listLoaded` waits until a list holds the
 * given number of rows, and only then are the totals read. A test that alters a title or a debtor
 * total does so with a DAO update before it opens the screen that reads it.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.clickOption;
import static beltatia.psmvendas.AppFixture.dialogText;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static beltatia.psmvendas.AppFixture.listLoaded;
import static beltatia.psmvendas.AppFixture.nextStarted;
import static beltatia.psmvendas.AppFixture.open;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.database.ClienteDao;
import app.database.RegrasVendas;
import app.database.TituloDao;
import app.database.TotalDevedorDao;
import beltatia.psmvendas.activities.ClientesFinanceiroActivity;
import beltatia.psmvendas.activities.ClientesInformacaoActivity;
import beltatia.psmvendas.activities.GerencialMainActivity;
import beltatia.psmvendas.activities.GerencialTitulosActivity;
import beltatia.psmvendas.activities.PedidoErpInformacoesActivity;
import beltatia.psmvendas.activities.PedidosErpListagemActivity;
import beltatia.psmvendas.utils.DateUtils;

/**
 * Jobs 33-35 (customer titles, portfolio titles, invoiced ERP orders) on their screens, with seller 2's
 * data from stubs/data: customer 102 owes 450 due 40 and 450 due 10 days ago, customer 101 owes 245.60
 * due in 15 days (ERP order 7001, 10.40 returned).
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceJobsTest {

    /**
     * The fixture runs as a rule around each test, and `seed` then loads the data described above.
     */
    @Rule public AppFixture fixture = new AppFixture();

    @Before
    public void seed() {
        fixture.seedRegistered();
    }

    /** The customer hub (ClientesInformacaoActivity) as the customer list opens it. */
    private static Activity hub(int customer) throws Exception {
        // The customer is selected by code and by seller 2, the seller the seeded data belongs to,
        // and passed as the "cliente" record that the customer list hands the hub.
        Intent i = new Intent(app(), ClientesInformacaoActivity.class)
                .putExtra("cliente", new ClienteDao(app()).selectCliente(" CODIGO = " + customer + " AND VENDEDOR = 2"));
        return open(i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Goes from hub to titles through the hub's finance button, just as a user would, so the hub's
     * extras reach the titles screen.
     */
    private static ClientesFinanceiroActivity titlesOf(int customer) throws Exception {
        Activity hub = hub(customer);
        hub.findViewById(R.id.btnFincanceiroInformacoesCliente).performClick();
        return open(nextStarted(hub));
    }

    @Test
    public void job33_customerTitlesTotalledAndOpenedToTheirErpOrder() throws Exception {
        ClientesFinanceiroActivity screen = titlesOf(102);
        // Customer 102 has two titles, and the totals are read only once both are loaded.
        ListView list = listLoaded(screen, R.id.lvwTitulos_ClientesFinanceiro, 2);

        // Both 450 titles are past due: 450 + 450 = 900 overdue, 0.00 falling due, 900 in all.
        assertEquals("900.00", text(screen, R.id.txtVencidos_ClientesFinanceiro));
        assertEquals("0.00", text(screen, R.id.txtAVencer_ClientesFinanceiro));
        assertEquals("900.00", text(screen, R.id.txtTotal_ClientesFinanceiro));
        // the stored debtor totals (TOTAL_DEVEDOR) agree, so they stay hidden
        assertEquals(View.GONE, screen.findViewById(R.id.txtTotalVencidos_ClientesFinanceiro).getVisibility());

        // `performItemClick` with a null view and position 0 calls the list's click listener for
        // the first row, here the title 40 days late.
        list.performItemClick(null, 0, 0); // ordered by due date: the older one first
        Activity detail = open(nextStarted(screen));
        assertEquals("R$ 450.00", text(detail, R.id.txtValorParcela_FinanceiroInformacoes));
        assertEquals("R$ 450.00", text(detail, R.id.txtValorPendente_FinanceiroInformacoes)); // none of it is expenses
        // The due date is 40 days before today, which confirms that the older title is the one
        // opened.
        assertEquals(DateUtils.subtractDays(DateUtils.getCurrentDate(), 40), text(detail, R.id.txtDataVencimento_FinanceiroInformacoes));
        assertEquals("Pendente", text(detail, R.id.txtStatus_FinanceiroInformacoes));
        assertEquals("880001", text(detail, R.id.txtBoleto_FinanceiroInformacoes));

        // Selecting the menu action opens a choice dialog, and `clickOption` picks the entry by
        // its label.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.actOpcoes_MenuClientesFinanceiroInformacoes));
        clickOption("Visualizar Pedido(ERP)");
        Intent order = nextStarted(detail);
        assertEquals(PedidoErpInformacoesActivity.class.getName(), order.getComponent().getClassName());
        // This title belongs to ERP order 7002, not to 101's order 7001.
        assertEquals(7002, order.getIntExtra("codigoPedido", -1));
    }

    @Test
    public void job34_portfolioTitlesOverdueFilterOpensCustomer() throws Exception {
        // The management menu is opened with the logged-in seller, as the main menu does.
        Intent i = new Intent(app(), GerencialMainActivity.class).putExtra("vendedor", RegrasVendas.getVendedorLogado(app()));
        Activity gerencial = open(i);
        gerencial.findViewById(R.id.btnTitulos_GerencialMain).performClick();
        GerencialTitulosActivity screen = open(nextStarted(gerencial));
        // Six rows are expected, one for each customer of the seller, as the click below opening a
        // single customer shows.
        listLoaded(screen, R.id.lvwTitulos_GerencialTitulos, 6); // "Todos": every customer of the seller
        assertEquals("900.00", text(screen, R.id.txtVencidos_GerencialTitulos));
        assertEquals("245.60", text(screen, R.id.txtAVencer_GerencialTitulos));
        // 900 overdue plus 245.60 falling due gives 1,145.60, shown with a thousands separator.
        assertEquals("1,145.60", text(screen, R.id.txtTotal_GerencialTitulos));

        ((Spinner) screen.findViewById(R.id.spnFiltro_GerencialTitulos)).setSelection(2); // "Só vencidos"
        // Only 102 has overdue titles, so one row remains and the amount falling due drops to
        // 0.00.
        ListView list = listLoaded(screen, R.id.lvwTitulos_GerencialTitulos, 1);
        assertEquals("0.00", text(screen, R.id.txtAVencer_GerencialTitulos));

        list.performItemClick(null, 0, 0);
        Intent customer = nextStarted(screen);
        assertEquals(ClientesFinanceiroActivity.class.getName(), customer.getComponent().getClassName());
        // A row opens the customer's titles screen, passing the code as a long extra, not the
        // customer record.
        assertEquals(102L, customer.getLongExtra("codigoCliente", -1));
    }

    @Test
    public void job35_erpOrdersOfCustomerWithReturnsAndItems() throws Exception {
        Activity hub = hub(101);
        hub.findViewById(R.id.btnUltimosPedidosErpInformacoesCliente).performClick();
        PedidosErpListagemActivity screen = open(nextStarted(hub));
        ListView list = listLoaded(screen, R.id.lvwPedidosErp_PedidosErpListagem, 1);
        assertEquals("245.60", text(screen, R.id.txtValorPedido_PedidosErpListagem));
        assertEquals("10.40", text(screen, R.id.txtValorDevolucao_PedidosErpListagem));
        // Net value = 245.60 − 10.40 returned = 235.20.
        assertEquals("235.20", text(screen, R.id.txtValorLiquido_PedidosErpListagem));

        list.performItemClick(null, 0, 0);
        PedidoErpInformacoesActivity order = open(nextStarted(screen));
        // The order's two items load on its Produtos tab.
        listLoaded(order, R.id.lvwProdutosPedidoTabProdutos, 2); // its items (PEDIDO_ITENS_ERP) on the Produtos tab

        order.onOptionsItemSelected(new RoboMenuItem(R.id.actOpcoes_MenuPedidoErpInformacoes));
        clickOption("Visualizar Títulos");
        Intent titles = nextStarted(order);
        assertEquals(101L, titles.getLongExtra("codigoCliente", -1));
        // `filtroExtra` is an SQL fragment added to the titles query, so the screen lists only the
        // titles of order 7001.
        assertEquals(" AND CODIGO_PEDIDO_ERP = 7001", titles.getStringExtra("filtroExtra"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void titlesDueTodayAndWithinGraceDaysAreNotOverdue() throws Exception {
        // the daily summary (MenuMainActivity.openTitulos) with 15 grace days: the title 10 days late waits
        Intent i = new Intent(app(), GerencialTitulosActivity.class).putExtra("vendedor", RegrasVendas.getVendedorLogado(app()))
                .putExtra("sovencidos", true).putExtra("ndiascarencia", 15);
        // The activity is started directly with the daily summary's extras: overdue titles only,
        // with 15 grace days.
        GerencialTitulosActivity summary = open(i);
        listLoaded(summary, R.id.lvwTitulos_GerencialTitulos, 1);
        // The title 40 days late counts as overdue (450), while the one 10 days late, still within
        // the 15 grace days, counts as falling due (450); both belong to 102, hence one row.
        assertEquals("450.00", text(summary, R.id.txtVencidos_GerencialTitulos));
        assertEquals("450.00", text(summary, R.id.txtAVencer_GerencialTitulos));

        // on the customer screen a title due today falls due, and stored totals that differ are shown
        new TituloDao(app()).updateField("DATA_VENCIMENTO", "'" + DateUtils.getCurrentDate() + "'", "PARCELA = 5002");
        // A credit of 30 makes the stored debtor totals differ from the computed ones, which is
        // what makes the stored lines visible.
        new TotalDevedorDao(app()).updateField("CREDITO", "30", "CLIENTE = 102");
        ClientesFinanceiroActivity screen = titlesOf(102);
        listLoaded(screen, R.id.lvwTitulos_ClientesFinanceiro, 2);
        assertEquals("450.00", text(screen, R.id.txtVencidos_ClientesFinanceiro));
        assertEquals("450.00", text(screen, R.id.txtAVencer_ClientesFinanceiro));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtTotalCredito_ClientesFinanceiro).getVisibility());
        assertEquals("30.00", text(screen, R.id.txtTotalCredito_ClientesFinanceiro));
        // The stored overdue total keeps the original 900, against the 450 computed from the
        // titles.
        assertEquals("900.00", text(screen, R.id.txtTotalVencidos_ClientesFinanceiro));
    }

    @Test
    public void erpOrdersWithStartAfterEndDateWarn() throws Exception {
        String today = DateUtils.getCurrentDate();
        // The start date is today and the end date 30 days earlier, so the range is reversed.
        Intent i = new Intent(app(), PedidosErpListagemActivity.class).putExtra("origem", "clientes").putExtra("cliente", 101L)
                .putExtra("dtInicial", today).putExtra("dtFinal", DateUtils.subtractDays(today, 30));
        open(i);
        // The check shows a warning dialog, and the test waits for it up to the 20000 limit.
        idleUntil(() -> dialogText().contains("Data Inicial Maior Que Data Final. Verifique!"), 20000);
    }
}
