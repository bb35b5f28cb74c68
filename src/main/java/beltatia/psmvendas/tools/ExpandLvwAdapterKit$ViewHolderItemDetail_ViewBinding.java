/*
 * Fills an ExpandLvwAdapterKit.ViewHolderItemDetail's product name, price and quantity TextViews
 * from a kit product row, and clears them on unbind. Unbind nulls the stored target before
 * clearing, so a second call throws.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class ExpandLvwAdapterKit$ViewHolderItemDetail_ViewBinding implements Unbinder {
  private ExpandLvwAdapterKit.ViewHolderItemDetail target;

  public ExpandLvwAdapterKit$ViewHolderItemDetail_ViewBinding(
      ExpandLvwAdapterKit.ViewHolderItemDetail target, View source) {
    this.target = target;

    // A missing id, or a view at that id that is not a TextView, makes the lookup throw an
    // exception that quotes the field name.
    target.txtNomeProduto = Utils.findRequiredViewAsType(source, R.id.txtNomeProduto_RowProdutoKit, "field 'txtNomeProduto'", TextView.class);
    target.txtPrecoProduto = Utils.findRequiredViewAsType(source, R.id.txtPrecoProduto_RowProdutoKit, "field 'txtPrecoProduto'", TextView.class);
    target.txtQntProduto = Utils.findRequiredViewAsType(source, R.id.txtQntProduto_RowProdutoKit, "field 'txtQntProduto'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpandLvwAdapterKit.ViewHolderItemDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNomeProduto = null;
    target.txtPrecoProduto = null;
    target.txtQntProduto = null;
  }
}
