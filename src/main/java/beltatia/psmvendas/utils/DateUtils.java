package beltatia.psmvendas.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Classe Utilitaria para datas em texto. O app grava datas como dd/MM/yyyy; o servidor e as
 * colunas de data-hora usam yyyy-MM-dd e yyyy-MM-dd HH:mm:ss.
 */
public class DateUtils {

    private static final String FORMATO_DATA = "dd/MM/yyyy";
    private static final String FORMATO_DATA_ISO = "yyyy-MM-dd";
    private static final String FORMATO_HORA = "HH:mm:ss";

    /**
     * Today as dd/MM/yyyy, the form stored in the local tables.
     */
    public static String getCurrentDate() {
        return getCurrentDate(FORMATO_DATA);
    }

    /**
     * Now in the given SimpleDateFormat pattern, for example yyyyMMdd.
     */
    public static String getCurrentDate(String formato) {
        return new SimpleDateFormat(formato).format(Calendar.getInstance().getTime());
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentDateIso() {
        return getCurrentDate(FORMATO_DATA_ISO);
    }

    /**
     * Now as yyyy-MM-dd HH:mm:ss, which sorts as text and is what SQLite date functions read.
     */
    public static String getCurrentDateTime() {
        return getCurrentDate(FORMATO_DATA_ISO + " " + FORMATO_HORA);
    }

    /**
     * Now as HH:mm:ss.
     */
    public static String getCurrentTime() {
        return getCurrentDate(FORMATO_HORA);
    }

    /**
     * The date dias days before data, in the same layout as data (dd/MM/yyyy or yyyy-MM-dd).
     * Example: 10/03/2024 less 30 gives 09/02/2024. An unreadable date is returned unchanged.
     */
    public static String subtractDays(String data, int dias) {
        String formato = detectarFormato(data);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formato);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(data.trim()));
            calendar.add(Calendar.DATE, -dias);
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * Whole calendar days from dataInicial to dataFinal; each may be dd/MM/yyyy or yyyy-MM-dd.
     * Example: 01/03/2024 to 05/03/2024 gives 4, and the reverse gives -4. An unreadable date
     * gives 0.
     */
    public static int daysBetween(String dataInicial, String dataFinal) {
        try {
            Date d1 = new SimpleDateFormat(detectarFormato(dataInicial)).parse(dataInicial.trim());
            Date d2 = new SimpleDateFormat(detectarFormato(dataFinal)).parse(dataFinal.trim());

            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(d2);

            // Noon on both days keeps a daylight-saving change from losing an hour of the difference.
            c1.set(Calendar.HOUR_OF_DAY, 12);
            c2.set(Calendar.HOUR_OF_DAY, 12);

            return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / 86400000d);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Converts a date between the app layout dd/MM/yyyy and the server layout yyyy-MM-dd. With
     * iso false it returns the other layout than the one given; with iso true it always returns
     * yyyy-MM-dd. Blank, zero (00/00/0000, 0000-00-00) or unreadable dates give padrao.
     * Example: 05/03/2024 gives 2024-03-05, and 2024-03-05 gives 05/03/2024.
     */
    public static String formatDate(String data, boolean iso, String padrao) {
        if (data == null || data.trim().equals(""))
            return padrao;

        String valor = data.trim();
        String formatoOrigem = detectarFormato(valor);
        String formatoDestino = (iso || formatoOrigem.equals(FORMATO_DATA)) ? FORMATO_DATA_ISO : FORMATO_DATA;

        return converter(valor, formatoOrigem, formatoDestino, padrao);
    }

    /**
     * Same as formatDate for a date followed by a time (HH:mm:ss or HH:mm). Example:
     * 05/03/2024 14:30:00 gives 2024-03-05 14:30:00, and the reverse.
     */
    public static String formatDateTime(String dataHora, boolean iso, String padrao) {
        if (dataHora == null || dataHora.trim().equals(""))
            return padrao;

        String valor = dataHora.trim();
        int espaco = valor.indexOf(' ');
        String hora = espaco > 0 ? valor.substring(espaco + 1).trim() : "00:00:00";
        String formatoHora = hora.length() > 5 ? FORMATO_HORA : "HH:mm";

        String formatoOrigem = detectarFormato(valor);
        String formatoDestino = (iso || formatoOrigem.equals(FORMATO_DATA)) ? FORMATO_DATA_ISO : FORMATO_DATA;

        if (espaco < 0)
            valor = valor + " " + hora;

        // Timestamp.toString adds fractions of a second, which are dropped here.
        if (hora.indexOf('.') > 0)
            valor = valor.substring(0, valor.lastIndexOf('.'));

        return converter(valor, formatoOrigem + " " + formatoHora, formatoDestino + " " + formatoHora, padrao);
    }

    private static String converter(String valor, String formatoOrigem, String formatoDestino, String padrao) {
        try {
            SimpleDateFormat origem = new SimpleDateFormat(formatoOrigem);
            origem.setLenient(false);
            Date data = origem.parse(valor);
            return new SimpleDateFormat(formatoDestino).format(data);
        } catch (Exception e) {
            return padrao;
        }
    }

    private static String detectarFormato(String data) {
        if (data != null && data.trim().matches("\\d{4}-\\d{2}-\\d{2}.*"))
            return FORMATO_DATA_ISO;
        return FORMATO_DATA;
    }
}
