/*
 * Shows one sent notification (title, text, delete-after-view flag, date) and the per-device
 * delivery records stored locally for it. Each list load runs in the background in a fixed order:
 * it resends records with status 0, re-reads the table, asks the server for the status of records
 * with status 1, re-reads again, and then binds the result to the list. Tapping a row offers
 * actions that depend on its status. Marking a record for resend only writes status 0 and reloads,
 * so the resend happens in the next load when the device is online. Resending an already-sent
 * record uses a separate task that also reloads when it ends. The notification read from the
 * intent is shared by every reload as its filter.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.model.MenuItem2;
import app.model.NotificacaoEnviadaModel;
import app.model.NotificacaoEnviadaDispModel;
import app.database.NotificacaoEnviadaDispDao;
import app.database.RegrasVendas;
import app.sync.NotificationClient;

import org.json.JSONObject;

import beltatia.psmvendas.R;
import beltatia.psmvendas.notification.NotificationJsonBuilder;
import beltatia.psmvendas.tools.LvwAdapterNotificacoesEnviadasDisp;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;

public class NotificacoesEnviadasDispActivity extends Activity {
	private TextView txtTitulo;
	private TextView txtTexto;
	private TextView txtDtCadastro;
	private TextView txtExcluirAposVisualizar;
	private SwipeRefreshLayout swipeRefreshAtualizar;

	private ListView lvwDispositivos;
	private TextView txtQntRegistros;

	/**
	 * Set once in onCreate from the intent extra; its id builds the WHERE filter for every list
	 * load.
	 */
	private NotificacaoEnviadaModel notificacaoEnviada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_notificacoes_enviadas_disp);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        txtTitulo = (TextView) findViewById(R.id.txtTitulo_NotificacoesEnviadasDisp);
        txtTexto = (TextView) findViewById(R.id.txtTexto_NotificacoesEnviadasDisp);
        txtExcluirAposVisualizar = (TextView) findViewById(R.id.txtExcluirAposVisualizar_NotificacoesEnviadasDisp);
        txtDtCadastro = (TextView) findViewById(R.id.txtDtCadastro_NotificacoesEnviadasDisp);
        swipeRefreshAtualizar = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshAtualizar_NotificacoesEnviadasDisp);
        lvwDispositivos = (ListView) findViewById(R.id.lvwDispositivos_NotificacoesEnviadasDisp);
		txtQntRegistros = (TextView) findViewById(R.id.txtQntRegistros);

		// The key must match the one the calling screen used; without the extra the header fields
		// keep their layout defaults.
		notificacaoEnviada = (NotificacaoEnviadaModel) getIntent().getSerializableExtra("NotificacaoEnviada");

		if (notificacaoEnviada != null) {
			txtTitulo.setText(notificacaoEnviada.getTitulo());
			txtTexto.setText(notificacaoEnviada.getTexto());

			// Only the exact value "S" shows the label; null or any other value hides it with
			// GONE, so it takes no space in the layout.
			if (notificacaoEnviada.getExcluirAposVisualizar() != null && notificacaoEnviada.getExcluirAposVisualizar().equals("S")) {
				txtExcluirAposVisualizar.setText("Excluir Após Visualizar");
				txtExcluirAposVisualizar.setVisibility(View.VISIBLE);
			} else {
				txtExcluirAposVisualizar.setText("");
				txtExcluirAposVisualizar.setVisibility(View.GONE);
			}

			txtDtCadastro.setText(DateUtils.formatDate(notificacaoEnviada.getDthrCadastro(), false, ""));
		}

        lvwDispositivos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<MenuItem2> opcoes = new ArrayList<>();

                // The item comes from the adapter bound by the latest load, so its status is the
                // one shown on screen.
                final NotificacaoEnviadaDispModel notificacaoEnviadaDisp = (NotificacaoEnviadaDispModel) lvwDispositivos.getAdapter().getItem(position);
                int status = notificacaoEnviadaDisp.getStatusRetorno();

                // Status -5 and -4 only allow viewing the error, -3 allows a resend and viewing
                // the error, and 2 allows resending an already-sent record.
                switch (status) {
                    case -5:
                    case -4:
                        opcoes.add(new MenuItem2("VISUALIZAR_ERRO", "Visualizar Erro", null, true));
                        break;
                    case -3:
                        opcoes.add(new MenuItem2("REENVIAR_ERRO", "Reenviar notificação", null, true));
                        opcoes.add(new MenuItem2("VISUALIZAR_ERRO", "Visualizar Erro", null, true));
                        break;
                    case 2:
                        opcoes.add(new MenuItem2("REENVIAR_JA_ENVIADA", "Reenviar notificação", null, true));
                        break;
                    default:
                        break;
                }

                // Any other status, such as 0 or 1, gets no options, so no dialog opens for that
                // row.
                if (opcoes.size() <= 0) {
                    return;
                }

                Dialog dialog = DialogUtils.createIconListDialog(opcoes, "", NotificacoesEnviadasDispActivity.this);
                // The choice is read when the dialog closes, from the static selectedOption that
                // the dialog helper sets; a value matching no case does nothing.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        String option = DialogUtils.selectedOption;
                        switch (option) {
                            case "REENVIAR_ERRO":
                                // The record id is passed as a string because it is joined
                                // directly into the SQL filter in marcarParaReenvio.
                                marcarParaReenvio(notificacaoEnviadaDisp.getIdNotificacao(), String.valueOf(notificacaoEnviadaDisp.getId()), notificacaoEnviadaDisp.getTokenDestino());
                                break;
                            case "REENVIAR_JA_ENVIADA":
                                // This passes the server-side return id, not the local record id.
                                reenviarJaEnviada(notificacaoEnviadaDisp.getIdRetorno());
                                break;
                            case "VISUALIZAR_ERRO":
                                AppUtils.showInfoDialog(notificacaoEnviadaDisp.getMsgRetorno(), "Erro Notificação", NotificacoesEnviadasDispActivity.this);
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
            }
        });

        // A pull refresh reruns the whole resend, query and re-read sequence; the spinner is
        // stopped in onPostExecute.
        swipeRefreshAtualizar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                carregarLista();
            }
        });

        swipeRefreshAtualizar.setColorSchemeResources(R.color.bg_gradient_end_pbnew);
		carregarLista();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_dicas, menu);
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On selecting action bar icons
        switch (item.getItemId()){
            case android.R.id.home:
                goBack();
                break;
            case R.id.actDicas:
                AppUtils.showInfoDialog("Legenda de cores:" + "\n" +
                                "  - Azul: Aguardando Envio;" + "\n" +
                                "  - Vermelho: Erro ao Enviar;" + "\n" +
                                "  - Verde: Enviada Com Sucesso;", "", this);
                break;
        }

        return true;
    }

	public void goBack() {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * For a notification with id 42 this gives " ID_NOTIFICACAO = 42". Each call starts a new
	 * task, so calls made close together run separate loads.
	 */
	private void carregarLista() {
		String where = " ID_NOTIFICACAO = " + notificacaoEnviada.getId();
		new CarregarDispositivosTask().execute(where);
	}

	/**
	 * Reads the records on a worker thread and hands the final list to onPostExecute. The network
	 * steps are skipped when offline, because the two id collectors then return an empty string or
	 * null.
	 */
	private class CarregarDispositivosTask extends AsyncTask<String, String, List<NotificacaoEnviadaDispModel>> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtils.createProgressDialog("Carregando Dispositivos", NotificacoesEnviadasDispActivity.this);
			dialog.show();
		}

		/**
		 * This assumes the progress dialog layout contains R.id.txtMensagem, which shows the step
		 * that is running.
		 */
		@Override
		protected void onProgressUpdate(String... message) {
			super.onProgressUpdate(message);
            TextView txtMensagem = (TextView) dialog.findViewById(R.id.txtMensagem);
			txtMensagem.setText(message[0]);
		}

		@Override
		protected List<NotificacaoEnviadaDispModel> doInBackground(String... params) {
			String where = "";

			// With no parameter the WHERE text stays empty.
			if (params.length > 0)
				where = params[0];

			NotificacaoEnviadaDispDao dbAdapterNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(NotificacoesEnviadasDispActivity.this);
			List<NotificacaoEnviadaDispModel> notificacaoEnviadaDisp = dbAdapterNotificacaoEnviadaDisp.queryAll(where);

			// Reenviar notificacoes com status 0
			String codsNotReenvio = montarCodsReenvio(notificacaoEnviadaDisp);
			// An empty string means the device is offline or no record has status 0. When it is
			// not empty, at least one record exists, so get(0) has an element. Under this filter
			// every record shares the same ID_NOTIFICACAO.
			if (!codsNotReenvio.equals("")) {
				publishProgress(new String[] {"Reenviando Notificações"});
				reenviarNotificacoes(notificacaoEnviadaDisp.get(0).getIdNotificacao(), codsNotReenvio);
				// The table is read again so the status check below sees the statuses that the
				// resend wrote.
				notificacaoEnviadaDisp = dbAdapterNotificacaoEnviadaDisp.queryAll(where);
			}

			// Atualizar status notificações enviadas
			List<Integer> codsNotConsulta = coletarCodsConsulta(notificacaoEnviadaDisp);
			// Null means the device is offline and an empty list means no record has status 1; in
			// both cases the server is not queried.
			if (codsNotConsulta != null && codsNotConsulta.size() > 0) {
				publishProgress(new String[] {"Consultando Stauts Notificações"});
				consultarStatusNotificacoes(codsNotConsulta);
				// The table is read again so the list shows the statuses the query returned.
				notificacaoEnviadaDisp = dbAdapterNotificacaoEnviadaDisp.queryAll(where);
			}

			return notificacaoEnviadaDisp;
		}

		@Override
		protected void onPostExecute(List<NotificacaoEnviadaDispModel> pNotificacaoEnviadaDisp) {
			super.onPostExecute(pNotificacaoEnviadaDisp);

			LvwAdapterNotificacoesEnviadasDisp listAdapter = new LvwAdapterNotificacoesEnviadasDisp(NotificacoesEnviadasDispActivity.this, pNotificacaoEnviadaDisp);

            lvwDispositivos.setAdapter(listAdapter);
            // If the list is empty, the txtListViewEmpty view is shown in its place.
            lvwDispositivos.setEmptyView(findViewById(R.id.txtListViewEmpty));

			txtQntRegistros.setText(FormatUtils.formatRecordCount(pNotificacaoEnviadaDisp.size()));

			// This stops the pull-refresh spinner whether the load came from a swipe, onCreate or
			// a reload after an action.
			swipeRefreshAtualizar.setRefreshing(false);

			// A failure while dismissing the dialog is logged and not rethrown, so the list stays
			// bound.
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				TraceLogger.logTraceWithError(NotificacoesEnviadasDispActivity.this,"Erro dismissDialog NotificacoesEnviadasDispActivity.ListarDispositivosAsyncTask.", e);
			}
		}
	}

	/**
	 * Returns "" when offline; otherwise returns the comma-joined ids of status-0 records. For
	 * example, records 5 (status 0), 6 (status 1) and 7 (status 0) give "5,7".
	 */
	private String montarCodsReenvio(List<NotificacaoEnviadaDispModel> pNotificacaoEnviadaDisp) {
		if (!DeviceInfo.isNetworkConnected(this)) {
			return "";
		}

		String retorno = "";

		for(NotificacaoEnviadaDispModel not : pNotificacaoEnviadaDisp) {
			if (not.getStatusRetorno() == 0) {
				if (retorno.equals("")) {
					retorno += not.getId();
				} else {
					retorno += "," + not.getId();
				}
			}
		}

		return retorno;
	}


    // idNotificacao / codsNotReenvio: Id/Array Id registro notificacao_enviada_disp
	public void reenviarNotificacoes(int pCodNotificacao, String pCodsNotConsulta) {
		NotificationJsonBuilder notificationUtil = new NotificationJsonBuilder();

		JSONObject objJsonReenvio = notificationUtil.buildSendJson(this, pCodNotificacao, pCodsNotConsulta);
		if (objJsonReenvio == null || objJsonReenvio.toString().equals("")) {
			TraceLogger.logTrace(this, "Erro Ao Montar JSON Reenvio Notificacao. JSON Em Branco");
			return;
		}
		String sJsonReenvio = objJsonReenvio.toString();

		NotificationClient httpProcessNotificacoes = new NotificationClient();
		String jsonRetorno = httpProcessNotificacoes.sendNotification(this, sJsonReenvio);
		// An empty reply is treated as a failed send.
		if (jsonRetorno.equals("")) {
			TraceLogger.logTrace(this, "Erro Ao Enviar Notificacao.");
			return;
		}

		List<SendResult> retornoReEnvioNotificacao = notificationUtil.parseReturnJson(this, jsonRetorno);
		if (retornoReEnvioNotificacao == null) {
			TraceLogger.logTrace(this, "Erro Ao Ler JOSN Retorno Notificacao.");
			return;
		}

		// Atualizar status notificacoes
		NotificacaoEnviadaDispDao dbNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(this);
		// The parsed results update the status of the matching records, and the caller then
		// re-reads them.
		dbNotificacaoEnviadaDisp.updateSendResults(retornoReEnvioNotificacao);
	}

	/**
	 * Sets STATUS_RETORNO to 0 only on the row matching notification id, record id and token, then
	 * reloads. The load then resends that row if the device is online; when offline it stays at 0
	 * until a later load. For example, the token a'b becomes 'a''b' inside the literal.
	 */
	private void marcarParaReenvio(int pIdNotificacao, String pId, String pToken) {
		// Escapar aspas simples do token usado no literal SQL
		String tokenSql = pToken == null ? null : pToken.replace("'", "''");
		NotificacaoEnviadaDispDao dbAdapterNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(this);
		dbAdapterNotificacaoEnviadaDisp.updateField("STATUS_RETORNO", String.valueOf(0), " ID_NOTIFICACAO = " + pIdNotificacao + " AND ID = " + pId + " AND TOKEN_DESTINO = '" + tokenSql + "'");

		carregarLista();
	}

    /**
     * Returns null when offline; otherwise returns the return ids (not the record ids) of status-1
     * records, which can be an empty list.
     */
    private List<Integer> coletarCodsConsulta (List<NotificacaoEnviadaDispModel> pNotificacaoEnviadaDisp) {
        if (!DeviceInfo.isNetworkConnected(this)) {
            return null;
        }

        List<Integer> codsConsulta = new ArrayList<Integer>();

        for(NotificacaoEnviadaDispModel not : pNotificacaoEnviadaDisp) {
            if (not.getStatusRetorno() == 1) {
                codsConsulta.add(not.getIdRetorno());
            }
        }

        return codsConsulta;
    }

	/**
	 * Follows the same build, call, parse and write pipeline as reenviarNotificacoes, but uses the
	 * query JSON and the consult call. It is called from the load task's worker thread.
	 */
	public void consultarStatusNotificacoes(List<Integer> pCodsNotConsulta) {
		NotificationJsonBuilder notificationUtil = new NotificationJsonBuilder();

		JSONObject objJsonConsulta = notificationUtil.buildQueryJson(this, pCodsNotConsulta);
		if (objJsonConsulta == null || objJsonConsulta.toString().equals("")) {
			TraceLogger.logTrace(this, "Erro Ao Montar JSON Consulta Notificacao. JSON Em Branco");
			return;
		}
		String sJsonConsulta = objJsonConsulta.toString();

		NotificationClient httpProcessNotificacoes = new NotificationClient();
		String jsonRetorno = httpProcessNotificacoes.consultNotification(this, sJsonConsulta);
		if (jsonRetorno.equals("")) {
			TraceLogger.logTrace(this, "Erro Ao Consultar Notificacao.");
			return;
		}

		List<SendResult> retornoConsultaNotificacao = notificationUtil.parseReturnJson(this, jsonRetorno);
		if (retornoConsultaNotificacao == null) {
			TraceLogger.logTrace(this, "Erro Ao Ler JOSN Retorno Notificacao.");
			return;
		}

		// Atualizar status notificacoes
		NotificacaoEnviadaDispDao dbNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(this);
		dbNotificacaoEnviadaDisp.updateSendResults(retornoConsultaNotificacao);
	}

	/**
	 * The work runs in its own task; the list reloads when that task ends.
	 */
	private void reenviarJaEnviada(int pIdRetorno) {
		new ReenviarNotificacaoTask().execute(pIdRetorno);
	}

	/**
	 * Resends one already-sent record by its return id, writes the parsed results locally and
	 * reloads the list. The result type is unused: every path returns null.
	 */
	private class ReenviarNotificacaoTask extends AsyncTask<Integer, String, List<NotificacaoEnviadaDispModel>> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtils.createProgressDialog("Reenviando Notificação", NotificacoesEnviadasDispActivity.this);
			dialog.show();
		}

		@Override
		protected List<NotificacaoEnviadaDispModel> doInBackground(Integer... params) {
			// With no parameter the id stays 0.
			int idRetorno = 0;
			if (params.length > 0)
				idRetorno = params[0];

			NotificationJsonBuilder notificationUtil = new NotificationJsonBuilder();

            List<Integer> listIdsReenvio = new ArrayList<Integer>();
            // The single id is wrapped in a list because the JSON builder takes a list of ids.
            listIdsReenvio.add(idRetorno);

			JSONObject objJsonReenvio = notificationUtil.buildStatusQueryJson(NotificacoesEnviadasDispActivity.this, listIdsReenvio);
			if (objJsonReenvio == null || objJsonReenvio.toString().equals("")) {
				TraceLogger.logTrace(NotificacoesEnviadasDispActivity.this, "Erro Ao Montar JSON Reenvio Notificacao. JSON Em Branco");
				return null;
			}
			String sJsonReenvio = objJsonReenvio.toString();

			NotificationClient httpProcessNotificacoes = new NotificationClient();
			String jsonRetorno = httpProcessNotificacoes.resendNotification(NotificacoesEnviadasDispActivity.this, sJsonReenvio);
			// An empty reply is treated as a failed resend; the task then ends and the list still
			// reloads.
			if (jsonRetorno.equals("")) {
				TraceLogger.logTrace(NotificacoesEnviadasDispActivity.this, "Erro Ao Reenviar Notificacao.");
				return null;
			}

			List<SendResult> retornoReEnvioNotificacao = notificationUtil.parseReturnJson(NotificacoesEnviadasDispActivity.this, jsonRetorno);
			if (retornoReEnvioNotificacao == null) {
				TraceLogger.logTrace(NotificacoesEnviadasDispActivity.this, "Erro Ao Ler JOSN Retorno Notificacao.");
				return null;
			}

			// Atualizar status notificacoes
			NotificacaoEnviadaDispDao dbNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(NotificacoesEnviadasDispActivity.this);
			dbNotificacaoEnviadaDisp.updateSendResults(retornoReEnvioNotificacao);

			return null;
		}

		@Override
		protected void onPostExecute(List<NotificacaoEnviadaDispModel> pNotificacaoEnviadaDisp) {
			super.onPostExecute(pNotificacaoEnviadaDisp);

			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				TraceLogger.logTraceWithError(NotificacoesEnviadasDispActivity.this,"Erro dismissDialog ReenviarNotificacaoJaEnviadaAsyncTask.ListarDispositivosAsyncTask.", e);
			}

			// The reload runs whether or not the resend succeeded, so the list always shows the
			// statuses currently stored.
			carregarLista();
		}
	}

}
