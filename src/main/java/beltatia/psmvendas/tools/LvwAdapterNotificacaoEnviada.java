/*
 * Lists sent notifications with their delivery status in a list view, one row per item. getView
 * reuses a recycled row via the holder in its tag or inflates a new one, then writes title,
 * registration date-time and text. Three counts from the item, awaiting, error and success, each
 * drive one panel. A panel appears with its count as text when the count is above zero and is
 * hidden otherwise. The list is kept by reference, not copied.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.NotificacaoEnviadaModel;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DateUtils;

/**
 * Adaptador para o listview da tela de Notificacao Enviada.
 */
public class LvwAdapterNotificacaoEnviada extends BaseAdapter {
    private List<NotificacaoEnviadaModel> notificacoesEnviadas;
    private LayoutInflater inflater;

    public LvwAdapterNotificacaoEnviada(Context context, List<NotificacaoEnviadaModel> pNotificacoesEnviadas) {
        this.notificacoesEnviadas = pNotificacoesEnviadas;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.notificacoesEnviadas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.notificacoesEnviadas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and are not tied to the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificacaoEnviadaModel notificacaoEnviada = this.notificacoesEnviadas.get(position);

        View view;
        LvwAdapterNotificacaoEnviada.ViewHolder viewHolder;

        // Se a View não existe, "infla" a mesma para ser exibida.
        if (convertView != null) {
            view = convertView;
            // The holder comes from the tag set below when this row was first inflated.
            viewHolder = (LvwAdapterNotificacaoEnviada.ViewHolder) view.getTag();
        } else {
            view = this.inflater.inflate(R.layout.layout_row_notificacao_enviada, parent, false);
            viewHolder = new LvwAdapterNotificacaoEnviada.ViewHolder(view);
            view.setTag(viewHolder);
        }

        viewHolder.txtTitulo.setText(notificacaoEnviada.getTitulo());
        viewHolder.txtDtHrRecebimento.setText(DateUtils.formatDateTime(notificacaoEnviada.getDthrCadastro(), false, ""));
        viewHolder.txtTexto.setText(notificacaoEnviada.getTexto());

        //Aguardando
        if (notificacaoEnviada.getQntNotificacoesAguardando() > 0) {
            viewHolder.pnNotificacoesAguardandoEnvio.setVisibility(View.VISIBLE);
            viewHolder.txtNotificacoesAguardandoEnvio.setText(String.valueOf(notificacaoEnviada.getQntNotificacoesAguardando()));
        }
        else {viewHolder.pnNotificacoesAguardandoEnvio.setVisibility(View.GONE);}

        //Erro
        if (notificacaoEnviada.getQntNotificacoesErro() > 0) {
            viewHolder.pnNotificacoesErro.setVisibility(View.VISIBLE);
            viewHolder.txtNotificacoesErro.setText(String.valueOf(notificacaoEnviada.getQntNotificacoesErro()));
        }
        else {viewHolder.pnNotificacoesErro.setVisibility(View.GONE);}

        //Sucesso
        if (notificacaoEnviada.getQntNotificacoesSucesso() > 0) {
            viewHolder.pnNotificacoesSucesso.setVisibility(View.VISIBLE);
            viewHolder.txtNotificacoesSucesso.setText(String.valueOf(notificacaoEnviada.getQntNotificacoesSucesso()));
        }
        else {viewHolder.pnNotificacoesSucesso.setVisibility(View.GONE);}

        // Retorna a View.
        return view;
    }

    /**
     * {@link ViewHolder} do {@link NotificacaoEnviadaModel}
     */
    static class ViewHolder {
        @BindView(R.id.txtTitulo_RowNotificacaoEnviada)
        TextView txtTitulo;
        @BindView(R.id.txtDtHrRecebimento_RowNotificacaoEnviada)
        TextView txtDtHrRecebimento;
        @BindView(R.id.txtTexto_RowNotificacaoEnviada)
        TextView txtTexto;
        @BindView(R.id.pnNotificacoesAguardandoEnvio_RowNotificacaoEnviada)
        RelativeLayout pnNotificacoesAguardandoEnvio;
        @BindView(R.id.pnNotificacoesErro_RowNotificacaoEnviada)
        RelativeLayout pnNotificacoesErro;
        @BindView(R.id.pnNotificacoesSucesso_RowNotificacaoEnviada)
        RelativeLayout pnNotificacoesSucesso;
        @BindView(R.id.txtNotificacoesAguardandoEnvio_RowNotificacaoEnviada)
        TextView txtNotificacoesAguardandoEnvio;
        @BindView(R.id.txtNotificacoesErro_RowNotificacaoEnviada)
        TextView txtNotificacoesErro;
        @BindView(R.id.txtNotificacoesSucesso_RowNotificacaoEnviada)
        TextView txtNotificacoesSucesso;

        public ViewHolder(View view) {
            // Fills the nine annotated fields from the row view through ButterKnife.
            ButterKnife.bind(this, view);
        }
    }
}
