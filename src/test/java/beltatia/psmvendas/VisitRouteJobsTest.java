/*
 * Robolectric tests that drive the visit and route screens as real activities. Each test starts
 * from a registered seller seeded by the fixture rule, opens a screen from an intent, clicks
 * buttons or menu items, and idles the main looper until dialogs, lists or the map settle. It then
 * checks both the widgets and the rows left in the local tables. Helpers chain the screens: hub
 * opens the customer information screen, visitScreen follows its button to the visit form, and
 * tracedRoute walks the route list into the map, answering its two address prompts in order
 * (start, then end). fullSync reuses the sync screen to show a saved visit leaving the local
 * table.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.clickInDialog;
import static beltatia.psmvendas.AppFixture.clickOption;
import static beltatia.psmvendas.AppFixture.dialogText;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static beltatia.psmvendas.AppFixture.listLoaded;
import static beltatia.psmvendas.AppFixture.nextStarted;
import static beltatia.psmvendas.AppFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.database.ClienteDao;
import app.database.ClienteRotaDao;
import app.database.RegrasVendas;
import app.database.VisitDao;
import app.database.VisitRouteDao;
import app.database.VisitaDao;
import app.model.DeliveryRoute;
import app.model.Occurrence;
import app.model.RouteAssignment;
import app.model.RouteCustomer;
import beltatia.psmvendas.activities.ClientesInformacaoActivity;
import beltatia.psmvendas.activities.GerencialMainActivity;
import beltatia.psmvendas.activities.MapsRotaActivity;
import beltatia.psmvendas.activities.RotaVisitaClientesCadastroActivity;
import beltatia.psmvendas.activities.RotaVisitaClientesListagemActivity;
import beltatia.psmvendas.activities.SincronizacaoMainActivity;
import beltatia.psmvendas.activities.VisitaCadastroActivity;
import beltatia.psmvendas.utils.DateUtils;

/**
 * Jobs 36-39 (visits and routes) on their screens, with seller 2's data from stubs/data (visit
 * justifications 1-3, one synced visit to customer 103) and the replacement server's geocoding and
 * directions (straight lines, nearest stop next).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitRouteJobsTest {

    /**
     * The rule must be public for JUnit; it also exposes the server whose received uploads
     * (recebidos) the tests inspect.
     */
    @Rule public AppFixture fixture = new AppFixture();

    @Before
    public void seed() {
        // Runs before each test, so every test sees the same registered seller 2 and that seller's
        // customers.
        fixture.seedRegistered();
    }

    private static Activity hub(int customer) throws Exception {
        // The customer is looked up by code with seller 2 fixed, and the loaded record travels as
        // the "cliente" extra the hub screen reads.
        return open(new Intent(app(), ClientesInformacaoActivity.class)
                .putExtra("cliente", new ClienteDao(app()).selectCliente(" CODIGO = " + customer + " AND VENDEDOR = 2")));
    }

    private static String text(View v, int id) {
        // Works on any view, so it serves both adapter rows and the whole window's decor view.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static VisitaCadastroActivity visitScreen(int customer) throws Exception {
        Activity hub = hub(customer);
        // The button must be visible before the click; when a visit already exists that day, the
        // click shows a dialog and starts no form (see the last visit test).
        assertEquals(View.VISIBLE, hub.findViewById(R.id.btnCadastrarVisitaInformacoesCliente).getVisibility());
        hub.findViewById(R.id.btnCadastrarVisitaInformacoesCliente).performClick();
        // nextStarted hands back the intent the hub launched, and open turns it into a live
        // activity whose fields the test can fill.
        return open(nextStarted(hub));
    }

    @Test
    public void job36_registerVisitWithJustificationAndUploadIt() throws Exception {
        VisitaCadastroActivity screen = visitScreen(103); // visited a week ago (a synced visit)
        ((Spinner) screen.findViewById(R.id.spnJustificativa)).setSelection(2); // ESTOQUE ABASTECIDO
        // Idling lets the spinner's selection callback run before the note is typed and the form
        // is saved.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edtObs)).setText("Voltar na sexta");
        // Saving shows a success dialog; pressing its OK button is what finishes the form, checked
        // just below.
        screen.findViewById(R.id.btnSalvar).performClick();
        clickInDialog("Visita cadastrada com sucesso.", R.id.btnOk);
        assertTrue(screen.isFinishing());

        VisitaDao tmp = new VisitaDao(app());
        // Every field the form should have written is in the filter, today's date included, so the
        // row only matches if justification 2 and the note were both stored.
        String code = tmp.selectField("CODIGO", "CLIENTE = 103 AND VENDEDOR = 2 AND VENDEDOR_CLIENTE = 2 AND JUSTIFICATIVA = 2"
                + " AND OBS = 'Voltar na sexta' AND DATA = '" + DateUtils.getCurrentDate() + "'");
        // The expected code is the seller digit 2, then today's date as six ddMMyy digits, then
        // six more digits, thirteen digits in all.
        assertTrue(code, code.matches("2" + new SimpleDateFormat("ddMMyy").format(new Date()) + "\\d{6}")); // seller, date, time

        // sync step 29 sends it and moves it to the synced visits
        fullSync();
        // recebidos maps a company-CNPJ/table/seller key to the lines uploaded for it; the first
        // line sent to MOB_VISITAS_TMP for seller 2 must be the new visit.
        String sent = fixture.server.recebidos.get(AppFixture.CNPJ + "/MOB_VISITAS_TMP/2").get(0);
        // The upload line is pipe-separated: it starts with code, seller 2, customer 103 and
        // customer's seller 2, and the note is followed by a field holding 2.
        assertTrue(sent, sent.startsWith(code + "|2|103|2|") && sent.contains("|Voltar na sexta|2|"));
        // The local table ends empty while the synced visits table holds the code once, so the
        // visit was moved rather than copied.
        assertEquals("0", tmp.selectField("COUNT(*)", "1 = 1"));
        assertEquals("1", new VisitDao(app()).selectField("COUNT(*)", "CODIGO = " + code));
    }

    /** The sync screen's full sync from where its device-licence check hands over (the stand-in refuses it). */
    private static void fullSync() throws Exception {
        // primeiraExecucao false marks this as not the first sync of the day; the seller comes
        // from the logged-in seller.
        Intent i = new Intent(app(), SincronizacaoMainActivity.class).putExtra("primeiraExecucao", false)
                .putExtra("vendedor", RegrasVendas.getVendedorLogado(app()));
        SincronizacaoMainActivity sync = open(i);
        // Starts the "TUDO" (full) sync from the point after the device-licence check, so that
        // check's outcome does not stop it.
        AppFixture.runBehindDeviceCheck(sync, "TUDO");
        // A full sync runs many steps, so the wait for the success dialog allows up to 60 seconds.
        idleUntil(() -> dialogText().contains("Dados Sincronizados Com Sucesso."), 60000);
    }

    @Test
    public void job37_listVisitsSyncedAndLocalFilteredByCustomer() throws Exception {
        // One unsent local visit (to 101) beside the synced one (to 103) gives the status filter
        // something to tell apart.
        addLocalVisit(101);
        Activity gerencial = open(new Intent(app(), GerencialMainActivity.class).putExtra("vendedor", RegrasVendas.getVendedorLogado(app())));
        gerencial.findViewById(R.id.btnRelVisitas_GerencialMain).performClick();
        Activity screen = open(nextStarted(gerencial));
        // listLoaded waits until the list holds the given count; the default status shows synced
        // visits only, so just the visit to 103 appears.
        ListView list = listLoaded(screen, R.id.lvwVisitas_VisitasListagem, 1); // "Transmitidas"
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("103 - FARMACIA POPULAR DO BAIRRO ME", text(row, R.id.txtVisita_RowVisita));
        assertEquals("CLIENTE AUSENTE", text(row, R.id.txtJustificativa_RowVisita));
        // The synced visit's date is today minus 7 days, shown with its time 09:15:00.
        assertEquals(DateUtils.subtractDays(DateUtils.getCurrentDate(), 7) + " 09:15:00", text(row, R.id.txtDataHora_RowVisita));

        ((Spinner) screen.findViewById(R.id.spnStatus_VisitasListagem)).setSelection(2); // "Todas"
        // With "Todas" both the synced and the local visit are listed.
        listLoaded(screen, R.id.lvwVisitas_VisitasListagem, 2);

        screen.findViewById(R.id.btnMostrarFiltrosListagemVisitas).performClick();
        // Idling lets the filter panel appear before its text field is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edtFiltroClientes_VisitasListagem)).setText("CENTRAL"); // "Razão Social"
        screen.findViewById(R.id.btnFiltrar_VisitaListagem).performClick();
        // Filtering on "CENTRAL" in the company name leaves only customer 101's local visit.
        list = listLoaded(screen, R.id.lvwVisitas_VisitasListagem, 1);
        assertEquals("101 - FARMACIA CENTRAL LTDA", text(list.getAdapter().getView(0, null, list), R.id.txtVisita_RowVisita));
    }

    private static void addLocalVisit(int customer) {
        Occurrence v = new Occurrence();
        // The code is "2" + customer + "0000000001"; for 101 that is 21010000000001, fourteen
        // digits, which fits a long.
        v.setCodigo(Long.parseLong("2" + customer + "0000000001"));
        v.setVendedor(2); v.setCliente(customer); v.setVendedorCliente(2); v.setJustificativa(1);
        v.setData(DateUtils.getCurrentDate()); v.setHora("08:00:00"); v.setObs("");
        // Inserted straight into the local visits table, skipping the form, so it counts as a
        // visit already registered today.
        new VisitaDao(app()).insertVisita(v);
    }

    private static RotaVisitaClientesListagemActivity routeList() throws Exception {
        // The route list screen needs the logged-in seller as its "vendedor" extra.
        return open(new Intent(app(), RotaVisitaClientesListagemActivity.class).putExtra("vendedor", RegrasVendas.getVendedorLogado(app())));
    }

    /** Taps the rows of these customers in the route form's customer list. */
    private static void pick(Activity form, String... names) {
        // Each name is matched by exact equality against the RouteCustomer rows; an unknown name
        // clicks nothing, and a name shared by several rows clicks only the first.
        ListView list = form.findViewById(R.id.lvwClientes_RotaVisitaClientesCadastro);
        for (String name : names)
            for (int p = 0; p < list.getAdapter().getCount(); p++)
                if (((RouteCustomer) list.getAdapter().getItem(p)).getNomeCliente().equals(name)) {
                    // A null view is passed; position and id are both the row index, which is all
                    // the list's click handler receives.
                    list.performItemClick(null, p, p);
                    break;
                }
    }

    @Test
    public void job38_planRouteWithChosenCustomers() throws Exception {
        RotaVisitaClientesListagemActivity routes = routeList();
        // The new-route intent is kept so its result can later be fed back to the list by hand.
        routes.onOptionsItemSelected(new RoboMenuItem(R.id.actNew));
        Intent newRoute = nextStarted(routes);
        Activity form = open(newRoute);
        // Six rows are expected: seller 2's customers that have coordinates.
        listLoaded(form, R.id.lvwClientes_RotaVisitaClientesCadastro, 6); // the seller's customers with coordinates
        ((EditText) form.findViewById(R.id.edtNome_RotaVisitaClientesCadastro)).setText("Rota Centro");
        ((TextView) form.findViewById(R.id.edtData_RotaVisitaClientesCadastro)).setText(DateUtils.getCurrentDate());
        pick(form, "FARMACIA CENTRAL LTDA", "DROGARIA BOA SAUDE LTDA", "FARMACIA POPULAR DO BAIRRO ME");
        // The selection counter sits outside the list rows, so it is read from the window's decor
        // view.
        assertEquals("3 Cliente(s) Selecionados", text(form.getWindow().getDecorView(), R.id.txtQntClientesRota_RotaVisitaClientesCadastro));

        form.onOptionsItemSelected(new RoboMenuItem(R.id.actSalvar));
        clickInDialog("Rota cadastrada com sucesso!", R.id.btnOk);
        // Saving sets RESULT_OK, which is what makes the list reload when the result is delivered.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The first route saved gets code 1, stored with seller 2 and the typed date.
        assertEquals("Rota Centro", new VisitRouteDao(app()).selectField("NOME", "CODIGO = 1 AND VENDEDOR = 2 AND DATA = '" + DateUtils.getCurrentDate() + "'"));
        ClienteRotaDao customers = new ClienteRotaDao(app());
        // Each picked customer is stored under route 1 with status '0'; tapping its stop on the
        // map later turns that into '1'.
        assertEquals("3", customers.selectField("COUNT(*)", "ROTA = 1 AND STATUS = '0' AND CLIENTE IN (101, 102, 103)"));
        assertEquals("3", customers.selectField("COUNT(*)", "1 = 1")); // the draft rows (-999) are gone

        // The form's result is handed to the list by hand, and the list then shows the new route
        // with its customer count.
        shadowOf(routes).receiveResult(newRoute, Activity.RESULT_OK, null);
        ListView list = listLoaded(routes, R.id.lvwRotas_RotaVisitaClientesListagem, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1 - Rota Centro", text(row, R.id.txtNome_RowRotaVisitaCliente));
        assertEquals("3 Cliente(s) na rota", text(row, R.id.txtQntClientes_RowRotaVisitaCliente));
    }

    /** A saved route (job 38) with these customers of seller 2. */
    private static void savedRoute(int... customers) {
        // Writes the same route the form saves in job 38 (code 1, seller 2, today), without going
        // through the screen.
        DeliveryRoute r = new DeliveryRoute();
        r.setCode(1); r.setName("Rota Centro"); r.setDate(DateUtils.getCurrentDate()); r.setNote(""); r.setSellerId(2);
        new VisitRouteDao(app()).saveRoute(r);
        List<RouteAssignment> list = new ArrayList<>();
        for (int c : customers) {
            RouteAssignment a = new RouteAssignment();
            // Status "0" is the state a freshly planned stop has.
            a.setRota(1); a.setCliente(c); a.setVendedorCliente(2); a.setStatus("0");
            list.add(a);
        }
        new ClienteRotaDao(app()).insertClientesRota(list);
    }

    /** Fills the address screen the map opens (InputEnderecoMapsActivity) and hands its answer back. */
    private static void answerAddress(MapsRotaActivity map, int type, String street, String number, String district, String city) throws Exception {
        // The map screen asks for an address by starting the input screen; its intent is taken and
        // opened here.
        Intent ask = nextStarted(map);
        Activity input = open(ask);
        // A positive type picks a preset address from the spinner and ignores the other arguments;
        // type 0 types a manual address in state RS.
        if (type > 0) {
            ((Spinner) input.findViewById(R.id.spnTipoEndereco_InputEnderecoMaps)).setSelection(type);
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            ((EditText) input.findViewById(R.id.edtEndereco_InputEnderecoMaps)).setText(street);
            ((EditText) input.findViewById(R.id.edtNumero_InputEnderecoMaps)).setText(number);
            ((EditText) input.findViewById(R.id.edtBairro_InputEnderecoMaps)).setText(district);
            Spinner uf = input.findViewById(R.id.spnUF_InputEnderecoMaps);
            // The index of "RS" is looked up in the state array rather than hard-coded, so the
            // spinner's order can change.
            uf.setSelection(Arrays.asList(input.getResources().getStringArray(R.array.array_uf)).indexOf("RS"));
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) input.findViewById(R.id.edtCidade_InputEnderecoMaps)).setText(city);
        }
        input.findViewById(R.id.btnOk_InputEnderecoMaps).performClick();
        // The input screen's result code and intent are handed back to the map as its activity
        // result.
        shadowOf(map).receiveResult(ask, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    /** Route list, tap on the route, "Traçar Rota", start at the company, end in Três Passos: the traced map. */
    private static GoogleMap tracedRoute(MapsRotaActivity[] screen, int markers) throws Exception {
        RotaVisitaClientesListagemActivity routes = routeList();
        // Tapping the single route opens an options dialog, from which clickOption picks "Traçar
        // Rota".
        listLoaded(routes, R.id.lvwRotas_RotaVisitaClientesListagem, 1).performItemClick(null, 0, 0);
        clickOption("Traçar Rota");
        Intent trace = nextStarted(routes);
        // The map screen learns which route to trace from this extra; the saved route has code 1.
        assertEquals(1, trace.getIntExtra("codRotaVisitaCliente", 0));
        // The array lets the caller get the map activity back along with the GoogleMap.
        MapsRotaActivity map = screen[0] = open(trace);
        // The first prompt sets the start, the second the end.
        answerAddress(map, 1, null, null, null, null); // "Endereço da empresa"
        answerAddress(map, 0, "RUA DUQUE DE CAXIAS", "19", "CENTRO", "TRÊS PASSOS");
        GoogleMap[] g = {null};
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> g[0] = m);
        // The expected marker count is the route's customers plus the start and the end; tracing
        // waits up to 30 seconds for it.
        idleUntil(() -> g[0] != null && g[0].getMarkers().size() == markers, 30000);
        return g[0];
    }

    @Test
    public void job39_traceOptimisedRouteAndNavigateThroughPickedStop() throws Exception {
        // Three customers give five markers: start, three stops, end.
        savedRoute(101, 103, 104);
        MapsRotaActivity[] screen = {null};
        GoogleMap map = tracedRoute(screen, 5);

        // the company, then the nearest stop each time (103, 104, 101), then the end in Três Passos
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        // Start and end markers have empty titles; the stops run in the order 103, 104, 101.
        assertEquals(Arrays.asList("", "FARMACIA POPULAR DO BAIRRO ME", "DROGARIA ESPERANCA LTDA", "FARMACIA CENTRAL LTDA", ""), titles);
        // The start's latitude and the end's longitude reappear as origin and destination in the
        // navigation URI below.
        assertEquals(-27.3571, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(-53.9276, map.getMarkers().get(4).getPosition().longitude, 1e-9);
        // The polyline has one point per marker, start to end.
        assertEquals(5, map.getPolylines().get(0).getPoints().size());

        Marker esperanca = map.getMarkers().get(2);
        // Tapping a stop's info window marks customer 104 as picked, stored as status "1".
        map.getOnInfoWindowClickListener().onInfoWindowClick(esperanca);
        assertEquals("1", new ClienteRotaDao(app()).selectField("STATUS", "ROTA = 1 AND CLIENTE = 104"));

        // The trace menu item launches navigation to Google Maps through the picked stops.
        screen[0].onOptionsItemSelected(new RoboMenuItem(R.id.actTracarRota));
        Intent nav = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("com.google.android.apps.maps", nav.getPackage());
        // Only the picked stop (104) becomes a waypoint; the origin is the company start and the
        // destination the Três Passos end.
        assertEquals(Uri.parse("https://www.google.com/maps/dir/?api=1&origin=-27.3571,-53.3948&destination=-27.4505,-53.9276"
                + "&waypoints=-27.3536,-53.3984&travelmode=driving"), nav.getData());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void visitNeedsJustificationAndOnlyOnePerDay() throws Exception {
        // Customer 102 has no visit yet, so the form opens.
        VisitaCadastroActivity screen = visitScreen(102);
        // Saving with no justification chosen shows the required-field dialog.
        screen.findViewById(R.id.btnSalvar).performClick();
        idleUntil(() -> dialogText().contains("A justificativa da visita é obrigatória."), 5000);
        // The refused save leaves the local visits table empty.
        assertEquals("0", new VisitaDao(app()).selectField("COUNT(*)", "1 = 1"));

        // With a local visit for 102 dated today, the hub's button only shows a dialog.
        addLocalVisit(102);
        Activity hub = hub(102);
        hub.findViewById(R.id.btnCadastrarVisitaInformacoesCliente).performClick();
        idleUntil(() -> dialogText().contains("Cliente já possui visita cadastrada."), 5000);
        // No visit form was started.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void routeNeedsNameAndMapRefusesStartAndEmptyTrace() throws Exception {
        // Opened without a seller extra; it still lists the six customers.
        Activity form = open(new Intent(app(), RotaVisitaClientesCadastroActivity.class));
        listLoaded(form, R.id.lvwClientes_RotaVisitaClientesCadastro, 6);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.actSalvar));
        // Saving without a name sets an error on the name field and writes no route.
        assertEquals("O Nome é obrigatório.", String.valueOf(((EditText) form.findViewById(R.id.edtNome_RotaVisitaClientesCadastro)).getError()));
        assertEquals("0", new VisitRouteDao(app()).selectField("COUNT(*)", "1 = 1"));

        // Two customers give four markers.
        savedRoute(101, 102);
        MapsRotaActivity[] screen = {null};
        GoogleMap map = tracedRoute(screen, 4);
        // With no stop picked, tracing only shows a toast.
        screen[0].onOptionsItemSelected(new RoboMenuItem(R.id.actTracarRota));
        assertEquals("Escolha ao menos um cliente.", ShadowToast.getTextOfLatestToast());
        // Marker 0 is the start address, which cannot be marked as a stop.
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(0));
        assertEquals("Não é possível marcar o endereço de partida.", ShadowToast.getTextOfLatestToast());
        // Neither refused action starts a navigation activity.
        assertNull(shadowOf(screen[0]).getNextStartedActivity());
    }
}
