package beltatia.psmvendas.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.Product;
import app.model.ProductItem;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;

/**
 * Adaptador para o listview da tela de Grade de Referencias.
 */
public class LvwAdapterGradeReferencia extends BaseAdapter {
    /**
     * Rows come from this list. getCount and getView index into it directly, so it must not be
     * null.
     */
    private List<Product> produtos;
    /**
     * This may be null. getView then clears the quantity field instead of searching.
     */
    private List<ProductItem> referenciasPedido;
    private LayoutInflater inflater;
    private Context context;

    public LvwAdapterGradeReferencia(Context context, List<Product> produtos, List<ProductItem> referenciasPedido) {
        this.produtos = produtos;
        this.referenciasPedido = referenciasPedido;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.produtos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.produtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Procura a quantidade do ProductItem equivalente ao Product informado. Foi adotado o uso da Referência como chave de comparação.
     *
     * @param produto produto
     * @return quantidade do ProductItem equivalente ao produto, ou <code>0</code> caso não ache.
     */
    private double findQuantidadeReferencia(Product produto) {
        // Linear scan for every row. The first item with a matching reference wins, so a
        // duplicated reference shows only its first quantity. getReferencia must be non-null
        // because equals is called on it.
        for (ProductItem gradeReferencia : this.referenciasPedido) {
            if (produto.getReferencia().equals(gradeReferencia.getReferenceCode())) {
                return gradeReferencia.getQuantity();
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product produto = this.produtos.get(position);

        View view;
        LvwAdapterGradeReferencia.ViewHolder viewHolder;

        // Se a View não existe, "infla" a mesma para ser exibida.
        if (convertView != null) {
            view = convertView;
            // A reused row carries its holder in the tag set below. Dropping that setTag would
            // make this cast return null.
            viewHolder = (LvwAdapterGradeReferencia.ViewHolder) view.getTag();
        } else {
            // attachToRoot is false because the ListView adds the row itself. AdapterView rejects
            // children added through inflate.
            view = this.inflater.inflate(R.layout.layout_row_grade_referencia, parent, false);
            viewHolder = new LvwAdapterGradeReferencia.ViewHolder(view);
            view.setTag(viewHolder);
        }

        // Atualiza o conteúdo principal (label / valor).
        viewHolder.txtReferencia.setText(produto.getReferencia());
        if(this.referenciasPedido != null) {
            double quantidade = this.findQuantidadeReferencia(produto);
            // Only positive quantities are written to the field.
            if (quantidade > 0) {
                viewHolder.edtQuantidade.setText(FormatUtils.formatQuantity(quantidade, ""));
            } else {
                viewHolder.edtQuantidade.setText("");
            }
        } else {
            viewHolder.edtQuantidade.setText("");
        }
        // Stock uses an explicit pattern, while the quantity passes an empty one.
        viewHolder.txtEstoque.setText(FormatUtils.formatQuantity(produto.getEstoqueTMP(), "###,###,##0.####"));

        // Aplica o background.
        if (position % 2 == 0) {
            view.setBackgroundColor(this.context.getResources().getColor(R.color.silver));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }

        // Retorna a View.
        return view;
    }

    /**
     * ViewHolder das linhas da grade de referências.
     */
    static class ViewHolder {
        @BindView(R.id.txtReferencia_RowGradeReferencia) TextView txtReferencia;
        @BindView(R.id.edtQuantidade_RowGradeReferencia) EditText edtQuantidade;
        @BindView(R.id.txtEstoque_RowGradeReferencia) TextView txtEstoque;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
