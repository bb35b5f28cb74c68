/*
 * Binds the two text views of the map info-window holder: the constructor looks up each view by id
 * in the inflated layout and stores it in the holder's fields, failing if one is missing or of
 * another type. unbind clears those fields again.
 */
package beltatia.psmvendas.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class MapsRotaActivity$ViewHolder_ViewBinding implements Unbinder {
  private MapsRotaActivity.ViewHolder target;

  public MapsRotaActivity$ViewHolder_ViewBinding(MapsRotaActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.txtTituloInfoMarker = Utils.findRequiredViewAsType(source, R.id.txtTitulo_InfoMarkerGoogleMaps, "field 'txtTituloInfoMarker'", TextView.class);
    target.txtInformacaoInfoMarker = Utils.findRequiredViewAsType(source, R.id.txtInformacao_InfoMarkerGoogleMaps, "field 'txtInformacaoInfoMarker'", TextView.class);
  }

  @Override
  public void unbind() {
    MapsRotaActivity.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTituloInfoMarker = null;
    target.txtInformacaoInfoMarker = null;
  }
}
