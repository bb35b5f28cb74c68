/*
 * Loads the payment methods from the MOB_FORMAS_PAGAMENTO service and replaces the local payment
 * method rows. fetch inspects the first two response bytes as a status, rewinds, and passes the
 * stream to parseStream. parseStream reads a JSON array via parseFormasPagamento and one
 * parseFormaPagamento per object into NamedCode values. The repository field is set by fetch and
 * read by parseFormasPagamento, so parsing depends on fetch having run. Errors on the exception
 * path go through closeQuietly.
 */
package app.sync;

import android.util.JsonReader;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.database.FormaPagamentoTable;

import app.model.NamedCode;

/**
 * Downloads the list of payment methods ({@code CODIGO}, {@code NOME}) and
 * replaces the local rows.
 */
public class PaymentMethodLoader {

    /**
     * Recreated on every fetch from the given view's context.
     */
    private FormaPagamentoTable repository;

    public PaymentMethodLoader() {}

    /**
     * Returns true for stored rows or a "-9" reply and false for a blank or "-1" reply or any
     * thrown exception.
     */
    public boolean fetch(View v) {
        repository = new FormaPagamentoTable(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_FORMAS_PAGAMENTO", null);

            // Peek at the first two bytes: empty or "-1" means failure, "-9" means nothing to load.
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // Because of the mark, reset after two reads hands the full body, status bytes
            // included, to the JSON reader.
            bisRetorno.mark(2);
            int code1 = bisRetorno.read();
            // -1 from read means end of stream; a space is substituted so that an empty or
            // one-byte body still builds a two-character string.
            if (code1 < 0) {
                code1 = 32;
            }
            char byte1 = (char) code1;
            int code2 = bisRetorno.read();
            if (code2 < 0) {
                code2 = 32;
            }
            char byte2 = (char) code2;
            bisRetorno.reset();
            String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);
            // An empty body becomes "  " and trims to "", so it is treated as a failed request.
            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
            }
            if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
            }
            // This check is not trimmed, so a prefix such as " -" or "[{" goes to the parser.
            if (!strRetorno.substring(0, 2).equals("-1")) {
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }
        } catch (Exception e) {
            Log.e("HPFORMASPGTO", "Erro Ao Processar Json", e);
            // result is null when WebServiceClient.fetch threw before returning, which
            // closeQuietly tolerates.
            closeQuietly(result);
            return false;
        }
    }

    /**
     * Closes the stream if there is one and swallows a close IOException, so the caller's false
     * return is not replaced by a new exception.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    private void parseStream(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            parseFormasPagamento(reader);
        } finally {
            reader.close();
        }
    }

    private void parseFormasPagamento(JsonReader reader) throws IOException {
        List<NamedCode> formasPagamento = new ArrayList<NamedCode>();
        reader.beginArray();
        while (reader.hasNext()) {
            formasPagamento.add(parseFormaPagamento(reader));
        }
        reader.endArray();

        // Runs only after the array has been read to its end, so a JSON error leaves the existing
        // rows in place.
        repository.deleteWhere("");
        repository.insertFormasPagamento(formasPagamento);
    }

    private app.model.NamedCode parseFormaPagamento(JsonReader reader) throws IOException {
        app.model.NamedCode formaPagamento = new app.model.NamedCode();
        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();
            switch (tag) {
                case "CODIGO":
                    // A CODIGO that nextInt cannot read throws and fails the whole load.
                    formaPagamento.setCodigo(reader.nextInt());
                    break;
                case "NOME":
                    formaPagamento.setNome(reader.nextString());
                    break;
                default:
                    // Unexpected keys are consumed so the loop can read the next name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPFORMASPGTO", formaPagamento.getCodigo() + " - " + formaPagamento.getNome());

        return formaPagamento;
    }

}
