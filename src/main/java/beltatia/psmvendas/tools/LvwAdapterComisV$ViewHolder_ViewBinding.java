/*
 * Binds and releases the three text views of a discount-range row holder. The constructor finds
 * each view by id in the row and stores it in the holder. unbind clears them and throws if called
 * a second time.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterComisV$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterComisV.ViewHolder viewHolder;

  public LvwAdapterComisV$ViewHolder_ViewBinding(LvwAdapterComisV.ViewHolder target, View source) {
    this.viewHolder = target;

    // A missing id or a view of another type makes the lookup throw, naming the field in the
    // message.
    target.txtDescInicial = Utils.findRequiredViewAsType(source, R.id.txtDescInicial_RowComisV, "field 'txtDescInicial'", TextView.class);
    target.txtDescFinal = Utils.findRequiredViewAsType(source, R.id.txtDescFinal_RowComisV, "field 'txtDescFinal'", TextView.class);
    target.txtBaseCalculo = Utils.findRequiredViewAsType(source, R.id.txtBaseCalculo_RowComisV, "field 'txtBaseCalculo'", TextView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterComisV.ViewHolder target = this.viewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes any later unbind call fail the check above.
    this.viewHolder = null;

    target.txtDescInicial = null;
    target.txtDescFinal = null;
    target.txtBaseCalculo = null;
  }
}
