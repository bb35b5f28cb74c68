/*
 * Finds the six TextViews of the shared order row layout by id and assigns them to a
 * LvwAdapterProdutoPedidoErp.ViewHolder, clearing them again on unbind. Unbind is allowed once per
 * instance, after the constructor.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterProdutoPedidoErp$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterProdutoPedidoErp.ViewHolder target;

  /**
   * Uses the same resource ids as the order product binding, because both adapters inflate one row
   * layout; a missing id or non-TextView view makes the lookup fail.
   */
  public LvwAdapterProdutoPedidoErp$ViewHolder_ViewBinding(
      LvwAdapterProdutoPedidoErp.ViewHolder target, View source) {
    this.target = target;

    target.txtControlado = Utils.findRequiredViewAsType(source, R.id.txtControladoRowProdutoPedido, "field 'txtControlado'", TextView.class);
    target.txtCodigoNome = Utils.findRequiredViewAsType(source, R.id.txtCodigoNomeRowProdutoPedido, "field 'txtCodigoNome'", TextView.class);
    target.txtQuantidade = Utils.findRequiredViewAsType(source, R.id.txtQuantidadeRowProdutoPedido, "field 'txtQuantidade'", TextView.class);
    target.txtValor = Utils.findRequiredViewAsType(source, R.id.txtValorRowProdutoPedido, "field 'txtValor'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotalRowProdutoPedido, "field 'txtTotal'", TextView.class);
    target.txtMCProd = Utils.findRequiredViewAsType(source, R.id.txtMCProdRowProdutoPedido, "field 'txtMCProd'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterProdutoPedidoErp.ViewHolder target = this.target;
    // Throwing on a null target blocks a second unbind, since target is nulled before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtControlado = null;
    target.txtCodigoNome = null;
    target.txtQuantidade = null;
    target.txtValor = null;
    target.txtTotal = null;
    target.txtMCProd = null;
  }
}
