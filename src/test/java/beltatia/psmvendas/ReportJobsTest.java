/*
 * Drives the management reports, charts, maps and the sellers directory through their screens,
 * each test seeding a registered device through the fixture, as seller 2 by default or, given
 * credentials, as the manager. Navigation goes menu(), then gerencial(), then open() per button:
 * open() taps, openNext() idles the main looper, builds the started activity from its intent, and
 * settle() waits until no "Aguarde..." dialog is left. Screens are read through texts(), which
 * flattens visible TextViews into one " | "-joined string, columns() for chart values and map()
 * for the ready GoogleMap. soldToday() pushes a local order through the sync classes so it comes
 * back as an ERP order dated today.
 */
package beltatia.psmvendas;

import static beltatia.psmvendas.AppFixture.app;
import static beltatia.psmvendas.AppFixture.dialogText;
import static beltatia.psmvendas.AppFixture.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.ConfigDao;
import app.database.DbHelper;
import app.database.PedidoDao;
import app.database.PedidoItemTable;
import app.sync.NewOrderIdFetcher;
import app.sync.OrderExporter;
import app.sync.OrderItemUploader;
import app.sync.OrderItemsLoader;
import app.sync.PedidosErpDownloader;
import beltatia.psmvendas.activities.MenuMainActivity;
import beltatia.psmvendas.utils.DateUtils;

