/*
 * Connects the eleven widgets of an order list row to a LvwAdapterPedidoErp.ViewHolder and
 * releases them again. The constructor looks up each view id inside the inflated row and stores it
 * in the matching holder field. unbind first drops its own reference to the holder and then nulls
 * every field, so only the first unbind call does any work.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterPedidoErp$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It becomes null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private LvwAdapterPedidoErp.ViewHolder target;

  public LvwAdapterPedidoErp$ViewHolder_ViewBinding(LvwAdapterPedidoErp.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view is not of the
    // given class; the quoted field name is used only in that error message. The holder's field
    // types must match these classes.
    target.txtCodigoNome = Utils.findRequiredViewAsType(source, R.id.txtCodigoNome_RowPedido, "field 'txtCodigoNome'", CheckedTextView.class);
    target.txtPedido = Utils.findRequiredViewAsType(source, R.id.txtPedido_RowPedido, "field 'txtPedido'", TextView.class);
    target.txtData = Utils.findRequiredViewAsType(source, R.id.txtData_RowPedido, "field 'txtData'", TextView.class);
    target.txtValor = Utils.findRequiredViewAsType(source, R.id.txtValor_RowPedido, "field 'txtValor'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus_RowPedido, "field 'txtStatus'", TextView.class);
    target.txtNfe = Utils.findRequiredViewAsType(source, R.id.txtNfe_RowPedido, "field 'txtNfe'", TextView.class);
    target.txtSaldoFlex = Utils.findRequiredViewAsType(source, R.id.txtSaldoFlex_RowPedido, "field 'txtSaldoFlex'", TextView.class);
    target.txtPontosCli = Utils.findRequiredViewAsType(source, R.id.txtPontosCli_RowPedido, "field 'txtPontosCli'", TextView.class);
    target.txtPontosVend = Utils.findRequiredViewAsType(source, R.id.txtPontosVend_RowPedido, "field 'txtPontosVend'", TextView.class);
    target.txtVendedor = Utils.findRequiredViewAsType(source, R.id.txtVendedor_RowPedido, "field 'txtVendedor'", TextView.class);
    target.llyPedidoFaturado = Utils.findRequiredViewAsType(source, R.id.llyPedidoFaturadoRowPedido, "field 'llyPedidoFaturado'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LvwAdapterPedidoErp.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above and throws instead
    // of running again.
    this.target = null;

    target.txtCodigoNome = null;
    target.txtPedido = null;
    target.txtData = null;
    target.txtValor = null;
    target.txtStatus = null;
    target.txtNfe = null;
    target.txtSaldoFlex = null;
    target.txtPontosCli = null;
    target.txtPontosVend = null;
    target.txtVendedor = null;
    target.llyPedidoFaturado = null;
  }
}
