/*
 * Fills the three TextView fields of LvwAdapterTituloGerencial.ViewHolder from a row view by id
 * and clears them again. Utils.findRequiredViewAsType throws IllegalStateException when an id is
 * missing or its view is not a TextView. unbind nulls the target before the fields, so a second
 * unbind throws.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterTituloGerencial$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterTituloGerencial.ViewHolder target;

  /**
   * ButterKnife.bind in the holder finds this class by the holder's binary name plus _ViewBinding.
   */
  public LvwAdapterTituloGerencial$ViewHolder_ViewBinding(LvwAdapterTituloGerencial.ViewHolder target, View source) {
    this.target = target;

    target.txtCliente = Utils.findRequiredViewAsType(source, R.id.txtCliente_RowClienteGerencial, "field 'txtCliente'", TextView.class);
    target.txtVencido = Utils.findRequiredViewAsType(source, R.id.txtVencido_RowClienteGerencial, "field 'txtVencido'", TextView.class);
    target.txtAVencer = Utils.findRequiredViewAsType(source, R.id.txtAVencer_RowClienteGerencial, "field 'txtAVencer'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterTituloGerencial.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCliente = null;
    target.txtVencido = null;
    target.txtAVencer = null;
  }
}
