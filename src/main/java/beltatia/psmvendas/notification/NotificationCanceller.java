/*
 * Clears every notification this app has shown. Any failure, such as getSystemService giving no
 * manager, is swallowed without logging.
 */
package beltatia.psmvendas.notification;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationCanceller {

	public static void cancelAll(Context pContext) {
		try {

			// Cancela Todas as Notificações Exibidas.
			NotificationManager notificationManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager.cancelAll();
		} catch (Exception ex) {
			// Mensagem Omitida.
		}
	}
	
}
