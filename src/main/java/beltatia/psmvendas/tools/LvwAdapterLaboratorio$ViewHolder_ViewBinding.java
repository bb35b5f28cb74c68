/*
 * Looks up the code and name text views of a laboratory row by id and assigns them to the holder;
 * unbind sets both back to null.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterLaboratorio$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterLaboratorio$ViewHolder holder;

  public LvwAdapterLaboratorio$ViewHolder_ViewBinding(LvwAdapterLaboratorio$ViewHolder target,
      View source) {
    this.holder = target;

    target.txtCodigo = Utils.findRequiredViewAsType(source, R.id.txtCodigoRowGenerica, "field 'txtCodigo'", TextView.class);
    target.txtNome = Utils.findRequiredViewAsType(source, R.id.txtNomeRowGenerica, "field 'txtNome'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterLaboratorio$ViewHolder target = this.holder;
    // After the first unbind the holder reference is null, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.txtCodigo = null;
    target.txtNome = null;
  }
}
