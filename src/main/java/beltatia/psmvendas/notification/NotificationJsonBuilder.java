/*
 * Builds the JSON request bodies for sending and querying notifications, and reads the JSON reply
 * to a send. The send body combines one stored sent notification with its destination rows, each
 * of which becomes an entry of tokens_destino. The query bodies carry only an id list. Every body
 * has a token_autenticacao derived from the current date, so it changes daily. Each public method
 * logs through TraceLogger and returns null on any failure instead of throwing.
 */
package beltatia.psmvendas.notification;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.model.NotificacaoEnviadaDispModel;
import app.model.NotificacaoEnviadaModel;
import app.database.NotificacaoEnviadaDao;
import app.database.NotificacaoEnviadaDispDao;

import org.json.JSONArray;
import org.json.JSONObject;

import beltatia.psmvendas.activities.SendResult;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.TraceLogger;

public class NotificationJsonBuilder {

	/**
	 * Hashes a fixed prefix joined with today's date as yyyyMMdd. On failure it logs and returns
	 * an empty string, so the body is still built, but with an empty token.
	 */
	private static String generateAuthToken(Context pContext) {
		try {
			// Gera o Token de Autenticação com base na data atual.
			return DeviceInfo.md5Hash(pContext, "AUTH_SALT_PLACEHOLDER" + DateUtils.getCurrentDate("yyyyMMdd"));
		} catch (Exception ex) {
			// Loga Erro.
			TraceLogger.logTraceWithError(pContext, "Erro ao Gerar Token de Autenticação. Erro: ", ex);
			
			// Retorna.
			return "";
		}		
	}
	
	/**
	 * pIdsDisp is a comma-separated id list, or empty to take all destinations of the
	 * notification. It must not be null: the equals call would throw and the method would return
	 * null.
	 */
	public JSONObject buildSendJson(Context pContext, int pIdNotificacao, String pIdsDisp) {
		try {

			// Prepara o objeto de Envio.
			JSONObject objectNotificacao = new JSONObject();
			JSONArray objectArrayTokens = new JSONArray();

			// Recupera o Objeto de Notificação de Envio.
			NotificacaoEnviadaDao dbAdapterNotificacaoEnv = new NotificacaoEnviadaDao(pContext);
			
			NotificacaoEnviadaModel notificacaoEnviada = dbAdapterNotificacaoEnv.findNotificacao(" ID = " + pIdNotificacao, "");
		
			// A missing row, or one with an id of zero or below, counts as not found, and no JSON
			// is built.
			if (notificacaoEnviada == null || notificacaoEnviada.getId() <= 0) {
				// Loga Erro.
				TraceLogger.logTrace(pContext, "Erro ao Montar Json. Notificação Não Encontrada. ID: " + pIdNotificacao);

				return null;
			}
			
			// Recupera as Notificações de Envio Dispositivos.
			String where = " ID_NOTIFICACAO = " + pIdNotificacao;

			// With pIdNotificacao 7 and pIdsDisp "3,5" the filter becomes ID_NOTIFICACAO = 7 AND
			// ID IN(3,5). With an empty pIdsDisp only the first condition remains.
			if (!pIdsDisp.equals(""))
				where += " AND ID IN(" + pIdsDisp + ") ";

			NotificacaoEnviadaDispDao dbAdapterNotificacaoEnvDisp = new NotificacaoEnviadaDispDao(pContext);

			List<NotificacaoEnviadaDispModel> notificacaoEnviadaDisp = dbAdapterNotificacaoEnvDisp.queryAll(where);
		
			// A notification with no matching destination rows gives null, so a body never has an
			// empty tokens_destino.
			if (notificacaoEnviadaDisp == null || notificacaoEnviadaDisp.size() <= 0) {
				// Loga Erro.
				TraceLogger.logTrace(pContext, "Erro ao Montar Json. NotificaçãoDisp Não Encontrada. ID: " + pIdNotificacao);

				return null;
			}
			
			// Gera o Json.
			objectNotificacao.put("titulo", notificacaoEnviada.getTitulo());
			objectNotificacao.put("texto", notificacaoEnviada.getTexto());
			objectNotificacao.put("app_origem", 1);
			objectNotificacao.put("cod_representante_origem", notificacaoEnviada.getCodRepresentanteOrigem());
			objectNotificacao.put("id_origem", notificacaoEnviada.getIdOrigem());
			objectNotificacao.put("app_destino", "0");
			objectNotificacao.put("excluir_apos_visualizar", notificacaoEnviada.getExcluirAposVisualizar());
			objectNotificacao.put("token_autenticacao", generateAuthToken(pContext));

			// Each destination row adds one object to the array, holding that row's own id, CNPJ
			// and token.
			for (NotificacaoEnviadaDispModel notificacaoEnvDisp : notificacaoEnviadaDisp) {
				JSONObject objectToken = new JSONObject();

				objectToken.put("id_origem", notificacaoEnvDisp.getId());
				objectToken.put("cnpj", notificacaoEnvDisp.getCnpjDestino());
				objectToken.put("token", notificacaoEnvDisp.getTokenDestino());

				objectArrayTokens.put(objectToken);
			}

			objectNotificacao.put("tokens_destino", objectArrayTokens);
		
			// Retorna o Json.
			return objectNotificacao;		
		} catch (Exception ex) {
			// Loga Erro.
			TraceLogger.logTraceWithError(pContext, "Erro ao Criar JSON de Envio Notificação", ex);
			
			// Retorna.
			return null;
		}
	}
	
