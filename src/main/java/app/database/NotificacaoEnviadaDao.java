/*
 * Keeps a local record of sent notifications and reads them back with per-notification delivery
 * counts computed from NOTIFICACAO_ENV_DISP. The constructor only sets the table name and the drop
 * and create SQL. listNotificacoes builds its query from caller-supplied WHERE and ORDER BY
 * fragments and maps each row into a model. findNotificacao reuses it to fetch one record.
 * insertNotificacoes writes a batch in a single transaction, and insertNotificacao routes a single
 * item through it.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.model.NotificacaoEnviadaModel;


public class NotificacaoEnviadaDao extends BaseDao{

    public NotificacaoEnviadaDao(Context context) {

        setContext(context);

        setTableName("NOTIFICACOES_ENV");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql(
                "CREATE TABLE " + getTableName() + " ( " +
                        "ID INTEGER NOT NULL, "                     +
                        "TITULO TEXT, "                             +
                        "TEXTO TEXT, "                              +
                        "EXCLUIR_APOS_VISUALIZAR TEXT, "            +
                        "APP_ORIGEM INTEGER, "                      +
                        "ID_ORIGEM INTEGER, "                       +
                        "COD_REPRESENTANTE_ORIGEM INTEGER, "        +
                        "DTHR_CADASTRO TEXT "                       +
                        " ); "
        );
    }

    public List<NotificacaoEnviadaModel> listNotificacoes(String pWhere, String pOrderBy) {
        String sql = "SELECT NE.*, ";

        // Each subquery counts the NOTIFICACAO_ENV_DISP rows linked by ID_NOTIFICACAO and sorts
        // them by STATUS_RETORNO into buckets: 0 or 1 counts as waiting, -5 to -1 or 3 counts as
        // error, and 2 counts as success. A status outside these values is counted in none of the
        // three, so the counts can add up to less than the number of dispatch rows.
        sql += "(SELECT COUNT(ID) FROM NOTIFICACAO_ENV_DISP WHERE NE.ID = ID_NOTIFICACAO AND STATUS_RETORNO IN(0,1)) AS QNT_NOTIFICACOES_AGUARDANDO, ";
        sql += "(SELECT COUNT(ID) FROM NOTIFICACAO_ENV_DISP WHERE NE.ID = ID_NOTIFICACAO AND STATUS_RETORNO IN(-5,-4,-3,-2,-1,3)) AS QNT_NOTIFICACOES_ERRO, ";
        sql += "(SELECT COUNT(ID) FROM NOTIFICACAO_ENV_DISP WHERE NE.ID = ID_NOTIFICACAO AND STATUS_RETORNO = 2) AS QNT_NOTIFICACOES_SUCESSO ";


        sql += "FROM " + getTableName() + " NE ";

        // "WHERE " is supplied here, so callers pass only the condition, e.g. "NE.ID = 10".
        // pOrderBy gets just a leading space, so it must carry its own ORDER BY keywords. Both are
        // trimmed and must not be null.
        if(!pWhere.trim().equals(""))
            sql+= "WHERE " + pWhere;

        if(!pOrderBy.trim().equals(""))
            sql += " " + pOrderBy;

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<NotificacaoEnviadaModel> notificacoesEnviadas = new ArrayList<NotificacaoEnviadaModel>();

        while (cursor.moveToNext()) {

            NotificacaoEnviadaModel notificacaoEnviada = new NotificacaoEnviadaModel();

            notificacaoEnviada.setId(cursor.getInt(cursor.getColumnIndex("ID")));
            notificacaoEnviada.setTitulo(cursor.getString(cursor.getColumnIndex("TITULO")));
            notificacaoEnviada.setTexto(cursor.getString(cursor.getColumnIndex("TEXTO")));
            notificacaoEnviada.setExcluirAposVisualizar(cursor.getString(cursor.getColumnIndex("EXCLUIR_APOS_VISUALIZAR")));
            notificacaoEnviada.setAppOrigem(cursor.getInt(cursor.getColumnIndex("APP_ORIGEM")));
            notificacaoEnviada.setIdOrigem(cursor.getInt(cursor.getColumnIndex("ID_ORIGEM")));
            notificacaoEnviada.setCodRepresentanteOrigem(cursor.getInt(cursor.getColumnIndex("COD_REPRESENTANTE_ORIGEM")));
            notificacaoEnviada.setDthrCadastro(cursor.getString(cursor.getColumnIndex("DTHR_CADASTRO")));

            notificacaoEnviada.setQntNotificacoesAguardando(cursor.getInt(cursor.getColumnIndex("QNT_NOTIFICACOES_AGUARDANDO")));
            notificacaoEnviada.setQntNotificacoesErro(cursor.getInt(cursor.getColumnIndex("QNT_NOTIFICACOES_ERRO")));
            notificacaoEnviada.setQntNotificacoesSucesso(cursor.getInt(cursor.getColumnIndex("QNT_NOTIFICACOES_SUCESSO")));

            notificacoesEnviadas.add(notificacaoEnviada);
        }

        cursor.close();
        close();

        return notificacoesEnviadas;

    }

    /**
     * Returns the first row in the order set by pOrderBy. When nothing matches, it returns a newly
     * constructed model rather than null, so callers recognise "not found" by that model's default
     * field values.
     */
    public NotificacaoEnviadaModel findNotificacao(String pWhere, String pOrderBy){
        NotificacaoEnviadaModel notificacaoEnviada = new NotificacaoEnviadaModel();

        List<NotificacaoEnviadaModel> notificacoesEnviadas = listNotificacoes(pWhere, pOrderBy);

        if(notificacoesEnviadas.size() > 0)
            notificacaoEnviada = notificacoesEnviadas.get(0);

        return notificacaoEnviada;

    }


    /**
     * A plain INSERT against a table with no unique column, so inserting the same ID twice yields
     * two rows. If a bind or execute throws, the finally block still ends the transaction without
     * marking it successful, rolling back the whole batch, and then closes the statement and the
     * database.
     */
    public void insertNotificacoes(List<NotificacaoEnviadaModel> pNotificacoesEnviadas){
        open();

        String sql = "INSERT INTO " + getTableName() + " " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";

        SQLiteStatement sqlInstruction = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();
        try {
        Iterator varIter = pNotificacoesEnviadas.iterator();

        while (varIter.hasNext()) {
            NotificacaoEnviadaModel notificacaoEnviada = (NotificacaoEnviadaModel) varIter.next();

            sqlInstruction.clearBindings();
            sqlInstruction.bindLong(1, notificacaoEnviada.getId());
            sqlInstruction.bindString(2, notificacaoEnviada.getTitulo());
            sqlInstruction.bindString(3, notificacaoEnviada.getTexto());
            // bindString rejects null, so title, text, the delete-after-viewing flag and the
            // registration timestamp must all be non-null; otherwise the batch rolls back.
            sqlInstruction.bindString(4, notificacaoEnviada.getExcluirAposVisualizar());
            sqlInstruction.bindLong(5, notificacaoEnviada.getAppOrigem());
            sqlInstruction.bindLong(6, notificacaoEnviada.getIdOrigem());
            sqlInstruction.bindLong(7, notificacaoEnviada.getCodRepresentanteOrigem());
            sqlInstruction.bindString(8, notificacaoEnviada.getDthrCadastro());

            sqlInstruction.execute();

        }

        getDatabase().setTransactionSuccessful();
        } finally {
        getDatabase().endTransaction();
        sqlInstruction.close();

        close();
        }
    }

    /**
     * Wraps the single notification in a one-element list so it shares the batch insert and its
     * transaction handling.
     */
    public void insertNotificacao(NotificacaoEnviadaModel pNotificacaoEnviada){
        List<NotificacaoEnviadaModel> notificacoesEnviadas = new ArrayList<NotificacaoEnviadaModel>();
        notificacoesEnviadas.add(pNotificacaoEnviada);

        insertNotificacoes(notificacoesEnviadas);
    }
}
