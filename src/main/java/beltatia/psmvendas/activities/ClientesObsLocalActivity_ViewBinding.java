/*
 * Binds the views of ClientesObsLocalActivity from an inflated layout. The constructor finds the
 * observation field, the client name label and the save button, stores them on the activity, and
 * sends debounced clicks on the button to btnSalvarOnClick. unbind undoes all of this, once.
 */
package beltatia.psmvendas.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class ClientesObsLocalActivity_ViewBinding implements Unbinder {
  private ClientesObsLocalActivity target;

  /**
   * Held apart from target.btnSalvar so that unbind can still remove the click listener after the
   * activity's fields have been set to null.
   */
  private View viewBtnSalvarObs;

  public ClientesObsLocalActivity_ViewBinding(final ClientesObsLocalActivity target,
      View source) {
    this.target = target;

    View view;
    target.edtObservacao = Utils.findRequiredViewAsType(source, R.id.edtObservacao, "field 'edtObservacao'", EditText.class);
    target.lbCliente = Utils.findRequiredViewAsType(source, R.id.txtNomeCliente, "field 'lbCliente'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSalvarObs, "field 'btnSalvar' and method 'btnSalvarOnClick'");
    target.btnSalvar = Utils.castView(view, R.id.btnSalvarObs, "field 'btnSalvar'", Button.class);
    viewBtnSalvarObs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSalvarOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    ClientesObsLocalActivity target = this.target;
    // A second unbind call finds target already null and throws, so the bindings can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtObservacao = null;
    target.lbCliente = null;
    target.btnSalvar = null;

    viewBtnSalvarObs.setOnClickListener(null);
    viewBtnSalvarObs = null;
  }
}
