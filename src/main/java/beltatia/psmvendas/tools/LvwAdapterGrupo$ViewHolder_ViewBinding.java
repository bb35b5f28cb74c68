/*
 * Looks up the code and name text views of a group row by id and stores them on the holder, then
 * sets both back to null on unbind.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterGrupo$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterGrupo$ViewHolder holder;

  public LvwAdapterGrupo$ViewHolder_ViewBinding(LvwAdapterGrupo$ViewHolder target, View source) {
    this.holder = target;

    target.txtCodigo = Utils.findRequiredViewAsType(source, R.id.txtCodigoRowGenerica, "field 'txtCodigo'", TextView.class);
    target.txtNome = Utils.findRequiredViewAsType(source, R.id.txtNomeRowGenerica, "field 'txtNome'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterGrupo$ViewHolder target = this.holder;
    // The first unbind clears the holder reference, so calling it again throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.txtCodigo = null;
    target.txtNome = null;
  }
}
