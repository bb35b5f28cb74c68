/*
 * Stores kit codes and names in KITS and lists them as ItemSummary objects. Each object also
 * carries two values computed from PRODUTOS_KIT: an item count and a total price under one price
 * list. findKit returns the first listed kit or a new ItemSummary. insertAll loads kits in one
 * transaction but writes only code and name.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.ItemSummary;

public class KitDao extends BaseDao {

    public KitDao(Context ctx) {
        setContext(ctx);
        setTableName("KITS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql(
                "CREATE TABLE " + getTableName() + " ( " +
                "CODIGO INTEGER NOT NULL, " +
                "NOME TEXT  " +
                "); "
        );
    }

    public List<ItemSummary> listKits(String where, int codListaPreco)
    {
        // price list 1 is used when none is given
        int lp = codListaPreco;
        if (lp <= 0) lp = 1;

        String sql = "SELECT ";
        sql += "K.*, ";
        // COUNT(PRODUTO) counts the kit's rows that have a non-null product, so a kit with none
        // gets 0.
        sql += "(SELECT COUNT(PRODUTO) FROM PRODUTOS_KIT PK WHERE PK.KIT = K.CODIGO) AS QNTITENS, ";
        // Each kit item uses its own PRECO unless that is 0 or null; then NULLIF yields null and
        // COALESCE takes PRECO_VENDA from list lp. That price times QUANTIDADE is summed. Items
        // whose product has no row in that list drop out of the sum. Example: item A with PRECO 0,
        // list price 5 and quantity 2 gives 10; item B with PRECO 3 and quantity 1 gives 3; the
        // total is 13.
        sql += "(SELECT SUM(COALESCE(NULLIF(PK.PRECO, 0), L.PRECO_VENDA) * QUANTIDADE) FROM PRODUTOS_KIT PK, LISTADEPRECOS L WHERE PK.KIT = K.CODIGO AND L.PRODUTO = PK.PRODUTO AND L.ID = " + lp + " ) AS VALORTOTAL ";
        sql += "FROM " + getTableName() + " K ";

        // where must be non-null and may refer to alias K; a blank string lists every kit.
        if (!where.trim().equals(""))
            sql += " WHERE " + where;

        open();

        Cursor c = getDatabase().rawQuery(sql, null);
        List<ItemSummary> kits = new ArrayList<>();
        ItemSummary kit;

        while (c.moveToNext()) {
            kit = new ItemSummary();

            kit.setCodigo(c.getInt(c.getColumnIndex("CODIGO")));
            kit.setNome(c.getString(c.getColumnIndex("NOME")));
            kit.setQuantidadeItens(c.getDouble(c.getColumnIndex("QNTITENS")));
            kit.setValorTotal(c.getDouble(c.getColumnIndex("VALORTOTAL")));

            kits.add(kit);
        }

        c.close();
        close();

        return kits;
    }

    public ItemSummary findKit(String where, int codListaPreco)
    {
        ItemSummary kit = new ItemSummary();
        List<ItemSummary> kits = listKits(where, codListaPreco);

        if (kits.size() > 0)
            kit = kits.get(0);

        return kit;
    }

    public void insertAll(List<ItemSummary> kits) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

        for (ItemSummary kit : kits) {

            stmt.clearBindings();
            stmt.bindLong(1, kit.getCodigo());
            stmt.bindString(2, kit.getNome());
            stmt.execute();
        }

        getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            stmt.close();
            close();
        }
    }
}
