/*
 * Downloads receivable installments from the MOB_TITULOS service and replaces the local
 * installment table with them. syncTitulos fetches the response, peeks at its first two bytes and
 * either stops on a status code or passes the buffered stream on to parseStream. parseStream wraps
 * it in a UTF-8 JsonReader and calls readTitulos, which builds one Installment per array element
 * through readTitulo and only then clears and refills the table. Because the whole list is parsed
 * before the delete, a bad record fails the sync while the previous rows stay. Every path returns
 * a boolean; exceptions are logged, not rethrown.
 */
package app.sync;

import android.util.JsonReader;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.database.TituloDao;
import app.model.Installment;


/**
 * Fetches títulos from the web service and stores them locally
 */
public class TituloFetcher {

    /**
     * Replaced on every syncTitulos call with a new TituloDao bound to the view's context;
     * readTitulos uses it, so parsing must follow that assignment.
     */
    private TituloDao tituloDao;

    /**
     * Shared by the three date fields of every record; each non-sentinel date is parsed with the
     * ISO pattern and reformatted with the day-first pattern.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Syncs títulos from the web service
     * @param v Activity view for context
     * @return true if sync successful, false otherwise
     */
    public boolean syncTitulos(View v) {
        tituloDao = new TituloDao(v.getContext());

        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_TITULOS", null);

            BufferedInputStream bisRetorno = new BufferedInputStream(result);

            // Peek at the first two characters to detect the status code
            bisRetorno.mark(2);

            // End of stream (-1) is mapped to 32, a space, so a one-byte or empty body still gives
            // a two-character prefix to test.
            int code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte1 = (char) code;

            code = bisRetorno.read();
            if (code < 0) code = 32;
            char byte2 = (char) code;

            // Rewinds to the mark so parsing starts at the first byte; without it the JSON would
            // lose its opening characters and fail.
            bisRetorno.reset();
            String strRetorno = String.valueOf(byte1) + String.valueOf(byte2);

            // A prefix that trims to nothing, two spaces from an empty body for example, means no
            // usable answer and returns false.
            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
            }

