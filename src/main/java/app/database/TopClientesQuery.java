/*
 * Ranks clients by the summed value of their ERP orders and returns the ten largest, highest
 * first, as ClientSummary objects for display.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.ClientSummary;
import beltatia.psmvendas.utils.FormatUtils;

public class TopClientesQuery extends BaseDao {

    public TopClientesQuery(Context cContext) {
        setContext(cContext);

        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    public List<ClientSummary> loadTopClientes(final String where) {
        String sql;
        sql = "";
        sql += " SELECT ";
        sql += " P.CLIENTE AS COD_CLIENTE, ";
        // The name comes from CLIENTES through a correlated lookup and is NULL when no client row
        // matches the order's client code.
        sql += " (SELECT C.RAZAO_SOCIAL FROM CLIENTES C WHERE C.CODIGO = P.CLIENTE) AS NOME_CLIENTE, ";
        sql += " SUM(VALOR_TOTAL) AS TOTAL_VENDIDO ";
        sql += " FROM PEDIDOS_ERP P ";
        // WHERE is always emitted, so callers are expected to pass a complete condition on the
        // PEDIDOS_ERP alias P.
        sql += " WHERE ";
        if (!where.equals("")) {
            sql += where;
        }
        sql += " GROUP BY COD_CLIENTE ";
        sql += " ORDER BY TOTAL_VENDIDO DESC ";
        // LIMIT applies after the descending ORDER BY, so the list holds at most ten entries.
        sql += " LIMIT 10 ";
        open();

        Cursor cursorMelhoresClientes = getDatabase().rawQuery(sql, null);
        List<ClientSummary> listGrafMelhoresCli = new ArrayList<>();

        while (cursorMelhoresClientes.moveToNext()) {
            ClientSummary grafMelhoresCli = new ClientSummary();
            int codCliente = cursorMelhoresClientes.getInt(cursorMelhoresClientes.getColumnIndex("COD_CLIENTE"));
            grafMelhoresCli.setClientCode(codCliente);
            grafMelhoresCli.setClientName(cursorMelhoresClientes.getString(cursorMelhoresClientes.getColumnIndex("NOME_CLIENTE")));
            // The same name is passed with a limit of 10 to FormatUtils.truncateWithEllipsis to
            // produce a shorter label stored next to the full one.
            grafMelhoresCli.setShortClientName(FormatUtils.truncateWithEllipsis(cursorMelhoresClientes.getString(cursorMelhoresClientes.getColumnIndex("NOME_CLIENTE")), 10));
            grafMelhoresCli.setTotalSold(cursorMelhoresClientes.getDouble(cursorMelhoresClientes.getColumnIndex("TOTAL_VENDIDO")));
            listGrafMelhoresCli.add(grafMelhoresCli);
        }
        cursorMelhoresClientes.close();
        close();

        return listGrafMelhoresCli;
    }
}
