/*
 * Fills the view fields of ExpandLvwAdapterVendasPorVendedor.ViewHolderGrupo from a seller group
 * row, and clears them again. ButterKnife.bind in that holder's constructor finds this class by
 * the holder's binary class name plus _ViewBinding and runs this constructor, which looks up each
 * view by id and casts it. unbind reverses the binding and can run only once.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class ExpandLvwAdapterVendasPorVendedor$ViewHolderGrupo_ViewBinding implements Unbinder {
  private ExpandLvwAdapterVendasPorVendedor.ViewHolderGrupo target;

  public ExpandLvwAdapterVendasPorVendedor$ViewHolderGrupo_ViewBinding(
      ExpandLvwAdapterVendasPorVendedor.ViewHolderGrupo target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent from the row, so a layout lacking any of these nine ids fails when the holder is
    // created, not later at setText. txtNomeLab is filled from the view with id txtNomeVend,
    // matching the holder's @BindView.
    target.txtNomeLab = Utils.findRequiredViewAsType(source, R.id.txtNomeVend, "field 'txtNomeLab'", TextView.class);
    target.txtTotalVenda = Utils.findRequiredViewAsType(source, R.id.txtTotalVenda, "field 'txtTotalVenda'", TextView.class);
    target.txtTotalFlex = Utils.findRequiredViewAsType(source, R.id.txtTotalFlex, "field 'txtTotalFlex'", TextView.class);
    target.txtQntItens = Utils.findRequiredViewAsType(source, R.id.txtQntItens, "field 'txtQntItens'", TextView.class);
    target.txtQntVendas = Utils.findRequiredViewAsType(source, R.id.txtQntVendas, "field 'txtQntVendas'", TextView.class);
    target.txtTotalClientes = Utils.findRequiredViewAsType(source, R.id.txtTotalClientes, "field 'txtTotalClientes'", TextView.class);
    target.txtTotalClientesAtivos = Utils.findRequiredViewAsType(source, R.id.txtTotalClientesAtivos, "field 'txtTotalClientesAtivos'", TextView.class);
    target.txtPercentCliAtivos = Utils.findRequiredViewAsType(source, R.id.txtPercentCliAtivos, "field 'txtPercentCliAtivos'", TextView.class);
    target.imgIndicator = Utils.findRequiredViewAsType(source, R.id.imgIndicator, "field 'imgIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpandLvwAdapterVendasPorVendedor.ViewHolderGrupo target = this.target;
    // Because target is nulled before the fields, a second unbind call finds null here and throws.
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
    target.imgIndicator = null;
  }
}