            // -9 counts as success but nothing is parsed or deleted, so the stored installments
            // stay as they were.
            if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
            }

            // Anything other than -1 goes to the parser; a JSON array starting with [{ is parsed,
            // while a body starting with -1 returns false.
            if (!strRetorno.substring(0, 2).equals("-1")) {
                // Parse and store títulos
                parseStream(bisRetorno);
                result.close();
                return true;
            } else {
                result.close();
                return false;
            }

        } catch (Exception e) {
            // Catches every failure, including a parse error thrown before the table is touched;
            // the stream is closed with its own IOException ignored, and false is returned.
            Log.e("HPTITULOS", "Erro Ao Processar Json", e);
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
            readTitulos(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Read títulos array from JSON
     * @param reader JsonReader instance
     * @throws IOException if parsing fails
     */
    private void readTitulos(JsonReader reader) throws IOException {
        List<Installment> titulos = new ArrayList<>();

        // Expects a JSON array at the top level; a top-level object or scalar throws, which
        // syncTitulos turns into false.
        reader.beginArray();
        while (reader.hasNext()) {
            titulos.add(readTitulo(reader));
        }
        reader.endArray();

        // Delete old data and save new
        tituloDao.deleteWhere("");
        // Runs only after endArray succeeded, so a malformed element leaves the old rows; an empty
        // array clears the table and passes insertTitulos an empty list.
        tituloDao.insertTitulos(titulos);
    }

    /**
     * Read single título from JSON
     * @param reader JsonReader instance
     * @return Installment object
     * @throws IOException if parsing fails
     */
    private Installment readTitulo(JsonReader reader) throws IOException {
        Installment titulo = new Installment();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();

            // Each key is matched exactly; integer fields use nextInt and money fields nextDouble,
            // and a JSON null in any of them throws and aborts the whole sync, unlike the date
            // fields below.
            switch (tag) {
                case "PARCELA":
                    titulo.setInstallment(reader.nextInt());
                    break;
                case "COD_FAVORECIDO":
                    titulo.setCustomerId(reader.nextInt());
                    break;
                case "VENDEDOR":
                    titulo.setSellerId(reader.nextInt());
                    break;
                case "VENDEDOR_VENDA":
                    titulo.setSaleSellerId(reader.nextInt());
                    break;
                case "NUMERO_PARCELA":
                    titulo.setInstallmentNumber(reader.nextInt());
                    break;
                case "ORDEM_PARCELA":
                    titulo.setInstallmentOrder(reader.nextString());
                    break;
                case "CONTA":
                    titulo.setAccount(reader.nextInt());
                    break;
                case "NOTA_FISCAL":
                    titulo.setInvoiceNumber(reader.nextInt());
                    break;
                case "SERIE_NOTA_FISCAL":
                    titulo.setInvoiceSeries(reader.nextInt());
                    break;
                case "BOLETO":
                    titulo.setBoletoNumber(reader.nextInt());
                    break;
                case "NOME_BANCO":
                    titulo.setBankName(reader.nextString());
                    break;
                case "DESPESAS":
                    titulo.setExpenses(reader.nextDouble());
                    break;
                case "VALOR_NOTA_FISCAL":
                    titulo.setInvoiceValue(reader.nextDouble());
                    break;
                case "VALOR_PARCELA":
                    titulo.setInstallmentValue(reader.nextDouble());
                    break;
                case "VALOR_PAGO":
                    titulo.setPaidValue(reader.nextDouble());
                    break;
                case "VALOR_PENDENTE":
                    titulo.setPendingValue(reader.nextDouble());
                    break;
                case "VALOR_PENDENTE_DESPESAS":
                    titulo.setPendingExpenses(reader.nextDouble());
                    break;
                // 0000-00-00 maps directly to the placeholder 00/00/0000; a value that does not
                // parse as yyyy-MM-dd, or any exception while reading it, also becomes the
                // placeholder instead of failing the record.
                case "DATA_EMISSAO":
                    try {
                        String dataStr = reader.nextString();
                        if (dataStr.equals("0000-00-00")) {
                            titulo.setIssueDate("00/00/0000");
                        } else {
                            Date date = isoDateFormat.parse(dataStr);
                            titulo.setIssueDate(displayDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        titulo.setIssueDate("00/00/0000");
                    }
                    break;
                // Due date uses the same sentinel and fallback rules as the issue date.
                case "DATA_VENCIMENTO":
                    try {
                        String dataStr = reader.nextString();
                        if (dataStr.equals("0000-00-00")) {
                            titulo.setDueDate("00/00/0000");
                        } else {
                            Date date = isoDateFormat.parse(dataStr);
                            titulo.setDueDate(displayDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        titulo.setDueDate("00/00/0000");
                    }
                    break;
                // Payment date follows the same rules, so an unpaid installment sent as 0000-00-00
                // is stored as 00/00/0000.
                case "DATA_PAGAMENTO":
                    try {
                        String dataStr = reader.nextString();
                        if (dataStr.equals("0000-00-00")) {
                            titulo.setPaymentDate("00/00/0000");
                        } else {
                            Date date = isoDateFormat.parse(dataStr);
                            titulo.setPaymentDate(displayDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        titulo.setPaymentDate("00/00/0000");
                    }
                    break;
                case "STATUS":
                    titulo.setStatus(reader.nextString());
                    break;
                case "OBS":
                    titulo.setObservation(reader.nextString());
                    break;
                case "CODIGO_PEDIDO_ERP":
                    titulo.setErpOrderCode(reader.nextInt());
                    break;
                case "SITUACAO2":
                    titulo.setSituation(reader.nextString());
                    break;
                // Unlisted keys are skipped so extra server fields are tolerated; any key not sent
                // leaves that field at whatever Installment starts with.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // One info log line per parsed installment, with its installment and customer id, written
        // before the record is added to the list.
        Log.i("HPTITULOS", titulo.getInstallment() + " - " + titulo.getCustomerId());
        return titulo;
    }
}
