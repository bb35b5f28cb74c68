/*
 * Manages customer visit routes in ROTA_VISTA_CLIENTE, each with a code, name, date, note, seller,
 * and a start and a destination address. saveRoutes or saveRoute creates routes with empty address
 * columns. updateRoute edits them, and updateRouteAddress later gives them addresses. loadRoutes
 * reads them back with a count of linked clients from CLIENTES_ROTA_VISTA_CLIENTE, and
 * loadFirstRoute picks the first of that list. Each method opens the database through BaseDao and
 * closes it before returning.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.DeliveryRoute;

/**
 * DAO for the ROTA_VISTA_CLIENTE table.
 */
public class VisitRouteDao extends BaseDao {

    public VisitRouteDao(Context pContext) {
        setContext(pContext);
        setTableName("ROTA_VISTA_CLIENTE");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        String sql;

        // This column order fixes the positional VALUES list in saveRoutes, so adding or moving a
        // column means changing that insert as well.
        sql = "CREATE TABLE " + getTableName() + " ( ";
        sql += "CODIGO INTEGER NOT NULL, ";
        sql += "NOME TEXT, ";
        sql += "DATA TEXT, ";
        sql += "OBSERVACAO TEXT, ";
        sql += "VENDEDOR INTEGER, ";
        sql += "ENDERECO_PARTIDA TEXT, ";
        sql += "NUMERO_PARTIDA TEXT, ";
        sql += "BAIRRO_PARTIDA TEXT, ";
        sql += "CIDADE_PARTIDA TEXT, ";
        sql += "UF_PARTIDA TEXT, ";
        sql += "ENDERECO_DESTINO TEXT, ";
        sql += "NUMERO_DESTINO TEXT, ";
        sql += "BAIRRO_DESTINO TEXT, ";
        sql += "CIDADE_DESTINO TEXT, ";
        sql += "UF_DESTINO TEXT  ";
        sql += "); ";

        setCreateTableSql(sql);
    }

    public List<DeliveryRoute> loadRoutes(String pWhere) {

        String sql;

        sql = "SELECT RVC.*, ";
        // Correlated subquery: counts rows in CLIENTES_ROTA_VISTA_CLIENTE whose ROTA matches this
        // route, giving 0 for a route with no clients.
        sql += "(SELECT COUNT(CR.ROTA) FROM CLIENTES_ROTA_VISTA_CLIENTE CR WHERE RVC.CODIGO = CR.ROTA) AS QNT_CLIENTES_ROTA ";
        sql += "FROM " + getTableName() + " RVC ";
        // The 1 = 1 condition lets pWhere be empty or start with AND; a null pWhere throws at
        // trim().
        sql += "WHERE 1 = 1 ";

        if (!pWhere.trim().equals("")) {
            sql += pWhere;
        }

        // Highest route code first, which is also the route that loadFirstRoute returns.
        sql += " ORDER BY RVC.CODIGO DESC ";

        open();

        SQLiteDatabase db = getDatabase();

        Cursor c = db.rawQuery(sql, null);

        List<DeliveryRoute> rotasVisitaCliente = new ArrayList<>();

        while (c.moveToNext()) {
            DeliveryRoute rotaVisitaCliente = new DeliveryRoute();

            rotaVisitaCliente.setCode(c.getInt(c.getColumnIndex("CODIGO")));
            rotaVisitaCliente.setName(c.getString(c.getColumnIndex("NOME")));
            rotaVisitaCliente.setDate(c.getString(c.getColumnIndex("DATA")));
            rotaVisitaCliente.setNote(c.getString(c.getColumnIndex("OBSERVACAO")));
            rotaVisitaCliente.setSellerId(c.getInt(c.getColumnIndex("VENDEDOR")));
            rotaVisitaCliente.setClientCount(c.getInt(c.getColumnIndex("QNT_CLIENTES_ROTA")));
            rotaVisitaCliente.setStartAddress(c.getString(c.getColumnIndex("ENDERECO_PARTIDA")));
            rotaVisitaCliente.setStartNumber(c.getString(c.getColumnIndex("NUMERO_PARTIDA")));
            rotaVisitaCliente.setStartDistrict(c.getString(c.getColumnIndex("BAIRRO_PARTIDA")));
            rotaVisitaCliente.setStartCity(c.getString(c.getColumnIndex("CIDADE_PARTIDA")));
            rotaVisitaCliente.setStartState(c.getString(c.getColumnIndex("UF_PARTIDA")));
            rotaVisitaCliente.setEndAddress(c.getString(c.getColumnIndex("ENDERECO_DESTINO")));
            rotaVisitaCliente.setEndNumber(c.getString(c.getColumnIndex("NUMERO_DESTINO")));
            rotaVisitaCliente.setEndDistrict(c.getString(c.getColumnIndex("BAIRRO_DESTINO")));
            rotaVisitaCliente.setEndCity(c.getString(c.getColumnIndex("CIDADE_DESTINO")));
            rotaVisitaCliente.setEndState(c.getString(c.getColumnIndex("UF_DESTINO")));

            rotasVisitaCliente.add(rotaVisitaCliente);
        }
        c.close();

        close();

        return rotasVisitaCliente;
    }

