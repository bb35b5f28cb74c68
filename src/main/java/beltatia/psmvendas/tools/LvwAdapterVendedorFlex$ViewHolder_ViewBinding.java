/*
 * Binds the two TextView fields of LvwAdapterVendedorFlex.ViewHolder by id and nulls them in
 * unbind. The constructor throws IllegalStateException when either id is missing or its view is
 * not a TextView. A second unbind throws because the target is already null.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterVendedorFlex$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterVendedorFlex.ViewHolder target;

  public LvwAdapterVendedorFlex$ViewHolder_ViewBinding(LvwAdapterVendedorFlex.ViewHolder target, View source) {
    this.target = target;

    target.txtVendedor = Utils.findRequiredViewAsType(source, R.id.txtVendedor_RowVendedorFlex, "field 'txtVendedor'", TextView.class);
    target.txtSaldoFlex = Utils.findRequiredViewAsType(source, R.id.txtSaldoFlex_RowVendedorFlex, "field 'txtSaldoFlex'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterVendedorFlex.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtVendedor = null;
    target.txtSaldoFlex = null;
  }
}
