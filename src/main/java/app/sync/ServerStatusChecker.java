package app.sync;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import beltatia.psmvendas.utils.TraceLogger;

/**
 * Classe para testar se o servidor está disponivel e rodando.
 */
public class ServerStatusChecker {

    public boolean checkStatus(Context context) {
        try {
            // The two 8000 values are passed to fetchPage exactly as written.
            InputStream result = SimpleWebServiceClient.fetchPage(context, "getStatus.php", 8000, 8000);

            StringBuilder sb = new StringBuilder();
            // Lines are appended with no separator, so "S" followed by a newline becomes "S"
            // before the trim.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(result))) {

                String read;
                while ((read = br.readLine()) != null) {
                    sb.append(read);
                }

                String retorno = sb.toString().trim();
                br.close();
                // Only the reply "S", after trimming, counts as available; any other text returns
                // false.
                return (retorno.equals("S") ? true : false);
            }
        } catch (Exception e) {
            TraceLogger.logTraceWithError(context, "Erro Ao TestarStatus com o Servidor.", e);
            return false;
        }
    }
}
