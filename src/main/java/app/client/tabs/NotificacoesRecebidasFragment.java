/*
 * Shows the notifications stored on the device in a filterable list, where opening one marks it
 * viewed and may delete it. The search field and the status spinner feed LoadNotificacoesTask,
 * which queries NotificacaoDao off the UI thread and installs a fresh adapter in the list. Enter
 * in the search field, pull-to-refresh, the refresh broadcast and the first display all reload by
 * clicking the filter button, so every load takes one path. The adapter field is shared between
 * the loader, which replaces it, and the item click handler, which edits it.
 */
package app.client.tabs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.database.NotificacaoDao;
import app.model.Message;

import beltatia.psmvendas.R;
import beltatia.psmvendas.activities.VersaoNovidadesActivity;
import beltatia.psmvendas.tools.LvwAdapterNotificacao;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class NotificacoesRecebidasFragment extends Fragment {
    private View rootView;
    private EditText searchField;
    private Button filterButton;
    private ListView notificationsList;
    private SwipeRefreshLayout swipeRefresh;
    private TextView countText, toggleFiltersText;
    private LinearLayout filtersLayout;
    /**
     * Registered in onResume and set back to null in onPause, so it is null while the fragment is
     * paused.
     */
    private BroadcastReceiver receiver;
    /**
     * Mirrors the visibility of filtersLayout; only showFilters and hideFilters change it, which
     * keeps the toggle label and the panel in step.
     */
    private boolean filtersHidden = true;
    /**
     * Replaced by each completed load and null until the first one finishes; until then the list
     * has no rows to click.
     */
    private LvwAdapterNotificacao adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_tab_notificacoes_recebidas, container, false);

        searchField = rootView.findViewById(R.id.edtFiltro_ListagemNotificacoes);
        filterButton = rootView.findViewById(R.id.btnFiltrar_ListagemNotificacoes);
        toggleFiltersText = rootView.findViewById(R.id.txtMostrarEsconderFiltros_ListagemNotificacoes);
        swipeRefresh = rootView.findViewById(R.id.SwipeRefreshAtualizar_ListagemNotificacoes);
        notificationsList = rootView.findViewById(R.id.lvwNotificacoes_ListagemNotificacoes);
        countText = rootView.findViewById(R.id.txtQntRegistros);
        filtersLayout = rootView.findViewById(R.id.llyOutrosFiltros_ListagemNotificacoes);

        // Initializa a procura com texto digitado e "Enter"
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a load; returning false for other
                // actions leaves them to the field's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // Coloca o foco na caixa de texto de procura
        try {
            // Any exception from requesting focus is swallowed, so building the view goes on.
            searchField.requestFocus();
        } catch (Exception ex) {
			
        }

        // A double tap clears the search text but does not reload, so the list keeps its current
        // filter until the next load.
        final GestureDetector gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                searchField.setText("");
                return true;
            }
        });
        searchField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An OnTouchListener that returns true consumes the event, so whatever the
                // detector reports as handled skips the field's own touch handling.
                return gesture.onTouchEvent(event);
            }
        });

        notificationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg) {
                // The item comes from the adapter currently on the list, which is the one the last
                // load installed.
                Message notificacao = (Message) notificationsList.getAdapter().getItem(position);

                // Only this exact title, ignoring case, opens the version news screen instead of a
                // text dialog; a null title always takes the dialog path.
                if (notificacao.getTitulo() != null &&
                        notificacao.getTitulo().equalsIgnoreCase("Visualizar Novidades da Versão")) {
                    Intent iVersaoNovidades = new Intent(getActivity(), VersaoNovidadesActivity.class);
                    startActivity(iVersaoNovidades);
                }
                else{
                    AppUtils.showInfoDialog(notificacao.getTexto(), notificacao.getTitulo(), getActivity());
                }


                NotificacaoDao dbNotificacao = new NotificacaoDao(getActivity());
                // Null and empty both mean unviewed, the same rule the status filter applies with
                // COALESCE; a notification that was already viewed keeps its first view time.
                if (notificacao.getDataHoraVisualizacao() == null || notificacao
                        .getDataHoraVisualizacao().equals("")) {
                    notificacao.setDataHoraVisualizacao(DateUtils.getCurrentDateTime());
                    // The time is set in memory first so the list row and the stored row agree; it
                    // is passed already wrapped in single quotes as SQL text.
                    dbNotificacao.updateField("DATAHORA_VISUALIZACAO", "'" +
                            notificacao.getDataHoraVisualizacao() + "'", " ID = " + notificacao.getId());
                }

                // Only the value "S" deletes; the row leaves both the database and the adapter, so
                // it disappears without a reload, after its content has already been shown.
                if (notificacao.getExcluirAposVisualizar() != null &&
                        notificacao.getExcluirAposVisualizar().equals("S")) {
                    dbNotificacao.deleteWhere(" ID = " + notificacao.getId());
                    adapter.removeNotificacao(notificacao);
                }
                // Runs in every case so a newly viewed row redraws in its viewed state even when
                // nothing was deleted.
                adapter.notifyDataSetChanged();
            }
        });

        //Cria o dataset para o spinner de status das notificações
        StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(getActivity(),
                R.layout.my_spinner_item,
                R.array.filtros_status_notificacoes_array, R.layout.my_simple_spinner_dropdown_item);
        final Spinner spnStatus = rootView
                .findViewById(R.id.spnStatusNotificacao_ListagemNotificacoes);
        spnStatus.setAdapter(spinnerArrayAdapter);
        spnStatus.setSelection(0);


        //Atribui ações para o botão de filtrar
        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Esconde o teclado e carrega os dados de acordo com o filtro digitados
                AppUtils.hideKeyboard(getActivity(), v);
                // Title and status go to the task as two strings in this order, read by
                // doInBackground as params[0] and params[1].
                String titulo = searchField.getText().toString();
                String status = String.valueOf(spnStatus.getLastVisiblePosition());
                new LoadNotificacoesTask().execute(titulo, status);
            }
        });

        //Define a ação de mostrar ou esconder os filtros
        toggleFiltersText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (filtersHidden) {
                    showFilters();
                } else {
                    hideFilters();
                }
            }
        });

        //Define a ação do "Puxar para Atualizar"
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading through the filter button applies the current search text and status
                // to the refresh; onPostExecute stops the spinner.
                filterButton.performClick();
            }
        });
        //Define a cor do ícone de carregar (SwipeRefresh)
        swipeRefresh.setColorSchemeResources(R.color.bg_gradient_end_pbnew);

        // Sets the initial label and collapses the panel, matching filtersHidden's starting value
        // of true.
        hideFilters();


        // Inicia o carregamento dos dados (clica no botão filtrar)
        filterButton.performClick();

        return rootView;
    }

    //Inicializa o receptor de broadcast para atualização da listagem de notificações recebidas
    @Override
    public void onResume() {
        // The receiver exists only between onResume and onPause, so the broadcast refreshes the list only in
        // that span. A failure is only logged.
        try {
            super.onResume();

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reloads with the filters currently on screen.
                    filterButton.performClick();
                }
            };
            IntentFilter mIntentFilter = new IntentFilter("REFRESH_NOTIFICACOES_RECEBIDAS");

            getActivity().registerReceiver(receiver, mIntentFilter);
        } catch (Exception ex) {
            TraceLogger
                    .logTraceWithError(getActivity(), "Erro NotificacoesTabRecebidas.onResume registerReceiver.", ex);
        }
    }

    @Override
    public void onPause() {
        try {
            // The null check and reset stop a repeated onPause from unregistering twice. onResume creates a
            // fresh receiver each time.
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
                receiver = null;
            }
            super.onPause();
        } catch (Exception e) {
            TraceLogger
                    .logTraceWithError(getActivity(), "Erro NotificacoesTabRecebidas.onPause unregisterReceiver.", e);
        }
    }

    /**
     * Mostrar filtros avançados nas notificações
     */
    private void showFilters() {
        toggleFiltersText.setText("Esconder Filtros");
        filtersHidden = false;
        filtersLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Esconder filtros avançados nas notificações
     */
    private void hideFilters() {
        toggleFiltersText.setText("Mostrar Filtros");
        filtersHidden = true;
        filtersLayout.setVisibility(View.GONE);
    }

    private class LoadNotificacoesTask extends AsyncTask<String, Void, List<Message>>
    {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, one dialog per task run.
         */
        Dialog progressDialog;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before the query starts, so the dialog covers the whole
            // background load.
            progressDialog = DialogUtils.createProgressDialog("Carregando Notificações", getActivity());
            progressDialog.show();
        }

        @Override
        protected List<Message> doInBackground(String... params)
        {
            // An always-true start lets each filter be appended with AND without tracking whether
            // it is the first.
            String where = " 1 = 1";
            // Newest received first; notifications received at the same time are ordered by higher
            // ID first.
            String orderBy = " ORDER BY DATAHORA_RECEBIMENTO DESC, ID DESC";
            // Callers pass both title and status, so params[1] exists whenever params is
            // non-empty; with no params no filter is added.
            if (params.length > 0)
            {
                String filtro = params[0];
                String status = params[1];

                if (filtro != null && !filtro.equals("")) {
                    // Escapa aspas simples para não quebrar o SQL
                    filtro = filtro.replace("'", "''");
                    // Spaces become wildcards, so the words must appear in order with anything
                    // between: "pedido novo" turns into LIKE '%pedido%novo%', which also matches
                    // "pedido muito novo".
                    filtro = filtro.replace(" ", "%");
                    where += " AND ((TITULO LIKE '%" + filtro + "%') OR (TEXTO LIKE '%" + filtro
                            + "%')) ";
                }

                if (status != null) {
                    // Status "1" keeps viewed rows and "2" unviewed rows; any other value, such as
                    // "0", adds no condition and lists all. COALESCE treats a NULL view time like
                    // an empty one.
                    if (status.equals("1")) { //Visualizadas
                        where += " AND COALESCE(DATAHORA_VISUALIZACAO, '') <> '' ";
                    } else if (status.equals("2")) { //Não Visualizadas
                        where += " AND COALESCE(DATAHORA_VISUALIZACAO, '') = '' ";
                    }

                }
            }
            NotificacaoDao dbNotificacao = new NotificacaoDao(getActivity());
            // Runs on the background thread; the returned list is handed to onPostExecute on the
            // UI thread.
            return dbNotificacao.selectNotificacoes(where, orderBy);
        }

        @Override
        protected void onPostExecute(List<Message> notificacoes)
        {
            super.onPostExecute(notificacoes);

            // A new adapter per load replaces the field the click handler uses, so later clicks
            // act on the fresh list.
            adapter = new LvwAdapterNotificacao(getActivity(), notificacoes);
            notificationsList.setAdapter(adapter);

            notificationsList
                    .setEmptyView(rootView.findViewById(R.id.txtListViewEmpty));

            // The count is the size of the loaded list, zero when the empty view shows.
            countText.setText(FormatUtils.formatRecordCount(notificacoes.size()));

            // Stops the pull-to-refresh spinner whether or not this load came from a swipe.
            swipeRefresh.setRefreshing(false);

            // A failure to dismiss is only logged; the list has already been updated by then.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                TraceLogger.logTraceWithError(getActivity(), "Erro dismissDialog NotificacoesTabRecebidas.ListarNotificacoesAsyncTask.", e);
            }
        }

    }

}
