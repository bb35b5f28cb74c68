/*
 * Personal settings screen for the logged-in salesperson. It reads the first configuration row
 * with VENDEDOR > 0 and shows its "S"/other flags as checkboxes and its numeric options as spinner
 * positions. Nothing is written until the save button is pressed, which updates each field and
 * closes the screen. The login-method and history-ordering values are saved only while their
 * containers are visible, so hidden options keep their stored value. Clearing search history and
 * choosing a theme act at once, outside the save flow; a changed theme name makes the screen
 * recreate itself.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.database.ConfigDao;
import app.database.RegrasVendas;
import app.database.SearchHistoryDao;
import app.model.ConfigRecord;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.BiometriaUtil;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class ConfiguracaoPessoalActivity extends Activity {

	/**
	 * Kept as fields, not locals, because atualizarVisibilidadeHistorico and the save listener
	 * read them outside the onCreate flow.
	 */
	private LinearLayout llyHistoricoPesquisasProdutos;
	private CheckBox cbSugerirHistoricoPesquisasProdutos;
	/**
	 * Theme name captured just before the chooser opens; onActivityResult compares it with the
	 * current one to decide whether to rebuild.
	 */
	private String temaAnterior = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme must be applied before setContentView so the layout inflates with it;
		// recreate() runs this again after a theme change.
		ThemeUtils.setDefaultTheme(this);
		
		setContentView(R.layout.activity_configuracao_pessoal);
		
		//actionBar
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(ConfiguracaoPessoalActivity.this, true));

		// recupera configurações
		final ConfigDao dbConfig = new ConfigDao(ConfiguracaoPessoalActivity.this);
		// Precondition: at least one row with VENDEDOR > 0 must exist, or get(0) throws on the
		// empty list.
		final ConfigRecord config = dbConfig.queryConfigs("VENDEDOR > 0 LIMIT 1").get(0);
		
		// PESQUISAR EM TEMPO REAL ////////////////////////////////////////////////
		final CheckBox cbxPesquisarEmTempoReal = (CheckBox) findViewById(R.id.cbxPesquisarEmTempoReal_ConfiguracaoPessoal);
		// Only the exact value "S" checks the box; any other stored value, such as "N" or "s",
		// shows unchecked.
		cbxPesquisarEmTempoReal.setChecked( config.getPesquisarEmTempoReal().equals("S") );
		
		// MANTER ÚLTIMA PESQUISA DE PRODUTOS
		final CheckBox cbxManterPesquisaProduto = (CheckBox) findViewById(R.id.cbxManterPesquisaProduto_ConfiguracaoPessoal);
		cbxManterPesquisaProduto.setChecked( config.getManterPesquisaProduto().equals("S") );

		// ENVIAR PEDIDO POR EMAIL
		final CheckBox cbxEnviarPedidoEmail = (CheckBox) findViewById(R.id.cbxEnviarPedidoEmail_ConfiguracaoPessoal);
		cbxEnviarPedidoEmail.setChecked( config.getPedirEnvioEmail().equals("S") );

		// MÉTODO DE LOGIN
		final LinearLayout llyMetodoLogin = (LinearLayout) findViewById(R.id.llyMetodoLogin_ConfiguracaoPessoal);
		final Spinner spnMetodoLogin = (Spinner) findViewById(R.id.spnMetodoLogin_ConfiguracaoPessoal);
		
		// This visibility also decides at save time whether METODO_LOGIN is written, so devices
		// without biometrics keep the stored method untouched.
		if( BiometriaUtil.isBiometricSupported(ConfiguracaoPessoalActivity.this) )
			llyMetodoLogin.setVisibility( LinearLayout.VISIBLE );
		else
			llyMetodoLogin.setVisibility( LinearLayout.GONE );
		
		final StringSpinnerAdapter spinnerArrayAdapterMetodoLogin = new StringSpinnerAdapter( 
																			ConfiguracaoPessoalActivity.this, 
																			R.layout.my_spinner_item, 
																			R.array.metodo_login, 
																			R.layout.my_simple_spinner_dropdown_item );
		
		spnMetodoLogin.setAdapter(spinnerArrayAdapterMetodoLogin);

		// The stored integer is used directly as the spinner position and saved back as the
		// position, so its meaning is the order of entries in R.array.metodo_login.
		spnMetodoLogin.setSelection( config.getMetodoLogin() );
		
		// HISTÓRICO DE PESQUISAS DE PRODUTOS ///////////
		llyHistoricoPesquisasProdutos = (LinearLayout) findViewById( R.id.llyHistoricoPesquisasProdutos_ConfiguracaoPessoal );
		
		cbSugerirHistoricoPesquisasProdutos = (CheckBox) findViewById( R.id.cbSugerirHistoricoPesquisasProdutos_ConfiguracaoPessoal );
		cbSugerirHistoricoPesquisasProdutos.setChecked( config.getSugerirHistoricoPesquisasProd().equals("S") );
		
		// Syncs the history block with the loaded flag before any click; the listener below only
		// handles later toggles.
		atualizarVisibilidadeHistorico();
		
		cbSugerirHistoricoPesquisasProdutos.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click listener runs after the checkbox has toggled, so isChecked already
				// holds the new state.
				atualizarVisibilidadeHistorico();
			}
		});
		
		final Spinner spnTipoOrdenacaoHistoricoPesquisasProdutos = (Spinner) findViewById( R.id.spnTipoOrdenaçaoHistoricoPesquisasProdutos_ConfiguracaoPessoal );
		final StringSpinnerAdapter spinnerArrayAdapterOrdenacaoHistoricoPesquisasProdutos = new StringSpinnerAdapter( 
																								ConfiguracaoPessoalActivity.this, 
																								R.layout.my_spinner_item, 
																								R.array.ordenacao_historico_pesquisas_produtos, 
																								R.layout.my_simple_spinner_dropdown_item );

		spnTipoOrdenacaoHistoricoPesquisasProdutos.setAdapter( spinnerArrayAdapterOrdenacaoHistoricoPesquisasProdutos );
		// Same position-as-value rule as the login method: the order of
		// R.array.ordenacao_historico_pesquisas_produtos defines the stored number.
		spnTipoOrdenacaoHistoricoPesquisasProdutos.setSelection( config.getTipoOrdenacaoHistoricoPesquisasProd() );

		final Button btnLimparHistoricoPesquisasProdutos = (Button) findViewById( R.id.btnLimparHistoricoPesquisasProdutos_ConfiguracaoPessoal );
		btnLimparHistoricoPesquisasProdutos.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHistoryDao dbAdapterSearchHistory = new SearchHistoryDao( ConfiguracaoPessoalActivity.this );
				// Runs immediately, independent of the save button, and the success toast is shown
				// without checking any result.
				dbAdapterSearchHistory.deleteWhere("");
				
				Toast.makeText( ConfiguracaoPessoalActivity.this, "Limpeza do Histórico Concluída com Sucesso!", Toast.LENGTH_SHORT ).show();
			}
		});
		
		// Temas //////////////////////////////////////
		final Button btnEscolherTema = (Button) findViewById(R.id.btnEscolherTema_ConfiguracaoPessoal);
		btnEscolherTema.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				// salva o tema anterior
				temaAnterior = ThemeUtils.getThemeName(ConfiguracaoPessoalActivity.this);
				
				// chama a activity para escolher o tema
				final Intent iEscolherTema = new Intent(ConfiguracaoPessoalActivity.this, EscolhaTemaActivity.class);
				// Request code 0 is the value onActivityResult checks to recognise the theme
				// chooser.
				startActivityForResult(iEscolherTema, 0);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		// GRAVAR AS CONFIGURAÇÕES ////////////////////////////////////////////////
		final Button btnGravarConfiguracoes = (Button) findViewById( R.id.btnGravarConfiguracoes_ConfiguracaoPessoal );
		btnGravarConfiguracoes.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Flags are wrapped in single quotes as SQL string literals, while the spinner
				// positions below go unquoted as numbers; the "VENDEDOR > 0" condition updates
				// every matching row, not only the first one read at load.
				dbConfig.updateField("PESQUISAR_EM_TEMPO_REAL", "'" + FormatUtils.pickBooleanWord(cbxPesquisarEmTempoReal.isChecked(), 3) + "'", "VENDEDOR > 0");
				dbConfig.updateField("MANTER_PESQUISA_PRODUTO", "'" + FormatUtils.pickBooleanWord(cbxManterPesquisaProduto.isChecked(), 3) + "'", "VENDEDOR > 0");
				dbConfig.updateField("PEDIR_ENVIO_EMAIL", "'" + FormatUtils.pickBooleanWord(cbxEnviarPedidoEmail.isChecked(), 3) + "'", "VENDEDOR > 0");
				
				// Hidden when biometrics are unsupported; skipping the write leaves the previous
				// value in place.
				if( llyMetodoLogin.getVisibility() == View.VISIBLE )
					dbConfig.updateField("METODO_LOGIN", String.valueOf( spnMetodoLogin.getSelectedItemPosition() ), "VENDEDOR > 0");
				
				dbConfig.updateField( "SUGERIR_HISTORICO_PESQUISAS_PROD", "'" + FormatUtils.pickBooleanWord(cbSugerirHistoricoPesquisasProdutos.isChecked(), 3) + "'", "VENDEDOR > 0" );
				
				// Follows the checkbox: when suggestions are off the ordering block is gone and
				// its stored value is left as it was.
				if( llyHistoricoPesquisasProdutos.getVisibility() == View.VISIBLE )
					dbConfig.updateField( "TIPO_ORDENACAO_HISTORICO_PESQUISAS_PROD", String.valueOf( spnTipoOrdenacaoHistoricoPesquisasProdutos.getSelectedItemPosition() ), "VENDEDOR > 0" );
				
				// avisa que as alterações foram gravadas
				Toast.makeText(ConfiguracaoPessoalActivity.this, "Êxito Ao Gravar As Configurações", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// resultCode is ignored, so even a cancelled chooser leads to the comparison; recreate()
		// runs only when the name actually changed.
		if( requestCode == 0 ) {
			if( ! temaAnterior.equals(ThemeUtils.getThemeName(this)) ) {
				recreate();
			}
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		// Veirifca se o usuário clicou no botão voltar (up button)
		if (item.getItemId() == android.R.id.home)
			voltar();
		
		// Returns true for every item, so any menu item counts as handled, not only the up button.
		return true;
	}
	
	public void voltar() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		voltar();
	}
	
	/**
	 * GONE removes the block from the layout entirely rather than leaving empty space.
	 */
	private void atualizarVisibilidadeHistorico() {
		if( cbSugerirHistoricoPesquisasProdutos.isChecked() )
			llyHistoricoPesquisasProdutos.setVisibility( LinearLayout.VISIBLE );
		else
			llyHistoricoPesquisasProdutos.setVisibility( LinearLayout.GONE );
	}
	
}
