/*
 * Shows what's new in the installed version. Opening the screen marks the news notification as
 * seen in the config table, shows the installed version, and loads a remote page into a WebView
 * only when the device reports a network connection.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import app.database.ConfigDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.ThemeUtils;

public class VersaoNovidadesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_versao_novidades);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        ConfigDao dbConfig = new ConfigDao(this);
        // The condition " 1 = 1" updates every config row. The value is given already quoted as
        // SQL text, so 'S' is stored.
        dbConfig.updateField("VISUALIZOU_NOTIFICACAO_NOVIDADES", "'S'", " 1 = 1");

        TextView txtVersaoInstalada = (TextView)findViewById(R.id.txtVersaoInstalada);
        txtVersaoInstalada.setText("Versão Instalada: " + DeviceInfo.getVersionInfo(this));

        WebView wvwNovidades = (WebView)findViewById(R.id.wvwNovidades_VersaoNovidades);
        // Clears the WebView cache so the page is fetched again rather than served from an older
        // copy.
        wvwNovidades.clearCache(true);
        // With no connection nothing is loaded, and the WebView stays blank.
        if (DeviceInfo.isNetworkConnected(this)) {
            // The base address comes from the psmvendas.server.url system property, with the
            // built-in default used when the property is not set.
            wvwNovidades.loadUrl(System.getProperty("psmvendas.server.url", "http://news.example/") + "mobile/novidadesv.html");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            // The home arrow and the back key both just finish the screen.
            case android.R.id.home:
                close();
                break;

        }

        return true;
    }

    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

}
