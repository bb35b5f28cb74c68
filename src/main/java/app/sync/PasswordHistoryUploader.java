/*
 * Uploads one password-release history record as a zipped text file and marks it as sent when the
 * server accepts it. sendHistory first points archiveDir at the app cache directory, then
 * buildHistoryArchive writes the record and zips it. The file names are kept in txtFileName and
 * zipFileName so deleteArchives can remove the same files later. sendArchive posts the ZIP and
 * reads the reply; only a reply of 6 counts as success, which triggers the STATUS_WEB update and
 * file cleanup.
 */
package app.sync;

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

import app.database.PasswordReleaseHistoryDao;
import app.model.Order;
import beltatia.psmvendas.utils.ZipUtils;

public class PasswordHistoryUploader
{
    /**
     * Filled by buildHistoryArchive and read by deleteArchives, so the two must run for the same
     * record in that order.
     */
    private String txtFileName = "";
    private String zipFileName = "";
    private File archiveDir;

    // Public Methods
    public boolean sendHistory(View view, Order histSenhasLiberacao)
    {
        // Must be set before buildHistoryArchive and deleteArchives, which both resolve their
        // files against it.
        archiveDir = view.getContext().getCacheDir();
        File arquivo = buildHistoryArchive(histSenhasLiberacao);
        if(arquivo != null)
        {
            // Envia Para Web
            if(sendArchive(view, arquivo))
            {
                // Se O Envio Foi Feito Com Sucesso, Atualiza Status
                PasswordReleaseHistoryDao dbHistSenhasLiberacao = new PasswordReleaseHistoryDao(view.getContext());
                // Runs only after a successful upload; the row is selected by CODIGO equal to the
                // record's code. On any failure the update is skipped and the TXT and ZIP stay in
                // the cache directory.
                dbHistSenhasLiberacao.updateField("STATUS_WEB", "1", " CODIGO = " + String.valueOf(histSenhasLiberacao.getCode()));
                deleteArchives();
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

    // Private Methods
    private File buildHistoryArchive(Order histSenhasLiberacao)
    {
        try
        {
            String strAppend = "";

            // Define Nomes De Arquivos
            txtFileName = "HISTSENHASLIB_" + String.valueOf(histSenhasLiberacao.getCode()) + String.valueOf(histSenhasLiberacao.getSellerId()) + ".TXT";
            zipFileName = "HISTSENHASLIB_" + String.valueOf(histSenhasLiberacao.getCode()) + String.valueOf(histSenhasLiberacao.getSellerId()) + ".ZIP";

            // Cria O Arquivo Txt
            File arquivoTXT = new File(archiveDir, txtFileName);

            // Adiciona O Conteúdo No Arquivo
            strAppend = strAppend + String.valueOf(histSenhasLiberacao.getCode()) + "|";
            // The finished line has eight pipe-separated fields: code, password, seller id,
            // customer id, date-time, a literal 0, note, and a final literal 1 with no trailing
            // pipe.
            strAppend = strAppend + histSenhasLiberacao.getPassword() + "|";
            strAppend = strAppend + String.valueOf(histSenhasLiberacao.getSellerId()) + "|";
            strAppend = strAppend + String.valueOf(histSenhasLiberacao.getCustomerId()) + "|";
            strAppend = strAppend + histSenhasLiberacao.getDateTime() + "|";
            strAppend = strAppend + "0|";
            strAppend = strAppend + histSenhasLiberacao.getNote() + "|";
            strAppend = strAppend + String.valueOf("1");

            FileOutputStream fos = new FileOutputStream(arquivoTXT);
            // The text is encoded as ISO-8859-1, not UTF-8, so accented characters take one byte
            // each in the uploaded file.
            Writer out = new OutputStreamWriter(fos, "ISO-8859-1");
            // Envia Conteúdo
            out.write(strAppend);
            out.close();

            // Compacta O Arquivo Txt
            String onde = archiveDir.getPath();

            String pathTXT = onde + "/" + txtFileName;
            String pathZIP = onde + "/" + zipFileName;

            String[] arquivos = new String[1];
            arquivos[0] = pathTXT;

            ZipUtils zipManager = new ZipUtils();
            // zipFiles receives only the TXT path and writes to pathZIP in the same directory; the
            // File returned below points at that ZIP path.
            zipManager.zipFiles(arquivos, pathZIP);

            File arquivoZIP = new File(archiveDir, zipFileName);

            Log.i("HPHISTSENHASLIB", String.valueOf(histSenhasLiberacao.getCode()));
            return arquivoZIP;
        }
        catch (Exception e)
        {
            // Any failure while writing or zipping yields null, which makes sendHistory return
            // false without uploading.
            Log.e("HPHISTSENHASLIB","Erro Ao Gerar Arquivo de HistSenhasLiberacao", e);
            return null;
        }
    }

    private boolean sendArchive(View view, File arquivo)
    {
        try
        {
            InputStream result = WebServiceClient.fetch(view.getContext(), "SET", "MOB_HISTORICO_SENHAS_LIBERACAO", arquivo);
            String retorno = readResponse(result);
            // The reply must parse to exactly 6; "6" followed by a newline passes because readLine
            // drops line breaks. A non-numeric or empty reply makes parseInt throw, which is
            // caught and gives false.
            if(Integer.parseInt(retorno) == 6)
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            Log.e("HPHISTSENHASLIB","Erro Ao Enviar HistSenhasLiberacao Para Web", e);
            return false;
        }
    }

    private void deleteArchives()
    {
        // Exclui O Arquivo
        File arquivoTXT = new File(archiveDir, txtFileName);
        // delete() results are not checked, so a file that cannot be removed is left behind
        // silently.
        arquivoTXT.delete();
        File arquivoZIP = new File(archiveDir, zipFileName);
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
            // Lines are appended without separators, so a reply of "6" and "0" on two lines
            // becomes "60" and fails the check in sendArchive.
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }

        }
        catch (IOException e)
        {
            // On a read error the partial text gathered so far is still returned, usually making
            // the caller's parseInt fail.
            Log.e("HPHISTSENHASLIB","Erro Na Conversão [1]", e);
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
                    Log.e("HPHISTSENHASLIB","Erro Na Conversão [2]", e);
                }
            }
        }

        return sb.toString();
    }

}
