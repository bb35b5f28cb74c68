/*
 * Downloads the price list from the web service "MOB_LISTA_DE_PRECOS", peeks at the first two
 * bytes to classify the response, and when the response is data streams a JSON array into
 * ProductPrice objects that replace the stored list. When the system type is above zero,
 * loadPriceList first loads the seller's markup percentage and rounding digits, and readPriceItem
 * applies them to PRECO_VENDA. The result is true for "-9" or data, and false for "-1", a blank
 * start or any exception. Promotion and quantity expiry dates are converted from yyyy-MM-dd to
 * dd/MM/yyyy, with "00/00/0000" standing for none.
 */
package app.sync;

import android.util.JsonReader;
import android.util.JsonToken;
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

import app.database.PriceListDao;
import app.database.RegrasVendas;
import app.model.ProductPrice;

import beltatia.psmvendas.utils.NumberUtils;

public class PriceListLoader {

    /**
     * Created in loadPriceList and used by readPriceList, so the parse methods depend on
     * loadPriceList having run first.
     */
    private PriceListDao dao;
    private int markupMode;
    /**
     * The defaults, no markup and two rounding digits, stay in effect only because markupMode must
     * be above zero before readPriceItem touches the price.
     */
    private double markupPercent = 0;
    private int roundingDigits = 2;
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat brDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public boolean loadPriceList(final View view) {

        dao = new PriceListDao(view.getContext());
        // The assignment inside the condition stores the system type even when it is zero or
        // negative, which later turns markup off in readPriceItem.
        if ((markupMode = RegrasVendas.getTipoSistema(view.getContext())) > 0) {
            markupPercent = RegrasVendas.getVendedorLogado(view.getContext()).getIndiceAumentoPrVenda();
            roundingDigits = RegrasVendas.getVendedorLogado(view.getContext()).getFormatoValorUnitario();
        }

        InputStream result = null;
        try {
            result = WebServiceClient.fetch(view.getContext(), "GET", "MOB_LISTA_DE_PRECOS", null);

            //Pegar os dois primeiro caracteres do retorno
            BufferedInputStream bisRetorno = new BufferedInputStream(result);
            // The mark lets reset() rewind after the two-byte peek, so the JSON parser still sees
            // the whole response including those bytes.
            bisRetorno.mark(2);//coloca uma marca na posicao atual do inputStream, reservando 2 bytes
            int code1 = bisRetorno.read(); //Ler o primeiro byte do inputStream
            if (code1 < 0) {
                // Mapping end of stream to a space makes an empty or one-byte response trim to
                // blank, which returns false below.
                code1 = 32; //Fim do stream conta como espaco
            }
            char c1 = (char) code1;
            int code2 = bisRetorno.read();//Ler o segundo byte do inputStream
            if (code2 < 0) {
                code2 = 32;
            }
            char c2 = (char) code2;
            bisRetorno.reset();//Retorna ao inicio do inputStream

            String strRetorno = "";
            strRetorno += String.valueOf(c1);
            strRetorno += String.valueOf(c2);

            // strRetorno always has exactly two characters, so substring(0, 2) cannot fail.
            // Examples: "  " gives false, "-9" gives true without touching the database, "-1"
            // gives false, and "[{" is parsed.
            if (!strRetorno.substring(0, 2).trim().equals("")) { //Se nao estiver vazio...
                if (strRetorno.substring(0,2).trim().equals("-9")) { //Se for -9...
                    result.close();
                    return true;
                }
                else if (!strRetorno.substring(0,2).equals("-1")) { //Se não for -1, pegar a resposta e atualizar o BD
                    // Parses the rewound buffered stream, not result, so the two peeked bytes are
                    // not lost.
                    parseStream(bisRetorno);
                    result.close();
                    return true;
                }
                else { //Se retornar -1, algo deu errado
                    result.close();
                    return false;
                }
            } else {
                result.close();
                return false;
            }

        } catch (Exception e) {
            Log.e("HPLISTADEPRECO", "Erro Ao Processar Json", e);
            if (result != null) {
                try {
                    result.close();
                } catch (IOException ignored) {
                }
            }
            return false;
        }

    }

