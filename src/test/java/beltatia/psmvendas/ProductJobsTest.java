/*
 * Drives the product screens end to end under Robolectric, with Brazilian Portuguese resources,
 * against the database the fixture seeds before each test. The search helper opens the catalogue,
 * types a filter and waits for the Filtrar button to install a fresh adapter. The tests then
 * follow the intents each list starts, into product details, the barcode scanner and the quantity
 * price card, building every next screen from its recorded intent. The news screen is driven
 * through its two spinners and its text filter, waiting for each reload before asserting.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static beltatia.psmvendas.CustomerJobsTest.next;
import static beltatia.psmvendas.CustomerJobsTest.open;
import static beltatia.psmvendas.CustomerJobsTest.text;
import static beltatia.psmvendas.CustomerJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.model.Product;
import beltatia.psmvendas.activities.DetailDescQntProdActivity;
import beltatia.psmvendas.activities.ProdutosInformacaoActivity;
import beltatia.psmvendas.activities.ProdutosListagemActivity;
import beltatia.psmvendas.activities.ProdutosNovidadesActivity;
import beltatia.psmvendas.utils.BarScanActivity;

/** Jobs 20-22 (products), driven through the app's own screens on the seeded database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ProductJobsTest {

    /**
     * Rule-managed fixture; seed() uses it to fill the app database before each test, so every
     * screen reads the same catalogue.
     */
    @Rule public AppFixture fixture = new AppFixture();

    @Before
    public void seed() {
        // Seeding runs as a registered device, so the product screens open without a login step.
        fixture.seedRegistered();
    }

    /** MenuMain "Produtos": the catalogue, searched for a text with the Filtrar button. */
    static ProdutosListagemActivity search(String filter) throws InterruptedException {
        // The "origem" extra set to "produtos" opens the list the way the main menu does.
        ProdutosListagemActivity list = open(ProdutosListagemActivity.class, "origem", "produtos");
        ListView rows = list.findViewById(R.id.lvwProdutosListagemProdutos);
        type(list, R.id.edtFiltroListagemProdutos, filter);
        // Clearing the adapter makes the wait below meaningful: the list already holds an adapter
        // from opening, so without this the wait would pass at once and the filtered result might
        // not have arrived yet.
        rows.setAdapter(null);
        list.findViewById(R.id.btnFiltrarListagemProdutos).performClick();
        // The filter loads off the main thread; a new non-null adapter is the signal that the
        // filtered rows are in, with a limit of ten seconds.
        idleUntil(() -> rows.getAdapter() != null, 10000);
        return list;
    }

    @Test
    public void job20_searchCatalogueAndOpenProductDetails() throws Exception {
        ProdutosListagemActivity list = search("dipirona");
        ListView rows = list.findViewById(R.id.lvwProdutosListagemProdutos);
        // Two rows match the text, and the counter shows the count padded to two digits.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("02 Registros.", text(list, R.id.txtQntRegistros));
        assertEquals("DIPIRONA 500MG", ((Product) rows.getAdapter().getItem(0)).getNome());

        // The row view comes from the adapter itself because Robolectric lays out no rows, and
        // performItemClick still needs a view to hand to the listener.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // next() returns the intent the list started; the details screen is then built by hand
        // from it.
        Intent details = next(list);
        assertEquals(ProdutosInformacaoActivity.class.getName(), details.getComponent().getClassName());
        ProdutosInformacaoActivity info = Robolectric.buildActivity(ProdutosInformacaoActivity.class, details).setup().visible().get();
        // The details are shown in tabs, so this waits up to five seconds for the main tab's views
        // to exist before reading them.
        idleUntil(() -> info.findViewById(R.id.txtNome_InfoProdutoTabPrincipal) != null, 5000);
        assertEquals("1001", text(info, R.id.txtCodigo_InfoProdutoTabPrincipal));
        assertEquals("DIPIRONA 500MG", text(info, R.id.txtNome_InfoProdutoTabPrincipal));
        assertEquals("LABORATÓRIO ALFA", text(info, R.id.txtLaboratorio_InfoProdutoTabPrincipal));
        assertEquals("7891000001001", text(info, R.id.txtCodigoBarras_InfoProdutoTabPrincipal));

        // Both spellings must lead to the same first row, so the search ignores accents in what is
        // typed.
        for (String typed : new String[]{"álcool gel", "alcool gel"}) { // with or without accents
            ListView found = search(typed).findViewById(R.id.lvwProdutosListagemProdutos);
            assertEquals("ALCOOL GEL 70% 500G", ((Product) found.getAdapter().getItem(0)).getNome());
        }
    }

    @Test
    public void job20_barcodeScanFindsTheProduct() throws Exception {
        // Registering a resolvable camera activity lets the scanner's image capture intent be
        // started; without it the package manager would find no handler.
        ResolveInfo camera = new ResolveInfo(); // the phone's camera app
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ProdutosListagemActivity list = open(ProdutosListagemActivity.class, "origem", "produtos");
        // Granting CAMERA up front keeps the list from stopping at a permission request when the
        // barcode action is chosen.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.actBarCode));
        // The scanner is started for a result, so the list's onActivityResult later receives the
        // code; request code 3 ties that reply to the barcode action.
        ShadowActivity.IntentForResult scan = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(BarScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(3, scan.requestCode);
        // The scanner screen is built from the intent the list recorded, then expected to launch
        // the camera at once.
        BarScanActivity scanner = Robolectric.buildActivity(BarScanActivity.class, scan.intent).setup().get();
        Intent capture = next(scanner);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera app photographs the barcode of PARACETAMOL GOTAS 200MG/ML into the file it was given
        BitMatrix bars = new MultiFormatWriter().encode("7891000001004", BarcodeFormat.EAN_13, 380, 160);
        // The 380 by 160 bit matrix is turned pixel by pixel into a black-on-white bitmap, the
        // photo the scanner will decode.
        Bitmap photo = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < bars.getWidth(); x++)
            for (int y = 0; y < bars.getHeight(); y++) photo.setPixel(x, y, bars.get(x, y) ? Color.BLACK : Color.WHITE);
        Uri into = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // a file of the app's pictures folder, through its FileProvider
        // The file is written under the app's external pictures folder by the Uri's last path
        // segment, so it lands where the scanner will read it back.
        try (OutputStream out = new FileOutputStream(new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), into.getLastPathSegment()))) {
            // PNG is lossless, so the bar edges reach the decoder unchanged.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeding the capture result back to the scanner starts decoding; it finishes itself once
        // a code is read, which the next line waits for.
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, null);
        idleUntil(scanner::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The decoded digits come back under the "retorno" extra, the same ones encoded above.
        assertEquals("7891000001004", shadowOf(scanner).getResultIntent().getStringExtra("retorno"));

        ListView rows = list.findViewById(R.id.lvwProdutosListagemProdutos);
        // Cleared for the same reason as in search(): so the wait detects the reload the scan
        // result causes.
        rows.setAdapter(null);
        // The scanner's reply is passed to the list with the original request, and the list
        // reloads filtered by that barcode to a single product.
        shadowOf(list).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        idleUntil(() -> rows.getAdapter() != null, 10000);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("PARACETAMOL GOTAS 200MG/ML", ((Product) rows.getAdapter().getItem(0)).getNome());
    }

    @Test
    public void job21_quickPriceCardWithDiscountTiers() throws Exception {
        // Searching by the product code also finds the product, here exactly one row.
        ProdutosListagemActivity list = search("1001");
        ListView rows = list.findViewById(R.id.lvwProdutosListagemProdutos);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // The long-press listener is called directly with the row view; it opens the price card
        // instead of the details screen.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 0, 0);
        Intent card = next(list);
        assertEquals(DetailDescQntProdActivity.class.getName(), card.getComponent().getClassName());

        // visible() attaches the views to a window so their visibility can be checked below.
        DetailDescQntProdActivity price = Robolectric.buildActivity(DetailDescQntProdActivity.class, card).setup().visible().get();
        assertEquals("1001 - DIPIRONA 500MG", text(price, R.id.txtLbProduto_DetailDescQntProd));
        // Prices use the Brazilian format: currency prefix and a decimal comma.
        assertEquals("R$ 5,20", text(price, R.id.txtLbPreco_DetailDescQntProd));
        assertEquals("10", text(price, R.id.txtLbQnt1_DetailDescQntProd));
        assertEquals("5,04", text(price, R.id.txtLbValor1_DetailDescQntProd));   // 5.20 less 3%
        assertEquals("30", text(price, R.id.txtLbQnt2_DetailDescQntProd));
        assertEquals("4,94", text(price, R.id.txtLbValor2_DetailDescQntProd));   // 5.20 less 5%
        // Only two discount tiers exist for this product, so the third tier's views stay hidden.
        assertEquals(View.GONE, price.findViewById(R.id.txtLbQnt3_DetailDescQntProd).getVisibility());
        assertEquals(View.GONE, price.findViewById(R.id.imgFotoProd_DetailDescQntProd).getVisibility()); // no PSM Catálogo
    }

    @Test
    public void job22_productNewsByTypeAndPeriod() throws Exception {
        ProdutosNovidadesActivity news = open(ProdutosNovidadesActivity.class);
        ListView rows = news.findViewById(R.id.lvwNovidades_NovidadesProdutos);
        ((android.widget.Spinner) news.findViewById(R.id.spnFiltro_NovidadesProdutos)).setSelection(1); // Todas
        // The wait checks the count as well as the adapter, since an earlier load with another
        // count may already be in place.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000);
        assertEquals("02 Registros.", text(news, R.id.txtQntRegistros));
        android.widget.Spinner kind = news.findViewById(R.id.spnStatus_NovidadesProdutos);
        String[][] kinds = {{"Produto Novo", "LORATADINA 10MG"}, {"Entrada No Estoque", "ALCOOL GEL 70% 500G"}};
        for (int k = 1; k <= 2; k++) { // Produtos Novos, Estoque Atualizado: each finds its own
            // The current adapter is kept so the wait below can tell the reload for the new kind
            // from the list already shown.
            android.widget.ListAdapter shown = rows.getAdapter(); // each load brings a new adapter
            kind.setSelection(k);
            // Each kind alone yields one row, so the wait needs both a different adapter and a
            // count of one.
            idleUntil(() -> rows.getAdapter() != shown && rows.getAdapter().getCount() == 1, 10000);
            View only = rows.getAdapter().getView(0, null, rows);
            // kinds[k - 1] pairs spinner position k with its label and product: position 1 is the
            // new product, position 2 the stock entry.
            assertEquals(kinds[k - 1][0], ((TextView) only.findViewById(R.id.txtNovidade_RowNovidade)).getText().toString());
            assertTrue(((TextView) only.findViewById(R.id.txtProduto_RowNovidade)).getText().toString().contains(kinds[k - 1][1]));
        }
        // Position 0 drops the kind filter, bringing back both rows.
        kind.setSelection(0);
        idleUntil(() -> rows.getAdapter().getCount() == 2, 10000);

        type(news, R.id.edtFiltro_NovidadesProdutos, "loratadina");
        // The text filter narrows the two news items to the one whose product matches.
        news.findViewById(R.id.btnFiltrar_NovidadesProdutos).performClick();
        idleUntil(() -> rows.getAdapter().getCount() == 1, 10000);
        View row = rows.getAdapter().getView(0, null, rows);
        // For a single result the counter uses the singular word, still padded to two digits.
        assertEquals("01 Registro.", text(news, R.id.txtQntRegistros));
        assertTrue(((TextView) row.findViewById(R.id.txtProduto_RowNovidade)).getText().toString().contains("LORATADINA 10MG"));
    }
}
