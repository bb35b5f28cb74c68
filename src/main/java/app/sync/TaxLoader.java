/*
 * Downloads per-product, per-UF tax figures from MOB_TRIBUTACOES and replaces the local tax table.
 * fetch reads a two-byte status prefix, rewinds, and passes the stream to parseStream. parseStream
 * reads a JSON array via parseTributacoes and one parseTributacao per object into TaxData values.
 * parseTributacao gives fallback values to BASE_MVA_SIMPLES and CST only; any other unreadable
 * numeric value aborts the load. The repository field is created in fetch and used by
 * parseTributacoes.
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

import app.database.TributacaoDao;

import app.model.TaxData;

/**
 * Downloads the tax data per product and UF and replaces the local rows.
 */
public class TaxLoader {

    /**
     * Built by fetch from the view's context; parseTributacoes relies on it being set.
     */
    private TributacaoDao repository;

    public TaxLoader() {}

    /**
     * Returns true for replaced rows or a "-9" reply, and false for a blank or "-1" reply or any
     * thrown exception.
     */
    public boolean fetch(View v) {
        repository = new TributacaoDao(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_TRIBUTACOES", null);

            // Peek at the first two bytes: empty or "-1" means failure, "-9" means nothing to load.
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // mark and reset make the two status bytes part of what the JSON reader later
            // consumes.
            bisRetorno.mark(2);
            int code1 = bisRetorno.read();
            // A space replaces end of stream, so an empty body becomes a blank prefix and returns
            // false.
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
            // Only the exact two characters "-1" are rejected here; the earlier checks were
            // trimmed, this one is not.
            if (!strRetorno.substring(0, 2).equals("-1")) {
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }
        } catch (Exception e) {
            Log.e("HPTRIBUTACOES", "Erro Ao Processar Json", e);
            // A null result means the request failed before a stream existed; a close error is
            // ignored so false is returned.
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
            parseTributacoes(reader);
        } finally {
            reader.close();
        }
    }

    private void parseTributacoes(JsonReader reader) throws IOException {
        List<TaxData> tributacoes = new ArrayList<TaxData>();
        reader.beginArray();
        while (reader.hasNext()) {
            tributacoes.add(parseTributacao(reader));
        }
        reader.endArray();

        // The table is cleared only once every object has parsed, so one bad value leaves the
        // previous rows intact.
        repository.deleteWhere("");
        repository.insertAll(tributacoes);
    }

    private app.model.TaxData parseTributacao(JsonReader reader) throws IOException {
        app.model.TaxData tributacao = new app.model.TaxData();
        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();
            switch (tag) {
                case "PRODUTO":
                    tributacao.setProduto(reader.nextInt());
                    break;
                case "UF":
                    tributacao.setUf(reader.nextString());
                    break;
                case "BASE_ICMS":
                    // nextDouble accepts a number or a quoted numeric string; a JSON null or
                    // non-numeric text throws and fails the whole fetch.
                    tributacao.setBaseIcms(reader.nextDouble());
                    break;
                case "ALIQ_ICMS_INTERNA":
                    tributacao.setAliqIcmsInterna(reader.nextDouble());
                    break;
                case "ALIQ_ICMS_EXTERNA":
                    tributacao.setAliqIcmsExterna(reader.nextDouble());
                    break;
                case "PMC":
                    tributacao.setPmc(reader.nextDouble());
                    break;
                case "MVA":
                    tributacao.setMva(reader.nextDouble());
                    break;
                case "BASE_MVA_SIMPLES": {
                    // A value that cannot be read as a number falls back to 100.
                    try {
                        // If nextDouble throws, for example on a JSON null, the value is still
                        // unread. skipValue consumes it so the next nextName call lands on a name.
                        tributacao.setBaseMvaSimples(reader.nextDouble());
                    } catch (Exception e) {
                        reader.skipValue();
                        tributacao.setBaseMvaSimples(100.0);
                    }
                    break;
                }
                case "ALIQ_MVA_AJUSTADA":
                    tributacao.setAliqMvaAjustada(reader.nextDouble());
                    break;
                case "CST": {
                    // A value that cannot be read as an integer falls back to 0.
                    try {
                        // nextInt also rejects a number with a fraction, so 3.5 falls back to 0
                        // through skipValue just as a null does.
                        tributacao.setCst(reader.nextInt());
                    } catch (Exception e) {
                        reader.skipValue();
                        tributacao.setCst(0);
                    }
                    break;
                }
                case "REDUCAO":
                    tributacao.setReducao(reader.nextDouble());
                    break;
                case "PMC_REDUZIDO":
                    tributacao.setPmcReduzido(reader.nextDouble());
                    break;
                case "PRECO_FPOPULAR":
                    tributacao.setPrecoFPopular(reader.nextDouble());
                    break;
                case "ENQUADRAMENTO":
                    // A JSON null here makes nextString throw and aborts the load, since this key
                    // has no fallback.
                    tributacao.setEnquadramento(reader.nextString());
                    break;
                default:
                    // Unknown keys are consumed so the loop can continue with the next name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPTRIBUTACOES", tributacao.getProduto() + " - " + tributacao.getUf());

        return tributacao;
    }

}
