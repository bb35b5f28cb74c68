package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.clickInDialog;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.database.ClienteDao;
import app.database.DbHelper;
import app.model.Customer;
import app.model.PasswordGenerator;

import beltatia.psmvendas.activities.ClientesInformacaoActivity;
import beltatia.psmvendas.activities.PedidoInformacoesActivity;

/**
 * The order screens as the user drives them, for the order tests: opening a screen from the intent
 * another screen started, handing a finished screen's result back to its caller, and the few steps
 * (new order, add a product, finish) that several jobs begin with. Also a one-value query on the app's
 * database, to check what a job stored.
 */
class OrderScreens {

    @Rule public AppFixture fx = new AppFixture();

    @Before
    public void seed() {
        fx.seedRegistered();
    }

    // ------------------------------------------------------------------ the user's steps

    static Intent hub(long cliente) {
        return new Intent(app(), ClientesInformacaoActivity.class).putExtra("cliente", cliente(cliente));
    }

    /** Customer hub "Novo Pedido" for a customer without blocks: the order screen opens on a draft. */
    Activity newOrder(long cliente) throws Exception {
        Activity hub = open(hub(cliente));
        hub.findViewById(R.id.btnNovoPedidoInformacoesCliente).performClick();
        return openNext(hub);
    }

    /** Order tab Produtos, "Novo Produto", search by name, tap the first product found. */
    Activity productCalc(Activity order, String name) throws Exception {
        order.findViewById(R.id.btnNovoProdutoPedidoTabProdutos).performClick();
        Activity products = openNext(order);
        ((EditText) products.findViewById(R.id.edtFiltroListagemProdutos)).setText(name);
        products.findViewById(R.id.btnFiltrarListagemProdutos).performClick();
        ListView lv = products.findViewById(R.id.lvwProdutosListagemProdutos);
        idleUntil(() -> lv.getCount() > 0, 10000);
        shadowOf(lv).performItemClick(0);
        return openNext(products);
    }

    /** "Adicionar" on the item screen, and the result back to the screen(s) that opened it. */
    void add(Activity calc) throws Exception {
        calc.findViewById(R.id.btnAdicionar_PedidoCalcTabCalculos).performClick();
        assertTrue("item refused", calc.isFinishing());
        for (Activity child = calc; !(child instanceof PedidoInformacoesActivity); child = callers.get(child))
            back(callers.get(child), child);
    }

    Activity orderWithLine(long cliente) throws Exception {
        Activity order = newOrder(cliente);
        Activity calc = productCalc(order, "LORATADINA");
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "25");
        add(calc);
        return order;
    }

    Activity finishedOrder(long cliente) throws Exception {
        Activity order = orderWithLine(cliente);
        order.findViewById(R.id.btnFinalizarPedidoTabInformacoes).performClick();
        clickInDialog("Pedido finalizado com sucesso.", R.id.btnOk);
        assertEquals("0", q("SELECT STATUS FROM PEDIDOS WHERE CODIGO = " + codigo(order)));
        return order;
    }

    /** The release screen the caller opened: the supervisor's counter-password typed in, OK. */
    void release(Activity caller) throws Exception {
        Activity release = openNext(caller);
        ((EditText) release.findViewById(R.id.edtContraSenha_SenhaLiberacao)).setText(
                ((PasswordGenerator) ReflectionHelpers.getField(release, "bloqueioPedido")).buildCode());
        release.findViewById(R.id.btnOK_SenhaLiberacao).performClick();
        back(caller, release);
    }

    static int codigo(Activity order) {
        return Integer.parseInt(text(order, R.id.txtNumeroPedidoTabInformacoes).replace("Pedido: ", ""));
    }

    // ------------------------------------------------------------------ screen plumbing

    final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    final java.util.Map<Activity, Intent> startedWith = new java.util.HashMap<>();

    static Customer cliente(long codigo) {
        return new ClienteDao(app()).selectCliente("CODIGO = " + codigo);
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Intent next(Activity from) {
        idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", i);
        return i;
    }

    Activity openNext(Activity from) throws Exception {
        Intent i = next(from);
        Activity a = open(i);
        callers.put(a, from);
        startedWith.put(a, i);
        return a;
    }

    static Activity open(Intent i) throws Exception {
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /** Hands the finished child's result to the screen that started it for a result. */
    void back(Activity parent, Activity child) {
        Intent started = startedWith.get(child);
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static void type(Activity a, int id, String value) {
        EditText e = a.findViewById(id);
        e.setText(value);
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(Activity a, int listId, int position) {
        ListView lv = a.findViewById(listId);
        return lv.getAdapter().getView(position, null, lv);
    }

    static View row(Activity order, int position) {
        return row(order, R.id.lvwProdutosPedidoTabProdutos, position);
    }

    static void longPress(Activity a, int listId, int position) throws InterruptedException {
        ListView lv = a.findViewById(listId);
        idleUntil(() -> lv.getCount() > position, 10000); // lists load in the background
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(a, listId, position), position, 0);
    }

    static void chooseOption(int position) {
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lvwOpcoes);
        shadowOf(lv).performItemClick(position);
        idle();
    }

    static void chooseIcon(String key) {
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lvwOpcoes);
        for (int i = 0; i < lv.getCount(); i++)
            if (key.equals(((app.model.MenuItem2) lv.getItemAtPosition(i)).getId())) shadowOf(lv).performItemClick(i);
        idle();
    }

    static String q(String sql) {
        SQLiteDatabase db = new DbHelper(app()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /**
     * The stand-in SMTP server signs its TLS with its own certificate (src/test/resources/greenmail.p12,
     * issued to 127.0.0.1, the host the app dials and checks the certificate against).
     */
    static void trustAll() throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String t) {}
            public void checkServerTrusted(X509Certificate[] c, String t) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        SSLContext.setDefault(ssl);
    }
}
