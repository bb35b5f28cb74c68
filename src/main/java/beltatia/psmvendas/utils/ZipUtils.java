package beltatia.psmvendas.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Compacta arquivos em um ZIP para envio ao servidor.
 */
public class ZipUtils {

    private static final int BUFFER = 2048;

    /**
     * Writes every file of arquivos into a new ZIP at arquivoZip, replacing any file there. Each
     * entry is named by the file's own name, without its folder, and its bytes are copied as they
     * are, so an ISO-8859-1 TXT stays ISO-8859-1. A file that cannot be read or written throws,
     * wrapped in a RuntimeException, and the callers treat that as a failed upload.
     */
    public void zipFiles(String[] arquivos, String arquivoZip) {
        ZipOutputStream zipOut = null;
        try {
            zipOut = new ZipOutputStream(new FileOutputStream(arquivoZip));
            byte[] dados = new byte[BUFFER];

            for (String arquivo : arquivos) {
                File file = new File(arquivo);
                BufferedInputStream origem = new BufferedInputStream(new FileInputStream(file), BUFFER);
                try {
                    zipOut.putNextEntry(new ZipEntry(file.getName()));
                    int count;
                    while ((count = origem.read(dados, 0, BUFFER)) != -1) {
                        zipOut.write(dados, 0, count);
                    }
                    zipOut.closeEntry();
                } finally {
                    origem.close();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Erro ao compactar " + arquivoZip, e);
        } finally {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e) {
                    throw new RuntimeException("Erro ao fechar " + arquivoZip, e);
                }
            }
        }
    }
}
