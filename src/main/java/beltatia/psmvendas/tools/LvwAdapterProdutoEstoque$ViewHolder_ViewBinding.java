/*
 * Looks up each of the six TextViews of a stock product row by id and stores it in the matching
 * field of a LvwAdapterProdutoEstoque.ViewHolder, then clears those fields on unbind. The
 * constructor must run first, and unbind works only once per instance.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterProdutoEstoque$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterProdutoEstoque.ViewHolder target;

  /**
   * Binds all six fields at once. Utils.findRequiredViewAsType fails if an id is missing from
   * source or its view is not a TextView, and the quoted field name appears in that error.
   */
  public LvwAdapterProdutoEstoque$ViewHolder_ViewBinding(LvwAdapterProdutoEstoque.ViewHolder target,
      View source) {
    this.target = target;

    target.txtCodNomeProduto = Utils.findRequiredViewAsType(source, R.id.txtCodNomeProd, "field 'txtCodNomeProduto'", TextView.class);
    target.txtLaboratorio = Utils.findRequiredViewAsType(source, R.id.txtLaboratorio, "field 'txtLaboratorio'", TextView.class);
    target.txtEstoque = Utils.findRequiredViewAsType(source, R.id.txtEstoque, "field 'txtEstoque'", TextView.class);
    target.txtQuantTotProd = Utils.findRequiredViewAsType(source, R.id.txtQuantTotProd_ProdComEstoque, "field 'txtQuantTotProd'", TextView.class);
    target.txtPrecoMedio = Utils.findRequiredViewAsType(source, R.id.txtPrecoMedio_ProdComEstoque, "field 'txtPrecoMedio'", TextView.class);
    target.txtValorTotal = Utils.findRequiredViewAsType(source, R.id.txtValorTotal_ProdComEstoque, "field 'txtValorTotal'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterProdutoEstoque.ViewHolder target = this.target;
    // Nulling target before the fields means any second call finds null here and throws, so the
    // bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCodNomeProduto = null;
    target.txtLaboratorio = null;
    target.txtEstoque = null;
    target.txtQuantTotProd = null;
    target.txtPrecoMedio = null;
    target.txtValorTotal = null;
  }
}
