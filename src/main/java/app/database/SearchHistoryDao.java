/*
 * Keeps one row per searched table and search text in HISTORICO_PESQUISAS, with the time of the
 * last search and how many times it was run. saveSearchHistory writes a list in one transaction
 * and relies on the table's primary key with ON CONFLICT REPLACE, so a repeated search overwrites
 * its row. saveSearch wraps a single entry and passes it to saveSearchHistory. loadSearchHistory
 * reads rows back, optionally filtered by a raw WHERE condition.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.SearchHistory;

/**
 * DAO for the HISTORICO_PESQUISAS search history table.
 */
public class SearchHistoryDao extends BaseDao {

    public SearchHistoryDao(Context pContext) {
        setContext(pContext);
        setTableName("HISTORICO_PESQUISAS");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        String sql;

        sql = "CREATE TABLE " + getTableName() + " ( ";
        sql += "TABELA TEXT NOT NULL, ";
        sql += "PESQUISA TEXT NOT NULL, ";
        sql += "DTHR_ULTIMA_PESQUISA TEXT, ";
        sql += "QNT_PESQUISAS INTEGER, ";
        // An insert that matches an existing TABELA and PESQUISA pair deletes the old row and
        // writes the new one instead of failing.
        sql += "PRIMARY KEY(TABELA, PESQUISA) ON CONFLICT REPLACE  ";
        sql += "); ";

        setCreateTableSql(sql);
    }

    public List<SearchHistory> loadSearchHistory(String pWhere) {

        String sql;

        sql = "SELECT C.* ";
        sql += "FROM " + getTableName() + " C ";

        // A blank filter returns all rows; a null one throws at trim().
        if (!pWhere.trim().equals("")) {
            sql += "WHERE " + pWhere;
        }

        open();

        SQLiteDatabase db = getDatabase();

        Cursor c = db.rawQuery(sql, null);

        List<SearchHistory> historicosPesquisas = new ArrayList<>();

        while (c.moveToNext()) {
            SearchHistory historicoPesquisa = new SearchHistory();

            historicoPesquisa.setTable(c.getString(c.getColumnIndex("TABELA")));
            historicoPesquisa.setSearch(c.getString(c.getColumnIndex("PESQUISA")));
            historicoPesquisa.setLastSearchTime(c.getString(c.getColumnIndex("DTHR_ULTIMA_PESQUISA")));
            historicoPesquisa.setSearchCount(c.getInt(c.getColumnIndex("QNT_PESQUISAS")));

            historicosPesquisas.add(historicoPesquisa);
        }
        c.close();

        close();

        return historicosPesquisas;
    }

    public void saveSearchHistory(List<SearchHistory> pHistoricosPesquisas) {

        open();

        getDatabase().beginTransaction();

        try {

        // Each entry's count subquery sees rows already written earlier in this same transaction,
        // so a list holding the same search twice raises its count by two.
        for (SearchHistory historicoPesquisa : pHistoricosPesquisas) {
            // The search count is incremented from the existing row, which ON CONFLICT REPLACE then overwrites
            String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, COALESCE((SELECT QNT_PESQUISAS FROM HISTORICO_PESQUISAS WHERE TABELA = ? AND PESQUISA = ?), 0) + 1) ";

            SQLiteDatabase db = getDatabase();

            SQLiteStatement stmt = db.compileStatement(sql);

            try {

            stmt.clearBindings();

            // Parameters 4 and 5 repeat the key for the count subquery, so an existing count of 3
            // becomes 4 and a first-time search starts at 0 + 1 = 1. bindString rejects null, so
            // table, search and time must all be set.
            stmt.bindString(1, historicoPesquisa.getTable());
            stmt.bindString(2, historicoPesquisa.getSearch());
            stmt.bindString(3, historicoPesquisa.getLastSearchTime());
            stmt.bindString(4, historicoPesquisa.getTable());
            stmt.bindString(5, historicoPesquisa.getSearch());

            stmt.execute();
            } finally {
                // A statement is compiled for each entry and closed here even when execute throws.
                stmt.close();
            }
        }

        getDatabase().setTransactionSuccessful();
        } finally {
        getDatabase().endTransaction();
        close();
        }
    }

    public void saveSearch(SearchHistory pHistoricoPesquisa) {
        List<SearchHistory> historicosPesquisas = new ArrayList<>();
        historicosPesquisas.add(pHistoricoPesquisa);

        saveSearchHistory(historicosPesquisas);
    }

}
