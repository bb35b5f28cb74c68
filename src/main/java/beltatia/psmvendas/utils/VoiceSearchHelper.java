/*
 * Starts the platform speech recognizer for a search, after showing a one-time warning that
 * recognition works better with an internet connection. startVoiceSearch checks a config flag and
 * either launches recognition at once or shows a dialog. When that dialog is dismissed with
 * confirmation, it stores the flag and then launches recognition. The recognized text returns to
 * the calling Activity's onActivityResult under the given request code, while a context that is
 * not an Activity only gets a Toast.
 */
package beltatia.psmvendas.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import java.util.Locale;

import app.database.ConfigDao;
import app.database.RegrasVendas;

public class VoiceSearchHelper {

    /**
     * Passing false for pTestarJaMostrouAvisoBuscaPorVoz skips the flag lookup and launches at
     * once, as if the warning had been seen.
     */
    public static void startVoiceSearch(Context pContext, int pRequestCode, boolean pTestarJaMostrouAvisoBuscaPorVoz) {
        try {
            boolean jaMostrouAvisoBuscaPorVoz = true;
            if (pTestarJaMostrouAvisoBuscaPorVoz) {
                jaMostrouAvisoBuscaPorVoz = hasShownVoiceWarning(pContext);
            }

            if (jaMostrouAvisoBuscaPorVoz) {
                launchSpeechRecognizer(pContext, pRequestCode);
            } else {
                // The dialog does not block: the launch happens later, in the dismiss listener,
                // not right after show().
                Dialog dialog = DialogUtils.createWarningDialog("Para uma melhor precis\u00e3o no reconhecimento da voz \u00e9 recomendado conex\u00e3o com a internet.", "", pContext);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // confirmed is read as a static field of DialogUtils at dismiss time.
                        // Without confirmation, the flag is not stored and recognition is not
                        // started.
                        if (DialogUtils.confirmed) { // Usuário confirmou o aviso
                            // The flag is stored before launching, so the warning stays hidden
                            // afterwards even if the recognizer then fails.
                            markVoiceWarningShown(pContext);
                            launchSpeechRecognizer(pContext, pRequestCode);
                        }
                    }
                });
                dialog.show();
            }
        } catch (Exception ex) {
            TraceLogger.logTraceWithError(pContext, "Erro buscaPorVozGoogle().", ex);
            Toast.makeText(pContext, "Erro ao realizar a busca por voz. Verifique os arquivos de Log.", Toast.LENGTH_SHORT).show();
        }
    }

    private static void launchSpeechRecognizer(Context pContext, int pRequestCode) {
        try {
            // startActivityForResult needs an Activity; any other Context ends with a Toast and no
            // recognition.
            if (pContext instanceof Activity) {
                Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                // The default locale is sent as a BCP 47 tag, so recognition uses the device's
                // language.
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Diga alguma coisa...");

                // Start the activity, the intent will be populated with the speech text
                if (speechRecognizerIntent.resolveActivity(pContext.getPackageManager()) != null) {
                    ((Activity) pContext).startActivityForResult(speechRecognizerIntent, pRequestCode);
                } else {
                    // Reached when the resolveActivity check finds no installed app that handles
                    // ACTION_RECOGNIZE_SPEECH.
                    Toast.makeText(pContext, "Recurso indispon\u00edvel para seu dispositivo.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(pContext, "Recurso indispon\u00edvel.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            TraceLogger.logTraceWithError(pContext, "Erro buscaPorVozGoogleIntent().", ex);
            Toast.makeText(pContext, "Recurso indispon\u00edvel para seu dispositivo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the exact value S counts as shown; null or any other value means the warning is still
     * due. A failed lookup returns true, so an error skips the dialog instead of blocking voice
     * search.
     */
    private static boolean hasShownVoiceWarning(Context pContext) {
        boolean resp = false;
        try {
            // The condition 1 = 1 matches every row, so no specific record is singled out.
            String mostrouAviso = RegrasVendas.getConfigValor("JA_MOSTROU_AVISO_BUSCA_VOZ", " 1 = 1 ", pContext);
            if (mostrouAviso != null && mostrouAviso.equals("S")) {
                resp = true;
            }

        } catch (Exception ex) {
            TraceLogger.logTraceWithError(pContext, "Erro jaMostrouAvisoInternet().", ex);
            resp = true;
        }
        return resp;
    }

    private static void markVoiceWarningShown(Context pContext) {
        try {
            // The value carries its own single quotes and uses the same 1 = 1 condition as the
            // read, so every matching row is updated.
            new ConfigDao(pContext).updateField("JA_MOSTROU_AVISO_BUSCA_VOZ", "'S'", " 1 = 1 ");
        } catch (Exception ex) {
            TraceLogger.logTraceWithError(pContext, "Erro setJaMostrouAvisoInternet().", ex);
        }
    }
}
