/*
 * Connects a flex-history row holder to its five text views. The constructor fetches each view by
 * id from the row and fails with the field name in the message if one is missing. unbind drops
 * every reference.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterHistoricoFlex$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterHistoricoFlex.ViewHolder holder;

  public LvwAdapterHistoricoFlex$ViewHolder_ViewBinding(LvwAdapterHistoricoFlex.ViewHolder target,
      View source) {
    // Kept so that unbind can reach the same holder later.
    this.holder = target;

    target.txtDescricao = Utils.findRequiredViewAsType(source, R.id.txtDescricao_RowHistoricoFlex, "field 'txtDescricao'", TextView.class);
    target.txtData = Utils.findRequiredViewAsType(source, R.id.txtData_RowHistoricoFlex, "field 'txtData'", TextView.class);
    target.txtHora = Utils.findRequiredViewAsType(source, R.id.txtHora_RowHistoricoFlex, "field 'txtHora'", TextView.class);
    target.txtValor = Utils.findRequiredViewAsType(source, R.id.txtValor_RowHistoricoFlex, "field 'txtValor'", TextView.class);
    target.txtSaldo = Utils.findRequiredViewAsType(source, R.id.txtSaldo_RowHistoricoFlex, "field 'txtSaldo'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterHistoricoFlex.ViewHolder target = this.holder;
    // Unbinding twice throws, since the first call nulls the holder reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.txtDescricao = null;
    target.txtData = null;
    target.txtHora = null;
    target.txtValor = null;
    target.txtSaldo = null;
  }
}
