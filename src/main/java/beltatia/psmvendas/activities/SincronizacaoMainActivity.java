/*
 * Runs the device's data exchange with the sales server from one screen. From there the user can
 * run a full sync, send only orders, refresh the flex balance, e-mail orders or switch between the
 * two servers. Each network action is a chain of AsyncTasks: a server status check, then a device
 * status check that may lock the app, then a version check that may force an update, then
 * iniciarSincronizacao. iniciarSincronizacao either asks about pending orders, checks pending
 * orders, refreshes the flex balance or runs the numbered sync steps. The fields
 * tipoSincronizacao, passoSincronizacao, sincronizacaoOk and pedidosComErro carry state between
 * these tasks and their dialog listeners, and a failed full sync keeps its completed step count so
 * a retry resumes after it. Results reach the caller through setResult with a "processado" or
 * "fecharApp" extra.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import app.model.Order;
import app.model.Order2;
import app.model.Customer;
import app.model.CustomerContact;
import app.model.UserAccount;
import app.model.Unit;
import app.model.Occurrence;
import app.model.ObsCliente2;
import app.database.PasswordReleaseHistoryDao;
import app.database.AlteracaoClienteDao;
import app.database.ConfigDao;
import app.database.VendedorTable;
import app.database.VersaoTable;
import app.database.ClienteDao;
import app.database.VisitaDao;
import app.database.RegrasVendas;
import app.database.ObsClienteDao;
import app.database.PedidoDao;
import app.database.PedidoItemTable;
import app.sync.NovidadeLoader;
import app.sync.ClientChangeUploader;
import app.sync.ClientNoteSync;
import app.sync.CategoryDownloader;
import app.sync.CommissionSync;
import app.sync.OrderItemsLoader;
import app.sync.OrderItemUploader;
import app.sync.CityLoader;
import app.sync.OrderExporter;
import app.sync.PedidosErpDownloader;
import app.sync.ClienteTmpUploader;
import app.sync.ProductSync;
import app.sync.KitProductSync;
import app.sync.DeviceSync;
import app.sync.ServerStatusChecker;
import app.sync.TituloFetcher;
import app.sync.TokenSync;
import app.sync.DocumentoFetcher;
import app.sync.DebtLoader;
import app.sync.PaymentMethodLoader;
import app.sync.TaxLoader;
import app.sync.FormulaLoader;
import app.sync.LastOrderLoader;
import app.sync.NewOrderIdFetcher;
import app.sync.VendedorSync;
import app.sync.VersaoSync;
import app.sync.VisitaSync;
import app.sync.PasswordHistoryUploader;
import app.sync.VisitaTmpUploader;
import app.sync.IndicadorVendedorImporter;
import app.sync.KitImporter;
import app.sync.LaboratorioImporter;
import app.sync.PriceListLoader;

import beltatia.psmvendas.R;
import app.model.OrderProduct;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;

/**
 * Holds the sync state shared by the button handlers, the nested tasks and their dialog listeners.
 * The nested AsyncTask classes read and write these fields directly instead of returning results,
 * so the order in which tasks start and finish decides what each one sees.
 */
public class SincronizacaoMainActivity extends Activity
{
    /**
     * Read from the "primeiraExecucao" extra. When true, the orders, flex and e-mail buttons start
     * disabled. After a full sync, a confirmed result dialog then finishes the activity instead of
     * leaving it open.
     */
    private boolean primeiraExecucao;

    /**
     * Set to true at the start of each SincronizarTask run and turned false by the first failing
     * step. It is written on the background thread and read later in onPostExecute and the dismiss
     * listeners, which return it as the "processado" extra.
     */
    private boolean sincronizacaoOk = false;

    /**
     * Seller received as the serializable "vendedor" extra. Its code selects the SALDO_FLEX row,
     * is sent with the device token, and is given to RegrasVendas.validarEnvioPedidos.
     */
    UserAccount vendedor;

    /**
     * Set by VerificarAtualizacaoTask when the installed version does not match the minimum in the
     * first version row. versaoNova keeps that minimum for AppUtils.showUpdateDialog and for the
     * "versao" extra of the update screen.
     */
    private boolean atualizacaoDisponivel = false;
    private int versaoNova = 0;

    /**
     * Result of RegrasVendas.getTipoSistema. Any value above zero changes the step-12 progress
     * text and step name from laboratories to manufacturers.
     */
    private int modoFabricantes = 0;

    /**
     * Comma-separated codes of orders that could not get a web ID in the last order phase, for
     * example "12,15". Empty means none. A single code with no comma selects the singular wording
     * in the result messages.
     */
    String pedidosComErro = "";

    /**
     * Sync type ("TUDO", "PEDIDOS" or "FLEX") and step string stored by iniciarSincronizacao.
     * enviarTodosPedidos and onActivityResult use them to start SincronizarTask later with the
     * same arguments. After a failed full sync, passoSincronizacao is overwritten with the
     * completed step count.
     */
    String tipoSincronizacao;
    String passoSincronizacao;

    /**
     * Wall-clock marks set at the start and end of SincronizarTask.doInBackground. They are used
     * only for the elapsed seconds shown after a successful full sync.
     */
    long tempoInicio = 0, tempoFim = 0;

