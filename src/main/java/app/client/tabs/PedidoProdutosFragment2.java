/*
 * Shows and edits the product lines of one sales order: onCreateView finds the order code (intent
 * extra, else the client's highest provisional order), loads its rows into itens and binds them to
 * the ListView adapter. Unless the order status is 1 or -1, taps, long taps and the two buttons
 * start other activities for a result, and onActivityResult adds, replaces or removes rows in
 * itens. After such changes the adapter is notified, the list is pushed to the information tab
 * through atualizarInformacoes and the footer totals are recomputed. Payment condition, price list
 * and order header are read from that information tab, found by the tag the hosting activity
 * keeps.
 */
package app.client.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.model.Customer;
import app.model.Order2;
import app.model.OrderProduct;
import app.model.PriceList;
import app.model.ProductItem;
import app.database.PedidoDao;
import app.database.PedidoItemTable;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.activities.KitsListagemActivity;
import beltatia.psmvendas.activities.PedidoCalculosProdutoActivity;
import beltatia.psmvendas.activities.PedidoInformacoesActivity;
import beltatia.psmvendas.activities.ProdutosListagemActivity;
import beltatia.psmvendas.tools.LvwAdapterProdutoPedido;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;

public class PedidoProdutosFragment2 extends Fragment {
	ListView lvwProdutos;
	TextView txtQuantidadeItens;
	TextView txtQuantidade;
	TextView txtValorItens;
	Button btnNovoProduto;
	Button btnImportarKit;	
	/**
	 * Order code from the intent; when missing or not positive it is replaced by the lookup in
	 * onCreateView, and stays 0 if that fails, which leaves itens as a new empty list.
	 */
	int codigoPedido;
	/**
	 * Shared by reference with the adapter, so each mutation here is followed by
	 * notifyDataSetChanged; the long-tap listeners index into it with the tapped list position.
	 */
	List<OrderProduct> itens;
	Customer cliente;
	PedidoDao banco;
	PedidoItemTable produtosDb;
	OrderProduct itemSelecionado;
	LvwAdapterProdutoPedido adapter;
	/**
	 * Status read from the order row, or -2 if that read or its parse throws; values 1 and -1
	 * leave the tab without any editing handler.
	 */
	int statusPedido;

	/**
	 * Search state sent to the product listing and overwritten from its result, so the next search
	 * opens with the last type, filter and flags; 6 is both the start value and the fallback when
	 * the result lacks the extra.
	 */
	int tipoPesquisa = 6;
	String filtroPesquisa = "";
	boolean apenasPromocao = false;
	boolean apenasEstoque = false;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
	  	View pedidoTabProdutos = inflater.inflate(R.layout.layout_tab_pedido_produtos, container, false);  	
		Intent iPedidos = getActivity().getIntent();			
		// -1 when the extra is absent, which falls into the provisional-order lookup below.
		codigoPedido = iPedidos.getIntExtra("codigoPedido", -1);
		cliente = (Customer) iPedidos.getSerializableExtra("cliente");
		
    	lvwProdutos = (ListView) pedidoTabProdutos.findViewById(R.id.lvwProdutosPedidoTabProdutos);
    	txtQuantidadeItens = (TextView) pedidoTabProdutos.findViewById(R.id.txtQuantidadeItensPedidoTabProdutos);
		txtQuantidade = (TextView) pedidoTabProdutos.findViewById(R.id.txtQuantidadePedidoTabProdutos);
		txtValorItens = (TextView) pedidoTabProdutos.findViewById(R.id.txtValorItensPedidoTabProdutos);
		btnNovoProduto = (Button) pedidoTabProdutos.findViewById(R.id.btnNovoProdutoPedidoTabProdutos);
		btnImportarKit = (Button) pedidoTabProdutos.findViewById(R.id.btnNImportarKitPedidoTabProdutos);
		// The host is cast to PedidoInformacoesActivity here and in each information-tab lookup
		// below, so this fragment works only inside that activity; this tag is stored there.
		String myTag = getTag();
		((PedidoInformacoesActivity)getActivity()).setTagProdutos(myTag);				
		banco = new PedidoDao(getActivity());
		// Any exception in the lookup, including parseInt on an empty or non-numeric result,
		// leaves the code at 0, so no saved rows are loaded below.
		if(codigoPedido <= 0){
			// Obtem o maior codigo de pedido provisorio (STATUS = -2) do cliente
			try{
				codigoPedido = Integer.parseInt(banco.selectField("MAX(CODIGO)", " STATUS = -2 AND CLIENTE = " + String.valueOf(cliente.getCodigo())));
			}catch(Exception e){
				codigoPedido = 0;
			}
		}
		
