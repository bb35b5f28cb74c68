/*
 * Hosts two action-bar tabs, received first and sent second, in a ViewPager that replaces the
 * inflated layout, and keeps the selected tab index across recreation. The new-notification action
 * opens the send screen. Before that, it syncs tokens in the background if no attempt date is
 * stored or the last one is more than 3 days old, and only when the network is available. When the
 * send screen returns RESULT_OK, the sent tab is reloaded through the fragment whose tag is held
 * in currentTag.
 */
package beltatia.psmvendas.activities;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.client.tabs.TabsPagerAdapter;
import app.client.tabs.NotificationsSentFragment;
import app.client.tabs.NotificacoesRecebidasFragment;
import app.database.RegrasVendas;
import app.sync.TokenSync;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;

public class NotificacoesListagemActivity extends FragmentActivity {
	/**
	 * The request code is 0 and is matched in onActivityResult to recognise a return from the send
	 * screen.
	 */
	private static int requestCodeEnviar = 0;

	androidx.viewpager.widget.ViewPager pager;
	TabsPagerAdapter tabsAdapter;

	String currentTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When debugEnabled is false, the activity finishes and opens the splash screen with the
		// abrirListagemNotificAuto flag set to true.
		if (!DeviceInfo.debugEnabled) {
			finish();

			Intent intent = new Intent(this, SplashScreenActivity.class);
			intent.putExtra("abrirListagemNotificAuto", true);
			startActivity(intent);
		}

		ThemeUtils.setDefaultTheme(this);
		// The layout is set first so the action bar calls below have a window, then the pager
		// replaces it as the content view.
		setContentView(R.layout.activity_notificacoes_listagem);

		getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(NotificacoesListagemActivity.this, true));

		// Put the pager in place of the content view
		pager = new androidx.viewpager.widget.ViewPager(this);
		pager.setId(R.id.pager);
		setContentView(pager);

		// Wire up the action bar and the pager via the adapter
		final ActionBar bar = getActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		tabsAdapter = new TabsPagerAdapter(this, pager);
		tabsAdapter.addTab(bar.newTab().setText("Recebidas"), NotificacoesRecebidasFragment.class, null);
		// Tab order fixes the indexes: 0 is received and 1 is sent, which is what the saved "tab"
		// value refers to.
		tabsAdapter.addTab(bar.newTab().setText("Enviadas"), NotificationsSentFragment.class, null);

		if (savedInstanceState != null) {
			// The tab is restored only after recreation; it defaults to 0 if the key is missing.
			bar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the currently shown tab index
		outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_new, menu);
		menuInflater.inflate(R.menu.menu_dicas, menu);
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On selecting action bar icons
        switch (item.getItemId()){
            case android.R.id.home:
                goBack();
                break;
			case R.id.actNew:
				checkTokensAndOpen();
				break;
			case R.id.actDicas:
				AppUtils.showInfoDialog("Legenda de cores:" + "\n" +
						"Aba Recebidas:" + "\n" +
						"  - Azul: Não Lida;" + "\n" +
						"\n" +
						"Aba Enviadas:" + "\n" +
						"  - Azul: Aguardando Envio;" + "\n" +
						"  - Vermelho: Erro ao Enviar;" + "\n" +
						"  - Verde: Enviada Com Sucesso;", "", NotificacoesListagemActivity.this);
				break;
        }

        return true;
    }

	public void goBack() {
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void abrirEnviarNotificacao() {
		Intent iAbrirEnviarNotificacao = new Intent(this, EnviarNotificacaoActivity.class);
		startActivityForResult(iAbrirEnviarNotificacao, requestCodeEnviar);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Recarregar aba Enviadas após enviar notificação
		if (requestCode == requestCodeEnviar && resultCode == RESULT_OK) {
			refreshEnviadas();
		}
	}

	public String getCurrentTag() {
		return currentTag;
	}

	public void setCurrentTag(String tagInformacoes) {
		currentTag = tagInformacoes;
	}

	/**
	 * This relies on setCurrentTag having stored the sent tab's fragment tag before the send
	 * screen returns.
	 */
	public void refreshEnviadas() {
		String tagInformacoes = getCurrentTag();
		NotificationsSentFragment tabEnviadas = (NotificationsSentFragment) this.getSupportFragmentManager().findFragmentByTag(tagInformacoes);
		tabEnviadas.reloadNotifications();
	}

	/**
	 * The content view is captured on the UI thread in onPreExecute and then passed to the token
	 * sync on the worker thread.
	 */
	private class AtualizarTokensTask extends AsyncTask<Boolean, Void, Boolean> {
		Dialog dialog;
		View contentView;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			contentView = NotificacoesListagemActivity.this.findViewById(android.R.id.content);
			dialog = DialogUtils.createProgressDialog("Atualizando Tokens Online", NotificacoesListagemActivity.this);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			TokenSync httpTokens = new TokenSync();
			return httpTokens.syncTokens(contentView);
		}

		@Override
		protected void onPostExecute(Boolean deuCerto) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				TraceLogger.logTraceWithError(NotificacoesListagemActivity.this,"Erro dismissDialog NotificacoesListagemActivity.AtualizarTokensAsyncTask.", e);
			}

			// Atualizar data últimas tentativas atualização tokens
			RegrasVendas.ultimoValor = DateUtils.getCurrentDate();

			if (!deuCerto) {
				TraceLogger.logTrace(NotificacoesListagemActivity.this, "Ocorreu um erro ao tentar atualizar os tokens");
			}

			// Abrir tela enviar notificação
			abrirEnviarNotificacao();
		}
	}

	private void checkTokensAndOpen() {
		// Verificar se é preciso atualizar os tokens antes de abrir a tela de envio
		boolean precisaAtualizarTokens;

		String dtUltTentativaAttTokens = RegrasVendas.ultimoValor;

		if (dtUltTentativaAttTokens == null || dtUltTentativaAttTokens.equals("")) {
			// Não tentou atualizar tokens ainda (tentar pela primeira vez)
			precisaAtualizarTokens = true;
		} else {
			// Atualizar tokens a cada 3 dias
			int daysBetweenSinch = DateUtils.daysBetween(dtUltTentativaAttTokens, DateUtils.getCurrentDate());
			// A last attempt 3 days ago gives 3, so no sync; 4 days ago gives 4, so a sync runs.
			precisaAtualizarTokens = (daysBetweenSinch > 3);
		}

		// When offline, the sync is skipped and the date is not updated, so the next tap checks
		// again.
		if (precisaAtualizarTokens && DeviceInfo.isNetworkConnected(this)) {
			// Atualizar tokens online antes de tentar notificar
			// Depois, abre a tela de envio
			new AtualizarTokensTask().execute();
		} else {
			abrirEnviarNotificacao();
		}
	}

}
