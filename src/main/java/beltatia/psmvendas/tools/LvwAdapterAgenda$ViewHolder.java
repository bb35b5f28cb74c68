package beltatia.psmvendas.tools;

import android.widget.TextView;

import butterknife.BindView;

import beltatia.psmvendas.R;

/***** View Holder do adapter da agenda *****/
class LvwAdapterAgenda$ViewHolder {
    //region CLASS VARS
    @BindView(R.id.txtCodigoRowGenerica) TextView txtCodigo;
    /**
     * Uses the generic row ids, the same ones the category holder binds.
     */
    @BindView(R.id.txtNomeRowGenerica) TextView txtNome;
    //endregion
}
