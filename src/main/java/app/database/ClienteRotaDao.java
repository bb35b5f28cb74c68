/*
 * Stores route-to-customer assignments in a local SQLite table, one row per route, customer and
 * customer's seller, each with a status text. The constructor only hands the table name and its
 * drop and create SQL to BaseDao through setters. Every public method calls open() before touching
 * the database and close() when done. Batch and single inserts share insertClientesRota.
 * listClientesEscolha joins all customers against this table for one route to produce a selectable
 * list, and updateStatus rewrites the status of the rows matching one route/customer/seller
 * triple.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.RouteAssignment;
import app.model.RouteCustomer;


public class ClienteRotaDao extends BaseDao {

    public ClienteRotaDao(Context context) {
        setContext(context);

        // No column is declared UNIQUE or PRIMARY KEY. The "OR REPLACE" in insertClientesRota
        // therefore has nothing to conflict on, and inserting the same route/customer/seller
        // triple twice stores two rows.
        setTableName ("CLIENTES_ROTA_VISTA_CLIENTE");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql(
                "CREATE TABLE " + getTableName() + " ( " +
                        "ROTA INTEGER NOT NULL, "                                                    +
                        "CLIENTE INTEGER, "   +
                        "VENDEDOR_CLIENTE INTEGER, "                                                   +
                        "STATUS TEXT "         +
                        " ); "
        );
    }

    /**
     * pWhere is appended straight after "WHERE 1 = 1" with no space added, so callers pass a
     * leading space and an operator, e.g. " AND CRVC.ROTA = 5". A blank string returns every row.
     * trim() is called on pWhere, so it must not be null.
     */
    public List<RouteAssignment> listClientesRota(String pWhere) {
        String sql = "SELECT CRVC.* ";

        sql += "FROM " + getTableName() + " CRVC ";
        sql += "WHERE 1 = 1";

        if(!pWhere.trim().equals(""))
            sql+= pWhere;

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<RouteAssignment> clientesRotaVisitaCliente = new ArrayList<RouteAssignment>();

        while (cursor.moveToNext()) {

            RouteAssignment clienteRotaVisitaCliente = new RouteAssignment();

            clienteRotaVisitaCliente.setRota(cursor.getInt(cursor.getColumnIndex("ROTA")));
            clienteRotaVisitaCliente.setCliente(cursor.getInt(cursor.getColumnIndex("CLIENTE")));
            clienteRotaVisitaCliente.setVendedorCliente(cursor.getInt(cursor.getColumnIndex("VENDEDOR_CLIENTE")));
            clienteRotaVisitaCliente.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));

            clientesRotaVisitaCliente.add(clienteRotaVisitaCliente);
        }

        cursor.close();
        close();

        return clientesRotaVisitaCliente;
    }

    /**
     * Every element is written in list order inside one transaction, so the whole batch becomes
     * visible together once the transaction is marked successful. An empty list commits an empty
     * transaction.
     */
    public void insertClientesRota(List<RouteAssignment> pClientesRotaVisitaCliente) {
        open();

        // The positional placeholders follow the column order of the create SQL: ROTA, CLIENTE,
        // VENDEDOR_CLIENTE, STATUS.
        String sql = "INSERT OR REPLACE INTO " + getTableName() + " VALUES (?, ?, ?, ?) ";

        SQLiteStatement sqlInstruction = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();

        Iterator varIter = pClientesRotaVisitaCliente.iterator();

        while (varIter.hasNext()) {
            RouteAssignment clienteRotaVisitaCliente = (RouteAssignment) varIter.next();

            // The one compiled statement is reused for every element. Clearing the bindings first
            // keeps values from the previous element from carrying over.
            sqlInstruction.clearBindings();
            sqlInstruction.bindLong(1, clienteRotaVisitaCliente.getRota());
            sqlInstruction.bindLong(2, clienteRotaVisitaCliente.getCliente());
            sqlInstruction.bindLong(3, clienteRotaVisitaCliente.getVendedorCliente());
            // bindString rejects a null value, so every assignment needs a non-null status.
            sqlInstruction.bindString(4, clienteRotaVisitaCliente.getStatus());

            sqlInstruction.execute();

        }

        // endTransaction commits only when setTransactionSuccessful was called first. Without this
        // line all rows of the batch would be rolled back.
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();

        close();
    }

    /**
     * Wraps the single assignment in a one-element list so it goes through the same transactional
     * batch path.
     */
    public void insertClienteRota(RouteAssignment pClienteRotaVisitaCliente) {
        List<RouteAssignment> clienteRotaVisitaCliente = new ArrayList<RouteAssignment>();
        clienteRotaVisitaCliente.add(pClienteRotaVisitaCliente);

        insertClientesRota(clienteRotaVisitaCliente);

    }

    /**
     * Lists customers from CLIENTES, filtered by pWhere, each paired with its assignment to route
     * pRota if one exists. pRota sits in the ON clause rather than in WHERE, so customers with no
     * row for that route still appear, with null ROTA and STATUS, instead of being dropped. For
     * example, with pRota 7, a customer assigned only to route 3 finds no match and comes back
     * unselected.
     */
    public List<RouteCustomer> listClientesEscolha(String pWhere, int pRota){

        String sql = "SELECT ";

        sql += "R.ROTA, ";
        sql += "C.CODIGO, ";
        sql += "C.VENDEDOR, ";
        sql += "(SELECT NOME FROM VENDEDORES V WHERE V.CODIGO = C.VENDEDOR) AS NOME_VENDEDOR, ";
        sql += "C.RAZAO_SOCIAL, ";
        sql += "C.ENDERECO, ";
        sql += "C.NUMERO, ";
        sql += "C.BAIRRO, ";
        sql += "C.LATITUDE, ";
        sql += "C.LONGITUDE, ";
        sql += "(SELECT CI.NOME FROM CIDADES CI WHERE CI.CODIGO = C.CIDADE) AS NOME_CIDADE, ";
        sql += "(SELECT CI.UF FROM CIDADES CI WHERE CI.CODIGO = C.CIDADE) AS UF, ";
        // A customer counts as selected only when the join found a row whose CLIENTE is above 0.
        // When there is no match, R.CLIENTE is null, the comparison is not true, and the result is
        // '0'.
        sql += "CASE ";
        sql += "WHEN R.CLIENTE > 0 THEN '1' ";
        sql += "ELSE '0' ";
        sql += "END AS SELECIONADO, ";
        sql += "C.FONE AS FONE_COALESCE, ";
        sql += "R.STATUS ";
        sql += "FROM CLIENTES C ";
        sql += "LEFT JOIN CLIENTES_ROTA_VISTA_CLIENTE R ON (R.CLIENTE = C.CODIGO AND R.VENDEDOR_CLIENTE = C.VENDEDOR AND ROTA = " + pRota + " ) ";
        sql += "WHERE 1 = 1 ";

        // Unlike listClientesEscolha's sibling query, a space is added before pWhere here, but it
        // must still start with AND. Conditions refer to the aliases C (customers) or R
        // (assignments).
        if(!pWhere.trim().equals(""))
            sql+= " " + pWhere;

        // Sorting the '1'/'0' text descending lists the customers already on the route first, each
        // group ordered by RAZAO_SOCIAL.
        sql += " ORDER BY SELECIONADO DESC, RAZAO_SOCIAL ";

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<RouteCustomer> clientesEscolhaRotaVisitaCliente = new ArrayList<RouteCustomer>();

        while (cursor.moveToNext()) {

            RouteCustomer clienteEscolhaRotaVisitaCliente = new RouteCustomer();

            // ROTA and STATUS come from the joined assignment row and are null for customers not
            // on route pRota.
            clienteEscolhaRotaVisitaCliente.setCodRota(cursor.getInt(cursor.getColumnIndex("ROTA")));
            clienteEscolhaRotaVisitaCliente.setCodCliente(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            clienteEscolhaRotaVisitaCliente.setCodVendedorCliente(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            clienteEscolhaRotaVisitaCliente.setNomeVendedorCliente(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR")));
            clienteEscolhaRotaVisitaCliente.setNomeCliente(cursor.getString(cursor.getColumnIndex("RAZAO_SOCIAL")));
            clienteEscolhaRotaVisitaCliente.setEnderecoCliente(cursor.getString(cursor.getColumnIndex("ENDERECO")));
            clienteEscolhaRotaVisitaCliente.setNumeroCliente(cursor.getString(cursor.getColumnIndex("NUMERO")));
            clienteEscolhaRotaVisitaCliente.setBairroCliente(cursor.getString(cursor.getColumnIndex("BAIRRO")));
            clienteEscolhaRotaVisitaCliente.setLatitudeCliente(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
            clienteEscolhaRotaVisitaCliente.setLongitudeCliente(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
            clienteEscolhaRotaVisitaCliente.setCidadeCliente(cursor.getString(cursor.getColumnIndex("NOME_CIDADE")));
            clienteEscolhaRotaVisitaCliente.setUfCliente(cursor.getString(cursor.getColumnIndex("UF")));
            // The '1'/'0' text is read as an integer, which SQLite converts, and is turned into a
            // boolean by the > 0 test.
            clienteEscolhaRotaVisitaCliente.setSelecionado(cursor.getInt(cursor.getColumnIndex("SELECIONADO")) > 0);
            clienteEscolhaRotaVisitaCliente.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));

            clientesEscolhaRotaVisitaCliente.add(clienteEscolhaRotaVisitaCliente);

        }

        cursor.close();
        close();

        return clientesEscolhaRotaVisitaCliente;

    }

    /**
     * Updates every row matching the triple. If duplicates were inserted, all of them change
     * together. If nothing matches, nothing changes and no error is raised.
     */
    public void updateStatus(String pStatus, int pCodRota, int pCodCliente, int pCodVendedor){

        String sql = "UPDATE " + getTableName() + " SET " +
                "STATUS = ? " +
                "WHERE " +
                "ROTA = ? " +
                "AND CLIENTE = ? " +
                "AND VENDEDOR_CLIENTE = ? ";

        open();

        SQLiteStatement sqlInstruction = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();

        sqlInstruction.clearBindings();
        sqlInstruction.bindString(1, pStatus);
        sqlInstruction.bindLong(2, pCodRota);
        sqlInstruction.bindLong(3, pCodCliente);
        sqlInstruction.bindLong(4, pCodVendedor);

        sqlInstruction.execute();

        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();

        close();
    }

}
