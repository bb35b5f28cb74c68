/*
 * Downloads seller indicator records from the web service and swaps them into the local store.
 * importIndicadores fetches the response and peeks at its first two bytes to pick an outcome. Only
 * a prefix that is neither blank, "-9" nor "-1" reaches parseStream, which wraps the stream in a
 * UTF-8 JsonReader. saveIndicadores then reads the whole array through readIndicador and writes it
 * via the DAO held in indicadorStore. Any exception on this path is logged and becomes a false
 * result.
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

import app.database.SellerIndicatorDao;
import app.model.SalesReport;

public class IndicadorVendedorImporter
{
    /**
     * Rebuilt on every importIndicadores call and used later by saveIndicadores, so the save path
     * relies on that call having set it first.
     */
    private SellerIndicatorDao indicadorStore;

    // Public Methods
    public boolean importIndicadores(View view)
    {
        indicadorStore = new SellerIndicatorDao(view.getContext());
        InputStream result = null;
        try
        {
            result = WebServiceClient.fetch(view.getContext(), "GET", "MOB_INDICADORES_VENDEDORES", null);

            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // mark(2) lets the two bytes read below be pushed back by reset(), so the parser still
            // sees the JSON from its first character. Without the reset the opening bracket and
            // the next character would be lost.
            bisRetorno.mark(2);
            int code1 = bisRetorno.read();
            // read() returns -1 at end of stream, and 32 is the space character, so a missing byte
            // counts as blank. An empty body becomes "  ", which trim() reduces to "".
            if(code1 < 0)
                code1 = 32;
            char byte1 = (char) code1;
            int code2 = bisRetorno.read();
            if(code2 < 0)
                code2 = 32;
            char byte2 = (char) code2;
            bisRetorno.reset();
            String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);
            if(strRetorno.substring(0,2).trim().equals("")) // Não Retornou Nenhum Registro (Não Apaga Os Dados Que Já Estão Na Tabela)
            {
                result.close();
                return false;
            }
            else if(strRetorno.substring(0,2).trim().equals("-9")) // Não Retornou Nenhum Registro
            {
                result.close();
                return true;
            }
            else
            {
                // The prefix is compared here without trim, so only an exact "-1" returns false.
                // Any other prefix, such as "[{" from an array, is parsed. A one-byte body "-"
                // becomes "- ", reaches parseStream, fails there and ends in the catch block.
                if(!strRetorno.substring(0,2).equals("-1"))
                {
                    parseStream(bisRetorno);
                    result.close();
                    return true;
                }
                result.close();
                return false;
            }
        }
        catch (Exception e)
        {
            // Fetch errors, malformed JSON and type mismatches all land here alike. The stream is
            // closed best-effort, with close errors ignored, and the caller sees false.
            Log.e("HPINDICADORESVENDEDORES","Erro Ao Processar Json", e);
            if (result != null)
            {
                try
                {
                    result.close();
                }
                catch (IOException ignored)
                {
                }
            }

            return false;
        }
    }

    // Private Methods
    private void parseStream(InputStream in) throws IOException
    {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try
        {
            saveIndicadores(reader);
        }
        finally
        {
            reader.close();
        }
    }

    private void saveIndicadores(JsonReader reader) throws IOException
    {
        List<SalesReport> indicadoresVendedores = new ArrayList<>();

        // Le Items
        reader.beginArray();
        // Every record is read into memory before the store is touched, so a bad record anywhere
        // in the array throws before deleteWhere runs and the stored indicators stay as they were.
        while (reader.hasNext())
        {
            indicadoresVendedores.add(readIndicador(reader));
        }
        reader.endArray();

        // Apaga Os Dados Da Tabela E Salva Os Novos
        indicadorStore.deleteWhere("");
        indicadorStore.save(indicadoresVendedores);
    }

    private SalesReport readIndicador(JsonReader reader) throws IOException
    {
        SalesReport indicadorVendedor = new SalesReport();

        reader.beginObject();
        while (reader.hasNext())
        {
            String tag = reader.nextName();
            // Unknown keys go through skipValue so extra server fields don't break parsing, and
            // absent keys just leave their setter uncalled. A string under "VENDEDOR" makes
            // nextInt throw and aborts the whole import.
            switch (tag)
            {
                case "VENDEDOR":
                    indicadorVendedor.setSellerId(reader.nextInt());
                    break;
                case "PERIODO":
                    indicadorVendedor.setPeriod(reader.nextString());
                    break;
                case "MARGEM_CONTRIBUICAO":
                    indicadorVendedor.setContributionMargin(reader.nextDouble());
                    break;
                case "PRAZO_MEDIO":
                    indicadorVendedor.setAveragePaymentTerm(reader.nextDouble());
                    break;
                case "DATA_INICIO":
                    indicadorVendedor.setStartDate(reader.nextString());
                    break;
                case "DATA_FIM":
                    indicadorVendedor.setEndDate(reader.nextString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPINDICADORESVENDEDORES",indicadorVendedor.getSellerId() + " - " + indicadorVendedor.getPeriod());

        return indicadorVendedor;
    }

}
