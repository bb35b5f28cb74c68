/*
 * Keeps code and name pairs in JUSTIFICATIVA_VISITAS, loaded in bulk from IdName objects and read
 * back sorted by name. listJustificativas builds a SELECT with an optional filter supplied by the
 * caller. insertAll writes a whole list in one transaction that rolls back if any row fails.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.IdName;

public class JustificativaVisitaDao extends BaseDao {

    public JustificativaVisitaDao(Context ctx) {
        setContext(ctx);
        setTableName("JUSTIFICATIVA_VISITAS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // UNIQUE ON CONFLICT REPLACE makes an insert with an existing CODIGO delete the old row
        // first. Reloading the same codes therefore replaces their names instead of failing, and
        // within one list the last duplicate wins.
        setCreateTableSql(
                "CREATE TABLE " + getTableName() + " ( " +
                "CODIGO INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                "NOME TEXT  " +
                "); "
        );
    }

    /**
     * where goes in verbatim before ORDER BY, so it must be non-null, may refer to alias JV and
     * must not carry its own ORDER BY. A blank string returns all rows.
     */
    public List<IdName> listJustificativas(String where)
    {
        String sql = "SELECT JV.* ";
        sql += "FROM " + getTableName() + " JV ";

        if (!where.trim().equals(""))
            sql += "WHERE " + where;

        sql += " ORDER BY JV.NOME";

        open();
        Cursor c = getDatabase().rawQuery(sql, null);
        List<IdName> justificVisitas = new ArrayList<>();
        IdName justificVisita;

        while (c.moveToNext()) {
            justificVisita = new IdName();

            justificVisita.setId(c.getInt(c.getColumnIndex("CODIGO")));
            justificVisita.setName(c.getString(c.getColumnIndex("NOME")));

            justificVisitas.add(justificVisita);
        }

        c.close();
        close();

        return justificVisitas;
    }

    public void insertAll(List<IdName> justificVisitas) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

        for (IdName justificativaVisitas : justificVisitas) {
            stmt.clearBindings();
            stmt.bindLong(1, justificativaVisitas.getId());
            stmt.bindString(2, justificativaVisitas.getName());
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
