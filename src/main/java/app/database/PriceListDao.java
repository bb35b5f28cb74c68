/*
 * Stores and reads product price-list rows in a local SQLite table through the BaseDao helpers.
 * The constructor only records the context, table name and DROP/CREATE statements on the base
 * class. loadPriceLists and insertPriceLists each open the database, do their work and close it
 * again, so callers never open or close it themselves. Reading maps each row by column name onto a
 * ProductPrice. Writing binds each ProductPrice by position and works out a lowest price from the
 * final and quantity discounts before storing it.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.ProductPrice;

import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.NumberUtils;

/**
 * Price list database access.
 */
public class PriceListDao extends BaseDao {

    /**
     * Only configures BaseDao; no database access happens here. The column order in this CREATE
     * statement is the order the positional INSERT in insertPriceLists depends on. A column added
     * or moved here must be matched there, and its placeholder count raised.
     */
    public PriceListDao(Context context) {
        setContext(context);
        setTableName("LISTADEPRECOS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql(""
                + "CREATE TABLE " + getTableName() + " ("
                + "ID INT NOT NULL,"
                + " PRODUTO INT NOT NULL,"
                + " PRECO_MINIMO NUMERIC DEFAULT 0,"
                + " MARGEM_PRECO_MINIMO_MINIMO NUMERIC DEFAULT 0,"
                + " MARGEM_PRECO_MINIMO_MAXIMO NUMERIC DEFAULT 0,"
                + " PRECO_VENDA NUMERIC DEFAULT 0,"
                + " COMISSAO NUMERIC DEFAULT 0,"
                + " EMPROMOCAO CHAR(1),"
                + " DESCONTO_FINAL NUMERIC DEFAULT 0,"
                + " QUANTIDADE_DESCONTO1 NUMERIC DEFAULT 0,"
                + " DESCONTO_QUANTIDADE1 NUMERIC DEFAULT 0,"
                + " QUANTIDADE_DESCONTO2 NUMERIC DEFAULT 0,"
                + " DESCONTO_QUANTIDADE2 NUMERIC DEFAULT 0,"
                + " QUANTIDADE_DESCONTO3 NUMERIC DEFAULT 0,"
                + " DESCONTO_QUANTIDADE3 NUMERIC DEFAULT 0,"
                + " VENCIMENTO_PROMOCAO TEXT,"
                + " VENCIMENTO_QUANTIDADE TEXT,"
                + " PERMITE_DESCONTO_FPG CHAR,"
                + " MENOR_PRECO NUMERIC DEFAULT 0,"
                + " PRECO_MINIMO_MINIMO NUMERIC DEFAULT 0,"
                + " PRECO_MINIMO_MAXIMO NUMERIC DEFAULT 0,"
                + " PONTOS_CLIENTE NUMERIC DEFAULT 0,"
                + " PONTOS_VENDEDOR NUMERIC DEFAULT 0,"
                + " APLICAR_BC_COMISS_PROMO TEXT,"
                + " APLICAR_BC_COMISS_PROMO_QNT TEXT,"
                + " ACHOU_PROD INTEGER DEFAULT 0 "
                + "); ");
    }

