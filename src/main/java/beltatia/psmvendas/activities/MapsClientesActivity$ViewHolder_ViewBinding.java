/*
 * Binds the two text views of the map info-window holder to their layout ids and clears them
 * again. The stored holder marks whether the bindings are live, so unbind works once and a second
 * call throws IllegalStateException.
 */
package beltatia.psmvendas.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beltatia.psmvendas.R;

public class MapsClientesActivity$ViewHolder_ViewBinding implements Unbinder {
  private MapsClientesActivity.ViewHolder viewHolder;

  public MapsClientesActivity$ViewHolder_ViewBinding(MapsClientesActivity.ViewHolder target,
      View source) {
    viewHolder = target;

    target.txtTituloInfoMarker = Utils.findRequiredViewAsType(source, R.id.txtTitulo_InfoMarkerGoogleMaps, "field 'txtTituloInfoMarker'", TextView.class);
    target.txtInformacaoInfoMarker = Utils.findRequiredViewAsType(source, R.id.txtInformacao_InfoMarkerGoogleMaps, "field 'txtInformacaoInfoMarker'", TextView.class);
  }

  @Override
  public void unbind() {
    MapsClientesActivity.ViewHolder target = viewHolder;
    // The holder field is nulled before the view fields, which makes any repeated unbind fail at
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    viewHolder = null;

    target.txtTituloInfoMarker = null;
    target.txtInformacaoInfoMarker = null;
  }
}
