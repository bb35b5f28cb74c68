package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Installment;

public class TituloDao extends BaseDao {

    public TituloDao(Context context) {
        setContext(context);
        setTableName("TITULOS");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        setCreateTableSql("CREATE TABLE " + getTableName() + " ( " +
                "PARCELA INTEGER NOT NULL, " +
                "CLIENTE INTEGER NOT NULL, " +
                "VENDEDOR INTEGER NOT NULL, " +
                "VENDEDOR_VENDA INTEGER NOT NULL, " +
                "NUMERO_PARCELA INTEGER, " +
                "ORDEM_PARCELA TEXT, " +
                "CONTA INTEGER, " +
                "NOTA_FISCAL INTEGER, " +
                "SERIE_NOTA_FISCAL INTEGER, " +
                "BOLETO INTEGER, " +
                "NOME_BANCO TEXT, " +
                "DESPESAS NUMERIC, " +
                "VALOR_NOTA_FISCAL NUMERIC, " +
                "VALOR_PARCELA NUMERIC, " +
                "VALOR_PAGO NUMERIC, " +
                "VALOR_PENDENTE NUMERIC, " +
                "VALOR_PENDENTE_DESPESAS NUMERIC, " +
                "DATA_EMISSAO TEXT, " +
                "DATA_VENCIMENTO TEXT, " +
                "DATA_PAGAMENTO TEXT, " +
                "STATUS CHAR, " +
                "OBS TEXT, " +
                "CODIGO_PEDIDO_ERP INTEGER, " +
                "SITUACAO2 TEXT " +
                " ); ");
    }

    //############################# QUERYS ########################

    public List<Installment> queryTitulos(String where) {
        String sql = "SELECT T.*, ";
        sql = sql + "SUBSTR(T.DATA_VENCIMENTO,7,4)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,4,2)||\"-\"||SUBSTR(T.DATA_VENCIMENTO,1,2) AS DATA_ORDER, ";
        sql = sql + "(SELECT RAZAO_SOCIAL FROM CLIENTES WHERE CODIGO = T.CLIENTE) AS NOME_CLIENTE, ";
        sql = sql + "(SELECT NOME FROM VENDEDORES WHERE CODIGO = T.VENDEDOR) AS NOME_VENDEDOR, ";
        sql = sql + "(SELECT NOME FROM VENDEDORES WHERE CODIGO = T.VENDEDOR_VENDA) AS NOME_VENDEDOR_VENDA ";
        sql = sql + "FROM " + getTableName() + " T ";
        if (!where.trim().equals("")) {
            sql = sql + "WHERE " + where;
        }

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<Installment>  vetor = new ArrayList<>();
        while (cursor.moveToNext()) {
            Installment titulo = new Installment();
            titulo.setParcela(cursor.getInt(cursor.getColumnIndex("PARCELA")));
            titulo.setCliente(cursor.getInt(cursor.getColumnIndex("CLIENTE")));
            titulo.setNomeCliente(cursor.getString(cursor.getColumnIndex("NOME_CLIENTE")));
            titulo.setVendedor(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            titulo.setNomeVendedor(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR")));
            titulo.setVendedorVenda(cursor.getInt(cursor.getColumnIndex("VENDEDOR_VENDA")));
            titulo.setNomeVendedorVenda(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR_VENDA")));
            titulo.setNumeroParcela(cursor.getInt(cursor.getColumnIndex("NUMERO_PARCELA")));
            titulo.setOrdemParcela(cursor.getString(cursor.getColumnIndex("ORDEM_PARCELA")));
            titulo.setConta(cursor.getInt(cursor.getColumnIndex("CONTA")));
            titulo.setNotaFiscal(cursor.getInt(cursor.getColumnIndex("NOTA_FISCAL")));
            titulo.setSerieNotaFiscal(cursor.getInt(cursor.getColumnIndex("SERIE_NOTA_FISCAL")));
            titulo.setBoleto(cursor.getInt(cursor.getColumnIndex("BOLETO")));
            titulo.setNomeBanco(cursor.getString(cursor.getColumnIndex("NOME_BANCO")));
            titulo.setDespesas(cursor.getDouble(cursor.getColumnIndex("DESPESAS")));
            titulo.setValorNotaFiscal(cursor.getDouble(cursor.getColumnIndex("VALOR_NOTA_FISCAL")));
            titulo.setValorParcela(cursor.getDouble(cursor.getColumnIndex("VALOR_PARCELA")));
            titulo.setValorPago(cursor.getDouble(cursor.getColumnIndex("VALOR_PAGO")));
            titulo.setValorPendente(cursor.getDouble(cursor.getColumnIndex("VALOR_PENDENTE")));
            titulo.setValorPendenteDespesas(cursor.getDouble(cursor.getColumnIndex("VALOR_PENDENTE_DESPESAS")));
            titulo.setDataEmissao(cursor.getString(cursor.getColumnIndex("DATA_EMISSAO")));
            titulo.setDataVencimento(cursor.getString(cursor.getColumnIndex("DATA_VENCIMENTO")));
            titulo.setDataPagamento(cursor.getString(cursor.getColumnIndex("DATA_PAGAMENTO")));
            titulo.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
            titulo.setObs(cursor.getString(cursor.getColumnIndex("OBS")));
            titulo.setCodigoPedidoErp(cursor.getInt(cursor.getColumnIndex("CODIGO_PEDIDO_ERP")));
            titulo.setSituacao2(cursor.getString(cursor.getColumnIndex("SITUACAO2")));

            vetor.add(titulo);
        }
        cursor.close();
        close();

        return vetor;
    }

    public void insertTitulos(List<Installment>  titulo) {
        open();
        String sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        SQLiteStatement stmt = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        for (Installment t : titulo) {
            stmt.clearBindings();
            stmt.bindLong(1, t.getParcela());
            stmt.bindLong(2, t.getCliente());
            stmt.bindLong(3, t.getVendedor());
            stmt.bindLong(4, t.getVendedorVenda());
            stmt.bindLong(5, t.getNumeroParcela());
            stmt.bindString(6, t.getOrdemParcela());
            stmt.bindLong(7, t.getConta());
            stmt.bindLong(8, t.getNotaFiscal());
            stmt.bindLong(9, t.getSerieNotaFiscal());
            stmt.bindLong(10, t.getBoleto());
            stmt.bindString(11, t.getNomeBanco());
            stmt.bindDouble(12, t.getDespesas());
            stmt.bindDouble(13, t.getValorNotaFiscal());
            stmt.bindDouble(14, t.getValorParcela());
            stmt.bindDouble(15, t.getValorPago());
            stmt.bindDouble(16, t.getValorPendente());
            stmt.bindDouble(17, t.getValorPendenteDespesas());
            stmt.bindString(18, t.getDataEmissao());
            stmt.bindString(19, t.getDataVencimento());
            stmt.bindString(20, t.getDataPagamento());
            stmt.bindString(21, t.getStatus());
            stmt.bindString(22, t.getObs());
            stmt.bindLong(23, t.getCodigoPedidoErp());
            stmt.bindString(24, t.getSituacao2());
            stmt.execute();
        }
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
        close();
    }

}
