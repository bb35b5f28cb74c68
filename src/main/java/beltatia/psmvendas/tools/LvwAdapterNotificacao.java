/*
 * Shows received notifications in a list view, one row per message. getView recycles a row through
 * the holder kept in its tag or inflates and tags a new one. It then fills origin, received
 * date-time, title and text, and shows the unread marker only for messages with no viewing date.
 * removeNotificacao edits the same list the caller passed in, since the list is kept by reference,
 * and then asks the list view to redraw.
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

import app.model.Message;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DateUtils;

/**
 * Adaptador para o listview da tela de Notificação.
 */
public class LvwAdapterNotificacao extends BaseAdapter {
    private List<Message> notificacoes;
    private LayoutInflater inflater;

    public LvwAdapterNotificacao(Context context, List<Message> notificacoes) {
        this.notificacoes = notificacoes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Método de remoção de notificacao na lista
     *
     * @param item notificação a remover
     */
    public void removeNotificacao(Message item) {
        this.notificacoes.remove(item);
        // This notifies even when the item was absent, so the list view redraws either way. remove
        // drops only the first element equal to the item.
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return this.notificacoes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.notificacoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move after a removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field is refilled below, as a recycled view still holds another message's content.
        Message notificacao = this.notificacoes.get(position);

        View view;
        LvwAdapterNotificacao.ViewHolder viewHolder;

        // Se a View não existe, "infla" a mesma para ser exibida.
        if (convertView != null) {
            view = convertView;
            viewHolder = (LvwAdapterNotificacao.ViewHolder) view.getTag();
        } else {
            view = this.inflater.inflate(R.layout.layout_row_notificacao, parent, false);
            viewHolder = new LvwAdapterNotificacao.ViewHolder(view);
            view.setTag(viewHolder);
        }

        // Atualiza o conteúdo principal (label / valor).
        viewHolder.txtOrigem.setText(notificacao.getOrigem());
        viewHolder.txtDtHrRecebimento.setText(DateUtils.formatDateTime(notificacao.getDataHoraRecebimento(), false, ""));
        viewHolder.txtTitulo.setText(notificacao.getTitulo());
        viewHolder.txtTexto.setText(notificacao.getTexto());

        // A null or empty viewing date-time counts as unread and shows the marker, as for a
        // message never opened. The else branch must hide the marker, or a reused row from an
        // unread message would keep showing it.
        if (notificacao.getDataHoraVisualizacao() == null || notificacao.getDataHoraVisualizacao().equals("")) {
            viewHolder.llyVisualizado.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llyVisualizado.setVisibility(View.GONE);
        }

        // Retorna a View.
        return view;
    }

    /**
     * {@link ViewHolder} do {@link Message}
     */
    static class ViewHolder {
        @BindView(R.id.txtOrigem_RowNotificacao) TextView txtOrigem;
        @BindView(R.id.txtDtHrRecebimento_RowNotificacao) TextView txtDtHrRecebimento;
        @BindView(R.id.txtTitulo_RowNotificacao) TextView txtTitulo;
        @BindView(R.id.txtTexto_RowNotificacao) TextView txtTexto;
        @BindView(R.id.llyVisualizado_RowNotificacao) LinearLayout llyVisualizado;

        public ViewHolder(View view) {
            // Fills the five annotated fields from the row view through ButterKnife.
            ButterKnife.bind(this, view);
        }
    }
}
