/*
 * Builds the SQLite upgrade script for one schema version: getMigrationScript maps versions 2
 * through 78 through a switch to one private builder each, and every builder returns a string of
 * semicolon-terminated CREATE, ALTER, DROP, UPDATE and INDEX statements joined with no separator.
 * Some builders also construct table or DAO helpers with the supplied Context and append the
 * create or drop SQL those helpers return. No state is shared between calls; each call only
 * concatenates fresh strings. Scripts rely on earlier versions having already run, because later
 * steps alter tables and columns that earlier steps create, such as OBSCLIENTE, made at version 32
 * and extended at version 43.
 */
package app.database;

import android.content.Context;

public class MigrationScripts {

    /**
     * Returns the script for exactly one target version, with the Context passed through to
     * builders that accept it. Callers have to apply versions one at a time in ascending order:
     * for example, version 7 adds columns to DISPOSITIVOS, which only exists once version 2 has
     * run. The returned string usually holds several statements, so whatever executes it has to
     * handle more than one statement per string.
     */
    public static String getMigrationScript(int version, Context context) {
        // The empty string is what callers get for any version with no case below.
        String sql = "";
        // Cases 2 through 78 form an unbroken range, and every case ends in break, so one call
        // never mixes the scripts of two versions.
        switch (version) {
            case 2: sql = createDispositivosTable(context);
                break;
            case 3: sql = addPriceAndSellerColumns(context);
                break;
            case 4: sql = addLotAndStockColumns(context);
                break;
            case 5: sql = createDocumentoTable(context);
                break;
            case 6: sql = addFpopularColumns(context);
                break;
            case 7: sql = addDispositivosColumns(context);
                break;
            case 8: sql = dropDispositivosTable(context);
                break;
            case 9: sql = addVerificationFlagColumns(context);
                break;
            case 10: sql = addSupervisorColumns(context);
                break;
            case 11: sql = addTituloColumns(context);
                break;
            case 12: sql = addEnviarPedidoColumns(context);
                break;
            case 13: sql = addProdutoStockColumns(context);
                break;
            case 14: sql = addMinimumOrderColumns(context);
                break;
            case 15: sql = getNovidadeScript(context);
                break;
            case 16: sql = getDevolucaoScript(context);
                break;
            case 17: sql = addNomeEmpresaColumn(context);
                break;
            case 18: sql = addBonificacaoColumns(context);
                break;
            case 19: sql = disableRealTimeSearch(context);
                break;
            case 20: sql = createProductNameIndex(context);
                break;
            case 21: sql = addContingenciaColumn(context);
                break;
            case 22: sql = addCodigoPedidoColumns(context);
                break;
            case 23: sql = addTipoSistemaColumn(context);
                break;
            case 24: sql = addGradeReferenciaColumn(context);
                break;
            case 25: sql = addTaxationColumns(context);
                break;
            case 26: sql = addMinimumPriceCostColumn(context);
                break;
            case 27: sql = addCompositeNameColumn(context);
                break;
            case 28: sql = addRetroactiveDaysColumn(context);
                break;
            case 29: sql = addConditionPriceColumns(context);
                break;
            case 30: sql = addBonificCostColumn(context);
                break;
            case 31: sql = addLimitePrminBonificColumn(context);
                break;
            case 32: sql = createObsClienteTable(context);
                break;
            case 33: sql = createLaboratorioIndex(context);
                break;
            case 34: sql = createTotalDevedoresTable(context);
                break;
            case 35: sql = addPermiteDescontoColumn(context);
                break;
            case 36: sql = addBonificationConfigColumns(context);
                break;
            case 37: sql = recreateProdutosTable(context);
                break;
            case 38: sql = addEmailPedidoColumns(context);
                break;
            case 39: sql = createPrimaryKeyIndexes(context);
                break;
            case 40: sql = addValorMinVendaColumn(context);
                break;
            case 41: sql = addIdPedidoWebColumns(context);
                break;
            case 42: sql = addAppBloqueadoColumn(context);
                break;
            case 43: sql = addObsClienteColumns(context);
                break;
            case 44: sql = addClienteSyncColumns(context);
                break;
            case 45: sql = addDestacarPrminPedColumns();
                break;
            case 46: sql = addVendedorMargemColumns();
                break;
            case 47: sql = addCampanhaColumns();
                break;
            case 48: sql = createJustificativaVisitasTables();
                break;
            case 49: sql = addHistoricoSenhasTable();
                break;
            case 50: sql = addTipoDestEmailColumn();
                break;
            case 51: sql = addGeoLocationColumns();
                break;
            case 52: sql = addVisualizouNotificacaoColumn();
                break;
            case 53: sql = addCarenciaColumns();
                break;
            case 54: sql = createCityAndTituloIndexes();
                break;
            case 55: sql = addPrecoMinimoMinimoColumns();
                break;
            case 56: sql = addHoraSincronizacaoColumn();
                break;
            case 57: sql = addFiltroSupervisorColumn();
                break;
            case 58: sql = addAtualizarEstqColumns();
                break;
            case 59: sql = addAliqMvaAjustadaColumn();
                break;
            case 60: sql = addLinhaColumn();
                break;
            case 61: sql = addForcarCalcstColumns();
                break;
            case 62: sql = addFiltroErpPsmColumn();
                break;
            case 63: sql = addPmcReduzidoColumns();
                break;
            case 64: sql = addSaldoPontosColumns();
                break;
            case 65: sql = addFormulaDescFlexColumns();
                break;
            case 66: sql = addVpedidoMinimoComplementoColumns();
                break;
            case 67: sql = addBloquearPrpromocaoQntColumn();
                break;
            case 68: sql = createAlteracoesClientesTable();
                break;
            case 69: sql = addAplicarLeiReducaoColumn();
                break;
            case 70: sql = createRotaVistaClienteTables();
                break;
            case 71: sql = addTokenAndNotificationTables(context);
                break;
            case 72: sql = addLoginAndCommissionColumns(context);
                break;
            case 73: sql = createIndexesAndSellerIndicators(context);
                break;
            case 74: sql = addExportaVendasColumns();
                break;
            case 75: sql = addCondicaoComercialColumns(context);
                break;
            case 76: sql = addSearchHistoryColumns(context);
                break;
            case 77: sql = addEnquadramentoColumns();
                break;
            case 78: sql = addPercentMcFaixaColumns();
                break;
        }
        // Version 1, 0, negative values and anything above 78 reach here unchanged and yield "",
        // which callers must treat as nothing to run.
        return sql;
    }

    /**
     * DISPOSITIVOS exists only briefly in the version chain: it is created here (version 2), given
     * two more columns at version 7 and dropped at version 8.
     */
    private static String createDispositivosTable(Context context) {
        String sql = "";

        // There is no IF NOT EXISTS guard, so this statement fails if a DISPOSITIVOS table is
        // already present; running version 2 twice is not supported.
        sql += "CREATE TABLE DISPOSITIVOS ( " +
               "CODIGO INTEGER NOT NULL, " +
               "CLIENTE TEXT NOT NULL, " +
               "VENDEDOR INTEGER NOT NULL, " +
               "DEVICE_ID TEXT, " +
               "DATA_INSTALACAO TEXT, " +
               "DATA_ATUALIZACAO TEXT, " +
               "DATA_EXECUCAO TEXT, " +
               "VERSAO TEXT ); ";

        return sql;
    }

    /**
     * In SQLite, ADD COLUMN with a DEFAULT makes every existing row read that default at once.
     * Orders, products, clients and sellers already stored therefore get 0, '' or 'S' in these new
     * columns without any UPDATE.
     */
    private static String addPriceAndSellerColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN VALOR_UNITARIO_FINAL NUMERIC DEFAULT 0;";
        // SQLite accepts a NOT NULL column in ADD COLUMN only when a non-NULL default is given;
        // the DEFAULT 0 satisfies that rule and also fills existing item rows with seller 0.
        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN VENDEDOR INTEGER NOT NULL DEFAULT 0;";

        sql += "ALTER TABLE PRODUTOS ADD COLUMN DESCONTO_FINAL NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN PRECO_CUSTO_FINAL NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN QUANTIDADE_DESCONTO1 INTEGER DEFAULT 0;";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN DESCONTO_QUANTIDADE1 NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN QUANTIDADE_DESCONTO2 INTEGER DEFAULT 0;";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN DESCONTO_QUANTIDADE2 NUMERIC DEFAULT 0;";

