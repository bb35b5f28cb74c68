/*
 * Defines FORMAS_PAGAMENTO, a table of integer code and name pairs loaded into NamedCode objects,
 * with a filtered reader and a batch writer that each open and close the database through BaseDao.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.NamedCode;

public class FormaPagamentoTable extends BaseDao {

    public FormaPagamentoTable(Context ctx) {
            this.setContext(ctx);
            this.setTableName("FORMAS_PAGAMENTO");

            this.setDropTableSql("DROP TABLE IF EXISTS " + this.getTableName() + ";");

            // No key or uniqueness constraint is declared, so inserting the same code twice keeps
            // both rows and listFormasPagamento returns both.
            String strSql = "CREATE TABLE " + this.getTableName();
            strSql += " ( ";
            strSql += "CODIGO INTEGER NOT NULL, ";
            strSql += "NOME TEXT ";
            strSql += " ); ";

            this.setCreateTableSql(strSql);
    }

    public List<NamedCode> listFormasPagamento(String where) {
            String strSql = "SELECT F.* ";
            strSql += "FROM " + this.getTableName() + " F ";

            // A blank where selects all rows; any other text is appended verbatim after WHERE and
            // may refer to the alias F.
            if (!where.trim().equals("")) {
                strSql += "WHERE " + where;
            }

            open();

            Cursor cursor = this.getDatabase().rawQuery(strSql, null);
            List<NamedCode> formasPagamento = new ArrayList<NamedCode>();

            while (cursor.moveToNext()) {
                NamedCode formaPagamento = new NamedCode();

                formaPagamento.setCodigo(cursor.getInt(cursor.getColumnIndex("CODIGO")));
                formaPagamento.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
                formasPagamento.add(formaPagamento);
            }

            cursor.close();
            close();

            return formasPagamento;
    }

    public void insertFormasPagamento(List<NamedCode> formasPagamento) {
            open();

            String strSql = "INSERT INTO " + this.getTableName() + " VALUES (?, ?) ";
            SQLiteStatement stmt = this.getDatabase().compileStatement(strSql);

            // The statement is compiled once and rebound for each item inside one transaction; an
            // exception before setTransactionSuccessful makes endTransaction roll back every row
            // of this call, and the finally block still closes the statement and the database.
            this.getDatabase().beginTransaction();
            try {

            for (NamedCode formaPagamento : formasPagamento) {
                stmt.clearBindings();
                stmt.bindLong(1, formaPagamento.getCodigo());
                stmt.bindString(2, formaPagamento.getNome());
                stmt.execute();
            }

            this.getDatabase().setTransactionSuccessful();
            } finally {
            this.getDatabase().endTransaction();
            stmt.close();

            close();
            }
    }
}
