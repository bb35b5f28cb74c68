package beltatia.psmvendas.utils;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Preparacao feita uma vez quando o menu principal abre.
 */
public class AppStartupUtils {

    private static boolean inicializado = false;

    /**
     * Installs, once per process, a handler that writes any uncaught exception to the trace log
     * (the files LogsActivity sends to support) and then hands it to the previous handler, so the
     * app still stops as before. It also sets up the default FirebaseApp that the FCM token and
     * Analytics use.
     */
    public static synchronized void initialize(Activity activity) {
        if (inicializado)
            return;

        final Context appContext = activity.getApplicationContext();
        final Thread.UncaughtExceptionHandler handlerAnterior = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable erro) {
                TraceLogger.logTraceWithError(appContext, "Erro Não Tratado na Thread " + thread.getName() + ".", erro);

                if (handlerAnterior != null)
                    handlerAnterior.uncaughtException(thread, erro);
            }
        });

        // Sem google-services.json no projeto, as opcoes do Firebase (valores de exemplo) vao aqui.
        if (FirebaseApp.getApps(appContext).isEmpty())
            FirebaseApp.initializeApp(appContext, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIzaSy000000000000000000000000000000000")
                    .setProjectId("psmvendas-example")
                    .build());

        inicializado = true;
    }
}
