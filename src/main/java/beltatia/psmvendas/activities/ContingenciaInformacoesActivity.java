/*
 * Fixed help screen shown while the app works in contingency mode: it builds an HTML text in code
 * and displays it in a WebView. Both the action bar up button and the back key simply close it.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class ContingenciaInformacoesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ThemeUtils.setDefaultTheme(this);
		
		setContentView(R.layout.activity_contingencia_informacoes);
		
		//actionBar
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(ContingenciaInformacoesActivity.this, true));
		
		final WebView wvwInformacoes = (WebView) findViewById ( R.id.wvwInformacoes_ContingenciaInformacoes );
		// The text uses HTML entities for accented letters, so the string is plain ASCII and
		// renders correctly whatever charset the WebView applies.
		wvwInformacoes.loadData( montarHtmlInformacoes(), "text/html", "utf-8" );
		
	}
	
	private String montarHtmlInformacoes() {

		String informacoes = "";
		
		informacoes += "Seu aplicativo est&aacute;, no momento, funcionando atrav&eacute;s do modo de conting&ecirc;ncia. "
					+ "Enquanto o aplicativo permanecer neste modo, n&atilde;o ser&aacute; poss&iacute;vel enviar pedidos nem sincronizar o saldo flex. "
					+ "<br /> <br /> ";
		
		informacoes += "O aplicativo entra no modo de conting&ecirc;ncia, quando ocorre um problema na sincroniza&ccedil;&atilde;o. "
					+ "Reestabele&ccedil;a sua conex&atilde;o de internet e tente efetuar uma nova sincroniza&ccedil;&atilde;o completa. "
					+ "<br /> <br /> ";
		
		informacoes += "Se o problema persistir entre em contato com o respons&aacute;vel de sua empresa. ";
		
		// Paragraphs are joined with blank-line breaks and the whole body is justified.
		return "<html> <body align=\"justify\"> " + informacoes + " </body> </html>";
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Veirifca se o usuário clicou no botão voltar (up button)
        if (item.getItemId() == android.R.id.home)
        	voltar();
        
        // Returns true for every item, marking any menu selection as handled.
        return true;
    }
	
	public void voltar() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		voltar();
	}

}