    private void parseStream(InputStream in) throws IOException {
        // The response is decoded as UTF-8 before JSON parsing.
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            readPriceList(reader);
        } finally {
            reader.close();
        }
    }

    private void readPriceList(JsonReader reader) throws IOException {
        List<ProductPrice> listaDePrecos = new ArrayList<ProductPrice>();

        // The top level must be a JSON array. Any other start throws, and loadPriceList catches it
        // and returns false.
        reader.beginArray();
        while (reader.hasNext()) {
            listaDePrecos.add(readPriceItem(reader));
        }
        reader.endArray();

        //deletar preços antigos
        dao.deleteWhere("");

        //inserir novos preços
        dao.insertPriceLists(listaDePrecos);
    }

    private ProductPrice readPriceItem(JsonReader reader) throws IOException {
        ProductPrice listaDePreco = new ProductPrice();

        reader.beginObject();
        while (reader.hasNext()) {
            String tag = reader.nextName();
            String strTag;
            // Unlisted names fall to default and are skipped, so new server fields do not break
            // parsing.
            switch (tag) {
                case "ID":
                    listaDePreco.setIdProduto(reader.nextInt());
                    break;
                case "PRODUTO":
                    listaDePreco.setCodProduto(reader.nextInt());
                    break;
                case "PRECO_MINIMO":
                    listaDePreco.setPrecoMinimo(reader.nextDouble());
                    break;
                case "PRECO_MINIMO_MINIMO":
                    listaDePreco.setPrecoMinimoMinimo(reader.nextDouble());
                    break;
                case "PRECO_MINIMO_MAXIMO":
                    listaDePreco.setPrecoMinimoMaximo(reader.nextDouble());
                    break;
                case "PRECO_VENDA":
                    double prVenda = reader.nextDouble();
                    // Markup is percentage-based. For example, 10 percent on 50.00 adds 5.0,
                    // giving 55.0, rounded to roundingDigits. A zero percentage stores the price
                    // as received.
                    if (markupMode > 0 && markupPercent != 0) {
                        double addMarkup = (markupPercent * prVenda / 100);
                        prVenda = NumberUtils.roundTo((addMarkup + prVenda), roundingDigits);
                    }
                    listaDePreco.setPrecoVenda(prVenda);
                    break;
                case "COMISSAO":
                    listaDePreco.setComissao(reader.nextDouble());
                    break;
                case "EMPROMOCAO":
                    listaDePreco.setEmPromocao(reader.nextString());
                    break;
                case "DESCONTO_FINAL":
                    // The discount and quantity fields arrive as text and fall back to 0 when
                    // unparsable. For example "7.5" gives 7.5 for a discount, while "3.0" gives 0
                    // for a quantity because Integer.parseInt rejects decimals.
                    strTag = reader.nextString();
                    double numTag = 0;
                    try {
                        numTag = Double.parseDouble(strTag);
                    } catch (Exception e) {
                    }
                    listaDePreco.setDescontoFinal(numTag);
                    break;
                case "QUANTIDADE_DESCONTO1":
                    strTag = reader.nextString();
                    int numTag2 = 0;
                    try {
                        numTag2 = Integer.parseInt(strTag);
                    } catch (Exception e) {
                    }
                    listaDePreco.setQuantidadeDesconto1(numTag2);
                    break;
                case "DESCONTO_QUANTIDADE1":
                    strTag = reader.nextString();
                    double numTag3 = 0;
                    try {
                        numTag3 = Double.parseDouble(strTag);
                    } catch (Exception e) {
                    }
                    listaDePreco.setDescontoQuantidade1(numTag3);
                    break;
                case "QUANTIDADE_DESCONTO2":
                    strTag = reader.nextString();
                    int numTag4 = 0;
                    try {
                        numTag4 = Integer.parseInt(strTag);
                    } catch (Exception e) {
                    }
                    listaDePreco.setQuantidadeDesconto2(numTag4);
                    break;
                case "DESCONTO_QUANTIDADE2":
                    strTag = reader.nextString();
                    double numTag5 = 0;
                    try {
                        numTag5 = Double.parseDouble(strTag);
                    } catch (Exception e) {
                    }
                    listaDePreco.setDescontoQuantidade2(numTag5);
                    break;
                case "QUANTIDADE_DESCONTO3":
                    strTag = reader.nextString();
                    int numTag6 = 0;
                    try {
                        numTag6 = Integer.parseInt(strTag);
                    } catch (Exception e) {
                    }
                    listaDePreco.setQuantidadeDesconto3(numTag6);
                    break;
                case "DESCONTO_QUANTIDADE3":
                    strTag = reader.nextString();
                    double numTag7 = 0;
                    try {
                        numTag7 = Double.parseDouble(strTag);
                    } catch (Exception e) {
                    }
                    listaDePreco.setDescontoQuantidade3(numTag7);
                    break;
                case "VENCIMENTO_PROMOCAO":
                    try{
                        // A JSON null is consumed with nextNull so the reader stays aligned, and
                        // is treated like the "0000-00-00" sentinel. Both map to "00/00/0000", as
                        // does any unparsable date.
                        String dataStr = "0000-00-00";
                        if (reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            dataStr = reader.nextString();
                        }
                        if (dataStr.equals("0000-00-00")) {
                            listaDePreco.setVencimentoPromocao("00/00/0000");
                        } else {
                            Date date = isoDateFormat.parse(dataStr);
                            listaDePreco.setVencimentoPromocao(brDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        listaDePreco.setVencimentoPromocao("00/00/0000");
                    }
                    break;
                case "VENCIMENTO_QUANTIDADE":
                    try{
                        // Same rule as the promotion expiry: null, the zero sentinel or a parse
                        // failure gives "00/00/0000", and a valid yyyy-MM-dd date is rewritten as
                        // dd/MM/yyyy.
                        String dataStr = "0000-00-00";
                        if (reader.peek() == JsonToken.NULL) {
                            reader.nextNull();
                        } else {
                            dataStr = reader.nextString();
                        }
                        if (dataStr.equals("0000-00-00")) {
                            listaDePreco.setVencimentoQuantidade("00/00/0000");
                        } else {
                            Date date = isoDateFormat.parse(dataStr);
                            listaDePreco.setVencimentoQuantidade(brDateFormat.format(date));
                        }
                    } catch (Exception e) {
                        listaDePreco.setVencimentoQuantidade("00/00/0000");
                    }
                    break;
                case "PERMITE_DESCONTO_FPG":
                    listaDePreco.setPermiteDescontoFpg(reader.nextString());
                    break;
                case "PONTOS_CLIENTE":
                    listaDePreco.setPontosCliente(reader.nextDouble());
                    break;
                case "PONTOS_VENDEDOR":
                    listaDePreco.setPontosVendedor(reader.nextDouble());
                    break;
                case "APLICAR_BC_COMISS_PROMO":
                    listaDePreco.setAplicarBCComissaoPromo(reader.nextString());
                    break;
                case "APLICAR_BC_COMISS_PROMO_QNT":
                    listaDePreco.setAplicarBCComissaoPromoQnt(reader.nextString());
                    break;
                case "ACHOU_PROD":
                    listaDePreco.setAchouProd(reader.nextInt());
                    break;
                default:
                    // skipValue consumes the whole value, including nested arrays or objects,
                    // keeping the reader positioned on the next name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // Logs each parsed item's id and product code under the same tag as the error log.
        Log.i("HPLISTADEPRECO", listaDePreco.getIdProduto() + " - " + listaDePreco.getCodProduto());
        return listaDePreco;
    }

}
