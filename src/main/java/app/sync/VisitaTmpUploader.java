/*
 * Uploads one temporary visit record as a zipped text file in external storage and, once the
 * server accepts it, moves the visit from the temporary table into the main visit table.
 * sendVisita runs buildVisitaArchive, then sendArchive. Only on a reply of 6 does it delete the
 * files, insert through VisitDao and delete the temporary row through VisitaDao. The txtFileName
 * and zipFileName fields carry the names from the build step to deleteArchives, so both must
 * handle the same visit in that order.
 */
package app.sync;

import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import app.database.VisitDao;
import app.database.VisitaDao;
import app.model.Occurrence;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ZipUtils;

public class VisitaTmpUploader
{
    /**
     * Set by buildVisitaArchive for the current visit and reused by deleteArchives after a
     * successful upload.
     */
    private String txtFileName = "";
    private String zipFileName = "";

    // Public Methods
    public boolean sendVisita(View view, Occurrence visita)
    {
        File arquivo = buildVisitaArchive(visita);
        if(arquivo != null)
        {
            // Envia Para Web
            if(sendArchive(view, arquivo))
            {
                // Cleanup and the table move happen only on success; if the upload fails, the
                // files remain and the temporary row is kept for another attempt.
                deleteArchives();
                // Copia Tabela Para Visita
                VisitDao dbVisitas = new VisitDao(view.getContext());
                // The insert into the main table comes before the delete from the temporary table,
                // so an exception between the two would leave the visit in both tables rather than
                // in neither.
                dbVisitas.insertVisit(visita);
                // Apaga Da Tabela Temporária
                VisitaDao dbVisitasTmp = new VisitaDao(view.getContext());
                dbVisitasTmp.deleteWhere(" CODIGO = " + String.valueOf(visita.getCodigo()));

                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

    // Private Methods
    private File buildVisitaArchive(Occurrence visita)
    {
        try
        {
            // Define Nomes De Arquivos
            txtFileName = "VITMP_" + String.valueOf(visita.getCodigo()) + ".TXT";
            zipFileName = "VITMP_" + String.valueOf(visita.getCodigo()) + ".ZIP";

            // Cria O Arquivo Txt
            File arquivoTXT = new File(Environment.getExternalStorageDirectory(), txtFileName);

            // Adiciona O Conteúdo No Arquivo
            String strAppend = "";
            strAppend = strAppend + String.valueOf(visita.getCodigo()) + "|";
            strAppend = strAppend + String.valueOf(visita.getVendedor()) + "|";
            strAppend = strAppend + String.valueOf(visita.getCliente()) + "|";
            strAppend = strAppend + String.valueOf(visita.getJustificativa()) + "|";
            // Date and time are joined with a single space before being passed to
            // DateUtils.formatDateTime along with the default string shown.
            strAppend = strAppend + DateUtils.formatDateTime(visita.getData() + " " + visita.getHora(), false, "0000-00-00 00:00:00") + "|";
            // Double quotes and newlines in the note become spaces, keeping the record on one
            // line. A null note throws here, and the catch below turns that into a null archive
            // and a false result.
            strAppend = strAppend + visita.getObs().replace("\"", " ").replace("\n", " ") + "|";
            strAppend = strAppend + String.valueOf(visita.getVendedorCliente()) + "|";
            // Eight pipe-separated fields in total, ending with a literal 1 and no trailing pipe.
            strAppend = strAppend + String.valueOf("1");

            FileOutputStream fos = new FileOutputStream(arquivoTXT);
            try
            {
                // Written as ISO-8859-1; the finally block ensures the file stream is closed even
                // when writing fails.
                Writer out = new OutputStreamWriter(fos, "ISO-8859-1");
                // Envia Conteúdo
                out.write(strAppend);
                out.close();
            }
            finally
            {
                fos.close();
            }

            // Compacta O Arquivo Txt
            String onde = Environment.getExternalStorageDirectory().getPath();

            String pathTXT = onde + "/" + txtFileName;
            String pathZIP = onde + "/" + zipFileName;

            String[] arquivos = new String[1];
            arquivos[0] = pathTXT;

            ZipUtils zipManager = new ZipUtils();
            // zipFiles gets the single TXT path and the target ZIP path, both under the external
            // storage directory.
            zipManager.zipFiles(arquivos, pathZIP);

            File arquivoZIP = new File(Environment.getExternalStorageDirectory(), zipFileName);

            Log.i("HPVISITASTMP", String.valueOf(visita.getCodigo()));
            return arquivoZIP;
        }
        catch (Exception e)
        {
            Log.e("HPVISITASTMP","Erro Ao Gerar Arquivo", e);
            return null;
        }
    }

    // Envia Arquivo Para Web
    public boolean sendArchive(View view, File arquivo)
    {
        try
        {
            InputStream result = WebServiceClient.fetch(view.getContext(), "SET", "MOB_VISITAS_TMP", arquivo);
            String retorno = readResponse(result);
            if(Integer.parseInt(retorno) == 6)
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            TraceLogger.logTraceWithError(view.getContext(), "Erro Ao Enviar Visita TMP Para Web.", e);
            return false;
        }
    }

    private void deleteArchives()
    {
        // Exclui O Arquivo
        File arquivoTXT = new File(Environment.getExternalStorageDirectory(), txtFileName);
        // delete() return values are ignored, so a failed deletion leaves the file without any
        // error.
        arquivoTXT.delete();
        File arquivoZIP = new File(Environment.getExternalStorageDirectory(), zipFileName);
        arquivoZIP.delete();
    }

    private String readResponse(InputStream is)
    {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try
        {

            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // Lines are concatenated without separators, so the reply must consist of just "6" to
            // pass the check in sendArchive.
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }

        }
        catch (IOException e)
        {
            // A read failure is logged and whatever text was read before it is still returned.
            Log.e("HPVISITASTMP","Erro Na Conversão [1]", e);
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    Log.e("HPVISITASTMP","Erro Na Conversão [2]", e);
                }
            }
        }

        return sb.toString();
    }
}
