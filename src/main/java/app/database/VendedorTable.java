package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.model.UserAccount;

public class VendedorTable extends BaseDao {

    public VendedorTable(Context context) {
        setContext(context);
        setTableName("VENDEDORES");
        setDropTableSql("DROP TABLE IF EXISTS " + getTableName() + ";");
        // The trailing //n marks each column's zero-based position, and insertAll binds index n+1
        // to it. For example, CIDADE at position 13 is bound at index 14. CIDADE holds the code
        // that queryAll looks up in CIDADES.
        setCreateTableSql("CREATE TABLE " + getTableName() +
                " ( " +
                "CODIGO" + " INTEGER NOT NULL, " + //0
                "NOME" + " TEXT, " + //1
                "EMAIL" + " TEXT, " + //2
                "SENHA" + " TEXT, " + //3
                "TIPO" + " CHAR, " + //4
                "FONE" + " TEXT, " + //5
                "FAX" + " TEXT, " + //6
                "CELULAR" + " TEXT, " + //7
                "ENDERECO" + " TEXT, " + //8
                "NUMERO" + " TEXT, " + //9
                "COMPLEMENTO" + " TEXT, " + //10
                "BAIRRO" + " TEXT, " + //11
                "CEP" + " TEXT, " + //12
                "CIDADE" + " INTEGER NOT NULL, " + //13
                "SALDO_FLEX" + " NUMERIC, " + //14
                "LIMITE_FLEX" + " NUMERIC, " + //15
                "LIMITE_FLEX_VENDA" + " NUMERIC, " + //16
                "LIMITE_FLEX_VENDA_PERCENTUAL" + " NUMERIC, " + //17
                "STATUS" + " CHAR, " + //18
                "DEVICE_ID" + " TEXT, " + //19
                "FORMATO_QUANTIDADE" + " INTEGER, " + //20
                "FORMATO_VALOR_UNITARIO" + " INTEGER, " + //21
                "BLOQUEAR_NDIAS_ATRASO" + " INTEGER, " + //22
                "SUPERVISOR" + " INTEGER, " + //23
                "DEVICE_ID1" + " TEXT, " + //24
                "DEVICE_ID2" + " TEXT, " + //25
                "FLAG_VENDEDOR" + " TEXT, " + //26
                "PEDIDOS_PENDENTE" + " TEXT, " + //27
                "VPEDIDO_MINIMO" + " NUMERIC, " + //28
                "PERMITIR_CADASTRAR_CLIENTE" + " TEXT, " + //29
                "MARGEM_CONTRIB" + " NUMERIC, " + //30
                "DATAMC" + " TEXT, " + //31
                "MOSTRAR_CUSTO_PROD_PED" + " TEXT, " + //32
                "RECEBER_TODOS_CLIENTES" + " TEXT, " + //33
                "PODE_VER_ESTQ_REAL_PROD" + " TEXT, " + //34
                "INDICE_AUMENTO_PRVENDA" + " NUMERIC, " + //35
                "PERIODO_MC" + " TEXT, " + //36
                "FILTRO_SUPERVISOR" + " TEXT, " + //37
                "ATUALIZAR_ESTQ_NO_PEDIDO" + " TEXT, " + //38
                "SALDO_PONTOS" + " NUMERIC, " + //39
                "NAO_LIMITAR_PR_MIN_MIN_PED" + " TEXT, " + //40
                "PODE_VER_REL_TODOS_CLI" + " TEXT " + //41
                " ); ");
    }

