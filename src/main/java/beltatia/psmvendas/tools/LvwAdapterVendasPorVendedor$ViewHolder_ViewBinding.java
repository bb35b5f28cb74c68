/*
 * Binds the eight TextView fields of LvwAdapterVendasPorVendedor$ViewHolder to views in a row and
 * releases them. The constructor must run before the holder's fields are read. It looks up each id
 * in the source view, and Utils.findRequiredViewAsType throws IllegalStateException when an id is
 * absent or its view is not a TextView. unbind drops the target reference before nulling the
 * fields, so it works once per binding.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterVendasPorVendedor$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterVendasPorVendedor$ViewHolder target;

  /**
   * The holder's own name contains the $, so its binary name plus _ViewBinding equals this class's
   * name, which is the name ButterKnife.bind loads.
   */
  public LvwAdapterVendasPorVendedor$ViewHolder_ViewBinding(LvwAdapterVendasPorVendedor$ViewHolder target, View source) {
    this.target = target;

    target.txtNomeLab = Utils.findRequiredViewAsType(source, R.id.txtNomeVend, "field 'txtNomeLab'", TextView.class);
    target.txtTotalVenda = Utils.findRequiredViewAsType(source, R.id.txtTotalVenda, "field 'txtTotalVenda'", TextView.class);
    target.txtTotalFlex = Utils.findRequiredViewAsType(source, R.id.txtTotalFlex, "field 'txtTotalFlex'", TextView.class);
    target.txtQntItens = Utils.findRequiredViewAsType(source, R.id.txtQntItens, "field 'txtQntItens'", TextView.class);
    target.txtQntVendas = Utils.findRequiredViewAsType(source, R.id.txtQntVendas, "field 'txtQntVendas'", TextView.class);
    target.txtTotalClientes = Utils.findRequiredViewAsType(source, R.id.txtTotalClientes, "field 'txtTotalClientes'", TextView.class);
    target.txtTotalClientesAtivos = Utils.findRequiredViewAsType(source, R.id.txtTotalClientesAtivos, "field 'txtTotalClientesAtivos'", TextView.class);
    target.txtPercentCliAtivos = Utils.findRequiredViewAsType(source, R.id.txtPercentCliAtivos, "field 'txtPercentCliAtivos'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterVendasPorVendedor$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNomeLab = null;
    target.txtTotalVenda = null;
    target.txtTotalFlex = null;
    target.txtQntItens = null;
    target.txtQntVendas = null;
    target.txtTotalClientes = null;
    target.txtTotalClientesAtivos = null;
    target.txtPercentCliAtivos = null;
  }
}
