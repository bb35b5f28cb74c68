/*
 * Binds a list of orders to a ListView row by row: client code and name, order code, issue date,
 * formatted total, a coloured status, the order type, and a marker for orders with an ERP code.
 * getView reuses a recycled row through the ViewHolder stored in its tag, or inflates and binds
 * one, then sets each widget it handles. Two constructor flags shape the rows: mostrarSelecionar
 * decides whether the client label shows a check mark, and tipoTela picks which order flag drives
 * that mark.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.Order2;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

/**
 * Lists orders with client, order code, issue date, total, status and order type. Rows can show a
 * check mark for selection.
 */
public class LvwAdapterPedido extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Order2> pedidos;
    private Context context;

    /**
     * Fixed per adapter, so every row either shows or hides the check mark.
     */
    private boolean mostrarSelecionar;
    /**
     * Only read when mostrarSelecionar is true.
     */
    private int tipoTela;

    public LvwAdapterPedido(Context context, List<Order2> pedidos, boolean mostrarSelecionar, int tipoTela) {
      this.pedidos = pedidos;
      this.mostrarSelecionar = mostrarSelecionar;
      this.tipoTela = tipoTela;

      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Kept to resolve the theme text colour and the blue status colour in getView.
      this.context = context;
    }

    @Override
    public int getCount() {
      return pedidos.size();
    }

    @Override
    public Object getItem(int position) {
      return pedidos.get(position);
    }

    @Override
    public long getItemId(int questionPosition) {
      return questionPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      Order2 pedido = pedidos.get(position);
      ViewHolder holder;

      if (view != null) {
        holder = (ViewHolder) view.getTag();
      }
      else {
        view = inflater.inflate(R.layout.layout_row_pedido, parent, false);
        holder = new ViewHolder(view);
        view.setTag(holder);
      }

      holder.txtCodigoNome.setText(String.valueOf(pedido.getClientCode()) + " - " + pedido.getClientName());

      // With selection on, only the exact flag value "S" checks the row. "N" or lower-case "s"
      // leaves it unchecked, and a null flag throws.
      if (mostrarSelecionar) {
        // tipoTela 0 marca pelo flag de envio; os demais pelo flag de envio por e-mail
        if (tipoTela == 0)
          holder.txtCodigoNome.setChecked(pedido.getSendFlag().equals("S"));
        else
          holder.txtCodigoNome.setChecked(pedido.getSendEmailFlag().equals("S"));
      }
      else {
        // Removing the drawable hides the check mark entirely rather than showing it unchecked.
        holder.txtCodigoNome.setCheckMarkDrawable(null);
      }

      holder.txtPedido.setText(String.valueOf(pedido.getOrderCode()));
      holder.txtData.setText  (pedido.getIssueDate());
      holder.txtValor.setText ("R$ " + FormatUtils.formatMoney(pedido.getItemsTotal(), ""));

      // A status outside -2, -1, 0 and 1 sets nothing, so a recycled row keeps its previous status
      // text and colour; a null status throws in the switch.
      switch (pedido.getStatus()) {
        case "-1":
          holder.txtStatus.setText("CANCELADO");
          holder.txtStatus.setTextColor(Color.RED);
          break;

        case "0":
          holder.txtStatus.setText("NÃO TRANSMITIDO");
          holder.txtStatus.setTextColor(ThemeUtils.getTextColor(context));
          break;

        case "1":
          holder.txtStatus.setText("TRANSMITIDO");
          holder.txtStatus.setTextColor(context.getResources().getColor(R.color.blue_pbnew));
          break;

        case "-2":
          holder.txtStatus.setText("NÃO FINALIZADO");
          holder.txtStatus.setTextColor(Color.DKGRAY);
          break;
      }

      // These three are hidden on every call, so whatever they contain is not shown by this
      // adapter.
      holder.txtNfe.setVisibility(View.GONE);
      holder.txtPontosCli.setVisibility(View.GONE);
      holder.txtPontosVend.setVisibility(View.GONE);

      // Order types other than B, C and V leave txtSaldoFlex with its last text; a null type
      // throws.
      switch (pedido.getOrderType()) {
        case "B":
          holder.txtSaldoFlex.setText("BONIFICAÇÃO");
          break;

        case "C":
          holder.txtSaldoFlex.setText("CAMPANHA");
          break;

        case "V":
          holder.txtSaldoFlex.setText("VENDA");
          break;
      }

      // An ERP code above zero marks the order as invoiced. For example, 4512 shows the panel,
      // while 0 or a negative value hides it.
      if (pedido.getErpOrderCode() > 0) {
        holder.llyPedidoFaturado.setVisibility(View.VISIBLE);
      }
      else {
        holder.llyPedidoFaturado.setVisibility(View.GONE);
      }

      // Always hidden.
      holder.txtVendedor.setVisibility(View.GONE);


      return view;
    }

    static class ViewHolder {
      @BindView (R.id.txtCodigoNome_RowPedido           ) CheckedTextView txtCodigoNome         ;
      @BindView (R.id.txtPedido_RowPedido               ) TextView txtPedido          ;
      @BindView (R.id.txtData_RowPedido                 ) TextView txtData            ;
      @BindView (R.id.txtValor_RowPedido                ) TextView txtValor           ;
      @BindView (R.id.txtStatus_RowPedido               ) TextView txtStatus          ;
      @BindView (R.id.txtNfe_RowPedido                  ) TextView txtNfe             ;
      @BindView (R.id.txtSaldoFlex_RowPedido            ) TextView txtSaldoFlex       ;
      @BindView (R.id.txtPontosCli_RowPedido            ) TextView txtPontosCli       ;
      @BindView (R.id.txtPontosVend_RowPedido           ) TextView txtPontosVend      ;
      @BindView (R.id.llyPedidoFaturadoRowPedido        ) LinearLayout llyPedidoFaturado;
      @BindView (R.id.txtVendedor_RowPedido             ) TextView txtVendedor        ;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }

}
