/*
 * Stores agreement records in the CONVENIOS table. The constructor sets the table name and the
 * drop and create statements, and insertConvenios writes a whole list in one transaction through
 * one compiled statement. The eleven placeholders are filled by position, so the bind order must
 * follow the column order of the create statement.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import app.model.Convenio;

public class ConvenioDao extends BaseDao {

    public ConvenioDao(Context context) {
        setContext(context);
        setTableName("CONVENIOS");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        setCreateTableSql("CREATE TABLE " + getTableName() + " ( " +
                "CODIGO INTEGER NOT NULL, " +
                "NOME TEXT, " +
                "ENDERECO TEXT, " +
                "NUMERO TEXT, " +
                "COMPLEMENTO TEXT, " +
                "BAIRRO TEXT, " +
                "CEP TEXT, " +
                "CIDADE INTEGER NOT NULL, " +
                "FONE TEXT, " +
                "EMAIL TEXT, " +
                "CONTATO TEXT " +
                " ); ");
    }

    public void insertConvenios(List<Convenio> list) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES " +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        // The statement is compiled once and reused for every row; clearBindings resets the
        // previous row's values before the next row is bound.
        SQLiteStatement statement = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {
            for (Convenio convenio : list) {
                statement.clearBindings();
                statement.bindLong(1, convenio.getCodigo());
                // bindString throws IllegalArgumentException for a null value, which leaves the
                // loop before setTransactionSuccessful, so the whole batch is rolled back.
                statement.bindString(2, convenio.getNome());
                statement.bindString(3, convenio.getEndereco());
                statement.bindString(4, convenio.getNumero());
                statement.bindString(5, convenio.getComplemento());
                statement.bindString(6, convenio.getBairro());
                statement.bindString(7, convenio.getCep());
                statement.bindLong(8, convenio.getCidade());
                statement.bindString(9, convenio.getFone());
                statement.bindString(10, convenio.getEmail());
                statement.bindString(11, convenio.getContato());

                statement.execute();
            }
            getDatabase().setTransactionSuccessful();
        } finally {
            // This runs whether or not a row failed and commits only when setTransactionSuccessful
            // was reached; an empty list commits nothing and still closes the statement and the
            // DAO.
            getDatabase().endTransaction();
            statement.close();
            close();
        }
    }
}
