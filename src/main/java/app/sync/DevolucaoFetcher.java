package app.sync;

import android.util.JsonReader;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.database.DevolucaoTable;
import app.model.DevolucaoModel;


/**
 * Fetches devoluções from the web service and stores them locally
 */
public class DevolucaoFetcher {

    private DevolucaoTable devolucaoDao;

    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Syncs devoluções from the web service
     * @param v Activity view for context
     * @return true if sync successful, false otherwise
     */
    public boolean syncDevolucoes(View v) {
        // The DAO is created on every call and stored in the field that readDevolucoes uses, so
        // parsing only works after this line has run.
        devolucaoDao = new DevolucaoTable(v.getContext());

        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_DEVOLUCOES", null);

            BufferedInputStream bisRetorno = new BufferedInputStream(result);

            // Peek at the first two characters to detect the status code
            bisRetorno.mark(2);

            // End of stream (-1) becomes a space (32), so an empty body yields two spaces and a
            // one-byte body still yields two characters.
            int code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte1 = (char) code;

            code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte2 = (char) code;

            // Both peeked bytes are within the mark's readlimit of 2, so the parser still reads
            // from the first byte.
            bisRetorno.reset();
            String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);

            // An empty body, or one starting with whitespace, trims to nothing and counts as
            // failure.
            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
            }

            // A body starting with -9 reports success and leaves the stored devoluções untouched.
            if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
            }

            // Any other start except -1 is parsed as JSON. Errors end in the catch below.
            if (!strRetorno.substring(0, 2).equals("-1")) {
                // Parse and store devoluções
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }

        } catch (Exception e) {
            Log.e("HPDEVOLUCOES", "Erro Ao Processar Json", e);
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /**
     * Parse JSON stream
     * @param in Input stream from the web service
     * @throws IOException if parsing fails
     */
    private void parseStream(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            readDevolucoes(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Read devoluções array from JSON
     * @param reader JsonReader instance
     * @throws IOException if parsing fails
     */
    private void readDevolucoes(JsonReader reader) throws IOException {
        List<DevolucaoModel> devolucoes = new ArrayList<>();

        // Stored rows are deleted only after the whole array parsed, so malformed input keeps the
        // old data.
        reader.beginArray();
        while (reader.hasNext()) {
            devolucoes.add(readDevolucao(reader));
        }
        reader.endArray();

        // Delete old data and save new
        devolucaoDao.deleteWhere("");
        devolucaoDao.saveDevolucoes(devolucoes);
    }

    /**
     * Read single devolução from JSON
     * @param reader JsonReader instance
     * @return DevolucaoModel object
     * @throws IOException if parsing fails
     */
    private DevolucaoModel readDevolucao(JsonReader reader) throws IOException {
        DevolucaoModel devolucao = new DevolucaoModel();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();

            // Unknown keys are skipped. A null or non-numeric VENDEDOR, CLIENTE or VALOR throws
            // and fails the sync.
            switch (tag) {
                case "VENDEDOR":
                    devolucao.setVendedor(reader.nextInt());
                    break;
                case "CLIENTE":
                    devolucao.setCliente(reader.nextInt());
                    break;
                // The literal 0000-00-00 and any unparseable string become 00/00/0000. Otherwise
                // yyyy-MM-dd is reordered to dd/MM/yyyy, and lenient parsing rolls out-of-range
                // fields over instead of failing.
                case "DATA":
                    try {
                        String dataStr = reader.nextString();
                        if (dataStr.equals("0000-00-00")) {
                            devolucao.setData("00/00/0000");
                        } else {
                            Date date = isoDateFormat.parse(dataStr);
                            devolucao.setData(displayDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        devolucao.setData("00/00/0000");
                    }
                    break;
                case "VALOR":
                    devolucao.setValor(reader.nextDouble());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPDEVOLUCOES", devolucao.getVendedor() + " - " + devolucao.getCliente() + " - " + devolucao.getData());
        return devolucao;
    }
}