    public List<UserAccount> queryAll(String where, boolean adicionarTodos) {
        String sql;
        List<UserAccount> vendedores = new ArrayList<>();
        UserAccount vendedor;

        sql = "SELECT V.*, ";
        // If no CIDADES row has a CODIGO equal to V.CIDADE, the subquery yields NULL and the city
        // state and name are read as null; if several rows match, SQLite uses the first row it
        // returns.
        sql += "(SELECT UF FROM CIDADES WHERE CODIGO = V.CIDADE) AS UF_CIDADE, ";
        sql += "(SELECT NOME FROM CIDADES WHERE CODIGO = V.CIDADE) AS NOME_CIDADE ";
        sql += "FROM " + getTableName() + " V ";
        // where must be non-null. Blank text returns every seller, and any other text is appended
        // as written after WHERE; it may use the alias V, e.g. "V.CODIGO = 5".
        if (!where.trim().equals("")) {
            sql += "WHERE " + where;
        }

        open();

        Cursor cursor = getDatabase().rawQuery(sql, null);

        while (cursor.moveToNext()) {
            vendedor = new UserAccount();
            // DEVICE_ID, DEVICE_ID1, DEVICE_ID2 and VPEDIDO_MINIMO are never read in this loop, so
            // those stored values do not reach the UserAccount.
            vendedor.setCodigo(cursor.getInt(cursor.getColumnIndex("CODIGO")));
            vendedor.setNome(cursor.getString(cursor.getColumnIndex("NOME")));
            vendedor.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL")));
            vendedor.setSenha(cursor.getString(cursor.getColumnIndex("SENHA")));
            vendedor.setTipo(cursor.getString(cursor.getColumnIndex("TIPO")));
            vendedor.setFone(cursor.getString(cursor.getColumnIndex("FONE")));
            vendedor.setFax(cursor.getString(cursor.getColumnIndex("FAX")));
            vendedor.setCelular(cursor.getString(cursor.getColumnIndex("CELULAR")));
            vendedor.setEndereco(cursor.getString(cursor.getColumnIndex("ENDERECO")));
            vendedor.setNumero(cursor.getString(cursor.getColumnIndex("NUMERO")));
            vendedor.setComplemento(cursor.getString(cursor.getColumnIndex("COMPLEMENTO")));
            vendedor.setBairro(cursor.getString(cursor.getColumnIndex("BAIRRO")));
            vendedor.setCep(cursor.getString(cursor.getColumnIndex("CEP")));
            vendedor.setCidade(cursor.getInt(cursor.getColumnIndex("CIDADE")));
            vendedor.setUfCidade(cursor.getString(cursor.getColumnIndex("UF_CIDADE")));
            vendedor.setNomeCidade(cursor.getString(cursor.getColumnIndex("NOME_CIDADE")));
            vendedor.setSaldoFlex(cursor.getDouble(cursor.getColumnIndex("SALDO_FLEX")));
            vendedor.setLimiteFlex(cursor.getDouble(cursor.getColumnIndex("LIMITE_FLEX")));
            vendedor.setLimiteFlexVenda(cursor.getDouble(cursor.getColumnIndex("LIMITE_FLEX_VENDA")));
            vendedor.setLimiteFlexVendaPercentual(cursor.getDouble(cursor.getColumnIndex("LIMITE_FLEX_VENDA_PERCENTUAL")));
            vendedor.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
            vendedor.setFormatoQuantidade(cursor.getInt(cursor.getColumnIndex("FORMATO_QUANTIDADE")));
            vendedor.setFormatoValorUnitario(cursor.getInt(cursor.getColumnIndex("FORMATO_VALOR_UNITARIO")));
            vendedor.setBloquearNDiasAtraso(cursor.getInt(cursor.getColumnIndex("BLOQUEAR_NDIAS_ATRASO")));
            vendedor.setSupervisor(cursor.getInt(cursor.getColumnIndex("SUPERVISOR")));
            vendedor.setFlagVendedor(cursor.getString(cursor.getColumnIndex("FLAG_VENDEDOR")));
            vendedor.setPedidosPendente(cursor.getString(cursor.getColumnIndex("PEDIDOS_PENDENTE")));
            vendedor.setPermitirCadastrarCliente(cursor.getString(cursor.getColumnIndex("PERMITIR_CADASTRAR_CLIENTE")));
            vendedor.setMargemContrib(cursor.getDouble(cursor.getColumnIndex("MARGEM_CONTRIB")));
            vendedor.setDataMC(cursor.getString(cursor.getColumnIndex("DATAMC")));
            vendedor.setMostrarCustoProdPed(cursor.getString(cursor.getColumnIndex("MOSTRAR_CUSTO_PROD_PED")));
            vendedor.setReceberTodosClientes(cursor.getString(cursor.getColumnIndex("RECEBER_TODOS_CLIENTES")));
            vendedor.setPodeVerEstqRealProd(cursor.getString(cursor.getColumnIndex("PODE_VER_ESTQ_REAL_PROD")));
            vendedor.setIndiceAumentoPrVenda(cursor.getDouble(cursor.getColumnIndex("INDICE_AUMENTO_PRVENDA")));
            vendedor.setPeriodoMc(cursor.getString(cursor.getColumnIndex("PERIODO_MC")));
            vendedor.setFiltroSupervisor(cursor.getString(cursor.getColumnIndex("FILTRO_SUPERVISOR")));
            vendedor.setAtualizarEstoqueAoEntrarNoPed(cursor.getString(cursor.getColumnIndex("ATUALIZAR_ESTQ_NO_PEDIDO")));
            vendedor.setSaldoPontos(cursor.getDouble(cursor.getColumnIndex("SALDO_PONTOS")));
            vendedor.setNaoLimitarPrMinMinPedidoNormal(cursor.getString(cursor.getColumnIndex("NAO_LIMITAR_PR_MIN_MIN_PED")));
            vendedor.setPodeVerRelTodosCli(cursor.getString(cursor.getColumnIndex("PODE_VER_REL_TODOS_CLI")));

            vendedores.add(vendedor);
        }

        cursor.close();

        close();

        // The extra entry is added after the cursor and connection are closed, and only when at
        // least one row was found. For example, 3 sellers give 4 entries with code -999 last, and
        // 0 sellers give an empty list.
        if (adicionarTodos && vendedores.size() > 0) {
            vendedores.add(createAllOption());
        }

        return vendedores;
    }

