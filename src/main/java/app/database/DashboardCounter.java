/*
 * Computes dashboard figures: order counts and totals, visit counts, document counts and expired
 * documents. Each figure comes from one aggregate query that this class builds itself and runs
 * through the DAO of the table queried, whose queryFirstValue returns the first value as text.
 * Each method parses that text and turns any exception into zero, so a failed query or a value
 * that does not parse shows as zero.
 */
package app.database;

import android.content.Context;

public class DashboardCounter extends BaseDao {

    public DashboardCounter(Context context) {
        setContext(context);
        setTableName("");

        setDropTableSql("");

        setCreateTableSql("");
    }

    public int countPedidos(String where) {
        try {
            String sql = "SELECT COUNT(CODIGO) FROM ";
            sql += "PEDIDOS_ERP ";
            // WHERE 1 = 1 lets the caller's where text be empty or start with AND, as in "AND
            // VENDEDOR = 5"; text without a leading AND yields invalid SQL and the method returns
            // 0.
            sql += "WHERE 1 = 1 ";
            sql += where;

            PedidoErpDao dao = new PedidoErpDao(getContext());
            int valor = Integer.parseInt(dao.queryFirstValue(sql));

            return valor;
        } catch (Exception e) {
            return 0;
        }
    }

    public double sumValorPedidos(String where) {
        try {
            String sql = " SELECT SUM (VALOR_TOTAL) FROM ";
            sql += "PEDIDOS_ERP ";
            sql += "WHERE 1 = 1 ";
            sql += where;

            PedidoErpDao dao = new PedidoErpDao(getContext());
            // Double.parseDouble reads the text of the numeric total; any value it cannot parse
            // goes to the catch, and the method returns 0.0.
            double valor = Double.parseDouble(dao.queryFirstValue(sql));

            return valor;
        } catch (Exception e) {
            return 0.0;
        }
    }

    public int countVisitas(String where) {
        try {
            String sql = "SELECT COUNT(CODIGO) FROM ";
            sql += "VISITAS ";
            sql += "WHERE 1 = 1 ";
            sql += where;

            VisitDao dao = new VisitDao(getContext());
            int valor = Integer.parseInt(dao.queryFirstValue(sql));

            return valor;
        } catch (Exception e) {
            return 0;
        }
    }

    public int countDocumentos(String where) {
        try {
            String sql = " SELECT COUNT(CODIGO) FROM ";
            sql += "DOCUMENTOS ";
            sql += "WHERE 1 = 1 ";
            sql += where;

            DocumentoTable dao = new DocumentoTable(getContext());
            int valor = Integer.parseInt(dao.queryFirstValue(sql));

            return valor;
        } catch (Exception e) {
            return 0;
        }
    }

    public int countDocumentosVencidos(String where) {
        try {
            String sql = " SELECT COUNT(CODIGO) FROM ";
            sql += "DOCUMENTOS ";
            // DATA_VALIDADE is kept as dd/MM/yyyy, so characters 7-10, 4-5 and 1-2 are joined into
            // yyyy-MM-dd, the text form CURRENT_DATE uses, and a string comparison then orders by
            // date. The caller's where text is appended after this condition, so it must also
            // start with AND.
            sql += "WHERE SUBSTR(DATA_VALIDADE,7,4)||\"-\"||SUBSTR(DATA_VALIDADE,4,2)||\"-\"||SUBSTR(DATA_VALIDADE,1,2) < CURRENT_DATE ";
            sql += where;

            DocumentoTable dao = new DocumentoTable(getContext());
            int valor = Integer.parseInt(dao.queryFirstValue(sql));

            return valor;
        } catch (Exception e) {
            return 0;
        }
    }
}
