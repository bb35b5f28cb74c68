/*
 * Keeps customer observations in sync in both directions. downloadObservations peeks the first two
 * bytes of the MOB_OBS_CLIENTE reply to choose failure, no-op success or JSON parsing. Parsing
 * converts "<br>" to newlines and server timestamps to the local dd/MM/yyyy form before inserting
 * the records. uploadObservation reverses those conversions into one pipe-delimited line, zips it,
 * posts it with "SET" and counts a reply of 6 as success, after which the temporary files are
 * deleted. obsDb, both date formats and the two file-name fields are per-instance state shared
 * across these calls.
 */
package app.sync;

import android.os.Environment;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.database.ObsClienteDao;
import app.model.ObsCliente2;
import beltatia.psmvendas.utils.ZipUtils;

public class ClientNoteSync {
    /**
     * Set per upload by createObservationZip and read by deleteTempFiles.
     */
    private String txtFileName = "";
    private String zipFileName = "";

    /**
     * Assigned only in downloadObservations, so readObservationArray depends on that call having
     * run first.
     */
    private ObsClienteDao obsDb;

    /**
     * isoDateFormat parses the server timestamp and brDateFormat renders the local one; both
     * instances are reused by every readObservation call on this object.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat brDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public ClientNoteSync() {
    }

    /*DOWNLOAD CLIENT NOTES*/
    public boolean downloadObservations(View view) {
        boolean success;
        obsDb = new ObsClienteDao(view.getContext());

        InputStream result = null;
        try {
            result = WebServiceClient.fetch(view.getContext(), "GET", "MOB_OBS_CLIENTE", null);

            BufferedInputStream bisRetorno = new BufferedInputStream(result);

            // A mark of 2 lets reset() rewind the two peeked bytes, so the JSON parser starts at
            // the first character.
            bisRetorno.mark(2);

            int code1 = bisRetorno.read();
            // End of stream becomes a space, so a short or empty reply trims to "" and fails.
            if(code1 < 0) code1 = (int) ' ';
            char byte1 = (char)code1;

            int code2 = bisRetorno.read();
            if(code2 < 0) code2 = (int) ' ';
            char byte2 = (char)code2;

            bisRetorno.reset();

            String strRetorno = "";
            strRetorno += String.valueOf(byte1);
            strRetorno += String.valueOf(byte2);

            // A blank reply fails, a trimmed "-9" succeeds without parsing, anything other than
            // the exact untrimmed "-1" is parsed as JSON, and "-1" fails.
            if (strRetorno.substring(0, 2).trim().equals("")) {

                result.close();
                success = false;

            } else if (strRetorno.substring(0, 2).trim().equals("-9")) {

                result.close();
                success = true;

            } else if (!strRetorno.substring(0, 2).equals("-1")) {

                this.readJsonStream(bisRetorno);
                result.close();
                success = true;

            } else {

                result.close();
                success = false;
            }


        } catch (Exception e) {

            // Parse, network and insert errors all end here and return false after a best-effort
            // close.
            Log.e("HPOBSCLI", "Erro Ao Processar Json", e);
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
            success = false;

        }

        return success;
    }

