/*
 * Shows a discount and pricing breakdown for the order item currently selected in RegrasVendas, as
 * one tab of PedidoCalculosProdutoActivity. onCreateView inflates the layout, binds every view,
 * hides the scroll view and reads display settings through loadConfig. startLoading then runs
 * PriceLoadTask: loadProduct runs off the UI thread, reads the intent, the shared RegrasVendas
 * selections and the product row, and stores the prices in this fragment's fields. onPostExecute
 * then calls bindViews on the UI thread, which writes those fields into the views and reveals the
 * scroll view. startLoading must therefore only be called after onCreateView has bound the views.
 */
package app.client.tabs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.database.ClienteDao;
import app.database.ConfigDao;
import app.database.ProdutoTable;
import app.database.RegrasVendas;
import app.database.TributacaoDao;
import app.database.VendedorTable;
import app.model.ConfigRecord;
import app.model.Customer;
import app.model.Order2;
import app.model.OrderProduct;
import app.model.Product;
import app.model.ProductSaleData;

import beltatia.psmvendas.R;
import beltatia.psmvendas.activities.PedidoCalculosProdutoActivity;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;

/**
 * All product and price state lives in package-private fields. loadProduct writes them and
 * bindViews reads them, so both methods depend on the fields matching the same item.
 */
public class DiscountTabFragment extends Fragment {

	View rootView;
	
	/**
	 * Formato para Exibir Quantidade
	 */
	int quantityFormat = 0;	
	/**
	 * Formato para Exibir Valores
	 */
	int unitValueFormat = 2;	
	
	/**
	 * Define se deve exibir a Quantidade
	 */
	boolean showQuantity = true;
	
	/**
	 * Define se Usa Preço Mínimo Alternativo
	 */
	boolean useAltMinPrice = false;
	
	/** 
	 * Define se Exibe o Custo do Produto para o Vendedor
	 */
	boolean showCost = false;
	
	/**
	 * Define se Exibe a Margem de Contribuição do Produto
	 */
	boolean showMcProd = false;
	
	/**
	 * Item do Pedido
	 */
	OrderProduct pedidoItem;
	
	/**
	 * Dados da Condição de Pagamento
	 */
	int paymentConditionId;
	/**
	 * Condition percentage returned by RegrasVendas.getDescontoCondicao. A positive value is shown
	 * as a discount and a negative one as a surcharge, and it stays 0 unless the product allows
	 * payment-form discounts.
	 */
	double conditionDiscount;
	
	/**
	 * Dados do Produto
	 */
	Product product;
	/**
	 * Filled from the product's final cost and shown only when the seller setting for cost is "S".
	 */
	double cost = 0.00d;
	double listPrice = 0.00d;
	double promoDiscount = 0.00d;		
	double promoPrice = 0.00d;
	double minPrice = 0.00d;
	double minPriceAlt = 0.00d;
	/**
	 * Filled from the item's maximum limit price and shown unformatted apart from the "0.00"
	 * pattern.
	 */
	double maxMinPrice = 0.00d;
	/**
	 * Price for each quantity tier, taken from the order item. Tiers 2 and 3 follow the same
	 * pattern.
	 */
	double price1 = 0.00d;
	double price2 = 0.00d;
	double price3 = 0.00d;
	/**
	 * Tier discount percentages come from the product, not from the order item.
	 */
	double discount1 = 0.00d;
	double discount2 = 0.00d;
	double discount3 = 0.00d;
	/**
	 * Lot stock quantity. It takes part, together with lotValidity, in deciding whether the lot
	 * block is shown.
	 */
	double lotQuantity = 0.00d;
	/**
	 * Minimum quantity for each tier. A zero in a tier's quantity hides that tier's row in
	 * bindViews.
	 */
	int quantity1 = 0;
	int quantity2 = 0;
	int quantity3 = 0;
	
	/**
	 * Customer taken from RegrasVendas.clienteSelecionado. It feeds the tax calculations and the
	 * FPopular check, and may be null, which those checks tolerate through their try blocks.
	 */
	Customer client;
	
	/**
	 * Data de Vencimento da Promoção
	 */
	String promoValidity = "";
	
	/**
	 * Data de Vencimento da Quantidade
	 */
	String quantityValidity = "";
	
	/**
	 * Data de Vencimento do Lote
	 */
	String lotValidity = "";
	
	
	/** Componentes do TableLayout */
	
