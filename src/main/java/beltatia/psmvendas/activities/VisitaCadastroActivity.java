/*
 * Creates or edits the visit record (Occurrence) of one customer by one vendor, both taken from
 * the intent. onCreate fetches any existing visit through RegrasVendas.getVisitaCliente, and a
 * code of 0 means none exists yet, which decides between insert and update. The justification
 * spinner is filled with names from JustificativaVisitaDao, and the chosen name is kept in
 * justificativaNome. Saving checks that name, looks its code back up, stamps the current date and
 * time, and writes through VisitaDao. Cancel, back and the home arrow all go through a
 * confirmation dialog, and a successful save ends with RESULT_OK.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.model.Customer;
import app.model.IdName;
import app.model.Occurrence;
import app.model.UserAccount;
import app.database.JustificativaVisitaDao;
import app.database.VisitaDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class VisitaCadastroActivity extends Activity {

    private Spinner spnJustificativa;
    private StringSpinnerAdapter adapterJustificativa;

    private EditText edtObs;
    private Button btnSalvar;
    private Button btnCancelar;

    /**
     * Existing visit from RegrasVendas, or a visit with code 0 when the customer has none yet.
     */
    private Occurrence visita;
    private Customer cliente;
    /**
     * True when the visit code was 0. It chooses between insert (new Occurrence and generated
     * code) and update of the loaded visit.
     */
    private boolean novoCadastro = true;
    /**
     * False until the spinner's first selection callback has run. That first callback restores the
     * stored justification when editing; later callbacks take the user's choice.
     */
    private boolean selecaoInicial = false;

    /**
     * Name of the chosen justification. It is checked and turned back into a code on save, so an
     * empty value fails validation.
     */
    private String justificativaNome = "";

    private UserAccount vendedor = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_visita_cadastro);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        spnJustificativa = (Spinner)findViewById(R.id.spnJustificativa);

        edtObs = (EditText)findViewById(R.id.edtObs);

        btnSalvar = (Button)findViewById(R.id.btnSalvar);
        btnCancelar = (Button)findViewById(R.id.btnCancelar);

        Intent iVisita = getIntent();
        cliente = (Customer) iVisita.getSerializableExtra("cliente");
        vendedor = (UserAccount)iVisita.getSerializableExtra("vendedor");

        // Requires both extras. vendedor is dereferenced here, so a missing "vendedor" extra fails
        // before the screen is built.
        visita = RegrasVendas.getVisitaCliente(cliente, vendedor.getCodigo(), false, this);

        if (visita.getCodigo() == 0) {
            novoCadastro = true;
        }
        else {
            novoCadastro = false;
        }

        if (novoCadastro) {
            limparCampos();
        }
        else {

            if (visita.getObs() != null) {
                edtObs.setText(visita.getObs());
            }

        }

        // Places the cursor at the end of any loaded observation text.
        edtObs.setSelection(edtObs.length());

        // Fills the spinner after the fields are set up. The listener attached next gets the
        // spinner's first selection.
        carregarJustificativas();

        spnJustificativa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {


                // On the first callback of an edit, the saved justification code is turned into
                // its name and selected in the spinner. If the name is not found among the
                // entries, the spinner keeps its current item.
                if (!novoCadastro && !selecaoInicial) {

                    JustificativaVisitaDao dbJustificativas = new JustificativaVisitaDao(VisitaCadastroActivity.this);
                    justificativaNome = dbJustificativas.selectField("NOME", " CODIGO = " + String.valueOf(visita.getJustificativa()));

                    int posicaoJustificativa = adapterJustificativa.getPosition(justificativaNome);
                    if (posicaoJustificativa >=0) {
                        spnJustificativa.setSelection(posicaoJustificativa);
                    }

                }
                else { //Usa a justificativa selecionada

                    // For a new visit, or after the first callback, the name is taken from
                    // whatever item is now selected. A blank first entry gives "".
                    justificativaNome = spnJustificativa.getSelectedItem().toString();

                }

                // Set after every callback, so the stored justification is restored only once.
                selecaoInicial = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        btnSalvar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {


                salvar();

            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                confirmarCancelamento();
            }
        });


    }

    public boolean justificativaValida() {

        JustificativaVisitaDao dbJustificativas = new JustificativaVisitaDao(VisitaCadastroActivity.this);
        String result = "";
        // Compares names case-insensitively, with quotes doubled so the name fits inside the SQL
        // string literal. Only a result of "1" counts as a match.
        result = dbJustificativas.selectField("1", " UPPER(NOME) = '" + justificativaNome.toUpperCase().replace("'", "''") + "'");

        if (result.equals("1")) {
            return true;
        }
        else {
            return false;
        }

    }

    public boolean validarFormulario() {

        //Justificativa é obrigatória
        if (justificativaNome.trim().equals("")) {
            // Catches a blank or whitespace-only name before the position and database checks run.
            DialogUtils.showWarning("A justificativa da visita é obrigatória.", VisitaCadastroActivity.this);
            return false;
        }

        // Position 0 is the blank entry added by carregarJustificativas, so it always counts as no
        // choice.
        if (justificativaNome.equals("")
                || spnJustificativa.getSelectedItemPosition() == 0) {

            DialogUtils.showWarning("A justificativa da visita é obrigatória.", VisitaCadastroActivity.this);
            return false;

        }
        else if (!justificativaValida()) {
            DialogUtils.showWarning("A justificativa da visita é Inválida.", VisitaCadastroActivity.this);
            return false;
        }

        return true;

    }

    public void salvar() {

        try {

            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard first, so the warning or success dialog is not covered.
            imm.hideSoftInputFromWindow(edtObs.getWindowToken(), 0);

            if (validarFormulario()) {

                // When editing, the loaded visit object is changed in place. When creating, a new
                // Occurrence replaces it.
                Occurrence visitaInsert = visita;

                if (novoCadastro) {
                    visitaInsert = new Occurrence();
                }

                if (novoCadastro) {

                    //Gera o código da visita
                    String codVisita = gerarCodigoVisita(VisitaCadastroActivity.this);
                    // "0" is the value gerarCodigoVisita returns when it fails. Throwing sends
                    // control to the catch below, so nothing is written.
                    if (codVisita.equals("0")) {
                        throw new Exception("Erro ao Buscar o Código do Cliente");
                    }

                    visitaInsert.setCodigo(Long.parseLong(codVisita));
                }

                visitaInsert.setVendedor(vendedor.getCodigo());
                visitaInsert.setCliente(cliente.getCodigo());
                visitaInsert.setVendedorCliente(cliente.getVendedor());
                // Date and time are replaced with the current moment on every save, including
                // edits.
                visitaInsert.setData(DateUtils.getCurrentDate());
                visitaInsert.setHora(DateUtils.getCurrentTime());
                visitaInsert.setObs(FormatUtils.sanitizeAndNormalize(edtObs.getText().toString().trim()));

                JustificativaVisitaDao dbJustificativas = new JustificativaVisitaDao(VisitaCadastroActivity.this);
                // The same case-insensitive name lookup as in validation, this time returning the
                // CODIGO. An empty result stops the save with an error.
                String codJustificativa = dbJustificativas.selectField("CODIGO", " UPPER(NOME) = '" + justificativaNome.toUpperCase().replace("'", "''") + "'");
                if (codJustificativa.trim().equals("")) {
                    throw new Exception("Erro ao Buscar o Código da Justificativa. Justificativa não encontrada. Nome: " + justificativaNome);
                }
                // parseInt throws on a code that is not numeric, and that also lands in the catch
                // below.
                visitaInsert.setJustificativa(Integer.parseInt(codJustificativa));

                if (novoCadastro) {
                    VisitaDao dbVisitasTmp = new VisitaDao(this);
                    dbVisitasTmp.insertVisita(visitaInsert);

                    mostrarMensagemSucesso(VisitaCadastroActivity.this, "Visita cadastrada com sucesso.");

                }
                else {

                    VisitaDao dbVisitasTmp = new VisitaDao(this);
                    dbVisitasTmp.updateVisita(visitaInsert);

                    mostrarMensagemSucesso(VisitaCadastroActivity.this, "Visita alterada com sucesso.");

                }

            }

        } catch(Exception e) {

            // Any failure while saving is logged and reported in a warning dialog. The screen
            // stays open so the user can try again.
            TraceLogger.logTraceWithError(VisitaCadastroActivity.this, "Erro ao Gravar Visita.", e);
            Dialog dialog = DialogUtils.createWarningDialog("Erro ao gravar o cadastro de Visita. \n\nVerifique os arquivos de log.", "", this);
            dialog.show();

        }

    }

    public void confirmarCancelamento() {

        Dialog dialog = DialogUtils.createConfirmationDialog("Deseja cancelar as alterações?", this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // DialogUtils.confirmed is a shared static flag read after the dialog closes. The
                // screen finishes only when the user confirmed.
                if (DialogUtils.confirmed) {
                    finish();
                }
            }
        });
        dialog.show();

    }

    private void carregarJustificativas() {

        JustificativaVisitaDao dbJustificativasVisita = new JustificativaVisitaDao(this);
        // The list is read through IdName for the names.
        List<IdName> justificativas = dbJustificativasVisita.listJustificativas("");

        ArrayList<String> listJustificativas = new ArrayList<String>();
        // Blank first entry at position 0. limparCampos selects it and validation treats it as no
        // justification.
        listJustificativas.add("");

        for (IdName just : justificativas) {
            listJustificativas.add(just.getName());
        }

        adapterJustificativa =
                new StringSpinnerAdapter(this, R.layout.my_spinner_item,
                        listJustificativas,
                        R.layout.my_simple_spinner_dropdown_item_duas_linhas);
        spnJustificativa.setAdapter(adapterJustificativa);

    }

    /**
     * Builds the visit code from the vendor code followed by two-digit day, month, year, hour,
     * minute and second. For example, vendor 15 with fields 01, 02, 03, 04, 05, 06 gives
     * "15010203040506". Any exception is logged and returns "0".
     */
    public String gerarCodigoVisita(Context context) {


        try {
            //Montar o código da visita------------------------
            String retorno = "";

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdfData = new SimpleDateFormat("dd");
            String dia = sdfData.format(calendar.getTime());

            sdfData = new SimpleDateFormat("MM");
            String mes = sdfData.format(calendar.getTime());

            sdfData = new SimpleDateFormat("yy");
            String ano = sdfData.format(calendar.getTime());

            sdfData = new SimpleDateFormat("HH");
            String hora = sdfData.format(calendar.getTime());

            sdfData = new SimpleDateFormat("mm");
            String min = sdfData.format(calendar.getTime());

            sdfData = new SimpleDateFormat("ss");
            String seg = sdfData.format(calendar.getTime());

            // Each part is parsed and padded again with %02d, so every time field always takes
            // exactly two digits.
            retorno = String.valueOf(vendedor.getCodigo()) + String.format("%02d", Integer.parseInt(dia))
                    + String.format("%02d", Integer.parseInt(mes))
                    + String.format("%02d", Integer.parseInt(ano))
                    + String.format("%02d", Integer.parseInt(hora))
                    + String.format("%02d", Integer.parseInt(min))
                    + String.format("%02d", Integer.parseInt(seg));

            return retorno;


        } catch(Exception e) {

            TraceLogger.logTraceWithError(context, "Erro ao Gerar o Código da Visita.", e);
            return "0";

        }

    }

    public void mostrarMensagemSucesso(Context context, String mensagem) {

        Dialog dialog = DialogUtils.createWarningDialog(mensagem, "", context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a confirmed dismissal clears the form, returns RESULT_OK to the caller and
                // closes the screen.
                if (DialogUtils.confirmed) {
                    limparCampos();

                    setResult(RESULT_OK);

                    finish();
                }
            }
        });
        dialog.show();

    }

    public void limparCampos() {

        // Selects the blank first justification and empties the observation.
        spnJustificativa.setSelection(0);
        edtObs.setText("");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates no menu, so the action bar shows only the home arrow set in onCreate.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {

            case android.R.id.home:
                // The home arrow goes through the cancel button, so it asks for confirmation
                // exactly like Cancel.
                acionarCancelar();
                break;

        }

        return true;
    }

    public void acionarCancelar() {
        btnCancelar.performClick();
    }

    @Override
    public void onBackPressed() {
        // Back also goes through the cancel confirmation instead of closing the screen straight
        // away.
        btnCancelar.performClick();
    }

}
