/*
 * Binds the reference and stock TextViews of LvwAdapterTabGradeRef.ViewHolder from a row view, and
 * nulls them on unbind. A second unbind throws because the target is already cleared.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterTabGradeRef$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterTabGradeRef.ViewHolder target;

  public LvwAdapterTabGradeRef$ViewHolder_ViewBinding(LvwAdapterTabGradeRef.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the row or the view is not a TextView.
    target.txtReferencia = Utils.findRequiredViewAsType(source, R.id.txtReferencia, "field 'txtReferencia'", TextView.class);
    target.txtEstoque = Utils.findRequiredViewAsType(source, R.id.txtEstoque, "field 'txtEstoque'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterTabGradeRef.ViewHolder target = this.target;
    // Nulling the target first guards against clearing the same holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtReferencia = null;
    target.txtEstoque = null;
  }
}
