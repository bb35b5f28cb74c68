/*
 * Reads sales history from the ERP order tables to build per-product price statistics and per-item
 * price records, without defining a table of its own. Each query is built as SQL text with
 * caller-supplied filter fragments pasted in. It runs through rawQuery between open() and close(),
 * and each result row is mapped into a model object added to a new list.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.PriceRecord;
import app.model.ProductPriceStats;

public class HistoricoProdutoClienteDao extends BaseDao {

    /**
     * Table name and DDL are empty because this DAO defines no table; it only queries tables
     * defined elsewhere.
     */
    public HistoricoProdutoClienteDao(Context context) {
        setContext(context);
        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    //############################# QUERYS ########################

    public List<ProductPriceStats> queryHistoricoProdutos(String where, String orderBy, int codListaPreco, String whereCliente, String... args) {

        // whereCliente is pasted into all five aggregate subqueries and into the EXISTS filter, so
        // it must begin with AND and may only refer to the PE and PI aliases. where is appended
        // after the EXISTS clause and must also begin with AND, and orderBy must carry its own
        // ORDER BY keyword. args bind the ? marks in the order they appear across the whole text,
        // so each ? inside whereCliente needs six matching values.
        String sql = "SELECT ";
        sql = sql + "P.CODIGO, ";
        sql = sql + "P.NOME, ";
        sql = sql + "(SELECT MAX(PI.PRECO_UNITARIO) FROM PEDIDOS_ERP PE JOIN PEDIDO_ITENS_ERP PI ON (PE.CODIGO = PI.PEDIDO) WHERE PI.PRODUTO = P.CODIGO " + whereCliente + ") AS MAIOR_PRECO, ";
        sql = sql + "(SELECT MIN(PI.PRECO_UNITARIO) FROM PEDIDOS_ERP PE JOIN PEDIDO_ITENS_ERP PI ON (PE.CODIGO = PI.PEDIDO) WHERE PI.PRODUTO = P.CODIGO " + whereCliente + ") AS MENOR_PRECO, ";
        sql = sql + "(SELECT AVG(PI.PRECO_UNITARIO) FROM PEDIDOS_ERP PE JOIN PEDIDO_ITENS_ERP PI ON (PE.CODIGO = PI.PEDIDO) WHERE PI.PRODUTO = P.CODIGO " + whereCliente + ") AS PRECO_MEDIO, ";
        sql = sql + "(SELECT SUM(PI.QUANTIDADE) FROM PEDIDOS_ERP PE JOIN PEDIDO_ITENS_ERP PI ON (PE.CODIGO = PI.PEDIDO) WHERE PI.PRODUTO = P.CODIGO " + whereCliente + ") AS QNT_VENDIDA, ";
        // COUNT counts joined item rows, not distinct orders: a product listed on two lines of the
        // same order adds 2.
        sql = sql + "(SELECT COUNT(PE.CODIGO) FROM PEDIDOS_ERP PE JOIN PEDIDO_ITENS_ERP PI ON (PE.CODIGO = PI.PEDIDO) WHERE PI.PRODUTO = P.CODIGO " + whereCliente + ") AS QNT_VENDAS, ";
        // Current price comes from the price-list row whose ID equals codListaPreco; with no such
        // row the column is NULL.
        sql = sql + "(SELECT PRECO_VENDA FROM LISTADEPRECOS L WHERE L.PRODUTO = P.CODIGO AND L.ID = " + codListaPreco + " ) AS PRECO_ATUAL, ";
        sql = sql + "(SELECT NOME FROM GRUPOS G WHERE G.CODIGO = P.GRUPO) AS NOME_GRUPO, ";
        sql = sql + "(SELECT NOME FROM LABORATORIOS L WHERE L.CODIGO = P.LABORATORIO) AS NOME_LABORATORIO, ";
        sql = sql + "(SELECT NOME FROM CATEGORIAS C WHERE C.CODIGO = P.CATEGORIA) AS NOME_CATEGORIA, ";
        sql = sql + "(SELECT NOME FROM FORMULAS F WHERE F.CODIGO = P.FORMULA) AS NOME_FORMULA ";
        sql = sql + "FROM  ";
        sql = sql + "PRODUTOS P  ";
        sql = sql + "WHERE ";
        // Keeps only products with at least one order item passing whereCliente, so products never
        // sold under that filter are left out of the list.
        sql = sql + "EXISTS (SELECT 1 FROM PEDIDOS_ERP PE JOIN PEDIDO_ITENS_ERP PI ON (PE.CODIGO = PI.PEDIDO) AND P.CODIGO = PI.PRODUTO " + whereCliente + ") ";
        if (!where.trim().equals("")) {
            sql = sql + " " + where;
        }
        if (!orderBy.trim().equals("")) {
            sql = sql + " " + orderBy;
        }

        open();
        Cursor cursor = getDatabase().rawQuery(sql, args);
        List<ProductPriceStats>  vetor = new ArrayList<>();
        while (cursor.moveToNext()) {
            ProductPriceStats historicoproduto = new ProductPriceStats();
            historicoproduto.setProductCode(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            historicoproduto.setProductName(cursor.getString(cursor.getColumnIndex("NOME")));
            historicoproduto.setMaxPrice(cursor.getDouble(cursor.getColumnIndex("MAIOR_PRECO")));
            historicoproduto.setMinPrice(cursor.getDouble(cursor.getColumnIndex("MENOR_PRECO")));
            historicoproduto.setAveragePrice(cursor.getDouble(cursor.getColumnIndex("PRECO_MEDIO")));
            historicoproduto.setQuantitySold(cursor.getInt(cursor.getColumnIndex("QNT_VENDIDA")));
            historicoproduto.setSalesCount(cursor.getInt(cursor.getColumnIndex("QNT_VENDAS")));
            historicoproduto.setCurrentPrice(cursor.getDouble(cursor.getColumnIndex("PRECO_ATUAL")));

            vetor.add(historicoproduto);
        }
        // The cursor is closed before the connection is released.
        cursor.close();
        close();

        return vetor;
    }

    public List<PriceRecord> queryHistoricoDetalhe(String where, String... args) {

        // where is appended after WHERE 1 = 1, so it must start with AND, or be blank to return
        // every order item; args bind its ? marks. The result has one row per order item.
        String sql = "SELECT ";
        sql = sql + "PI.PRODUTO, ";
        sql = sql + "PE.DATA, ";
        sql = sql + "PI.PRECO_UNITARIO, ";
        sql = sql + "PI.QUANTIDADE, ";
        sql = sql + "(SELECT NOME FROM GRUPOS G WHERE G.CODIGO = P.GRUPO) AS NOME_GRUPO, ";
        sql = sql + "(SELECT NOME FROM LABORATORIOS L WHERE L.CODIGO = P.LABORATORIO) AS NOME_LABORATORIO, ";
        sql = sql + "(SELECT NOME FROM CATEGORIAS C WHERE C.CODIGO = P.CATEGORIA) AS NOME_CATEGORIA, ";
        sql = sql + "(SELECT NOME FROM FORMULAS F WHERE F.CODIGO = P.FORMULA) AS NOME_FORMULA ";
        sql = sql + "FROM  ";
        sql = sql + "PEDIDOS_ERP PE  ";
        sql = sql + "JOIN PEDIDO_ITENS_ERP PI ON (PE.CODIGO = PI.PEDIDO)  ";
        sql = sql + "JOIN PRODUTOS P ON (P.CODIGO = PI.PRODUTO)  ";
        sql = sql + "WHERE 1 = 1 ";
        if (!where.trim().equals("")) {
            sql = sql + " " + where;
        }
        // ORDER BY is added after where, so where must not contain its own ORDER BY. Rows come
        // back sorted by the DATA text, descending.
        sql = sql + " ORDER BY PE.DATA DESC ";
        open();
        Cursor cursor = getDatabase().rawQuery(sql, args);
        List<PriceRecord>  vetor = new ArrayList<>();
        while (cursor.moveToNext()) {
            PriceRecord historicoprodutodetalhe = new PriceRecord();
            historicoprodutodetalhe.setProductId(cursor.getInt(cursor.getColumnIndex("PRODUTO")));
            historicoprodutodetalhe.setDate(cursor.getString(cursor.getColumnIndex("DATA")));
            historicoprodutodetalhe.setPrice(cursor.getDouble(cursor.getColumnIndex("PRECO_UNITARIO")));
            historicoprodutodetalhe.setQuantity(cursor.getDouble(cursor.getColumnIndex("QUANTIDADE")));

            vetor.add(historicoprodutodetalhe);
        }
        cursor.close();
        close();

        return vetor;
    }

}
