/*
 * Feeds a two-level ExpandableListView in which each group is a SellerSummary shown as a row of
 * sales totals, and its children are the CustomerSalesSummary entries that childrenByGroup maps to
 * that seller. The list asks getGroupCount and getChildrenCount for sizes, then getGroupView and
 * getChildView for rows. Each row method fetches its data through getGroup or getChild and reuses
 * a recycled row's holder from the view tag. The list and map are held as given, so the groups
 * must be the map's keys, or equal to them under SellerSummary's equals and hashCode, for children
 * to be found.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;

import app.model.CustomerSalesSummary;
import app.model.SellerSummary;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class ExpandLvwAdapterVendasPorVendedor extends BaseExpandableListAdapter {

    /***** Criação do objeto de classe *****/
    private Context context;

    /***** hashmap de todos os dados (grupos e filhos) *****/
    private HashMap<SellerSummary, List<CustomerSalesSummary>> childrenByGroup;

    /***** lista de grupos *****/
    private List<SellerSummary> groups;

    /***** responsavel por inflar a view *****/
    private LayoutInflater inflater;

    public ExpandLvwAdapterVendasPorVendedor(Context context, List<SellerSummary> listGroup, HashMap<SellerSummary, List<CustomerSalesSummary>> listData) {
        this.groups = listGroup;
        this.childrenByGroup = listData;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // A seller with no entry in the map makes get return null and size throw, as does a
            // position outside the list. Both are caught and count as zero children, so such a
            // seller shows as a group that expands to nothing.
            return this.childrenByGroup.get(this.groups.get(groupPosition)).size();
        } catch(Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount this has no guard; the list only asks for children below the
        // count reported there, so a seller without a map entry is never queried here.
        return this.childrenByGroup.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and change when the lists change, which is why hasStableIds
        // reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SellerSummary relVendasVend = (SellerSummary) getGroup(groupPosition);
        final ViewHolderGrupo viewHolderGrupo;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.layout_row_vendas_por_vendedor, null);
            viewHolderGrupo = new ViewHolderGrupo(convertView);
            // The holder rides in the row's tag so a recycled convertView reuses its bound views;
            // every holder field is then set below, so nothing from the previous seller shows.
            convertView.setTag(viewHolderGrupo);
        } else {
            viewHolderGrupo = (ViewHolderGrupo)convertView.getTag();
        }

        viewHolderGrupo.txtNomeLab.setText(relVendasVend.getSellerId() + " - " + relVendasVend.getSellerName());
        viewHolderGrupo.txtTotalVenda.setText("Total de Venda: " + FormatUtils.formatMoney(relVendasVend.getTotalSales(),""));
        // When RegrasVendas.semControleFlex is set, the flex total is hidden. The else branch must
        // set VISIBLE again because a recycled row may arrive hidden.
        if(RegrasVendas.semControleFlex) {
            viewHolderGrupo.txtTotalFlex.setVisibility(View.GONE);
        } else {
            viewHolderGrupo.txtTotalFlex.setText("$Flex: " + FormatUtils.formatMoney(relVendasVend.getFlexValue(),""));
            viewHolderGrupo.txtTotalFlex.setVisibility(View.VISIBLE);
        }
        viewHolderGrupo.txtQntItens.setText("Qtd.Itens: " + String.valueOf(relVendasVend.getItemCount()));
        viewHolderGrupo.txtQntVendas.setText("Qtd.Vendas: " + String.valueOf(relVendasVend.getSalesCount()));
        viewHolderGrupo.txtTotalClientes.setText("T_Cli: " + String.valueOf(relVendasVend.getTotalCustomers()));
        viewHolderGrupo.txtTotalClientesAtivos.setText("T_Cli_A: " + String.valueOf(relVendasVend.getActiveCustomers()));

        double percentClientesAtivos = 0.0;
        // With zero customers the share stays 0.0. Without the check, the double division would
        // give NaN or Infinity rather than an exception. Example: 7 active of 9 gives 700 / 9.0 =
        // 77.777..., passed to NumberUtils.roundTo with 2 and shown through formatMoney with an
        // empty symbol.
        if (relVendasVend.getTotalCustomers() > 0) {
            percentClientesAtivos = (NumberUtils.roundTo((double) (relVendasVend.getActiveCustomers()*100) / relVendasVend.getTotalCustomers(),2));
        }

        viewHolderGrupo.txtPercentCliAtivos.setText("%Cli_A: " + FormatUtils.formatMoney(percentClientesAtivos,""));

        // The icon follows the expanded state the list passes in; both drawables come from theme
        // attributes, so they change with the active theme.
        if (isExpanded) {
            viewHolderGrupo.imgIndicator.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.attr.img_recolher_row_drawable));
        } else {
            viewHolderGrupo.imgIndicator.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.attr.img_expandir_row_drawable));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CustomerSalesSummary cliente = (CustomerSalesSummary) getChild(groupPosition, childPosition);
        final ViewHolderItemDetail viewHolderChild;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.layout_row_expand_lvw_vendas_por_vendedor, null);
            viewHolderChild = new ViewHolderItemDetail(convertView);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderItemDetail)convertView.getTag();
        }

        // A null customer blanks both texts so a recycled row shows nothing of its previous
        // customer.
        if (cliente != null) {
            if(cliente.getCustomerName() != null) {
                viewHolderChild.txtNomeCliente.setText(cliente.getCustomerId() + " - " + cliente.getCustomerName());
            }
            // The R$ prefix is added here; formatMoney itself gets an empty symbol.
            viewHolderChild.txtTotalVendidoCliente.setText("R$ " + FormatUtils.formatMoney(cliente.getTotalSold(),""));
        } else {
            viewHolderChild.txtNomeCliente.setText("");
            viewHolderChild.txtTotalVendidoCliente.setText("");
        }

        return convertView;
    }

    /**
     * Holder for a seller row; its constructor has ButterKnife fill the nine views by id.
     */
    static class ViewHolderGrupo {
        @BindView(R.id.txtNomeVend) TextView txtNomeLab;
        @BindView(R.id.txtTotalVenda) TextView txtTotalVenda;
        @BindView(R.id.txtTotalFlex) TextView txtTotalFlex;
        @BindView(R.id.txtQntItens) TextView txtQntItens;
        @BindView(R.id.txtQntVendas) TextView txtQntVendas;
        @BindView(R.id.txtTotalClientes) TextView txtTotalClientes;
        @BindView(R.id.txtTotalClientesAtivos) TextView txtTotalClientesAtivos;
        @BindView(R.id.txtPercentCliAtivos) TextView txtPercentCliAtivos;
        @BindView(R.id.imgIndicator) ImageView imgIndicator;

        private ViewHolderGrupo(View pview) {
            ButterKnife.bind(this, pview);
        }
    }

    static class ViewHolderItemDetail {
        @BindView(R.id.txtNomeCliente) TextView txtNomeCliente;
        @BindView(R.id.txtTotalVendidoCliente) TextView txtTotalVendidoCliente;

        private ViewHolderItemDetail(View pview) {
            ButterKnife.bind(this,pview);
        }
    }
}
