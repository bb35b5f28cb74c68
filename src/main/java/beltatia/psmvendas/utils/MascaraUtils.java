package beltatia.psmvendas.utils;

/**
 * Mascaras do DecimalFormat usadas pelo FormatUtils para valores e quantidades.
 */
public class MascaraUtils {

    /**
     * Mask for a unit value with casas decimal places and no grouping, so the text shown in an
     * EditText parses back: 2 gives "0.00", 4 gives "0.0000", 0 or less gives "0".
     */
    public static String mascaraValor(int casas) {
        return mascaraDecimal(casas);
    }

    /**
     * Mask for a quantity with casas decimal places and no grouping: 0 gives "0", 3 gives
     * "0.000".
     */
    public static String mascaraQuantidade(int casas) {
        return mascaraDecimal(casas);
    }

    private static String mascaraDecimal(int casas) {
        StringBuilder mascara = new StringBuilder("0");
        if (casas > 0) {
            mascara.append(".");
            for (int i = 0; i < casas; i++) {
                mascara.append("0");
            }
        }
        return mascara.toString();
    }
}
