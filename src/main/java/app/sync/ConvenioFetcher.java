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

import app.database.ConvenioDao;
import app.model.Convenio;


/**
 * Fetches convênios from the web service and stores them locally
 */
public class ConvenioFetcher {

    private ConvenioDao convenioDao;

    /**
     * Syncs convênios from the web service
     * @param v Activity view for context
     * @return true if sync successful, false otherwise
     */
    public boolean syncConvenios(View v) {
        // The DAO is created on every call and stored in the field that readConvenios uses, so
        // parsing only works after this line has run.
        convenioDao = new ConvenioDao(v.getContext());

        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_CONVENIOS", null);

            BufferedInputStream bisRetorno = new BufferedInputStream(result);

            // Peek at the first two characters to detect the status code
            bisRetorno.mark(2);

            // An exhausted stream reads as -1 and is replaced by a space (32). A body shorter than
            // two bytes still gives a two-character string, and an empty body gives two spaces.
            int code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte1 = (char) code;

            code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte2 = (char) code;

            // Only two bytes were read past the mark, which is within its readlimit of 2.
            // Rewinding here lets the JSON parser see the full body.
            bisRetorno.reset();
            String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);

            // An empty body, or one starting with whitespace, trims to nothing and counts as
            // failure.
            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
            }

            // A body starting with -9 reports success without parsing, so the stored convênios are
            // left as they were.
            if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
            }

            // Any other start except -1 is parsed as a JSON array. A malformed body throws and
            // ends in the catch below.
            if (!strRetorno.substring(0, 2).equals("-1")) {
                // Parse and store convenios
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }

        } catch (Exception e) {
            Log.e("HPCONVENIOS", "Erro Ao Processar Json", e);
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
            readConvenios(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Read convenios array from JSON
     * @param reader JsonReader instance
     * @throws IOException if parsing fails
     */
    private void readConvenios(JsonReader reader) throws IOException {
        List<Convenio> convenios = new ArrayList<>();

        // The whole array is read before the stored rows are touched, so a parse error leaves the
        // previous data in place.
        reader.beginArray();
        while (reader.hasNext()) {
            convenios.add(readConvenio(reader));
        }
        reader.endArray();

        // Delete old data and save new
        convenioDao.deleteWhere("");
        convenioDao.insertConvenios(convenios);
    }

    /**
     * Read single convenio from JSON
     * @param reader JsonReader instance
     * @return Convenio object
     * @throws IOException if parsing fails
     */
    private Convenio readConvenio(JsonReader reader) throws IOException {
        Convenio convenio = new Convenio();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();

            // Unknown keys are skipped. An absent key leaves that field at whatever Convenio
            // starts with. nextInt() throws on null or non-integer values and nextString() throws
            // on null, and either fails the whole sync.
            switch (tag) {
                case "CODIGO":
                    convenio.setCodigo(reader.nextInt());
                    break;
                case "NOME":
                    convenio.setNome(reader.nextString());
                    break;
                case "ENDERECO":
                    convenio.setEndereco(reader.nextString());
                    break;
                case "NUMERO":
                    convenio.setNumero(reader.nextString());
                    break;
                case "COMPLEMENTO":
                    convenio.setComplemento(reader.nextString());
                    break;
                case "BAIRRO":
                    convenio.setBairro(reader.nextString());
                    break;
                case "CEP":
                    convenio.setCep(reader.nextString());
                    break;
                case "CIDADE":
                    convenio.setCidade(reader.nextInt());
                    break;
                case "FONE":
                    convenio.setFone(reader.nextString());
                    break;
                case "EMAIL":
                    convenio.setEmail(reader.nextString());
                    break;
                case "CONTATO":
                    convenio.setContato(reader.nextString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPCONVENIOS", convenio.getCodigo() + " - " + convenio.getNome());
        return convenio;
    }
}
