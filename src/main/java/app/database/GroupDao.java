/*
 * Defines table GRUPOS of code and name pairs and bulk-inserts NamedCode objects into it, using
 * one transaction and one compiled statement for the whole list.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import app.model.NamedCode;

/**
 * DAO for the GRUPOS table.
 */
public class GroupDao extends BaseDao {

    public GroupDao(Context pContext) {
        setContext(pContext);
        setTableName("GRUPOS");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        String sql;

        sql = "CREATE TABLE " + getTableName() + " ( ";
        sql += "CODIGO INTEGER NOT NULL, ";
        sql += "NOME TEXT  ";
        sql += "); ";

        setCreateTableSql(sql);
    }

    /**
     * Appends rows without checking for existing codes. The table has no key, so repeated saves
     * duplicate groups.
     */
    public void saveGroups(List<NamedCode> pListGrupos) {
        open();

        SQLiteDatabase db = getDatabase();

        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?) ";

        SQLiteStatement stmt = db.compileStatement(sql);
        db.beginTransaction();

        for (NamedCode grupo : pListGrupos) {
            // Clearing bindings each pass keeps a previous group's values from leaking into the
            // next row.
            stmt.clearBindings();

            stmt.bindLong(1, grupo.getCodigo());
            stmt.bindString(2, grupo.getNome());

            stmt.execute();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

}
