/*
 * Fills one ListView row per ProductSummary with code and name, laboratory, stock, quantity sold,
 * average price and total value, and colors the whole row red when nothing was sold. The
 * constructor reads the seller's stock permission and the ESTOQUE_MAXIMO_LISTAGEM setting once.
 * getView then passes both to FormatUtils.formatStock for every row. Rows are recycled through a
 * ViewHolder stored as the view's tag, so each call rewrites every text and color.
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

import app.model.ProductSummary;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;

public class LvwAdapterProdutoEstoque extends BaseAdapter {

    /**
     * Kept by reference, not copied; getCount, getItem and getView all index into it by position.
     */
    private List<ProductSummary> produtos;
    private LayoutInflater inflater;
    private Context context;
    private boolean exibirEstoque;
    /**
     * Upper bound handed to formatStock for every row, parsed once from the
     * ESTOQUE_MAXIMO_LISTAGEM setting.
     */
    private double estoqueMaximo;

    public LvwAdapterProdutoEstoque(Context appContext, List<ProductSummary> produtos) {
        this.produtos = produtos;
        this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = appContext;
        // Read once at construction. Stock display is on only when the logged-in seller's
        // PODE_VER_ESTQ_REAL_PROD field is exactly "S", so a change needs a new adapter.
        this.exibirEstoque = RegrasVendas.getVendedorLogado(appContext).getPodeVerEstqRealProd().equals("S");
        // Double.parseDouble throws when the setting is not numeric, so building the adapter fails
        // unless the value parses.
        this.estoqueMaximo = Double.parseDouble(RegrasVendas.getConfigValor("ESTOQUE_MAXIMO_LISTAGEM", " 1 = 1", appContext));
    }

    @Override
    public int getCount() {
        return this.produtos.size();
    }

    @Override
    public Object getItem(int i) {
        return this.produtos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids move whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ProductSummary prod = this.produtos.get(i);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so view lookups happen only
        // when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.layout_row_produto_estoque, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.txtCodNomeProduto.setText(String.valueOf(prod.getProductCode()) + " - " + prod.getProductName());
        holder.txtLaboratorio.setText(prod.getLaboratory());
        // The stock text combines the row's own stock values with the two adapter-wide settings
        // read in the constructor.
        holder.txtEstoque.setText("Estq: " + FormatUtils.formatStock(prod.getStock(), prod.getStockText(), this.context, false, exibirEstoque, this.estoqueMaximo));
        holder.txtQuantTotProd.setText("Qnt. Vend.: " + FormatUtils.formatQuantity(prod.getTotalProductQuantity(), ""));
        holder.txtPrecoMedio.setText("Preço Med.: " + FormatUtils.formatMoney(prod.getAveragePrice(), ""));
        holder.txtValorTotal.setText("Total: " + FormatUtils.formatMoney(prod.getTotalValue(), ""));

        // A product with getQuantitySold() of 0 shows all six texts in red; any other value,
        // including negatives, shows them in blue_pbnew.
        if (prod.getQuantitySold() == 0) {
            holder.txtCodNomeProduto.setTextColor(Color.RED);
            holder.txtEstoque.setTextColor(Color.RED);
            holder.txtLaboratorio.setTextColor(Color.RED);
            holder.txtQuantTotProd.setTextColor(Color.RED);
            holder.txtPrecoMedio.setTextColor(Color.RED);
            holder.txtValorTotal.setTextColor(Color.RED);
        } else {
            // Both branches set all six colors because a recycled row may still be red from the
            // product it showed before.
            holder.txtCodNomeProduto.setTextColor(context.getResources().getColor(R.color.blue_pbnew));
            holder.txtEstoque.setTextColor(context.getResources().getColor(R.color.blue_pbnew));
            holder.txtLaboratorio.setTextColor(context.getResources().getColor(R.color.blue_pbnew));
            holder.txtQuantTotProd.setTextColor(context.getResources().getColor(R.color.blue_pbnew));
            holder.txtPrecoMedio.setTextColor(context.getResources().getColor(R.color.blue_pbnew));
            holder.txtValorTotal.setTextColor(context.getResources().getColor(R.color.blue_pbnew));
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.txtCodNomeProd)
        TextView txtCodNomeProduto;

        @BindView(R.id.txtLaboratorio)
        TextView txtLaboratorio;

        @BindView(R.id.txtEstoque)
        TextView txtEstoque;

        @BindView(R.id.txtQuantTotProd_ProdComEstoque)
        TextView txtQuantTotProd;

        @BindView(R.id.txtPrecoMedio_ProdComEstoque)
        TextView txtPrecoMedio;

        @BindView(R.id.txtValorTotal_ProdComEstoque)
        TextView txtValorTotal;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
