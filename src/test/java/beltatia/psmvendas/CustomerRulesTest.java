/*
 * Robolectric tests, run under the pt-BR locale, for the customer rules: how the customer list
 * filters, which order blocks the customer hub raises, how expired documents show, and how the
 * prospect form checks its data. Each test starts from the registered data seeded before it, and
 * changes single table fields through the DAOs before it opens a screen. `filter` drives the list
 * screen and returns the row labels. `newOrderBlocks` opens the hub, presses "Novo Pedido" and
 * returns the `PasswordGenerator` handed to the release screen, which `bits` reduces to its block
 * numbers. The screen helpers `open`, `next`, `type`, `text`, `cliente` and `fillProspect` come
 * from `CustomerJobsTest`.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.dialogText;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static beltatia.psmvendas.CustomerJobsTest.cliente;
import static beltatia.psmvendas.CustomerJobsTest.fillProspect;
import static beltatia.psmvendas.CustomerJobsTest.next;
import static beltatia.psmvendas.CustomerJobsTest.open;
import static beltatia.psmvendas.CustomerJobsTest.text;
import static beltatia.psmvendas.CustomerJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.ClienteDao;
import app.database.ConfigDao;
import app.database.DocumentoTable;
import app.database.RegrasVendas;
import app.model.BlockEntry;
import app.model.PasswordGenerator;
import beltatia.psmvendas.activities.ClienteCadastroActivity;
import beltatia.psmvendas.activities.ClientesDocumentosActivity;
import beltatia.psmvendas.activities.ClientesInformacaoActivity;
import beltatia.psmvendas.activities.ClientesListagemActivity;
import beltatia.psmvendas.activities.SenhaLiberacaoActivity;
import beltatia.psmvendas.utils.DateUtils;

/** The rules the customer jobs rest on: list filters, the hub's order blocks, document expiry, the prospect form's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class CustomerRulesTest {

    /**
     * As a JUnit rule, the fixture wraps each test, and `seed` below relies on it.
     */
    @Rule public AppFixture fixture = new AppFixture();

    @Before
    public void seed() {
        // Runs before every test, so customers 101 to 106, their titles and their documents exist
        // before any DAO update in a test.
        fixture.seedRegistered();
    }

    /**
     * Returns the "code - name" label of every row the filter leaves, in adapter order. `type` is
     * a spinner position: the tests use 0, and 6 when a district is given.
     */
    static List<String> filter(ClientesListagemActivity list, int type, String text, String district) throws InterruptedException {
        Spinner types = list.findViewById(R.id.spnStatusListagemClientes);
        types.setSelection(type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the spinner lays out its choice
        type(list, R.id.edtFiltroListagemClientes, text);
        type(list, R.id.edtFiltroBairroListagemClientes, district);
        ListView rows = list.findViewById(R.id.lvwClientesListagemClientes);
        // Clearing the adapter lets the wait below tell the new result from the previous filter's
        // list; without it, a second call on the same screen would return at once with stale rows.
        rows.setAdapter(null);
        list.findViewById(R.id.btnFiltrarListagemClientes).performClick();
        // The filter fills the list asynchronously, so the helper waits, up to the 10000 limit,
        // until an adapter is set again.
        idleUntil(() -> rows.getAdapter() != null, 10000);
        List<String> shown = new ArrayList<>();
        // Each row is inflated afresh through `getView` with no recycled view, so every row is
        // read whether or not the ListView has laid it out.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            shown.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.txtCodigoNomeRowCliente)).getText().toString());
        return shown;
    }

    @Test
    public void customerFiltersByCodeCityAndDistrictAndTheBlockedMark() throws Exception {
        // The list is opened for the logged-in seller, whose customers the seeded data holds.
        ClientesListagemActivity list = open(ClientesListagemActivity.class, "vendedor", RegrasVendas.getVendedorLogado(app()));
        assertEquals(List.of("102 - DROGARIA BOA SAUDE LTDA"), filter(list, 0, "102", ""));     // a number in the name filter is a code
        // Position 6 with the text "palmeira" and the district "centro" narrows the list to
        // customer 106 alone.
        assertEquals(List.of("106 - DROGARIA PRIMAVERA LTDA"), filter(list, 6, "palmeira", "centro"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.edtFiltroBairroListagemClientes).getVisibility());
        // Both spellings must yield 104, so the accent is ignored either in the typed text or in
        // the stored name.
        assertEquals(List.of("104 - DROGARIA ESPERANCA LTDA"), filter(list, 0, "esperança", "")); // typed with or without accents
        assertEquals(List.of("104 - DROGARIA ESPERANCA LTDA"), filter(list, 0, "esperanca", ""));
        ListView rows = list.findViewById(R.id.lvwClientesListagemClientes);
        // After the last filter, 104 is the only row, so row 0 is that customer;
        // `blockedCustomerGetsNoOrder` shows that 104 is blocked.
        assertEquals("blocked customer marked", View.VISIBLE,
                rows.getAdapter().getView(0, null, rows).findViewById(R.id.llyAtivoInativoRowCliente).getVisibility());
    }

    /** Hub "Novo Pedido": the order blocks and warnings gathered before an order opens. */
    static PasswordGenerator newOrderBlocks(long customer) {
        // `cliente(customer)` supplies the customer record that the hub expects as the "cliente"
        // extra.
        ClientesInformacaoActivity hub = open(ClientesInformacaoActivity.class, "cliente", cliente(customer));
        hub.findViewById(R.id.btnNovoPedidoInformacoesCliente).performClick();
        // When any block or warning exists, the hub starts the release screen instead of an order,
        // and the assert checks that route.
        Intent release = next(hub);
        assertEquals(SenhaLiberacaoActivity.class.getName(), release.getComponent().getClassName());
        // The blocks travel to that screen as a serialized `PasswordGenerator` under
        // "bloqueioPedido".
        return (PasswordGenerator) release.getSerializableExtra("bloqueioPedido");
    }

    /**
     * Keeps the entries' order, so a list such as [2] states both which blocks there are and how
     * many.
     */
    static List<Integer> bits(PasswordGenerator blocks) {
        List<Integer> bits = new ArrayList<>();
        for (BlockEntry e : blocks.getBlockEntries()) bits.add(e.getBit());
        return bits;
    }

    @Test
    public void overdueTitlesBeyondTheSellersToleranceBlockTheOrder() {
        // customer 102 owes a title 40 days overdue; the seller tolerates 30; its debt (900) is within its limit (1500)
        PasswordGenerator blocks = newOrderBlocks(102);
        // Only bit 2, the overdue rule, fires: 40 days exceeds the 30 tolerated, while the debt of
        // 900 stays below 1500, so the credit bit is absent.
        assertEquals(List.of(2), bits(blocks));
        assertEquals("Cliente Possui Títulos Vencidos Há 40 Dias. Tolerância: 30 Dias.", blocks.getBlockEntries().get(0).getMessage());
    }

    @Test
    public void debtAboveTheCreditLimitBlocksTheOrder() {
        // The value is a raw SQL fragment, so a number goes in bare (compare the quoted date
        // below); 200 is below the 245,60 owed.
        new ClienteDao(app()).updateField("LIMITE_CREDITO", "200", "CODIGO = 101"); // owes 245,60 falling due
        PasswordGenerator blocks = newOrderBlocks(101);
        // Bit 1 alone: the exceeded credit limit is the only block for 101.
        assertEquals(List.of(1), bits(blocks));
        // Both amounts appear in reais with a comma before the cents, as the pt-BR configuration
        // gives.
        assertEquals("Limite de Crédito Excedido. Limite: R$ 200,00 - Utilizado: R$ 245,60", blocks.getBlockEntries().get(0).getMessage());
    }

    @Test
    public void blockedCustomerGetsNoOrder() throws Exception {
        ClientesInformacaoActivity hub = open(ClientesInformacaoActivity.class, "cliente", cliente(104));
        hub.findViewById(R.id.btnNovoPedidoInformacoesCliente).performClick();
        // A blocked customer is stopped at the hub itself: a dialog explains why, and neither the
        // release screen nor an order starts.
        assertTrue(dialogText().contains("Não é Possível Realizar Pedidos Para Um Cliente Bloqueado."));
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void expiredDocumentIsRedOnTheListAndAWarningOnTheHub() throws Exception {
        // Expiry is set relative to the day the test runs, so the document is always one day out
        // of date.
        String yesterday = DateUtils.subtractDays(DateUtils.getCurrentDate(), 1);
        new DocumentoTable(app()).updateField("DATA_VALIDADE", "'" + yesterday + "'", "CLIENTE = 102 AND DOCUMENTO = 'CRF'");
        ClientesDocumentosActivity docs = open(ClientesDocumentosActivity.class, "cliente", cliente(102));
        ListView rows = docs.findViewById(R.id.lvwDocumentos_ClientesDocumentos);
        TextView validity = rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtDataValidade_RowDocumento);
        assertEquals("Validade: " + yesterday, validity.getText().toString());
        assertEquals(Color.RED, validity.getCurrentTextColor());

        // `VERIFICAR_DOC_VPRODUTO` is set to 'S' on every config row ("1 = 1"), and only then does
        // the hub look at documents.
        new ConfigDao(app()).updateField("VERIFICAR_DOC_VPRODUTO", "'S'", "1 = 1");
        PasswordGenerator blocks = newOrderBlocks(102);
        // All messages are passed as the failure text, so a mismatch shows what the hub actually
        // gathered.
        assertTrue(blocks.getMessages().toString(), blocks.getMessages().contains("Documentos Vencidos: [CRF]"));
        // The expired CRF adds a message but no bit of its own; the only bit is still 2, from
        // 102's overdue title.
        assertEquals("only a warning before the order has products", List.of(2), bits(blocks));
    }

    @Test
    public void prospectFormRejectsInvalidAndKnownDocuments() throws Exception {
        // The extras open the form for a legal entity, so it asks for a CNPJ and an IE, for the
        // logged-in seller.
        ClienteCadastroActivity form = open(ClienteCadastroActivity.class,
                "pessoajuridica", true, "vendedor", RegrasVendas.getVendedorLogado(app()));
        fillProspect(form, "12345600000171"); // wrong check digit
        form.findViewById(R.id.btnSalvar).performClick();
        // The error sits on the CNPJ field itself; `String.valueOf` turns a missing error into
        // "null", so the assert fails instead of throwing.
        assertEquals("Cnpj Inválido.", String.valueOf(((EditText) form.findViewById(R.id.edtCnpj)).getError()));

        // This CNPJ and IE are those of ERP customer 101, so the check digit now passes and the
        // duplicate rule is the one that fires.
        type(form, R.id.edtCnpj, "12345600000170"); // customer 101 of the ERP, same IE
        type(form, R.id.edtIe, "0001234661");
        form.findViewById(R.id.btnSalvar).performClick();
        assertEquals("Este cliente já está cadastrado no ERP. (101 - FARMACIA CENTRAL LTDA)",
                String.valueOf(((EditText) form.findViewById(R.id.edtCnpj)).getError()));
        // Neither rejected save may have written a temporary customer row (`CLIENTE_TMP = 'S'`).
        assertEquals("0", new ClienteDao(app()).selectField("COUNT(*)", "CLIENTE_TMP = 'S'"));
    }

    @Test
    public void addressTheGeocoderDoesNotKnowLeavesTheLocationEmpty() throws Exception {
        ClienteCadastroActivity form = open(ClienteCadastroActivity.class,
                "pessoajuridica", true, "vendedor", RegrasVendas.getVendedorLogado(app()));
        fillProspect(form, "04252011000110");
        // With the street number 9999 the form's address gets no location.
        type(form, R.id.edtNumero, "9999");
        form.findViewById(R.id.btnBuscarLatLng).performClick();
        // The lookup runs in the background, so the test waits, up to 20000, for its error dialog
        // before checking the field.
        idleUntil(() -> dialogText().contains("Erro ao Buscar Latitude/Longitude do Cliente"), 20000);
        assertEquals("", text(form, R.id.edtLatitude));
    }
}
