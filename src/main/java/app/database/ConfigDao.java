/*
 * Maps the SQLite table CONFIG to and from ConfigRecord objects. The constructor gives BaseDao the
 * table name and the DROP and CREATE statements. queryConfigs reads matching rows into records and
 * adds the seller's name from VENDEDORES; queryFirstConfig narrows that result to one record, and
 * insertConfigs writes a list of records in a single transaction. Reads look columns up by name,
 * but writes go purely by position, so the 94 columns of the CREATE statement, the 94 placeholders
 * and the bind indexes 1 to 94 must stay in the same order. queryConfigs and insertConfigs each
 * call open() before using the database and close() at the end.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.ConfigRecord;

/**
 * Data access for the CONFIG table, with its table name, SQL strings, context and database handle
 * held through BaseDao's setters and getters.
 */
public class ConfigDao extends BaseDao {

    /**
     * This constructor only stores settings through BaseDao's setters and runs no SQL itself.
     */
    public ConfigDao(Context context) {
        super();
        setContext(context);
        // The table name must be set before the two SQL setters below, because both strings are
        // built from getTableName().
        setTableName("CONFIG");
        // IF EXISTS lets this statement run without error even when the table has never been
        // created.
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // Column order here is the contract for insertConfigs, which inserts without a column
        // list, so the nth column receives bind index n: for example VENDEDOR is 1, TIPO_SISTEMA
        // is 33 and BLOQUEAR_MC_FAIXA2 is 94. No primary key or unique constraint is declared, so
        // several rows can exist, and only VENDEDOR is NOT NULL. TIPO_SISTEMA is declared CHAR,
        // which gives it TEXT affinity in SQLite.
        setCreateTableSql(
            "CREATE TABLE " + getTableName() + " ( " +
            	"VENDEDOR INTEGER NOT NULL, " +
            	"CNPJ_EMPRESA TEXT, " +
            	"DEVICE_ID TEXT, " +
            	"DATA_ULTIMA_EXECUCAO TEXT, " +
            	"ULTIMO_PEDIDO_WEB INTEGER, " +
            	"DATA_SERVIDOR TEXT, " +
            	"VERIFICAR_CRF TEXT, " +
            	"VERIFICAR_SUS TEXT, " +
            	"VERIFICAR_ANVISA TEXT, " +
            	"VERIFICAR_SNGPC TEXT, " +
            	"VERIFICAR_LIMITE_CREDITO TEXT, " +
            	"PEDIDOS_PENDENTES_WEB INTEGER, " +
            	"VERIFICAR_DOC_FINANCEIRO TEXT, " +
            	"VERIFICAR_DOC_VPRODUTO TEXT, " +
            	"VERIFICAR_DOC_FPRODUTO TEXT, " +
            	"BLOQUEAR_PRPRODUTO_PROMOCAO TEXT, " +
            	"EMAIL_EMPRESA TEXT, " +
            	"CONTROLAR_FLEX TEXT, " +
            	"BASE_FLEX NUMERIC, " +
            	"BLOQUEAR_VPEDIDO_MINIMO TEXT, " +
            	"NPEDIDOS_NTRANSMITIDOS INTEGER, " +
            	"MOSTRAR_ESTOQUE_LOTE TEXT, " +
            	"BLOQUEAR_FORMA_PAGAMENTO TEXT, " +
            	"MANTER_PESQUISA_PRODUTO TEXT, " +
            	"PERMITIR_PRODUTO_ZERADO TEXT, " +
            	"NOME_EMPRESA TEXT, " +
            	"PERMITIR_BONIFICACAO TEXT, " +
            	"CONTROLAR_FLEX_BONIFICACAO TEXT, " +
            	"SUBSTITUIR_PRECO_MINIMO_MINIMO TEXT, " +
            	"PESQUISAR_EM_TEMPO_REAL TEXT, " +
            	"MOSTRAR_CODIGO_BARRAS_LISTAGEM TEXT, " +
            	"DATA_CONTINGENCIA TEXT, " +
            	"TIPO_SISTEMA CHAR, " +
            	"PEDIR_GRADE_REFERENCIA TEXT, " +
            	"BLOQUEAR_PRMIN_PROMOCAO TEXT, " +
            	"MOSTRAR_AVISOS TEXT, " +
            	"SUBSTITUIR_PRECO_MINIMO_CUSTO TEXT, " +
            	"NDIAS_RETROATIVOS INTEGER, " +
            	"SUBSTITUIR_PRECO_MINIMO_CUSTO_BONIFIC TEXT, " +
            	"TIPO_LIMITE_PRMINMIN_BONIFIC INTEGER, " +
            	"SUGERIR_PRECO_CUSTO_BONIFIC TEXT, " +
            	"MOSTRAR_COMISSAO_PEDIDO TEXT, " +
            	"DESC_POR_QNT_PM_DO_MENOR TEXT, " +
            	"MOSTRAR_SO_PROD_COM_ESTOQ TEXT, " +
            	"PEDIR_ENVIO_EMAIL TEXT, " +
            	"MAIL_PED_FROM TEXT, " +
            	"MAIL_PED_PASSWORD TEXT, " +
            	"MAIL_PED_SMTP TEXT, " +
            	"MAIL_PED_USER TEXT, " +
            	"MAIL_PED_ASSUNTO TEXT, " +
            	"MAIL_PED_TEXTO TEXT, " +
            	"MAIL_PED_PORTA TEXT, " +
            	"APPBLOQUEADO TEXT, " +
            	"DESTACARPRMINPED TEXT, " +
            	"MOSTRAR_MC TEXT, " +
            	"PERMITIR_CAMPANHA TEXT, " +
            	"OCULTAR_PRMIN_PED TEXT, " +
            	"MOSTRAR_MC_PROD TEXT, " +
            	"ESTOQUE_MAXIMO_LISTAGEM NUMERIC, " +
            	"BLOQUEAR_PRVENDA_MAIOR_PRFAB TEXT, " +
            	"TIPO_DEST_EMAIL_RESPOSTA_PEDIDO INTEGER, " +
            	"VISUALIZOU_NOTIFICACAO_NOVIDADES TEXT, " +
            	"NUM_DIAS_CARENCIA_RESUMO_TITULOS INTEGER, " +
            	"PERMITIR_CAD_VISITAS TEXT, " +
            	"HORA_ULTIMA_SINCRONIZACAO TEXT, " +
            	"DT_ULT_TENTATIVA_ATT_ESTQ TEXT, " +
            	"NUM_DIAS_AVISO_VALIDADE INTEGER, " +
            	"UF_EMPRESA TEXT, " +
            	"FORMULA_DESC_FLEX_BONIFIC TEXT, " +
            	"PERCENT_DESC_FLEX_BONIFIC NUMERIC, " +
            	"VPEDIDO_MINIMO_COMPLEMENTO NUMERIC, " +
            	"NUM_DIAS_CLIENTE_INATIVO INTEGER, " +
            	"BLOQUEAR_PRPRODUTO_PROMOCAO_QNT TEXT, " +
            	"PERMITIR_ALTERAR_CLIENTE TEXT, " +
            	"APLICAR_LEI_REDUCAO_PMC TEXT, " +
            	"ENDERECO_EMPRESA TEXT, " +
            	"NUMERO_EMPRESA TEXT, " +
            	"BAIRRO_EMPRESA TEXT, " +
            	"CIDADE_EMPRESA TEXT, " +
            	"TEMA_APP TEXT, " +
            	"TIPO_PRECO_LISTAGEM_PRODUTOS INTEGER, " +
            	"TOKEN TEXT, " +
            	"APLICAR_BC_COMISSAO TEXT, " +
            	"METODO_LOGIN INTEGER, " +
            	"ULTIMA_SENHA_DIGITADA TEXT, " +
            	"JA_PEDIU_BIOMETRIA TEXT, " +
            	"MOSTRAR_INDICADORES_VENDEDORES INTEGER, " +
            	"SUGERIR_HISTORICO_PESQUISAS_PROD TEXT, " +
            	"TIPO_ORDENACAO_HISTORICO_PESQUISAS_PROD INTEGER, " +
            	"JA_MOSTROU_AVISO_BUSCA_VOZ TEXT, " +
            	"PERCENT_MC_FAIXA1 NUMERIC, " +
            	"PERCENT_MC_FAIXA2 NUMERIC, " +
            	"BLOQUEAR_MC_FAIXA1 TEXT, " +
            	"BLOQUEAR_MC_FAIXA2 TEXT " +
            " ); "
        );
    }

