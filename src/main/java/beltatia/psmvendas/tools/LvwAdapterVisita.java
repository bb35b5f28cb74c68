/*
 * Shows one row per Occurrence: the client code and name, the justification name, the date and
 * time, and optionally the seller. The constructor reads the logged-in seller type once through
 * RegrasVendas and so decides, for the adapter's lifetime, whether the seller line is shown.
 * getView reuses rows through a ViewHolder in the tag. On each call it sets every text, the seller
 * line's visibility and all four colors, so nothing carries over from a recycled row.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.Occurrence;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class LvwAdapterVisita extends BaseAdapter {

  private List<Occurrence> visitas;
  private LayoutInflater inflater;
  private Context context;
  private boolean showVendedor;

  public LvwAdapterVisita(Context context, List<Occurrence> visitas) {
    this.visitas = visitas;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Any type other than "V" shows the seller line. The value is fixed here, so a change of
    // logged-in user only takes effect in a new adapter. A null type throws NullPointerException.
    showVendedor = !RegrasVendas.getTipoVendedorLogado(context).equals("V");
    this.context = context;
  }

  @Override
  public int getCount() {
    return visitas.size();
  }

  @Override
  public Object getItem(int position) {
    return visitas.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    Occurrence visita = visitas.get(position);

    if (convertView != null) {
      viewHolder = (ViewHolder) convertView.getTag();
    } else {
      convertView = inflater.inflate(R.layout.layout_row_visitas, parent, false);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    }

    viewHolder.txtVisita.setText(visita.getCliente() + " - " + visita.getNomeCliente());
    viewHolder.txtJustificativa.setText(visita.getNomeJustificativa());
    // Date and hour are joined with one space, as the Occurrence returns them.
    viewHolder.txtDataHora.setText(visita.getData() + " " + visita.getHora());
    if (showVendedor) {
      viewHolder.txtVendedor.setText(visita.getVendedor() + " - " + visita.getNomeVendedor());
      viewHolder.txtVendedor.setVisibility(View.VISIBLE);
    } else {
      viewHolder.txtVendedor.setText("");
      viewHolder.txtVendedor.setVisibility(View.GONE);
    }
    // Status "0" colors all four texts orange, including a hidden seller line; any other status
    // uses the ThemeUtils text color. equals is called on the status, so a null status throws.
    if (visita.getStatus().equals("0")) {
      viewHolder.txtVisita.setTextColor(convertView.getResources().getColor(R.color.orange));
      viewHolder.txtJustificativa.setTextColor(convertView.getResources().getColor(R.color.orange));
      viewHolder.txtDataHora.setTextColor(convertView.getResources().getColor(R.color.orange));
      viewHolder.txtVendedor.setTextColor(convertView.getResources().getColor(R.color.orange));
    } else {
      viewHolder.txtVisita.setTextColor(ThemeUtils.getTextColor(context));
      viewHolder.txtJustificativa.setTextColor(ThemeUtils.getTextColor(context));
      viewHolder.txtDataHora.setTextColor(ThemeUtils.getTextColor(context));
      viewHolder.txtVendedor.setTextColor(ThemeUtils.getTextColor(context));
    }
    return convertView;
  }

  static class ViewHolder {
    @BindView(R.id.txtVisita_RowVisita)
    TextView txtVisita;
    @BindView(R.id.txtJustificativa_RowVisita)
    TextView txtJustificativa;
    @BindView(R.id.txtDataHora_RowVisita)
    TextView txtDataHora;
    @BindView(R.id.txtVendedor_RowVisita)
    TextView txtVendedor;

    public ViewHolder(View view) { ButterKnife.bind(this, view); }
  }
}
