/*
 * Binds and releases the two TextViews of ExpandLvwAdapterVendasPorVendedor.ViewHolderItemDetail,
 * the holder for a customer row under a seller group; ButterKnife.bind in that holder's
 * constructor runs this constructor.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class ExpandLvwAdapterVendasPorVendedor$ViewHolderItemDetail_ViewBinding implements Unbinder {
  private ExpandLvwAdapterVendasPorVendedor.ViewHolderItemDetail target;

  public ExpandLvwAdapterVendasPorVendedor$ViewHolderItemDetail_ViewBinding(
      ExpandLvwAdapterVendasPorVendedor.ViewHolderItemDetail target, View source) {
    this.target = target;

    target.txtNomeCliente = Utils.findRequiredViewAsType(source, R.id.txtNomeCliente, "field 'txtNomeCliente'", TextView.class);
    target.txtTotalVendidoCliente = Utils.findRequiredViewAsType(source, R.id.txtTotalVendidoCliente, "field 'txtTotalVendidoCliente'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpandLvwAdapterVendasPorVendedor.ViewHolderItemDetail target = this.target;
    // unbind works once: target is nulled first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNomeCliente = null;
    target.txtTotalVendidoCliente = null;
  }
}
