/*
 * Drives the first-access, login, daily sync gate, personal preferences and server-choice screens
 * under Robolectric, against the data the fixture serves, and checks the CONFIG values, started
 * intents and widget states that follow. The helpers put each screen into a known state before it
 * is built: login forces the network off so the stored licence state decides, menuOnNewDay writes
 * the last-run date before the menu's creation reads it, and firstAccess fills the three
 * first-access fields and clicks Entrar. Robolectric records started activities without running
 * them, so each test opens the next screen itself, or plays back its outcome with receiveResult
 * after setting the CONFIG or contingency state that screen would have left.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.database.ConfigDao;
import app.database.RegrasVendas;
import beltatia.psmvendas.activities.*;
import beltatia.psmvendas.utils.DeviceInfo;

/** Jobs 1, 2, 3, 6 and 7 (first access, login, start of the day, preferences, server choice), then the login and daily-gate rules. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own fixture,
     * including the server whose url() the download assertions are built from.
     */
    @Rule public AppFixture fixture = new AppFixture();

    /**
     * Formats today moved by offset days as dd/MM/yyyy, the form the tests write into and compare
     * against the CONFIG date fields; LocalDate.plusDays rolls over months and years, so day(-1)
     * on the first of a month gives the last day of the previous month.
     */
    static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /**
     * The value goes into the SQL as written, so text must carry its own quotes, as in "'" +
     * day(-1) + "'", while a number such as "1" is passed bare; the condition 1 = 1 matches every
     * row.
     */
    static void setConfig(String field, String sqlValue) {
        new ConfigDao(app()).updateField(field, sqlValue, "1 = 1");
    }

    /**
     * Reads one field back under the same 1 = 1 condition the writes use, returning it as text
     * such as "S", "1" or "JOAO2" for direct comparison.
     */
    static String config(String field) {
        return new ConfigDao(app()).selectField(field, "1 = 1");
    }

    /** The login screen of a registered device; the phone is offline, so the stored licence state decides. */
    static Activity login(String password) {
        // The network is switched off before the screen is built, because setup() already runs the
        // create and resume steps; refusedDeviceStaysBlockedOffline shows that an online login
        // runs the device check on opening alone.
        online(false);
        // setup() takes the screen through create, start and resume, so the stored CNPJ and seller
        // are already in their fields and only the password needs typing.
        Activity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtSenha_LoginScreen)).setText(password);
        return login;
    }

    /** The main menu on a new day (last full sync yesterday): locked until the day's first sync. */
    static Activity menuOnNewDay(int lastRun) {
        // The last-run date is written before the menu exists so that its creation sees it: -1
        // requires the day's sync, 1 puts the last run after today, and -5 lies outside the
        // two-day contingency window.
        setConfig("DATA_ULTIMA_EXECUCAO", "'" + day(lastRun) + "'");
        return Robolectric.buildActivity(MenuMainActivity.class).setup().get();
    }

    /** First access on a fresh database: the company CNPJ, seller and password typed in, then Entrar. */
    static Activity firstAccess(String cnpj) {
        // Online, so that Entrar can reach the server during first access.
        online(true);
        Activity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCnpj_LoginScreen)).setText(cnpj);
        ((EditText) login.findViewById(R.id.edtUsuario_LoginScreen)).setText(SELLER);
        ((EditText) login.findViewById(R.id.edtSenha_LoginScreen)).setText(PASSWORD);
        login.findViewById(R.id.btnEntrar_LoginScreen).performClick();
        return login;
    }

    @Test
    public void job1_firstAccessIsRefusedByTheDeviceLicence() throws Exception {
        Activity login = firstAccess(CNPJ);
        // Waits with a 30000 ms limit for the blocked-app dialog that the refused device licence
        // brings up.
        idleUntil(() -> dialogText().contains("Aplicativo Bloqueado!"), 30000); // the stand-in refuses every device
        // The refusal is stored as "S" and the seller typed in is stored as well, so a later
        // offline start finds the device still blocked.
        assertEquals("S", config("APPBLOQUEADO"));
        assertEquals(SELLER, config("VENDEDOR"));
        assertFalse(login.findViewById(R.id.btnEntrar_LoginScreen).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Clicking the logo queues a DownloadManager request; the first queued row must point at
        // the server's image path for this CNPJ and save to Logotipo.png in the public directory
        // named after the app.
        login.findViewById(R.id.imgLogoEmpresa_LoginScreen).performClick(); // the company's logo, fetched again
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        assertEquals(fixture.server.url() + "mobile/imagens/" + CNPJ + "/Logotipo.png", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The row's _id maps back to the queued Request, whose destination can only be read
        // through Robolectric's shadow of that request.
        Uri to = shadowOf(shadowOf(dm).getRequest(c.getLong(c.getColumnIndex("_id")))).getDestination();
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(app())), "Logotipo.png"), new File(to.getPath()));
    }

    @Test
    public void job1_firstAccessOpensTheMenuWithoutErrors() throws Exception {
        fixture.registerDevice(); // first access on a fresh database, then the login's seller download
        Activity login = login(PASSWORD);
        login.findViewById(R.id.btnEntrar_LoginScreen).performClick();
        // Opening the started menu runs its creation, where the daily sync check happens.
        Activity menu = open(nextStarted(login));

        // A freshly registered device has no sync for today, so the required-sync dialog is
        // expected; its text must not contain "Erro" and contingency must stay off.
        idleUntil(() -> dialogText().contains("É Obrigatório Executar Uma Sincronização Completa"), 10000);
        assertFalse(dialogText(), dialogText().contains("Erro"));
        assertFalse(RegrasVendas.isContingencia(app()));
        // String.valueOf turns a missing subtitle into "null", so the check fails cleanly instead
        // of throwing.
        assertFalse(String.valueOf(menu.getActionBar().getSubtitle()).contains("[Contingência]"));
    }

    @Test
    public void job2_dailyLoginWithPasswordOpensMenu() throws Exception {
        fixture.seedRegistered();
        Activity login = login("JOAO2"); // compared without case
        // The CNPJ and the "code - name" seller come from the seeded database, so only the
        // password was typed.
        assertEquals(CNPJ, ((EditText) login.findViewById(R.id.edtCnpj_LoginScreen)).getText().toString());
        assertEquals("2 - JOAO VENDEDOR", ((EditText) login.findViewById(R.id.edtUsuario_LoginScreen)).getText().toString());

        login.findViewById(R.id.btnEntrar_LoginScreen).performClick();

        assertEquals(MenuMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The password is stored as typed; biometricLoginEntersWithTheLastPassword writes this
        // same field by hand to log in without typing.
        assertEquals("JOAO2", config("ULTIMA_SENHA_DIGITADA"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void job3_newDayForcesSyncAndContingencyUnlocksMenu() throws Exception {
        fixture.seedRegistered();
        // A last run yesterday leaves the menu buttons disabled until the dialog's OK starts the
        // sync screen with primeiraExecucao set to true.
        Activity menu = menuOnNewDay(-1);
        assertFalse(menu.findViewById(R.id.btnClientesMainMenu).isEnabled());

        clickInDialog("É Obrigatório Executar Uma Sincronização Completa Pelo Menos Uma Vez Ao Dia.", R.id.btnOk);
        Intent sync = nextStarted(menu);
        assertEquals(SincronizacaoMainActivity.class.getName(), sync.getComponent().getClassName());
        assertTrue(sync.getBooleanExtra("primeiraExecucao", false));
        // the full sync failed and the seller declined to retry: the sync screen switches contingency on
        RegrasVendas.atualizarContingencia(true, app());
        // The sync result is played back with processado=false; with contingency already on and
        // the last run one day back, the menu unlocks and its subtitle ends with the contingency
        // tag.
        shadowOf(menu).receiveResult(sync, Activity.RESULT_OK, new Intent().putExtra("processado", false));

        assertTrue(menu.findViewById(R.id.btnClientesMainMenu).isEnabled());
        assertTrue(menu.getActionBar().getSubtitle().toString().endsWith("[Contingência]"));
        clickInDialog("Aplicativo no Modo Contingência", R.id.btnCancelar); // "Informações"
        assertEquals(ContingenciaInformacoesActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void job6_personalPreferencesThemeAndLoginMethod() throws Exception {
        fixture.seedRegistered();
        // The preferences screen is built from the very intent the extras screen started, so it
        // receives whatever extras that screen put in.
        Activity extras = Robolectric.buildActivity(ExtrasMainActivity.class).setup().get();
        extras.findViewById(R.id.btnConfiguracaoPessoal_ExtrasMain).performClick();
        Intent prefsIntent = nextStarted(extras);
        ActivityController<? extends Activity> prefs = Robolectric.buildActivity(ConfiguracaoPessoalActivity.class, prefsIntent).setup();

        prefs.get().findViewById(R.id.btnEscolherTema_ConfiguracaoPessoal).performClick();
        Intent themeIntent = nextStarted(prefs.get());
        Activity theme = open(themeIntent);
        // The dark option is written to TEMA_APP as soon as it is clicked, before the theme screen
        // returns anything.
        theme.findViewById(R.id.rbEscuro_EscolhaTemaActivity).performClick();
        assertEquals("Theme.PBNew.Dark", config("TEMA_APP"));
        shadowOf(prefs.get()).receiveResult(themeIntent, Activity.RESULT_OK, null); // redrawn in the new theme
        idleUntil(() -> true, 0);

        Activity p = prefs.get();
        ((CheckBox) p.findViewById(R.id.cbxPesquisarEmTempoReal_ConfiguracaoPessoal)).setChecked(true);
        ((Spinner) p.findViewById(R.id.spnMetodoLogin_ConfiguracaoPessoal)).setSelection(1); // Biometria
        // Saving stores the checked box as "S" and spinner position 1 as "1", then finishes the
        // screen.
        p.findViewById(R.id.btnGravarConfiguracoes_ConfiguracaoPessoal).performClick();

        assertEquals("S", config("PESQUISAR_EM_TEMPO_REAL"));
        assertEquals("1", config("METODO_LOGIN"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void job7_secondaryServerChosenAtLogin() throws Exception {
        fixture.seedRegistered();
        Activity login = login(PASSWORD);
        login.findViewById(R.id.btnEscolherServidor_LoginScreen).performClick();
        // Picking the secondary server sets the static DeviceInfo.environment to 2 before Entrar
        // is clicked.
        clickOption("Servidor Secundário");
        assertEquals(2, DeviceInfo.environment);

        login.findViewById(R.id.btnEntrar_LoginScreen).performClick();
        Activity menu = open(nextStarted(login));

        // With environment 2 the menu shows its version text in red and hides the
        // customer-registration button.
        assertEquals(Color.RED, ((TextView) menu.findViewById(R.id.txtVersaoMainMenu)).getCurrentTextColor());
        assertEquals(View.GONE, menu.findViewById(R.id.btnCadastroClienteMainMenu).getVisibility());
    }

    // ------------------------------------------------------------------------------------------ rules

    @Test
    public void splashLeadsOnWhenTheSellerComesBackDuringTheWait() throws Exception {
        fixture.seedRegistered();
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // pause then resume plays out leaving the splash during its wait and coming back; the tap
        // afterwards must still lead on.
        splash.pause().resume(); // another app came to the front during the wait, then the splash again

        // A single ACTION_DOWN at (100, 100) is enough to move the splash on to the theme screen.
        splash.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));

        assertEquals(EscolhaTemaActivity.class.getName(), nextStarted(splash.get()).getComponent().getClassName());
    }

    @Test
    public void loginRefusesWrongPassword() throws Exception {
        fixture.seedRegistered();
        // "outra" differs from the seeded password even when case is ignored, so the login is
        // refused.
        Activity login = login("outra");
        login.findViewById(R.id.btnEntrar_LoginScreen).performClick();
        idleUntil(() -> dialogText().contains("Usuário ou Senha Inválido."), 10000);
        assertNull(shadowOf(login).getNextStartedActivity());
        // The refusal starts nothing and leaves the registered seller in place.
        assertEquals(SELLER, config("VENDEDOR")); // a registered device keeps its CONFIG
    }

    @Test
    public void firstAccessRefusesAnInvalidCnpj() throws Exception {
        Activity login = firstAccess("11222333000182"); // wrong check digit
        idleUntil(() -> true, 0);
        // String.valueOf turns a missing error into "null", so a CNPJ that passed the check fails
        // the equality instead of throwing.
        assertEquals("Cnpj Inválido", String.valueOf(((EditText) login.findViewById(R.id.edtCnpj_LoginScreen)).getError()));
        // An empty list of configs shows the CNPJ was refused before anything was written.
        assertTrue(new ConfigDao(app()).queryConfigs("1 = 1").isEmpty()); // nothing stored
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedDeviceStaysBlockedOffline() throws Exception {
        fixture.seedRegistered(); // online: opening the login runs the device check, which the stand-in refuses
        // Building the login screen online is enough to start the device check; Entrar is never
        // clicked.
        Robolectric.buildActivity(LoginScreenActivity.class).setup();
        idleUntil(() -> dialogText().contains("Aplicativo Bloqueado!"), 30000);
        assertEquals("S", config("APPBLOQUEADO"));

        Activity offline = login(PASSWORD); // next start without network: the stored state decides
        // The offline start reads the stored "S" and keeps Entrar disabled.
        assertFalse(offline.findViewById(R.id.btnEntrar_LoginScreen).isEnabled());
    }

    @Test
    public void biometricLoginEntersWithTheLastPassword() throws Exception {
        fixture.seedRegistered();
        // METODO_LOGIN "1" is the value spinner position 1 stores in job6; the last password goes
        // in as a quoted SQL literal.
        setConfig("METODO_LOGIN", "1");
        setConfig("ULTIMA_SENHA_DIGITADA", "'" + PASSWORD + "'");
        // With an empty password field the biometric prompt comes up by itself; the test waits
        // until ShadowBiometricPrompt reports one.
        Activity login = login("");
        idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 10000);

        // A successful biometric check alone opens the menu, using the password stored in
        // ULTIMA_SENHA_DIGITADA.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();

        assertEquals(MenuMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void loginOffersForcedUpdateWhenServerRequiresAnotherVersion() throws Exception {
        fixture.seedRegistered();
        // The served table is a header row followed by a single row with CODIGO 2 and MINIMO 2;
        // the update screen must receive 2 as its "versao" extra.
        fixture.serve("MOB_VERSOES", "[[\"CODIGO\",\"NOME\",\"MINIMO\"],[2,\"1.1\",2]]");
        Activity login = login(PASSWORD);
        online(true); // the network came back before Entrar: the version is checked first

        login.findViewById(R.id.btnEntrar_LoginScreen).performClick();
        clickInDialog("Nova Atualização Disponível!", R.id.btnOk);

        Intent update = nextStarted(login);
        assertEquals(AtualizacaoMainActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(2, update.getIntExtra("versao", 0));
    }

    @Test
    public void loginGoesOnWhenTheServerListsNoVersion() throws Exception {
        fixture.serve("MOB_VERSOES", "[[\"CODIGO\",\"NOME\",\"MINIMO\"]]"); // answered "-9": no version row is ever stored
        fixture.seedRegistered();
        Activity login = login(PASSWORD);
        online(true);

        login.findViewById(R.id.btnEntrar_LoginScreen).performClick();

        // With no version row the check lets the login through and the menu opens.
        assertEquals(MenuMainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void earlierDeviceDateThanLastRunClosesTheApp() throws Exception {
        fixture.seedRegistered();
        // A last run dated tomorrow means the device date is earlier than it; the menu stays
        // locked and the dialog's OK finishes it.
        Activity menu = menuOnNewDay(1);
        assertFalse(menu.findViewById(R.id.btnPedidosMainMenu).isEnabled());
        clickInDialog("Data Atual Inferior a Data da Última Execução. O Aplicativo Será Finalizado.", R.id.btnOk);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void firstSyncOfDayUnlocksOnlyWhenServerDateIsToday() throws Exception {
        fixture.seedRegistered();
        Activity menu = menuOnNewDay(-1);
        clickInDialog("É Obrigatório", R.id.btnOk);
        Intent sync = nextStarted(menu);
        // The same processado=true result is delivered twice, each time after a different server
        // date is written.
        Intent done = new Intent().putExtra("processado", true);

        // A server date of yesterday is refused: a dialog reports the mismatch and the last run
        // stays at yesterday.
        setConfig("DATA_SERVIDOR", "'" + day(-1) + "'");
        shadowOf(menu).receiveResult(sync, Activity.RESULT_OK, done);
        idleUntil(() -> dialogText().contains("Diferente da Data do Servidor"), 10000);
        assertEquals(day(-1), config("DATA_ULTIMA_EXECUCAO"));

        // Once the server date is today, the same result moves the last run to today and unlocks
        // the menu.
        setConfig("DATA_SERVIDOR", "'" + day(0) + "'");
        shadowOf(menu).receiveResult(sync, Activity.RESULT_OK, done);
        assertEquals(day(0), config("DATA_ULTIMA_EXECUCAO"));
        assertTrue(menu.findViewById(R.id.btnClientesMainMenu).isEnabled());
    }

    @Test
    public void contingencyOnlyWhenLastRunAtMostTwoDaysAgo() throws Exception {
        fixture.seedRegistered();
        // Five days since the last run: even with contingency switched on before the result, the
        // menu stays locked and the contingency flag ends up off.
        Activity menu = menuOnNewDay(-5);
        clickInDialog("É Obrigatório", R.id.btnOk);
        Intent sync = nextStarted(menu);
        RegrasVendas.atualizarContingencia(true, app());
        shadowOf(menu).receiveResult(sync, Activity.RESULT_OK, new Intent().putExtra("processado", false));
        assertFalse(menu.findViewById(R.id.btnClientesMainMenu).isEnabled());
        assertFalse(RegrasVendas.isContingencia(app()));
    }
}
