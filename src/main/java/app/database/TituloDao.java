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
            titulosetInstallment(cursor.getInt(cursor.getColumnIndex("PARCELA")));
            titulosetCustomerId(cursor.getInt(cursor.getColumnIndex("CLIENTE")));
            titulosetCustomerName(cursor.getString(cursor.getColumnIndex("NOME_CLIENTE")));
            titulosetSellerId(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            titulosetSellerName(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR")));
            titulosetSaleSellerId(cursor.getInt(cursor.getColumnIndex("VENDEDOR_VENDA")));
            titulosetSaleSellerName(cursor.getString(cursor.getColumnIndex("NOME_VENDEDOR_VENDA")));
            titulosetInstallmentNumber(cursor.getInt(cursor.getColumnIndex("NUMERO_PARCELA")));
            titulosetInstallmentOrder(cursor.getString(cursor.getColumnIndex("ORDEM_PARCELA")));
            titulosetAccount(cursor.getInt(cursor.getColumnIndex("CONTA")));
            titulosetInvoiceNumber(cursor.getInt(cursor.getColumnIndex("NOTA_FISCAL")));
            titulosetInvoiceSeries(cursor.getInt(cursor.getColumnIndex("SERIE_NOTA_FISCAL")));
            titulosetBoletoNumber(cursor.getInt(cursor.getColumnIndex("BOLETO")));
            titulosetBankName(cursor.getString(cursor.getColumnIndex("NOME_BANCO")));
            titulosetExpenses(cursor.getDouble(cursor.getColumnIndex("DESPESAS")));
            titulosetInvoiceValue(cursor.getDouble(cursor.getColumnIndex("VALOR_NOTA_FISCAL")));
            titulosetInstallmentValue(cursor.getDouble(cursor.getColumnIndex("VALOR_PARCELA")));
            titulosetPaidValue(cursor.getDouble(cursor.getColumnIndex("VALOR_PAGO")));
            titulosetPendingValue(cursor.getDouble(cursor.getColumnIndex("VALOR_PENDENTE")));
            titulosetPendingExpenses(cursor.getDouble(cursor.getColumnIndex("VALOR_PENDENTE_DESPESAS")));
            titulosetIssueDate(cursor.getString(cursor.getColumnIndex("DATA_EMISSAO")));
            titulosetDueDate(cursor.getString(cursor.getColumnIndex("DATA_VENCIMENTO")));
            titulosetPaymentDate(cursor.getString(cursor.getColumnIndex("DATA_PAGAMENTO")));
            titulo.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
            titulosetObservation(cursor.getString(cursor.getColumnIndex("OBS")));
            titulosetErpOrderCode(cursor.getInt(cursor.getColumnIndex("CODIGO_PEDIDO_ERP")));
            titulosetSituation(cursor.getString(cursor.getColumnIndex("SITUACAO2")));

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
            stmt.bindLong(1, tgetInstallment());
            stmt.bindLong(2, tgetCustomerId());
            stmt.bindLong(3, tgetSellerId());
            stmt.bindLong(4, tgetSaleSellerId());
            stmt.bindLong(5, tgetInstallmentNumber());
            stmt.bindString(6, tgetInstallmentOrder());
            stmt.bindLong(7, tgetAccount());
            stmt.bindLong(8, tgetInvoiceNumber());
            stmt.bindLong(9, tgetInvoiceSeries());
            stmt.bindLong(10, tgetBoletoNumber());
            stmt.bindString(11, tgetBankName());
            stmt.bindDouble(12, tgetExpenses());
            stmt.bindDouble(13, tgetInvoiceValue());
            stmt.bindDouble(14, tgetInstallmentValue());
            stmt.bindDouble(15, tgetPaidValue());
            stmt.bindDouble(16, tgetPendingValue());
            stmt.bindDouble(17, tgetPendingExpenses());
            stmt.bindString(18, tgetIssueDate());
            stmt.bindString(19, tgetDueDate());
            stmt.bindString(20, tgetPaymentDate());
            stmt.bindString(21, t.getStatus());
            stmt.bindString(22, tgetObservation());
            stmt.bindLong(23, tgetErpOrderCode());
            stmt.bindString(24, tgetSituation());
            stmt.execute();
        }
        getDatabase().setTransactionSuccessful();
        getDatabase().endTransaction();
        close();
    }

}
