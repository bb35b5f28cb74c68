/*
 * Creates the local PEDIDO_ITENS table and moves order lines between it and OrderProduct objects.
 * queryItems selects lines matching a caller filter, adds the product name and CONTROLADO flag
 * from PRODUTOS and copies all columns into new models. saveItems inserts a list of lines by
 * position in one transaction. When given an order code, it first looks up that order's web ID
 * through PedidoDao and copies it into any line whose own web ID is empty, logging each change.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.OrderProduct;
import beltatia.psmvendas.utils.TraceLogger;

public class PedidoItemTable extends BaseDao {

    public PedidoItemTable(Context context) {
        setContext(context);
        setTableName("PEDIDO_ITENS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql( "CREATE TABLE " + getTableName() + " (" +
                                 " PEDIDO INTEGER NOT NULL," +
                                 " PRODUTO INTEGER NOT NULL," +
                                 " QUANTIDADE NUMERIC," +
                                 " VALOR_UNITARIO NUMERIC," +
                                 " VALOR_BASE NUMERIC," +
                                 " SUBTOTAL_FINAL NUMERIC," +
                                 " SUBTOTAL NUMERIC," +
                                 " PERCENTUAL_DESCONTO NUMERIC," +
                                 " VALOR_DESCONTO NUMERIC," +
                                 " PERCENTUAL_ACRESCIMO NUMERIC," +
                                 " VALOR_ACRESCIMO NUMERIC," +
                                 " ALIQUOTA_IPI NUMERIC," +
                                 " VALOR_IPI NUMERIC," +
                                 " BASE_ST NUMERIC," +
                                 " VALOR_ST NUMERIC," +
                                 " BASE_ICMS NUMERIC," +
                                 " VALOR_ICMS NUMERIC," +
                                 " PERCENTUAL_COMISSAO NUMERIC," +
                                 " VALOR_COMISSAO NUMERIC," +
                                 " VALOR_FLEX NUMERIC," +
                                 " PRECO_FABRICA NUMERIC," +
                                 " PRECO_MINIMO NUMERIC," +
                                 " PMC NUMERIC," +
                                 " OBS TEXT," +
                                 " VALOR_UNITARIO_FINAL NUMERIC," +
                                 " VENDEDOR INTEGER NOT NULL," +
                                 " QUANTIDADE_PADRAO INTEGER," +
                                 " FLAG_VENDEDOR TEXT," +
                                 " SUPERVISOR INTEGER," +
                                 " REFERENCIA TEXT," +
                                 " PRECO_MINIMO_CONDICAO NUMERIC," +
                                 " VALOR_UNITARIO_CONDICAO NUMERIC," +
                                 " ID_PEDIDO_WEB TEXT," +
                                 " INF_EXTRA TEXT," +
                                 " PRECO_CUSTO NUMERIC," +
                                 " KIT INTEGER," +
                                 " PRECO_VENDA_CADASTRO NUMERIC," +
                                 " PERCENTUAL_DESCONTO_CADASTRO NUMERIC" +
                                 "  ); ");
    }


    // Método recupera itens de um Pedido *********************************************************
    public List<OrderProduct> queryItems(String where) {

        String sql = "SELECT PI.*, ";
        // Each subquery yields NULL when no PRODUTOS row has the code, so getString then gives a
        // null product name or CONTROLADO value on the model.
        sql = sql + "(SELECT NOME FROM PRODUTOS WHERE CODIGO = PI.PRODUTO) AS NOME_PRODUTO, ";
        sql = sql + "(SELECT CONTROLADO FROM PRODUTOS WHERE CODIGO = PI.PRODUTO) AS CONTROLADO ";
        sql = sql + "FROM " + getTableName() + " PI ";

        // A blank filter returns every line. Otherwise the text is appended as raw SQL and may use
        // alias PI. A null filter throws here.
        if (!where.trim().equals("")) {
            sql = sql + "WHERE " + where;
        }

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<OrderProduct> pedidoItens = new ArrayList<>();

        while (cursor.moveToNext()) {

            OrderProduct pedidoItem = new OrderProduct();

            // Columns are looked up by name, so each name must exist in the table or in the two
            // subquery aliases. A missing name gives index -1 and the read throws.
            pedidoItem.setOrderNumber(cursor.getInt(cursor.getColumnIndex("PEDIDO")));
            pedidoItem.setProductCode(cursor.getInt(cursor.getColumnIndex("PRODUTO")));
            pedidoItem.setProductName(cursor.getString(cursor.getColumnIndex("NOME_PRODUTO")));
            pedidoItem.setQuantity(cursor.getDouble(cursor.getColumnIndex("QUANTIDADE")));
            pedidoItem.setUnitValue(cursor.getDouble(cursor.getColumnIndex("VALOR_UNITARIO")));
            pedidoItem.setBaseValue(cursor.getDouble(cursor.getColumnIndex("VALOR_BASE")));
            pedidoItem.setFinalSubTotal(cursor.getDouble(cursor.getColumnIndex("SUBTOTAL_FINAL")));
            pedidoItem.setSubTotal(cursor.getDouble(cursor.getColumnIndex("SUBTOTAL")));
            pedidoItem.setDiscountPercent(cursor.getDouble(cursor.getColumnIndex("PERCENTUAL_DESCONTO")));
            pedidoItem.setDiscountValue(cursor.getDouble(cursor.getColumnIndex("VALOR_DESCONTO")));
            pedidoItem.setSurchargePercent(cursor.getDouble(cursor.getColumnIndex("PERCENTUAL_ACRESCIMO")));
            pedidoItem.setSurchargeValue(cursor.getDouble(cursor.getColumnIndex("VALOR_ACRESCIMO")));
            pedidoItem.setIpiRate(cursor.getDouble(cursor.getColumnIndex("ALIQUOTA_IPI")));
            pedidoItem.setIpiValue(cursor.getDouble(cursor.getColumnIndex("VALOR_IPI")));
            pedidoItem.setStBase(cursor.getDouble(cursor.getColumnIndex("BASE_ST")));
            pedidoItem.setStValue(cursor.getDouble(cursor.getColumnIndex("VALOR_ST")));
            pedidoItem.setIcmsBase(cursor.getDouble(cursor.getColumnIndex("BASE_ICMS")));
            pedidoItem.setIcmsValue(cursor.getDouble(cursor.getColumnIndex("VALOR_ICMS")));
            pedidoItem.setCommissionPercent(cursor.getDouble(cursor.getColumnIndex("PERCENTUAL_COMISSAO")));
            pedidoItem.setCommissionValue(cursor.getDouble(cursor.getColumnIndex("VALOR_COMISSAO")));
            pedidoItem.setFlexValue(cursor.getDouble(cursor.getColumnIndex("VALOR_FLEX")));
            pedidoItem.setFactoryPrice(cursor.getDouble(cursor.getColumnIndex("PRECO_FABRICA")));
            pedidoItem.setMinPrice(cursor.getDouble(cursor.getColumnIndex("PRECO_MINIMO")));
            pedidoItem.setMaxConsumerPrice(cursor.getDouble(cursor.getColumnIndex("PMC")));
            pedidoItem.setProductNote(cursor.getString(cursor.getColumnIndex("OBS")));
            pedidoItem.setFinalUnitPrice(cursor.getDouble(cursor.getColumnIndex("VALOR_UNITARIO_FINAL")));
            pedidoItem.setSellerCode(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            pedidoItem.setStandardQuantity(cursor.getInt(cursor.getColumnIndex("QUANTIDADE_PADRAO")));
            pedidoItem.setSellerFlag(cursor.getString(cursor.getColumnIndex("FLAG_VENDEDOR")));
            pedidoItem.setSupervisor(cursor.getInt(cursor.getColumnIndex("SUPERVISOR")));
            pedidoItem.setReference(cursor.getString(cursor.getColumnIndex("REFERENCIA")));
            pedidoItem.setConditionMinPrice(cursor.getDouble(cursor.getColumnIndex("PRECO_MINIMO_CONDICAO")));
            pedidoItem.setConditionUnitPrice(cursor.getDouble(cursor.getColumnIndex("VALOR_UNITARIO_CONDICAO")));
            pedidoItem.setWebOrderId(cursor.getString(cursor.getColumnIndex("ID_PEDIDO_WEB")));
            pedidoItem.setExtraInfo(cursor.getString(cursor.getColumnIndex("INF_EXTRA")));
            pedidoItem.setCostPrice(cursor.getDouble(cursor.getColumnIndex("PRECO_CUSTO")));
            pedidoItem.setKitCode(cursor.getInt(cursor.getColumnIndex("KIT")));
            pedidoItem.setRegisteredSalePrice(cursor.getDouble(cursor.getColumnIndex("PRECO_VENDA_CADASTRO")));
            pedidoItem.setRegisteredDiscountPercent(cursor.getDouble(cursor.getColumnIndex("PERCENTUAL_DESCONTO_CADASTRO")));
            pedidoItem.setControlledProduct(cursor.getString(cursor.getColumnIndex("CONTROLADO")));

            pedidoItens.add(pedidoItem);

        }

        cursor.close();
        close();

        return pedidoItens;

    }


    // Método salva os itens de um Pedido *********************************************************
    public void saveItems(List<OrderProduct> pedidoItens, int codPedido) {

        PedidoDao pedidoDao;
        String sql;
        String idPedWeb = "";

        // Busca ID Pedido Web caso recebido o parâmetro Código Pedido.
        if (codPedido > 0) {

            pedidoDao = new PedidoDao(getContext());
            idPedWeb = pedidoDao.selectField("ID_PEDIDO_WEB", "CODIGO = " + codPedido);
            // A missing order or a null field becomes an empty string, and trimming turns a value
            // of only spaces into empty, so both cases skip the fill below.
            if (idPedWeb == null) {
                idPedWeb = "";
            }
            idPedWeb = idPedWeb.trim();

        }

        // Executa SQL.
        open();

        sql  = "INSERT INTO " + getTableName() + " VALUES ";
        // Thirty-eight placeholders match the thirty-eight columns in CREATE order. Because the
        // insert has no column list, a schema change must update this count and every bind
        // position after the changed column.
        sql += "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        SQLiteStatement statement = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();
        // If any row fails, the finally block ends the transaction without the success mark, which
        // rolls back every line already inserted in this call. The statement and the connection
        // are still closed.
        try {

        for (OrderProduct pedidoItem : pedidoItens) {
            // Clearing resets every slot, so a row cannot carry a value over from the previous
            // row.
            statement.clearBindings();
            statement.bindLong(   1,  pedidoItem.getOrderNumber());
            statement.bindLong(   2,  pedidoItem.getProductCode());
            statement.bindDouble( 3,  pedidoItem.getQuantity());
            statement.bindDouble( 4,  pedidoItem.getUnitValue());
            statement.bindDouble( 5,  pedidoItem.getBaseValue());
            statement.bindDouble( 6,  pedidoItem.getFinalSubTotal());
            statement.bindDouble( 7,  pedidoItem.getSubTotal());
            statement.bindDouble( 8,  pedidoItem.getDiscountPercent());
            statement.bindDouble( 9,  pedidoItem.getDiscountValue());
            statement.bindDouble( 10, pedidoItem.getSurchargePercent());
            statement.bindDouble( 11, pedidoItem.getSurchargeValue());
            statement.bindDouble( 12, pedidoItem.getIpiRate());
            statement.bindDouble( 13, pedidoItem.getIpiValue());
            statement.bindDouble( 14, pedidoItem.getStBase());
            statement.bindDouble( 15, pedidoItem.getStValue());
            statement.bindDouble( 16, pedidoItem.getIcmsBase());
            statement.bindDouble( 17, pedidoItem.getIcmsValue());
            statement.bindDouble( 18, pedidoItem.getCommissionPercent());
            statement.bindDouble( 19, pedidoItem.getCommissionValue());
            statement.bindDouble( 20, pedidoItem.getFlexValue());
            statement.bindDouble( 21, pedidoItem.getFactoryPrice());
            statement.bindDouble( 22, pedidoItem.getMinPrice());
            statement.bindDouble( 23, pedidoItem.getMaxConsumerPrice());
            // bindString rejects null, so the note, seller flag, reference, web ID and extra info
            // must each be non-null strings on every item.
            statement.bindString( 24, pedidoItem.getProductNote());
            statement.bindDouble( 25, pedidoItem.getFinalUnitPrice());
            statement.bindLong(   26, pedidoItem.getSellerCode());
            statement.bindLong(   27, pedidoItem.getStandardQuantity());
            statement.bindString( 28, pedidoItem.getSellerFlag());
            statement.bindLong(   29, pedidoItem.getSupervisor());
            statement.bindString( 30, pedidoItem.getReference());
            statement.bindDouble( 31, pedidoItem.getConditionMinPrice());
            statement.bindDouble( 32, pedidoItem.getConditionUnitPrice());

            // Se Id Pedido Web do item estiver vazio, grava o mesmo Id Pedido Web do Pedido.
            if (!idPedWeb.equals("") && pedidoItem.getWebOrderId().equals("")) {
                pedidoItem.setWebOrderId(idPedWeb);

                TraceLogger.logTrace(getContext(),
                        "DbAdapterPedidoItem: Item do Pedido Sem Id Pedido Web. Ajustado Conforme ID Pedido Web do Pedido. Pedido: " +
                                pedidoItem.getOrderNumber() + ". Id Pedido Web: " +
                                pedidoItem.getWebOrderId() + ". Cod Produto: " +
                                pedidoItem.getProductCode());

            }

            // Position 33 is bound only after the possible fill, so the stored row carries the
            // adjusted ID.
            statement.bindString( 33, pedidoItem.getWebOrderId());
            statement.bindString( 34, pedidoItem.getExtraInfo());
            statement.bindDouble( 35, pedidoItem.getCostPrice());
            statement.bindLong(   36, pedidoItem.getKitCode());
            statement.bindDouble( 37, pedidoItem.getRegisteredSalePrice());
            statement.bindDouble( 38, pedidoItem.getRegisteredDiscountPercent());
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
