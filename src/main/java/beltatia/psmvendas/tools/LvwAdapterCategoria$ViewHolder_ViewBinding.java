/*
 * Fills and clears the code and name TextViews of LvwAdapterCategoria$ViewHolder using the same
 * generic row ids as the agenda holder's binding. A row lacking either id makes the constructor
 * throw, and unbind can run only once because target is nulled before the fields.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterCategoria$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterCategoria$ViewHolder target;

  public LvwAdapterCategoria$ViewHolder_ViewBinding(LvwAdapterCategoria$ViewHolder target,
      View source) {
    this.target = target;

    target.txtCodigo = Utils.findRequiredViewAsType(source, R.id.txtCodigoRowGenerica, "field 'txtCodigo'", TextView.class);
    target.txtNome = Utils.findRequiredViewAsType(source, R.id.txtNomeRowGenerica, "field 'txtNome'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterCategoria$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCodigo = null;
    target.txtNome = null;
  }
}
