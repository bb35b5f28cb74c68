/*
 * Uploads an order's items to the web service as a zipped text file with one pipe-delimited line
 * per item. createOrderItemsZip names the files after the first item's web order id. An item with
 * no web order id gets one from the local order table, looked up by order number, and that lookup
 * is traced. uploadFile posts the zip with "SET" to MOB_PEDIDO_ITENS and counts a reply of 6 as
 * success, after which deleteTempFiles removes the pair of files named by the txtFileName and
 * zipFileName fields from the latest createOrderItemsZip call.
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
import java.util.List;

import app.database.PedidoDao;
import app.model.OrderProduct;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ZipUtils;

public class OrderItemUploader {
    /**
     * Set per upload by createOrderItemsZip and read by deleteTempFiles.
     */
    private String txtFileName = "";
    private String zipFileName = "";

    public OrderItemUploader() {
    }

    public boolean uploadOrderItems(View view, List<OrderProduct> pedidoItens){
        File arquivo;
        boolean success;

        // The context is passed so missing web order ids can be looked up in the local order
        // table.
        arquivo = this.createOrderItemsZip(pedidoItens, view.getContext());
        success = false;

        if (arquivo != null) {
            if (uploadFile(view, arquivo)) {
                // Temporary files are deleted only after the server accepts the upload; after a
                // failure they stay in external storage.
                this.deleteTempFiles();

                success = true;
            }
        }
        return success;
    }

    private File createOrderItemsZip(List<OrderProduct> pedidoItens, Context context){
        try{

            // Uses the first item's id as it is before the loop below; an empty list makes get(0)
            // throw, which the catch turns into null.
            this.txtFileName = "PEDI_" + pedidoItens.get(0).getWebOrderId() + ".TXT";
            this.zipFileName = "PEDI_" + pedidoItens.get(0).getWebOrderId() + ".ZIP";

            File arquivoTXT = new File(Environment.getExternalStorageDirectory(), this.txtFileName);

            String rowData = "";

            // Builds every item's line into one string in list order; items are processed one by
            // one with no grouping.
            for (OrderProduct pedidoItem : pedidoItens) {
                //TESTA O ID PEDIDO WEB
                if (pedidoItem.getWebOrderId() == null || pedidoItem.getWebOrderId().equals("")){

                    // Looks up ID_PEDIDO_WEB by the item's order number, trims it, and writes it
                    // back into the caller's item object.
                    PedidoDao dbPedido = new PedidoDao(context);
                    String idPedWeb = dbPedido.selectField("ID_PEDIDO_WEB", "CODIGO = " + pedidoItem.getOrderNumber());
                    idPedWeb = idPedWeb.trim();
                    pedidoItem.setWebOrderId(idPedWeb);

                    // Records each corrected item with its order, resolved web id and product code
                    // so the adjustment can be traced.
                    TraceLogger.logTrace(context, "HttpProcessPedidoItens: Item do Pedido Sem Id Pedido Web. Ajustado Conforme ID Pedido Web do Pedido." +
                            " Pedido: " + pedidoItem.getOrderNumber() +
                            ". Id Pedido Web: " + pedidoItem.getWebOrderId() +
                            ". Cod Produto: " + pedidoItem.getProductCode());
                }

                // Each line carries 32 pipe-terminated fields in fixed order, starting with web
                // order id, product code and reference, followed by the pending flag.
                rowData += pedidoItem.getWebOrderId() + "|";                            //ID_PEDIDO_WEB
                rowData += String.valueOf(pedidoItem.getProductCode()) + "|";           //CODIGO_APP
                rowData += pedidoItem.getReference() + "|";                             //REFERENCIA
                rowData += String.valueOf(pedidoItem.getQuantity()) + "|";              //QUANTIDADE
                rowData += String.valueOf(pedidoItem.getUnitValue()) + "|";             //VALOR_UNITARIO
                rowData += String.valueOf(pedidoItem.getBaseValue()) + "|";             //VALOR_BASE
                // Values go through String.valueOf, so numbers use Java's default text form, e.g.
                // a double 10.5 is written as "10.5".
                rowData += String.valueOf(pedidoItem.getFinalSubTotal()) + "|";         //TOTAL_BRUTO
                rowData += String.valueOf(pedidoItem.getSubTotal()) + "|";              //SUB_TOTAL
                rowData += String.valueOf(pedidoItem.getDiscountPercent()) + "|";       //PERCENTUAL_DESC
                rowData += String.valueOf(pedidoItem.getDiscountValue()) + "|";         //VALOR_DESC
                rowData += String.valueOf(pedidoItem.getSurchargePercent()) + "|";      //PERCENTUAL_ACRE
                rowData += String.valueOf(pedidoItem.getSurchargeValue()) + "|";        //VALOR_ACRE
                rowData += String.valueOf(pedidoItem.getIpiRate()) + "|";               //PERCENTUAL_IPI
                rowData += String.valueOf(pedidoItem.getIpiValue()) + "|";              //VALOR_IPI
                rowData += String.valueOf(pedidoItem.getStBase()) + "|";                //BASE_ST
                rowData += String.valueOf(pedidoItem.getStValue()) + "|";               //VALOR_ST
                rowData += String.valueOf(pedidoItem.getIcmsBase()) + "|";              //BASE_ICMS
                rowData += String.valueOf(pedidoItem.getIcmsValue()) + "|";             //VALOR_ICMS

                rowData += String.valueOf(pedidoItem.getCommissionPercent()) + "|";     //PERCENTUAL_COMISSAO
                rowData += String.valueOf(pedidoItem.getCommissionValue()) + "|";       //VALOR_COMISSAO
                rowData += String.valueOf(pedidoItem.getFlexValue()) + "|";             //FLEX_VALUE

                rowData += String.valueOf(pedidoItem.getFactoryPrice()) + "|";          //PRECO_FABRICA
                rowData += String.valueOf(pedidoItem.getMinPrice()) + "|";              //PRECO_MIN
                rowData += String.valueOf(pedidoItem.getMaxConsumerPrice()) + "|";      //PRECO_MAX_CONS

                // Free-text fields are concatenated as they are, so a null note or extra info is
                // written as "null", and embedded newlines or pipes are not altered.
                rowData += pedidoItem.getProductNote() + "|";                           //OBSERVACAO_PRODUTO
                rowData += String.valueOf(pedidoItem.getFinalUnitPrice()) + "|";        //PRECO_UNITARIO_FINAL
                rowData += String.valueOf(pedidoItem.getStandardQuantity()) + "|";       //std_quant

                rowData += String.valueOf(pedidoItem.getConditionMinPrice()) + "|";     //cond_preco_min
                rowData += String.valueOf(pedidoItem.getConditionUnitPrice()) + "|";    //cond_preco_unit
                rowData += pedidoItem.getExtraInfo() + "|";                             //info_extra_produto

                rowData += String.valueOf(pedidoItem.getRegisteredSalePrice()) + "|";            //preco_georegistro
                rowData += String.valueOf(pedidoItem.getRegisteredDiscountPercent()) + "|";      //desc_georegistro

                // The flag ends the line with the platform line separator instead of a pipe, so
                // the server sees one record per line.
                rowData += String.valueOf("1") + System.getProperty("line.separator");  //Pendente
            }

            FileOutputStream fos = new FileOutputStream(arquivoTXT);
            // ISO-8859-1 output; closing the writer flushes the text and also closes fos.
            Writer out = new OutputStreamWriter(fos, "ISO-8859-1");
            out.write(rowData);
            out.close();

            String path = Environment.getExternalStorageDirectory().getPath();

            String pathTXT = path + "/" + this.txtFileName;
            String pathZIP = path + "/" + this.zipFileName;

            String[] arquivos = {pathTXT};

            // Packs only the single text file into a zip next to it in external storage.
            ZipUtils zipUtils = new ZipUtils();
            //Gerar Zip.
            zipUtils.zipFiles(arquivos, pathZIP);

            File arquivoZIP = new File(Environment.getExternalStorageDirectory(), this.zipFileName);

            Log.i("HPPEDIDOITENS", "Produtos Adicionados Com Sucesso");

            return arquivoZIP;


        }catch (Exception e){

            // Any failure, including an empty list or a lookup error, is logged and yields null,
            // so nothing is sent.
            Log.e("HPPEDIDOITENS", "Erro Ao Gerar Arquivo", e);
            return null;
        }
    }

    /**
     * Public, so an existing zip can be resent; the reply must parse exactly as the integer 6 to
     * count as success.
     */
    public boolean uploadFile(View view, File arquivo){
        boolean success;
        InputStream retorno;

        success = false;

        try {

            retorno = WebServiceClient.fetch(view.getContext(), "SET", "MOB_PEDIDO_ITENS", arquivo);
            // An empty or non-numeric reply throws NumberFormatException, which is caught and
            // leaves success false.
            if (Integer.parseInt(readStream(retorno)) == 6){
                success = true;
                //Finalizado Com Sucesso
            }

        } catch (Exception e) {

            Log.e("HPPEDIDOITENS", "Erro Ao Enviar Pedido Para Web", e);

        }

        return success;
    }

    private void deleteTempFiles(){

        // Deletion results are ignored, so leftover files do not change the outcome.
        File arquivoTXT = new File(Environment.getExternalStorageDirectory(), this.txtFileName);
        arquivoTXT.delete();

        File arquivoZIP = new File(Environment.getExternalStorageDirectory(), this.zipFileName);
        arquivoZIP.delete();
    }

    /**
     * Concatenates reply lines without separators, e.g. "6\n" becomes "6"; an I/O error is logged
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
            Log.e("HPPEDIDOITENS", "Erro Na Conversão [1]", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("HPPEDIDOITENS", "Erro Na Conversão [2]", e);
                }
            }
        }

        return sb.toString();
    }
}
