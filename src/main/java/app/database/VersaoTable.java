/*
 * Maps the VERSOES table (code, name and MINIMO value) to Unit objects. query reads the rows that
 * match an optional SQL condition, and insertAll loads a list in bulk inside one transaction. Each
 * method opens the connection before using getDatabase() and closes it at the end.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Unit;

public class VersaoTable extends BaseDao {

    public VersaoTable(Context context) {
        setContext(context);
        setTableName("VERSOES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // insertAll binds by position with no column list, so this order (CODIGO, NOME, MINIMO)
        // must match its three placeholders.
        setCreateTableSql("CREATE TABLE " + getTableName() +
                " ( " +
                "CODIGO" + " INTEGER NOT NULL, " +
                "NOME" + " TEXT, " +
                "MINIMO" + " INTEGER " +
                " ); ");
    }

    public List<Unit> query(String where) {
        String sql;
        List<Unit> versoes = new ArrayList<>();
        Unit versao;

        sql = "SELECT V.* ";
        sql += "FROM " + getTableName() + " V ";
        // where must be non-null. Blank text returns every row, and anything else is appended as
        // written after WHERE, where it may use the alias V.
        if (!where.trim().equals("")) {
            sql += "WHERE " + where;
        }

        open();

        Cursor cursor = getDatabase().rawQuery(sql, null);

        while (cursor.moveToNext()) {
            versao = new Unit();
            versao.setCodigo(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            versao.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
            versao.setMinimo(cursor.getInt(cursor.getColumnIndex("MINIMO")));

            versoes.add(versao);
        }

        cursor.close();

        close();

        return versoes;
    }

    public void insertAll(List<Unit> versoes) {
        String sql;
        SQLiteStatement stm;

        open();
        sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?) ";
        stm = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();

        try {
            for (Unit versao : versoes) {
                // Clears the previous item's values before binding this item's code, name and
                // MINIMO.
                stm.clearBindings();
                stm.bindLong(1, versao.getCodigo());
                stm.bindString(2, versao.getNome());
                stm.bindLong(3, versao.getMinimo());
                stm.execute();
            }

            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();

            close();
        }
    }

}
