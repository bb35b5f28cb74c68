/*
 * Renders one sales order as a PDF named Pedido in the app's public storage folder and reports
 * success as a boolean. printOrderPdf loads the order, its items, the customer and the payment
 * plan through the DAO classes. It then writes a 20-column PdfDocumentWriter table: company name,
 * header fields in half-width pairs, a column heading row, one row per item whose product is
 * found, and totals, with full-width bottom-bordered cells as separators. A missing order, item
 * list or customer yields false before any file is created, and closeQuietly releases the writer
 * on error paths.
 */
package beltatia.psmvendas.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.util.List;

import app.database.ClienteDao;
import app.database.CondicaoPagamentoDao;
import app.database.PedidoDao;
import app.database.PedidoItemTable;
import app.database.ProdutoTable;
import app.database.RegrasVendas;
import app.model.Customer;
import app.model.Order2;
import app.model.OrderProduct;
import app.model.PaymentPlan;
import app.model.Product;


public class PedidoPdfPrinter {

    public static boolean printOrderPdf(int codPedido, Context contexto) {
        // Read once up front; it chooses between the two description layouts in the item loop.
        final int tipoSistema = RegrasVendas.getTipoSistema(contexto);

        PdfDocumentWriter pdf = null;
        try {
            PedidoDao dbPedido = new PedidoDao(contexto);
            // The filter is built by concatenating the numeric code, so codPedido goes straight
            // into the condition text.
            Order2 pedido = dbPedido.selectFirstPedido("CODIGO = " + codPedido);

            // An order is printed only when getOrderCode() is positive; otherwise the method
            // falls through to false.
            if (pedido != null && pedido.getOrderCode() > 0) {
                // Carrega itens do pedido
                PedidoItemTable dbPedidoItem = new PedidoItemTable(contexto);
                List<OrderProduct> listItens = dbPedidoItem.queryItems("PEDIDO = " + codPedido);
                // A size of zero passes this test, so an order with no items still prints its
                // header and totals with an empty item section.
                if (listItens != null && listItens.size() >= 0) {
                    // Carrega dados do cliente
                    ClienteDao dbCliente = new ClienteDao(contexto);
                    Customer cliente = dbCliente.selectCliente("CODIGO = " + pedido.getClientCode());
                    // A customer whose code is not positive is treated as missing, and the method
                    // ends with false.
                    if (cliente != null && cliente.getCodigo() > 0L) {
                        String nomeEmpresa = RegrasVendas.getNomeEmpresa(contexto, false);
                        CondicaoPagamentoDao dbCondPgto = new CondicaoPagamentoDao(contexto);
                        // If no payment plan comes back, the getNome call below throws, and the
                        // outer catch closes the writer and returns false.
                        PaymentPlan condicaoPagamento = dbCondPgto.findFirst("CODIGO = " + pedido.getPaymentCondition());
                        // Cria o documento PDF
                        pdf = new PdfDocumentWriter(20, Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(contexto)).getPath(), "Pedido");

                        pdf.addCell(nomeEmpresa, pdf.fontLargeBold, 1, 1, pdf.columnCount);
                        // An empty full-width cell with only a bottom border, used as a separator
                        // line.
                        pdf.addBorderedCell("", pdf.fontNormal, 0, 6, pdf.columnCount, true, 1, 0, 0, 0);
                        // Dados de Cabeçalho
                        pdf.addCell("Pedido: " + String.valueOf(codPedido), pdf.fontNormal, 0, 6, pdf.columnCount / 2);
                        pdf.addCell("Data Pedido: " + pedido.getIssueDate() + " - " + pedido.getIssueTime(), pdf.fontNormal, 0, 6, pdf.columnCount / 2);
                        pdf.addCell("Cliente: " + cliente.getRazaoSocial(), pdf.fontNormal, 0, 6, pdf.columnCount / 2);

                        if (!condicaoPagamento.getNome().equals("")) {
                            pdf.addCell("Cond. de Pgto.: " + condicaoPagamento.getNome(), pdf.fontNormal, 0, 6, pdf.columnCount / 2);
                        } else {
                            pdf.addCell("Cond. Pgto: N\u00e3o Informada", pdf.fontNormal, 0, 6, pdf.columnCount / 2);
                        }

                        // Full width, so the seller line sits on its own row and the heading row
                        // below starts on a fresh line.
                        pdf.addCell("Vendedor: " + pedido.getSellerCode() + " - " + pedido.getSellerName(), pdf.fontNormal, 0, 6, pdf.columnCount);
                        pdf.addBorderedCell("", pdf.fontNormal, 0, 6, pdf.columnCount, true, 1, 0, 0, 0);
                        pdf.addCell("Cod", pdf.fontSmallBold, 2, 6, 2);
                        pdf.addCell("Descri\u00e7\u00e3o", pdf.fontSmallBold, 0, 6, 6);
                        pdf.addCell("Qnt.", pdf.fontSmallBold, 2, 6, 3);
                        pdf.addCell("Vl Un R$", pdf.fontSmallBold, 2, 6, 3);
                        pdf.addCell("Vl St R$", pdf.fontSmallBold, 2, 6, 3);
                        pdf.addCell("Vl Total R$", pdf.fontSmallBold, 2, 6, 3);
                        pdf.addBorderedCell("", pdf.fontNormal, 0, 6, pdf.columnCount, true, 1, 0, 0, 0);
                        ProdutoTable dbProduto = new ProdutoTable(contexto);
                        // Impressão dos Itens
                        for (int i = 0; i < listItens.size(); i++) {
                            // The product lookup uses the order's price list and the customer's
                            // state. An item whose product is not found adds no cells at all, so
                            // the grid stays aligned.
                            Product produto = dbProduto.findProduto("CODIGO = " + String.valueOf(listItens.get(i).getProductCode()), true, pedido.getPriceListCode(), cliente.getUfCidade(), false);
                            if (produto != null && produto.getCodigo() > 0) {
                                pdf.addCell(String.valueOf(listItens.get(i).getProductCode()), pdf.fontNormal, 2, 4, 2);
                                // System type 0 shows the extra info and the laboratory name; any
                                // other type shows the item's reference and extra info.
                                if (tipoSistema == 0) {
                                    pdf.addCell(produto.getNome() + " " + listItens.get(i).getExtraInfo() + " - " + produto.getNomeLaboratorio(), pdf.fontNormal, 0, 4, 6);
                                } else {
                                    pdf.addCell(produto.getNome() + " " + listItens.get(i).getReference() + " " + listItens.get(i).getExtraInfo(), pdf.fontNormal, 0, 4, 6);
                                }
                                pdf.addCell(FormatUtils.formatQuantity(listItens.get(i).getQuantity(), ""), pdf.fontNormal, 2, 4, 3);
                                pdf.addCell(FormatUtils.formatMoney(listItens.get(i).getFinalUnitPrice(), ""), pdf.fontNormal, 2, 4, 3);
                                pdf.addCell(FormatUtils.formatMoney(listItens.get(i).getStValue(), ""), pdf.fontNormal, 2, 4, 3);
                                pdf.addCell(FormatUtils.formatMoney(listItens.get(i).getFinalSubTotal(), ""), pdf.fontNormal, 2, 4, 3);
                            }
                        }

                        pdf.addBorderedCell("", pdf.fontNormal, 0, 6, pdf.columnCount, true, 1, 0, 0, 0);
                        // Counts every loaded item, including any skipped above because its
                        // product was not found. The total value comes from the order, not from
                        // summing the rows.
                        pdf.addCell("Qtd. Total de Itens: " + listItens.size(), pdf.fontSmallBold, 0, 6, pdf.columnCount / 2);
                        pdf.addCell("VALOR TOTAL: R$ " + FormatUtils.formatMoney(pedido.getTotalValue(), ""), pdf.fontSmallBold, 2, 6, pdf.columnCount / 2);
                        pdf.addBorderedCell("", pdf.fontNormal, 0, 6, pdf.columnCount, true, 1, 0, 0, 0);

                        try {
                            // The table is built in memory and added to the document only here,
                            // once all rows exist.
                            pdf.document.add(pdf.writer);
                        } catch (DocumentException e) {
                            e.printStackTrace();
                            // The writer is closed even on failure, so the file stream is released
                            // before returning false.
                            closeQuietly(pdf);
                            return false;
                        }

                        try {
                            // Closing writes out the finished PDF, and true is returned only if
                            // that succeeds.
                            pdf.close();
                            return true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches lookup failures and null data that may occur after the writer already
            // exists, so closeQuietly is needed here too.
            Log.e("Erro ao Imprimir Pedido", e.toString());
            closeQuietly(pdf);
            return false;
        }
        // Reached when the order, the item list or the customer is missing.
        return false;
    }

    /**
     * Closes a writer that may be null and swallows any error, so catch blocks can call it without
     * masking the original failure.
     */
    private static void closeQuietly(PdfDocumentWriter pdf) {
        if (pdf == null) {
            return;
        }
        try {
            pdf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
