package beltatia.psmvendas.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import app.database.RegrasVendas;
import app.model.Customer;
import app.model.ProductSaleData;
import app.model.TaxData;

/**
 * Classe Utilitaria para arredondamento, leitura de numeros digitados, margem e calculo de
 * tributos (ICMS / ST).
 */
public class NumberUtils {

    /**
     * Rounds the exact binary value of the double, half-even, the same way the totals in
     * RegrasVendas are rounded. Example: 10.004 to 2 places gives 10.0. NaN or infinity throws
     * NumberFormatException, so callers that may divide by zero catch it.
     */
    public static double roundTo(double valor, int casas) {
        BigDecimal bdValor = new BigDecimal(valor).setScale(casas, BigDecimal.ROUND_HALF_EVEN);//arredondamento do calculo
        return bdValor.doubleValue();
    }

    /**
     * Reads a number typed or shown in an EditText, in either the device's pt-BR form
     * ("1.234,56", "9,5") or with a decimal point ("1234.56"). When both separators appear the
     * last one is the decimal separator. Blank or unreadable text gives 0.0.
     */
    public static Double parseNumber(String texto) {
        if (texto == null)
            return 0.0;

        String str = texto.trim().replace(" ", "").replace("R$", "").replace("%", "");
        if (str.equals(""))
            return 0.0;

        int posVirgula = str.lastIndexOf(',');
        int posPonto = str.lastIndexOf('.');

        if (posVirgula >= 0 && posPonto >= 0) {
            if (posVirgula > posPonto) {
                // 1.234,56
                str = str.replace(".", "").replace(",", ".");
            } else {
                // 1,234.56
                str = str.replace(",", "");
            }
        } else if (posVirgula >= 0) {
            // 9,5 ou 1,234,567 (agrupamento)
            if (str.indexOf(',') != posVirgula)
                str = str.replace(",", "");
            else
                str = str.replace(",", ".");
        } else if (posPonto >= 0 && str.indexOf('.') != posPonto) {
            // 1.234.567 (agrupamento)
            str = str.replace(".", "");
        }

        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Strict dd/MM/yyyy check: 31/02/2020 and 00/00/0000 are not valid dates.
     */
    public static boolean isValidDate(String data) {
        if (data == null || !data.trim().matches("\\d{2}/\\d{2}/\\d{4}"))
            return false;

        try {
            SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
            formato.setLenient(false);
            formato.parse(data.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Contribution margin in percent over the net price: (price - cost) / price x 100, where the
     * net price is the price less percentDesconto. Example: price 10.00, cost 7.00 and no
     * discount give 30.00; with a 10% discount the price is 9.00 and the margin 22.22. A net
     * price of zero or less gives 0.
     */
    public static double calcularMargem(double preco, double custo, double percentDesconto) {
        double precoLiquido = preco - (preco * percentDesconto / 100);

        if (precoLiquido <= 0)
            return 0;

        return roundTo(((precoLiquido - custo) * 100) / precoLiquido, 2);
    }

    /**
     * Own ICMS of the item, with the rate used. The tax row comes from RegrasVendas.getTributacao for the customer's
     * state and tax regime, so only products with an ST tax situation (CST 10, 30, 70, 201, 202,
     * 203) carry a value; any other product gets zero base and value. The rate is the internal
     * one inside the company's state and the external one across states; BASE_ICMS is the percent
     * of the subtotal that forms the base (0 means the whole subtotal). Example: subtotal 100.00,
     * base 100% and rate 12% give base 100.00 and ICMS 12.00.
     */
    public static void calcularIcms(ProductSaleData calculo) {
        calculo.setIcmsBase(0);
        calculo.setIcmsValue(0);
        calculo.setAliquotaIcms(0);

        TaxData tributacao = buscarTributacao(calculo);
        if (tributacao == null)
            return;

        double aliquota = aliquotaIcms(calculo, tributacao);
        calculo.setAliquotaIcms(aliquota);
        double percentualBase = tributacao.getBaseIcms() > 0 ? tributacao.getBaseIcms() : 100;

        double baseIcms = roundTo(calculo.getSubTotal() * percentualBase / 100, 2);
        calculo.setIcmsBase(baseIcms);
        calculo.setIcmsValue(roundTo(baseIcms * aliquota / 100, 2));
    }

    /**
     * ICMS ST of the item; run calcularIcms first, because its value is deducted. Nothing is
     * charged when the customer does not apply ST or the product has no ST tax row. The base is
     * the PMC times the quantity when the row has a PMC (the reduced PMC when given) and the
     * customer is not forced to MVA; otherwise the subtotal plus the MVA, adjusted with
     * RegrasVendas.ajustarMva across states (or the adjusted MVA of the row when given). A
     * Simples Nacional customer (enquadramento S) applies BASE_MVA_SIMPLES percent of the MVA,
     * and REDUCAO lowers the base. ST = base x internal rate - own ICMS, never below zero.
     * Example: subtotal 100.00, MVA 40 and rate 18 within the state give base 140.00 and
     * 25.20 - 18.00 = 7.20.
     */
    public static void calcularSt(ProductSaleData calculo) {
        calculo.setStBase(0);
        calculo.setStValue(0);

        Customer cliente = calculo.getCustomer();
        if (cliente == null || cliente.getAplicarSt() == null || !cliente.getAplicarSt().equals("S"))
            return;

        TaxData tributacao = buscarTributacao(calculo);
        if (tributacao == null)
            return;

        double pmc = tributacao.getPmcReduzido() > 0 ? tributacao.getPmcReduzido() : tributacao.getPmc();
        calculo.setPmc(pmc);

        double baseSt;
        boolean forcarMva = cliente.getForcarCalcStMVA() != null && cliente.getForcarCalcStMVA().equals("S");
        if (pmc > 0 && !forcarMva) {
            baseSt = pmc * calculo.getQuantity();
        } else {
            double mva = tributacao.getAliqMvaAjustada();
            if (mva <= 0) {
                mva = tributacao.getMva();
                if (!mesmoEstado(calculo))
                    mva = RegrasVendas.ajustarMva(mva, tributacao.getAliqIcmsInterna(), tributacao.getAliqIcmsExterna());
            }
            if (cliente.getEnquadramento() != null && cliente.getEnquadramento().equals("S") && tributacao.getBaseMvaSimples() > 0)
                mva = mva * tributacao.getBaseMvaSimples() / 100;

            baseSt = calculo.getSubTotal() * (1 + mva / 100);
        }

        if (tributacao.getReducao() > 0)
            baseSt = baseSt - (baseSt * tributacao.getReducao() / 100);

        baseSt = roundTo(baseSt, 2);
        double valorSt = roundTo(baseSt * tributacao.getAliqIcmsInterna() / 100 - calculo.getIcmsValue(), 2);

        calculo.setStBase(baseSt);
        calculo.setStValue(valorSt > 0 ? valorSt : 0);
    }

    private static TaxData buscarTributacao(ProductSaleData calculo) {
        Customer cliente = calculo.getCustomer();
        Context context = calculo.getContext();
        if (cliente == null || context == null)
            return null;

        try {
            return RegrasVendas.getTributacao(calculo.getProductId(), cliente.getUfCidade(), getUfEmpresa(context), cliente.getEnquadramento(), context);
        } catch (Exception e) {
            TraceLogger.logTraceWithError(context, "Erro ao Buscar Tributação do Produto " + calculo.getProductId(), e);
            return null;
        }
    }

    private static double aliquotaIcms(ProductSaleData calculo, TaxData tributacao) {
        return mesmoEstado(calculo) ? tributacao.getAliqIcmsInterna() : tributacao.getAliqIcmsExterna();
    }

    private static boolean mesmoEstado(ProductSaleData calculo) {
        return calculo.getCustomer().getUfCidade().equals(getUfEmpresa(calculo.getContext()));
    }

    private static String getUfEmpresa(Context context) {
        return RegrasVendas.getConfigValor("UF_EMPRESA", " 1 = 1 LIMIT 1", context).trim();
    }
}
