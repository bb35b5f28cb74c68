/*
 * Wires SpnAdapterVendedor.ViewHolder to a row view: the constructor finds
 * R.id.txtNomeRowVendedorGenerico in source as a TextView and stores it in the holder, and unbind
 * clears both references.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class SpnAdapterVendedor$ViewHolder_ViewBinding implements Unbinder {
  private SpnAdapterVendedor.ViewHolder target;

  public SpnAdapterVendedor$ViewHolder_ViewBinding(SpnAdapterVendedor.ViewHolder target,
      View source) {
    this.target = target;

    target.txtNome = Utils.findRequiredViewAsType(source, R.id.txtNomeRowVendedorGenerico, "field 'txtNome'", TextView.class);
  }

  @Override
  public void unbind() {
    SpnAdapterVendedor.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNome = null;
  }
}
