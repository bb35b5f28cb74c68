/*
 * Lists product news in a ListView, one row each with the product code and name, the date and the
 * news text. getView reuses a recycled row through the ViewHolder kept in its tag, or inflates a
 * row and binds the holder. It then fills all three texts from the item at that position.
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

import app.model.Novidade2;

import beltatia.psmvendas.R;

public class LvwAdapterNovidade extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Novidade2> novidades;

    public LvwAdapterNovidade(Context context, List<Novidade2> novidades) {
      this.novidades = novidades;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
      return novidades.size();
    }

    @Override
    public Object getItem(int position) {
      return novidades.get(position);
    }

    @Override
    public long getItemId(int questionPosition) {
      // Returns the position itself as the id.
      return questionPosition;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      Novidade2 novidade = novidades.get(position);
      ViewHolder holder;

      if (view != null) {
        holder = (ViewHolder) view.getTag();
      }
      else {
        view = inflater.inflate(R.layout.layout_row_novidade, parent, false);
        holder = new ViewHolder(view);
        view.setTag(holder);
      }

      // String.valueOf turns the product code into text, so code 123 with name ABC shows as "123 -
      // ABC"; a null name prints as "null".
      holder.txtProduto.setText(String.valueOf(novidade.getProduto()) + " - " + novidade.getNomeProduto());
      // The date is shown as the model returns it, prefixed with "Data: ", with no formatting
      // here.
      holder.txtData.setText("Data: " + novidade.getData()                                              );
      holder.txtNovidade.setText(novidade.getNovidade()                                              );

      return view;
    }

    static class ViewHolder {
      @BindView (R.id.txtProduto_RowNovidade) TextView txtProduto ;
      @BindView (R.id.txtData_RowNovidade   ) TextView txtData    ;
      @BindView (R.id.txtNovidade_RowNovidade ) TextView txtNovidade;

      public ViewHolder(View view) {
        ButterKnife.bind(this, view);
      }
    }

}
