/*
 * Configures a BaseDao for the AGENDAS table by setting the context, the table name and the drop
 * and create statements that BaseDao stores.
 */
package app.database;

import android.content.Context;

public class AgendaDao extends BaseDao
{
    public AgendaDao(Context context)
    {
        setContext(context);

        setTableName("AGENDAS");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        // The table has no primary key or unique constraint, so repeated rows are allowed.
        setCreateTableSql("CREATE TABLE " + getTableName() + " (" +
                " VENDEDOR INTEGER NOT NULL," +
                " CLIENTE INTEGER NOT NULL," +
                " DIA_SEMANA CHAR," +
                " SEMANA_MES CHAR," +
                " FREQUENCIA CHAR," +
                " DATA_BASE TEXT," +
                " HORA_VISITA TEXT," +
                " OBS TEXT " +
                " ); ");
    }
}
