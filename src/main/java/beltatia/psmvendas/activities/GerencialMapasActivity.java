/*
 * Offers two map reports that both open MapsClientesActivity with the caller's "vendedor" account.
 * They differ only in the "tiporelatorio" extra: 0 for the clients-by-region button and 1 for the
 * sales-by-region button. Up and Back both finish the activity through closeScreen.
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

public class GerencialMapasActivity extends Activity {

    private UserAccount vendedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_gerencial_mapas);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        vendedor = (UserAccount) getIntent().getSerializableExtra("vendedor");

        Button btnClientesPorRegiao = (Button) findViewById(R.id.btnClientesPorRegiao_GerencialMapas);
        btnClientesPorRegiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iMapsCli = new Intent(GerencialMapasActivity.this, MapsClientesActivity.class);
                iMapsCli.putExtra("vendedor", vendedor);
                // tiporelatorio 0 is the only difference between this intent and the next
                // button's.
                iMapsCli.putExtra("tiporelatorio", 0);
                startActivity(iMapsCli);
            }
        });

        Button btnVendasPorRegiao = (Button) findViewById(R.id.btnVendasPorRegiao_GerencialMapas);
        btnVendasPorRegiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iMapsCli = new Intent(GerencialMapasActivity.this, MapsClientesActivity.class);
                iMapsCli.putExtra("vendedor", vendedor);
                // Same intent as above except that tiporelatorio is 1, the value used for sales by
                // region.
                iMapsCli.putExtra("tiporelatorio", 1);
                startActivity(iMapsCli);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned for every menu item, but only home finishes the screen.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
        }
        return true;
    }

    public void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

}
