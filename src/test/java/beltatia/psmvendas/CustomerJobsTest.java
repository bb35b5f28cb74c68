/*
 * Drives the customer screens end to end under Robolectric, starting each test from the database
 * the AppFixture rule seeds: device registered, full download done, seller 2 logged in. Each test
 * opens a screen with the extras its caller would pass, acts on its views, and then checks the
 * Intent the screen started, the text it shows, or the rows it wrote, read back through the DAOs.
 * The static helpers open screens, read and type into views, pick entries of the app's option
 * dialogs, and take the next started Intent while passing over permission prompts. Lists that fill
 * in background tasks are waited for with idleUntil before their adapters are read.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.clickInDialog;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.database.AlteracaoClienteDao;
import app.database.ClienteDao;
import app.database.ObsClienteDao;
import app.database.RegrasVendas;
import app.model.Customer;
import app.model.CustomerContact;
import beltatia.psmvendas.activities.*;

/** Jobs 11-19 (customers), driven through the app's own screens on the seeded database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR") // a Brazilian phone: money shows as 1.234,56
public class CustomerJobsTest {

    @Rule public AppFixture fixture = new AppFixture();

    @Before
    public void seed() {
        // seedRegistered asserts every download step, so bad stub data fails here with the step
        // number rather than later in a test's own assertion.
        fixture.seedRegistered();
    }

    /** The screen started with the extras its caller passes (name, value pairs). */
    static <T extends Activity> T open(Class<T> screen, Object... extras) {
        // Extras come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException at
        // extras[k + 1].
        Intent i = new Intent(app(), screen);
        for (int k = 0; k < extras.length; k += 2) {
            Object v = extras[k + 1];
            // The Boolean is unboxed so the putExtra(String, boolean) overload is chosen and
            // getBooleanExtra can read it. A value that is neither Boolean nor String must be
            // Serializable, or the cast throws. For example, ("pessoajuridica", true, "vendedor",
            // v) gives two extras.
            if (v instanceof Boolean) i.putExtra((String) extras[k], (boolean) (Boolean) v);
            else if (v instanceof String) i.putExtra((String) extras[k], (String) v);
            else i.putExtra((String) extras[k], (Serializable) v);
        }
        // The screen is driven through create, start and resume and made visible, so its views can
        // take clicks.
        return Robolectric.buildActivity(screen, i).setup().visible().get();
    }

    static Customer cliente(long code) {
        // selectCliente takes a raw WHERE fragment. For example, cliente(101) passes " CODIGO =
        // 101".
        return new ClienteDao(app()).selectCliente(" CODIGO = " + code);
    }

    /** The next screen or app the activity started (the system's permission prompt is passed over). */
    static Intent next(Activity a) {
        // Each call takes started Intents off the shadow's queue, so a second call returns the
        // following start, not the same one.
        Intent i;
        do i = shadowOf(a).getNextStartedActivity();
        while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
        // null means nothing but permission requests, or nothing at all, was started since the
        // last call.
        assertNotNull("an activity was started", i);
        return i;
    }

    static String text(Activity a, int id) {
        // toString flattens a Spanned text, so comparisons ignore styling.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Picks an option of the app's option-list dialog (DialogUtils.createOptionListDialog). */
    static void pickOption(int position) throws InterruptedException {
        // Only the latest dialog is examined, polled for up to 5 seconds until it shows and holds
        // the option list.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lvwOpcoes) != null, 5000);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lvwOpcoes);
        // The position is passed as the row id too. The view is null because the listener is
        // expected to use only the position.
        options.performItemClick(null, position, position);
        // Runs what the click posted, such as starting the chosen Intent, before the caller looks
        // for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void job11_filterCustomersAndOpenOne() throws Exception {
        // The screen lists the seller passed in the extra; "central" narrows the seeded customers.
        ClientesListagemActivity list = open(ClientesListagemActivity.class, "vendedor", RegrasVendas.getVendedorLogado(app()));
        type(list, R.id.edtFiltroListagemClientes, "central");
        list.findViewById(R.id.btnFiltrarListagemClientes).performClick();
        ListView rows = list.findViewById(R.id.lvwClientesListagemClientes);
        // The adapter is set only when the background query ends.
        idleUntil(() -> rows.getAdapter() != null, 10000);

        assertEquals(1, rows.getAdapter().getCount());
        // The counter pads the count to two digits: 1 shows as "01 Registro.".
        assertEquals("01 Registro.", text(list, R.id.txtQntRegistros));
        // Builds the row view as the list would, so its text can be read without laying the list
        // out.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("101 - FARMACIA CENTRAL LTDA", ((TextView) row.findViewById(R.id.txtCodigoNomeRowCliente)).getText().toString());

        rows.performItemClick(row, 0, 0);
        Intent hub = next(list);
        assertEquals(ClientesInformacaoActivity.class.getName(), hub.getComponent().getClassName());
        // The hub receives the whole Customer as a Serializable extra named "cliente".
        assertEquals(101L, ((Customer) hub.getSerializableExtra("cliente")).getCodigo());
    }

    @Test
    public void job12_hubPhoneDialsOrMessagesTheCustomer() throws Exception {
        Customer c = cliente(101);
        ClientesInformacaoActivity hub = open(ClientesInformacaoActivity.class, "cliente", c);
        assertEquals("FARMACIA CENTRAL LTDA", text(hub, R.id.txtRazaoSocialInformacoesCliente));

        // Tapping the phone first asks for the contacts permission; the option list comes after
        // the permission result.
        hub.findViewById(R.id.txtFoneInformacoesCliente).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(hub.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric does not call back for the permission request itself, so the granted result
        // is delivered by hand with request code 0.
        hub.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});

        pickOption(0); // Efetuar Ligação
        Intent dial = next(hub);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" followed by the customer's stored phone, unchanged.
        assertEquals("tel:" + c.getFone(), dial.getData().toString());

        hub.findViewById(R.id.txtFoneInformacoesCliente).performClick();
        // Option 2 targets a messaging app, checked only through the Intent's package.
        pickOption(2); // Enviar WhatsApp
        Intent whatsapp = next(hub);
        assertEquals("com.whatsapp", whatsapp.getPackage());
    }

    @Test
    public void job13_registrationDataAndLocation() throws Exception {
        Customer c = cliente(101);
        ClientesInformacoesCadastraisActivity info = open(ClientesInformacoesCadastraisActivity.class, "cliente", c);
        // The stored CNPJ is shown with its punctuation mask.
        assertEquals("12.345.600/0001-70", text(info, R.id.txtCnpj_InfoClienteTabPrincipal));

        ((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(1);
        // The second page of the pager is built after the page change, so its route button is
        // waited for.
        idleUntil(() -> info.findViewById(R.id.imgRota_InfoClienteTabAdicional) != null, 5000);
        // The coordinates show as "lat,lng", the same text the navigation URI carries after "q=".
        assertEquals("-27.3626,-53.3984", text(info, R.id.txtLatLng_InfoClienteTabAdicional));
        info.findViewById(R.id.imgRota_InfoClienteTabAdicional).performClick();
        Intent nav = next(info);
        assertEquals("google.navigation:q=-27.3626,-53.3984", nav.getData().toString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());

        // The menu action is invoked directly with a fake item, with no action bar needed.
        info.onOptionsItemSelected(new RoboMenuItem(R.id.actVerClienteNoMapa));
        Intent map = next(info);
        assertEquals(MapsClientesActivity.class.getName(), map.getComponent().getClassName());
        // The default 0 would mark a missing extra; 2 is the value this menu action sends.
        assertEquals(2, map.getIntExtra("tiporelatorio", 0));
        assertEquals(101L, ((Customer) map.getSerializableExtra("cliente")).getCodigo());
    }

    static String card(Activity a, int frame, int id) {
        // The cards are copies of one layout with the same child ids, so the lookup is scoped to
        // the card's frame. An unscoped findViewById would return the first card's text.
        return ((TextView) a.findViewById(frame).findViewById(id)).getText().toString();
    }

    @Test
    public void job14_dashboardCardsAndTheirScreens() throws Exception {
        DashboardClienteActivity dash = open(DashboardClienteActivity.class, "cliente", cliente(101));
        // The cards fill in the background. The documents card reaching "1/" is taken as the sign
        // that they have loaded.
        idleUntil(() -> card(dash, R.id.Documentos_DashboardCliente, R.id.txtSubTitulo).startsWith("1/"), 10000);

        assertEquals("R$ 0,00", card(dash, R.id.frameValorTitulosVencidos_DashboardCliente, R.id.txtSubTitulo));
        // With the pt-BR qualifier, money is formatted as "R$ 245,60". The one seeded title falls
        // due later, so the overdue card shows zero.
        assertEquals("R$ 245,60", card(dash, R.id.frameValorTitulosAVencer_DashboardCliente, R.id.txtSubTitulo));
        assertEquals("1", card(dash, R.id.QuantVendas_DashboardCliente, R.id.txtSubTitulo));
        assertEquals("R$ 245,60", card(dash, R.id.TotalVendas_DashboardCliente, R.id.txtSubTitulo));
        // Documents over overdue documents: one document, none overdue.
        assertEquals("1/0 Vencido(s)", card(dash, R.id.Documentos_DashboardCliente, R.id.txtSubTitulo));

        // The click listener sits on the card's inner layout, not on its frame.
        dash.findViewById(R.id.frameValorTitulosAVencer_DashboardCliente).findViewById(R.id.llyFrame_DashBoardCliente).performClick();
        Intent titles = next(dash);
        assertEquals(ClientesFinanceiroActivity.class.getName(), titles.getComponent().getClassName());
        // The financial screen reads the customer code as a long extra, not as the Customer
        // object.
        assertEquals(101L, titles.getLongExtra("codigoCliente", 0));
        dash.findViewById(R.id.HistoricoProdutosVendidos_DashboardCliente).findViewById(R.id.llyFrame_DashBoardCliente).performClick();
        assertEquals(HistoricoProdutosClienteListagem.class.getName(), next(dash).getComponent().getClassName());
    }

    /** Fills the prospect form the way the user types it (company, Frederico Westphalen - RS). */
    static void fillProspect(Activity form, String cnpj) {
        type(form, R.id.edtRazaoSocial, "Farmácia Nova Esperança Ltda");
        type(form, R.id.edtCnpj, cnpj);
        type(form, R.id.edtIe, "0001234999");
        // The UF spinner is matched on item text, so the test does not depend on the order of the
        // states.
        Spinner uf = form.findViewById(R.id.spnUF);
        for (int k = 0; k < uf.getCount(); k++)
            if ("RS".equals(uf.getItemAtPosition(k).toString())) uf.setSelection(k);
        // Real spinner selection, which the fixture turns on, reports after layout. Idling lets
        // that callback run before the city and the rest are typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(form, R.id.edtCidade, "FREDERICO WESTPHALEN");
        type(form, R.id.edtEndereco, "Rua do Comércio");
        type(form, R.id.edtNumero, "100");
        type(form, R.id.edtBairro, "Centro");
        type(form, R.id.edtCep, "98400000");
        type(form, R.id.edtFone, "5535300999");
    }

    @Test
    public void job15_registerProspectWithItsLocation() throws Exception {
        // pessoajuridica true opens the company form. The seller comes from the logged-in
        // configuration.
        ClienteCadastroActivity form = open(ClienteCadastroActivity.class,
                "pessoajuridica", true, "vendedor", RegrasVendas.getVendedorLogado(app()));
        fillProspect(form, "04252011000110");

        form.findViewById(R.id.btnBuscarLatLng).performClick(); // geocoded by the replacement server
        idleUntil(() -> !text(form, R.id.edtLatitude).isEmpty(), 20000);
        assertEquals("-27.3571", text(form, R.id.edtLatitude));
        assertEquals("-53.3948", text(form, R.id.edtLongitude));

        form.findViewById(R.id.btnSalvar).performClick();
        // The success dialog's OK button is what finishes the form with RESULT_OK.
        clickInDialog("Cliente cadastrado com sucesso.", R.id.btnOk);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The code is generated on save, so the new row is found by its CNPJ.
        Customer saved = new ClienteDao(app()).selectCliente(" CNPJ = '04252011000110'");
        // A new prospect is stored as temporary ("S") with web status "0". It takes the logged
        // seller 2, and the typed city is stored as its code, 1 in the seeded data.
        assertEquals("S", saved.getClienteTMP());
        assertEquals("0", saved.getStatusWeb());
        assertEquals(2, saved.getVendedor());
        assertEquals(1, saved.getCidade());
        assertEquals(-27.3571, saved.getLatitude(), 1e-9);
        // The generated code must be 15 digits starting with 2. The code is the failure message so
        // a mismatch shows it.
        assertTrue(String.valueOf(saved.getCodigo()), String.valueOf(saved.getCodigo()).matches("2\\d{14}"));
    }

    @Test
    public void job16_requestContactDataChange() throws Exception {
        ClientesInformacaoActivity hub = open(ClientesInformacaoActivity.class, "cliente", cliente(101));
        hub.findViewById(R.id.btnEditarClienteInformacoesCliente).performClick();
        Intent edit = next(hub);
        assertEquals(AlteracaoClienteActivity.class.getName(), edit.getComponent().getClassName());

        // Built from the hub's own Intent, so the form gets the customer extras the hub passed.
        AlteracaoClienteActivity form = Robolectric.buildActivity(AlteracaoClienteActivity.class, edit).setup().visible().get();
        assertEquals("contato101@cliente.example", text(form, R.id.edtEmail_AlteracaoCliente));
        type(form, R.id.edtFone_AlteracaoCliente, "5535301234");
        type(form, R.id.edtEmail_AlteracaoCliente, "compras@central.example");
        form.findViewById(R.id.btnSalvar_AlteracaoCliente).performClick();
        clickInDialog("Dados alterados com sucesso.", R.id.btnOk);
        assertTrue(form.isFinishing());

        CustomerContact change = new AlteracaoClienteDao(app()).findAlteracao("AC.CLIENTE = 101", false);
        assertEquals(2, change.getSellerId());
        assertEquals("compras@central.example", change.getEmail());
        // The stored phone may carry formatting, so only its digits are compared.
        assertEquals("5535301234", change.getPhone().replaceAll("\\D", ""));
        // The change request also updates the customer's own phone, so both hold the same stored
        // text.
        assertEquals(change.getPhone(), cliente(101).getFone()); // the customer now shows the new phone
    }

    @Test
    public void job17_privateNotesPerCustomerAndSeller() throws Exception {
        ClientesInformacaoActivity hub = open(ClientesInformacaoActivity.class, "cliente", cliente(101));
        Button notes = hub.findViewById(R.id.btnObsLocalInformacoesCliente);
        // The button's first character carries an UnderlineSpan when the seeded data has a note
        // for this customer and seller.
        assertTrue("underlined when notes exist", ((Spanned) notes.getText()).getSpans(0, 1, UnderlineSpan.class).length > 0);
        notes.performClick();
        Intent open = next(hub);

        ClientesObsLocalActivity screen = Robolectric.buildActivity(ClientesObsLocalActivity.class, open).setup().visible().get();
        // The screen loads the existing note for customer 101 and seller 2.
        assertTrue(text(screen, R.id.edtObservacao).startsWith("ENTREGAR PELA MANHÃ"));
        type(screen, R.id.edtObservacao, "Ligar antes das 10h");
        screen.findViewById(R.id.btnSalvarObs).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Notes are kept per customer and seller, so the saved text is read back with both keys.
        assertEquals("Ligar antes das 10h", new ObsClienteDao(app()).findByClienteVendedor(101, 2).getObs());
    }

    @Test
    public void job18_documentsAndPhotoSentByEmail() throws Exception {
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Registers a handler for image capture, so the screen's query for a camera app finds one.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        ClientesDocumentosActivity docs = open(ClientesDocumentosActivity.class, "cliente", cliente(102));
        ListView rows = docs.findViewById(R.id.lvwDocumentos_ClientesDocumentos);
        // The documents list is read at once, with no wait, because it is filled during setup.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("CRF", ((TextView) row.findViewById(R.id.txtDocumento_RowDocumento)).getText().toString());

        docs.onOptionsItemSelected(new RoboMenuItem(R.id.actCamera));
        assertEquals(Manifest.permission.CAMERA, shadowOf(docs).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(docs.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 is the camera permission's; the screen then starts the capture.
        docs.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = next(docs);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo URI is a content URI from the FileProvider, whose cached roots the fixture
        // clears before each test.
        assertEquals("content", photo.getScheme());

        // Delivers the capture result to the screen. The data is null because the photo goes to
        // the EXTRA_OUTPUT URI.
        shadowOf(docs).receiveResult(capture, Activity.RESULT_OK, null);
        pickOption(0); // Enviar Foto por email
        Intent chooser = next(docs);
        // The screen starts a chooser, and the send Intent is carried inside it as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("pedidos@distribuidora.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(photo, mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The subject is a fixed prefix followed by customer 102's company name.
        assertEquals("Imagem Documentação DROGARIA BOA SAUDE LTDA", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void job19_productsBoughtByTheCustomer() throws Exception {
        ClientesInformacaoActivity hub = open(ClientesInformacaoActivity.class, "cliente", cliente(101));
        hub.findViewById(R.id.btnHistProdutosVendidosInformacoesCliente).performClick();
        HistoricoProdutosClienteListagem history = Robolectric.buildActivity(HistoricoProdutosClienteListagem.class, next(hub)).setup().visible().get();
        ExpandableListView products = history.findViewById(R.id.lvwProdutos_HistoricoProdutosCliente);
        // The expandable adapter is set when the background load ends.
        idleUntil(() -> products.getExpandableListAdapter() != null, 10000);

        assertEquals(2, products.getExpandableListAdapter().getGroupCount());
        // Two product groups show as "02 Registros."; the first product has a single purchase row
        // under it.
        assertEquals("02 Registros.", text(history, R.id.txtQntRegistros));
        assertEquals(1, products.getExpandableListAdapter().getChildrenCount(0));
    }
}
