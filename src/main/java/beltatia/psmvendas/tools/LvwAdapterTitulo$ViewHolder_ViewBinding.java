/*
 * Binds the nine TextViews of LvwAdapterTitulo.ViewHolder from a row view: the two separators,
 * title number, value, invoice, invoice value, paid value, due date and situation. unbind nulls
 * them all. unbind works once, because it clears the stored target and a second call throws.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterTitulo$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterTitulo.ViewHolder target;

  public LvwAdapterTitulo$ViewHolder_ViewBinding(LvwAdapterTitulo.ViewHolder target, View source) {
    this.target = target;

    // The separators are bound as TextViews because getView recolours them along with the data
    // texts.
    target.txtSep1 = Utils.findRequiredViewAsType(source, R.id.txtSep1_RowTitulo, "field 'txtSep1'", TextView.class);
    target.txtSep2 = Utils.findRequiredViewAsType(source, R.id.txtSep2_RowTitulo, "field 'txtSep2'", TextView.class);
    target.txtTitulo = Utils.findRequiredViewAsType(source, R.id.txtTitulo_RowTitulo, "field 'txtTitulo'", TextView.class);
    target.txtValor = Utils.findRequiredViewAsType(source, R.id.txtValor_RowTitulo, "field 'txtValor'", TextView.class);
    target.txtNotaFiscal = Utils.findRequiredViewAsType(source, R.id.txtNotaFiscal_RowTitulo, "field 'txtNotaFiscal'", TextView.class);
    target.txtValorNotaFiscal = Utils.findRequiredViewAsType(source, R.id.txtValorNotaFiscal_RowTitulo, "field 'txtValorNotaFiscal'", TextView.class);
    target.txtValorPago = Utils.findRequiredViewAsType(source, R.id.txtValorPago_RowTitulo, "field 'txtValorPago'", TextView.class);
    target.txtDataVencimento = Utils.findRequiredViewAsType(source, R.id.txtDataVencimento_RowTitulo, "field 'txtDataVencimento'", TextView.class);
    // Each lookup fails if the id is missing from the row or the view is not a TextView.
    target.txtSituacao2 = Utils.findRequiredViewAsType(source, R.id.txtSituacao2_RowTitulo, "field 'txtSituacao2'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterTitulo.ViewHolder target = this.target;
    // Reading and nulling the target first makes a repeated unbind throw instead of acting on a
    // cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSep1 = null;
    target.txtSep2 = null;
    target.txtTitulo = null;
    target.txtValor = null;
    target.txtNotaFiscal = null;
    target.txtValorNotaFiscal = null;
    target.txtValorPago = null;
    target.txtDataVencimento = null;
    target.txtSituacao2 = null;
  }
}
