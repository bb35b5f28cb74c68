/*
 * Downloads kit codes and names from the web service and replaces the kits held by kitStore.
 * importKits reads two bytes ahead to choose between giving up, reporting success without changes,
 * or parsing. The parse path goes parseStream, then saveKits, then readKit once per array element.
 * All records are collected before the store is cleared and filled. Every failure is logged and
 * reported as false.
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

import app.database.KitDao;
import app.model.ItemSummary;
import beltatia.psmvendas.utils.FormatUtils;

public class KitImporter
{
    /**
     * Set at the start of each importKits call and used by saveKits, so it is only valid after
     * that call has begun.
     */
    private KitDao kitStore;

    // Public Methods
    public boolean importKits(View view)
    {
        kitStore = new KitDao(view.getContext());
        InputStream result = null;
        try
        {
            result = WebServiceClient.fetch(view.getContext(), "GET", "MOB_KITS", null);

            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // Two bytes are marked and read, then reset() rewinds them, so parseStream receives
            // the body from its first character.
            bisRetorno.mark(2);
            int code1 = bisRetorno.read();
            // A -1 from read() becomes 32, a space; an empty or one-byte-blank body therefore
            // trims to "" and returns false without touching stored kits.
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
                // Only an exact, untrimmed "-1" returns false here; every other prefix is handed
                // to the JSON parser.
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
            // Any exception, including malformed JSON, is logged; the stream is closed with close
            // errors ignored.
            Log.e("HPKITS","Erro Ao Processar Json", e);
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
            saveKits(reader);
        }
        finally
        {
            reader.close();
        }
    }

    private void saveKits(JsonReader reader) throws IOException
    {
        List<ItemSummary> kits = new ArrayList<>();

        // Le Items
        reader.beginArray();
        // Reading all kits before deleteWhere means a parse error leaves the previous kits in
        // place.
        while (reader.hasNext())
        {
            kits.add(readKit(reader));
        }
        reader.endArray();

        // Apaga Os Dados Da Tabela E Salva Os Novos
        kitStore.deleteWhere("");
        kitStore.insertAll(kits);

    }

    private ItemSummary readKit(JsonReader reader) throws IOException
    {
        ItemSummary kit = new ItemSummary();

        reader.beginObject();
        while (reader.hasNext())
        {
            String tag = reader.nextName();
            // CODIGO is read as an int, and NOME is stored as the result of
            // FormatUtils.sanitizeAndNormalize rather than the raw string, so the log below prints
            // the processed name. Other keys are skipped.
            switch (tag)
            {
                case "CODIGO":
                    kit.setCodigo(reader.nextInt());
                    break;
                case "NOME":
                    kit.setNome(FormatUtils.sanitizeAndNormalize(reader.nextString()));
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPKITS",kit.getCodigo() + " - " + kit.getNome());

        return kit;
    }
}