    /**
     * Status code returned by DeviceSync.syncDevices. CarregarInformacoesTask treats 0 as allowed,
     * 5 as locked, and any other value according to the stored APPBLOQUEADO setting.
     */
    int statusDispositivo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_sincronizacao_main);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Subtitle shows the company name from RegrasVendas so the user can see which company's
        // data will be synced.
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        Intent iMenuMain = getIntent();
        // A missing extra defaults to false, so opening the screen without it behaves like a
        // normal, non-first run.
        primeiraExecucao = iMenuMain.getBooleanExtra("primeiraExecucao", false);
        vendedor = (UserAccount) iMenuMain.getSerializableExtra("vendedor");

        modoFabricantes = RegrasVendas.getTipoSistema(this);

        // Runs before the buttons are wired. On low space it only shows a dialog, so the rest of
        // onCreate still completes and the screen stays usable until that dialog is confirmed.
        verificarEspacoLivre();

        Button btnSincronizacaoCompleta = findViewById(R.id.btnSincronizacaoCompleta_MainSincronizacao);
        btnSincronizacaoCompleta.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Each network button checks connectivity first and then starts the chain with
                // TestaStatusServidorTask. The tag string ("SINCRONIZAR_TUDO" here) passes
                // unchanged through the status, device and version tasks until
                // VerificarAtualizacaoTask maps it to a sync type.
                if (DeviceInfo.isNetworkConnected(SincronizacaoMainActivity.this))
                {
                    new TestaStatusServidorTask().execute("SINCRONIZAR_TUDO");
                } else
                {
                    Dialog dialog = DialogUtils.createWarningDialog("Dispositivo Sem Internet No Momento.", "", SincronizacaoMainActivity.this);
                    dialog.show();
                }
            }
        });

        Button btnEnviarApenasPedidos = findViewById(R.id.btnEnviarApenasPedidos_MainSincronizacao);
        // On a first run only the full sync and the server switch stay enabled, so the device must
        // complete a full sync before the partial actions become available.
        btnEnviarApenasPedidos.setEnabled(!primeiraExecucao);
        btnEnviarApenasPedidos.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns a row for an order whose customer was created on the device (CLIENTE_TMP
                // = 'S') and not yet sent (STATUS_WEB = 0). In this class such customers are
                // uploaded only in step 5 of the full sync, so the orders-only path stops when the
                // first value is "1".
                String qcliente = "SELECT 1 FROM PEDIDOS P, CLIENTES C WHERE (C.CODIGO = P.CLIENTE) AND (C.CLIENTE_TMP = 'S') AND (C.STATUS_WEB = 0)";

                PedidoDao dbPedido = new PedidoDao(getApplicationContext());
                String qntPendentes = dbPedido.queryFirstValue(qcliente);

                if (qntPendentes.equals("1"))
                {
                    Dialog dialog = DialogUtils.createWarningDialog("Existem clientes cadastrados no PSM Vendas que ainda não foram enviados para o ERP. \n\nFaça uma sincronização completa para enviá-los juntamente com os pedidos.", "", SincronizacaoMainActivity.this);
                    // Dismissing the warning does nothing more. The user must start the full sync
                    // on their own.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                        }
                    });
                    dialog.show();
                } else
                {
                    // Reached only when no order depends on an unsent local customer. From here
                    // the orders-only action follows the same status, device and version chain as
                    // the full sync.
                    if (DeviceInfo.isNetworkConnected(SincronizacaoMainActivity.this))
                    {
                        new TestaStatusServidorTask().execute("SINCRONIZAR_PEDIDOS");
                    } else
                    {
                        Dialog dialog = DialogUtils.createWarningDialog("Dispositivo Sem Internet No Momento.", "", SincronizacaoMainActivity.this);
                        dialog.show();
                    }
                }
            }
        });

        Button btnAtualizarSaldoFlex = findViewById(R.id.btnAtualizarSaldoFlex_MainSincronizacao);
        btnAtualizarSaldoFlex.setEnabled(!primeiraExecucao);
        // When RegrasVendas.semControleFlex is set, the flex button is hidden entirely, not just
        // disabled.
        if(RegrasVendas.semControleFlex)
            btnAtualizarSaldoFlex.setVisibility(View.GONE);
        btnAtualizarSaldoFlex.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (DeviceInfo.isNetworkConnected(SincronizacaoMainActivity.this))
                {
                    new TestaStatusServidorTask().execute("SINCRONIZAR_FLEX");
                } else
                {
                    Dialog dialog = DialogUtils.createWarningDialog("Dispositivo Sem Internet No Momento.", "", SincronizacaoMainActivity.this);
                    dialog.show();
                }
            }
        });

        Button btnEnviarPedidosEmail = findViewById(R.id.btnEnviarPedidosEmail_MainSincronizacao);
        btnEnviarPedidosEmail.setEnabled(!primeiraExecucao);
        btnEnviarPedidosEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the e-mail screen directly, without the connectivity or server checks that
                // the other buttons use.
                Intent iPedidosSelecionar = new Intent(SincronizacaoMainActivity.this, PedidoEnviarEmailActivity.class);
                startActivity(iPedidosSelecionar);
            }
        });

        final Button btnAlterarServidor = findViewById(R.id.btnAlterarServidor_MainSincronizacao);
        // The log texts link environment 1 to the principal server and 2 to the secondary. The
        // label always names the server the next click will switch to.
        if(DeviceInfo.environment == 1)
            btnAlterarServidor.setText("Alterar Para Servidor Secundário");
        else
            btnAlterarServidor.setText("Alterar Para Servidor Principal");

        btnAlterarServidor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Switching only changes DeviceInfo.environment and the label. The next
                // TestaStatusServidorTask shows the new number in its title, and SincronizarTask
                // runs its upload steps only while the value is 1.
                if(DeviceInfo.environment == 1)
                {
                    DeviceInfo.environment = 2;
                    btnAlterarServidor.setText("Alterar Para Servidor Principal");
                    TraceLogger.logTrace(v.getContext(),  "Alterado Servidor para Servidor Secundário");
                }
                else
                {
                    DeviceInfo.environment = 1;
                    btnAlterarServidor.setText("Alterar Para Servidor Secundário");
                    TraceLogger.logTrace(v.getContext(),  "Alterado Servidor para Servidor Principal");
                }
            }
        });

    }

    /**
     * Checks free space once, when the screen is created. The result is not stored, so later syncs
     * do not check space again.
     */
    public void verificarEspacoLivre()
    {
        double espacoLivre = DeviceInfo.getFreeSpaceMb(this);

        // With a value below 50 from getFreeSpaceMb (for example 32.5), it logs, warns and, on a
        // confirmed dismissal, returns RESULT_OK with "fecharApp" = true and finishes. With 50 or
        // more nothing happens.
        if (espacoLivre < 50)
        {
            TraceLogger.logTrace(this, "Dispositivo com pouco espaço em disco disponível. Espaço Livre: " + String.valueOf(espacoLivre) + ". O Aplicativo Será Finalizado.");

            Dialog dialog = DialogUtils.createWarningDialog("Dispositivo com pouco espaço em disco disponível. \n\nO espaço em disco disponível no dispositivo é inferior ao espaço mínimo requerido pelo PSM Vendas. \nPara garantir a integridade dos dados o aplicativo será Finalizado!", "", this);
            dialog.setOnDismissListener(new OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if (DialogUtils.confirmed)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("fecharApp", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Entry point after the version check and after a failed full sync that the user chose to
     * retry. It stores the type and step in the shared fields before branching, because the
     * branches started by dialogs read them later.
     */
    private void iniciarSincronizacao(String tag, String id)
    {
        tipoSincronizacao = tag;
        passoSincronizacao = id;

        // FLEX skips the question about pending orders, since that path sends no orders. For TUDO
        // and PEDIDOS with at least one STATUS '0' order, the user sends all orders
        // (enviarTodosPedidos) or picks some (selecionarPedidos), and both paths then start
        // SincronizarTask with the stored type and step.
        if (temPedidosPendentes() && !tag.trim().equals("FLEX"))
        {
            Dialog dialog = DialogUtils.createConfirmationDialog("Deseja Enviar Todos os Pedidos?", this);
            dialog.setOnDismissListener(new OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if (DialogUtils.confirmed)
                    {
                        enviarTodosPedidos();
                    } else
                    {
                        selecionarPedidos();
                    }
                }
            });
            dialog.show();
        } else
        {
            // With no pending orders, PEDIDOS shows the warning and still falls through to
            // VerificarPedidosPendentesTask below. That task's onPostExecute acts only on FLEX and
            // TUDO, so nothing more happens for PEDIDOS.
            if (tag.trim().equals("PEDIDOS"))
            {
                Dialog dialog = DialogUtils.createWarningDialog("Nenhum Pedido Para Enviar.", "", this);
                dialog.show();
            }

            // In this class a TUDO step other than "" or "0" comes only from a failed run, so it
            // goes straight to SincronizarTask and resumes; step "5", for example, skips blocks 1
            // to 5. Step "0" and FLEX go through VerificarPedidosPendentesTask first.
            if((tag.trim().equals("TUDO")) && !(passoSincronizacao.trim().equals("") || passoSincronizacao.trim().equals("0")))
                new SincronizarTask().execute(tag, id);
            else
                new VerificarPedidosPendentesTask().execute(tag, id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home arrow has an action, which closes the screen the same way as the back
        // button. The method returns true for every item, so no menu event is passed on.
        switch (item.getItemId())
        {
            case android.R.id.home:
                fecharTela();
                break;
        }
        return true;
    }

    /**
     * Refreshes seller data with VendedorSync.sync(view, true). For FLEX it reports the new
     * balance. For TUDO it is the step between the pending-order check and SincronizarTask.
     */
    private class AtualizarSaldoFlexTask extends AsyncTask<String, Void, Void>
    {

        Dialog dialogo;
        boolean falhou = false;
        String tipo;
        String dados;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialogo = DialogUtils.createProgressDialog("Atualizando Saldo Flex", SincronizacaoMainActivity.this);
            dialogo.show();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            // Each background task passes the root content view to the sync classes, which take
            // their context from it.
            View v1 = SincronizacaoMainActivity.this.findViewById(android.R.id.content);

            tipo = params[0];  // Tipo de Sincronizacao
            dados = params[1];  //Passo da Sincronizacao
            VendedorSync httpVendedores = new VendedorSync();
            // falhou is the inverse of the sync result. Only the FLEX branch of onPostExecute
            // reads it.
            falhou = !httpVendedores.sync(v1, true);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                // Dismissing can throw if the window has gone away. The exception is only logged,
                // so the chain still continues below.
                if (dialogo.isShowing())
                    dialogo.dismiss();
            } catch (Exception e)
            {
                TraceLogger.logTraceWithError(SincronizacaoMainActivity.this, "Erro dismissDialog SincronizacaoMainActivity.AtualizarSaldoFlexAsyncTask.", e);
            }

            if (tipo.equals("FLEX"))
            {
                if (!falhou)
                {
                    // Any exception in the lookup or parse leaves the balance at 0, so the success
                    // dialog then shows a zero balance. For example, a stored "1250.5" is parsed
                    // and passed to FormatUtils.formatMoney.
                    double saldoFlex = 0;
                    try
                    {
                        VendedorTable dbVendedor = new VendedorTable(SincronizacaoMainActivity.this);
                        saldoFlex = Double.parseDouble(dbVendedor.selectField("SALDO_FLEX", "CODIGO = " + String.valueOf(vendedor.getCodigo())));
                    } catch (Exception e)
                    {

                    }

                    Dialog dialog = DialogUtils.createWarningDialog("Saldo Flex Atualizado Com Sucesso.\n\nNovo Saldo Flex: R$ " + FormatUtils.formatMoney(saldoFlex, ""), "", SincronizacaoMainActivity.this);
                    dialog.show();
                } else
                {
                    Dialog dialog = DialogUtils.createWarningDialog("Erro Ao Atualizar Saldo Flex. Verifique.", "", SincronizacaoMainActivity.this);
                    dialog.show();
                }
            } else
            {
               // For TUDO the full sync continues whether or not the flex refresh failed, because
               // falhou is checked only in the FLEX branch.
               if (tipo.equals("TUDO"))
                    new SincronizarTask().execute(tipo, dados);
            }
        }
    }

    /**
     * Asks RegrasVendas.validarEnvioPedidos whether orders are still pending locally, on the web
     * or in the ERP. The code it returns decides whether the flex balance may be refreshed before
     * anything else runs.
     */
    private class VerificarPedidosPendentesTask extends AsyncTask<String, Void, Void>
    {

        Dialog dialogo;
        int codigoPendentes = 0;
        String tipo;
        String dados;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialogo = DialogUtils.createProgressDialog("Verificando Pedidos Pendentes", SincronizacaoMainActivity.this);
            dialogo.show();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            View v1 = SincronizacaoMainActivity.this.findViewById(android.R.id.content);

            tipo = params[0];  // Tipo de Sincronizacao
            dados = params[1];  //Passo da Sincronizacao

            // Runs off the UI thread because the check may contact the server. Only the returned
            // code is kept for onPostExecute.
            codigoPendentes = RegrasVendas.validarEnvioPedidos(v1, vendedor);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if (dialogo.isShowing())
            {
                try
                {
                    dialogo.dismiss();
                } catch (Exception e)
                {
                    TraceLogger.logTraceWithError(SincronizacaoMainActivity.this, "Erro dismissDialog SincronizacaoMainActivity.VerificarPedidosPendentesAsyncTask.", e);
                }
            }

            if (tipo.equals("FLEX"))
            {
                // The codes come from RegrasVendas.validarEnvioPedidos. -2 and -1 mean the
                // check itself failed (ERP or web). 0 means nothing is pending. 1, 2 and 3 mean
                // orders are pending locally, on the web or in the ERP. The flex balance may be
                // refreshed only with code 0.
                switch (codigoPendentes)
                {
                    case -2://Erro ao verificar pedidos
                        Dialog dialog0 = DialogUtils.createWarningDialog("Erro ao verificar pedidos (ERP). Verifique.", "", SincronizacaoMainActivity.this);
                        dialog0.show();
                        break;
                    case -1://Erro ao verificar pedidos
                        Dialog dialog1 = DialogUtils.createWarningDialog("Erro ao verificar pedidos (WEB). Verifique.", "", SincronizacaoMainActivity.this);
                        dialog1.show();
                        break;
                    case 0://Atualiza o Saldo Flex
                        new AtualizarSaldoFlexTask().execute(tipo, dados);
                        break;
                    case 1://Nao pode Atualizar - Existem pedidos (LOCAL) pendentes
                        Dialog dialog2 = DialogUtils.createWarningDialog("Não é possível atualizar o saldo flex. Existem pedidos pendentes (LOCAL), não enviados.", "", SincronizacaoMainActivity.this);
                        dialog2.show();
                        break;
                    case 2://Nao pode Atualizar - Existem pedidos (WEB) pendentes
                        Dialog dialog3 = DialogUtils.createWarningDialog("Não é possível atualizar o saldo flex. Existem pedidos pendentes (WEB), não processados.", "", SincronizacaoMainActivity.this);
                        dialog3.show();
                        break;
                    case 3://Nao pode Atualizar - Existem pedidos (ERP) pendentes
                        Dialog dialog4 = DialogUtils.createWarningDialog("Não é possível atualizar o saldo flex. Existem pedidos pendentes (ERP), não processados.", "", SincronizacaoMainActivity.this);
                        dialog4.show();
                        break;
                }
            } else
            {
                // For TUDO, code 0 routes through AtualizarSaldoFlexTask, which then starts
                // SincronizarTask. Any other code, including the error codes -2 and -1, starts
                // SincronizarTask directly without the flex refresh.
                if (tipo.equals("TUDO"))
                {
                    if (codigoPendentes == 0)
                    {
                        new AtualizarSaldoFlexTask().execute(tipo, dados);
                    } else
                    {
                        new SincronizarTask().execute(tipo, dados);
                    }
                }
            }
        }
    }

    /**
     * Downloads version data and decides whether the requested sync may run or an update must be
     * installed first. It is the last task in the chain before iniciarSincronizacao.
     */
    private class VerificarAtualizacaoTask extends AsyncTask<String, Void, Void>
    {
        Dialog dialogo;
        boolean temAtualizacao = false;
        View view;
        String tag;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialogo = DialogUtils.createProgressDialog("Verificando Atualização", SincronizacaoMainActivity.this);
            dialogo.show();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            tag = params[0];
            view = SincronizacaoMainActivity.this.findViewById(android.R.id.content);
            VersaoSync httpVersoes = new VersaoSync();
            // temAtualizacao holds VersaoSync's result. False skips the version comparison and
            // continues straight to the requested sync.
            temAtualizacao = httpVersoes.sync(view);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if (dialogo.isShowing())
            {
                try
                {
                    dialogo.dismiss();
                } catch (Exception e)
                {
                    TraceLogger.logTraceWithError(SincronizacaoMainActivity.this, "Erro dismissDialog SincronizacaoMainActivity.AtualizarAsyncTask.", e);
                }
            }

            // Only the first row of the version table is used. Its minimum version is compared
            // with the installed one. A mismatch blocks the sync and offers the update. A match,
            // no version row or no update flag continues with the requested sync from step "0".
            if (temAtualizacao && new VersaoTable(view.getContext()).query("").size() > 0)
            {
                VersaoTable dbVersao = new VersaoTable(view.getContext());
                List<Unit> versoes = dbVersao.query("");
                if (versoes.size() > 0)
                {
                    Unit versao = versoes.get(0);
                    versaoNova = versao.getMinimo();
                    atualizacaoDisponivel = !DeviceInfo.isVersionMatch(view.getContext(), versao.getMinimo());

                    if (atualizacaoDisponivel)
                    {
                        Drawable imgDownload = null;
                        try
                        {
                            // Uses the large options icon on tablets and the normal one otherwise.
                            // If the theme lookup fails, the icon stays null and the dialog is
                            // shown without it.
                            boolean ehTablet = getResources().getBoolean(R.bool.isTablet);
                            if (ehTablet)
                                imgDownload = ThemeUtils.getThemeDrawable(view.getContext(), R.attr.img_opcoes_large_drawable);
                            else
                                imgDownload = ThemeUtils.getThemeDrawable(view.getContext(), R.attr.img_opcoes_drawable);
                        } catch (Exception e)
                        {

                        }

                        // The dialog button opens AppUtils.showUpdateDialog with versaoNova. A
                        // confirmed dismissal calls atualizarAplicativo, which finishes this
                        // screen, so no sync runs while an update is pending.
                        Dialog dialog = DialogUtils.createWarningDialogWithButtons("Nova Atualização Disponível!\n\nO Aplicativo Será Encerrado e Atualizado Agora.", "", "", imgDownload, SincronizacaoMainActivity.this, new OnClickListener()//Responsavel por atualizar a versao
                        {
                            @Override
                            public void onClick(View v)
                            {
                                AppUtils.showUpdateDialog(SincronizacaoMainActivity.this, versaoNova);
                            }
                        });
                        dialog.setOnDismissListener(new OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                if (DialogUtils.confirmed)
                                {
                                    atualizarAplicativo();
                                }
                            }
                        });
                        dialog.show();

                    } else
                    {
                        // Each known tag starts its sync type from step "0". An unknown tag
                        // matches no case and the chain ends silently.
                        switch (tag)
                        {
                            case "SINCRONIZAR_TUDO":
                                iniciarSincronizacao("TUDO", "0");
                                break;
                            case "SINCRONIZAR_PEDIDOS":
                                iniciarSincronizacao("PEDIDOS", "0");
                                break;
                            case "SINCRONIZAR_FLEX":
                                iniciarSincronizacao("FLEX", "0");
                                break;
                        }
                    }
                }
            } else
            {
                // Same mapping as above, used when VersaoSync returned false or the version table
                // is empty.
                switch (tag)
                {
                    case "SINCRONIZAR_TUDO":
                        iniciarSincronizacao("TUDO", "0");
                        break;
                    case "SINCRONIZAR_PEDIDOS":
                        iniciarSincronizacao("PEDIDOS", "0");
                        break;
                    case "SINCRONIZAR_FLEX":
                        iniciarSincronizacao("FLEX", "0");
                        break;
                }
            }
        }
    }

    /**
     * Runs the numbered download and upload steps for TUDO and then the order phase for TUDO and
     * PEDIDOS. Progress text goes to the shared progress dialog, and the outcome is left in
     * sincronizacaoOk, passo, erroPedidos and pedidosComErro.
     */
    private class SincronizarTask extends AsyncTask<String, String, Void>
    {

        /**
         * Set when an order's items or header fail to upload. Only the PEDIDOS result reports it;
         * a full sync's success message does not.
         */
        boolean erroPedidos;
        Dialog dialogo;
        String tipo;

        /**
         * Number of completed TUDO blocks. Block N runs only while passo is below N, so passo also
         * marks where a retry resumes.
         */
        int passo = 0;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialogo = DialogUtils.createProgressDialog("Iniciando Sincronização", SincronizacaoMainActivity.this);
            dialogo.show();
        }

        @Override
        protected void onProgressUpdate(String... progress)
        {
            super.onProgressUpdate(progress);
            // Called on the UI thread for each publishProgress, replacing the text of the progress
            // dialog created in onPreExecute.
            TextView txtMensagem = dialogo.findViewById(R.id.txtMensagem);
            txtMensagem.setText(progress[0]);
        }

        @Override
        protected Void doInBackground(String... params)
        {
            View v1 = SincronizacaoMainActivity.this.findViewById(android.R.id.content);

            // Reset for each run, so a retry does not inherit the previous run's failure flag or
            // order errors.
            sincronizacaoOk = true;
            erroPedidos = false;

            tipo = params[0];  // Tipo de Sincronizacao

            try
            {
                // A missing or non-numeric params[1] raises an exception that is caught, so such
                // runs start from step 0. A numeric value resumes the chain: blocks whose
                // threshold is not above passo are skipped.
                passo = Integer.parseInt(params[1]);
            } catch (Exception ex)
            {
                passo = 0;
            }

            tempoInicio = System.currentTimeMillis();

            if (tipo.trim().equals("TUDO"))
            {
                //COND PGTO
                if (sincronizacaoOk && passo < 1)
                {
                    publishProgress("Sincronizando Condições de Pagamento");
                    app.sync.PaymentConditionSync httpCondicoesPagamento = new app.sync.PaymentConditionSync();
                    sincronizacaoOk = httpCondicoesPagamento.sync(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //CIDADES
                if (sincronizacaoOk && passo < 2)
                {
                    publishProgress("Sincronizando Cidades");
                    CityLoader httpCidades = new CityLoader();
                    sincronizacaoOk = httpCidades.syncCities(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //VENDEDORES
                if (sincronizacaoOk && passo < 3)
                {
                    publishProgress("Sincronizando Vendedores");
                    VendedorSync httpVendedores = new VendedorSync();
                    sincronizacaoOk = httpVendedores.sync(v1, false);
                    if (sincronizacaoOk)
                        passo++;
                }

                //CONVENIOS
                if (sincronizacaoOk && passo < 4)
                {
                    publishProgress("Sincronizando Convênios");
                    app.sync.ConvenioFetcher httpConvenios = new app.sync.ConvenioFetcher();
                    sincronizacaoOk = httpConvenios.syncConvenios(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //ENVIO DOS CLIENTES_TMP
                if (sincronizacaoOk && passo < 5)
                {
                    publishProgress("Enviando Clientes");
                    // Customer uploads run only on environment 1. On the other server the step
                    // counts as successful without sending anything. Every customer is tried even
                    // after a failure, but a single failure fails the step.
                    if (DeviceInfo.environment == 1)
                    {
                        int qntErros = 0;
                        ClienteDao dbCliente = new ClienteDao(v1.getContext());
                        String where = " CLIENTE_TMP = 'S' AND STATUS_WEB = '0'";
                        // Selects customers created on the device that are not yet on the web. The
                        // same CLIENTE_TMP and STATUS_WEB condition is checked by the orders-only
                        // button.
                        List<Customer> listClientes = dbCliente.selectClientes(where);

                        ClienteTmpUploader httpClientesTMP = new ClienteTmpUploader();
                        for (Customer cliente : listClientes)
                        {
                            if (!httpClientesTMP.sendCliente(v1, cliente))
                                qntErros++;
                        }
                        sincronizacaoOk = qntErros == 0;
                    } else
                        sincronizacaoOk = true;

                    if (sincronizacaoOk)
                        passo++;
                }

                //ENVIO DAS ALTERAÇÕES CLIENTES
                if (sincronizacaoOk && passo < 6)
                {
                    publishProgress("Enviando Alterações de Clientes");
                    if (DeviceInfo.environment == 1)
                    {
                        int qntErros = 0;
                        AlteracaoClienteDao dbAlteracaoCliente = new AlteracaoClienteDao(v1.getContext());
                        // Every stored customer change returned by listAlteracoes("", false) is
                        // uploaded one by one, with failures counted the same way as in block 5.
                        List<CustomerContact> listAlteracaoCliente = dbAlteracaoCliente.listAlteracoes("", false);

                        ClientChangeUploader httpAlteracaoCliente = new ClientChangeUploader();
                        for (CustomerContact alteracaoCliente : listAlteracaoCliente)
                        {
                            if (!httpAlteracaoCliente.uploadClientChange(v1, alteracaoCliente))
                                qntErros++;
                        }
                        sincronizacaoOk = qntErros == 0;
                    } else
                        sincronizacaoOk = true;

                    if (sincronizacaoOk)
                        passo++;
                }

                //CLIENTES
                if (sincronizacaoOk && passo < 7)
                {
                    publishProgress("Sincronizando Clientes");
                    app.sync.ClientesDownloader httpClientes = new app.sync.ClientesDownloader();
                    sincronizacaoOk = httpClientes.importClientes(v1);
                    // Local temporary customers are merged only after the server's customer list
                    // was imported successfully. A failed import leaves them untouched for the
                    // retry.
                    if (sincronizacaoOk)
                        new ClienteDao(getApplicationContext()).mergeClientesTmp();

                    if (sincronizacaoOk)
                        passo++;
                }

                //DOCUMENTOS
                if (sincronizacaoOk && passo < 8)
                {
                    publishProgress("Sincronizando Documentos");
                    DocumentoFetcher httpDocumentos = new DocumentoFetcher();
                    sincronizacaoOk = httpDocumentos.syncDocumentos(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //TITULOS
                if (sincronizacaoOk && passo < 9)
                {
                    publishProgress("Sincronizando Títulos");
                    TituloFetcher httpTitulos = new TituloFetcher();
                    sincronizacaoOk = httpTitulos.syncTitulos(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //GRUPOS
                if (sincronizacaoOk && passo < 10)
                {
                    publishProgress("Sincronizando Grupos");
                    app.sync.GrupoSync httpGrupos = new app.sync.GrupoSync();
                    sincronizacaoOk = httpGrupos.sync(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //CATEGORIAS
                if (sincronizacaoOk && passo < 11)
                {
                    publishProgress("Sincronizando Categorias");
                    CategoryDownloader httpCategorias = new CategoryDownloader();
                    sincronizacaoOk = httpCategorias.downloadCategories(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //LABORATORIOS
                if (sincronizacaoOk && passo < 12)
                {
                    // modoFabricantes changes only the label. The same importer runs in both
                    // modes.
                    if (modoFabricantes > 0)
                        publishProgress("Sincronizando Fabricantes");
                    else
                        publishProgress("Sincronizando Laboratórios");

                    LaboratorioImporter httpLaboratorios = new LaboratorioImporter();
                    sincronizacaoOk = httpLaboratorios.importLaboratorios(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //FORMULAS
                if (sincronizacaoOk && passo < 13)
                {
                    publishProgress("Sincronizando Fórmulas");
                    FormulaLoader httpFormulas = new FormulaLoader();
                    sincronizacaoOk = httpFormulas.fetch(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //PRODUTOS
                if (sincronizacaoOk && passo < 14)
                {
                    publishProgress("Sincronizando Produtos");
                    ProductSync httpProdutos = new ProductSync();
                    sincronizacaoOk = httpProdutos.sync(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //NOVIDADES
                if (sincronizacaoOk && passo < 15)
                {
                    publishProgress("Sincronizando Novidades");
                    NovidadeLoader httpNovidades = new NovidadeLoader();
                    sincronizacaoOk = httpNovidades.loadNovidades(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //CONFIGURAÇÕES
                if (sincronizacaoOk && passo < 16)
                {
                    publishProgress("Sincronizando Configurações");
                    app.sync.ConfigLoader httpConfig = new app.sync.ConfigLoader();
                    sincronizacaoOk = httpConfig.fetchConfig(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //ULTIMOS PEDIDOS
                if (sincronizacaoOk && passo < 17)
                {
                    publishProgress("Sincronizando Dados dos Pedidos");
                    LastOrderLoader httpUltimoPedido = new LastOrderLoader();
                    sincronizacaoOk = httpUltimoPedido.fetch(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //TRIBUTACOES
                if (sincronizacaoOk && passo < 18)
                {
                    publishProgress("Sincronizando Tributações");
                    TaxLoader httpTributacoes = new TaxLoader();
                    sincronizacaoOk = httpTributacoes.fetch(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //FORMAS DE PAGAMENTO
                if (sincronizacaoOk && passo < 19)
                {
                    publishProgress("Sincronizando Formas de Pagamento");
                    PaymentMethodLoader httpFormasPagamento = new PaymentMethodLoader();
                    sincronizacaoOk = httpFormasPagamento.fetch(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //PEDIDOS(ERP)
                if (sincronizacaoOk && passo < 20)
                {
                    publishProgress("Sincronizando Pedidos(ERP)");
                    PedidosErpDownloader httpPedidosERP = new PedidosErpDownloader();
                    sincronizacaoOk = httpPedidosERP.importPedidosErp(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //PEDIDOS ITEMS(ERP)
                if (sincronizacaoOk && passo < 21)
                {
                    publishProgress("Sincronizando Itens dos Pedidos(ERP)");
                    OrderItemsLoader httpPedidoItensERP = new OrderItemsLoader();
                    sincronizacaoOk = httpPedidoItensERP.syncItems(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //DEVOLUCOES
                if (sincronizacaoOk && passo < 22)
                {
                    publishProgress("Sincronizando Devoluções(ERP)");
                    app.sync.DevolucaoFetcher httpDevolucoes = new app.sync.DevolucaoFetcher();
                    sincronizacaoOk = httpDevolucoes.syncDevolucoes(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //TOTAIS DEVEDORES
                if (sincronizacaoOk && passo < 23)
                {
                    publishProgress("Sincronizando Totais de Devedores");
                    DebtLoader httpTotalDevedores = new DebtLoader();
                    sincronizacaoOk = httpTotalDevedores.fetch(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //LISTA DE PRECOS
                if (sincronizacaoOk && passo < 24)
                {
                    publishProgress("Sincronizando Lista de Preços");
                    PriceListLoader httpListaDePrecos = new PriceListLoader();
                    sincronizacaoOk = httpListaDePrecos.loadPriceList(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //ENVIAR OBSERVACOES CLIENTES
                //ENVIO DE OBSERVACAO DOS CLIENTES
                if (sincronizacaoOk && passo < 25)
                {
                    publishProgress("Enviando Observações de Clientes");
                    if (DeviceInfo.environment == 1)
                    {
                        int qntErros = 0;
                        ObsClienteDao dbObsCliente = new ObsClienteDao(v1.getContext());
                        String dataAtual = DateUtils.getCurrentDate();
                        // Builds a filter for observations updated today on DATA_UPDATE, starting
                        // from the always-true " 1 = 1 " so the date clause can be appended with
                        // AND.
                        String where = " 1 = 1 " + FormatUtils.buildDateRangeClause(dataAtual, dataAtual, "DATA_UPDATE");
                        where = where.replace("AND DATE(SUBSTR(", "AND (DATE(SUBSTR("); //GAMBIARRA
                        // The replace above opens an extra parenthesis, and this line closes it
                        // after an OR. The result is "AND (date condition OR DATA_UPDATE =
                        // '00/00/0000 00:00:00')", so rows with that literal zero timestamp are
                        // sent too. If the replace did not match, no OR is added.
                        if (where.contains("AND (DATE(SUBSTR("))
                            where = where + " OR DATA_UPDATE = '00/00/0000 00:00:00') ";

                        List<ObsCliente2> listObsCliente = dbObsCliente.findWhere(where);

                        ClientNoteSync httpObsCliente = new ClientNoteSync();
                        for (ObsCliente2 obsCliente : listObsCliente)
                        {
                            if (!httpObsCliente.uploadObservation(v1, obsCliente))
                                qntErros++;
                        }
                        sincronizacaoOk = qntErros == 0;
                    } else
                        sincronizacaoOk = true;

                    if (sincronizacaoOk)
                        passo++;
                }

                //RECEBER OBSERVACOES DE CLIENTES
                if (sincronizacaoOk && passo < 26)
                {
                    publishProgress("Recebendo Observações de Clientes");
                    if (DeviceInfo.environment == 1)
                    {
                        // Downloading observations also runs only on environment 1, after this
                        // run's local observations were uploaded in block 25.
                        ClientNoteSync httpListaDePrecos = new ClientNoteSync();
                        sincronizacaoOk = httpListaDePrecos.downloadObservations(v1);
                    } else
                        sincronizacaoOk = true;

                    if (sincronizacaoOk)
                        passo++;
                }

                //JUSTIFICATIVAS
                if (sincronizacaoOk && passo < 27)
                {
                    publishProgress("Sincronizando Justificativas de Pedidos");
                    app.sync.JustificativaVisitaImporter httpProcessJustificativaVisitas = new app.sync.JustificativaVisitaImporter();
                    sincronizacaoOk = httpProcessJustificativaVisitas.importJustificativas(v1);

                    if (sincronizacaoOk)
                        passo++;
                }

                //VISITAS
                if (sincronizacaoOk && passo < 28)
                {
                    publishProgress("Sincronizando Visitas");
                    if (DeviceInfo.environment == 1)
                    {
                        VisitaSync httpProcessVisitas = new VisitaSync();
                        sincronizacaoOk = httpProcessVisitas.sync(v1);
                    } else
                        sincronizacaoOk = true;

                    if (sincronizacaoOk)
                        passo++;
                }

                //ENVIO DAS VISITAS
                if (sincronizacaoOk && passo < 29)
                {
                    publishProgress("Enviando Visitas");
                    if (DeviceInfo.environment == 1)
                    {
                        int qntErros = 0;
                        VisitaDao dbVisitasTmp = new VisitaDao(v1.getContext());
                        // Every locally stored visit is uploaded. Each failure is counted and any
                        // one of them fails the step.
                        List<Occurrence> listVisitasTMP = dbVisitasTmp.listVisitas("", "");

                        VisitaTmpUploader httpProcessVisitasTmp = new VisitaTmpUploader();
                        for (Occurrence visita : listVisitasTMP)
                        {
                            if (!httpProcessVisitasTmp.sendVisita(v1, visita))
                                qntErros++;
                        }
                        sincronizacaoOk = qntErros == 0;
                    } else
                        sincronizacaoOk = true;

                    if (sincronizacaoOk)
                        passo++;
                }

                //Historico de Senhas de Liberacao
                if (sincronizacaoOk && passo < 30)
                {
                    publishProgress("Enviando Histórico de Senhas de Liberação");
                    if (DeviceInfo.environment == 1)
                    {
                        int qntErros = 0;
                        PasswordReleaseHistoryDao dbHistSenhasLib = new PasswordReleaseHistoryDao(v1.getContext());

                        // Only history rows with STATUS_WEB 0 are sent.
                        List<Order> listHistSenhasLiberacao = dbHistSenhasLib.find(" STATUS_WEB = 0 ");

                        PasswordHistoryUploader HttpHistSenhasLib = new PasswordHistoryUploader();
                        for(Order listHistSenhas : listHistSenhasLiberacao)
                        {
                            if(!HttpHistSenhasLib.sendHistory(v1, listHistSenhas))
                                qntErros++;
                        }
                        sincronizacaoOk = qntErros == 0;
                    } else
                        sincronizacaoOk = true;

                    if (sincronizacaoOk)
                        passo++;
                }

                //KITS
                if (sincronizacaoOk && passo < 31)
                {
                    publishProgress("Sincronizando Kits de Produtos");
                    KitImporter httpProcessKits = new KitImporter();
                    sincronizacaoOk = httpProcessKits.importKits(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //PRODUTOS KIT
                if (sincronizacaoOk && passo < 32)
                {
                    publishProgress("Sincronizando Produtos dos Kits");
                    KitProductSync httpProcessProdutosKit = new KitProductSync();
                    sincronizacaoOk = httpProcessProdutosKit.sync(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //ENVIO DO TOKEN
                if (sincronizacaoOk && passo < 33)
                {
                    publishProgress("Enviando Token");
                    if (DeviceInfo.environment == 1)
                    {
                        String token = RegrasVendas.getConfigValor("TOKEN", " 1 = 1 ", v1.getContext());
                        // A null or empty TOKEN setting means there is nothing to send, so the
                        // step succeeds without a request.
                        if ((token == null) || (token.equals("")))
                            sincronizacaoOk = true;
                        else
                        {
                            TokenSync httpProcessTokens = new TokenSync();
                            sincronizacaoOk = httpProcessTokens.sendTokens(v1, vendedor.getCodigo(), token);
                        }

                    } else
                        sincronizacaoOk = true;

                    if (sincronizacaoOk)
                        passo++;
                }

                //COMISSAO
                if (sincronizacaoOk && passo < 34)
                {
                    publishProgress("Sincronizando ComisV");
                    CommissionSync httpProcessComisV = new CommissionSync();
                    sincronizacaoOk = httpProcessComisV.sync(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //Tokens
                if (sincronizacaoOk && passo < 35)
                {
                    publishProgress("Sincronizando Tokens");
                    // The same TokenSync class is used again here through syncTokens, after block
                    // 33 used its sendTokens.
                    TokenSync httpProcessTokens = new TokenSync();
                    sincronizacaoOk = httpProcessTokens.syncTokens(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //Indicadores de Vendedor
                if (sincronizacaoOk && passo < 36)
                {
                    publishProgress("Sincronizando Indicadores Vendedores");
                    IndicadorVendedorImporter httpProcessIndicadoresVendedores = new IndicadorVendedorImporter();
                    sincronizacaoOk = httpProcessIndicadoresVendedores.importIndicadores(v1);
                    if (sincronizacaoOk)
                        passo++;
                }

                //Condicoes Comerciais
                if (sincronizacaoOk && passo < 37)
                {
                    publishProgress("Sincronizando Condições Comerciais");
                    app.sync.CommercialConditionSync httpProcessCondicoesComerciais = new app.sync.CommercialConditionSync();
                    sincronizacaoOk = httpProcessCondicoesComerciais.sync(v1);
                    if (sincronizacaoOk)
                        passo++;
                }
            }

            // For TUDO the order phase runs only after all 37 blocks succeeded. The blocks leave
            // passo at most 37, so the passo < 38 test then holds. For PEDIDOS, passo comes from
            // "0". Failures here set erroPedidos or pedidosComErro and never change
            // sincronizacaoOk.
            if ((tipo.trim().equals("TUDO") || (tipo.trim().equals("PEDIDOS"))) && (sincronizacaoOk && (passo < 38)))
            {
                publishProgress("Enviando Pedidos");
                //Envio de PEDIDOS
                OrderExporter httpPedidos = new OrderExporter();
                PedidoDao dbPedido = new PedidoDao(v1.getContext());

                OrderItemUploader httpPedidoItens = new OrderItemUploader();
                PedidoItemTable dbPedidoItem = new PedidoItemTable(v1.getContext());

                // First pass: only orders that are unsent (STATUS '0'), marked for sending (ENVIAR
                // 'S') and still without a web ID get one.
                List<Order2> pedidos = dbPedido.selectPedidos("STATUS = '0' AND ENVIAR = 'S' AND ID_PEDIDO_WEB = ''");
                pedidosComErro = "";
                for (Order2 pedido : pedidos)
                {
                    //Gera novo código do pedido
                    NewOrderIdFetcher httpGetNextCodPedido = new NewOrderIdFetcher();
                    // One server request per order. A blank answer means the order stays without
                    // an ID and is listed in pedidosComErro.
                    String IDPedidoWeb = httpGetNextCodPedido.fetchNewId(v1);

                    if (!IDPedidoWeb.trim().equals(""))
                    {
                        // For example, fetched ID "123" and order code 45 give "M123000045". %06d
                        // pads the code to six digits but does not cut longer codes.
                        IDPedidoWeb = "M" + IDPedidoWeb + String.format("%06d", pedido.getOrderCode());
                        //Atualiza ID_PEDIDO_WEB do pedido e seus itens
                        dbPedido.updateField("ID_PEDIDO_WEB", "'" + IDPedidoWeb + "'", " CODIGO = " + String.valueOf(pedido.getOrderCode()));
                        // The items get the same web ID as the header so both can be matched on
                        // the server.
                        dbPedidoItem.updateField("ID_PEDIDO_WEB", "'" + IDPedidoWeb + "'", " PEDIDO = " + String.valueOf(pedido.getOrderCode()));
                    } else
                        pedidosComErro += String.valueOf(pedido.getOrderCode()) + ",";
                }

                // Drops the trailing comma, so "12,15," becomes "12,15".
                if (!pedidosComErro.equals(""))
                    pedidosComErro = pedidosComErro.substring(0, pedidosComErro.length() - 1);

                // Second pass: any order with a web ID, including ones that got their ID in an
                // earlier run and were never sent.
                List<Order2> pedidos1 = dbPedido.selectPedidos("STATUS = '0' AND ENVIAR = 'S' AND ID_PEDIDO_WEB <> ''");
                for (Order2 pedido : pedidos1)
                {
                    //Envia itens dos pedidos
                    List<OrderProduct> pedidoItens = dbPedidoItem.queryItems("PEDIDO = " + pedido.getOrderCode());
                    // Items are uploaded before the header. If the items fail, the header is not
                    // sent. The order keeps STATUS '0' and its web ID, so the next run skips the
                    // ID request and tries again.
                    if (httpPedidoItens.uploadOrderItems(v1, pedidoItens))
                    {
                        //Envia o pedido
                        if (httpPedidos.exportOrder(v1, pedido))
                        {
                            // STATUS '1' removes the order from both selections above, so a sent
                            // order is not uploaded again. The transmission time is stored with
                            // it.
                            dbPedido.updateField("STATUS", "'1'", "CODIGO = " + pedido.getOrderCode());
                            dbPedido.updateField("DATAHORA_TRANSMISSAO", "'" + DateUtils.getCurrentDateTime() + "'", "CODIGO = " + pedido.getOrderCode());
                        } else
                            erroPedidos = true;
                    } else
                        erroPedidos = true;
                }
            }

            tempoFim = System.currentTimeMillis();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                // Dismissing may throw if the window is gone. The error is logged and the result
                // dialogs below still open.
                if (dialogo.isShowing())
                    dialogo.dismiss();
            } catch (Exception e)
            {
                TraceLogger.logTraceWithError(SincronizacaoMainActivity.this, "Erro dismissDialog SincronizacaoMainActivity.SincronizarAsyncTask.", e);
            }

            if (tipo.trim().equals("TUDO"))
            {
                if (sincronizacaoOk)
                {
                    // A successful full sync clears the contingency state. It is set again when
                    // the user declines a retry after a failure.
                    RegrasVendas.atualizarContingencia(false, SincronizacaoMainActivity.this);

                    // The division is done on longs before BigDecimal sees it, so the value is
                    // truncated. For example, 12750 ms gives 12 s, and setScale has nothing left
                    // to round.
                    BigDecimal bdElapsedTime = new BigDecimal((tempoFim - tempoInicio) / 1000).setScale(0, BigDecimal.ROUND_HALF_EVEN);

                    String msgErro = "";
                    // Only orders that got no web ID are listed here. Upload failures recorded in
                    // erroPedidos do not appear in the full sync's message.
                    if (!pedidosComErro.equals(""))
                    {
                        msgErro = "\nOcorreu um Erro Ao Enviar Os Pedidos. Verifique.";
                        if (pedidosComErro.contains(","))
                            msgErro += "\n Os Pedidos " + pedidosComErro + " Não Foram Enviados. Tente novamente";
                        else
                            msgErro += "\n O Pedido Nº " + pedidosComErro + " Não Foi Enviado. Tente novamente";
                    }

                    Dialog dialog = DialogUtils.createWarningDialog("Dados Sincronizados Com Sucesso.\n\nTempo: " + String.valueOf(bdElapsedTime.longValue()) + "s" + msgErro, "", SincronizacaoMainActivity.this);
                    dialog.setOnDismissListener(new OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            if (DialogUtils.confirmed)
                            {
                                // The result is set in both branches, but only a first run
                                // finishes the screen. On later runs the user stays here and the
                                // result is returned when the screen closes.
                                if (primeiraExecucao)
                                {
                                    Intent intent = new Intent();
                                    intent.putExtra("processado", sincronizacaoOk);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else
                                {
                                    Intent intent = new Intent();
                                    intent.putExtra("processado", sincronizacaoOk);
                                    setResult(RESULT_OK, intent);
                                }
                            }
                        }
                    });
                    dialog.show();
                } else
                {
                    // Stores the completed step count so the retry resumes at the failed block and
                    // not from the start.
                    passoSincronizacao = String.valueOf(passo);
                    // passo counts completed blocks, so passo + 1 is the block that failed. For
                    // example, a failure in Produtos leaves passo at 13, and nomeEtapa(14) returns
                    // "Produtos".
                    Dialog dialog = DialogUtils.createConfirmationDialog("Sincronização Cancelada!\n\nOcorreu um problema de conexão ao sincronizar \"" + nomeEtapa(passo + 1) + "\".\n\nDeseja tentar novamente?", SincronizacaoMainActivity.this);
                    dialog.setOnDismissListener(new OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            if (DialogUtils.confirmed)
                            {
                                // The retry goes through iniciarSincronizacao again, so pending
                                // orders are asked about once more. A saved step of "0" (failure
                                // in block 1) also repeats the pending-order check, while any
                                // higher step goes straight to SincronizarTask.
                                iniciarSincronizacao("TUDO", passoSincronizacao);
                            } else
                            {
                                // Declining marks the contingency state and shows a final warning.
                                // A first run then returns the false "processado" result and
                                // closes.
                                RegrasVendas.atualizarContingencia(true, SincronizacaoMainActivity.this);

                                Dialog dialogAviso = DialogUtils.createWarningDialog("Sincronização Cancelada!\n\nVerifique Sua Conexão Com a Internet e Tente Novamente.", "", SincronizacaoMainActivity.this);
                                dialogAviso.setOnDismissListener(new OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss(DialogInterface dialog)
                                    {
                                        if (DialogUtils.confirmed)
                                        {
                                            if (primeiraExecucao)
                                            {
                                                Intent intent = new Intent();
                                                intent.putExtra("processado", sincronizacaoOk);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    }
                                });
                                dialogAviso.show();
                            }
                        }
                    });
                    dialog.show();
                }
            } else
            {
                if (tipo.trim().equals("PEDIDOS"))
                {
                    // Success only when no upload failed and every order got a web ID. Otherwise
                    // the combined message is logged with TraceLogger and shown.
                    if ((!erroPedidos) && (pedidosComErro.equals("")))
                    {
                        Dialog dialog = DialogUtils.createWarningDialog("Pedidos Enviados Com Sucesso.", "", SincronizacaoMainActivity.this);
                        dialog.show();
                    } else
                    {
                        String mensagemAviso = "Erro Ao Enviar Pedidos. Verifique.";
                        if (!pedidosComErro.equals(""))
                        {
                            if (pedidosComErro.contains(","))
                                mensagemAviso += "\n Os Pedidos " + pedidosComErro + " Não Foram Enviados. Tente novamente";
                            else
                                mensagemAviso += "\n O Pedido Nº " + pedidosComErro + " Não Foi Enviado. Tente novamente";
                        }
                        TraceLogger.logTrace(SincronizacaoMainActivity.this, mensagemAviso);

                        Dialog dialog = DialogUtils.createWarningDialog(mensagemAviso, "", SincronizacaoMainActivity.this);
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Checks the device's status with the server and decides whether the app is locked before the
     * version check runs.
     */
    private class CarregarInformacoesTask extends AsyncTask<String, Void, Void>
    {

        Dialog dialogo;
        String tag;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialogo = DialogUtils.createProgressDialog("Carregando Informações", SincronizacaoMainActivity.this);
            dialogo.show();
        }

        @Override
        protected Void doInBackground(String... params)
        {
            tag = params[0];

            View v1 = SincronizacaoMainActivity.this.findViewById(android.R.id.content);

            //DEVICE
            DeviceSync httpSincronizarDispositivos = new DeviceSync();
            // The returned code is stored in statusDispositivo and read in onPostExecute.
            statusDispositivo = httpSincronizarDispositivos.syncDevices(v1, true);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (dialogo.isShowing())
            {
                try
                {
                    dialogo.dismiss();
                } catch (Exception e)
                {
                    TraceLogger.logTraceWithError(SincronizacaoMainActivity.this, "Erro dismissDialog SincronizacaoMainActivity.ListaIPAsyncTask.", e);
                }
            }

            switch (statusDispositivo)
            {
                case 0:
                    // Code 0 writes APPBLOQUEADO = 'N' without a message and continues with the
                    // version check.
                    definirBloqueio(false, false, getApplicationContext());
                    new VerificarAtualizacaoTask().execute(tag);
                    break;
                case 5:
                    // Code 5 writes APPBLOQUEADO = 'S', shows the lock message and ends the chain,
                    // so no sync starts.
                    definirBloqueio(true, true, getApplicationContext());
                    break;
                default: //Usa o bloqueio gravado na configuracao
                    ConfigDao dbConfig = new ConfigDao(getApplicationContext());
                    // For any other code, the last stored lock flag decides. "S" locks the app
                    // with a message; any other value continues as if the device were allowed.
                    boolean bloquear = dbConfig.selectField("APPBLOQUEADO", "VENDEDOR > 0 LIMIT 1").equals("S");
                    if (bloquear)
                        definirBloqueio(bloquear, true, getApplicationContext());
                    else
                        new VerificarAtualizacaoTask().execute(tag);
                    break;
            }
        }
    }

    /**
     * First task of every network action. It stops the chain with a message when the selected
     * server does not answer.
     */
    private class TestaStatusServidorTask extends AsyncTask<String, Void, Boolean>
    {

        Dialog dialogo;
        String tag;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The title shows the current environment number, so the user can see which server is
            // being tested.
            dialogo = DialogUtils.createProgressDialog("Testando Status do Servidor ("+String.valueOf(DeviceInfo.environment)+")", SincronizacaoMainActivity.this);
            dialogo.show();
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            tag = params[0];

            ServerStatusChecker httpStatusServidor = new ServerStatusChecker();
            boolean servidorOnline = httpStatusServidor.checkStatus(SincronizacaoMainActivity.this);

            return servidorOnline;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            try
            {
                if (dialogo.isShowing())
                {
                    dialogo.dismiss();
                }
            } catch (Exception e)
            {
                TraceLogger.logTraceWithError(SincronizacaoMainActivity.this, "Erro dismissDialog SincronizacaoMainActivity.TestaStatusServidorAsyncTask.", e);
            }

            // When the server is online, the same tag is passed on to CarregarInformacoesTask.
            // When offline, the message suggests the other server, and the user can switch with
            // the button and try again.
            if (result) {
                new CarregarInformacoesTask().execute(tag);
            }
            else
            {
                String msgServerOff;

                if(DeviceInfo.environment == 1) //Principal
                    msgServerOff = "Servidor Principal Indisponível.\nAlterne Para o Servidor Secundário e Tente Novamente.";
                else
                    msgServerOff = "Servidor Secundário Indisponível.\nAlterne Para o Servidor Principal e Tente Novamente.";

                DialogUtils.showWarning(msgServerOff, SincronizacaoMainActivity.this);
            }
        }
    }

    /**
     * Maps block numbers 1 to 37 of SincronizarTask to the names shown in the retry dialog, so
     * these cases must follow the blocks' thresholds. Number 12 depends on modoFabricantes, and
     * any other number returns the order-phase name.
     */
    private String nomeEtapa(int id)
    {
        switch (id)
        {
            case 1:
                return "Condições de Pagamento";
            case 2:
                return "Cidades";
            case 3:
                return "Vendedores";
            case 4:
                return "Convênios";
            case 5:
                return "Clientes Tmp";
            case 6:
                return "Alteracoes_Clientes";
            case 7:
                return "Clientes";
            case 8:
                return "Documentos";
            case 9:
                return "Títulos";
            case 10:
                return "Grupos";
            case 11:
                return "Categorias";
            case 12:
                if (modoFabricantes > 0)
                    return "Fabricantes";
                else
                    return "Laboratórios";
            case 13:
                return "Fórmulas";
            case 14:
                return "Produtos";
            case 15:
                return "Novidades";
            case 16:
                return "Configurações";
            case 17:
                return "Dados dos Pedidos";
            case 18:
                return "Tributações";
            case 19:
                return "Formas de Pagamento";
            case 20:
                return "Pedidos(ERP)";
            case 21:
                return "Itens dos Pedidos(ERP)";
            case 22:
                return "Devoluções(ERP)";
            case 23:
                return "Totais de Devedores";
            case 24:
                return "Lista de Preços";

            case 25:
                return "Enviando Observações de Clientes";
            case 26:
                return "Recebendo Observações de Clientes";

            case 27:
                return "Justificativas de Visitas";
            case 28:
                return "Visitas";
            case 29:
                return "Enviando Visitas";

            case 30:
                return "Enviando Histórico de Senhas de Liberação";

            case 31:
                return "Kits";
            case 32:
                return "Produtos Kit";

            case 33:
                return "Enviando Token";
            case 34:
                return "ComisV";
            case 35:
                return "Tokens";
            case 36:
                return "Indicadores Vendedores";
            case 37:
                return "Condições Comerciais";

            default:
                return "Envio de Pedidos";
        }
    }

    /**
     * Counts all STATUS '0' orders, whether or not ENVIAR is set. An exception while querying or
     * parsing the count is treated as no pending orders.
     */
    private boolean temPedidosPendentes()
    {
        try
        {
            PedidoDao dbPedido = new PedidoDao(this);
            int qnt = Integer.parseInt(dbPedido.selectField("COUNT(*)", "STATUS = '0'"));
            return qnt > 0;
        } catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Called only from the confirmation dialog in iniciarSincronizacao, after that method has
     * stored tipoSincronizacao and passoSincronizacao.
     */
    private void enviarTodosPedidos()
    {
        PedidoDao dbPedido = new PedidoDao(this);
        // This marks every unsent order for sending, because the order phase selects only ENVIAR =
        // 'S'. The task gets the type and the saved step, so a retry resumes from that step.
        dbPedido.updateField("ENVIAR", "'S'", "STATUS = '0'");

        new SincronizarTask().execute(tipoSincronizacao, passoSincronizacao);
    }

    private void selecionarPedidos()
    {
        Intent iPedidosSelecionar = new Intent(this, PedidosSelecionarActivity.class);
        // Request code 1 is the one onActivityResult checks before starting the sync with the
        // stored type and step.
        startActivityForResult(iPedidosSelecionar, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // The sync starts only when the picker returns RESULT_OK with a non-null Intent. A cancel
        // or an empty result leaves nothing running.
        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                if (data == null)
                    return;

                new SincronizarTask().execute(tipoSincronizacao, passoSincronizacao);
            }
        }

    }

    /**
     * Hands versaoNova to the update screen as the "versao" extra and finishes this screen, so the
     * caller gets back whatever result was last set here.
     */
    private void atualizarAplicativo()
    {
        Intent iUpdate = new Intent(this, AtualizacaoMainActivity.class);
        iUpdate.putExtra("versao", versaoNova);
        startActivity(iUpdate);
        finish();
    }

    public void fecharTela()
    {
        // Closes without calling setResult. The caller receives the last result set by a sync
        // dialog, or RESULT_CANCELED if none was set.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back goes through the same close path as the home arrow.
        fecharTela();
    }

    /**
     * Stores the lock flag for the whole app. A message is shown only when locking with
     * comMensagem set; unlocking is always silent.
     */
    public void definirBloqueio(boolean bloquear, boolean comMensagem, Context context)
    {
        ConfigDao dbConfig = new ConfigDao(context);
        if (bloquear)
        {
            // The "1 = 1" condition updates every config row, so the flag is the same for all
            // sellers stored on the device.
            dbConfig.updateField("APPBLOQUEADO", "'S'", "1 = 1");
            if (comMensagem)
            {
                Dialog dialog = DialogUtils.createWarningDialog("Aplicativo Bloqueado!\n\nVerifique.", "", this);
                dialog.show();
            }
        } else
        {
            dbConfig.updateField("APPBLOQUEADO", "'N'", "1 = 1");
        }
    }
}
