/*
 * Holds the shared SQLite plumbing for the table classes. A subclass constructor fills in the
 * context, table name and DDL strings, and the query helpers then build SQL from tableName. Each
 * helper opens a writable database through open(), runs its statement and calls close() before
 * returning, so the connection is not held between calls. Where clauses, field names and values
 * are pasted into the SQL text, except for the value in updateFieldValue and the args of
 * selectField.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao {

    //ATRIBUTOS EXCLUSIVOS DESTA CLASSE
    private DbHelper helper;
    private Context context;
    /**
     * Points at the connection from the latest open() and is null before the first one.
     */
    private SQLiteDatabase database;
    private String tableName;
    private String dropTableSql;
    private String createTableSql;

    //GETTER'S DA CLASSE
    public SQLiteDatabase getDatabase() {
        return database;
    }

    //GETTER'S E SETTER'S DE ACESSO PUBLICO
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String table) {
        this.tableName = table;
    }

    public String getDropTableSql() {
        return dropTableSql;
    }

    public void setDropTableSql(String dropTable) {
        this.dropTableSql = dropTable;
    }

    public String getCreateTableSql() {
        return createTableSql;
    }

    public void setCreateTableSql(String createTable) {
        this.createTableSql = createTable;
    }

    //METODOS EXCLUSIVOS DA CLASSE PAI
    protected void open()
    {
        // A new helper is built on every call and replaces the previous one.
        helper = new DbHelper(context);
        database = helper.getWritableDatabase();
    }

    protected void close()
    {
        // Because database is null until open() has run, close() must follow an open().
        database.close();
    }

    protected void execute(String sql)
    {
        open();
        database.execSQL(sql);
        close();
    }


    //METODOS DE ACESSO PUBLICO A TODAS AS CLASSES FILHAS
    public void deleteWhere(String where)
    {
        String sql = "DELETE FROM " + tableName;

        // A blank where deletes every row: for example, "" gives "DELETE FROM AGENDAS". A null
        // where throws at trim().
        if (!where.trim().equals(""))
            sql += " WHERE " + where;

        execute(sql);
    }

    public int getNextId(String primaryKey)
    {
        String sql = "SELECT MAX(" + primaryKey + ") AS ID FROM " + getTableName();

        open();

        Cursor cursor = database.rawQuery(sql, null);
        int nextId;

        if (cursor.moveToNext())
        {
            nextId = cursor.getInt(cursor.getColumnIndex("ID"));
        } else
        {
            nextId = -1;
        }

        cursor.close();
        close();

        // For example, a largest key of 41 returns 42. With no row, nextId is -1 and the result is
        // 0.
        return nextId + 1;
    }

    public String selectField(String field, String where, String... args)
    {
        String sql = "SELECT " + field + " FROM " + tableName;

        if (!where.trim().equals(""))
            sql += " WHERE " + where;

        open();

        Cursor cursor = database.rawQuery(sql, args);
        String value;
        // Only the first row is read. The column is looked up by the same text as field, so field
        // must match the result column name. With no row, the result is a single space rather than
        // null or empty.
        if (cursor.moveToNext())
            value = cursor.getString(cursor.getColumnIndex(field));
        else
            value = " ";

        cursor.close();
        close();

        return value;
    }

    public void updateField(String field, String newValue, String where)
    {
        // newValue is pasted in as SQL text, so a text value must carry its own quotes: field OBS
        // with "'X'" gives SET OBS = 'X'. A blank where updates every row.
        String sql = "UPDATE " + tableName + " SET " + field + " = " + newValue;

        if (!where.trim().equals(""))
            sql += " WHERE " + where;

        execute(sql);
    }

    public void updateFieldValue(String field, String value, String where)
    {
        // value is bound as a ? parameter, so it needs no quotes.
        open();
        // Unlike updateField, where is always appended here, so it must be a non-empty condition.
        database.execSQL("UPDATE " + tableName + " SET " + field + " = ? WHERE " + where, new Object[]{value});
        close();
    }

    public String queryFirstValue(String sql)
    {
        String value;

        open();

        Cursor c = database.rawQuery(sql, null);

        if (c.moveToNext())
        {
            // Reads the first column of the first row of any query, and an empty result gives " ".
            value = c.getString(c.getColumnIndex(c.getColumnName(0)));
        } else
        {
            value = " ";
        }

        c.close();
        close();

        return value;
    }
}
