/*
 * Stores the products that make up each kit, with quantity and optional per-kit prices, and reads
 * them back priced against a chosen price list. listProdutosKit joins PRODUTOS_KIT with KITS and
 * LISTADEPRECOS and fills KitItem objects. insertProdutosKit writes KitItem lists positionally.
 * hasKitInPedido checks whether a product of a kit already appears among an order's PEDIDO_ITENS
 * rows.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.KitItem;

public class ProdutoKitTable extends BaseDao {
    public ProdutoKitTable(Context ctx) {
        setContext(ctx);
        setTableName("PRODUTOS_KIT");

        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        String strSql = "CREATE TABLE " + getTableName();
        strSql += " ( ";
        strSql += "KIT INTEGER NOT NULL, ";
        strSql += "PRODUTO INTEGER NOT NULL, ";
        strSql += "REFERENCIA TEXT NOT NULL, ";
        strSql += "QUANTIDADE NUMERIC, ";
        strSql += "PRECO NUMERIC, ";
        strSql += "PRECO_MINIMO NUMERIC ";
        strSql += " ); ";

        setCreateTableSql(strSql);
    }

    public List<KitItem> listProdutosKit(String where, int codTabela) {
        // A table code of zero or less falls back to price list 1; for example, codTabela -3
        // queries ID = 1.
        if (codTabela <= 0)
            codTabela = 1;

        String strSql = "SELECT ";
        strSql += "PK.KIT, ";
        strSql += "PK.PRODUTO, ";
        strSql += "PK.REFERENCIA, ";
        strSql += "PK.QUANTIDADE, ";
        // NULLIF turns a stored price of 0 into NULL so that COALESCE falls back to the price
        // list: PK.PRECO 0 with L.PRECO_VENDA 12.5 yields PRECO 12.5, while PRECO_ORIGINAL keeps
        // the stored 0. The minimum price follows the same rule.
        strSql += "COALESCE(NULLIF(PK.PRECO, 0), L.PRECO_VENDA) AS PRECO, ";
        strSql += "PK.PRECO AS PRECO_ORIGINAL, ";
        strSql += "COALESCE(NULLIF(PK.PRECO_MINIMO, 0), L.PRECO_MINIMO) AS PRECO_MINIMO, ";
        strSql += "(SELECT NOME FROM PRODUTOS P WHERE P.CODIGO = PK.PRODUTO LIMIT 1 ) AS NOMEPRODUTO ";
        strSql += "FROM " + getTableName() + " PK ";
        // Both joins are inner, so a kit item whose kit is missing from KITS, or whose product has
        // no row for this price list, is left out of the result.
        strSql += "JOIN KITS K ON (K.CODIGO = PK.KIT) ";
        strSql += "JOIN LISTADEPRECOS L ON (L.PRODUTO = PK.PRODUTO AND ID = " + String.valueOf(codTabela) + " ) ";

        if (!where.trim().equals("")) {
            strSql += " WHERE " + where;
        }

        open();

        Cursor cursor = getDatabase().rawQuery(strSql, null);
        List<KitItem> produtosKit = new ArrayList<KitItem>();

        while (cursor.moveToNext()) {
            KitItem produtoKit = new KitItem();
            produtoKit.setKit(cursor.getInt(cursor.getColumnIndex("KIT")));
            produtoKit.setProduto(cursor.getInt(cursor.getColumnIndex("PRODUTO")));
            produtoKit.setReferencia(cursor.getString(cursor.getColumnIndex("REFERENCIA")));
            produtoKit.setQuantidade(cursor.getDouble(cursor.getColumnIndex("QUANTIDADE")));
            produtoKit.setPreco(cursor.getDouble(cursor.getColumnIndex("PRECO")));
            produtoKit.setNomeProduto(cursor.getString(cursor.getColumnIndex("NOMEPRODUTO")));
            produtoKit.setPrecoOriginal(cursor.getDouble(cursor.getColumnIndex("PRECO_ORIGINAL")));
            produtoKit.setPrecoMinimo(cursor.getDouble(cursor.getColumnIndex("PRECO_MINIMO")));

            produtosKit.add(produtoKit);
        }

        cursor.close();
        close();

        return produtosKit;
    }

    public void insertProdutosKit(List<KitItem> produtosKit) {
        open();

        // Values are positional and must follow the CREATE TABLE column order: kit, product,
        // reference, quantity, price, minimum price.
        String strSql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(strSql);

        getDatabase().beginTransaction();

        try {
            for (KitItem produtoKit : produtosKit) {
                stmt.clearBindings();
                stmt.bindLong(1, produtoKit.getKit());
                stmt.bindLong(2, produtoKit.getProduto());
                stmt.bindString(3, produtoKit.getReferencia());
                stmt.bindDouble(4, produtoKit.getQuantidade());
                stmt.bindDouble(5, produtoKit.getPreco());
                stmt.bindDouble(6, produtoKit.getPrecoMinimo());
                stmt.execute();
            }

            getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            stmt.close();
            close();
        }
    }

    public boolean hasKitInPedido(int codPedido, int codKit) {
        boolean hasKitInPedido = false;

        String strSql = "SELECT ";
        // QNT carries the PRODUTO code of a kit row whose product and reference match an item of
        // the given order, so a match is recognised through that code being greater than zero.
        strSql += "(PK.PRODUTO) AS QNT ";
        strSql += "FROM PRODUTOS_KIT PK ";
        strSql += "WHERE ";
        strSql += "PK.KIT = " + String.valueOf(codKit) + " ";
        strSql += "AND EXISTS (SELECT 1 FROM PEDIDO_ITENS PI WHERE PK.PRODUTO = PI.PRODUTO AND PK.REFERENCIA = PI.REFERENCIA AND PI.PEDIDO = " + String.valueOf(codPedido) + " )";

        String retorno = queryFirstValue(strSql);

        // Any exception while parsing the returned text, such as a non-numeric value, leaves the
        // answer false.
        try {
            int qnt = Integer.parseInt(retorno);

            hasKitInPedido = qnt > 0;
        } catch (Exception ex) {
            hasKitInPedido = false;
        }

        return hasKitInPedido;
    }
}
