/*
 * Opens the SQLite file "PSMobile.db" at schema version 78 and either builds or migrates its
 * schema. On first creation, onCreate asks each table's DAO for its CREATE TABLE text and runs it,
 * adding lookup indexes right after the tables they cover, all inside one transaction. When the
 * stored version is lower, onUpgrade runs the migration script of each intermediate version in
 * ascending order, also inside one transaction. In both paths an SQLException is logged and
 * rethrown, and the transaction ends without being marked successful, so none of that pass's
 * statements are kept.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Kept so onCreate can construct the DAOs whose SQL it runs and onUpgrade can hand it to
     * MigrationScripts.getMigrationScript.
     */
    private Context context;

    public DbHelper(Context context) {
        // SQLiteOpenHelper compares 78 with the version stored in the file. A lower stored version
        // triggers onUpgrade with oldVersion set to it, and onUpgrade then asks MigrationScripts
        // for the script of every version up to this number.
        super(context, "PSMobile.db", null, 78);
        this.context = context;
    }

    /**
     * Each DAO is constructed only to read its CREATE TABLE text. The statements run on the db
     * passed in, inside the transaction started here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Criando as tabelas
        db.beginTransaction();

        try {
            AgendaDao dbAgenda = new AgendaDao(context);
            db.execSQL(dbAgenda.getCreateTableSql());

            CategoriaDao dbCategoria = new CategoriaDao(context);
            db.execSQL(dbCategoria.getCreateTableSql());
            // Each index is created immediately after its table, because CREATE INDEX fails on a
            // table that does not exist yet. Despite the PK_ prefix these are plain indexes: they
            // speed lookups on the listed columns but do not enforce uniqueness.
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_CATEGORIAS ON CATEGORIAS (CODIGO);");

            CidadeTable dbCidade = new CidadeTable(context);
            db.execSQL(dbCidade.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_CIDADES ON CIDADES (CODIGO);");

            ClienteDao dbCliente = new ClienteDao(context);
            db.execSQL(dbCliente.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_CLIENTES ON CLIENTES (CODIGO);");
            // A second index on the seller column serves lookups by seller; CLIENTES, PEDIDOS_ERP
            // and ALTERACOES_CLIENTES each get one alongside their code or client index.
            db.execSQL("CREATE INDEX IF NOT EXISTS IDX_VENDEDOR_CLIENTES ON CLIENTES (VENDEDOR);");

            CondicaoPagamentoDao dbCondicaoPagamento = new CondicaoPagamentoDao(context);
            db.execSQL(dbCondicaoPagamento.getCreateTableSql());

            ConfigDao dbConfig = new ConfigDao(context);
            db.execSQL(dbConfig.getCreateTableSql());

            ConvenioDao dbConvenio = new ConvenioDao(context);
            db.execSQL(dbConvenio.getCreateTableSql());

            DevolucaoTable dbDevolucao = new DevolucaoTable(context);
            db.execSQL(dbDevolucao.getCreateTableSql());

            DocumentoTable dbDocumento = new DocumentoTable(context);
            db.execSQL(dbDocumento.getCreateTableSql());

            EmpresaTable dbEmpresa = new EmpresaTable(context);
            db.execSQL(dbEmpresa.getCreateTableSql());

            FormaPagamentoTable dbFormaPagamento = new FormaPagamentoTable(context);
            db.execSQL(dbFormaPagamento.getCreateTableSql());

            FormulaTable dbFormula = new FormulaTable(context);
            db.execSQL(dbFormula.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_FORMULAS ON FORMULAS (CODIGO);");

            GroupDao dbGrupo = new GroupDao(context);
            db.execSQL(dbGrupo.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_GRUPOS ON GRUPOS (CODIGO);");

            FlexHistoryDao dbHistoricoFlex = new FlexHistoryDao(context);
            db.execSQL(dbHistoricoFlex.getCreateTableSql());

            LaboratorioTable dbLaboratorio = new LaboratorioTable(context);
            db.execSQL(dbLaboratorio.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_LABORATORIOS ON LABORATORIOS (CODIGO);");

            NovidadeDao dbNovidade = new NovidadeDao(context);
            db.execSQL(dbNovidade.getCreateTableSql());

            PedidoDao dbPedido = new PedidoDao(context);
            db.execSQL(dbPedido.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_PEDIDOS ON PEDIDOS (CODIGO);");

            PedidoErpDao dbPedidoErp = new PedidoErpDao(context);
            db.execSQL(dbPedidoErp.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_PED_ERP ON PEDIDOS_ERP (CODIGO);");
            db.execSQL("CREATE INDEX IF NOT EXISTS IDX_VENDEDOR_PEDIDOS_ERP ON PEDIDOS_ERP (VENDEDOR);");

            PedidoItemTable dbPedidoItem = new PedidoItemTable(context);
            db.execSQL(dbPedidoItem.getCreateTableSql());
            // PEDIDO_ITENS is indexed separately by order and by product, so a query filtering on
            // either column alone can use an index.
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_PEDIDO_ITENS ON PEDIDO_ITENS (PEDIDO);");
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_PEDIDO_ITENS_PRODUTO ON PEDIDO_ITENS (PRODUTO);");

            PedidoItemErpTable dbPedidoItemErp = new PedidoItemErpTable(context);
            db.execSQL(dbPedidoItemErp.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_PED_ITENS_ERP ON PEDIDO_ITENS_ERP (PRODUTO);");
            db.execSQL("CREATE INDEX IF NOT EXISTS IDX_PEDIDO_PEDIDO_ITENS_ERP ON PEDIDO_ITENS_ERP (PEDIDO);");

            ProdutoTable dbProduto = new ProdutoTable(context);
            db.execSQL(dbProduto.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_PRODUTOS ON PRODUTOS (CODIGO);");

            TituloDao dbTitulo = new TituloDao(context);
            db.execSQL(dbTitulo.getCreateTableSql());

            TributacaoDao dbTributacao = new TributacaoDao(context);
            db.execSQL(dbTributacao.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_TRIBUTACOES ON TRIBUTACOES (PRODUTO);");

            VendedorTable dbVendedor = new VendedorTable(context);
            db.execSQL(dbVendedor.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_VENDEDORES ON VENDEDORES (CODIGO);");

            VersaoTable dbVersao = new VersaoTable(context);
            db.execSQL(dbVersao.getCreateTableSql());

            TituloGerencialDao dbTituloGerencial = new TituloGerencialDao(context);
            // This DAO supplies two tables, TMP_TITULOS_VENCIDO and TMP_TITULOS_AVENCER, each
            // created from its own method and each indexed on CLIENTE.
            db.execSQL(dbTituloGerencial.vencidoTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_TITULOSVENCIDO ON TMP_TITULOS_VENCIDO (CLIENTE);");
            db.execSQL(dbTituloGerencial.avencerTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_TITULOSAVENCER ON TMP_TITULOS_AVENCER (CLIENTE);");

            ObsClienteDao dbObsLocalCliente = new ObsClienteDao(context);
            db.execSQL(dbObsLocalCliente.getCreateTableSql());

            TotalDevedorDao dbTotalDevedor = new TotalDevedorDao(context);
            db.execSQL(dbTotalDevedor.getCreateTableSql());

            PriceListDao dbListaDePreco = new PriceListDao(context);
            db.execSQL(dbListaDePreco.getCreateTableSql());
            // The two-column index on (PRODUTO, ID) serves lookups by PRODUTO alone or by PRODUTO
            // with ID, but not by ID alone.
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_LISTA ON LISTADEPRECOS (PRODUTO, ID);");

            JustificativaVisitaDao dbJustificativaVisitas = new JustificativaVisitaDao(context);
            db.execSQL(dbJustificativaVisitas.getCreateTableSql());

            VisitDao dbVisitas = new VisitDao(context);
            db.execSQL(dbVisitas.getCreateTableSql());

            VisitaDao dbVisitasTmp = new VisitaDao(context);
            db.execSQL(dbVisitasTmp.getCreateTableSql());

            PasswordReleaseHistoryDao dbHistoricoSenhasLiberacao = new PasswordReleaseHistoryDao(context);
            db.execSQL(dbHistoricoSenhasLiberacao.getCreateTableSql());

            AlteracaoClienteDao dbAlteracaoCliente = new AlteracaoClienteDao(context);
            db.execSQL(dbAlteracaoCliente.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_ALTERACOES_CLIENTES ON ALTERACOES_CLIENTES (CLIENTE);");
            db.execSQL("CREATE INDEX IF NOT EXISTS IDX_ALTERACOES_CLIENTES ON ALTERACOES_CLIENTES (VENDEDOR_ALTEROU);");

            VisitRouteDao dbRotaVisitaCliente = new VisitRouteDao(context);
            db.execSQL(dbRotaVisitaCliente.getCreateTableSql());

            ClienteRotaDao dbClienteRotaVisitaCliente = new ClienteRotaDao(context);
            db.execSQL(dbClienteRotaVisitaCliente.getCreateTableSql());

            KitDao dbKit = new KitDao(context);
            db.execSQL(dbKit.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_KITS ON KITS (CODIGO);");

            ProdutoKitTable dbProdutoKit = new ProdutoKitTable(context);
            db.execSQL(dbProdutoKit.getCreateTableSql());
            // In the same way, the three-column index on PRODUTOS_KIT serves lookups by KIT, by
            // KIT with PRODUTO, or by all three columns.
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_PRODUTOSKIT ON PRODUTOS_KIT (KIT, PRODUTO, REFERENCIA);");

            FiltroRelatorioTable dbFiltroRelatorio = new FiltroRelatorioTable(context);
            db.execSQL(dbFiltroRelatorio.getCreateTableSql());

            NotificacaoDao bbNotificacao = new NotificacaoDao(context);
            db.execSQL(bbNotificacao.getCreateTableSql());

            ComisVDao dbComisV = new ComisVDao(context);
            // COMISV is created without any index.
            db.execSQL(dbComisV.getCreateTableSql());

            TokenDao dbToken = new TokenDao(context);
            db.execSQL(dbToken.getCreateTableSql());

            NotificacaoEnviadaDao dbNotificacaoEnviada = new NotificacaoEnviadaDao(context);
            db.execSQL(dbNotificacaoEnviada.getCreateTableSql());

            NotificacaoEnviadaDispDao dbNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(context);
            db.execSQL(dbNotificacaoEnviadaDisp.getCreateTableSql());

            SellerIndicatorDao dbIndicadorVendedor = new SellerIndicatorDao(context);
            db.execSQL(dbIndicadorVendedor.getCreateTableSql());

            CondicaoComercialDao dbCondicaoComercial = new CondicaoComercialDao(context);
            db.execSQL(dbCondicaoComercial.getCreateTableSql());
            db.execSQL("CREATE INDEX IF NOT EXISTS PK_CONDICOES_COMERCIAIS ON CONDICOES_COMERCIAIS (CODIGO);");

            SearchHistoryDao dbHistoricoPesquisa = new SearchHistoryDao(context);
            db.execSQL(dbHistoricoPesquisa.getCreateTableSql());

            // Marking success after the last statement is what lets endTransaction commit. If any
            // earlier execSQL throws, this line is skipped, and every table and index created so
            // far in this pass is rolled back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DbHelper", "Erro Ao Criar As Tabelas E Testar Os Dados", e);
            // The exception is rethrown after logging, so opening the database fails instead of
            // returning with an incomplete schema.
            throw e;
        } finally {
            db.endTransaction();
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migration starts at the version after the stored one. For example, upgrading from 76 to
        // 78 runs the script for 77 and then the one for 78.
        int updateTo = oldVersion + 1;

        // One transaction spans every version's script, so a failure in the script for 78 also
        // undoes the changes made by the script for 77, and the database keeps its old version.
        db.beginTransaction();
        try {
            for (int i = updateTo; i <= newVersion; i++) {
                String script = MigrationScripts.getMigrationScript(i, context);
                // The script is cut at every semicolon together with the whitespace around it, so
                // each semicolon acts as a statement separator and no single statement may contain
                // one in its own text. For example, "ALTER TABLE X ADD A INT; CREATE INDEX I ON X
                // (A);" yields the two statements without semicolons, because split drops the
                // trailing empty piece.
                List<String> sqlCommands = Arrays.asList(script.split("\\s*;\\s*"));
                for (String sql : sqlCommands) {
                    // Empty pieces can still appear, for example from an empty script, which split
                    // returns as one empty string, or from a script that begins with a semicolon.
                    // Skipping them keeps an empty statement from reaching execSQL.
                    if (!sql.equals("")) {
                        db.execSQL(sql);
                    }
                }
            }
            // This is reached only after every script of every version has run without an
            // exception.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e("DbHelper", "Erro Ao Atualizar As Tabelas E Testar Os Dados", e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }
}
