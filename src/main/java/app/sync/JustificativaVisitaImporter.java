/*
 * Downloads visit justification codes and names from the web service and stores them through the
 * DAO in justificativaStore. importJustificativas inspects the first two response bytes to decide
 * between returning false, returning true without touching the store, or parsing. parseStream
 * hands a UTF-8 JsonReader to saveJustificativas, which collects every object via
 * readJustificativa before deleting and inserting. Failures at any step are logged and reported as
 * false.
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

import app.database.JustificativaVisitaDao;
import app.model.IdName;

public class JustificativaVisitaImporter
{
    /**
     * Assigned at the start of each importJustificativas call; saveJustificativas depends on it
     * being set there.
     */
    private JustificativaVisitaDao justificativaStore;

    // Public Methods
    public boolean importJustificativas(View view)
    {
        justificativaStore = new JustificativaVisitaDao(view.getContext());
        InputStream result = null;
        try
        {
            result = WebServiceClient.fetch(view.getContext(), "GET", "MOB_JUSTIFICATIVA_VISITAS", null);
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // The mark allows the two peeked bytes to be rewound by reset(), so the JSON array
            // still starts at its opening bracket when parsed.
            bisRetorno.mark(2);
            int code1 = bisRetorno.read();
            // End of stream (-1) is replaced by 32, a space, so short or empty bodies trim down to
            // "" and take the false branch that leaves the store unchanged.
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
                // The untrimmed prefix must equal "-1" exactly to return false; anything else not
                // caught above, for example "[{", is treated as a JSON array.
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
            // Covers fetch, parse and DAO exceptions; the stream is closed quietly before
            // returning false.
            Log.e("HPJUSTVISITAS","Erro Ao Processar Json", e);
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
            saveJustificativas(reader);
        }
        finally
        {
            reader.close();
        }
    }

    private void saveJustificativas(JsonReader reader) throws IOException
    {
        List<IdName> justificativaVisitas = new ArrayList<>();

        // Le Items
        reader.beginArray();
        // The full list is built first, so a parse error stops the import before deleteWhere and
        // the existing justifications survive.
        while (reader.hasNext())
        {
            justificativaVisitas.add(readJustificativa(reader));
        }
        reader.endArray();

        // Apaga Os Dados Da Tabela E Salva Os Novos
        justificativaStore.deleteWhere("");
        justificativaStore.insertAll(justificativaVisitas);

    }

    private IdName readJustificativa(JsonReader reader) throws IOException
    {
        IdName justificativaVisita = new IdName();

        reader.beginObject();
        while (reader.hasNext())
        {
            String tag = reader.nextName();
            // Only CODIGO (read as int) and NOME (read as string) are kept; other keys are
            // skipped, and a non-numeric CODIGO makes nextInt throw and fails the import.
            switch (tag)
            {
                case "CODIGO":
                    justificativaVisita.setId(reader.nextInt());
                    break;
                case "NOME":
                    justificativaVisita.setName(reader.nextString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPJUSTVISITAS",justificativaVisita.getId() + " - " + justificativaVisita.getName());

        return justificativaVisita;
    }
}
