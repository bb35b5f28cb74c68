/*
 * Finds the name, date and client-count TextViews of LvwAdapterRotaVisitaClientes.ViewHolder in a
 * row view and assigns them, then nulls them in unbind. After the first unbind the stored target
 * is null, and a second call throws.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterRotaVisitaClientes$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterRotaVisitaClientes.ViewHolder target;

  public LvwAdapterRotaVisitaClientes$ViewHolder_ViewBinding(
      LvwAdapterRotaVisitaClientes.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if its id is absent from the row or the view is not a TextView.
    target.txtNome = Utils.findRequiredViewAsType(source, R.id.txtNome_RowRotaVisitaCliente, "field 'txtNome'", TextView.class);
    target.txtData = Utils.findRequiredViewAsType(source, R.id.txtData_RowRotaVisitaCliente, "field 'txtData'", TextView.class);
    target.txtQntClientes = Utils.findRequiredViewAsType(source, R.id.txtQntClientes_RowRotaVisitaCliente, "field 'txtQntClientes'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterRotaVisitaClientes.ViewHolder target = this.target;
    // Clearing the target before the fields makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNome = null;
    target.txtData = null;
    target.txtQntClientes = null;
  }
}
