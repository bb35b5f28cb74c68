/*
 * Reads and writes per-customer contact changes (seller, date, phone, fax, cell phone, e-mail,
 * contact name) in ALTERACOES_CLIENTES and maps each row to a CustomerContact. listAlteracoes
 * builds a SELECT that can be joined with CLIENTES so that unchanged fields fall back to the
 * customer's own values. findAlteracao takes the first of those rows. insert wraps one object in a
 * list for insertAll, which writes inside one transaction, and update overwrites by customer.
 * Every method calls open() before using getDatabase() and close() when done.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.CustomerContact;

public class AlteracaoClienteDao extends BaseDao {

    /**
     * Defines the table. insertAll uses INSERT with no column list, so its eight placeholders bind
     * in this column order: CLIENTE, VENDEDOR_ALTEROU, DATA_ALTERACAO, FONE, FAX, CELULAR, EMAIL,
     * CONTATO.
     */
    public AlteracaoClienteDao(Context ctx) {
        setContext(ctx);
        setTableName("ALTERACOES_CLIENTES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql(
                "CREATE TABLE " + getTableName() + " ( " +
                "CLIENTE INT64 NOT NULL, " +
                "VENDEDOR_ALTEROU INTEGER, " +
                "DATA_ALTERACAO TEXT, " +
                "FONE TEXT, " +
                "FAX TEXT, " +
                "CELULAR TEXT, " +
                "EMAIL TEXT, " +
                "CONTATO TEXT  " +
                "); "
        );
    }

    /**
     * where is pasted verbatim after WHERE, so it must be non-null SQL, and a blank string adds no
     * filter. With comCoalesce it may refer to aliases C and AC; without it, only to AC.
     */
    public List<CustomerContact> listAlteracoes(String where, boolean comCoalesce)
    {
        String sql = "SELECT ";
        sql += "AC.VENDEDOR_ALTEROU, ";
        sql += "AC.DATA_ALTERACAO, ";
        if (comCoalesce) {
            // falls back to the customer's own data where no change was recorded
            sql += "C.CODIGO AS CLIENTE, ";
            sql += "COALESCE(AC.FONE, C.FONE) AS FONE, ";
            sql += "COALESCE(AC.FAX, C.FAX) AS FAX, ";
            sql += "COALESCE(AC.CELULAR, C.CELULAR) AS CELULAR, ";
            sql += "COALESCE(AC.EMAIL, C.EMAIL) AS EMAIL, ";
            sql += "COALESCE(AC.CONTATO, C.CONTATO) AS CONTATO ";
            // Grouping CLIENTES by CODIGO leaves one row per customer code. The LEFT JOIN keeps
            // customers with no change row, and for them VENDEDOR_ALTEROU and DATA_ALTERACAO come
            // back null. A customer with two change rows yields two result rows. Example: CLIENTES
            // FONE '1234' with a change row where FONE is null and EMAIL is 'a@b' gives FONE
            // '1234' and EMAIL 'a@b'.
            sql += "FROM (SELECT * FROM CLIENTES GROUP BY CODIGO) C LEFT JOIN ALTERACOES_CLIENTES AC ON (C.CODIGO = AC.CLIENTE) ";
        } else {
            sql += "AC.CLIENTE, ";
            sql += "AC.FONE, ";
            sql += "AC.FAX, ";
            sql += "AC.CELULAR, ";
            sql += "AC.EMAIL, ";
            sql += "AC.CONTATO ";
            sql += "FROM " + getTableName() + " AC ";
        }
        if (!where.trim().equals(""))
            sql += " WHERE " + where;

        open();

        Cursor c = getDatabase().rawQuery(sql, null);
        List<CustomerContact> alteracoesClientes = new ArrayList<>();
        CustomerContact alteracaoCliente;

        while (c.moveToNext()) {

            alteracaoCliente = new CustomerContact();
            alteracaoCliente.setCustomerId(c.getLong(c.getColumnIndex("CLIENTE")));
            alteracaoCliente.setSellerId(c.getInt(c.getColumnIndex("VENDEDOR_ALTEROU")));
            alteracaoCliente.setChangeDate(c.getString(c.getColumnIndex("DATA_ALTERACAO")));
            alteracaoCliente.setPhone(c.getString(c.getColumnIndex("FONE")));
            alteracaoCliente.setFax(c.getString(c.getColumnIndex("FAX")));
            alteracaoCliente.setCellPhone(c.getString(c.getColumnIndex("CELULAR")));
            alteracaoCliente.setEmail(c.getString(c.getColumnIndex("EMAIL")));
            alteracaoCliente.setContactName(c.getString(c.getColumnIndex("CONTATO")));

            alteracoesClientes.add(alteracaoCliente);
        }

        c.close();
        close();

        return alteracoesClientes;
    }

    /**
     * Returns the first row of listAlteracoes, or a freshly constructed CustomerContact when
     * nothing matches, so callers never get null. The query has no ORDER BY, so when several rows
     * match, SQLite decides which comes first.
     */
    public CustomerContact findAlteracao(String where, boolean comCoalesce)
    {
        CustomerContact alteracaoCliente = new CustomerContact();
        List<CustomerContact> AlteracoesClientes = listAlteracoes(where, comCoalesce);

        if (AlteracoesClientes.size() > 0)
            alteracaoCliente = AlteracoesClientes.get(0);

        return alteracaoCliente;
    }

    /**
     * All rows go in within one transaction. setTransactionSuccessful is reached only after every
     * execute, so an exception rolls the whole batch back in endTransaction and then propagates.
     * bindString throws on null, so every text field must be non-null. An empty list writes
     * nothing.
     */
    public void insertAll(List<CustomerContact> alteracoesClientes) {

        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

        for (CustomerContact alteracaoCliente : alteracoesClientes) {

            stmt.clearBindings();
            stmt.bindLong(1, alteracaoCliente.getCustomerId());
            stmt.bindLong(2, alteracaoCliente.getSellerId());
            stmt.bindString(3, alteracaoCliente.getChangeDate());
            stmt.bindString(4, alteracaoCliente.getPhone());
            stmt.bindString(5, alteracaoCliente.getFax());
            stmt.bindString(6, alteracaoCliente.getCellPhone());
            stmt.bindString(7, alteracaoCliente.getEmail());
            stmt.bindString(8, alteracaoCliente.getContactName());

            stmt.execute();
        }

        getDatabase().setTransactionSuccessful();
        } finally {
        getDatabase().endTransaction();
        stmt.close();
        close();
        }
    }

    public void insert(CustomerContact alteracaoCliente) {

        List<CustomerContact> alteracoesClientes = new ArrayList<>();

        alteracoesClientes.add(alteracaoCliente);

        insertAll(alteracoesClientes);
    }

    /**
     * Overwrites every change row for the object's CLIENTE. The customer id is bound last because
     * its placeholder sits in the WHERE clause. A customer with no existing row still has none
     * afterwards, since UPDATE inserts nothing.
     */
    public void update(CustomerContact alteracaoCliente) {

        String sql = "UPDATE " + getTableName() + " SET " +
                "VENDEDOR_ALTEROU = ?, " +
                "DATA_ALTERACAO = ?, " +
                "FONE = ?, " +
                "FAX = ?, " +
                "CELULAR = ?, " +
                "EMAIL = ?, " +
                "CONTATO = ? " +
                "WHERE CLIENTE = ?; ";

        open();
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

            stmt.clearBindings();

            stmt.bindLong(1, alteracaoCliente.getSellerId());
            stmt.bindString(2, alteracaoCliente.getChangeDate());
            stmt.bindString(3, alteracaoCliente.getPhone());
            stmt.bindString(4, alteracaoCliente.getFax());
            stmt.bindString(5, alteracaoCliente.getCellPhone());
            stmt.bindString(6, alteracaoCliente.getEmail());
            stmt.bindString(7, alteracaoCliente.getContactName());

            stmt.bindLong(8, alteracaoCliente.getCustomerId());

            stmt.execute();

        getDatabase().setTransactionSuccessful();
        } finally {

        getDatabase().endTransaction();

        stmt.close();
        close();
        }
    }
}
