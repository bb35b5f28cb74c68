package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static beltatia.psmvendas.CustomerJobsTest.next;
import static beltatia.psmvendas.CustomerJobsTest.open;
import static beltatia.psmvendas.CustomerJobsTest.text;
import static beltatia.psmvendas.CustomerJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

import app.model.Product;
import beltatia.psmvendas.activities.DetailDescQntProdActivity;
import beltatia.psmvendas.activities.ProdutosInformacaoActivity;
import beltatia.psmvendas.activities.ProdutosListagemActivity;
import beltatia.psmvendas.activities.ProdutosNovidadesActivity;

/** Jobs 20-22 (products), driven through the app's own screens on the seeded database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class ProductJobsTest {

    @Rule public AppFixture fixture = new AppFixture();

    @Before
    public void seed() {
        fixture.seedRegistered();
    }

    /** MenuMain "Produtos": the catalogue, searched for a text with the Filtrar button. */
    static ProdutosListagemActivity search(String filter) throws InterruptedException {
        ProdutosListagemActivity list = open(ProdutosListagemActivity.class, "origem", "produtos");
        ListView rows = list.findViewById(R.id.lvwProdutosListagemProdutos);
        type(list, R.id.edtFiltroListagemProdutos, filter);
        rows.setAdapter(null);
        list.findViewById(R.id.btnFiltrarListagemProdutos).performClick();
        idleUntil(() -> rows.getAdapter() != null, 10000);
        return list;
    }

    @Test
    public void job20_searchCatalogueAndOpenProductDetails() throws Exception {
        ProdutosListagemActivity list = search("dipirona");
        ListView rows = list.findViewById(R.id.lvwProdutosListagemProdutos);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("02 Registros.", text(list, R.id.txtQntRegistros));
        assertEquals("DIPIRONA 500MG", ((Product) rows.getAdapter().getItem(0)).getNome());

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent details = next(list);
        assertEquals(ProdutosInformacaoActivity.class.getName(), details.getComponent().getClassName());
        ProdutosInformacaoActivity info = Robolectric.buildActivity(ProdutosInformacaoActivity.class, details).setup().visible().get();
        idleUntil(() -> info.findViewById(R.id.txtNome_InfoProdutoTabPrincipal) != null, 5000);
        assertEquals("1001", text(info, R.id.txtCodigo_InfoProdutoTabPrincipal));
        assertEquals("DIPIRONA 500MG", text(info, R.id.txtNome_InfoProdutoTabPrincipal));
        assertEquals("LABORATÓRIO ALFA", text(info, R.id.txtLaboratorio_InfoProdutoTabPrincipal));
        assertEquals("7891000001001", text(info, R.id.txtCodigoBarras_InfoProdutoTabPrincipal));
    }

    @Test
    public void job21_quickPriceCardWithDiscountTiers() throws Exception {
        ProdutosListagemActivity list = search("1001");
        ListView rows = list.findViewById(R.id.lvwProdutosListagemProdutos);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 0, 0);
        Intent card = next(list);
        assertEquals(DetailDescQntProdActivity.class.getName(), card.getComponent().getClassName());

        DetailDescQntProdActivity price = Robolectric.buildActivity(DetailDescQntProdActivity.class, card).setup().visible().get();
        assertEquals("1001 - DIPIRONA 500MG", text(price, R.id.txtLbProduto_DetailDescQntProd));
        assertEquals("R$ 5,20", text(price, R.id.txtLbPreco_DetailDescQntProd));
        assertEquals("10", text(price, R.id.txtLbQnt1_DetailDescQntProd));
        assertEquals("5,04", text(price, R.id.txtLbValor1_DetailDescQntProd));   // 5.20 less 3%
        assertEquals("30", text(price, R.id.txtLbQnt2_DetailDescQntProd));
        assertEquals("4,94", text(price, R.id.txtLbValor2_DetailDescQntProd));   // 5.20 less 5%
        assertEquals(View.GONE, price.findViewById(R.id.txtLbQnt3_DetailDescQntProd).getVisibility());
        assertEquals(View.GONE, price.findViewById(R.id.imgFotoProd_DetailDescQntProd).getVisibility()); // no PSM Catálogo
    }

    @Test
    public void job22_productNewsByTypeAndPeriod() throws Exception {
        ProdutosNovidadesActivity news = open(ProdutosNovidadesActivity.class);
        ListView rows = news.findViewById(R.id.lvwNovidades_NovidadesProdutos);
        ((android.widget.Spinner) news.findViewById(R.id.spnFiltro_NovidadesProdutos)).setSelection(1); // Todas
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000);
        assertEquals("02 Registros.", text(news, R.id.txtQntRegistros));

        type(news, R.id.edtFiltro_NovidadesProdutos, "loratadina");
        news.findViewById(R.id.btnFiltrar_NovidadesProdutos).performClick();
        idleUntil(() -> rows.getAdapter().getCount() == 1, 10000);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("01 Registro.", text(news, R.id.txtQntRegistros));
        assertTrue(((TextView) row.findViewById(R.id.txtProduto_RowNovidade)).getText().toString().contains("LORATADINA 10MG"));
    }
}
