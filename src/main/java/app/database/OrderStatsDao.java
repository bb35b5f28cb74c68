/*
 * Computes figures for sellers and orders: FLEX and points balances, order totals and counts,
 * distinct clients and products ordered, receivables split by due date, and client and product
 * counts. The class has no table of its own. Most methods build a query and hand it to
 * PedidoErpDao.queryFirstValue or VendedorTable.selectField, while the two receivables methods
 * query through this DAO's own open and close. Every method catches any exception and returns zero
 * instead.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * DAO used to execute custom statistics on orders.
 */
public class OrderStatsDao extends BaseDao {

    public OrderStatsDao(Context pContext) {
        setContext(pContext);
        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    /**
     * Parses the SALDO_FLEX text that VendedorTable returns for pWhere; a value that doesn't
     * parse, or any other failure, gives 0.00.
     */
    public double getFlexBalance(String pWhere) {
        try {
            return Double.parseDouble(new VendedorTable(getContext()).selectField("SALDO_FLEX", pWhere));
        } catch (Exception e) {
            return 0.00;
        }
    }

    public double getPointsBalance(String pWhere) {
        try {
            return Double.parseDouble(new VendedorTable(getContext()).selectField("SALDO_PONTOS", pWhere));
        } catch (Exception e) {
            return 0.00;
        }
    }

    public double sumOrderValue(String pWhere) {
        try {
            // The fixed 1 = 1 condition lets pWhere be empty or start with AND, for example " AND
            // VENDEDOR = 5". A pWhere without a leading AND produces invalid SQL, and the method
            // then returns 0.
            String sql = " SELECT SUM (VALOR_TOTAL) FROM " + "PEDIDOS_ERP" + " WHERE 1 = 1 " + pWhere;
            return Double.parseDouble(new PedidoErpDao(getContext()).queryFirstValue(sql));
        } catch (Exception e) {
            return 0.00;
        }
    }

    public int countOrders(String pWhere) {
        try {
            String sql = "SELECT COUNT(CODIGO) FROM " + "PEDIDOS_ERP" + " WHERE 1 = 1 " + pWhere;
            return Integer.parseInt(new PedidoErpDao(getContext()).queryFirstValue(sql));
        } catch (Exception e) {
            return 0;
        }
    }

    public int countDistinctClients(String pWhere) {
        try {
            String sql = "SELECT COUNT(DISTINCT CLIENTE) FROM " + "PEDIDOS_ERP" + " WHERE 1 = 1 " + pWhere;
            return Integer.parseInt(new PedidoErpDao(getContext()).queryFirstValue(sql));
        } catch (Exception e) {
            return 0;
        }
    }

    public int countDistinctProducts(String pWhere) {
        try {
            // Joins each item row to its order, so pWhere can filter on order columns through
            // alias P. It must begin with AND because the join condition is already in place.
            String sql = "SELECT COUNT(DISTINCT PRODUTO) FROM PEDIDO_ITENS_ERP PI, " + "PEDIDOS_ERP P" + " WHERE P.CODIGO = PI.PEDIDO " + pWhere;
            return Integer.parseInt(new PedidoErpDao(getContext()).queryFirstValue(sql));
        } catch (Exception e) {
            return 0;
        }
    }

    public double sumOverdueReceivables(String pWhere) {
        try {
            double valor = 0.00;

            String sql = "";

            sql += " SELECT ";
            sql += " SUM(VALOR_PENDENTE) AS VALOR_PENDENTE ";

            sql += " FROM TITULOS T, CLIENTES C ";
            sql += " WHERE ";
            sql += " C.CODIGO = T.CLIENTE ";
            // Only titles whose client belongs to the same seller as the title are counted.
            sql += " AND C.VENDEDOR = T.VENDEDOR ";
            // Rewrites the due date from day-month-year character positions into year-month-day so
            // DATE() can read it. It then keeps titles due strictly before today's date as SQLite
            // computes it, in UTC. A due date that DATE() can't parse gives NULL, and that title
            // is left out.
            sql += " AND DATE(SUBSTR(DATA_VENCIMENTO,7,4)||\"-\"||SUBSTR(DATA_VENCIMENTO,4,2)||\"-\"||SUBSTR(DATA_VENCIMENTO,1,2) , '+" + String.valueOf(0) + " day') < DATE(\"NOW\")\n";

            sql += pWhere;

            open();

            SQLiteDatabase db = getDatabase();

            Cursor c = db.rawQuery(sql, null);

            // The aggregate returns a single row, so the loop reads that one sum.
            while (c.moveToNext()) {
                valor = c.getDouble(c.getColumnIndex("VALOR_PENDENTE"));
            }
            c.close();

            close();

            return valor;

        } catch (Exception e) {
            return 0.00;
        }
    }

    public double sumCurrentReceivables(String pWhere) {
        try {
            double valor = 0.00;

            String sql = "";

            sql += " SELECT ";
            sql += " SUM(VALOR_PENDENTE) AS VALOR_PENDENTE ";

            sql += " FROM TITULOS T, CLIENTES C ";
            sql += " WHERE ";
            sql += " C.CODIGO = T.CLIENTE ";
            sql += " AND C.VENDEDOR = T.VENDEDOR ";
            // The >= test is the complement of the overdue method's < test. For titles with a
            // readable due date, the two sums add up to the whole pending amount for the same
            // pWhere.
            sql += " AND DATE(SUBSTR(DATA_VENCIMENTO,7,4)||\"-\"||SUBSTR(DATA_VENCIMENTO,4,2)||\"-\"||SUBSTR(DATA_VENCIMENTO,1,2) , '+" + String.valueOf(0) + " day') >= DATE(\"NOW\")\n";

            sql += pWhere;

            open();

            SQLiteDatabase db = getDatabase();

            Cursor c = db.rawQuery(sql, null);

            while (c.moveToNext()) {
                valor = c.getDouble(c.getColumnIndex("VALOR_PENDENTE"));
            }
            c.close();

            close();

            return valor;

        } catch (Exception e) {
            return 0.00;
        }
    }

    public int countClients(String pWhere) {
        try {
            String sql = "SELECT COUNT(CODIGO) FROM " + "CLIENTES" + " WHERE 1 = 1 " + pWhere;
            return Integer.parseInt(new PedidoErpDao(getContext()).queryFirstValue(sql));
        } catch (Exception e) {
            return 0;
        }
    }

    public int countProducts(String pWhere) {
        try {
            String sql = "SELECT COUNT(CODIGO) FROM " + "PRODUTOS" + " WHERE 1 = 1 " + pWhere;
            return Integer.parseInt(new PedidoErpDao(getContext()).queryFirstValue(sql));
        } catch (Exception e) {
            return 0;
        }
    }

}
