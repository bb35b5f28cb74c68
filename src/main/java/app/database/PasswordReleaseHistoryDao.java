/*
 * Stores and reads rows of HISTORICO_SENHAS_LIBERACAO, using Order objects as the row type. find
 * builds a SELECT from a raw where string and maps each row's columns into a new Order. save
 * writes one Order with a bound INSERT OR REPLACE inside its own transaction. Both open and close
 * the database through BaseDao around their work.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Order;

public class PasswordReleaseHistoryDao extends BaseDao
{
    public PasswordReleaseHistoryDao(Context context)
    {
        setContext(context);

        setTableName("HISTORICO_SENHAS_LIBERACAO");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        // INT64 is not a SQLite type name, but because it contains "INT" the column gets INTEGER
        // affinity.
        setCreateTableSql("CREATE TABLE " + getTableName() + " (" +
                " CODIGO INT64 NOT NULL ON CONFLICT REPLACE," +
                " SENHA TEXT," +
                " VENDEDOR INTEGER," +
                " CLIENTE INT64," +
                " DATA_HORA TEXT," +
                " STATUS_WEB TEXT," +
                " OBS TEXT " +
                " ); ");
    }

    public List<Order> find(String where)
    {
        String sql = "SELECT H.* ";

        sql += "FROM " + getTableName() + " H ";

        // Only the exact empty string skips the WHERE. The text is not trimmed as it is in
        // BaseDao, and a null where throws.
        if (!where.equals(""))
        {
            sql += " WHERE " + where;
        }

        open();

        Cursor cursor = getDatabase().rawQuery(sql, null);

        List<Order> listHistSenhasLiberacao = new ArrayList<>();

        // With no ORDER BY, rows come back in whatever order SQLite returns them, and no match
        // yields an empty list.
        while(cursor.moveToNext())
        {
            Order histSenhasLiberacao = new Order();

            histSenhasLiberacao.setCode(cursor.getLong(cursor.getColumnIndex("CODIGO")));
            histSenhasLiberacao.setPassword(cursor.getString(cursor.getColumnIndex("SENHA")));
            histSenhasLiberacao.setSellerId(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            histSenhasLiberacao.setCustomerId(cursor.getLong(cursor.getColumnIndex("CLIENTE")));
            histSenhasLiberacao.setDateTime(cursor.getString(cursor.getColumnIndex("DATA_HORA")));
            histSenhasLiberacao.setWebStatus(cursor.getString(cursor.getColumnIndex("STATUS_WEB")));
            histSenhasLiberacao.setNote(cursor.getString(cursor.getColumnIndex("OBS")));

            listHistSenhasLiberacao.add(histSenhasLiberacao);
        }

        cursor.close();
        close();

        return listHistSenhasLiberacao;
    }

    public void save(Order histSenhasLiberacao)
    {
        open();

        // The seven placeholders fill the columns by position, so the bind order must follow the
        // CREATE TABLE column order.
        String sql = "INSERT OR REPLACE INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?) ";

        SQLiteStatement stmt = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();

        stmt.clearBindings();

        stmt.bindLong(1, histSenhasLiberacao.getCode());
        // bindString rejects null, so the password, date-time, web status and note must all be set
        // before save.
        stmt.bindString(2, histSenhasLiberacao.getPassword());
        stmt.bindLong(3, histSenhasLiberacao.getSellerId());
        stmt.bindLong(4, histSenhasLiberacao.getCustomerId());
        stmt.bindString(5, histSenhasLiberacao.getDateTime());
        stmt.bindString(6, histSenhasLiberacao.getWebStatus());
        stmt.bindString(7, histSenhasLiberacao.getNote());

        stmt.execute();

        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();

        stmt.close();

        close();
    }
}
