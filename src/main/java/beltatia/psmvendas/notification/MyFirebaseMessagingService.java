/*
 * Receives push messages and token refreshes for the app. Each incoming message's data map becomes
 * a Message row saved through NotificacaoDao, and a broadcast then tells open listing screens to
 * reload. A new token replaces the TOKEN value kept through ConfigDao. Both callbacks catch every
 * exception and only log it, so a failed save never reaches the messaging service.
 */
package beltatia.psmvendas.notification;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.database.ConfigDao;
import app.database.NotificacaoDao;
import app.model.Message;
import beltatia.psmvendas.utils.DateUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	  @Override
	  public void onMessageReceived(RemoteMessage remoteMessage) {
		    super.onMessageReceived(remoteMessage);

		    // Grava a notificação recebida (campos como no envio) e atualiza as listagens abertas.
		    try {
		    	// Only the data payload is read. A key missing from it gives the matching setter
		    	// null, since Map.get returns null for an absent key.
		    	Map<String, String> dados = remoteMessage.getData();
		    	NotificacaoDao dbAdapterNotificacao = new NotificacaoDao(MyFirebaseMessagingService.this);

		    	Message notificacao = new Message();
		    	// The id is the DAO's next value for the ID column, taken before the insert.
		    	notificacao.setId(dbAdapterNotificacao.getNextId("ID"));
		    	notificacao.setTitulo(dados.get("titulo"));
		    	notificacao.setTexto(dados.get("texto"));
		    	notificacao.setOrigem(dados.get("origem"));
		    	notificacao.setDataHoraRecebimento(DateUtils.getCurrentDateTime());
		    	notificacao.setDataHoraVisualizacao("");
		    	notificacao.setExcluirAposVisualizar(dados.get("excluir_apos_visualizar"));
		    	dbAdapterNotificacao.insertNotificacao(notificacao);

		    	sendBroadcast(new Intent("REFRESH_NOTIFICACOES_RECEBIDAS"));
		    }catch(Exception ex) {
		    	Log.d("MYTAG", "Erro ao gravar Notificação: " + ex.getMessage());
		    }
	  }	  
	  
	  @Override
	  public void onNewToken(String token) {
		    super.onNewToken(token);	  
		    
		    try {
		    	ConfigDao dbAdapterConfig = new ConfigDao(MyFirebaseMessagingService.this);	
				
				// Every config row is updated, since the condition 1 = 1 matches all rows. The
				// token is wrapped in single quotes before being passed as the value.
				dbAdapterConfig.updateField("TOKEN", "'" + token + "'", " 1 = 1");
		    }catch(Exception ex) {
		    	Log.d("MYTAG", "Erro ao atualizar Token: " + token);
		    }
	  }
	  
}
