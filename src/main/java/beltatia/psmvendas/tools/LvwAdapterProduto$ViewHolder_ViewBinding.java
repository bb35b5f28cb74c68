/*
 * Connects the eleven widgets of a product list row to a LvwAdapterProduto.ViewHolder and releases
 * them again. The constructor resolves each id inside the inflated row and assigns the view to the
 * holder. unbind releases the holder reference first and then nulls each field, which makes a
 * second call throw.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterProduto$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are set here; null after unbind.
   */
  private LvwAdapterProduto.ViewHolder target;

  public LvwAdapterProduto$ViewHolder_ViewBinding(LvwAdapterProduto.ViewHolder target, View source) {
    this.target = target;

    // Fails fast with an exception if the row layout lacks this id or holds a view of another
    // class; the field description appears only in that message.
    target.txtCodigoNome = Utils.findRequiredViewAsType(source, R.id.txtCodigoNomeRowProduto, "field 'txtCodigoNome'", CheckedTextView.class);
    target.txtPrincipioAtivo = Utils.findRequiredViewAsType(source, R.id.txtPrincipioAtivoRowProduto, "field 'txtPrincipioAtivo'", TextView.class);
    target.txtValor = Utils.findRequiredViewAsType(source, R.id.txtValorRowProduto, "field 'txtValor'", TextView.class);
    target.txtLaboratorio = Utils.findRequiredViewAsType(source, R.id.txtLaboratorioRowProduto, "field 'txtLaboratorio'", TextView.class);
    target.txtTipoSt = Utils.findRequiredViewAsType(source, R.id.txtTipoStRowProduto, "field 'txtTipoSt'", TextView.class);
    target.txtEstoque = Utils.findRequiredViewAsType(source, R.id.txtEstoqueRowProduto, "field 'txtEstoque'", TextView.class);
    target.txtMCProd = Utils.findRequiredViewAsType(source, R.id.txtMCProdRowProduto, "field 'txtMCProd'", TextView.class);
    target.llySemEstoque = Utils.findRequiredViewAsType(source, R.id.llySemEstoqueRowProduto, "field 'llySemEstoque'", LinearLayout.class);
    target.llyEmPromocao = Utils.findRequiredViewAsType(source, R.id.llyEmPromocaoRowProduto, "field 'llyEmPromocao'", LinearLayout.class);
    target.llyProximoValidade = Utils.findRequiredViewAsType(source, R.id.llyProximoValidadeRowProduto, "field 'llyProximoValidade'", LinearLayout.class);
    target.llyComDescQnt = Utils.findRequiredViewAsType(source, R.id.llyComDescQntRowProduto, "field 'llyComDescQnt'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LvwAdapterProduto.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before the fields lets the guard above reject any repeated unbind.
    this.target = null;

    target.txtCodigoNome = null;
    target.txtPrincipioAtivo = null;
    target.txtValor = null;
    target.txtLaboratorio = null;
    target.txtTipoSt = null;
    target.txtEstoque = null;
    target.txtMCProd = null;
    target.llySemEstoque = null;
    target.llyEmPromocao = null;
    target.llyProximoValidade = null;
    target.llyComDescQnt = null;
  }
}
