/*
 * Feeds an expandable list with a customer's product price history. Each group is one
 * ProductPriceStats summary, and its children are the PriceRecord sales listed for it in
 * detailMap. Group and child rows reuse recycled views through holders stored as view tags, with
 * ButterKnife filling the holder fields. The list and map are kept as the references given, and
 * positions serve as ids, so the caller must keep both collections consistent with each other.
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

import app.model.ProductPriceStats;
import app.model.PriceRecord;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class ExpandLvwAdapterHistProdutosClientes extends BaseExpandableListAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private List<ProductPriceStats> historyList;
	/**
	 * Maps each group to its sale records. The lookup key is the ProductPriceStats object taken
	 * from historyList, so a group with no entry here has no children.
	 */
	private HashMap<ProductPriceStats, List<PriceRecord>> detailMap;
	
	public ExpandLvwAdapterHistProdutosClientes(Context context, List<ProductPriceStats> histProdutosCliente, HashMap<ProductPriceStats, List<PriceRecord>> listProdutos) {
		this.context = context;
	    this.historyList = histProdutosCliente;
	    this.detailMap = listProdutos;
	    
	    // The inflater is obtained once from the given context and reused for every row.
	    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static class ViewHolderHistProdutosClientesDetalhe {
	    @BindView(R.id.txtDataVenda_RowHistProdCliDetalhe) TextView txtDataVenda;
	    @BindView(R.id.txtPreco_RowHistProdCliDetalhe) TextView txtPreco;
	    @BindView(R.id.txtQuant_RowHistProdCliDetalhe) TextView txtQuant;
	 
	    private ViewHolderHistProdutosClientesDetalhe(View view) {
	        ButterKnife.bind(this, view);
	    }
	}

	static class ViewHolderHistProdutosClientes {
	    @BindView(R.id.txtCodNomeProduto_HistProdCli) TextView txtCodNomeProduto;
	    @BindView(R.id.txtMaiorPreco_HistProdCli) TextView txtMaiorPreco;
	    @BindView(R.id.txtMenorPreco_HistProdCli) TextView txtMenorPreco;
	    @BindView(R.id.txtPrecoMedio_HistProdCli) TextView txtPrecoMedio;
	    @BindView(R.id.txtPrecoAtual_HistProdCli) TextView txtPrecoAtual;
	    @BindView(R.id.txtQuantVendida_HistProdCli) TextView txtQuantVendida;
	    @BindView(R.id.txtQuantVendas_HistProdCli) TextView txtQuantVendas;
	    @BindView(R.id.imgIndicator_HistProdCli) ImageView imgIndicator;
	 
	    private ViewHolderHistProdutosClientes(View view) {
	        ButterKnife.bind(this, view);
	    }
	}	
	
	@Override
	public int getGroupCount() {
		return this.historyList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		try {
			// Any failure gives zero children. Examples are a group missing from the map, where
			// calling size on null throws, or a position outside historyList.
			return this.detailMap.get(this.historyList.get(groupPosition)).size();
		} catch (Exception e) {
			return 0;
		}		
		
	}

	@Override
	public Object getGroup(int groupPosition) {		
		return this.historyList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this lookup is unguarded. It throws for a group without a map
		// entry or for a child position out of range.
		return this.detailMap.get(this.historyList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so an id does not follow its item
		// when the collections change.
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
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {		
		ProductPriceStats historicoProdutoCliente = this.historyList.get(groupPosition);
		ViewHolderHistProdutosClientes holder;
		
		// A new row is inflated and its holder attached as the tag only when no recycled view is
		// offered. Otherwise the holder is read back from the tag, which relies on recycled group
		// views coming from this same layout.
		if (convertView == null) {
	        convertView = inflater.inflate(R.layout.layout_row_hist_produtos_clientes, null);
	        holder = new ViewHolderHistProdutosClientes(convertView);
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolderHistProdutosClientes) convertView.getTag();
		}
		
		//Popula o Layout
		holder.txtCodNomeProduto.setText(historicoProdutoCliente.getProductCode() + " - " + historicoProdutoCliente.getProductName());
		
		// Each price line pairs a fixed label and the R$ prefix with the value formatted by
		// FormatUtils.formatMoney. The quantity lines below use formatQuantity and have no
		// currency.
		holder.txtMaiorPreco.setText("Maior Preço: R$ " + FormatUtils.formatMoney(historicoProdutoCliente.getMaxPrice(), ""));
		
		holder.txtMenorPreco.setText("Menor Preço: R$ " + FormatUtils.formatMoney(historicoProdutoCliente.getMinPrice(), ""));
		
		holder.txtPrecoMedio.setText("Preço Médio: R$ " + FormatUtils.formatMoney(historicoProdutoCliente.getAveragePrice(), ""));
		
		holder.txtPrecoAtual.setText("Preço Atual: R$ " + FormatUtils.formatMoney(historicoProdutoCliente.getCurrentPrice(), ""));
		
		holder.txtQuantVendida.setText("Qnt. Vendida: " + FormatUtils.formatQuantity(historicoProdutoCliente.getQuantitySold(), ""));
		
		holder.txtQuantVendas.setText("Qnt. Vendas: " + FormatUtils.formatQuantity(historicoProdutoCliente.getSalesCount(), ""));
		
		// Desenha o Indicador de Expansão da Row.
		if (isExpanded)
        	holder.imgIndicator.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.attr.img_recolher_row_drawable));
    	else
    		holder.imgIndicator.setImageDrawable(ThemeUtils.getThemeDrawable(context, R.attr.img_expandir_row_drawable));
		
		// Every field, including the indicator image, is set on each call, so a recycled row never
		// keeps values from the group it showed before.
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The record comes through getChild, so this fails in the same way for a group without a
		// map entry.
		final PriceRecord historicoProdutoClienteDetalhe = (PriceRecord) this.getChild(groupPosition, childPosition);		
		ViewHolderHistProdutosClientesDetalhe holder;
		
		if (convertView == null) {
	        convertView = inflater.inflate(R.layout.layout_row_hist_produtos_clientes_detalhe, null);	         
	        holder = new ViewHolderHistProdutosClientesDetalhe(convertView);
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolderHistProdutosClientesDetalhe) convertView.getTag();
		}
		
		//Popula o Layout
		holder.txtDataVenda.setText(historicoProdutoClienteDetalhe.getDate());
		
		// The detail row shows the sale date as stored, and formats price and quantity the same
		// way as the group row.
		holder.txtPreco.setText("R$ " + FormatUtils.formatMoney(historicoProdutoClienteDetalhe.getPrice(), ""));
		
		holder.txtQuant.setText("Qnt.: " + FormatUtils.formatQuantity(historicoProdutoClienteDetalhe.getQuantity(), ""));
	    
	    return convertView;
	}

}
