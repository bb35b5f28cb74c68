/*
 * Robolectric tests for receiving and sending seller notifications. `receive` builds an FCM data
 * bundle and gives it to the app's messaging service as an incoming message would arrive.
 * `notifications` opens the list from the main menu's action bar. `sendToAna` fills and sends the
 * send screen, and `openSent` returns that screen's result to the list and opens the sent entry.
 * `disp` reads a column of the per-device sent table, which the tests use to follow the back end's
 * delivery status. Every test seeds the registered data itself, and one test points the server URL
 * at an unreachable port.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.database.NotificacaoDao;
import app.database.NotificacaoEnviadaDispDao;
import app.model.Message;
import beltatia.psmvendas.activities.*;
import beltatia.psmvendas.notification.MyFirebaseMessagingService;
import beltatia.psmvendas.utils.DeviceInfo;

/** Jobs 48 and 49 (notifications received over FCM; sent to other sellers through the notification back end). */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * The fixture owns the app state and the test server (`fixture.server`) that the send and
     * resend tests talk to.
     */
    @Rule public AppFixture fixture = new AppFixture();

    /** An FCM data message as the notification back end forwards what a seller sent (titulo, texto, ...). */
    static void receive(String titulo, String texto, String excluir) {
        Bundle data = new Bundle();
        data.putString("titulo", titulo);
        data.putString("texto", texto);
        // The sender is fixed, so the list entry's origin can be checked against "3 - ANA
        // VENDEDORA".
        data.putString("origem", "3 - ANA VENDEDORA");
        data.putString("excluir_apos_visualizar", excluir);
        // A new service instance is built and created for each message.
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The RECEIVE action is the one Firebase messaging treats as an incoming message, so the
        // bundle reaches the app's handler as a real delivery would.
        fcm.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data));
    }

    /** The notifications screen, opened from the main menu's action bar. */
    static Activity notifications() throws Exception {
        Activity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.actNotificacoes));
        return open(nextStarted(menu));
    }

    static String disp(String field) {
        // Each test creates at most one sent row, so the "1 = 1" condition reads that row.
        return new NotificacaoEnviadaDispDao(app()).selectField(field, "1 = 1");
    }

    @Test
    public void job48_receivedNotificationIsListedAndRead() throws Exception {
        fixture.seedRegistered();
        Activity list = notifications();
        // The message arrives while the list is already open, so the test checks that an open list
        // picks it up.
        receive("Reunião de vendas", "Amanhã às 8h na sede.", "N");

        ListView received = listLoaded(list, R.id.lvwNotificacoes_ListagemNotificacoes, 1);
        Message m = (Message) received.getAdapter().getItem(0);
        assertEquals("Reunião de vendas", m.getTitulo());
        assertEquals("3 - ANA VENDEDORA", m.getOrigem());

        received.performItemClick(null, 0, 0);
        assertTrue(dialogText().contains("Amanhã às 8h na sede."));
        // Reading the message stamps its view time; `trim` keeps a blank value from passing.
        assertNotEquals("", new NotificacaoDao(app()).selectField("DATAHORA_VISUALIZACAO", "ID = " + m.getId()).trim());
    }

    /** Notifications menu "Novo": picks Ana's phone, types the message and sends it; returns the send screen. */
    static Activity sendToAna(Activity list) throws Exception {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.actNew));
        Activity send = open(nextStarted(list));
        // Only phones with a token are listed, and Ana's is the only one.
        ListView sellers = listLoaded(send, R.id.lvwVendedores_EnviarNotificacao, 1); // the phones with a token: Ana's
        sellers.performItemClick(null, 0, 0);
        ((EditText) send.findViewById(R.id.edtTitulo_EnviarNotificacao)).setText("Campanha");
        ((EditText) send.findViewById(R.id.edtTexto_EnviarNotificacao)).setText("Nova tabela de preços amanhã.");
        // The send action sits in the options menu, so selecting it triggers the request to the
        // back end.
        send.onOptionsItemSelected(new RoboMenuItem(R.id.actEnviarNotificacao));
        return send;
    }

    /** Back on the notifications screen, tab "Enviadas": taps the sent notification and returns its detail screen. */
    static Activity openSent(Activity list, Activity send) throws Exception {
        // Hands the send screen's result code and intent to the list as its activity result; the
        // Enviadas tab is expected to list the sent notification after this.
        shadowOf(list).receiveResult(new Intent(list, EnviarNotificacaoActivity.class), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        ListView sent = listLoaded(list, R.id.lvwNotificacoesEnviadas_TabNotificacoesEnviadas, 1);
        sent.performItemClick(null, 0, 0);
        return open(nextStarted(list));
    }

    @Test
    public void job49_sendNotificationToAnotherSellerAndTrackIt() throws Exception {
        fixture.seedRegistered();
        Activity list = notifications();
        Activity send = sendToAna(list);
        // The dialog must be confirmed before the stored row is checked.
        clickInDialog("Notificação enviada com sucesso!", R.id.btnOk);
        assertEquals("fcm-token-vendedor-3", disp("TOKEN_DESTINO"));
        assertEquals("1", disp("STATUS_RETORNO")); // accepted by the back end, waiting for delivery

        Activity detail = openSent(list, send); // asks the back end for the delivery status
        // Opening the detail triggers the status query, and the test waits until the row reaches
        // status 2.
        idleUntil(() -> "2".equals(disp("STATUS_RETORNO")), 10000);
        assertEquals("Notificação entregue", disp("MSG_RETORNO"));

        ListView devices = listLoaded(detail, R.id.lvwDispositivos_NotificacoesEnviadasDisp, 1);
        // The send time is captured before the pause, so a later stamp proves that a resend took
        // place.
        String sentAt = disp("DTHR_ENVIO");
        Thread.sleep(1000); // the back end stamps the resend to the second
        devices.performItemClick(null, 0, 0);
        clickOption("Reenviar notificação");
        // The wait ends once the back end has stamped a new send time.
        idleUntil(() -> !sentAt.equals(disp("DTHR_ENVIO")), 10000);
    }

    // ------------------------------------------------------------------------------------------ rules

    @Test
    public void readOnceNotificationIsDeletedAfterReading() throws Exception {
        fixture.seedRegistered();
        // "S" in excluir_apos_visualizar marks a message to be deleted once it is read.
        receive("Senha do Wi-Fi", "psm2024", "S");
        Activity list = notifications();
        ListView received = listLoaded(list, R.id.lvwNotificacoes_ListagemNotificacoes, 1);
        received.performItemClick(null, 0, 0);
        // After it is read, the message disappears both from the adapter and from the table.
        assertEquals(0, received.getAdapter().getCount());
        assertEquals("0", new NotificacaoDao(app()).selectField("COUNT(*)", "1 = 1"));
    }

    @Test
    public void notificationsOpenedWhileAppClosedGoThroughLogin() throws Exception {
        fixture.seedRegistered();
        // With this flag off, opening the list counts as opening it while the app is not running.
        DeviceInfo.debugEnabled = false; // the app is not running
        Activity list = Robolectric.buildActivity(NotificacoesListagemActivity.class).setup().get();
        Intent splash = nextStarted(list);
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        // The list forwards itself to the splash screen with a flag asking for the list to open
        // automatically.
        assertTrue(splash.getBooleanExtra("abrirListagemNotificAuto", false));

        online(false); // Splash hands the flag to the login screen
        // The splash screen is not run; the login intent carries the same flag the splash screen
        // would pass on.
        Intent toLogin = new Intent(app(), LoginScreenActivity.class).putExtra("abrirListagemNotificAuto", true);
        Activity login = Robolectric.buildActivity(LoginScreenActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edtSenha_LoginScreen)).setText(PASSWORD);
        login.findViewById(R.id.btnEntrar_LoginScreen).performClick();
        Activity menu = open(nextStarted(login));
        // Once login succeeds, the menu starts the notifications list immediately because of that
        // flag.
        assertEquals(NotificacoesListagemActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void unsentNotificationIsResentWhenItsDetailOpens() throws Exception {
        fixture.seedRegistered();
        Activity list = notifications();
        // Port 1 on the loopback address accepts no connection, so the send fails.
        System.setProperty("psmvendas.server.url", "http://127.0.0.1:1/"); // the back end cannot be reached
        Activity send = sendToAna(list);
        clickInDialog("Não foi possível enviar a notificação.", R.id.btnOk);
        // Status 0 records that the notification never reached the back end.
        assertEquals("0", disp("STATUS_RETORNO"));

        // The server URL is pointed back at the fixture's server, so opening the detail can reach
        // it.
        System.setProperty("psmvendas.server.url", fixture.server.url());
        openSent(list, send);
        idleUntil(() -> "2".equals(disp("STATUS_RETORNO")), 10000); // resent, then found delivered
    }
}