    /**
     * Returns every row that passes the optional filter. where must be non-null because trim is
     * called on it, and an empty or blank string returns all rows. It is appended after WHERE as
     * raw SQL, so it may refer to the table alias L. Returns an empty list when nothing matches.
     */
    public List<ProductPrice> loadPriceLists(String where) {

        String SQL = "";
        SQL += " SELECT L.* FROM LISTADEPRECOS L ";

        if (!where.trim().equals("")) {
            SQL += " WHERE " + where;
        }

        open();

        Cursor c = getDatabase().rawQuery(SQL, null);

        List<ProductPrice> list = new ArrayList<>();
        while (c.moveToNext()) {

            ProductPrice obj = new ProductPrice();

            // Columns are looked up by name rather than by position, so reading does not depend on
            // the column order of the table.
            obj.setIdProduto( c.getInt( c.getColumnIndex("ID") ) );
            obj.setCodProduto( c.getInt( c.getColumnIndex("PRODUTO") ) );

            obj.setPrecoMinimo( c.getDouble( c.getColumnIndex("PRECO_MINIMO") ) );
            obj.setPrecoMinimoMinimo( c.getDouble( c.getColumnIndex("PRECO_MINIMO_MINIMO") ) );
            obj.setPrecoMinimoMaximo( c.getDouble( c.getColumnIndex("PRECO_MINIMO_MAXIMO") ) );

            obj.setPrecoVenda( c.getDouble( c.getColumnIndex("PRECO_VENDA") ) );
            obj.setComissao( c.getDouble( c.getColumnIndex("COMISSAO") ) );
            obj.setEmPromocao( c.getString( c.getColumnIndex("EMPROMOCAO") ) );

            obj.setDescontoFinal( c.getDouble( c.getColumnIndex("DESCONTO_FINAL") ) );
            // Quantity thresholds are read as int, while the matching discount percentages are
            // read as double.
            obj.setQuantidadeDesconto1( c.getInt( c.getColumnIndex("QUANTIDADE_DESCONTO1") ) );
            obj.setDescontoQuantidade1( c.getDouble( c.getColumnIndex("DESCONTO_QUANTIDADE1") ) );
            obj.setQuantidadeDesconto2( c.getInt( c.getColumnIndex("QUANTIDADE_DESCONTO2") ) );
            obj.setDescontoQuantidade2( c.getDouble( c.getColumnIndex("DESCONTO_QUANTIDADE2") ) );
            obj.setQuantidadeDesconto3( c.getInt( c.getColumnIndex("QUANTIDADE_DESCONTO3") ) );
            obj.setDescontoQuantidade3( c.getDouble( c.getColumnIndex("DESCONTO_QUANTIDADE3") ) );

            obj.setVencimentoPromocao( c.getString( c.getColumnIndex("VENCIMENTO_PROMOCAO") ) );
            obj.setVencimentoQuantidade( c.getString( c.getColumnIndex("VENCIMENTO_QUANTIDADE") ) );

            obj.setPermiteDescontoFpg( c.getString( c.getColumnIndex("PERMITE_DESCONTO_FPG") ) );

            obj.setMenorPreco( c.getDouble( c.getColumnIndex("MENOR_PRECO") ) );

            obj.setPontosCliente( c.getDouble( c.getColumnIndex("PONTOS_CLIENTE") ) );
            obj.setPontosVendedor( c.getDouble( c.getColumnIndex("PONTOS_VENDEDOR") ) );

            obj.setAplicarBCComissaoPromo( c.getString( c.getColumnIndex("APLICAR_BC_COMISS_PROMO") ) );
            obj.setAplicarBCComissaoPromoQnt( c.getString( c.getColumnIndex("APLICAR_BC_COMISS_PROMO_QNT") ) );

            obj.setAchouProd( c.getInt( c.getColumnIndex("ACHOU_PROD") ) );

            list.add(obj);
        }
        c.close();

        close();

        return list;
    }

