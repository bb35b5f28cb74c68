/*
 * Binds the four widgets of a LvwAdapterNotificacoesEnviadasDisp.ViewHolder (three texts and a
 * status panel) to views in a row by id, and clears them on unbind. Binding happens once per
 * inflated row, and unbind may run only once.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterNotificacoesEnviadasDisp$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterNotificacoesEnviadasDisp.ViewHolder target;

  public LvwAdapterNotificacoesEnviadasDisp$ViewHolder_ViewBinding(LvwAdapterNotificacoesEnviadasDisp.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with the quoted field name, if the id is missing or the view
    // is not of the given class.
    target.txtNomeVendedor = Utils.findRequiredViewAsType(source, R.id.txtNomeVendedor_RowNotificacoesEnviadasDisp, "field 'txtNomeVendedor'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus_RowNotificacoesEnviadasDisp, "field 'txtStatus'", TextView.class);
    target.txtDtHrEnvio = Utils.findRequiredViewAsType(source, R.id.txtDtHrEnvio_RowNotificacoesEnviadasDisp, "field 'txtDtHrEnvio'", TextView.class);
    target.pnStatusNotificacoes = Utils.findRequiredViewAsType(source, R.id.pnStatusNotificacoes_RowNotificacoesEnviadasDisp, "field 'pnStatusNotificacoes'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LvwAdapterNotificacoesEnviadasDisp.ViewHolder target = this.target;
    // Clearing twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNomeVendedor = null;
    target.txtStatus = null;
    target.txtDtHrEnvio = null;
    target.pnStatusNotificacoes = null;
  }
}
