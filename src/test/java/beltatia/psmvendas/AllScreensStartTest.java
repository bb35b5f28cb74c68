/*
 * Starts every Activity declared in the manifest under Robolectric, on the seeded database, and
 * records each as started or failed. Some Intents are built directly with the extras a caller
 * would put, and others are captured by tapping a button or list row in an already open caller
 * screen. AsyncTasks are routed to a paused executor, so open and click can alternately drain the
 * main looper and the background tasks until both are empty. The seeding and the executor override
 * must happen before the first screen is built. At the end the manifest is scanned, so any
 * Activity that was neither started nor failed also counts as a failure.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.ClienteDao;
import app.database.DbHelper;
import app.database.NotificacaoEnviadaDao;
import app.database.PedidoErpDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.database.VisitRouteDao;
import app.model.Customer;
import app.model.DeliveryRoute;
import app.model.NotificacaoEnviadaModel;
import app.model.UserAccount;
import beltatia.psmvendas.activities.*;
import beltatia.psmvendas.utils.BarScanActivity;
import beltatia.psmvendas.utils.DateUtils;

/**
 * Every Activity of the manifest starts on the seeded database with the extras its caller puts
 * (where the extra is an object the caller builds or takes from its list, the caller is started and its
 * button or row tapped), its AsyncTasks and posted work run to their end, and it closes again.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensStartTest {

    /**
     * seedRegistered is called first in the test, before any DAO or screen reads the database.
     */
    @Rule public AppFixture fixture = new AppFixture();

    /**
     * AsyncTasks queue here instead of running on their own, and nothing runs until runAll, which
     * returns how many tasks it ran.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Maps a class name, or "(caller n)", to its reason; the TreeMap keeps the assertion message
     * sorted and stable.
     */
    private final Map<String, String> failed = new TreeMap<>();
    /**
     * A set, so a screen opened twice (ProdutoComEstoqueActivity, MapsClientesActivity) counts
     * once in the final tally.
     */
    private final TreeSet<String> started = new TreeSet<>();

    @Test
    public void everyActivityStartsWithItsCallersExtras() throws Exception {
        fixture.seedRegistered();
        // Must come before any Activity is built, so that tasks started in onCreate land on the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The manager is the first seller of TIPO G, and it is passed to the screens that a type V
        // seller cannot open.
        UserAccount seller = RegrasVendas.getVendedorLogado(app()), manager = new VendedorTable(app()).queryFirst("TIPO = 'G'", false);
        Customer customer = customer(101);
        int erpOrder = new PedidoErpDao(app()).selectFirstPedidoErp("CLIENTE = 101").getOrderCode();
        // a sent order, back from the ERP as 7002 (which carries its web id); a route; a sent notification
        ContentValues sent = new ContentValues();
        // Each comma-separated pair is split on "=" and put as a string, so no value here may
        // contain a comma or an equals sign.
        for (String kv : ("CODIGO=1,VENDEDOR=2,CLIENTE=102,CONDICAO_PAGAMENTO=2,STATUS=1,TIPO_PEDIDO=V,ID_PEDIDO_WEB=M000000000000003,DATA_EMISSAO=" + DateUtils.getCurrentDate()).split(","))
            sent.put(kv.split("=")[0], kv.split("=")[1]);
        // insertOrThrow makes a constraint failure stop the test; RelCompPedLocPedERPActivity
        // later looks this row up by its ID_PEDIDO_WEB.
        new DbHelper(app()).getWritableDatabase().insertOrThrow("PEDIDOS", null, sent);
        DeliveryRoute route = new DeliveryRoute();
        route.setCode(1);
        route.setName("ROTA CENTRO");
        route.setDate(DateUtils.getCurrentDate());
        route.setNote("");
        route.setSellerId(seller.getCodigo());
        // Code 1 is the codRotaVisitaCliente that MapsRotaActivity is opened with below.
        new VisitRouteDao(app()).saveRoute(route); // as RotaVisitaClientesCadastroActivity saves a new route
        NotificacaoEnviadaModel note = new NotificacaoEnviadaModel();
        note.setId(1);
        note.setTitulo("Reunião");
        note.setTexto("Reunião de vendas amanhã às 8h");
        note.setExcluirAposVisualizar("N");
        note.setDthrCadastro(DateUtils.getCurrentDateTime());
        // This gives NotificacoesListagemActivity a row 0 to tap further down.
        new NotificacaoEnviadaDao(app()).insertNotificacao(note); // as EnviarNotificacaoActivity keeps what it sent

        // MenuMainActivity and its buttons
        start(LoginScreenActivity.class, "abrirListagemNotificAuto", false);
        start(MenuMainActivity.class, "abrirListagemNotificAuto", false);
        start(ClientesListagemActivity.class, "vendedor", seller);
        start(PedidosListagemActivity.class, "origem", "menu");
        start(VendedoresListagemActivity.class, "vendedor", manager); // its button shows for S and G only
        start(GerencialMainActivity.class, "vendedor", seller);
        start(RotaVisitaClientesListagemActivity.class, "vendedor", seller);
        start(ProdutosNovidadesActivity.class);
        start(ExtrasMainActivity.class);
        start(SincronizacaoMainActivity.class, "primeiraExecucao", false, "vendedor", seller);
        start(ClienteCadastroActivity.class, "pessoajuridica", true, "vendedor", seller);
        start(VersaoNovidadesActivity.class);
        start(ContingenciaInformacoesActivity.class);
        start(GerencialTitulosActivity.class, "vendedor", seller, "sovencidos", true, "ndiascarencia", 0);
        // launch, extras, sync
        start(SplashScreenActivity.class);
        start(EscolhaTemaActivity.class);
        start(AtualizacaoMainActivity.class, "versao", 2);
        start(ConfiguracaoPessoalActivity.class);
        start(SobreActivity.class);
        start(LogsActivity.class);
        start(PedidosSelecionarActivity.class);
        start(PedidoEnviarEmailActivity.class);
        // customer hub: 102 has overdue instalments, so its Novo Pedido goes through the password screen
        ActivityController<?> hub = open(intent(ClientesInformacaoActivity.class, "cliente", customer(102)));
        start(click(hub, R.id.btnNovoPedidoInformacoesCliente));
        close(hub);
        hub = open(intent(ClientesInformacaoActivity.class, "cliente", customer));
        // The Intent for customer 101's new order is kept, and it is opened only after the hub is
        // closed.
        Intent newOrder = click(hub, R.id.btnNovoPedidoInformacoesCliente);
        close(hub);
        start(DashboardClienteActivity.class, "cliente", customer);
        start(AlteracaoClienteActivity.class, "vendedor", seller, "cliente", customer);
        start(ClientesInformacoesCadastraisActivity.class, "cliente", customer);
        start(ClientesObsLocalActivity.class, "cliente", customer);
        start(ClientesDocumentosActivity.class, "cliente", customer);
        ActivityController<?> finance = open(intent(ClientesFinanceiroActivity.class, "codigoCliente", customer.getCodigo(),
                "nomeCliente", customer.getRazaoSocial(), "filtroExtra", ""));
        // The Intent from tapping the first title row is started, and the finance screen is closed
        // only after it.
        start(item(finance, R.id.lvwTitulos_ClientesFinanceiro, 0, false));
        close(finance);
        start(PedidosErpListagemActivity.class, "origem", "clientes", "cliente", customer.getCodigo());
        start(PedidoErpInformacoesActivity.class, "codigoPedido", erpOrder);
        start(VisitaCadastroActivity.class, "cliente", customer, "vendedor", seller);
        start(HistoricoProdutosClienteListagem.class, "cliente", customer);
        start(PedidosImportarActivity.class, "codigoCliente", customer.getCodigo());
        start(MapsClientesActivity.class, "vendedor", seller, "cliente", customer, "tiporelatorio", 2);
        // a new order, its product search, item and kit screens
        ActivityController<?> order = open(newOrder);
        // getNextStartedActivity removes the Intent it returns, so each click's Intent has to be
        // read right after that click, before the next one.
        Intent kits = click(order, R.id.btnNImportarKitPedidoTabProdutos);
        ActivityController<?> search = open(click(order, R.id.btnNovoProdutoPedidoTabProdutos));
        start(kits);
        // This tap only fills the product list and starts nothing, so its Intent is ignored.
        click(search, R.id.btnFiltrarListagemProdutos);
        Intent calc = item(search, R.id.lvwProdutosListagemProdutos, 0, false);
        start(calc);
        // A copy of calc with another target class, so the grid screen gets exactly the extras the
        // item screen got.
        start(calc == null ? null : new Intent(calc).setClass(app(), GradeReferenciaSelecionarActivity.class)); // same extras when the product has a size grid
        // A long press on the same row starts a different screen than the plain tap.
        start(item(search, R.id.lvwProdutosListagemProdutos, 0, true));
        close(search);
        close(order);
        start(ComisVListagemActivity.class, "vendedor", customer.getVendedor());
        start(FotoActivity.class, "path", Environment.getExternalStoragePublicDirectory("PSM Catálogo") + "/imgProdutos/1001.jpg");
        ActivityController<?> products = open(intent(ProdutosListagemActivity.class, "origem", "produtos"));
        click(products, R.id.btnFiltrarListagemProdutos);
        start(item(products, R.id.lvwProdutosListagemProdutos, 0, false));
        close(products);
        start(RelCompPedLocPedERPActivity.class, "idPedWeb", "M000000000000003");
        ActivityController<?> map = open(intent(MapsRotaActivity.class, "codRotaVisitaCliente", 1));
        // The map screen asks for the start address in another Activity, which is captured and
        // opened here.
        start(map == null ? null : shadowOf(map.get()).getNextStartedActivity()); // the start address, asked on map ready
        close(map);
        // reports
        start(GerencialSaldoFlexActivity.class, "vendedor", seller);
        start(GerencialHistoricoFlexActivity.class);
        start(CoberturaLaboratorioActivity.class, "vendedor", seller);
        start(VendasPorVendedorActivity.class, "vendedor", seller);
        start(ProdutoComEstoqueActivity.class, "soComEstoque", true);
        // The same screen is opened again with the filter extras that the lab-coverage path
        // passes.
        start(ProdutoComEstoqueActivity.class, "soComEstoque", false, "tipofiltroSoVendidos", 1, "dt1", "", "dt2", "",
                "codLabotarorio", 1, "codVendedor", seller.getCodigo(), "abriuPelaCoberturaLab", true);
        start(VisitasListagemActivity.class, "vendedor", seller);
        start(GerencialMapasActivity.class, "vendedor", seller);
        start(MapsClientesActivity.class, "vendedor", seller, "tiporelatorio", 0);
        start(GerencialGraficosActivity.class, "vendedor", seller);
        start(GraficoMelhoresClientesActivity.class, "vendedor", seller);
        start(GraficoVendasPorVendedorActivity.class, "vendedor", manager); // not for V
        start(GraficoVendasPorDiaSemanaActivity.class, "vendedor", seller, "tipo_grafico", 0);
        start(ResumoDiarioActivity.class, "vendedor", seller);
        start(IndicadoresVendedoresListagemActivity.class, "vendedor", seller);
        start(VendedoresInformacoesCadastraisActivity.class, "vendedor", seller);
        start(EnviarNotificacaoActivity.class);
        ActivityController<?> notes = open(intent(NotificacoesListagemActivity.class));
        start(item(notes, R.id.lvwNotificacoesEnviadas_TabNotificacoesEnviadas, 0, false));
        close(notes);
        start(RotaVisitaClientesCadastroActivity.class);
        start(BarScanActivity.class);

        // Each manifest line is scanned on its own, and only a relative name written as the
        // activity's first attribute (".Name") matches; the package is then prefixed to compare
        // with started and failed.
        for (String line : Files.readAllLines(Paths.get("src/main/AndroidManifest.xml"))) {
            Matcher m = Pattern.compile("<activity android:name=\"\\.([\\w.]+)\"").matcher(line);
            if (m.find() && !started.contains("beltatia.psmvendas." + m.group(1)) && !failed.containsKey("beltatia.psmvendas." + m.group(1)))
                failed.put("beltatia.psmvendas." + m.group(1), "not started by this test");
        }
        // failed is compared as text with "{}" so that a failure shows the counts and every
        // reason; the total includes the "(caller n)" entries.
        assertEquals("activities started: " + started.size() + "/" + (started.size() + failed.size()) + "\n" + failed, "{}", failed.toString());
    }

    @After
    public void after() {
        // Runs after the test, so no queued task outlives it.
        background.shutdown();
    }

    /**
     * extras alternate key and value: ("versao", 2) gives putExtra("versao", int 2). Boxed values
     * are unwrapped so that the primitive overload the screens read is used; any other value is
     * cast to Serializable.
     */
    private static Intent intent(Class<? extends Activity> screen, Object... extras) {
        Intent i = new Intent(app(), screen);
        for (int k = 0; k < extras.length; k += 2) {
            Object v = extras[k + 1];
            String key = (String) extras[k];
            if (v instanceof Boolean) i.putExtra(key, (boolean) v);
            else if (v instanceof Integer) i.putExtra(key, (int) v);
            else if (v instanceof Long) i.putExtra(key, (long) v);
            else if (v instanceof String) i.putExtra(key, (String) v);
            else i.putExtra(key, (Serializable) v);
        }
        return i;
    }

    private void start(Class<? extends Activity> screen, Object... extras) {
        start(intent(screen, extras));
    }

    private void start(Intent i) {
        // Each null adds one entry to failed, so the next "(caller n)" gets a larger n and no key
        // is overwritten.
        if (i == null) failed.put("(caller " + (failed.size() + started.size()) + ")", "started nothing");
        else close(open(i));
    }

    /** Starts the screen and runs its background work and posted messages to the end; null if it failed. */
    private ActivityController<?> open(Intent i) {
        String name = i.getComponent().getClassName();
        ActivityController<? extends Activity> c = null;
        try {
            // Robolectric.buildActivity needs the class, so it is loaded from the Intent's
            // component name.
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(name);
            c = Robolectric.buildActivity(screen, i).setup();
            // A finished task may post messages or start new tasks, so the looper and the executor
            // alternate until a round runs no task; the final idle handles what the last round
            // posted.
            do shadowOf(Looper.getMainLooper()).idle(); while (background.runAll() > 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The screen is added only after setup and all its queued work ran without throwing.
            started.add(name);
            return c;
        } catch (Throwable t) {
            failed.put(name, String.valueOf(t));
            t.printStackTrace();
            close(c);
            return null;
        }
    }

    private static Customer customer(long code) {
        return new ClienteDao(app()).selectCliente("CODIGO = " + code);
    }

    /** The Intent the screen starts when the user taps the view (null if it starts none). */
    private Intent click(ActivityController<?> c, int viewId) {
        if (c == null) return null;
        // performClick runs the listener at once, and the drain loop then lets any work it queued
        // finish before the Intent is read.
        c.get().findViewById(viewId).performClick();
        do shadowOf(Looper.getMainLooper()).idle(); while (background.runAll() > 0);
        return shadowOf(c.get()).getNextStartedActivity();
    }

    /** The Intent the screen starts when the user taps (or long-presses) row {@code pos} of its list. */
    private static Intent item(ActivityController<?> c, int listId, int pos, boolean longPress) {
        ListView list = c == null ? null : c.get().findViewById(listId);
        // null when the list, its adapter or row pos is missing: pos 0 on an empty list gives
        // null, which start records as "started nothing".
        if (list == null || list.getAdapter() == null || list.getAdapter().getCount() <= pos) return null;
        // A fresh row view is built, because the listeners take the row view as an argument.
        View row = list.getAdapter().getView(pos, null, list);
        // The long-press listener is called directly, with pos also passed as the row id.
        if (longPress) list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
        else list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
        return shadowOf(c.get()).getNextStartedActivity();
    }

    private void close(ActivityController<?> c) {
        if (c == null) return;
        try {
            // Pause, stop and destroy run in lifecycle order, and the idle then runs messages
            // posted while tearing down.
            c.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable t) {
            // putIfAbsent keeps the error that open already recorded for the same screen.
            failed.putIfAbsent(c.get().getClass().getName(), "on close: " + t);
        }
    }
}
