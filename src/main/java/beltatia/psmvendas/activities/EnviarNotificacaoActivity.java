/*
 * Screen where the logged-in representative writes a notification's title and text, picks
 * recipient representatives from a filterable list, and sends it. While the notification is being
 * written, each tapped recipient is saved as a dispatch row under notificacaoId, which holds -999
 * until sending. The selected count and the send both read those rows from the database, not from
 * the list. The filter controls build an SQL where fragment, and a background task passes it to
 * queryChoices before the list adapter and counters are rebuilt. On send, the form is validated,
 * the header gets the next id, the pending rows are rewritten under that id, and a second
 * background task posts the JSON and stores the per-recipient results.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.model.NotificacaoEnviadaModel;
import app.model.NotificacaoEnviadaDispModel;
import app.model.NotificacaoEnviadaDispEscolhaModel;
import app.database.NotificacaoEnviadaDao;
import app.database.NotificacaoEnviadaDispDao;
import app.database.RegrasVendas;
import app.sync.NotificationClient;

import org.json.JSONObject;

import beltatia.psmvendas.R;
import beltatia.psmvendas.notification.NotificationJsonBuilder;
import beltatia.psmvendas.tools.LvwAdapterNotificacaoEnviadaDispEscolha;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;

public class EnviarNotificacaoActivity extends Activity {

    //region Variables
    private LinearLayout llyFiltros;
    /**
     * Title and text are the notification content; the third field holds the search term for the
     * representative filter, read by loadRepresentatives.
     */
    private EditText edtTitulo, edtTexto, edtFiltroVendedor;
    private TextView txtMostrarEsconderFiltros, txtQntTotalVendedores, txtQntVendedoresSelec;
    private CheckBox cbExcluirAposVisualizar, cbApenasRepresentantesSelecionados;
    private Spinner spnFiltroVendedor;
    private Button btnFiltrar;
    private SwipeRefreshLayout swpAtualizar;
    private ListView lvwVendedores;
    /**
     * Tracks whether the filter panel is hidden; only expandFilters and collapseFilters change it,
     * and the show/hide label click reads it to choose which one to call.
     */
    private boolean filtrosOcultos = true;
    /**
     * Built again on each list load in ListarVendedoresTokensAsyncTask.onPostExecute;
     * updateCounters and the item click read it, so both rely on a load having finished.
     */
    private LvwAdapterNotificacaoEnviadaDispEscolha lvwAdapterVendedores;
    /**
     * Key for the dispatch rows of the notification being edited: -999 while recipients are
     * chosen, then the new header id once sendNotification assigns it.
     */
    private int notificacaoId = 0;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout picks it up.
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_enviar_notificacao);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        edtTitulo = (EditText) findViewById(R.id.edtTitulo_EnviarNotificacao);
        edtTexto = (EditText) findViewById(R.id.edtTexto_EnviarNotificacao);
        cbExcluirAposVisualizar = (CheckBox) findViewById(R.id.cbExcluirAposVisualizar_EnviarNotificacao);
        txtMostrarEsconderFiltros = (TextView) findViewById(R.id.txtMostrarEsconderFiltros_EnviarNotificacao);
        llyFiltros = (LinearLayout) findViewById(R.id.llyFiltros_EnviarNotificacao);
        spnFiltroVendedor = (Spinner) findViewById(R.id.spnFiltroVendedor_EnviarNotificacao);
        edtFiltroVendedor = (EditText) findViewById(R.id.edtFiltroVendedor_EnviarNotificacao);
        btnFiltrar = (Button) findViewById(R.id.btnFiltrar_EnviarNotificacao);
        cbApenasRepresentantesSelecionados = (CheckBox) findViewById(R.id.cbApenasRepresentantesSelecionados_EnviarNotificacao);
        swpAtualizar = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshAtualizar_EnviarNotificacao);
        lvwVendedores = (ListView) findViewById(R.id.lvwVendedores_EnviarNotificacao);
        txtQntTotalVendedores = (TextView) findViewById(R.id.txtQntTotalVendedores_EnviarNotificacao);
        txtQntVendedoresSelec = (TextView) findViewById(R.id.txtQntVendedoresSelec_EnviarNotificacao);

        // The screen opens with the filter panel hidden and the "Mostrar Filtros" label in sync
        // with filtrosOcultos.
        collapseFilters();

        clearFields();

        // Recipient choices are written under -999 until sending, so rows left under that id from
        // an earlier session are deleted first; otherwise they would count as already selected.
        notificacaoId = -999;
        (new NotificacaoEnviadaDao(this)).deleteWhere(" ID = " + notificacaoId);
        (new NotificacaoEnviadaDispDao(this)).deleteWhere(" ID_NOTIFICACAO = " + notificacaoId);

        // Remove o erro do Título quando o foco muda
        edtTitulo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                edtTitulo.setError(null);
            }
        });

        // Remove aspas simples do Título quando sai do campo
        edtTitulo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // This second listener replaces the one set just above on the same field: it clears
            // the error on any focus change and strips quotes from the title only when focus
            // leaves.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                edtTitulo.setError(null);
                if (!hasFocus)
                    edtTitulo.setText(FormatUtils.stripQuotes(edtTitulo.getText().toString()));
            }
        });

        // Remove o erro do Texto quando o foco muda
        edtTexto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                edtTexto.setError(null);
            }
        });

        // Remove aspas simples do Texto quando sai do campo
        edtTexto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // As with the title, this listener replaces the previous one: the error is cleared on
            // every focus change and quotes are stripped when focus leaves.
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                edtTexto.setError(null);
                if (!hasFocus)
                    edtTexto.setText(FormatUtils.stripQuotes(edtTexto.getText().toString()));
            }
        });

        // Criação do evento OnEditorActionListener para o filtro de vendedor e associa com o ButtonFiltrar
        edtFiltroVendedor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int IdAction, KeyEvent keyEvent) {
                // Only the keyboard's search action runs the filter, through the same click
                // handler as the button; other actions return false so default handling goes on.
                if (IdAction == EditorInfo.IME_ACTION_SEARCH) {
                    btnFiltrar.performClick();
                    return true;
                }
                return false;
            }
        });

        // Criação do evento GestureDetector e associa com o EditText de filtro de Vendedor para dar double tap e limpar
        final GestureDetector gesture = new GestureDetector(EnviarNotificacaoActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double-tapping the filter field empties it, so a following filter lists
                // representatives without a text condition.
                edtFiltroVendedor.setText("");
                return true;
            }
        });

        edtFiltroVendedor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the filter field goes through the gesture detector, and its
                // return value tells whether the event was consumed.
                return gesture.onTouchEvent(event);
            }
        });

        // Criação do evento OnClickListener para o button filtrar
        btnFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before reloading so the refreshed list has the screen space.
                collapseFilters();

                // Carrega a lista de representantes
                loadRepresentatives(true);
            }
        });

        // Criação do evento OnClickListener para o TextView de esconder e mostrar filtros
        txtMostrarEsconderFiltros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single label toggles the panel: when filters are hidden it expands them,
                // otherwise it collapses them.
                if (filtrosOcultos) {
                    expandFilters();
                } else {
                    collapseFilters();
                }
            }
        });

        // Cria o adapter com o array de tipos de Filtro do Vendedor
        StringSpinnerAdapter spinnerArrayFiltroVendedor = new StringSpinnerAdapter(this, R.layout.my_spinner_item, R.array.filtros_vendedor_array, R.layout.my_simple_spinner_dropdown_item);

        // Une o adapter de tipos de Filtro do Vendedor com o spinner
        spnFiltroVendedor.setAdapter(spinnerArrayFiltroVendedor);

        spnFiltroVendedor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Changing the filter type clears the old search term, since a name typed for one
                // type would be wrong for a numeric type.
                edtFiltroVendedor.setText("");

                // Positions 0 and 1 (code-or-name and city) take free text; positions 2 and 3
                // (code and phones) get a numeric keyboard. This matches the cases handled in
                // loadRepresentatives.
                if ((position == 0) || (position == 1)){
                    edtFiltroVendedor.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if ((position == 2) || (position == 3)){
                    edtFiltroVendedor.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Criacao do evento OnItemClickListener para o ListView dos Vendedores
        lvwVendedores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped item is toggled in memory and mirrored in the database, so the
                // selection survives reloading the list with other filters.
                NotificacaoEnviadaDispEscolhaModel notificacaoEnviadaDispEscolha = (NotificacaoEnviadaDispEscolhaModel) lvwVendedores.getAdapter().getItem(position);
                try {
                    if (notificacaoEnviadaDispEscolha.getSelecionado() == 0) {
                        notificacaoEnviadaDispEscolha.setSelecionado(1);
                    } else {
                        notificacaoEnviadaDispEscolha.setSelecionado(0);
                    }

                    // When selected, a dispatch row is saved under the current id with only the
                    // token filled; CNPJ, ids and dates are left empty and filled at send time.
                    if (notificacaoEnviadaDispEscolha.getSelecionado() == 1) {
                        NotificacaoEnviadaDispModel notificacaoEnviadaDisp = new NotificacaoEnviadaDispModel();
                        notificacaoEnviadaDisp.setId(0);
                        notificacaoEnviadaDisp.setIdNotificacao(notificacaoId);
                        notificacaoEnviadaDisp.setCnpjDestino("");
                        notificacaoEnviadaDisp.setTokenDestino(notificacaoEnviadaDispEscolha.getToken());
                        notificacaoEnviadaDisp.setIdOrigem(0);
                        notificacaoEnviadaDisp.setIdDetailOrigem(0);
                        notificacaoEnviadaDisp.setMsgRetorno("");
                        notificacaoEnviadaDisp.setDtHrEnvio("");
                        notificacaoEnviadaDisp.setSelecionado(notificacaoEnviadaDispEscolha.getSelecionado());

                        (new NotificacaoEnviadaDispDao(EnviarNotificacaoActivity.this)).save(notificacaoEnviadaDisp);
                    } else {
                        (new NotificacaoEnviadaDispDao(EnviarNotificacaoActivity.this)).deleteWhere(" ID_NOTIFICACAO = " + notificacaoId + " AND TOKEN_DESTINO = '" + notificacaoEnviadaDispEscolha.getToken() + "'");
                    }

                    // The adapter is refreshed so the item shows its new selected state without
                    // reloading from the database.
                    lvwAdapterVendedores.notifyDataSetChanged();
                } finally {
                    // Atualizar Contadores
                    updateCounters();
                }
            }
        });

        // Pull-to-refresh reuses the filter button, so it hides the panel and reloads with the
        // current filters; the spinner stops in the list task's onPostExecute.
        swpAtualizar.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                btnFiltrar.performClick();
            }
        });
        swpAtualizar.setColorSchemeResources(R.color.bg_gradient_end_pbnew);

        // Carrega a lista de representantes
        loadRepresentatives(false);
    }

    /**
     * Limpa os campos da operação com os valores padrão.
     */
    private void clearFields() {
        // Only title, text and the selected-only box are reset; the delete-after-view box and the
        // filter controls keep their state.
        edtTitulo.setText("");
        edtTexto.setText("");
        cbApenasRepresentantesSelecionados.setChecked(false);
    }

    /***
     * Mostra os filtros e troca o label "Mostrar Filtros" por "Esconder Filtros".
     */
    private void expandFilters() {
        filtrosOcultos = false;
        llyFiltros.setVisibility(View.VISIBLE);
        // Sets the flag to false before showing the panel so the next label click collapses it.
        txtMostrarEsconderFiltros.setText("Esconder Filtros");
    }

    /**
     * Esconde os filtros e troca o label "Esconder Filtros" por "Mostrar Filtros".
     */
    private void collapseFilters() {
        filtrosOcultos = true;
        llyFiltros.setVisibility(View.GONE);
        txtMostrarEsconderFiltros.setText("Mostrar Filtros");
    }

    /**
     * Abre o alerta solicitando a confirmação do usuário para cancelar a operação.
     */
    private void confirmCancel() {
        // DialogUtils.confirmed is a shared flag read after the dialog closes; the screen finishes
        // only when the user confirmed, otherwise editing goes on.
        Dialog d = DialogUtils.createConfirmationDialog("Deseja cancelar as altera\u00e7\u00f5es?", this);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (DialogUtils.confirmed) {
                    finish();
                }
            }
        });
        d.show();
    }

    /***
     * Valida o formulário da operação.
     *
     * @return Booleano indicando o resultado da validação.
     */
    private boolean validateForm() {
        // Checks run in order and stop at the first failure, so only one error shows at a time. A
        // blank title is checked first, then blank text, then no selected recipients.
        boolean validado = false;
        if (edtTitulo.getText().toString().trim().equals("")) {
            edtTitulo.requestFocus();
            edtTitulo.setError("O T\u00edtulo \u00e9 obrigat\u00f3rio.");
        } else if (edtTexto.getText().toString().trim().equals("")) {
            edtTexto.requestFocus();
            edtTexto.setError("O Texto \u00e9 obrigat\u00f3rio.");
        } else if (countSelected() == 0) {
            edtTitulo.requestFocus();
            // The no-recipient error is shown on the title field because the list has no error
            // display of its own.
            edtTitulo.setError("Nenhum representante selecionado.");
        } else {
            validado = true;
        }
        return validado;
    }

    /**
     * Finaliza a operação salvando o "Cabeçalho" da notificação enviada e o "Detalhe".
     */
    private void sendNotification() {
        try {
            // Esconde o teclado
            AppUtils.hideKeyboard(this, edtTitulo);

            // A failed validation returns before any database write, so the pending selection
            // under -999 is left as it was.
            if (!validateForm())
                return;

            NotificacaoEnviadaModel notificacaoEnviada = new NotificacaoEnviadaModel();
            NotificacaoEnviadaDao dbNotificacaoEnviada = new NotificacaoEnviadaDao(this);
            NotificacaoEnviadaDispDao dbNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(this);
            // The chosen recipients are read while notificacaoId still holds the draft id; this
            // must come before getNextId below, which changes it.
            List<NotificacaoEnviadaDispEscolhaModel> notificacoesEnviadaDispEscolha = dbNotificacaoEnviadaDisp.queryChoices(" AND ID_NOTIFICACAO = " + notificacaoId, notificacaoId);

            // From here on notificacaoId holds the real header id, so saveDispatches,
            // countSelected and the send task all use the new id.
            notificacaoId = dbNotificacaoEnviada.getNextId("ID");

            // --- Cabeçalho da Notificação
            notificacaoEnviada.setId(notificacaoId);
            notificacaoEnviada.setTitulo(edtTitulo.getText().toString().trim());
            notificacaoEnviada.setTexto(edtTexto.getText().toString().trim());

            if (cbExcluirAposVisualizar.isChecked()) {
                notificacaoEnviada.setExcluirAposVisualizar("S");
            } else {
                notificacaoEnviada.setExcluirAposVisualizar("N");
            }

            // The origin id repeats the header id, and the origin representative is the logged-in
            // user's code.
            notificacaoEnviada.setAppOrigem(1);
            notificacaoEnviada.setIdOrigem(notificacaoId);
            notificacaoEnviada.setCodRepresentanteOrigem(RegrasVendas.getVendedorLogado(this).getCodigo());
            notificacaoEnviada.setDthrCadastro(DateUtils.getCurrentDateTime());
            // ---

            // --- Corpo da Notificação
            List<NotificacaoEnviadaDispModel> notificaccoesEnviadaDisp = new ArrayList<NotificacaoEnviadaDispModel>();
            // Dispatch ids are numbered one after another from the table's next id. For example,
            // if that is 50 and three recipients are selected, the rows get ids 50, 51 and 52.
            int idNotificacaoDisp = new NotificacaoEnviadaDispDao(this).getNextId("ID");

            // Only rows whose selection flag is 1 become dispatches, each with the company CNPJ
            // from configuration and the token saved when it was tapped.
            for (NotificacaoEnviadaDispEscolhaModel notificacaoEnviadaDispEscolha : notificacoesEnviadaDispEscolha) {
                if (notificacaoEnviadaDispEscolha.getSelecionado() == 1) {
                    NotificacaoEnviadaDispModel notificacaoEnviadaDisp = new NotificacaoEnviadaDispModel();
                    notificacaoEnviadaDisp.setId(idNotificacaoDisp);
                    notificacaoEnviadaDisp.setIdNotificacao(notificacaoId);
                    notificacaoEnviadaDisp.setCnpjDestino(RegrasVendas.getConfigValor("CNPJ_EMPRESA", " 1 = 1 ", this));
                    notificacaoEnviadaDisp.setTokenDestino(notificacaoEnviadaDispEscolha.getToken());
                    notificacaoEnviadaDisp.setIdOrigem(0);
                    notificacaoEnviadaDisp.setIdDetailOrigem(0);
                    notificacaoEnviadaDisp.setMsgRetorno("");
                    notificacaoEnviadaDisp.setDtHrEnvio("");
                    notificacaoEnviadaDisp.setSelecionado(1); // Valida na regra if acima

                    notificaccoesEnviadaDisp.add(notificacaoEnviadaDisp);
                    idNotificacaoDisp++;
                }
            }
            // ---

            if (saveDispatches(notificaccoesEnviadaDisp)) {
                dbNotificacaoEnviada.insertNotificacao(notificacaoEnviada);
                new EnviarNotificacaoActivity.SendNotificationTask().execute(notificacaoId);
            }
        } catch (Exception ex) {
            // Any exception while building or saving is logged and reported in a dialog; the
            // screen stays open.
            TraceLogger.logTraceWithError(this, "Erro ao Enviar a Notifica\u00e7\u00e3o.", ex);
            Dialog d = DialogUtils.createWarningDialog("Erro ao Enviar a Notifica\u00e7\u00e3o. \n\nVerifique os arquivos de log.", "", this);
            d.show();
        }
    }

    /**
     * Exibe um alerta com o resultado do envio da notificação.
     */
    private void showResultDialog(Context context, String mensagem) {
        // Both the success and failure messages go through this dialog, and either way it ends the
        // screen when confirmed.
        Dialog d = DialogUtils.createWarningDialog(mensagem, "", context);

        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Confirming clears the fields and returns RESULT_OK to the caller, whether or not
                // the send succeeded.
                if (DialogUtils.confirmed) {
                    clearFields();

                    // Finaliza a operação.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        d.show();
    }

    /**
     * Cria o objeto Menu/Action Bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_enviar_notificacao, menu);
        return true;
    }

    /**
     * Captura o evento do botão do Menu/Action Bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home asks for confirmation before leaving, and the send action starts validation and
        // sending; the method returns true for any item.
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                break;
            case R.id.actEnviarNotificacao:
                sendNotification();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Chamada quando o botão "Voltar" do Android ou o "Home" da Action Bar é pressionado.
     */
    private void confirmExit() {
        confirmCancel();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as Home instead of closing right away.
        confirmExit();
    }

    //region Metodos "Listar Vendedores/Tokens" - Buttom Filtrar/Atualizar
    private void loadRepresentatives(boolean esconderTeclado) {
        if (esconderTeclado) {
            // Esconde o teclado
            AppUtils.hideKeyboard(this, btnFiltrar);
        }

        // The spinner position is turned into a string and compared with "0" to "3"; any other
        // value adds no text condition.
        String tipoFiltroId = String.valueOf(spnFiltroVendedor.getLastVisiblePosition());
        // Accents are removed and single quotes become spaces, because the term is pasted inside
        // quoted SQL LIKE patterns below.
        String filtroVendedor = FormatUtils.removeAccents(edtFiltroVendedor.getText().toString()).replace("'", " ");
        // The fragment starts with a space and each condition begins with AND, so queryChoices is
        // given a tail of clauses to append.
        String whereVendedor = " ";

        // Monta a string de consulta do where
        switch (tipoFiltroId) {
            case "0":
                // Filtra por Código ou por Nome (com coringa LIKE)
                if (!filtroVendedor.equals("")) {
                    try {
                        // Filtra por "Código"
                        int codVendedor = Integer.parseInt(filtroVendedor);
                        // A numeric term filters by code. For example, "42" gives " AND CODIGO =
                        // 42 ", while "joao silva" fails parsing and becomes NOME LIKE
                        // '%joao%silva%'.
                        whereVendedor += " AND CODIGO = " + codVendedor + " ";
                    } catch (Exception e1) {
                        // Filtra por "Nome"
                        filtroVendedor = filtroVendedor.replace(" ", "%");
                        whereVendedor += " AND NOME LIKE '%" + filtroVendedor + "%' ";
                    }
                }
                break;
            case "1":
                // Filtra por Cidade
                if (!filtroVendedor.equals("")) {
                    // Spaces become % so words can be matched with other text between them.
                    filtroVendedor = filtroVendedor.replace(" ", "%");
                    whereVendedor += " AND NOME_CIDADE LIKE '%" + filtroVendedor + "%' ";
                }
                break;
            case "2":
                // Filtra por Código
                if (!filtroVendedor.equals("")) {
                    // A term that is not a number leaves the code at 0, so the filter becomes
                    // CODIGO = 0 instead of being skipped.
                    int codVendedor = 0;
                    try {
                        codVendedor = Integer.parseInt(filtroVendedor);
                    } catch (Exception e1) {
                    }
                    whereVendedor += " AND CODIGO = " + codVendedor + " ";
                }
                break;
            case "3":
                // Filtra por Telefones
                if (!filtroVendedor.equals("")) {
                    filtroVendedor = filtroVendedor.replace(" ", "%");
                    // One phone term is matched against the phone, fax and mobile columns at once.
                    whereVendedor += " AND ((FONE LIKE '%" + filtroVendedor + "%') OR (FAX LIKE '%" + filtroVendedor + "%') OR (CELULAR LIKE '%" + filtroVendedor + "%')) ";
                }
                break;
            default:
        }

        // When checked, only rows flagged as selected are kept.
        if (cbApenasRepresentantesSelecionados.isChecked()) {
            // Filtra quando "Apenas Representantes Selecionados".
            whereVendedor += " AND SELECIONADO = 1";
        }

        // This date condition is always appended, whatever filter type or term was used.
        whereVendedor += " AND T.DATAHORA_UPDATE > DATE(CURRENT_DATE, '-15 day') "; // Não exibe representantes atualizados há mais de 15 dias

        // Executa o AsyncTask que carrega a lista exibindo um progress dialog
        ListarVendedoresTokensAsyncTask listarVendedoresTokensAsyncTask = new ListarVendedoresTokensAsyncTask();
        // The query runs off the UI thread, and the list and counters are replaced only in
        // onPostExecute.
        listarVendedoresTokensAsyncTask.execute(whereVendedor);
    }

    // Classe utilitária para carregar a lista em background com um progress dialog.
    private class ListarVendedoresTokensAsyncTask extends AsyncTask<String, Void, List<NotificacaoEnviadaDispEscolhaModel>> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opens on the UI thread before the query and is closed in
            // onPostExecute.
            progressDialog = DialogUtils.createProgressDialog("Carregando Representantes", EnviarNotificacaoActivity.this);
            progressDialog.show();
        }

        @Override
        protected List<NotificacaoEnviadaDispEscolhaModel> doInBackground(String... params) {
            String whereVendedores = "";

            // With no parameter the where fragment stays empty, so no filter conditions are
            // passed.
            if (params.length > 0) {
                whereVendedores = params[0];
            }

            NotificacaoEnviadaDispDao dbAdapterNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(EnviarNotificacaoActivity.this);
            // The current notificacaoId is passed along with the filter, and the DAO builds the
            // choice models from both.
            return dbAdapterNotificacaoEnviadaDisp.queryChoices(whereVendedores, notificacaoId);
        }

        @Override
        protected void onPostExecute(List<NotificacaoEnviadaDispEscolhaModel> pNotificacoesEnviadasDispEscolha) {
            super.onPostExecute(pNotificacoesEnviadasDispEscolha);

            // A new adapter replaces the old one on every load, so changes made to the earlier
            // adapter's items are dropped from the screen, while database rows remain.
            lvwAdapterVendedores = new LvwAdapterNotificacaoEnviadaDispEscolha(EnviarNotificacaoActivity.this, pNotificacoesEnviadasDispEscolha);
            lvwVendedores.setAdapter(lvwAdapterVendedores);

            updateCounters();
            swpAtualizar.setRefreshing(false);

            // A failed dismiss, for example if the window is gone, is logged and ignored so the
            // result still shows.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                TraceLogger.logTraceWithError(EnviarNotificacaoActivity.this, "Erro dismissDialog EnviarNotificacaoActivity.ListarVendedoresTokensAsyncTask.", e);
            }
        }
    }
    //endregion

    /**
     * Metodo que atualiza os contadores da "Listar Representantes"
     */
    private void updateCounters() {
        // The listed total comes from the adapter, while the selected total comes from the
        // database, so the selected count can be higher than the number listed.
        txtQntTotalVendedores.setText(lvwAdapterVendedores.getNotificacoes().size() + " Rep.(s) Listados");
        txtQntVendedoresSelec.setText(countSelected() + " Rep.(s) Selecionados");
    }

    /**
     * Obtem a quantidade de registros que foram selecionados.
     * @return Quantidade de registros selecionados
     */
    private int countSelected() {
        int quantSelecionados = 0;

        NotificacaoEnviadaDispDao dbNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(this);
        // Each stored dispatch row for the current id counts as one selection; an empty result
        // gives 0.
        List<NotificacaoEnviadaDispModel> notificacoesEnviadasDisp = dbNotificacaoEnviadaDisp.queryAll(" ID_NOTIFICACAO = " + notificacaoId);

        if (notificacoesEnviadasDisp.size() > 0) {
            quantSelecionados = notificacoesEnviadasDisp.size();
        }

        return quantSelecionados;
    }

    /**
     * Salva a lista de notificações enviadas disp selecionadas pelo usuário.
     */
    private boolean saveDispatches(List<NotificacaoEnviadaDispModel> pNotificacoesEnvDisp) {
        try {
            NotificacaoEnviadaDispDao dbNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(this);
            // Rows under the draft id -999 are deleted even after notificacaoId has changed, so
            // the draft selection does not remain once it is copied.
            dbNotificacaoEnviadaDisp.deleteWhere("ID_NOTIFICACAO = -999");
            // Rows already under the new id are deleted before saveAll so this save does not
            // duplicate them.
            dbNotificacaoEnviadaDisp.deleteWhere("ID_NOTIFICACAO = " + notificacaoId);
            dbNotificacaoEnviadaDisp.saveAll(pNotificacoesEnvDisp);

            return true;
        } catch (Exception ex) {
            // On failure the error is logged and shown, and false tells sendNotification to skip
            // inserting the header and sending.
            TraceLogger.logTraceWithError(this, "Erro ao Notifica\u00e7\u00f5es Enviadas Disp.", ex);
            DialogUtils.showWarning("Erro ao gravar as Notifica\u00e7\u00f5es Enviadas Disp. \n\nVerifique os arquivos de log.", this);
            return false;
        }
    }

    //region SendNotificationTask
    /***
     * Classe utilitária para realizar o envio do json em background com um progress dialog.
     */
    class SendNotificationTask extends AsyncTask<Integer, String, Boolean> {
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.createProgressDialog("Enviando Notifica\u00e7\u00e3o", EnviarNotificacaoActivity.this);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // Monta o JSON da notificacao
                NotificationJsonBuilder notificationUtil = new NotificationJsonBuilder();
                // params[0] is the header id passed from sendNotification; the JSON is built from
                // the rows stored under it.
                JSONObject jsonNotificacao = notificationUtil.buildSendJson(EnviarNotificacaoActivity.this, params[0], "");

                // A null or empty JSON stops the send before any network call, and the result
                // dialog shows failure.
                if (jsonNotificacao == null || jsonNotificacao.toString().equals("")) {
                    TraceLogger.logTrace(EnviarNotificacaoActivity.this, "Erro Ao Montar JSON Envio Notificacao. JSON Em Branco");
                    return false;
                }

                String sJsonNotificacao = jsonNotificacao.toString();

                // Envia a Notificacao
                NotificationClient httpProcessNotificacoes = new NotificationClient();
                String jsonRetorno = httpProcessNotificacoes.sendNotification(EnviarNotificacaoActivity.this, sJsonNotificacao);

                // An empty response body counts as failure, and the dispatch rows keep their empty
                // return message and send date.
                if (jsonRetorno.equals("")) {
                    TraceLogger.logTrace(EnviarNotificacaoActivity.this, "Erro Ao Enviar Notificacao.");
                    return false;
                }

                // Le o JSON de retorno do envio
                List<SendResult> retornoEnvioNotificacao = notificationUtil.parseReturnJson(EnviarNotificacaoActivity.this, jsonRetorno);

                // A null parse result means the response could not be read, so no dispatch rows
                // are updated.
                if (retornoEnvioNotificacao == null) {
                    TraceLogger.logTrace(EnviarNotificacaoActivity.this, "Erro Ao Ler JOSN Retorno Notificacao.");
                    return false;
                }

                // Atualiza os registros de notificacoes enviadas (disp)
                NotificacaoEnviadaDispDao dbNotificacaoEnviadaDisp = new NotificacaoEnviadaDispDao(EnviarNotificacaoActivity.this);
                // Each parsed result updates its matching dispatch row; only after this does the
                // task report success.
                dbNotificacaoEnviadaDisp.updateSendResults(retornoEnvioNotificacao);
                return true;
            } catch (Exception ex) {
                TraceLogger.logTraceWithError(EnviarNotificacaoActivity.this, "Erro Ao Enviar Notificacao. Erro: ", ex);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                // The progress dialog is closed before the result dialog so the two do not
                // overlap.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                TraceLogger.logTraceWithError(EnviarNotificacaoActivity.this, "Erro dismissDialog EnviarNotificacaoActivity.EnviarNotificacaoAsyncTask.", e);
            }

            // The message tells the user to use the sent-notifications tab for details or to
            // retry, since the header and dispatch rows stay stored even when the send failed.
            if (result) {
                showResultDialog(EnviarNotificacaoActivity.this, "Notifica\u00e7\u00e3o enviada com sucesso!\n\nAcesse a aba de notifica\u00e7\u00f5es enviadas para visualizar os detalhes do envio.");
            } else {
                showResultDialog(EnviarNotificacaoActivity.this, "N\u00e3o foi poss\u00edvel enviar a notifica\u00e7\u00e3o.\n\nAcesse a aba de notifica\u00e7\u00f5es enviadas e tente novamente.");
            }
        }
    }
    //endregion
}
