/*
 * Holds eight TextView fields that the matching ViewBinding class fills from a row view by id and
 * nulls again on unbind. txtNomeLab is bound to R.id.txtNomeVend.
 */
package beltatia.psmvendas.tools;

import android.widget.TextView;

import butterknife.BindView;

import beltatia.psmvendas.R;

class LvwAdapterVendasPorVendedor$ViewHolder {
  @BindView(R.id.txtNomeVend)
  TextView txtNomeLab;
  @BindView(R.id.txtTotalVenda)
  TextView txtTotalVenda;
  @BindView(R.id.txtTotalFlex)
  TextView txtTotalFlex;
  @BindView(R.id.txtQntItens)
  TextView txtQntItens;
  @BindView(R.id.txtQntVendas)
  TextView txtQntVendas;
  @BindView(R.id.txtTotalClientes)
  TextView txtTotalClientes;
  @BindView(R.id.txtTotalClientesAtivos)
  TextView txtTotalClientesAtivos;
  @BindView(R.id.txtPercentCliAtivos)
  TextView txtPercentCliAtivos;
}
