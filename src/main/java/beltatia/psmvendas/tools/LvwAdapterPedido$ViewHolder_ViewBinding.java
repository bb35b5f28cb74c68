/*
 * Links the eleven widgets of a LvwAdapterPedido.ViewHolder (a checkable client label, nine text
 * views and the invoiced panel) to views in an order row by id, and nulls them all in unbind. The
 * constructor runs once per inflated row. After unbind the holder's fields are null and must not
 * be touched until they are bound again.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterPedido$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterPedido.ViewHolder target;

  public LvwAdapterPedido$ViewHolder_ViewBinding(LvwAdapterPedido.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws, with the quoted field name, if the row layout lacks the id or
    // holds a different view type. txtCodigoNome must be a CheckedTextView for the adapter's check
    // mark to work.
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
    LvwAdapterPedido.ViewHolder target = this.target;
    // target also serves as the bound flag: it is null after the first unbind, so a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