    /**
     * Returns one ConfigRecord per matching row, in whatever order SQLite yields them, since there
     * is no ORDER BY, and an empty list, not null, when nothing matches. where is a raw SQL
     * condition appended after the WHERE keyword, without that keyword. It must not be null
     * because trim() is called on it, and a blank string means no filter.
     */
    public List<ConfigRecord> queryConfigs(String where) {
        // Filled row by row below and returned even when the loop adds nothing.
        List<ConfigRecord> list = new ArrayList<ConfigRecord>();

        // C.* brings in every CONFIG column, so the name lookups below can find them all, and the
        // alias C lets a where condition refer to C.column.
        String sql = "SELECT C.*, ";
        // Correlated scalar subquery that, for each CONFIG row, takes NOME from the VENDEDORES row
        // whose CODIGO equals that row's VENDEDOR. It yields NULL when no seller matches, and
        // SQLite uses the first row it finds when several match.
        sql += "(SELECT NOME FROM VENDEDORES WHERE CODIGO = VENDEDOR) AS NOME_VENDEDOR ";
        // The trailing space after the alias keeps the optional WHERE clause from running into it.
        sql += "FROM " + getTableName() + " C ";

        // Example: a where of "  " trims to empty and adds nothing, while "VENDEDOR = 5" yields a
        // query ending in FROM CONFIG C WHERE VENDEDOR = 5.
        if (!where.trim().equals("")) {
            sql += "WHERE " + where;
        }

        // The connection opened here is used by the cursor and is only released by close() after
        // the cursor has been closed.
        open();
        // No selection arguments are passed, so any values in where must already be part of the
        // SQL text.
        Cursor row = getDatabase().rawQuery(sql, null);

        // A new cursor starts before the first row, so this loop visits each row once and does
        // nothing for an empty result.
        while (row.moveToNext()) {
            // Each row gets its own record object, so entries in the list never share state.
            ConfigRecord config = new ConfigRecord();
                // Every column index is looked up by name on each row. The names must match the
                // CREATE statement or the SELECT alias exactly, because getColumnIndex returns -1
                // for a name it does not know.
                config.setCodigoVendedor(row.getInt(row.getColumnIndex("VENDEDOR")));
                // NOME_VENDEDOR comes from the subquery alias, not from a CONFIG column, and is
                // NULL when no seller row matched.
                config.setNomeVendedor(row.getString(row.getColumnIndex("NOME_VENDEDOR")));
                config.setCnpjEmpresa(row.getString(row.getColumnIndex("CNPJ_EMPRESA")));
                config.setDeviceId(row.getString(row.getColumnIndex("DEVICE_ID")));
                config.setDataUltimaExecucao(row.getString(row.getColumnIndex("DATA_ULTIMA_EXECUCAO")));
                config.setUltimoPedidoWeb(row.getInt(row.getColumnIndex("ULTIMO_PEDIDO_WEB")));
                config.setDataServidor(row.getString(row.getColumnIndex("DATA_SERVIDOR")));
                config.setVerificarCrf(row.getString(row.getColumnIndex("VERIFICAR_CRF")));
                config.setVerificarSus(row.getString(row.getColumnIndex("VERIFICAR_SUS")));
                config.setVerificarAnvisa(row.getString(row.getColumnIndex("VERIFICAR_ANVISA")));
                config.setVerificarSngpc(row.getString(row.getColumnIndex("VERIFICAR_SNGPC")));
                config.setVerificarLimiteCredito(row.getString(row.getColumnIndex("VERIFICAR_LIMITE_CREDITO")));
                config.setPedidosPendentesWeb(row.getInt(row.getColumnIndex("PEDIDOS_PENDENTES_WEB")));
                config.setVerificarDocFinanceiro(row.getString(row.getColumnIndex("VERIFICAR_DOC_FINANCEIRO")));
                config.setVerificarDocVproduto(row.getString(row.getColumnIndex("VERIFICAR_DOC_VPRODUTO")));
                config.setVerificarDocFproduto(row.getString(row.getColumnIndex("VERIFICAR_DOC_FPRODUTO")));
                config.setBloquearPrprodutoPromocao(row.getString(row.getColumnIndex("BLOQUEAR_PRPRODUTO_PROMOCAO")));
                config.setEmailEmpresa(row.getString(row.getColumnIndex("EMAIL_EMPRESA")));
                config.setControlarFlex(row.getString(row.getColumnIndex("CONTROLAR_FLEX")));
                // NUMERIC columns are read with getDouble so that fractional values are kept,
                // matching the bindDouble calls in insertConfigs.
                config.setBaseFlex(row.getDouble(row.getColumnIndex("BASE_FLEX")));
                config.setBloquearVpedidoMinimo(row.getString(row.getColumnIndex("BLOQUEAR_VPEDIDO_MINIMO")));
                config.setNpedidosNtransmitidos(row.getInt(row.getColumnIndex("NPEDIDOS_NTRANSMITIDOS")));
                config.setMostrarEstoqueLote(row.getString(row.getColumnIndex("MOSTRAR_ESTOQUE_LOTE")));
                config.setBloquearFormaPagamento(row.getString(row.getColumnIndex("BLOQUEAR_FORMA_PAGAMENTO")));
                config.setManterPesquisaProduto(row.getString(row.getColumnIndex("MANTER_PESQUISA_PRODUTO")));
                config.setPermitirProdutoZerado(row.getString(row.getColumnIndex("PERMITIR_PRODUTO_ZERADO")));
                config.setNomeEmpresa(row.getString(row.getColumnIndex("NOME_EMPRESA")));
                config.setPermitirBonificacao(row.getString(row.getColumnIndex("PERMITIR_BONIFICACAO")));
                config.setControlarFlexBonificacao(row.getString(row.getColumnIndex("CONTROLAR_FLEX_BONIFICACAO")));
                config.setSubstituirPrecoMinimoMinimo(row.getString(row.getColumnIndex("SUBSTITUIR_PRECO_MINIMO_MINIMO")));
                config.setPesquisarEmTempoReal(row.getString(row.getColumnIndex("PESQUISAR_EM_TEMPO_REAL")));
                config.setMostrarCodigoBarrasListagem(row.getString(row.getColumnIndex("MOSTRAR_CODIGO_BARRAS_LISTAGEM")));
                config.setDataContingencia(row.getString(row.getColumnIndex("DATA_CONTINGENCIA")));
                // TIPO_SISTEMA has TEXT affinity, and getInt converts the stored text back into an
                // int; for example, stored text 2 is read as the number 2.
                config.setTipoSistema(row.getInt(row.getColumnIndex("TIPO_SISTEMA")));
                config.setPedirGradeReferencia(row.getString(row.getColumnIndex("PEDIR_GRADE_REFERENCIA")));
                config.setBloquearPrminPromocao(row.getString(row.getColumnIndex("BLOQUEAR_PRMIN_PROMOCAO")));
                config.setMostrarAvisos(row.getString(row.getColumnIndex("MOSTRAR_AVISOS")));
                // Column 37, SUBSTITUIR_PRECO_MINIMO_CUSTO, is not read into the record. Because
                // reads go by name, leaving a column out here shifts nothing, unlike in
                // insertConfigs.
                config.setNdiasRetroativos(row.getInt(row.getColumnIndex("NDIAS_RETROATIVOS")));
                config.setSubstituirPrecoMinimoCustoBonific(row.getString(row.getColumnIndex("SUBSTITUIR_PRECO_MINIMO_CUSTO_BONIFIC")));
                config.setTipoLimitePrminminBonific(row.getInt(row.getColumnIndex("TIPO_LIMITE_PRMINMIN_BONIFIC")));
                config.setSugerirPrecoCustoBonific(row.getString(row.getColumnIndex("SUGERIR_PRECO_CUSTO_BONIFIC")));
                config.setMostrarComissaoPedido(row.getString(row.getColumnIndex("MOSTRAR_COMISSAO_PEDIDO")));
                config.setDescPorQntPmDoMenor(row.getString(row.getColumnIndex("DESC_POR_QNT_PM_DO_MENOR")));
                config.setMostrarSoProdComEstoq(row.getString(row.getColumnIndex("MOSTRAR_SO_PROD_COM_ESTOQ")));
                config.setPedirEnvioEmail(row.getString(row.getColumnIndex("PEDIR_ENVIO_EMAIL")));
                config.setMailPedFrom(row.getString(row.getColumnIndex("MAIL_PED_FROM")));
                config.setMailPedPassword(row.getString(row.getColumnIndex("MAIL_PED_PASSWORD")));
                config.setMailPedSmtp(row.getString(row.getColumnIndex("MAIL_PED_SMTP")));
                config.setMailPedUser(row.getString(row.getColumnIndex("MAIL_PED_USER")));
                config.setMailPedAssunto(row.getString(row.getColumnIndex("MAIL_PED_ASSUNTO")));
                config.setMailPedTexto(row.getString(row.getColumnIndex("MAIL_PED_TEXTO")));
                config.setMailPedPorta(row.getString(row.getColumnIndex("MAIL_PED_PORTA")));
                config.setAppBloqueado(row.getString(row.getColumnIndex("APPBLOQUEADO")));
                config.setDestacarPrminPed(row.getString(row.getColumnIndex("DESTACARPRMINPED")));
                config.setMostrarMc(row.getString(row.getColumnIndex("MOSTRAR_MC")));
                config.setPermitirCampanha(row.getString(row.getColumnIndex("PERMITIR_CAMPANHA")));
                config.setOcultarPrminPed(row.getString(row.getColumnIndex("OCULTAR_PRMIN_PED")));
                config.setMostrarMcProd(row.getString(row.getColumnIndex("MOSTRAR_MC_PROD")));
                config.setEstoqueMaximoListagem(row.getDouble(row.getColumnIndex("ESTOQUE_MAXIMO_LISTAGEM")));
                // Column 60, BLOQUEAR_PRVENDA_MAIOR_PRFAB, is likewise not read into the record.
                config.setTipoDestEmailRespostaPedido(row.getInt(row.getColumnIndex("TIPO_DEST_EMAIL_RESPOSTA_PEDIDO")));
                config.setVisualizouNotificacaoNovidades(row.getString(row.getColumnIndex("VISUALIZOU_NOTIFICACAO_NOVIDADES")));
                config.setNumDiasCarenciaResumoTitulos(row.getInt(row.getColumnIndex("NUM_DIAS_CARENCIA_RESUMO_TITULOS")));
                config.setPermitirCadVisitas(row.getString(row.getColumnIndex("PERMITIR_CAD_VISITAS")));
                config.setHoraUltimaSincronizacao(row.getString(row.getColumnIndex("HORA_ULTIMA_SINCRONIZACAO")));
                config.setDtUltTentativaAttEstq(row.getString(row.getColumnIndex("DT_ULT_TENTATIVA_ATT_ESTQ")));
                config.setNumDiasAvisoValidade(row.getInt(row.getColumnIndex("NUM_DIAS_AVISO_VALIDADE")));
                config.setUfEmpresa(row.getString(row.getColumnIndex("UF_EMPRESA")));
                config.setFormulaDescFlexBonific(row.getString(row.getColumnIndex("FORMULA_DESC_FLEX_BONIFIC")));
                config.setPercentDescFlexBonific(row.getDouble(row.getColumnIndex("PERCENT_DESC_FLEX_BONIFIC")));
                config.setVpedidoMinimoComplemento(row.getDouble(row.getColumnIndex("VPEDIDO_MINIMO_COMPLEMENTO")));
                config.setNumDiasClienteInativo(row.getInt(row.getColumnIndex("NUM_DIAS_CLIENTE_INATIVO")));
                config.setBloquearPrprodutoPromocaoQnt(row.getString(row.getColumnIndex("BLOQUEAR_PRPRODUTO_PROMOCAO_QNT")));
                config.setPermitirAlterarCliente(row.getString(row.getColumnIndex("PERMITIR_ALTERAR_CLIENTE")));
                config.setAplicarLeiReducaoPmc(row.getString(row.getColumnIndex("APLICAR_LEI_REDUCAO_PMC")));
                config.setEnderecoEmpresa(row.getString(row.getColumnIndex("ENDERECO_EMPRESA")));
                config.setNumeroEmpresa(row.getString(row.getColumnIndex("NUMERO_EMPRESA")));
                config.setBairroEmpresa(row.getString(row.getColumnIndex("BAIRRO_EMPRESA")));
                config.setCidadeEmpresa(row.getString(row.getColumnIndex("CIDADE_EMPRESA")));
                config.setTemaApp(row.getString(row.getColumnIndex("TEMA_APP")));
                config.setTipoPrecoListagemProdutos(row.getInt(row.getColumnIndex("TIPO_PRECO_LISTAGEM_PRODUTOS")));
                config.setToken(row.getString(row.getColumnIndex("TOKEN")));
                config.setAplicarBcComissao(row.getString(row.getColumnIndex("APLICAR_BC_COMISSAO")));
                config.setMetodoLogin(row.getInt(row.getColumnIndex("METODO_LOGIN")));
                config.setUltimaSenhaDigitada(row.getString(row.getColumnIndex("ULTIMA_SENHA_DIGITADA")));
                config.setJaPediuBiometria(row.getString(row.getColumnIndex("JA_PEDIU_BIOMETRIA")));
                config.setMostrarIndicadoresVendedores(row.getInt(row.getColumnIndex("MOSTRAR_INDICADORES_VENDEDORES")));
                config.setSugerirHistoricoPesquisasProd(row.getString(row.getColumnIndex("SUGERIR_HISTORICO_PESQUISAS_PROD")));
                config.setTipoOrdenacaoHistoricoPesquisasProd(row.getInt(row.getColumnIndex("TIPO_ORDENACAO_HISTORICO_PESQUISAS_PROD")));
                config.setJaMostrouAvisoBuscaVoz(row.getString(row.getColumnIndex("JA_MOSTROU_AVISO_BUSCA_VOZ")));
                config.setPercentMcFaixa1(row.getDouble(row.getColumnIndex("PERCENT_MC_FAIXA1")));
                config.setPercentMcFaixa2(row.getDouble(row.getColumnIndex("PERCENT_MC_FAIXA2")));
                config.setBloquearMcFaixa1(row.getString(row.getColumnIndex("BLOQUEAR_MC_FAIXA1")));
                config.setBloquearMcFaixa2(row.getString(row.getColumnIndex("BLOQUEAR_MC_FAIXA2")));

            // Added only after every field has been set, so the list never holds a half-filled
            // record.
            list.add(config);
        }
        // The cursor is closed before the connection. The records keep the values already read, so
        // the returned list stays usable after both are closed.
        row.close();
        close();

        // Holds one record per row read, or nothing when no row matched.
        return list;
    }

