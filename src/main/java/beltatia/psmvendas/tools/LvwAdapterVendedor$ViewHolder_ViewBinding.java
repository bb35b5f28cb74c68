/*
 * Binds the six TextView fields of LvwAdapterVendedor.ViewHolder, looked up by id in a row view,
 * and clears them in unbind. A missing id, or a view of another type, makes the constructor throw
 * IllegalStateException.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterVendedor$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterVendedor.ViewHolder target;

  public LvwAdapterVendedor$ViewHolder_ViewBinding(LvwAdapterVendedor.ViewHolder target, View source) {
    this.target = target;

    target.txtCodigo = Utils.findRequiredViewAsType(source, R.id.txtCodigoRowVendedor, "field 'txtCodigo'", TextView.class);
    target.txtNome = Utils.findRequiredViewAsType(source, R.id.txtNomeRowVendedor, "field 'txtNome'", TextView.class);
    target.txtCidade = Utils.findRequiredViewAsType(source, R.id.txtCidadeRowVendedor, "field 'txtCidade'", TextView.class);
    target.txtUf = Utils.findRequiredViewAsType(source, R.id.txtUfRowVendedor, "field 'txtUf'", TextView.class);
    target.txtBairro = Utils.findRequiredViewAsType(source, R.id.txtBairroRowVendedor, "field 'txtBairro'", TextView.class);
    // txtStatus is the view that the adapter's status switch writes to and recolors.
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatusRowVendedor, "field 'txtStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterVendedor.ViewHolder target = this.target;
    // The target is nulled before the fields, so a second unbind finds null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCodigo = null;
    target.txtNome = null;
    target.txtCidade = null;
    target.txtUf = null;
    target.txtBairro = null;
    target.txtStatus = null;
  }
}
