/*
 * Defines the LABORATORIOS table (a code and a name) and bulk-inserts CodeName2 items into it,
 * compiling one INSERT statement once and rebinding it for each item inside a single transaction.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import app.model.CodeName2;

public class LaboratorioTable extends BaseDao {

    public LaboratorioTable(Context context) {
        setContext(context);
        setTableName("LABORATORIOS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql("CREATE TABLE " + getTableName() +
                " ( " +
                "CODIGO" + " INTEGER NOT NULL, " +
                "NOME" + " TEXT " +
                " ); ");
    }

    public void insertAll(List<CodeName2> laboratorios) {
        String sql;
        SQLiteStatement stm;

        open();
        sql = "INSERT INTO " + getTableName() + " VALUES (?, ?) ";
        stm = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();

        try {
            for (CodeName2 laboratorio : laboratorios) {
                // clearBindings drops the previous item's values before the new ones are bound.
                stm.clearBindings();
                stm.bindLong(1, laboratorio.getCodigo());
                stm.bindString(2, laboratorio.getNome());
                stm.execute();
            }

            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();

            stm.close();

            close();
        }
    }

}
