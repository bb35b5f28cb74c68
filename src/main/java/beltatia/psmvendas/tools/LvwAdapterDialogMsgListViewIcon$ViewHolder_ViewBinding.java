/*
 * Binds and releases the text and icon views of a dialog option row holder. The constructor finds
 * both views by id in the row. unbind clears them once and throws on a second call.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class LvwAdapterDialogMsgListViewIcon$ViewHolder_ViewBinding implements Unbinder {
  private LvwAdapterDialogMsgListViewIcon.ViewHolder viewHolder;

  public LvwAdapterDialogMsgListViewIcon$ViewHolder_ViewBinding(LvwAdapterDialogMsgListViewIcon.ViewHolder target,
      View source) {
    this.viewHolder = target;

    target.txtTexto = Utils.findRequiredViewAsType(source, R.id.txtTextoDialogMsgListview, "field 'txtTexto'", TextView.class);
    // The icon must be an ImageView, since the adapter sets a bitmap on it and toggles its
    // visibility.
    target.icon = Utils.findRequiredViewAsType(source, R.id.imgIconDialogMsgListview, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    LvwAdapterDialogMsgListViewIcon.ViewHolder target = this.viewHolder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.viewHolder = null;

    target.txtTexto = null;
    target.icon = null;
  }
}
