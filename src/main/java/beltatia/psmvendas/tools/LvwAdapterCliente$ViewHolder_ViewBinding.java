/*
 * Fills the nine views of LvwAdapterCliente.ViewHolder from a customer row and clears them on
 * unbind; the holder's constructor starts it through ButterKnife.bind. Each lookup needs its id
 * present and of the named type, TextView or LinearLayout. A row layout that drops or retypes one
 * of these ids makes the first getView for a new row throw.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterCliente$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterCliente.ViewHolder target;

  public LvwAdapterCliente$ViewHolder_ViewBinding(LvwAdapterCliente.ViewHolder target,
      View source) {
    this.target = target;

    target.txtCodigoNome = Utils.findRequiredViewAsType(source, R.id.txtCodigoNomeRowCliente, "field 'txtCodigoNome'", TextView.class);
    target.txtCidade = Utils.findRequiredViewAsType(source, R.id.txtCidadeRowCliente, "field 'txtCidade'", TextView.class);
    target.txtUf = Utils.findRequiredViewAsType(source, R.id.txtUfRowCliente, "field 'txtUf'", TextView.class);
    target.txtBairro = Utils.findRequiredViewAsType(source, R.id.txtBairroRowCliente, "field 'txtBairro'", TextView.class);
    target.txtVendedor = Utils.findRequiredViewAsType(source, R.id.txtVendedorRowCliente, "field 'txtVendedor'", TextView.class);
    target.txtSep2RowCliente = Utils.findRequiredViewAsType(source, R.id.txtSep2RowCliente, "field 'txtSep2RowCliente'", TextView.class);
    target.txtSep3RowCliente = Utils.findRequiredViewAsType(source, R.id.txtSep3RowCliente, "field 'txtSep3RowCliente'", TextView.class);
    // These two LinearLayouts are the badges that LvwAdapterCliente.getView shows, hides or
    // recolours for each customer.
    target.llyAtivoInativoRowCliente = Utils.findRequiredViewAsType(source, R.id.llyAtivoInativoRowCliente, "field 'llyAtivoInativoRowCliente'", LinearLayout.class);
    target.llyAtivoInativoDiasRowCliente = Utils.findRequiredViewAsType(source, R.id.llyAtivoInativoDiasRowCliente, "field 'llyAtivoInativoDiasRowCliente'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LvwAdapterCliente.ViewHolder target = this.target;
    // Nulling target before the fields makes unbind single-use: a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCodigoNome = null;
    target.txtCidade = null;
    target.txtUf = null;
    target.txtBairro = null;
    target.txtVendedor = null;
    target.txtSep2RowCliente = null;
    target.txtSep3RowCliente = null;
    target.llyAtivoInativoRowCliente = null;
    target.llyAtivoInativoDiasRowCliente = null;
  }
}
