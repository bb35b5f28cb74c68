/*
 * Downloads kit composition rows from "MOB_PRODUTOS_KIT" and replaces the local ProdutoKitTable
 * contents with them. sync looks at the first two bytes to pick an outcome. Blank or "-1" returns
 * false, "-9" returns true without touching the table, and anything else is parsed as a JSON array
 * of objects. readJson wraps the buffered stream in a UTF-8 JsonReader and hands it to readKits,
 * which collects one KitItem per object from readKit before writing through the table set up at
 * the start of sync.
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

import app.database.ProdutoKitTable;
import app.model.KitItem;


public class KitProductSync {

    /**
     * Assigned at the top of sync and used only after the whole array is parsed.
     */
    private ProdutoKitTable database;

    public boolean sync(View v) {
        database = new ProdutoKitTable(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_PRODUTOS_KIT", null);
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // A mark limit of 2 is enough because exactly two bytes are read before reset.
            bisRetorno.mark(2);
            /**
             * Lendo 2 bytes de retorno do servidor, depois retornando
             * o leitor ao ponto anterior. Fim do stream vira espaço.
             */
            int code1 = bisRetorno.read();
            if (code1 < 0) {
                code1 = 32;
            }
            char byte1 = (char) code1;
            int code2 = bisRetorno.read();
            if (code2 < 0) {
                code2 = 32;
            }
            char byte2 = (char) code2;
            // After reset the next read starts at the first byte again, so no JSON is lost.
            bisRetorno.reset();
            String strRetorno = String.valueOf(byte1) +
                    String.valueOf(byte2);
            /**
             * Se os dados recebidos forem completamente em branco.
             */
            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
                /**
                 * Se for recebido o código -9, não há dados a processar.
                 */
            } else if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
                /**
                 * Se não for recebido o código -1, processa o JSON.
                 */
            } else if (!strRetorno.substring(0, 2).equals("-1")) {
                readJson(bisRetorno);
                result.close();
                return true;

            } else {
                result.close();
                return false;
            }
        } catch (Exception e) {
            Log.e("HPPRODUTOSKIT", "Erro Ao Processar Json", e);
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    private void readJson(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            readKits(reader);
        } finally {
            reader.close();
        }
    }

    private void readKits(JsonReader reader) throws IOException {
        List<KitItem> kits = new ArrayList<KitItem>();

        // Every element must be an object; any other value makes beginObject in readKit throw and
        // abort the sync.
        reader.beginArray();
        while (reader.hasNext()) {
            kits.add(readKit(reader));
        }
        reader.endArray();

        // The old rows are removed only once the new list is complete in memory.
        database.deleteWhere("");
        database.insertProdutosKit(kits);
    }

    private KitItem readKit(JsonReader reader) throws IOException {
        KitItem produtoKit = new KitItem();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();

            switch (tag) {
                case "KIT":
                    produtoKit.setKit(reader.nextInt());
                    break;
                case "PRODUTO":
                    produtoKit.setProduto(reader.nextInt());
                    break;
                case "REFERENCIA":
                    produtoKit.setReferencia(reader.nextString());
                    break;
                // QUANTIDADE, PRECO and PRECO_MINIMO are read with nextDouble, so the server must
                // send numbers or numeric strings.
                case "QUANTIDADE":
                    produtoKit.setQuantidade(reader.nextDouble());
                    break;
                case "PRECO":
                    produtoKit.setPreco(reader.nextDouble());
                    break;
                case "PRECO_MINIMO":
                    produtoKit.setPrecoMinimo(reader.nextDouble());
                    break;
                // Keys with no case here are skipped so that new server fields are tolerated.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPPRODUTOSKIT", produtoKit.getKit() + " - " + produtoKit.getProduto() + " - " + produtoKit.getReferencia());

        return produtoKit;
    }
}
