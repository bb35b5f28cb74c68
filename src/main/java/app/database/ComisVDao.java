/*
 * Maps rows of the COMISV table to DiscountRange objects and back; each row pairs a VENDEDOR code
 * with DESC_INICIAL, DESC_FINAL and BASE_CALCULO numbers. queryAll builds the SQL, reads every row
 * into a list and closes the cursor and connection. queryFirst reuses queryAll, and saveAll writes
 * a whole list inside one transaction. Each public method calls open() before using getDatabase()
 * and close() when it is done.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.DiscountRange;

public class ComisVDao extends BaseDao {
    public ComisVDao(Context context) {
        setContext(context);
        setTableName("COMISV");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // The table declares no key, so inserting a range that is already stored adds a second
        // identical row.
        setCreateTableSql("CREATE TABLE " + getTableName() + " ( " +
                                                    "VENDEDOR INTEGER NOT NULL, " +
                                                    "DESC_INICIAL NUMERIC, " +
                                                    "DESC_FINAL NUMERIC, " +
                                                    "BASE_CALCULO NUMERIC " +
                                                " ); ");
    }

    public List<DiscountRange> queryAll(String where) {
        String sql = "SELECT CV.* ";
        sql += "FROM " + getTableName() + " CV ";
        // where must not be null because trim() is called on it. A blank string selects the whole
        // table, and any other text is appended after WHERE unchanged.
        if (!where.trim().equals(""))
            sql += "WHERE " + where;

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<DiscountRange> comisVs = new ArrayList<>();
        DiscountRange comisV;
        while (cursor.moveToNext()){
            comisV = new DiscountRange();
            comisV.setVendedor(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            comisV.setDescInicial(cursor.getDouble(cursor.getColumnIndex("DESC_INICIAL")));
            comisV.setDescFinal(cursor.getDouble(cursor.getColumnIndex("DESC_FINAL")));
            comisV.setBaseCalculo(cursor.getDouble(cursor.getColumnIndex("BASE_CALCULO")));

            comisVs.add(comisV);
        }
        cursor.close();
        close();
        return comisVs;
    }

    /**
     * Returns the first row of queryAll's result. When nothing matches, it returns a newly
     * constructed DiscountRange instead of null, so callers always get an object.
     */
    public DiscountRange queryFirst(String where){
        DiscountRange comisV = new DiscountRange();
        List<DiscountRange> comisVs = queryAll(where);
        if (comisVs.size() > 0)
            comisV = comisVs.get(0);

        return comisV;
    }

    public void saveAll(List<DiscountRange> comisVs){
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?) ";
        SQLiteStatement statement = getDatabase().compileStatement(sql);
        // All inserts share one compiled statement and one transaction. clearBindings resets the
        // four placeholders before each row is bound in the table's column order.
        getDatabase().beginTransaction();
        for (DiscountRange comisV : comisVs) {
            statement.clearBindings();
            statement.bindLong(1, comisV.getVendedor());
            statement.bindDouble(2, comisV.getDescInicial());
            statement.bindDouble(3, comisV.getDescFinal());
            statement.bindDouble(4, comisV.getBaseCalculo());
            statement.execute();
        }
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
        close();
    }
}
