/*
 * Sends one customer's contact change to the web service as a zipped text file.
 * createClientChangeZip writes a single pipe-delimited line to external storage and zips it.
 * uploadFile posts the zip with "SET" to MOB_ALTERACOES_CLIENTES and counts a reply of 6 as
 * success. After that reply, the temporary files and the customer's pending change rows are
 * deleted. The txtFileName and zipFileName fields are set during zip creation and read by
 * deleteTempFiles, so deletion always targets the files from the most recent createClientChangeZip
 * call.
 */
package app.sync;

import android.content.Context;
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

import app.database.AlteracaoClienteDao;
import app.model.CustomerContact;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ZipUtils;

public class ClientChangeUploader {
    /**
     * Set per upload by createClientChangeZip and used again by deleteTempFiles.
     */
    private String txtFileName = "";
    private String zipFileName = "";

    public boolean uploadClientChange(View view, CustomerContact alteracaoCliente){
        File arquivo;
        boolean success;

        // Null means building the file failed; the error was already logged, and the method
        // returns false without contacting the server.
        arquivo = this.createClientChangeZip(view.getContext(), alteracaoCliente);
        success = false;

        if (arquivo != null) {
            if (uploadFile(view, arquivo)) {
                // Temporary files are removed only after a successful upload, so after a failure
                // they stay in external storage.
                this.deleteTempFiles();

                success = true;

                AlteracaoClienteDao dbAlteracaoCliente = new AlteracaoClienteDao(view.getContext());
                // Pending change rows are removed only once the server has accepted them; the
                // condition is built by concatenating the customer id.
                dbAlteracaoCliente.deleteWhere(" CLIENTE = " + alteracaoCliente.getCustomerId());
            }
        }
        return success;
    }

    private File createClientChangeZip(Context context, CustomerContact alteracaoCliente){
        try{

            // Names come from the customer id alone, e.g. customer 123 gives ALTERCLI_123.TXT and
            // ALTERCLI_123.ZIP, so repeated uploads for one customer overwrite the same files.
            this.txtFileName = "ALTERCLI_" + String.valueOf(alteracaoCliente.getCustomerId()) + ".TXT";
            this.zipFileName = "ALTERCLI_" + String.valueOf(alteracaoCliente.getCustomerId()) + ".ZIP";

            File arquivoTXT = new File(Environment.getExternalStorageDirectory(), this.txtFileName);

            // Field order: customer|seller|date|phone|fax|cell phone|email|contact name|flag.
            // Newlines in free-text fields become spaces so the record stays on one line.
            String rowData = "";
            rowData += String.valueOf(alteracaoCliente.getCustomerId()) + "|";                                      //Cliente
            rowData += String.valueOf(alteracaoCliente.getSellerId()) + "|";                                        //Vendedor
            rowData += alteracaoCliente.getChangeDate() + "|";                                      								//Data
            rowData += FormatUtils.sanitizeAndNormalize(alteracaoCliente.getPhone()).replace("\n"," ") + "|";           //Fone Fixo
            rowData += FormatUtils.sanitizeAndNormalize(alteracaoCliente.getFax()).replace("\n"," ") + "|";             //Fax
            rowData += FormatUtils.sanitizeAndNormalize(alteracaoCliente.getCellPhone()).replace("\n"," ") + "|";       //Celular
            rowData += FormatUtils.sanitizeAndNormalize(alteracaoCliente.getEmail()).replace("\n"," ") + "|";            //Email
            rowData += FormatUtils.sanitizeAndNormalize(alteracaoCliente.getContactName()).replace("\n"," ") + "|";
            // The pending flag is the last field and has no trailing delimiter.
            rowData += String.valueOf("1");                                                                         //Pendente

            FileOutputStream fos = new FileOutputStream(arquivoTXT);
            try {
                // Written as ISO-8859-1; characters outside that charset are replaced by the
                // encoder's substitute.
                Writer out = new OutputStreamWriter(fos, "ISO-8859-1");
                out.write(rowData);
                out.close();
            } finally {
                fos.close();
            }

            // The zip input and output paths use the same external storage directory as
            // arquivoTXT, so the zip lands next to the text file.
            String path = Environment.getExternalStorageDirectory().getPath();

            String pathTXT = path + "/" + this.txtFileName;
            String pathZIP = path + "/" + this.zipFileName;

            String[] arquivos = {pathTXT};

            // Only the single text file is packed into the zip.
            ZipUtils zipUtils = new ZipUtils();
            //Gerar Zip.
            zipUtils.zipFiles(arquivos, pathZIP);

            File arquivoZIP = new File(Environment.getExternalStorageDirectory(), this.zipFileName);

            Log.i("HPALTERACAOCLIENTE", String.valueOf(alteracaoCliente.getCustomerId()) + " - " + alteracaoCliente.getSellerId());

            return arquivoZIP;



        }catch (Exception e){

            // Any failure, including an unavailable storage directory, is traced and yields null,
            // which stops the upload.
            TraceLogger.logTraceWithError(context, "Erro Ao Gerar Arquivo de Alterações de Clientes.", e);
            return null;
        }
    }


    private boolean uploadFile(View view, File arquivo){
        boolean success;
        InputStream retorno;

        success = false;

        try {

            // The zip is sent as the request payload, and the response stream is read fully as
            // text.
            retorno = WebServiceClient.fetch(view.getContext(), "SET", "MOB_ALTERACOES_CLIENTES", arquivo);
            // The whole reply must parse as the integer 6; an empty or non-numeric reply throws
            // NumberFormatException, which the catch below turns into false.
            if (Integer.parseInt(readStream(retorno)) == 6){
                success = true;
                //Finalizado Com Sucesso
            }

        } catch (Exception e) {

            TraceLogger.logTraceWithError(view.getContext(), "Erro Ao Enviar as alterações de clientes Para Web.", e);

        }

        return success;
    }


    private void deleteTempFiles(){

        // The result of delete() is ignored, so a file that cannot be removed does not affect the
        // reported success.
        File arquivoTXT = new File(Environment.getExternalStorageDirectory(), this.txtFileName);
        arquivoTXT.delete();

        File arquivoZIP = new File(Environment.getExternalStorageDirectory(), this.zipFileName);
        arquivoZIP.delete();
    }

    /**
     * Lines are joined without separators, e.g. "6\n" becomes "6". An I/O error is logged and
     * whatever text was read so far is returned.
     */
    private String readStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e("HPALTERACAOCLIENTE", "Erro Na Conversão [1]", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("HPALTERACAOCLIENTE", "Erro Na Conversão [2]", e);
                }
            }
        }

        return sb.toString();
    }
}
