/*
 * Runs the sales app's main menu screen. On creation it reads the first config row and the
 * matching seller, decides from stored dates whether the menu may be used, and wires each menu
 * button to its screen. Access hinges on validateAccess, which compares today with the last
 * execution date and with the contingency date: a later day forces a full sync before the data
 * buttons work, and a clock behind the last run ends the activity. The sync, extras, news and
 * notification screens are started for a result, and onActivityResult uses request codes 1 to 4 to
 * save new dates, re-enable buttons, recreate on theme change or refresh the unread count. The
 * fields vendedor, config, currentDate and firstSyncPending are shared across these steps, so the
 * date checks must run before anything that reads them.
 */
package beltatia.psmvendas.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.ConfigDao;
import app.database.NotificacaoDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.AuthMode;
import app.model.ConfigRecord;
import app.model.MenuItem2;
import app.model.UserAccount;
import app.sync.DeviceSync;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AnalyticsUtils;
import beltatia.psmvendas.utils.AppStartupUtils;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.BiometriaUtil;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class MenuMainActivity extends Activity {

    /**
     * Every stored date is written and parsed with this day-only pattern, so comparisons after
     * parsing ignore the time of day: the same day compares as 0 and any later day as 1.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Blinking action icon, created only while the release news has not been viewed; it stays null
     * otherwise, which the request code 3 branch checks before hiding it.
     */
    private ImageView notificationImage;
    private Button buttonClientes, buttonPedidos, buttonProdutos, buttonVendedores,
            buttonGerencial, buttonRotasVisitas, buttonNovidades,
            buttonExtras, buttonSincronizacao, buttonCadastroCliente;
    /**
     * refreshNotificationCount only touches notificationCountText when it is not null; versionText
     * shows the version info in the Consolas font and opens remote support when tapped.
     */
    private TextView notificationCountText, versionText;
    private ConfigDao databaseHelper;
    /**
     * Both are reloaded from the first config row by each date check and after a sync, so they
     * hold the last read rather than the values seen in onCreate.
     */
    private List<ConfigRecord> configList;
    private ConfigRecord config;
    /**
     * Seller whose CODIGO matches the config row, loaded by checkExecutionDate; its tipo decides
     * whether the sellers button is shown, and it is passed as an extra to most screens.
     */
    private UserAccount vendedor;
    /**
     * Today as dd/MM/yyyy, set by either date check; onActivityResult compares it with the server
     * date, so it holds the day of the last check rather than the moment the result arrives.
     */
    private String currentDate;
    private BroadcastReceiver refreshReceiver;
    /**
     * firstSyncPending is set by validateAccess when the last execution was on an earlier day and
     * cleared after a processed first sync; it picks request code 1 or 2 for the sync screen and
     * makes checkBiometricLogin return early. openNotifications comes from the launching intent.
     */
    private boolean firstSyncPending = false,
            openNotifications = false;
    /**
     * Theme name captured just before a request code 3 screen starts; a different name on return
     * triggers recreate().
     */
    private String themeName = "";
    /**
     * Filled by checkBiometricLogin from the METODO_LOGIN config value; it stays null when that
     * method returns early because a sync is pending.
     */
    AuthMode loginMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with it.
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_menu_main);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
        try {
            // When the launching intent carries this extra as true, the notification list is
            // opened at the end of onCreate; a missing extra gives false.
            openNotifications = getIntent().getBooleanExtra("abrirListagemNotificAuto", false);
        } catch (Exception e1) {
        }
        AppStartupUtils.initialize(this);
        Typeface consolas = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");
        databaseHelper = new ConfigDao(this);
        // Runs with alterarStatus false because the buttons are not looked up yet and
        // setButtonsEnabled would dereference them. It also loads vendedor and config and may set
        // firstSyncPending, all of which later lines read.
        boolean statusData = validateAccess(false);
        // Atualiza Lista IP
        try {
            // The device list sync runs off the UI thread through SyncListaIpTask; a failure to
            // start it is only logged and the menu continues.
            new SyncListaIpTask().execute("SYNC_LIP");
        } catch (Exception e1) {
            TraceLogger.logTraceWithError(getApplicationContext(), "Erro ao Acessar ListaIP.", e1);
        }
        checkAndroidVersion();
        checkFreeSpace();
        RegrasVendas.atualizarControleFlex(this);
        //Clientes
        buttonClientes = findViewById(R.id.btnClientesMainMenu);
        buttonClientes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each data button re-runs validateAccess with alterarStatus true, so a day change
                // while the menu is open disables the buttons and shows the date warning instead
                // of opening the screen.
                if (validateAccess(true)) {
                    Intent iClientesListagem = new Intent(MenuMainActivity.this, ClientesListagemActivity.class);
                    iClientesListagem.putExtra("vendedor", vendedor);
                    startActivity(iClientesListagem);
                }
            }
        });
        //Pedidos
        buttonPedidos = findViewById(R.id.btnPedidosMainMenu);
        buttonPedidos.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (validateAccess(true)) {
                    Intent iPedidosListagem = new Intent(MenuMainActivity.this, PedidosListagemActivity.class);
                    iPedidosListagem.putExtra("origem", "menu");
                    startActivity(iPedidosListagem);
                }
            }
        });
        // Produtos
        buttonProdutos = findViewById(R.id.btnProdutosMainMenu);
        buttonProdutos.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (validateAccess(true)) {
                    Intent iProdutosListagem = new Intent(MenuMainActivity.this, ProdutosListagemActivity.class);
                    iProdutosListagem.putExtra("origem", "produtos");
                    startActivity(iProdutosListagem);
                }
            }
        });
        // Vendedores
        buttonVendedores = findViewById(R.id.btnVendedoresMainMenu);
        // Type V hides the sellers button, S and G get the click handler, and any other type
        // leaves the button visible with no handler.
        if (vendedor.getTipo().equals("V"))
            buttonVendedores.setVisibility(View.GONE);
        else if (vendedor.getTipo().equals("S") || vendedor.getTipo().equals("G"))
            buttonVendedores.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (validateAccess(true)) {
                        Intent iVendedoresListagem = new Intent(MenuMainActivity.this, VendedoresListagemActivity.class);
                        iVendedoresListagem.putExtra("vendedor", vendedor);
                        startActivity(iVendedoresListagem);
                    }
                }
            });
        // Gerencial
        buttonGerencial = findViewById(R.id.btnGerencialMainMenu);
        buttonGerencial.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (validateAccess(true)) {
                    Intent iGerencialMain = new Intent(MenuMainActivity.this, GerencialMainActivity.class);
                    iGerencialMain.putExtra("vendedor", vendedor);
                    startActivity(iGerencialMain);
                }
            }
        });
        // Rotas e Visitas de Clientes
        buttonRotasVisitas = findViewById(R.id.btnRotasVisitasClientesMainMenu);
        buttonRotasVisitas.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (validateAccess(true)) {
                    Intent iRotasVisitasClientesListagem = new Intent(MenuMainActivity.this, RotaVisitaClientesListagemActivity.class);
                    iRotasVisitasClientesListagem.putExtra("vendedor", vendedor);
                    startActivity(iRotasVisitasClientesListagem);
                }
            }
        });

        // Agenda
        Button buttonAgenda = findViewById(R.id.btnAgendaMainMenu);
        // Novidades
        buttonNovidades = findViewById(R.id.btnNovidadesMainMenu);
        buttonNovidades.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (validateAccess(true)) {
                    Intent iProdutosNovidades = new Intent(MenuMainActivity.this, ProdutosNovidadesActivity.class);
                    startActivity(iProdutosNovidades);
                }
            }
        });
        // Extras
        buttonExtras = findViewById(R.id.btnExtrasMainMenu);
        buttonExtras.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Extras is not gated by validateAccess and setButtonsEnabled keeps it on; the
                // theme name is saved so onActivityResult can tell whether it changed there.
                themeName = ThemeUtils.getThemeName(MenuMainActivity.this);
                Intent iExtrasMain = new Intent(MenuMainActivity.this, ExtrasMainActivity.class);
                startActivityForResult(iExtrasMain, 3);
            }
        });
        // Sincronização
        buttonSincronizacao = findViewById(R.id.btnSincronizacaoMainMenu);
        buttonSincronizacao.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent iSincronizacaoMain = new Intent(MenuMainActivity.this, SincronizacaoMainActivity.class);
                iSincronizacaoMain.putExtra("primeiraExecucao", firstSyncPending);
                iSincronizacaoMain.putExtra("vendedor", vendedor);
                // Request code 1 is the mandatory daily sync, whose result saves the new execution
                // date; code 2 is an ordinary sync that refreshes the sync times and the lock
                // state.
                if (firstSyncPending)
                    startActivityForResult(iSincronizacaoMain, 1);
                else
                    startActivityForResult(iSincronizacaoMain, 2);
            }
        });
        // Cadastro Cliente
        buttonCadastroCliente = findViewById(R.id.btnCadastroClienteMainMenu);
        buttonCadastroCliente.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (validateAccess(true)) {
                    ArrayList<String> opcoes = new ArrayList<>();
                    opcoes.add("Pessoa Jurídica");
                    opcoes.add("Pessoa Física");
                    Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", MenuMainActivity.this);
                    dialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // DialogUtils.selectedPosition is static state read once the option
                            // dialog closes: position 0 (Pessoa Jurídica) passes pessoajuridica
                            // true, position 1 passes false, and any other value opens nothing.
                            switch (DialogUtils.selectedPosition) {
                                case 0:
                                    Intent iAbrir = new Intent(MenuMainActivity.this, ClienteCadastroActivity.class);
                                    iAbrir.putExtra("pessoajuridica", true);
                                    iAbrir.putExtra("vendedor", vendedor);
                                    startActivity(iAbrir);
                                    break;
                                case 1:
                                    iAbrir = new Intent(MenuMainActivity.this, ClienteCadastroActivity.class);
                                    iAbrir.putExtra("pessoajuridica", false);
                                    iAbrir.putExtra("vendedor", vendedor);
                                    startActivity(iAbrir);
                                    break;
                                default:
                                    break;
                            }
                        }

                    });
                    dialog.show();
                }
            }
        });
        // Versao
        versionText = findViewById(R.id.txtVersaoMainMenu);
        versionText.setText(DeviceInfo.getVersionInfo(this));
        versionText.setTypeface(consolas);
        // Tapping the version text opens remote support, which the tip shown from
        // onOptionsItemSelected points the user to.
        versionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openRemoteSupport(MenuMainActivity.this);
            }
        });
        // When today is the contingency date the buttons are enabled whatever validateAccess
        // returned; otherwise its result decides. So with a pending daily sync but the contingency
        // date set to today, the data buttons still work.
        if (checkContingenciaDate() == 0) {
            setButtonsEnabled(true);
        } else {
            setButtonsEnabled(statusData);
        }
        if(RegrasVendas.isContingencia(this))
            showContingenciaDialog();
        AnalyticsUtils.setUserProperty(this,"theme_name", ThemeUtils.getThemeName(this));
        // The company CNPJ and the theme name are sent as analytics user properties.
        String cnpj = RegrasVendas.getConfigValor("CNPJ_EMPRESA", " 1 = 1 ", this);
        AnalyticsUtils.setUserProperty(this,"cnpj", cnpj);
        requestStoragePermission();
        registerFcmToken();
        // Must follow validateAccess, since it reads the firstSyncPending value set there.
        checkBiometricLogin();
        try {
            // loginMethod is null when checkBiometricLogin returned early, and the catch absorbs
            // the resulting exception, so the property is simply not set.
            AnalyticsUtils.setUserProperty(this,"metodo_login", loginMethod.toString());
        }catch(Exception e1){
        }
        // Set on every creation and cleared by confirmExit before finishing.
        DeviceInfo.debugEnabled = true;
        if(openNotifications)
            openNotificacoes();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The receiver lives only between onResume and onPause; each
            // REFRESH_NOTIFICACOES_RECEBIDAS broadcast recounts the unread notifications.
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refreshNotificationCount();
                }
            };
            IntentFilter mIntentFilter = new IntentFilter("REFRESH_NOTIFICACOES_RECEBIDAS");
            registerReceiver(refreshReceiver, mIntentFilter);
        } catch (Exception e) {
            TraceLogger.logTraceWithError(this, "Erro MenuMainActivity.onResume registerReceiver.", e);
        }
    }

    @Override
    public void onPause() {
        try {
            if (refreshReceiver != null) {
                unregisterReceiver(refreshReceiver);
                // Clearing the field after unregistering keeps a repeated onPause from
                // unregistering the same receiver again.
                refreshReceiver = null;
            }
            super.onPause();
        } catch (Exception e) {
            TraceLogger.logTraceWithError(this, "Erro MenuMainActivity.onPause unregisterReceiver.", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any value other than S means the release news was not viewed, which adds the blinking
        // notification action.
        boolean visualizouNotificacoes = databaseHelper.selectField("VISUALIZOU_NOTIFICACAO_NOVIDADES", " 1 = 1").equals("S");
        if (!visualizouNotificacoes) {
            getMenuInflater().inflate(R.menu.menu_notificacao, menu);
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                notificationImage = (ImageView) inflater.inflate(R.layout.layout_img_notification, null);
                if (notificationImage != null) {
                    notificationImage.startAnimation(createBlinkAnimation());
                    // The blinking image becomes the actNotificacao item's view, so taps reach its
                    // own click listener below rather than onOptionsItemSelected.
                    menu.findItem(R.id.actNotificacao).setActionView(notificationImage);
                    notificationImage.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            ArrayList<MenuItem2> opcoes = new ArrayList<>();
                            // visualizouNotificacoes is always false inside this branch, so the
                            // item's last argument is passed as true.
                            opcoes.add(new MenuItem2("NOVIDADES_VERSAO", "Visualizar Novidades da Versão", AppUtils.drawableToBitmap(MenuMainActivity.this, R.attr.img_novidades_versao_drawable), !visualizouNotificacoes));
                            Dialog dialog = DialogUtils.createIconListDialog(opcoes, "", MenuMainActivity.this);
                            dialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // DialogUtils.selectedOption is static state read after the
                                    // icon dialog closes; only NOVIDADES_VERSAO opens a screen,
                                    // with request code 3 so the icon can be hidden on return.
                                    switch (DialogUtils.selectedOption) {
                                        case "NOVIDADES_VERSAO":
                                            themeName = ThemeUtils.getThemeName(MenuMainActivity.this);
                                            Intent iVersaoNovidades = new Intent(MenuMainActivity.this, VersaoNovidadesActivity.class);
                                            startActivityForResult(iVersaoNovidades, 3);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            } catch (Exception e) {
                TraceLogger.logTraceWithError(this, "Erro ao Criar Menu Notificacao.", e);
            }
        }
        // menu_dicas is inflated on every call, whether or not the notification action was added.
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        // true -> mosta o menu de acao
        return true;
    }

    /**
     * Fades from full opacity to 10% over 500 ms and back through REVERSE, so one full blink takes
     * 1 second; it repeats until clearAnimation is called in the request code 3 branch.
     */
    public AlphaAnimation createBlinkAnimation() {
        // Define a animacao
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.1f);
        anim.setDuration(500); // duracao em milisegundos
        anim.setRepeatCount(Animation.INFINITE); // se for repetir sempre, infinito
        anim.setRepeatMode(Animation.REVERSE); // modo de repeticao da animacao
        return anim;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Every item returns true, including unknown ids, so no item is passed on to the
            // default handling.
            case R.id.actDicas:
                AppUtils.showInfoDialog("- Pressione sob o número da versão para baixar o aplicativo de suporte.", "", this);
                break;
            case R.id.actNotificacoes:
                openNotificacoes();
                break;
            default:
                break;
        }
        // true -> item de menu foi tratado e não vai ser tratado em nenhum outro lugar
        return true;
    }

    /**
     * Loads the first config row and its seller, then compares today with DataUltimaExecucao at
     * day precision. Date.compareTo gives -1 when the clock is behind the last run, 0 on the same
     * day and 1 on any later day. Any failure, such as no config row or an unparsable date, shows
     * a warning and returns -99, which validateAccess treats as no access.
     */
    private int checkExecutionDate() {
        try {
            configList = databaseHelper.queryConfigs("1 = 1 LIMIT 1");
            config = configList.get(0);
            VendedorTable dbVendedor = new VendedorTable(this);
            List<UserAccount> vendedores = dbVendedor.queryAll("CODIGO = " + String.valueOf(config.getCodigoVendedor()), false);
            // When no seller row matches, vendedor keeps its previous value, which is null on the
            // first call.
            if (vendedores.size() > 0) {
                vendedor = vendedores.get(0);
            }
            Calendar calendar;
            calendar = Calendar.getInstance();
            currentDate = dateFormat.format(calendar.getTime());
            // Both sides pass through dateFormat, so the stored and current dates drop their time
            // before the comparison.
            Date dataUltimaExecucao = new java.sql.Date(dateFormat.parse(config.getDataUltimaExecucao()).getTime());
            Date dataAtual = new java.sql.Date(dateFormat.parse(currentDate).getTime());
            return dataAtual.compareTo(dataUltimaExecucao);
        } catch (Exception e) {
            DialogUtils.showWarning("Erro ao verificar Data de Execução. Verifique os arquivos de log.", this);
            TraceLogger.logTraceWithError(this, "Erro ao verificar Data de Execução.", e);
            return -99;
        }
    }

    /**
     * Same day-precision comparison against DataContingencia; 0 means the contingency date is
     * today, which callers use to let the menu work without the daily sync. Errors return -99,
     * which never equals 0, so they count as no contingency.
     */
    private int checkContingenciaDate() {
        try {
            configList = databaseHelper.queryConfigs("1 = 1 LIMIT 1");
            config = configList.get(0);
            Calendar calendar;
            calendar = Calendar.getInstance();
            currentDate = dateFormat.format(calendar.getTime());
            Date dataContingencia = new java.sql.Date(dateFormat.parse(config.getDataContingencia()).getTime());
            Date dataAtual = new java.sql.Date(dateFormat.parse(currentDate).getTime());
            return dataAtual.compareTo(dataContingencia);
        } catch (Exception e) {
            DialogUtils.showWarning("Erro ao verificar Data de Contingencia. Verifique os arquivos de log.", this);
            TraceLogger.logTraceWithError(this, "Erro ao verificar Data de Execução.", e);
            return -99;
        }
    }

    /**
     * Extras and Sincronização are forced on whatever status is, so a locked menu can still reach
     * sync and settings. The sellers button is skipped for type V because it is hidden. Cadastro
     * is shown only when the seller's PERMITIR_CADASTRAR_CLIENTE is S and DeviceInfo.environment
     * is 1; a failed lookup counts as not allowed.
     */
    private void setButtonsEnabled(boolean status) {
        buttonClientes.setEnabled(status);
        buttonPedidos.setEnabled(status);
        buttonProdutos.setEnabled(status);
        if (!vendedor.getTipo().equals("V"))
            buttonVendedores.setEnabled(status);
        buttonGerencial.setEnabled(status);
        buttonRotasVisitas.setEnabled(status);
        buttonNovidades.setEnabled(status);
        buttonExtras.setEnabled(true);
        buttonSincronizacao.setEnabled(true);
        buttonCadastroCliente.setEnabled(status);
        boolean permiteCadCliente = false;
        try {
            permiteCadCliente = new VendedorTable(this).selectField("PERMITIR_CADASTRAR_CLIENTE", "CODIGO = " + String.valueOf(vendedor.getCodigo())).equals("S");
        } catch (Exception e) {
        }
        if (permiteCadCliente && DeviceInfo.environment == 1)
            buttonCadastroCliente.setVisibility(View.VISIBLE);
        else
            buttonCadastroCliente.setVisibility(View.GONE);
        try {
            // The version text takes the theme color when environment is 1 and red for any other
            // value; a failure leaves the color unchanged.
            if (DeviceInfo.environment == 1)
                versionText.setTextColor(ThemeUtils.getTextColor(this));
            else
                versionText.setTextColor(Color.RED);
        } catch (Exception e) {
        }
    }

    /**
     * A dismiss without confirmation opens the contingency info screen; a confirmed dismiss just
     * closes the warning.
     */
    private void showContingenciaDialog() {
        Dialog dialog = DialogUtils.createWarningDialog("Aplicativo no Modo Contingência", "Informações", this);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!DialogUtils.confirmed) {
                    openContingenciaInfo();
                }
            }
        });
        dialog.show();
    }

    private void openContingenciaInfo() {
        Intent iContingenciaInformacoes = new Intent(this, ContingenciaInformacoesActivity.class);
        startActivity(iContingenciaInformacoes);
    }

    /**
     * Maps checkExecutionDate to access. -1 shows a dialog that ends the activity on confirm and
     * denies access; 0 allows; 1 marks the daily sync pending and, unless today is the contingency
     * date, asks for a sync and denies. -99 and any other value deny with no dialog of its own.
     * With alterarStatus false the verdict is returned without touching the buttons.
     */
    private boolean validateAccess(boolean alterarStatus) {
        switch (checkExecutionDate()) {
            case -1:
                Dialog dialog = DialogUtils.createWarningDialog("Data Atual Inferior a Data da Última Execução. O Aplicativo Será Finalizado.", "", this);
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (DialogUtils.confirmed) {
                            finish();
                        }
                    }
                });
                dialog.show();
                if (alterarStatus) {
                    setButtonsEnabled(false);
                }
                return false;
            case 0:
                if (alterarStatus) {
                    setButtonsEnabled(true);
                }
                return true;
            case 1:
                firstSyncPending = true;
                if (checkContingenciaDate() != 0) {
                    dialog = DialogUtils.createWarningDialog("É Obrigatório Executar Uma Sincronização Completa Pelo Menos Uma Vez Ao Dia.", "", this);
                    dialog.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (DialogUtils.confirmed) {
                                // performClick runs the sync button handler, which sees
                                // firstSyncPending true and starts request code 1.
                                buttonSincronizacao.performClick();
                            }
                        }
                    });
                    dialog.show();
                    if (alterarStatus) {
                        setButtonsEnabled(false);
                    }
                    return false;
                } else
                    return true;
            default:
                return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the mandatory daily sync; only RESULT_OK with a data intent is
        // handled.
        if (requestCode == 1)
            if (resultCode == Activity.RESULT_OK) {
                Dialog dialog;
                if (data == null)
                    return;
                boolean blnfecharApp = data.getBooleanExtra("fecharApp", false);
                if (blnfecharApp) {
                    TraceLogger.logTrace(this, "Fechando App Sinc.");
                    // finish() does not return from this method, so the processado check below
                    // still runs in the same call.
                    finish();
                }
                boolean blnProcessado = data.getBooleanExtra("processado", false);
                if (blnProcessado) {
                    try {
                        configList = databaseHelper.queryConfigs("1 = 1 LIMIT 1");
                        config = configList.get(0);
                        // The server date saved by the sync must equal currentDate; a mismatch
                        // means the device clock differs from the server, and the app is finished
                        // on confirm.
                        Date dataServidor = new java.sql.Date(dateFormat.parse(config.getDataServidor()).getTime());
                        Date dataAtual = new java.sql.Date(dateFormat.parse(currentDate).getTime());
                        if (dataAtual.compareTo(dataServidor) == 0) {
                            // Resets RegrasVendas.nomeEmpresa before calling getNomeEmpresa again
                            // to refresh the subtitle after the sync.
                            RegrasVendas.nomeEmpresa = "";
                            getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
                            // Saving today's date as DATA_ULTIMA_EXECUCAO makes the next
                            // checkExecutionDate return 0, which keeps the menu unlocked on later
                            // clicks. Values are wrapped in quotes as SQL literals, and the row is
                            // picked by the config's DEVICE_ID.
                            databaseHelper.updateField("DATA_ULTIMA_EXECUCAO", "'" + currentDate + "'", "DEVICE_ID = '" + config.getDeviceId() + "';");
                            databaseHelper.updateField("HORA_ULTIMA_SINCRONIZACAO", "'" + DateUtils.getCurrentTime() + "'", "DEVICE_ID = '" + config.getDeviceId() + "';");
                            databaseHelper.updateField("DT_ULT_TENTATIVA_ATT_ESTQ", "'" + DateUtils.getCurrentDate() + "'", "DEVICE_ID = '" + config.getDeviceId() + "';");
                            firstSyncPending = false;
                            setButtonsEnabled(true);
                            // Atualiza Lista IP
                            try {
                                new SyncListaIpTask().execute("SYNC_LIP");
                            } catch (Exception e1) {
                                TraceLogger.logTraceWithError(getApplicationContext(), "Erro ao Acessar ListaIP.", e1);
                            }
                            // When orders already exist for today, the news screen is opened
                            // through its button before openTitulos runs.
                            if (RegrasVendas.countPedidosHoje(this) > 0)
                                buttonNovidades.performClick();

                            // openTitulos parses a config value; a non-numeric value throws here
                            // and lands in the catch below, which reports a sync error.
                            openTitulos();
                        } else {
                            dialog = DialogUtils.createWarningDialog("Data Atual (" + dateFormat.format(dataAtual) + ") Diferente da Data do Servidor (" + dateFormat.format(dataServidor) + "). O Aplicativo Será Finalizado.", "", this);
                            dialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (DialogUtils.confirmed) {
                                        finish();
                                    }
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        DialogUtils.showWarning("Erro ao realizar a sincronização. Verifique os arquivos de log.", this);
                        TraceLogger.logTraceWithError(this, "Erro onActivityResult.", e);
                    }
                } else if (checkContingenciaDate() == 0) {
                    RegrasVendas.nomeEmpresa = "";
                    getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
                    setButtonsEnabled(true);
                    showContingenciaDialog();
                }
            }
        if (requestCode == 2) {
            // After an ordinary sync the buttons follow APPBLOQUEADO: S locks them and any other
            // value unlocks them.
            setButtonsEnabled(!databaseHelper.selectField("APPBLOQUEADO", "VENDEDOR > 0 LIMIT 1").equals("S"));
            if (data != null) {
                boolean blnProcessado = data.getBooleanExtra("processado", false);
                if (blnProcessado) {
                    // Only the sync times are refreshed here; DATA_ULTIMA_EXECUCAO is written only
                    // by the request code 1 branch.
                    config = databaseHelper.queryFirstConfig("1 = 1 LIMIT 1");
                    databaseHelper.updateField("HORA_ULTIMA_SINCRONIZACAO", "'" + DateUtils.getCurrentTime() + "'", "DEVICE_ID = '" + config.getDeviceId() + "';");
                    databaseHelper.updateField("DT_ULT_TENTATIVA_ATT_ESTQ", "'" + DateUtils.getCurrentDate() + "'", "DEVICE_ID = '" + config.getDeviceId() + "';");
                    // Atualiza Lista IP
                    try {
                        new SyncListaIpTask().execute("SYNC_LIP");
                    } catch (Exception e1) {
                        TraceLogger.logTraceWithError(getApplicationContext(), "Erro ao Acessar ListaIP.", e1);
                    }
                }
                boolean blnfecharApp = data.getBooleanExtra("fecharApp", false);
                if (blnfecharApp) {
                    TraceLogger.logTrace(this, "Fechando App Sinc.");
                    finish();
                }
            }
        }
        // Atualiza tela com status da notificacao novidades
        if (requestCode == 3) {
            // Hides and stops the blinking icon once the config says the news was viewed.
            if (databaseHelper.selectField("VISUALIZOU_NOTIFICACAO_NOVIDADES", " 1 = 1").equals("S") && notificationImage != null) {
                notificationImage.setVisibility(View.GONE);
                notificationImage.clearAnimation();
            }
            // A theme changed in the extras screen takes effect only by recreating the activity,
            // which reruns onCreate.
            if(!themeName.equals(ThemeUtils.getThemeName(this)))
                recreate();
        } else if (requestCode == 4)
            refreshNotificationCount();
    }

    /**
     * Only a confirmed dialog clears DeviceInfo.debugEnabled and finishes; cancelling keeps the
     * menu open.
     */
    private void confirmExit() {
        Dialog dialog = DialogUtils.createConfirmationDialog("Deseja Realmente Sair?", this);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (DialogUtils.confirmed) {
                    DeviceInfo.debugEnabled = false;
                    finish();
                }
            }
        });
        dialog.show();
    }

    // Pede confirmação antes de sair do aplicativo
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Below API level 17 only a warning is shown; the app keeps running.
     */
    public void checkAndroidVersion() {
        try {
            // Verifica Versao Android Instalada
            if (Build.VERSION.SDK_INT < 17) {
                DialogUtils.showWarning("A versão do Android que está instalada no seu aparelho (" + DeviceInfo.getOsVersion() + ") é incompatível com a versão mínima requerida. Em breve o PSM Vendas não terá mais suporte para esta versão. \n\nProvidencie a atualização da versão Android do seu aparelho para a versão 4.4.4 ou superior.", this);
            }
        } catch (Exception e1) {
            Log.i("ERRO_VERSAO", "Erro testaVersaoCompativelAndroid");
        }
    }

    /**
     * Below 100 MB free it warns; below 50 MB it logs and shows a dialog that finishes the
     * activity on confirm. For example, 75 MB gives only the warning, 40 MB gives the closing
     * dialog, and 100 MB or more shows nothing.
     */
    public void checkFreeSpace() {
        // Verifica Espaco Livre
        double espacoLivre = DeviceInfo.getFreeSpaceMb(this);
        if (espacoLivre < 100) {
            if (espacoLivre < 50) {
                TraceLogger.logTrace(this, "Dispositivo com pouco espaço em disco disponível. Espaço Livre: " + String.valueOf(espacoLivre) + ". O Aplicativo Será Finalizado.");
                Dialog dialog = DialogUtils.createWarningDialog("Dispositivo com pouco espaço em disco disponível(" + String.valueOf(espacoLivre) + "). \n\n" +
                        "O espaço em disco disponível no dispositivo é inferior ao espaço mínimo requerido pelo PSM Vendas. \n" +
                        "Para garantir a integridade dos dados o aplicativo será Finalizado!", "", this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (DialogUtils.confirmed) {
                            finish();
                        }
                    }
                });
                dialog.show();
            } else {
                TraceLogger.logTrace(this, "Dispositivo com pouco espaço em disco disponível. Espaço Livre: " + String.valueOf(espacoLivre));
                DialogUtils.showWarning("Dispositivo com pouco espaço em disco disponível(" + String.valueOf(espacoLivre) + "). Verifique!", this);
            }
        }
    }

    /**
     * Calls DeviceSync.syncDevices with the activity's content view and true on the AsyncTask
     * background thread; the pre and post steps do nothing.
     */
    private class SyncListaIpTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... codes) {
            View v = findViewById(android.R.id.content);
            new DeviceSync().syncDevices(v, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
        }
    }

    private void openTitulos() {
        // NUM_DIAS_CARENCIA_RESUMO_TITULOS below 0 turns the summary off; 0 or more opens the
        // titles screen with sovencidos true and that number as ndiascarencia.
        int numDiasCarencia = Integer.parseInt(RegrasVendas.getConfigValor("NUM_DIAS_CARENCIA_RESUMO_TITULOS", " 1 = 1 ", this));
        if (numDiasCarencia >= 0) {
            Intent iTitulos = new Intent(this, GerencialTitulosActivity.class);
            iTitulos.putExtra("vendedor", vendedor);
            iTitulos.putExtra("sovencidos", true);
            iTitulos.putExtra("ndiascarencia", numDiasCarencia);
            startActivity(iTitulos);
        }
    }

    /**
     * Does nothing when WRITE_EXTERNAL_STORAGE is already granted. When Android says a rationale
     * should be shown, it asks first and requests only on confirm; otherwise it requests at once,
     * with request code 0 in both cases.
     */
    private void requestStoragePermission() {
        //Checa a permissão de armazenamento
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //Verifica se precisa mostrar uma explicação
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Dialog mDialog = DialogUtils.createConfirmationDialog("Para que o PSM Vendas funcione corretamente é necessário conceder permissão de armazenamento.\n\nDeseja continuar?", this);
                mDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (DialogUtils.confirmed)
                            ActivityCompat.requestPermissions(MenuMainActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    }
                });
                mDialog.show();
            } else
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * The token fetch is asynchronous; on success the token is written to the TOKEN column of
     * every config row matched by 1 = 1, and on failure it is logged and nothing is stored.
     */
    private void registerFcmToken() {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w("MYTAG", "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token and save
                            try {
                                String token = task.getResult();
                                Log.d("MYTAG", "getTokenFirebase: token recebido");
                                (new ConfigDao(MenuMainActivity.this)).updateField("TOKEN", "'" + token + "'", " 1 = 1");
                            } catch (Exception e) {
                                TraceLogger.logTraceWithError(MenuMainActivity.this, "Erro ao capturar token.", e);
                            }
                        }
                    });
        } catch (Exception e) {
            TraceLogger.logTraceWithError(this, "Erro getTokenFirebase. Erro: ", e);
        }
    }

    /**
     * A count of zero hides the badge; any other count is shown as its number.
     */
    private void refreshNotificationCount() {
        int qntNotificacoesNaoLidas = countUnreadNotifications();
        if (notificationCountText != null) {
            if (qntNotificacoesNaoLidas == 0)
                notificationCountText.setVisibility(View.GONE);
            else {
                notificationCountText.setText(String.valueOf(qntNotificacoesNaoLidas));
                notificationCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counts notification rows whose DATAHORA_VISUALIZACAO is empty; any failure, including a
     * non-numeric result, gives 0.
     */
    private int countUnreadNotifications() {
        try {
            return Integer.parseInt((new NotificacaoDao(this)).selectField("COUNT(*)", " DATAHORA_VISUALIZACAO = ''"));
        } catch (Exception e1) {
        }
        return 0;
    }

    /**
     * Offers biometric login only when biometrics are available, the current method is ML_SENHA
     * and the offer was not made before. A pending daily sync skips the whole check, leaving
     * loginMethod null.
     */
    private void checkBiometricLogin() {
        // Só pede o login biométrico se não estiver com sincronização pendente
        if(firstSyncPending)
            return;
        try {
            // METODO_LOGIN holds an AuthMode ordinal; a non-number or an out-of-range index falls
            // back to ML_SENHA.
            loginMethod = AuthMode.values()[Integer.parseInt(RegrasVendas.getConfigValor("METODO_LOGIN", " 1 = 1 ", this))];
        } catch (Exception e) {
            loginMethod = AuthMode.ML_SENHA;
            TraceLogger.logTraceWithError(this, "Erro ao capturar o Tipo Login. Erro: ", e);
        }
        boolean jaPediuLoginBiometria;
        try {
            jaPediuLoginBiometria = RegrasVendas.getConfigValor("JA_PEDIU_BIOMETRIA", " 1 = 1 ", this).equals("S");
        } catch (Exception e) {
            // A failed read counts as already asked, so the prompt is skipped rather than shown.
            jaPediuLoginBiometria = true;
            TraceLogger.logTraceWithError(this, "Erro ao capturar o Já Pediu Biometria. Erro: ", e);
        }
        boolean precisaPedirBiometria = BiometriaUtil.isAvailable(this) && loginMethod == AuthMode.ML_SENHA && !jaPediuLoginBiometria;
        if (precisaPedirBiometria) {
            Dialog dialogConfirmacao = DialogUtils.createConfirmationDialog("Deseja habilitar o login via leitor biométrico?\n\nHabilitando o login via leitor biométrico o login no PSM Vendas fica ainda mais fácil, rápido e seguro.", this);
            dialogConfirmacao.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (DialogUtils.confirmed) {
                        try {
                            // Stores ordinal 1, which the values() lookup above reads back the
                            // next time this check runs.
                            new ConfigDao(MenuMainActivity.this).updateField("METODO_LOGIN", "1", " 1 = 1");
                        } catch (Exception e) {
                            TraceLogger.logTraceWithError(MenuMainActivity.this,"Erro ao Setar Metodo Login. Erro: ", e);
                        }
                    }
                }
            });
            dialogConfirmacao.show();
            try {
                // Marked as asked right after the dialog is shown, whatever the answer, so the
                // offer appears only once.
                new ConfigDao(this).updateField("JA_PEDIU_BIOMETRIA", "'S'", " 1 = 1 ");
            } catch (Exception e1) {
                TraceLogger.logTraceWithError(this,"Erro ao setar o campo Já Pediu Biometria. Erro: ", e1);
            }
        }
    }

    private void openNotificacoes() {
        // Started for a result with request code 4 so the unread count refreshes on return.
        Intent iNotificacoes = new Intent(this, NotificacoesListagemActivity.class);
        startActivityForResult(iNotificacoes, 4);
    }
}