		// A failed status read falls back to -2, which keeps the editing handlers enabled.
		try{
			statusPedido = Integer.parseInt(banco.selectField("STATUS", " CODIGO = " + String.valueOf(codigoPedido)));
		}catch(Exception e){
			statusPedido = -2;
		}
		
		// Only a positive code loads saved rows; otherwise the tab starts with an empty mutable
		// list that new items are added to.
		if(codigoPedido > 0){
			produtosDb = new PedidoItemTable(getActivity());
			itens = produtosDb.queryItems("PEDIDO = " + String.valueOf(codigoPedido));
		}else{
			itens = new ArrayList<OrderProduct>();
		}
		
		adapter = new LvwAdapterProdutoPedido(getActivity(), itens);
		lvwProdutos.setAdapter(adapter); 
		
		// Orders with status 1 or -1 are shown read-only: no tap or long-tap handlers are set and,
		// further down, both buttons are disabled.
		if (statusPedido != 1 && statusPedido != -1){
			lvwProdutos.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {         	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					//Obtem o item clicado
					itemSelecionado = (OrderProduct) lvwProdutos.getAdapter().getItem(position);
					
					//Se pertencente a um Kit, nao permite a edicao do item
					if(itemSelecionado.getKitCode() > 0){
						DialogUtils.showWarning("Não é possível editar um produto pertencente à um kit de produtos.", getActivity());
					}else{						
						//Navega para a Activity de Calculos do Pedido
						Intent iPedidoCalculosProduto = new Intent(getActivity(), PedidoCalculosProdutoActivity.class);
						iPedidoCalculosProduto.putExtra("origem", "pedidos");
						//Dados do cliente
						iPedidoCalculosProduto.putExtra("cliente", cliente);		
						//Dados do item (produto) do pedido
						iPedidoCalculosProduto.putExtra("pedidoItem", itemSelecionado);
						iPedidoCalculosProduto.putExtra("position", position);
						//Dados da condicao de pagamento do pedido
						iPedidoCalculosProduto.putExtra("condicaoPagamento", getCondicaoPagamento());
						iPedidoCalculosProduto.putExtra("pedido", getPedido());
						iPedidoCalculosProduto.putExtra("condicaoComercial", getCondicaoComercial());
						// Request code 2 comes back to onActivityResult, which replaces or removes
						// the row at the location extra of the result.
						startActivityForResult(iPedidoCalculosProduto, 2);
					}
				}
			});					
	    	// The long-tap menu calls back into atualizarInformacoes, confirmarExclusaoItem and
	    	// confirmarExclusaoControlados through its dismiss listeners.
	    	lvwProdutos.setOnItemLongClickListener(new PedidoItemLongClickListener(this));
		}
		
		// With no saved rows the footer is set to formatted zeros directly instead of summing an
		// empty list.
		if(codigoPedido > 0 && itens.size() > 0){
			// Atualiza os totais na view
			atualizarTotais();
		}else{
			txtQuantidadeItens.setText(FormatUtils.formatQuantity(0.0, ""));
			txtQuantidade.setText(FormatUtils.formatQuantity(0.0, ""));
			txtValorItens.setText(FormatUtils.formatMoney(0.0, ""));
		}
    	
		if (statusPedido != 1 && statusPedido != -1){		
	    	//Dispara a tela de pesquizadas de produtos
	    	btnNovoProduto.setOnClickListener(new View.OnClickListener() 
	    	{
				@Override
				public void onClick(View view) 
				{
					Intent iProdutosListagem = new Intent(getActivity(), ProdutosListagemActivity.class);
					iProdutosListagem.putExtra("origem", "pedidos");
					iProdutosListagem.putExtra("cliente", cliente);
					iProdutosListagem.putExtra("condicaoPagamento", getCondicaoPagamento());
					iProdutosListagem.putExtra("tipoPesquisa", tipoPesquisa);
					iProdutosListagem.putExtra("filtroPesquisa", filtroPesquisa);
					iProdutosListagem.putExtra("apenasPromocao", apenasPromocao);
					iProdutosListagem.putExtra("apenasEstoque", apenasEstoque);
					ArrayList<OrderProduct> produtosPedido = new ArrayList<OrderProduct>();
					// An ArrayList lets the list travel as a Serializable extra.
					produtosPedido.addAll((Collection<? extends OrderProduct>) (Collection) itens);
					iProdutosListagem.putExtra("produtosPedido", produtosPedido);	
					iProdutosListagem.putExtra("condicaoComercial", getCondicaoComercial());
					iProdutosListagem.putExtra("pedido", getPedido());
					// Request code 1 is shared with the kit import button; onActivityResult tells
					// them apart by which extras come back.
					startActivityForResult(iProdutosListagem, 1);	
				}
			});	    	
			
			btnImportarKit.setOnClickListener(new View.OnClickListener() 
	    	{
				@Override
				public void onClick(View view) 
				{
					Intent iProdutosListagem = new Intent(getActivity(), KitsListagemActivity.class);
					iProdutosListagem.putExtra("origem", "pedidos");
					iProdutosListagem.putExtra("cliente", cliente);
					iProdutosListagem.putExtra("condicaoPagamento", getCondicaoPagamento());			
					// The order code comes from the information tab through getCodPedido, which
					// yields 0 if that tab cannot be reached, not from codigoPedido.
					iProdutosListagem.putExtra("codPedido", getCodPedido());	
					iProdutosListagem.putExtra("pedido", getPedido());
					iProdutosListagem.putExtra("condicaoComercial", getCondicaoComercial());
					startActivityForResult(iProdutosListagem, 1);	
				}
			});	   								
		}else{
			// Read-only orders keep the buttons visible but disabled.
			btnNovoProduto.setEnabled(false);
			btnImportarKit.setEnabled(false);		
		}
		
	   	return pedidoTabProdutos; 
	}

	/**
	 * Does nothing for a null or empty list; otherwise RegrasVendas recalculates the rows in place
	 * with the current payment condition and order before the list, information tab and footer are
	 * refreshed.
	 */
	public void refreshProdutos(){
		if(itens != null && itens.size() > 0){			
			RegrasVendas.calcularItensPedido(itens, getCondicaoPagamento(), getActivity(), cliente, getPedido());
			adapter.notifyDataSetChanged();		
			atualizarInformacoes(itens);
			atualizarTotais();
		}
	}
	
	/**
	 * The footer shows the row count, the summed quantities and the summed subtotals; e.g. rows
	 * with quantity 2 and 3 and subtotals 10.0 and 15.5 give 2, 5 and 25.5.
	 */
	private void atualizarTotais(){
		double quantidade = 0;
		double valor = 0;
		double quantidadeItens = itens.size();
		
		for(OrderProduct item:itens){
			quantidade += item.getQuantity();
			valor += item.getSubTotal();
		}
		txtQuantidadeItens.setText(FormatUtils.formatQuantity(quantidadeItens, ""));
		txtQuantidade.setText(FormatUtils.formatQuantity(quantidade, ""));
		txtValorItens.setText(FormatUtils.formatMoney(valor, ""));		
	}

	/**
	 * Unlike the getters below, this has no try/catch, so a missing information fragment or a host
	 * that is not PedidoInformacoesActivity throws here.
	 */
	public void atualizarInformacoes(List<OrderProduct> itens){		
    	//Obtem a TAG do fragment de informacoes
    	String tagInformacoes = ((PedidoInformacoesActivity) getActivity()).getTagInformacoes();
    	PedidoInformacoesFragment tabInformacoes = (PedidoInformacoesFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tagInformacoes);
		tabInformacoes.atualizarProdutos(itens);
	}
    
    /**
     * Returns the order code held by the information tab, or 0 when the tag lookup, the cast or
     * the call throws.
     */
    public int getCodPedido(){
    	int codigo = 0;
		try{
	    	//Obtem a TAG do fragment de informacoes
	    	String tagInformacoes = ((PedidoInformacoesActivity) getActivity()).getTagInformacoes();
	    	PedidoInformacoesFragment tabInformacoes = (PedidoInformacoesFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tagInformacoes);
			codigo = tabInformacoes.getCodigoPedido();
		}catch(Exception e){
			codigo = 0;
		}
		return codigo;
	}

    /**
     * Same lookup as getCodPedido, falling back to -1 when the payment condition cannot be read.
     */
    private int getCondicaoPagamento(){
    	int condicao = -1;
		try{
	    	//Obtem a TAG do fragment de informacoes
	    	String tagInformacoes = ((PedidoInformacoesActivity) getActivity()).getTagInformacoes();
	    	PedidoInformacoesFragment tabInformacoes = (PedidoInformacoesFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tagInformacoes);
			condicao = tabInformacoes.getCodigoCondicaoPagamento();
		}catch(Exception e){
			condicao = -1;
		}
		return condicao;
	}   
    
    /**
     * Returns null instead of throwing when the information tab is unreachable; callers pass the
     * result on as an intent extra as is.
     */
    private PriceList getCondicaoComercial(){
		try{
			//Obtem a TAG do fragment de informacoes
	    	String tagInformacoes = ((PedidoInformacoesActivity) getActivity()).getTagInformacoes();
	    	PedidoInformacoesFragment tabInformacoes = (PedidoInformacoesFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tagInformacoes);
			return tabInformacoes.getCondicaoComercial();
		}catch(Exception e){			
			return null;
		}
	}
    
    /**
     * Returns null on any failure, the same way as getCondicaoComercial.
     */
    private Order2 getPedido(){
    	try{
	    	//Obtem a TAG do fragment de informacoes
	    	String tagInformacoes = ((PedidoInformacoesActivity) getActivity()).getTagInformacoes();
	    	PedidoInformacoesFragment tabInformacoes = (PedidoInformacoesFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tagInformacoes);
			return tabInformacoes.getPedido();
    	}catch(Exception e){
			return null;
		}
	}
    
    /**
     * Both request codes ignore results other than RESULT_OK and a null intent; rows change only
     * when both checks pass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Result of the product listing or kit import (request code 1).
    	if (requestCode == 1){
    		if (resultCode == Activity.RESULT_OK){
		    	if(data == null)    					 
					return;
				else{		
					// recupera o tipo e o filtro de pesquisa
					tipoPesquisa = data.getIntExtra("tipoPesquisa", 6);
					filtroPesquisa = data.getStringExtra("filtroPesquisa");
					apenasPromocao = data.getBooleanExtra("apenasPromocao", false);
					apenasEstoque = data.getBooleanExtra("apenasEstoque", false);
					int location = data.getIntExtra("location", -1);  //recupera a posicao do registro a ser atualizado, -1 significa um novo registro a ser adicionado
					if (location >= 0){ 	//Alteracao de item do pedido	
						boolean excluir = data.getBooleanExtra("excluir", false);  //1 True - excluir, 0 False - alterar
						
						if(excluir == false){
							//Le o item do pedido retornado da activity
							OrderProduct item = (OrderProduct) data.getSerializableExtra("item");					
							ArrayList<ProductItem> gradeReferencias = (ArrayList<ProductItem>) data.getSerializableExtra("gradeReferencia"); // Lista de gradeReferencias retornada
							
							// A returned grade replaces every row of the same product code, not
							// just the one at location, with one row per reference that has a
							// positive quantity.
							if(gradeReferencias != null){
								//Se for produto com grade de referencias, 
								//primeiramente remove o produto original
								int countDeleted = 0;								
								// countDeleted shifts the index back after each removal so the
								// loop still visits every original row; e.g. with product codes
								// [5, 5, 7] and item code 5, i=0 removes index 0, i=1 removes
								// index 0 again, i=2 checks index 0 and keeps the 7.
								for (int i = 0, sizeProdutos = itens.size(); i < sizeProdutos; i++){
									if(itens.get(i - countDeleted).getProductCode() == item.getProductCode()){										
    									itens.remove(i - countDeleted);
    									countDeleted++;
									}
								}
								for(ProductItem gradeReferencia:gradeReferencias){
									if(gradeReferencia.getQuantity() > 0){
										OrderProduct pedidoItem = criarItemReferencia(gradeReferencia.getReferenceCode(), gradeReferencia.getQuantity(), item);
										itens.add(pedidoItem); // Insere item na listview
	    	    						adapter.notifyDataSetChanged(); // Atualiza listview	    				
									}															
								}
							}else{
								// Substitui o item na listview no mesmo local
								itens.remove(location);
								// Reinserting at the same index keeps the edited row where it was
								// in the list.
								itens.add(location, item);
								adapter.notifyDataSetChanged(); // Atualiza listview		
							}
							
							// Atualiza o item na aba de informacoes
							atualizarInformacoes(itens);
						}else{ // Exclusao
							// Deletion from the listing removes only the row at location, even if
							// it came from a kit or a grade.
							itens.remove(location); // Exclui
							adapter.notifyDataSetChanged(); // Atualiza listview		
							// Atualiza o item na aba de informacoes
							atualizarInformacoes(itens);
						}
					}else{ //Adicionando um novo item ao pedido.
				    	//Obtem o item do pedido retornado da activity
				    	OrderProduct item = (OrderProduct) data.getSerializableExtra("item");
				    	// Only one source is used: a grade wins over kit rows, and the single item
				    	// is added only when neither list came back.
				    	ArrayList<ProductItem> gradeReferencias = (ArrayList<ProductItem>) data.getSerializableExtra("gradeReferencia");
				    	ArrayList<OrderProduct> itensPedidoKit = (ArrayList<OrderProduct>) data.getSerializableExtra("itensPedidoKit");
				    	if(gradeReferencias != null){
				    		for(ProductItem gradeReferencia:gradeReferencias){
				    			if(gradeReferencia.getQuantity() > 0){
				    				OrderProduct pedidoItem = criarItemReferencia(gradeReferencia.getReferenceCode(), gradeReferencia.getQuantity(), item);
				    				itens.add(pedidoItem); // Insere item na listview
	    	    					adapter.notifyDataSetChanged(); // Atualiza listview			        				
				    			}															
							}
				    	}else if(itensPedidoKit != null){
				    		// Kit rows are added as returned, skipping any with quantity 0 or
				    		// less.
				    		for(OrderProduct pedidoItem:itensPedidoKit){
				    			if(pedidoItem.getQuantity() > 0){				    				
				    				itens.add(pedidoItem); // Insere item na listview
	    	    					adapter.notifyDataSetChanged(); // Atualiza listview	    	    					    		    					    			   				
				    			}															
							}
				    	}else{
				    		itens.add(item); // Insere item na listview
				    		adapter.notifyDataSetChanged(); // Atualiza listview
				    	}
				    	
				    	// Atualiza o item na aba de informacoes
						atualizarInformacoes(itens);					
					}
					// Recalcula os totais exibidos no footer da listview
    				atualizarTotais();
				}
    		}
    	}else if(requestCode == 2){
    		// Result of editing a tapped row (request code 2); location is the position that was
    		// sent with the request.
    		if (resultCode == Activity.RESULT_OK){
		    	if(data == null)    					 
					return;
				else{					
					boolean excluir = data.getBooleanExtra("excluir", false);  //1 True - excluir, 0 False - alterar
					int location = data.getIntExtra("location", -1);  //recupera a posicao do registro a ser atualizado
					
					if(excluir == false){
						//Le o item do pedido retornado da activity
						OrderProduct item = (OrderProduct) data.getSerializableExtra("item");
						
						// Substitui o item na listview no mesmo local
						itens.remove(location);
						itens.add(location, item);
						adapter.notifyDataSetChanged(); // Atualiza listview		
						
						// Atualiza o item na aba de informacoes
						atualizarInformacoes(itens);
					}else{ // Exclusao
						// removerItem updates the adapter and information tab but skips the
						// totals, which are recomputed once right after.
						removerItem(location, false); // Não recalcula os totais (é recalculado abaixo)	
					}					
					// Recalcula os totais exibidos no footer da listview
    				atualizarTotais();
				}
    		}
    	}
    }
    
    /**
     * Builds one row for a single grade reference from the parent item: unit prices, rates and
     * descriptive fields are copied, while each money total is prorated by quantidade /
     * item.getQuantity() and rounded half-even.
     */
    private OrderProduct criarItemReferencia(String referencia, double quantidade, OrderProduct item){
    	// Cria um item do pedido
    	OrderProduct pedidoItem = new OrderProduct();
		pedidoItem.setOrderNumber(item.getOrderNumber());
		pedidoItem.setSellerCode(item.getSellerCode());
		pedidoItem.setProductCode(item.getProductCode());
		pedidoItem.setProductName(item.getProductName());
		// var para calculo das referencias
		pedidoItem.setStandardQuantity(item.getStandardQuantity());
		pedidoItem.setUnitValue(item.getUnitValue());
		pedidoItem.setFinalUnitPrice(item.getFinalUnitPrice());
		pedidoItem.setBaseValue(item.getBaseValue());
		pedidoItem.setDiscountPercent(item.getDiscountPercent());
		pedidoItem.setSurchargePercent(item.getSurchargePercent());
		pedidoItem.setIpiRate(item.getIpiRate());
		pedidoItem.setIpiValue(item.getIpiValue());
		pedidoItem.setCommissionPercent(item.getCommissionPercent());
		pedidoItem.setFactoryPrice(item.getFactoryPrice());
		pedidoItem.setMinPrice(item.getMinPrice());
		pedidoItem.setMaxConsumerPrice(item.getMaxConsumerPrice());
		pedidoItem.setProductNote(item.getProductNote());
		pedidoItem.setControlledProduct(item.getControlledProduct());
		// Grade de referencias							
		pedidoItem.setReference(referencia);
		pedidoItem.setQuantity(quantidade);
		// Calcula os totais com base no percentual de quantidade desta referencia para a referencia pai
		BigDecimal bdSubTotalFinal = new BigDecimal((item.getFinalSubTotal() / item.getQuantity() * quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setFinalSubTotal(bdSubTotalFinal.doubleValue());		
		BigDecimal bdSubTotal = new BigDecimal((item.getSubTotal() / item.getQuantity() * quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setSubTotal(bdSubTotal.doubleValue());
		// Discount and surcharge values keep 4 decimal places; the other prorated totals keep 2.
		BigDecimal bdValorDesconto = new BigDecimal((item.getDiscountValue() / item.getQuantity() * quantidade)).setScale(4, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setDiscountValue(bdValorDesconto.doubleValue());
		BigDecimal bdValorAcrescimo = new BigDecimal((item.getSurchargeValue() / item.getQuantity() * quantidade)).setScale(4, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setSurchargeValue(bdValorAcrescimo.doubleValue());
		BigDecimal bdBaseSt = new BigDecimal((item.getStBase() / item.getQuantity() * quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setStBase(bdBaseSt.doubleValue());
		BigDecimal bdValorSt = new BigDecimal((item.getStValue() / item.getQuantity() * quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setStValue(bdValorSt.doubleValue());
		BigDecimal bdBaseIcms = new BigDecimal((item.getIcmsBase() / item.getQuantity() * quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setIcmsBase(bdBaseIcms.doubleValue());
		BigDecimal bdValorIcms = new BigDecimal((item.getIcmsValue() / item.getQuantity() * quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setIcmsValue(bdValorIcms.doubleValue());
		BigDecimal bdValorComissao = new BigDecimal((item.getCommissionValue() / item.getQuantity() * quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setCommissionValue(bdValorComissao.doubleValue());
		BigDecimal bdValorFlex = new BigDecimal((item.getFlexValue() / item.getQuantity() * quantidade)).setScale(2, BigDecimal.ROUND_HALF_EVEN);
		pedidoItem.setFlexValue(bdValorFlex.doubleValue());
		// A null web order id is normalised to an empty string on the parent item itself before it
		// is copied to the new row.
		if(item.getWebOrderId() == null || item.getWebOrderId().equals("")){
			item.setWebOrderId("");
		}
		pedidoItem.setWebOrderId(item.getWebOrderId());
		pedidoItem.setExtraInfo(item.getExtraInfo());
		pedidoItem.setCostPrice(item.getCostPrice());
    	return pedidoItem;
    }
    
    /**
     * Asks for confirmation before deleting; a row with a kit code above 0 takes all rows of that
     * kit with it, any other row is removed alone by position.
     */
    final void confirmarExclusaoItem(final OrderProduct produto, final int position){
    	//Se possuir o código do Kit, significa que este item foi adicionado ao pedido via importação de Kit de Produtos
    	final boolean produtoAdicionadoViaKit = (produto.getKitCode() > 0)? true : false;
    	String msg = "";
    	
    	if(produtoAdicionadoViaKit){
			msg = "O Produto foi adicionado via importação de kit de produtos.\n" +
				  "Sua exclusão excluirá também todos os outros itens do pedido que pertencem ao mesmo kit de produtos importado.\n\n" + 
				  "Deseja Continuar?";
    	} else{
    		msg = "Deseja Realmente Excluir Este Item do Pedido?";
    	}
    	
    	final Dialog dialog = DialogUtils.createConfirmationDialog(msg, getActivity());
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {    				
				// The answer is read from the static DialogUtils.confirmed flag once the dialog is
				// dismissed; nothing is removed if it is false.
				if (DialogUtils.confirmed) {
					if(produtoAdicionadoViaKit){
						removerItensDoKit(produto.getKitCode());
					} else{
						removerItem(position, true); // Recalcula os totais (True)
					}
				}
			}
		});
		dialog.show();
    }
    
    // Remove um item do pedido
    private void removerItem(int pLocation, boolean pRecalcularTotais){
    	itens.remove(pLocation); // Exclui
		adapter.notifyDataSetChanged(); // Atualiza listview		
		// Atualiza o item na aba de informacoes
		atualizarInformacoes(itens);
		if(pRecalcularTotais){
			// Recalcula os totais exibidos no footer da listview
			atualizarTotais();
		}
    }
    
    private void removerItensDoKit(int codKit){
    	// Removal goes through the iterator so the list can shrink while it is walked; every row
    	// sharing codKit is removed, whatever its position.
    	for(Iterator<OrderProduct> itr = itens.iterator(); itr.hasNext();){
			OrderProduct pedItem = itr.next();
			if(pedItem.getKitCode() == codKit)
				itr.remove();			
		}
		
		adapter.notifyDataSetChanged(); // Atualiza listview		
		// Atualiza o item na aba de informacoes
		atualizarInformacoes(itens);
		// Recalcula os totais exibidos no footer da listview
		atualizarTotais();
    }
    
    final Dialog.OnClickListener opcoesItemListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	switch (which) {
			case Dialog.BUTTON_POSITIVE: 				
				
				break;
			case Dialog.BUTTON_NEGATIVE: 
				dialog.dismiss();
				break;
			}
		}
    };
    
    
    
    /**
     * Same confirm-on-dismiss pattern as confirmarExclusaoItem, removing all controlled rows of
     * the order at once.
     */
    final void confirmarExclusaoControlados(){
    	final Dialog dialog = DialogUtils.createConfirmationDialog("Deseja Realmente Excluir Todos Os Produtos Controlados do Pedido?", getActivity());
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {    				
				if (DialogUtils.confirmed) {
					removerProdutosControlados();
				}
			}
		});
		dialog.show();
    }
    
    private void removerProdutosControlados(){
    	for(Iterator<OrderProduct> itr = itens.iterator(); itr.hasNext();){
			OrderProduct pedItem = itr.next();
			// A row counts as controlled only when its flag equals "S"; null or any other value is
			// kept.
			if(pedItem.getControlledProduct() != null && pedItem.getControlledProduct().equals("S"))
				itr.remove();			
		}
		
		adapter.notifyDataSetChanged(); // Atualiza listview		
		// Atualiza o item na aba de informacoes
		atualizarInformacoes(itens);
		// Recalcula os totais exibidos no footer da listview
		atualizarTotais();
    }
    
}
