/*
 * Owns the TITULOS table of installments. The constructor supplies its create and drop SQL,
 * queryTitulos reads rows enriched with customer and seller names, and insertTitulos bulk-loads a
 * list in one transaction. Both methods open the database themselves and close it before
 * returning. insertTitulos writes by column position, so the column order in the CREATE statement,
 * the 24 placeholders and the bind indexes must stay in step.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Installment;

public class TituloDao extends BaseDao {

    public TituloDao(Context context) {
        setContext(context);
        setTableName("TITULOS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // There is no primary key or unique constraint, so inserting the same installment twice
        // stores two rows.
        setCreateTableSql("CREATE TABLE " + getTableName() + " ( " +
                "PARCELA INTEGER NOT NULL, " +
                "CLIENTE INTEGER NOT NULL, " +
                "VENDEDOR INTEGER NOT NULL, " +
                "VENDEDOR_VENDA INTEGER NOT NULL, " +
                "NUMERO_PARCELA INTEGER, " +
                "ORDEM_PARCELA TEXT, " +
                "CONTA INTEGER, " +
                "NOTA_FISCAL INTEGER, " +
                "SERIE_NOTA_FISCAL INTEGER, " +
                "BOLETO INTEGER, " +
                "NOME_BANCO TEXT, " +
                "DESPESAS NUMERIC, " +
                "VALOR_NOTA_FISCAL NUMERIC, " +
                "VALOR_PARCELA NUMERIC, " +
                "VALOR_PAGO NUMERIC, " +
                "VALOR_PENDENTE NUMERIC, " +
                "VALOR_PENDENTE_DESPESAS NUMERIC, " +
                "DATA_EMISSAO TEXT, " +
                "DATA_VENCIMENTO TEXT, " +
                "DATA_PAGAMENTO TEXT, " +
                "STATUS CHAR, " +
                "OBS TEXT, " +
                "CODIGO_PEDIDO_ERP INTEGER, " +
                "SITUACAO2 TEXT " +
                " ); ");
    }

    //############################# QUERYS ########################

    public List<Installment> queryTitulos(String where) {
        // where is placed after WHERE verbatim and rawQuery gets no arguments, so any values must
        // be written into the text itself; a blank where returns every title.
        String sql = "SELECT T.*, ";
        // Rebuilds DATA_VENCIMENTO, read as day/month/year text shaped like DD/MM/YYYY, into
        // YYYY-MM-DD, whose string order matches calendar order, so it can be sorted on directly.
        sql = sql + "SUBSTR(T.DATA_VENCIMENTO,7,4)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,4,2)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,1,2) AS DATA_ORDER, ";
        // Names come from correlated subqueries; a code with no matching CLIENTES or VENDEDORES
        // row gives a NULL name rather than dropping the title.
        sql = sql + "(SELECT RAZAO_SOCIAL FROM CLIENTES WHERE CODIGO = T.CLIENTE) AS NOME_CLIENTE, ";
        sql = sql + "(SELECT NOME FROM VENDEDORES WHERE CODIGO = T.VENDEDOR) AS NOME_VENDEDOR, ";
        sql = sql + "(SELECT NOME FROM VENDEDORES WHERE CODIGO = T.VENDEDOR_VENDA) AS NOME_VENDEDOR_VENDA ";
        sql = sql + "FROM " + getTableName() + " T ";
        if (!where.trim().equals("")) {
            sql = sql + "WHERE " + where;
        }

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<Installment>  vetor = new ArrayList<>();
        while (cursor.moveToNext()) {
            Installment titulo = new Installment();
            titulo.setInstallment(cursor.getInt(cursor.getColumnIndex("PARCELA")));
            titulo.setCustomerId(cursor.getInt(cursor.getColumnIndex("CLIENTE")));
            titulo.setCustomerName(cursor.getString(cursor.getColumnIndex("NOME_CLIENTE")));
            titulo.setSellerId(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            titulo.setSellerName(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR")));
            titulo.setSaleSellerId(cursor.getInt(cursor.getColumnIndex("VENDEDOR_VENDA")));
            titulo.setSaleSellerName(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR_VENDA")));
            titulo.setInstallmentNumber(cursor.getInt(cursor.getColumnIndex("NUMERO_PARCELA")));
            titulo.setInstallmentOrder(cursor.getString(cursor.getColumnIndex("ORDEM_PARCELA")));
            titulo.setAccount(cursor.getInt(cursor.getColumnIndex("CONTA")));
            titulo.setInvoiceNumber(cursor.getInt(cursor.getColumnIndex("NOTA_FISCAL")));
            titulo.setInvoiceSeries(cursor.getInt(cursor.getColumnIndex("SERIE_NOTA_FISCAL")));
            titulo.setBoletoNumber(cursor.getInt(cursor.getColumnIndex("BOLETO")));
            titulo.setBankName(cursor.getString(cursor.getColumnIndex("NOME_BANCO")));
            titulo.setExpenses(cursor.getDouble(cursor.getColumnIndex("DESPESAS")));
            titulo.setInvoiceValue(cursor.getDouble(cursor.getColumnIndex("VALOR_NOTA_FISCAL")));
            titulo.setInstallmentValue(cursor.getDouble(cursor.getColumnIndex("VALOR_PARCELA")));
            titulo.setPaidValue(cursor.getDouble(cursor.getColumnIndex("VALOR_PAGO")));
            titulo.setPendingValue(cursor.getDouble(cursor.getColumnIndex("VALOR_PENDENTE")));
            titulo.setPendingExpenses(cursor.getDouble(cursor.getColumnIndex("VALOR_PENDENTE_DESPESAS")));
            titulo.setIssueDate(cursor.getString(cursor.getColumnIndex("DATA_EMISSAO")));
            titulo.setDueDate(cursor.getString(cursor.getColumnIndex("DATA_VENCIMENTO")));
            titulo.setPaymentDate(cursor.getString(cursor.getColumnIndex("DATA_PAGAMENTO")));
            titulo.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
            titulo.setObservation(cursor.getString(cursor.getColumnIndex("OBS")));
            titulo.setErpOrderCode(cursor.getInt(cursor.getColumnIndex("CODIGO_PEDIDO_ERP")));
            titulo.setSituation(cursor.getString(cursor.getColumnIndex("SITUACAO2")));

            vetor.add(titulo);
        }
        cursor.close();
        close();

        return vetor;
    }

    /**
     * Every string getter on each element must return non-null, since SQLiteStatement.bindString
     * rejects null.
     */
    public void insertTitulos(List<Installment>  titulo) {
        open();
        // With no column list, values go in table column order, so bind index n must match the
        // n-th column of the CREATE statement.
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        // All rows commit together: if any execute throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back everything inserted so far.
        getDatabase().beginTransaction();
        try {
        // An empty list inserts nothing but still opens and commits a transaction.
        for (Installment t : titulo) {
            // One compiled statement is reused for every element; clearBindings wipes the previous
            // row's values first.
            stmt.clearBindings();
            stmt.bindLong(1, t.getInstallment());
            stmt.bindLong(2, t.getCustomerId());
            stmt.bindLong(3, t.getSellerId());
            stmt.bindLong(4, t.getSaleSellerId());
            stmt.bindLong(5, t.getInstallmentNumber());
            stmt.bindString(6, t.getInstallmentOrder());
            stmt.bindLong(7, t.getAccount());
            stmt.bindLong(8, t.getInvoiceNumber());
            stmt.bindLong(9, t.getInvoiceSeries());
            stmt.bindLong(10, t.getBoletoNumber());
            stmt.bindString(11, t.getBankName());
            stmt.bindDouble(12, t.getExpenses());
            stmt.bindDouble(13, t.getInvoiceValue());
            stmt.bindDouble(14, t.getInstallmentValue());
            stmt.bindDouble(15, t.getPaidValue());
            stmt.bindDouble(16, t.getPendingValue());
            stmt.bindDouble(17, t.getPendingExpenses());
            stmt.bindString(18, t.getIssueDate());
            stmt.bindString(19, t.getDueDate());
            stmt.bindString(20, t.getPaymentDate());
            stmt.bindString(21, t.getStatus());
            stmt.bindString(22, t.getObservation());
            stmt.bindLong(23, t.getErpOrderCode());
            stmt.bindString(24, t.getSituation());
            stmt.execute();
        }
        getDatabase().setTransactionSuccessful();
        } finally {
            // endTransaction runs first so the commit or rollback completes before the statement
            // and connection are released.
            getDatabase().endTransaction();
            stmt.close();
            close();
        }
    }

}
