/*
 * Assigns the six TextViews of a laboratory coverage row, found by id, to a
 * LvwAdapterRelCoberturaLab.ViewHolder and nulls them on unbind. The constructor runs first, and
 * unbind is valid only once per instance.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterRelCoberturaLab$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterRelCoberturaLab.ViewHolder target;

  /**
   * Every lookup is required: a missing id or a view that is not a TextView makes it fail, and the
   * quoted field name labels that failure.
   */
  public LvwAdapterRelCoberturaLab$ViewHolder_ViewBinding(
      LvwAdapterRelCoberturaLab.ViewHolder target, View source) {
    this.target = target;

    target.txtNomeLab = Utils.findRequiredViewAsType(source, R.id.txtNomeLab, "field 'txtNomeLab'", TextView.class);
    target.txtQntProd = Utils.findRequiredViewAsType(source, R.id.txtQntProd, "field 'txtQntProd'", TextView.class);
    target.txtQntVendaProd = Utils.findRequiredViewAsType(source, R.id.txtQntVendaProd, "field 'txtQntVendaProd'", TextView.class);
    target.txtPercentAtend = Utils.findRequiredViewAsType(source, R.id.txtPercentAtend, "field 'txtPercentAtend'", TextView.class);
    target.txtTotalBrutoVendido = Utils.findRequiredViewAsType(source, R.id.txtTotalBrutoVendido, "field 'txtTotalBrutoVendido'", TextView.class);
    target.txtTotalLiqVendido = Utils.findRequiredViewAsType(source, R.id.txtTotalLiqVendido, "field 'txtTotalLiqVendido'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterRelCoberturaLab.ViewHolder target = this.target;
    // Since target is nulled before the fields, a second unbind finds null here and throws rather
    // than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNomeLab = null;
    target.txtQntProd = null;
    target.txtQntVendaProd = null;
    target.txtPercentAtend = null;
    target.txtTotalBrutoVendido = null;
    target.txtTotalLiqVendido = null;
  }
}
