/*
 * Stores and reads rows of the NOTIFICACOES table of the local SQLite database, mapping each row
 * to a Message. The constructor only records the table name and DDL for BaseDao, while each method
 * opens and closes the connection itself.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.model.Message;

public class NotificacaoDao extends BaseDao {

    public NotificacaoDao(Context context) {
        setContext(context);
        setTableName("NOTIFICACOES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        String sql = "CREATE TABLE " + getTableName() + " ( ";
        sql = sql + " ID INTEGER NOT NULL, ";
        sql = sql + " TITULO TEXT, ";
        sql = sql + " TEXTO TEXT, ";
        sql = sql + " ORIGEM TEXT, ";
        sql = sql + " DATAHORA_RECEBIMENTO TEXT, ";
        sql = sql + " DATAHORA_VISUALIZACAO TEXT, ";
        sql = sql + " EXCLUIR_APOS_VISUALIZAR TEXT ";
        sql = sql + " ); ";

        setCreateTableSql(sql);
    }

    /**
     * Appends the condition after WHERE when it is not blank and appends order verbatim after a
     * space, so order must contain its own ORDER BY keyword; an empty result gives an empty list.
     */
    public List<Message> selectNotificacoes(String where, String order) {
        String sql = "SELECT N.* ";

        sql = sql + "FROM " + getTableName() + " N ";

        if (!where.trim().equals(""))
            sql = sql + " WHERE " + where;

        if (!order.trim().equals(""))
            sql = sql + " " + order;

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<Message> notificacoes = new ArrayList<Message>();

        while (cursor.moveToNext()) {

            Message notificacao = new Message();
            notificacao.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            notificacao.setTitulo(cursor.getString(cursor.getColumnIndex("TITULO")));
            notificacao.setTexto(cursor.getString(cursor.getColumnIndex("TEXTO")));
            notificacao.setOrigem(cursor.getString(cursor.getColumnIndex("ORIGEM")));
            notificacao.setDataHoraRecebimento(cursor.getString(cursor.getColumnIndex("DATAHORA_RECEBIMENTO")));
            notificacao.setDataHoraVisualizacao(cursor.getString(cursor.getColumnIndex("DATAHORA_VISUALIZACAO")));
            notificacao.setExcluirAposVisualizar(cursor.getString(cursor.getColumnIndex("EXCLUIR_APOS_VISUALIZAR")));

            notificacoes.add(notificacao);

        }

        cursor.close();
        close();

        return notificacoes;

    }

    public void insertNotificacao(Message notificacao) {
        // The seven placeholders follow the CREATE TABLE column order, since no column list is
        // given.
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?) ";

        open();
        // execSQL binds each array element by its runtime type, so a null field is stored as NULL
        // rather than rejected.
        getDatabase().execSQL(sql, new Object[]{notificacao.getId(), notificacao.getTitulo(), notificacao.getTexto(), notificacao.getOrigem(),
                notificacao.getDataHoraRecebimento(), notificacao.getDataHoraVisualizacao(), notificacao.getExcluirAposVisualizar()});
        close();
    }
}
