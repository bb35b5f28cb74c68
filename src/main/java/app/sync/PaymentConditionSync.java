/*
 * Retrieves payment conditions from the web service request "MOB_CONDICOES_PAGAMENTO" and stores
 * them in place of the existing local ones. sync reads the first two bytes of the reply to decide
 * what to do. An empty or blank reply and "-1" give false, and "-9" gives true with nothing
 * processed. Any other start is treated as a JSON array handed through readJson to readConditions,
 * which builds the list with readCondition and then rewrites the table through the DAO field that
 * sync prepared.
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

import app.database.CondicaoPagamentoDao;
import app.model.PaymentPlan;


public class PaymentConditionSync {

    /**
     * Set from the view's context on each sync; the parsing methods rely on it being non-null.
     */
    private CondicaoPagamentoDao database;

    public boolean sync(View v) {
        database = new CondicaoPagamentoDao(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_CONDICOES_PAGAMENTO", null);
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // Peeking needs mark and reset, which BufferedInputStream supports, so the JSON parser
            // later reads the body from its start.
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
            Log.e("HPCONDSPGTO", "Erro Ao Processar Json", e);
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

    /**
     * Builds the whole list first; if any element fails, the method throws before deleteWhere and
     * the stored conditions survive.
     */
    private void readConditions(JsonReader reader) throws IOException {
        List<PaymentPlan> condicoesPagamento = new ArrayList<PaymentPlan>();

        reader.beginArray();
        while (reader.hasNext()) {
            condicoesPagamento.add(readCondition(reader));
        }
        reader.endArray();

        // The empty condition is passed straight to the DAO, and insertAll then writes the full
        // list.
        database.deleteWhere("");
        database.insertAll(condicoesPagamento);
    }

    private PaymentPlan readCondition(JsonReader reader) throws IOException {
        PaymentPlan condicoesPagamento = new PaymentPlan();

        reader.beginObject();
        // Each key is handled independently, so field order in the JSON does not matter.
        while (reader.hasNext()) {
            String tag = reader.nextName();

            switch (tag) {
                case "CODIGO":
                    condicoesPagamento.setCodigo(reader.nextInt());
                    break;
                case "NOME":
                    condicoesPagamento.setNome(reader.nextString());
                    break;
                case "JURO":
                    condicoesPagamento.setJuro(reader.nextDouble());
                    break;
                case "DESCONTO":
                    condicoesPagamento.setDesconto(reader.nextDouble());
                    break;
                // The prazo, parcel and interval fields are read as ints, so a fractional value in
                // them throws and fails the whole sync.
                case "PRAZO_MEDIO":
                    condicoesPagamento.setPrazoMedio(reader.nextInt());
                    break;
                case "NUMERO_PARCELAS":
                    condicoesPagamento.setNumeroParcelas(reader.nextInt());
                    break;
                case "INTERVALO_ENTRADA":
                    condicoesPagamento.setIntervaloEntrada(reader.nextInt());
                    break;
                case "INTERVALO_PARCELAS":
                    condicoesPagamento.setIntervaloParcelas(reader.nextInt());
                    break;
                case "IGNORAR_LIMITE":
                    condicoesPagamento.setIgnorarLimite(reader.nextString());
                    break;
                case "VALOR_MIN_VENDA":
                    condicoesPagamento.setValorMinVenda(reader.nextDouble());
                    break;
                // Skipping unknown values keeps the reader positioned on the next key.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPCONDSPGTO", condicoesPagamento.getCodigo() + " - " + condicoesPagamento.getNome());

        return condicoesPagamento;
    }
}
