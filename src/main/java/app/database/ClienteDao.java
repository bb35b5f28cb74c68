/*
 * Reads and writes the CLIENTES table of the local SQLite database, mapping each row to and from a
 * Customer. Every public method opens the connection inherited from BaseDao, does its work and
 * closes it again, so calls never share an open cursor or transaction. Reads merge in pending
 * contact edits from ALTERACOES_CLIENTES and the city name and state from CIDADES. Writes bind
 * values by position, so the column order of the CREATE TABLE text, the INSERT placeholders and
 * the bind indexes must stay in step. mergeClientesTmp ties the pieces together: it rereads
 * temporary customers, moves their PEDIDOS rows to the real customer and deletes the temporary
 * row.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.Customer;

public class ClienteDao extends BaseDao {

    /**
     * Stores the context, the table name and the drop and create statements on the base class; no
     * SQL runs here.
     */
    public ClienteDao(Context context) {

        setContext(context);
        setTableName("CLIENTES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");

        // The INSERT in insertClientes lists no column names, so these 52 columns are filled in
        // exactly this order; adding, removing or reordering one means renumbering every bind
        // index there.
        String sql = "CREATE TABLE " + getTableName() + " ( ";
        sql = sql + " CODIGO INTEGER NOT NULL, ";
        sql = sql + " RAZAO_SOCIAL TEXT, ";
        sql = sql + " NOME_FANTASIA TEXT, ";
        sql = sql + " CNPJ TEXT, ";
        sql = sql + " IE TEXT, ";
        sql = sql + " FONE TEXT, ";
        sql = sql + " FAX TEXT, ";
        sql = sql + " CELULAR TEXT, ";
        sql = sql + " ENDERECO TEXT, ";
        sql = sql + " NUMERO TEXT, ";
        sql = sql + " COMPLEMENTO TEXT, ";
        sql = sql + " BAIRRO TEXT, ";
        sql = sql + " CEP TEXT, ";
        sql = sql + " CIDADE INTEGER NOT NULL, ";
        sql = sql + " STATUS CHAR, ";
        sql = sql + " ENQUADRAMENTO CHAR, ";
        sql = sql + " VENCIMENTO_ANVISA TEXT, ";
        sql = sql + " VENCIMENTO_CRF TEXT, ";
        sql = sql + " VENCIMENTO_EQUIFAX TEXT, ";
        sql = sql + " VENCIMENTO_SERASA TEXT, ";
        sql = sql + " VENCIMENTO_SNGPC TEXT, ";
        sql = sql + " VENCIMENTO_SUS TEXT, ";
        sql = sql + " DATA_CADASTRO TEXT, ";
        sql = sql + " DATA_NASCIMENTO TEXT, ";
        sql = sql + " DATA_COMPRA TEXT, ";
        sql = sql + " CONVENIO INTEGER, ";
        sql = sql + " CONDICAO_PAGAMENTO INTEGER NOT NULL, ";
        sql = sql + " LIMITE_CREDITO NUMERIC, ";
        sql = sql + " PERCENTUAL_ST NUMERIC, ";
        sql = sql + " APLICAR_ST CHAR, ";
        sql = sql + " UF_ST TEXT, ";
        sql = sql + " SENHA TEXT, ";
        sql = sql + " EMAIL TEXT, ";
        sql = sql + " OBS TEXT, ";
        sql = sql + " CONTATO TEXT, ";
        sql = sql + " ALTERA_CONDICAO_PAGAMENTO CHAR, ";
        sql = sql + " PERTENCE_FPOPULAR CHAR, ";
        sql = sql + " VENDEDOR INTEGER, ";
        sql = sql + " CODLISTAPRECOS INTEGER, ";
        sql = sql + " CLIENTE_TMP TEXT, ";
        sql = sql + " STATUS_WEB TEXT, ";
        sql = sql + " CODCLIENTEPSM INTEGER, ";
        sql = sql + " FILTRO_EPED TEXT, ";
        sql = sql + " LATITUDE DOUBLE PRECISION, ";
        sql = sql + " LONGITUDE DOUBLE PRECISION, ";
        sql = sql + " VPEDIDO_MINIMO NUMERIC, ";
        sql = sql + " FORCAR_CALCST_MVA TEXT, ";
        sql = sql + " FILTRO_ERPPSM TEXT, ";
        sql = sql + " SALDO_PONTOS NUMERIC, ";
        sql = sql + " FORMA_PAGAMENTO INTEGER, ";
        sql = sql + " FILTRO_COND_COMERCIAL TEXT, ";
        sql = sql + " PRAZOMEDMAX INTEGER ";
        sql = sql + " ); ";

        setCreateTableSql(sql);
    }

    /**
     * Builds one query that returns every customer column plus derived city and contact values,
     * then copies each cursor row into a new Customer; an empty result gives an empty list, not
     * null.
     */
    public List<Customer> selectClientes(String where) {
        String sql = "SELECT C.*, ";
        // Each scalar subquery yields NULL when no CIDADES row has the customer's city code, so
        // the city name and state stay null instead of the customer being dropped.
        sql = sql + "(SELECT UF FROM CIDADES WHERE CODIGO = CIDADE) AS UF_CIDADE, ";
        sql = sql + "(SELECT NOME FROM CIDADES WHERE CODIGO = CIDADE) AS NOME_CIDADE, ";
        // A non-null value in the matching ALTERACOES_CLIENTES row wins over the stored one; for
        // example, AC.FONE '1111' with C.FONE '2222' gives FONE_COALESCE '1111', and a NULL
        // AC.FONE falls back to '2222'.
        sql = sql + "COALESCE(AC.FONE, C.FONE) AS FONE_COALESCE, ";
        sql = sql + "COALESCE(AC.FAX, C.FAX) AS FAX_COALESCE, ";
        sql = sql + "COALESCE(AC.CELULAR, C.CELULAR) AS CELULAR_COALESCE, ";
        sql = sql + "COALESCE(AC.EMAIL, C.EMAIL) AS EMAIL_COALESCE, ";
        sql = sql + "COALESCE(AC.CONTATO, C.CONTATO) AS CONTATO_COALESCE ";


        sql = sql + "FROM " + getTableName() + " C ";
        // A LEFT JOIN keeps customers with no change row, but a customer with two change rows
        // comes back twice.
        sql = sql + "LEFT JOIN ALTERACOES_CLIENTES AC ON (C.CODIGO  = AC.CLIENTE) ";

        // The caller passes only the condition, without the WHERE keyword; a blank or
        // whitespace-only string returns every customer.
        if (!where.trim().equals(""))
            sql = sql + "WHERE " + where;

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<Customer> clientes = new ArrayList<Customer>();

        // Only C.* and the aliased expressions are selected, so each column name looked up below
        // is unique in the cursor.
        while (cursor.moveToNext()) {

            Customer cliente = new Customer();
            cliente.setCodigo(cursor.getLong(cursor.getColumnIndex("CODIGO")));
            cliente.setRazaoSocial(cursor.getString(cursor.getColumnIndex("RAZAO_SOCIAL")));
            cliente.setNomeFantasia(cursor.getString(cursor.getColumnIndex("NOME_FANTASIA")));
            cliente.setCnpj(cursor.getString(cursor.getColumnIndex("CNPJ")));
            cliente.setIe(cursor.getString(cursor.getColumnIndex("IE")));
            // Phone, fax, mobile, e-mail and contact are read from the COALESCE aliases, not the
            // raw columns, so the edited values reach the Customer.
            cliente.setFone(cursor.getString(cursor.getColumnIndex("FONE_COALESCE")));
            cliente.setFax(cursor.getString(cursor.getColumnIndex("FAX_COALESCE")));
            cliente.setCelular(cursor.getString(cursor.getColumnIndex("CELULAR_COALESCE")));
            cliente.setEndereco(cursor.getString(cursor.getColumnIndex("ENDERECO")));
            cliente.setNumero(cursor.getString(cursor.getColumnIndex("NUMERO")));
            cliente.setComplemento(cursor.getString(cursor.getColumnIndex("COMPLEMENTO")));
            cliente.setBairro(cursor.getString(cursor.getColumnIndex("BAIRRO")));
            cliente.setCep(cursor.getString(cursor.getColumnIndex("CEP")));
            cliente.setCidade(cursor.getInt(cursor.getColumnIndex("CIDADE")));
            cliente.setUfCidade(cursor.getString(cursor.getColumnIndex("UF_CIDADE")));
            cliente.setNomeCidade(cursor.getString(cursor.getColumnIndex("NOME_CIDADE")));
            cliente.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
            cliente.setEnquadramento(cursor.getString(cursor.getColumnIndex("ENQUADRAMENTO")));
            cliente.setVencimentoAnvisa(cursor.getString(cursor.getColumnIndex("VENCIMENTO_ANVISA")));
            cliente.setVencimentoCrf(cursor.getString(cursor.getColumnIndex("VENCIMENTO_CRF")));
            cliente.setVencimentoEquifax(cursor.getString(cursor.getColumnIndex("VENCIMENTO_EQUIFAX")));
            cliente.setVencimentoSerasa(cursor.getString(cursor.getColumnIndex("VENCIMENTO_SERASA")));
            cliente.setVencimentoSngpc(cursor.getString(cursor.getColumnIndex("VENCIMENTO_SNGPC")));
            cliente.setVencimentoSus(cursor.getString(cursor.getColumnIndex("VENCIMENTO_SUS")));
            cliente.setDataCadastro(cursor.getString(cursor.getColumnIndex("DATA_CADASTRO")));
            cliente.setDataNascimento(cursor.getString(cursor.getColumnIndex("DATA_NASCIMENTO")));
            cliente.setDataCompra(cursor.getString(cursor.getColumnIndex("DATA_COMPRA")));
            cliente.setConvenio(cursor.getInt(cursor.getColumnIndex("CONVENIO")));
            cliente.setCondicaoPagamento(cursor.getInt(cursor.getColumnIndex("CONDICAO_PAGAMENTO")));
            cliente.setLimiteCredito(cursor.getDouble(cursor.getColumnIndex("LIMITE_CREDITO")));
            cliente.setPercentualSt(cursor.getDouble(cursor.getColumnIndex("PERCENTUAL_ST")));
            cliente.setAplicarSt(cursor.getString(cursor.getColumnIndex("APLICAR_ST")));
            cliente.setUfSt(cursor.getString(cursor.getColumnIndex("UF_ST")));
            cliente.setSenha(cursor.getString(cursor.getColumnIndex("SENHA")));
            cliente.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL_COALESCE")));
            cliente.setObs(cursor.getString(cursor.getColumnIndex("OBS")));
            cliente.setContato(cursor.getString(cursor.getColumnIndex("CONTATO_COALESCE")));
            cliente.setAlteraCondicaoPagamento(cursor.getString(cursor.getColumnIndex("ALTERA_CONDICAO_PAGAMENTO")));
            cliente.setPertenceFPopular(cursor.getString(cursor.getColumnIndex("PERTENCE_FPOPULAR")));
            cliente.setVendedor(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            cliente.setCodListaPrecos(cursor.getInt(cursor.getColumnIndex("CODLISTAPRECOS")));
            cliente.setClienteTMP(cursor.getString(cursor.getColumnIndex("CLIENTE_TMP")));
            cliente.setStatusWeb(cursor.getString(cursor.getColumnIndex("STATUS_WEB")));
            cliente.setCodClientePsm(cursor.getLong(cursor.getColumnIndex("CODCLIENTEPSM")));
            cliente.setFiltroEped(cursor.getString(cursor.getColumnIndex("FILTRO_EPED")));
            cliente.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
            cliente.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
            cliente.setValorPedidoMinimo(cursor.getDouble(cursor.getColumnIndex("VPEDIDO_MINIMO")));
            cliente.setForcarCalcStMVA(cursor.getString(cursor.getColumnIndex("FORCAR_CALCST_MVA")));
            cliente.setFiltroErpPsm(cursor.getString(cursor.getColumnIndex("FILTRO_ERPPSM")));
            cliente.setSaldoPontos(cursor.getDouble(cursor.getColumnIndex("SALDO_PONTOS")));
            cliente.setFormaPagamento(cursor.getInt(cursor.getColumnIndex("FORMA_PAGAMENTO")));
            cliente.setFiltroCondicaoComercial(cursor.getString(cursor.getColumnIndex("FILTRO_COND_COMERCIAL")));
            cliente.setPrazoMedMax(cursor.getInt(cursor.getColumnIndex("PRAZOMEDMAX")));

            clientes.add(cliente);

        }

        // The cursor is closed before the database connection that produced it.
        cursor.close();
        close();

        return clientes;
    }

    /**
     * Returns the first row of selectClientes, or a freshly constructed Customer when nothing
     * matches, so callers never receive null.
     */
    public Customer selectCliente(String where) {
        Customer cliente = new Customer();

        List<Customer> clientes = selectClientes(where);

        if (clientes.size() > 0)
            cliente = clientes.get(0);

        return cliente;
    }

    /**
     * Inserts every customer in the list through one compiled statement inside one transaction, so
     * either all rows are written or, if any execute throws, none are.
     */
    public void insertClientes(List<Customer> clientes) {

        // Ten groups of five plus two gives 52 placeholders, one per column in table order.
        String sql = "INSERT INTO " + getTableName() + " VALUES ";
        sql = sql + "(?, ?, ?, ?, ?, ";
        sql = sql + "?, ?, ?, ?, ?, ";
        sql = sql + "?, ?, ?, ?, ?, ";
        sql = sql + "?, ?, ?, ?, ?, ";
        sql = sql + "?, ?, ?, ?, ?, ";
        sql = sql + "?, ?, ?, ?, ?, ";
        sql = sql + "?, ?, ?, ?, ?, ";
        sql = sql + "?, ?, ?, ?, ?, ";
        sql = sql + "?, ?, ?, ?, ?, ";
        sql = sql + "?, ?, ?, ?, ?, ";
        sql = sql + "?, ?) ";

        open();
        // Compiling once and rebinding per row avoids parsing the SQL for every customer.
        SQLiteStatement statement = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

        for (Customer cliente : clientes) {
            // Clearing the bindings keeps no value from the previous customer on the statement
            // before the new values are bound.
            statement.clearBindings();
            statement.bindLong(1, cliente.getCodigo());
            // bindString rejects a null argument, so each string getter used here must return a
            // non-null value or the whole batch is rolled back.
            statement.bindString(2, cliente.getRazaoSocial());
            statement.bindString(3, cliente.getNomeFantasia());
            statement.bindString(4, cliente.getCnpj());
            statement.bindString(5, cliente.getIe());
            statement.bindString(6, cliente.getFone());
            statement.bindString(7, cliente.getFax());
            statement.bindString(8, cliente.getCelular());
            statement.bindString(9, cliente.getEndereco());
            statement.bindString(10, cliente.getNumero());
            statement.bindString(11, cliente.getComplemento());
            statement.bindString(12, cliente.getBairro());
            statement.bindString(13, cliente.getCep());
            statement.bindLong(14, cliente.getCidade());
            statement.bindString(15, cliente.getStatus());
            statement.bindString(16, cliente.getEnquadramento());
            statement.bindString(17, cliente.getVencimentoAnvisa());
            statement.bindString(18, cliente.getVencimentoCrf());
            statement.bindString(19, cliente.getVencimentoEquifax());
            statement.bindString(20, cliente.getVencimentoSerasa());
            statement.bindString(21, cliente.getVencimentoSngpc());
            statement.bindString(22, cliente.getVencimentoSus());
            statement.bindString(23, cliente.getDataCadastro());
            statement.bindString(24, cliente.getDataNascimento());
            statement.bindString(25, cliente.getDataCompra());
            statement.bindLong(26, cliente.getConvenio());
            statement.bindLong(27, cliente.getCondicaoPagamento());
            statement.bindDouble(28, cliente.getLimiteCredito());
            statement.bindDouble(29, cliente.getPercentualSt());
            statement.bindString(30, cliente.getAplicarSt());
            statement.bindString(31, cliente.getUfSt());
            statement.bindString(32, cliente.getSenha());
            statement.bindString(33, cliente.getEmail());
            statement.bindString(34, cliente.getObs());
            statement.bindString(35, cliente.getContato());
            statement.bindString(36, cliente.getAlteraCondicaoPagamento());
            statement.bindString(37, cliente.getPertenceFPopular());
            statement.bindLong(38, cliente.getVendedor());
            statement.bindLong(39, cliente.getCodListaPrecos());
            statement.bindString(40, cliente.getClienteTMP());
            statement.bindString(41, cliente.getStatusWeb());
            statement.bindLong(42, cliente.getCodClientePsm());
            statement.bindString(43, cliente.getFiltroEped());
            statement.bindDouble(44, cliente.getLatitude());
            statement.bindDouble(45, cliente.getLongitude());
            statement.bindDouble(46, cliente.getValorPedidoMinimo());
            statement.bindString(47, cliente.getForcarCalcStMVA());
            statement.bindString(48, cliente.getFiltroErpPsm());
            statement.bindDouble(49, cliente.getSaldoPontos());
            statement.bindLong(50, cliente.getFormaPagamento());
            statement.bindString(51, cliente.getFiltroCondicaoComercial());
            statement.bindLong(52, cliente.getPrazoMedMax());
            statement.execute();

        }

        // Marking the transaction successful only after the loop finishes means an exception on
        // any row leaves endTransaction to roll back every row of the call.
        getDatabase().setTransactionSuccessful();
        } finally {
            // The finally block ends the transaction, releases the compiled statement and closes
            // the connection whether or not an exception occurred.
            getDatabase().endTransaction();
            statement.close();
            close();
        }
    }

    /**
     * Wraps the single customer in a list so it goes through the same transactional insert path.
     */
    public void insertCliente(Customer cliente) {
        List<Customer> clientes = new ArrayList<Customer>();

        clientes.add(cliente);

        insertClientes(clientes);
    }

    /**
     * Overwrites the 19 editable fields listed in the SET clause; every other column, such as IE,
     * FAX, STATUS or CONVENIO, keeps its stored value.
     */
    public void updateCliente(Customer cliente) {

        String sql = "UPDATE CLIENTES SET ";
        sql = sql + "RAZAO_SOCIAL = ?, ";
        sql = sql + "NOME_FANTASIA = ?, ";
        sql = sql + "ENDERECO = ? , ";
        sql = sql + "NUMERO = ?, ";
        sql = sql + "COMPLEMENTO = ?, ";
        sql = sql + "BAIRRO = ?, ";
        sql = sql + "CIDADE = ?, ";
        sql = sql + "CEP = ?, ";
        sql = sql + "FONE = ?, ";
        sql = sql + "CELULAR = ?, ";
        sql = sql + "VENDEDOR = ?, ";
        sql = sql + "EMAIL = ?, ";
        sql = sql + "OBS = ?, ";
        sql = sql + "ENQUADRAMENTO = ?, ";
        sql = sql + "APLICAR_ST = ?, ";
        sql = sql + "PERTENCE_FPOPULAR = ?, ";
        sql = sql + "CLIENTE_TMP = ?,";
        sql = sql + "LATITUDE = ?,";
        sql = sql + "LONGITUDE = ?";
        // Rows are matched on both customer code and seller, so the same code under another seller
        // is left untouched.
        sql = sql + "WHERE CODIGO = ? AND VENDEDOR = ?; ";

        open();

        SQLiteStatement statement = getDatabase().compileStatement(sql);
        getDatabase().beginTransaction();
        try {

        statement.clearBindings();
        statement.bindString(1, cliente.getRazaoSocial());
        statement.bindString(2, cliente.getNomeFantasia());
        statement.bindString(3, cliente.getEndereco());
        statement.bindString(4, cliente.getNumero());
        statement.bindString(5, cliente.getComplemento());
        statement.bindString(6, cliente.getBairro());
        statement.bindLong(7, cliente.getCidade());
        statement.bindString(8, cliente.getCep());
        statement.bindString(9, cliente.getFone());
        statement.bindString(10, cliente.getCelular());
        // The seller is bound both as a new value (index 11) and as the match key (index 21);
        // because both come from the same getter, this statement cannot move a customer to a
        // different seller. A row is changed only when its stored seller already equals the given
        // one.
        statement.bindLong(11, cliente.getVendedor());
        statement.bindString(12, cliente.getEmail());
        statement.bindString(13, cliente.getObs());
        statement.bindString(14, cliente.getEnquadramento());
        statement.bindString(15, cliente.getAplicarSt());
        statement.bindString(16, cliente.getPertenceFPopular());
        statement.bindString(17, cliente.getClienteTMP());
        statement.bindDouble(18, cliente.getLatitude());
        statement.bindDouble(19, cliente.getLongitude());
        statement.bindLong(20, cliente.getCodigo());
        statement.bindLong(21, cliente.getVendedor());
        statement.execute();


        getDatabase().setTransactionSuccessful();
        } finally {
            getDatabase().endTransaction();
            statement.close();
            close();
        }

    }

    /**
     * Resolves temporary customers that now have a real counterpart: for each one it repoints that
     * seller's orders from the temporary code to the real code, then deletes the temporary
     * customer row.
     */
    public void mergeClientesTmp() {

        ClienteDao dbCliente = new ClienteDao(getContext());

        // Reads go through a second ClienteDao built from the same context; each select opens and
        // closes its own connection.
        List<Customer> clientesTMP = dbCliente.selectClientes("CLIENTE_TMP = 'S'");

        for (int i = 0; i < clientesTMP.size(); i++) {
            // A real customer is one whose CODCLIENTEPSM holds the temporary customer's CODIGO and
            // whose seller is the same; for example, a temporary customer 9001 for seller 5
            // matches a row with CODCLIENTEPSM = 9001 AND VENDEDOR = 5.
            Customer vClienteReal = dbCliente.selectCliente("(CODCLIENTEPSM = " + clientesTMP.get(i).getCodigo() + ") AND (VENDEDOR = " + String.valueOf(clientesTMP.get(i).getVendedor()) + ");");

            // selectCliente returns a new Customer rather than null when nothing matches, so the
            // positive-code test is what decides whether a merge happens.
            if (vClienteReal != null && vClienteReal.getCodigo() > 0) {
                PedidoDao dbPedidos = new PedidoDao(getContext());
                // Orders are moved before the temporary customer is deleted so that they point at
                // the real code by the time the temporary row is gone; only orders of the same
                // seller are changed.
                dbPedidos.execute("UPDATE PEDIDOS SET CLIENTE = " + String.valueOf(vClienteReal.getCodigo()) + " WHERE (CLIENTE = " + String.valueOf(clientesTMP.get(i).getCodigo()) + ") AND (VENDEDOR = " + String.valueOf(clientesTMP.get(i).getVendedor()) + ")");
                // The order update and this delete run as separate calls, each with its own
                // connection, and are not wrapped in one transaction.
                dbCliente.deleteWhere(" CODIGO = " + clientesTMP.get(i).getCodigo());
            }

        }
    }

    /**
     * Lists customers with the summed VALOR_TOTAL of their PEDIDOS_ERP rows; the three string
     * arguments are spliced into the SQL verbatim, so each must carry its own leading keyword and
     * spacing.
     */
    public List<Customer> selectClientesComVendas(String whereCli, String wherePedido, String having) {
        String sql = "SELECT ";
        sql = sql + "C.CODIGO, ";
        sql = sql + "C.VENDEDOR, ";
        sql = sql + "C.RAZAO_SOCIAL, ";
        sql = sql + "C.CNPJ, ";
        sql = sql + "C.LATITUDE, ";
        sql = sql + "C.LONGITUDE, ";
        sql = sql + "C.ENDERECO, ";
        sql = sql + "C.NUMERO, ";
        sql = sql + "C.BAIRRO, ";
        sql = sql + "C.FONE, ";
        sql = sql + "C.CELULAR, ";
        sql = sql + "C.DATA_COMPRA, ";
        // Builds a single label such as 'Campinas - SP'; it is NULL when the city code has no
        // CIDADES row.
        sql = sql + "(SELECT CI.NOME || ' - ' || CI.UF FROM CIDADES CI WHERE Ci.CODIGO = C.CIDADE) AS CIDADE_UF, ";
        sql = sql + "SUM(P.VALOR_TOTAL) AS VALOR_TOTAL ";
        sql = sql + "FROM CLIENTES C LEFT JOIN PEDIDOS_ERP P ";
        // wherePedido sits inside the ON clause, so it must start with AND; filtering orders here
        // rather than in WHERE keeps customers with no matching orders, whose VALOR_TOTAL is then
        // NULL.
        sql = sql + "ON(C.CODIGO = P.CLIENTE AND C.VENDEDOR = P.VENDEDOR " + wherePedido + " )";
        // The always-true condition lets whereCli be empty or begin with AND; it must end with a
        // space because GROUP BY is appended right after it.
        sql = sql + "WHERE 1 = 1 ";

        if (!whereCli.equals(""))
            sql = sql + whereCli;

        // Groups by the twelve plain customer columns in select order, so each customer and seller
        // pair yields one row; for example, two matching orders of 100 and 50 give VALOR_TOTAL
        // 150.
        sql = sql + "GROUP BY 1,2,3,4,5,6,7,8,9,10,11, 12";

        // having is appended right after the last GROUP BY position, so it must begin with a space
        // and the HAVING keyword.
        if (!having.equals(""))
            sql = sql + having;

        open();
        Cursor cursor = getDatabase().rawQuery(sql, null);
        List<Customer> clientes = new ArrayList<Customer>();

        while (cursor.moveToNext()) {

            Customer cliente = new Customer();
            cliente.setCodigo(cursor.getLong(cursor.getColumnIndex("CODIGO")));
            cliente.setVendedor(cursor.getInt(cursor.getColumnIndex("VENDEDOR")));
            cliente.setRazaoSocial(cursor.getString(cursor.getColumnIndex("RAZAO_SOCIAL")));
            cliente.setCnpj(cursor.getString(cursor.getColumnIndex("CNPJ")));
            cliente.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
            cliente.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
            cliente.setEndereco(cursor.getString(cursor.getColumnIndex("ENDERECO")));
            cliente.setNumero(cursor.getString(cursor.getColumnIndex("NUMERO")));
            cliente.setBairro(cursor.getString(cursor.getColumnIndex("BAIRRO")));
            cliente.setFone(cursor.getString(cursor.getColumnIndex("FONE")));
            cliente.setCelular(cursor.getString(cursor.getColumnIndex("CELULAR")));
            cliente.setDataCompra(cursor.getString(cursor.getColumnIndex("DATA_COMPRA")));
            // The city field receives the combined name and state label rather than the plain city
            // name.
            cliente.setNomeCidade(cursor.getString(cursor.getColumnIndex("CIDADE_UF")));
            // the sales total is carried in the credit-limit field
            cliente.setLimiteCredito(cursor.getDouble(cursor.getColumnIndex("VALOR_TOTAL")));
            clientes.add(cliente);

        }

        cursor.close();
        close();

        return clientes;
    }
}
