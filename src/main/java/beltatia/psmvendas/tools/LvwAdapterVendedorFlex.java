/*
 * Shows one row per UserAccount, with its code and name on one line and its flex balance on
 * another, both colored by the account's tipo. getView reuses a recycled row through the
 * ViewHolder kept in its tag, or inflates layout_row_vendedor_flex. It then writes both texts and
 * both colors on every call. The list passed in is kept and read on each call.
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

import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class LvwAdapterVendedorFlex extends BaseAdapter {
  private List<UserAccount> vendedores;
  private LayoutInflater inflater;
  private Context context;

  public LvwAdapterVendedorFlex(Context context, List<UserAccount> vendedores) {
    this.vendedores = vendedores;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
  }

  @Override
  public int getCount() {
    return vendedores.size();
  }

  @Override
  public Object getItem(int position) {
    return vendedores.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    UserAccount vendedor = vendedores.get(position);

    if (convertView != null) {
      viewHolder = (ViewHolder) convertView.getTag();
    } else {
      convertView = inflater.inflate(R.layout.layout_row_vendedor_flex, parent, false);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    }

    // This gives text such as "12 - " followed by the name; a null name prints as "null".
    viewHolder.txtVendedor.setText(vendedor.getCodigo() + " - " + vendedor.getNome());
    viewHolder.txtSaldoFlex.setText("Saldo Flex: R$ " + FormatUtils.formatMoney(vendedor.getSaldoFlex(), ""));
    // Tipo "S" colors both texts blue_pbnew and "G" colors them orange. Any other value resets
    // both to the ThemeUtils text color, so a reused row never keeps the last account's color. A
    // null tipo throws NullPointerException, since switching on a String calls its hashCode.
    switch (vendedor.getTipo()) {
      case "S":
        viewHolder.txtVendedor.setTextColor(context.getResources().getColor(R.color.blue_pbnew));
        viewHolder.txtSaldoFlex.setTextColor(context.getResources().getColor(R.color.blue_pbnew));
        break;
      case "G":
        viewHolder.txtVendedor.setTextColor(context.getResources().getColor(R.color.orange));
        viewHolder.txtSaldoFlex.setTextColor(context.getResources().getColor(R.color.orange));
        break;
      default:
        viewHolder.txtVendedor.setTextColor(ThemeUtils.getTextColor(context));
        viewHolder.txtSaldoFlex.setTextColor(ThemeUtils.getTextColor(context));
        break;
    }

    return convertView;
  }

  static class ViewHolder {
    @BindView(R.id.txtVendedor_RowVendedorFlex)
    TextView txtVendedor;
    @BindView(R.id.txtSaldoFlex_RowVendedorFlex)
    TextView txtSaldoFlex;

    public ViewHolder(View view) { ButterKnife.bind(this, view); }
  }
}
