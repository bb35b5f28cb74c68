package beltatia.psmvendas.tools;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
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
     * This may be null. getQuantidade then starts the row empty instead of searching.
     */
    private List<ProductItem> referenciasPedido;
    /**
     * Quantity text of each row. Rows scrolled out of view are reused for others, so what was typed
     * is kept here and not only in the row's field.
     */
    private String[] quantidades;
    private LayoutInflater inflater;
    private Context context;

    public LvwAdapterGradeReferencia(Context context, List<Product> produtos, List<ProductItem> referenciasPedido) {
        this.produtos = produtos;
        this.referenciasPedido = referenciasPedido;
        this.quantidades = new String[produtos.size()];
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

    /**
     * The quantity text of the row, typed or, for a row not yet edited, taken from the order.
     */
    public String getQuantidade(int position) {
        if (this.quantidades[position] == null) {
            this.quantidades[position] = "";
            if(this.referenciasPedido != null) {
                double quantidade = this.findQuantidadeReferencia(this.produtos.get(position));
                // Only positive quantities are written to the field.
                if (quantidade > 0) {
                    this.quantidades[position] = FormatUtils.formatQuantity(quantidade, "");
                }
            }
        }
        return this.quantidades[position];
    }

    public void setQuantidade(int position, String quantidade) {
        this.quantidades[position] = quantidade;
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
            final LvwAdapterGradeReferencia.ViewHolder holder = viewHolder;
            viewHolder.edtQuantidade.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                public void afterTextChanged(Editable s) {
                    setQuantidade(holder.position, s.toString());
                }
            });
        }

        // Atualiza o conteúdo principal (label / valor).
        viewHolder.txtReferencia.setText(produto.getReferencia());
        viewHolder.position = position;
        viewHolder.edtQuantidade.setText(this.getQuantidade(position));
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
        int position;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
