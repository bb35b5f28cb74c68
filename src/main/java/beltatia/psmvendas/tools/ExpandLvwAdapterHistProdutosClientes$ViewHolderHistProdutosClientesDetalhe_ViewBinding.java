/*
 * Binds the three text views of a sale detail row into a ViewHolderHistProdutosClientesDetalhe and
 * releases them again. The constructor looks up each view by id under source and stores it in the
 * holder's matching field. unbind nulls those fields and may be called only once per binding.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class ExpandLvwAdapterHistProdutosClientes$ViewHolderHistProdutosClientesDetalhe_ViewBinding implements Unbinder {
  private ExpandLvwAdapterHistProdutosClientes.ViewHolderHistProdutosClientesDetalhe target;

  public ExpandLvwAdapterHistProdutosClientes$ViewHolderHistProdutosClientesDetalhe_ViewBinding(ExpandLvwAdapterHistProdutosClientes.ViewHolderHistProdutosClientesDetalhe target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type. The quoted
    // field name is used in that error message.
    target.txtDataVenda = Utils.findRequiredViewAsType(source, R.id.txtDataVenda_RowHistProdCliDetalhe, "field 'txtDataVenda'", TextView.class);
    target.txtPreco = Utils.findRequiredViewAsType(source, R.id.txtPreco_RowHistProdCliDetalhe, "field 'txtPreco'", TextView.class);
    target.txtQuant = Utils.findRequiredViewAsType(source, R.id.txtQuant_RowHistProdCliDetalhe, "field 'txtQuant'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpandLvwAdapterHistProdutosClientes.ViewHolderHistProdutosClientesDetalhe target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDataVenda = null;
    target.txtPreco = null;
    target.txtQuant = null;
  }
}
