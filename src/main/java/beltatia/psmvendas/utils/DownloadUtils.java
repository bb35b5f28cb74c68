package beltatia.psmvendas.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Downloads pelo DownloadManager do Android para a pasta publica do app.
 */
public class DownloadUtils {

    /**
     * Queues url for download into the app's public folder as nome + extensao (for example
     * Logotipo.png), the file the callers then look for, and returns the download id.
     */
    public static long baixarArquivo(String url, String nome, String extensao, Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(nome + extensao);
        request.setDescription(DeviceInfo.getAppName(context));
        // the app's own folder is not one of Environment's standard ones, so its file is named as a Uri
        File pasta = Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(context));
        pasta.mkdirs();
        request.setDestinationUri(Uri.fromFile(new File(pasta, nome + extensao)));

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return downloadManager.enqueue(request);
    }

    /**
     * The state of the download as text: STATUS_SUCCESSFUL, STATUS_RUNNING, STATUS_PENDING,
     * STATUS_PAUSED or STATUS_FAILED, the last two followed by the reason. An id the
     * DownloadManager no longer knows gives "Download Não Encontrado".
     */
    public static String getDownloadStatus(long downloadId, Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = downloadManager.query(query);
        try {
            if (cursor == null || !cursor.moveToFirst())
                return "Download Não Encontrado";

            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    return "STATUS_SUCCESSFUL";
                case DownloadManager.STATUS_RUNNING:
                    return "STATUS_RUNNING";
                case DownloadManager.STATUS_PENDING:
                    return "STATUS_PENDING";
                case DownloadManager.STATUS_PAUSED:
                    return "STATUS_PAUSED - Motivo: " + reason;
                case DownloadManager.STATUS_FAILED:
                    return "STATUS_FAILED - Motivo: " + reason;
                default:
                    return "STATUS_" + status;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Cancels the download and removes its partial file.
     */
    public static void cancelDownload(long downloadId, Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.remove(downloadId);
    }
}
