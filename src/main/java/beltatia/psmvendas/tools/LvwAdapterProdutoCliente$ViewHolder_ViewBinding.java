/*
 * Connects the four text views of an order item row to LvwAdapterProdutoCliente.ViewHolder and
 * clears them on unbind. Each lookup fails fast if its id is missing or names a view of another
 * class. unbind drops the holder reference first, so a second call throws.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterProdutoCliente$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; the guard below depends on that.
   */
  private LvwAdapterProdutoCliente.ViewHolder target;

  public LvwAdapterProdutoCliente$ViewHolder_ViewBinding(LvwAdapterProdutoCliente.ViewHolder target,
      View source) {
    this.target = target;

    target.txtData = Utils.findRequiredViewAsType(source, R.id.txtData_RowProdutoCliente, "field 'txtData'", TextView.class);
    target.txtQuantidade = Utils.findRequiredViewAsType(source, R.id.txtQuantidade_RowProdutoCliente, "field 'txtQuantidade'", TextView.class);
    target.txtValor = Utils.findRequiredViewAsType(source, R.id.txtValor_RowProdutoCliente, "field 'txtValor'", TextView.class);
    target.txtOrigem = Utils.findRequiredViewAsType(source, R.id.txtOrigem_RowProdutoCliente, "field 'txtOrigem'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterProdutoCliente.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtData = null;
    target.txtQuantidade = null;
    target.txtValor = null;
    target.txtOrigem = null;
  }
}
