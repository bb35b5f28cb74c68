/*
 * Shows a menu of chart screens for one seller. The UserAccount received in the "vendedor" extra
 * is passed unchanged to every chart activity it opens. The sales-per-seller button is hidden for
 * accounts of type "V". The day-of-week chart is opened by two buttons that differ only in the
 * tipo_grafico extra, 0 or 1. Up and Back both finish the screen.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import app.database.RegrasVendas;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class GerencialGraficosActivity extends Activity {
	
	private UserAccount seller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_gerencial_graficos);
		
		// Seta o Botão Up na Barra de Ação como Sendo o Ícone da Opção Default.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Obtem Nome da Empresa Para o Subtitulo.
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		
		// onCreate calls seller.getTipo() below, so this screen expects the "vendedor" extra to be
		// present.
		seller = (UserAccount) getIntent().getSerializableExtra("vendedor");
		
        Button btnMelhoresClientes = (Button) findViewById(R.id.btnMelhoresClientes_GerencialGraficos);
		btnMelhoresClientes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iVisitas = new Intent
						(GerencialGraficosActivity.this, GraficoMelhoresClientesActivity.class);
				iVisitas.putExtra("vendedor", seller);
				startActivity(iVisitas);
			}
		});

        Button btnVendasPorVendedor = (Button) findViewById(R.id.btnVendasPorVendedor_GerencialGraficos);
        // Only type "V" hides the button, and any other type shows it; the click listener below is
        // attached in both cases.
        if (seller.getTipo().equals("V")) {
            btnVendasPorVendedor.setVisibility(View.GONE);
        } else {
            btnVendasPorVendedor.setVisibility(View.VISIBLE);
        }

        btnVendasPorVendedor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iVendasPorVendedor = new Intent
						(GerencialGraficosActivity.this, GraficoVendasPorVendedorActivity.class);
				iVendasPorVendedor.putExtra("vendedor", seller);
				startActivity(iVendasPorVendedor);
			}
		});

        Button btnVendasDiaSemanaQuant = (Button) findViewById(R.id.btnVendasDiaDaSemanaQuantidade_GerencialGraficos);
        btnVendasDiaSemanaQuant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iVendasDiaSemana = new Intent
                        (GerencialGraficosActivity.this, GraficoVendasPorDiaSemanaActivity.class);
                iVendasDiaSemana.putExtra("vendedor", seller);
                // tipo_grafico 0 comes from the quantity button and 1 from the value button below;
                // both open the same activity, which receives this value.
                iVendasDiaSemana.putExtra("tipo_grafico", 0);
                startActivity(iVendasDiaSemana);
            }
        });

        Button btnVendasDiaSemanaValor = (Button) findViewById(R.id.btnVendasDiaDaSemanaValor_GerencialGraficos);
        btnVendasDiaSemanaValor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iVendasDiaSemana = new Intent
                        (GerencialGraficosActivity.this, GraficoVendasPorDiaSemanaActivity.class);
                iVendasDiaSemana.putExtra("vendedor", seller);
                // Same target and seller as the quantity button; only tipo_grafico 1 differs.
                iVendasDiaSemana.putExtra("tipo_grafico", 1);
                startActivity(iVendasDiaSemana);
            }
        });

	}

	// Ao Selecionar o Os Itens do Menu.
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Eventos dos cliques nos botões.
		switch (item.getItemId()) {
			case android.R.id.home:
                close();
                break;
		}
		return true;
	}

	private void close(){
		finish();
	}
	
	@Override
	public void onBackPressed() {
	    close();
	}

}
