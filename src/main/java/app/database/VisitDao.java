/*
 * Keeps visit records in the VISITAS table and reads them back as Occurrence objects, with client,
 * seller and justification names added. Every method that touches the database opens and closes it
 * itself, so the methods can be called in any order. Reads build a SQL string from caller-supplied
 * where and order fragments. loadAllVisits also merges rows from VISITAS_TMP and tags each row
 * with a status: 1 for VISITAS and 0 for VISITAS_TMP. Writes go through insertVisits, which
 * replaces any stored row with the same CODIGO.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Occurrence;


public class VisitDao extends BaseDao {

    /**
     * Only configures BaseDao. UNIQUE ON CONFLICT REPLACE on CODIGO makes a second row with an
     * existing code replace the first instead of failing. The eight columns here are matched by
     * position in insertVisits.
     */
    public VisitDao(Context context) {
        setContext(context);
        setTableName( "VISITAS" );
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql(""
                + "CREATE TABLE " + getTableName() + " ("
                + " CODIGO INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE,"
                + " VENDEDOR INTEGER,"
                + " CLIENTE INTEGER,"
                + " JUSTIFICATIVA INTEGER,"
                + " DATA TEXT,"
                + " HORA TEXT,"
                + " OBS TEXT,"
                + " VENDEDOR_CLIENTE INTEGER"
                + "  ); ");
    }

    /**
     * Reads VISITAS rows with display names joined in. where must be non-null, and a blank where
     * means no filter. The where and order fragments are concatenated as raw SQL with nothing
     * between them, so order must carry its own leading space and ORDER BY keyword, or be empty
     * for no ordering. The client join matches on both CLIENTE and VENDEDOR_CLIENTE. Because it is
     * a LEFT JOIN, it keeps visits whose client is absent, with a null client name.
     */
    public List<Occurrence> loadVisits(String where, String order) {

        String SQL = "";
        SQL += "SELECT V.*, ";
        SQL += "CL.RAZAO_SOCIAL AS NOMECLIENTE, ";
        SQL += "(SELECT V.NOME FROM VENDEDORES V WHERE V.CODIGO = V.VENDEDOR) AS NOMEVENDEDOR, ";
        SQL += "(SELECT J.NOME FROM JUSTIFICATIVA_VISITAS J WHERE J.CODIGO = V.JUSTIFICATIVA) AS NOMEJUSTIFICATIVA, ";
        // Builds a sortable key from DATA stored as DD/MM/YYYY. Characters 7 to 10 give the year,
        // 4 to 5 the month and 1 to 2 the day, joined as YYYY-MM-DD followed by a space and HORA,
        // which an order fragment can sort on as DATA_ORDER.
        SQL += "SUBSTR(V.DATA,7,4)||\"-\"||SUBSTR(V.DATA,4,2)||\"-\"||SUBSTR(V.DATA,1,2) || \" \" || V.HORA AS DATA_ORDER ";
        SQL += "FROM " + getTableName() + " V LEFT JOIN CLIENTES CL ON(CL.CODIGO = V.CLIENTE AND CL.VENDEDOR = V.VENDEDOR_CLIENTE) LEFT JOIN CIDADES CI ON(CI.CODIGO = CL.CIDADE) ";

        if (!where.trim().equals("")) {
            SQL += "WHERE " + where;
        }

        SQL += order;

        open();

        Cursor c = getDatabase().rawQuery(SQL, null);

        List<Occurrence> list = new ArrayList<>();
        while (c.moveToNext()) {

            Occurrence obj = new Occurrence();

            obj.setCodigo( c.getLong( c.getColumnIndex("CODIGO") ) );
            obj.setVendedor( c.getInt( c.getColumnIndex("VENDEDOR") ) );
            obj.setCliente( c.getInt( c.getColumnIndex("CLIENTE") ) );
            obj.setJustificativa( c.getInt( c.getColumnIndex("JUSTIFICATIVA") ) );
            obj.setData( c.getString( c.getColumnIndex("DATA") ) );
            obj.setHora( c.getString( c.getColumnIndex("HORA") ) );
            obj.setObs( c.getString( c.getColumnIndex("OBS") ) );

            //Campos auxiliares
            obj.setStatus( "1" );
            // The status set just above is fixed at 1 because every row here comes from VISITAS,
            // matching what loadAllVisits gives the same rows. The name columns can be null when
            // the joins find no match.
            obj.setNomeCliente( c.getString( c.getColumnIndex("NOMECLIENTE") ) );
            obj.setNomeVendedor( c.getString( c.getColumnIndex("NOMEVENDEDOR") ) );
            obj.setNomeJustificativa( c.getString( c.getColumnIndex("NOMEJUSTIFICATIVA") ) );
            obj.setVendedorCliente( c.getInt( c.getColumnIndex("VENDEDOR_CLIENTE") ) );

            list.add( obj );
        }
        c.close();

        close();

        return list;
    }

    /**
     * Returns rows from VISITAS and VISITAS_TMP together. The where fragment is applied to each
     * SELECT separately, so it must be valid against both tables, while order is applied once to
     * the combined result. VISITAS_TMP must have the same column count and order as VISITAS for
     * V.* to line up under UNION.
     */
    public List<Occurrence> loadAllVisits(String where, String order) {

        String SQL = "";
        SQL += "SELECT V.*, ";
        SQL += "CL.RAZAO_SOCIAL AS NOMECLIENTE, ";
        SQL += "(SELECT VE.NOME FROM VENDEDORES VE WHERE VE.CODIGO = V.VENDEDOR) AS NOMEVENDEDOR, ";
        SQL += "(SELECT J.NOME FROM JUSTIFICATIVA_VISITAS J WHERE J.CODIGO = V.JUSTIFICATIVA) AS NOMEJUSTIFICATIVA, ";
        // This constant STATUS column tells the two sources apart: 1 here for VISITAS, and 0 in
        // the second branch for VISITAS_TMP.
        SQL += "1 AS STATUS, ";
        SQL += "SUBSTR(V.DATA,7,4)||\"-\"||SUBSTR(V.DATA,4,2)||\"-\"||SUBSTR(V.DATA,1,2) || \" \" || V.HORA AS DATA_ORDER ";
        SQL += "FROM VISITAS V LEFT JOIN CLIENTES CL ON(CL.CODIGO = V.CLIENTE AND CL.VENDEDOR = V.VENDEDOR_CLIENTE) LEFT JOIN CIDADES CI ON(CI.CODIGO = CL.CIDADE) ";

        if (!where.trim().equals("")) {
            SQL += "WHERE " + where;
        }

        // UNION drops duplicate result rows. Since STATUS differs between the branches, only
        // identical rows from the same table collapse into one.
        SQL += " UNION ";
        SQL += "SELECT ";
        SQL += "V.*, ";
        SQL += "CL.RAZAO_SOCIAL AS NOMECLIENTE, ";
        SQL += "(SELECT VE.NOME FROM VENDEDORES VE WHERE VE.CODIGO = V.VENDEDOR) AS NOMEVENDEDOR, ";
        SQL += "(SELECT J.NOME FROM JUSTIFICATIVA_VISITAS J WHERE J.CODIGO = V.JUSTIFICATIVA) AS NOMEJUSTIFICATIVA, ";
        SQL += "0 AS STATUS, ";
        SQL += "SUBSTR(V.DATA,7,4)||\"-\"||SUBSTR(V.DATA,4,2)||\"-\"||SUBSTR(V.DATA,1,2) || \" \" || V.HORA AS DATA_ORDER ";
        SQL += "FROM VISITAS_TMP V LEFT JOIN CLIENTES CL ON (CL.CODIGO = V.CLIENTE AND CL.VENDEDOR = V.VENDEDOR_CLIENTE) LEFT JOIN CIDADES CI ON(CI.CODIGO = CL.CIDADE) ";

        if (!where.trim().equals("")) {
            SQL += "WHERE " + where;
        }

        SQL += order;

        open();

        Cursor c = getDatabase().rawQuery(SQL, null);

        List<Occurrence> list = new ArrayList<>();
        while (c.moveToNext()) {

            Occurrence obj = new Occurrence();

            obj.setCodigo( c.getLong( c.getColumnIndex("CODIGO") ) );
            obj.setVendedor( c.getInt( c.getColumnIndex("VENDEDOR") ) );
            obj.setCliente( c.getInt( c.getColumnIndex("CLIENTE") ) );
            obj.setJustificativa(c.getInt(c.getColumnIndex("JUSTIFICATIVA")));
            obj.setData(c.getString(c.getColumnIndex("DATA")));
            obj.setHora(c.getString(c.getColumnIndex("HORA")));
            obj.setObs(c.getString(c.getColumnIndex("OBS")));

            //Campos auxiliares
            obj.setNomeCliente(c.getString(c.getColumnIndex("NOMECLIENTE")));
            obj.setNomeVendedor(c.getString(c.getColumnIndex("NOMEVENDEDOR")));
            obj.setNomeJustificativa(c.getString(c.getColumnIndex("NOMEJUSTIFICATIVA")));
            // STATUS is read as a string, giving "1" or "0" from the constants in the query.
            obj.setStatus(c.getString(c.getColumnIndex("STATUS")));
            obj.setVendedorCliente( c.getInt( c.getColumnIndex("VENDEDOR_CLIENTE") ) );

            list.add( obj );
        }
        c.close();

        close();

        return list;
    }

    /**
     * Runs loadVisits and returns its first row, or a new empty Occurrence when nothing matches,
     * so the result is never null. The whole result list is still loaded, so the where and order
     * fragments decide which row comes first.
     */
    public Occurrence loadFirstVisit(String where, String order) {

        Occurrence visita = new Occurrence();

        List<Occurrence> lista = loadVisits(where, order);

        boolean existe = lista.size() > 0;

        if (existe) {
            visita = lista.get(0);
        }

        return visita;
    }

    public void insertVisits(List<Occurrence> list) {

        open();

        // The eight placeholders follow the column order of the CREATE statement. OR REPLACE,
        // together with the CODIGO constraint, turns a repeated code into an overwrite of the
        // stored row.
        String SQL = "INSERT OR REPLACE INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";
        SQLiteStatement stm = getDatabase().compileStatement(SQL);

        getDatabase().beginTransaction();
        // All rows go in one transaction. An exception in any execute skips
        // setTransactionSuccessful, so endTransaction rolls back the whole batch, and the database
        // is closed either way.
        try {
        for (Occurrence obj : list) {

            // Resets the previous row's bindings before this row is bound.
            stm.clearBindings();

            stm.bindLong(1, obj.getCodigo());
            stm.bindLong(2, obj.getVendedor());
            stm.bindLong(3, obj.getCliente());
            stm.bindLong(4, obj.getJustificativa());
            stm.bindString(5, obj.getData());
            stm.bindString(6, obj.getHora());
            stm.bindString(7, obj.getObs());
            stm.bindLong(8, obj.getVendedorCliente());

            stm.execute();
        }
        getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();

            close();
        }
    }

    /**
     * Wraps a single visit in a list so it takes the same transactional insert path and the same
     * replace-on-same-CODIGO rule.
     */
    public void insertVisit(Occurrence visita) {
        List<Occurrence> lista = new ArrayList<>();
        lista.add(visita);
        insertVisits(lista);
    }
}
