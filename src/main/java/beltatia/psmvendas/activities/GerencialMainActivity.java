/*
 * Serves as a menu of management reports. onCreate reads the "vendedor" UserAccount from the
 * launching intent and wires each button to start one report activity, and most of those launches
 * forward that account under the same "vendedor" key. Some buttons are shown or hidden according
 * to RegrasVendas.semControleFlex and two configuration fields, and one button's label depends on
 * the system type. Up navigation and Back both go through closeScreen, which only finishes the
 * activity.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.database.ConfigDao;
import app.database.RegrasVendas;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class GerencialMainActivity extends Activity {

    /**
     * Account received from the caller, read once in onCreate and then captured by the click
     * listeners; it is null if the launching intent carried no "vendedor" extra.
     */
    private UserAccount vendedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_gerencial_main);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        vendedor = (UserAccount) getIntent().getSerializableExtra("vendedor");

        Button btnTitulos = (Button) findViewById(R.id.btnTitulos_GerencialMain);
        btnTitulos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iTitulos = new Intent(GerencialMainActivity.this, GerencialTitulosActivity.class);
                iTitulos.putExtra("vendedor", vendedor);
                startActivity(iTitulos);
            }
        });

        Button btnPedidosERP = (Button) findViewById(R.id.btnPedidosERP_GerencialMain);
        btnPedidosERP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iPedidosErpListagem = new Intent(GerencialMainActivity.this, PedidosErpListagemActivity.class);
                // Besides the account, the order listing receives origem "gerencial", the only
                // launch here that sets that extra.
                iPedidosErpListagem.putExtra("origem", "gerencial");
                iPedidosErpListagem.putExtra("vendedor", vendedor);
                startActivity(iPedidosErpListagem);
            }
        });

        Button btnSaldoFlex = (Button) findViewById(R.id.btnSaldoFlex_GerencialMain);
        // Both flex buttons are hidden when RegrasVendas.semControleFlex is true. Their listeners
        // are still attached, which does no harm on a GONE view.
        if (RegrasVendas.semControleFlex) {
            btnSaldoFlex.setVisibility(View.GONE);
        }

        btnSaldoFlex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iSaldoFlex = new Intent(GerencialMainActivity.this, GerencialSaldoFlexActivity.class);
                iSaldoFlex.putExtra("vendedor", vendedor);
                startActivity(iSaldoFlex);
            }
        });

        Button btnHistoricoFlex = (Button) findViewById(R.id.btnHistoricoFlex_GerencialMain);
        if (RegrasVendas.semControleFlex) {
            btnHistoricoFlex.setVisibility(View.GONE);
        }

        btnHistoricoFlex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the neighbouring report buttons, the flex history screen gets no extras,
                // so it receives no vendedor from this intent.
                Intent iHistoricoFlex = new Intent(GerencialMainActivity.this, GerencialHistoricoFlexActivity.class);
                startActivity(iHistoricoFlex);
            }
        });

        Button btnCoberturaLab = (Button) findViewById(R.id.btnCoberturaLab_GerencialMain);
        // A system type of 0 selects the title_activity_rel_cobertura_lab string and any other
        // value selects the _fab one. Both labels open the same CoberturaLaboratorioActivity.
        if (RegrasVendas.getTipoSistema(this) == 0) {
            btnCoberturaLab.setText(R.string.title_activity_rel_cobertura_lab);
        } else {
            btnCoberturaLab.setText(R.string.title_activity_rel_cobertura_fab);
        }

        btnCoberturaLab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iCoberturaLab = new Intent(GerencialMainActivity.this, CoberturaLaboratorioActivity.class);
                iCoberturaLab.putExtra("vendedor", vendedor);
                startActivity(iCoberturaLab);
            }
        });

        Button btnVendasPorVendedor = (Button) findViewById(R.id.btnVendasPorVendedor_GerencialMain);
        btnVendasPorVendedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iVendasPorVendedor = new Intent(GerencialMainActivity.this, VendasPorVendedorActivity.class);
                iVendasPorVendedor.putExtra("vendedor", vendedor);
                startActivity(iVendasPorVendedor);
            }
        });

        Button btnProdutosComEstoque = (Button) findViewById(R.id.btnProdutosEstoque_GerencialMain);
        btnProdutosComEstoque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iProdutosComEstoque = new Intent(GerencialMainActivity.this, ProdutoComEstoqueActivity.class);
                // Product stock opens with only soComEstoque set to true and no vendedor.
                iProdutosComEstoque.putExtra("soComEstoque", true);
                startActivity(iProdutosComEstoque);
            }
        });

        Button btnVisitas = (Button) findViewById(R.id.btnRelVisitas_GerencialMain);
        ConfigDao dbConfig = new ConfigDao(this);
        // The condition " 1 = 1" matches every row. The button is visible only for the exact value
        // "S", so "s", "N" or an empty value hide it.
        String vle = dbConfig.selectField("PERMITIR_CAD_VISITAS", " 1 = 1");
        if (vle.equals("S")) {
            btnVisitas.setVisibility(View.VISIBLE);
        } else {
            btnVisitas.setVisibility(View.GONE);
        }

        btnVisitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iVisitas = new Intent(GerencialMainActivity.this, VisitasListagemActivity.class);
                iVisitas.putExtra("vendedor", vendedor);
                startActivity(iVisitas);
            }
        });

        Button btnMapas = (Button) findViewById(R.id.btnMapas_GerencialMain);
        btnMapas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the maps submenu, which reads this same "vendedor" extra and passes it on
                // to both of its map reports.
                Intent iVisitas = new Intent(GerencialMainActivity.this, GerencialMapasActivity.class);
                iVisitas.putExtra("vendedor", vendedor);
                startActivity(iVisitas);
            }
        });

        Button btnGraficos = (Button) findViewById(R.id.btnGraficos_GerencialMain);
        btnGraficos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iGraficos = new Intent(GerencialMainActivity.this, GerencialGraficosActivity.class);
                iGraficos.putExtra("vendedor", vendedor);
                startActivity(iGraficos);
            }
        });

        Button btnResumoDiario = (Button) findViewById(R.id.btnResumoDiario_GerencialMain);
        btnResumoDiario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ResumoDiarioActivity receives only the vendedor extra.
                Intent iGraficos = new Intent(GerencialMainActivity.this, ResumoDiarioActivity.class);
                iGraficos.putExtra("vendedor", vendedor);
                startActivity(iGraficos);
            }
        });

        Button btnIndicadoresVendedores = (Button) findViewById(R.id.btnIndicadoresVendedores_GerencialMain);
        // A second ConfigDao reads MOSTRAR_INDICADORES_VENDEDORES. Unlike the visits flag, this
        // value must equal "1", not "S", for the button to appear.
        ConfigDao dbConfigSplashScreen = new ConfigDao(this);
        String mostrarIndicadoresVendedores = dbConfigSplashScreen.selectField("MOSTRAR_INDICADORES_VENDEDORES", " 1 = 1");
        if (mostrarIndicadoresVendedores.equals("1")) {
            btnIndicadoresVendedores.setVisibility(View.VISIBLE);
        } else {
            btnIndicadoresVendedores.setVisibility(View.GONE);
        }

        btnIndicadoresVendedores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iIndicadoresVendedores = new Intent(GerencialMainActivity.this, IndicadoresVendedoresListagemActivity.class);
                iIndicadoresVendedores.putExtra("vendedor", vendedor);
                startActivity(iIndicadoresVendedores);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (Up) item closes the screen, yet true is returned for every item, so no
        // selection reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
        }
        return true;
    }

    /**
     * Single exit path shared by the Up item and Back, so anything added here runs for both.
     */
    public void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through closeScreen instead of super.onBackPressed(), and both end in the
        // same finish().
        closeScreen();
    }
}
