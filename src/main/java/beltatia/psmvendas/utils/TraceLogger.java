/*
 * Appends timestamped trace lines, each with an optional stack trace, to a daily text file under
 * the app's public storage folder, and mirrors every line to logcat. logTrace and
 * logTraceWithError both delegate to writeTrace. writeTrace reads the existing file into memory,
 * adds the new line and rewrites the whole file. Exceptions while logging are swallowed and
 * reported only to logcat.
 */
package beltatia.psmvendas.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TraceLogger {
    // Grava no Arquivo
    private static void writeTrace(Context context, String trace, Throwable tr) {
        try {
            Calendar calendar = Calendar.getInstance(); // Pega a Data
            // The file name holds only day and month, with no year, so the same file is reused on
            // that calendar day in later years and its old lines are kept.
            SimpleDateFormat sdf = new SimpleDateFormat("dd_MM");
            String nameTrace = "TRACE_" + sdf.format(calendar.getTime()) + ".txt";
            String nomedirTrace = Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(context)).getPath() + "/Trace/";

            List<String> listConteudoTrace = new ArrayList<>();

            File dirTrace = new File(nomedirTrace, nameTrace);

            // The whole existing file is read into the list because the output stream opened below
            // truncates it. The new line is then added and everything is written back.
            if (dirTrace.exists()) {
                FileReader arq = new FileReader(dirTrace);
                BufferedReader lerArq = new BufferedReader(arq);

                String linha = lerArq.readLine();
                if (linha != null) {
                    listConteudoTrace.add(linha);
                }

                while (linha != null) {
                    linha = lerArq.readLine();
                    if (linha != null) {
                        listConteudoTrace.add(linha);
                    }
                }
                lerArq.close();
            }
            // Each entry is prefixed with the full date and time to the second, taken from the
            // same Calendar instant as the file name.
            sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            String horario = sdf.format(calendar.getTime());
            String stackTrace = stackTraceToString(tr);
            // Only a non-empty stack trace gets the label, so a plain trace ends right after its
            // message.
            if (!stackTrace.equals("")) {
                stackTrace = " StackTrace: " + stackTrace;
            }

            listConteudoTrace.add(horario + ": " + trace + stackTrace);

            // Creates the Trace folder on first use; without it, FileOutputStream would fail and
            // the entry would be lost.
            dirTrace.getParentFile().mkdirs();
            FileOutputStream fosExt = new FileOutputStream(dirTrace);

            for (int i = 0; i < listConteudoTrace.size(); i++) {
                if (listConteudoTrace.get(i) != null) {
                    fosExt.write(listConteudoTrace.get(i).getBytes());
                    fosExt.write("\n".getBytes());
                }
            }
            fosExt.close();
            Log.i("LogI_Trace", trace + stackTrace);
        } catch (Exception e) {
            // Failures are only reported to logcat, so exceptions from writing a trace do not
            // reach the caller.
            Log.i("Erro_Trace", "Erro ao Salvar Trace");
        }
    }

    /**
     * Returns an empty string for a null throwable or when printing fails. writeTrace relies on
     * that empty string to decide whether to add the StackTrace label.
     */
    private static String stackTraceToString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        try {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));
            return sw.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // Apenas Trace
    public static void logTrace(Context pContext, String pTrace) {
        writeTrace(pContext, pTrace, null);
    }

    // Trace com Exception
    public static void logTraceWithError(Context pContext, String pTrace, Throwable pTr) {
        writeTrace(pContext, pTrace, pTr);
    }
}
