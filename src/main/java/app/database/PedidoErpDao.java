/*
 * Reads and writes ERP order records in PEDIDOS_ERP and answers two item-level questions from
 * PEDIDO_ITENS_ERP. selectPedidosErp enriches each row with names looked up in other tables and
 * per-order point totals, then maps it into an OrderSummary; selectFirstPedidoErp takes the first
 * row of that query. insertPedidosErp writes a list in one transaction, countDistinctProdutos
 * counts the products sold under a filter, and getUltimoPrecoCliente finds a client's latest unit
 * price for a product. Each method opens the DAO at its start and closes it at its end.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.OrderSummary;

public class PedidoErpDao extends BaseDao {

    public PedidoErpDao(Context context) {
        setContext(context);
        setTableName("PEDIDOS_ERP");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        // Fifteen columns, matching the fifteen placeholders that insertPedidosErp binds in this
        // order.
        setCreateTableSql("CREATE TABLE " + getTableName() + " ( " +

                "CODIGO INTEGER NOT NULL, " +
                "CLIENTE INTEGER NOT NULL, " +
                "VENDEDOR INTEGER NOT NULL, " +
                "DATA TEXT, " +
                "HORA TEXT, " +
                "TIPO TEXT, " +
                "ORIGEM TEXT, " +
                "CONDICAO_PAGAMENTO INTEGER, " +
                "FORMA_PAGAMENTO INTEGER, " +
                "VALOR_TOTAL NUMERIC, " +
                "SALDO_FLEX NUMERIC, " +
                "NOTA_FISCAL INTEGER, " +
                "VALOR_TOTAL_ST NUMERIC, " +
                "CODIGO_PEDIDO TEXT, " +
                "OBS_PEDIDO TEXT " +

                " ); ");
    }

    public List<OrderSummary> selectPedidosErp(String where) {
        String sql = "SELECT P.*, ";
        // DATA is stored as dd/MM/yyyy; DATA_ORDER turns it into yyyy-MM-dd for sorting
        sql = sql + "SUBSTR(P.DATA,7,4)||\"-\"||SUBSTR(P.DATA,4,2)||\"-\"||SUBSTR(P.DATA,1,2) AS DATA_ORDER, ";
        // The single-quoted default means a client code missing from CLIENTES shows this text
        // instead of null; the seller, condition and payment method names below have no default.
        sql = sql + "COALESCE((SELECT RAZAO_SOCIAL FROM CLIENTES WHERE CODIGO = P.CLIENTE), 'CLIENTE NÃO ENCONTRADO') AS NOME_CLIENTE, ";
        sql = sql + "(SELECT NOME FROM VENDEDORES WHERE CODIGO = P.VENDEDOR) AS NOME_VENDEDOR, ";
        sql = sql + "(SELECT NOME FROM CONDICOES_PAGAMENTO WHERE CODIGO = P.CONDICAO_PAGAMENTO) AS NOME_CONDICAO_PAGAMENTO, ";
        sql = sql + "(SELECT NOME FROM FORMAS_PAGAMENTO WHERE CODIGO = P.FORMA_PAGAMENTO) AS NOME_FORMA_PAGAMENTO, ";
        // Point totals sum the order's item rows; for an order with no items, SUM yields SQL NULL.
        sql = sql + "(SELECT SUM(PONTOS_CLIENTE) FROM PEDIDO_ITENS_ERP PI WHERE PI.PEDIDO = P.CODIGO) AS TOTAL_PONTOS_CLIENTE, ";
        sql = sql + "(SELECT SUM(PONTOS_VENDEDOR) FROM PEDIDO_ITENS_ERP PI WHERE PI.PEDIDO = P.CODIGO) AS TOTAL_PONTOS_VENDEDOR ";
        sql = sql + "FROM " + getTableName() + " P ";


        // As in the local order query, the where text follows WHERE directly and must be a bare
        // condition; it may end with an ORDER BY on DATA_ORDER.
        if (!where.trim().equals("")) {
            sql = sql + "WHERE " + where;
        }

        open();

        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<OrderSummary> pedidosErp = new ArrayList<OrderSummary>();

        while (cursor.moveToNext()) {
            OrderSummary pedidoErp = new OrderSummary();
            pedidoErp.setOrderCode(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            pedidoErp.setClientCode(cursor.getInt(cursor.getColumnIndex("CLIENTE")));
            pedidoErp.setClientName(cursor.getString(cursor.getColumnIndex("NOME_CLIENTE")));
            pedidoErp.setSellerCode(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            pedidoErp.setSellerName(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR")));
            pedidoErp.setDate(cursor.getString(cursor.getColumnIndex("DATA")));
            pedidoErp.setTime(cursor.getString(cursor.getColumnIndex("HORA")));
            pedidoErp.setType(cursor.getString(cursor.getColumnIndex("TIPO")));
            pedidoErp.setOrigin(cursor.getString(cursor.getColumnIndex("ORIGEM")));
            pedidoErp.setPaymentCondition(cursor.getInt(cursor.getColumnIndex("CONDICAO_PAGAMENTO")));
            pedidoErp.setPaymentConditionName(cursor.getString(cursor.getColumnIndex("NOME_CONDICAO_PAGAMENTO")));
            pedidoErp.setPaymentMethod(cursor.getInt(cursor.getColumnIndex("FORMA_PAGAMENTO")));
            pedidoErp.setPaymentMethodName(cursor.getString(cursor.getColumnIndex("NOME_FORMA_PAGAMENTO")));
            pedidoErp.setTotalValue(cursor.getDouble(cursor.getColumnIndex("VALOR_TOTAL")));
            pedidoErp.setFlexBalance(cursor.getDouble(cursor.getColumnIndex("SALDO_FLEX")));
            pedidoErp.setInvoiceNumber(cursor.getInt(cursor.getColumnIndex("NOTA_FISCAL")));
            pedidoErp.setTotalSt(cursor.getDouble(cursor.getColumnIndex("VALOR_TOTAL_ST")));
            // CODIGO_PEDIDO holds the web order id that PedidoDao matches against ID_PEDIDO_WEB.
            pedidoErp.setOrderReference(cursor.getString(cursor.getColumnIndex("CODIGO_PEDIDO")));
            pedidoErp.setClientPoints(cursor.getDouble(cursor.getColumnIndex("TOTAL_PONTOS_CLIENTE")));
            pedidoErp.setSellerPoints(cursor.getDouble(cursor.getColumnIndex("TOTAL_PONTOS_VENDEDOR")));
            pedidoErp.setOrderNote(cursor.getString(cursor.getColumnIndex("OBS_PEDIDO")));

            pedidosErp.add(pedidoErp);
        }

        cursor.close();
        close();

        return pedidosErp;
    }

    /**
     * Returns a new, unfilled OrderSummary when nothing matches, never null.
     */
    public OrderSummary selectFirstPedidoErp(String where) {
        OrderSummary pedidoErp = new OrderSummary();

        List<OrderSummary> pedidosErp = selectPedidosErp(where);

        if (pedidosErp.size() > 0) {
            pedidoErp = pedidosErp.get(0);
        }

        return pedidoErp;
    }

    /**
     * All or nothing, as in insertPedidos: a null String field makes bindString throw, and the
     * finally block rolls back the batch. The name and point columns from selectPedidosErp are
     * derived and are not written.
     */
    public void insertPedidosErp(List<OrderSummary> list) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        SQLiteStatement statement = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

        for (OrderSummary pedido : list) {
            statement.clearBindings();
            statement.bindLong(1, pedido.getOrderCode());
            statement.bindLong(2, pedido.getClientCode());
            statement.bindLong(3, pedido.getSellerCode());
            statement.bindString(4, pedido.getDate());
            statement.bindString(5, pedido.getTime());
            statement.bindString(6, pedido.getType());
            statement.bindString(7, pedido.getOrigin());
            statement.bindLong(8, pedido.getPaymentCondition());
            statement.bindLong(9, pedido.getPaymentMethod());
            statement.bindDouble(10, pedido.getTotalValue());
            statement.bindDouble(11, pedido.getFlexBalance());
            statement.bindLong(12, pedido.getInvoiceNumber());
            statement.bindDouble(13, pedido.getTotalSt());
            statement.bindString(14, pedido.getOrderReference());
            statement.bindString(15, pedido.getOrderNote());

            statement.execute();
        }
        getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            statement.close();
            close();
        }
    }

    /**
     * The inner join with VENDEDORES drops orders whose seller code is absent there. The where
     * text is appended after AND P.VENDEDOR = V.CODIGO, so it must start with AND. DATA_ORDER is
     * selected beside the aggregate, where that text can refer to it, but only TOTAL_PRODUTOS is
     * read. For example, two orders holding products 10, 10 and 12 give 2.
     */
    public int countDistinctProdutos(String where) {
        String sql = "SELECT COUNT(DISTINCT PI.PRODUTO) AS TOTAL_PRODUTOS, ";
        sql = sql + "SUBSTR(P.DATA,7,4)||\"-\"||SUBSTR(P.DATA,4,2)||\"-\"||SUBSTR(P.DATA,1,2) AS DATA_ORDER ";
        sql = sql + "FROM PEDIDO_ITENS_ERP PI, PEDIDOS_ERP P, VENDEDORES V ";
        sql = sql + "WHERE PI.PEDIDO = P.CODIGO ";
        sql = sql + "AND P.VENDEDOR = V.CODIGO ";
        sql = sql + where;

        open();

        Cursor cursor = getDatabase().rawQuery(sql, null);

        int result = 0;

        if (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex("TOTAL_PRODUTOS"));
        }

        cursor.close();
        close();

        return result;
    }

    /**
     * Looks at items of the given product on orders of the given client, newest first by the date
     * rebuilt as yyyy-MM-dd and then by HORA, and keeps one row. It returns 0 when the client
     * never bought the product. The codes are written into the SQL as numbers, and a non-empty
     * where text is added after them, so it must start with AND.
     */
    public double getUltimoPrecoCliente(long codCliente, int codProduto, String where) {
        String sql = " SELECT ";
        sql += " PRECO_UNITARIO AS ULT_PRECO_CLI ";
        sql += " FROM PEDIDOS_ERP PR, PEDIDO_ITENS_ERP PIR ";
        sql += " WHERE ";
        sql += " PR.CODIGO = PIR.PEDIDO ";
        sql += " AND PIR.PRODUTO = " + String.valueOf(codProduto) + " ";
        sql += " AND PR.CLIENTE = " + String.valueOf(codCliente) + " ";
        if (!where.equals("")) {
            sql += where + " ";
        }
        // Sorting the raw dd/MM/yyyy text would rank by day first, placing the 31st of an older
        // month ahead of the 1st of a newer one; the rebuilt form sorts by year, then month, then
        // day.
        sql += " ORDER BY SUBSTR(DATA,7,4)||\"-\"||SUBSTR(DATA,4,2)||\"-\"||SUBSTR(DATA,1,2) DESC, HORA DESC LIMIT 1 ";

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);

        double result = 0D;

        if (cursor.moveToNext()) {
            result = cursor.getDouble(cursor.getColumnIndex("ULT_PRECO_CLI"));
        }

        cursor.close();
        close();

        return result;
    }
}
