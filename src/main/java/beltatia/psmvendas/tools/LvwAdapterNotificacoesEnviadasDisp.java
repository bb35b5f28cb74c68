/*
 * Shows sent notifications in a ListView, each row giving the seller name, the send time and a
 * status text on a coloured panel chosen from the return code. getView takes a recycled row's
 * holder from its tag, or inflates and binds a new one. It then overwrites the row's widgets from
 * the model at that position. The context is kept to load the panel drawables.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.NotificacaoEnviadaDispModel;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DateUtils;

public class LvwAdapterNotificacoesEnviadasDisp extends BaseAdapter {
    private List<NotificacaoEnviadaDispModel> notificacoes;
    private LayoutInflater inflater;
    /**
     * Needed in getView to fetch the green, blue and red panel shapes.
     */
    private Context context;

    public LvwAdapterNotificacoesEnviadasDisp(Context pContext, List<NotificacaoEnviadaDispModel> pNotificacoesEnviadasDisp) {
      notificacoes = pNotificacoesEnviadasDisp;
      inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      context = pContext;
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
      // The id is just the row position.
      return questionPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      NotificacaoEnviadaDispModel notificacaoEnviadaDisp = notificacoes.get(position);
      ViewHolder holder;

      if (view != null) {
        holder = (ViewHolder) view.getTag();
      }
      else {
        // Passing parent with attachToRoot false keeps the row's layout params but leaves adding
        // the row to the ListView.
        view = inflater.inflate(R.layout.layout_row_notificacoes_enviadas_disp, parent, false);
        holder = new ViewHolder(view);
        view.setTag(holder);
      }

      holder.txtNomeVendedor.setText(notificacaoEnviadaDisp.getNomeVendedor());

      // status: 2 = enviada, 0/1 = pendente, negativos e 3 = erro
      switch (notificacaoEnviadaDisp.getStatusRetorno()) {
        case 2:
          holder.txtStatus.setText("Notificação enviada");
          holder.pnStatusNotificacoes.setBackground(context.getResources().getDrawable(R.drawable.shape_retangulo_green));
          break;

        case 0:
        case 1:
          holder.txtStatus.setText("Aguardando envio");
          holder.pnStatusNotificacoes.setBackground(context.getResources().getDrawable(R.drawable.shape_retangulo_blue));
          break;

        case -5:
        case -4:
        case -3:
        case -2:
        case -1:
        case 3:
          holder.txtStatus.setText("Erro ao enviar");
          holder.pnStatusNotificacoes.setBackground(context.getResources().getDrawable(R.drawable.shape_retangulo_red));
          break;
      }

      // Only a sent row (code 2) with a non-empty time gets a formatted date. For example, code 2
      // with an empty string, or code 1 with a time, both show the dash placeholder.
      if ((notificacaoEnviadaDisp.getStatusRetorno() == 2) && (notificacaoEnviadaDisp.getDtHrEnvio() != null) && (!notificacaoEnviadaDisp.getDtHrEnvio().equals(""))) {
        holder.txtDtHrEnvio.setText(DateUtils.formatDateTime(notificacaoEnviadaDisp.getDtHrEnvio(), false, ""));
      }
      else {
        holder.txtDtHrEnvio.setText("- - -");
      }

      return view;
    }

    static class ViewHolder {
      @BindView (R.id.txtNomeVendedor_RowNotificacoesEnviadasDisp   ) TextView        txtNomeVendedor     ;
      @BindView (R.id.txtStatus_RowNotificacoesEnviadasDisp         ) TextView        txtStatus           ;
      @BindView (R.id.txtDtHrEnvio_RowNotificacoesEnviadasDisp      ) TextView        txtDtHrEnvio        ;
      @BindView (R.id.pnStatusNotificacoes_RowNotificacoesEnviadasDisp) LinearLayout   pnStatusNotificacoes;


      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }

}