    /**
     * Inserts every ProductPrice in one transaction, computing each row's lowest price along the
     * way and also writing it back onto the passed objects through setMenorPreco. An empty list
     * commits an empty transaction. If any insert throws, setTransactionSuccessful is never
     * reached and endTransaction rolls back the whole batch; the statement and the database are
     * closed in either case.
     */
    public void insertPriceLists(List<ProductPrice> list) {

        // Number of decimal places used to round the sale price, taken from the logged-in seller's
        // unit-value format; it is read before open() is called.
        int casas = RegrasVendas.getVendedorLogado(getContext()).getFormatoValorUnitario();

        open();

        // 26 placeholders, one per column of the CREATE statement in declaration order; the bind
        // indexes below are these positions.
        String SQL = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

        SQLiteStatement stm = getDatabase().compileStatement(SQL);
        getDatabase().beginTransaction();
        try {
        for (ProductPrice obj : list) {

            // Clears the previous row's values so nothing carries over to a parameter this
            // iteration leaves unbound.
            stm.clearBindings();

            stm.bindLong(1, obj.getIdProduto());
            stm.bindLong(2, obj.getCodProduto());

            stm.bindDouble(3, obj.getPrecoMinimo());
            // Positions 4 and 5 are the two MARGEM_PRECO_MINIMO columns; they are always stored as
            // 0 here, whatever the object holds.
            stm.bindDouble(4, 0);
            stm.bindDouble(5, 0);

            stm.bindDouble(6, obj.getPrecoVenda());
            stm.bindDouble(7, obj.getComissao());
            stm.bindString(8, obj.getEmPromocao());

            stm.bindDouble(9, obj.getDescontoFinal());
            stm.bindLong(10, obj.getQuantidadeDesconto1());
            stm.bindDouble(11, obj.getDescontoQuantidade1());
            stm.bindLong(12, obj.getQuantidadeDesconto2());
            stm.bindDouble(13, obj.getDescontoQuantidade2());
            stm.bindLong(14, obj.getQuantidadeDesconto3());
            stm.bindDouble(15, obj.getDescontoQuantidade3());

            stm.bindString(16, obj.getVencimentoPromocao());
            stm.bindString(17, obj.getVencimentoQuantidade());

            stm.bindString(18, obj.getPermiteDescontoFpg());

            double preco1 = 0;
            double preco2 = 0;
            double preco3 = 0;
            double preco4 = 0;
            double precoEscolhido = 0;

            // Price after the final discount: the sale price rounded to casas, minus that amount
            // times the percentage over 100, then rounded again to casas. Example with casas 2,
            // sale price 10.00 and final discount 5: 10.00 - 10.00 * 5 / 100 = 9.50.
            preco1 = NumberUtils.roundTo(obj.getPrecoVenda(), casas) - NumberUtils.roundTo(obj.getPrecoVenda(), casas) * obj.getDescontoFinal() / 100;
            preco1 = NumberUtils.roundTo(preco1, casas);

            // A quantity tier counts only when both its quantity and its discount are above zero;
            // otherwise its candidate price stays 0. For example, quantity 10 with discount 0
            // leaves tier 1 unused.
            boolean faixa1OK = ((obj.getQuantidadeDesconto1() > 0) && (obj.getDescontoQuantidade1() > 0));
            boolean faixa2OK = ((obj.getQuantidadeDesconto2() > 0) && (obj.getDescontoQuantidade2() > 0));
            boolean faixa3OK = ((obj.getQuantidadeDesconto3() > 0) && (obj.getDescontoQuantidade3() > 0));

            if (faixa1OK) {
                // Same formula using the tier's discount, but the result is rounded to 4 decimal
                // places instead of casas. Example: sale price 10.00 and tier discount 8 give 9.2.
                preco2 = NumberUtils.roundTo(obj.getPrecoVenda(), casas) - NumberUtils.roundTo(obj.getPrecoVenda(), casas) * obj.getDescontoQuantidade1() / 100;
                preco2 = NumberUtils.roundTo(preco2, 4);
            }

            if (faixa2OK) {
                preco3 = NumberUtils.roundTo(obj.getPrecoVenda(), casas) - NumberUtils.roundTo(obj.getPrecoVenda(), casas) * obj.getDescontoQuantidade2() / 100;
                preco3 = NumberUtils.roundTo(preco3, 4);
            }

            if (faixa3OK) {
                preco4 = NumberUtils.roundTo(obj.getPrecoVenda(), casas) - NumberUtils.roundTo(obj.getPrecoVenda(), casas) * obj.getDescontoQuantidade3() / 100;
                preco4 = NumberUtils.roundTo(preco4,4);
            }

            // The four candidate prices, with 0 in any unused slot, are passed with 0.01 to
            // AppUtils.minAtLeastOf4, and its result becomes the lowest price set on the object.
            precoEscolhido = AppUtils.minAtLeastOf4(preco1, preco2, preco3, preco4,0.01);

            obj.setMenorPreco(precoEscolhido);

            if (obj.getMenorPreco() == 0) { // Caso o menorPreco não tenha sido definido, o objeto o receberá o próprio preço de venda
                obj.setMenorPreco(obj.getPrecoVenda());
            }

            // Position 19 is MENOR_PRECO, bound from the value just set on the object, so it holds
            // the sale price whenever the computed value was 0.
            stm.bindDouble(19, obj.getMenorPreco());

            // Unlike the margin columns at positions 4 and 5, PRECO_MINIMO_MINIMO and
            // PRECO_MINIMO_MAXIMO are stored from the object.
            stm.bindDouble(20, obj.getPrecoMinimoMinimo());
            stm.bindDouble(21, obj.getPrecoMinimoMaximo());

            stm.bindDouble(22, obj.getPontosCliente());
            stm.bindDouble(23, obj.getPontosVendedor());

            stm.bindString(24, obj.getAplicarBCComissaoPromo());
            stm.bindString(25, obj.getAplicarBCComissaoPromoQnt());

            stm.bindLong(26, obj.getAchouProd());

            stm.execute();

        }

        // Marks the batch for commit only after every row has executed without an exception.
        getDatabase().setTransactionSuccessful();
        } finally {
        // Commits when the batch was marked successful and rolls back otherwise; the statement and
        // the database are released on both paths.
        getDatabase().endTransaction();
        stm.close();

        close();
        }

    }
}
