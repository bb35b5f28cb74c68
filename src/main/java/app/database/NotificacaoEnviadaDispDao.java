/*
 * Stores one row per destination token for a notification in NOTIFICACAO_ENV_DISP, holding the
 * send result (return id, status, message, send time) and a SELECIONADO flag. queryAll reads rows
 * back with a seller name looked up through TOKENS and VENDEDORES. queryChoices lists every seller
 * token joined to the rows of one notification. saveAll and save write rows, and updateSendResults
 * fills in the result columns of rows already written. Each method brackets its work with open()
 * and close(), and the two writers end their transaction and close their statement in finally
 * blocks even when a statement fails.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.NotificacaoEnviadaDispEscolhaModel;
import app.model.NotificacaoEnviadaDispModel;
import beltatia.psmvendas.activities.SendResult;

public class NotificacaoEnviadaDispDao extends BaseDao {
    public NotificacaoEnviadaDispDao(Context context) {
        setContext(context);
        setTableName("NOTIFICACAO_ENV_DISP");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql("CREATE TABLE " + getTableName() + " ( " +
                                                    "ID INTEGER NOT NULL, " +
                                                    "ID_NOTIFICACAO INTEGER, " +
                                                    "CNPJ_DESTINO TEXT, " +
                                                    "TOKEN_DESTINO TEXT, " +
                                                    "ID_RETORNO INTEGER, " +
                                                    "STATUS_RETORNO INTEGER, " +
                                                    "MSG_RETORNO TEXT, " +
                                                    "DTHR_ENVIO TEXT, " +
                                                    "SELECIONADO INTEGER " +
                                                " ); ");
    }

    public List<NotificacaoEnviadaDispModel> queryAll(String where){
        String sql = "SELECT NED.*, ";
            // The subquery finds the seller whose TOKENS row carries this destination token. ORDER
            // BY DATAHORA_UPDATE without DESC takes the earliest-updated matching row, and
            // NOME_VENDEDOR is NULL when no token matches.
            sql += "(SELECT NOME FROM VENDEDORES V, TOKENS T WHERE V.CODIGO = T.VENDEDOR AND T.TOKEN = NED.TOKEN_DESTINO ORDER BY T.DATAHORA_UPDATE LIMIT 1) AS  NOME_VENDEDOR ";
        sql += "FROM " + getTableName() + " NED ";
        if (!where.trim().equals(""))
            sql += "WHERE " + where;

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<NotificacaoEnviadaDispModel> notificacoesEnviadasDisp = new ArrayList<>();
        NotificacaoEnviadaDispModel notificacaoEnviadaDisp;
        while (cursor.moveToNext()){
            notificacaoEnviadaDisp = new NotificacaoEnviadaDispModel();
            notificacaoEnviadaDisp.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            notificacaoEnviadaDisp.setIdNotificacao(cursor.getInt(cursor.getColumnIndex("ID_NOTIFICACAO")));
            notificacaoEnviadaDisp.setCnpjDestino(cursor.getString(cursor.getColumnIndex("CNPJ_DESTINO")));
            notificacaoEnviadaDisp.setTokenDestino(cursor.getString(cursor.getColumnIndex("TOKEN_DESTINO")));
            notificacaoEnviadaDisp.setIdRetorno(cursor.getInt(cursor.getColumnIndex("ID_RETORNO")));
            notificacaoEnviadaDisp.setStatusRetorno(cursor.getInt(cursor.getColumnIndex("STATUS_RETORNO")));
            notificacaoEnviadaDisp.setMsgRetorno(cursor.getString(cursor.getColumnIndex("MSG_RETORNO")));
            notificacaoEnviadaDisp.setDtHrEnvio(cursor.getString(cursor.getColumnIndex("DTHR_ENVIO")));
            notificacaoEnviadaDisp.setSelecionado(cursor.getInt(cursor.getColumnIndex("SELECIONADO")));

            notificacaoEnviadaDisp.setNomeVendedor(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR")));

            notificacoesEnviadasDisp.add(notificacaoEnviadaDisp);
        }
        cursor.close();
        close();

        return notificacoesEnviadasDisp;
    }

    /**
     * Builds the selection list for notification pCodNotificacao: one row per seller-token pair,
     * carrying the dispatch row's ID and SELECIONADO when such a row exists for that token and
     * notification.
     */
    public List<NotificacaoEnviadaDispEscolhaModel> queryChoices(String where, int pCodNotificacao){
        String sql = "SELECT ";
        sql += "NED.ID, ";
        sql += "V.CODIGO AS CODIGO_VENDEDOR, ";
        sql += "V.NOME AS NOME_VENDEDOR, ";
        sql += "T.TOKEN, ";
        sql += "T.APLICATIVO, ";
        sql += "SELECIONADO, ";
        sql += "(SELECT CI.NOME FROM CIDADES CI WHERE CI.CODIGO = V.CIDADE) AS NOME_CIDADE ";
        sql += "FROM VENDEDORES V ";
        // The inner join drops sellers that have no TOKENS row, and a seller with several tokens
        // appears once per token.
        sql += "JOIN TOKENS T ON (V.CODIGO = T.VENDEDOR) ";
        // The notification id sits in the ON clause rather than in WHERE, so pairs without a
        // dispatch row for it are kept instead of filtered out. For example, with pCodNotificacao
        // 12, a token that only has rows for notification 7 still appears, with NULL ID and
        // SELECIONADO.
        sql += "LEFT JOIN NOTIFICACAO_ENV_DISP NED ON (NED.TOKEN_DESTINO = T.TOKEN AND NED.ID_NOTIFICACAO = " + Integer.toString(pCodNotificacao) + " ) ";
        // WHERE 1 = 1 lets the caller's text be appended as it is, so a non-blank where must begin
        // with AND or OR, for instance "AND V.CODIGO = 5". A blank where keeps every pair.
        sql += "WHERE 1 = 1 ";
        if (!where.trim().equals(""))
            sql += " " + where;
        // Sorting by name and then by DATAHORA_UPDATE descending lists each seller's most recently
        // updated token first.
        sql += " ORDER BY NOME_VENDEDOR, DATAHORA_UPDATE DESC";

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<NotificacaoEnviadaDispEscolhaModel> notificacoesEnviadasDispEscolha = new ArrayList<>();
        NotificacaoEnviadaDispEscolhaModel notificacaoEnviadaDispEscolha;
        while (cursor.moveToNext()){
            notificacaoEnviadaDispEscolha = new NotificacaoEnviadaDispEscolhaModel();
            notificacaoEnviadaDispEscolha.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            notificacaoEnviadaDispEscolha.setCodigoVendedor(cursor.getInt(cursor.getColumnIndex("CODIGO_VENDEDOR")));
            notificacaoEnviadaDispEscolha.setNomeVendedor(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR")));
            notificacaoEnviadaDispEscolha.setToken(cursor.getString(cursor.getColumnIndex("TOKEN")));
            notificacaoEnviadaDispEscolha.setAplicativo(cursor.getString(cursor.getColumnIndex("APLICATIVO")));
            notificacaoEnviadaDispEscolha.setSelecionado(cursor.getInt(cursor.getColumnIndex("SELECIONADO")));

            notificacoesEnviadasDispEscolha.add(notificacaoEnviadaDispEscolha);
        }
        cursor.close();
        close();

        return notificacoesEnviadasDispEscolha;
    }

    public void saveAll(List<NotificacaoEnviadaDispModel> notificacoesEnviadasDisp){
        open();
        SQLiteStatement statement = null;
        try {
            // The nine placeholders bind positionally in the table's column order, ID through
            // SELECIONADO, so any change to the column list must be matched here.
            String sql = "INSERT OR REPLACE INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) ";
            statement = getDatabase().compileStatement(sql);
            getDatabase().beginTransaction();
            try {
                for (NotificacaoEnviadaDispModel notificacaoEnviadaDisp : notificacoesEnviadasDisp) {
                    statement.clearBindings();
                    statement.bindLong(1, notificacaoEnviadaDisp.getId());
                    statement.bindLong(2, notificacaoEnviadaDisp.getIdNotificacao());
                    // bindString throws IllegalArgumentException for null, so the four String
                    // getters bound in this loop must return non-null values.
                    statement.bindString(3, notificacaoEnviadaDisp.getCnpjDestino());
                    statement.bindString(4, notificacaoEnviadaDisp.getTokenDestino());
                    statement.bindLong(5, notificacaoEnviadaDisp.getIdRetorno());
                    statement.bindLong(6, notificacaoEnviadaDisp.getStatusRetorno());
                    statement.bindString(7, notificacaoEnviadaDisp.getMsgRetorno());
                    statement.bindString(8, notificacaoEnviadaDisp.getDtHrEnvio());
                    statement.bindLong(9, notificacaoEnviadaDisp.getSelecionado());
                    statement.execute();
                }
                // The transaction is marked successful only after every row has executed; a
                // failure on any row makes endTransaction roll back the whole list.
                getDatabase().setTransactionSuccessful();
            } finally {
                getDatabase().endTransaction();
            }
        } finally {
            // statement is still null if compileStatement threw, which is why it is checked before
            // closing. close() runs in either case.
            if (statement != null)
                statement.close();
            close();
        }
    }

    /**
     * Wraps the single model in a one-element list so it goes through the same transaction and
     * binding code as saveAll.
     */
    public void save(NotificacaoEnviadaDispModel notificacaoEnviadaDisp){
        List<NotificacaoEnviadaDispModel> notificacoesEnviadasDisp = new ArrayList<>();
        notificacoesEnviadasDisp.add(notificacaoEnviadaDisp);
        saveAll(notificacoesEnviadasDisp);
    }

    /**
     * Writes each send result into the rows matched by ID (from getIdOrigem), ID_NOTIFICACAO (from
     * getIdDetailOrigem) and TOKEN_DESTINO. A result that matches no row changes nothing and
     * raises no error, and one that matches several rows updates them all. All results are applied
     * in one transaction, and as in saveAll, the message, send time and token must be non-null for
     * bindString.
     */
    public void updateSendResults(List<SendResult> retornoEnvioNotificacao){
        open();
        SQLiteStatement statement = null;
        try {
            String sql = "UPDATE " + getTableName() + " SET ID_RETORNO = ?, STATUS_RETORNO = ?, MSG_RETORNO = ?, DTHR_ENVIO = ? WHERE ID = ? AND ID_NOTIFICACAO = ? AND TOKEN_DESTINO = ?";
            statement = getDatabase().compileStatement(sql);
            getDatabase().beginTransaction();
            try {
                for (SendResult retEnvioNotificacao : retornoEnvioNotificacao) {
                    statement.clearBindings();
                    statement.bindLong(1, retEnvioNotificacao.getIdRetorno());
                    statement.bindLong(2, retEnvioNotificacao.getStatus());
                    statement.bindString(3, retEnvioNotificacao.getMsg());
                    statement.bindString(4, retEnvioNotificacao.getDtHrEnvio());
                    statement.bindLong(5, retEnvioNotificacao.getIdOrigem());
                    statement.bindLong(6, retEnvioNotificacao.getIdDetailOrigem());
                    statement.bindString(7, retEnvioNotificacao.getTokenDestino());
                    statement.execute();
                }

                getDatabase().setTransactionSuccessful();
            } finally {
                getDatabase().endTransaction();
            }
        } finally {
            if (statement != null)
                statement.close();
            close();
        }

    }
}
