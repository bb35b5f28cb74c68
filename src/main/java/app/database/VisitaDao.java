/*
 * Keeps visit records in a local table and reads them back with the client, seller and
 * justification names resolved from other tables. Reads go through listVisitas, and findVisita
 * takes the first of its results. Single and batch inserts share insertVisitas. updateVisita
 * rewrites the editable fields of one visit identified by CODIGO. Each write runs in a transaction
 * whose finally block ends the transaction, closes the statement and closes the database.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.Occurrence;


public class VisitaDao extends BaseDao {

    public VisitaDao(Context context) {
        setContext(context);

        // Because CODIGO is declared UNIQUE ON CONFLICT REPLACE, a plain INSERT with an existing
        // CODIGO deletes the old row and stores the new one instead of failing. insertVisitas
        // therefore behaves as an upsert.
        setTableName("VISITAS_TMP");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql(
            "CREATE TABLE " + getTableName() + " ( " +
            "CODIGO INTEGER NOT NULL UNIQUE ON CONFLICT REPLACE, "                     +
            "VENDEDOR INTEGER, "                                                        +
            "CLIENTE INTEGER, "                                                         +
            "JUSTIFICATIVA INTEGER, "                                                   +
            "DATA TEXT, "                                                               +
            "HORA TEXT, "                                                               +
            "OBS TEXT, "                                                                +
            "VENDEDOR_CLIENTE INTEGER " +
            " ); ");
    }


    public List<Occurrence> listVisitas(String pWhere, String pOrderBy){
        String sql = "SELECT V.*, ";

        sql += "CL.RAZAO_SOCIAL AS NOMECLIENTE, ";
        sql += "(SELECT VE.NOME FROM VENDEDORES VE WHERE VE.CODIGO = V.VENDEDOR) AS NOMEVENDEDOR, ";
        sql += "(SELECT J.NOME FROM JUSTIFICATIVA_VISITAS J WHERE J.CODIGO = V.JUSTIFICATIVA) AS NOMEJUSTIFICATIVA, ";
        // Rearranges DATA, read as DD/MM/YYYY by character positions, into YYYY-MM-DD and appends
        // HORA. A value shaped like DD/MM/YYYY with HORA HH:MM becomes "YYYY-MM-DD HH:MM", which
        // sorts chronologically as text where DATA would not. The mapping loop never reads it, but
        // pOrderBy can sort on it.
        sql += "SUBSTR(V.DATA,7,4)||\"-\"||SUBSTR(V.DATA,4,2)||\"-\"||SUBSTR(V.DATA,1,2) || \" \" || V.HORA AS DATA_ORDER ";
        // The LEFT JOIN matches a client on both its code and VENDEDOR_CLIENTE, so the same client
        // code under another seller does not match. Visits whose client is not found are still
        // returned, with NOMECLIENTE null.
        sql += "FROM " + getTableName() + " V LEFT JOIN CLIENTES CL ON(CL.CODIGO = V.CLIENTE AND CL.VENDEDOR = V.VENDEDOR_CLIENTE) LEFT JOIN CIDADES CI ON(CI.CODIGO = CL.CIDADE) ";

        if(!pWhere.trim().equals(""))
            sql+= "WHERE " + pWhere;

        // pOrderBy is appended directly, with no space and no blank check, so it must not be null
        // and must begin with a space, e.g. " ORDER BY DATA_ORDER DESC". An empty string leaves
        // the result unordered.
        sql += pOrderBy;

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<Occurrence> visitas = new ArrayList<Occurrence>();

        while (cursor.moveToNext()) {

            Occurrence visita = new Occurrence();

            visita.setCodigo(cursor.getLong(cursor.getColumnIndex("CODIGO")));
            visita.setVendedor(cursor.getInt ( cursor.getColumnIndex("VENDEDOR")));
            visita.setCliente(cursor.getInt ( cursor.getColumnIndex("CLIENTE")));
            visita.setJustificativa(cursor.getInt ( cursor.getColumnIndex("JUSTIFICATIVA")));
            visita.setData(cursor.getString (cursor.getColumnIndex("DATA")));
            visita.setHora(cursor.getString (cursor.getColumnIndex("HORA")));
            visita.setObs(cursor.getString (cursor.getColumnIndex("OBS")));
            // The table has no status column, so every visit read back gets "0".
            visita.setStatus("0");
            visita.setNomeCliente(cursor.getString (cursor.getColumnIndex("NOMECLIENTE")));
            visita.setNomeVendedor(cursor.getString (cursor.getColumnIndex ("NOMEVENDEDOR")));
            visita.setNomeJustificativa(cursor.getString (cursor.getColumnIndex("NOMEJUSTIFICATIVA")));
            visita.setVendedorCliente(cursor.getInt (cursor.getColumnIndex("VENDEDOR_CLIENTE")));

            visitas.add(visita);
        }

        cursor.close();
        close();

        return visitas;

    }

    /**
     * Returns the first visit in pOrderBy's order, or a newly constructed Occurrence when none
     * match, never null.
     */
    public Occurrence findVisita(String pWhere, String pOrderBy){

        Occurrence visita = new Occurrence();

        List<Occurrence> visitas = listVisitas(pWhere, pOrderBy);

        if (visitas.size() > 0)
            visita = visitas.get(0);

        return visita;
    }


    public void insertVisitas(List<Occurrence> pVisitas){
        open();

        String sql = "INSERT INTO " + getTableName() + " " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";

        SQLiteStatement sqlInstruction = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();
        try {
        Iterator varIter = pVisitas.iterator();

        while (varIter.hasNext()) {
            Occurrence visita = (Occurrence) varIter.next();

            sqlInstruction.clearBindings();
            sqlInstruction.bindLong(1, visita.getCodigo());
            sqlInstruction.bindLong(2, visita.getVendedor());
            sqlInstruction.bindLong(3, visita.getCliente());
            sqlInstruction.bindLong(4, visita.getJustificativa());
            sqlInstruction.bindString(5, visita.getData());
            sqlInstruction.bindString(6, visita.getHora());
            // bindString rejects null, so DATA, HORA and OBS must be non-null; otherwise the
            // finally block ends the transaction unsuccessfully and the whole batch rolls back.
            sqlInstruction.bindString(7, visita.getObs());
            sqlInstruction.bindLong(8, visita.getVendedorCliente());

            sqlInstruction.execute();

        }

        getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            sqlInstruction.close();
            close();
        }
    }

    public void insertVisita(Occurrence pVisita){
        List<Occurrence> visitas = new ArrayList<Occurrence>();
        visitas.add(pVisita);

        insertVisitas(visitas);
    }

    /**
     * Changes only JUSTIFICATIVA, DATA, HORA and OBS; seller, client and VENDEDOR_CLIENTE keep
     * their stored values. A CODIGO that doesn't exist updates nothing and raises no error.
     */
    public void updateVisita(Occurrence pVisita){

        String sql = "UPDATE " + getTableName() + " SET " +
                "JUSTIFICATIVA = ?, " +
                "DATA = ?, " +
                "HORA = ?, " +
                "OBS = ? " +
                "WHERE CODIGO = ?; ";

        open();

        SQLiteStatement sqlInstruction = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();
        try {

        sqlInstruction.clearBindings();
        sqlInstruction.bindLong(1, pVisita.getJustificativa());
        sqlInstruction.bindString(2, pVisita.getData());
        sqlInstruction.bindString(3, pVisita.getHora());
        sqlInstruction.bindString(4, pVisita.getObs());
        sqlInstruction.bindLong(5, pVisita.getCodigo());

        sqlInstruction.execute();

        getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            sqlInstruction.close();
            close();
        }
    }

    
}
