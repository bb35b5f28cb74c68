package beltatia.psmvendas.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.database.FlexHistoryDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import app.model.CashEntry;
import beltatia.psmvendas.tools.LvwAdapterHistoricoFlex;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

/**
 * Read-only list of the flex history with a record count.
 */
public class GerencialHistoricoFlexActivity extends Activity {
	
	TextView countText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_gerencial_historico_flex);
		
		// Seta o Botão Up na Barra de Ação como Sendo o Ícone da Opção Default.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Obtem Nome da Empresa Para o Subtitulo.
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		
		countText = (TextView) findViewById(R.id.txtQntRegistros);

        // Carrega Dados no ListView.
        FlexHistoryDao dbFlex = new FlexHistoryDao(this);
        // Rows with CODIGO > 0, newest first. DATETIME makes the ordering follow the date and time
        // in DATA_HORA.
        List<CashEntry> historicosFlex = 
                dbFlex.loadFlexHistory("CODIGO > 0 ORDER BY DATETIME(DATA_HORA) DESC");
        // Inicializa Adapter.
        LvwAdapterHistoricoFlex listAdapter =
                new LvwAdapterHistoricoFlex(this, historicosFlex);

        // Seta o Adapter na ListView.
        ListView lvwHistoricoFlex =
                (ListView) findViewById(R.id.lvwHistoricoFlex_GerencialHistoricoFlex);
        lvwHistoricoFlex.setAdapter(listAdapter);
        // The empty view is shown when the query returns no rows.
        lvwHistoricoFlex.setEmptyView(findViewById(R.id.txtListViewEmpty));

        // The count is the number of rows loaded, so it always matches the list.
        countText.setText(FormatUtils.formatRecordCount(historicosFlex.size()));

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
	
	public void close(){
        finish();
    }
	
	@Override
	public void onBackPressed() {
	    close();
	}

}