	ScrollView scrollView;
	TextView fPopularInfoView;	
	TextView listPriceView;
	TextView costLabelView;
	TextView costView;
	TextView conditionDiscountLabelView;
	TextView conditionDiscountView;
	TextView mcProdView;
	TextView factoryDiscountView;
	TextView promoValidityView;
	TextView discountView;
	TextView promoPriceView;
	TextView promoDiscountView;
	TextView discountLabelView;
	TextView promoPriceLabelView;
	TextView promoValidityLabelView;
	TextView quantityValidityView;
	TextView quantityValidityLabelView;
	TextView quantity1View;
	TextView discount1View;
	TextView price1View;
	TextView price1StView;
	TextView quantity1LabelView;
	TextView discount1LabelView;
	TextView price1LabelView;
	TextView price1StLabelView;
	TextView quantity2View;
	TextView discount2View;
	TextView price2View;
	TextView price2StView;
	TextView quantity2LabelView;
	TextView discount2LabelView;
	TextView price2LabelView;
	TextView price2StLabelView;
	TextView quantity3View;
	TextView discount3View;
	TextView price3View;
	TextView price3StView;
	TextView quantity3LabelView;
	TextView discount3LabelView;
	TextView price3LabelView;
	TextView price3StLabelView;	
	TextView lotValidityLabelView;
	TextView lotValidityView;
	TextView lotInfoView;
	TextView quantityView;
	TextView quantityLabelView; 
	TextView minPriceView;
	TextView minMinPriceView;
	TextView maxMinPriceView;
	TextView pmcFPopularView;
	TextView pfFPopularView;
	TextView pointsView;
	TextView pointsPerClientUnitView;
	TextView pointsPerSellerUnitView;
	
	TextView quantityDiscountView;
	
	TableLayout fPopularInfoTable;
	TableLayout pointsTable;
	
	View mcIndicatorView;
	
	View separator01View;
	View separator02View;
	View separator03View;
	View separator04View;
	View separator05View;
	View separator06View;
	
	View separator09View;
	View separator10View;
	View separator11View;
	View separator12View;
	View separator13View;
	View separator14View;
	View separator15View;
	View separator16View;
	
