/*
 * Checks whether the web service is reachable by fetching the retorna_status_server.php page and
 * reporting true only when its whole body, with lines joined without separators and trimmed,
 * equals "OK". Any exception is logged through TraceLogger and yields false, and the finally block
 * closes the reader on every path.
 */
package app.sync;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import beltatia.psmvendas.utils.TraceLogger;

public class ServerStatusChecker2 {

    public boolean isServerOnline(Context context) {
        BufferedReader br = null;
        try{
            InputStream result = SimpleWebServiceClient.fetchPage(context, "retorna_status_server.php", 1000, 1000);

            StringBuilder sb=new StringBuilder();
            br = new BufferedReader(new InputStreamReader(result));
            String read;

            while((read=br.readLine()) != null) {
                sb.append(read);
            }

            // For example "OK\n" and " OK " pass, while "ok" does not.
            String retorno = sb.toString().trim();

            br.close();

            return retorno.equals("OK");

        } catch (Exception e) {
            TraceLogger.logTraceWithError(context, "Erro Ao Testar Conex\u00e3o Internet WS.", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }
}
