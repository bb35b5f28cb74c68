/*
 * Lists products for a grid of references, one row each with its reference and stock. getView
 * reuses or inflates a row and writes both texts. Stock text comes from FormatUtils.formatStock,
 * and its colour comes from the numeric stock. Unlike the other adapters here, the constructor
 * takes the list first and the context second.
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

import app.model.Product;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class LvwAdapterTabGradeRef extends BaseAdapter {

    private List<Product> produtos;

    private LayoutInflater inflater;

    /**
     * Context kept for FormatUtils.formatStock and for the theme colour lookup in getView.
     */
    private Context contexto;

    public LvwAdapterTabGradeRef(List<Product> pProdutos, Context context) {

        this.produtos = pProdutos;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contexto = context;

    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public Object getItem(int position) {
        return produtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Product produto = produtos.get(position);

        View viewRow;

        ViewHolder tempHolder;

        if (convertView != null) {

            // A recycled row returns its holder from the tag; both texts and the stock colour are
            // overwritten below.
            tempHolder = (ViewHolder) convertView.getTag();
            viewRow = convertView;

        } else {

            viewRow = inflater.inflate(R.layout.layout_row_tab_info_produto_grade_ref, parent, false);
            tempHolder = new ViewHolder(viewRow);
            viewRow.setTag(tempHolder);

        }

        tempHolder.txtReferencia.setText(produto.getReferencia());

        // Both the numeric stock and its string form go to FormatUtils.formatStock, which builds
        // the displayed text.
        tempHolder.txtEstoque.setText(FormatUtils.formatStock(produto.getEstoque(), produto.getEstoqueStr(), contexto, true, false, 0.0));

        // Zero or negative stock shows red; for example, stock 0 or -2 is red and stock 3 uses the
        // theme colour. The else branch also clears a red left on a recycled row.
        if (produto.getEstoque() <= 0) {

            tempHolder.txtEstoque.setTextColor(Color.RED);

        } else {

            tempHolder.txtEstoque.setTextColor(ThemeUtils.getTextColor(contexto));

        }

        return viewRow;

    }

    /**
     * ButterKnife.bind fills the two annotated fields from the row view.
     */
    static class ViewHolder {

        @BindView(R.id.txtReferencia)
        TextView txtReferencia;

        @BindView(R.id.txtEstoque)
        TextView txtEstoque;

        public ViewHolder(View view) {

            ButterKnife.bind(this, view);

        }

    }

}
