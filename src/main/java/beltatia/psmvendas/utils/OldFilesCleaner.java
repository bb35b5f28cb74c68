/*
 * Background task that removes leftover app packages and .PSDAT files from shared storage.
 * doInBackground scans three public directories in turn: the one named after the app, the standard
 * downloads directory and a folder literally named Downloads. In each, deleteFilesIn removes
 * regular files at the top level whose upper-cased name contains PSM_VENDAS and ends in .APK or
 * .PSDAT, logging every attempt and its outcome through TraceLogger. Subdirectories are not
 * entered.
 */
package beltatia.psmvendas.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

public class OldFilesCleaner extends AsyncTask<Void, Context, Boolean> {

    /**
     * Kept for the task's lifetime and used to get the app name and to log.
     */
    private Context context;

    public OldFilesCleaner(Context context) {
        this.context = context;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The return values of deleteFilesIn are ignored, so true only means no exception reached this
     * method, not that any file was deleted.
     */
    protected Boolean doInBackground(Void... params) {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(context)), "");
            deleteFilesIn(file, context);

            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "");
            deleteFilesIn(file, context);

            // Distinct from DIRECTORY_DOWNLOADS, whose folder is named Download, so both spellings
            // get cleaned.
            File file_1 = new File(Environment.getExternalStoragePublicDirectory("Downloads"), "");
            deleteFilesIn(file_1, context);
            return true;
        } catch (Exception e) {
            TraceLogger.logTraceWithError(context, "ERRO Excluindo Arquivos: Manuten\u00e7\u00e3o (doInBackground).", e);
            return false;
        }
    }

    private boolean deleteFilesIn(File dir, Context context) {
        if (dir == null) {
            return false;
        }

        try {
            if (dir.isDirectory()) {
                // listFiles returns null when the directory cannot be read. Iterating it then
                // throws, and the catch below logs this and returns false.
                File[] files = dir.listFiles();

                for (File file : files) {
                    // Names are upper-cased before matching, so psm_vendas_2.apk and
                    // PSM_VENDAS_2.APK both qualify. Directories are skipped by the isFile check.
                    boolean ehAPK = file.getName().toUpperCase().endsWith(".APK");

                    if (file.isFile() && ehAPK && file.getName().toUpperCase().contains("PSM_VENDAS")) {
                        TraceLogger.logTrace(context, "Excluindo Arquivo:" + file.getName());
                        if (file.delete()) {
                            TraceLogger.logTrace(context, file.getName() + " - OK");
                        } else {
                            TraceLogger.logTrace(context, file.getName() + " - ERRO");
                        }
                    }
                    // A file already deleted by the block above fails isFile here, and no name can
                    // end in both extensions, so no file gets two delete attempts.
                    boolean ehBCK = file.getName().toUpperCase().endsWith(".PSDAT");

                    if (file.isFile() && ehBCK && file.getName().toUpperCase().contains("PSM_VENDAS")) {
                        TraceLogger.logTrace(context, "Excluindo Arquivo:" + file.getName());
                        if (file.delete()) {
                            TraceLogger.logTrace(context, file.getName() + " - OK");
                        } else {
                            TraceLogger.logTrace(context, file.getName() + " - ERRO");
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            TraceLogger.logTraceWithError(context, "ERRO Excluindo Arquivo: Manuten\u00e7\u00e3o.", e);
            return false;
        }
    }
}
