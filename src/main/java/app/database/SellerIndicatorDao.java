/*
 * Keeps per-seller indicator rows in INDICADORES_VENDEDORES, read and written as SalesReport
 * objects. find filters with a raw where string, sorts by DATA_INICIO and maps each row into a new
 * SalesReport. save inserts a whole list inside one transaction. Both wrap their work in BaseDao's
 * open() and close().
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.SalesReport;

public class SellerIndicatorDao extends BaseDao
{
    public SellerIndicatorDao(Context context)
    {
        setContext(context);

        setTableName("INDICADORES_VENDEDORES");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        setCreateTableSql("CREATE TABLE " + getTableName() + " (" +
                " VENDEDOR INTEGER NOT NULL," +
                " PERIODO TEXT NOT NULL," +
                " MARGEM_CONTRIBUICAO NUMERIC," +
                " PRAZO_MEDIO NUMERIC," +
                " DATA_INICIO TEXT," +
                " DATA_FIM TEXT " +
                " ); ");
    }

    public List<SalesReport> find(String where)
    {
        String sql = "SELECT IV.* ";

        sql += "FROM " + getTableName() + " IV ";

        if (!where.trim().equals(""))
            sql += "WHERE " + where;

        // DATA_INICIO is TEXT, so rows sort by string comparison, and chronological order needs a
        // date format whose text order follows time.
        sql += " ORDER BY IV.DATA_INICIO";

        open();

        Cursor cursor = getDatabase().rawQuery(sql, null);

        List<SalesReport> indicadoreVendedores = new ArrayList<>();

        while (cursor.moveToNext())
        {
            SalesReport indicadorVendedor = new SalesReport();

            indicadorVendedor.setSellerId(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            indicadorVendedor.setPeriod(cursor.getString(cursor.getColumnIndex("PERIODO")));
            // The NUMERIC columns are read back as doubles, matching the bindDouble calls in save.
            indicadorVendedor.setContributionMargin(cursor.getDouble(cursor.getColumnIndex("MARGEM_CONTRIBUICAO")));
            indicadorVendedor.setAveragePaymentTerm(cursor.getDouble(cursor.getColumnIndex("PRAZO_MEDIO")));
            indicadorVendedor.setStartDate(cursor.getString(cursor.getColumnIndex("DATA_INICIO")));
            indicadorVendedor.setEndDate(cursor.getString(cursor.getColumnIndex("DATA_FIM")));

            indicadoreVendedores.add(indicadorVendedor);
        }

        cursor.close();
        close();

        return indicadoreVendedores;
    }

    public void save(List<SalesReport> indicadoresVendedores)
    {
        open();

        // This is a plain INSERT and the table has no key, so saving the same list twice stores
        // every row twice.
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?) ";

        SQLiteStatement stmt = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();

        try
        {
            for (SalesReport indicadorVendedor: indicadoresVendedores)
            {
                stmt.clearBindings();

                stmt.bindLong(1, indicadorVendedor.getSellerId());
                stmt.bindString(2, indicadorVendedor.getPeriod());
                stmt.bindDouble(3, indicadorVendedor.getContributionMargin());
                stmt.bindDouble(4, indicadorVendedor.getAveragePaymentTerm());
                stmt.bindString(5, indicadorVendedor.getStartDate());
                // bindString rejects null, so the period and both dates must be set on every item.
                stmt.bindString(6, indicadorVendedor.getEndDate());

                stmt.execute();
            }

            // This is reached only after every row is inserted. If any execute throws,
            // endTransaction in the finally block rolls back the whole batch, so a list is stored
            // all or nothing. An empty list commits nothing.
            getDatabase().setTransactionSuccessful();
        }
        finally
        {
            getDatabase().endTransaction();

            stmt.close();

            close();
        }
    }
}
