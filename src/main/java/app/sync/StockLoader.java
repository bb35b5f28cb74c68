/*
 * Pulls current stock per product from GET_MOB_ESTOQUES and applies it to the local product table.
 * fetch peeks at the two-byte status prefix, rewinds, and passes the stream to parseStream.
 * parseStream reads a JSON array through parseProdutos, building one Product per object in
 * parseProduto. The products are then handed to updateEstoque; unlike the list loaders, nothing is
 * deleted first. The repository field is set by fetch and read by parseProdutos.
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

import app.database.ProdutoTable;

import app.model.Product;

/**
 * Downloads the stock of every product ({@code CODIGO}, {@code ESTOQUE},
 * {@code EXPORTA_VENDAS}) from the web service and updates the local
 * product rows.
 */
public class StockLoader {

    /**
     * Reassigned at the start of every fetch from the view's context.
     */
    private ProdutoTable repository;

    public StockLoader() {}

    /**
     * Returns true after a stock update or a "-9" reply, and false for a blank or "-1" reply or
     * any exception.
     */
    public boolean fetch(View v) {
        repository = new ProdutoTable(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "GET_MOB_ESTOQUES", null);

            // Peek at the first two bytes: empty or "-1" means failure, "-9" means nothing to load.
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // Marking before the two reads lets reset return them to the stream, so parseStream
            // sees the complete JSON.
            bisRetorno.mark(2);
            int code1 = bisRetorno.read();
            // End of stream is replaced by a space, so a missing body trims to "" and counts as
            // failure.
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
            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
            }
            if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
            }
            // Example: a body beginning "[{" is neither blank, "-9" nor "-1", so it is parsed and
            // true is returned.
            if (!strRetorno.substring(0, 2).equals("-1")) {
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }
        } catch (Exception e) {
            Log.e("HPESTOQUES", "Erro Ao Processar Json", e);
            // result is null only when the request threw before returning a stream; a failing
            // close is ignored.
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
            parseProdutos(reader);
        } finally {
            reader.close();
        }
    }

    private void parseProdutos(JsonReader reader) throws IOException {
        List<Product> produtos = new ArrayList<Product>();
        reader.beginArray();
        while (reader.hasNext()) {
            produtos.add(parseProduto(reader));
        }
        reader.endArray();
        // Receives the whole parsed list in one call, after the array has been read to its end, so
        // a parse error updates nothing.
        repository.updateEstoque(produtos);
    }

    private app.model.Product parseProduto(JsonReader reader) throws IOException {
        app.model.Product produto = new app.model.Product();
        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();
            switch (tag) {
                case "CODIGO":
                    produto.setCodigo(reader.nextInt());
                    break;
                case "ESTOQUE":
                    // nextDouble also accepts a quoted numeric string; a value it cannot read
                    // throws and aborts the load.
                    produto.setEstoque(reader.nextDouble());
                    break;
                case "EXPORTA_VENDAS":
                    // JsonReader.nextString also returns a bare number as text, so EXPORTA_VENDAS
                    // may arrive quoted or unquoted.
                    produto.setExportaVendas(reader.nextString());
                    break;
                default:
                    // Other keys are skipped so the reader stays on the next name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPESTOQUES", produto.getCodigo() + " - " + produto.getEstoque());

        return produto;
    }

}
