/*
 * Static helpers that turn raw codes and numbers from a sales app into display text: Brazilian
 * document and postal numbers padded and punctuated, money and stock quantities, and labels for
 * order type, origin and status. Several labels depend on RegrasVendas.getTipoSistema(context), so
 * the same code reads differently for each system type. Stock display depends on the logged
 * seller's permission and a configuration value, or on the same values passed in. Validators check
 * CNPJ/CPF check digits and semicolon-separated e-mail lists. Text cleaners and a builder of SQL
 * date-range fragments round it out. Most helpers catch their own exceptions and return "" or the
 * input.
 */
package beltatia.psmvendas.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.InputMismatchException;
import java.util.regex.Pattern;

import app.database.RegrasVendas;

/**
 * Classe Utilitaria para formatacao de valores em geral.
 * **/
public class FormatUtils {

    /**
     * Parallel tables read by pickBooleanWord: the same index picks matching true/false words,
     * e.g. index 2 gives "Sim"/"Não" and index 3 gives "S"/"N".
     */
    private static String [] TRUE_WORDS = new String [] { "True", "1" ,"Sim", "S", "Yes", "Y", "V" };
    private static String [] FALSE_WORDS = new String [] { "False", "0" ,"Não", "N", "No", "N", "F" };

    /**
     * A blank or whitespace-only mask falls back to two fixed decimals with grouping;
     * DecimalFormat takes its separators from the default locale, so 1234.5 prints "1,234.50" in
     * an English locale and "1.234,50" in a Brazilian one.
     */
    public static String formatMoney(double valor, String mascara) {
        if (mascara.trim().equals("")) mascara = "###,###,##0.00";
        NumberFormat fmtValor = new DecimalFormat(mascara);
        return fmtValor.format(valor);
    }

    /**
     * The default mask has no decimal places, so fractions are rounded to a whole number
     * (DecimalFormat rounds half-even by default).
     */
    public static String formatQuantity(double quantidade, String mascara) {
        if (mascara.trim().equals("")) mascara = "###,###,##0";
        NumberFormat fmtValor = new DecimalFormat(mascara);
        return fmtValor.format(quantidade);
    }

    /**Formata CNPJ a partir de um valor numérico; retorna "" se não for possível converter...**/
    public static String formatCnpj(String cnpj){
        // The all-zero mask left-pads to 14 digits before the regex splits them into groups, so
        // leading zeros dropped by parseDouble come back.
        String mascara = "00000000000000";
        NumberFormat fmtCnpj = new DecimalFormat(mascara);
        try {
            // Example: "12345678901234" becomes "12.345.678/9012-34"; null or non-numeric text
            // throws in parseDouble and ends in the catch returning "".
            return fmtCnpj.format(Double.parseDouble(cnpj)).
                    replaceAll("([0-9]{2})([0-9]{3})([0-9]{3})([0-9]{4})([0-9]{2})",
                            "$1.$2.$3/$4-$5");
        }catch (Exception e){
            return "";
        }
    }

