/*
 * Feeds a list of seller notification choices to a ListView, one row per item showing the seller
 * code and name with a check mark, plus a label for the app type. getView takes a recycled row's
 * holder from its tag, or inflates a fresh row and binds a ViewHolder to it. It then fills the
 * widgets from the shared list, which getNotificacoes also hands back to callers.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.NotificacaoEnviadaDispEscolhaModel;

import beltatia.psmvendas.R;

public class LvwAdapterNotificacaoEnviadaDispEscolha extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference and not copied, so changes made through getNotificacoes show up the next
     * time rows are drawn.
     */
    private List<NotificacaoEnviadaDispEscolhaModel> notificacoes;

    public LvwAdapterNotificacaoEnviadaDispEscolha(Context context, List<NotificacaoEnviadaDispEscolhaModel> pNotificacoesEnviadasDispEscolha) {
      notificacoes = pNotificacoesEnviadasDispEscolha;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
      return notificacoes.size();
    }

    @Override
    public Object getItem(int position) {
      return notificacoes.get(position);
    }

    @Override
    public long getItemId(int questionPosition) {
      // The row position is used as the id, so ids do not follow an item if the list is reordered.
      return questionPosition;
    }

    public List<NotificacaoEnviadaDispEscolhaModel> getNotificacoes() {
      return notificacoes;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      NotificacaoEnviadaDispEscolhaModel notificacaoEnviadaDispEscolha = notificacoes.get(position);
      ViewHolder holder;

      if (view != null) {
        holder = (ViewHolder) view.getTag();
      }
      else {
        // Inflating with no parent means the root layout params from the row layout are not
        // applied.
        view = inflater.inflate(R.layout.layout_row_vendedores_envio_notificacao, null);
        holder = new ViewHolder(view);
        view.setTag(holder);
      }

      holder.txtNomeVendedor.setText(notificacaoEnviadaDispEscolha.getCodigoVendedor() + " - " + notificacaoEnviadaDispEscolha.getNomeVendedor());

      // Only a selection value of 1 checks the row; 0 or any other number, for example 2, leaves
      // it unchecked.
      holder.txtNomeVendedor.setChecked(notificacaoEnviadaDispEscolha.getSelecionado() == 1);

      // A null app type throws here. Only "V" and "C" set a label; any other value clears it.
      switch (notificacaoEnviadaDispEscolha.getAplicativo()) {
        case "V":
          holder.txtNomeAplicativo.setText("PSM Vendas");
          break;

        case "C":
          holder.txtNomeAplicativo.setText("PSM Catálogo");
          break;

        default:
          holder.txtNomeAplicativo.setText("");
          break;
      }

      return view;
    }

    static class ViewHolder {
      @BindView (R.id.txtNomeVendedor_RowVendedorEnvioNotificacao   ) CheckedTextView txtNomeVendedor     ;
      @BindView (R.id.txtAplicativo_RowVendedorEnvioNotificacao     ) TextView        txtNomeAplicativo  ;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }

}
