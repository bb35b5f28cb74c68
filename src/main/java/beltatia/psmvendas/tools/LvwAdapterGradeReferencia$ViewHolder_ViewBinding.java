/*
 * Binds and releases the three row views of a grade-reference row holder. The constructor looks
 * each view up by id in the inflated row and stores it on the holder, and unbind clears them
 * later. A lookup fails with an error naming the field if the layout lacks that id.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterGradeReferencia$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterGradeReferencia.ViewHolder holder;

  public LvwAdapterGradeReferencia$ViewHolder_ViewBinding(LvwAdapterGradeReferencia.ViewHolder target,
      View source) {
    this.holder = target;

    target.txtReferencia = Utils.findRequiredViewAsType(source, R.id.txtReferencia_RowGradeReferencia, "field 'txtReferencia'", TextView.class);
    target.edtQuantidade = Utils.findRequiredViewAsType(source, R.id.edtQuantidade_RowGradeReferencia, "field 'edtQuantidade'", EditText.class);
    target.txtEstoque = Utils.findRequiredViewAsType(source, R.id.txtEstoque_RowGradeReferencia, "field 'txtEstoque'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterGradeReferencia.ViewHolder target = this.holder;
    // The first unbind nulls the holder reference, so a second call throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.txtReferencia = null;
    target.edtQuantidade = null;
    target.txtEstoque = null;
  }
}