	/**
	 * Binds the views, then calls loadConfig synchronously on the calling thread. The host
	 * activity must be a PedidoCalculosProdutoActivity, or the cast below throws
	 * ClassCastException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.layout_tab_pedido_calculo_descontos, container, false);
		
		// The scroll view starts hidden and is only shown by bindViews once an item and product
		// are present, so a failed load leaves the tab empty.
		scrollView = (ScrollView)rootView.findViewById(R.id.scrollTabDescontos);
		
		listPriceView = ((TextView)rootView.findViewById(R.id.txtPrecoCadastro_PedidoCalcTabDescontos));
		
		conditionDiscountView = ((TextView)rootView.findViewById(R.id.txtDescontoCondicao_PedidoCalcTabDescontos));
		conditionDiscountLabelView = ((TextView)rootView.findViewById(R.id.txtLbDescontoCondicao_PedidoCalcTabDescontos));
		
		costView = ((TextView)rootView.findViewById(R.id.txtPrCusto_PedidoCalcTabDescontos));
		costLabelView = ((TextView)rootView.findViewById(R.id.txtLbPrCusto_PedidoCalcTabDescontos));
		
		TextView mcProdLabelView = ((TextView)rootView.findViewById(R.id.txtLbMCProd_PedidoCalcTabDescontos));
		mcProdView = ((TextView)rootView.findViewById(R.id.txtMCProd_PedidoCalcTabDescontos));
		
		promoValidityView = ((TextView)rootView.findViewById(R.id.txtValidadePromocao_PedidoCalcTabDescontos));
		discountView = ((TextView)rootView.findViewById(R.id.txtDesconto_PedidoCalcTabDescontos));
		promoPriceView = ((TextView)rootView.findViewById(R.id.txtPrecoPromocao_PedidoCalcTabDescontos));
		promoDiscountView = ((TextView)rootView.findViewById(R.id.txtDescontoPromocao_PedidoCalcTabDescontos));
		
		promoValidityLabelView = ((TextView)rootView.findViewById(R.id.txtLbValidadePromocao_PedidoCalcTabDescontos));
		discountLabelView = ((TextView)rootView.findViewById(R.id.txtLbDesconto_PedidoCalcTabDescontos));
		promoPriceLabelView = ((TextView)rootView.findViewById(R.id.txtLbPrecoPromocao_PedidoCalcTabDescontos));
		
		quantityValidityView = ((TextView)rootView.findViewById(R.id.txtValidadeQuantidade_PedidoCalcTabDescontos));
		
		quantity1View = ((TextView)rootView.findViewById(R.id.txtQuantidade1_PedidoCalcTabDescontos));
		discount1View = ((TextView)rootView.findViewById(R.id.txtDesconto1_PedidoCalcTabDescontos));
		price1View = ((TextView)rootView.findViewById(R.id.txtPreco1_PedidoCalcTabDescontos));
		price1StView = ((TextView)rootView.findViewById(R.id.txtPrecoSt1_PedidoCalcTabDescontos));
		
		quantity1LabelView = ((TextView)rootView.findViewById(R.id.txtLbQuantidade1_PedidoCalcTabDescontos));
		discount1LabelView = ((TextView)rootView.findViewById(R.id.txtLbDesconto1_PedidoCalcTabDescontos));
		price1LabelView = ((TextView)rootView.findViewById(R.id.txtLbPreco1_PedidoCalcTabDescontos));
		price1StLabelView = ((TextView)rootView.findViewById(R.id.txtLbPrecoSt1_PedidoCalcTabDescontos));
		
		quantity2View = ((TextView)rootView.findViewById(R.id.txtQuantidade2_PedidoCalcTabDescontos));
		discount2View = ((TextView)rootView.findViewById(R.id.txtDesconto2_PedidoCalcTabDescontos));
		price2View = ((TextView)rootView.findViewById(R.id.txtPreco2_PedidoCalcTabDescontos));
		price2StView = ((TextView)rootView.findViewById(R.id.txtPrecoSt2_PedidoCalcTabDescontos));
		
		quantity2LabelView = ((TextView)rootView.findViewById(R.id.txtLbQuantidade2_PedidoCalcTabDescontos));
		discount2LabelView = ((TextView)rootView.findViewById(R.id.txtLbDesconto2_PedidoCalcTabDescontos));
		price2LabelView = ((TextView)rootView.findViewById(R.id.txtLbPreco2_PedidoCalcTabDescontos));
		price2StLabelView = ((TextView)rootView.findViewById(R.id.txtLbPrecoSt2_PedidoCalcTabDescontos));
		
		quantity3View = ((TextView)rootView.findViewById(R.id.txtQuantidade3_PedidoCalcTabDescontos));
		discount3View = ((TextView)rootView.findViewById(R.id.txtDesconto3_PedidoCalcTabDescontos));
		price3View = ((TextView)rootView.findViewById(R.id.txtPreco3_PedidoCalcTabDescontos));
		price3StView = ((TextView)rootView.findViewById(R.id.txtPrecoSt3_PedidoCalcTabDescontos));
		
		quantity3LabelView = ((TextView)rootView.findViewById(R.id.txtLbQuantidade3_PedidoCalcTabDescontos));
		discount3LabelView = ((TextView)rootView.findViewById(R.id.txtLbDesconto3_PedidoCalcTabDescontos));
		price3LabelView = ((TextView)rootView.findViewById(R.id.txtLbPreco3_PedidoCalcTabDescontos));
		price3StLabelView = ((TextView)rootView.findViewById(R.id.txtLbPrecoSt3_PedidoCalcTabDescontos));
		
		quantityDiscountView = ((TextView)rootView.findViewById(R.id.txtDescontoQuantidade_PedidoCalcTabDescontos));
		quantityValidityLabelView = ((TextView)rootView.findViewById(R.id.txtLbValidadeQuantidade_PedidoCalcTabDescontos));
		lotValidityView =  ((TextView)rootView.findViewById(R.id.txtValidadeLote_PedidoCalcTabDescontos));
		
		quantityView =  ((TextView)rootView.findViewById(R.id.txtQuantidade_PedidoCalcTabDescontos));
		quantityLabelView =  ((TextView)rootView.findViewById(R.id.txtLbQuantidade_PedidoCalcTabDescontos));
		lotInfoView =  ((TextView)rootView.findViewById(R.id.txtInformacoesLote_PedidoCalcTabDescontos));
		lotValidityLabelView =  ((TextView)rootView.findViewById(R.id.txtLbValidadeLote_PedidoCalcTabDescontos));
		
		minPriceView = ((TextView)rootView.findViewById(R.id.txtPrecoMinimo_PedidoCalcTabDescontos));
		minMinPriceView = ((TextView)rootView.findViewById(R.id.txtPrecoMinimoMinimo_PedidoCalcTabDescontos));
		maxMinPriceView = ((TextView)rootView.findViewById(R.id.txtPrecoMinimoMaximo_PedidoCalcTabDescontos));
		
		factoryDiscountView = ((TextView)rootView.findViewById(R.id.txtDescPrFabrica_PedidoCalcTabDescontos));
		
		fPopularInfoView = ((TextView)rootView.findViewById(R.id.txtInformacoesFPopular_PedidoCalcTabDescontos));
		pmcFPopularView = ((TextView)rootView.findViewById(R.id.txtPMCFPopular_PedidoCalcTabDescontos));
		pfFPopularView = ((TextView)rootView.findViewById(R.id.txtPfFPopular_PedidoCalcTabDescontos));
		
		pointsView = ((TextView)rootView.findViewById(R.id.txtPontos_PedidoCalcTabDescontos));
		pointsPerClientUnitView = ((TextView)rootView.findViewById(R.id.txtPontosUntCli_PedidoCalcTabDescontos));
		pointsPerSellerUnitView = ((TextView)rootView.findViewById(R.id.txtPontosUntVend_PedidoCalcTabDescontos));
		
		// The margin indicator is a plain View whose background bindViews replaces according to
		// the computed margin.
		mcIndicatorView = rootView.findViewById(R.id.vwIndicadorMC_PedidoCalcTabDescontos);
		
		separator01View = rootView.findViewById(R.id.vwSep01_PedidoCalcTabDescontos);
		separator02View = rootView.findViewById(R.id.vwSep02_PedidoCalcTabDescontos);
		separator03View = rootView.findViewById(R.id.vwSep03_PedidoCalcTabDescontos);
		separator04View = rootView.findViewById(R.id.vwSep04_PedidoCalcTabDescontos);
		separator05View = rootView.findViewById(R.id.vwSep05_PedidoCalcTabDescontos);
		separator06View = rootView.findViewById(R.id.vwSep06_PedidoCalcTabDescontos);		
		
		separator09View = rootView.findViewById(R.id.vwSep09_PedidoCalcTabDescontos);
		separator10View = rootView.findViewById(R.id.vwSep10_PedidoCalcTabDescontos);
		separator11View = rootView.findViewById(R.id.vwSep11_PedidoCalcTabDescontos);
		separator12View = rootView.findViewById(R.id.vwSep12_PedidoCalcTabDescontos);
		separator13View = rootView.findViewById(R.id.vwSep13_PedidoCalcTabDescontos);
		separator14View = rootView.findViewById(R.id.vwSep14_PedidoCalcTabDescontos);
		separator15View = rootView.findViewById(R.id.vwSep15_PedidoCalcTabDescontos);
		separator16View = rootView.findViewById(R.id.vwSep16_PedidoCalcTabDescontos);
		
		// These tables are hidden as a whole, together with their labels and separators, when
		// their section does not apply.
		fPopularInfoTable = (TableLayout)rootView.findViewById(R.id.tblInformacoesFPopular_PedidoCalcTabDescontos);
		pointsTable = (TableLayout)rootView.findViewById(R.id.tblPontos_PedidoCalcTabDescontos);
		
		//Esconde a Scroll View
		scrollView.setVisibility(View.GONE);
		
		//Carrega a Configuração (do Vendedor)
		loadConfig();
		
		//Informa a Tag deste Fragment para a Activity
		String myTag = getTag();
		((PedidoCalculosProdutoActivity)getActivity()).setTag(myTag);
		
		return rootView;
		
	}
	
	/**
	 * Reads the first configuration row, then looks up the seller's format and cost settings by
	 * the seller code in that row. The flags are true only for the exact string "S".
	 */
	private void loadConfig() {
		
		//Carrega a Configuração para Formatar corretamente os Campos
				
		ConfigDao dbAux = new ConfigDao(getActivity());
		// The condition "1 = 1 LIMIT 1" returns at most one row. If the table is empty, get(0)
		// throws IndexOutOfBoundsException.
		List<ConfigRecord> configs = dbAux.queryConfigs("1 = 1 LIMIT 1");
		ConfigRecord config = configs.get(0);
		
		// The seller code is concatenated into the WHERE text of each VendedorTable query below.
		String vendedor = String.valueOf(config.getCodigoVendedor());
		showQuantity = config.getMostrarEstoqueLote().equals("S");
		useAltMinPrice = config.getSubstituirPrecoMinimoMinimo().equals("S");
		
		VendedorTable dbVendedor = new VendedorTable(getActivity());		
		// Format codes are stored as text. A non-numeric value makes parseInt throw
		// NumberFormatException, which aborts onCreateView.
		quantityFormat = Integer.parseInt(dbVendedor.selectField("FORMATO_QUANTIDADE", "CODIGO = " + vendedor));
		unitValueFormat = Integer.parseInt(dbVendedor.selectField("FORMATO_VALOR_UNITARIO", "CODIGO = " + vendedor));
		showCost = dbVendedor.selectField("MOSTRAR_CUSTO_PROD_PED", "CODIGO = " + vendedor).equals("S");
		showMcProd = config.getMostrarMcProd().equals("S");
		
	}
	
