/*
 * Creates the local DEVOLUCOES table and writes return records into it, one row per seller,
 * client, date and value. The constructor hands BaseDao the table name and its drop and create
 * SQL. saveDevolucoes writes a whole list through one compiled insert inside a single transaction.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import app.model.DevolucaoModel;

public class DevolucaoTable extends BaseDao {

    public DevolucaoTable(Context context) {
        setContext(context);
        setTableName("DEVOLUCOES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql( "CREATE TABLE " + getTableName() + " (" +
                                  " VENDEDOR INTEGER NOT NULL," +
                                  " CLIENTE INTEGER NOT NULL," +
                                  " DATA TEXT NOT NULL," +
                                  " VALOR NUMERIC" +
                                  "  ); ");
    }



    // Método salva registros de devoluções *****************************************************
    public void saveDevolucoes(List<DevolucaoModel> devolucoes) {

        // Inserts in one transaction, binding by column position in CREATE order. getData must not
        // be null: bindString rejects null, and DATA is NOT NULL.
        String sql;

        // Executa SQL.
        open();

        sql  = "INSERT INTO " + getTableName() + " VALUES ";
        sql += "(?, ?, ?, ?) ";

        SQLiteStatement statement = getDatabase().compileStatement(sql);

        // If any row fails, the finally block ends the transaction without the success mark, so
        // the whole batch is rolled back and the exception reaches the caller. An empty list
        // commits an empty transaction.
        getDatabase().beginTransaction();
        try {

        for (DevolucaoModel devolucao : devolucoes) {
            statement.clearBindings();
            statement.bindLong(   1,  devolucao.getVendedor());
            statement.bindLong(   2,  devolucao.getCliente());
            statement.bindString( 3,  devolucao.getData());
            statement.bindDouble( 4,  devolucao.getValor());
            statement.execute();
        }

            getDatabase().setTransactionSuccessful();
        } finally {
            // Cleanup runs in the reverse order of setup: transaction, then statement, then the
            // connection opened by open().
            getDatabase().endTransaction();
            statement.close();
            close();
        }

    }


}