    public static String formatCpf(String cpf){
        String mascara = "00000000000";
        NumberFormat fmtCpf = new DecimalFormat(mascara);
        try {
            // Padding restores a lost leading zero: "1234567890" parses to 1234567890, is padded
            // to "01234567890" and prints "012.345.678-90".
            return fmtCpf.format(Double.parseDouble(cpf)).replaceAll("([0-9]{3})([0-9]{3})([0-9]{3})([0-9]{2})","$1.$2.$3-$4");
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatCep(String cep){
        String mascara = "00000000";
        NumberFormat fmtCep = new DecimalFormat(mascara);
        try{
            // Example: "01310100" pads to eight digits and prints "01.310-100"; unparsable input
            // returns "".
            return fmtCep.format(Double.parseDouble(cep)).replaceAll("([0-9]{2})([0-9]{3})([0-9]{3})","$1.$2-$3");
        }catch (Exception e){
            return "";
        }
    }

    public static String formatNcm(String ncm){
        String mascara = "00000000";
        NumberFormat fmtNcm = new DecimalFormat(mascara);
        try{
            // Splits eight padded digits as 4.2.2, so "12345678" prints "1234.56.78".
            return fmtNcm.format(Double.parseDouble(ncm)).replaceAll(
                    "([0-9]{4})([0-9]{2})([0-9]{2})","$1.$2.$3");
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Permission and limit either come from the logged seller and the ESTOQUE_MAXIMO_LISTAGEM
     * configuration, or, when pegarDadosVendLogadoEConfig is false, from the two trailing
     * parameters. A seller who may see real stock gets a number; anyone else gets a word derived
     * from the letter code in estoqueStr.
     */
    public static String formatStock(double estoque, String estoqueStr,
                                     Context context, boolean pegarDadosVendLogadoEConfig,
                                     boolean pPodeverEstReal, double pEstqMaxListagem) {
        boolean podeVerEstqReal = false;
        if (pegarDadosVendLogadoEConfig) {
            podeVerEstqReal = (RegrasVendas.getVendedorLogado(context).getPodeVerEstqRealProd().equals("S"));
        }else{
            podeVerEstqReal = pPodeverEstReal;
        }

        if (podeVerEstqReal){
            double estoqueMaxListagem = 0.0;

            if (pegarDadosVendLogadoEConfig) {
                estoqueMaxListagem = Double.parseDouble(RegrasVendas.getConfigValor("ESTOQUE_MAXIMO_LISTAGEM", " 1 = 1", context));
            }else{
                estoqueMaxListagem = pEstqMaxListagem;
            }
            // A limit of zero or less disables the cap. Example: stock 150 with limit 100 prints
            // "100+", while stock 80 prints "80"; up to four decimals are kept.
            if (estoqueMaxListagem > 0 && estoque > estoqueMaxListagem){
                return formatQuantity(estoqueMaxListagem, "###,###,##0.####") + "+";
            }else{
                return formatQuantity(estoque,"###,###,##0.####");
            }
        }else {
            // Maps the stock level letter to a word; any other letter gives "Não Informado".
            switch (estoqueStr) {
                case "N":
                    return "Normal";
                case "B":
                    return "Baixo";
                case "A":
                    return "Bom";
                case "Z":
                    return "Zerado";
                default:
                    return "Não Informado";
            }
        }
    }

    /**
     * The same numeric code means different things per system type, e.g. "4" is "Ordem de Serviço"
     * when getTipoSistema is positive but "Avaria" otherwise; unknown codes give "Não Informado".
     */
    public static String describeOrderType(String tipoPedido, Context context) {

        if (RegrasVendas.getTipoSistema(context)>0){
            switch (tipoPedido) {
                case "17":
                    return "Avaria";
                case "16":
                    return "Venda Futura (E)";
                case "15":
                    return "Venda Futura (F)";
                case "12":
                    return "Outras Saídas";
                case "13":
                    return "Transferência";
                case "14":
                    return "Outras Saídas*";
                case "11":
                    return "Bonificação";
                case "1":
                    return "Venda";
                case "4":
                    return "Ordem de Serviço";
                default:
                    return "Não Informado";
            }

        }else {

            switch (tipoPedido) {
                case "22":
                    return "Brinde/Bonificação";
                case "3":
                    return "Transferência";
                case "14":
                    return "Outras Saídas";
                case "13":
                    return "Remessa";
                case "12":
                    return "Liminar";
                case "4":
                    return "Avaria";
                case "1":
                    return "Venda";
                case "2":
                    return "Brinde/Bonificação";
                default:
                    return "Não Informado";
            }
        }
    }

    /**
     * Origin codes are also system-dependent: "1" is "PSM Vendas" for a positive system type but
     * "Vendedor" otherwise.
     */
    public static String describeOrigin(String origemPedido, Context context) {
        if (RegrasVendas.getTipoSistema(context)>0){
            switch(origemPedido) {
                case "0":
                    return "Vendedor";
                case "1":
                    return "PSM Vendas";
                default:
                    return "Não Informada";
            }
        }else{
            switch(origemPedido) {
                case "0":
                    return "Tele Vendas";
                case "1":
                    return "Vendedor";
                case "2":
                    return "Tele Vendas Ativo";
                case "3":
                    return "PSM Vendas";
                case "4":
                    return "Eped";
                case "5":
                    return "E-Commerce";
                case "6":
                    return "Operador Logístico";
                default:
                    return "Não Informada";
            }
        }
    }

    //Retorna a origem como código de 2 letras
    public static String originCode(String origemPedido, Context context) {
        // Uses the same branching and code set as describeOrigin, so each two-letter code lines up
        // with the long description (e.g. "0" is "VE"/"Vendedor" or "TV"/"Tele Vendas").
        if (RegrasVendas.getTipoSistema(context)>0){
            switch(origemPedido) {
                case "0":
                    return "VE";
                case "1":
                    return "PV";
                default:
                    return "NI";
            }
        }else {
            switch (origemPedido) {
                case "0":
                    return "TV";
                case "1":
                    return "VE";
                case "2":
                    return "TA";
                case "3":
                    return "PV";
                case "4":
                    return "EP";
                case "5":
                    return "EC";
                case "6":
                    return "OL";
                default:
                    return "NI";
            }
        }
    }

    /**
     * Status codes: 0 and 1 are not sent/sent, negative values are cancelled or unfinished;
     * anything else falls to the default label.
     */
    public static String describeStatus(String status) {
        switch(status) {
            case "0":
                return "NÃO TRANSMITIDO";
            case "1":
                return "TRANSMITIDO";
            case "-1":
                return "CANCELADO";
            case "-2":
                return "NÃO FINALIZADO";
            default:
                return "NÃO DEFINIDO";
        }
    }

    /**
     * formato indexes both word tables, so it must lie in 0..6; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String pickBooleanWord(boolean status, int formato) {
        if (status == true) {
            return (TRUE_WORDS[formato]);
        } else {
            return (FALSE_WORDS[formato]);
        }
    }

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and the regex then
     * deletes every non-ASCII char, so "ã" becomes "a"; non-ASCII symbols with no ASCII base are
     * removed entirely.
     */
    public static String removeAccents(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Inputs are dd/MM/yyyy text and are rewritten to yyyy-MM-dd; the stored column is assumed to
     * hold dd/MM/yyyy, so SUBSTR(field,7,4), (4,2) and (1,2) rebuild year, month and day for
     * SQLite's DATE(). The result starts with " AND " so it can be appended to an existing WHERE
     * clause, and is "" when no filter applies.
     */
    public static String buildDateRangeClause(String dt1,String dt2,String nomeField){
        String retorno="";

        //cria o formatador segundo o qual será feito o parsing da String dt1 e dt2 para converter para Date:
        SimpleDateFormat formatISO = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatBRA = new SimpleDateFormat("dd/MM/yyyy");

        String strDt1 = "";
        try {
            Date d1;
            d1 = formatBRA.parse(dt1);
            strDt1 = formatISO.format(d1);
        } catch (Exception e) {
        }

        String strDt2 = "";
        try {
            Date d2;
            d2 = formatBRA.parse(dt2);
            strDt2 = formatISO.format(d2);
        } catch (Exception e) {
        }

        // With both bounds, a start later than the end yields no filter at all, and a parse
        // failure is swallowed, also leaving "".
        if ((!dt1.equals(""))&&(!dt2.equals(""))){
            try {
                Date data1 = new Date(formatBRA.parse(dt1).getTime());
                Date data2 = new Date(formatBRA.parse(dt2).getTime());
                // Dates are compared as parsed Date values, not as text, so the day-first strings
                // order correctly.
                if(data1.compareTo(data2) > 0){
                    //Inconsistência entre datas: sem filtro
                    retorno="";
                }else {
                    //Transforma as datas em ISO format para executar a comparação:
                    retorno += " AND DATE(SUBSTR(" + nomeField + ",7,4)||\"-\"||SUBSTR(" + nomeField + ",4,2)||\"-\"||SUBSTR(" + nomeField + ",1,2)) BETWEEN DATE(\"" + strDt1 + "\") AND DATE(\"" + strDt2 + "\") ";
                }
            }catch (Exception e){}
        }else{
            // With only one bound given, the clause is open-ended: start only gives ">=", end only
            // gives "<=".
            if (!(dt1.equals(""))){
                //Transforma as datas em ISO format para executar a comparação:
                retorno+=(" AND DATE(SUBSTR(" + nomeField + ",7,4)||\"-\"||SUBSTR(" + nomeField + ",4,2)||\"-\"||SUBSTR(" + nomeField + ",1,2)) >= DATE(\"" + strDt1 + "\") ");
            }else{
                if (!(dt2.equals(""))){
                    //Transforma as datas em ISO format para executar a comparação:
                    retorno+=(" AND DATE(SUBSTR(" + nomeField + ",7,4)||\"-\"||SUBSTR(" + nomeField + ",4,2)||\"-\"||SUBSTR(" + nomeField + ",1,2)) <= DATE(\"" + strDt2 + "\") ");
                }
            }
        }
        return retorno;
    }

    /**
     * Accepts four fixed codes outright, then rejects wrong lengths and strings of one repeated
     * digit before computing both check digits and comparing them with positions 12 and 13.
     */
    public static boolean isValidCnpj(String CNPJ) {

       if ((CNPJ.equals("00000000000001")) || //permite algumas excessões!
               (CNPJ.equals("00000000000002")) ||
               (CNPJ.equals("00000000000003")) ||
               (CNPJ.equals("00000000000004"))) {
           return true;
       }

        // considera-se erro CNPJ's formados por uma sequencia de numeros iguais
        if (CNPJ == null || CNPJ.length() != 14 || CNPJ.matches("^(0{14}|1{14}|2{14}|3{14}|4{14}|5{14}|6{14}|7{14}|8{14}|9{14})$"))
            return (false);

        char dig13, dig14;
        int sm, i, r, num, peso;

        try {
        // "try" - protege o código para eventuais erros de conversao de tipo (int)
            sm = 0;
            // The first check digit weights the first 12 digits from right to left with 2,3,...,9,
            // then wraps back to 2.
            peso = 2;
            for (i = 11; i >= 0; i--) {
                // converte o i-ésimo caractere do CNPJ em um número: converte a cifra de 48 em 0, 49 para 1, ..., 53 para 5, ...
                num = (int) (CNPJ.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso + 1;
                if (peso == 10)
                    peso = 2;
            }
            // A remainder of 0 or 1 gives digit '0', otherwise 11 minus the remainder; e.g. a
            // weighted sum of 102 gives 102 % 11 = 3, so the thirteenth digit must be '8'.
            r = sm % 11;
            if ((r == 0) || (r == 1))
                dig13 = '0';
            else
                dig13 = (char)((11 - r) + 48);

            sm = 0;
            peso = 2;
            // The second pass repeats the scheme over 13 digits, now including the first check
            // digit; a sum of 120 leaves remainder 10, so the last digit must be '1'.
            for (i = 12; i >= 0; i--) {
                num = (int) (CNPJ.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso + 1;
                if (peso == 10)
                    peso = 2;
            }
            r = sm % 11;
            if ((r == 0) || (r == 1))
                dig14 = '0';
            else
                dig14 = (char)((11 - r) + 48);

            if ((dig13 == CNPJ.charAt(12)) && (dig14 == CNPJ.charAt(13)))
                return (true);
            else
                return (false);
        } catch (InputMismatchException erro) {
            return (false);
        }
    }

    /**
     * Removes everything except 0-9, so "(11) 2345-6789" becomes "1123456789"; null hits the catch
     * and returns "".
     */
    public static String onlyDigits(String str) {
        try {
            return str.replaceAll("[^0-9]", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Rejects null, wrong lengths and the ten repeated-digit strings, then recomputes both check
     * digits from the leading digits.
     */
    public static boolean isValidCpf(String CPF) {
        // considera-se erro CPF's formados por uma sequencia de numeros iguais
        if (CPF == null || CPF.equals("00000000000") || CPF.equals("11111111111") || CPF.equals("22222222222") || CPF.equals("33333333333") || CPF.equals("44444444444") || CPF.equals("55555555555") || CPF.equals("66666666666") || CPF.equals("77777777777") || CPF.equals("88888888888") || CPF.equals("99999999999") ||
            CPF.length() != 11)
            return (false);

        char dig10, dig11;
        int sm, i, r, num, peso;

        // "try" - protege o codigo para eventuais erros de conversao de tipo (int)
        try {
            sm = 0;
            // The first nine digits are weighted 10 down to 2.
            peso = 10;
            for (i=0; i<9; i++) {
                // converte o i-esimo caractere do CPF em um numero: converte a cifra de 48 em 0 , 49 para 1 , ... 53 para 5
                num = (int)(CPF.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            // Here r is 11 minus the remainder and 10 or 11 map to '0'; e.g. a weighted sum of 295
            // gives 295 % 11 = 9, r = 2, so the tenth digit must be '2'.
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig10 = '0';
            else
                dig10 = (char)(r + 48);

            sm = 0;
            // The second digit weights the first ten digits, its own predecessor included, from 11
            // down to 2.
            peso = 11;
            for(i=0; i<10; i++) {
                num = (int)(CPF.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig11 = '0';
            else
                dig11 = (char)(r + 48);

            // Verifica se os dígitos correspondem com os do CPF informado
            if ((dig10 == CPF.charAt(9)) && (dig11 == CPF.charAt(10)))
                return (true);
            else
                return (false);
        } catch (InputMismatchException erro) {
            return (false);
        }
    }

    /**
     * Strips formatting first, then lays out the digits by count; inputs with 1 to 3 digits fail
     * at substring(0,4) and return "" rather than the digits.
     */
    public static String formatPhone(String fone){
        String aux = "";
        try {
            String apenasNumeros = onlyDigits(fone);
            if (apenasNumeros.equals("")) return "";
            // Toll-free style prefixes are printed as the prefix, a space, and the rest unchanged.
            aux = apenasNumeros.substring(0,4);
            if (aux.equals("0800") || aux.equals("0300") || aux.equals("0500")) { //Números 0800, 0300 e 0500;
                return aux.trim() + " " + (apenasNumeros.substring(4,apenasNumeros.length())).trim() ;
            }else{ //Formata número normal;
                // The length picks the layout: 11 digits such as "12345678901" print "12 3
                // 4567-8901", 10 digits print "12 3456-7890"; other lengths return the bare
                // digits.
                switch (apenasNumeros.length()){
                    case 8: //XXXX-XXXX
                        return (apenasNumeros.substring(0, 4) + "-" + apenasNumeros.substring(4, 8));
                    case 9: //9 XXXX-XXXX
                        return (apenasNumeros.substring(0, 1) + " " + apenasNumeros.substring(1, 5)+ "-" + apenasNumeros.substring(5, 9));
                    case 10: //XX XXXX-XXXX
                        return (apenasNumeros.substring(0, 2) + " " + apenasNumeros.substring(2, 6) + "-" + apenasNumeros.substring(6, 10));
                    case 11: //XX 9 XXXX-XXXX
                        return (apenasNumeros.substring(0, 2) + " " + apenasNumeros.substring(2, 3) + " " + apenasNumeros.substring(3, 7) + "-" + apenasNumeros.substring(7, 11));
                    default:
                        return apenasNumeros;
                }
            }
        }catch (Exception e){
            return "";
        }
    }

    //Formatar nomes de pessoas
    public static String formatPersonName(String nome) {
        // Lower-cases, strips quotes, % and accents, then capitalises each word except one-letter
        // words, so "ANA E BIA" becomes "Ana e Bia". On an exception the partly processed text is
        // returned.
        if (nome == null || nome.equals("")) {
            return "";
        }
        try {
            nome = nome.toLowerCase();
            String tudo = "";
            String mais = "";
            String posicao = "";
            String pos = "";

            nome = sanitizeAndNormalize(nome);

            // Three fixed replacements shrink runs of spaces; the loop below depends on single
            // spaces between words to find the next word's first letter.
            nome = nome.trim().replace("  ", " ");
            nome = nome.trim().replace("   ", " ");
            nome = nome.trim().replace("    ", " ");

            // The first character is upper-cased separately because the loop starts at index 1.
            posicao = posicao + nome.charAt(0);
            pos = posicao.toUpperCase();

            for (int i = 1; i < nome.length(); i++) {
                mais += nome.charAt(i);
                if (nome.charAt(i) == ' ') {
                    String maiuscula = "" + nome.charAt(i + 1);
                    String esp = "";
                    try {
                        esp += nome.charAt(i + 2);
                    } catch (Exception eAux) {
                    }
                    // A space two places ahead means the next word has one letter, which stays
                    // lower-case; a two-letter word like "da" still becomes "Da".
                    if (esp.equals(" ")) {
                        maiuscula = maiuscula.toLowerCase();
                    } else {
                        maiuscula = maiuscula.toUpperCase();
                    }
                    mais += maiuscula;
                    // Skips the character just appended so it is not added a second time.
                    i += 1;
                }
            }
            tudo = pos + mais;
            return tudo;

        } catch (Exception e) {
            return nome;
        }
    }

    /**
     * Replaces single quotes, double quotes and % with spaces (characters with meaning inside SQL
     * string literals and LIKE patterns), then removes accents.
     */
    public static String sanitizeAndNormalize(String str) {
        try {
            if (str == null || str.equals("")) return "";
            str = str.replace("'", " ");
            str = str.replace("\"", " ");
            str = str.replace("%", " ");
            str = removeAccents(str);
            return str;
        }catch (Exception e){
            return str;
        }
    }

    /**
     * Same replacements as sanitizeAndNormalize but keeps accented letters.
     */
    public static String stripQuotes(String str) {
        try {
            if (str == null || str.equals("")) return "";
            str = str.replace("'", " ");
            str = str.replace("\"", " ");
            str = str.replace("%", " ");
            return str;
        }catch (Exception e){
            return str;
        }
    }

    /**
     * Pads to at least two digits and picks the singular only for 1: 5 gives "05 Registros.", 1
     * gives "01 Registro.", 0 gives "00 Registros.".
     */
    public static String formatRecordCount(int qntRegArray) {
        String str = " Registros.";
        if (qntRegArray == 1) {
            str = " Registro.";
        }
        return String.format("%02d", qntRegArray) + str;
    }

    /**
     * Removes at most one leading occurrence, and only when pChar is exactly one character; blank
     * or whitespace-only input returns "".
     */
    public static String trimLeadingChar(String pChar, String s) {
        if (s == null || s.trim().equals("")) return "";

        String retorno = s;
        try  {
            if (String.valueOf(s.charAt(0)).equals(pChar)) {
                retorno = retorno.substring(1, retorno.length());
            }
            return retorno;
        }catch (Exception e){
            return s;
        }
    }

    /**
     * Mirror of trimLeadingChar for the last character: "abc;" with ";" gives "abc", and ";;"
     * gives ";".
     */
    public static String trimTrailingChar(String pChar, String s) {
        if (s == null || s.trim().equals("")) return "";

        String retorno = s;
        try {
            if (String.valueOf(s.charAt(s.length()-1)).equals(pChar)) {
                retorno = retorno.substring(0, retorno.length()-1);
            }
            return retorno;
        }catch (Exception e){
            return s;
        }
    }

    public static String truncateWithEllipsis(String input, int maxLen) {
        if (input == null) return "";

        // Strings shorter than maxLen, or any maxLen below 3, come back unchanged; a string of
        // exactly maxLen is still cut, so "abcdef" with 6 becomes "abc...", and the result is
        // always maxLen long.
        if ((input.length() < maxLen)||(maxLen<3)) return input;
        input = input.substring(0, maxLen-3) + "...";
        return input;
    }

    /**
     * Every address in a semicolon-separated list must match; each needs a final label of at least
     * two letters.
     */
    public static boolean isValidEmailList(String email) {

        if (email==null || email.equals("")) return (false);

        Pattern pattern = Pattern.compile(
                "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+" +
                        "(\\.[A-Za-z0-9]{2,}+)*(\\.[A-Za-z]{2,})$", Pattern.CASE_INSENSITIVE);

        String[] emails = email.split(";");

        for (String e : emails) {
            if (!pattern.matcher(e).matches())
                return (false);
        }

        return (true);
    }

    //Converte a letra do enquadramento em seu código numérico
    public static String taxRegimeCode(String pEnquadramento) {
        // Maps each of the eight known letters to a digit from 0 to 7; any other letter leaves the
        // result as "".
        String retorno="";
        switch (pEnquadramento) {
            case "S":
                retorno = "0";
                break;
            case "G":
                retorno = "1";
                break;
            case "O":
                retorno = "2";
                break;
            case "I":
                retorno = "3";
                break;
            case "C":
                retorno = "4";
                break;
            case "F":
                retorno = "5";
                break;
            case "E":
                retorno = "6";
                break;
            case "M":
                retorno = "7";
                break;
        }
        return (retorno);
    }

}