	/**
	 * Writes the loaded fields into the views and returns false only when no item or product was
	 * loaded. Most sections are only ever set to GONE here. A view hidden on one call stays hidden
	 * on later calls, except for cost, margin and points, which are set both ways.
	 */
	private boolean bindViews() {
		
		//Carrega os Dados na Tela
		
		if (pedidoItem == null || product == null)
			return false;
		
		if (scrollView.getVisibility() == View.GONE)
			scrollView.setVisibility(View.VISIBLE);
		
		listPriceView.setText("R$ " + FormatUtils.formatMoney(listPrice, ""));
		
		// A zero condition hides the row, but its text is still set below.
		if (conditionDiscount == 0) {
			conditionDiscountLabelView.setVisibility(View.GONE);
			conditionDiscountView.setVisibility(View.GONE);
		}
		
		// Example: conditionDiscount -5 gives "5% Acréscimo", while 5 gives "5% Desconto".
		if (conditionDiscount < 0) {
			conditionDiscountView.setText(String.format("%s%% Acréscimo", FormatUtils.formatMoney(conditionDiscount * -1,"#.##")));
		} else {
			conditionDiscountView.setText(String.format("%s%% Desconto", FormatUtils.formatMoney(conditionDiscount, "#.##")));
		}
		
		if (showCost) {
			costView.setVisibility(View.VISIBLE);
			costLabelView.setVisibility(View.VISIBLE);
			costView.setText("R$ " + FormatUtils.formatMoney(cost, ""));
		} else {
			costView.setVisibility(View.GONE);
			costLabelView.setVisibility(View.GONE);
		}
		
		// The margin is computed from the item's unit value against the product's final cost, and
		// feeds both the text and the colour indicator. The indicator is updated even when the
		// text is hidden.
		double mcProd = NumberUtils.calcularMargem(pedidoItem.getUnitValue(), product.getPrecoCustoFinal(), 0.0d); 
		
		if (showMcProd) {
			mcProdView.setVisibility(View.VISIBLE);
			mcProdView.setText(FormatUtils.formatMoney(mcProd, ""));
		} else {
			mcProdView.setVisibility(View.GONE);
		}
		
		mcIndicatorView.setBackground(AppUtils.getMarginDrawable(getActivity(), mcProd));
		
		// Discount relative to factory price. With a unit value of 90 and a factory price of 100,
		// it is 100 - 9000/100 = 10. It stays 0 when the factory price is 0 or less.
		double descontoPrFab = 0.0d;
		try {
			
			if (product.getPrecoFabrica() > 0.0d)
				descontoPrFab = 100.0d - (pedidoItem.getUnitValue() * 100.0d / product.getPrecoFabrica());
			
		} catch (Exception e) {
			
		}
		
		// The value pattern comes from the seller's unit-value format code read in loadConfig.
		factoryDiscountView.setText(FormatUtils.formatMoney(descontoPrFab, DeviceInfo.getCurrencyPattern(unitValueFormat)));
		
		promoValidityView.setText(promoValidity);
		discountView.setText(FormatUtils.formatMoney(promoDiscount, "") + "%");
		promoPriceView.setText("R$ " + FormatUtils.formatMoney(promoPrice, ""));
		
		// The promotion block is hidden if either the promo discount or the promo price is zero.
		// That is always the case when the item is not in promotion, because loadProduct zeroes
		// both.
		if (promoDiscount == 0 || promoPrice == 0) {
			separator01View.setVisibility(View.GONE);
			promoDiscountView.setVisibility(View.GONE);			
			separator02View.setVisibility(View.GONE);
			promoValidityLabelView.setVisibility(View.GONE);
			promoValidityView.setVisibility(View.GONE);			
			separator11View.setVisibility(View.GONE);
			discountLabelView.setVisibility(View.GONE);
			discountView.setVisibility(View.GONE);
			promoPriceLabelView.setVisibility(View.GONE);
			promoPriceView.setVisibility(View.GONE);
		}
		
		quantityValidityView.setText(quantityValidity);		
		quantity1View.setText(String.valueOf(quantity1));		
		discount1View.setText(FormatUtils.formatMoney(discount1, "") + "%");
		price1View.setText("R$ " + FormatUtils.formatMoney(price1, ""));
		// Each tier's ST price is computed for one unit at the tier price. calcularIcms and
		// calcularSt both fill the same ProductSaleData, and only its ST value is read afterwards.
		ProductSaleData calculoTrib = new ProductSaleData();
		calculoTrib.setProductId(pedidoItem.getProductCode());
		calculoTrib.setSubTotal(price1);
		calculoTrib.setQuantity(1.0);
		calculoTrib.setCustomer(client);
		calculoTrib.setContext(getActivity());
		NumberUtils.calcularIcms(calculoTrib);
		NumberUtils.calcularSt(calculoTrib);
		// Displayed ST price = tier price + ST value. For example, a tier price of 10.00 with an
		// ST value of 1.50 shows R$ 11.50.
		price1StView.setText("R$ "+ FormatUtils.formatMoney(price1 + calculoTrib.getStValue(),""));
		
		// A tier row is hidden when its quantity or its discount is zero, even if a price was
		// loaded.
		if (quantity1 == 0 || discount1 == 0) {
			quantity1LabelView.setVisibility(View.GONE);
			quantity1View.setVisibility(View.GONE);
			discount1LabelView.setVisibility(View.GONE);
			discount1View.setVisibility(View.GONE);
			price1LabelView.setVisibility(View.GONE);
			price1View.setVisibility(View.GONE);
			price1StLabelView.setVisibility(View.GONE);
			price1StView.setVisibility(View.GONE);
		}
		
		quantity2View.setText(String.valueOf(quantity2));		
		discount2View.setText(FormatUtils.formatMoney(discount2, "") + "%");
		price2View.setText("R$ " + FormatUtils.formatMoney(price2, ""));
		calculoTrib = new ProductSaleData();
		calculoTrib.setProductId(pedidoItem.getProductCode());
		calculoTrib.setSubTotal(price2);
		calculoTrib.setQuantity(1.0);
		calculoTrib.setCustomer(client);
		calculoTrib.setContext(getActivity());
		NumberUtils.calcularIcms(calculoTrib);
		NumberUtils.calcularSt(calculoTrib);
		price2StView.setText("R$ "+ FormatUtils.formatMoney(price2 + calculoTrib.getStValue(),""));
		
		if (quantity2 == 0 || discount2 == 0) {
			quantity2LabelView.setVisibility(View.GONE);
			quantity2View.setVisibility(View.GONE);
			discount2LabelView.setVisibility(View.GONE);
			discount2View.setVisibility(View.GONE);
			price2LabelView.setVisibility(View.GONE);
			price2View.setVisibility(View.GONE);
			price2StLabelView.setVisibility(View.GONE);
			price2StView.setVisibility(View.GONE);
		}
		
		quantity3View.setText(String.valueOf(quantity3));		
		discount3View.setText(FormatUtils.formatMoney(discount3, "") + "%");
		price3View.setText("R$ " + FormatUtils.formatMoney(price3, ""));
		ProductSaleData calculoTrib1 = new ProductSaleData();
		calculoTrib1.setProductId(pedidoItem.getProductCode());
		calculoTrib1.setSubTotal(price3);
		calculoTrib1.setQuantity(1.0);
		calculoTrib1.setCustomer(client);
		calculoTrib1.setContext(getActivity());
		NumberUtils.calcularIcms(calculoTrib1);
		NumberUtils.calcularSt(calculoTrib1);
		price3StView.setText("R$ "+ FormatUtils.formatMoney(price3 + calculoTrib1.getStValue(),""));
		
		if (quantity3 == 0 || discount3 == 0) {
			quantity3LabelView.setVisibility(View.GONE);
			quantity3View.setVisibility(View.GONE);
			discount3LabelView.setVisibility(View.GONE);
			discount3View.setVisibility(View.GONE);
			price3LabelView.setVisibility(View.GONE);
			price3View.setVisibility(View.GONE);
			price3StLabelView.setVisibility(View.GONE);
			price3StView.setVisibility(View.GONE);
		}
		
		// Separators between tiers use price rather than discount. The separator between tiers 1
		// and 2 stays only when both have a non-zero quantity and price.
		if (quantity1 == 0 || price1 == 0 || quantity2 == 0 || price2 == 0) {
			separator05View.setVisibility(View.GONE);
		}
		
		if (quantity2 == 0 || price2 == 0 || quantity3 == 0 || price3 == 0) {
			separator06View.setVisibility(View.GONE);
		}
		
		// The whole quantity-discount section, with its header and validity, is hidden only when
		// no tier has both a quantity and a price.
		if ((quantity1 == 0 || price1 == 0) && (quantity2 == 0 || price2 == 0) && (quantity3 == 0 || price3 == 0)) {
			separator03View.setVisibility(View.GONE);
			quantityDiscountView.setVisibility(View.GONE);
			separator04View.setVisibility(View.GONE);
			quantityValidityLabelView.setVisibility(View.GONE);
			quantityValidityView.setVisibility(View.GONE);
			separator12View.setVisibility(View.GONE);
		}
		
		lotValidityView.setText(lotValidity);
		quantityView.setText(FormatUtils.formatMoney(lotQuantity, ""));
		
		if (!showQuantity) {
			quantityLabelView.setVisibility(View.GONE);
			quantityView.setVisibility(View.GONE);
		}
		
		// The lot block is hidden only when the validity is blank or "00/00/0000" and the lot
		// quantity is also zero. This hides the quantity even if showQuantity is true.
		if ((lotValidity.trim().equals("") ||  lotValidity.trim().equals("00/00/0000") ) && lotQuantity == 0 ) {
			separator09View.setVisibility(View.GONE);
			lotInfoView.setVisibility(View.GONE);
			separator10View.setVisibility(View.GONE);
			lotValidityLabelView.setVisibility(View.GONE);
			lotValidityView.setVisibility(View.GONE);
			quantityLabelView.setVisibility(View.GONE);
			quantityView.setVisibility(View.GONE);
		}
		
		// minPrice holds the item's promotional minimum price from loadProduct.
		minPriceView.setText("R$ " + FormatUtils.formatMoney(minPrice, "0.00"));
		
		// When useAltMinPrice is true, this row repeats minPrice. Otherwise it shows minPriceAlt,
		// the item's minimum limit price.
		if (useAltMinPrice) {
			minMinPriceView.setText("R$ " + FormatUtils.formatMoney(minPrice, "0.00"));
		} else {
			minMinPriceView.setText("R$ " + FormatUtils.formatMoney(minPriceAlt, "0.00"));
		}
		
		maxMinPriceView.setText("R$ " + FormatUtils.formatMoney(maxMinPrice, "0.00"));
		
		boolean cliPertenceFP = false;			
		// Any exception here, such as a null client or flag, leaves the customer outside FPopular,
		// so that section is hidden.
		try { cliPertenceFP = ( client.getPertenceFPopular().equals("S")); } catch (Exception e) { }
		
		double pmcFPopular = 0.0d;
		try {
			
			TributacaoDao dbTrib = new TributacaoDao(getActivity());			
			// Looks up the tax row for the product and the client's UF. A missing row or a null
			// client throws inside the try block, leaving the price at 0.
			pmcFPopular = dbTrib.findTributacao(" PRODUTO = " + product.getCodigo() + " AND UF = '" + client.getUfCidade() + "'" ).getPrecoFPopular();
									
		} catch (Exception e) {
			//Ignora o Erro
		}
		
		// Both conditions must hold. Otherwise the texts are cleared and the whole FPopular
		// section, with its separators and table, is hidden.
		if (pmcFPopular > 0.0d && cliPertenceFP) {
			
			pmcFPopularView.setText(FormatUtils.formatMoney(pmcFPopular, "0.00"));
			pfFPopularView.setText("R$ " + FormatUtils.formatMoney(product.getPfFPopular(), "0.00"));
		
		} else {
			
			pmcFPopularView.setText("");
			pfFPopularView.setText("");
			
			separator13View.setVisibility(View.GONE);
			separator14View.setVisibility(View.GONE);
			
			fPopularInfoView.setVisibility(View.GONE);
			pmcFPopularView.setVisibility(View.GONE);
			pfFPopularView.setVisibility(View.GONE);
			fPopularInfoTable.setVisibility(View.GONE);
			
		}
		
		// The points section is shown only for system type 0. Point values use format pattern 3
		// regardless of the seller's settings.
		if (RegrasVendas.getTipoSistema(getActivity()) == 0) {
			
			separator15View.setVisibility(View.VISIBLE);
			separator16View.setVisibility(View.VISIBLE);
			pointsView.setVisibility(View.VISIBLE);
			pointsTable.setVisibility(View.VISIBLE);
			
			pointsPerClientUnitView.setText(FormatUtils.formatMoney(product.getPontosCliente(), DeviceInfo.getCurrencyPattern(3)));
			pointsPerSellerUnitView.setText(FormatUtils.formatMoney(product.getPontosVendedor(), DeviceInfo.getCurrencyPattern(3)));
			
		} else {
			
			separator15View.setVisibility(View.GONE);
			separator16View.setVisibility(View.GONE);
			pointsView.setVisibility(View.GONE);
			pointsTable.setVisibility(View.GONE);
			
		}
		
		//Retorna avisando que a Atualização dos Campos foi Bem-Sucedida 
		return true;
				
	}
	
