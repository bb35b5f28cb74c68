/*
 * Holds the product catalogue in PRODUTOS and assembles product records by joining each row with
 * tax data for a sale state, an entry of a price list, and name lookups for group, laboratory,
 * category and formula. searchProdutos builds that query and maps every row into a Product, and
 * findProduto reuses it for single lookups. insertProdutos loads catalogue rows in bulk, and
 * updateEstoque rewrites stock figures afterwards. Each method opens and closes the database
 * through BaseDao on its own, so calls need no outer setup.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Product;

public class ProdutoTable extends BaseDao {
    public ProdutoTable(Context ctx) {
        setContext(ctx);
        setTableName("PRODUTOS");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        // No primary key is declared, so several rows may share a CODIGO and repeated inserts add
        // rows. insertProdutos depends on this exact column order because its INSERT names no
        // columns.
        String strSql = "CREATE TABLE " + getTableName();
        strSql += " ( ";
        strSql += "CODIGO INTEGER NOT NULL, ";
        strSql += "NOME TEXT, ";
        strSql += "GRUPO INTEGER NOT NULL, ";
        strSql += "LABORATORIO INTEGER NOT NULL, ";
        strSql += "CATEGORIA INTEGER NOT NULL, ";
        strSql += "UNIDADE TEXT, ";
        strSql += "STATUS CHAR, ";
        strSql += "CODIGO_BARRAS TEXT, ";
        strSql += "REFERENCIA TEXT, ";
        strSql += "PRODUTO_REFERENCIA TEXT, ";
        strSql += "FORMULA INTEGER, ";
        strSql += "RMS TEXT, ";
        strSql += "NCM TEXT, ";
        strSql += "CST TEXT, ";
        strSql += "PMC NUMERIC, ";
        strSql += "PRECO_FABRICA NUMERIC, ";
        strSql += "DESCONTO_MAXIMO NUMERIC, ";
        strSql += "QUANTIDADE_PADRAO INTEGER, ";
        strSql += "NOME_COMERCIAL TEXT, ";
        strSql += "CONTROLADO CHAR, ";
        strSql += "FARMACIA_POPULAR CHAR, ";
        strSql += "FOTO TEXT, ";
        strSql += "OBS TEXT, ";
        strSql += "PRECO_CUSTO_FINAL NUMERIC, ";
        strSql += "VALIDADE_LOTE TEXT, ";
        strSql += "QUANTIDADE_LOTE NUMERIC, ";
        strSql += "MEDICAMENTO CHAR, ";
        strSql += "BLOQUEAR_PRECO CHAR, ";
        strSql += "ESTOQUE NUMERIC, ";
        strSql += "ESTOQUE_STR TEXT, ";
        strSql += "QUANTIDADE_EMBALAGEM NUMERIC, ";
        strSql += "NOME_COMPOSTO TEXT, ";
        strSql += "QNT_MAX_VENDA NUMERIC, ";
        strSql += "REFERENCIALAB TEXT, ";
        strSql += "PF_FPOPULAR NUMERIC, ";
        strSql += "LINHA INTEGER, ";
        strSql += "EXPORTA_VENDAS TEXT, ";
        strSql += "APRESENTACAO TEXT ";
        strSql += " ); ";

        setCreateTableSql(strSql);
    }

    /**
     * Builds one SELECT from the caller's where text and options, then reads every returned row
     * into a Product. Columns not defined in PRODUTOS, such as PRECO_VENDA, PRECO_MINIMO, COMISSAO
     * or ACHOU_PROD, come from the L.* part of the select.
     */
    public List<Product> searchProdutos(String where, boolean mostrarReferencias, int codTabela, String ufVenda, boolean bUsarListaPrecoExclusiva) {
        //Retorna os produtos filtrados pelo where
        String strSql = "SELECT P.*, ";
        // Each scalar subquery returns the NOME of a matching row, or NULL when none matches, so a
        // missing group, laboratory, category or formula never removes the product from the
        // result.
        strSql += "(SELECT NOME FROM GRUPOS WHERE CODIGO = GRUPO) AS NOME_GRUPO, ";
        strSql += "(SELECT NOME FROM LABORATORIOS WHERE CODIGO = LABORATORIO) AS NOME_LABORATORIO, ";
        strSql += "(SELECT NOME FROM CATEGORIAS WHERE CODIGO = CATEGORIA) AS NOME_CATEGORIA, ";
        strSql += "(SELECT NOME FROM FORMULAS WHERE CODIGO = FORMULA) AS NOME_FORMULA, ";

        //Quantidade reservada em pedidos com status -2 ou 0
        if (RegrasVendas.getTipoSistema(getContext()) == 0) {
            // The inner subquery yields the order's own code only when that order has an allowed
            // status, so items of other orders drop out; COALESCE turns an empty sum into 0.
            strSql += "COALESCE((SELECT SUM(PI.QUANTIDADE) FROM PEDIDO_ITENS PI WHERE PI.PRODUTO = P.CODIGO AND PI.PEDIDO = (SELECT PE.CODIGO FROM PEDIDOS PE WHERE PE.CODIGO = PI.PEDIDO AND PE.STATUS in(-2,0))), 0) AS QNT_RESERV, ";
        } else {
            strSql += " 0 AS QNT_RESERV, ";
        }

        // The tax type prefers the state-specific CST and falls back to the product's. A T.CST of
        // NULL with P.CST '060' gives '060', while CST '000' with T.PMC 5 gives 'PMC'; MVA is
        // checked only when there is no positive PMC.
        strSql += "CASE WHEN COALESCE(T.CST, P.CST) LIKE '%60' THEN '060' WHEN T.PMC > 0 THEN 'PMC' WHEN T.MVA > 0 THEN 'MVA' ELSE '---' END AS TIPO_ST, ";
        strSql += "L.* ";
        // With mostrarReferencias false the stock is summed. SUM is an aggregate and the query
        // adds no GROUP BY of its own, so any grouping of the summed rows must come from the
        // caller's where text.
        if (!mostrarReferencias)
            strSql += ", SUM(ESTOQUE) AS ESTOQUE_AGRUPADO ";

        if (codTabela <= 0)
            codTabela = 1;

        // A null or empty state defaults to RS, and single quotes are doubled before the value is
        // embedded in the SQL literal, so R'S is written as 'R''S'.
        if (ufVenda == null || ufVenda.equals(""))
            ufVenda = "RS";

        //Pega a tributacao baseada na UF
        strSql += "FROM (" + getTableName() + " P LEFT JOIN TRIBUTACOES T ON P.CODIGO = T.PRODUTO AND UF = '" + ufVenda.replace("'", "''") + "') ";

        // With an exclusive price list, the inner join drops products that lack a row for this
        // table or whose ACHOU_PROD is not 1. Otherwise the left join keeps every product, and its
        // price-list columns are NULL when no row matches.
        if (bUsarListaPrecoExclusiva)
            strSql += " JOIN LISTADEPRECOS L ON (P.CODIGO = L.PRODUTO AND L.ID = " + String.valueOf(codTabela) + " AND ACHOU_PROD = 1) ";
        else
            strSql += " LEFT JOIN LISTADEPRECOS L ON (P.CODIGO = L.PRODUTO AND L.ID = " + String.valueOf(codTabela) + ") ";

        // where must not be null; blank text applies no filter, and other text is appended
        // verbatim and may use the aliases P, T and L.
        if (!where.trim().equals("")) {
            strSql += " WHERE " + where;
        }

        open();
        Cursor cursor = getDatabase().rawQuery(strSql, null);
        List<Product> produtos = new ArrayList<Product>();

        while (cursor.moveToNext()) {
            Product produto = new Product();
            // Columns are looked up by name, so the aliases built above and the L.* column names
            // must stay the same as the names read here.
            produto.setCodigo(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            produto.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
            produto.setNomeComposto(cursor.getString(cursor.getColumnIndex("NOME_COMPOSTO")));
            produto.setGrupo(cursor.getInt(cursor.getColumnIndex("GRUPO")));
            produto.setNomeGrupo(cursor.getString(cursor.getColumnIndex("NOME_GRUPO")));
            produto.setLaboratorio(cursor.getInt(cursor.getColumnIndex("LABORATORIO")));
            produto.setNomeLaboratorio(cursor.getString(cursor.getColumnIndex("NOME_LABORATORIO")));
            produto.setCategoria(cursor.getInt(cursor.getColumnIndex("CATEGORIA")));
            produto.setNomeCategoria(cursor.getString(cursor.getColumnIndex("NOME_CATEGORIA")));
            produto.setUnidade(cursor.getString(cursor.getColumnIndex("UNIDADE")));
            produto.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
            produto.setCodigoBarras(cursor.getString(cursor.getColumnIndex("CODIGO_BARRAS")));
            produto.setReferencia(cursor.getString(cursor.getColumnIndex("REFERENCIA")));
            produto.setProdutoReferencia(cursor.getString(cursor.getColumnIndex("PRODUTO_REFERENCIA")));
            produto.setFormula(cursor.getInt(cursor.getColumnIndex("FORMULA")));
            produto.setNomeFormula(cursor.getString(cursor.getColumnIndex("NOME_FORMULA")));
            produto.setRms(cursor.getString(cursor.getColumnIndex("RMS")));
            produto.setNcm(cursor.getString(cursor.getColumnIndex("NCM")));
            produto.setCst(cursor.getString(cursor.getColumnIndex("CST")));
            produto.setPmc(cursor.getDouble(cursor.getColumnIndex("PMC")));
            produto.setPrecoFabrica(cursor.getDouble(cursor.getColumnIndex("PRECO_FABRICA")));

            produto.setPrecoMinimo(cursor.getDouble(cursor.getColumnIndex("PRECO_MINIMO")));
            produto.setPrecoMinimoMinimo(cursor.getDouble(cursor.getColumnIndex("PRECO_MINIMO_MINIMO")));
            produto.setPrecoMinimoMaximo(cursor.getDouble(cursor.getColumnIndex("PRECO_MINIMO_MAXIMO")));

            produto.setPrecoVenda(cursor.getDouble(cursor.getColumnIndex("PRECO_VENDA")));

            produto.setDescontoMaximo(cursor.getDouble(cursor.getColumnIndex("DESCONTO_MAXIMO")));
            produto.setComissao(cursor.getDouble(cursor.getColumnIndex("COMISSAO")));
            produto.setQuantidadePadrao(cursor.getInt(cursor.getColumnIndex("QUANTIDADE_PADRAO")));
            produto.setNomeComercial(cursor.getString(cursor.getColumnIndex("NOME_COMERCIAL")));
            produto.setControlado(cursor.getString(cursor.getColumnIndex("CONTROLADO")));
            produto.setFarmaciaPopular(cursor.getString(cursor.getColumnIndex("FARMACIA_POPULAR")));
            produto.setPromocao(cursor.getString(cursor.getColumnIndex("EMPROMOCAO")));
            produto.setFoto(cursor.getString(cursor.getColumnIndex("FOTO")));
            produto.setObs(cursor.getString(cursor.getColumnIndex("OBS")));
            produto.setDescontoFinal(cursor.getDouble(cursor.getColumnIndex("DESCONTO_FINAL")));
            produto.setPrecoCustoFinal(cursor.getDouble(cursor.getColumnIndex("PRECO_CUSTO_FINAL")));
            produto.setQuantidadeDesconto1(cursor.getInt(cursor.getColumnIndex("QUANTIDADE_DESCONTO1")));
            produto.setDescontoQuantidade1(cursor.getDouble(cursor.getColumnIndex("DESCONTO_QUANTIDADE1")));
            produto.setQuantidadeDesconto2(cursor.getInt(cursor.getColumnIndex("QUANTIDADE_DESCONTO2")));
            produto.setDescontoQuantidade2(cursor.getDouble(cursor.getColumnIndex("DESCONTO_QUANTIDADE2")));
            produto.setValidadeLote(cursor.getString(cursor.getColumnIndex("VALIDADE_LOTE")));
            produto.setQuantidadeLote(cursor.getDouble(cursor.getColumnIndex("QUANTIDADE_LOTE")));
            produto.setMedicamento(cursor.getString(cursor.getColumnIndex("MEDICAMENTO")));
            produto.setBloquearPreco(cursor.getString(cursor.getColumnIndex("BLOQUEAR_PRECO")));

            // The stock column read here matches the one selected above: ESTOQUE per row when
            // references are shown, ESTOQUE_AGRUPADO otherwise.
            if (mostrarReferencias)
                produto.setEstoque(cursor.getDouble(cursor.getColumnIndex("ESTOQUE")));
            else
                produto.setEstoque(cursor.getDouble(cursor.getColumnIndex("ESTOQUE_AGRUPADO")));

            produto.setEstoqueStr(cursor.getString(cursor.getColumnIndex("ESTOQUE_STR")));
            produto.setQuantidadeDesconto3(cursor.getInt(cursor.getColumnIndex("QUANTIDADE_DESCONTO3")));
            produto.setDescontoQuantidade3(cursor.getDouble(cursor.getColumnIndex("DESCONTO_QUANTIDADE3")));

            produto.setVencimentoPromocao(cursor.getString(cursor.getColumnIndex("VENCIMENTO_PROMOCAO")));
            produto.setVencimentoQuantidade(cursor.getString(cursor.getColumnIndex("VENCIMENTO_QUANTIDADE")));
            produto.setTipoSt(cursor.getString(cursor.getColumnIndex("TIPO_ST")));
            produto.setQuantidadeEmbalagem(cursor.getDouble(cursor.getColumnIndex("QUANTIDADE_EMBALAGEM")));
            produto.setPermiteDescontoFpg(cursor.getString(cursor.getColumnIndex("PERMITE_DESCONTO_FPG")));
            // Temporary stock subtracts the reserved quantity from the stock chosen above: stock
            // 10 with 3 units reserved gives 7. When reservations are not computed, QNT_RESERV is
            // 0 and the two values match.
            produto.setEstoqueTMP(produto.getEstoque() - cursor.getDouble(cursor.getColumnIndex("QNT_RESERV"))); //ESTOQUE TEMPORARIO JA DESCONTANDO OS RESERVADOS

            produto.setQntMaxVenda(cursor.getDouble(cursor.getColumnIndex("QNT_MAX_VENDA")));
            produto.setMenorPreco(cursor.getDouble(cursor.getColumnIndex("MENOR_PRECO")));
            produto.setReferenciaLab(cursor.getString(cursor.getColumnIndex("REFERENCIALAB")));
            produto.setPfFPopular(cursor.getDouble(cursor.getColumnIndex("PF_FPOPULAR")));
            produto.setLinha(cursor.getInt(cursor.getColumnIndex("LINHA")));
            produto.setPontosCliente(cursor.getDouble(cursor.getColumnIndex("PONTOS_CLIENTE")));
            produto.setPontosVendedor(cursor.getDouble(cursor.getColumnIndex("PONTOS_VENDEDOR")));
            produto.setAplicarBCComissaoPromo(cursor.getString(cursor.getColumnIndex("APLICAR_BC_COMISS_PROMO")));
            produto.setAplicarBCComissaoPromoQnt(cursor.getString(cursor.getColumnIndex("APLICAR_BC_COMISS_PROMO_QNT")));
            produto.setExportaVendas(cursor.getString(cursor.getColumnIndex("EXPORTA_VENDAS")));
            produto.setAchouProd(cursor.getInt(cursor.getColumnIndex("ACHOU_PROD")));
            produto.setApresentacao(cursor.getString(cursor.getColumnIndex("APRESENTACAO")));

            produtos.add(produto);
        }

        cursor.close();
        close();

        return produtos;
    }

    /**
     * Runs the same search and keeps the row that comes first. No ORDER BY is added, so when the
     * filter matches several rows the choice follows SQLite's output order.
     */
    public Product findProduto(String where, boolean mostrarReferencias, int codTabela, String ufVenda, boolean bUsarListaPrecoExclusiva) {
        Product produto = new Product();

        List<Product> produtos = searchProdutos(where, mostrarReferencias, codTabela, ufVenda, bUsarListaPrecoExclusiva);

        if (produtos.size() > 0) {
            produto = produtos.get(0);
        }

        //Primeiro produto encontrado, ou um produto vazio
        return produto;
    }

    public void insertProdutos(List<Product> produtos) {
        open();
        // The 38 placeholders map one to one onto the PRODUTOS columns in CREATE TABLE order, and
        // the bind indexes below must stay in that order.
        String strSql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(strSql);

        // All rows go in one transaction. If any bind or execute throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back the whole list before the database is closed.
        getDatabase().beginTransaction();
        try {

        for (Product produto : produtos) {
            stmt.clearBindings();
            stmt.bindLong(1, produto.getCodigo());
            // bindString rejects null, so every text field of each Product must be non-null or the
            // batch is rolled back.
            stmt.bindString(2, produto.getNome());
            stmt.bindLong(3, produto.getGrupo());
            stmt.bindLong(4, produto.getLaboratorio());
            stmt.bindLong(5, produto.getCategoria());
            stmt.bindString(6, produto.getUnidade());
            stmt.bindString(7, produto.getStatus());
            stmt.bindString(8, produto.getCodigoBarras());
            stmt.bindString(9, produto.getReferencia());
            stmt.bindString(10, produto.getProdutoReferencia());
            stmt.bindLong(11, produto.getFormula());
            stmt.bindString(12, produto.getRms());
            stmt.bindString(13, produto.getNcm());
            stmt.bindString(14, produto.getCst());
            stmt.bindDouble(15, produto.getPmc());
            stmt.bindDouble(16, produto.getPrecoFabrica());
            stmt.bindDouble(17, produto.getDescontoMaximo());
            stmt.bindLong(18, produto.getQuantidadePadrao());
            stmt.bindString(19, produto.getNomeComercial());
            stmt.bindString(20, produto.getControlado());
            stmt.bindString(21, produto.getFarmaciaPopular());
            stmt.bindString(22, produto.getFoto());
            stmt.bindString(23, produto.getObs());
            stmt.bindDouble(24, produto.getPrecoCustoFinal());
            stmt.bindString(25, produto.getValidadeLote());
            stmt.bindDouble(26, produto.getQuantidadeLote());
            stmt.bindString(27, produto.getMedicamento());
            stmt.bindString(28, produto.getBloquearPreco());
            stmt.bindDouble(29, produto.getEstoque());
            stmt.bindString(30, produto.getEstoqueStr());
            stmt.bindDouble(31, produto.getQuantidadeEmbalagem());
            stmt.bindString(32, produto.getNomeComposto());
            stmt.bindDouble(33, produto.getQntMaxVenda());
            stmt.bindString(34, produto.getReferenciaLab());
            stmt.bindDouble(35, produto.getPfFPopular());
            stmt.bindLong(36, produto.getLinha());
            stmt.bindString(37, produto.getExportaVendas());
            stmt.bindString(38, produto.getApresentacao());

            stmt.execute();
        }

        getDatabase().setTransactionSuccessful();
        } finally {
        getDatabase().endTransaction();

        close();
        }
    }

    /**
     * Rewrites ESTOQUE and EXPORTA_VENDAS for each product code within one transaction. A code
     * with no row changes nothing, and because CODIGO is not unique, every row sharing the code
     * receives the same values.
     */
    public void updateEstoque(List<Product> produtos) {

        String strSql = "UPDATE PRODUTOS SET ESTOQUE = ?, EXPORTA_VENDAS = ? WHERE CODIGO = ?; ";

        open();

        SQLiteStatement statement = getDatabase().compileStatement(strSql);
        getDatabase().beginTransaction();

        for (Product produto : produtos) {
            // Bindings are cleared for each product so that no value from the previous item
            // carries over into the next update.
            statement.clearBindings();
            statement.bindDouble(1, produto.getEstoque());
            statement.bindString(2, produto.getExportaVendas());
            statement.bindLong(3, produto.getCodigo());
            statement.execute();
        }

        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();

        close();
    }
}
