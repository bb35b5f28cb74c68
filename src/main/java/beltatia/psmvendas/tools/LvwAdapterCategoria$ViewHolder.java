package beltatia.psmvendas.tools;

import android.widget.TextView;

import butterknife.BindView;

import beltatia.psmvendas.R;

/***** View Holder do layout Categoria *****/
class LvwAdapterCategoria$ViewHolder {
    //region CLASS VARS
    @BindView(R.id.txtCodigoRowGenerica) TextView txtCodigo;
    /**
     * Same generic row ids as the agenda holder, so both fit one layout.
     */
    @BindView(R.id.txtNomeRowGenerica) TextView txtNome;

    //endregion
}
