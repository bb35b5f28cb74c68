/*
 * Holds the code and name text views of a group row, which its binding class fills by id.
 */
package beltatia.psmvendas.tools;

import android.widget.TextView;

import butterknife.BindView;

import beltatia.psmvendas.R;

/**
 * ViewHolder das linhas de grupo.
 */
class LvwAdapterGrupo$ViewHolder {
  @BindView(R.id.txtCodigoRowGenerica) TextView txtCodigo;
  @BindView(R.id.txtNomeRowGenerica) TextView txtNome;
}
