/*
 * Stores and reads a ledger of FLEX balance movements in table HISTORICOS_FLEX. Each row holds a
 * code, a description, date and time text, an amount and the resulting balance. The constructor
 * only records the table name and the create and drop statements. saveFlexHistory fills the table
 * in bulk and loadFlexHistory maps rows back into CashEntry objects. Each of the two methods opens
 * the database through BaseDao and closes it before returning.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.CashEntry;

/**
 * DAO responsible for manipulating FLEX balance history.
 */
public class FlexHistoryDao extends BaseDao {

    public FlexHistoryDao(Context pContext) {
        setContext(pContext);
        setTableName("HISTORICOS_FLEX");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        String sql;

        // The table has no primary key, so saving the same entry twice stores two rows.
        sql = "CREATE TABLE " + getTableName() + " ( ";
        sql += "CODIGO INTEGER NOT NULL, ";
        sql += "DESCRICAO TEXT, ";
        sql += "DATA TEXT, ";
        sql += "HORA TEXT, ";
        sql += "VALOR NUMERIC, ";
        sql += "SALDO NUMERIC  ";
        sql += "); ";

        setCreateTableSql(sql);
    }

    public List<CashEntry> loadFlexHistory(String pWhere) {

        String sql;

        sql = "SELECT H.*, ";
        // Rebuilds DATA into year-month-day order and appends HORA, giving text that sorts
        // chronologically. DATA is read as day in characters 1-2, month in 4-5 and year in 7-10.
        // The loop below does not copy this value into CashEntry.
        sql += "SUBSTR(H.DATA,7,4)||\"-\"||SUBSTR(H.DATA,4,2)||\"-\"||SUBSTR(H.DATA,1,2)||\" \"||HORA AS DATA_HORA ";
        sql += "FROM " + getTableName() + " H ";

        // A blank filter skips the WHERE clause and returns every row; a null filter throws at
        // trim().
        if (!pWhere.trim().equals("")) {
            sql += "WHERE " + pWhere;
        }

        open();

        SQLiteDatabase db = getDatabase();

        Cursor c = db.rawQuery(sql, null);

        List<CashEntry> historicosFlex = new ArrayList<>();

        while (c.moveToNext()) {
            CashEntry historicoFlex = new CashEntry();

            historicoFlex.setCodigo(c.getInt(c.getColumnIndex("CODIGO")));
            historicoFlex.setDescricao(c.getString(c.getColumnIndex("DESCRICAO")));
            historicoFlex.setData(c.getString(c.getColumnIndex("DATA")));
            historicoFlex.setHora(c.getString(c.getColumnIndex("HORA")));
            historicoFlex.setValor(c.getDouble(c.getColumnIndex("VALOR")));
            historicoFlex.setSaldo(c.getDouble(c.getColumnIndex("SALDO")));

            historicosFlex.add(historicoFlex);
        }
        c.close();

        close();

        return historicosFlex;
    }

    public void saveFlexHistory(List<CashEntry> pHistoricosFlex) {
        open();

        SQLiteDatabase db = getDatabase();

        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?) ";

        SQLiteStatement stmt = db.compileStatement(sql);
        // All inserts share one transaction. If any execute throws, the finally block ends the
        // transaction without the success mark, so none of the rows are kept, and it still closes
        // the statement and the database.
        db.beginTransaction();

        try {
            for (CashEntry historicoFlex : pHistoricosFlex) {
                // Bindings are cleared each pass so no value from the previous entry carries over.
                stmt.clearBindings();

                stmt.bindLong(1, historicoFlex.getCodigo());
                stmt.bindString(2, historicoFlex.getDescricao());
                stmt.bindString(3, historicoFlex.getData());
                stmt.bindString(4, historicoFlex.getHora());
                stmt.bindDouble(5, historicoFlex.getValor());
                stmt.bindDouble(6, historicoFlex.getSaldo());

                stmt.execute();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            stmt.close();
            close();
        }
    }

}
