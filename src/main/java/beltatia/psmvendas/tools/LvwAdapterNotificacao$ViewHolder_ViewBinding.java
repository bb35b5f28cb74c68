/*
 * Wires a notification row holder to its four text views and the read-state layout by looking each
 * up by id in the row. The field name is used in the error if an id is absent. unbind clears the
 * holder's reference to each view and can run only once.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterNotificacao$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterNotificacao.ViewHolder holder;

  public LvwAdapterNotificacao$ViewHolder_ViewBinding(LvwAdapterNotificacao.ViewHolder target,
      View source) {
    this.holder = target;

    target.txtOrigem = Utils.findRequiredViewAsType(source, R.id.txtOrigem_RowNotificacao, "field 'txtOrigem'", TextView.class);
    target.txtDtHrRecebimento = Utils.findRequiredViewAsType(source, R.id.txtDtHrRecebimento_RowNotificacao, "field 'txtDtHrRecebimento'", TextView.class);
    target.txtTitulo = Utils.findRequiredViewAsType(source, R.id.txtTitulo_RowNotificacao, "field 'txtTitulo'", TextView.class);
    target.txtTexto = Utils.findRequiredViewAsType(source, R.id.txtTexto_RowNotificacao, "field 'txtTexto'", TextView.class);
    // The read-state marker is fetched as a LinearLayout, unlike the text fields, so the id must
    // name a view of that type.
    target.llyVisualizado = Utils.findRequiredViewAsType(source, R.id.llyVisualizado_RowNotificacao, "field 'llyVisualizado'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LvwAdapterNotificacao.ViewHolder target = this.holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.txtOrigem = null;
    target.txtDtHrRecebimento = null;
    target.txtTitulo = null;
    target.txtTexto = null;
    target.llyVisualizado = null;
  }
}
