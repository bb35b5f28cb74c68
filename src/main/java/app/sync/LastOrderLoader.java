/*
 * Fetches the salesman's last web order, pending order count and server date from
 * GET_ULTIMO_PEDIDO and writes them into the config row of that salesman. fetch checks the
 * two-byte status prefix and then hands the rewound stream to parseStream. parseStream reads an
 * array of objects with parseConfig into ConfigRecord values. parseConfigs then issues three
 * updateField calls, each filtered by VENDEDOR. The repository field is assigned in fetch and used
 * by parseConfigs. The two date formats are instance fields used only by parseConfig.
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

import app.model.ConfigRecord;

import app.database.ConfigDao;


/**
 * Downloads the salesman's last web order, pending order count and the
 * server date, and stores them in the local config:
 * <ul>
 *   <li>{@code ULTIMO_PEDIDO} → {@code ULTIMO_PEDIDO_WEB}</li>
 *   <li>{@code PEDIDOS_PENDENTES} → {@code PEDIDOS_PENDENTES_WEB}</li>
 *   <li>{@code DATA_SERVIDOR} → {@code DATA_SERVIDOR}
 *       (converted from {@code "yyyy-MM-dd"} to {@code "dd/MM/yyyy"};
 *       {@code "0000-00-00"} or an unreadable date becomes {@code "00/00/0000"})</li>
 * </ul>
 */
public class LastOrderLoader {

    /**
     * Assigned by fetch from the view's context before parsing starts.
     */
    private ConfigDao repository;

    /**
     * Lenient by default, so an out-of-range month or day rolls over into a later date instead of
     * throwing into the fallback below.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat brDateFormat  = new SimpleDateFormat("dd/MM/yyyy");

    public LastOrderLoader() {}

    /**
     * Returns true when the config was updated or the server answered "-9", and false on a blank
     * or "-1" answer or any exception, including an empty array.
     */
    public boolean fetch(View v) {
        repository = new ConfigDao(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "GET_ULTIMO_PEDIDO", null);

            // Peek at the first two bytes: empty or "-1" means failure, "-9" means nothing to load.
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // mark and reset rewind over the two peeked bytes so the JSON array starts at its
            // first character for the parser.
            bisRetorno.mark(2);
            int code1 = bisRetorno.read();
            // An exhausted stream yields -1; replacing it with a space turns an empty body into a
            // blank prefix that the next check rejects.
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
            // Only an exact, untrimmed "-1" reaches the failure branch; any other non-blank,
            // non-"-9" prefix is parsed.
            if (!strRetorno.substring(0, 2).equals("-1")) {
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }
        } catch (Exception e) {
            // Any failure in the request, parsing or database calls ends here; closing is
            // attempted only if a stream was obtained.
            Log.e("HPULTPEDIDO", "Erro Ao Processar Json", e);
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
            parseConfigs(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Every array element is parsed, but only element 0 is used. An empty array makes get(0)
     * throw, and fetch then returns false.
     */
    private void parseConfigs(JsonReader reader) throws IOException {
        List<ConfigRecord> configs = new ArrayList<ConfigRecord>();
        reader.beginArray();
        while (reader.hasNext()) {
            configs.add(parseConfig(reader));
        }
        reader.endArray();

        // The first row's three values go to the config row of its salesman;
        // the date is written as a quoted value.
        repository.updateField("ULTIMO_PEDIDO_WEB",
                String.valueOf(configs.get(0).getUltimoPedidoWeb()),
                "VENDEDOR = " + String.valueOf(configs.get(0).getCodigoVendedor()));

        repository.updateField("PEDIDOS_PENDENTES_WEB",
                String.valueOf(configs.get(0).getPedidosPendentesWeb()),
                "VENDEDOR = " + String.valueOf(configs.get(0).getCodigoVendedor()));

        // Unlike the two numeric fields, the date string is wrapped in single quotes before it is
        // handed to updateField.
        repository.updateField("DATA_SERVIDOR",
                "'" + configs.get(0).getDataServidor() + "'",
                "VENDEDOR = " + String.valueOf(configs.get(0).getCodigoVendedor()));
    }

    private ConfigRecord parseConfig(JsonReader reader) throws IOException {
        ConfigRecord config = new ConfigRecord();
        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();
            switch (tag) {
                case "VENDEDOR":
                    config.setCodigoVendedor(reader.nextInt());
                    break;
                case "ULTIMO_PEDIDO":
                    config.setUltimoPedidoWeb(reader.nextInt());
                    break;
                case "PEDIDOS_PENDENTES":
                    config.setPedidosPendentesWeb(reader.nextInt());
                    break;
                case "DATA_SERVIDOR":
                    // yyyy-MM-dd becomes dd/MM/yyyy; zero or unreadable dates become 00/00/0000.
                    try {
                        // nextString runs inside the try, so a value it cannot return, such as a
                        // JSON null, also falls through to the "00/00/0000" default.
                        String dataStr = reader.nextString();
                        if (dataStr.equals("0000-00-00")) {
                            config.setDataServidor("00/00/0000");
                        } else {
                            // The parsed Date is only a bridge between the two text formats; the
                            // stored value is the reformatted string.
                            Date date = isoDateFormat.parse(dataStr);
                            config.setDataServidor(brDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        config.setDataServidor("00/00/0000");
                    }
                    break;
                default:
                    // Unknown keys are skipped so the reader stays aligned on the next name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPULTPEDIDO", config.getCodigoVendedor() + " - " + config.getUltimoPedidoWeb() + " - " + config.getPedidosPendentesWeb() + " - " + config.getDataServidor());

        return config;
    }

}
