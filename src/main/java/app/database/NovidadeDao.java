/*
 * Saves product news entries in the NOVIDADES table and reads them back as Novidade2 objects.
 * findWhere attaches each entry's product name and a sortable date to every row. insertAll loads a
 * batch in one transaction and always ends the transaction in a finally block. Both methods open
 * the database before use and close it when done.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Novidade2;

public class NovidadeDao extends BaseDao {
    public NovidadeDao(Context ctx) {
        setContext(ctx);
        setTableName("NOVIDADES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql("CREATE TABLE " + getTableName() +
                " ( PRODUTO INTEGER NOT NULL, " +
                "REFERENCIA TEXT NOT NULL, " +
                "DATA TEXT, " +
                "NOVIDADE TEXT" +
                "  ); ");
    }

    public List<Novidade2> findWhere(String where) {
        String sql = "SELECT N.*, ";
        // The product name is looked up in PRODUTOS by matching CODIGO to N.PRODUTO. When no
        // product matches, COALESCE puts a fixed not-found text in place of null.
        sql += "COALESCE((SELECT NOME FROM PRODUTOS WHERE CODIGO = N.PRODUTO), 'PRODUTO N\u00c3O ENCONTRADO') AS NOME_PRODUTO, ";
        // DATA is stored as dd/MM/yyyy; DATA_ORDER turns it into yyyy-MM-dd for sorting
        sql += "SUBSTR(N.DATA,7,4)||\"-\"||SUBSTR(N.DATA,4,2)||\"-\"||SUBSTR(N.DATA,1,2) AS DATA_ORDER ";
        sql += "FROM " + getTableName() + " N ";
        // The filter is placed right after WHERE, so sorting needs a condition first, e.g. "1=1
        // ORDER BY DATA_ORDER DESC". DATA_ORDER itself is not copied into Novidade2.
        if (!where.trim().equals("")) {
            sql += "WHERE " + where;
        }
        open();
        Cursor c = getDatabase().rawQuery(sql, null);
        List<Novidade2> novidades = new ArrayList<>();
        while (c.moveToNext()) {
            Novidade2 novidade = new Novidade2();
            novidade.setProduto(c.getInt(c.getColumnIndex("PRODUTO")));
            novidade.setNomeProduto(c.getString(c.getColumnIndex("NOME_PRODUTO")));
            novidade.setReferencia(c.getString(c.getColumnIndex("REFERENCIA")));
            novidade.setData(c.getString(c.getColumnIndex("DATA")));
            novidade.setNovidade(c.getString(c.getColumnIndex("NOVIDADE")));
            novidades.add(novidade);
        }
        c.close();
        close();
        return novidades;
    }

    public void insertAll(List<Novidade2> novidades) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        // All rows go in as one transaction. If any bind or execute throws, the finally block
        // rolls back the whole batch and still closes the statement and the connection.
        getDatabase().beginTransaction();
        try {
            for (Novidade2 novidade : novidades) {
                stmt.clearBindings();
                stmt.bindLong(1, novidade.getProduto());
                // bindString rejects null, so REFERENCIA, DATA and NOVIDADE must be set on each
                // entry. DATA has to follow dd/MM/yyyy for DATA_ORDER to sort correctly.
                stmt.bindString(2, novidade.getReferencia());
                stmt.bindString(3, novidade.getData());
                stmt.bindString(4, novidade.getNovidade());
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
