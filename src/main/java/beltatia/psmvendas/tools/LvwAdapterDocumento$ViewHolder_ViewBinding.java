/*
 * Binds and releases the five text views of a document row holder. The constructor finds each view
 * by id in the row and stores it in the holder, and the adapter later colours all five together.
 * unbind clears the fields and throws if the bindings are already gone.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterDocumento$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterDocumento.ViewHolder viewHolder;

  public LvwAdapterDocumento$ViewHolder_ViewBinding(LvwAdapterDocumento.ViewHolder target, View source) {
    this.viewHolder = target;

    // txtSep1 is bound like the others, and each lookup throws with the field name if its id is
    // missing or the view is not a TextView.
    target.txtSep1 = Utils.findRequiredViewAsType(source, R.id.txtSep1_RowDocumento, "field 'txtSep1'", TextView.class);
    target.txtDocumento = Utils.findRequiredViewAsType(source, R.id.txtDocumento_RowDocumento, "field 'txtDocumento'", TextView.class);
    target.txtDataConsulta = Utils.findRequiredViewAsType(source, R.id.txtDataConsulta_RowDocumento, "field 'txtDataConsulta'", TextView.class);
    target.txtDataValidade = Utils.findRequiredViewAsType(source, R.id.txtDataValidade_RowDocumento, "field 'txtDataValidade'", TextView.class);
    target.txtObservacao = Utils.findRequiredViewAsType(source, R.id.txtObservacao_RowDocumento, "field 'txtObservacao'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterDocumento.ViewHolder target = this.viewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    target.txtSep1 = null;
    target.txtDocumento = null;
    target.txtDataConsulta = null;
    target.txtDataValidade = null;
    target.txtObservacao = null;
  }
}
