/*
 * Downloads the formula list from the MOB_FORMULAS service and swaps it into the local formula
 * table. fetch reads a two-byte status prefix, resets the buffered stream and, on a usable answer,
 * passes it to parseStream. That method reads a JSON array through parseFormulas and parseFormula
 * into NamedCode objects and then writes them. The repository field is set by fetch and used by
 * parseFormulas, which ties the two together in that order.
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

import app.database.FormulaTable;

import app.model.NamedCode;

/**
 * Downloads the list of formulas ({@code CODIGO}, {@code NOME}) and replaces
 * the local rows.
 */
public class FormulaLoader {

    /**
     * Rebuilt from the view's context at the start of every fetch.
     */
    private FormulaTable repository;

    public FormulaLoader() {}

    /**
     * Answers true for a stored list or a "-9" reply and false for an empty or "-1" reply or any
     * exception.
     */
    public boolean fetch(View v) {
        repository = new FormulaTable(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_FORMULAS", null);

            // Peek at the first two bytes: empty or "-1" means failure, "-9" means nothing to load.
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // A mark limit of 2 is enough because exactly two bytes are read before reset.
            bisRetorno.mark(2);
            int code1 = bisRetorno.read();
            if (code1 < 0) {
                // A missing byte is read as a space, so a one-byte body "[" gives "[ ", which
                // trims to "[" and still goes to the parser.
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
            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
            }
            if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
            }
            // Reached only when the prefix is neither blank nor "-9" after trimming; the untrimmed
            // "-1" test then decides between parsing and failure.
            if (!strRetorno.substring(0, 2).equals("-1")) {
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }
        } catch (Exception e) {
            Log.e("HPFORMULAS", "Erro Ao Processar Json", e);
            // result stays null when the request threw before returning a stream, so close is
            // skipped; a close failure is ignored so that false is still returned.
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    private void parseStream(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            parseFormulas(reader);
        } finally {
            reader.close();
        }
    }

    private void parseFormulas(JsonReader reader) throws IOException {
        List<NamedCode> formulas = new ArrayList<NamedCode>();
        reader.beginArray();
        while (reader.hasNext()) {
            formulas.add(parseFormula(reader));
        }
        reader.endArray();

        // The old rows are cleared only after the array has been fully read, so a parse error
        // leaves the table unchanged.
        repository.deleteWhere("");
        repository.replaceFormulas(formulas);
    }

    private app.model.NamedCode parseFormula(JsonReader reader) throws IOException {
        app.model.NamedCode formula = new app.model.NamedCode();
        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();
            switch (tag) {
                case "CODIGO":
                    // A non-integer CODIGO makes nextInt throw, which aborts the whole load and
                    // makes fetch return false.
                    formula.setCodigo(reader.nextInt());
                    break;
                case "NOME":
                    formula.setNome(reader.nextString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPFORMULAS", formula.getCodigo() + " - " + formula.getNome());

        return formula;
    }

}