	/**
	 * Runs on the PriceLoadTask background thread and fills every field that bindViews reads. It
	 * returns false when no item is selected, no product is found, or the product fails
	 * validateProduct. Its caller ignores the result.
	 */
	private boolean loadProduct() {
			
		Intent iProdutosListagem = getActivity().getIntent();
		// The payment condition comes from the activity's intent, defaulting to -1. It is only
		// used when the product allows payment-form discounts.
		paymentConditionId = iProdutosListagem.getIntExtra("condicaoPagamento", -1);
		
		ClienteDao dbCliente = new ClienteDao(getActivity());
		// This customer, found by RegrasVendas.codigoCliente, is used only for the UF and the
		// price list. The client field comes separately from RegrasVendas.clienteSelecionado.
		Customer cliente = dbCliente.selectCliente("CODIGO =" + RegrasVendas.codigoCliente);
		String uf;
		
		// Without a customer record, the company's UF from configuration is used for the product
		// lookup.
		if (cliente != null) { 
			uf = cliente.getUfCidade();
		} else {
			uf = RegrasVendas.getConfigValor("UF_EMPRESA", " 1 = 1 ", getActivity());
		}
		
		Order2 pedido = (Order2)iProdutosListagem.getSerializableExtra("pedido");	
		// Price list choice: the order's list when an order was passed in the intent. Otherwise it
		// is the customer's list when greater than 0, or else list 1.
		int codListaPreco = 1;
		
		//Adiciona o Código de Lista de Preço
		if (pedido != null) {
			codListaPreco = pedido.getPriceListCode();
		} else {
			if (cliente != null && cliente.getCodListaPrecos() > 0)
				codListaPreco = cliente.getCodListaPrecos();
		}
		
		
		// Item and client are read from static shared state in RegrasVendas, not from the intent,
		// so they reflect whatever was selected last.
		pedidoItem = RegrasVendas.itemPedidoSelecionado;
		client = RegrasVendas.clienteSelecionado;
		
		if (pedidoItem == null)
			return false;
		
		ProdutoTable dbProd = new ProdutoTable(getActivity());
		// Looks up the product by the item's code, with the chosen price list and UF.
		Product productFound = dbProd.findProduto("CODIGO = " + pedidoItem.getProductCode(), true, codListaPreco, uf, false);
		
		// product is assigned before validation, so bindViews sees a non-null product even when
		// validation fails.
		product = productFound;
		
		if (productFound != null && pedidoItem != null) {
						
			// validateProduct returns true for an invalid product, here one with a sale price of 0
			// or less. Loading stops there, and the warning dialog is shown.
			if (validateProduct(productFound, true))
				return false;
			
			// Tier quantities and prices come from the order item, while tier discounts come from
			// the product.
			minPrice = pedidoItem.getPromoMinimumPrice();
			quantity1 = pedidoItem.getDiscountQuantity1();
			discount1 = product.getDescontoQuantidade1();
			price1 = pedidoItem.getQuantityDiscountPrice1();
			pedidoItem.getMinimumPrice1();
			
			quantity2 = pedidoItem.getDiscountQuantity2();
			discount2 = product.getDescontoQuantidade2();
			price2 = pedidoItem.getQuantityDiscountPrice2();
			pedidoItem.getMinimumPrice2();
			
			quantity3 = pedidoItem.getDiscountQuantity3();
			discount3 = product.getDescontoQuantidade3();
			price3 = pedidoItem.getQuantityDiscountPrice3();
			pedidoItem.getMinimumPrice3();
			
			// The list price is the product's sale price for the chosen price list and UF.
			listPrice = productFound.getPrecoVenda();
			
			pedidoItem.getCalcFinalPrice();
			productFound.getDescontoFinal();
			cost = productFound.getPrecoCustoFinal();
			
			if (pedidoItem.getInPromotion() == 1)
				pedidoItem.getDiscountValue(); 						
			else
				productFound.getDescontoMaximo();
			
			
			promoValidity = productFound.getVencimentoPromocao();
			quantityValidity = productFound.getVencimentoQuantidade();		
			lotValidity = productFound.getValidadeLote();		
			lotQuantity = productFound.getQuantidadeLote();
			
			// The alternative and maximum limit prices both come from the order item.
			minPriceAlt = pedidoItem.getMinimumLimitPrice();
			maxMinPrice = pedidoItem.getMaximumLimitPrice();
			
			// The condition discount applies only when the product's flag is exactly "S".
			// Otherwise it stays 0, and bindViews hides the row.
			double condDesconto = 0.0d;
			
			//Caso permita Descontos pela Forma de Pagamento
			if (productFound.getPermiteDescontoFpg().equals("S"))
				condDesconto = RegrasVendas.getDescontoCondicao(paymentConditionId, getActivity());
		
				
			if (pedidoItem.getInPromotion() == 1) {
				promoDiscount = productFound.getDescontoFinal();
				// Promo price = base value minus the final discount percentage, rounded to 2
				// places. A base of 50.00 with 10% gives 50 - 500/100 = 45.00.
				promoPrice = NumberUtils.roundTo(pedidoItem.getBaseValue() - ((pedidoItem.getBaseValue() * productFound.getDescontoFinal()) / 100.0d), 2);			
			} else {
				promoDiscount = 0.0;
				promoPrice = 0.0;			
			}
			
			this.conditionDiscount = condDesconto;
			
		} else {
			return false;
		}
			
		return true;
		
	}
	
