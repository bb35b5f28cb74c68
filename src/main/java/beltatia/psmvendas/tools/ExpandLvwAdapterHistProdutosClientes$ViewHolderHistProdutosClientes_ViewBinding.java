/*
 * Binds the seven text views and the expand indicator image of a product history group row into a
 * ViewHolderHistProdutosClientes, and clears them on unbind. The constructor must receive the
 * inflated group row as source, because every lookup is by id within it. The target reference is
 * kept only so that unbind can reach the same holder later.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class ExpandLvwAdapterHistProdutosClientes$ViewHolderHistProdutosClientes_ViewBinding implements Unbinder {
  private ExpandLvwAdapterHistProdutosClientes.ViewHolderHistProdutosClientes target;

  public ExpandLvwAdapterHistProdutosClientes$ViewHolderHistProdutosClientes_ViewBinding(ExpandLvwAdapterHistProdutosClientes.ViewHolderHistProdutosClientes target,
      View source) {
    this.target = target;

    // Each lookup is required. If the row layout lacks any of these ids, or has a view of another
    // type under one, construction fails rather than leaving a null field that would break later
    // setText calls.
    target.txtCodNomeProduto = Utils.findRequiredViewAsType(source, R.id.txtCodNomeProduto_HistProdCli, "field 'txtCodNomeProduto'", TextView.class);
    target.txtMaiorPreco = Utils.findRequiredViewAsType(source, R.id.txtMaiorPreco_HistProdCli, "field 'txtMaiorPreco'", TextView.class);
    target.txtMenorPreco = Utils.findRequiredViewAsType(source, R.id.txtMenorPreco_HistProdCli, "field 'txtMenorPreco'", TextView.class);
    target.txtPrecoMedio = Utils.findRequiredViewAsType(source, R.id.txtPrecoMedio_HistProdCli, "field 'txtPrecoMedio'", TextView.class);
    target.txtPrecoAtual = Utils.findRequiredViewAsType(source, R.id.txtPrecoAtual_HistProdCli, "field 'txtPrecoAtual'", TextView.class);
    target.txtQuantVendida = Utils.findRequiredViewAsType(source, R.id.txtQuantVendida_HistProdCli, "field 'txtQuantVendida'", TextView.class);
    target.txtQuantVendas = Utils.findRequiredViewAsType(source, R.id.txtQuantVendas_HistProdCli, "field 'txtQuantVendas'", TextView.class);
    target.imgIndicator = Utils.findRequiredViewAsType(source, R.id.imgIndicator_HistProdCli, "field 'imgIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpandLvwAdapterHistProdutosClientes.ViewHolderHistProdutosClientes target = this.target;
    // The target reference is cleared before the fields, so a second unbind fails with
    // IllegalStateException and the holder's views are released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCodNomeProduto = null;
    target.txtMaiorPreco = null;
    target.txtMenorPreco = null;
    target.txtPrecoMedio = null;
    target.txtPrecoAtual = null;
    target.txtQuantVendida = null;
    target.txtQuantVendas = null;
    target.imgIndicator = null;
  }
}
