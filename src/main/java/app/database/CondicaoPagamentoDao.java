/*
 * Keeps payment-plan rows in the CONDICOES_PAGAMENTO table and maps them to PaymentPlan objects.
 * The constructor only registers the table name and its drop/create SQL with BaseDao. findWhere
 * turns caller filter text into a SELECT and builds one PaymentPlan per row. findFirst reuses that
 * query to pick a single row. insertAll loads a list through one compiled statement inside a
 * transaction that is always ended in a finally block. Every method opens the database before use
 * and closes it afterwards.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.PaymentPlan;

public class CondicaoPagamentoDao extends BaseDao {
    public CondicaoPagamentoDao(Context ctx) {
        setContext(ctx);
        setTableName("CONDICOES_PAGAMENTO");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // CODIGO has no unique key, so inserting the same code again adds another row instead of
        // replacing the first one. The ten columns are listed in the order that the positional
        // VALUES in insertAll binds them.
        setCreateTableSql("CREATE TABLE " + getTableName() +
                " ( CODIGO INTEGER NOT NULL, " +
                "NOME TEXT, " +
                "JURO NUMERIC, " +
                "DESCONTO NUMERIC, " +
                "PRAZO_MEDIO INTEGER, " +
                "NUMERO_PARCELAS INTEGER, " +
                "INTERVALO_ENTRADA INTEGER, " +
                "INTERVALO_PARCELAS INTEGER, " +
                "IGNORAR_LIMITE CHAR, " +
                "VALOR_MIN_VENDA NUMERIC" +
                "  ); ");
    }

    public List<PaymentPlan> findWhere(String where) {
        String sql = "SELECT C.* ";
        sql += "FROM " + getTableName() + " C ";
        // The filter follows WHERE directly, e.g. "CODIGO = 3" yields ... WHERE CODIGO = 3. A
        // blank filter returns every row.
        if (!where.trim().equals("")) {
            sql += "WHERE " + where;
        }
        open();
        Cursor c = getDatabase().rawQuery(sql, null);
        List<PaymentPlan> condicoesPagamento = new ArrayList<>();
        // Columns are read by name, so JURO, DESCONTO and VALOR_MIN_VENDA come back as doubles and
        // IGNORAR_LIMITE as a string.
        while (c.moveToNext()) {
            PaymentPlan condicaoPagamento = new PaymentPlan();
            condicaoPagamento.setCodigo(c.getInt(c.getColumnIndex("CODIGO")));
            condicaoPagamento.setNome(c.getString(c.getColumnIndex("NOME")));
            condicaoPagamento.setJuro(c.getDouble(c.getColumnIndex("JURO")));
            condicaoPagamento.setDesconto(c.getDouble(c.getColumnIndex("DESCONTO")));
            condicaoPagamento.setPrazoMedio(c.getInt(c.getColumnIndex("PRAZO_MEDIO")));
            condicaoPagamento.setNumeroParcelas(c.getInt(c.getColumnIndex("NUMERO_PARCELAS")));
            condicaoPagamento.setIntervaloEntrada(c.getInt(c.getColumnIndex("INTERVALO_ENTRADA")));
            condicaoPagamento.setIntervaloParcelas(c.getInt(c.getColumnIndex("INTERVALO_PARCELAS")));
            condicaoPagamento.setIgnorarLimite(c.getString(c.getColumnIndex("IGNORAR_LIMITE")));
            condicaoPagamento.setValorMinVenda(c.getDouble(c.getColumnIndex("VALOR_MIN_VENDA")));
            condicoesPagamento.add(condicaoPagamento);
        }
        c.close();
        close();
        return condicoesPagamento;
    }

    // returns an empty instance when nothing matches
    public PaymentPlan findFirst(String where) {
        PaymentPlan condicoesPagamento = new PaymentPlan();
        // The full query runs and only the first row is kept. Without an ORDER BY in the filter,
        // SQLite decides which row comes first.
        List<PaymentPlan> condicoesPagamentos = findWhere(where);
        if (condicoesPagamentos.size() > 0) {
            condicoesPagamento = condicoesPagamentos.get(0);
        }
        return condicoesPagamento;
    }

    public void insertAll(List<PaymentPlan> condicoesPagamento) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        // If a bind or execute throws, setTransactionSuccessful is never reached, so
        // endTransaction in the finally block rolls back every row of this call. The statement and
        // the connection are still closed.
        try {
        for (PaymentPlan condicaoPagamento : condicoesPagamento) {
            stmt.clearBindings();
            stmt.bindLong(1, condicaoPagamento.getCodigo());
            // bindString rejects null, so NOME and IGNORAR_LIMITE must be set on every
            // PaymentPlan.
            stmt.bindString(2, condicaoPagamento.getNome());
            stmt.bindDouble(3, condicaoPagamento.getJuro());
            stmt.bindDouble(4, condicaoPagamento.getDesconto());
            stmt.bindLong(5, condicaoPagamento.getPrazoMedio());
            stmt.bindLong(6, condicaoPagamento.getNumeroParcelas());
            stmt.bindLong(7, condicaoPagamento.getIntervaloEntrada());
            stmt.bindLong(8, condicaoPagamento.getIntervaloParcelas());
            stmt.bindString(9, condicaoPagamento.getIgnorarLimite());
            stmt.bindDouble(10, condicaoPagamento.getValorMinVenda());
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
