/*
 * Connects a client-route row ViewHolder to the views of its row layout and releases them again.
 * The constructor looks up each of the seven views by id in the given row view and stores it in
 * the holder's fields. unbind later clears those fields, so construction must come first, and
 * unbind works only once per binding.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterClienteEscolhaRotaVisitaCliente$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It is set in the constructor and cleared by unbind, so null here means the
   * bindings were already released.
   */
  private LvwAdapterClienteEscolhaRotaVisitaCliente.ViewHolder viewHolder;

  public LvwAdapterClienteEscolhaRotaVisitaCliente$ViewHolder_ViewBinding(LvwAdapterClienteEscolhaRotaVisitaCliente.ViewHolder target,
      View source) {
    this.viewHolder = target;

    // Each lookup throws, naming the field, when the id is absent from the row or the view has
    // another type. txtCliente must be a CheckedTextView because the adapter sets its checked
    // state.
    target.txtCliente = Utils.findRequiredViewAsType(source, R.id.txtCliente_RowClienteRotaVisitaCliente, "field 'txtCliente'", CheckedTextView.class);
    target.txtEnderecoCliente = Utils.findRequiredViewAsType(source, R.id.txtEnderecoCliente_RowClienteRotaVisitaCliente, "field 'txtEnderecoCliente'", TextView.class);
    target.txtNumeroCliente = Utils.findRequiredViewAsType(source, R.id.txtNumeroCliente_RowClienteRotaVisitaCliente, "field 'txtNumeroCliente'", TextView.class);
    target.txtBairroCliente = Utils.findRequiredViewAsType(source, R.id.txtBairroCliente_RowClienteRotaVisitaCliente, "field 'txtBairroCliente'", TextView.class);
    target.txtCidadeCliente = Utils.findRequiredViewAsType(source, R.id.txtCidadeCliente_RowClienteRotaVisitaCliente, "field 'txtCidadeCliente'", TextView.class);
    target.txtUFCliente = Utils.findRequiredViewAsType(source, R.id.txtUFCliente_RowClienteRotaVisitaCliente, "field 'txtUFCliente'", TextView.class);
    target.txtVendedorCliente = Utils.findRequiredViewAsType(source, R.id.txtVendedorCliente_RowClienteRotaVisitaCliente, "field 'txtVendedorCliente'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterClienteEscolhaRotaVisitaCliente.ViewHolder target = this.viewHolder;
    // A second call finds the holder already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    // Clearing the fields drops the holder's references to the row views.
    target.txtCliente = null;
    target.txtEnderecoCliente = null;
    target.txtNumeroCliente = null;
    target.txtBairroCliente = null;
    target.txtCidadeCliente = null;
    target.txtUFCliente = null;
    target.txtVendedorCliente = null;
  }
}