    public UserAccount queryFirst(String where, boolean adicionarTodos) {
        UserAccount vendedor = new UserAccount();
        List<UserAccount> vendedores = queryAll(where, adicionarTodos);

        if (vendedores.size() > 0) {
            vendedor = vendedores.get(0);
        }

        return vendedor;
    }

    public void insertAll(List<UserAccount> vendedores) {
        String sql;
        SQLiteStatement stm;

        open();
        // There are 42 placeholders, one for each column at positions 0 to 41, because no column
        // list is given and the values must follow table order.
        sql = "INSERT INTO " + getTableName() + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        stm = getDatabase().compileStatement(sql);

        getDatabase().beginTransaction();

        for (UserAccount vendedor : vendedores) {
            // Clears the previous seller's values so that no binding carries over to this row.
            stm.clearBindings();
            stm.bindLong(1, vendedor.getCodigo());
            // Android's bindString throws IllegalArgumentException on null, so every string getter
            // bound in this loop must return a value (an empty string rather than null).
            stm.bindString(2, vendedor.getNome());
            stm.bindString(3, vendedor.getEmail());
            stm.bindString(4, vendedor.getSenha());
            stm.bindString(5, vendedor.getTipo());
            stm.bindString(6, vendedor.getFone());
            stm.bindString(7, vendedor.getFax());
            stm.bindString(8, vendedor.getCelular());
            stm.bindString(9, vendedor.getEndereco());
            stm.bindString(10, vendedor.getNumero());
            stm.bindString(11, vendedor.getComplemento());
            stm.bindString(12, vendedor.getBairro());
            stm.bindString(13, vendedor.getCep());
            stm.bindLong(14, vendedor.getCidade());
            stm.bindDouble(15, vendedor.getSaldoFlex());
            stm.bindDouble(16, vendedor.getLimiteFlex());
            stm.bindDouble(17, vendedor.getLimiteFlexVenda());
            stm.bindDouble(18, vendedor.getLimiteFlexVendaPercentual());
            stm.bindString(19, vendedor.getStatus());
            // Index 20 is DEVICE_ID (position 19). It is always stored as an empty string rather
            // than taken from the account, as are DEVICE_ID1 and DEVICE_ID2 at indexes 25 and 26.
            stm.bindString(20, "");
            stm.bindLong(21, vendedor.getFormatoQuantidade());
            stm.bindLong(22, vendedor.getFormatoValorUnitario());
            stm.bindLong(23, vendedor.getBloquearNDiasAtraso());
            stm.bindLong(24, vendedor.getSupervisor());
            stm.bindString(25, "");
            stm.bindString(26, "");
            stm.bindString(27, vendedor.getFlagVendedor());
            stm.bindString(28, vendedor.getPedidosPendente());
            // Index 29 is VPEDIDO_MINIMO (position 28). It is always stored as 0, whatever the
            // account holds.
            stm.bindDouble(29, 0);
            stm.bindString(30, vendedor.getPermitirCadastrarCliente());
            stm.bindDouble(31, vendedor.getMargemContrib());
            stm.bindString(32, vendedor.getDataMC());
            stm.bindString(33, vendedor.getMostrarCustoProdPed());
            stm.bindString(34, vendedor.getReceberTodosClientes());
            stm.bindString(35, vendedor.getPodeVerEstqRealProd());
            stm.bindDouble(36, vendedor.getIndiceAumentoPrVenda());
            stm.bindString(37, vendedor.getPeriodoMc());
            stm.bindString(38, vendedor.getFiltroSupervisor());
            stm.bindString(39, vendedor.getAtualizarEstoqueAoEntrarNoPed());
            stm.bindDouble(40, vendedor.getSaldoPontos());
            stm.bindString(41, vendedor.getNaoLimitarPrMinMinPedidoNormal());
            stm.bindString(42, vendedor.getPodeVerRelTodosCli());

            stm.execute();
        }

        // Marking the transaction successful before endTransaction commits every row at once; if
        // endTransaction ran without it, all the inserts would be rolled back.
        getDatabase().setTransactionSuccessful();

        getDatabase().endTransaction();

        close();
    }

    /**
     * Builds the "select all" entry. It uses code -999 so callers can tell it apart from real
     * sellers, and it sets no other field, so the rest keep UserAccount's defaults.
     */
    public UserAccount createAllOption() {
        UserAccount vendedor = new UserAccount();
        vendedor.setCodigo(-999);
        vendedor.setNome("Todos");

        return vendedor;
    }

}
