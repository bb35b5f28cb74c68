/*
 * Builds a per-client summary of pending values split into overdue and not-yet-due totals, with a
 * grace period in days. queryTitulosGerenciais empties two scratch tables and fills each with sums
 * of VALOR_PENDENTE from TITULOS grouped by client. It then reads the filtered clients with both
 * totals looked up from the scratch tables, and empties them again. Those tables come from the SQL
 * returned by vencidoTableSql and avencerTableSql, which must already exist when the query method
 * runs.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.CustomerDebt;

public class TituloGerencialDao extends BaseDao {

    public TituloGerencialDao(Context context) {
        setContext(context);
        setTableName("");
        setDropTableSql("");
        setCreateTableSql("");
    }

    public String vencidoTableSql() {
        return "CREATE TABLE IF NOT EXISTS TMP_TITULOS_VENCIDO(CLIENTE INTEGER, NOME_CLIENTE TEXT, VENDEDOR INTEGER, NOME_VENDEDOR TEXT, TOTAL_VENCIDO NUMERIC);";
    }

    public String avencerTableSql() {
        return "CREATE TABLE IF NOT EXISTS TMP_TITULOS_AVENCER(CLIENTE INTEGER, NOME_CLIENTE TEXT, VENDEDOR INTEGER, NOME_VENDEDOR TEXT, TOTAL_AVENCER NUMERIC);";
    }

    //############################# QUERYS ########################

    public List<CustomerDebt> queryTitulosGerenciais(String where, int nDiasCarencia) {
        // Starting from empty scratch tables keeps totals from an earlier call out of this one's
        // lookups.
        execute("DELETE FROM TMP_TITULOS_VENCIDO;");
        execute("DELETE FROM TMP_TITULOS_AVENCER;");

        //------------VENCIDO---------------------------------------
        String sqlExec = "INSERT INTO TMP_TITULOS_VENCIDO\n";
        sqlExec = sqlExec + "SELECT C.CODIGO AS CLIENTE, C.RAZAO_SOCIAL AS NOME_CLIENTE, C.VENDEDOR, (SELECT NOME FROM VENDEDORES WHERE CODIGO = C.VENDEDOR) AS NOME_VENDEDOR,\n";
        sqlExec = sqlExec + "COALESCE(SUM(VALOR_PENDENTE), 0) AS TOTAL_VENCIDO\n";
        sqlExec = sqlExec + "FROM CLIENTES C, TITULOS T WHERE C.CODIGO = T.CLIENTE\n";
        // Only titles whose seller matches the client's current seller are summed; titles under
        // another seller count in neither total.
        sqlExec = sqlExec + "AND T.VENDEDOR = C.VENDEDOR\n";
        // A title is overdue when its due date plus nDiasCarencia days is before today. With 5
        // grace days, one due 10 days ago is overdue, because its cutoff was 5 days ago; one due 3
        // days ago goes to the not-yet-due table, because its cutoff is 2 days ahead. Due text
        // that does not parse gives NULL and lands in neither table.
        sqlExec = sqlExec + "AND DATE(SUBSTR(DATA_VENCIMENTO,7,4)||\"-\"||SUBSTR(DATA_VENCIMENTO,4,2)||\"-\"||SUBSTR(DATA_VENCIMENTO,1,2) , '+" + String.valueOf(nDiasCarencia) + " day') < DATE(\"NOW\")\n";
        sqlExec = sqlExec + "GROUP BY CLIENTE, C.RAZAO_SOCIAL, C.VENDEDOR;";
        execute(sqlExec);

        //------------A-VENCER---------------------------------------
        sqlExec = "INSERT INTO TMP_TITULOS_AVENCER\n";
        sqlExec = sqlExec + "SELECT C.CODIGO AS CLIENTE, C.RAZAO_SOCIAL AS NOME_CLIENTE, C.VENDEDOR, (SELECT NOME FROM VENDEDORES WHERE CODIGO = C.VENDEDOR) AS NOME_VENDEDOR,\n";
        // INSERT ... SELECT fills columns by position, so this alias need not match TOTAL_AVENCER.
        sqlExec = sqlExec + "COALESCE(SUM(VALOR_PENDENTE), 0) AS TOTAL_VENCIDO\n";
        sqlExec = sqlExec + "FROM CLIENTES C, TITULOS T WHERE C.CODIGO = T.CLIENTE\n";
        sqlExec = sqlExec + "AND T.VENDEDOR = C.VENDEDOR\n";
        // >= is the exact complement of the overdue test, so each title with a parsable due date
        // lands in exactly one table.
        sqlExec = sqlExec + "AND DATE(SUBSTR(DATA_VENCIMENTO,7,4)||\"-\"||SUBSTR(DATA_VENCIMENTO,4,2)||\"-\"||SUBSTR(DATA_VENCIMENTO,1,2) , '+" + String.valueOf(nDiasCarencia) + " day') >= DATE(\"NOW\")\n";
        sqlExec = sqlExec + "GROUP BY CLIENTE, C.RAZAO_SOCIAL, C.VENDEDOR;";
        execute(sqlExec);

        //------------ENVIA QUERY PRINCIPAL--------------------------
        String sql = "SELECT C.CODIGO AS CLIENTE, C.RAZAO_SOCIAL AS NOME_CLIENTE, C.VENDEDOR, (SELECT NOME FROM VENDEDORES WHERE CODIGO = C.VENDEDOR) AS NOME_VENDEDOR, ";
        sql = sql + "COALESCE((SELECT TOTAL_VENCIDO FROM TMP_TITULOS_VENCIDO WHERE CLIENTE = C.CODIGO AND VENDEDOR = C.VENDEDOR), 0) AS TOTAL_VENCIDO, ";
        sql = sql + "COALESCE((SELECT TOTAL_AVENCER FROM TMP_TITULOS_AVENCER WHERE CLIENTE = C.CODIGO AND VENDEDOR = C.VENDEDOR), 0) AS TOTAL_AVENCER ";
        // where follows WHERE directly, so it must be a non-empty condition on C. Clients with no
        // pending titles still appear, with 0 from COALESCE.
        sql = sql + "FROM CLIENTES C WHERE " + where + " ORDER BY RAZAO_SOCIAL";

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<CustomerDebt>  vetor = new ArrayList<>();
        while (cursor.moveToNext()) {
            CustomerDebt titulo = new CustomerDebt();
            titulo.setCliente(cursor.getInt(cursor.getColumnIndex("CLIENTE")));
            titulo.setNomeCliente(cursor.getString(cursor.getColumnIndex("NOME_CLIENTE")));
            titulo.setVendedor(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            titulo.setNomeVendedor(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR")));
            titulo.setTotalVencido(cursor.getDouble(cursor.getColumnIndex("TOTAL_VENCIDO")));
            titulo.setTotalAVencer(cursor.getDouble(cursor.getColumnIndex("TOTAL_AVENCER")));

            vetor.add(titulo);
        }
        cursor.close();
        close();

        // On normal return the scratch tables are left empty between calls.
        execute("DELETE FROM TMP_TITULOS_VENCIDO;");
        execute("DELETE FROM TMP_TITULOS_AVENCER;");

        return vetor;
    }

}
