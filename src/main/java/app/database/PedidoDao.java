/*
 * Reads and writes orders in the PEDIDOS table. selectPedidos builds one SELECT that adds display
 * columns looked up in other tables (seller name, client name, the matching ERP order code and a
 * sortable date), appends the caller's filter and maps every row into an Order2. selectFirstPedido
 * reuses that query to fetch one order, and insertPedidos writes a list in a single transaction
 * with one compiled statement. Each method opens the DAO at its start and closes it at its end.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Order2;

public class PedidoDao extends BaseDao {

    public PedidoDao(Context context) {
        setContext(context);
        setTableName("PEDIDOS");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        // Forty columns; insertPedidos binds its forty placeholders in exactly this order, so
        // adding, removing or moving a column here needs the same change there.
        setCreateTableSql("CREATE TABLE " + getTableName() + " ( " +
                "CODIGO INTEGER NOT NULL, " +
                "VENDEDOR INTEGER NOT NULL, " +
                "CLIENTE INTEGER NOT NULL, " +
                "CONDICAO_PAGAMENTO INTEGER NOT NULL, " +
                "FORMA_PAGAMENTO INTEGER, " +
                "TRANSPORTADOR INTEGER, " +
                "TIPO_FRETE CHAR, " +
                "VALOR_FRETE NUMERIC, " +
                "DATA_EMISSAO TEXT, " +
                "HORA_EMISSAO TEXT, " +
                "DATA_ENTREGA TEXT, " +
                "CODIGO_VENDA INTEGER, " +
                "PRAZO_MEDIO_PGTO INTEGER, " +
                "TIPO_PEDIDO CHAR, " +
                "VALOR_TOTAL NUMERIC, " +
                "VALOR_TOTAL_BRUTO NUMERIC, " +
                "VALOR_TOTAL_ITENS NUMERIC, " +
                "PERCENTUAL_DESCONTO NUMERIC, " +
                "VALOR_DESCONTO NUMERIC, " +
                "PERCENTUAL_ACRESCIMO NUMERIC, " +
                "VALOR_ACRESCIMO NUMERIC, " +
                "SALDO_FLEX NUMERIC, " +
                "STATUS CHAR, " +
                "NOTA_FISCAL INTEGER, " +
                "DTHR_EMISSAO_NF TEXT, " +
                "OBS_NF TEXT, " +
                "OBS TEXT, " +
                "VALOR_TOTAL_ST NUMERIC, " +
                "ULTIMO_SALDO_FLEX NUMERIC, " +
                "FLAG_VENDEDOR TEXT, " +
                "SUPERVISOR INTEGER, " +
                "ENVIAR TEXT, " +
                "DESCONTO_CONDICAO NUMERIC, " +
                "COD_LISTA_DE_PRECO INT, " +
                "ENVIAREMAIL TEXT, " +
                "ID_PEDIDO_WEB TEXT, " +
                "VALOR_COMISSAO NUMERIC, " +
                "MARGEM_CONTRIBUICAO NUMERIC, " +
                "DATAHORA_TRANSMISSAO TEXT, " +
                "CONDICAO_COMERCIAL INTEGER " +
                " ); ");
    }

    /**
     * The where text is placed directly after WHERE, so it must be a bare condition with no
     * leading AND. Because it ends the statement, it may also carry a trailing ORDER BY. Empty or
     * blank text returns every order, and null throws a NullPointerException at trim.
     */
    public List<Order2> selectPedidos(String where) {
        String sql = "SELECT P.*, ";
        // DATA_EMISSAO is stored as dd/MM/yyyy; DATA_ORDER turns it into yyyy-MM-dd for sorting
        sql = sql + "SUBSTR(P.DATA_EMISSAO,7,4)||\"-\"||SUBSTR(P.DATA_EMISSAO,4,2)||\"-\"||SUBSTR(P.DATA_EMISSAO,1,2) AS DATA_ORDER, ";
        // In this correlated subquery, a seller code absent from VENDEDORES gives a null name,
        // with no default, unlike the client name below.
        sql = sql + "(SELECT NOME FROM VENDEDORES WHERE CODIGO = P.VENDEDOR) AS NOME_VENDEDOR, ";
        sql = sql + "COALESCE((SELECT RAZAO_SOCIAL FROM CLIENTES WHERE CODIGO = P.CLIENTE), \"Cliente Desconhecido\") AS NOME_CLIENTE, ";
        // Links a local order to the ERP copy whose CODIGO_PEDIDO equals this order's
        // ID_PEDIDO_WEB. Empty ERP codes are excluded, so an empty web id never matches. LIMIT 1
        // keeps a single match when several exist, and 0 means none was found.
        sql = sql + "COALESCE((SELECT PE.CODIGO FROM PEDIDOS_ERP PE WHERE CODIGO_PEDIDO <> '' AND PE.CODIGO_PEDIDO = ID_PEDIDO_WEB LIMIT 1), 0) AS CODIGO_PEDIDO_ERP ";
        sql = sql + "FROM " + getTableName() + " P ";

        if (!where.trim().equals("")) {
            sql = sql + "WHERE " + where;
        }

        open();

        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<Order2> pedidos = new ArrayList<Order2>();

        // Columns are looked up by name, so their position within P.* does not matter. DATA_ORDER
        // is not read here; it serves only the caller's where text.
        while (cursor.moveToNext()) {
            Order2 pedido = new Order2();
            pedido.setOrderCode(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            pedido.setSellerCode(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            pedido.setSellerName(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR")));
            pedido.setClientCode(cursor.getLong(cursor.getColumnIndex("CLIENTE")));
            pedido.setClientName(cursor.getString(cursor.getColumnIndex("NOME_CLIENTE")));
            pedido.setPaymentCondition(cursor.getInt(cursor.getColumnIndex("CONDICAO_PAGAMENTO")));
            pedido.setPaymentMethod(cursor.getInt(cursor.getColumnIndex("FORMA_PAGAMENTO")));
            pedido.setCarrier(cursor.getInt(cursor.getColumnIndex("TRANSPORTADOR")));
            pedido.setFreightType(cursor.getString(cursor.getColumnIndex("TIPO_FRETE")));
            pedido.setFreightValue(cursor.getDouble(cursor.getColumnIndex("VALOR_FRETE")));
            pedido.setIssueDate(cursor.getString(cursor.getColumnIndex("DATA_EMISSAO")));
            pedido.setIssueTime(cursor.getString(cursor.getColumnIndex("HORA_EMISSAO")));
            pedido.setDeliveryDate(cursor.getString(cursor.getColumnIndex("DATA_ENTREGA")));
            pedido.setSaleCode(cursor.getInt(cursor.getColumnIndex("CODIGO_VENDA")));
            pedido.setAveragePaymentTerm(cursor.getInt(cursor.getColumnIndex("PRAZO_MEDIO_PGTO")));
            pedido.setOrderType(cursor.getString(cursor.getColumnIndex("TIPO_PEDIDO")));
            pedido.setTotalValue(cursor.getDouble(cursor.getColumnIndex("VALOR_TOTAL")));
            pedido.setGrossTotal(cursor.getDouble(cursor.getColumnIndex("VALOR_TOTAL_BRUTO")));
            pedido.setItemsTotal(cursor.getDouble(cursor.getColumnIndex("VALOR_TOTAL_ITENS")));
            pedido.setDiscountPercent(cursor.getDouble(cursor.getColumnIndex("PERCENTUAL_DESCONTO")));
            pedido.setDiscountValue(cursor.getDouble(cursor.getColumnIndex("VALOR_DESCONTO")));
            pedido.setSurchargePercent(cursor.getDouble(cursor.getColumnIndex("PERCENTUAL_ACRESCIMO")));
            pedido.setSurchargeValue(cursor.getDouble(cursor.getColumnIndex("VALOR_ACRESCIMO")));
            pedido.setFlexBalance(cursor.getDouble(cursor.getColumnIndex("SALDO_FLEX")));
            pedido.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
            pedido.setInvoiceNumber(cursor.getInt(cursor.getColumnIndex("NOTA_FISCAL")));
            pedido.setInvoiceIssueDateTime(cursor.getString(cursor.getColumnIndex("DTHR_EMISSAO_NF")));
            pedido.setInvoiceNote(cursor.getString(cursor.getColumnIndex("OBS_NF")));
            pedido.setNote(cursor.getString(cursor.getColumnIndex("OBS")));
            pedido.setTotalSt(cursor.getDouble(cursor.getColumnIndex("VALOR_TOTAL_ST")));
            pedido.setLastFlexBalance(cursor.getDouble(cursor.getColumnIndex("ULTIMO_SALDO_FLEX")));
            pedido.setSellerFlag(cursor.getString(cursor.getColumnIndex("FLAG_VENDEDOR")));
            pedido.setSupervisor(cursor.getInt(cursor.getColumnIndex("SUPERVISOR")));
            pedido.setSendFlag(cursor.getString(cursor.getColumnIndex("ENVIAR")));
            pedido.setPaymentConditionDiscount(cursor.getDouble(cursor.getColumnIndex("DESCONTO_CONDICAO")));
            pedido.setPriceListCode(cursor.getInt(cursor.getColumnIndex("COD_LISTA_DE_PRECO")));
            pedido.setSendEmailFlag(cursor.getString(cursor.getColumnIndex("ENVIAREMAIL")));
            pedido.setWebOrderId(cursor.getString(cursor.getColumnIndex("ID_PEDIDO_WEB")));
            pedido.setCommission(cursor.getDouble(cursor.getColumnIndex("VALOR_COMISSAO")));
            pedido.setContributionMargin(cursor.getDouble(cursor.getColumnIndex("MARGEM_CONTRIBUICAO")));
            // This value comes from the subquery above, so it is 0 when no ERP order matched.
            pedido.setErpOrderCode(cursor.getInt(cursor.getColumnIndex("CODIGO_PEDIDO_ERP")));
            pedido.setTransmissionDateTime(cursor.getString(cursor.getColumnIndex("DATAHORA_TRANSMISSAO")));
            pedido.setCommercialCondition(cursor.getInt(cursor.getColumnIndex("CONDICAO_COMERCIAL")));

            pedidos.add(pedido);
        }
        // The cursor is closed after all rows are mapped; the returned list holds plain objects
        // that stay usable after the DAO is closed.
        cursor.close();
        close();

        return pedidos;
    }

    /**
     * Runs the full query and keeps the first row. With no match it returns a new, unfilled Order2
     * rather than null, so callers must test a field, not the reference. Which row comes first
     * depends on the where text, since the query has no ORDER BY of its own.
     */
    public Order2 selectFirstPedido(String where) {
        Order2 pedido = new Order2();

        List<Order2> pedidos = selectPedidos(where);

        if (pedidos.size() > 0) {
            pedido = pedidos.get(0);
        }

        return pedido;
    }

    /**
     * Inserts all orders or none: the transaction is committed only after every row executes, and
     * the finally block ends it either way. NOME_VENDEDOR, NOME_CLIENTE and CODIGO_PEDIDO_ERP are
     * derived by selectPedidos and have no column to write.
     */
    public void insertPedidos(List<Order2> list) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        // The statement is compiled once and reused; clearBindings resets the previous order's
        // values before the next order is bound.
        SQLiteStatement statement = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

        for (Order2 pedido : list) {
            statement.clearBindings();
            // Positions 1 to 40 follow the create statement column by column. For example,
            // position 9 is DATA_EMISSAO, bound from getIssueDate, and position 40 is
            // CONDICAO_COMERCIAL.
            statement.bindLong(1, pedido.getOrderCode());
            statement.bindLong(2, pedido.getSellerCode());
            statement.bindLong(3, pedido.getClientCode());
            statement.bindLong(4, pedido.getPaymentCondition());
            statement.bindLong(5, pedido.getPaymentMethod());
            statement.bindLong(6, pedido.getCarrier());
            // bindString throws IllegalArgumentException for null, so every String field bound
            // here and below must be non-null, or the whole batch rolls back.
            statement.bindString(7, pedido.getFreightType());
            statement.bindDouble(8, pedido.getFreightValue());
            statement.bindString(9, pedido.getIssueDate());
            statement.bindString(10, pedido.getIssueTime());
            statement.bindString(11, pedido.getDeliveryDate());
            statement.bindLong(12, pedido.getSaleCode());
            statement.bindLong(13, pedido.getAveragePaymentTerm());
            statement.bindString(14, pedido.getOrderType());
            statement.bindDouble(15, pedido.getTotalValue());
            statement.bindDouble(16, pedido.getGrossTotal());
            statement.bindDouble(17, pedido.getItemsTotal());
            statement.bindDouble(18, pedido.getDiscountPercent());
            statement.bindDouble(19, pedido.getDiscountValue());
            statement.bindDouble(20, pedido.getSurchargePercent());
            statement.bindDouble(21, pedido.getSurchargeValue());
            statement.bindDouble(22, pedido.getFlexBalance());
            statement.bindString(23, pedido.getStatus());
            statement.bindLong(24, pedido.getInvoiceNumber());
            statement.bindString(25, pedido.getInvoiceIssueDateTime());
            statement.bindString(26, pedido.getInvoiceNote());
            statement.bindString(27, pedido.getNote());
            statement.bindDouble(28, pedido.getTotalSt());
            statement.bindDouble(29, pedido.getLastFlexBalance());
            statement.bindString(30, pedido.getSellerFlag());
            statement.bindLong(31, pedido.getSupervisor());
            statement.bindString(32, pedido.getSendFlag());
            statement.bindDouble(33, pedido.getPaymentConditionDiscount());
            statement.bindLong(34, pedido.getPriceListCode());
            statement.bindString(35, pedido.getSendEmailFlag());
            statement.bindString(36, pedido.getWebOrderId());
            statement.bindDouble(37, pedido.getCommission());
            statement.bindDouble(38, pedido.getContributionMargin());
            statement.bindString(39, pedido.getTransmissionDateTime());
            statement.bindLong(40, pedido.getCommercialCondition());

            statement.execute();
        }
        getDatabase().setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement and the DAO are closed. If
            // setTransactionSuccessful was not reached above, this rolls back every row of the
            // batch.
            getDatabase().endTransaction();
            statement.close();
            close();
        }
    }
}
