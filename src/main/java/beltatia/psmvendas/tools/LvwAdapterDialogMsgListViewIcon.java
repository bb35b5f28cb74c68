/*
 * Presents a list of menu options with optional icons as rows in a dialog list. The constructor
 * first removes every option that is not visible and then keeps the remaining list, so positions
 * in getView and getItem count only visible options. Each row shows the option's text. If the
 * option has a bitmap, the icon appears beside vertically centred text; otherwise the icon is
 * hidden and the text is centred.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.MenuItem2;

import beltatia.psmvendas.R;

public class LvwAdapterDialogMsgListViewIcon extends BaseAdapter {

    private List<MenuItem2> opcoes;
    private LayoutInflater inflater;

    public LvwAdapterDialogMsgListViewIcon(Context context, List<MenuItem2> opcoes) {

        // Filtering works on the list passed in, not a copy, so the caller's list loses its
        // invisible options too. For example, with [A, B hidden, C hidden, D], B is removed at
        // index 1, and C then sits at index 1 and is removed on the repeated check, leaving [A,
        // D].
        for (int i = 0; i < opcoes.size(); i++) {
            if (!opcoes.get(i).isVisible()) {
                opcoes.remove(i);
                // The next option moved to index i, so check it again
                i--;
            }
        }

        this.opcoes = opcoes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return opcoes.size();
    }

    @Override
    public Object getItem(int position) {
        return opcoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuItem2 opcao = opcoes.get(position);

        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.layout_row_dialog_msg_listview_icon, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.txtTexto.setText(opcao.getTexto());

        // Both branches set gravity and visibility because a recycled row may carry the other
        // state.
        if (opcao.getIcon() != null) {
            holder.txtTexto.setGravity(Gravity.CENTER_VERTICAL);
            holder.icon.setImageBitmap(opcao.getIcon());
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.txtTexto.setGravity(Gravity.CENTER);
            holder.icon.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.txtTextoDialogMsgListview)
        TextView txtTexto;
        @BindView(R.id.imgIconDialogMsgListview)
        ImageView icon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