	public JSONObject buildQueryJson(Context pContext, List<Integer> pCodsNotificacoes) {
		try {
			
			// Prepara o objeto de Envio.
			JSONObject objectNotificacao = new JSONObject();
		
			// Gera o Json.
			objectNotificacao.put("token_autenticacao", generateAuthToken(pContext));	
			// The list's toString, such as [4, 9], is itself valid JSON array text, so it is
			// parsed straight into a JSONArray. An empty list gives [], and a null list throws,
			// which makes the method return null.
			objectNotificacao.put("ids_retorno", new JSONArray(pCodsNotificacoes.toString()));

			// Retorna o Json.
			return objectNotificacao;		
		} catch (Exception ex) {
			// Loga Erro.
			TraceLogger.logTraceWithError(pContext, "Erro ao Criar JSON de Consulta Notificação", ex);
			
			// Retorna.
			return null;
		}
	}
	
	/**
	 * Produces the same shape as buildQueryJson: the daily token plus ids_retorno.
	 */
	public JSONObject buildStatusQueryJson(Context pContext, List<Integer> pCodsNotificacoes) {
		try {
			
			// Prepara o objeto de Envio.
			JSONObject objectNotificacao = new JSONObject();
		
			// Gera o Json.
			objectNotificacao.put("token_autenticacao", generateAuthToken(pContext));	
			objectNotificacao.put("ids_retorno", new JSONArray(pCodsNotificacoes.toString()));

			// Retorna o Json.
			return objectNotificacao;		
		} catch (Exception ex) {
			// Loga Erro.
			TraceLogger.logTraceWithError(pContext, "Erro ao Criar JSON de Consulta Notificação", ex);
			
			// Retorna.
			return null;
		}
	}
	
	/**
	 * Expects an object whose data array holds one item per destination. Any missing key or wrong
	 * value type throws, and the whole parse then returns null.
	 */
	public List<SendResult> parseReturnJson(Context pContext, String pJsonRetorno) {
		try {					
			// Instancia a lista de Retornos.
			List<SendResult> retorno = new ArrayList<>();
		
			JSONObject jsonObj = new JSONObject(pJsonRetorno);
		
			// The data array is fetched again on every pass. An empty array gives an empty list.
			for (int i = 0; i < jsonObj.getJSONArray("data").length(); i++) {
				JSONObject jsonObjItem = jsonObj.getJSONArray("data").getJSONObject(i);

				SendResult retornoEnvioNotificacao = new SendResult();

				retornoEnvioNotificacao.setStatus(jsonObjItem.getInt("status"));
				retornoEnvioNotificacao.setMsg(jsonObjItem.getString("msg"));
				retornoEnvioNotificacao.setIdOrigem(jsonObjItem.getInt("id_origem"));
				retornoEnvioNotificacao.setIdDetailOrigem(jsonObjItem.getInt("id_detail_origem"));
				retornoEnvioNotificacao.setTokenDestino(jsonObjItem.getString("token_destino"));
				retornoEnvioNotificacao.setIdRetorno(jsonObjItem.getInt("id_retorno"));				
				retornoEnvioNotificacao.setDtHrEnvio(jsonObjItem.getString("dthr_envio"));

				// Se Houver Alguma Falha de Autenticação
				if (retornoEnvioNotificacao.getStatus() == -1) {
					// Loga Erro.
					TraceLogger.logTrace(pContext, "Erro ao Enviar Notificação. Falha na Autenticação.");
				
					// One item with status -1 discards the results already collected and returns
					// null for the whole reply.
					return null;
				}	
			
				if (retornoEnvioNotificacao.getStatus() != 3 || retornoEnvioNotificacao.getStatus() != -5)
					retorno.add(retornoEnvioNotificacao);
			}
		
			return retorno;
		}catch(Exception ex) {
			// Loga Erro.
			TraceLogger.logTraceWithError(pContext, "Erro ao Ler JSON de Retorno. JSON: " + pJsonRetorno, ex);

			// Retorna.
			return null;
		}		
	}
}
