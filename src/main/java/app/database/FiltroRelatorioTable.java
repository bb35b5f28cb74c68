/*
 * Defines the SQLite table FILTROS_RELATORIOS, which pairs an ID_FILTRO with a FILTRO text, and
 * reads or bulk-writes those pairs as FiltroRelatorioData objects. The constructor only fills in
 * the table name and the create and drop SQL that BaseDao holds. listFiltros and insertFiltros
 * each call open() before using getDatabase() and close() when done, so neither expects the caller
 * to hold the database open.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.FiltroRelatorioData;

public class FiltroRelatorioTable extends BaseDao {

        public FiltroRelatorioTable(Context ctx) {
            this.setContext(ctx);
            this.setTableName("FILTROS_RELATORIOS");

            this.setDropTableSql("DROP TABLE IF EXISTS " + this.getTableName() + ";");

            String strSql = "CREATE TABLE " + this.getTableName();
            strSql += " ( ";
            strSql += "ID_FILTRO TEXT NOT NULL, ";
            strSql += "FILTRO TEXT NOT NULL, ";
            // Both columns form the key, and ON CONFLICT REPLACE makes a repeated pair overwrite
            // the existing row, so running insertFiltros again with the same list leaves one row
            // per pair instead of failing.
            strSql += "PRIMARY KEY(ID_FILTRO, FILTRO) ON CONFLICT REPLACE ";
            strSql += " ); ";

            this.setCreateTableSql(strSql);
        }

        public List<FiltroRelatorioData> listFiltros(String where) {
            String strSql = "SELECT ";
            strSql += "FR.* ";
            strSql += "FROM " + this.getTableName() + " FR ";

            // where must be non-null; blank text returns every row, otherwise it is appended
            // verbatim after WHERE and may use the alias FR.
            if (!where.trim().equals("")) {
                strSql += "WHERE " + where;
            }

            open();

            Cursor cursor = this.getDatabase().rawQuery(strSql, null);
            List<FiltroRelatorioData> filtrosRelatorios = new ArrayList<FiltroRelatorioData>();

            while (cursor.moveToNext()) {
                FiltroRelatorioData filtroRelatorio = new FiltroRelatorioData();

                filtroRelatorio.setIdFiltro(cursor.getString(cursor.getColumnIndex("ID_FILTRO")));
                filtroRelatorio.setFiltro(cursor.getString(cursor.getColumnIndex("FILTRO")));

                filtrosRelatorios.add(filtroRelatorio);
            }

            cursor.close();
            close();

            return filtrosRelatorios;
        }


        public void insertFiltros(List<FiltroRelatorioData> filtrosRelatorios) {
            open();

            String strSql = "INSERT INTO " + this.getTableName() + " VALUES (?, ?) ";
            SQLiteStatement stmt = null;

            try {
                stmt = this.getDatabase().compileStatement(strSql);

                // The whole list is written in one transaction: if any execute throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back every row from
                // this call.
                this.getDatabase().beginTransaction();

                try {
                    for (FiltroRelatorioData filtroRelatorio : filtrosRelatorios) {
                        stmt.clearBindings();
                        // bindString rejects null, so a null id or filter aborts the batch and
                        // rolls it back as above.
                        stmt.bindString(1, filtroRelatorio.getIdFiltro());
                        stmt.bindString(2, filtroRelatorio.getFiltro());
                        stmt.execute();
                    }

                    this.getDatabase().setTransactionSuccessful();
                } finally {
                    this.getDatabase().endTransaction();
                }
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
                close();
            }
        }
    }
