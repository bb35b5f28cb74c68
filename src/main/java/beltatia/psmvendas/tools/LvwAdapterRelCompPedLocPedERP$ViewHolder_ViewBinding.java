/*
 * Looks up the seven TextView fields of LvwAdapterRelCompPedLocPedERP.ViewHolder in a row view by
 * resource id and assigns them, then nulls them again in unbind. The constructor fills the holder
 * before the adapter uses it. unbind can run only once, because it drops the stored target and a
 * second call finds null.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterRelCompPedLocPedERP$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; it is set to null by unbind, which marks the bindings as
   * cleared.
   */
  private LvwAdapterRelCompPedLocPedERP.ViewHolder target;

  public LvwAdapterRelCompPedLocPedERP$ViewHolder_ViewBinding(
      LvwAdapterRelCompPedLocPedERP.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the source view or the view is not a
    // TextView; the quoted text names the field in that failure message.
    target.txtNomeProd = Utils.findRequiredViewAsType(source, R.id.txtNomeProd_RelCompPedLocERP, "field 'txtNomeProd'", TextView.class);
    target.txtQntProdLoc = Utils.findRequiredViewAsType(source, R.id.txtQntProdPedLoc_RelCompPedLocERP, "field 'txtQntProdLoc'", TextView.class);
    target.txtQntProdErp = Utils.findRequiredViewAsType(source, R.id.txtQntProdPedErp_RelCompPedLocERP, "field 'txtQntProdErp'", TextView.class);
    target.txtPrecoProdLoc = Utils.findRequiredViewAsType(source, R.id.txtPrecoProdPedLoc_RelCompPedLocERP, "field 'txtPrecoProdLoc'", TextView.class);
    target.txtPrecoProdErp = Utils.findRequiredViewAsType(source, R.id.txtPrecoProdPedERP_RelCompPedLocERP, "field 'txtPrecoProdErp'", TextView.class);
    target.txtProdNaoEncontradoLoc = Utils.findRequiredViewAsType(source, R.id.txtNaoEncontradoProdPedLoc_RelCompPedLocERP, "field 'txtProdNaoEncontradoLoc'", TextView.class);
    target.txtProdNaoEncontradoErp = Utils.findRequiredViewAsType(source, R.id.txtNaoEncontradoProdPedErp_RelCompPedLocERP, "field 'txtProdNaoEncontradoErp'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterRelCompPedLocPedERP.ViewHolder target = this.target;
    // The target is read into a local and the field is nulled first, so a repeated unbind throws
    // instead of clearing an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNomeProd = null;
    target.txtQntProdLoc = null;
    target.txtQntProdErp = null;
    target.txtPrecoProdLoc = null;
    target.txtPrecoProdErp = null;
    target.txtProdNaoEncontradoLoc = null;
    target.txtProdNaoEncontradoErp = null;
  }
}
