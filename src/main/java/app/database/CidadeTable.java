/*
 * Maps the CIDADES table to Municipality objects. The constructor sets the table name and its drop
 * and create SQL, query reads the rows that match an optional SQL condition, and insertAll loads a
 * list in bulk. Both methods call open() before using getDatabase() and call close() when they
 * finish, so each call handles its own connection use.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Municipality;

public class CidadeTable extends BaseDao {

    public CidadeTable(Context context) {
        setContext(context);
        setTableName("CIDADES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // Column order matters here because insertAll uses positional VALUES with no column list:
        // the first placeholder fills CODIGO and the sixth fills CODIGO_IBGE.
        setCreateTableSql("CREATE TABLE " + getTableName() +
                " ( " +
                "CODIGO" + " INTEGER NOT NULL, " +
                "NOME" + " TEXT, " +
                "UF" + " TEXT, " +
                "CEP" + " TEXT, " +
                "CODIGO_FISCAL" + " INTEGER, " +
                "CODIGO_IBGE" + " TEXT " +
                " ); ");
    }

    public List<Municipality> query(String where) {
        String sql;
        List<Municipality> cidades = new ArrayList<>();
        Municipality cidade;

        sql = "SELECT C.* ";
        sql += "FROM " + getTableName() + " C ";
        // where must be non-null. Blank or whitespace-only text adds no WHERE clause, so every row
        // is returned; any other text is appended as written as a SQL condition, e.g. "UF = 'SP'".
        if (!where.trim().equals("")) {
            sql += "WHERE " + where;
        }

        open();

        Cursor cursor = getDatabase().rawQuery(sql, null);

        while (cursor.moveToNext()) {
            cidade = new Municipality();
            cidade.setCode(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            cidade.setName(cursor.getString(cursor.getColumnIndex("NOME")));
            cidade.setState(cursor.getString(cursor.getColumnIndex("UF")));
            cidade.setZip(cursor.getString(cursor.getColumnIndex("CEP")));
            cidade.setTaxCode(cursor.getInt(cursor.getColumnIndex("CODIGO_FISCAL")));
            cidade.setIbgeCode(cursor.getString(cursor.getColumnIndex("CODIGO_IBGE")));

            cidades.add(cidade);
        }

        cursor.close();

        close();

        return cidades;
    }

    public void insertAll(List<Municipality> cidades) {
        String sql;
        SQLiteStatement stm;

        open();
        sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?) ";
        stm = getDatabase().compileStatement(sql);

        // A single transaction wraps the whole batch so the rows are committed together;
        // setTransactionSuccessful must run before endTransaction, or the inserts are rolled back.
        getDatabase().beginTransaction();

        for (Municipality cidade : cidades) {
            stm.clearBindings();
            stm.bindLong(1, cidade.getCode());
            stm.bindString(2, cidade.getName());
            stm.bindString(3, cidade.getState());
            stm.bindString(4, cidade.getZip());
            stm.bindLong(5, cidade.getTaxCode());
            stm.bindString(6, cidade.getIbgeCode());
            stm.execute();
        }

        getDatabase().setTransactionSuccessful();

        getDatabase().endTransaction();

        stm.close();

        close();
    }

}
