/*
 * Downloads visit records from the GET_MOB_VISITAS web service and replaces the local visit table
 * with them. sync checks the first two characters of the response for the status codes handled in
 * each sync class. It then passes the buffered stream to parseJson, which builds Occurrence
 * objects through readVisitas and readVisita and stores them through VisitDao. Parsing completes
 * before the table is touched, so any error leaves the previous rows and makes sync return false.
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

import app.model.Occurrence;
import app.database.VisitDao;

import beltatia.psmvendas.utils.DateUtils;

public class VisitaSync {

    private VisitDao database;

    public boolean sync(View v) {
        database = new VisitDao(v.getContext());

        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "GET_MOB_VISITAS", null);

            // Peek the first two chars to detect the server's status codes
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // Marking before the two reads lets reset hand the untouched body to the JSON parser.
            // End of stream reads as a space, so an empty response trims to "" and returns false.
            bisRetorno.mark(2);
            int i1 = bisRetorno.read();
            if (i1 < 0) i1 = 32;
            char byte1 = (char)i1;
            int i2 = bisRetorno.read();
            if (i2 < 0) i2 = 32;
            char byte2 = (char)i2;
            bisRetorno.reset();

            String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);

            if (strRetorno.substring(0, 2).trim().equals(""))
                result.close();

            else if(strRetorno.substring(0, 2).trim().equals("-9")){
                result.close();
                return true;
            }
            else if (!strRetorno.substring(0, 2).equals("-1")) {
                this.parseJson(bisRetorno);
                result.close();
                return true;
            }
            else
                result.close();
        } catch (Exception e) {
            Log.e("HPVISITAS", "Erro Ao Processar Json", e);
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    private void parseJson(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            this.readVisitas(reader);
        } finally {
            reader.close();
        }
    }

    private void readVisitas(JsonReader reader) throws IOException {
        List<Occurrence> o = new ArrayList<Occurrence>();
        reader.beginArray();
        while (reader.hasNext())
            o.add(this.readVisita(reader));

        reader.endArray();
        // deleteWhere and insertVisits run after the loop, so they see a complete list or are
        // never reached.
        database.deleteWhere("");
        database.insertVisits(o);
    }

    private Occurrence readVisita(JsonReader reader) throws IOException {
        Occurrence visita = new Occurrence();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();
            switch (tag) {
                // CODIGO is read as a long, unlike the int codes of the other fields.
                case "CODIGO":        	    visita.setCodigo(reader.nextLong());								    break;
                case "VENDEDOR":            visita.setVendedor(reader.nextInt());            		                break;
                case "CLIENTE":        	    visita.setCliente(reader.nextInt());            			            break;
                case "JUSTIFICATIVA":       visita.setJustificativa(reader.nextInt());   	                        break;
                case "DATA_HORA":
                    String str = reader.nextString();
                    // DATA_HORA must be at least 19 chars in a "yyyy-MM-dd HH:mm:ss" layout. Chars
                    // 0 to 9 hold the date, passed to DateUtils.formatDate with "00/00/0000" as
                    // its fallback, and chars 11 to 18 hold the time. A shorter string throws
                    // StringIndexOutOfBoundsException and fails the whole sync.
                    visita.setData(DateUtils.formatDate(str.substring(0, 10).trim(), false, "00/00/0000"));
                    visita.setHora(str.substring(11, 19).trim());
                    break;
                case "OBS":
                    String obs = reader.nextString();
                    visita.setObs(obs);
                    break;
                case "VENDEDOR_CLIENTE":    visita.setVendedorCliente(reader.nextInt());    		                break;
                // Fields not listed are skipped, so server additions do not break the reader.
                default:                    reader.skipValue();			    	                                    break;
            }
        }
        reader.endObject();

        Log.i("HPVISITAS", String.valueOf(visita.getCodigo()));

        return visita;
    }

}