	/**
	 * Returns true when the product is null or has a sale price of 0 or less. A warning dialog is
	 * shown only for a non-null product with comMensagem set.
	 */
	private boolean validateProduct(final Product prod, boolean comMensagem) {
 
		boolean produtoInvalido = (prod == null || prod.getPrecoVenda() <= 0);

		if (prod != null && produtoInvalido && comMensagem) {
			
			// PriceLoadTask calls this off the UI thread, so the dialog is shown on it.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// The message includes the rejected sale price so the user sees the value that
					// failed.
					Dialog dialog = DialogUtils.createWarningDialog("Erro ao Buscar Preço do Produto. Preço de Venda = " + prod.getPrecoVenda(), "", getActivity());
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							
							boolean confirmed = DialogUtils.confirmed;
							
						}
					}); 
					dialog.show(); 
				}
			});
		}
 
		// The return value means "invalid", so callers stop on true.
		return produtoInvalido;
		
	}
	
	/**
	 * Each call starts a new PriceLoadTask, and nothing prevents several loads from overlapping on
	 * the shared fields.
	 */
	public void startLoading() {
		
		PriceLoadTask task = new PriceLoadTask();
		task.execute();
		
	}
		
	/**
	 * Splits the work so that the database reads in loadProduct stay off the UI thread, while view
	 * updates happen in onPostExecute on the UI thread.
	 */
	private class PriceLoadTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			
			loadProduct();
			return null;
			
		}
		
		@Override
		protected void onPostExecute(Void retorno) {
			
			// bindViews runs even if loadProduct failed. In that case it returns false without
			// touching the views only when the item or product is null.
			bindViews();			
		    
		}
		
	}
	
}
