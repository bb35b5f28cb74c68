/*
 * Defines the FORMULAS table, with a non-null integer CODIGO and a text NOME, and bulk-inserts
 * NamedCode rows into it. replaceFormulas opens the database itself and closes it in its finally
 * block, so callers need no separate open call.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import app.model.NamedCode;

public class FormulaTable extends BaseDao {

    public FormulaTable(Context cContext) {
        setContext(cContext);

        setTableName("FORMULAS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        String sql;
        sql = "CREATE TABLE " + getTableName() + " ( ";
        sql += "CODIGO INTEGER NOT NULL, ";
        sql += "NOME TEXT  ";
        sql += "); ";
        setCreateTableSql(sql);
    }

    public void replaceFormulas(final List<NamedCode> formulas) {
        open();
        String sql;

        sql = "INSERT INTO " + getTableName() + " VALUES (?, ?) ";

        SQLiteStatement insert = this.getDatabase().compileStatement(sql);
        // All inserts share one transaction. If any bind or execute throws,
        // setTransactionSuccessful is skipped and endTransaction discards every row of the batch.
        this.getDatabase().beginTransaction();
        try {

        for (NamedCode f : formulas) {
            insert.clearBindings();

            insert.bindLong(1, f.getCodigo());
            insert.bindString(2, f.getNome());


            insert.execute();
        }

        this.getDatabase().setTransactionSuccessful();
        } finally {
            this.getDatabase().endTransaction();
            insert.close();
            close();
        }
    }
}