    /**
     * Returns the first record that queryConfigs yields for where, or a blank ConfigRecord from
     * the no-argument constructor when no row matches, so callers never receive null. With no
     * ORDER BY, when several rows match, which one comes first depends on SQLite's scan order. All
     * matching rows are still read and mapped before the rest are dropped.
     */
    public ConfigRecord queryFirstConfig(String where) {
        // Default result, replaced only when the query returns at least one row.
        ConfigRecord config = new ConfigRecord();

        // queryConfigs opens and closes the database itself, so this method needs no open() or
        // close() of its own.
        List<ConfigRecord> list = queryConfigs(where);

        // An empty list leaves the blank default in place.
        if (list.size() > 0) {
            config = list.get(0);
        }

        return config;
    }

    /**
     * Appends one CONFIG row per record inside one transaction: either every record is written or,
     * if any bind or execute throws, endTransaction rolls all of them back. Nothing here deletes
     * existing rows, so calling this twice with the same list doubles the rows, and an empty list
     * commits an empty transaction. Every String getter must return non-null, because
     * SQLiteStatement.bindString throws IllegalArgumentException for null.
     */
    public void insertConfigs(List<ConfigRecord> configs) {
        open();
        // With no column list, the 94 placeholders fill columns strictly in CREATE order. Adding,
        // removing or reordering a column needs matching changes to the schema, to this
        // placeholder count and to the bind indexes, and a count that differs from the table's
        // column count makes compileStatement fail.
        String sql = "INSERT INTO " + getTableName() + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
        // Compiled once before the loop and reused for every record, so the SQL is not parsed
        // again for each row.
        SQLiteStatement statement = getDatabase().compileStatement(sql);

        // Every bind and execute below runs inside this transaction, so all rows are committed
        // together.
        getDatabase().beginTransaction();
        try {

        for (ConfigRecord config : configs) {
            // Clears the previous record's values so none carries over into the next row; every
            // index is then bound again.
            statement.clearBindings();
                // int getters go through bindLong and widen without loss.
                statement.bindLong(1, config.getCodigoVendedor());
                statement.bindString(2, config.getCnpjEmpresa());
                statement.bindString(3, config.getDeviceId());
                statement.bindString(4, config.getDataUltimaExecucao());
                statement.bindLong(5, config.getUltimoPedidoWeb());
                statement.bindString(6, config.getDataServidor());
                statement.bindString(7, config.getVerificarCrf());
                statement.bindString(8, config.getVerificarSus());
                statement.bindString(9, config.getVerificarAnvisa());
                statement.bindString(10, config.getVerificarSngpc());
                statement.bindString(11, config.getVerificarLimiteCredito());
                statement.bindLong(12, config.getPedidosPendentesWeb());
                statement.bindString(13, config.getVerificarDocFinanceiro());
                statement.bindString(14, config.getVerificarDocVproduto());
                statement.bindString(15, config.getVerificarDocFproduto());
                statement.bindString(16, config.getBloquearPrprodutoPromocao());
                statement.bindString(17, config.getEmailEmpresa());
                statement.bindString(18, config.getControlarFlex());
                // Double values use bindDouble, and queryConfigs reads them back with getDouble.
                statement.bindDouble(19, config.getBaseFlex());
                statement.bindString(20, config.getBloquearVpedidoMinimo());
                statement.bindLong(21, config.getNpedidosNtransmitidos());
                statement.bindString(22, config.getMostrarEstoqueLote());
                statement.bindString(23, config.getBloquearFormaPagamento());
                statement.bindString(24, config.getManterPesquisaProduto());
                statement.bindString(25, config.getPermitirProdutoZerado());
                statement.bindString(26, config.getNomeEmpresa());
                statement.bindString(27, config.getPermitirBonificacao());
                statement.bindString(28, config.getControlarFlexBonificacao());
                statement.bindString(29, config.getSubstituirPrecoMinimoMinimo());
                statement.bindString(30, config.getPesquisarEmTempoReal());
                statement.bindString(31, config.getMostrarCodigoBarrasListagem());
                statement.bindString(32, config.getDataContingencia());
                // The int bound here goes into TIPO_SISTEMA, whose CHAR type gives it TEXT
                // affinity, so it is stored as text. queryConfigs reads it back with getInt.
                statement.bindLong(33, config.getTipoSistema());
                statement.bindString(34, config.getPedirGradeReferencia());
                statement.bindString(35, config.getBloquearPrminPromocao());
                statement.bindString(36, config.getMostrarAvisos());
                // Index 37 is the SUBSTITUIR_PRECO_MINIMO_CUSTO column, which gets an empty string
                // on every insert instead of a record value and is not read back by queryConfigs.
                statement.bindString(37, "");
                statement.bindLong(38, config.getNdiasRetroativos());
                statement.bindString(39, config.getSubstituirPrecoMinimoCustoBonific());
                statement.bindLong(40, config.getTipoLimitePrminminBonific());
                statement.bindString(41, config.getSugerirPrecoCustoBonific());
                statement.bindString(42, config.getMostrarComissaoPedido());
                statement.bindString(43, config.getDescPorQntPmDoMenor());
                statement.bindString(44, config.getMostrarSoProdComEstoq());
                statement.bindString(45, config.getPedirEnvioEmail());
                statement.bindString(46, config.getMailPedFrom());
                statement.bindString(47, config.getMailPedPassword());
                statement.bindString(48, config.getMailPedSmtp());
                statement.bindString(49, config.getMailPedUser());
                statement.bindString(50, config.getMailPedAssunto());
                statement.bindString(51, config.getMailPedTexto());
                statement.bindString(52, config.getMailPedPorta());
                statement.bindString(53, config.getAppBloqueado());
                statement.bindString(54, config.getDestacarPrminPed());
                statement.bindString(55, config.getMostrarMc());
                statement.bindString(56, config.getPermitirCampanha());
                statement.bindString(57, config.getOcultarPrminPed());
                statement.bindString(58, config.getMostrarMcProd());
                statement.bindDouble(59, config.getEstoqueMaximoListagem());
                // Index 60 is the BLOQUEAR_PRVENDA_MAIOR_PRFAB column, which is likewise written
                // as an empty string on every insert and is not read back by queryConfigs.
                statement.bindString(60, "");
                statement.bindLong(61, config.getTipoDestEmailRespostaPedido());
                statement.bindString(62, config.getVisualizouNotificacaoNovidades());
                statement.bindLong(63, config.getNumDiasCarenciaResumoTitulos());
                statement.bindString(64, config.getPermitirCadVisitas());
                statement.bindString(65, config.getHoraUltimaSincronizacao());
                statement.bindString(66, config.getDtUltTentativaAttEstq());
                statement.bindLong(67, config.getNumDiasAvisoValidade());
                statement.bindString(68, config.getUfEmpresa());
                statement.bindString(69, config.getFormulaDescFlexBonific());
                statement.bindDouble(70, config.getPercentDescFlexBonific());
                statement.bindDouble(71, config.getVpedidoMinimoComplemento());
                statement.bindLong(72, config.getNumDiasClienteInativo());
                statement.bindString(73, config.getBloquearPrprodutoPromocaoQnt());
                statement.bindString(74, config.getPermitirAlterarCliente());
                statement.bindString(75, config.getAplicarLeiReducaoPmc());
                statement.bindString(76, config.getEnderecoEmpresa());
                statement.bindString(77, config.getNumeroEmpresa());
                statement.bindString(78, config.getBairroEmpresa());
                statement.bindString(79, config.getCidadeEmpresa());
                statement.bindString(80, config.getTemaApp());
                statement.bindLong(81, config.getTipoPrecoListagemProdutos());
                statement.bindString(82, config.getToken());
                statement.bindString(83, config.getAplicarBcComissao());
                statement.bindLong(84, config.getMetodoLogin());
                statement.bindString(85, config.getUltimaSenhaDigitada());
                statement.bindString(86, config.getJaPediuBiometria());
                statement.bindLong(87, config.getMostrarIndicadoresVendedores());
                statement.bindString(88, config.getSugerirHistoricoPesquisasProd());
                statement.bindLong(89, config.getTipoOrdenacaoHistoricoPesquisasProd());
                statement.bindString(90, config.getJaMostrouAvisoBuscaVoz());
                statement.bindDouble(91, config.getPercentMcFaixa1());
                statement.bindDouble(92, config.getPercentMcFaixa2());
                statement.bindString(93, config.getBloquearMcFaixa1());
                // Index 94 fills the last column, BLOQUEAR_MC_FAIXA2, and matches the last
                // placeholder.
                statement.bindString(94, config.getBloquearMcFaixa2());

            // Runs the insert with the current bindings; the statement stays compiled for the next
            // record.
            statement.execute();
        }

        // Reached only after every record has executed without throwing. Without this call,
        // endTransaction would roll back all the rows inserted.
        getDatabase().setTransactionSuccessful();
        } finally {
            // Commits when the transaction was marked successful and rolls back otherwise. Because
            // it sits in finally, an exception never leaves the transaction open.
            getDatabase().endTransaction();
            // Releases the compiled statement on every path, including failure, after the
            // transaction has ended and before the connection is closed.
            statement.close();
            // Balances the open() made at the start of this method.
            close();
        }
    }
}
