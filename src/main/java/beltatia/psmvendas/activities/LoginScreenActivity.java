/*
 * Drives the sign-in screen of the sales app. onCreate reads the single stored configuration row
 * and takes one of two paths: a first-access path where the CNPJ and seller code are typed, or a
 * returning path where those fields are filled in and locked. When the device is online it starts
 * CarregarInformacoesAsyncTask, which runs a device sync and then chains into
 * AutenticacaoAsyncTask (action "SINCRONIZAR") or AtualizacaoAsyncTask (action "ATUALIZAR"). The
 * shared flags primeiroAcesso, atualizacaoDisponivel, aguardandoAtualizacao, bloqueado and
 * metodoLogin decide which path btnEntrar takes. Login compares the typed password with the local
 * seller table; biometric mode refills the last typed password and clicks Entrar itself.
 */
package beltatia.psmvendas.activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.database.ConfigDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.database.VersaoTable;
import app.model.AuthMode;
import app.model.ConfigRecord;
import app.model.Unit;
import app.sync.DeviceSync;
import app.sync.VendedorSync;
import app.sync.VersaoSync;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.BiometriaUtil;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.DownloadUtils;
import beltatia.psmvendas.utils.EmailSender;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.OldFilesCleaner;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.WhatsAppUtils;

public class LoginScreenActivity extends AppCompatActivity {
    private ImageView imgLogo;

    private EditText edtCnpj;
    private EditText edtUsuario;
    private EditText edtSenha;
    private Button btnEntrar;
    private Button btnSair;
    private TextView txtDeviceId;
    private TextView txtVersao;

    private ConfigDao configDao;
    private ConfigRecord configuracao;

    /**
     * True when no configuration row exists or the stored seller name is null. It sends Entrar
     * into the branch that writes a default configuration and authenticates online. It is cleared
     * after a successful password check and set again when online authentication fails.
     */
    private boolean primeiroAcesso = false;
    /**
     * Set only in the offline branch of onCreate. Entrar reads it together with a fresh network
     * check, so a screen that opened offline still runs the version check before login once a
     * connection appears.
     */
    private boolean configCarregada = false;
    /**
     * Set by AtualizacaoAsyncTask when the installed version does not match the minimum. While it
     * is true, Entrar shows the update dialog instead of logging in, and carregarMetodoLogin
     * forces password mode.
     */
    private boolean atualizacaoDisponivel = false;
    /**
     * Marks that AtualizacaoAsyncTask was started from Entrar rather than from onCreate. When no
     * update is required, that task goes on to efetuarLogin, and it clears the flag before doing
     * so.
     */
    private boolean aguardandoAtualizacao = false;
    /**
     * Read from the launching intent and passed unchanged to MenuMainActivity after a successful
     * login.
     */
    private boolean abrirListagemNotificAuto = false;
    /**
     * Minimum version read from the first row of the versions table. It is passed to the update
     * dialog and, as the "versao" extra, to AtualizacaoMainActivity.
     */
    private int versaoNova = 0;

    /**
     * Chosen by carregarMetodoLogin and acted on by aplicarMetodoLogin. A biometric error or
     * exception switches it back to ML_SENHA.
     */
    private AuthMode metodoLogin;

    /**
     * Holds the last value given to bloquearApp. efetuarLogin and aplicarMetodoLogin read it to
     * keep a blocked screen from prompting or re-enabling the password field.
     */
    private Boolean bloqueado = false;

    /**
     * Computed once per creation. It is shown on screen, stored into the configuration on first
     * access, and shared through the device ID menu.
     */
    private String deviceId;
    private String versaoApp;

