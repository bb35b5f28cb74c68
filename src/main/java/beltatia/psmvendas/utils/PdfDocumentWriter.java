/*
 * Wraps an iText Document and a single PdfPTable so callers can lay out a PDF as a grid of cells.
 * The constructor creates the directory and the file, binds a PdfWriter to an output stream and
 * opens the document. Callers then fill the table through addCell and addBorderedCell, add the
 * table to the document themselves, and finally call close. Cells fill the table left to right,
 * and a row is complete once the colspans added sum to the column count.
 */
package beltatia.psmvendas.utils;

import android.os.Environment;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfDocumentWriter {
    /**
     * Total number of table columns. Callers use it, or fractions of it, as colspans for
     * full-width or half-width cells.
     */
    int columnCount;
    FileOutputStream outputStream;
    Document document; // Documento
    /**
     * The table being filled. It is not part of the document until a caller adds it.
     */
    public PdfPTable writer;
    public File file;

    /**
     * All fonts are Helvetica: large bold is 12 pt, while normal and small bold are 9 pt.
     */
    public final Font fontLargeBold;
    public final Font fontNormal;
    public final Font fontSmallBold;

    static {
        new BaseColor(153, 255, 153);
    }

    public PdfDocumentWriter(int nColunas, String diretorio, String nomeArquivo) {
        // Configuração das Fontes
        Font.FontFamily fontHelvetica = Font.FontFamily.HELVETICA;
        fontSmallBold = new Font(fontHelvetica, 9, Font.BOLD);
        Font fontNormalBold = new Font(fontHelvetica, 10, Font.BOLD);
        fontLargeBold = new Font(fontHelvetica, 12, Font.BOLD);
        Font fontLargeBold_2 = new Font(fontHelvetica, 16, Font.BOLD);
        fontNormal = new Font(fontHelvetica, 9, Font.NORMAL);
        Font fontSmallNormal = new Font(fontHelvetica, 6, Font.NORMAL);

        // Assigned before the file work, so the count is set even if creating the PDF fails.
        columnCount = nColunas;
        createDirectory(diretorio);

        // Any existing file with this name is overwritten.
        file = new File(diretorio + "/" + nomeArquivo + ".pdf");

        try {
            outputStream = new FileOutputStream(file);

            if (file.exists()) { //Verifica se o arquivo já existe!
                new FileOutputStream(file).close();
            } else {
                file.createNewFile();
                new FileOutputStream(file).close();
            }

            document = new Document();
            // The PdfWriter must be bound to the document before open(); otherwise the opened
            // document has no output to write to.
            PdfWriter.getInstance(document, outputStream);
            document.open(); // Abre o documento para receber novo conteudo

            writer = new PdfPTable(nColunas); // Configura o número de colunas da Tabela
            // Width is a percentage of the usable page width, so 110 lets the table run slightly
            // past the margins.
            writer.setWidthPercentage(110f);

        } catch (Exception ex) {
            // Failures are only printed. document, writer or outputStream may then stay null, and
            // later calls on them throw.
            ex.printStackTrace();
        }
    }

    /**
     * newPage and then close let iText finish and write out the document. The stream is closed
     * last because the document writes to it while closing.
     */
    public void close() throws IOException {
        document.newPage();
        document.close();
        outputStream.close();
    }

    /**
     * mkdirs creates any missing parent folders, and a path that already exists is left alone.
     */
    private void createDirectory(String diretorio) {
        File dirFile = new File(diretorio);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
            dirFile = new File(Environment.getExternalStorageDirectory(), "/" + diretorio + "/");
        }
    }

    /**
     * The alignment arguments go straight to PdfPCell, so they take iText Element alignment
     * constants. tamanhoColuna is the colspan, and the cell has no border.
     */
    public void addCell(String texto, Font fonte, int alinhamentoHorizontal, int alinhamentoVertical, int tamanhoColuna) {
        PdfPCell c1 = new PdfPCell(new Phrase(texto, fonte));

        c1.setHorizontalAlignment(alinhamentoHorizontal);
        c1.setVerticalAlignment(alinhamentoVertical);
        c1.setColspan(tamanhoColuna);
        c1.setBorder(0);

        writer.addCell(c1);
    }

    /**
     * With comBorda, each side gets its own width, so (1, 0, 0, 0) draws only a bottom line. An
     * empty cell spanning every column with that pattern acts as a horizontal rule. Without
     * comBorda, the border widths are ignored.
     */
    public void addBorderedCell(String texto, Font fonte, int alinhamentoHorizontal, int alinhamentoVertical, int tamanhoColuna,
                                boolean comBorda, int bordaWidthBottom, int bordaWidthLeft, int bordaWidthRigth, int bordaWidthTop
    ) {
        PdfPCell c1 = new PdfPCell(new Phrase(texto, fonte));

        c1.setHorizontalAlignment(alinhamentoHorizontal);
        c1.setVerticalAlignment(alinhamentoVertical);
        c1.setColspan(tamanhoColuna);

        if (comBorda) {
            c1.setBorderWidthBottom(bordaWidthBottom);
            c1.setBorderWidthLeft(bordaWidthLeft);
            c1.setBorderWidthRight(bordaWidthRigth);
            c1.setBorderWidthTop(bordaWidthTop);
        } else {
            c1.setBorder(0);
        }

        writer.addCell(c1);
    }
}
