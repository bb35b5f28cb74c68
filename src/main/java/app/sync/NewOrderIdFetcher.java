package app.sync;

import android.view.View;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import beltatia.psmvendas.utils.TraceLogger;

/**
 * Requests a new order ID from the server, which answers with the ID as
 * plain text. An answer that is not 9 characters long is logged and
 * replaced by the empty string; errors also yield the empty string.
 */
public class NewOrderIdFetcher {

    public String fetchNewId(View v) {
        try {
            InputStream result = SimpleWebServiceClient.fetchPage(v.getContext(), "GetNewID.php", 50000, 60000);

            StringBuilder semNewId = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(result));
            String read;
            // readLine drops line breaks and the lines are joined, so "123456789" followed by a
            // newline still counts as 9.
            while ((read = br.readLine()) != null) {
                semNewId.append(read);
            }

            String retorno = semNewId.toString();
            br.close();

            // The check counts characters, not digits. Callers get "" both for a wrong length and
            // for an error, so "" must be treated as failure.
            if (retorno.length() != 9) {
                TraceLogger.logTrace(v.getContext(), "ID do Pedido Diferente de 9 Digitos. ID Retornado: " + retorno);
                retorno = "";
            }

            return retorno;
        } catch (Exception e) {
            TraceLogger.logTraceWithError(v.getContext(), "Erro Ao Processar ID Ultimo Ped.", e);
            return "";
        }
    }

}
