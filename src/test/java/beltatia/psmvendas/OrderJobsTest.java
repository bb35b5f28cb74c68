/*
 * End-to-end tests for the order jobs, each driving the real screens through the inherited helpers
 * (open a hub, tap buttons, hand results back) and then checking stored rows with single-value SQL
 * queries. The block check and release tests use customer 102, whose overdue titles stop a new
 * order until a counter-password is typed in; every other test opens a draft for customer 101. The
 * finished-order tests (copy, list, e-mail, ERP comparison) start from one LORATADINA line of 25 x
 * 9.30 = 232.50. The e-mail test replaces the process-wide default SSLContext and must put it back
 * before returning.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.clickInDialog;
import static beltatia.psmvendas.AppFixture.dialogText;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static beltatia.psmvendas.OrderScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.database.DbHelper;
import app.database.PedidoDao;
import app.database.PedidoItemTable;
import app.model.Order2;
import app.model.PasswordGenerator;
import app.model.ProductItem;
import app.sync.NewOrderIdFetcher;
import app.sync.OrderExporter;
import app.sync.OrderItemUploader;
import app.sync.OrderItemsLoader;
import app.sync.PedidosErpDownloader;

import beltatia.psmvendas.activities.PedidoInformacoesActivity;
import beltatia.psmvendas.activities.PedidosListagemActivity;
import beltatia.psmvendas.activities.SenhaLiberacaoActivity;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.ValidadorBloqueios;

/**
 * Jobs 23-32 (orders), driven through the app's own screens against the seeded database of
 * {@link AppFixture}: customer 101 is clean, customer 102 has titles 40 days overdue (seller 2
 * tolerates 30), so opening an order for it needs a release.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends OrderScreens {

    @Test
    public void job23_newOrderForCustomerRunsBlockCheck() throws Exception {
        // Customer 102 is blocked, so tapping "Novo Pedido" must start the release screen and not
        // the order screen.
        Activity hub = open(hub(102));
        hub.findViewById(R.id.btnNovoPedidoInformacoesCliente).performClick();
        Intent release = next(hub);
        assertEquals(SenhaLiberacaoActivity.class.getName(), release.getComponent().getClassName());
        // The release screen receives the blocks as a serialized PasswordGenerator, and its first
        // entry must carry the overdue-titles bit.
        PasswordGenerator blocks = (PasswordGenerator) release.getSerializableExtra("bloqueioPedido");
        assertEquals(ValidadorBloqueios.BIT_TITULOS_ATRASO, blocks.getBlockEntries().get(0).getBit());
        // No draft is written while the customer is still blocked.
        assertEquals("0", q("SELECT COUNT(*) FROM PEDIDOS"));

        Activity clean = open(hub(101));
        clean.findViewById(R.id.btnNovoPedidoInformacoesCliente).performClick();
        Activity order = openNext(clean);
        assertEquals("Cliente: FARMACIA CENTRAL LTDA", text(order, R.id.txtClientePedidoTabInformacoes));
        // A fresh draft has status -2, seller 2 and payment condition 2, and both send flags are
        // 'S'.
        assertEquals("-2|2|2|S|S", q("SELECT STATUS||'|'||VENDEDOR||'|'||CONDICAO_PAGAMENTO||'|'||ENVIAR||'|'||ENVIAREMAIL FROM PEDIDOS WHERE CLIENTE = 101"));
        // A second "Novo Pedido" on the same day finds the open draft and shows the release screen
        // as a warning.
        clean.findViewById(R.id.btnNovoPedidoInformacoesCliente).performClick();
        Activity warning = openNext(clean); // today's unfinished draft is only a warning: OK goes on
        warning.findViewById(R.id.btnOK_SenhaLiberacao).performClick();
        back(clean, warning);
        assertEquals(codigo(order), codigo(openNext(clean))); // the draft is reopened, not doubled
    }

    @Test
    public void job24_addEditAndDeleteOrderLines() throws Exception {
        Activity order = newOrder(101);
        Activity calc = productCalc(order, "DIPIRONA 500");
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "12"); // reaches the 10-unit tier (3%)
        // Worked example: the 3% tier takes the 5.20 list price to 5.20 x 0.97 = 5.044, shown as
        // 5.04.
        assertTrue(text(calc, R.id.edtValorUnitario_PedidoCalcTabCalculos).matches("5[.,]04"));
        assertTrue(text(calc, R.id.edtValorFlexUnitario_PedidoCalcTabCalculos).matches("0[.,]36")); // over the 4.68 net minimum
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "5"); // back under the tier: the list price again
        assertTrue(text(calc, R.id.edtValorUnitario_PedidoCalcTabCalculos).matches("5[.,]20"));
        type(calc, R.id.edtQuantidade_PedidoCalcTabCalculos, "12");
        add(calc);
        // The row stores discount (5.20 - 5.04) / 5.20 = 3.08%, subtotal 12 x 5.04 = 60.48 and the
        // list price 5.2.
        assertEquals("1001|12|5.04|3.08|60.48|3|5.2|8.9|4.32", q("SELECT PRODUTO||'|'||QUANTIDADE||'|'||VALOR_UNITARIO||'|'||PERCENTUAL_DESCONTO"
                + "||'|'||SUBTOTAL||'|'||PERCENTUAL_COMISSAO||'|'||PRECO_FABRICA||'|'||PMC||'|'||VALOR_FLEX FROM PEDIDO_ITENS")); // 12 x 0.36
        assertTrue(text(row(order, 0), R.id.txtCodigoNomeRowProdutoPedido).startsWith("1001 - DIPIRONA 500MG"));

        ListView lines = order.findViewById(R.id.lvwProdutosPedidoTabProdutos);
        // Tapping an existing line reopens the item screen to edit it.
        shadowOf(lines).performItemClick(0);
        Activity edit = openNext(order);
        type(edit, R.id.edtDesconto_PedidoCalcTabCalculos, "10"); // down to the minimum: no flex left
        assertTrue(text(edit, R.id.edtValorFlexUnitario_PedidoCalcTabCalculos).matches("0[.,]00"));
        add(edit);
        // A 10% discount on 5.20 gives 4.68, the same net minimum used above, so the flex is zero.
        assertEquals("12|4.68|10", q("SELECT QUANTIDADE||'|'||VALOR_UNITARIO||'|'||PERCENTUAL_DESCONTO FROM PEDIDO_ITENS"));

        // The long-press listener is called directly with a row the adapter builds; the dialog
        // offers icons picked by id.
        lines.getOnItemLongClickListener().onItemLongClick(lines, row(order, 0), 0, 0);
        chooseIcon("EXCLUIR_PRODUTO");
        clickInDialog("Deseja Realmente Excluir Este Item do Pedido?", R.id.btnSim);
        assertEquals("0", q("SELECT COUNT(*) FROM PEDIDO_ITENS"));
    }

    @Test
    public void job24_gridKeepsQuantitiesOfReferencesScrolledOutOfView() throws Exception {
        SQLiteDatabase db = new DbHelper(app()).getWritableDatabase();
        db.execSQL("UPDATE CONFIG SET TIPO_SISTEMA = 1, PEDIR_GRADE_REFERENCIA = 'S'");
        // The 29 copies plus the original give 30 products with code 1001, which the next
        // statement renumbers as separate references.
        for (int i = 0; i < 29; i++) db.execSQL("INSERT INTO PRODUTOS SELECT * FROM PRODUTOS WHERE CODIGO = 1001 LIMIT 1");
        db.execSQL("UPDATE PRODUTOS SET REFERENCIA = 'R' || (100 + ROWID) WHERE CODIGO = 1001"); // 30 references
        db.close();
        // With the reference grid turned on, tapping the product opens the grid and not the item
        // screen.
        Activity grid = productCalc(newOrder(101), "DIPIRONA 500");
        ListView refs = grid.findViewById(R.id.lvwReferencias_GradeReferenciaSelecionar);
        ((EditText) refs.getChildAt(0).findViewById(R.id.edtQuantidade_RowGradeReferencia)).setText("2");
        // Scrolling to the last row pushes the first row out of view, so its EditText can be
        // recycled; the test checks the typed 2 is still sent.
        refs.setSelection(29);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays it out
        assertTrue(refs.getFirstVisiblePosition() > 0);
        ((EditText) refs.getChildAt(refs.getChildCount() - 1).findViewById(R.id.edtQuantidade_RowGradeReferencia)).setText("3");
        grid.findViewById(R.id.btnConfirmar_GradeReferenciaSelecionar).performClick();
        // The grid passes every reference, each with its own quantity, to the next screen.
        java.util.List<ProductItem> sent = (java.util.List<ProductItem>) next(grid).getSerializableExtra("gradeReferencia");
        assertEquals(30, sent.size());
        assertEquals(2.0, sent.get(0).getQuantity(), 0);
        assertEquals(3.0, sent.get(29).getQuantity(), 0);
    }

    @Test
    public void job25_importKitIntoOrder() throws Exception {
        Activity order = newOrder(101);
        order.findViewById(R.id.btnNImportarKitPedidoTabProdutos).performClick();
        Activity kits = openNext(order);
        // Kits load in the background, so the test waits until both seeded kits are listed.
        idleUntil(() -> ((ListView) kits.findViewById(R.id.lvwKits_KitsListagem)).getCount() == 2, 10000);
        // The row's "Importar" control has no id, so it is reached through the parent of the
        // kit-code label.
        View kit1 = ((ViewGroup) row(kits, R.id.lvwKits_KitsListagem, 0).findViewById(R.id.txtCodKit_lvwRowKit).getParent());
        ((ViewGroup) kit1).getChildAt(3).performClick(); // "Importar"
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtInputPadrao)).setText("2");
        // The dialog asks for a kit count; 2 kits are imported.
        clickInDialog("Quantidade de Kits", R.id.btnOk);
        Activity calc = openNext(kits); // adds the kit's lines at once
        back(kits, calc);
        back(order, kits);
        // Two kits give 4 of product 1001 and 2 of 1006, that is 2 and 1 per kit, each line
        // flagged KIT = 1.
        assertEquals("1001|4|1,1006|2|1", q("SELECT GROUP_CONCAT(PRODUTO||'|'||QUANTIDADE||'|'||KIT) FROM (SELECT * FROM PEDIDO_ITENS ORDER BY PRODUTO)"));
    }

    @Test
    public void job26_releaseBlockedOrderWithCounterPassword() throws Exception {
        Activity hub = open(hub(102));
        hub.findViewById(R.id.btnNovoPedidoInformacoesCliente).performClick();
        Activity release = openNext(hub);
        // The shown code starts with the sum of the block bits, which the history row later stores
        // as SENHA.
        String code = text(release, R.id.txtSenha_SenhaLiberacao).replace("Código: ", "");
        assertTrue(code.startsWith("2")); // sum of the block bits, then 4 random digits
        EditText answer = release.findViewById(R.id.edtContraSenha_SenhaLiberacao);
        // A wrong counter-password keeps the screen open and puts the error on the field.
        answer.setText("X");
        release.findViewById(R.id.btnOK_SenhaLiberacao).performClick();
        assertEquals("Senha de Liberação Inválida.", String.valueOf(answer.getError()));
        // The correct answer is computed from the screen's own PasswordGenerator, read by
        // reflection.
        answer.setText(((PasswordGenerator) ReflectionHelpers.getField(release, "bloqueioPedido")).buildCode());
        release.findViewById(R.id.btnOK_SenhaLiberacao).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        // The release is logged with seller 2, customer 102 and STATUS_WEB 0.
        assertEquals(code + "|2|102|0", q("SELECT SENHA||'|'||VENDEDOR||'|'||CLIENTE||'|'||STATUS_WEB FROM HISTORICO_SENHAS_LIBERACAO"));
        back(hub, release);
        // Once released, the hub goes on to open the order screen.
        assertEquals(PedidoInformacoesActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void job27_setHeaderAndFinishOrder() throws Exception {
        Activity order = orderWithLine(101);
        ((EditText) order.findViewById(R.id.edtObservacaoPedidoTabInformacoes)).setText("ENTREGAR 'CEDO'");
        ((Spinner) order.findViewById(R.id.spnFormaPagamentoPedidoTabInformacoes)).setSelection(3);
        // The spinner change is handled on the main looper, so it is run before finishing.
        idle();
        order.findViewById(R.id.btnFinalizarPedidoTabInformacoes).performClick();
        idle();
        assertTrue(dialogText().contains("Pedido finalizado com sucesso."));
        // Status 0 is finished; the single quotes of the note are stored as spaces, and the total
        // is 25 x 9.30 = 232.5.
        assertEquals("0|3|ENTREGAR  CEDO |232.5", q("SELECT STATUS||'|'||FORMA_PAGAMENTO||'|'||OBS||'|'||VALOR_TOTAL_ITENS FROM PEDIDOS"));
    }

    @Test
    public void job28_copyPreviousOrder() throws Exception {
        int first = codigo(finishedOrder(101));
        Activity hub = open(hub(101));
        hub.findViewById(R.id.btnImportarPedidoInformacoesCliente).performClick();
        // Importing copies the customer's last order into a new draft.
        clickInDialog("Deseja importar o último pedido", R.id.btnSim);
        idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null, 10000);
        assertEquals(PedidoInformacoesActivity.class.getName(), next(hub).getComponent().getClassName());
        // The copy is found by excluding the first order's code: a draft (-2) holding the same 25
        // of product 1006.
        assertEquals("-2|1006|25", q("SELECT P.STATUS||'|'||I.PRODUTO||'|'||I.QUANTIDADE FROM PEDIDOS P JOIN PEDIDO_ITENS I ON I.PEDIDO = P.CODIGO WHERE P.CODIGO <> " + first));
    }

    @Test
    public void job29_listLocalOrdersAndOpenOne() throws Exception {
        int codigo = codigo(finishedOrder(101));
        Activity list = open(new Intent(app(), PedidosListagemActivity.class).putExtra("origem", "menu"));
        ListView lv = list.findViewById(R.id.lvwPedidos_PedidosListagem);
        // The list loads in the background with the one finished order.
        idleUntil(() -> lv.getCount() == 1, 10000);
        ((TextView) list.findViewById(R.id.edtData1_PedidosListagem)).setText(DateUtils.getCurrentDate());
        ((TextView) list.findViewById(R.id.edtData2_PedidosListagem)).setText(DateUtils.subtractDays(DateUtils.getCurrentDate(), 1));
        // A start date after the end date is refused with a dialog, and the list keeps its single
        // order.
        list.findViewById(R.id.btnFiltrar_PedidosListagem).performClick();
        clickInDialog("Data Inicial Maior Que Data Final. Verifique!", R.id.btnOk); // and no date condition
        idleUntil(() -> lv.getCount() == 1, 10000);
        shadowOf(lv).performItemClick(0);
        Intent open = next(list);
        // Tapping the row starts the order screen with that order's code in "codigoPedido".
        assertEquals(codigo, open.getIntExtra("codigoPedido", 0));
        assertEquals("Pedido: " + codigo, text(open(open), R.id.txtNumeroPedidoTabInformacoes));
    }

    @Test
    public void job30_cancelOrder() throws Exception {
        Activity order = newOrder(101);
        // The options menu item opens a dialog of choices, and choice 0 cancels the order.
        order.onOptionsItemSelected(new RoboMenuItem(R.id.actOpcoes_MenuPedidoInformacoes));
        chooseOption(0); // "Cancelar Pedido"
        clickInDialog("Deseja Realmente Cancelar Este Pedido?", R.id.btnSim);
        // Status -1 marks a cancelled order, and the order screen closes.
        assertEquals("-1", q("SELECT STATUS FROM PEDIDOS"));
        assertTrue(order.isFinishing());
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in SMTP server's TLS needs the JDK's provider
    public void job31_sendOrderPdfByEmailAndWhatsApp() throws Exception {
        int codigo = codigo(finishedOrder(101));
        Activity list = open(new Intent(app(), PedidosListagemActivity.class).putExtra("origem", "menu"));
        // The process-wide default SSLContext is saved here and restored in the finally block,
        // because trustAll replaces it for every later TLS connection.
        SSLContext tls = SSLContext.getDefault();
        trustAll();
        GreenMail smtp = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS));
        smtp.start();
        try {
            // The account's login and password must match what the app sends with, or the send
            // fails.
            smtp.setUser("pedidos@distribuidora.example", "pedidos@distribuidora.example", "senha");
            longPress(list, R.id.lvwPedidos_PedidosListagem, 0);
            chooseOption(0); // "Enviar pedido por email"
            idleUntil(() -> dialogText().contains("Pedido Enviado por Email Com Sucesso."), 30000);
            // One message is expected, with the PDF as the first body part and the customer's
            // contact as the recipient.
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("Pedido Nº " + codigo + " - Pedido", mail.getSubject());
            assertEquals("contato101@cliente.example", mail.getAllRecipients()[0].toString());
            assertEquals("Pedido.pdf", ((Multipart) mail.getContent()).getBodyPart(0).getFileName());
        } finally {
            smtp.stop();
            SSLContext.setDefault(tls);
        }
        // on a phone the public folders lie inside the external storage that the FileProvider shares
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The same row is long-pressed again, and option 1 shares the PDF.
        longPress(list, R.id.lvwPedidos_PedidosListagem, 0);
        chooseOption(1); // "Enviar pedido por WhatsApp"
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null, 30000);
        Intent wa = next(list);
        // The share intent targets the WhatsApp package with a PDF and a content URI whose path
        // ends in the order's file name.
        assertEquals(Intent.ACTION_SEND + "|com.whatsapp|application/pdf", wa.getAction() + "|" + wa.getPackage() + "|" + wa.getType());
        assertTrue(((Uri) wa.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("Pedido " + codigo + ".pdf"));
    }

    @Test
    public void job32_compareSentOrderWithErpInvoice() throws Exception {
        int codigo = codigo(finishedOrder(101));
        // the day's order sync sends it (web id, items, header) and a later download brings the ERP's copy
        View v = new View(app());
        PedidoDao pedidos = new PedidoDao(app());
        // The web id is "M", the fetched id, then the local code zero-padded to six digits, so
        // code 7 ends in "000007".
        String id = "M" + new NewOrderIdFetcher().fetchNewId(v) + String.format("%06d", codigo);
        // The value is wrapped in quotes because updateField puts it into the SQL as written;
        // header and items get the same id.
        pedidos.updateField("ID_PEDIDO_WEB", "'" + id + "'", "CODIGO = " + codigo);
        new PedidoItemTable(app()).updateField("ID_PEDIDO_WEB", "'" + id + "'", "PEDIDO = " + codigo);
        Order2 sent = pedidos.selectFirstPedido("CODIGO = " + codigo);
        // Items go up before the header, as in the day's sync, then the ERP copy and its items are
        // downloaded.
        assertTrue(new OrderItemUploader().uploadOrderItems(v, new PedidoItemTable(app()).queryItems("PEDIDO = " + codigo)));
        assertTrue(new OrderExporter().exportOrder(v, sent));
        assertTrue(new PedidosErpDownloader().importPedidosErp(v) && new OrderItemsLoader().syncItems(v));

        Activity list = open(new Intent(app(), PedidosListagemActivity.class).putExtra("origem", "menu"));
        longPress(list, R.id.lvwPedidos_PedidosListagem, 0);
        chooseOption(2); // "Visualizar comparativo com pedido ERP"
        Intent cmp = next(list);
        // The comparison screen is keyed by the web id set above.
        assertEquals(id, cmp.getStringExtra("idPedWeb"));
        Activity rel = open(cmp);
        // The ERP total equals the local 232.50.
        assertTrue(text(rel, R.id.txtTotalPedERP_RelCompPedLocERP).matches("Total: R\\$ 232[.,]50"));
        ListView lines = rel.findViewById(R.id.lvwProdutos_RelCompPedLocERP);
        idleUntil(() -> lines.getCount() == 1, 10000); // one product, ordered and invoiced
    }
}
