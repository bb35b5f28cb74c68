/*
 * Runs two read-only laboratory reports over the product and ERP order tables and maps each cursor
 * row to a model object. Each method builds its SQL as a string, calls open() before querying and
 * calls close() after closing the cursor.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.LaboratorySummary;
import app.model.Product;

public class LabReportQuery extends BaseDao {

    public LabReportQuery(Context cContext) {
        setContext(cContext);

        // The table name and DDL are blank because this class owns no table and only queries
        // others.
        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    public List<LaboratorySummary> loadLabCoverage() {
        String sql;
        sql = "";
        sql += " SELECT ";
        sql += " L.CODIGO, ";
        sql += " L.NOME, ";
        // The product count is a correlated count per laboratory, so a laboratory with no products
        // still appears with 0 instead of being dropped as it would be by an inner join.
        sql += " (SELECT COUNT(P.CODIGO) FROM PRODUTOS P WHERE P.LABORATORIO = L.CODIGO) AS QNTPROD ";
        sql += " FROM LABORATORIOS L";
        sql += " GROUP BY 1 ";
        sql += " ORDER BY 2";
        open();

        Cursor cursorCompPedido = getDatabase().rawQuery(sql, null);
        List<LaboratorySummary> listRelCobertura = new ArrayList<>();

        while (cursorCompPedido.moveToNext()) {
            LaboratorySummary relCobertura = new LaboratorySummary();
            int codLaboratorio = cursorCompPedido.getInt(cursorCompPedido.getColumnIndex("CODIGO"));
            relCobertura.setCodLaboratorio(codLaboratorio);
            relCobertura.setNomeLaboratorio(cursorCompPedido.getString(cursorCompPedido.getColumnIndex("NOME")));
            relCobertura.setQntProdutos(cursorCompPedido.getInt(cursorCompPedido.getColumnIndex("QNTPROD")));
            listRelCobertura.add(relCobertura);
        }
        cursorCompPedido.close();
        close();

        return listRelCobertura;
    }

    /**
     * where is appended right after the last join condition, so it must be empty or start with a
     * space and AND.
     */
    public List<Product> loadLabSales(final String where) {
        String sql;
        sql = "";
        sql += " SELECT ";
        sql += " P.LABORATORIO, ";
        sql += " COUNT(DISTINCT PI.PRODUTO) AS QNT, ";
        sql += " SUM(QUANTIDADE * PRECO_UNITARIO) AS TOTAL_BRUTO_VENDIDO, ";
        // The net total subtracts returned units before pricing: 10 sold and 2 returned at 5.0
        // each gives a gross of 50.0 and a net of 40.0.
        sql += " SUM((QUANTIDADE - QUANTIDADE_DEVOLVIDA) * PRECO_UNITARIO) AS TOTAL_LIQUIDO_VENDIDO ";
        sql += " FROM PEDIDO_ITENS_ERP PI, PEDIDOS_ERP PE, PRODUTOS P ";
        sql += " WHERE PE.CODIGO = PI.PEDIDO ";
        sql += " AND P.CODIGO = PI.PRODUTO ";
        sql += " AND PI.PRODUTO = P.CODIGO";
        sql += where;
        sql += " GROUP BY 1 ";

        open();

        List<Product> listProd = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Product produto = new Product();
            produto.setLaboratorio(cursor.getInt(cursor.getColumnIndex("LABORATORIO")));
            // Product is reused as a carrier: the distinct product count goes into the code field,
            // and the gross and net totals go into the two quantity-discount fields.
            produto.setCodigo(cursor.getInt(cursor.getColumnIndex("QNT")));
            produto.setDescontoQuantidade1(cursor.getDouble(cursor.getColumnIndex("TOTAL_BRUTO_VENDIDO")));
            produto.setDescontoQuantidade2(cursor.getDouble(cursor.getColumnIndex("TOTAL_LIQUIDO_VENDIDO")));
            listProd.add(produto);
        }
        cursor.close();
        close();
        return listProd;
    }
}
