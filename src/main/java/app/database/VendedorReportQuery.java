/*
 * Builds two seller reports from ERP orders, sellers and clients, mapping each result row to a
 * model object. Both methods splice caller text into the SQL and open and close the database
 * around their single query.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.CustomerSalesSummary;
import app.model.SellerSummary;

public class VendedorReportQuery extends BaseDao {

    public VendedorReportQuery(Context cContext) {
        setContext(cContext);

        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    /**
     * where is used twice, inside the distinct-items subquery and in the main WHERE. It must
     * therefore start with AND and refer to orders through the PR alias, which both scopes define.
     * having must carry its own HAVING keyword, and neither argument may be null.
     */
    public List<SellerSummary> loadVendasPorVendedor(final String where, final String having) {
        String sql;
        sql = "";
        sql += "SELECT ";
        sql += " VE.CODIGO, ";
        sql += " VE.NOME, ";
        sql += " SUM(COALESCE(PR.VALOR_TOTAL, 0)) AS TOTAL, ";
        sql += " (SELECT COUNT(DISTINCT PIR.PRODUTO) FROM PEDIDO_ITENS_ERP PIR, PEDIDOS_ERP PR WHERE PIR.PEDIDO = PR.CODIGO AND PR.VENDEDOR = VE.CODIGO " + where + " ) AS QTD_ITENS,";
        sql += " COALESCE(COUNT(DISTINCT PR.CODIGO), 0) AS QTD_VENDAS, ";
        // T_CLI counts every client assigned to the seller regardless of orders. T_CLI_ATIV counts
        // only the distinct CLIENTE values among the seller's joined order rows.
        sql += " (SELECT COUNT(DISTINCT CI.CODIGO) FROM CLIENTES CI WHERE CI.VENDEDOR = VE.CODIGO) AS T_CLI, ";
        sql += " COUNT(DISTINCT CLIENTE) AS T_CLI_ATIV, ";
        sql += " VE.SALDO_FLEX ";
        // The LEFT JOIN keeps sellers without orders. Their PR columns are NULL, so TOTAL becomes
        // 0 through COALESCE and the distinct counts of orders and clients are 0.
        sql += " FROM (VENDEDORES VE LEFT JOIN PEDIDOS_ERP PR ON (PR.VENDEDOR = VE.CODIGO))";
        // The 1 = 1 condition lets the optional where begin with AND whether or not it is empty.
        sql += " WHERE 1 = 1 ";
        if (!where.equals("")) {
            sql += where;
        }
        sql += " GROUP BY 1,2";
        if (!having.equals("")) {
            sql += having;
        }
        sql += " ORDER BY 3 DESC, 2";
        open();

        Cursor cursorVendasPorVendedor = getDatabase().rawQuery(sql, null);
        List<SellerSummary> listRelVendasPorVendedor = new ArrayList<>();

        while (cursorVendasPorVendedor.moveToNext()) {
            SellerSummary relVendasPorVendedor = new SellerSummary();
            relVendasPorVendedor.setSellerId(cursorVendasPorVendedor.getInt(cursorVendasPorVendedor.getColumnIndex("CODIGO")));
            relVendasPorVendedor.setSellerName(cursorVendasPorVendedor.getString(cursorVendasPorVendedor.getColumnIndex("NOME")));
            relVendasPorVendedor.setTotalSales(cursorVendasPorVendedor.getDouble(cursorVendasPorVendedor.getColumnIndex("TOTAL")));
            relVendasPorVendedor.setFlexValue(cursorVendasPorVendedor.getDouble(cursorVendasPorVendedor.getColumnIndex("SALDO_FLEX")));
            relVendasPorVendedor.setItemCount(cursorVendasPorVendedor.getInt(cursorVendasPorVendedor.getColumnIndex("QTD_ITENS")));
            relVendasPorVendedor.setSalesCount(cursorVendasPorVendedor.getInt(cursorVendasPorVendedor.getColumnIndex("QTD_VENDAS")));
            relVendasPorVendedor.setTotalCustomers(cursorVendasPorVendedor.getInt(cursorVendasPorVendedor.getColumnIndex("T_CLI")));
            relVendasPorVendedor.setActiveCustomers(cursorVendasPorVendedor.getInt(cursorVendasPorVendedor.getColumnIndex("T_CLI_ATIV")));
            listRelVendasPorVendedor.add(relVendasPorVendedor);
        }
        cursorVendasPorVendedor.close();
        close();

        return listRelVendasPorVendedor;
    }

    public List<CustomerSalesSummary> loadClientesVendasVendedor(final String where, final String having) {
        String sql;
        sql = "";
        sql += "SELECT ";
        sql += "COD_CLIENTE, ";
        sql += "COALESCE((SELECT RAZAO_SOCIAL FROM CLIENTES C WHERE COD_CLIENTE = C.CODIGO), 'CLIENTE NÃO ENCONTRADO') AS NOME_CLIENTE, ";
        sql += "COD_VENDEDOR, ";
        sql += "SUM(VALOR_TOTAL) AS TOTAL ";
        // The derived table R merges two sources: summed ERP order totals per client and seller
        // pair, and a zero row for every client paired with its assigned seller.
        sql += "FROM ( ";
        sql += "  SELECT ";
        sql += "    PR.CLIENTE AS COD_CLIENTE, ";
        sql += "    PR.VENDEDOR AS COD_VENDEDOR, ";
        sql += "    SUM(PR.VALOR_TOTAL) AS VALOR_TOTAL ";
        sql += "  FROM PEDIDOS_ERP PR, VENDEDORES V";
        sql += "  WHERE V.CODIGO = PR.VENDEDOR";
        // where is appended after the join condition, so it must start with AND and may use the PR
        // and V aliases. It filters only the order branch, never the client branch.
        if (!where.equals("")) {
            sql += where;
        }
        sql += "  GROUP BY COD_CLIENTE, COD_VENDEDOR";
        sql += "  UNION";
        sql += "  SELECT";
        sql += "    C.CODIGO AS COD_CLIENTE, ";
        sql += "    C.VENDEDOR AS COD_VENDEDOR,";
        sql += "    0 AS VALOR_TOTAL";
        sql += "  FROM CLIENTES C";
        sql += " GROUP BY COD_CLIENTE, COD_VENDEDOR";
        sql += " ORDER BY 1";
        sql += ") R ";
        // The outer GROUP BY adds both branches together. Client 7, assigned to seller 3, with
        // orders of 100 and 50 through seller 3, gives rows (7, 3, 150) and (7, 3, 0), hence a
        // TOTAL of 150. If those orders went through seller 4 instead, client 7 appears twice: 150
        // under seller 4 and 0 under seller 3.
        sql += "GROUP BY COD_CLIENTE, COD_VENDEDOR ";
        if (!having.equals("")) {
            sql += having;
        }
        sql += " ORDER BY TOTAL DESC, NOME_CLIENTE";
        open();

        Cursor cursorClientesVendaVendedor = getDatabase().rawQuery(sql, null);
        List<CustomerSalesSummary> listClientesVendasPorVend = new ArrayList<>();

        while (cursorClientesVendaVendedor.moveToNext()) {
            CustomerSalesSummary clientesVendasPorVend = new CustomerSalesSummary();
            clientesVendasPorVend.setCustomerId(cursorClientesVendaVendedor.getInt(cursorClientesVendaVendedor.getColumnIndex("COD_CLIENTE")));
            clientesVendasPorVend.setCustomerName(cursorClientesVendaVendedor.getString(cursorClientesVendaVendedor.getColumnIndex("NOME_CLIENTE")));
            clientesVendasPorVend.setSellerId(cursorClientesVendaVendedor.getInt(cursorClientesVendaVendedor.getColumnIndex("COD_VENDEDOR")));
            clientesVendasPorVend.setTotalSold(cursorClientesVendaVendedor.getDouble(cursorClientesVendaVendedor.getColumnIndex("TOTAL")));
            listClientesVendasPorVend.add(clientesVendasPorVend);
        }
        cursorClientesVendaVendedor.close();
        close();

        return listClientesVendasPorVend;
    }
}
