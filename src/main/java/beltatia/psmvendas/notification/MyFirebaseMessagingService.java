package beltatia.psmvendas.notification;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.database.ConfigDao;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	  @Override
	  public void onMessageReceived(RemoteMessage remoteMessage) {
		    super.onMessageReceived(remoteMessage);		    
	  }	  
	  
	  @Override
	  public void onNewToken(String token) {
		    super.onNewToken(token);	  
		    
		    try {
		    	ConfigDao dbAdapterConfig = new ConfigDao(MyFirebaseMessagingService.this);	
				
				dbAdapterConfig.updateField("TOKEN", "'" + token + "'", " 1 = 1");
		    }catch(Exception ex) {
		    	Log.d("MYTAG", "Erro ao atualizar Token: " + token);
		    }
	  }
	  
}
