/*
 * Shows a menu of extra options: remote support, the update check, version notes, personal
 * settings, about and logs. The update button starts CheckUpdateTask only when a network
 * connection is reported; otherwise it shows a warning. The task syncs versions in the background,
 * then reads the first version row and offers the update screen when the installed version does
 * not match it. Personal settings opens for a result, and the theme name captured before launch is
 * compared on return so the screen can recreate itself. That button is enabled only when
 * APPBLOQUEADO reads "N".
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.util.List;

import app.database.ConfigDao;
import app.database.RegrasVendas;
import app.database.VersaoTable;
import app.model.Unit;
import app.sync.VersaoSync;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class ExtrasMainActivity extends Activity {

    /**
     * Set in onPostExecute from the first version row and read later by the update dialog's button
     * and dismiss listeners, which run only after it is set.
     */
    private int latestVersion = 0;
    /**
     * Filled just before personal settings opens; onActivityResult compares it with the current
     * theme name.
     */
    private String initialConfig = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_extras_main);
		
		// Seta o Botão Up na Barra de Ação como Sendo o Ícone da Opção Default.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Obtem Nome da Empresa Para o Subtitulo.
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		
		Button btnSuporteRemoto = (Button) findViewById(R.id.btnSuporteRemoto_ExtrasMain);
		btnSuporteRemoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openRemoteSupport(ExtrasMainActivity.this);
			}
		});
		
		Button btnAtualizarAplicativo = (Button) findViewById(R.id.btnAtualizarAplicativo_ExtrasMain);
		btnAtualizarAplicativo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if (DeviceInfo.isNetworkConnected(ExtrasMainActivity.this)) {
			        new CheckUpdateTask().execute();
			    } else {
                    Dialog dialog = DialogUtils.createWarningDialog("Dispositivo Sem Internet No Momento.", "", ExtrasMainActivity.this);
                    dialog.show();
                }
			}
		});
		
		Button btnNovidadesVersao = (Button) findViewById(R.id.btnNovidadesVersao_ExtrasMain);
		btnNovidadesVersao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iVersaoNovidades = new Intent(ExtrasMainActivity.this, VersaoNovidadesActivity.class);
				startActivity(iVersaoNovidades);
			}
		});
		
		Button btnConfiguracaoPessoal = (Button) findViewById(R.id.btnConfiguracaoPessoal_ExtrasMain);
		btnConfiguracaoPessoal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Captured right before launch so the comparison on return is against the theme
                // active when settings were opened.
                initialConfig = ThemeUtils.getThemeName(ExtrasMainActivity.this);

				Intent iConfiguracaoPessoal = new Intent(ExtrasMainActivity.this, ConfiguracaoPessoalActivity.class);
				// Request code 0 is the one onActivityResult checks.
				startActivityForResult(iConfiguracaoPessoal, 0);
			}
		});
		
		Button btnSobre = (Button) findViewById(R.id.btnSobre);
		btnSobre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iSobre = new Intent(ExtrasMainActivity.this, SobreActivity.class);
				startActivity(iSobre);
			}
		});
		
		Button btnLogs = (Button) findViewById(R.id.btnLogs_ExtrasMain);
		btnLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iLogs = new Intent(ExtrasMainActivity.this, LogsActivity.class);
                startActivity(iLogs);
            }
        });

        // Any value other than "N" from the first row with VENDEDOR > 0 leaves the personal
        // settings button disabled.
        boolean blnAlterarConfigPessoal = new
                ConfigDao(getApplicationContext()).selectField("APPBLOQUEADO", "VENDEDOR > 0 LIMIT 1").equals("N");
        btnConfiguracaoPessoal.setEnabled(blnAlterarConfigPessoal);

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; only a change in theme name makes the screen recreate to
        // pick up the new theme.
        if (requestCode == 0) {
            if (!initialConfig.equals(ThemeUtils.getThemeName(this))) {
                recreate();
            }
        }

    }

	// Classe Utilizada Para Verificar se Há Nova Versão do Aplicativo.
	private class CheckUpdateTask extends AsyncTask<Void, Void, Void> {

		/**
		 * These fields carry state between the task's phases: rootView is set in doInBackground
		 * and read in onPostExecute, and hasUpdate holds the sync result.
		 */
		Dialog progressDialog;
		View rootView;
		boolean hasUpdate = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = DialogUtils.createProgressDialog("Verificando Atualização",
					ExtrasMainActivity.this);

			progressDialog.show();
        }
		
		@Override
		protected Void doInBackground(Void... params) {

            rootView = findViewById(android.R.id.content);
			// Verifica Se Há Atualização Através da Tabela de Versões.
			VersaoSync httpVersoes = new VersaoSync();
		    // The sync's boolean is used as a success flag: false leads to the error dialog, and
		    // true still needs the version comparison below.
		    hasUpdate = httpVersoes.sync(rootView);
			return null;
		}
        
        @Override
        protected void onPostExecute(Void result) {
			
        	// The progress dialog is dismissed first so that it never stays open under the result
        	// dialog.
        	if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        	
        	// Se a Busca Falhar Mostra Mensagem de Erro.
			if (hasUpdate) {
                VersaoTable dbVersao = new VersaoTable(rootView.getContext());
                // Obtem a Última Versão.
                List<Unit> versoes = dbVersao.query("");
                // An empty version table after a successful sync shows no dialog at all.
                if (versoes.size() > 0) {
                    Unit versao = versoes.get(0);
                    latestVersion = versao.getMinimo();

                    // blnAtualizar is true when DeviceInfo.isVersionMatch reports that the
                    // installed version does not match the row's minimum.
                    boolean blnAtualizar = !DeviceInfo.isVersionMatch(rootView.getContext(), versao.getMinimo());
                    if (blnAtualizar) {
                        Drawable imgDownload = null;
                        try {
                            // Tablets get the large drawable; any failure here leaves imgDownload
                            // null, and the dialog is still built with it.
                            boolean ehTablet = getResources().getBoolean(R.bool.isTablet);
                            if (ehTablet) {
                                imgDownload = ThemeUtils.getThemeDrawable
                                        (rootView.getContext(), R.attr.img_opcoes_large_drawable);
                            } else {
                                imgDownload = ThemeUtils.getThemeDrawable
                                        (rootView.getContext(), R.attr.img_opcoes_drawable);
                            }
                        } catch (Exception e) {
                            // Ignora
                        }

                        Dialog dialog = DialogUtils.createWarningDialogWithButtons
                                ("Nova Atualização Disponível!\n\nO Aplicativo Será Encerrado e Atualizado Agora.",
                                        "", "", imgDownload, ExtrasMainActivity.this, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The dialog's button opens the update dialog for
                                                // latestVersion, which was set above before this
                                                // listener could run.
                                                AppUtils.showUpdateDialog
                                                        (ExtrasMainActivity.this, latestVersion);
                                            }
                                        });

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            // Se Confirmado, Abre a Tela de Atualização e Fecha Esta Tela.
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // DialogUtils.confirmed is read at dismiss time; when set, the
                                // update screen opens with the version in the "versao" extra and
                                // this screen closes.
                                if (DialogUtils.confirmed) {
                                    Intent iUpdate = new Intent(ExtrasMainActivity.this,
                                            AtualizacaoMainActivity.class);
                                    iUpdate.putExtra("versao", latestVersion);
                                    startActivity(iUpdate);
                                    finish();
                                }
                            }
                        });

                        dialog.show();
                    } else {
                        // A matching version ends in an information dialog, and nothing else
                        // changes.
                        Dialog dialog = DialogUtils.createWarningDialog
                                ("Nenhuma Atualização Disponível!\n\nVocê já possui a última versão do aplicativo.",
                                        "", ExtrasMainActivity.this);
                        dialog.show();
                    }

                }

            } else {
                // Mostra mensagem de erro ao buscar atualização.
                Dialog dialog = DialogUtils.createWarningDialog("Erro ao Buscar Atualização!\n\nVerifique sua conexão com a Internet e tente novamente.",
                        "", ExtrasMainActivity.this);
                // Shown whenever the sync returns false.
                dialog.show();
            }
        }

	}

}
