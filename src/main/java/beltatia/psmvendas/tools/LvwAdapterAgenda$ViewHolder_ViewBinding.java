/*
 * Fills and clears the code and name TextViews of LvwAdapterAgenda$ViewHolder from the generic row
 * ids txtCodigoRowGenerica and txtNomeRowGenerica; a row lacking either id makes the constructor
 * throw. unbind can run once, since the nulled target makes a second call throw.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterAgenda$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterAgenda$ViewHolder target;

  public LvwAdapterAgenda$ViewHolder_ViewBinding(LvwAdapterAgenda$ViewHolder target, View source) {
    this.target = target;

    target.txtCodigo = Utils.findRequiredViewAsType(source, R.id.txtCodigoRowGenerica, "field 'txtCodigo'", TextView.class);
    target.txtNome = Utils.findRequiredViewAsType(source, R.id.txtNomeRowGenerica, "field 'txtNome'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterAgenda$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCodigo = null;
    target.txtNome = null;
  }
}