    /**
     * Never returns null. With no match, the caller gets a freshly constructed DeliveryRoute, so
     * callers must check its fields rather than test for null.
     */
    public DeliveryRoute loadFirstRoute(String pWhere) {
        DeliveryRoute rotaVisitaCliente = new DeliveryRoute();

        List<DeliveryRoute> rotasVisitaCliente = loadRoutes(pWhere);

        if (rotasVisitaCliente.size() > 0) {
            rotaVisitaCliente = rotasVisitaCliente.get(0);
        }

        return rotaVisitaCliente;
    }

    public void saveRoutes(List<DeliveryRoute> pRotasVisitaCliente) {
        open();

        SQLiteDatabase db = getDatabase();

        // Binds code, name, date, note and seller, and writes empty text into all ten address
        // columns, which updateRouteAddress fills in later.
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, '', '', '', '', '', '', '', '', '', '') ";

        SQLiteStatement stmt = db.compileStatement(sql);
        // One transaction covers the whole list: if any insert throws, the finally block ends it
        // without the success mark and none of the routes are kept.
        db.beginTransaction();
        try {

        for (DeliveryRoute rotaVisitaCliente : pRotasVisitaCliente) {
            stmt.clearBindings();

            stmt.bindLong(1, rotaVisitaCliente.getCode());
            stmt.bindString(2, rotaVisitaCliente.getName());
            stmt.bindString(3, rotaVisitaCliente.getDate());
            stmt.bindString(4, rotaVisitaCliente.getNote());
            stmt.bindLong(5, rotaVisitaCliente.getSellerId());

            stmt.execute();
        }

        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        close();
        }
    }

    public void saveRoute(DeliveryRoute pRotaVisitaCliente) {
        List<DeliveryRoute> pRotasVisitaCliente = new ArrayList<>();
        pRotasVisitaCliente.add(pRotaVisitaCliente);

        saveRoutes(pRotasVisitaCliente);
    }

    public void updateRoute(DeliveryRoute pRotaVisitaCliente) {
        // Only name, date and note change; the seller and address columns keep their values. A
        // code with no matching row updates nothing and raises no error.
        String sql = "UPDATE " + getTableName() + " SET NOME = ?, DATA = ?, OBSERVACAO = ? WHERE CODIGO = ?; ";

        open();

        SQLiteDatabase db = getDatabase();

        SQLiteStatement stmt = db.compileStatement(sql);
        db.beginTransaction();

        stmt.clearBindings();

        stmt.bindString(1, pRotaVisitaCliente.getName());
        stmt.bindString(2, pRotaVisitaCliente.getDate());
        stmt.bindString(3, pRotaVisitaCliente.getNote());
        stmt.bindLong(4, pRotaVisitaCliente.getCode());

        stmt.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
        close();
    }

    public void updateRouteAddress(int pCodRota, int pTipoEndereco, String pEndereco, String pNumero, String pBairro, String pUF, String pCidade) {
        String sql;

        // A pTipoEndereco of 1 selects the start columns; every other value, 0 or 7 alike, writes
        // the destination columns.
        if (pTipoEndereco == 1) { // Endereço de partida
            sql = "UPDATE " + getTableName() + " SET ENDERECO_PARTIDA = ?, NUMERO_PARTIDA = ?, BAIRRO_PARTIDA = ?, UF_PARTIDA = ?, CIDADE_PARTIDA = ? WHERE CODIGO = ?; ";
        } else { // Endereço de destino
            sql = "UPDATE " + getTableName() + " SET ENDERECO_DESTINO = ?, NUMERO_DESTINO = ?, BAIRRO_DESTINO = ?, UF_DESTINO = ?, CIDADE_DESTINO = ? WHERE CODIGO = ?; ";
        }

        open();

        SQLiteDatabase db = getDatabase();

        SQLiteStatement stmt = db.compileStatement(sql);
        db.beginTransaction();
        try {

        stmt.clearBindings();

        // bindString rejects null, so every address part must be non-null; pass empty text to
        // clear a part.
        stmt.bindString(1, pEndereco);
        stmt.bindString(2, pNumero);
        stmt.bindString(3, pBairro);
        // The SQL sets UF before city, so parameter 4 is pUF and parameter 5 is pCidade, matching
        // the order of the method's arguments.
        stmt.bindString(4, pUF);
        stmt.bindString(5, pCidade);
        stmt.bindLong(6, pCodRota);

        stmt.execute();

        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        close();
        }
    }

}
