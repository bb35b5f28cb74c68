package beltatia.psmvendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.database.ClienteDao;
import app.database.ConfigDao;
import app.database.RegrasVendas;
import app.model.MenuItem2;
import app.sync.*;
import beltatia.psmvendas.activities.LoginScreenActivity;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import stubs.server.PsmServer;

/**
 * Shared test support, as a JUnit rule ({@code @Rule public AppFixture app = new AppFixture();}): before
 * each test it starts the replacement company server (stubs/server/PsmServer) on a free loopback port
 * with stubs/data and points the app at it (system property psmvendas.server.url); afterwards it stops
 * it. {@link #seedRegistered()} brings the database to "device registered and not blocked, seller's data
 * downloaded" the way the app itself gets there. The device-licence call (SincronizarDispositivos,
 * which the stand-in always refuses) is the one part left out; the app code runs as written.
 */
public class AppFixture extends ExternalResource {

    /** The company and a seller (type V) of stubs/data. */
    public static final String CNPJ = "11222333000181", SELLER = "2", PASSWORD = "joao2";

    /** The running stand-in; {@code server.recebidos} holds what the app uploaded ("cnpj/TABELA/seller"). */
    public PsmServer server;

    @Override
    protected void before() throws Throwable {
        // a phone has an ANDROID_ID (the device hash comes from it); Robolectric starts without one
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b9c1e4d3a7b60");
        // as on a phone, the public folders (the app's own "PSM Vendas" among them) lie inside the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DeviceInfo.environment = 1;
        // spinners report a selection after layout, as on a phone (Robolectric would report it at once)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        RegrasVendas.nomeEmpresa = "";
        RegrasVendas.ultimoTexto = "";
        RegrasVendas.semControleFlex = false;
        // FileProvider keeps each authority's roots from the first test's (now deleted) folders
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = PsmServer.start(0, Paths.get("stubs/data")); // uploads are kept in its memory
        System.setProperty("psmvendas.server.url", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("psmvendas.server.url");
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    /** Restarts the stand-in on a copy of stubs/data where the company's TABELA.json is replaced (e.g. a newer MOB_VERSOES). */
    public void serve(String tabela, String json) throws IOException {
        Path data = Paths.get("stubs/data"), copy = Files.createTempDirectory("psmdata");
        try (Stream<Path> all = Files.walk(data)) {
            for (Path p : (Iterable<Path>) all::iterator)
                if (Files.isRegularFile(p)) {
                    Path to = copy.resolve(data.relativize(p).toString());
                    Files.createDirectories(to.getParent());
                    Files.copy(p, to);
                }
        }
        Files.writeString(copy.resolve(CNPJ).resolve(tabela + ".json"), json);
        server.stop();
        server = PsmServer.start(0, copy);
        System.setProperty("psmvendas.server.url", server.url());
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A device registered and not blocked, as after an earlier accepted login, before its first full sync:
     * the CONFIG row that LoginScreenActivity's first access writes (CNPJ, seller, DEVICE_ID =
     * DeviceInfo.getDeviceHash, APPBLOQUEADO 'N'), typed in and sent with the phone offline so that the app
     * stores it without the device-licence call; then the login's seller download (VendedorSync with flex).
     */
    public void registerDevice() {
        registerDevice(SELLER, PASSWORD);
    }

    /** {@link #registerDevice()} for another seller of stubs/data (e.g. "1", "gerente1": the manager). */
    public void registerDevice(String seller, String password) {
        online(false);
        ActivityController<LoginScreenActivity> login = Robolectric.buildActivity(LoginScreenActivity.class).setup();
        Activity a = login.get();
        ((EditText) a.findViewById(R.id.edtCnpj_LoginScreen)).setText(CNPJ);
        ((EditText) a.findViewById(R.id.edtUsuario_LoginScreen)).setText(seller);
        ((EditText) a.findViewById(R.id.edtSenha_LoginScreen)).setText(password);
        a.findViewById(R.id.btnEntrar_LoginScreen).performClick();
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss(); // "Dispositivo Sem Internet No Momento."
        login.pause().stop().destroy();
        online(true);
        assertEquals(seller, new ConfigDao(app()).selectField("VENDEDOR", "APPBLOQUEADO = 'N'"));
        assertTrue("login's seller download", new VendedorSync().sync(new View(app()), true));
    }

    /**
     * {@link #registerDevice()}, then the download steps of the day's first full sync
     * ({@link #downloadAll}) and what the app does after it: SincronizarTask clears contingency, and
     * MenuMainActivity stamps DATA_ULTIMA_EXECUCAO (DATA_SERVIDOR being today), so the menu is open.
     */
    public void seedRegistered() {
        seedRegistered(SELLER, PASSWORD);
    }

    /** {@link #seedRegistered()} for another seller of stubs/data. */
    public void seedRegistered(String seller, String password) {
        registerDevice(seller, password);
        downloadAll(new View(app()));
        ConfigDao config = new ConfigDao(app());
        String today = DateUtils.getCurrentDate();
        assertEquals("server date", today, config.selectField("DATA_SERVIDOR", "1 = 1"));
        RegrasVendas.atualizarContingencia(false, app());
        String where = "DEVICE_ID = '" + config.selectField("DEVICE_ID", "1 = 1") + "';";
        config.updateField("DATA_ULTIMA_EXECUCAO", "'" + today + "'", where);
        config.updateField("HORA_ULTIMA_SINCRONIZACAO", "'" + DateUtils.getCurrentTime() + "'", where);
        config.updateField("DT_ULT_TENTATIVA_ATT_ESTQ", "'" + today + "'", where);
    }

    /**
     * The downloads of SincronizacaoMainActivity's full sync: its version check (VERSOES), then the
     * steps of SincronizarTask, with their numbers and in their order; the upload steps (5, 6, 25, 29,
     * 30, 33) have nothing to send here.
     */
    public static void downloadAll(View v) {
        step(0, new VersaoSync().sync(v));
        step(1, new PaymentConditionSync().sync(v));
        step(2, new CityLoader().syncCities(v));
        step(3, new VendedorSync().sync(v, false));
        step(4, new ConvenioFetcher().syncConvenios(v));
        step(7, new ClientesDownloader().importClientes(v));
        new ClienteDao(app()).mergeClientesTmp();
        step(8, new DocumentoFetcher().syncDocumentos(v));
        step(9, new TituloFetcher().syncTitulos(v));
        step(10, new GrupoSync().sync(v));
        step(11, new CategoryDownloader().downloadCategories(v));
        step(12, new LaboratorioImporter().importLaboratorios(v));
        step(13, new FormulaLoader().fetch(v));
        step(14, new ProductSync().sync(v));
        step(15, new NovidadeLoader().loadNovidades(v));
        step(16, new ConfigLoader().fetchConfig(v));
        step(17, new LastOrderLoader().fetch(v));
        step(18, new TaxLoader().fetch(v));
        step(19, new PaymentMethodLoader().fetch(v));
        step(20, new PedidosErpDownloader().importPedidosErp(v));
        step(21, new OrderItemsLoader().syncItems(v));
        step(22, new DevolucaoFetcher().syncDevolucoes(v));
        step(23, new DebtLoader().fetch(v));
        step(24, new PriceListLoader().loadPriceList(v));
        step(26, new ClientNoteSync().downloadObservations(v));
        step(27, new JustificativaVisitaImporter().importJustificativas(v));
        step(28, new VisitaSync().sync(v));
        step(31, new KitImporter().importKits(v));
        step(32, new KitProductSync().sync(v));
        step(34, new CommissionSync().sync(v));
        step(35, new TokenSync().syncTokens(v));
        step(36, new IndicadorVendedorImporter().importIndicadores(v));
        step(37, new CommercialConditionSync().sync(v));
    }

    private static void step(int n, boolean ok) {
        assertTrue("full sync step " + n, ok);
    }

    /** Switches the phone's network (what DeviceInfo.isNetworkConnected reads) on or off. */
    /**
     * The sync screen's own chain from where its device-licence and version checks hand over
     * (VerificarAtualizacaoTask calls iniciarSincronizacao); the stand-in refuses the licence itself.
     */
    public static void runBehindDeviceCheck(beltatia.psmvendas.activities.SincronizacaoMainActivity screen, String tipo) throws Exception {
        java.lang.reflect.Method m = screen.getClass().getDeclaredMethod("iniciarSincronizacao", String.class, String.class);
        m.setAccessible(true);
        m.invoke(screen, tipo, "0");
    }

    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(!on ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper (AsyncTask results, posted work) until the condition holds. */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; dialogs: " + dialogText());
            Thread.sleep(20);
        }
    }

    /** The texts of the dialogs now showing (the app's messages are dialogs made by DialogUtils). */
    public static String dialogText() {
        StringBuilder sb = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing()) texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** Waits for a showing dialog with this text and clicks its view (e.g. R.id.btnOk, R.id.btnSim). */
    public static void clickInDialog(String text, int viewId) throws InterruptedException {
        Dialog[] found = {null};
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                StringBuilder sb = new StringBuilder();
                if (d.isShowing()) texts(d.getWindow().getDecorView(), sb);
                if (sb.indexOf(text) >= 0) found[0] = d;
            }
            return found[0] != null;
        }, 30000);
        found[0].findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen an Intent names, as the system does (created, started, resumed, shown). */
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked") T a = (T) Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Waits for the next screen (or other app) that this screen starts and returns its Intent (the system's permission prompt aside). */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = {null};
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()), 10000);
        return next[0];
    }

    /** Waits until the list on this screen shows that many rows (the app fills its lists in AsyncTasks). */
    public static ListView listLoaded(Activity a, int listId, int rows) throws InterruptedException {
        ListView list = a.findViewById(listId);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 20000);
        return list;
    }

    /** Taps this entry of the option list now showing (DialogUtils.createOptionListDialog, createIconListDialog). */
    public static void clickOption(String option) throws InterruptedException {
        idleUntil(() -> dialogText().contains(option), 10000);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ListView options = d.isShowing() ? d.findViewById(R.id.lvwOpcoes) : null;
            for (int p = 0; options != null && p < options.getAdapter().getCount(); p++)
                if (option.equals(options.getAdapter().getItem(p) instanceof MenuItem2 ? ((MenuItem2) options.getAdapter().getItem(p)).getTexto()
                        : options.getAdapter().getItem(p))) options.performItemClick(null, p, p);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
