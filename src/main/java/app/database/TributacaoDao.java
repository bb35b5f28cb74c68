/*
 * Stores tax rows keyed by product and UF in TRIBUTACOES and maps them to TaxData. listTributacoes
 * selects whole rows with an optional filter and copies fourteen of the seventeen columns into
 * each object. findTributacao takes the first match. insertAll loads a list in one transaction,
 * binding seventeen positional values per row.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.TaxData;

public class TributacaoDao extends BaseDao {

    public TributacaoDao(Context ctx) {
        setContext(ctx);
        setTableName("TRIBUTACOES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // Neither PRODUTO nor UF is unique, so the same pair can be stored more than once. NUMERIC
        // columns are read back with getDouble, and PRODUTO and CST with getInt.
        setCreateTableSql(
                "CREATE TABLE " + getTableName() + " ( " +
                "PRODUTO INTEGER NOT NULL, " +
                "UF TEXT NOT NULL, " +
                "BASE_ICMS NUMERIC, " +
                "ALIQ_ICMS_INTERNA NUMERIC, " +
                "ALIQ_ICMS_EXTERNA NUMERIC, " +
                "PMC NUMERIC, " +
                "MVA NUMERIC, " +
                "REDUCAO NUMERIC, " +
                "PRECO_FPOPULAR NUMERIC, " +
                "CST_DENTRO_UF INTEGER, " +
                "CST_FORA_UF INTEGER, " +
                "BASE_MVA_SIMPLES NUMERIC, " +
                "AJUSTAR_MVA CHAR, " +
                "CST INTEGER, " +
                "ALIQ_MVA_AJUSTADA NUMERIC, " +
                "PMC_REDUZIDO NUMERIC, " +
                "ENQUADRAMENTO TEXT  " +
                "); "
        );
    }

    /**
     * where is inserted verbatim after WHERE and refers to alias T. It must be non-null, and a
     * blank string returns the whole table.
     */
    public List<TaxData> listTributacoes(String where)
    {
        String sql = "SELECT T.* ";
        sql += "FROM " + getTableName() + " T ";
        if (!where.trim().equals(""))
            sql += "WHERE " + where;

        open();
        Cursor c = getDatabase().rawQuery(sql, null);
        List<TaxData> tributacoes = new ArrayList<>();
        TaxData tributacao;

        while (c.moveToNext()) {

            tributacao = new TaxData();

            // CST_DENTRO_UF, CST_FORA_UF and AJUSTAR_MVA are selected by T.* but never copied, so
            // TaxData objects built here carry none of them.
            tributacao.setProduto(c.getInt(c.getColumnIndex("PRODUTO")));
            tributacao.setUf(c.getString(c.getColumnIndex("UF")));
            tributacao.setBaseIcms(c.getDouble(c.getColumnIndex("BASE_ICMS")));
            tributacao.setAliqIcmsInterna(c.getDouble(c.getColumnIndex("ALIQ_ICMS_INTERNA")));
            tributacao.setAliqIcmsExterna(c.getDouble(c.getColumnIndex("ALIQ_ICMS_EXTERNA")));
            tributacao.setPmc(c.getDouble(c.getColumnIndex("PMC")));
            tributacao.setMva(c.getDouble(c.getColumnIndex("MVA")));
            tributacao.setReducao(c.getDouble(c.getColumnIndex("REDUCAO")));
            tributacao.setPrecoFPopular(c.getDouble(c.getColumnIndex("PRECO_FPOPULAR")));
            tributacao.setBaseMvaSimples(c.getDouble(c.getColumnIndex("BASE_MVA_SIMPLES")));
            tributacao.setCst(c.getInt(c.getColumnIndex("CST")));
            tributacao.setAliqMvaAjustada(c.getDouble(c.getColumnIndex("ALIQ_MVA_AJUSTADA")));
            tributacao.setPmcReduzido(c.getDouble(c.getColumnIndex("PMC_REDUZIDO")));
            tributacao.setEnquadramento(c.getString(c.getColumnIndex("ENQUADRAMENTO")));

            tributacoes.add(tributacao);
        }

        c.close();
        close();

        return tributacoes;
    }

    /**
     * Returns the first matching row, or a new TaxData if none matches. There is no ORDER BY, so
     * when several rows match, SQLite decides which one is returned.
     */
    public TaxData findTributacao(String where)
    {
        TaxData tributacao = new TaxData();
        List<TaxData> tributacoes = listTributacoes(where);
        if (tributacoes.size() > 0)
            tributacao = tributacoes.get(0);

        return tributacao;
    }

    public void insertAll(List<TaxData> tributacoes) {
        open();
        // The seventeen placeholders map by position to the seventeen columns in CREATE TABLE
        // order. Adding or reordering a column means changing both the schema and every bind index
        // below.
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

        for (TaxData tributacao : tributacoes) {
            stmt.clearBindings();
            stmt.bindLong(1, tributacao.getProduto());
            // bindString throws on null, so getUf, getEnquadramento and the other text getters
            // must return non-null values.
            stmt.bindString(2, tributacao.getUf());
            stmt.bindDouble(3, tributacao.getBaseIcms());
            stmt.bindDouble(4, tributacao.getAliqIcmsInterna());
            stmt.bindDouble(5, tributacao.getAliqIcmsExterna());
            stmt.bindDouble(6, tributacao.getPmc());
            stmt.bindDouble(7, tributacao.getMva());
            stmt.bindDouble(8, tributacao.getReducao());
            stmt.bindDouble(9, tributacao.getPrecoFPopular());
            // CST_DENTRO_UF, CST_FORA_UF and AJUSTAR_MVA get fixed empty values
            stmt.bindLong(10, 0);
            stmt.bindLong(11, 0);
            stmt.bindDouble(12, tributacao.getBaseMvaSimples());
            stmt.bindString(13, "");
            stmt.bindLong(14, tributacao.getCst());
            stmt.bindDouble(15, tributacao.getAliqMvaAjustada());
            stmt.bindDouble(16, tributacao.getPmcReduzido());
            stmt.bindString(17, tributacao.getEnquadramento());

            stmt.execute();
        }

        // Reached only when every row has executed. Otherwise endTransaction rolls the batch back,
        // and the exception propagates after the statement and database are closed.
        getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            stmt.close();
            close();
        }
    }
}
