/*
 * Turns a Spinner into a multi-select filter: the spinner's own adapter holds a single string, the
 * comma-joined names of the checked items, and a click opens an AlertDialog with one checkbox per
 * item instead of the normal dropdown. Two boolean arrays, indexed like the item list, carry the
 * state: selected is the live state edited by the dialog and the options menu, and savedSelection
 * is the last committed state that Cancel copies back. OK commits and reports through
 * OnSelectionListener, Cancel restores, and the neutral button opens a menu to check all, uncheck
 * all or save the filter. setItems has to run before performClick or any selection method, since
 * they all read the list and index those arrays.
 */
package beltatia.psmvendas.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.model.MenuItem2;
import app.model.NameValuePair;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class MyMultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {
    // ==========================================================================================================================================
    // DECLARACOES
    // ==========================================================================================================================================
    private ArrayList<NameValuePair> items = null;
    /**
     * Live checkbox state, one entry per item at the same index; handed straight to the dialog
     * builder, so the dialog opens showing it, and changed by onClick, setAllChecked and the
     * selection methods.
     */
    private boolean[] selected = null;
    /**
     * Last committed state; written by confirmSelection and by the programmatic selection methods,
     * and copied back into selected when the dialog is cancelled.
     */
    private boolean[] savedSelection = null;
    /**
     * Passed as the last argument of the Save Filter menu entry, where the other two entries get
     * true.
     */
    private boolean showSaveFilterOption = false;
    /**
     * Holds exactly one string at a time, the text the closed spinner shows; every update clears
     * it before adding.
     */
    private final ArrayAdapter adapter;
    private OnSelectionListener selectionListener;
    /**
     * Dialog from the latest performClick; setAllChecked and confirmSelection reach into it, so
     * they only work after the spinner has been clicked.
     */
    private AlertDialog selectionDialog;
    /**
     * Spinner text captured when the dialog opens, because onClick rewrites the text on every
     * toggle and Cancel must put the old text back.
     */
    private String selectedNamesBackup = null;
    /**
     * Kept upper-cased by setIdFiltro and passed unchanged to onSaveFilter.
     */
    private String idFiltro = "";
    private Context context;
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // CONSTRUTOR
    // ==========================================================================================================================================
    public MyMultiSelectionSpinner(Context pContext, AttributeSet attrs) {
        super(pContext, attrs);

        context = pContext;
        adapter = new ArrayAdapter(pContext, R.layout.my_multiple_spinner_item);
        // Goes through super because the overriding setAdapter below always throws.
        super.setAdapter(adapter);
    }
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // SETTERS
    // ==========================================================================================================================================
    public void setOnMultipleItemsSelectedListener(OnSelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The display relies on owning the single-string adapter, so replacing it is refused with
        // an exception.
        throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");
    }

    public void setMostrarOpcaoSalvarFiltro(boolean pValue) { showSaveFilterOption = pValue; }

    /**
     * Upper-cases on store, so a null argument throws NullPointerException.
     */
    public void setIdFiltro(String pIdFiltro) { idFiltro = pIdFiltro.toUpperCase(); }
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // GETTERS
    // ==========================================================================================================================================
    public String getIdFiltro() { return idFiltro.toUpperCase(); }
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // INICIALIZACAO
    // ==========================================================================================================================================
    public void setItems(ArrayList<NameValuePair> items) {
        // Stores the caller's list and sizes both arrays to it; new Java boolean arrays start all
        // false, so a new list starts with nothing checked and an empty spinner text.
        this.items = items;
        selected = new boolean[items.size()];
        savedSelection = new boolean[this.items.size()];

        adapter.clear();
        adapter.add("");

            // Inicialmente nenhum filtro marcado
        Arrays.fill(selected, false);
        selected[0] = false;
    }
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // EVENTS
    // ==========================================================================================================================================
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row position in the dialog, equal to the index into items because
        // performClick builds the names in list order. The spinner text is rebuilt on every
        // toggle, before any OK or Cancel.
        if ((selected != null) && (which < selected.length)) {
            selected[which] = isChecked;

                // Atualiza o Spinner com os itens marcados
            adapter.clear();
            adapter.add(buildSelectedNamesText());
        } else
            TraceLogger.logTrace(context, "Erro onClick: Argument 'which' is out of bounds.");
    }
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // METODOS
    // ==========================================================================================================================================
    @Override
    public boolean performClick() {
        // O comando 'setMultiChoiceItems' requer um Array de Strings
        AlertDialog.Builder builder;

        // A new dialog is built on every click, so it always reflects the current items and
        // selected array.
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Filtros...");

            // Nao fecha a tela ao clicar fora do dialog
        builder.setCancelable(false);

            // Lista de itens para selecionar
        String[] itemsName = new String[items.size()];
        // Names are copied in list order so checkbox row i stands for items.get(i) and
        // selected[i].
        for (int i = 0; i < items.size(); i++) {
            itemsName[i] = items.get(i).getName();
        }

            // Caixa marcavel
        builder.setMultiChoiceItems(itemsName, selected, this);

            // Backup dos itens selecionados
        selectedNamesBackup = getItensSelecionadosNameAsString();

            // Configura os botoes do dialog
            builder.setPositiveButton("Ok", null);
            // Cancel keeps the default dismiss-after-click behaviour; its listener only undoes the
            // edits made since the dialog opened.
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                        // Caso exista, recupera a ultima selecao
                    restoreSavedSelection();
                }
            });
            // Like OK, registered with no listener so the button exists; its real handler is
            // attached in onShow.
            builder.setNeutralButton("Opções", null);


            // Cria o Dialog
        selectionDialog = builder.create();


            // Necessario para alterar a acao padrao do botao OK
        selectionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // getButton only returns the buttons once the dialog is shown, hence this
                // listener. Setting the View's click listener replaces the dialog's own handler,
                // which would dismiss on any click, so OK can keep the dialog open when nothing is
                // checked.
                Button btnPositive = selectionDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmSelection();
                    }
                });

                // The neutral button likewise no longer dismisses, so the options menu can act on
                // the still-visible checkbox list.
                Button btnNeutral = selectionDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                btnNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOptionsDialog();
                    }
                });
            }
        });

            // Exibe o dialog
        selectionDialog.show();


        // super.performClick is never called, so the standard dropdown never appears; true reports
        // the click as handled.
        return true;
    }


    /**
     * Replaces the whole selection and treats it as committed, since both arrays are written. A
     * null list selects all; an empty list selects all only when the flag is true, otherwise
     * everything stays unchecked and the text becomes empty. Matching is by value, ignoring case,
     * and every item with a matching value is checked; unmatched values are ignored. Example: item
     * values A, B, C and a list holding b give selected [false, true, false].
     */
    public void selectItemsByValue(List<NameValuePair> itens, boolean selecionarTodosSeArrayVazio) {

        int i;

            // Remove todas as selecoes
        for (i = 0; i < selected.length; i++) {
            selected[i] = false;
            savedSelection[i] = false;
        }


        if (itens == null) {
            selectAll();
            return;
        }

        if ((itens.size() == 0) && (selecionarTodosSeArrayVazio)) {
            selectAll();
            return;
        }


            // Marca as selecoes conforme a lista
        for (NameValuePair item : itens) {
            // Duplicates in either list just set the same flags again.
            for (i = 0; i < items.size(); i++) {
                if (items.get(i).getValue().equalsIgnoreCase(item.getValue())) {
                    selected[i] = true;
                    savedSelection[i] = true;
                }
            }
        }

            // Atualiza o Spinner com os itens marcados
        adapter.clear();
        adapter.add(buildSelectedNamesText());
    }


    /**
     * Commits a single-item selection. An index at or past the end returns before anything
     * changes; a negative index still clears every flag and only logs. Example: with four items,
     * index 2 gives [false, false, true, false].
     */
    public void setItensSelecionados(int index) {

        if (index >= selected.length)
            return;

            // Remove todas as selecoes
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
            savedSelection[i] = false;
        }


        if ((index >= 0) && (index < selected.length)) {
                // Marca a selecao apenas na referente da posicao do argumento
            selected[index] = true;
            savedSelection[index] = true;
        } else
            TraceLogger.logTrace(context, "Erro setItensSelecionados: Index " + index + " is out of bounds.");


            // Atualiza o Spinner com os itens marcados
        adapter.clear();
        adapter.add(buildSelectedNamesText());
    }


    /**
     * Writes both arrays, so a later Cancel keeps everything checked.
     */
    public void selectAll() {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = true;
            savedSelection[i] = true;
        }

            // Atualiza o Spinner com os itens marcados
        adapter.clear();
        adapter.add(buildSelectedNamesText());
    }


    /**
     * Reads the live selected array, so while the dialog is open it includes unconfirmed toggles.
     * Returns the item objects from the list, in list order.
     */
    public List<NameValuePair> getItensSelecionados() {
        List<NameValuePair> selection = new LinkedList<>();

        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                selection.add(items.get(i));
            }
        }

        return selection;
    }


    /**
     * Same walk as getItensSelecionados, returning positions instead; the indices match the dialog
     * rows.
     */
    public List<Integer> getItensSelecionadosIndices() {
        List<Integer> selection = new LinkedList<>();

        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                selection.add(i);
            }
        }

        return selection;
    }


    /**
     * Joins the names of checked items with ", "; the flag puts the separator before every match
     * except the first. Example: names X, Y, Z with Y and Z checked give "Y, Z"; nothing checked
     * gives an empty string.
     */
    public String getItensSelecionadosNameAsString() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                if (foundOne) {
                    sb.append(", ");
                }
                foundOne = true;

                sb.append(items.get(i).getName());
            }
        }

        return sb.toString();
    }


    /**
     * Same joining as the name version but with values; this is the string passed first to both
     * listener callbacks.
     */
    public String getItensSelecionadosValueAsString() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                if (foundOne) {
                    sb.append(", ");
                }
                foundOne = true;

                sb.append(items.get(i).getValue());
            }
        }

        return sb.toString();
    }


    /**
     * Produces the same text as getItensSelecionadosNameAsString and is what the spinner shows
     * after every change.
     */
    private String buildSelectedNamesText() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                if (foundOne) {
                    sb.append(", ");
                }
                foundOne = true;
                sb.append(items.get(i).getName());
            }
        }

        return sb.toString();
    }


    /**
     * Only selected changes, not savedSelection, so Cancel still reverts a check-all or
     * uncheck-all.
     */
    private void setAllChecked(boolean pValue) {
            // Marca o array
        for (int i = 0; i < selected.length; i++) {
            selected[i] = pValue;
        }

        adapter.clear();
        adapter.add(buildSelectedNamesText());


            // Obtem o adapter do AlertDialog
        BaseAdapter myAdapter = (BaseAdapter)selectionDialog.getListView().getAdapter();

            // Atualiza o ListView do AlertDialog
        for (int index = 0; index < myAdapter.getCount(); index++) {
            // The dialog's ListView keeps its own checked state apart from the array, so each row
            // is set as well; otherwise the boxes on screen would not change.
            selectionDialog.getListView().setItemChecked(index, pValue);
        }

        // Redraws the rows with their new checked state.
        myAdapter.notifyDataSetChanged();
    }


    /**
     * Refuses with a warning when nothing is checked. Otherwise the listener gets onSaveFilter
     * first and then, through confirmSelection, onSelectionConfirmed, which also commits and
     * closes the dialog. A listener must have been set, since it is called without a null check.
     */
    private void saveFilter() {
        if (getQuantidadeItensSelecionados() == 0) {
            DialogUtils.showWarning("Nenhum filtro selecionado.", context);
            return;
        }

        selectionListener.onSaveFilter(getItensSelecionadosValueAsString(),
                                       getItensSelecionadosNameAsString(),
                                       idFiltro,
                                       getItensSelecionados());

        confirmSelection();
    }


    /**
     * Commits the live selection: copies selected into savedSelection so a later Cancel returns
     * here, reports values, names, items and indices, then closes the dialog.
     */
    private void confirmSelection() {
        // With zero checked the warning appears and the dialog stays open, which works only
        // because the OK click handler was replaced in onShow.
        if (getQuantidadeItensSelecionados() == 0) {
            DialogUtils.showWarning("Nenhum filtro selecionado.", context);
            return;
        }

            // Backup dos itens selecionados
        System.arraycopy(selected, 0, savedSelection, 0, selected.length);

            // Retorna ao chamador
        selectionListener.onSelectionConfirmed(getItensSelecionadosValueAsString(),
                                               getItensSelecionadosNameAsString(),
                                               getItensSelecionados(),
                                               getItensSelecionadosIndices());

            // Fecha o popup
        selectionDialog.dismiss();
    }


    /**
     * Undoes edits made while the dialog was open. Example: opened with [true, false], the user
     * checks the second box giving [true, true]; Cancel copies savedSelection back to [true,
     * false] and restores the text captured when the dialog opened.
     */
    private void restoreSavedSelection() {
        // Restaura o texto do Spinner
        adapter.clear();
        adapter.add(selectedNamesBackup);

        // Restaura as selecoes
        System.arraycopy(savedSelection, 0, selected, 0, savedSelection.length);
    }


    private void showOptionsDialog() {
        ArrayList<MenuItem2> opcoes = new ArrayList();

        // "SALVAR_FILTRO" = "Salvar Filtro", "MARCAR_TODOS" = "Marcar Todos", "DESMARCAR_TODOS" = "Desmarcar Todos"


        opcoes.add(new MenuItem2("MARCAR_TODOS", "Marcar Todos", null, true));
        opcoes.add(new MenuItem2("DESMARCAR_TODOS", "Desmarcar Todos", null, true));
        opcoes.add(new MenuItem2("SALVAR_FILTRO", "Salvar Filtro", null, showSaveFilterOption));


        // The choice is not delivered through a callback; the dismiss listener reads
        // DialogUtils.selectedOption, a static field.
        Dialog dialogOpcoes = DialogUtils.createIconListDialog(opcoes, "", context);
        dialogOpcoes.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogOpc) {
                // Any value other than the three keys falls through with no action.
                switch (DialogUtils.selectedOption) {

                    case "SALVAR_FILTRO":
                        saveFilter();
                        break;

                    case "MARCAR_TODOS":
                        setAllChecked(true);
                        break;

                    case "DESMARCAR_TODOS":
                        setAllChecked(false);
                        break;
                }
            }
        });

        dialogOpcoes.show();
    }


    /**
     * Counts true entries in the live array; both OK and Save Filter require the count to be above
     * zero.
     */
    private int getQuantidadeItensSelecionados() {
        int qntItensSelecionados = 0;

        for (boolean arrayItensSelecionado : selected) {
            if (arrayItensSelecionado)
                qntItensSelecionados++;
        }

        return qntItensSelecionados;
    }
    // ==========================================================================================================================================


    // ==========================================================================================================================================
    // INTERFACE
    // ==========================================================================================================================================
    public interface OnSelectionListener {
        /**
         * Called on OK or after a save, with the comma-joined values and names and the checked
         * items and their indices in list order.
         */
        void onSelectionConfirmed(String selectedStringValue, String selectedStringName, List<NameValuePair> selectedItens, List<Integer> selectedIndices);
        /**
         * Called before onSelectionConfirmed when Save Filter is chosen; pIdFiltro carries the
         * upper-cased id from setIdFiltro.
         */
        void onSaveFilter(String selectedStringValue, String selectedStringName, String pIdFiltro, List<NameValuePair> selectedItens);
    }
    // ==========================================================================================================================================


}
