/*
 * Downloads the mobile configuration from the web service and copies its first record into the
 * local configuration table. fetchConfig opens the response and peeks at its first two bytes to
 * tell an empty body, a "-9" answer or a "-1" answer apart from JSON. Only for JSON does it hand
 * the same buffered stream to readJson. readJson wraps the stream in a JsonReader, and saveConfigs
 * reads the whole array through readConfig before writing one column per field through the
 * ConfigDao that fetchConfig stored in the shared database field. fetchConfig must therefore run
 * before saveConfigs, and any exception along the way ends in false.
 */
package app.sync;

import android.database.DatabaseUtils;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import app.database.ConfigDao;
import app.model.ConfigRecord;

public class ConfigLoader {

    /**
     * Created anew on each fetchConfig call from the view's context and read later by saveConfigs,
     * so it is null until fetchConfig has run.
     */
    private ConfigDao database;

    /**
     * Returns true when the server answered "-9" or when a JSON array was parsed and saved.
     * Returns false for an empty body, a "-1" answer or any exception. The view is used only for
     * its Context.
     */
    public boolean fetchConfig(View view) {

        database = new ConfigDao(view.getContext());

        InputStream retorno = null;
        try {
            // Issues a GET for the MOB_CONFIG resource. The stream is closed on every path below,
            // including the catch block.
            retorno = WebServiceClient.fetch(view.getContext(), "GET", "MOB_CONFIG", null);
            // Only the buffered wrapper supports mark and reset, so it, not retorno, must be
            // passed to the JSON parser afterwards; otherwise the two peeked bytes would be lost
            // to the parser.
            BufferedInputStream bisRetorno = new BufferedInputStream(retorno);
            // Peek at the first two bytes to detect an empty, "-9" or "-1" response
            bisRetorno.mark(2);

            int i = bisRetorno.read();

            // End of stream becomes a space, so an empty body reads as two spaces and a one-byte
            // body such as "x" reads as "x ".
            if (i < 0)
                i = ' ';

            char bit1 = (char) i;

            int j = bisRetorno.read();

            if (j < 0)
                j = ' ';

            char bit2 = (char) j;

            // Rewinds to the mark so readJson sees the response from its first byte; the two bytes
            // read lie within the mark limit of 2.
            bisRetorno.reset();

            String strRetorno = String.valueOf(bit1) + String.valueOf(bit2);

            // Worked cases: an empty body gives "  ", which trims to "" and returns false; a body
            // starting "-9" returns true with nothing written; one starting "-1" returns false;
            // "[{" and anything else go to the JSON parser, where "x " fails and ends in false.
            if (strRetorno.substring(0, 2).trim().equals("")) {
                retorno.close();
                return false;
            } else if (strRetorno.substring(0, 2).trim().equals("-9")) {
                retorno.close();
                // A "-9" answer counts as success although no configuration is read or stored.
                return true;
            } else if (strRetorno.substring(0, 2).equals("-1")) {
                retorno.close();
                return false;
            } else {
                // Parsing and the database writes both happen here. An exception from either skips
                // the return true and falls to the catch block, so a run that already updated some
                // columns can still end in false.
                readJson(bisRetorno);
                retorno.close();
                return true;
            }
        } catch (Exception e) {
            // Catches every exception type, including network errors, malformed JSON and database
            // errors, logs it under the HPCONFIG tag and falls through to return false.
            Log.e("HPCONFIG", "Erro Ao Processar Json", e);
            if (retorno != null) {
                try {
                    // A failure to close is ignored here because the method is already reporting
                    // failure.
                    retorno.close();
                } catch (IOException ignored) {
                }
            }
        }

        return false;
    }

