/*
 * Compares a locally entered order with its ERP counterpart, product by product, for one web order
 * id. A derived table collects every product code found in either order. Each side's item is then
 * joined back to it, so the caller sees local and ERP quantity and price side by side, ordered by
 * product name.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.ProductLine;

public class PedidoComparisonQuery extends BaseDao {

    public PedidoComparisonQuery(Context cContext) {
        setContext(cContext);

        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    public List<ProductLine> loadPedidoComparison(String idPedidoWeb) {
        String sql;
        sql = "";
        sql += "SELECT ";
        sql += "CODPEDIDO_TMP, ";
        sql += "CODPRODUTO_TMP, ";
        sql += "PIE.PRODUTO AS CODPROD_ERP, ";
        // A product absent from PRODUTOS still sorts and displays under a fixed fallback name
        // instead of NULL.
        sql += "COALESCE((SELECT NOME FROM PRODUTOS P WHERE P.CODIGO = CODPRODUTO_TMP), 'PRODUTO NÃO ENCONTRADO') AS NOME_PROD, ";
        sql += "PIE.QUANTIDADE AS QUANTPROD_ERP, ";
        sql += "PIE.PRECO_UNITARIO AS PRECOPROD_ERP, ";
        sql += "PI.PRODUTO AS CODPROD_LOCAL, ";
        sql += "PI.QUANTIDADE AS QUANTPROD_LOCAL, ";
        sql += "PI.VALOR_UNITARIO AS PRECOPROD_LOCAL ";
        sql += "FROM ";
        // This UNION combines the local items, matched on ID_PEDIDO_WEB, with the ERP items,
        // matched on CODIGO_PEDIDO. UNION drops duplicates, so a product in both orders yields one
        // row. Example: local products 1 and 2 with ERP products 2 and 3 give rows for 1, 2 and 3.
        sql += "(SELECT ";
        sql += "P.ID_PEDIDO_WEB AS CODPEDIDO_TMP, ";
        sql += "PI.PRODUTO AS CODPRODUTO_TMP ";
        sql += "FROM PEDIDOS P, PEDIDO_ITENS PI ";
        sql += "WHERE P.CODIGO = PI.PEDIDO ";
        sql += "AND P.ID_PEDIDO_WEB = ? ";
        sql += "UNION ";
        sql += "SELECT ";
        sql += "PE.CODIGO_PEDIDO AS CODPEDIDO_TMP, ";
        sql += "PIE.PRODUTO AS CODPRODUTO_TMP ";
        sql += "FROM PEDIDOS_ERP PE, PEDIDO_ITENS_ERP PIE ";
        sql += "WHERE PE.CODIGO = PIE.PEDIDO ";
        sql += "AND PE.CODIGO_PEDIDO = ?) ";
        sql += " ";
        // The order headers are inner joins, so if either the local or the ERP order for this id
        // is missing, the query returns no rows at all.
        sql += "JOIN PEDIDOS_ERP PER ON (CODPEDIDO_TMP = PER.CODIGO_PEDIDO) ";
        // The item joins are LEFT joins: for product 1 in the example the ERP columns are NULL,
        // and for product 3 the local ones are.
        sql += "LEFT JOIN PEDIDO_ITENS_ERP PIE ON (CODPRODUTO_TMP = PIE.PRODUTO AND PIE.PEDIDO = PER.CODIGO) ";
        sql += "JOIN PEDIDOS PE ON (CODPEDIDO_TMP = PE.ID_PEDIDO_WEB) ";
        sql += "LEFT JOIN PEDIDO_ITENS PI ON (CODPRODUTO_TMP = PI.PRODUTO AND PI.PEDIDO = PE.CODIGO) ";
        sql += "ORDER BY NOME_PROD ";
        open();

        // O mesmo id do pedido web é usado nos dois lados do UNION
        String pedidoArg = String.valueOf(idPedidoWeb);
        Cursor cursorCompPedido = getDatabase().rawQuery(sql, new String[]{pedidoArg, pedidoArg});
        List<ProductLine> listRelCompPedLocPedERP = new ArrayList<>();

        while (cursorCompPedido.moveToNext()) {
            ProductLine comPedLocPedERP = new ProductLine();
            comPedLocPedERP.setCodProduto(cursorCompPedido.getInt(cursorCompPedido.getColumnIndex("CODPRODUTO_TMP")));
            comPedLocPedERP.setCodProdutoLOCAL(cursorCompPedido.getInt(cursorCompPedido.getColumnIndex("CODPROD_LOCAL")));
            comPedLocPedERP.setNomeProduto(cursorCompPedido.getString(cursorCompPedido.getColumnIndex("NOME_PROD")));
            comPedLocPedERP.setQuantidadeLOCAL(cursorCompPedido.getDouble(cursorCompPedido.getColumnIndex("QUANTPROD_LOCAL")));
            comPedLocPedERP.setPrecoLOCAL(cursorCompPedido.getDouble(cursorCompPedido.getColumnIndex("PRECOPROD_LOCAL")));
            comPedLocPedERP.setCodProdutoERP(cursorCompPedido.getInt(cursorCompPedido.getColumnIndex("CODPROD_ERP")));
            comPedLocPedERP.setQuantidadeERP(cursorCompPedido.getDouble(cursorCompPedido.getColumnIndex("QUANTPROD_ERP")));
            comPedLocPedERP.setPrecoERP(cursorCompPedido.getDouble(cursorCompPedido.getColumnIndex("PRECOPROD_ERP")));
            listRelCompPedLocPedERP.add(comPedLocPedERP);
        }
        cursorCompPedido.close();
        close();

        return listRelCompPedLocPedERP;
    }
}