        sql += "ALTER TABLE CLIENTES ADD COLUMN CONTATO TEXT DEFAULT '';";
        // CHAR has TEXT affinity in SQLite, so existing clients read the string 'S' here.
        sql += "ALTER TABLE CLIENTES ADD COLUMN ALTERA_CONDICAO_PAGAMENTO CHAR DEFAULT 'S';";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN FORMATO_QUANTIDADE INTEGER DEFAULT 0;";
        sql += "ALTER TABLE VENDEDORES ADD COLUMN FORMATO_VALOR_UNITARIO INTEGER DEFAULT 0;";
        return sql;
    }

    /**
     * Adds lot, order-quantity and order-total columns; all defaults are 0 or '', so existing rows
     * stay valid for numeric reads.
     */
    private static String addLotAndStockColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN QUANTIDADE_PADRAO INTEGER DEFAULT 0;";

        sql += "ALTER TABLE PRODUTOS ADD COLUMN VALIDADE_LOTE TEXT DEFAULT '';";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN QUANTIDADE_LOTE INTEGER DEFAULT 0;";

        sql += "ALTER TABLE PEDIDOS ADD COLUMN VALOR_TOTAL_ST NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE PEDIDOS ADD COLUMN ULTIMO_SALDO_FLEX NUMERIC DEFAULT 0;";
        return sql;
    }

    private static String createDocumentoTable(Context context) {
        String sql = "";
        // The whole version 5 script is whatever DocumentoTable.getCreateTableSql returns; nothing
        // is appended here.
        DocumentoTable dbDocumento = new DocumentoTable(context);
        sql += dbDocumento.getCreateTableSql();
        return sql;
    }

    /**
     * Two independent ALTERs on TRIBUTACOES and CLIENTES; existing clients get '' for
     * PERTENCE_FPOPULAR.
     */
    private static String addFpopularColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE TRIBUTACOES ADD COLUMN PRECO_FPOPULAR NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE CLIENTES ADD COLUMN PERTENCE_FPOPULAR CHAR DEFAULT '';";
        return sql;
    }

    /**
     * Only works while DISPOSITIVOS still exists, that is, between versions 2 and 8.
     */
    private static String addDispositivosColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE DISPOSITIVOS ADD COLUMN REFERENCIA TEXT DEFAULT '';";
        sql += "ALTER TABLE DISPOSITIVOS ADD COLUMN ACESSOS INTEGER DEFAULT 0;";
        return sql;
    }

    /**
     * Dropping DISPOSITIVOS discards all of its rows, including the REFERENCIA and ACESSOS values
     * added at version 7; no statement copies them anywhere first.
     */
    private static String dropDispositivosTable(Context context) {
        String sql = "";

        sql += "DROP TABLE DISPOSITIVOS;";
        return sql;
    }

    /**
     * Adds flags to VENDEDORES, DOCUMENTOS, PRODUTOS and CONFIG. DOCUMENTOS has to exist already,
     * which is the job of version 5.
     */
    private static String addVerificationFlagColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN BLOQUEAR_NDIAS_ATRASO INTEGER DEFAULT 0;";
        sql += "ALTER TABLE DOCUMENTOS ADD COLUMN AVISAR TEXT DEFAULT '';";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN MEDICAMENTO CHAR DEFAULT '';";

        sql += "ALTER TABLE CONFIG ADD COLUMN VERIFICAR_CRF TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN VERIFICAR_SUS TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN VERIFICAR_ANVISA TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN VERIFICAR_SNGPC TEXT DEFAULT '';";
        return sql;
    }

    /**
     * Adds supervisor and per-device fields, then backfills existing orders and order items so
     * that their supervisor equals their seller.
     */
    private static String addSupervisorColumns(Context context) {
        String sql = "";

        // Existing clients get VENDEDOR = 0 through the default; no statement here derives a
        // seller for them.
        sql += "ALTER TABLE CLIENTES ADD COLUMN VENDEDOR INTEGER DEFAULT 0;";

        sql += "ALTER TABLE CONFIG ADD COLUMN VERIFICAR_LIMITE_CREDITO TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN PEDIDOS_PENDENTES_WEB INTEGER DEFAULT 0;";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN SUPERVISOR INTEGER DEFAULT 0;";
        sql += "ALTER TABLE VENDEDORES ADD COLUMN DEVICE_ID1 TEXT DEFAULT '';";
        sql += "ALTER TABLE VENDEDORES ADD COLUMN DEVICE_ID2 TEXT DEFAULT '';";
        sql += "ALTER TABLE VENDEDORES ADD COLUMN FLAG_VENDEDOR TEXT DEFAULT '';";

        // FLAG_VENDEDOR is TEXT on PEDIDOS but defaults to the string '0', while the VENDEDORES
        // column of the same name defaults to ''.
        sql += "ALTER TABLE PEDIDOS ADD COLUMN FLAG_VENDEDOR TEXT DEFAULT '0';";
        sql += "ALTER TABLE PEDIDOS ADD COLUMN SUPERVISOR INTEGER DEFAULT 0;";
        // This runs after the ADD COLUMN so that SUPERVISOR exists. It copies each existing
        // order's VENDEDOR into it; for example, an order with VENDEDOR 12 gets SUPERVISOR 12,
        // while orders inserted later keep the default 0 unless the insert sets it.
        sql += "UPDATE PEDIDOS SET SUPERVISOR = VENDEDOR;";

        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN FLAG_VENDEDOR TEXT DEFAULT '0';";
        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN SUPERVISOR INTEGER DEFAULT 0;";
        // Same backfill as for PEDIDOS; it relies on PEDIDO_ITENS.VENDEDOR, which version 3 added.
        sql += "UPDATE PEDIDO_ITENS SET SUPERVISOR = VENDEDOR;";

        return sql;
    }

    /**
     * Mixes CONFIG flags with default 'N', an extra column on PEDIDOS_ERP, a product price lock
     * and two statements from TituloGerencialDao.
     */
    private static String addTituloColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN VERIFICAR_DOC_FINANCEIRO TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN VERIFICAR_DOC_VPRODUTO TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN VERIFICAR_DOC_FPRODUTO TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN BLOQUEAR_PRPRODUTO_PROMOCAO TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN EMAIL_EMPRESA TEXT DEFAULT '';";

        // This column lives only until version 41, which drops and recreates PEDIDOS_ERP with
        // VALOR_TOTAL_ST declared again.
        sql += "ALTER TABLE PEDIDOS_ERP ADD COLUMN VALOR_TOTAL_ST NUMERIC DEFAULT 0;";

        // Unconditional: every order already stored is marked 'V', whatever TIPO_PEDIDO held
        // before.
        sql += "UPDATE PEDIDOS SET TIPO_PEDIDO = 'V';";

        sql += "ALTER TABLE PRODUTOS ADD COLUMN BLOQUEAR_PRECO CHAR DEFAULT 'N';";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN PEDIDOS_PENDENTE TEXT DEFAULT 'N';";

        // vencidoTableSql is appended before avencerTableSql, and both follow the CONFIG and
        // PEDIDOS statements directly in the same string.
        TituloGerencialDao dbTituloGerencial = new TituloGerencialDao(context);
        sql += dbTituloGerencial.vencidoTableSql();
        sql += dbTituloGerencial.avencerTableSql();
        return sql;
    }

    /**
     * ENVIAR gets DEFAULT 'S' and an explicit UPDATE to 'S', so every order already stored reads
     * 'S'; the flex history table SQL follows.
     */
    private static String addEnviarPedidoColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE PEDIDOS ADD COLUMN ENVIAR TEXT DEFAULT 'S';";
        sql += "UPDATE PEDIDOS SET ENVIAR = 'S';";

        // The helper's SQL is concatenated straight after the previous semicolon, so it must be a
        // complete statement of its own.
        FlexHistoryDao dbHistoricoFlex = new FlexHistoryDao(context);
        sql += dbHistoricoFlex.getCreateTableSql();
        return sql;
    }

    /**
     * Moves stock from a separate ESTOQUES table onto PRODUTOS columns and adds a third
     * quantity-discount tier and promotion due dates.
     */
    private static String addProdutoStockColumns(Context context) {
        String sql = "";

        // Every row in ESTOQUES is discarded here; no statement copies stock figures into the new
        // PRODUTOS columns.
        sql += "DROP TABLE ESTOQUES;";

        // Neither stock column has a DEFAULT, so existing products read NULL for ESTOQUE and
        // ESTOQUE_STR until new data fills them.
        sql += "ALTER TABLE PRODUTOS ADD COLUMN ESTOQUE NUMERIC;";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN ESTOQUE_STR TEXT;";

        sql += "ALTER TABLE PRODUTOS ADD COLUMN QUANTIDADE_DESCONTO3 INTEGER DEFAULT 0;";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN DESCONTO_QUANTIDADE3 NUMERIC DEFAULT 0;";

        sql += "ALTER TABLE PRODUTOS ADD COLUMN VENCIMENTO_PROMOCAO TEXT DEFAULT '';";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN VENCIMENTO_QUANTIDADE TEXT DEFAULT '';";

        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN REFERENCIA TEXT DEFAULT '';";

        sql += "ALTER TABLE CONFIG ADD COLUMN CONTROLAR_FLEX TEXT DEFAULT 'S';";
        sql += "ALTER TABLE CONFIG ADD COLUMN BASE_FLEX NUMERIC DEFAULT 0;";
        return sql;
    }

    /**
     * The seller-level VPEDIDO_MINIMO added here is set to 0 for all sellers again at version 53,
     * when a client-level column of the same name appears.
     */
    private static String addMinimumOrderColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN VPEDIDO_MINIMO NUMERIC DEFAULT 0;";

        sql += "ALTER TABLE CONFIG ADD COLUMN BLOQUEAR_VPEDIDO_MINIMO TEXT DEFAULT 'N';";

        sql += "ALTER TABLE CONFIG ADD COLUMN NPEDIDOS_NTRANSMITIDOS INTEGER DEFAULT 0;";
        return sql;
    }

    /**
     * The NovidadeDao table SQL comes first and the two CONFIG columns follow in the same string.
     */
    private static String getNovidadeScript(Context context) {
        String sql = "";

        NovidadeDao dbNovidade = new NovidadeDao(context);
        sql += dbNovidade.getCreateTableSql();

        sql += "ALTER TABLE CONFIG ADD COLUMN MOSTRAR_ESTOQUE_LOTE TEXT DEFAULT 'S';";
        sql += "ALTER TABLE CONFIG ADD COLUMN BLOQUEAR_FORMA_PAGAMENTO TEXT DEFAULT 'N';";
        return sql;
    }

    private static String getDevolucaoScript(Context context) {
        String sql = "";

        // The returns table SQL comes from DevolucaoTable; two CONFIG flags follow, with defaults
        // 'S' and 'N'.
        DevolucaoTable dbDevolucao = new DevolucaoTable(context);
        sql += dbDevolucao.getCreateTableSql();

        sql += "ALTER TABLE CONFIG ADD COLUMN MANTER_PESQUISA_PRODUTO TEXT DEFAULT 'S';";
        sql += "ALTER TABLE CONFIG ADD COLUMN PERMITIR_PRODUTO_ZERADO TEXT DEFAULT 'N';";
        return sql;
    }

    private static String addNomeEmpresaColumn(Context context) {
        String sql = "";

        // Existing CONFIG rows get '' as the company name.
        sql += "ALTER TABLE CONFIG ADD COLUMN NOME_EMPRESA TEXT DEFAULT '';";
        return sql;
    }

    /**
     * PESQUISAR_EM_TEMPO_REAL starts life here with 'S'. Versions 19, 20, 27 and 39 then set it to
     * 'N', 'S', 'N' and 'N', each time overwriting whatever value the CONFIG row held.
     */
    private static String addBonificacaoColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN PERMITIR_BONIFICACAO TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN CONTROLAR_FLEX_BONIFICACAO TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN SUBSTITUIR_PRECO_MINIMO_MINIMO TEXT DEFAULT 'N';";

        // Later scripts update this column without a WHERE clause, so a setting made by the user
        // is replaced whenever one of those versions runs.
        sql += "ALTER TABLE CONFIG ADD COLUMN PESQUISAR_EM_TEMPO_REAL TEXT DEFAULT 'S';";

        sql += "ALTER TABLE PRODUTOS ADD COLUMN QUANTIDADE_EMBALAGEM NUMERIC DEFAULT 0;";
        return sql;
    }

    /**
     * After version 19 every CONFIG row holds 'N'; version 20 turns it back to 'S' once the name
     * index exists.
     */
    private static String disableRealTimeSearch(Context context) {
        String sql = "";

        sql += "UPDATE CONFIG SET PESQUISAR_EM_TEMPO_REAL = 'N';";
        return sql;
    }

    private static String createProductNameIndex(Context context) {
        String sql = "";

        // COLLATE NOCASE makes the index usable for ordering and comparing NOME without regard to
        // ASCII letter case; IF NOT EXISTS lets the statement run even if the index is already
        // there.
        sql += "CREATE INDEX IF NOT EXISTS NOME_PRODUTO_IDX ON PRODUTOS(NOME COLLATE NOCASE ASC);";

        /**
         * Estamos habilitando novamente a pesquisa em tempo real.
         */
        sql += "UPDATE CONFIG SET PESQUISAR_EM_TEMPO_REAL = 'S';";

        // Existing CONFIG rows get 'N' as the default for the barcode column.
        sql += "ALTER TABLE CONFIG ADD COLUMN MOSTRAR_CODIGO_BARRAS_LISTAGEM TEXT DEFAULT 'N';";
        return sql;
    }

    private static String addContingenciaColumn(Context context) {
        String sql = "";

        // The column starts as '' for existing CONFIG rows.
        sql += "ALTER TABLE CONFIG ADD COLUMN DATA_CONTINGENCIA TEXT DEFAULT '';";
        return sql;
    }

    /**
     * CODIGO_PEDIDO is added as INTEGER here, but version 41 recreates PEDIDOS_ERP with
     * CODIGO_PEDIDO as TEXT and no default.
     */
    private static String addCodigoPedidoColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE PEDIDOS_ERP ADD COLUMN CODIGO_PEDIDO INTEGER DEFAULT 0;";
        sql += "ALTER TABLE TITULOS ADD COLUMN CODIGO_PEDIDO_ERP INTEGER DEFAULT 0;";
        return sql;
    }

    private static String addTipoSistemaColumn(Context context) {
        String sql = "";

        // The default is the one-character string '0', not the number 0, because the column is
        // declared CHAR.
        sql += "ALTER TABLE CONFIG ADD COLUMN TIPO_SISTEMA CHAR DEFAULT '0';";
        return sql;
    }

    private static String addGradeReferenciaColumn(Context context) {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN PEDIR_GRADE_REFERENCIA CHAR DEFAULT 'N';";
        return sql;
    }

    /**
     * Adds tax columns to TRIBUTACOES and two CONFIG flags.
     */
    private static String addTaxationColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE TRIBUTACOES ADD COLUMN CST_DENTRO_UF INTEGER DEFAULT 0;";
        sql += "ALTER TABLE TRIBUTACOES ADD COLUMN CST_FORA_UF INTEGER DEFAULT 0;";
        // Unlike the zero defaults around it, BASE_MVA_SIMPLES defaults to 100, so every existing
        // tax row reads 100.
        sql += "ALTER TABLE TRIBUTACOES ADD COLUMN BASE_MVA_SIMPLES NUMERIC DEFAULT 100;";
        sql += "ALTER TABLE TRIBUTACOES ADD COLUMN AJUSTAR_MVA CHAR DEFAULT 'N';";

        sql += "ALTER TABLE CONFIG ADD COLUMN BLOQUEAR_PRMIN_PROMOCAO CHAR DEFAULT 'N';";

        sql += "ALTER TABLE CONFIG ADD COLUMN MOSTRAR_AVISOS CHAR DEFAULT 'N';";
        return sql;
    }

    private static String addMinimumPriceCostColumn(Context context) {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN SUBSTITUIR_PRECO_MINIMO_CUSTO TEXT DEFAULT 'N';";
        return sql;
    }

    /**
     * Real-time search is switched off, a composite product name column and its case-insensitive
     * index are added, and then every product's composite name is filled from NOME, the matching
     * FORMULAS name and PRODUTO_REFERENCIA, joined with single spaces.
     */
    private static String addCompositeNameColumn(Context context) {
        String sql = "";

        // Runs before the bulk UPDATE below and sets the flag for every CONFIG row.
        sql += "UPDATE CONFIG SET PESQUISAR_EM_TEMPO_REAL = 'N';";

        sql += "ALTER TABLE PRODUTOS ADD COLUMN NOME_COMPOSTO TEXT DEFAULT '';";

        // The index is created before the fill, so SQLite maintains it during the UPDATE. In the
        // fill, a product with NOME 'A', a formula named 'B' and PRODUTO_REFERENCIA 'C' gets 'A B
        // C'. In SQLite, || with NULL gives NULL, so a missing formula row or a NULL reference
        // leaves NOME_COMPOSTO NULL rather than the DEFAULT ''. If several FORMULAS rows share a
        // CODIGO, the subquery takes the first one.
        sql += "CREATE INDEX IF NOT EXISTS NOME_COMPOSTO_PRODUTO_IDX ON " +
               "PRODUTOS(NOME_COMPOSTO COLLATE NOCASE ASC);";

        /**
         * Atualizamos todos os nomes compostos dos produtos.
         */
        sql += "UPDATE PRODUTOS SET NOME_COMPOSTO = NOME || ' ' || (SELECT NOME FROM FORMULAS WHERE CODIGO = FORMULA) || ' ' || PRODUTO_REFERENCIA;";
        return sql;
    }

    private static String addRetroactiveDaysColumn(Context context) {
        String sql = "";

        // Existing CONFIG rows read 90 through the default.
        sql += "ALTER TABLE CONFIG ADD COLUMN NDIAS_RETROATIVOS INTEGER DEFAULT 90;";
        return sql;
    }

    /**
     * Adds condition-based minimum and unit price to order items and a condition discount to
     * orders, all defaulting to 0.
     */
    private static String addConditionPriceColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN PRECO_MINIMO_CONDICAO NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN VALOR_UNITARIO_CONDICAO NUMERIC DEFAULT 0;";

        sql += "ALTER TABLE PEDIDOS ADD COLUMN DESCONTO_CONDICAO NUMERIC DEFAULT 0;";
        return sql;
    }

    private static String addBonificCostColumn(Context context) {
        String sql = "";

        // Existing CONFIG rows get 'N'.
        sql += "ALTER TABLE CONFIG ADD COLUMN SUBSTITUIR_PRECO_MINIMO_CUSTO_BONIFIC TEXT DEFAULT 'N';";
        return sql;
    }

    private static String addLimitePrminBonificColumn(Context context) {
        String sql = "";

        // Existing CONFIG rows get 0.
        sql += "ALTER TABLE CONFIG ADD COLUMN TIPO_LIMITE_PRMINMIN_BONIFIC INTEGER DEFAULT 0;";
        return sql;
    }

    private static String createObsClienteTable(Context context) {
        String sql = "";

        // UNIQUE ON CONFLICT REPLACE on CLIENTE means an insert for a client that already has a
        // row deletes the old row and stores the new one, so the table keeps at most one
        // observation per client.
        sql += "CREATE TABLE OBSCLIENTE (" +
                "CLIENTE INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                "OBS TEXT);";
        return sql;
    }

    private static String createLaboratorioIndex(Context context) {
        String sql = "";

        // There is no IF NOT EXISTS here, so this statement requires that no index named FK_LAB
        // exists yet. Version 37 later drops PRODUTOS, which removes this index with the table.
        sql += "CREATE INDEX \"FK_LAB\" ON \"PRODUTOS\" (\"LABORATORIO\" ASC);";
        return sql;
    }

    private static String createTotalDevedoresTable(Context context) {
        String sql = "";

        // This is the only statement in the script, so it carries no trailing semicolon; no
        // columns have defaults or constraints.
        sql += "CREATE TABLE TOTAL_DEVEDORES (CLIENTE INT, " +
                                             "VENCIDAS NUMERIC, " +
                                             "AVENCER NUMERIC, " +
                                             "CREDITO NUMERIC)";
        return sql;
    }

    private static String addPermiteDescontoColumn(Context context) {
        String sql = "";

        // Version 37 recreates PRODUTOS without this column and declares PERMITE_DESCONTO_FPG on
        // LISTADEPRECOS instead.
        sql += "ALTER TABLE PRODUTOS ADD COLUMN PERMITE_DESCONTO_FPG CHAR DEFAULT 'N';";
        return sql;
    }

    /**
     * Four CONFIG flags and a per-product maximum sale quantity, which existing products read as
     * 0.
     */
    private static String addBonificationConfigColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN SUGERIR_PRECO_CUSTO_BONIFIC TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MOSTRAR_COMISSAO_PEDIDO TEXT DEFAULT 'S';";
        sql += "ALTER TABLE CONFIG ADD COLUMN DESC_POR_QNT_PM_DO_MENOR TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MOSTRAR_SO_PROD_COM_ESTOQ TEXT DEFAULT 'S';";
        sql += "ALTER TABLE PRODUTOS ADD COLUMN QNT_MAX_VENDA NUMERIC DEFAULT 0;";
        return sql;
    }

    /**
     * Drops PRODUTOS and all of its rows, then creates a narrower PRODUTOS plus a new
     * LISTADEPRECOS table that carries the price, commission, promotion and quantity-discount
     * fields.
     */
    private static String recreateProdutosTable(Context context) {
        String sql = "";

        // In SQLite, dropping a table also drops every index on it, so the indexes from versions
        // 20, 27 and 33 and every stored product disappear here; the product data has to be loaded
        // again afterwards.
        sql += "DROP TABLE PRODUTOS;";

        // The new column list has no DEFAULT clauses. DESCONTO_FINAL, the QUANTIDADE_DESCONTO and
        // DESCONTO_QUANTIDADE pairs, the VENCIMENTO columns and PERMITE_DESCONTO_FPG, which
        // earlier versions added to PRODUTOS, are left out; the same names appear on LISTADEPRECOS
        // below.
        sql += "CREATE TABLE PRODUTOS (";
        sql += "CODIGO INTEGER NOT NULL,";
        sql += "NOME TEXT,";
        sql += "GRUPO INTEGER NOT NULL,";
        sql += "LABORATORIO INTEGER NOT NULL,";
        sql += "CATEGORIA INTEGER NOT NULL,";
        sql += "UNIDADE TEXT,";
        sql += "STATUS CHAR,";
        sql += "CODIGO_BARRAS TEXT,";
        sql += "REFERENCIA TEXT,";
        sql += "PRODUTO_REFERENCIA TEXT,";
        sql += "FORMULA INTEGER,";
        sql += "RMS TEXT,";
        sql += "NCM TEXT,";
        sql += "CST TEXT,";
        sql += "PMC NUMERIC,";
        sql += "PRECO_FABRICA NUMERIC,";
        sql += "DESCONTO_MAXIMO NUMERIC,";
        sql += "QUANTIDADE_PADRAO INTEGER,";
        sql += "NOME_COMERCIAL TEXT,";
        sql += "CONTROLADO CHAR,";
        sql += "FARMACIA_POPULAR CHAR,";
        sql += "FOTO TEXT,";
        sql += "OBS TEXT,";
        sql += "PRECO_CUSTO_FINAL NUMERIC,";
        sql += "VALIDADE_LOTE TEXT,";
        sql += "QUANTIDADE_LOTE NUMERIC,";
        sql += "MEDICAMENTO CHAR,";
        sql += "BLOQUEAR_PRECO CHAR,";
        sql += "ESTOQUE NUMERIC,";
        sql += "ESTOQUE_STR TEXT,";
        sql += "QUANTIDADE_EMBALAGEM NUMERIC,";
        sql += "NOME_COMPOSTO TEXT,";
        sql += "QNT_MAX_VENDA NUMERIC );";

        // LISTADEPRECOS has no IF NOT EXISTS guard or key constraint; rows are identified by ID
        // together with PRODUTO, and version 39 indexes that pair.
        sql += "CREATE TABLE LISTADEPRECOS (";
        sql += "ID INT NOT NULL,";
        sql += "PRODUTO INT NOT NULL,";
        sql += "PRECO_MINIMO NUMERIC DEFAULT 0,";
        sql += "MARGEM_PRECO_MINIMO_MINIMO NUMERIC DEFAULT 0,";
        sql += "MARGEM_PRECO_MINIMO_MAXIMO NUMERIC DEFAULT 0,";
        sql += "PRECO_VENDA NUMERIC DEFAULT 0,";
        sql += "COMISSAO NUMERIC DEFAULT 0,";
        sql += "EMPROMOCAO CHAR(1),";
        sql += "DESCONTO_FINAL NUMERIC DEFAULT 0,";
        sql += "QUANTIDADE_DESCONTO1 NUMERIC DEFAULT 0,";
        sql += "DESCONTO_QUANTIDADE1 NUMERIC DEFAULT 0,";
        sql += "QUANTIDADE_DESCONTO2 NUMERIC DEFAULT 0,";
        sql += "DESCONTO_QUANTIDADE2 NUMERIC DEFAULT 0,";
        sql += "QUANTIDADE_DESCONTO3 NUMERIC DEFAULT 0,";
        sql += "DESCONTO_QUANTIDADE3 NUMERIC DEFAULT 0,";
        sql += "VENCIMENTO_PROMOCAO TEXT,";
        sql += "VENCIMENTO_QUANTIDADE TEXT,";
        sql += "PERMITE_DESCONTO_FPG CHAR";
        sql += ");";

        // Existing clients and orders both point to price list ID 1 through the defaults, so a
        // LISTADEPRECOS row with ID 1 is what they resolve to.
        sql += "ALTER TABLE CLIENTES ADD COLUMN CODLISTAPRECOS INT DEFAULT 1;";

        sql += "ALTER TABLE PEDIDOS ADD COLUMN COD_LISTA_DE_PRECO INT DEFAULT 1;";
        return sql;
    }

    /**
     * ENVIAREMAIL is added with DEFAULT 'S' and then set to 'S' for every stored order; the seven
     * MAIL_PED columns start as ''.
     */
    private static String addEmailPedidoColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE PEDIDOS ADD COLUMN ENVIAREMAIL TEXT DEFAULT 'S';";
        sql += "UPDATE PEDIDOS SET ENVIAREMAIL = 'S';";

        sql += "ALTER TABLE CONFIG ADD COLUMN PEDIR_ENVIO_EMAIL TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MAIL_PED_FROM TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MAIL_PED_PASSWORD TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MAIL_PED_SMTP TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MAIL_PED_USER TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MAIL_PED_ASSUNTO TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MAIL_PED_TEXTO TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MAIL_PED_PORTA TEXT DEFAULT '';";
        return sql;
    }

    /**
     * Adds lookup indexes, turns real-time search off again (the fourth change of that flag since
     * version 18) and adds MENOR_PRECO to LISTADEPRECOS with default 0.
     */
    private static String createPrimaryKeyIndexes(Context context) {
        String sql = "";

        // These PK_ names label ordinary non-unique indexes: they speed lookups but do not stop
        // duplicate CODIGO values.
        sql += "CREATE INDEX IF NOT EXISTS PK_PRODUTOS ON PRODUTOS (CODIGO);";
        // Column order matters: the (PRODUTO, ID) index serves lookups by PRODUTO alone or by
        // PRODUTO and ID, but not by ID alone.
        sql += "CREATE INDEX IF NOT EXISTS PK_LISTA ON LISTADEPRECOS (PRODUTO, ID);";
        sql += "CREATE INDEX IF NOT EXISTS PK_TRIBUTACOES ON TRIBUTACOES (PRODUTO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_CLIENTES ON CLIENTES (CODIGO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_VENDEDORES ON VENDEDORES (CODIGO);";

        /**
         * Desabilitamos a pesquisa em tempo real.
         */
        sql += "UPDATE CONFIG SET PESQUISAR_EM_TEMPO_REAL = 'N';";

        /* Acrescentamos a coluna com o menor preço. */
        sql += "ALTER TABLE LISTADEPRECOS ADD COLUMN MENOR_PRECO NUMERIC DEFAULT 0;";
        return sql;
    }

    private static String addValorMinVendaColumn(Context context) {
        String sql = "";

        // Existing payment conditions read 0 as their minimum sale value.
        sql += "ALTER TABLE CONDICOES_PAGAMENTO ADD COLUMN VALOR_MIN_VENDA NUMERIC DEFAULT 0;";
        return sql;
    }

    /**
     * Adds web order IDs, rebuilds PEDIDOS_ERP from scratch and adds a product lab reference; all
     * rows of PEDIDOS_ERP are lost in the rebuild.
     */
    private static String addIdPedidoWebColumns(Context context) {
        String sql = "";

        sql += "ALTER TABLE PEDIDOS ADD COLUMN ID_PEDIDO_WEB TEXT DEFAULT '';";
        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN ID_PEDIDO_WEB TEXT DEFAULT '';";

        // The drop must come before the CREATE below, which has no IF NOT EXISTS and would
        // otherwise fail on the existing name.
        sql += "DROP TABLE PEDIDOS_ERP;";

        sql += "CREATE TABLE PEDIDOS_ERP ( ";
        sql += "CODIGO INTEGER NOT NULL, ";
        sql += "CLIENTE INTEGER NOT NULL, ";
        sql += "VENDEDOR INTEGER NOT NULL, ";
        sql += "DATA TEXT, ";
        sql += "HORA TEXT, ";
        sql += "TIPO TEXT, ";
        sql += "ORIGEM TEXT, ";
        sql += "CONDICAO_PAGAMENTO INTEGER, ";
        sql += "FORMA_PAGAMENTO INTEGER, ";
        sql += "VALOR_TOTAL NUMERIC, ";
        sql += "SALDO_FLEX NUMERIC, ";
        sql += "NOTA_FISCAL INTEGER, ";
        sql += "VALOR_TOTAL_ST NUMERIC, ";
        // CODIGO_PEDIDO is now TEXT with no default, although version 22 added it as INTEGER
        // DEFAULT 0; rows inserted without it read NULL.
        sql += "CODIGO_PEDIDO TEXT); ";

        sql += "ALTER TABLE PRODUTOS ADD COLUMN REFERENCIALAB TEXT DEFAULT '';";
        return sql;
    }

    private static String addAppBloqueadoColumn(Context context) {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN APPBLOQUEADO TEXT DEFAULT 'N';";
        return sql;
    }

    private static String addObsClienteColumns(Context context) {
        String sql = "";

        // Neither new column has a default, so right after these ALTERs every existing observation
        // holds NULL in both, which the two UPDATEs then fill.
        sql += "ALTER TABLE OBSCLIENTE ADD COLUMN DATA_UPDATE TEXT;";
        sql += "ALTER TABLE OBSCLIENTE ADD COLUMN VENDEDOR TEXT;";
        /* Atualizamos a coluna com a data e hora atuais */
        sql += "UPDATE OBSCLIENTE SET DATA_UPDATE = SUBSTR(CURRENT_DATE,9,2) || '/' || " + "SUBSTR(CURRENT_DATE,6,2) || '/' || SUBSTR(CURRENT_DATE,1,4) || ' ' || " +
                "time('now', 'localtime');";

        // Because VENDEDOR was just added with no default, WHERE VENDEDOR IS NULL matches every
        // existing row, and each row gets the VENDEDOR of the first CONFIG row. If CONFIG is empty
        // the subquery yields NULL and the rows stay NULL. The date UPDATE before this one
        // reorders CURRENT_DATE from 'YYYY-MM-DD' into 'DD/MM/YYYY' with 1-based SUBSTR offsets 9,
        // 6 and 1, then appends a space and the local time.
        sql += "UPDATE OBSCLIENTE SET VENDEDOR = (SELECT VENDEDOR FROM CONFIG " + "LIMIT 1 ) WHERE VENDEDOR IS NULL;";
        return sql;
    }

    private static String addClienteSyncColumns(Context context) {
        String sql = "";

        // The explicit UPDATE sets the same value the default already gives existing rows, so
        // every stored client reads 'N'.
        sql += "ALTER TABLE CLIENTES ADD COLUMN CLIENTE_TMP TEXT DEFAULT 'N';";
        sql += "UPDATE CLIENTES SET CLIENTE_TMP = 'N';";
        sql += "ALTER TABLE CLIENTES ADD COLUMN STATUS_WEB TEXT DEFAULT '0';";
        sql += "UPDATE CLIENTES SET STATUS_WEB = '0';";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN PERMITIR_CADASTRAR_CLIENTE TEXT DEFAULT 'N';";
        sql += "UPDATE VENDEDORES SET PERMITIR_CADASTRAR_CLIENTE = 'N';";

        // CODCLIENTEPSM has no default, so existing and newly inserted clients read NULL unless a
        // value is written.
        sql += "ALTER TABLE CLIENTES ADD COLUMN CODCLIENTEPSM INTEGER;";
        return sql;
    }

    private static String addDestacarPrminPedColumns() {
        String sql = "";

        // Every CONFIG row ends up with 'S'.
        sql += "ALTER TABLE CONFIG ADD COLUMN DESTACARPRMINPED TEXT DEFAULT 'S';";
        sql += "UPDATE CONFIG SET DESTACARPRMINPED = 'S';";

        // PEDIDO_ITENS
        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN INF_EXTRA TEXT DEFAULT '';";
        // COALESCE(INF_EXTRA,'') = '' matches both NULL and empty values, so the update only
        // writes '' where the column is NULL or already empty.
        sql += "UPDATE PEDIDO_ITENS SET INF_EXTRA = '' WHERE COALESCE(INF_EXTRA,'') = '';";

        // PEDIDOS
        sql += "ALTER TABLE PEDIDOS ADD COLUMN VALOR_COMISSAO NUMERIC DEFAULT 0;";
        // The WHERE clause treats NULL as 0, so only NULL or zero commissions are rewritten, and
        // they become 0.
        sql += "UPDATE PEDIDOS SET VALOR_COMISSAO = 0 WHERE COALESCE(VALOR_COMISSAO, 0) = 0;";

        // PEDIDO_ITENS
        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN PRECO_CUSTO NUMERIC DEFAULT 0;";
        // Same pattern as the commission: NULL or zero costs on order items become 0.
        sql += "UPDATE PEDIDO_ITENS SET PRECO_CUSTO = 0 WHERE COALESCE(PRECO_CUSTO,0) = 0;";

        // PEDIDOS
        sql += "ALTER TABLE PEDIDOS ADD COLUMN MARGEM_CONTRIBUICAO NUMERIC DEFAULT 0;";
        // NULL or zero contribution margins on orders are set to 0; other values are kept.
        sql += "UPDATE PEDIDOS SET MARGEM_CONTRIBUICAO = 0 WHERE COALESCE(MARGEM_CONTRIBUICAO, 0) = 0;";
        return sql;
    }

    private static String addVendedorMargemColumns() {
        String sql = "";

        // Existing sellers get margin 0 and DATAMC ''; CONFIG.MOSTRAR_MC defaults to 'S'.
        sql += "ALTER TABLE VENDEDORES ADD COLUMN MARGEM_CONTRIB NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE VENDEDORES ADD COLUMN DATAMC TEXT DEFAULT '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN MOSTRAR_MC TEXT DEFAULT 'S';";
        return sql;
    }

    private static String addCampanhaColumns() {
        String sql = "";

        // Mixes CONFIG, TITULOS, VENDEDORES and TRIBUTACOES changes; each new column relies on its
        // DEFAULT for existing rows, with no UPDATE.
        sql += "ALTER TABLE CONFIG ADD COLUMN PERMITIR_CAMPANHA TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN OCULTAR_PRMIN_PED TEXT DEFAULT 'N';";

        sql += "ALTER TABLE CONFIG ADD COLUMN MOSTRAR_MC_PROD TEXT DEFAULT 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN ESTOQUE_MAXIMO_LISTAGEM NUMERIC DEFAULT 0;";

        sql += "ALTER TABLE TITULOS ADD COLUMN SITUACAO2 TEXT DEFAULT '';";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN MOSTRAR_CUSTO_PROD_PED TEXT DEFAULT 'N';";

        sql += "ALTER TABLE TRIBUTACOES ADD COLUMN CST INTEGER DEFAULT 0;";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN RECEBER_TODOS_CLIENTES TEXT DEFAULT 'N';";
        return sql;
    }

    private static String createJustificativaVisitasTables() {
        String sql = "";

        // UNIQUE ON CONFLICT REPLACE on CODIGO lets later inserts with an existing code replace
        // the stored justification instead of failing.
        sql += "CREATE TABLE JUSTIFICATIVA_VISITAS (CODIGO INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                                                   "NOME TEXT);";

        // VISITAS and VISITAS_TMP are declared with identical columns and the same
        // replace-on-conflict key on CODIGO, so rows can be copied between them without any column
        // mapping.
        sql += "CREATE TABLE VISITAS (CODIGO INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE, ";
        sql += "VENDEDOR INTEGER, ";
        sql += "CLIENTE INTEGER, ";
        sql += "JUSTIFICATIVA INTEGER, ";
        sql += "DATA TEXT, ";
        sql += "HORA TEXT, ";
        sql += "OBS TEXT, ";
        sql += "VENDEDOR_CLIENTE INTEGER);";

        sql += "CREATE TABLE VISITAS_TMP (CODIGO INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE, ";
        sql += "VENDEDOR INTEGER, ";
        sql += "CLIENTE INTEGER, ";
        sql += "JUSTIFICATIVA INTEGER, ";
        sql += "DATA TEXT, ";
        sql += "HORA TEXT, ";
        sql += "OBS TEXT, ";
        sql += "VENDEDOR_CLIENTE INTEGER);";
        return sql;
    }

    private static String addHistoricoSenhasTable() {
        String sql = "";

        // Existing CONFIG rows get 'N'.
        sql += "ALTER TABLE CONFIG ADD COLUMN BLOQUEAR_PRVENDA_MAIOR_PRFAB TEXT DEFAULT 'N';";

        sql += "CREATE TABLE HISTORICO_SENHAS_LIBERACAO ( ";
        // The ON CONFLICT REPLACE clause sits on NOT NULL and no UNIQUE constraint is declared, so
        // several rows may share a CODIGO. INT64 has INTEGER affinity in SQLite.
        sql += "CODIGO INT64 NOT NULL ON CONFLICT REPLACE, ";
        sql += "SENHA TEXT, ";
        sql += "VENDEDOR INTEGER, ";
        sql += "CLIENTE INT64, ";
        sql += "DATA_HORA TEXT, ";
        sql += "STATUS_WEB TEXT, ";
        sql += "OBS TEXT);";

        // Two seller permissions follow the table creation; existing sellers read 'N' and 0.
        sql += "ALTER TABLE VENDEDORES ADD COLUMN PODE_VER_ESTQ_REAL_PROD TEXT DEFAULT 'N';";
        sql += "ALTER TABLE VENDEDORES ADD COLUMN INDICE_AUMENTO_PRVENDA NUMERIC DEFAULT 0;";
        return sql;
    }

    private static String addTipoDestEmailColumn() {
        String sql = "";

        // Existing CONFIG rows read 2 through the default.
        sql += "ALTER TABLE CONFIG ADD COLUMN TIPO_DEST_EMAIL_RESPOSTA_PEDIDO INTEGER DEFAULT 2;";
        return sql;
    }

    private static String addGeoLocationColumns() {
        String sql = "";

        // Existing clients get '' for FILTRO_EPED.
        sql += "ALTER TABLE CLIENTES ADD COLUMN FILTRO_EPED TEXT DEFAULT '';";

        // DOUBLE PRECISION has REAL affinity in SQLite; existing clients start at latitude and
        // longitude 0.
        sql += "ALTER TABLE CLIENTES ADD COLUMN LATITUDE DOUBLE PRECISION DEFAULT 0;";
        sql += "ALTER TABLE CLIENTES ADD COLUMN LONGITUDE DOUBLE PRECISION DEFAULT 0;";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN PERIODO_MC TEXT DEFAULT '';";

        // Both indexes use IF NOT EXISTS and are non-unique; the second covers only PRODUTO, not
        // PEDIDO, which version 54 indexes separately.
        sql += "CREATE INDEX IF NOT EXISTS PK_PED_ERP ON PEDIDOS_ERP (CODIGO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_PED_ITENS_ERP ON PEDIDO_ITENS_ERP (PRODUTO);";
        return sql;
    }

    private static String addVisualizouNotificacaoColumn() {
        String sql = "";

        // Existing CONFIG rows get ''.
        sql += "ALTER TABLE CONFIG ADD COLUMN VISUALIZOU_NOTIFICACAO_NOVIDADES TEXT DEFAULT '';";
        return sql;
    }

    private static String addCarenciaColumns() {
        String sql = "";
        // Existing CONFIG rows read -1 through the default; PERMITIR_CAD_VISITAS starts as 'S'.
        sql += "ALTER TABLE CONFIG ADD COLUMN NUM_DIAS_CARENCIA_RESUMO_TITULOS INTEGER DEFAULT -1;";
        sql += "ALTER TABLE CONFIG ADD COLUMN PERMITIR_CAD_VISITAS TEXT DEFAULT 'S';";

        // Sets the seller-level minimum order to 0 for every seller before the client-level column
        // of the same name is added.
        sql += "UPDATE VENDEDORES SET VPEDIDO_MINIMO = 0;";
        sql += "ALTER TABLE CLIENTES ADD COLUMN VPEDIDO_MINIMO NUMERIC DEFAULT 0;";
        return sql;
    }

    /**
     * All six are non-unique lookup indexes guarded by IF NOT EXISTS, so repeating the script does
     * not fail on them.
     */
    private static String createCityAndTituloIndexes() {
        String sql = "";
        sql += "CREATE INDEX IF NOT EXISTS PK_CIDADES ON CIDADES (CODIGO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_TITULOSVENCIDO ON TMP_TITULOS_VENCIDO (CLIENTE);";
        sql += "CREATE INDEX IF NOT EXISTS PK_TITULOSAVENCER ON TMP_TITULOS_AVENCER (CLIENTE);";

        sql += "CREATE INDEX IF NOT EXISTS IDX_VENDEDOR_CLIENTES ON CLIENTES (VENDEDOR);";
        sql += "CREATE INDEX IF NOT EXISTS IDX_PEDIDO_PEDIDO_ITENS_ERP ON PEDIDO_ITENS_ERP (PEDIDO);";
        sql += "CREATE INDEX IF NOT EXISTS IDX_VENDEDOR_PEDIDOS_ERP ON PEDIDOS_ERP (VENDEDOR);";
        return sql;
    }

    private static String addPrecoMinimoMinimoColumns() {
        String sql = "";

        sql += "ALTER TABLE LISTADEPRECOS ADD COLUMN PRECO_MINIMO_MINIMO NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE LISTADEPRECOS ADD COLUMN PRECO_MINIMO_MAXIMO NUMERIC DEFAULT 0;";
        return sql;
    }

    private static String addHoraSincronizacaoColumn() {
        String sql = "";

        /* Acrescentamos a coluna com a hora da última sincronização */
        sql += "ALTER TABLE CONFIG ADD COLUMN HORA_ULTIMA_SINCRONIZACAO TEXT;";
        // The column has no default, so this UPDATE is what makes existing CONFIG rows read ''
        // rather than NULL; rows inserted later without the column still read NULL.
        sql += "UPDATE CONFIG SET HORA_ULTIMA_SINCRONIZACAO = '';";

        // Existing products read 0 for PF_FPOPULAR.
        sql += "ALTER TABLE PRODUTOS ADD COLUMN PF_FPOPULAR NUMERIC DEFAULT 0;";
        return sql;
    }

    private static String addFiltroSupervisorColumn() {
        String sql = "";

        // No default and no UPDATE: existing sellers read NULL for FILTRO_SUPERVISOR.
        sql += "ALTER TABLE VENDEDORES ADD COLUMN FILTRO_SUPERVISOR TEXT;";
        return sql;
    }

    /**
     * Both columns are added without defaults and then set to '' for all existing seller and
     * CONFIG rows.
     */
    private static String addAtualizarEstqColumns() {
        String sql = "";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN ATUALIZAR_ESTQ_NO_PEDIDO TEXT;";
        sql += "UPDATE VENDEDORES SET ATUALIZAR_ESTQ_NO_PEDIDO = '';";

        sql += "ALTER TABLE CONFIG ADD COLUMN DT_ULT_TENTATIVA_ATT_ESTQ TEXT;";
        sql += "UPDATE CONFIG SET DT_ULT_TENTATIVA_ATT_ESTQ = '';";
        return sql;
    }

    private static String addAliqMvaAjustadaColumn() {
        String sql = "";

        // The UPDATE writes 0, which existing rows already read through the DEFAULT.
        sql += "ALTER TABLE TRIBUTACOES ADD COLUMN ALIQ_MVA_AJUSTADA NUMERIC DEFAULT 0;";
        sql += "UPDATE TRIBUTACOES SET ALIQ_MVA_AJUSTADA = 0;";
        return sql;
    }

    private static String addLinhaColumn() {
        String sql = "";

        // Existing products end up with LINHA 0.
        sql += "ALTER TABLE PRODUTOS ADD COLUMN LINHA INTEGER DEFAULT 0;";
        sql += "UPDATE PRODUTOS SET LINHA = 0;";
        return sql;
    }

    private static String addForcarCalcstColumns() {
        String sql = "";

        // The column has no default: the UPDATE gives existing clients 'N', while clients inserted
        // later without the column read NULL. The same holds for NUM_DIAS_AVISO_VALIDADE below,
        // which existing CONFIG rows get as 90.
        sql += "ALTER TABLE CLIENTES ADD COLUMN FORCAR_CALCST_MVA TEXT;";
        sql += "UPDATE CLIENTES SET FORCAR_CALCST_MVA = 'N';";
        sql += "ALTER TABLE CONFIG ADD COLUMN NUM_DIAS_AVISO_VALIDADE INTEGER;";
        sql += "UPDATE CONFIG SET NUM_DIAS_AVISO_VALIDADE = 90;";
        return sql;
    }

    private static String addFiltroErpPsmColumn() {
        String sql = "";

        // Existing clients read '' for FILTRO_ERPPSM.
        sql += "ALTER TABLE CLIENTES ADD COLUMN FILTRO_ERPPSM TEXT DEFAULT '';";
        sql += "UPDATE CLIENTES SET FILTRO_ERPPSM = '';";
        return sql;
    }

    private static String addPmcReduzidoColumns() {
        String sql = "";

        sql += "ALTER TABLE TRIBUTACOES ADD COLUMN PMC_REDUZIDO NUMERIC DEFAULT 0;";
        sql += "UPDATE TRIBUTACOES SET PMC_REDUZIDO = 0;";
        sql += "ALTER TABLE CONFIG ADD COLUMN UF_EMPRESA TEXT;";
        // Every existing CONFIG row gets the literal 'RS'; the column has no default, so new rows
        // read NULL.
        sql += "UPDATE CONFIG SET UF_EMPRESA = 'RS';";
        return sql;
    }

    /**
     * Adds point balances to clients, sellers, ERP order items and price list rows, plus a client
     * payment form, then sets all of them to 0 for existing rows.
     */
    private static String addSaldoPontosColumns() {
        String sql = "";

        sql += "ALTER TABLE CLIENTES ADD COLUMN SALDO_PONTOS NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE CLIENTES ADD COLUMN FORMA_PAGAMENTO INTEGER DEFAULT 0;";
        sql += "UPDATE CLIENTES SET SALDO_PONTOS = 0, FORMA_PAGAMENTO = 0;";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN SALDO_PONTOS NUMERIC DEFAULT 0;";
        sql += "UPDATE VENDEDORES SET SALDO_PONTOS = 0;";

        sql += "ALTER TABLE PEDIDO_ITENS_ERP ADD COLUMN PONTOS_CLIENTE NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE PEDIDO_ITENS_ERP ADD COLUMN PONTOS_VENDEDOR NUMERIC DEFAULT 0;";
        sql += "UPDATE PEDIDO_ITENS_ERP SET PONTOS_CLIENTE = 0, PONTOS_VENDEDOR = 0;";

        sql += "ALTER TABLE LISTADEPRECOS ADD COLUMN PONTOS_CLIENTE NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE LISTADEPRECOS ADD COLUMN PONTOS_VENDEDOR NUMERIC DEFAULT 0;";
        sql += "UPDATE LISTADEPRECOS SET PONTOS_CLIENTE = 0, PONTOS_VENDEDOR = 0;";
        return sql;
    }

    private static String addFormulaDescFlexColumns() {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN FORMULA_DESC_FLEX_BONIFIC TEXT;";
        sql += "ALTER TABLE CONFIG ADD COLUMN PERCENT_DESC_FLEX_BONIFIC NUMERIC DEFAULT 0;";
        // The formula is stored as the text '2' and the percent as the number 100 for every CONFIG
        // row; the column defaults (none and 0) apply only to rows inserted later.
        sql += "UPDATE CONFIG SET FORMULA_DESC_FLEX_BONIFIC = '2', PERCENT_DESC_FLEX_BONIFIC = 100;";
        return sql;
    }

    private static String addVpedidoMinimoComplementoColumns() {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN VPEDIDO_MINIMO_COMPLEMENTO NUMERIC DEFAULT 0;";
        sql += "ALTER TABLE CONFIG ADD COLUMN NUM_DIAS_CLIENTE_INATIVO INTEGER DEFAULT 0;";
        // The default and the UPDATE differ: existing CONFIG rows get NUM_DIAS_CLIENTE_INATIVO 30,
        // while a CONFIG row inserted later without that column gets 0 from the DEFAULT.
        sql += "UPDATE CONFIG SET VPEDIDO_MINIMO_COMPLEMENTO = 0, NUM_DIAS_CLIENTE_INATIVO = 30;";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN NAO_LIMITAR_PR_MIN_MIN_PED TEXT;";
        // Existing sellers get ''; the column has no default.
        sql += "UPDATE VENDEDORES SET NAO_LIMITAR_PR_MIN_MIN_PED = '';";
        return sql;
    }

    private static String addBloquearPrpromocaoQntColumn() {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN BLOQUEAR_PRPRODUTO_PROMOCAO_QNT TEXT;";
        // Existing CONFIG rows get 'N'; rows inserted later without the column read NULL.
        sql += "UPDATE CONFIG SET BLOQUEAR_PRPRODUTO_PROMOCAO_QNT = 'N';";
        return sql;
    }

    /**
     * Creates a table of client contact changes with two indexes, then adds a CONFIG permission
     * that is set to 'N'.
     */
    private static String createAlteracoesClientesTable() {
        String sql = "";

        sql += "CREATE TABLE ALTERACOES_CLIENTES ( ";
        // Only NOT NULL carries the conflict clause and no UNIQUE constraint is declared, so one
        // client can have several change rows; PK_ALTERACOES_CLIENTES below is non-unique.
        sql += "CLIENTE INT64 NOT NULL ON CONFLICT REPLACE, ";
        sql += "VENDEDOR_ALTEROU INTEGER, ";
        sql += "DATA_ALTERACAO TEXT, ";

        sql += "FONE TEXT, ";
        sql += "FAX TEXT, ";
        sql += "CELULAR TEXT, ";
        sql += "EMAIL TEXT, ";
        sql += "CONTATO TEXT ";
        sql += ");";

        // One index serves lookup by client and the other lookup by the seller who made the
        // change.
        sql += "CREATE INDEX IF NOT EXISTS PK_ALTERACOES_CLIENTES ON ALTERACOES_CLIENTES (CLIENTE);";
        sql += "CREATE INDEX IF NOT EXISTS IDX_ALTERACOES_CLIENTES ON ALTERACOES_CLIENTES (VENDEDOR_ALTEROU);";

        sql += "ALTER TABLE CONFIG ADD COLUMN PERMITIR_ALTERAR_CLIENTE TEXT;";
        sql += "UPDATE CONFIG SET PERMITIR_ALTERAR_CLIENTE = 'N';";
        return sql;
    }

    private static String addAplicarLeiReducaoColumn() {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN APLICAR_LEI_REDUCAO_PMC TEXT;";
        // Existing CONFIG rows get 'S'.
        sql += "UPDATE CONFIG SET APLICAR_LEI_REDUCAO_PMC = 'S';";
        return sql;
    }

    /**
     * Creates route and route-client tables, company address and theme settings, a seller report
     * permission, and kit and kit-product tables, then adds KIT to order items.
     */
    private static String createRotaVistaClienteTables() {
        String sql = "";

        // No primary key or foreign key constraints are declared on either route table.
        sql += "CREATE TABLE ROTA_VISTA_CLIENTE ( ";
        sql += "CODIGO INTEGER NOT NULL, ";
        sql += "NOME TEXT, ";
        sql += "DATA TEXT, ";
        sql += "OBSERVACAO TEXT, ";
        sql += "VENDEDOR INTEGER, ";
        sql += "ENDERECO_PARTIDA TEXT, ";
        sql += "NUMERO_PARTIDA TEXT, ";
        sql += "BAIRRO_PARTIDA TEXT, ";
        sql += "CIDADE_PARTIDA TEXT, ";
        sql += "UF_PARTIDA TEXT, ";
        sql += "ENDERECO_DESTINO TEXT, ";
        sql += "NUMERO_DESTINO TEXT, ";
        sql += "BAIRRO_DESTINO TEXT, ";
        sql += "CIDADE_DESTINO TEXT, ";
        sql += "UF_DESTINO TEXT ";
        sql += ");";

        sql += "CREATE TABLE CLIENTES_ROTA_VISTA_CLIENTE ( ";
        sql += "ROTA INTEGER NOT NULL, ";
        sql += "CLIENTE INTEGER, ";
        sql += "VENDEDOR_CLIENTE INTEGER, ";
        sql += "STATUS TEXT ";
        sql += " ); ";

        sql += "ALTER TABLE CONFIG ADD COLUMN ENDERECO_EMPRESA TEXT;";
        sql += "ALTER TABLE CONFIG ADD COLUMN NUMERO_EMPRESA TEXT;";
        sql += "ALTER TABLE CONFIG ADD COLUMN BAIRRO_EMPRESA TEXT;";
        sql += "ALTER TABLE CONFIG ADD COLUMN CIDADE_EMPRESA TEXT;";
        sql += "ALTER TABLE CONFIG ADD COLUMN TEMA_APP TEXT;";
        // Every CONFIG row gets '' for the four address columns and 'Theme.Exemplo' for TEMA_APP;
        // version 76 later resets TEMA_APP to ''.
        sql += "UPDATE CONFIG SET ENDERECO_EMPRESA = '', NUMERO_EMPRESA = '', BAIRRO_EMPRESA = '', " +
               "CIDADE_EMPRESA = '', TEMA_APP = 'Theme.Exemplo';";

        sql += "ALTER TABLE VENDEDORES ADD COLUMN PODE_VER_REL_TODOS_CLI TEXT;";
        sql += "UPDATE VENDEDORES SET PODE_VER_REL_TODOS_CLI = 'S';";

        // KITS has no uniqueness constraint; PK_KITS is a plain index on CODIGO.
        sql += "CREATE TABLE KITS ( ";
        sql += "CODIGO INTEGER NOT NULL, ";
        sql += "NOME TEXT ";
        sql += " );";
        sql += "CREATE INDEX IF NOT EXISTS PK_KITS ON KITS (CODIGO);";

        sql += "CREATE TABLE PRODUTOS_KIT ( ";
        sql += "KIT INTEGER NOT NULL, ";
        sql += "PRODUTO INTEGER NOT NULL, ";
        sql += "REFERENCIA TEXT NOT NULL, ";
        sql += "QUANTIDADE NUMERIC, ";
        sql += "PRECO NUMERIC ";
        sql += " );";

        // A composite, non-unique index on (KIT, PRODUTO, REFERENCIA); lookups by KIT alone can
        // use it as well.
        sql += "CREATE INDEX IF NOT EXISTS PK_PRODUTOSKIT ON PRODUTOS_KIT (KIT, PRODUTO, REFERENCIA);";

        sql += "ALTER TABLE PEDIDOS_ERP ADD COLUMN OBS_PEDIDO TEXT;";
        sql += "UPDATE PEDIDOS_ERP SET OBS_PEDIDO = '';";
        // KIT has no default: existing items are set to 0, while items inserted later without it
        // read NULL.
        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN KIT INTEGER;";
        sql += "UPDATE PEDIDO_ITENS SET KIT = 0;";
        return sql;
    }

    /**
     * Adds two CONFIG columns with explicit initial values and then appends the create SQL of
     * three helper tables in a fixed order.
     */
    private static String addTokenAndNotificationTables(Context context) {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN TIPO_PRECO_LISTAGEM_PRODUTOS INTEGER;";
        sql += "UPDATE CONFIG SET TIPO_PRECO_LISTAGEM_PRODUTOS = 0;";

        sql += "ALTER TABLE CONFIG ADD COLUMN TOKEN TEXT;";
        sql += "UPDATE CONFIG SET TOKEN = '';";

        // Each helper's SQL follows the previous semicolon directly, so every helper must return
        // complete statements.
        sql += new FiltroRelatorioTable(context).getCreateTableSql();

        sql += new NotificacaoDao(context).getCreateTableSql();

        sql += new ComisVDao(context).getCreateTableSql();
        return sql;
    }

    /**
     * Adds commission-base flags, cadastral price and discount on order items, login settings and
     * three more helper tables; the Context is passed only to those helpers.
     */
    private static String addLoginAndCommissionColumns(Context pContext) {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN APLICAR_BC_COMISSAO TEXT;";
        sql += "UPDATE CONFIG SET APLICAR_BC_COMISSAO = 'S';";

        sql += "ALTER TABLE LISTADEPRECOS ADD COLUMN APLICAR_BC_COMISS_PROMO TEXT;";
        sql += "ALTER TABLE LISTADEPRECOS ADD COLUMN APLICAR_BC_COMISS_PROMO_QNT TEXT;";
        // Existing price list rows get 'N' for both promotion commission flags; the columns have
        // no default.
        sql += "UPDATE LISTADEPRECOS SET APLICAR_BC_COMISS_PROMO = 'N', APLICAR_BC_COMISS_PROMO_QNT = 'N';";

        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN PRECO_VENDA_CADASTRO NUMERIC;";
        sql += "ALTER TABLE PEDIDO_ITENS ADD COLUMN PERCENTUAL_DESCONTO_CADASTRO NUMERIC;";
        sql += "UPDATE PEDIDO_ITENS SET PRECO_VENDA_CADASTRO = 0, PERCENTUAL_DESCONTO_CADASTRO = 0;";

        sql += "ALTER TABLE CONFIG ADD COLUMN METODO_LOGIN INTEGER;";
        sql += "UPDATE CONFIG SET METODO_LOGIN = 0;";
        sql += "ALTER TABLE CONFIG ADD COLUMN ULTIMA_SENHA_DIGITADA TEXT;";
        sql += "UPDATE CONFIG SET ULTIMA_SENHA_DIGITADA = '';";
        sql += "ALTER TABLE CONFIG ADD COLUMN JA_PEDIU_BIOMETRIA TEXT;";
        // JA_PEDIU_BIOMETRIA starts as 'N', and version 73 sets it back to 'N' for rows whose
        // METODO_LOGIN is 0.
        sql += "UPDATE CONFIG SET JA_PEDIU_BIOMETRIA = 'N';";

        // NotificacaoEnviadaDao and NotificacaoEnviadaDispDao tables created here are dropped and
        // recreated at version 76.
        sql += new TokenDao(pContext).getCreateTableSql();
        sql += new NotificacaoEnviadaDao(pContext).getCreateTableSql();
        sql += new NotificacaoEnviadaDispDao(pContext).getCreateTableSql();
        return sql;
    }

    private static String createIndexesAndSellerIndicators(Context pContext) {
        String sql = "";

        // All seven indexes are non-unique and guarded by IF NOT EXISTS; PEDIDO_ITENS gets
        // separate indexes on PEDIDO and on PRODUTO.
        sql += "CREATE INDEX IF NOT EXISTS PK_GRUPOS ON GRUPOS (CODIGO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_LABORATORIOS ON LABORATORIOS (CODIGO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_CATEGORIAS ON CATEGORIAS (CODIGO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_FORMULAS ON FORMULAS (CODIGO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_PEDIDOS ON PEDIDOS (CODIGO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_PEDIDO_ITENS ON PEDIDO_ITENS (PEDIDO);";
        sql += "CREATE INDEX IF NOT EXISTS PK_PEDIDO_ITENS_PRODUTO ON PEDIDO_ITENS (PRODUTO);";

        sql += "ALTER TABLE PRODUTOS_KIT ADD COLUMN PRECO_MINIMO NUMERIC;";
        // PRODUTOS_KIT exists only from version 70 on; existing kit products get PRECO_MINIMO 0.
        sql += "UPDATE PRODUTOS_KIT SET PRECO_MINIMO = 0;";

        // Only rows with METODO_LOGIN = 0 are reset; CONFIG rows with any other login method keep
        // their JA_PEDIU_BIOMETRIA value.
        sql += "UPDATE CONFIG SET JA_PEDIU_BIOMETRIA = 'N' WHERE METODO_LOGIN = 0;";

        sql += "ALTER TABLE CONFIG ADD COLUMN MOSTRAR_INDICADORES_VENDEDORES INTEGER;";
        sql += "UPDATE CONFIG SET MOSTRAR_INDICADORES_VENDEDORES = 0;";

        // The seller indicator table SQL comes last, after the CONFIG flag that defaults it to 0.
        sql += new SellerIndicatorDao(pContext).getCreateTableSql();
        return sql;
    }

    private static String addExportaVendasColumns() {
        String sql = "";

        // Existing products get 'S'; products inserted later without the column read NULL.
        sql += "ALTER TABLE PRODUTOS ADD COLUMN EXPORTA_VENDAS TEXT;";
        sql += "UPDATE PRODUTOS SET EXPORTA_VENDAS = 'S';";

        sql += "ALTER TABLE PEDIDOS ADD COLUMN DATAHORA_TRANSMISSAO TEXT;";
        // Existing orders get '' as their transmission timestamp.
        sql += "UPDATE PEDIDOS SET DATAHORA_TRANSMISSAO = '';";
        return sql;
    }

    /**
     * Adds client filters, a price-list match flag, the commercial condition table with its index,
     * an order link to it and a product presentation text.
     */
    private static String addCondicaoComercialColumns(Context pContext) {
        String sql = "";

        sql += "ALTER TABLE CLIENTES ADD COLUMN FILTRO_COND_COMERCIAL TEXT;";
        sql += "UPDATE CLIENTES SET FILTRO_COND_COMERCIAL = '';";
        sql += "ALTER TABLE CLIENTES ADD COLUMN PRAZOMEDMAX INTEGER;";
        sql += "UPDATE CLIENTES SET PRAZOMEDMAX = 0;";
        sql += "ALTER TABLE LISTADEPRECOS ADD COLUMN ACHOU_PROD INTEGER DEFAULT 0;";
        // The default and the UPDATE differ: price list rows already stored get ACHOU_PROD 1,
        // while rows inserted later without the column get 0.
        sql += "UPDATE LISTADEPRECOS SET ACHOU_PROD = 1;";

        // The index below uses IF NOT EXISTS and refers to CONDICOES_COMERCIAIS, so it depends on
        // that table existing by the time the statement runs.
        sql += new CondicaoComercialDao(pContext).getCreateTableSql();
        sql += "CREATE INDEX IF NOT EXISTS PK_CONDICOES_COMERCIAIS ON CONDICOES_COMERCIAIS (CODIGO);";

        sql += "ALTER TABLE PEDIDOS ADD COLUMN CONDICAO_COMERCIAL INTEGER;";
        sql += "UPDATE PEDIDOS SET CONDICAO_COMERCIAL = 0;";

        sql += "ALTER TABLE PRODUTOS ADD COLUMN APRESENTACAO TEXT;";
        sql += "UPDATE PRODUTOS SET APRESENTACAO = '';";
        return sql;
    }

    /**
     * Adds search history settings and table, rebuilds the two sent-notification tables and ends
     * by setting TEMA_APP to '' for every CONFIG row.
     */
    private static String addSearchHistoryColumns(Context pContext) {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN SUGERIR_HISTORICO_PESQUISAS_PROD TEXT;";
        sql += "ALTER TABLE CONFIG ADD COLUMN TIPO_ORDENACAO_HISTORICO_PESQUISAS_PROD INTEGER;";
        sql += "UPDATE CONFIG SET SUGERIR_HISTORICO_PESQUISAS_PROD = 'S', " +
               "TIPO_ORDENACAO_HISTORICO_PESQUISAS_PROD = 2;";

        // Settings are written before the history table SQL; both CONFIG columns have no default.
        sql += new SearchHistoryDao(pContext).getCreateTableSql();

        /* Recriamos as tabelas de notificações enviadas */
        sql += new NotificacaoEnviadaDao(pContext).getDropTableSql();
        // Both drops come before both creates, so the recreated tables start empty and any
        // notification records stored in them are discarded.
        sql += new NotificacaoEnviadaDispDao(pContext).getDropTableSql();

        // The create SQL comes from fresh helper instances, the same classes used at version 72.
        sql += new NotificacaoEnviadaDao(pContext).getCreateTableSql();
        sql += new NotificacaoEnviadaDispDao(pContext).getCreateTableSql();

        /* Limpamos o tema do app */
        sql += "UPDATE CONFIG SET TEMA_APP = '';";
        return sql;
    }

    private static String addEnquadramentoColumns() {
        String sql = "";

        // Existing tax rows get '' for ENQUADRAMENTO and CONFIG gets 'N' for the voice search
        // notice; neither column has a default.
        sql += "ALTER TABLE TRIBUTACOES ADD COLUMN ENQUADRAMENTO TEXT;";
        sql += "UPDATE TRIBUTACOES SET ENQUADRAMENTO = '';";

        sql += "ALTER TABLE CONFIG ADD COLUMN JA_MOSTROU_AVISO_BUSCA_VOZ TEXT;";
        sql += "UPDATE CONFIG SET JA_MOSTROU_AVISO_BUSCA_VOZ = 'N';";
        return sql;
    }

    /**
     * Adds two margin tiers with their block flags to CONFIG, none with a default.
     */
    private static String addPercentMcFaixaColumns() {
        String sql = "";

        sql += "ALTER TABLE CONFIG ADD COLUMN PERCENT_MC_FAIXA1 NUMERIC;";
        sql += "ALTER TABLE CONFIG ADD COLUMN PERCENT_MC_FAIXA2 NUMERIC;";
        sql += "ALTER TABLE CONFIG ADD COLUMN BLOQUEAR_MC_FAIXA1 TEXT;";
        sql += "ALTER TABLE CONFIG ADD COLUMN BLOQUEAR_MC_FAIXA2 TEXT;";

        // One UPDATE sets all four new columns on every CONFIG row, with percentages 0 and flags
        // 'N'; CONFIG rows inserted later without them read NULL.
        sql += "UPDATE CONFIG SET PERCENT_MC_FAIXA1 = 0, PERCENT_MC_FAIXA2 = 0, " +
               "BLOQUEAR_MC_FAIXA1 = 'N', BLOQUEAR_MC_FAIXA2 = 'N';";
        return sql;
    }
}
