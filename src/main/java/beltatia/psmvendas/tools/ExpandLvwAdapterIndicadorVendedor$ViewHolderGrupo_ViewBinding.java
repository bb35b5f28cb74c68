/*
 * Fills a ViewHolderGrupo's name text and indicator image with views looked up in a row view, and
 * clears them again on unbind. Unbind may run once; a second call throws.
 */
package beltatia.psmvendas.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class ExpandLvwAdapterIndicadorVendedor$ViewHolderGrupo_ViewBinding implements Unbinder {
  private ExpandLvwAdapterIndicadorVendedor.ViewHolderGrupo target;

  public ExpandLvwAdapterIndicadorVendedor$ViewHolderGrupo_ViewBinding(ExpandLvwAdapterIndicadorVendedor.ViewHolderGrupo target,
      View source) {
    this.target = target;

    // The quoted text names the field in the exception raised when the id is absent from source or
    // holds a view of another class.
    target.txtNomeVendedor = Utils.findRequiredViewAsType(source, R.id.txtNomeVendedor_RowIndicadorVendedor, "field 'txtNomeVendedor'", TextView.class);
    target.imgIndicator = Utils.findRequiredViewAsType(source, R.id.imgIndicator, "field 'imgIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpandLvwAdapterIndicadorVendedor.ViewHolderGrupo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtNomeVendedor = null;
    target.imgIndicator = null;
  }
}
