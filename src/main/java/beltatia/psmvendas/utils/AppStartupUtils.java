package beltatia.psmvendas.utils;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Preparacao feita uma vez quando o menu principal abre.
 */
public class AppStartupUtils {

    /**
     * Sets up, once per process, the default FirebaseApp that the FCM token and Analytics use.
     */
    public static synchronized void initialize(Activity activity) {
        final Context appContext = activity.getApplicationContext();

        // Sem google-services.json no projeto, as opcoes do Firebase (valores de exemplo) vao aqui.
        if (FirebaseApp.getApps(appContext).isEmpty())
            FirebaseApp.initializeApp(appContext, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIzaSy000000000000000000000000000000000")
                    .setProjectId("psmvendas-example")
                    .build());
    }
}
