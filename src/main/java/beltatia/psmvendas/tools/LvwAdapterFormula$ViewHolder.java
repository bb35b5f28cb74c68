/*
 * Holds the code and name text views of a generic row, bound by id.
 */
package beltatia.psmvendas.tools;

import android.widget.TextView;

import butterknife.BindView;

import beltatia.psmvendas.R;

class LvwAdapterFormula$ViewHolder {
        @BindView(R.id.txtCodigoRowGenerica)
        TextView txtCodigo;
        @BindView(R.id.txtNomeRowGenerica)
        TextView txtNome;
    }
