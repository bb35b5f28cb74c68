package app.sync;

import android.content.Context;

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
import java.util.ArrayList;
import java.util.List;

import app.database.TokenDao;
import app.model.DeviceRegistration;

import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ZipUtils;

/**
 * Handles bidirectional sync for device tokens
 * GET: Downloads tokens from the web service
 * SET: Uploads device token to the web service
 */
public class TokenSync {

    private TokenDao tokenDao;
    /**
     * These three fields are set by buildTokenFile and read by deleteTokenFiles, so deletion
     * targets the files of the most recent build on this instance.
     */
    private String txtFileName = "";
    private String zipFileName = "";
    private File tokenDir = null;

    /**
     * Downloads tokens from the web service (GET operation)
     * @param v Activity view for context
     * @return true if sync successful, false otherwise
     */
    public boolean syncTokens(View v) {
        // The DAO is created on every call and stored in the field that readTokens uses, so
        // parsing only works after this line has run.
        tokenDao = new TokenDao(v.getContext());

        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_TOKENS", null);

            BufferedInputStream bisRetorno = new BufferedInputStream(result);

            // Peek at the first two characters to detect the status code
            bisRetorno.mark(2);

            // End of stream (-1) becomes a space (32), so an empty body yields two spaces and
            // trims to nothing below.
            int code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte1 = (char) code;

            code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte2 = (char) code;

            // Both peeked bytes are within the mark's readlimit of 2, so the parser still sees the
            // full body.
            bisRetorno.reset();
            String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);

            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
            }

            // A body starting with -9 reports success and leaves the stored tokens untouched. Only
            // -1 is treated as an explicit failure.
            if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
            }

            if (!strRetorno.substring(0, 2).equals("-1")) {
                // Parse and store tokens
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }

        } catch (Exception e) {
            Log.e("HPTOKENS", "Erro Ao Processar Json", e);
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    /**
     * Parse JSON stream
     * @param in Input stream from the web service
     * @throws IOException if parsing fails
     */
    private void parseStream(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            readTokens(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Read tokens array from JSON
     * @param reader JsonReader instance
     * @throws IOException if parsing fails
     */
    private void readTokens(JsonReader reader) throws IOException {
        List<DeviceRegistration> tokens = new ArrayList<>();

        // Stored tokens are deleted only after the whole array parsed, so malformed input keeps
        // the old rows.
        reader.beginArray();
        while (reader.hasNext()) {
            tokens.add(readToken(reader));
        }
        reader.endArray();

        // Delete old data and save new
        tokenDao.deleteWhere("");
        tokenDao.insertTokens(tokens);
    }

    /**
     * Read single token from JSON
     * @param reader JsonReader instance
     * @return Token object
     * @throws IOException if parsing fails
     */
    private DeviceRegistration readToken(JsonReader reader) throws IOException {
        DeviceRegistration token = new DeviceRegistration();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();

            switch (tag) {
                case "VENDEDOR":
                    token.setVendedor(reader.nextInt());
                    break;
                case "DEVICE_ID":
                    // The value passes through the same sanitizeAndNormalize that is applied to
                    // the date-time in the uploaded row.
                    String deviceId = reader.nextString();
                    token.setDeviceId(FormatUtils.sanitizeAndNormalize(deviceId));
                    break;
                case "TOKEN":
                    token.setToken(reader.nextString());
                    break;
                case "APLICATIVO":
                    token.setAplicativo(reader.nextString());
                    break;
                case "DATAHORA_UPDATE":
                    token.setDataHoraUpdate(reader.nextString());
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPTOKENS", token.getVendedor() + " - " + token.getDeviceId() + " - " + token.getToken());
        return token;
    }

    /**
     * Uploads device token to the web service (SET operation)
     * @param v Activity view for context
     * @param CodVendedor Seller code
     * @param Token Device token
     * @return true if upload successful, false otherwise
     */
    public boolean sendTokens(View v, int CodVendedor, String Token) {
        // Temporary files are removed only after a successful upload. If building or uploading
        // fails, they stay in the app files directory and the TXT is overwritten by the next build
        // for the same seller.
        File arquivo = buildTokenFile(v.getContext(), CodVendedor, Token);

        if (arquivo != null) {
            if (uploadTokenFile(v, arquivo)) {
                deleteTokenFiles();
                return true;
            }
        }

        return false;
    }

    /**
     * Build token file (TOKEN_#VENDEDOR.TXT → ZIP)
     * @param context App context
     * @param CodVendedor Seller code
     * @param Token Device token
     * @return ZIP file ready for upload
     */
    private File buildTokenFile(Context context, int CodVendedor, String Token) {
        try {
            // For example, seller 12 gives TOKEN_12.TXT and TOKEN_12.ZIP, so each seller reuses
            // one pair of names.
            txtFileName = "TOKEN_" + CodVendedor + ".TXT";
            zipFileName = "TOKEN_" + CodVendedor + ".ZIP";
            tokenDir = context.getFilesDir();
            File arquivoTXT = new File(tokenDir, txtFileName);

            // Generate data string (pipe-delimited)
            String rowData = "";
            // The row has six pipe-separated fields in fixed order, for example 12|<device
            // hash>|<token>|V|<date-time>|1, with no trailing newline. A null Token is written as
            // the text null.
            rowData += CodVendedor + "|";                                                           // VENDEDOR
            rowData += DeviceInfo.getDeviceHash(context) + "|";                                     // DEVICE_ID
            rowData += Token + "|";                                                                 // TOKEN
            rowData += "V|";                                                                        // APLICATIVO
            rowData += FormatUtils.sanitizeAndNormalize(DateUtils.getCurrentDateTime()) + "|";      // DATAHORA_UPDATE
            rowData += "1";

            // Write TXT file
            try (FileOutputStream fos = new FileOutputStream(arquivoTXT);
                 // Characters outside ISO-8859-1 are replaced by the encoder rather than raising an
                 // error. Closing the writer also closes fos.
                 Writer out = new OutputStreamWriter(fos, "ISO-8859-1")) {
                out.write(rowData);
                out.close();
            }

            // ZIP it
            String path = tokenDir.getPath();
            // These paths name the same files as new File(tokenDir, ...). Only the TXT goes into
            // the archive.
            String pathTXT = path + "/" + txtFileName;
            String pathZIP = path + "/" + zipFileName;

            String[] arquivos = {pathTXT};
            ZipUtils zipManager = new ZipUtils();
            zipManager.zipFiles(arquivos, pathZIP);

            File arquivoZIP = new File(tokenDir, zipFileName);

            Log.i("HPTOKENS", CodVendedor + " - " + Token);

            return arquivoZIP;

        } catch (Exception e) {
            // Any failure returns null, which sendTokens treats as an unsuccessful send.
            TraceLogger.logTraceWithError(context, "Erro Ao Gerar Arquivo de Alterações de Clientes.", e);
            return null;
        }
    }

    /**
     * Upload token file to the web service
     * @param v Activity view for context
     * @param arquivo ZIP file to upload
     * @return true if upload successful, false otherwise
     */
    private boolean uploadTokenFile(View v, File arquivo) {
        try {
            InputStream result = WebServiceClient.fetch(v.getContext(), "SET", "MOB_TOKENS", arquivo);
            // Line breaks are dropped and the reply must be a bare integer. An empty or
            // non-numeric reply throws and gives false, and only exactly 6 counts as success.
            int retorno = Integer.parseInt(readStream(result));

            return (retorno == 6);

        } catch (Exception e) {
            TraceLogger.logTraceWithError(v.getContext(), "Erro Ao Tokens Para Web.", e);
            return false;
        }
    }

    /**
     * Delete temporary token files
     */
    private void deleteTokenFiles() {
        // Delete TXT
        File arquivoTXT = new File(tokenDir, txtFileName);
        // The result of delete() is ignored.
        arquivoTXT.delete();

        // Delete ZIP
        File arquivoZIP = new File(tokenDir, zipFileName);
        arquivoZIP.delete();
    }

    /**
     * Convert input stream to string
     * @param is Input stream
     * @return String content
     */
    private String readStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            // On a read error the text gathered so far is returned, so the result is never null.
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            Log.e("HPTOKENS", "Erro Na Conversão [1]", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("HPTOKENS", "Erro Na Conversão [2]", e);
                }
            }
        }

        return sb.toString();
    }
}
