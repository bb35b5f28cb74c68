/*
 * Binds the four TextView fields of LvwAdapterVisita.ViewHolder from a row view by id and clears
 * them in unbind. The adapter's getView writes all four on each call.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterVisita$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterVisita.ViewHolder target;

  public LvwAdapterVisita$ViewHolder_ViewBinding(LvwAdapterVisita.ViewHolder target, View source) {
    this.target = target;

    target.txtVisita = Utils.findRequiredViewAsType(source, R.id.txtVisita_RowVisita, "field 'txtVisita'", TextView.class);
    target.txtJustificativa = Utils.findRequiredViewAsType(source, R.id.txtJustificativa_RowVisita, "field 'txtJustificativa'", TextView.class);
    target.txtDataHora = Utils.findRequiredViewAsType(source, R.id.txtDataHora_RowVisita, "field 'txtDataHora'", TextView.class);
    // txtVendedor must exist in the layout even for a logged-in type "V", because the adapter
    // hides that view rather than leaving it out.
    target.txtVendedor = Utils.findRequiredViewAsType(source, R.id.txtVendedor_RowVisita, "field 'txtVendedor'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterVisita.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtVisita = null;
    target.txtJustificativa = null;
    target.txtDataHora = null;
    target.txtVendedor = null;
  }
}