    /**
     * Decodes the stream as UTF-8 and closes the reader, and with it the wrapped stream, even when
     * saveConfigs throws; the exception still propagates to fetchConfig.
     */
    private void readJson(InputStream in) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        try {
            saveConfigs(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Reads the entire top-level JSON array before touching the database, so a parse error
     * anywhere in it stops the method before any column is written. Only the first element is
     * stored; later elements are parsed and then discarded. An empty array makes configs.get(0)
     * throw IndexOutOfBoundsException, which fetchConfig turns into false.
     */
    private void saveConfigs(JsonReader reader) throws IOException {

        List<ConfigRecord> configs = new ArrayList<>();

        // Throws IllegalStateException if the body is a JSON object or any other non-array value,
        // such as {"VERIFICAR_CRF":"S"}.
        reader.beginArray();
        // hasNext turns false at the closing bracket, so an array of three objects calls
        // readConfig three times.
        while (reader.hasNext()) {
            configs.add(readConfig(reader));
        }
        reader.endArray();

        // Each call writes one column with the escaped text of one field of the first record,
        // passing the same always-true condition "1 = 1" as its third argument. Numeric fields are
        // stored as quoted text too, so a BASE_FLEX of 2.5 becomes '2.5'. If a getter returns
        // null, String.valueOf turns it into the text null, stored as 'null'.
        database.updateField("VERIFICAR_CRF", quote(configs.get(0).getVerificarCrf()), "1 = 1");
        database.updateField("VERIFICAR_SUS", quote(configs.get(0).getVerificarSus()), "1 = 1");
        database.updateField("VERIFICAR_ANVISA", quote(configs.get(0).getVerificarAnvisa()), "1 = 1");
        database.updateField("VERIFICAR_SNGPC", quote(configs.get(0).getVerificarSngpc()), "1 = 1");
        database.updateField("VERIFICAR_LIMITE_CREDITO", quote(configs.get(0).getVerificarLimiteCredito()), "1 = 1");
        database.updateField("VERIFICAR_DOC_FINANCEIRO", quote(configs.get(0).getVerificarDocFinanceiro()), "1 = 1");
        database.updateField("VERIFICAR_DOC_VPRODUTO", quote(configs.get(0).getVerificarDocVproduto()), "1 = 1");
        database.updateField("VERIFICAR_DOC_FPRODUTO", quote(configs.get(0).getVerificarDocFproduto()), "1 = 1");
        database.updateField("BLOQUEAR_PRPRODUTO_PROMOCAO", quote(configs.get(0).getBloquearPrprodutoPromocao()), "1 = 1");
        database.updateField("EMAIL_EMPRESA", quote(configs.get(0).getEmailEmpresa()), "1 = 1");
        database.updateField("CONTROLAR_FLEX", quote(configs.get(0).getControlarFlex()), "1 = 1");
        database.updateField("BASE_FLEX", quote(configs.get(0).getBaseFlex()), "1 = 1");
        database.updateField("BLOQUEAR_VPEDIDO_MINIMO", quote(configs.get(0).getBloquearVpedidoMinimo()), "1 = 1");
        database.updateField("NPEDIDOS_NTRANSMITIDOS", quote(configs.get(0).getNpedidosNtransmitidos()), "1 = 1");
        database.updateField("MOSTRAR_ESTOQUE_LOTE", quote(configs.get(0).getMostrarEstoqueLote()), "1 = 1");
        database.updateField("BLOQUEAR_FORMA_PAGAMENTO", quote(configs.get(0).getBloquearFormaPagamento()), "1 = 1");
        database.updateField("PERMITIR_PRODUTO_ZERADO", quote(configs.get(0).getPermitirProdutoZerado()), "1 = 1");
        database.updateField("NOME_EMPRESA", quote(configs.get(0).getNomeEmpresa()), "1 = 1");
        database.updateField("PERMITIR_BONIFICACAO", quote(configs.get(0).getPermitirBonificacao()), "1 = 1");
        database.updateField("CONTROLAR_FLEX_BONIFICACAO", quote(configs.get(0).getControlarFlexBonificacao()), "1 = 1");
        database.updateField("SUBSTITUIR_PRECO_MINIMO_MINIMO", quote(configs.get(0).getSubstituirPrecoMinimoMinimo()), "1 = 1");
        database.updateField("MOSTRAR_CODIGO_BARRAS_LISTAGEM", quote(configs.get(0).getMostrarCodigoBarrasListagem()), "1 = 1");
        database.updateField("TIPO_SISTEMA", quote(configs.get(0).getTipoSistema()), "1 = 1");
        database.updateField("PEDIR_GRADE_REFERENCIA", quote(configs.get(0).getPedirGradeReferencia()), "1 = 1");
        database.updateField("BLOQUEAR_PRMIN_PROMOCAO", quote(configs.get(0).getBloquearPrminPromocao()), "1 = 1");
        database.updateField("MOSTRAR_AVISOS", quote(configs.get(0).getMostrarAvisos()), "1 = 1");
        // This column gets an empty SQL string literal rather than a value taken from the record.
        database.updateField("SUBSTITUIR_PRECO_MINIMO_CUSTO", "''", "1 = 1");
        database.updateField("NDIAS_RETROATIVOS", quote(configs.get(0).getNdiasRetroativos()), "1 = 1");
        database.updateField("SUBSTITUIR_PRECO_MINIMO_CUSTO_BONIFIC", quote(configs.get(0).getSubstituirPrecoMinimoCustoBonific()), "1 = 1");
        database.updateField("TIPO_LIMITE_PRMINMIN_BONIFIC", quote(configs.get(0).getTipoLimitePrminminBonific()), "1 = 1");
        database.updateField("SUGERIR_PRECO_CUSTO_BONIFIC", quote(configs.get(0).getSugerirPrecoCustoBonific()), "1 = 1");
        database.updateField("MOSTRAR_COMISSAO_PEDIDO", quote(configs.get(0).getMostrarComissaoPedido()), "1 = 1");
        database.updateField("DESC_POR_QNT_PM_DO_MENOR", quote(configs.get(0).getDescPorQntPmDoMenor()), "1 = 1");
        database.updateField("MOSTRAR_SO_PROD_COM_ESTOQ", quote(configs.get(0).getMostrarSoProdComEstoq()), "1 = 1");
        database.updateField("MAIL_PED_FROM", quote(configs.get(0).getMailPedFrom()), "1 = 1");
        database.updateField("MAIL_PED_PASSWORD", quote(configs.get(0).getMailPedPassword()), "1 = 1");
        database.updateField("MAIL_PED_SMTP", quote(configs.get(0).getMailPedSmtp()), "1 = 1");
        database.updateField("MAIL_PED_USER", quote(configs.get(0).getMailPedUser()), "1 = 1");
        database.updateField("MAIL_PED_ASSUNTO", quote(configs.get(0).getMailPedAssunto()), "1 = 1");
        database.updateField("MAIL_PED_TEXTO", quote(configs.get(0).getMailPedTexto()), "1 = 1");
        database.updateField("MAIL_PED_PORTA", quote(configs.get(0).getMailPedPorta()), "1 = 1");
        // The JSON key read into this field is DESTACAR_PRMIN_PED, with underscores, while the
        // column name written here has none.
        database.updateField("DESTACARPRMINPED", quote(configs.get(0).getDestacarPrminPed()), "1 = 1");
        database.updateField("MOSTRAR_MC", quote(configs.get(0).getMostrarMc()), "1 = 1");
        database.updateField("PERMITIR_CAMPANHA", quote(configs.get(0).getPermitirCampanha()), "1 = 1");
        database.updateField("OCULTAR_PRMIN_PED", quote(configs.get(0).getOcultarPrminPed()), "1 = 1");
        database.updateField("MOSTRAR_MC_PROD", quote(configs.get(0).getMostrarMcProd()), "1 = 1");
        database.updateField("ESTOQUE_MAXIMO_LISTAGEM", quote(configs.get(0).getEstoqueMaximoListagem()), "1 = 1");
        // Like SUBSTITUIR_PRECO_MINIMO_CUSTO, this column is set to an empty SQL string literal
        // and not to a record value.
        database.updateField("BLOQUEAR_PRVENDA_MAIOR_PRFAB", "''", "1 = 1");
        database.updateField("TIPO_DEST_EMAIL_RESPOSTA_PEDIDO", quote(configs.get(0).getTipoDestEmailRespostaPedido()), "1 = 1");
        database.updateField("NUM_DIAS_CARENCIA_RESUMO_TITULOS", quote(configs.get(0).getNumDiasCarenciaResumoTitulos()), "1 = 1");
        database.updateField("PERMITIR_CAD_VISITAS", quote(configs.get(0).getPermitirCadVisitas()), "1 = 1");
        database.updateField("NUM_DIAS_AVISO_VALIDADE", quote(configs.get(0).getNumDiasAvisoValidade()), "1 = 1");
        database.updateField("UF_EMPRESA", quote(configs.get(0).getUfEmpresa()), "1 = 1");
        database.updateField("FORMULA_DESC_FLEX_BONIFIC", quote(configs.get(0).getFormulaDescFlexBonific()), "1 = 1");
        database.updateField("PERCENT_DESC_FLEX_BONIFIC", quote(configs.get(0).getPercentDescFlexBonific()), "1 = 1");
        database.updateField("VPEDIDO_MINIMO_COMPLEMENTO", quote(configs.get(0).getVpedidoMinimoComplemento()), "1 = 1");
        database.updateField("NUM_DIAS_CLIENTE_INATIVO", quote(configs.get(0).getNumDiasClienteInativo()), "1 = 1");
        database.updateField("BLOQUEAR_PRPRODUTO_PROMOCAO_QNT", quote(configs.get(0).getBloquearPrprodutoPromocaoQnt()), "1 = 1");
        database.updateField("PERMITIR_ALTERAR_CLIENTE", quote(configs.get(0).getPermitirAlterarCliente()), "1 = 1");
        database.updateField("APLICAR_LEI_REDUCAO_PMC", quote(configs.get(0).getAplicarLeiReducaoPmc()), "1 = 1");
        database.updateField("ENDERECO_EMPRESA", quote(configs.get(0).getEnderecoEmpresa()), "1 = 1");
        database.updateField("NUMERO_EMPRESA", quote(configs.get(0).getNumeroEmpresa()), "1 = 1");
        database.updateField("BAIRRO_EMPRESA", quote(configs.get(0).getBairroEmpresa()), "1 = 1");
        database.updateField("CIDADE_EMPRESA", quote(configs.get(0).getCidadeEmpresa()), "1 = 1");
        database.updateField("TIPO_PRECO_LISTAGEM_PRODUTOS", quote(configs.get(0).getTipoPrecoListagemProdutos()), "1 = 1");
        database.updateField("APLICAR_BC_COMISSAO", quote(configs.get(0).getAplicarBcComissao()), "1 = 1");
        database.updateField("MOSTRAR_INDICADORES_VENDEDORES", quote(configs.get(0).getMostrarIndicadoresVendedores()), "1 = 1");
        database.updateField("PERCENT_MC_FAIXA1", quote(configs.get(0).getPercentMcFaixa1()), "1 = 1");
        database.updateField("PERCENT_MC_FAIXA2", quote(configs.get(0).getPercentMcFaixa2()), "1 = 1");
        database.updateField("BLOQUEAR_MC_FAIXA1", quote(configs.get(0).getBloquearMcFaixa1()), "1 = 1");
        database.updateField("BLOQUEAR_MC_FAIXA2", quote(configs.get(0).getBloquearMcFaixa2()), "1 = 1");
    }

    /**
     * Turns any value into a quoted SQL string literal. String.valueOf gives its text, then
     * sqlEscapeString wraps it in single quotes and doubles any embedded quote, so it's becomes
     * 'it''s', 90 becomes '90' and null becomes 'null'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Reads one JSON object into a fresh ConfigRecord, dispatching on each key. Keys may come in
     * any order, and a repeated key calls its setter again, so the last value wins. Keys absent
     * from the object leave their fields at whatever ConfigRecord starts with.
     */
    private ConfigRecord readConfig(JsonReader reader) throws IOException {
        ConfigRecord config = new ConfigRecord();

        // Throws IllegalStateException if an array element is not an object, which aborts the
        // whole load.
        reader.beginObject();

        while (reader.hasNext()) {

            String tag = reader.nextName();

            // Flag and text fields use nextString, which also accepts a JSON number and returns
            // its text. Int and double fields use nextInt and nextDouble, which also parse numeric
            // strings such as "30". A JSON null in any field, or an unparsable number in a typed
            // field, throws and fails the whole fetch, except for NDIAS_RETROATIVOS.
            switch (tag) {
                case "VERIFICAR_CRF":
                    config.setVerificarCrf(reader.nextString());
                    break;
                case "VERIFICAR_SUS":
                    config.setVerificarSus(reader.nextString());
                    break;
                case "VERIFICAR_ANVISA":
                    config.setVerificarAnvisa(reader.nextString());
                    break;
                case "VERIFICAR_SNGPC":
                    config.setVerificarSngpc(reader.nextString());
                    break;
                case "VERIFICAR_LIMITE_CREDITO":
                    config.setVerificarLimiteCredito(reader.nextString());
                    break;
                case "VERIFICAR_DOC_FINANCEIRO":
                    config.setVerificarDocFinanceiro(reader.nextString());
                    break;
                case "VERIFICAR_DOC_VPRODUTO":
                    config.setVerificarDocVproduto(reader.nextString());
                    break;
                case "VERIFICAR_DOC_FPRODUTO":
                    config.setVerificarDocFproduto(reader.nextString());
                    break;
                case "BLOQUEAR_PRPRODUTO_PROMOCAO":
                    config.setBloquearPrprodutoPromocao(reader.nextString());
                    break;
                case "EMAIL_EMPRESA":
                    config.setEmailEmpresa(reader.nextString());
                    break;
                case "CONTROLAR_FLEX":
                    config.setControlarFlex(reader.nextString());
                    break;
                case "BASE_FLEX":
                    // nextDouble accepts 2, 2.5 or "2.5" alike.
                    config.setBaseFlex(reader.nextDouble());
                    break;
                case "BLOQUEAR_VPEDIDO_MINIMO":
                    config.setBloquearVpedidoMinimo(reader.nextString());
                    break;
                case "NPEDIDOS_NTRANSMITIDOS":
                    // nextInt accepts 3 or 3.0 as 3 but throws on 3.5.
                    config.setNpedidosNtransmitidos(reader.nextInt());
                    break;
                case "MOSTRAR_ESTOQUE_LOTE":
                    config.setMostrarEstoqueLote(reader.nextString());
                    break;
                case "BLOQUEAR_FORMA_PAGAMENTO":
                    config.setBloquearFormaPagamento(reader.nextString());
                    break;
                case "MANTER_PESQUISA_PRODUTO":
                    config.setManterPesquisaProduto(reader.nextString());
                    break;
                case "PERMITIR_PRODUTO_ZERADO":
                    config.setPermitirProdutoZerado(reader.nextString());
                    break;
                case "NOME_EMPRESA":
                    config.setNomeEmpresa(reader.nextString());
                    break;
                case "PERMITIR_BONIFICACAO":
                    config.setPermitirBonificacao(reader.nextString());
                    break;
                case "CONTROLAR_FLEX_BONIFICACAO":
                    config.setControlarFlexBonificacao(reader.nextString());
                    break;
                case "SUBSTITUIR_PRECO_MINIMO_MINIMO":
                    config.setSubstituirPrecoMinimoMinimo(reader.nextString());
                    break;
                case "MOSTRAR_CODIGO_BARRAS_LISTAGEM":
                    config.setMostrarCodigoBarrasListagem(reader.nextString());
                    break;
                case "TIPO_SISTEMA":
                    config.setTipoSistema(reader.nextInt());
                    break;
                case "PEDIR_GRADE_REFERENCIA":
                    config.setPedirGradeReferencia(reader.nextString());
                    break;
                case "BLOQUEAR_PRMIN_PROMOCAO":
                    config.setBloquearPrminPromocao(reader.nextString());
                    break;
                case "MOSTRAR_AVISOS":
                    config.setMostrarAvisos(reader.nextString());
                    break;
                case "NDIAS_RETROATIVOS":
                    // This is the only field with a fallback. A null or non-integer value such as
                    // "abc" or 30.5 makes nextInt throw, skipValue then consumes the value the
                    // failed read left in place, and 90 is stored instead.
                    try {
                        config.setNdiasRetroativos(reader.nextInt());
                    } catch (Exception e) {
                        reader.skipValue();
                        config.setNdiasRetroativos(90);
                    }
                    break;
                case "SUBSTITUIR_PRECO_MINIMO_CUSTO_BONIFIC":
                    config.setSubstituirPrecoMinimoCustoBonific(reader.nextString());
                    break;
                case "TIPO_LIMITE_PRMINMIN_BONIFIC":
                    config.setTipoLimitePrminminBonific(reader.nextInt());
                    break;
                case "SUGERIR_PRECO_CUSTO_BONIFIC":
                    config.setSugerirPrecoCustoBonific(reader.nextString());
                    break;
                case "MOSTRAR_COMISSAO_PEDIDO":
                    config.setMostrarComissaoPedido(reader.nextString());
                    break;
                case "DESC_POR_QNT_PM_DO_MENOR":
                    config.setDescPorQntPmDoMenor(reader.nextString());
                    break;
                case "MOSTRAR_SO_PROD_COM_ESTOQ":
                    config.setMostrarSoProdComEstoq(reader.nextString());
                    break;
                case "MAIL_PED_FROM":
                    config.setMailPedFrom(reader.nextString());
                    break;
                case "MAIL_PED_PASSWORD":
                    config.setMailPedPassword(reader.nextString());
                    break;
                case "MAIL_PED_SMTP":
                    config.setMailPedSmtp(reader.nextString());
                    break;
                case "MAIL_PED_USER":
                    config.setMailPedUser(reader.nextString());
                    break;
                case "MAIL_PED_ASSUNTO":
                    config.setMailPedAssunto(reader.nextString());
                    break;
                case "MAIL_PED_TEXTO":
                    config.setMailPedTexto(reader.nextString());
                    break;
                case "MAIL_PED_PORTA":
                    config.setMailPedPorta(reader.nextString());
                    break;
                case "DESTACAR_PRMIN_PED":
                    config.setDestacarPrminPed(reader.nextString());
                    break;
                case "MOSTRAR_MC":
                    config.setMostrarMc(reader.nextString());
                    break;
                case "PERMITIR_CAMPANHA":
                    config.setPermitirCampanha(reader.nextString());
                    break;
                case "OCULTAR_PRMIN_PED":
                    config.setOcultarPrminPed(reader.nextString());
                    break;
                case "MOSTRAR_MC_PROD":
                    config.setMostrarMcProd(reader.nextString());
                    break;
                case "ESTOQUE_MAXIMO_LISTAGEM":
                    config.setEstoqueMaximoListagem(reader.nextDouble());
                    break;
                case "TIPO_DEST_EMAIL_RESPOSTA_PEDIDO":
                    config.setTipoDestEmailRespostaPedido(reader.nextInt());
                    break;
                case "NUM_DIAS_CARENCIA_RESUMO_TITULOS":
                    config.setNumDiasCarenciaResumoTitulos(reader.nextInt());
                    break;
                case "PERMITIR_CAD_VISITAS":
                    config.setPermitirCadVisitas(reader.nextString());
                    break;
                case "NUM_DIAS_AVISO_VALIDADE":
                    config.setNumDiasAvisoValidade(reader.nextInt());
                    break;
                case "UF_EMPRESA":
                    config.setUfEmpresa(reader.nextString());
                    break;
                case "FORMULA_DESC_FLEX_BONIFIC":
                    config.setFormulaDescFlexBonific(reader.nextString());
                    break;
                case "PERCENT_DESC_FLEX_BONIFIC":
                    config.setPercentDescFlexBonific(reader.nextDouble());
                    break;
                case "VPEDIDO_MINIMO_COMPLEMENTO":
                    config.setVpedidoMinimoComplemento(reader.nextDouble());
                    break;
                case "NUM_DIAS_CLIENTE_INATIVO":
                    config.setNumDiasClienteInativo(reader.nextInt());
                    break;
                case "BLOQUEAR_PRPRODUTO_PROMOCAO_QNT":
                    config.setBloquearPrprodutoPromocaoQnt(reader.nextString());
                    break;
                case "PERMITIR_ALTERAR_CLIENTE":
                    config.setPermitirAlterarCliente(reader.nextString());
                    break;
                case "APLICAR_LEI_REDUCAO_PMC":
                    config.setAplicarLeiReducaoPmc(reader.nextString());
                    break;
                case "ENDERECO_EMPRESA":
                    config.setEnderecoEmpresa(reader.nextString());
                    break;
                case "NUMERO_EMPRESA":
                    config.setNumeroEmpresa(reader.nextString());
                    break;
                case "BAIRRO_EMPRESA":
                    config.setBairroEmpresa(reader.nextString());
                    break;
                case "CIDADE_EMPRESA":
                    config.setCidadeEmpresa(reader.nextString());
                    break;
                case "TIPO_PRECO_LISTAGEM_PRODUTOS":
                    config.setTipoPrecoListagemProdutos(reader.nextInt());
                    break;
                case "APLICAR_BC_COMISSAO":
                    config.setAplicarBcComissao(reader.nextString());
                    break;
                case "MOSTRAR_INDICADORES_VENDEDORES":
                    config.setMostrarIndicadoresVendedores(reader.nextInt());
                    break;
                case "PERCENT_MC_FAIXA1":
                    config.setPercentMcFaixa1(reader.nextDouble());
                    break;
                case "PERCENT_MC_FAIXA2":
                    config.setPercentMcFaixa2(reader.nextDouble());
                    break;
                case "BLOQUEAR_MC_FAIXA1":
                    config.setBloquearMcFaixa1(reader.nextString());
                    break;
                case "BLOQUEAR_MC_FAIXA2":
                    config.setBloquearMcFaixa2(reader.nextString());
                    break;
                // Unknown keys are skipped together with their whole value, nested objects and
                // arrays included, so extra keys from the server do not break parsing.
                default:
                    reader.skipValue();
                    break;
            }
        }

        // Consumes the closing brace that made hasNext return false.
        reader.endObject();

        // Logs the first four flags under the HPCONFIG tag once for each parsed array element.
        Log.i("HPCONFIG", config.getVerificarCrf() + " - " + config.getVerificarSus() + " - " + config.getVerificarAnvisa() + " - " + config.getVerificarSngpc());
        return config;
    }
}
