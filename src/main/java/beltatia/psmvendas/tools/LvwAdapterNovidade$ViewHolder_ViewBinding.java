/*
 * Attaches the product, date and text views of a LvwAdapterNovidade.ViewHolder to a row by id, and
 * detaches them in unbind, which throws if called a second time.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterNovidade$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterNovidade.ViewHolder target;

  public LvwAdapterNovidade$ViewHolder_ViewBinding(LvwAdapterNovidade.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class fails here with a message naming the field.
    target.txtProduto = Utils.findRequiredViewAsType(source, R.id.txtProduto_RowNovidade, "field 'txtProduto'", TextView.class);
    target.txtData = Utils.findRequiredViewAsType(source, R.id.txtData_RowNovidade, "field 'txtData'", TextView.class);
    target.txtNovidade = Utils.findRequiredViewAsType(source, R.id.txtNovidade_RowNovidade, "field 'txtNovidade'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterNovidade.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtProduto = null;
    target.txtData = null;
    target.txtNovidade = null;
  }
}