    /**
     * Binds the views and chooses the first-access or returning setup from the configuration
     * table. It also wires every listener; the Entrar listener holds most of the login flow.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setLoginTheme(this);
        setContentView(R.layout.activity_login_screen);

        // The extra defaults to false, and any exception while reading it is ignored, so a missing
        // or malformed intent never stops the screen from opening.
        try {
            abrirListagemNotificAuto = getIntent().getBooleanExtra("abrirListagemNotificAuto", false);
        } catch (Exception e) {
            // Do nothing here.
        }

        // The cleaner is started on every creation, independently of the login flow below.
        OldFilesCleaner oldCleaner = new OldFilesCleaner(this);
        oldCleaner.execute();

        // Servidor Principal
        DeviceInfo.environment = 1;

        // Loaded once and applied to both the device ID and the version labels.
        Typeface consolas = Typeface.createFromAsset(getAssets(), "fonts/consolas.ttf");

        imgLogo = (ImageView) findViewById(R.id.imgLogoEmpresa_LoginScreen);
        // Tapping the logo calls carregarLogo(true), which deletes the cached file and, when
        // online, downloads it again, so the tap works as a refresh.
        imgLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                carregarLogo(true);
            }
        });

        edtCnpj = (EditText) findViewById(R.id.edtCnpj_LoginScreen);
        edtUsuario = (EditText) findViewById(R.id.edtUsuario_LoginScreen);
        edtSenha = (EditText) findViewById(R.id.edtSenha_LoginScreen);
        btnEntrar = (Button) findViewById(R.id.btnEntrar_LoginScreen);
        btnSair = (Button) findViewById(R.id.btnSair_LoginScreen);
        Button btnEscolherServidor = (Button) findViewById(R.id.btnEscolherServidor_LoginScreen);
        txtDeviceId = (TextView) findViewById(R.id.txtDeviceID_LoginScreen);
        txtVersao = (TextView) findViewById(R.id.txtVersao_LoginScreen);

        // Computed before the branch because both branches display it, and the first-access save
        // stores it.
        deviceId = DeviceInfo.getDeviceHash(this);
        versaoApp = DeviceInfo.getVersionInfo(this);

        //Declaração de Objeto DAO
        configDao = new ConfigDao(this);

        // The text is passed as the where clause, so at most one row comes back. Only that row is
        // used as the screen's configuration.
        List<ConfigRecord> configs = configDao.queryConfigs("1 = 1 LIMIT 1");

        if (configs.size() > 0) {

            configuracao = configs.get(0);

            edtCnpj.setText(configuracao.getCnpjEmpresa());
            // Once a configuration exists the CNPJ cannot be edited. The company only changes
            // after the rows are deleted, which happens when a first-access login or
            // authentication fails.
            edtCnpj.setFocusable(false);

            // A null seller name is handled as an unfinished first access. Only the code is shown
            // and primeiroAcesso is set, so Entrar writes defaults again and authenticates online.
            if (configuracao.getNomeVendedor() != null) {

                // For example, code 15 with name N displays as "15 - N". Because the field then
                // holds more than a number, this path never reaches the parseInt used on first
                // access.
                edtUsuario.setText(configuracao.getCodigoVendedor() + " - " + configuracao.getNomeVendedor());
                edtUsuario.setFocusable(false);
            } else {
                edtUsuario.setText(String.valueOf(configuracao.getCodigoVendedor()));
                edtUsuario.setFocusable(false);
                primeiroAcesso = true;
            }
            edtSenha.setText("");
            edtSenha.setFocusable(true);

            txtDeviceId.setText("DeviceID: " + deviceId);
            txtDeviceId.setTypeface(consolas);

            if (!primeiroAcesso) {
                primeiroAcesso = false;
            }

            // Online, the "ATUALIZAR" task handles the block flag, the version check and the login
            // method after the device sync. Offline, the stored AppBloqueado flag is applied right
            // away and configCarregada is set.
            if (DeviceInfo.isNetworkConnected(this)) new CarregarInformacoesAsyncTask().execute("ATUALIZAR");
            else {
                bloquearApp((configuracao.getAppBloqueado().equals("S")));
                configCarregada = true;

                carregarMetodoLogin();
                // The login method is applied only when the app is not blocked, so a blocked app
                // never opens the biometric prompt.
                if (!bloqueado) aplicarMetodoLogin();
            }

        } else {
            // With no stored row, a new empty record is kept in memory. It is filled in and
            // inserted on the first Entrar.
            configuracao = new ConfigRecord();

            edtCnpj.setText("");
            edtCnpj.setFocusable(true);

            edtUsuario.setText("");
            edtUsuario.setFocusable(true);

            edtSenha.setText("");
            edtSenha.setFocusable(true);

            txtDeviceId.setText("DeviceID: " + deviceId);
            txtDeviceId.setTypeface(consolas);

            primeiroAcesso = true;

            // No company is configured, so any logo left on external storage is removed.
            excluirLogotipo();
        }

        // The logo is only loaded when a CNPJ is present, because the download URL is built from
        // it.
        if (!(edtCnpj.getText().toString().equals(""))) carregarLogo(false);

        edtCnpj.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Forces the soft keyboard open whenever the CNPJ field gains focus; the
                    // password listener below does the same.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        });

        edtSenha.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        });

        edtSenha.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard action is matched against the resource value actionId_Entrar, so
                // submitting from the password field behaves exactly like tapping Entrar.
                if (actionId == getResources().getInteger(R.integer.actionId_Entrar)) {
                    btnEntrar.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });

        btnEntrar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover whichever dialog the rest of
                // this handler shows.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSenha.getWindowToken(), 0);

                // If any field fails validation, nothing else runs; the errors are shown on the
                // fields themselves.
                if (validarCampos()) {

                    // An update is already known to be pending, so login is refused. On dismissal,
                    // the static DialogUtils.confirmed flag decides whether abrirAtualizacao runs.
                    if (atualizacaoDisponivel) {
                        //Atualizar Aplicativo
                        Drawable imgDownload = null;

                        try {
                            // R.bool.isTablet selects the large icon. If drawable loading fails,
                            // the icon stays null and the dialog is still shown without it.
                            boolean ehTablet = getResources().getBoolean(R.bool.isTablet);

                            if (ehTablet) imgDownload = ThemeUtils.getThemeDrawable(v.getContext(), R.attr.img_opcoes_large_drawable);
                            else imgDownload = ThemeUtils.getThemeDrawable(v.getContext(), R.attr.img_opcoes_drawable);

                        } catch (Exception e) {
                            //Continua, mas não carrega o imgDownload
                        }

                        Dialog dialog = DialogUtils.createWarningDialogWithButtons("Nova Atualização Disponível!\n\nO Aplicativo Será Encerrado e Atualizado Agora.", "", "", imgDownload, LoginScreenActivity.this,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        AppUtils.showUpdateDialog(LoginScreenActivity.this, versaoNova);
                                    }
                                }
                        );

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {

                                if(DialogUtils.confirmed) abrirAtualizacao();
                            }
                        });
                        dialog.show();

                    } else {
                        // This only applies when onCreate ran offline and the device is now
                        // online. The version check runs first, and aguardandoAtualizacao lets it
                        // continue into efetuarLogin when no update is needed.
                        if (configCarregada && DeviceInfo.isNetworkConnected(LoginScreenActivity.this)) {
                            // Verifica atualização antes de entrar
                            aguardandoAtualizacao = true;
                            new AtualizacaoAsyncTask().execute();
                        } else if (primeiroAcesso) {
                            // Primeiro acesso: grava a configuração padrão
                            configuracao.setCnpjEmpresa(edtCnpj.getText().toString());
                            // On first access the user field is editable, and its text is parsed
                            // as the seller code. Non-numeric text throws NumberFormatException
                            // here, before anything is saved.
                            configuracao.setCodigoVendedor(Integer.parseInt(edtUsuario.getText().toString()));

                            // The setters below give the row fixed starting values: flags "S" or
                            // "N", counters and amounts zero, texts empty. The exceptions are 90
                            // days, 2 decimal places, 30 days of quote validity and 100 percent
                            // credit.
                            configuracao.setDeviceId(deviceId);
                            configuracao.setDataUltimaExecucao("01/01/1900");
                            configuracao.setUltimoNumeroOrcamento(0);
                            configuracao.setNumeroUltimoPedido(0);
                            configuracao.setDataUltimaExportacao("01/01/1900");
                            configuracao.setUsaComissao("N");
                            configuracao.setUsaRota("N");
                            configuracao.setUsaCodigoBarras("N");
                            configuracao.setUsaPromocao("N");
                            configuracao.setUsaMultiplasEmpresas("N");
                            configuracao.setUsaLote("N");
                            configuracao.setPedirGradeReferencia("N");
                            configuracao.setUsaCotacao("N");
                            configuracao.setCalculaImpostos("N");
                            configuracao.setEmailEmpresa("");
                            configuracao.setConfirmaPedido("S");
                            configuracao.setBonificacaoMaxima(0.0);
                            configuracao.setCobrancaObrigatoria("N");
                            configuracao.setTabelaPrecoPadrao(0);
                            configuracao.setExibeSaldoCliente("S");
                            configuracao.setBloqueiaClienteInadimplente("N");
                            configuracao.setExibeHistoricoCliente("S");
                            configuracao.setPermitirAlterarCliente("N");
                            configuracao.setAssuntoEmail("");
                            configuracao.setPermiteDevolucao("N");
                            configuracao.setControlaEstoque("N");
                            configuracao.setRastreiaLocalizacao("N");
                            configuracao.setPermiteExcluirPedido("N");
                            configuracao.setExigeAssinatura("N");
                            configuracao.setDataUltimaAtualizacao("01/01/1900");
                            configuracao.setDataContingencia("01/01/1900");
                            configuracao.setTipoPedidoPadrao(0);
                            configuracao.setPermiteCancelarPedido("N");
                            configuracao.setCalculaFrete("N");
                            configuracao.setExibeTitulosVencidos("N");
                            configuracao.setNumDiasClienteInativo(90);
                            configuracao.setPermiteEditarPedidoEnviado("N");
                            configuracao.setIntervaloSincronizacao(0);
                            configuracao.setSincronizaFotos("N");
                            configuracao.setExibeImagemProduto("S");
                            configuracao.setDescontoPorItem("N");
                            configuracao.setEnviaEmailPedido("S");
                            configuracao.setPermitirBonificacao("N");
                            configuracao.setMensagemOrcamento("");
                            configuracao.setMensagemRodape("");
                            configuracao.setMensagemCliente("");
                            configuracao.setMensagemAviso("");
                            configuracao.setMensagemPedido("");
                            configuracao.setMensagemBloqueio("");
                            configuracao.setMensagemCabecalho("");
                            configuracao.setAppBloqueado("N");
                            configuracao.setDescontoPorPedido("S");
                            configuracao.setImprimePedido("S");
                            configuracao.setPermiteVendaPrazo("N");
                            configuracao.setPedidoSemEstoque("N");
                            configuracao.setImprimeBoleto("N");
                            configuracao.setValorMinimoPedido(0.0);
                            configuracao.setCasasDecimaisPreco(2);
                            configuracao.setUsaTabelaPreco("S");
                            configuracao.setLimiteItensPedido(-1);
                            configuracao.setPermiteOrcamento("S");
                            configuracao.setObservacaoPadrao("");
                            configuracao.setEmailCopia("");
                            configuracao.setNdiasRetroativos(90);
                            configuracao.setUfPadrao("RS");
                            configuracao.setVersaoLayout("2");
                            configuracao.setPercentualLimiteCredito(100.0);
                            configuracao.setValorMinimoParcela(0.0);
                            configuracao.setDiasValidadeOrcamento(30);
                            configuracao.setClienteObrigatorio("N");
                            configuracao.setPermiteTroca("N");
                            configuracao.setAlteraQuantidade("S");
                            configuracao.setEmailSupervisor("");
                            configuracao.setTextoRodapePedido("");
                            configuracao.setAvisoInicial("");
                            configuracao.setCodigoEmpresaPadrao("");
                            configuracao.setSerieNota("");
                            configuracao.setTabelaPrecoPromocional(0);
                            configuracao.setTelefoneSuporte("");
                            configuracao.setAlteraPrecoVenda("S");
                            configuracao.setFormaPagamentoPadrao(0);
                            configuracao.setCatalogoPadrao("");
                            configuracao.setExibeEstoque("N");
                            configuracao.setCondicaoPagamentoPadrao(0);
                            configuracao.setSincronizaAutomaticamente("S");
                            configuracao.setCasasDecimaisQuantidade(2);
                            configuracao.setExibeCustoProduto("N");
                            configuracao.setPercentualComissao(0.0);
                            configuracao.setPercentDescFlexBonific(0.0);
                            configuracao.setBuscaPorCodigoBarras("N");
                            configuracao.setCadastraCliente("N");

                            List<ConfigRecord> configs = new ArrayList<>();
                            configs.add(configuracao);

                            // insertConfigs takes a list, so the single record is wrapped in a
                            // one-element list.
                            configDao.insertConfigs(configs);

                            // Online, "SINCRONIZAR" runs the device sync and then seller
                            // authentication. Offline, only a warning is shown, and the row just
                            // inserted stays in the table.
                            if (DeviceInfo.isNetworkConnected(LoginScreenActivity.this)) {
                                new CarregarInformacoesAsyncTask().execute("SINCRONIZAR");
                            } else {
                                Dialog dialog = DialogUtils.createWarningDialog("Dispositivo Sem Internet No Momento.", "", LoginScreenActivity.this);
                                dialog.show();
                            }

                        } else efetuarLogin();
                    }
                }
            }
        });

        btnSair.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                confirmarSaida();
            }
        });

        // The choice is written to the static DeviceInfo.environment. It lasts for the process but
        // is reset to 1 each time onCreate runs.
        btnEscolherServidor.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                ArrayList<String> opcoes = new ArrayList<>();
                opcoes.add("Servidor Principal");
                opcoes.add("Servidor Secundário");

                Dialog dialogo = DialogUtils.createOptionListDialog(opcoes, "", LoginScreenActivity.this);
                dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialog) {

                        // The static selectedPosition is read when the list closes. Positions
                        // other than 0 and 1 leave the environment unchanged.
                        switch (DialogUtils.selectedPosition) {

                            case 0:
                                DeviceInfo.environment = 1;
                                TraceLogger.logTrace(v.getContext(), "Alterado Servidor para Servidor Principal");

                                break;

                            case 1:
                                DeviceInfo.environment = 2;
                                TraceLogger.logTrace(v.getContext(), "Alterado Servidor para Servidor Secundário");

                                break;
                        }
                    }
                });
                dialogo.show();
            }
        });

        // The order of the options matters: the switch below maps list positions 0 to 4 to these
        // actions in the same order.
        txtDeviceId.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ArrayList<String> opcoes = new ArrayList<>();

                opcoes.add("Copiar DeviceId");
                opcoes.add("Enviar DeviceId Por Email");
                opcoes.add("Enviar DeviceId Por WhatsApp");
                opcoes.add("Enviar DeviceId Por SMS");
                opcoes.add("Abrir Suporte");

                Dialog dialogo = DialogUtils.createOptionListDialog(opcoes, "", LoginScreenActivity.this);
                dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(DialogInterface dialog) {

                        switch (DialogUtils.selectedPosition) {
                            case 0:
                                copiarDeviceId();

                                break;

                            case 1:
                                compartilharDeviceId();

                                break;

                            case 2:
                                WhatsAppUtils.shareTextWhatsApp(deviceId, LoginScreenActivity.this);

                                break;

                            case 3:
                                AppUtils.sendSms(deviceId, LoginScreenActivity.this);

                                break;

                            case 4:
                                AppUtils.openRemoteSupport(LoginScreenActivity.this);

                                break;
                        }
                    }
                });
                dialogo.show();
            }
        });

        txtVersao.setText(versaoApp);
        txtVersao.setTypeface(consolas);
        // The version label opens the same device ID menu by clicking the device ID label.
        txtVersao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                txtDeviceId.performClick();
            }
        });

        // Only on first access. Clearing and then requesting focus makes the focus listener fire
        // even if the field already had focus, so the keyboard opens.
        if (edtCnpj.getText().toString().equals("")) {
            edtCnpj.clearFocus();
            edtCnpj.requestFocus();
        }
    }

    /**
     * Hides the keyboard, opens the update screen with versaoNova, and finishes this activity so
     * login cannot be returned to with Back.
     */
    private void abrirAtualizacao() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSenha.getWindowToken(), 0);

        Intent iUpdate = new Intent(this, AtualizacaoMainActivity.class);
        iUpdate.putExtra("versao", versaoNova);
        startActivity(iUpdate);
        finish();
    }

    /**
     * The logo is cached as Logotipo.png in a public external directory named after the app. With
     * excluirLogo true it is deleted first, forcing a download. A file that is downloaded is not
     * displayed here; it is used by a later call that finds it on disk.
     */
    private void carregarLogo(boolean excluirLogo) {
        try {
            String appName = DeviceInfo.getAppName(this);

            File imgFile = new File(Environment.getExternalStoragePublicDirectory(appName), "Logotipo.png");

            if (excluirLogo) imgFile.delete();

            if (imgFile.exists()) {
                Bitmap bmpLogo = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgLogo.setImageBitmap(bmpLogo);
            } else {
                // The URL is the server URL plus "mobile/imagens/", the CNPJ text and
                // "/Logotipo.png". For example, CNPJ text "123" gives
                // ".../mobile/imagens/123/Logotipo.png". When offline and no file exists, nothing
                // is shown.
                String url = DeviceInfo.getServerUrl() + "mobile/imagens/" + edtCnpj.getText().toString() + "/Logotipo.png";
                String nome = "Logotipo";

                if (DeviceInfo.isNetworkConnected(this)) DownloadUtils.baixarArquivo(url, nome, ".png", this);
            }
        } catch (Exception e) {
            // Any failure is logged and reported with a short toast; the screen keeps working.
            TraceLogger.logTraceWithError(this, "Erro ao Carregar Imagem.", e);

            Toast.makeText(this, "Erro ao Carregar Imagem. Verifique os arquivos de logs.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the cached logo. Failures are only logged, since a missing file is harmless here.
     */
    private void excluirLogotipo() {
        try {
            String appName = DeviceInfo.getAppName(this);
            File imgFile = new File(Environment.getExternalStoragePublicDirectory(appName), "Logotipo.png");
            imgFile.delete();
        } catch (Exception e) {
            TraceLogger.logTraceWithError(this, "Erro ao Excluir Logotipo.", e);
        }
    }

    /**
     * Every check runs even after one fails, so all bad fields show their error together. An empty
     * CNPJ also goes through isValidCnpj, and if that check fails its message replaces the
     * empty-field one.
     */
    private boolean validarCampos() {
        boolean result = true;

        if (edtCnpj.getText().toString().equals("")) {
            edtCnpj.setError("Campo Cnpj Vazio");
            result = false;
        }
        if (!FormatUtils.isValidCnpj(edtCnpj.getText().toString())) {
            edtCnpj.setError("Cnpj Inválido");
            result = false;
        }
        if (edtUsuario.getText().toString().equals("")) {
            edtUsuario.setError("Campo Usuário Vazio");
            result = false;
        }
        if (edtSenha.getText().toString().equals("")) {
            edtSenha.setError("Campo Senha Vazio");
            result = false;
        }

        return result;
    }

    /**
     * Reads the SENHA column for the row whose CODIGO equals the given seller code. Both strings
     * are uppercased before comparing, so stored "abc1" matches typed "ABC1".
     */
    private boolean verificarSenha(String vendedor) {
        VendedorTable dbAdapterVendedor = new VendedorTable(this);

        String senhaBase = dbAdapterVendedor.selectField("SENHA", "CODIGO = " + vendedor);
        String senhaVendedor = edtSenha.getText().toString();

        return (senhaBase.toUpperCase().equals(senhaVendedor.toUpperCase()));
    }

    /**
     * While blocked, bloquearApp is reapplied from the stored flag. This re-disables the controls
     * and shows the blocked warning again when the flag is "S".
     */
    private void efetuarLogin() {
        if (bloqueado) bloquearApp((configuracao.getAppBloqueado().equals("S")));

        if (verificarSenha(String.valueOf(configuracao.getCodigoVendedor()))) {
            primeiroAcesso = false;

            try {
                // The typed password is saved in ULTIMA_SENHA_DIGITADA, which preencherUltimaSenha
                // reads back after a successful biometric check. If saving fails, it is only
                // logged and the login continues.
                new ConfigDao(this).updateFieldValue("ULTIMA_SENHA_DIGITADA", edtSenha.getText().toString(), " 1 = 1");
            } catch (Exception e) {
                TraceLogger.logTraceWithError(this, "Erro ao salvar ultima senha digitada. Erro: ", e);
            }

            Intent iMenuMain = new Intent(this, MenuMainActivity.class);
            iMenuMain.putExtra("abrirListagemNotificAuto", abrirListagemNotificAuto);
            startActivity(iMenuMain);
            // The activity finishes so Back from the menu does not return to the login screen.
            finish();
        } else {
            // A failed first access deletes every configuration row (empty where clause), so the
            // next start is a first access again.
            if (primeiroAcesso) configDao.deleteWhere("");

            //Atualiza Estado Focavel Campo Senha
            if (metodoLogin == AuthMode.ML_BIOMETRIA && !bloqueado) {
                // Biometric mode made the password field non-focusable. It is re-enabled here so
                // the user can type a password after the mismatch.
                edtSenha.setFocusableInTouchMode(true);
                edtSenha.setEnabled(true);
            }

            Dialog dialog = DialogUtils.createWarningDialog("Usuário ou Senha Inválido.", "", this);
            dialog.show();
        }
    }

    private void copiarDeviceId() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The ID is placed on the system clipboard as plain text with the label "DeviceId".
        ClipData clip = ClipData.newPlainText("DeviceId", deviceId);
        clipboard.setPrimaryClip(clip);
    }

    private void compartilharDeviceId() {
        // The recipient is the company email from the configuration, which is empty on first
        // access until the sync fills it in.
        EmailSender.shareByEmail(this, configuracao.getEmailEmpresa(), "Device ID PSM Vendas", "Device ID PSM Vendas: " + deviceId, null);
    }

    /**
     * Finishes only if the static DialogUtils.confirmed flag is set when the confirmation dialog
     * closes. The Back button routes through here too.
     */
    private void confirmarSaida() {
        Dialog dialogo = DialogUtils.createConfirmationDialog("Deseja Realmente Sair?", LoginScreenActivity.this);

        dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DialogUtils.confirmed) finish();
            }
        });

        dialogo.show();
    }

    @Override
    public void onBackPressed() {

        confirmarSaida();
    }

    /**
     * Disables or enables Entrar and the password field. It writes the flag as a quoted literal to
     * every configuration row, so an offline start can read it back through getAppBloqueado.
     * Blocking shows the warning each time it is applied.
     */
    private void bloquearApp(boolean bloquear) {
        bloqueado = bloquear;

        btnEntrar.setEnabled(!bloquear);
        edtSenha.setEnabled(!bloquear);

        if (bloquear) {
            configDao.updateField("APPBLOQUEADO", "'S'", "1 = 1");

            Dialog dialog = DialogUtils.createWarningDialog("Aplicativo Bloqueado!\n\nVerifique.", "", this);
            dialog.show();
        } else {
            configDao.updateField("APPBLOQUEADO", "'N'", "1 = 1");
        }
    }

    /**
     * A pending update always forces password mode. Otherwise METODO_LOGIN is parsed as an index
     * into AuthMode.values(), so "0" selects the first constant and "1" the second. A value that
     * does not parse or is out of range falls back to ML_SENHA and is logged.
     */
    private void carregarMetodoLogin() {
        if (atualizacaoDisponivel) {
            metodoLogin = AuthMode.ML_SENHA;
        } else {
            try {
                metodoLogin = AuthMode.values()[Integer.parseInt(RegrasVendas.getConfigValor("METODO_LOGIN", " 1 = 1 ", this))];
            } catch (Exception e) {
                metodoLogin = AuthMode.ML_SENHA;
                TraceLogger.logTraceWithError(this, "Erro ao capturar o Metodo Login. Erro: ", e);
            }
        }
    }

    //Caso haja atualizacao ou mudanca do metodo, atualizar ou aplicar
    private void aplicarMetodoLogin() {

        // Constants other than the two handled here leave the screen unchanged.
        switch (metodoLogin) {
            case ML_SENHA:
                //Atualiza Estado Focavel Campo Senha
                edtSenha.setFocusable(true);
                // The password field is made focusable again, undoing the biometric setup below,
                // and it takes focus only while it is still empty.
                edtSenha.setFocusableInTouchMode(true);
                //Atualiza Foco baseado na existencia de Senha
                if (edtSenha.getText().toString().equals("")) edtSenha.requestFocus();

                break;

            case ML_BIOMETRIA:
                //Esconde o Teclado
                AppUtils.hideKeyboard(this, edtSenha);

                //Atualiza Estado Focavel Campo Senha
                edtSenha.setFocusable(false);
                // The field cannot take typing while the prompt is open; the error callback or a
                // failed password check makes it editable again.
                edtSenha.setFocusableInTouchMode(false);

                iniciarAutenticacaoBiometrica();
                break;
        }
    }

    private void iniciarAutenticacaoBiometrica() {
        try {
            // The main-thread executor means every callback below runs on the UI thread, so the
            // callbacks can update views and show toasts directly.
            Executor executorLogin = ContextCompat.getMainExecutor(this);

            // Create BiometricPrompt.AuthenticationCallback
            BiometricPrompt biometricPrompt = new BiometricPrompt(this, executorLogin, new BiometricPrompt.AuthenticationCallback() {

                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);

                    //Atualiza o metodo para Senha e Aplica a Mudanca
                    metodoLogin = AuthMode.ML_SENHA;
                    aplicarMetodoLogin();

                    // A prompt error always falls back to password mode. The toast is skipped when
                    // the error is the user pressing the negative button, since that is a
                    // deliberate cancel; the log entry is written in every case.
                    if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) Toast.makeText(LoginScreenActivity.this, "Erro na Autenticação. " + errString, Toast.LENGTH_SHORT).show();
                    TraceLogger.logTrace(LoginScreenActivity.this, "Authentication failed. Erro: " + errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();

                    // This fires for a biometric that was not recognised. The prompt stays open,
                    // so only a toast and a log entry are produced.
                    Toast.makeText(LoginScreenActivity.this, "Falha na Autenticação.", Toast.LENGTH_SHORT).show();
                    TraceLogger.logTrace(LoginScreenActivity.this, "Authentication failed");
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);

                    // Success does not log in directly: the saved password is filled in and goes
                    // through the normal Entrar checks.
                    preencherUltimaSenha();
                }
            }
            );

            BiometricPrompt.PromptInfo promptInfo = BiometriaUtil.criarPromptInfo();

            // Show biometric authentication dialog
            biometricPrompt.authenticate(promptInfo);

        } catch (Exception e) {
            // Any exception while building or showing the prompt is logged, and the screen falls
            // back to password entry.
            TraceLogger.logTraceWithError(this, "Erro LoginBiometria. Setado método ML_SENHA Erro: ", e);
            //ML_SENHA se houver algum erro
            metodoLogin = AuthMode.ML_SENHA;
            aplicarMetodoLogin();
        }
    }

    /**
     * Fills the password field with the last saved password and clicks Entrar, so validation, the
     * update check and the password comparison all still apply. If reading fails, the field is set
     * empty and validation stops with the empty-password error.
     */
    private void preencherUltimaSenha() {
        String senhaAnterior = "";

        try {
            senhaAnterior = RegrasVendas.getConfigValor("ULTIMA_SENHA_DIGITADA", " 1 = 1 ", LoginScreenActivity.this);
        } catch (Exception e) {
            TraceLogger.logTraceWithError(this, "Erro ao capturar senha Anterior. Erro: ", e);
        }

        edtSenha.setText(senhaAnterior);
        btnEntrar.performClick();
    }

    /**
     * Runs only after a successful "SINCRONIZAR" device sync on first access. It calls the seller
     * sync with true, and the outcome decides between logging in and resetting to first access.
     */
    private class AutenticacaoAsyncTask extends AsyncTask<Void, Void, Void> {

        Dialog dialogo;
        boolean autenticado = false;

        public void onPreExecute() {
            super.onPreExecute();

            dialogo = DialogUtils.createProgressDialog("Efetuando Autenticação", LoginScreenActivity.this);
            dialogo.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The activity's root content view is passed to the sync call.
            final View v = findViewById(android.R.id.content);

            VendedorSync httpSincronizarVendedores = new VendedorSync();
            autenticado = httpSincronizarVendedores.sync(v, true);

            // On failure every configuration row is deleted while still in the background, so the
            // next attempt starts from an empty configuration.
            if (!autenticado) configDao.deleteWhere("");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On success efetuarLogin still checks the typed password against the local seller
            // table.
            if (autenticado) efetuarLogin();
            else {
                // primeiroAcesso is restored so the next Entrar repeats the first-access insert
                // and authentication.
                primeiroAcesso = true;

                Dialog dialog = DialogUtils.createWarningDialog("Dados de Acesso Incorretos.", "", LoginScreenActivity.this);
                dialog.show();
            }

            // The progress dialog is closed only after the result has been handled.
            if (dialogo.isShowing()) dialogo.dismiss();
        }
    }

    /**
     * Runs the version sync, then compares the minimum version from the first row of the local
     * versions table with the installed version. The result decides between forcing an update and
     * continuing to login.
     */
    private class AtualizacaoAsyncTask extends AsyncTask<Void, Void, Void> {

        Dialog dialogoAguarde;
        boolean sincronizado = false;
        View raiz;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogoAguarde = DialogUtils.createProgressDialog("Verificando Atualização", LoginScreenActivity.this);
            dialogoAguarde.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Stored in a field so onPostExecute can get a context from it for the table and the
            // version comparison.
            raiz = findViewById(android.R.id.content);

            VersaoSync httpVersoes = new VersaoSync();
            sincronizado = httpVersoes.sync(raiz);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A failure while closing the progress dialog is logged instead of being thrown, so
            // the result handling below still runs.
            if (dialogoAguarde.isShowing()) {

                try {
                    dialogoAguarde.dismiss();
                } catch (Exception e) {
                    TraceLogger.logTraceWithError(LoginScreenActivity.this, "Erro dismissDialog LoginScreenActivity.AtualizarAsyncTask.", e);
                }
            }

            // A failed sync, an empty versions table or a matching version all lead to
            // efetuarLogin, but only when the task was started from Entrar. Started from onCreate,
            // aguardandoAtualizacao is false and just the update check happens.
            if (sincronizado) {
                //Realiza Verificações do local
                VersaoTable dbAdapterVersoes = new VersaoTable(raiz.getContext());
                List<Unit> versoes = dbAdapterVersoes.query("");

                if (versoes.size() > 0) {
                    Unit versao = versoes.get(0);
                    versaoNova = versao.getMinimo();

                    // For example, if the stored minimum does not match the installed version, the
                    // flag becomes true: this dialog appears now, and every later Entrar shows the
                    // update dialog.
                    atualizacaoDisponivel = !DeviceInfo.isVersionMatch(raiz.getContext(), versao.getMinimo());

                    if (atualizacaoDisponivel) {

                        Drawable imgDownload = null;

                        try {
                            boolean ehTablet = getResources().getBoolean(R.bool.isTablet);

                            if (ehTablet) imgDownload = ThemeUtils.getThemeDrawable(raiz.getContext(), R.attr.img_opcoes_large_drawable);
                            else imgDownload = ThemeUtils.getThemeDrawable(raiz.getContext(), R.attr.img_opcoes_drawable);

                        } catch (Exception e) {
                            //Continua, mas não carrega o imgDownload
                        }

                        Dialog dialog = DialogUtils.createWarningDialogWithButtons("Nova Atualização Disponível!\n\nO Aplicativo Será Encerrado e Atualizado Agora.", "", "", imgDownload, LoginScreenActivity.this,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppUtils.showUpdateDialog(LoginScreenActivity.this, versaoNova);
                                }
                            }
                        );

                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {

                                if(DialogUtils.confirmed) abrirAtualizacao();
                            }
                        });
                        dialog.show();
                    } else if (aguardandoAtualizacao) {
                        aguardandoAtualizacao = false;
                        efetuarLogin();
                    }
                } else if (aguardandoAtualizacao) {
                    aguardandoAtualizacao = false;
                    efetuarLogin();
                }
            } else if (aguardandoAtualizacao) {
                aguardandoAtualizacao = false;
                efetuarLogin();
            }

            // Runs after every outcome. When an update is pending carregarMetodoLogin forces
            // ML_SENHA; otherwise the configured method, possibly biometric, is applied.
            carregarMetodoLogin();
            aplicarMetodoLogin();
        }
    }

    /**
     * Takes one action string, "SINCRONIZAR" or "ATUALIZAR". After a successful device sync, that
     * string decides which task runs next.
     */
    private class CarregarInformacoesAsyncTask extends AsyncTask<String, Void, Void> {

        Dialog dialogo;

        String acao;

        /**
         * Result codes returned by syncDevices. A code outside this set matches no case below, so
         * it neither changes the block state nor shows an error.
         */
        private static final int SEM_ERRO  = 0;
        private static final int ERRO_CNPJ_INVALIDO = 1;
        private static final int ERRO_CONFIG_ZERADO = 2;
        private static final int ERRO_EXP_CONFIGS   = 3;
        private static final int ERRO_ERP_SERVER    = 4;
        private static final int ERRO_USUARIO_BLOQUEADO = 5;

        int codigoResultado = SEM_ERRO;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogo = DialogUtils.createProgressDialog("Carregando Informações", LoginScreenActivity.this);
            dialogo.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            // Exactly one parameter is expected; execute must be called with the action.
            acao = params[0];

            View v = findViewById(android.R.id.content);
            try {
                DeviceSync httpSincronizarDispositivos = new DeviceSync();
                codigoResultado = httpSincronizarDispositivos.syncDevices(v, false);
            } catch (Exception e) {
                // The assignment above only happens when syncDevices returns, so an exception
                // leaves SEM_ERRO here and is reported as ERRO_ERP_SERVER.
                if (codigoResultado == SEM_ERRO) codigoResultado = ERRO_ERP_SERVER;
                Log.e("LoginScreenActivity", "ListaIPAsyncTask -> Erro Ao Carregar Informações", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            boolean mostrarErro = false;

            if (dialogo.isShowing()) dialogo.dismiss();

            // The server, CNPJ, configuration and export errors keep the stored block flag and
            // show an error that includes the code; for example ERRO_CNPJ_INVALIDO shows "[1]".
            // SEM_ERRO unblocks the app and chains onward. ERRO_USUARIO_BLOQUEADO blocks with only
            // the blocked warning.
            switch(codigoResultado) {
                case ERRO_ERP_SERVER:
                    bloquearApp((configuracao.getAppBloqueado().equals("S")));
                    mostrarErro = true;

                    break;

                case SEM_ERRO:
                    bloquearApp(false);

                    // An action string other than the two cases leaves the screen waiting for the
                    // next Entrar.
                    switch (acao) {

                        case "SINCRONIZAR":
                            new AutenticacaoAsyncTask().execute();
                            break;
                        case "ATUALIZAR":
                            new AtualizacaoAsyncTask().execute();
                            break;
                    }

                    break;

                case ERRO_CNPJ_INVALIDO:
                    bloquearApp((configuracao.getAppBloqueado().equals("S")));
                    mostrarErro = true;

                    break;

                case ERRO_CONFIG_ZERADO:
                    bloquearApp((configuracao.getAppBloqueado().equals("S")));
                    mostrarErro = true;

                    break;

                case ERRO_EXP_CONFIGS:
                    bloquearApp((configuracao.getAppBloqueado().equals("S")));
                    mostrarErro = true;

                    break;

                case ERRO_USUARIO_BLOQUEADO:
                    bloquearApp(true);

                    break;
            }

            if (mostrarErro) {

                // The numeric code is placed in brackets at the start of the message, so the user
                // can report which failure occurred.
                Dialog dialog = DialogUtils.createWarningDialog("[" + String.valueOf(codigoResultado) + "]Erro Ao Carregar Informações!\n\nVerifique Sua Conexão Com a Internet e Tente Novamente.", "", LoginScreenActivity.this);
                dialog.show();
            }
        }
    }
}
