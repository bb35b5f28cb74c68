/*
 * Downloads laboratory codes and names from the web service and replaces the rows kept by
 * laboratorioStore. importLaboratorios peeks at the first two response bytes: a blank or exact
 * "-1" prefix returns false, "-9" returns true without changes, and anything else is parsed.
 * parseStream, saveLaboratorios and readLaboratorio then turn the JSON array into a list that is
 * written after a deleteWhere call. Errors anywhere are logged and turn into false.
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

import app.database.LaboratorioTable;
import app.model.CodeName2;

public class LaboratorioImporter
{
    /**
     * Recreated on each importLaboratorios call; saveLaboratorios uses it, so it must have been
     * set by that call first.
     */
    private LaboratorioTable laboratorioStore;

    // Public Methods
    public boolean importLaboratorios(View view)
    {
        laboratorioStore = new LaboratorioTable(view.getContext());
        InputStream result = null;
        try
        {
            result = WebServiceClient.fetch(view.getContext(), "GET", "MOB_LABORATORIOS", null);
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // mark(2) together with the later reset() rewinds the peeked bytes, so the parser
            // still gets the complete array text.
            bisRetorno.mark(2);
            int code1 = bisRetorno.read();
            // A -1 (end of stream) is replaced with 32, a space, so an empty response trims to ""
            // and returns false, keeping the stored laboratories.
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
                // This comparison does not trim, so a prefix must be exactly "-1" to be rejected;
                // a body like "[{" goes on to parseStream.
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
            // The same handling applies to a failed fetch, invalid JSON or a DAO exception: log,
            // close the stream quietly, return false.
            Log.e("HPLABORATORIOS","Erro Ao Processar Json", e);
            if(result != null)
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
            saveLaboratorios(reader);
        }
        finally
        {
            reader.close();
        }
    }

    private void saveLaboratorios(JsonReader reader) throws IOException
    {
        List<CodeName2> laboratorios = new ArrayList<CodeName2>();

        // Le Items
        reader.beginArray();
        // The whole array is parsed into memory before deleteWhere, so a malformed entry throws
        // first and existing rows are untouched.
        while (reader.hasNext())
        {
            laboratorios.add(readLaboratorio(reader));
        }
        reader.endArray();

        // Apaga Os Dados Da Tabela E Salva Os Novos
        laboratorioStore.deleteWhere("");
        laboratorioStore.insertAll(laboratorios);

    }

    private CodeName2 readLaboratorio(JsonReader reader) throws IOException
    {
        CodeName2 laboratorio = new CodeName2();

        reader.beginObject();
        while (reader.hasNext())
        {
            String tag = reader.nextName();
            // CODIGO is read with nextInt and NOME with nextString; unknown keys are skipped, and
            // a value of the wrong type throws and aborts the import.
            switch (tag)
            {
                case "CODIGO":
                    laboratorio.setCodigo(reader.nextInt());
                    break;
                case "NOME":
                    laboratorio.setNome(reader.nextString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPLABORATORIOS",laboratorio.getCodigo() + " - " + laboratorio.getNome());

        return laboratorio;
    }

}