    private void readJsonStream(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            this.readObservationArray(reader);
        } finally {
            reader.close();
        }
    }

    /*READ CLIENT NOTES*/
    private void readObservationArray(JsonReader reader) throws IOException {
        // The whole array is read before insertAll runs; no rows are deleted beforehand, unlike a
        // full replace.
        List<ObsCliente2> obsCli = new ArrayList();

        reader.beginArray();
        while (reader.hasNext()) {

            obsCli.add(this.readObservation(reader));

        }
        reader.endArray();

        obsDb.insertAll(obsCli);
    }

    /**
     * Only CLIENTE, OBS, VENDEDOR and DATA_UPDATE are read; other keys are skipped, and a missing
     * key leaves the field at its ObsCliente2 default.
     */
    private ObsCliente2 readObservation(JsonReader reader) throws IOException {
        ObsCliente2 obsCli = new ObsCliente2();
        String tag;

        reader.beginObject();
        while (reader.hasNext()) {

            tag = reader.nextName();

            switch (tag) {

                case "CLIENTE":

                    obsCli.setCliente(reader.nextInt());

                    break;

                case "OBS":

                    String obs = reader.nextString();

                    // "<br>" markers become real newlines for local display; createObservationZip
                    // converts them back before upload.
                    obs = obs.replace("<br>","\n");

                    obsCli.setObs(obs);

                    break;

                case "VENDEDOR":

                    obsCli.setVendedor(reader.nextInt());

                    break;

                case "DATA_UPDATE":

                    try {

                        String dataTmp = reader.nextString();

                        // The all-zero server timestamp has no valid date, so it is mapped
                        // straight to the all-zero local form instead of being parsed.
                        if (dataTmp.equals("0000-00-00 00:00:00")) {
                            obsCli.setDataUpdate("00/00/0000 00:00:00");
                        }else{
                            // Reformats "yyyy-MM-dd HH:mm:ss" into "dd/MM/yyyy HH:mm:ss", moving
                            // day and year while keeping the time.
                            Date date = this.isoDateFormat.parse(dataTmp);

                            obsCli.setDataUpdate(this.brDateFormat.format(date));
                        }

                        break;
                    }catch (Exception e){
                        // A read or parse failure stores the all-zero local date instead of
                        // aborting the whole download.
                        obsCli.setDataUpdate("00/00/0000 00:00:00");

                        break;
                    }

                default:reader.skipValue();
            }
        }
        reader.endObject();

        Log.i("HPOBSCLI", obsCli.getCliente() + " - " + obsCli.getDataUpdate());

        return obsCli;
    }

    /*
        UPLOAD CLIENT NOTES:
            GERA AS OBSERVACOES E ENVIA PARA O SERVIDOR
    */
    public boolean uploadObservation(View view, ObsCliente2 obsCliente){
        File arquivo;
        boolean success;

        // Null means the file could not be built (already logged), and the method returns false
        // without contacting the server.
        arquivo = this.createObservationZip(obsCliente);
        success = false;

        if (arquivo != null) {
            if (uploadFile(view, arquivo)) {
                // Only the temporary files are removed on success; the observation passed in is
                // not changed here.
                this.deleteTempFiles();

                success = true;
            }
        }
        return success;
    }

    private File createObservationZip(ObsCliente2 obsCliente){
        // This zero timestamp is sent when the local date is the zero placeholder or fails to
        // parse.
        String strDataUpdate = "0000-00-00 00:00:00";
        try{
            Timestamp dataUpdate;

            // Customer and seller ids are joined with no separator, e.g. customer 12 and seller 3
            // give OBSCLI_123.TXT.
            this.txtFileName = "OBSCLI_" + String.valueOf(obsCliente.getCliente()) + String.valueOf(obsCliente.getVendedor()) + ".TXT";
            this.zipFileName = "OBSCLI_" + String.valueOf(obsCliente.getCliente()) + String.valueOf(obsCliente.getVendedor()) + ".ZIP";

            File arquivoTXT = new File(Environment.getExternalStorageDirectory(), this.txtFileName);

            // Same pattern as brDateFormat; a separate instance is used for parsing the local
            // date.
            SimpleDateFormat formatoData1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            try{
                if (!obsCliente.getDataUpdate().equals("00/00/0000 00:00:00")) {
                    // Timestamp.toString yields "yyyy-mm-dd hh:mm:ss.f…" with at least one
                    // fraction digit, so a whole-second value is sent ending in ".0".
                    dataUpdate = new Timestamp(formatoData1.parse(obsCliente.getDataUpdate()).getTime());

                    strDataUpdate = dataUpdate.toString();
                }
            }catch (ParseException pe){}

            String rowData = "";
            rowData += String.valueOf(obsCliente.getCliente()) + "|";    //Cliente
            rowData += String.valueOf(obsCliente.getVendedor()) + "|";      //Vendedor

            // Newlines become "<br>" and both quote characters become spaces before the text is
            // placed in the pipe-delimited record.
            String descrFinal = obsCliente.getObs().replace("\n","<br>");   //QUEBRA DE LINHA
            descrFinal = descrFinal.replace("\"", " ");                     //ASPA DUPLA
            descrFinal = descrFinal.replace("'", " ");                      //ASPA SIMPLES

            rowData += descrFinal + "|";                                    //OBSERVACAO DO CLIENTE
            // Field order: customer|seller|observation|update date|flag, and the pending flag "1"
            // has no trailing delimiter.
            rowData += strDataUpdate + "|";                                 //DATA DE ATUALIZACAO
            rowData += String.valueOf("1");                                 //Pendente

            FileOutputStream fos = new FileOutputStream(arquivoTXT);
            // ISO-8859-1 output; closing the writer flushes it and also closes fos.
            Writer out = new OutputStreamWriter(fos, "ISO-8859-1");
            out.write(rowData);
            out.close();

            String path = Environment.getExternalStorageDirectory().getPath();

            String pathTXT = path + "/" + this.txtFileName;
            String pathZIP = path + "/" + this.zipFileName;

            String[] arquivos = {pathTXT};

            // Packs only the single text file into the zip next to it in external storage.
            ZipUtils zipUtils = new ZipUtils();
            //Gerar Zip.
            zipUtils.zipFiles(arquivos, pathZIP);

            File arquivoZIP = new File(Environment.getExternalStorageDirectory(), this.zipFileName);

            Log.i("HPOBSCLI", String.valueOf(obsCliente.getCliente()) + " - " + obsCliente.getDataUpdate());

            return arquivoZIP;


        }catch (Exception e){

            // Any failure while building the file is logged and yields null, which stops the
            // upload.
            Log.e("HPOBSCLI", "Erro Ao Gerar Arquivo de OBS", e);
            return null;
        }
    }

    /**
     * Public, so a zip created elsewhere can be sent; success still requires the reply to parse
     * exactly as the integer 6.
     */
    public boolean uploadFile(View view, File arquivo){
        boolean success;
        InputStream retorno;

        success = false;

        try {

            retorno = WebServiceClient.fetch(view.getContext(), "SET", "MOB_OBS_CLIENTE", arquivo);
            // An empty or non-numeric reply throws NumberFormatException, which the catch turns
            // into false.
            if (Integer.parseInt(readStream(retorno)) == 6){
                success = true;
                //Finalizado Com Sucesso
            }

        } catch (Exception e) {

            Log.e("HPOBSCLI", "Erro Ao Enviar Obs do Cliente Para Web", e);

        }

        return success;
    }


    private void deleteTempFiles(){

        // The result of delete() is ignored, so a file that stays behind does not change the
        // reported success.
        File arquivoTXT = new File(Environment.getExternalStorageDirectory(), this.txtFileName);
        arquivoTXT.delete();

        File arquivoZIP = new File(Environment.getExternalStorageDirectory(), this.zipFileName);
        arquivoZIP.delete();
    }

    /**
     * Concatenates reply lines without separators, so "6\n" parses as 6; an I/O error is logged
     * and the partial text is returned.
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
            Log.e("HPOBSCLI", "Erro Na Conversão [1]", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("HPOBSCLI", "Erro Na Conversão [2]", e);
                }
            }
        }

        return sb.toString();
    }
}
