/*
 * Shows one row per UserAccount, with its code, name, city, UF, district and status. getView
 * reuses a row view handed back by the list when there is one; otherwise it inflates
 * layout_row_vendedor and stores a ViewHolder in the row's tag. It then sets every text on each
 * call. Only the status view gets a color, so the other texts keep the color the layout gives
 * them. The adapter holds the caller's list and reads it on each call.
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

import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ThemeUtils;

public class LvwAdapterVendedor extends BaseAdapter {
  private List<UserAccount> vendedores;
  private LayoutInflater inflater;
  private Context context;

  public LvwAdapterVendedor(Context context, List<UserAccount> vendedores) {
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
    // Ids equal positions, so an id is not tied to a particular account.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    UserAccount vendedor = vendedores.get(position);

    // A reused row still shows the previous account, so all six views are overwritten below.
    if (convertView != null) {
      viewHolder = (ViewHolder) convertView.getTag();
    } else {
      convertView = inflater.inflate(R.layout.layout_row_vendedor, parent, false);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    }

    // If getCodigo returns an int, passing it straight to setText would pick the overload that
    // looks up a string resource, so the value is turned into text first.
    viewHolder.txtCodigo.setText(String.valueOf(vendedor.getCodigo()));
    viewHolder.txtNome.setText(vendedor.getNome());
    viewHolder.txtCidade.setText(vendedor.getNomeCidade());
    viewHolder.txtUf.setText(vendedor.getUfCidade());
    viewHolder.txtBairro.setText(vendedor.getBairro());
    // Status "A" shows ATIVO in the theme color and "I" shows INATIVO in red. Any other value
    // clears the status text and uses the theme color. A null status throws, because a String switch
    // calls hashCode.
    switch (vendedor.getStatus()) {
      case "A":
        viewHolder.txtStatus.setText("Status: ATIVO");
        viewHolder.txtStatus.setTextColor(ThemeUtils.getTextColor(context));
        break;
      case "I":
        viewHolder.txtStatus.setText("Status: INATIVO");
        viewHolder.txtStatus.setTextColor(Color.RED);
        break;
      default:
        viewHolder.txtStatus.setText("");
        viewHolder.txtStatus.setTextColor(ThemeUtils.getTextColor(context));
        break;
    }

    return convertView;
  }

  /**
   * The fields are filled by ButterKnife.bind through LvwAdapterVendedor$ViewHolder_ViewBinding.
   */
  static class ViewHolder {
    @BindView(R.id.txtCodigoRowVendedor)
    TextView txtCodigo;
    @BindView(R.id.txtNomeRowVendedor)
    TextView txtNome;
    @BindView(R.id.txtCidadeRowVendedor)
    TextView txtCidade;
    @BindView(R.id.txtUfRowVendedor)
    TextView txtUf;
    @BindView(R.id.txtBairroRowVendedor)
    TextView txtBairro;
    @BindView(R.id.txtStatusRowVendedor)
    TextView txtStatus;

    public ViewHolder(View view) { ButterKnife.bind(this, view); }
  }
}
