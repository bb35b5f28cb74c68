/*
 * Downloads the product catalogue from "MOB_PRODUTOS" and rebuilds the local ProdutoTable from it.
 * sync inspects the first two bytes of the reply and either stops (blank, "-9" or "-1") or parses
 * the body as a JSON array. readProducts collects one Product per object from readProduct, deletes
 * and inserts through database, and then recomputes NOME_COMPOSTO with an SQL expression.
 * readProduct converts several fields. Cost and lot quantity arrive as text and become doubles,
 * with 0 when they do not parse, and the lot expiry date is rewritten from year-month-day to
 * day/month/year, with "00/00/0000" for the zero date or any failure. The two formatters are
 * instance fields shared by every readProduct call on this object.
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

import app.database.ProdutoTable;
import app.model.Product;


public class ProductSync {

    private ProdutoTable database;

    /**
     * Parses VALIDADE_LOTE as sent by the server, in year-month-day order.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats the parsed date as day/month/year for storage in the product.
     */
    SimpleDateFormat brDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public boolean sync(View v) {
        database = new ProdutoTable(v.getContext());
        InputStream result = null;
        try {
            result = WebServiceClient.fetch(v.getContext(), "GET", "MOB_PRODUTOS", null);
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // Marking before the peek lets reset hand the untouched body to readJson.
            bisRetorno.mark(2);
            /**
             * Lendo 2 bytes de retorno do servidor, depois retornando
             * o leitor ao ponto anterior. Fim do stream vira espaço.
             */
            int code1 = bisRetorno.read();
            if (code1 < 0) {
                code1 = 32;
            }
            char byte1 = (char) code1;
            int code2 = bisRetorno.read();
            if (code2 < 0) {
                code2 = 32;
            }
            char byte2 = (char) code2;
            bisRetorno.reset();
            // Example: an empty stream makes both reads return -1, which become spaces; "  " trims
            // to "" and sync returns false.
            String strRetorno = String.valueOf(byte1) +
                    String.valueOf(byte2);
            /**
             * Se os dados recebidos forem completamente em branco.
             */
            if (strRetorno.substring(0, 2).trim().equals("")) {
                result.close();
                return false;
                /**
                 * Se for recebido o código -9, não há dados a processar.
                 */
            } else if (strRetorno.substring(0, 2).trim().equals("-9")) {
                result.close();
                return true;
                /**
                 * Se não for recebido o código -1, processa o JSON.
                 */
            } else if (!strRetorno.substring(0, 2).equals("-1")) {
                readJson(bisRetorno);
                result.close();
                return true;

            } else {
                result.close();
                return false;
            }
        } catch (Exception e) {
            Log.e("HPPRODUTOS", "Erro Ao Processar Json", e);
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }
    }

    private void readJson(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            readProducts(reader);
        } finally {
            reader.close();
        }
    }

    private void readProducts(JsonReader reader) throws IOException {
        List<Product> produtos = new ArrayList<Product>();

        reader.beginArray();
        while (reader.hasNext()) {
            produtos.add(readProduct(reader));
        }
        reader.endArray();

        // The table is cleared only after every product parsed, so a bad element keeps the
        // previous catalogue.
        database.deleteWhere("");
        database.insertProdutos(produtos);

        // Overwrites the per-object NOME_COMPOSTO with NOME, the matching FORMULAS name and
        // PRODUTO_REFERENCIA joined by spaces; COALESCE turns a missing part into "", so a product
        // with no formula and no reference gets its name followed by two spaces. The third
        // argument is passed empty.
        database.updateField(
                "NOME_COMPOSTO",
                "COALESCE(NOME, '') || ' ' || COALESCE((SELECT NOME FROM FORMULAS WHERE CODIGO = FORMULA), '') || ' ' || COALESCE(PRODUTO_REFERENCIA, '')",
                ""
        );
    }

    private Product readProduct(JsonReader reader) throws IOException {
        Product produto = new Product();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();

            switch (tag) {
                case "CODIGO":
                    produto.setCodigo(reader.nextInt());
                    break;
                case "NOME":
                    produto.setNome(reader.nextString());
                    // Provisional composite name, replaced by the updateField expression once the
                    // rows are inserted.
                    produto.setNomeComposto(produto.getNome());
                    break;
                case "GRUPO":
                    produto.setGrupo(reader.nextInt());
                    break;
                case "LABORATORIO":
                    produto.setLaboratorio(reader.nextInt());
                    break;
                case "CATEGORIA":
                    produto.setCategoria(reader.nextInt());
                    break;
                case "UNIDADE":
                    produto.setUnidade(reader.nextString());
                    break;
                case "STATUS":
                    produto.setStatus(reader.nextString());
                    break;
                case "CODIGO_BARRAS":
                    produto.setCodigoBarras(reader.nextString());
                    break;
                case "REFERENCIA":
                    produto.setReferencia(reader.nextString());
                    break;
                case "PRODUTO_REFERENCIA":
                    produto.setProdutoReferencia(reader.nextString());
                    break;
                case "FORMULA":
                    produto.setFormula(reader.nextInt());
                    break;
                case "RMS":
                    produto.setRms(reader.nextString());
                    break;
                case "NCM":
                    produto.setNcm(reader.nextString());
                    break;
                case "CST":
                    produto.setCst(reader.nextString());
                    break;
                case "PMC":
                    produto.setPmc(reader.nextDouble());
                    break;
                case "PRECO_FABRICA":
                    produto.setPrecoFabrica(reader.nextDouble());
                    break;
                case "DESCONTO_MAXIMO":
                    produto.setDescontoMaximo(reader.nextDouble());
                    break;
                case "COMISSAO":
                    produto.setComissao(reader.nextDouble());
                    break;
                case "QUANTIDADE_PADRAO":
                    produto.setQuantidadePadrao(reader.nextInt());
                    break;
                case "NOME_COMERCIAL":
                    produto.setNomeComercial(reader.nextString());
                    break;
                case "CONTROLADO":
                    produto.setControlado(reader.nextString());
                    break;
                case "FARMACIA_POPULAR":
                    produto.setFarmaciaPopular(reader.nextString());
                    break;
                case "FOTO":
                    produto.setFoto(reader.nextString());
                    break;
                case "OBS":
                    produto.setObs(reader.nextString());
                    break;
                // Read with nextString so both numeric and quoted values are accepted, then
                // converted by hand.
                case "PRECO_CUSTO_FINAL":
                    String strPrecoCustoFinal = reader.nextString();
                    double precoCustoFinal = 0;
                    try {
                        // Example: "12.5" becomes 12.5, while an empty or non-numeric string
                        // leaves 0.
                        precoCustoFinal = Double.parseDouble(strPrecoCustoFinal);
                    } catch (Exception e) {
                    }
                    produto.setPrecoCustoFinal(precoCustoFinal);
                    break;
                case "VALIDADE_LOTE":
                    // The whole conversion sits in one try, so a failed read or a failed parse
                    // both store the zero date.
                    try {
                        String dataStr = reader.nextString();
                        // The zero date is mapped directly, without going through the parser.
                        if (dataStr.equals("0000-00-00"))
                            produto.setValidadeLote("00/00/0000");
                        else {
                            // Example: a value in the yyyy-MM-dd pattern is parsed and rewritten
                            // in the dd/MM/yyyy pattern.
                            Date date = isoDateFormat.parse(dataStr);
                            produto.setValidadeLote(brDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        produto.setValidadeLote("00/00/0000");
                    }
                    break;
                case "QUANTIDADE_LOTE":
                    // Converted the same way as PRECO_CUSTO_FINAL: text in, 0 on a parse failure.
                    String strQuantidadeLote = reader.nextString();
                    double quantidadeLote = 0;
                    try {
                        quantidadeLote = Double.parseDouble(strQuantidadeLote);
                    } catch (Exception e) {
                    }
                    produto.setQuantidadeLote(quantidadeLote);
                    break;
                case "MEDICAMENTO":
                    produto.setMedicamento(reader.nextString());
                    break;
                case "BLOQUEAR_PRECO":
                    produto.setBloquearPreco(reader.nextString());
                    break;
                case "ESTOQUE":
                    produto.setEstoque(reader.nextDouble());
                    break;
                case "ESTOQUE_STR":
                    produto.setEstoqueStr(reader.nextString());
                    break;
                case "QUANTIDADE_EMBALAGEM":
                    produto.setQuantidadeEmbalagem(reader.nextDouble());
                    break;
                case "QNT_MAX_VENDA":
                    produto.setQntMaxVenda(reader.nextDouble());
                    break;
                case "REF_LABORATORIO":
                    produto.setReferenciaLab(reader.nextString());
                    break;
                case "PF_FPOPULAR":
                    produto.setPfFPopular(reader.nextDouble());
                    break;
                case "LINHA":
                    produto.setLinha(reader.nextInt());
                    break;
                case "EXPORTA_VENDAS":
                    produto.setExportaVendas(reader.nextString());
                    break;
                case "APRESENTACAO":
                    produto.setApresentacao(reader.nextString());
                    break;
                // Keys not handled above are skipped, so the parse survives added fields.
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        Log.i("HPPRODUTOS", produto.getCodigo() + " - " + produto.getNome());

        return produto;
    }
}
