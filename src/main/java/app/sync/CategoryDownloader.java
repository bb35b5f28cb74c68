/*
 * Downloads the category list from the web service and replaces the local category table with it.
 * The first two bytes of the reply are peeked and then rewound, and they decide the outcome. A
 * blank reply fails, "-9" succeeds without reading anything, "-1" fails, and anything else is
 * parsed as a JSON array of objects. Each object yields one code/name pair, and the full list is
 * written to the database. The categoryDb field is set by downloadCategories and used by
 * readCategoryArray, so the parsing methods only work after that public call.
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

import app.database.CategoriaDao;
import app.model.CodeName;

public class CategoryDownloader {
    /**
     * Created on each downloadCategories call and read later by readCategoryArray.
     */
    private CategoriaDao categoryDb;

    public boolean downloadCategories(View view){
        boolean success;
        categoryDb = new CategoriaDao(view.getContext());

        InputStream result = null;
        try {
            result = WebServiceClient.fetch(view.getContext(), "GET", "MOB_CATEGORIAS", null);

            BufferedInputStream bisRetorno = new BufferedInputStream(result);

            // A mark of 2 covers the two peeked bytes, so reset() rewinds and the JSON reader
            // still sees the first characters, such as "[{".
            bisRetorno.mark(2);

            int code1 = bisRetorno.read();
            // End of stream becomes a space, so an empty or one-byte reply becomes blank once
            // trimmed: an empty body gives "  ", which trims to "" and fails.
            if(code1 < 0) code1 = (int) ' ';
            char byte1 = (char)code1;

            int code2 = bisRetorno.read();
            if(code2 < 0) code2 = (int) ' ';
            char byte2 = (char)code2;

            bisRetorno.reset();

            String strRetorno = "";
            strRetorno += String.valueOf(byte1);
            strRetorno += String.valueOf(byte2);

            // The blank and "-9" checks are trimmed but the "-1" check is not, so only the exact
            // two characters "-1" take the failure branch.
            if (strRetorno.substring(0, 2).trim().equals("")) {

                // Closing the underlying stream also ends the buffered wrapper, which is never
                // used again on this path.
                result.close();
                success = false;

            } else if (strRetorno.substring(0, 2).trim().equals("-9")) {

                result.close();
                success = true;

            } else if (!strRetorno.substring(0, 2).equals("-1")) {

                // Parses from the rewound buffered stream, not from result, so the two peeked
                // bytes are part of the JSON.
                this.readJsonStream(bisRetorno);
                result.close();
                success = true;

            } else {

                result.close();
                success = false;
            }


        } catch (Exception e) {

            // Malformed JSON, network errors and database errors all land here and give false
            // after a best-effort close.
            Log.e("HPCATEGORIAS", "Erro Ao Processar Json", e);
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
            success = false;

        }

        return success;
    }

    private void readJsonStream(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            this.readCategoryArray(reader);
        } finally {
            reader.close();
        }
    }

    private void readCategoryArray(JsonReader reader) throws IOException {
        // Every element is collected before the table is touched, so a parse error part-way leaves
        // the stored categories as they were.
        List<CodeName> categorias = new ArrayList();

        reader.beginArray();
        while (reader.hasNext()) {

            categorias.add(this.readCategory(reader));

        }
        reader.endArray();

        categoryDb.deleteWhere("");
        categoryDb.insertAll(categorias);
    }

    /**
     * Only CODIGO and NOME are read and other keys are skipped; a missing key leaves that CodeName
     * field at its default.
     */
    private CodeName readCategory(JsonReader reader) throws IOException {
        CodeName categoria = new CodeName();
        String tag;

        reader.beginObject();
        while (reader.hasNext()) {

            tag = reader.nextName();

            switch (tag) {
                case "CODIGO" :

                    categoria.setCode(reader.nextInt());

                    break;

                case "NOME":

                    categoria.setName(reader.nextString());

                    break;

                default:reader.skipValue();
            }
        }
        reader.endObject();

        Log.i("HPCATEGORIAS", categoria.getCode() + " - " + categoria.getName());

        return categoria;
    }
}
