/*
 * Totals ERP order values per seller and returns them largest first as SellerSummary2 objects.
 * Each object has the seller's code, full name, a short display name and the summed total. Because
 * of the inner join, sellers with no matching orders are absent from the result.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.model.SellerSummary2;
import beltatia.psmvendas.utils.FormatUtils;

/**
 * DAO for seller sales overview.
 */
public class SellerSalesDao extends BaseDao {

    public SellerSalesDao(Context pContext) {
        setContext(pContext);
        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    public List<SellerSummary2> loadSales(String pWhere) {

        String sql = "";

        sql += " SELECT ";

        sql += " V.CODIGO AS COD_VENDEDOR, ";
        sql += " V.NOME AS NOME_VENDEDOR, ";
        sql += " SUM(P.VALOR_TOTAL) AS TOTAL_VENDIDO ";

        sql += " FROM VENDEDORES V, PEDIDOS_ERP P ";
        sql += " WHERE ";
        sql += " V.CODIGO = P.VENDEDOR  ";

        // Only an exactly empty filter is skipped. Anything else is appended after the join
        // condition and must begin with AND. A null filter throws here.
        if (!pWhere.equals("")) {
            sql += pWhere;
        }

        sql += " GROUP BY V.CODIGO, V.NOME ";
        sql += " ORDER BY TOTAL_VENDIDO DESC ";

        open();

        SQLiteDatabase db = getDatabase();

        Cursor c = db.rawQuery(sql, null);

        List<SellerSummary2> listGrafMelhoresCli = new ArrayList<>();

        while (c.moveToNext()) {
            SellerSummary2 grafMelhoresCli = new SellerSummary2();

            grafMelhoresCli.setSellerCode(c.getInt(c.getColumnIndex("COD_VENDEDOR")));
            grafMelhoresCli.setSellerName(c.getString(c.getColumnIndex("NOME_VENDEDOR")));
            // The short name is the seller name passed with a limit of 10 to
            // FormatUtils.truncateWithEllipsis.
            grafMelhoresCli.setShortSellerName(FormatUtils.truncateWithEllipsis(c.getString(c.getColumnIndex("NOME_VENDEDOR")), 10));
            grafMelhoresCli.setTotalSold(c.getDouble(c.getColumnIndex("TOTAL_VENDIDO")));
            listGrafMelhoresCli.add(grafMelhoresCli);
        }
        c.close();

        close();

        return listGrafMelhoresCli;
    }

}
