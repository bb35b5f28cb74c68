/*
 * Keeps one free-text observation per client in the OBSCLIENTE table, tagged with the seller code
 * and an update text. Reads either look up a single client/seller pair or run a caller-supplied
 * filter, and both map rows into ObsCliente2. Writes use INSERT OR REPLACE, for one object or for
 * a list, each inside a transaction closed in a finally block. hasObs builds on
 * findByClienteVendedor to answer whether usable observation text exists. Every method opens the
 * database before use and closes it afterwards.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.ObsCliente2;

public class ObsClienteDao extends BaseDao {
    public ObsClienteDao(Context ctx) {
        setContext(ctx);
        setTableName("OBSCLIENTE");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // UNIQUE ON CONFLICT REPLACE on CLIENTE keeps one row per client. Inserting a client that
        // is already stored deletes its old row, whatever that row's VENDEDOR was.
        setCreateTableSql("CREATE TABLE " + getTableName() +
                " ( CLIENTE INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE, " +
                "OBS TEXT, " +
                "DATA_UPDATE TEXT, " +
                "VENDEDOR INTEGER" +
                "  ); ");
    }

    // returns an empty instance when no row is found
    public ObsCliente2 findByClienteVendedor(long codCliente, int codVendedor) {
        String sql = "SELECT O.* ";
        sql += "FROM " + getTableName() + " O ";
        // Both codes are concatenated into the SQL as numbers. Because CLIENTE is unique, at most
        // one row can match, and the loop copies it into the empty instance. If the stored
        // VENDEDOR differs, the instance stays empty.
        sql += "WHERE CLIENTE =" + String.valueOf(codCliente) + " AND VENDEDOR = " + String.valueOf(codVendedor);
        open();
        Cursor c = getDatabase().rawQuery(sql, null);
        ObsCliente2 obsCliente = new ObsCliente2();
        while (c.moveToNext()) {
            obsCliente.setCliente(c.getInt(c.getColumnIndex("CLIENTE")));
            obsCliente.setObs(c.getString(c.getColumnIndex("OBS")));
            obsCliente.setDataUpdate(c.getString(c.getColumnIndex("DATA_UPDATE")));
            obsCliente.setVendedor(c.getInt(c.getColumnIndex("VENDEDOR")));
        }
        c.close();
        close();
        return obsCliente;
    }

    public List<ObsCliente2> findWhere(String where) {
        String sql = "SELECT O.* ";
        sql += "FROM " + getTableName() + " O ";
        // Only an exactly empty string skips the WHERE. A filter made only of spaces is still
        // appended after WHERE.
        if (!where.equals("")) {
            sql += " WHERE " + where;
        }
        open();
        Cursor c = getDatabase().rawQuery(sql, null);
        List<ObsCliente2> listObsCliente = new ArrayList<>();
        while (c.moveToNext()) {
            ObsCliente2 obsCliente = new ObsCliente2();
            obsCliente.setCliente(c.getInt(c.getColumnIndex("CLIENTE")));
            obsCliente.setObs(c.getString(c.getColumnIndex("OBS")));
            obsCliente.setDataUpdate(c.getString(c.getColumnIndex("DATA_UPDATE")));
            obsCliente.setVendedor(c.getInt(c.getColumnIndex("VENDEDOR")));
            listObsCliente.add(obsCliente);
        }
        c.close();
        close();
        return listObsCliente;
    }

    public void insertOrReplace(ObsCliente2 obsCliente) {
        open();
        // This gives the same one-row-per-client result as the column's conflict clause. For
        // example, saving client 10 for seller 2 replaces the row that client 10 had for seller 1.
        String sql = "INSERT OR REPLACE INTO " + getTableName() + " VALUES (?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        // The single-row transaction lets the finally block roll back and release the statement
        // and the connection, just as the batch insert does.
        try {
            stmt.clearBindings();
            stmt.bindLong(1, obsCliente.getCliente());
            stmt.bindString(2, obsCliente.getObs());
            stmt.bindString(3, obsCliente.getDataUpdate());
            stmt.bindLong(4, obsCliente.getVendedor());
            stmt.execute();
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            stmt.close();
            close();
        }
    }

    public void insertAll(List<ObsCliente2> obsCliente) {
        open();
        String sql = "INSERT OR REPLACE INTO " + getTableName() + " VALUES (?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {
            for (ObsCliente2 obsCli : obsCliente) {
                stmt.clearBindings();
                stmt.bindLong(1, obsCli.getCliente());
                // bindString rejects null, so OBS and DATA_UPDATE must be non-null for every
                // entry.
                stmt.bindString(2, obsCli.getObs());
                stmt.bindString(3, obsCli.getDataUpdate());
                stmt.bindLong(4, obsCli.getVendedor());
                stmt.execute();
            }
            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            stmt.close();
            close();
        }
    }

    public boolean hasObs(long codCliente, int codVendedor) {
        ObsCliente2 obsCliente = findByClienteVendedor(codCliente, codVendedor);
        if (obsCliente != null) {
            // A client code of 0 is taken as "no row found", and an OBS of "" counts as no
            // observation. So hasObs is true only when a row exists for that client and seller
            // with non-empty text.
            if (obsCliente.getCliente() != 0 && !obsCliente.getObs().equals("")) {
                return true;
            }
        }
        return false;
    }
}
