/*
 * Fills a ListView with one row per ProductLine, setting the local order's quantity and price
 * beside the ERP order's for the same product. The constructor reads the logged-in seller's
 * settings once and derives the price and quantity display patterns from them. getView passes the
 * four values through NumberUtils.roundTo and shows them. When one side's product code is 0, it
 * hides that side's values and shows that side's not-found label. It colours ERP values orange
 * where they differ from the local ones. Rows are recycled through the ViewHolder kept in each
 * view's tag, so getView sets every visibility and the ERP text colours again on each call.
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

import app.model.ProductLine;
import app.model.UserAccount;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class LvwAdapterRelCompPedLocPedERP extends BaseAdapter {

    /**
     * List backing the rows; getCount, getItem and getView index it directly, so positions follow
     * its order.
     */
    private List<ProductLine> comparativos;

    private LayoutInflater inflater;

    /**
     * Seller settings: formatoPreco and formatoQuantidade are derived from them once, while
     * getView reads the format settings again for every row.
     */
    private UserAccount parametros;

    private String formatoPreco, formatoQuantidade;

    private Context contexto;

    /**
     * The context must supply a logged-in seller, because the constructor immediately calls
     * getters on the result of RegrasVendas.getVendedorLogado.
     */
    public LvwAdapterRelCompPedLocPedERP(Context context, List<ProductLine> relComparativo) {

        this.comparativos = relComparativo;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        parametros = RegrasVendas.getVendedorLogado(context);

        formatoPreco = DeviceInfo.getCurrencyPattern(parametros.getFormatoValorUnitario());
        formatoQuantidade = DeviceInfo.getDecimalPattern(parametros.getFormatoQuantidade());

        contexto = context;

    }

    @Override
    public int getCount() {
        return comparativos.size();
    }

    @Override
    public Object getItem(int position) {
        return comparativos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProductLine relComp = comparativos.get(position);

        View viewRow;

        ViewHolder tempHolder;

        // A recycled row already carries its ViewHolder in the tag set below, so no inflation or
        // view lookup is needed; its views still show the previous item's data until overwritten.
        if (convertView != null) {

            tempHolder = (ViewHolder) convertView.getTag();
            viewRow = convertView;

        } else {

            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row; the ListView attaches it itself.
            viewRow = inflater.inflate(R.layout.layout_row_rel_comp_pedloc_pederp, parent, false);
            tempHolder = new ViewHolder(viewRow);
            viewRow.setTag(tempHolder);

        }

        tempHolder.txtNomeProd.setText(relComp.getCodProduto() + " - " + relComp.getNomeProduto());

        // The orange check below compares these processed values rather than the raw getters, so
        // the highlight follows the same numbers the row displays.
        double quantLocal = NumberUtils.roundTo(relComp.getQuantidadeLOCAL(), parametros.getFormatoQuantidade());
        double quantErp = NumberUtils.roundTo(relComp.getQuantidadeERP(), parametros.getFormatoQuantidade());
        double precoLocal = NumberUtils.roundTo(relComp.getPrecoLOCAL(), parametros.getFormatoValorUnitario());
        double precoErp = NumberUtils.roundTo(relComp.getPrecoERP(), parametros.getFormatoValorUnitario());

        // A local product code of 0 means the product is absent from the local order: quantity and
        // price are hidden and the not-found label is shown. Both branches set all three
        // visibilities because a recycled row may come from the opposite case.
        if (relComp.getCodProdutoLOCAL() == 0) {

            tempHolder.txtQntProdLoc.setVisibility(View.GONE);
            tempHolder.txtPrecoProdLoc.setVisibility(View.GONE);

            tempHolder.txtProdNaoEncontradoLoc.setVisibility(View.VISIBLE);

        } else {

            tempHolder.txtQntProdLoc.setVisibility(View.VISIBLE);
            tempHolder.txtPrecoProdLoc.setVisibility(View.VISIBLE);

            tempHolder.txtProdNaoEncontradoLoc.setVisibility(View.GONE);

            tempHolder.txtQntProdLoc.setText("Qnt.: " + FormatUtils.formatQuantity(quantLocal, formatoQuantidade));

            tempHolder.txtPrecoProdLoc.setText("Preço: R$ " + FormatUtils.formatMoney(precoLocal, formatoPreco));

        }

        // Same rule for the ERP side: code 0 hides the ERP values and shows the ERP not-found
        // label.
        if (relComp.getCodProdutoERP() == 0) {

            tempHolder.txtQntProdErp.setVisibility(View.GONE);
            tempHolder.txtPrecoProdErp.setVisibility(View.GONE);

            tempHolder.txtProdNaoEncontradoErp.setVisibility(View.VISIBLE);

        } else {

            tempHolder.txtQntProdErp.setVisibility(View.VISIBLE);
            tempHolder.txtPrecoProdErp.setVisibility(View.VISIBLE);

            tempHolder.txtProdNaoEncontradoErp.setVisibility(View.GONE);

            tempHolder.txtQntProdErp.setText("Qnt.: " + FormatUtils.formatQuantity(quantErp, formatoQuantidade));

            tempHolder.txtPrecoProdErp.setText("Preço: R$ " + FormatUtils.formatMoney(precoErp, formatoPreco));

        }

        // Reset to the theme colour first, since a recycled row may still be orange from an
        // earlier item.
        tempHolder.txtQntProdErp.setTextColor(ThemeUtils.getTextColor(contexto));
        tempHolder.txtPrecoProdErp.setTextColor(ThemeUtils.getTextColor(contexto));

        // Destaca em laranja as divergências entre o pedido local e o do ERP
        if (relComp.getCodProdutoLOCAL() > 0 && relComp.getCodProdutoERP() > 0) {

            // Exact double comparison of the processed values; only the ERP side turns orange, and
            // the local texts are never recoloured.
            if (quantLocal != quantErp) {

                tempHolder.txtQntProdErp.setTextColor(viewRow.getResources().getColor(R.color.orange));

            }

            if (precoLocal != precoErp) {

                tempHolder.txtPrecoProdErp.setTextColor(viewRow.getResources().getColor(R.color.orange));

            }

        }

        return viewRow;

    }

    /**
     * Holds the row's TextViews so a recycled row skips the view lookups; ButterKnife.bind fills
     * the annotated fields through the matching ViewBinding class.
     */
    static
    class ViewHolder {

        @BindView(R.id.txtNomeProd_RelCompPedLocERP)
        TextView txtNomeProd;

        @BindView(R.id.txtQntProdPedLoc_RelCompPedLocERP)
        TextView txtQntProdLoc;

        @BindView(R.id.txtQntProdPedErp_RelCompPedLocERP)
        TextView txtQntProdErp;

        @BindView(R.id.txtPrecoProdPedLoc_RelCompPedLocERP)
        TextView txtPrecoProdLoc;

        @BindView(R.id.txtPrecoProdPedERP_RelCompPedLocERP)
        TextView txtPrecoProdErp;

        @BindView(R.id.txtNaoEncontradoProdPedLoc_RelCompPedLocERP)
        TextView txtProdNaoEncontradoLoc;

        @BindView(R.id.txtNaoEncontradoProdPedErp_RelCompPedLocERP)
        TextView txtProdNaoEncontradoErp;

        public ViewHolder(View view) {

            ButterKnife.bind(this, view);

        }

    }

}
