/*
 * Downloads the document list from the MOB_DOCUMENTOS service and replaces the local document
 * table with it. syncDocumentos opens the response and peeks at its first two bytes to tell a
 * short status reply from a JSON body. Only for a body does it hand the stream to parseStream,
 * which drives readDocumentos and, per array element, readDocumento. All records are read into
 * memory before the table is cleared, so a parse error part way leaves the old rows in place. The
 * caller only gets a boolean, and every exception is logged and turned into false.
 */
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

import app.database.DocumentoTable;
import app.model.Documento2;


/**
 * Fetches documentos from the web service and stores them locally
 */
public class DocumentoFetcher {

    /**
     * Assigned at the start of each syncDocumentos call; readDocumentos relies on that, so the
     * private parse methods only work when reached through a sync.
     */
    private DocumentoTable documentoDao;

    /**
     * Both formats are reused for every date field of every record this instance reads; parse
     * turns the service's yyyy-MM-dd text into a Date and format writes it back as dd/MM/yyyy.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Syncs documentos from the web service
     * @param v Activity view for context
     * @return true if sync successful, false otherwise
     */
    public boolean syncDocumentos(View v) {
        documentoDao = new DocumentoTable(v.getContext());

        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_DOCUMENTOS", null);

            BufferedInputStream bisRetorno = new BufferedInputStream(result);

            // Peek at the first two characters to detect the status code
            bisRetorno.mark(2);

            // A read of -1 (end of stream) is replaced by 32, a space, so a body shorter than two
            // bytes still yields two characters; an empty body becomes two spaces.
            int code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte1 = (char) code;

            code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte2 = (char) code;

            // Rewinds to the mark so the JSON parser also sees the two peeked bytes; mark(2)
            // covers exactly these two reads.
            bisRetorno.reset();
            String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);

            // A blank prefix, such as the two spaces from an empty body, which trim to nothing,
            // counts as failure.
            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
            }

            // -9 is reported as success without parsing anything, so the local table keeps its
            // current rows.
            if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
            }

            // Any other prefix is treated as JSON; a body starting with [{ reaches parseStream,
            // while -1 returns false. This check compares without trimming.
            if (!strRetorno.substring(0, 2).equals("-1")) {
                // Parse and store documentos
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }

        } catch (Exception e) {
            // Failures from the fetch, the peek, parsing or the table all end here; the stream is
            // closed quietly and the sync reports false.
            Log.e("HPDOCUMENTOS", "Erro Ao Processar Json", e);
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
            readDocumentos(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Read documentos array from JSON
     * @param reader JsonReader instance
     * @throws IOException if parsing fails
     */
    private void readDocumentos(JsonReader reader) throws IOException {
        List<Documento2> documentos = new ArrayList<>();

        // The body must be a top-level JSON array of objects; any other top-level value throws and
        // fails the whole sync.
        reader.beginArray();
        while (reader.hasNext()) {
            documentos.add(readDocumento(reader));
        }
        reader.endArray();

        // Delete old data and save new
        documentoDao.deleteWhere("");
        // Reached only after the whole array parsed, so the table is replaced as a whole; an empty
        // array still clears the table before saveDocumentos gets an empty list.
        documentoDao.saveDocumentos(documentos);
    }

    /**
     * Read single documento from JSON
     * @param reader JsonReader instance
     * @return Documento2 object
     * @throws IOException if parsing fails
     */
    private Documento2 readDocumento(JsonReader reader) throws IOException {
        Documento2 documento = new Documento2();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();

            switch (tag) {
                case "CODIGO":
                    documento.setCodigo(reader.nextInt());
                    break;
                case "CLIENTE":
                    documento.setCliente(reader.nextInt());
                    break;
                case "DOCUMENTO":
                    documento.setDocumento(reader.nextString());
                    break;
                // The sentinel 0000-00-00 maps to the placeholder 00/00/0000; text that is not
                // yyyy-MM-dd, or any other exception while reading the value, falls back to the
                // same placeholder instead of failing the sync.
                case "DATA_CONSULTA":
                    try {
                        String dataStr = reader.nextString();
                        if (dataStr.equals("0000-00-00")) {
                            documento.setDataConsulta("00/00/0000");
                        } else {
                            Date date = isoDateFormat.parse(dataStr);
                            documento.setDataConsulta(displayDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        documento.setDataConsulta("00/00/0000");
                    }
                    break;
                // Same sentinel, conversion and fallback as DATA_CONSULTA.
                case "DATA_VALIDADE":
                    try {
                        String dataStr = reader.nextString();
                        if (dataStr.equals("0000-00-00")) {
                            documento.setDataValidade("00/00/0000");
                        } else {
                            Date date = isoDateFormat.parse(dataStr);
                            documento.setDataValidade(displayDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        documento.setDataValidade("00/00/0000");
                    }
                    break;
                case "OBS":
                    documento.setObs(reader.nextString());
                    break;
                case "AVISAR":
                    documento.setAvisar(reader.nextString());
                    break;
                // Keys not listed are skipped, so extra server fields do not break parsing; a key
                // that is absent leaves that field at whatever Documento2 starts with.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPDOCUMENTOS", documento.getCodigo() + " - " + documento.getDocumento());
        return documento;
    }
}
