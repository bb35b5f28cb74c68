/*
 * Holds per-customer amounts in TOTAL_DEVEDORES (VENCIDAS, AVENCER, CREDITO) and maps them to
 * CustomerCredit objects. listTotals selects all columns with an optional filter. findTotal takes
 * the first match or a new empty object. insertAll loads a list in one transaction.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.CustomerCredit;

public class TotalDevedorDao extends BaseDao {

    public TotalDevedorDao(Context ctx) {
        setContext(ctx);
        setTableName("TOTAL_DEVEDORES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // CLIENTE has no key or uniqueness constraint. Inserting the same customer twice stores
        // two rows, and findTotal then returns whichever of them SQLite yields first.
        setCreateTableSql(
                "CREATE TABLE " + getTableName() + " ( " +
                "CLIENTE INTEGER, " +
                "VENCIDAS NUMERIC, " +
                "AVENCER NUMERIC, " +
                "CREDITO NUMERIC  " +
                "); "
        );
    }

    /**
     * where is appended verbatim after WHERE and may use alias T. It must be non-null, and a blank
     * string returns every row.
     */
    public List<CustomerCredit> listTotals(String where)
    {
        String sql = "SELECT T.* ";
        sql += "FROM " + getTableName() + " T ";
       if (!where.trim().equals(""))
           sql += "WHERE " + where;

        open();
        Cursor c = getDatabase().rawQuery(sql, null);
        List<CustomerCredit> listDevedores = new ArrayList<>();
        CustomerCredit totalDevedor;

        while (c.moveToNext()) {
            totalDevedor = new CustomerCredit();
            totalDevedor.setCliente(c.getInt(c.getColumnIndex("CLIENTE")));
            totalDevedor.setVencidas(c.getDouble(c.getColumnIndex("VENCIDAS")));
            totalDevedor.setAVencer(c.getDouble(c.getColumnIndex("AVENCER")));
            totalDevedor.setCredito(c.getDouble(c.getColumnIndex("CREDITO")));

            listDevedores.add(totalDevedor);
        }

        c.close();
        close();

        return listDevedores;
    }

    /**
     * Never returns null: with no match the result is a freshly constructed CustomerCredit.
     */
    public CustomerCredit findTotal(String where)
    {
        CustomerCredit totalDevedor = new CustomerCredit();
        List<CustomerCredit> listTotalDevedores = listTotals(where);

        if (listTotalDevedores.size() > 0)
            totalDevedor = listTotalDevedores.get(0);

        return totalDevedor;
    }

    /**
     * Binds in the CREATE TABLE order CLIENTE, VENCIDAS, AVENCER, CREDITO, with the amounts as
     * doubles. Any exception skips setTransactionSuccessful, so endTransaction discards the whole
     * batch before the statement and database are closed.
     */
    public void insertAll(List<CustomerCredit> totalDevedores) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {
            for (CustomerCredit totalDevedor : totalDevedores) {
                stmt.clearBindings();
                stmt.bindLong(1, totalDevedor.getCliente());
                stmt.bindDouble(2, totalDevedor.getVencidas());
                stmt.bindDouble(3, totalDevedor.getAVencer());
                stmt.bindDouble(4, totalDevedor.getCredito());
                stmt.execute();
            }

            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            stmt.close();
            close();
        }
    }
}
