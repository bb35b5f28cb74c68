/*
 * Shows the blocks and warnings raised for an order and asks for a release counter-code before
 * returning OK to the caller. onCreate reads a PasswordGenerator, the customer and an
 * importarPedido flag from the intent, calls generatePassword and shows the resulting code. Block
 * entries are listed with red dots and plain messages with blue dots, through adicionarMensagem.
 * When only messages exist, the code area is hidden and OK confirms directly; otherwise OK
 * compares the typed text with buildCode, saves a history row and returns RESULT_OK carrying the
 * importarPedido flag. The shown code can be sent by SMS or WhatsApp, or copied, from an icon.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.PasswordGenerator;
import app.model.Order;
import app.model.BlockEntry;
import app.model.Customer;
import app.database.PasswordReleaseHistoryDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.WhatsAppUtils;
import beltatia.psmvendas.utils.DateUtils;

public class SenhaLiberacaoActivity extends Activity {

    /**
     * Source of the block entries, the messages, the shown code and the expected counter-code;
     * generatePassword is called in onCreate before getPassword or buildCode are read.
     */
    private PasswordGenerator bloqueioPedido;
    private Customer cliente;
    private LinearLayout llyBloqueios;
    private LinearLayout llyAvisos;
    /**
     * Returned unchanged in the OK result under the same key it arrived with.
     */
    private boolean importarPedido = false;
    /**
     * True only when there are no block entries and at least one message; OK then skips the code
     * check.
     */
    private boolean apenasAvisos = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setTranslucentBlackTheme(this);

        setContentView(R.layout.activity_senha_liberacao);

        Intent iBloqueioPedido = getIntent();

        bloqueioPedido = (PasswordGenerator)iBloqueioPedido.getSerializableExtra("bloqueioPedido");
        cliente = (Customer)iBloqueioPedido.getSerializableExtra("cliente");
        importarPedido = iBloqueioPedido.getBooleanExtra("importarPedido", false);

        bloqueioPedido.generatePassword();

        TextView txtSenha = (TextView)findViewById(R.id.txtSenha_SenhaLiberacao);
        Button btnOK = (Button)findViewById(R.id.btnOK_SenhaLiberacao);
        Button btnCancelar = (Button)findViewById(R.id.btnCancelar_SenhaLiberacao);
        final EditText edtContraSenha = (EditText)findViewById(R.id.edtContraSenha_SenhaLiberacao);
        ImageView imgSendSMSWhats = (ImageView)findViewById(R.id.imgSendSMSWhats_SenhaLiberacao);
        View view_sep_bloqueios_avisos = (View)findViewById(R.id.view_sep_bloqueios_avisos_SenhaLiberacao);
        LinearLayout llySenha = (LinearLayout)findViewById(R.id.llySenha_SenhaLiberacao);
        final ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView_SenhaLiberacao);
        llyBloqueios = (LinearLayout)findViewById(R.id.llyBloqueios_SenhaLiberacao);
        llyAvisos = (LinearLayout) findViewById(R.id.llyAvisos_SenhaLiberacao);

        // Example: zero block entries and two messages gives true and hides the code area; one
        // entry and no messages gives false.
        apenasAvisos = bloqueioPedido.getBlockEntries().size() <= 0 && bloqueioPedido.getMessages().size() > 0;
        if (apenasAvisos) {
            llySenha.setVisibility(View.GONE);
        }

        // The separator is shown only when both lists have items.
        if (bloqueioPedido.getBlockEntries().size() > 0 && bloqueioPedido.getMessages().size() > 0) {
            view_sep_bloqueios_avisos.setVisibility(View.VISIBLE);
        } else {
            view_sep_bloqueios_avisos.setVisibility(View.GONE);
        }


        // Any block entry makes the code area visible and lists each entry's message with a red
        // dot.
        if(bloqueioPedido.getBlockEntries().size() > 0){
            llySenha.setVisibility(View.VISIBLE);
            llyBloqueios.setVisibility(View.VISIBLE);

            for(BlockEntry bloqueio : bloqueioPedido.getBlockEntries()){
                adicionarMensagem(bloqueio.getMessage(), true);
            }
        } else {
            llyBloqueios.setVisibility(View.GONE);
        }

        if(bloqueioPedido.getMessages().size() > 0){
            llyAvisos.setVisibility(View.VISIBLE);

            for(String aviso : bloqueioPedido.getMessages()){
                adicionarMensagem(aviso, false);
            }
        } else {
            llyAvisos.setVisibility(View.GONE);
        }

        // The code is drawn in a font loaded from the app assets; createFromAsset throws if that
        // file cannot be read.
        Typeface consolas = Typeface.createFromAsset(getAssets(),
                "fonts/consolas.ttf");
        txtSenha.setTypeface(consolas);
        txtSenha.setText("Código: " + bloqueioPedido.getPassword());

        // Typed text is upper-cased and capped at 20 characters, so the comparison can succeed
        // only if buildCode yields an upper-case code of at most 20 characters.
        edtContraSenha.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)});

        // When the field gains focus, the scroll view is moved to its bottom after a short delay.
        edtContraSenha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    rolarParaBaixo(scrollView);
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With only warnings there is nothing to check, so OK returns the result at once
                // and writes no history.
                if (apenasAvisos) {
                    confirmarLiberacao();
                    return;
                }

                String senhaLiberacaoDigitada = edtContraSenha.getText().toString();

                // Empty input or an empty generated code makes OK do nothing: no error is shown
                // and the screen stays open.
                if(senhaLiberacaoDigitada.equals(""))
                    return;

                if(bloqueioPedido.getPassword() == null || bloqueioPedido.getPassword().equals("")){
                    return;
                }

                // The comparison is exact and case-sensitive, and it is made against buildCode,
                // not against the shown code from getPassword.
                boolean senhaCorreta = senhaLiberacaoDigitada.equals(bloqueioPedido.buildCode());

                if (senhaCorreta) {
                    try {
                        // History is written before the result is set. registrarHistorico logs and
                        // swallows its own errors, so a failed save still leads to the release,
                        // and this catch mainly covers confirmarLiberacao.
                        registrarHistorico();
                        confirmarLiberacao();
                    } catch (Exception e){
                        TraceLogger.logTraceWithError(SenhaLiberacaoActivity.this, "Erro ao Realizar Liberação de Senha.", e);
                        DialogUtils.showWarning("Erro ao Liberar Senha. Verifique os Arquivos de Log", SenhaLiberacaoActivity.this);
                    }
                } else {
                        // A wrong code only marks the field with an error, and nothing limits the
                        // number of attempts.
                        edtContraSenha.setError("Senha de Liberação Inválida.");
                }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and the home button also close through fechar but set no result, which
                // Android reports to the caller as RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                fechar();
            }
        });

        imgSendSMSWhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarOpcoesCodigo();
            }
        });

    }

    /**
     * No items are added; only the home id is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case android.R.id.home:
                fechar();
                break;
        }
        return true;
    }

    private void fechar(){

        // The fade transition has to be requested right after finish to apply to this exit.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {

        fechar();
    }

    private void registrarHistorico() {

        try {

            // The history record reuses the Order model to hold the code, the shown code, the
            // logged-in seller, the customer and the current date-time; the web status starts as
            // the string 0 and the note is empty.
            Order historicoSenhasLiberacao = new Order();

            String codHistSenhasLib = AppUtils.generateHistCode(SenhaLiberacaoActivity.this);

            // A null code or the string 0 aborts the save by throwing the exception below, which
            // the catch logs without rethrowing.
            if (codHistSenhasLib == null || codHistSenhasLib.equals("0")) {
                throw new Exception("Erro ao Buscar o Código do Hist de Senhas Liberação");
            }

            historicoSenhasLiberacao.setCode(Long.parseLong(codHistSenhasLib));
            historicoSenhasLiberacao.setPassword(bloqueioPedido.getPassword());
            historicoSenhasLiberacao.setSellerId(RegrasVendas.getVendedorLogado(this).getCodigo());
            historicoSenhasLiberacao.setCustomerId(cliente.getCodigo());
            historicoSenhasLiberacao.setDateTime(DateUtils.getCurrentDateTime());
            historicoSenhasLiberacao.setWebStatus("0");
            historicoSenhasLiberacao.setNote("");

            PasswordReleaseHistoryDao dbHistSenhasLib = new PasswordReleaseHistoryDao(SenhaLiberacaoActivity.this);
            dbHistSenhasLib.save(historicoSenhasLiberacao);

        } catch (Exception e) {
            TraceLogger.logTraceWithError(SenhaLiberacaoActivity.this, "Erro ao Inserir Histórico de Liberação. Erro: ", e);
        }
    }

    private void mostrarOpcoesCodigo(){

        ArrayList<String> opcoes = new ArrayList<>();
        opcoes.add("Enviar código por SMS");
        opcoes.add("Enviar código por WhatsApp");
        opcoes.add("Copiar código");

        Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", SenhaLiberacaoActivity.this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The choice is read from the static DialogUtils.selectedPosition after dismissal,
                // and the cases follow the order the options were added; every option uses the
                // shown code from getPassword, not the expected counter-code.
                switch (DialogUtils.selectedPosition){

                    case 0:
                        AppUtils.sendSms(bloqueioPedido.getPassword(), SenhaLiberacaoActivity.this);
                        break;
                    case 1:
                        WhatsAppUtils.shareTextWhatsApp(bloqueioPedido.getPassword(), SenhaLiberacaoActivity.this);
                        break;
                    case 2:
                        AppUtils.copyToClipboard(bloqueioPedido.getPassword(), SenhaLiberacaoActivity.this);
                        break;
                }
            }
        });
        dialog.show();
    }

    private void confirmarLiberacao() {
        
        Intent iResult = new Intent();
        iResult.putExtra("importarPedido", importarPedido);
        setResult(RESULT_OK, iResult);
        fechar();
        
    }

    /**
     * fullScroll is posted with a 400 ms delay so it runs after the focus change has been handled,
     * not inside the listener callback.
     */
    private void rolarParaBaixo(final ScrollView pScrollView) {
        try {

            pScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    },
                    400);

        } catch (Exception e) {
            TraceLogger.logTraceWithError(this, "Erro ao Setar ScrollView para o Bottom. Erro: ", e);
        }
    }

    /**
     * Builds one row, a colored dot followed by bold text, and appends it to the blocks container
     * or the warnings container depending on EhBloqueio.
     */
    private void adicionarMensagem(String pTexto, boolean EhBloqueio) {

        float dpRatio;
        boolean ehTablet = getResources().getBoolean(R.bool.isTablet);

        LinearLayout lly = new LinearLayout(this);
        lly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        lly.setOrientation(LinearLayout.HORIZONTAL);


        View view = new View(this);

        // Margins are converted from dp to pixels with the screen density, while the dot size
        // itself is given in raw pixels.
        final float scale = getResources().getDisplayMetrics().density;

        LinearLayout.LayoutParams paramsView;

        // Example with density 2.0: a tablet gets a 20x20 px dot with a 16 px top margin, a phone
        // gets a 30x30 px dot with a 12 px top margin, and both get a 10 px right margin.
        if (ehTablet) {

            dpRatio = 8;
            paramsView = new LinearLayout.LayoutParams(20, 20);
            paramsView.topMargin = (int)(dpRatio * scale);
        } else  {

            dpRatio = 6;
            paramsView = new LinearLayout.LayoutParams(30, 30);
            paramsView.topMargin = (int)(dpRatio * scale);
        }

        dpRatio = 5;
        paramsView.rightMargin = (int)(dpRatio * scale);

        view.setLayoutParams(paramsView);

        if(EhBloqueio) {
            view.setBackground(getResources().getDrawable(R.drawable.shape_redondo_red));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.shape_redondo_blue));
        }

        lly.addView(view);

        TextView textView = new TextView(this);
        textView.setText(pTexto);

        // setTextSize with one argument takes scaled sp units: 22 on tablets and 16 on phones.
        if (ehTablet) {
            textView.setTextSize(22);
        } else {
            textView.setTextSize(16);
        }
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        lly.addView(textView);

        if(EhBloqueio){
            llyBloqueios.addView(lly);
        } else {
            llyAvisos.addView(lly);
        }
    }

}
