/*
 * Fetches the "MOB_COMISV" list from the web service, parses each JSON object into a
 * DiscountRange, and replaces the rows kept by ComisVDao. sync checks the first two bytes of the
 * reply to tell a blank reply, the "-9" code, the "-1" code and JSON apart, and returns true only
 * for "-9" or for JSON that parsed and saved without error. readJson, readCommissions and
 * readCommission run in that order on one stream, with the DAO that sync stores in database.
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

import app.database.ComisVDao;
import app.model.DiscountRange;


public class CommissionSync {

    private ComisVDao database;

    public boolean sync(View v) {
        database = new ComisVDao(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_COMISV", null);
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // The two bytes read below are returned to the stream by reset, so readJson still sees
            // the opening bracket.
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
            Log.e("HPCOMISV", "Erro Ao Processar Json", e);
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
            readCommissions(reader);
        } finally {
            reader.close();
        }
    }

    private void readCommissions(JsonReader reader) throws IOException {
        List<DiscountRange> comisVs = new ArrayList<DiscountRange>();

        // A JSON empty array still reaches the delete and saveAll below, with an empty list.
        reader.beginArray();
        while (reader.hasNext()) {
            comisVs.add(readCommission(reader));
        }
        reader.endArray();

        // Runs only after endArray succeeds, so a malformed element never clears the table.
        database.deleteWhere("");
        database.saveAll(comisVs);
    }

    private DiscountRange readCommission(JsonReader reader) throws IOException {
        DiscountRange comisV = new DiscountRange();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();

            switch (tag) {
                case "VENDEDOR":
                    // nextInt and nextDouble throw when the value cannot be read as that type,
                    // which makes sync return false.
                    comisV.setVendedor(reader.nextInt());
                    break;
                case "DESC_INICIAL":
                    comisV.setDescInicial(reader.nextDouble());
                    break;
                case "DESC_FINAL":
                    comisV.setDescFinal(reader.nextDouble());
                    break;
                case "BASE_CALCULO":
                    comisV.setBaseCalculo(reader.nextDouble());
                    break;
                // Fields not listed here are consumed and ignored.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPCOMISV", String.valueOf(comisV.getVendedor()));

        return comisV;
    }
}
