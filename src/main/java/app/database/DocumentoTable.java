/*
 * Creates the local DOCUMENTOS table, reads its rows into Documento2 objects and bulk-inserts
 * lists of them. queryDocumentos builds a SELECT from a caller-supplied filter, walks the cursor
 * and copies each named column into a new model. saveDocumentos binds each model's seven fields by
 * position into one compiled insert, inside a single transaction. Both methods call open() first
 * and close() last on the BaseDao connection.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Documento2;

public class DocumentoTable extends BaseDao {

    public DocumentoTable(Context context) {
        setContext(context);
        setTableName("DOCUMENTOS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql( "CREATE TABLE " + getTableName() + " (" +
                                  " CODIGO INTEGER NOT NULL," +
                                  " CLIENTE INTEGER," +
                                  " DOCUMENTO TEXT," +
                                  " DATA_CONSULTA TEXT," +
                                  " DATA_VALIDADE TEXT," +
                                  " OBS TEXT," +
                                  " AVISAR TEXT" +
                                  "  ); ");
    }


    // Método recupera registros **************************************************************************
    public List<Documento2> queryDocumentos(String where) {

        String sql = "SELECT D.*, ";
        // Rearranges DATA_VALIDADE by character position, so a value shaped DD/MM/YYYY yields
        // YYYY-MM-DD, a text form that sorts in date order. Values in any other shape give a
        // meaningless DATA_ORDER.
        sql = sql +  "SUBSTR(D.DATA_VALIDADE,7,4)||\"-\"||SUBSTR(D.DATA_VALIDADE,4,2)||\"-\"||SUBSTR(D.DATA_VALIDADE,1,2) AS DATA_ORDER ";
        sql = sql +  "FROM " + getTableName() + " D ";

        // A blank or all-space filter adds no WHERE and returns every row. Otherwise the text is
        // appended as raw SQL and may refer to the table through alias D. A null filter throws
        // before the database is opened.
        if (!where.trim().equals("")) {
            sql = sql + "WHERE " + where;
        }

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<Documento2> documentos = new ArrayList<>();

        while (cursor.moveToNext()) {

            Documento2 documento = new Documento2();

            // getColumnIndex returns -1 for a name the result lacks, and reading index -1 throws,
            // so these names must match the CREATE statement.
            documento.setCodigo(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            documento.setCliente(cursor.getInt(cursor.getColumnIndex("CLIENTE")));
            documento.setDocumento(cursor.getString(cursor.getColumnIndex("DOCUMENTO")));
            documento.setDataConsulta(cursor.getString(cursor.getColumnIndex("DATA_CONSULTA")));
            documento.setDataValidade(cursor.getString(cursor.getColumnIndex("DATA_VALIDADE")));
            documento.setObs(cursor.getString(cursor.getColumnIndex("OBS")));
            documento.setAvisar(cursor.getString(cursor.getColumnIndex("AVISAR")));

            documentos.add(documento);

        }

        cursor.close();
        close();

        return documentos;

   }


    // Método salva documentos no banco ***********************************************************************
    public void saveDocumentos(List<Documento2> documentos) {

        String sql;

        // Executa SQL.
        open();
        sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?) ";

        SQLiteStatement statement = getDatabase().compileStatement(sql);

        // Every insert shares one transaction, which commits when setTransactionSuccessful comes
        // before endTransaction.
        getDatabase().beginTransaction();

        for (Documento2 documento : documentos) {
            statement.clearBindings();
            statement.bindLong(   1,  documento.getCodigo());
            statement.bindLong(   2,  documento.getCliente());
            // bindString rejects null, so every text getter on each Documento2 must return a
            // non-null value, even for columns the schema leaves nullable.
            statement.bindString( 3,  documento.getDocumento());
            statement.bindString( 4,  documento.getDataConsulta());
            statement.bindString( 5,  documento.getDataValidade());
            statement.bindString( 6,  documento.getObs());
            statement.bindString( 7,  documento.getAvisar());
            statement.execute();
        }

        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
        statement.close();
        close();

    }


}
