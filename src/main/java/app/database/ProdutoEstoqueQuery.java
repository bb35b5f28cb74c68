/*
 * Lists products with their stock and ERP sales statistics, one row per product ordered by name,
 * and copies each cursor row into a ProductSummary. The three caller strings are spliced into the
 * SQL at different places, and each must follow the syntax its position expects.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.ProductSummary;

public class ProdutoEstoqueQuery extends BaseDao {

    public ProdutoEstoqueQuery(Context cContext) {
        setContext(cContext);

        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    /**
     * None of the three arguments may be null, since each is either tested with equals or
     * concatenated. An empty where or having skips that clause.
     */
    public List<ProductSummary> loadProdutosEstoque(final String where, final String having, final String whereVenda) {
        String sql;
        sql = "";
        sql += " SELECT ";
        sql += " P.CODIGO, ";
        sql += " P.NOME, ";
        sql += " P.ESTOQUE, ";
        sql += " P.ESTOQUE_STR, ";
        // The laboratory is returned as one text of the form code, space, dash, space, name, or
        // NULL when the product has no matching laboratory.
        sql += " (SELECT L.CODIGO || ' - ' || L.NOME FROM LABORATORIOS L WHERE L.CODIGO = P.LABORATORIO) AS LABORATORIO,";
        // whereVenda is placed after the join conditions of each of the four sales subqueries, so
        // it must be empty or start with AND, and it may use the PE and RP aliases. It filters all
        // four figures alike.
        sql += " (SELECT COUNT(PE.PRODUTO) FROM PEDIDO_ITENS_ERP PE, PEDIDOS_ERP RP WHERE PE.PRODUTO = P.CODIGO AND RP.CODIGO = PE.PEDIDO " + whereVenda + " ) AS QNTVENDIDOS, ";
        sql += " (SELECT SUM(PE.QUANTIDADE) FROM PEDIDO_ITENS_ERP PE, PEDIDOS_ERP RP WHERE PE.PRODUTO = P.CODIGO AND RP.CODIGO = PE.PEDIDO " + whereVenda + " ) AS QNTTOTPRODVENDIDOS, ";
        // When there are no matching sales, COUNT yields 0 while SUM and AVG yield NULL.
        sql += " (SELECT AVG(PE.PRECO_UNITARIO) FROM PEDIDO_ITENS_ERP PE, PEDIDOS_ERP RP WHERE PE.PRODUTO = P.CODIGO AND RP.CODIGO = PE.PEDIDO " + whereVenda + " ) AS MEDIA_PRECO, ";
        sql += " (SELECT SUM(PE.VALOR_TOTAL) FROM PEDIDO_ITENS_ERP PE, PEDIDOS_ERP RP WHERE PE.PRODUTO = P.CODIGO AND RP.CODIGO = PE.PEDIDO " + whereVenda + " ) AS VALOR_TOTAL ";
        sql += " FROM PRODUTOS P ";
        // where follows the WHERE keyword directly, so it must be a bare condition on P, whereas
        // having must carry its own HAVING keyword.
        if (!where.equals("")) {
            sql += " WHERE " + where;
        }
        sql += " GROUP BY P.CODIGO  ";
        if (!having.equals("")) {
            sql += having;
        }
        sql += " ORDER BY P.NOME ";

        open();

        Cursor cursorCompPedido = getDatabase().rawQuery(sql, null);
        List<ProductSummary> listRelCobertura = new ArrayList<>();

        while (cursorCompPedido.moveToNext()) {
            ProductSummary relProdComEstoque = new ProductSummary();
            int codProduto = cursorCompPedido.getInt(cursorCompPedido.getColumnIndex("CODIGO"));
            relProdComEstoque.setProductCode(codProduto);
            relProdComEstoque.setProductName(cursorCompPedido.getString(cursorCompPedido.getColumnIndex("NOME")));
            relProdComEstoque.setQuantitySold(cursorCompPedido.getInt(cursorCompPedido.getColumnIndex("QNTVENDIDOS")));
            relProdComEstoque.setLaboratory(cursorCompPedido.getString(cursorCompPedido.getColumnIndex("LABORATORIO")));
            relProdComEstoque.setStock(cursorCompPedido.getInt(cursorCompPedido.getColumnIndex("ESTOQUE")));
            relProdComEstoque.setStockText(cursorCompPedido.getString(cursorCompPedido.getColumnIndex("ESTOQUE_STR")));
            relProdComEstoque.setTotalProductQuantity(cursorCompPedido.getInt(cursorCompPedido.getColumnIndex("QNTTOTPRODVENDIDOS")));
            relProdComEstoque.setAveragePrice(cursorCompPedido.getDouble(cursorCompPedido.getColumnIndex("MEDIA_PRECO")));
            relProdComEstoque.setTotalValue(cursorCompPedido.getDouble(cursorCompPedido.getColumnIndex("VALOR_TOTAL")));
            listRelCobertura.add(relProdComEstoque);
        }
        cursorCompPedido.close();
        close();

        return listRelCobertura;
    }


}
