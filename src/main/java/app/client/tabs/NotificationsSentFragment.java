/*
 * Shows the list of sent notifications, filtered by free text typed into a search box and loaded
 * from the local database on a background task. Typing and pressing the keyboard's search action,
 * tapping the filter button, pulling to refresh and returning from the detail screen all run
 * reloadNotifications, which hands the current text to a new SentNotificationsLoadTask. That task
 * builds a WHERE clause off the UI thread and then, back on the UI thread, replaces the list
 * adapter, updates the record count and closes its progress dialog. The most recently started task
 * is kept in loadTask so onDestroyView can cancel it and close its dialog.
 */
package app.client.tabs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

import app.database.NotificacaoEnviadaDao;
import app.model.NotificacaoEnviadaModel;

import beltatia.psmvendas.R;
import beltatia.psmvendas.activities.NotificacoesEnviadasDispActivity;
import beltatia.psmvendas.activities.NotificacoesListagemActivity;
import beltatia.psmvendas.tools.LvwAdapterNotificacaoEnviada;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class NotificationsSentFragment extends Fragment {

    private LvwAdapterNotificacaoEnviada adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private View rootView;
    private TextView recordCountView;
    private Button filterButton;
    private EditText filterEdit;
    private LinearLayout outrosFiltrosLayout;
    private TextView toggleFiltersButton;
    /**
     * Only the latest task is held; starting a new load overwrites the reference, so onDestroyView
     * cancels only that one.
     */
    private SentNotificationsLoadTask loadTask;
    /**
     * Static and never changed, so every detail screen opened from any instance uses request code
     * 1, which onActivityResult checks for.
     */
    private static int detailRequestCode = 1;
    /**
     * True while the extra filter panel is hidden: showFilters sets it with the panel GONE,
     * showHiddenFilters clears it with the panel VISIBLE.
     */
    private boolean filtersVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_tab_notificacoes_enviadas,
                container, false);

        // The host activity is cast directly, so this fragment only works inside
        // NotificacoesListagemActivity, which is told which tab tag is current.
        final String myTag = getTag();
        ((NotificacoesListagemActivity) getActivity()).setCurrentTag(myTag);

        swipeRefresh = rootView.findViewById(R.id.SwipeRefreshAtualizar_TabNotificacoesEnviadas);
        listView = rootView.findViewById(R.id.lvwNotificacoesEnviadas_TabNotificacoesEnviadas);
        recordCountView = rootView.findViewById(R.id.txtQntRegistros);
        toggleFiltersButton = rootView.findViewById(R.id.txtMostrarEsconderFiltros_TabNotificacoesEnviadas);
        outrosFiltrosLayout = rootView.findViewById(R.id.llyOutrosFiltros_TabNotificacoesEnviadas);
        filterButton = rootView.findViewById(R.id.btnFiltrar_TabNotificacoesEnviadas);
        filterEdit = rootView.findViewById(R.id.edtFiltro_TabNotificacoesEnviadas);

        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; any other IME action returns false so the
                // EditText's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        // Força abertura do Teclado Virtual
        try {
            filterEdit.requestFocus();
        } catch (Exception e) {
        }

        final GestureDetector gesture = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {

                        filterEdit.setText("");
                        return true;
                    }
                });

        // Passing the detector's result back means touches it does not consume still reach the
        // EditText, so normal tapping and cursor placement keep working while a double tap clears
        // the text.
        filterEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gesture.onTouchEvent(event);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> pParent, View pView,
                                    int pPosicao, long pAposicao) {

                // The item comes from whatever adapter is current, which onPostExecute replaces on
                // every load, so positions always match the list on screen.
                NotificacaoEnviadaModel notificacaoEnviada = (NotificacaoEnviadaModel) listView
                        .getAdapter().getItem(pPosicao);

                Intent iAbrirDetalhe = new Intent(
                        getActivity(),
                        NotificacoesEnviadasDispActivity.class);

                // The whole model is passed as an extra, so the detail screen works on a copy
                // taken at click time, not on the list entry.
                iAbrirDetalhe.putExtra("NotificacaoEnviada", notificacaoEnviada);
                startActivityForResult(iAbrirDetalhe, detailRequestCode);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reloadNotifications();
            }
        });

        toggleFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While the panel is hidden (filtersVisible true) a tap opens it; otherwise it is
                // closed.
                if (filtersVisible)
                    showHiddenFilters();
                else
                    showFilters();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                reloadNotifications();
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.bg_gradient_end_pbnew);
        // The panel starts hidden before the first load, so the label reads "Mostrar Filtros" on
        // first display.
        showFilters();
        reloadNotifications();
        return rootView;
    }

    private void showHiddenFilters() {

        toggleFiltersButton.setText("Esconder Filtros");
        filtersVisible = false;
        outrosFiltrosLayout.setVisibility(View.VISIBLE);
    }

    private void showFilters () {

        toggleFiltersButton.setText("Mostrar Filtros");
        filtersVisible = true;
        outrosFiltrosLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list is reloaded for any result code, including a cancelled detail screen, so edits
        // made there always show up.
        if (requestCode == detailRequestCode) {
            reloadNotifications();
        }
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            // cancel(false) does not interrupt a running query, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so the destroyed views are not touched.
            loadTask.cancel(false);
            if (loadTask.progressDialog != null && loadTask.progressDialog.isShowing())
                loadTask.progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void reloadNotifications() {

        // The keyboard is hidden before reading the text, so a search started from the keyboard
        // closes it.
        AppUtils.hideKeyboard(getActivity(), filterButton.getRootView());
        String filtro = filterEdit.getText().toString();
        SentNotificationsLoadTask task = new SentNotificationsLoadTask();
        loadTask = task;
        task.execute(filtro);
    }

    private class SentNotificationsLoadTask extends
            AsyncTask<String, Void, List<NotificacaoEnviadaModel>> {

        Dialog progressDialog;
        Context appContext;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The application context is read here on the UI thread so the background DAO does not
            // need to call getActivity() later.
            appContext = getActivity().getApplicationContext();

            progressDialog = DialogUtils.createProgressDialog(
                    "Carregando Notificações Enviadas", getActivity());
            progressDialog.show();
        }

        @Override
        protected List<NotificacaoEnviadaModel> doInBackground(String... pParams) {

            String where = " 1 = 1 ";
            String orderBy = " ORDER BY ID DESC";
            String filtro = "";

            if (pParams.length > 0)
                filtro = pParams[0];

            // A null or empty filter leaves the clause at " 1 = 1 ", which lists every
            // notification newest first by ID.
            if (filtro != null && !filtro.equals("")) {
                // Spaces become SQL wildcards, so words match in order with anything between them:
                // "pedido novo" becomes LIKE '%pedido%novo%', matching "pedido de cliente novo" in
                // either TITULO or TEXTO.
                filtro = filtro.replace(" ", "%");
                // escape quotes so the filter stays inside the SQL literal
                filtro = filtro.replace("'", "''");
                where = where + " AND ((TITULO LIKE '%" + filtro
                        + "%') OR (TEXTO LIKE '%" + filtro + "%')) ";
            }

            NotificacaoEnviadaDao dbNotificacao = new NotificacaoEnviadaDao(appContext);
            return dbNotificacao.listNotificacoes(where, orderBy);
        }

        @Override
        protected void onPostExecute(List<NotificacaoEnviadaModel> pNotificacoesEnviadas) {
            super.onPostExecute(pNotificacoesEnviadas);

            // A new adapter is built for every result instead of updating the old one, so the list
            // always reflects exactly the last query.
            NotificationsSentFragment.this.adapter = new LvwAdapterNotificacaoEnviada(getActivity(),
                    pNotificacoesEnviadas);
            listView.setAdapter(adapter);
            // The empty view is shown by the ListView when the list has no rows, for example when
            // the filter matches nothing.
            listView.setEmptyView(rootView.findViewById(R.id.txtListViewEmpty));
            recordCountView.setText(FormatUtils.formatRecordCount(pNotificacoesEnviadas.size()));
            // Stops the pull-to-refresh spinner whatever started the load; harmless when the load
            // came from the button.
            swipeRefresh.setRefreshing(false);

            try {

                // Dismissal is guarded and any exception is only logged, so a failure to close the
                // dialog does not interrupt showing the results.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

            } catch (Exception ex) {

                TraceLogger.logTraceWithError(getActivity(),
                        "Erro dismissDialog NotificacoesTabEnviadas.ListarNotificacoesEnviadasAsyncTask.", ex);
            }

        }

    }
}
