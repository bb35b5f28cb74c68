/*
 * Stores commercial-condition rows in the CONDICOES_COMERCIAIS table and reads them back as
 * PriceList objects. The constructor only hands the table name and its drop/create SQL to BaseDao.
 * findWhere builds a query from caller-supplied filter text and copies each cursor row into a new
 * object field by field. findFirst reuses findWhere to pick a single row. insertAll writes a whole
 * list inside one transaction through one precompiled statement. Each method that reads or writes
 * calls open() before getDatabase() and close() once it is done.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.PriceList;

public class CondicaoComercialDao extends BaseDao {
    public CondicaoComercialDao(Context ctx) {
        setContext(ctx);
        setTableName("CONDICOES_COMERCIAIS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // There is no UNIQUE or PRIMARY KEY, so the ON CONFLICT clause only governs the NOT NULL
        // check on CODIGO, and inserting the same CODIGO twice stores two rows. The positional
        // VALUES list in insertAll relies on this column order.
        setCreateTableSql("CREATE TABLE " + getTableName() +
                " ( CODIGO INTEGER NOT NULL ON CONFLICT REPLACE, " +
                "NOME TEXT, " +
                "LISTA_PRECO INTEGER, " +
                "LISTA_PRECO_EXCLUSIVA TEXT, " +
                "PRAZO_MED_MAX INTEGER, " +
                "VLR_PEDIDO_MIN NUMERIC, " +
                "GERA_FLEX TEXT, " +
                "BASE_CALC_FLEX NUMERIC" +
                "  ); ");
    }

    public List<PriceList> findWhere(String where) {
        String sql = "SELECT CC.* ";
        sql += "FROM " + getTableName() + " CC ";
        // The filter must start with a connector, e.g. "AND NOME LIKE 'X%'" gives WHERE CODIGO > 0
        // AND NOME LIKE 'X%'. A blank filter drops the WHERE entirely, so rows with CODIGO of 0 or
        // less come back too. A null filter throws on trim().
        if (!where.trim().equals("")) {
            // the filter is appended after a fixed condition
            sql += "WHERE CODIGO > 0 " + where;
        }
        open();
        Cursor c = getDatabase().rawQuery(sql, null);
        List<PriceList> condicoesComerciais = new ArrayList<>();
        // Columns are looked up by name, so the order of CC.* does not matter here, unlike in
        // insertAll.
        while (c.moveToNext()) {
            PriceList condicaoComercial = new PriceList();
            condicaoComercial.setCodigo(c.getInt(c.getColumnIndex("CODIGO")));
            condicaoComercial.setNome(c.getString(c.getColumnIndex("NOME")));
            condicaoComercial.setListaPreco(c.getInt(c.getColumnIndex("LISTA_PRECO")));
            condicaoComercial.setListaPrecoExclusiva(c.getString(c.getColumnIndex("LISTA_PRECO_EXCLUSIVA")));
            condicaoComercial.setPrazoMedMax(c.getInt(c.getColumnIndex("PRAZO_MED_MAX")));
            condicaoComercial.setVlrPedidoMin(c.getDouble(c.getColumnIndex("VLR_PEDIDO_MIN")));
            condicaoComercial.setGeraFlex(c.getString(c.getColumnIndex("GERA_FLEX")));
            condicaoComercial.setBaseCalcFlex(c.getDouble(c.getColumnIndex("BASE_CALC_FLEX")));
            condicoesComerciais.add(condicaoComercial);
        }
        c.close();
        close();
        return condicoesComerciais;
    }

    // returns an empty instance when nothing matches
    public PriceList findFirst(String where) {
        PriceList condicaoComercial = new PriceList();
        // No ORDER BY is added here, so "first" is whatever order SQLite returns unless the filter
        // text appends one after its condition.
        List<PriceList> condicoesComerciais = findWhere(where);
        if (condicoesComerciais.size() > 0) {
            condicaoComercial = condicoesComerciais.get(0);
        }
        return condicaoComercial;
    }

    public void insertAll(List<PriceList> condicoesComerciais) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";
        // The statement is compiled once and rebound for each row. clearBindings resets the eight
        // placeholders, whose values follow the CREATE TABLE column order.
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        for (PriceList condicaoComercial : condicoesComerciais) {
            stmt.clearBindings();
            stmt.bindLong(1, condicaoComercial.getCodigo());
            // bindString rejects null, so NOME, LISTA_PRECO_EXCLUSIVA and GERA_FLEX must be set on
            // every PriceList.
            stmt.bindString(2, condicaoComercial.getNome());
            stmt.bindLong(3, condicaoComercial.getListaPreco());
            stmt.bindString(4, condicaoComercial.getListaPrecoExclusiva());
            stmt.bindLong(5, condicaoComercial.getPrazoMedMax());
            stmt.bindDouble(6, condicaoComercial.getVlrPedidoMin());
            stmt.bindString(7, condicaoComercial.getGeraFlex());
            stmt.bindDouble(8, condicaoComercial.getBaseCalcFlex());
            stmt.execute();
        }
        // The transaction is marked successful only after every row has executed, so
        // endTransaction commits the whole list at once.
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
        close();
    }
}
