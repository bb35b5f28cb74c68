/*
 * Creates the local PEDIDO_ITENS_ERP table and moves order items between it and OrderItem2
 * objects. queryItensErp selects items matching a caller filter, joins each item's product name
 * from PRODUTOS and copies every column into a new model. saveItensErp binds the thirteen stored
 * fields of each model by position into one compiled insert inside a single transaction. Both
 * methods open the BaseDao connection at the start and close it at the end.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.OrderItem2;

public class PedidoItemErpTable extends BaseDao {

    public PedidoItemErpTable(Context context) {
        setContext(context);
        setTableName("PEDIDO_ITENS_ERP");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql( "CREATE TABLE " + getTableName() + " (" +
                                 " PEDIDO INTEGER NOT NULL," +
                                 " PRODUTO INTEGER NOT NULL," +
                                 " LOTE TEXT NOT NULL," +
                                 " QUANTIDADE NUMERIC," +
                                 " QUANTIDADE_DEVOLVIDA NUMERIC," +
                                 " PRECO_UNITARIO NUMERIC," +
                                 " PRECO_LISTA NUMERIC," +
                                 " PRECO_MINIMO NUMERIC," +
                                 " PERCENTUAL_DESCONTO NUMERIC," +
                                 " VALOR_DESCONTO NUMERIC," +
                                 " VALOR_TOTAL NUMERIC," +
                                 " PONTOS_CLIENTE NUMERIC," +
                                 " PONTOS_VENDEDOR NUMERIC" +
                                 "  ); ");
    }


    // Método recupera itens ERP **********************************************************************
    public List<OrderItem2> queryItensErp(String where) {

        String sql = "SELECT PI.*, ";
        // The correlated subquery takes the product name from PRODUTOS by code. COALESCE replaces
        // a missing product with the fixed text, so NOME_PRODUTO is never null in the result.
        sql = sql + "COALESCE((SELECT NOME FROM PRODUTOS WHERE CODIGO = PI.PRODUTO), 'PRODUTO NÃO ENCONTRADO') AS NOME_PRODUTO ";
        sql = sql + "FROM " + getTableName() + " PI ";

        // A blank filter returns every item. Otherwise the text is appended as raw SQL and may use
        // alias PI. A null filter throws before open() is reached.
        if (!where.trim().equals("")) {
            sql = sql + "WHERE " + where;
        }

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<OrderItem2> pedidoItensErp = new ArrayList<>();

        while (cursor.moveToNext()) {

            OrderItem2 pedidoItemErp = new OrderItem2();
            // Each model field is read by column name, so reordering the table's columns does not
            // affect this mapping. Renaming a column does, because getColumnIndex then returns -1
            // and the read throws.
            pedidoItemErp.setOrderNumber(cursor.getInt(cursor.getColumnIndex("PEDIDO")));
            pedidoItemErp.setProductCode(cursor.getInt(cursor.getColumnIndex("PRODUTO")));
            // NOME_PRODUTO exists only in this query, not in the table, so saveItensErp has no
            // slot for it.
            pedidoItemErp.setProductName(cursor.getString(cursor.getColumnIndex("NOME_PRODUTO")));
            pedidoItemErp.setBatch(cursor.getString(cursor.getColumnIndex("LOTE")));
            pedidoItemErp.setQuantity(cursor.getDouble(cursor.getColumnIndex("QUANTIDADE")));
            pedidoItemErp.setReturnedQuantity(cursor.getDouble(cursor.getColumnIndex("QUANTIDADE_DEVOLVIDA")));
            pedidoItemErp.setUnitPrice(cursor.getDouble(cursor.getColumnIndex("PRECO_UNITARIO")));
            pedidoItemErp.setListPrice(cursor.getDouble(cursor.getColumnIndex("PRECO_LISTA")));
            pedidoItemErp.setMinPrice(cursor.getDouble(cursor.getColumnIndex("PRECO_MINIMO")));
            pedidoItemErp.setDiscountPercent(cursor.getDouble(cursor.getColumnIndex("PERCENTUAL_DESCONTO")));
            pedidoItemErp.setDiscountValue(cursor.getDouble(cursor.getColumnIndex("VALOR_DESCONTO")));
            pedidoItemErp.setTotalValue(cursor.getDouble(cursor.getColumnIndex("VALOR_TOTAL")));
            pedidoItemErp.setClientPoints(cursor.getDouble(cursor.getColumnIndex("PONTOS_CLIENTE")));
            pedidoItemErp.setSellerPoints(cursor.getDouble(cursor.getColumnIndex("PONTOS_VENDEDOR")));

            pedidoItensErp.add(pedidoItemErp);

        }

        cursor.close();
        close();

        return pedidoItensErp;

    }


    // Método salva itens ERP de um Pedido ********************************************************
    public void saveItensErp(List<OrderItem2> pedidoItensErp) {

        String sql;

        // Executa SQL.
        open();

        sql  = "INSERT INTO " + getTableName() + " VALUES ";
        // Thirteen placeholders match the thirteen columns in CREATE order. With no column list,
        // adding a column to the schema means adding a placeholder and a bind at the matching
        // position here.
        sql += "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        SQLiteStatement statement = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();

        // If any execute throws, the finally block ends the transaction without the success mark,
        // so the batch is rolled back. The statement and the connection are still closed, and the
        // exception reaches the caller.
        try {
        for (OrderItem2 pedidoItemErp : pedidoItensErp) {
            statement.clearBindings();
            statement.bindLong(   1,  pedidoItemErp.getOrderNumber());
            statement.bindLong(   2,  pedidoItemErp.getProductCode());
            // LOTE is NOT NULL and bindString rejects null, so getBatch must return a string,
            // possibly empty, for every item.
            statement.bindString( 3,  pedidoItemErp.getBatch());
            statement.bindDouble( 4,  pedidoItemErp.getQuantity());
            statement.bindDouble( 5,  pedidoItemErp.getReturnedQuantity());
            statement.bindDouble( 6,  pedidoItemErp.getUnitPrice());
            statement.bindDouble( 7,  pedidoItemErp.getListPrice());
            statement.bindDouble( 8,  pedidoItemErp.getMinPrice());
            statement.bindDouble( 9,  pedidoItemErp.getDiscountPercent());
            statement.bindDouble( 10, pedidoItemErp.getDiscountValue());
            statement.bindDouble( 11, pedidoItemErp.getTotalValue());
            statement.bindDouble( 12, pedidoItemErp.getClientPoints());
            statement.bindDouble( 13, pedidoItemErp.getSellerPoints());
            statement.execute();
        }

        getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            statement.close();
            close();
        }

    }

}
