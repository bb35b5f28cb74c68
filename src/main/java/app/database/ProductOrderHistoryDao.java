/*
 * Lists the past order lines of one product for one client, newest first, as OrderItem objects.
 * Each item carries quantity, unit price, order date text and order origin. The class has no table
 * of its own and reads the ERP order and item tables through BaseDao's open and close.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.model.OrderItem;

/**
 * DAO responsible for loading order history for products.
 */
public class ProductOrderHistoryDao extends BaseDao {

    public ProductOrderHistoryDao(Context pContext) {
        setContext(pContext);
        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    public List<OrderItem> loadOrderHistory(int pCodProduto, long pCodCliente) {

        String codProduto = String.valueOf(pCodProduto);
        String codCliente = String.valueOf(pCodCliente);

        String sql = "";

        sql += " SELECT PI.QUANTIDADE AS QUANTIDADE, PI.PRECO_UNITARIO AS VALOR, P.DATA AS DATA, SUBSTR(P.DATA,7,4)||\"-\"||SUBSTR(P.DATA,4,2)||\"-\"||SUBSTR(P.DATA,1,2) AS DATA_ORDER, \n";
        sql += " P.ORIGEM \n";

        sql += " FROM PEDIDO_ITENS_ERP PI, PEDIDOS_ERP P \n";
        // Both codes are numeric, so concatenating their text yields plain number literals in the
        // query.
        sql += " WHERE PI.PEDIDO = P.CODIGO AND PI.PRODUTO = " + codProduto + " AND P.CLIENTE = " + codCliente;
        // DATA_ORDER, the date rearranged into year-month-day order, is used only for this
        // ordering; the item keeps the original DATA text.
        sql += " ORDER BY DATE(DATA_ORDER) DESC";

        open();

        SQLiteDatabase db = getDatabase();

        Cursor c = db.rawQuery(sql, null);

        List<OrderItem> relatorioPedidos = new ArrayList<>();

        while (c.moveToNext()) {
            OrderItem relatorioPedido = new OrderItem();

            relatorioPedido.setQuantity(c.getDouble(c.getColumnIndex("QUANTIDADE")));
            relatorioPedido.setUnitPrice(c.getDouble(c.getColumnIndex("VALOR")));
            relatorioPedido.setOrderDate(c.getString(c.getColumnIndex("DATA")));
            relatorioPedido.setOrigin(c.getString(c.getColumnIndex("ORIGEM")));

            relatorioPedidos.add(relatorioPedido);
        }
        c.close();

        close();

        return relatorioPedidos;
    }

}
