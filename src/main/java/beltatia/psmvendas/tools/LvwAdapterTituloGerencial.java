/*
 * Shows one list row per CustomerDebt: the customer, the overdue total and the total not yet due.
 * getView inflates the row layout only when the list offers no view to reuse, keeps a ViewHolder
 * in the row's tag, and rewrites every text and color on each call. The adapter keeps the list it
 * was given and reads it on each call, so counts and rows follow that list's current contents.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.CustomerDebt;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class LvwAdapterTituloGerencial extends BaseAdapter {
  private List<CustomerDebt> titulos;
  private LayoutInflater inflater;
  private Context context;

  public LvwAdapterTituloGerencial(Context context, List<CustomerDebt> t) {
    titulos = t;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
  }

  @Override
  public int getCount() {
    return titulos.size();
  }

  @Override
  public Object getItem(int position) {
    return titulos.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the position itself, so an entry's id changes when the list order changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    CustomerDebt titulo = titulos.get(position);

    if (convertView != null) {
      viewHolder = (ViewHolder) convertView.getTag();
    } else {
      convertView = inflater.inflate(R.layout.layout_row_titulo_gerencial, parent, false);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    }

    // String concatenation prints "null" for a missing code or name.
    viewHolder.txtCliente.setText(titulo.getCliente() + " - " + titulo.getNomeCliente());
    viewHolder.txtVencido.setText("Vencido: R$ " + FormatUtils.formatMoney(titulo.getTotalVencido(), ""));
    viewHolder.txtAVencer.setText("AVencer: R$ " + FormatUtils.formatMoney(titulo.getTotalAVencer(), ""));

    // Any overdue amount above zero turns all three texts red. Zero or less resets them to the
    // ThemeUtils text color, which a reused row needs because it may still be red from an earlier
    // entry.
    if (titulo.getTotalVencido() > 0) {
      viewHolder.txtCliente.setTextColor(Color.RED);
      viewHolder.txtVencido.setTextColor(Color.RED);
      viewHolder.txtAVencer.setTextColor(Color.RED);

    } else {
      viewHolder.txtCliente.setTextColor(ThemeUtils.getTextColor(context));
      viewHolder.txtVencido.setTextColor(ThemeUtils.getTextColor(context));
      viewHolder.txtAVencer.setTextColor(ThemeUtils.getTextColor(context));
    }

    return convertView;
  }

  static class ViewHolder {
    @BindView(R.id.txtCliente_RowClienteGerencial)
    TextView txtCliente;
    @BindView(R.id.txtVencido_RowClienteGerencial)
    TextView txtVencido;
    @BindView(R.id.txtAVencer_RowClienteGerencial)
    TextView txtAVencer;

    public ViewHolder(View view) { ButterKnife.bind(this, view); }
  }
}
