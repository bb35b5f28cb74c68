/*
 * Fills a ViewHolderItemDetail's period, margin and term TextViews from a detail row view, and
 * clears all three on unbind. The binding holds the target until unbind, which nulls it first, so
 * a repeated call hits the check and throws.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class ExpandLvwAdapterIndicadorVendedor$ViewHolderItemDetail_ViewBinding implements Unbinder {
  private ExpandLvwAdapterIndicadorVendedor.ViewHolderItemDetail target;

  public ExpandLvwAdapterIndicadorVendedor$ViewHolderItemDetail_ViewBinding(
      ExpandLvwAdapterIndicadorVendedor.ViewHolderItemDetail target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if source lacks the id or the view found is not
    // a TextView.
    target.txtPeriodo = Utils.findRequiredViewAsType(source, R.id.txtPeriodo_RowIndicadorVendedorDetail, "field 'txtPeriodo'", TextView.class);
    target.txtMC = Utils.findRequiredViewAsType(source, R.id.txtMC_RowIndicadorVendedorDetail, "field 'txtMC'", TextView.class);
    target.txtPrazoMedio = Utils.findRequiredViewAsType(source, R.id.txtPrazoMedio_RowIndicadorVendedorDetail, "field 'txtPrazoMedio'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpandLvwAdapterIndicadorVendedor.ViewHolderItemDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPeriodo = null;
    target.txtMC = null;
    target.txtPrazoMedio = null;
  }
}
