/*
 * Declares the schema of the local EMPRESAS table and hands BaseDao its name and its drop and
 * create SQL. The class has no read or write methods of its own.
 */
package app.database;

import android.content.Context;

public class EmpresaTable extends BaseDao {

    public EmpresaTable(Context context) {
        setContext(context);
        setTableName("EMPRESAS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // CODIGO and CIDADE are the only NOT NULL columns. Every other column is TEXT, including
        // numeric-looking ones such as NUMERO, CEP and FONE, so they are stored exactly as given.
        setCreateTableSql("CREATE TABLE " + getTableName() + " (" +
                               " CODIGO INTEGER NOT NULL," +
                               " RAZAO_SOCIAL TEXT," +
                               " NOME_FANTASIA TEXT," +
                               " CNPJ TEXT," +
                               " IE TEXT," +
                               " FONE TEXT," +
                               " FAX TEXT," +
                               " CELULAR TEXT," +
                               " ENDERECO TEXT," +
                               " NUMERO TEXT," +
                               " COMPLEMENTO TEXT," +
                               " BAIRRO TEXT," +
                               " CEP TEXT," +
                               " CIDADE INTEGER NOT NULL," +
                               " CAIXA_POSTAL TEXT," +
                               " EMAIL TEXT," +
                               " OBS TEXT" +
                               "  ); ");
    }

}
