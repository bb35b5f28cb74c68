/*
 * Robolectric tests of the sync screen's three modes: full sync, orders only and flex balance.
 * Each builds SincronizacaoMainActivity with seller SELLER read from the local seller table and a
 * first-of-day flag, and some first insert a finished order straight into PEDIDOS and
 * PEDIDO_ITENS. The test then starts a mode through runBehindDeviceCheck, answers the send-orders
 * question where asked, and waits for the closing dialog. Assertions read local tables through the
 * DAOs and the uploads recorded by the fixture's server.
 */
package beltatia.psmvendas.activities;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.clickInDialog;
import static beltatia.psmvendas.AppFixture.dialogText;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static beltatia.psmvendas.AppFixture.runBehindDeviceCheck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.ClienteDao;
import app.database.ConfigDao;
import app.database.DbHelper;
import app.database.FlexHistoryDao;
import app.database.PedidoDao;
import app.database.ProdutoTable;
import app.database.VendedorTable;
import app.sync.LastOrderLoader;
import beltatia.psmvendas.AppFixture;
import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DateUtils;

/** Jobs 8-10 (synchronisation) on the sync screen, against the replacement server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    /**
     * The fixture also exposes the server whose received uploads (recebidos) the tests check.
     */
    @Rule public AppFixture fixture = new AppFixture();

    private static SincronizacaoMainActivity openSyncScreen(boolean firstOfDay) {
        // primeiraExecucao sets whether the sync counts as the first of the day, which decides if
        // OK returns "processado".
        Intent intent = new Intent(app(), SincronizacaoMainActivity.class)
                .putExtra("primeiraExecucao", firstOfDay)
                .putExtra("vendedor", new VendedorTable(app()).queryAll("CODIGO = " + AppFixture.SELLER, false).get(0));
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(SincronizacaoMainActivity.class, intent).setup().get();
    }

    /** A finished order (STATUS '0', not sent) of customer 101 with one item, as the order screen leaves it. */
    private static void finishedOrder(int code) {
        // The order is written directly with a raw database, bypassing the order screen.
        SQLiteDatabase db = new DbHelper(app()).getWritableDatabase();
        ContentValues o = new ContentValues();
        // Alternating column names and values; each value is stored as text via String.valueOf.
        Object[] kv = {"CODIGO", code, "VENDEDOR", 2, "CLIENTE", 101, "CONDICAO_PAGAMENTO", 2, "FORMA_PAGAMENTO", 1,
                "TRANSPORTADOR", 0, "TIPO_FRETE", "C", "VALOR_FRETE", 0, "DATA_EMISSAO", DateUtils.getCurrentDate(),
                "HORA_EMISSAO", "10:00:00", "DATA_ENTREGA", DateUtils.getCurrentDate(), "TIPO_PEDIDO", "V",
                "VALOR_TOTAL", 52.5, "VALOR_TOTAL_BRUTO", 52.5, "VALOR_TOTAL_ITENS", 52.5, "STATUS", "0", "OBS", "",
                "OBS_NF", "", "DTHR_EMISSAO_NF", "", "FLAG_VENDEDOR", "0", "SUPERVISOR", 1, "ENVIAR", "N",
                "ENVIAREMAIL", "N", "ID_PEDIDO_WEB", "", "DATAHORA_TRANSMISSAO", "", "COD_LISTA_DE_PRECO", 0};
        // Steps by two, pairing each name at i with its value at i + 1.
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], String.valueOf(kv[i + 1]));
        // insertOrThrow makes the test fail at once if the table rejects the row.
        db.insertOrThrow("PEDIDOS", null, o);
        ContentValues item = new ContentValues();
        // Item 1001 at 10 × 5.25 = 52.5, matching the order's totals.
        Object[] iv = {"PEDIDO", code, "PRODUTO", 1001, "QUANTIDADE", 10, "VALOR_UNITARIO", 5.25, "SUBTOTAL", 52.5,
                "SUBTOTAL_FINAL", 52.5, "VALOR_UNITARIO_FINAL", 5.25, "VENDEDOR", 2, "OBS", "", "REFERENCIA", "",
                "INF_EXTRA", "", "ID_PEDIDO_WEB", ""};
        for (int i = 0; i < iv.length; i += 2) item.put((String) iv[i], String.valueOf(iv[i + 1]));
        db.insertOrThrow("PEDIDO_ITENS", null, item);
        // Closed so the screen's own database access sees the committed rows.
        db.close();
    }

    private static String config(String field) {
        // Reads one field of the config table, with no row filter.
        return new ConfigDao(app()).selectField(field, "1 = 1");
    }

    @Test
    public void job8_fullSyncFillsTablesAndUploadsTheOrders() throws Exception {
        // This test registers the device instead of seeding, and the counts below are read after
        // the full sync.
        fixture.registerDevice();
        finishedOrder(1);
        SincronizacaoMainActivity screen = openSyncScreen(true);

        runBehindDeviceCheck(screen, "TUDO");
        // Yes sends every finished order along with the full sync.
        clickInDialog("Deseja Enviar Todos os Pedidos?", R.id.btnSim);
        idleUntil(() -> dialogText().contains("Dados Sincronizados Com Sucesso."), 60000);

        assertEquals("6", new ClienteDao(app()).selectField("COUNT(*)", "VENDEDOR = 2"));
        assertEquals("8", new ProdutoTable(app()).selectField("COUNT(*)", "1 = 1"));
        assertEquals("DISTRIBUIDORA EXEMPLO LTDA", config("NOME_EMPRESA"));
        String webId = new PedidoDao(app()).selectField("ID_PEDIDO_WEB", "CODIGO = 1 AND STATUS = '1'");
        // The web id is "M", nine digits, then the order code zero-padded to six: order 1 ends in
        // 000001.
        assertTrue(webId, webId.matches("M\\d{9}000001"));
        // The uploaded order line starts with its web id, seller 2 and customer 101.
        assertTrue(fixture.server.recebidos.get(AppFixture.CNPJ + "/MOB_PEDIDOS/2").get(0).startsWith(webId + "|2|101|"));
        // the next GET_ULTIMO_PEDIDO counts it
        assertTrue(new LastOrderLoader().fetch(new View(app())));
        assertEquals("1", config("PEDIDOS_PENDENTES_WEB"));
        assertEquals("1", config("ULTIMO_PEDIDO_WEB"));
        // OK on the first sync of the day hands "processado" back to the menu
        clickInDialog("Dados Sincronizados Com Sucesso.", R.id.btnOk);
        // OK on a first-of-day sync returns a result intent whose "processado" extra is true.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("processado", false));
    }

    @Test
    public void job8_deviceCheckRefusedBlocksTheApp() throws Exception {
        fixture.seedRegistered();
        SincronizacaoMainActivity screen = openSyncScreen(false);

        // Clicking the button itself runs the device-licence check, which is refused here.
        screen.findViewById(R.id.btnSincronizacaoCompleta_MainSincronizacao).performClick();
        idleUntil(() -> dialogText().contains("Aplicativo Bloqueado!"), 30000);

        // The refusal sets APPBLOQUEADO to "S", and no upload reaches the server.
        assertEquals("S", config("APPBLOQUEADO"));
        assertTrue(fixture.server.recebidos.isEmpty());
    }

    @Test
    public void job9_sendPendingOrdersOnly() throws Exception {
        fixture.seedRegistered();
        finishedOrder(7);
        SincronizacaoMainActivity screen = openSyncScreen(false);

        runBehindDeviceCheck(screen, "PEDIDOS");
        clickInDialog("Deseja Enviar Todos os Pedidos?", R.id.btnSim);
        idleUntil(() -> dialogText().contains("Pedidos Enviados Com Sucesso."), 30000);

        // Status "1" marks order 7 as sent.
        assertEquals("1", new PedidoDao(app()).selectField("STATUS", "CODIGO = 7"));
        // Exactly two upload keys: the order's items and the order itself.
        assertEquals(2, fixture.server.recebidos.size()); // the items, then the order: nothing else
        assertTrue(fixture.server.recebidos.get(AppFixture.CNPJ + "/MOB_PEDIDO_ITENS/2").get(0).contains("|1001|"));
    }

    @Test
    public void job10_refreshFlexBalance() throws Exception {
        fixture.seedRegistered();
        // 100 locally against 150 from the server: the refresh should add 50.
        new VendedorTable(app()).updateField("SALDO_FLEX", "100", "CODIGO = 2"); // spent locally; the ERP says 150
        SincronizacaoMainActivity screen = openSyncScreen(false);

        runBehindDeviceCheck(screen, "FLEX");
        idleUntil(() -> dialogText().contains("Novo Saldo Flex: R$ 150"), 30000);

        // The balance comes back as text like "150.0", so ".0" is stripped before comparing.
        assertEquals("150", new VendedorTable(app()).selectField("SALDO_FLEX", "CODIGO = 2").replace(".0", ""));
        // The newest "Saldo Flex Atualizado" history entry records the difference, 150 - 100 = 50.
        assertEquals("50", new FlexHistoryDao(app()).selectField("VALOR", "DESCRICAO = 'Saldo Flex Atualizado' ORDER BY CODIGO DESC").replace(".0", ""));
    }
}
