/*
 * Appends seller device token rows to TOKENS from a list of DeviceRegistration objects. Each one
 * is bound into one compiled INSERT inside a single transaction, and the finally block always ends
 * that transaction before closing the database.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import app.model.DeviceRegistration;

public class TokenDao extends BaseDao
{
    public TokenDao(Context context)
    {
        setContext(context);

        setTableName("TOKENS");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        setCreateTableSql("CREATE TABLE " + getTableName() + " ("
                + " VENDEDOR INTEGER NOT NULL,"
                + " DEVICE_ID TEXT,"
                + " TOKEN TEXT,"
                + " APLICATIVO TEXT,"
                + " DATAHORA_UPDATE TEXT "
                + " ); ");
    }

    public void insertTokens(List<DeviceRegistration> listDeviceRegistration)
    {
        open();

        // Values fill the five columns in CREATE TABLE order, and with no key on the table,
        // inserting a registration again adds a duplicate row.
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?) ";

        SQLiteStatement statement = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();

        try
        {
        for (DeviceRegistration deviceRegistration : listDeviceRegistration)
        {
            statement.clearBindings();

            statement.bindLong(1, deviceRegistration.getVendedor());
            statement.bindString(2, deviceRegistration.getDeviceId());
            statement.bindString(3, deviceRegistration.getToken());
            statement.bindString(4, deviceRegistration.getAplicativo());
            statement.bindString(5, deviceRegistration.getDataHoraUpdate());

            statement.execute();
        }

        // Success is marked only after the loop, so a failure on any item rolls back all of them.
        // Every String getter must return non-null for bindString.
        getDatabase().setTransactionSuccessful();
        }
        finally
        {
        getDatabase().endTransaction();
        statement.close();

        close();
        }
    }
}
