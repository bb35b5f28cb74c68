/*
 * Defines the CATEGORIAS table of integer code and text name and bulk-inserts CodeName objects
 * into it inside one transaction.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import app.model.CodeName;

public class CategoriaDao extends BaseDao {

    public CategoriaDao(Context ctx)
    {
        setContext(ctx);
        setTableName("CATEGORIAS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql(
            "CREATE TABLE " + getTableName() + " ( " +
            "CODIGO INTEGER NOT NULL, " +
            "NOME TEXT  " +
            "); "
        );
    }

    /**
     * An exception before setTransactionSuccessful makes endTransaction roll back every row of the
     * batch. CODIGO has no uniqueness constraint, so repeated codes or repeated calls add
     * duplicate rows. getName() must be non-null because bindString throws on null.
     */
    public void insertAll(List<CodeName> categorias) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

            for (CodeName categoria : categorias) {

                stmt.clearBindings();
                stmt.bindLong(1, categoria.getCode());
                stmt.bindString(2, categoria.getName());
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
