/*
 * Binds the code and name views of a generic row holder by id and later releases them. unbind
 * clears both fields and throws if called again after the holder was released.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterFormula$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterFormula$ViewHolder viewHolder;

  public LvwAdapterFormula$ViewHolder_ViewBinding(LvwAdapterFormula$ViewHolder target, View source) {
    this.viewHolder = target;

    target.txtCodigo = Utils.findRequiredViewAsType(source, R.id.txtCodigoRowGenerica, "field 'txtCodigo'", TextView.class);
    target.txtNome = Utils.findRequiredViewAsType(source, R.id.txtNomeRowGenerica, "field 'txtNome'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterFormula$ViewHolder target = this.viewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the holder reference first makes a repeated unbind hit the check above.
    viewHolder = null;

    target.txtCodigo = null;
    target.txtNome = null;
  }
}
