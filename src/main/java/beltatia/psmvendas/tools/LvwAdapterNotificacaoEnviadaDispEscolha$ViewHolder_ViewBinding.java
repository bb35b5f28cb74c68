/*
 * Wires the two row widgets of a LvwAdapterNotificacaoEnviadaDispEscolha.ViewHolder to their views
 * by id, and releases them in unbind. The constructor must run on the inflated row before the
 * holder's fields are read.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterNotificacaoEnviadaDispEscolha$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterNotificacaoEnviadaDispEscolha.ViewHolder target;

  public LvwAdapterNotificacaoEnviadaDispEscolha$ViewHolder_ViewBinding(LvwAdapterNotificacaoEnviadaDispEscolha.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent from source or the view
    // has another type.
    target.txtNomeVendedor = Utils.findRequiredViewAsType(source, R.id.txtNomeVendedor_RowVendedorEnvioNotificacao, "field 'txtNomeVendedor'", CheckedTextView.class);
    target.txtNomeAplicativo = Utils.findRequiredViewAsType(source, R.id.txtAplicativo_RowVendedorEnvioNotificacao, "field 'txtNomeAplicativo'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterNotificacaoEnviadaDispEscolha.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNomeVendedor = null;
    target.txtNomeAplicativo = null;
  }
}
