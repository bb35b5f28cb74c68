/*
 * Downloads the commercial conditions from the web service request "MOB_CONDICOES_COMERCIAIS" and
 * replaces the local rows with them. sync reads the first two bytes of the reply and uses them to
 * choose an outcome: a blank reply, the "-9" code, the "-1" code, or a JSON array. Only the array
 * reaches readJson, which walks it through readConditions and readCondition and then writes the
 * whole list through the DAO held in database. sync sets that field first, so the read methods
 * only work when called from it.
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

import app.database.CondicaoComercialDao;
import app.model.PriceList;


public class CommercialConditionSync {

    /**
     * Created again on every sync call from the view's context, before any JSON is read.
     */
    private CondicaoComercialDao database;

    public boolean sync(View v) {
        database = new CondicaoComercialDao(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_CONDICOES_COMERCIAIS", null);
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // The mark lets reset un-read the two peeked bytes, so the JSON parser starts from the
            // first byte of the body; the limit of 2 matches the two reads.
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
            bisRetorno.reset();
            // Examples: a body starting "[{" matches no code and is parsed as JSON; an empty body
            // gives two spaces, which trim to "" and return false.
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
            Log.e("HPCONDICOESCOMERCIAIS", "Erro Ao Processar Json", e);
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
            readConditions(reader);
        } finally {
            reader.close();
        }
    }

    private void readConditions(JsonReader reader) throws IOException {
        List<PriceList> condicoesComerciais = new ArrayList<PriceList>();

        // The whole array is parsed into memory before the table is touched, so a parse error
        // leaves the stored rows as they were.
        reader.beginArray();
        while (reader.hasNext()) {
            condicoesComerciais.add(readCondition(reader));
        }
        reader.endArray();

        // deleteWhere gets an empty condition, and the freshly parsed list is inserted right after
        // it.
        database.deleteWhere("");
        database.insertAll(condicoesComerciais);
    }

    private PriceList readCondition(JsonReader reader) throws IOException {
        PriceList condicaoComercial = new PriceList();

        reader.beginObject();
        // Keys may arrive in any order; a key missing from an object leaves that property as a new
        // PriceList holds it.
        while (reader.hasNext()) {
            String tag = reader.nextName();

            switch (tag) {
                case "CODIGO":
                    condicaoComercial.setCodigo(reader.nextInt());
                    break;
                case "NOME":
                    condicaoComercial.setNome(reader.nextString());
                    break;
                case "LISTA_PRECO":
                    condicaoComercial.setListaPreco(reader.nextInt());
                    break;
                case "LISTA_PRECO_EXCLUSIVA":
                    condicaoComercial.setListaPrecoExclusiva(reader.nextString());
                    break;
                case "PRAZO_MED_MAX":
                    condicaoComercial.setPrazoMedMax(reader.nextInt());
                    break;
                case "VLR_PEDIDO_MIN":
                    condicaoComercial.setVlrPedidoMin(reader.nextDouble());
                    break;
                case "GERA_FLEX":
                    condicaoComercial.setGeraFlex(reader.nextString());
                    break;
                case "BASE_CALC_FLEX":
                    condicaoComercial.setBaseCalcFlex(reader.nextDouble());
                    break;
                // Unknown keys, even ones holding nested objects, are skipped so extra server
                // fields don't break the parse.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPCONDICOESCOMERCIAIS", condicaoComercial.getCodigo() + " - " + condicaoComercial.getNome());

        return condicaoComercial;
    }
}
