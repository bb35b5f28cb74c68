/*
 * Fills a ViewHolderKit's four TextViews for kit code, name, value and item count, plus its
 * indicator image, from a kit row view, and clears all five on unbind. The target stays referenced
 * until unbind, which can succeed only once.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class ExpandLvwAdapterKit$ViewHolderKit_ViewBinding implements Unbinder {
  private ExpandLvwAdapterKit.ViewHolderKit target;

  public ExpandLvwAdapterKit$ViewHolderKit_ViewBinding(ExpandLvwAdapterKit.ViewHolderKit target,
      View source) {
    this.target = target;

    target.txtCodKit = Utils.findRequiredViewAsType(source, R.id.txtCodKit_lvwRowKit, "field 'txtCodKit'", TextView.class);
    target.txtNomeKit = Utils.findRequiredViewAsType(source, R.id.txtNomeKit_lvwRowKit, "field 'txtNomeKit'", TextView.class);
    target.txtValorKit = Utils.findRequiredViewAsType(source, R.id.txtValorKit_lvwRowKit, "field 'txtValorKit'", TextView.class);
    target.txtQntProdutos = Utils.findRequiredViewAsType(source, R.id.txtQntProdutos_lvwRowKit, "field 'txtQntProdutos'", TextView.class);
    // Every lookup is required: an absent id or a view of another class throws, and the quoted
    // text names the field.
    target.imgIndicator = Utils.findRequiredViewAsType(source, R.id.imgIndicator_lvwRowKit, "field 'imgIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpandLvwAdapterKit.ViewHolderKit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields is what makes a repeated unbind hit the check above.
    this.target = null;

    target.txtCodKit = null;
    target.txtNomeKit = null;
    target.txtValorKit = null;
    target.txtQntProdutos = null;
    target.imgIndicator = null;
  }
}
