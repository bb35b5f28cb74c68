package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipInputStream;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.net.ssl.SSLContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import app.database.ConfigDao;
import beltatia.psmvendas.activities.*;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.TraceLogger;

/** Jobs 4, 5 and 50 (app update, support, logs and database backup), then the update and release-notes rules. */
@RunWith(RobolectricTestRunner.class)
public class UtilityJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own fixture
     * and server.
     */
    @Rule public AppFixture fixture = new AppFixture();

    /**
     * Reads a CONFIG field under the same 1 = 1 condition the rest of the tests use.
     */
    static String config(String field) {
        return new ConfigDao(app()).selectField(field, "1 = 1");
    }

    static Activity extras() {
        return Robolectric.buildActivity(ExtrasMainActivity.class).setup().get();
    }

    @Test
    public void job4_updateDownloadsNewVersionFromServerAndInstallsIt() throws Exception {
        fixture.seedRegistered();
        // Lists version 2; updateCheckWithCurrentVersionFindsNothing shows that without such a row
        // no update is offered.
        fixture.serve("MOB_VERSOES", "[[\"CODIGO\",\"NOME\",\"MINIMO\"],[2,\"1.1\",2]]");
        Activity extras = extras();
        extras.findViewById(R.id.btnAtualizarAplicativo_ExtrasMain).performClick();
        clickInDialog("Nova Atualização Disponível!", R.id.btnOk);
        Activity update = open(nextStarted(extras));

        assertEquals(SetupJobsTest.day(-1), config("DATA_ULTIMA_EXECUCAO")); // a full sync follows the update
        // Opening the update also marks the release notes as unread, so the notification shows
        // again after the new version.
        assertEquals("N", config("VISUALIZOU_NOTIFICACAO_NOVIDADES"));
        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        String url = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
        // The queued request asks the server for an APK whose name carries the version code 2.
        assertEquals(fixture.server.url() + "app/files/PSM_Vendas_A000002.apk", url);

        // the DownloadManager fetches it and reports completion
        DownloadManager.Request request = shadowOf(dm).getRequest(c.getLong(c.getColumnIndex("_id")));
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(app())), "PSM_Vendas_Atualizacao.apk"), apk);
        // Copies the real bytes from the server into the destination, so the installer step finds
        // an actual file.
        try (InputStream in = new URL(url).openStream()) { Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING); }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Only receivers whose filter has ACTION_DOWNLOAD_COMPLETE are called, each with the
        // update screen as its context.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) // delivered to the screen that registered
            if (w.getIntentFilter().hasAction(complete.getAction())) w.getBroadcastReceiver().onReceive(update, complete);

        Intent install = nextStarted(update);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The APK is handed to the installer through a content URI under the app's fileprovider
        // authority, not a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals(DeviceInfo.getBasePackage() + ".fileprovider", install.getData().getAuthority());
    }

    @Test
    public void job5_aboutScreenSharesDeviceIdAndOpensRemoteSupport() throws Exception {
        fixture.seedRegistered();
        Activity extras = extras();
        extras.findViewById(R.id.btnSobre).performClick();
        Activity about = open(nextStarted(extras));
        // The same hash the about screen shows must end the mailed text.
        String id = DeviceInfo.getDeviceHash(app());
        assertEquals("DeviceID: " + id, ((TextView) about.findViewById(R.id.txtLbDeviceID)).getText().toString());
        assertEquals("Servidor Principal(1)", ((TextView) about.findViewById(R.id.txtLbServidor)).getText().toString());
        assertEquals("2 - JOAO VENDEDOR", ((TextView) about.findViewById(R.id.txtLbVendedorLogado)).getText().toString());

        about.findViewById(R.id.txtLbDeviceID).performClick();
        clickOption("Enviar DeviceId Por Email");
        // The screen starts a chooser; the mail intent itself sits inside its EXTRA_INTENT.
        Intent mail = nextStarted(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contato@distribuidora.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(id));

        // AnyDesk installed: "Abrir Suporte" launches it
        ComponentName anydesk = new ComponentName("com.anydesk.anydeskandroid", "com.anydesk.anydeskandroid.gui.activity.MainActivity");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        // The support app's activity is registered with a MAIN/LAUNCHER filter, so a launcher
        // lookup for that package finds it.
        pm.addActivityIfNotPresent(anydesk);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(anydesk, launcher);
        about.findViewById(R.id.txtLbDeviceID).performClick();
        clickOption("Abrir Suporte");
        assertEquals(anydesk, nextStarted(about).getComponent());
    }

    @Test
    public void job5_aboutScreenLinksOpenWhatTheirTextsName() throws Exception {
        fixture.seedRegistered();
        Activity about = Robolectric.buildActivity(SobreActivity.class).setup().get();
        about.findViewById(R.id.txtSite).performClick();
        // Each link is checked as the action and the data URI joined into one string.
        assertEquals(Intent.ACTION_VIEW + " https://www.example.com", action(nextStarted(about)));
        about.findViewById(R.id.txtEmail).performClick();
        Intent mail = nextStarted(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contato@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        about.findViewById(R.id.txtFace).performClick(); // no Facebook app: the browser
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/example", action(nextStarted(about)));
        about.findViewById(R.id.txtInstagram).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://www.instagram.com/example", action(nextStarted(about)));
    }

    /**
     * Joins the action and the data string with a space; an intent without data gives "null" after
     * the space.
     */
    static String action(Intent i) {
        return i.getAction() + " " + i.getDataString();
    }

    @Test
    public void job50_logsListedAndSentByWhatsApp() throws Exception {
        fixture.seedRegistered();
        // Writes a trace entry so the log list has at least one file to show.
        TraceLogger.logTrace(app(), "Alterado Servidor para Servidor Secundário");
        Activity extras = extras();
        extras.findViewById(R.id.btnLogs_ExtrasMain).performClick();
        Activity logs = open(nextStarted(extras));
        ListView list = listLoaded(logs, R.id.lvwArquivos, 1);
        String name = (String) list.getAdapter().getItem(0);
        // Trace files are named TRACE_, two digits, underscore, two digits, .txt.
        assertTrue(name, name.matches("TRACE_\\d{2}_\\d{2}\\.txt"));

        // A null view with position 0 and id 0 is enough to open the options for the first file.
        list.performItemClick(null, 0, 0);
        clickOption("Enviar Log Por WhatsApp");
        Intent share = nextStarted(logs);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must point at the file that was listed.
        assertTrue(file.toString(), file.toString().endsWith("/" + name));
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in SMTP server's TLS needs the JDK's provider
    public void job50_databaseBackupByEmailAndWhatsApp() throws Exception {
        fixture.seedRegistered();
        Activity extras = extras();
        extras.findViewById(R.id.btnLogs_ExtrasMain).performClick();
        Activity logs = open(nextStarted(extras));
        // The default SSLContext is saved here and put back in finally, so the trust setup made
        // for the mail server does not outlive this test.
        SSLContext tls = SSLContext.getDefault();
        OrderScreens.trustAll();
        // SMTPS on the loopback address, port 465; the user's login equals its address, and the
        // app sends with that account.
        GreenMail smtp = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        smtp.start();
        try {
            smtp.setUser("pedidos@distribuidora.example", "pedidos@distribuidora.example", "senha");
            // The options item is delivered straight through onOptionsItemSelected with a
            // RoboMenuItem, without inflating the menu.
            logs.onOptionsItemSelected(new RoboMenuItem(R.id.actOpcoes_MenuLogs));
            clickOption("Enviar Backup Por Email");
            idleUntil(() -> dialogText().contains("Backup enviado com sucesso."), 30000);
            // The first message received carries the backup as its first body part.
            BodyPart attached = ((Multipart) smtp.getReceivedMessages()[0].getContent()).getBodyPart(0);
            assertEquals("PSM_VENDAS.psdat", attached.getFileName());
            File db = File.createTempFile("backup", ".db");
            // The attachment is a zip whose first entry is the database; once copied out and
            // opened read-only, it must hold the seeded seller's row.
            try (ZipInputStream zip = new ZipInputStream(attached.getInputStream())) {
                zip.getNextEntry();
                Files.copy(zip, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor seller = copy.rawQuery("SELECT NOME FROM VENDEDORES WHERE CODIGO = ?", new String[]{SELLER})) {
                assertTrue(seller.moveToFirst());
            }
        } finally {
            // The server stops even when an assertion fails, freeing port 465 for later runs.
            smtp.stop();
            SSLContext.setDefault(tls);
        }

        // The second share needs no mail server: it only starts an intent carrying the backup's
        // content URI.
        logs.onOptionsItemSelected(new RoboMenuItem(R.id.actOpcoes_MenuLogs));
        clickOption("Enviar Backup Por WhatsApp");
        Intent share = nextStarted(logs);
        assertEquals("com.whatsapp", share.getPackage());
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", file.getScheme());
        assertTrue(file.toString(), file.toString().endsWith("/PSM_VENDAS.psdat"));
    }

    // ------------------------------------------------------------------------------------------ rules

    @Test
    public void updateCheckWithCurrentVersionFindsNothing() throws Exception {
        fixture.seedRegistered();
        extras().findViewById(R.id.btnAtualizarAplicativo_ExtrasMain).performClick();
        // With no newer version served, the check ends at a dialog saying no update is available.
        idleUntil(() -> dialogText().contains("Nenhuma Atualização Disponível!"), 10000);
    }

    @Test
    public void versionNewsIconBlinksUntilTheNewsIsRead() throws Exception {
        fixture.seedRegistered();
        Activity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        // The options menu is created into a RoboMenu by hand, so the notification item's action
        // view exists and can be clicked.
        Menu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options);
        View icon = options.findItem(R.id.actNotificacao).getActionView();

        icon.performClick();
        clickOption("Visualizar Novidades da Versão");
        Intent news = nextStarted(menu);
        Activity page = open(news);
        // Opening the news page stores "S", marking the release notes as read.
        assertEquals("S", config("VISUALIZOU_NOTIFICACAO_NOVIDADES"));
        String url = shadowOf((WebView) page.findViewById(R.id.wvwNovidades_VersaoNovidades)).getLastLoadedUrl();
        assertEquals(fixture.server.url() + "mobile/novidadesv.html", url); // the release notes, from the server
        // The page's URL is fetched from the server to check it serves the notes' heading.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<h3>Novidades da Versão</h3>"));
        }
        // Once the news screen's result comes back with the notes marked read, the menu hides the
        // notification icon.
        shadowOf(menu).receiveResult(news, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, icon.getVisibility());
    }
}