/**
 * Jobs 40-47 (reports, charts and maps: MenuMain "Gerencial", and "Vendedores"), driven through the
 * screens against the seeded database of {@link AppFixture}. Seller 2 (João, type V) has customers
 * 101-106 and the ERP orders 7001 (customer 101, 15 days ago, 245.60) and 7002 (102, 70 days ago,
 * 900.00); the manager 1 (Maria, type G) also sees seller 3's order 7003 (107, 5 days ago, 520.00).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * Rule-managed fixture; each test seeds it itself because the seeded user differs between
     * tests.
     */
    @Rule public AppFixture fx = new AppFixture();

    /**
     * Login and password of the manager user, passed to seedRegistered for the tests that need
     * every seller's data.
     */
    private static final String MARIA = "1", MARIA_PASSWORD = "gerente1";

    @Test
    public void job40_dailySummaryShowsTodaysSalesAndTitles() throws Exception {
        fx.seedRegistered();
        // Ten units at 5.25 give the day's 52.50 total shown below.
        soldToday(101, 1001, 10, 5.25);

        Activity resumo = open(gerencial(), R.id.btnResumoDiario_GerencialMain);

        List<String> cards = new ArrayList<>();
        for (int id : new int[]{R.id.frameSaldoFlex_ResumoDiario, R.id.frameSaldoPontos_ResumoDiario, R.id.frameVendas_ResumoDiario,
                R.id.frameQuantVendas_ResumoDiario, R.id.frameQuantClientesAtendidos_ResumoDiario, R.id.frameQuantProdVendidos_ResumoDiario,
                R.id.frameValorTitulosVencidos_ResumoDiario, R.id.frameValorTitulosAVencer_ResumoDiario})
            cards.add(texts(resumo.findViewById(id)));
        // 16.67% is 1 of 6 customers served; 12.50% is 1 of 8 products sold; the 900.00 overdue
        // and 245.60 falling-due titles match the totals of orders 7002 and 7001.
        assertEquals(List.of("Saldo Flex | R$ 150.00", "Saldo Pontos | 0.00", "Total Vendas do Dia | R$ 52.50",
                "Quant. Vendas do Dia | 1", "Quant. Clientes Atendidos no Dia | 1 (16.67%)", // 1 of his 6 customers
                "Quant. Produtos Vendidos no Dia | 1 (12.50%)", "Títulos Vencidos | R$ 900.00", "Títulos à Vencer | R$ 245.60"), cards);
    }

    @Test
    public void job41_salesBySellerForAPeriodServedCustomersOnly() throws Exception {
        fx.seedRegistered();
        Activity rel = open(gerencial(), R.id.btnVendasPorVendedor_GerencialMain);
        // Before any filter both of seller 2's orders count: 245.60 + 900.00 = 1,145.60.
        assertEquals("1,145.60", text(rel, R.id.txtTotalVenda_VendasPorVendedor));

        rel.findViewById(R.id.btnMostrarEsconderFiltros_VendasPorVendedor).performClick();
        // From 30 days ago the period keeps order 7001, 15 days old, and drops 7002, 70 days old.
        pickDate(rel, R.id.edtDataIni, LocalDate.now().minusDays(30));
        rel.findViewById(R.id.txtApenasClientesAtendidos).performClick();
        rel.findViewById(R.id.btnFiltrar).performClick();
        settle();

        // Sales, order count, returns and net sales in that order: 245.60 less 10.40 in returns
        // leaves 235.20 net.
        assertEquals("245.60 1 10.40 235.20", text(rel, R.id.txtTotalVenda_VendasPorVendedor) + " " + text(rel, R.id.txtTotalQntVenda_VendasPorVendedor)
                + " " + text(rel, R.id.txtTotalDevolucao_VendasPorVendedor) + " " + text(rel, R.id.txtTotalVendaLiq_VendasPorVendedor));
        ExpandableListView lv = rel.findViewById(R.id.lvwVendasPorVendedor);
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        assertEquals(1, a.getGroupCount());
        assertTrue(texts(a.getGroupView(0, true, null, lv)).startsWith("2 - JOAO VENDEDOR | Total de Venda: 245.60"));
        assertEquals(1, a.getChildrenCount(0)); // customer 102's order is older; the others bought nothing
        assertEquals("101 - FARMACIA CENTRAL LTDA | R$ 245.60", texts(a.getChildView(0, 0, true, null, lv)));
    }

    @Test
    public void job42_laboratoryCoverageThenTheLabsSoldProducts() throws Exception {
        fx.seedRegistered();
        Activity cob = open(gerencial(), R.id.btnCoberturaLab_GerencialMain);

        ListView lv = cob.findViewById(R.id.lvwCoberturaLab);
        // 66.67 is 2 of the lab's 3 products sold.
        assertEquals("1 - LABORATÓRIO ALFA | Qnt. Prod.: 3 | Qnt. Vend.: 2 | %: 66.67 | $Bruto: 245.60 | $Liq.: 235.20", row(lv, 0));
        // Across the catalogue 4 of 8 products were sold, 50.00 percent.
        assertEquals("8 4 4 50.00", text(cob, R.id.txtQntProdutos_CoberturaLab) + " " + text(cob, R.id.txtQntProdutosVendidos_CoberturaLab)
                + " " + text(cob, R.id.txtQntProdutosNaoVendidos_CoberturaLab) + " " + text(cob, R.id.txtPercentProdutosAtendidos_CoberturaLab));

        // A null view is enough for the long-press listener, which opens an options dialog; the
        // first option then starts the sold-products screen.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvwOpcoes)).performItemClick(0); // "Visualizar Produtos Vendidos"
        Activity prod = openNext(cob);

        ListView produtos = prod.findViewById(R.id.lvwProdutoEstoque);
        assertEquals(2, produtos.getCount());
        assertTrue(row(produtos, 0), row(produtos, 0).startsWith("1001 - DIPIRONA 500MG | 1 - LABORATÓRIO ALFA | Estq: 120 | Qnt. Vend.: 20"));
        assertTrue(row(produtos, 1), row(produtos, 1).startsWith("1003 - PARACETAMOL 750MG | 1 - LABORATÓRIO ALFA"));
    }

    @Test
    public void job43_flexBalanceAndFlexHistory() throws Exception {
        fx.seedRegistered();
        Activity gerencial = gerencial();

        Activity saldo = open(gerencial, R.id.btnSaldoFlex_GerencialMain);
        ListView lv = saldo.findViewById(R.id.lvwSaldosFlex_GerencialSaldoFlex);
        assertEquals(1, lv.getCount()); // a seller sees his own balance only
        // The flex balance of 150.00 comes from the seller data downloaded at login.
        assertEquals("2 - JOAO VENDEDOR | Saldo Flex: R$ 150.00", row(lv, 0));
        assertEquals("Total Saldo Flex: R$ 150.00", text(saldo, R.id.txtLbTotalFlex_GerencialSaldoFlex));

        Activity historico = open(gerencial, R.id.btnHistoricoFlex_GerencialMain);
        String entry = row(historico.findViewById(R.id.lvwHistoricoFlex_GerencialHistoricoFlex), 0);
        // the login's seller download raised the balance from 0 to the ERP's 150
        assertTrue(entry, entry.startsWith("Saldo Flex Atualizado | Data: " + DateUtils.getCurrentDate()));
        assertTrue(entry, entry.endsWith("Flex: R$ 150.00 | Saldo: R$ 150.00"));
    }

    @Test
    public void job44_sellerIndicatorsOfTheSeller() throws Exception {
        fx.seedRegistered();
        Activity ind = open(gerencial(), R.id.btnIndicadoresVendedores_GerencialMain);

        ExpandableListView lv = ind.findViewById(R.id.lvwDados_IndicadoresVendedoresListagem);
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        // Only the logged-in seller's group appears, and the adapter opens it already expanded.
        assertEquals(1, a.getGroupCount()); // seller 3's indicators are not his
        assertEquals("2 - JOAO VENDEDOR", texts(a.getGroupView(0, true, null, lv)));
        assertTrue(lv.isGroupExpanded(0));
        // The two children are the previous and the current month, in that order.
        assertEquals("MÊS ANTERIOR | %MC: 24.50 | PrazoM: 38.00", texts(a.getChildView(0, 0, false, null, lv)));
        assertEquals("MÊS ATUAL | %MC: 26.10 | PrazoM: 35.00", texts(a.getChildView(0, 1, true, null, lv)));
    }

    @Test
    public void job45_chartsOfTopCustomersSellersAndWeekdays() throws Exception {
        fx.seedRegistered(MARIA, MARIA_PASSWORD);
        Activity graficos = open(gerencial(), R.id.btnGraficos_GerencialMain);

        // last 30 days, all sellers: 7003 (520.00) and 7001 (245.60)
        Activity top = open(graficos, R.id.btnMelhoresClientes_GerencialGraficos);
        // Sorted by value, largest first: order 7003 then 7001.
        assertEquals(List.of(520f, 245.6f), columns(top, R.id.chart_GrafMelhoresClientes, 0));
        Activity porVendedor = open(graficos, R.id.btnVendasPorVendedor_GerencialGraficos);
        // Seller 2's 245.60 + 900.00 = 1145.60 leads seller 3's 520.00; the manager sees both.
        assertEquals(List.of(1145.6f, 520f), columns(porVendedor, R.id.chart_GrafVendasPorVendedor, 0));
        // values by weekday (Sunday first) of all three orders
        Activity semana = open(graficos, R.id.btnVendasDiaDaSemanaValor_GerencialGraficos);
        // The expected totals are built per weekday index, so two orders on the same weekday add
        // up in one slot.
        float[] expected = new float[7];
        expected[weekday(15)] += 245.6f;
        expected[weekday(70)] += 900f;
        expected[weekday(5)] += 520f;
        List<Float> values = columns(semana, R.id.chart_GrafVendasDiaSemana, 0);
        // Each of the seven columns is compared within 0.001 to absorb float rounding of the sums.
        for (int d = 0; d < 7; d++) assertEquals(expected[d], values.get(d), 0.001f);
    }

    @Test
    public void job46_customersByRegionMapWithHeatMap() throws Exception {
        fx.seedRegistered();
        Activity gerencial = gerencial();
        Activity mapas = open(gerencial, R.id.btnMapas_GerencialMain);
        Activity mapa = open(mapas, R.id.btnClientesPorRegiao_GerencialMapas);

        GoogleMap map = map(mapa);
        assertEquals("06 Registros.", text(mapa, R.id.txtQntRegistros));
        List<String> markers = new ArrayList<>();
        for (Marker m : map.getMarkers()) markers.add(m.getTitle() + " " + m.getIcon().getHue());
        // red: overdue titles; blue: titles falling due only; green: nothing pending
        assertEquals(List.of("FARMACIA CENTRAL LTDA 240.0", "DROGARIA BOA SAUDE LTDA 0.0", "FARMACIA POPULAR DO BAIRRO ME 120.0",
                "DROGARIA ESPERANCA LTDA 120.0", "FARMACIA VIDA NOVA EIRELI 120.0", "DROGARIA PRIMAVERA LTDA 120.0"), markers);
        // The first marker's position comes from the seeded customer's latitude, compared almost
        // exactly.
        assertEquals(-27.3626, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertTrue(map.getMarkers().get(1).getSnippet().contains("Total Vencido: R$ 900.00"));
        // The heat map is off until its checkbox is ticked; ticking adds one tile overlay and
        // keeps all six markers.
        assertTrue(map.getTileOverlays().isEmpty());

        mapa.findViewById(R.id.cbMostrarHeatMap).performClick();
        settle();
        assertEquals(1, map.getTileOverlays().size());
        assertEquals(6, map.getMarkers().size());
    }

    @Test
    public void job47_sellersDirectoryThenSellerDetailsAndEmail() throws Exception {
        fx.seedRegistered(MARIA, MARIA_PASSWORD);
        Activity lista = open(menu(), R.id.btnVendedoresMainMenu);

        ListView lv = lista.findViewById(R.id.lvwVendedoresListagemVendedores);
        assertEquals("03 Registros.", text(lista, R.id.txtQntRegistros));
        // Row 1 is the seller whose details are opened next; empty fields print as " - " and " /
        // ".
        assertEquals("2 |  -  | JOAO VENDEDOR | CENTRO |  -  | FREDERICO WESTPHALEN |  /  | RS | Status: ATIVO", row(lv, 1));
        shadowOf(lv).performItemClick(1);
        Activity info = openNext(lista);

        assertEquals("JOAO VENDEDOR R$ 150.00 555599910002", text(info, R.id.txtNome_InfoVendedor) + " "
                + text(info, R.id.txtSaldoFlex_InfoVendedor) + " " + text(info, R.id.txtCelular_InfoVendedor));
        info.findViewById(R.id.txtEmail_InfoVendedor).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent is wrapped in a chooser and sits under EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of("joao@distribuidora.example"), List.of(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        for (String typed : new String[]{"joão", "joao"}) { // with or without accents
            ((EditText) lista.findViewById(R.id.edtFiltroListagemVendedores)).setText(typed);
            lista.findViewById(R.id.btnFiltrarListagemVendedores).performClick();
            // The counter switching to "01 Registro." marks the end of each filtered reload.
            idleUntil(() -> text(lista, R.id.txtQntRegistros).equals("01 Registro."), 10000);
            assertTrue(row(lv, 0).contains("JOAO VENDEDOR"));
        }
    }

    // ------------------------------------------------------------------ rules the reports rest on

    /** What a seller may not see: flex screens (flex not controlled), indicators (flag off), the sellers' chart and directory. */
    @Test
    public void gerencialHidesWhatTheUserMayNotSee() throws Exception {
        fx.seedRegistered();
        ConfigDao config = new ConfigDao(app());
        // updateField takes a raw SQL value and condition, hence the quoted 'N' and "1 = 1", which
        // matches every config row.
        config.updateField("CONTROLAR_FLEX", "'N'", "1 = 1");
        config.updateField("MOSTRAR_INDICADORES_VENDEDORES", "'0'", "1 = 1");
        Activity menu = menu();
        // With these settings the sellers directory button is hidden from a seller on the main
        // menu.
        assertEquals(View.GONE, menu.findViewById(R.id.btnVendedoresMainMenu).getVisibility());
        Activity gerencial = open(menu, R.id.btnGerencialMainMenu);

        for (int id : new int[]{R.id.btnSaldoFlex_GerencialMain, R.id.btnHistoricoFlex_GerencialMain, R.id.btnIndicadoresVendedores_GerencialMain})
            assertEquals(View.GONE, gerencial.findViewById(id).getVisibility());
        Activity graficos = open(gerencial, R.id.btnGraficos_GerencialMain);
        assertEquals(View.GONE, graficos.findViewById(R.id.btnVendasPorVendedor_GerencialGraficos).getVisibility());
    }

    /** Comparing two periods needs all four dates; with them each weekday gets one column per period. */
    @Test
    public void weekdayChartComparesTwoPeriods() throws Exception {
        fx.seedRegistered();
        Activity graficos = open(gerencial(), R.id.btnGraficos_GerencialMain);
        Activity semana = open(graficos, R.id.btnVendasDiaDaSemanaQuantidade_GerencialGraficos);
        semana.findViewById(R.id.btnMostrarEsconderFiltros_GrafVendasDiaSemana).performClick();
        ((Spinner) semana.findViewById(R.id.spnPeriodo_GrafVendasDiaSemana)).setSelection(1); // "Comparar Períodos"
        settle();

        semana.findViewById(R.id.btnFiltrar_GrafVendasDiaSemana).performClick();
        settle();
        // With the comparison chosen and no dates filled, Filtrar only shows this message.
        assertTrue(dialogText().contains("Para o relatório comparativo é preciso preencher todas as datas."));

        // Period 1 spans the last 30 days and holds order 7001; period 2, from 90 to 31 days ago,
        // holds 7002; 7003 belongs to seller 3 and is not counted.
        pickDate(semana, R.id.edtData1Periodo1_GrafVendasDiaSemana, LocalDate.now().minusDays(30));
        pickDate(semana, R.id.edtData2Periodo1_GrafVendasDiaSemana, LocalDate.now());
        pickDate(semana, R.id.edtData1Periodo2_GrafVendasDiaSemana, LocalDate.now().minusDays(90));
        pickDate(semana, R.id.edtData2Periodo2_GrafVendasDiaSemana, LocalDate.now().minusDays(31));
        semana.findViewById(R.id.btnFiltrar_GrafVendasDiaSemana).performClick();
        settle();
        // Subcolumn 0 of each weekday is period 1 and subcolumn 1 is period 2.
        List<Float> periodo1 = columns(semana, R.id.chart_GrafVendasDiaSemana, 0), periodo2 = columns(semana, R.id.chart_GrafVendasDiaSemana, 1);
        assertEquals(1f, periodo1.get(weekday(15)), 0f);
        assertEquals(1f, periodo2.get(weekday(70)), 0f);
        // Each period holds one order, so its counts sum to exactly 1 across the week.
        assertEquals(1f, (float) periodo1.stream().mapToDouble(Float::doubleValue).sum(), 0f);
        assertEquals(1f, (float) periodo2.stream().mapToDouble(Float::doubleValue).sum(), 0f);
    }

    /** Sales by region: blue with the total for customers served, red for the rest; the filter keeps the served ones. */
    @Test
    public void salesByRegionMapMarksServedCustomers() throws Exception {
        fx.seedRegistered();
        Activity mapas = open(gerencial(), R.id.btnMapas_GerencialMain);
        Activity mapa = open(mapas, R.id.btnVendasPorRegiao_GerencialMapas);
        GoogleMap map = map(mapa);

        assertEquals(6, map.getMarkers().size());
        Marker boaSaude = map.getMarkers().stream().filter(m -> m.getTitle().startsWith("DROGARIA BOA")).findFirst().get();
        // Hue 240 is the blue marker of a served customer; its snippet ends with that customer's
        // sales total.
        assertEquals(240f, boaSaude.getIcon().getHue(), 0f);
        assertTrue(boaSaude.getSnippet().endsWith("Total de Venda: R$ 900.00"));
        // Two of the six customers have orders, 101 and 102, so two blue markers.
        assertEquals(2, map.getMarkers().stream().filter(m -> m.getIcon().getHue() == 240f).count());

        mapa.findViewById(R.id.btnMostrarFiltrosMapsClientes).performClick();
        ((Spinner) mapa.findViewById(R.id.spnCliAtendidos_MapsClientes)).setSelection(1); // customers with orders
        settle();
        mapa.findViewById(R.id.btnFiltrarMapsClientes).performClick();
        settle();
        assertEquals("02 Registros.", text(mapa, R.id.txtQntRegistros));
        assertEquals(2, map.getMarkers().size());
    }

    /** Gerencial "Produtos com Estoque": products without stock are left out; the name filter narrows the list. */
    @Test
    public void productsWithStockAndNameFilter() throws Exception {
        fx.seedRegistered();
        Activity prod = open(gerencial(), R.id.btnProdutosEstoque_GerencialMain);
        ListView lv = prod.findViewById(R.id.lvwProdutoEstoque);
        // Eight products are seeded; one without stock is left out.
        assertEquals(7, lv.getCount()); // 1004 PARACETAMOL GOTAS has no stock

        ((TextView) prod.findViewById(R.id.edtFiltroNomeProd)).setText("dipirona 500");
        prod.findViewById(R.id.btnAtualizar).performClick();
        settle();
        // The second row holds both words though not as the typed phrase, so the filter matches
        // each word on its own.
        assertEquals(2, lv.getCount());
        assertTrue(row(lv, 0).startsWith("1001 - DIPIRONA 500MG"));
        assertTrue(row(lv, 1).startsWith("1002 - DIPIRONA GOTAS 500MG/ML"));
    }

    // ------------------------------------------------------------------ seeding and screen plumbing

    /**
     * A finished order of seller 2 (as the order screen leaves it) sent by the day's order sync and
     * invoiced by the ERP: the next download brings it into PEDIDOS_ERP dated today.
     */
    private static void soldToday(int cliente, int produto, double quantidade, double preco) {
        // The order, its item and the ERP download all use today's date so the daily summary
        // counts the sale.
        String hoje = DateUtils.getCurrentDate();
        double total = quantidade * preco;
        SQLiteDatabase db = new DbHelper(app()).getWritableDatabase();
        // Order code 1 of seller 2 to the given customer; the three placeholders after the
        // customer take today's date twice and then the total, repeated for the three total
        // columns.
        db.execSQL("INSERT INTO PEDIDOS (CODIGO, VENDEDOR, CLIENTE, CONDICAO_PAGAMENTO, FORMA_PAGAMENTO, TRANSPORTADOR, TIPO_FRETE, VALOR_FRETE,"
                + " DATA_EMISSAO, HORA_EMISSAO, DATA_ENTREGA, TIPO_PEDIDO, VALOR_TOTAL, VALOR_TOTAL_BRUTO, VALOR_TOTAL_ITENS, STATUS, OBS, OBS_NF,"
                + " DTHR_EMISSAO_NF, FLAG_VENDEDOR, SUPERVISOR, ENVIAR, ENVIAREMAIL, ID_PEDIDO_WEB, DATAHORA_TRANSMISSAO, COD_LISTA_DE_PRECO)"
                + " VALUES (1, 2, ?, 2, 1, 0, 'C', 0, ?, '10:00:00', ?, 'V', ?, ?, ?, '0', '', '', '', '0', 1, 'N', 'N', '', '', 0)",
                new Object[]{cliente, hoje, hoje, total, total, total});
        db.execSQL("INSERT INTO PEDIDO_ITENS (PEDIDO, PRODUTO, QUANTIDADE, VALOR_UNITARIO, SUBTOTAL, SUBTOTAL_FINAL, VALOR_UNITARIO_FINAL,"
                + " VENDEDOR, OBS, REFERENCIA, INF_EXTRA, ID_PEDIDO_WEB) VALUES (1, ?, ?, ?, ?, ?, ?, 2, '', '', '', '')",
                new Object[]{produto, quantidade, preco, total, total, preco});
        // The helper's connection is closed before the DAOs and sync classes open their own.
        db.close();
        // The sync classes take a View, so a bare one is built from the application context.
        View v = new View(app());
        PedidoDao pedidos = new PedidoDao(app());
        // The web id is quoted into a literal because updateField inserts its value as raw SQL; it
        // is set before the items and the order are sent.
        pedidos.updateField("ID_PEDIDO_WEB", "'M" + new NewOrderIdFetcher().fetchNewId(v) + "000001'", "CODIGO = 1");
        assertTrue(new OrderItemUploader().uploadOrderItems(v, new PedidoItemTable(app()).queryItems("PEDIDO = 1")));
        assertTrue(new OrderExporter().exportOrder(v, pedidos.selectFirstPedido("CODIGO = 1")));
        // The ERP download brings the order back and the item sync loads its lines, both needed
        // for the reports to see the sale.
        assertTrue(new PedidosErpDownloader().importPedidosErp(v) && new OrderItemsLoader().syncItems(v));
    }

    /** The main menu of the seeded device (offline: the stand-in refuses the device licence). */
    private static Activity menu() {
        AppFixture.online(false);
        // Each call builds a fresh main menu; setup() runs it to the resumed state.
        return Robolectric.buildActivity(MenuMainActivity.class).setup().get();
    }

    private static Activity gerencial() throws Exception {
        return open(menu(), R.id.btnGerencialMainMenu);
    }

    /** Taps the button and opens the screen it starts, once its loading is over. */
    private static Activity open(Activity from, int button) throws Exception {
        // The click only records the started intent; openNext() turns it into a running screen.
        from.findViewById(button).performClick();
        return openNext(from);
    }

    private static Activity openNext(Activity from) throws Exception {
        // Idling runs what the click posted, so the start of the next screen is recorded before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", i);
        // The activity class is taken from the intent's component, so one helper opens any screen.
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        // Settling waits for the new screen's report load so callers read finished data.
        settle();
        return a;
    }

    /** Runs the main looper until no "Aguarde..." progress dialog (the reports' AsyncTasks) is showing. */
    private static void settle() throws InterruptedException {
        // Waits up to twenty seconds; dialogText() gives the text of the dialog on show, if any.
        idleUntil(() -> !dialogText().contains("Aguarde..."), 20000);
    }

    private static void pickDate(Activity a, int picker, LocalDate date) {
        a.findViewById(picker).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Android date pickers count months from 0, while LocalDate counts from 1, hence the minus
        // one.
        d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback write the date into the field before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static GoogleMap map(Activity a) throws InterruptedException {
        // The one-element array carries the map out of the callback lambda, which cannot assign a
        // local.
        GoogleMap[] map = {null};
        ((SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map later; five seconds are allowed for it to arrive.
        idleUntil(() -> map[0] != null, 5000);
        return map[0];
    }

    /** The value of subcolumn sub of each column of the chart the screen drew. */
    private static List<Float> columns(Activity a, int chart, int sub) {
        List<Float> values = new ArrayList<>();
        for (Column c : ((ColumnChartView) a.findViewById(chart)).getColumnChartData().getColumns()) {
            // Throws if a column has fewer subcolumns than sub, as a single-period chart has for
            // sub 1.
            SubcolumnValue v = c.getValues().get(sub);
            values.add(v.getValue());
        }
        return values;
    }

    /** strftime('%w') of the day that many days ago: 0 = Sunday. */
    private static int weekday(int daysAgo) {
        // getDayOfWeek gives Monday 1 to Sunday 7; modulo 7 turns Sunday into 0 and leaves Monday
        // to Saturday as 1 to 6.
        return LocalDate.now().minusDays(daysAgo).getDayOfWeek().getValue() % 7;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(ListView lv, int position) {
        // The row view comes from the adapter, since Robolectric lays out no rows in the list.
        return texts(lv.getAdapter().getView(position, null, lv));
    }

    /** The non-empty texts of the visible TextViews under v, joined by " | ". */
    private static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        // The joined form is why the expected rows above read as fields separated by " | ".
        return String.join(" | ", out);
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view is skipped with its whole subtree, so collapsed parts never reach
        // the text.
        if (v.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, buttons and edit fields included, counts; empty texts are dropped
        // so blank fields add no separator.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        // Children are visited in layout order, depth first, which fixes the order of the joined
        // texts.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
