/*
 * Builds a view-only tab for one ERP order. It reads the order code from the hosting activity's
 * intent and loads that order through PedidoErpDao. It then fills labels with the order's number,
 * invoice, date, client, monetary totals, flex balance, type and origin. The payment condition and
 * payment method spinners are each filled only with rows whose code equals the order's own, so
 * they display the order's choice instead of offering alternatives. Finally the selectors are
 * disabled, the note is made unfocusable and the finish button is turned off.
 */
package app.client.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.model.NamedCode;
import app.model.OrderSummary;
import app.model.PaymentPlan;
import app.database.CondicaoPagamentoDao;
import app.database.FormaPagamentoTable;
import app.database.PedidoErpDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.FormatUtils;

public class PedidoInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The order key comes from the activity's intent extra, not from fragment arguments. If
		// the extra is absent the value is -1, and the query below then searches for CODIGO = -1.
		final int codigoPedido = getActivity().getIntent().getIntExtra("codigoPedido", -1);
		
		final View pedidoTabInformacoes = inflater.inflate(R.layout.layout_tab_pedido_informacoes, container, false);
		
		TextView txtNumeroPedido		= (TextView) pedidoTabInformacoes.findViewById(R.id.txtNumeroPedidoTabInformacoes);
		final TextView txtIdPedido			= (TextView) pedidoTabInformacoes.findViewById(R.id.txtIdPedidoTabInformacoes);
		TextView txtDataEmissao			= (TextView) pedidoTabInformacoes.findViewById(R.id.txtDataEmissaoPedidoTabInformacoes);
		TextView txtCliente				= (TextView) pedidoTabInformacoes.findViewById(R.id.txtClientePedidoTabInformacoes);
		final TextView txtTipoPedido		= (TextView) pedidoTabInformacoes.findViewById(R.id.txtTipoPedidoTabInformacoes);
		final Spinner spnTipoPedido			= (Spinner) pedidoTabInformacoes.findViewById(R.id.spnTipoPedidoTabInformacoes);
		TextView txtCondicaoPagamento	= (TextView) pedidoTabInformacoes.findViewById(R.id.txtCondicaoPagamentoPedidoTabInformacoes);
		final Spinner spnCondicaoPagamento	= (Spinner) pedidoTabInformacoes.findViewById(R.id.spnCondicaoPagamentoPedidoTabInformacoes);
		final TextView txtCondicaoComercial	= (TextView) pedidoTabInformacoes.findViewById(R.id.txtCondicaoComercialPedidoTabInformacoes);
		final Spinner spnCondicaoComercial	= (Spinner) pedidoTabInformacoes.findViewById(R.id.spnCondicaoComercialPedidoTabInformacoes);
		TextView txtDescontoCondicao	= (TextView) pedidoTabInformacoes.findViewById(R.id.txtDescontoCondicaoPedidoTabInformacoes);
		TextView txtFormaPagamento		= (TextView) pedidoTabInformacoes.findViewById(R.id.txtFormaPagamentoPedidoTabInformacoes);
		final Spinner spnFormaPagamento		= (Spinner) pedidoTabInformacoes.findViewById(R.id.spnFormaPagamentoPedidoTabInformacoes);
		TextView txtValorItens			= (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorItensPedidoTabInformacoes);
		TextView txtValorSt				= (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorStPedidoTabInformacoes);
		TextView txtValorTotal			= (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorTotalPedidoTabInformacoes);
		TextView txtValorFlex			= (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorFlexPedidoTabInformacoes);
		TextView txtValorFlexRed		= (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorFlexRedVendaPedidoTabInformacoes);
		TextView txtValorComissao		= (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorComissaoPedidoTabInformacoes);
		// These two labels are bound to views whose ids mention flex values, but further down they
		// show the order type and the order origin.
		TextView txtTipoPedidoErp		= (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorFlexVendedorPedidoTabInformacoes);
		TextView txtOrigemPedido		= (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorFlexVendaPedidoTabInformacoes);
		
		final EditText edtObs         = (EditText) pedidoTabInformacoes.findViewById(R.id.edtObservacaoPedidoTabInformacoes);
		Button btnFinalizar			  = (Button) pedidoTabInformacoes.findViewById(R.id.btnFinalizarPedidoTabInformacoes);
		TextView txtPercentDesconto	  = (TextView) pedidoTabInformacoes.findViewById(R.id.txtPercentDesconto_PedidoTabInformacoes);
		TextView txtSaldoLimiteCredito= (TextView) pedidoTabInformacoes.findViewById(R.id.txtSaldoLimiteCredito_PedidoTabInformacoes);
		
		View vwIndicadorMcPedido	  = (View) pedidoTabInformacoes.findViewById(R.id.vwIndicadorMCPedidoTabInformacoes);
		
		// These four views are hidden no matter what the order holds, so this tab never shows
		// commission, reduced flex or commercial condition.
		txtValorFlexRed.setVisibility(View.GONE);
		txtValorComissao.setVisibility(View.GONE);
		txtCondicaoComercial.setVisibility(View.GONE);
		spnCondicaoComercial.setVisibility(View.GONE);
		
		PedidoErpDao dbPedido = new PedidoErpDao(getActivity());
		
		final OrderSummary pedido;
		
		// The DAO receives a WHERE fragment and only the first returned order is used; with no
		// matching row, get(0) throws before any view is filled.
		pedido  = dbPedido.selectPedidosErp("CODIGO = " + String.valueOf(codigoPedido)).get(0);
		
		// MOSTRA INFORMAÇÕES DO PEDIDO *******
		
		txtNumeroPedido.setText("Pedido: " + pedido.getOrderCode() + 
								"\nNota Fiscal: " + pedido.getInvoiceNumber());
		
		// The Id line appears only for a non-empty reference. Because equals is called on the
		// reference itself, the order must carry a non-null reference here.
		if(!pedido.getOrderReference().equals("")) {
			txtIdPedido.setVisibility(View.VISIBLE);
			txtIdPedido.setText("Id: " + pedido.getOrderReference());
		}
		else txtIdPedido.setVisibility(View.GONE);
		
		txtDataEmissao.setText("Data: " + pedido.getDate());
		txtCliente.setText("Cliente: " +  pedido.getClientName());
		
		txtCondicaoPagamento.setText("Cond. Pgto: ");		
		CondicaoPagamentoDao  dbCondicaoPagamento = new CondicaoPagamentoDao(getActivity());
		
		// The filter is a single code, so the list usually holds just the order's own payment
		// condition; ORDER BY NOME matters only when several rows share that code.
		List<PaymentPlan> condicoesPagamento = dbCondicaoPagamento.findWhere("CODIGO = " + pedido.getPaymentCondition() + " ORDER BY NOME;");
		List<String> condicoesPagamentoNomes = new ArrayList<String>();

		// The spinner adapter is built from plain strings, so only the names are kept; the codes
		// are not needed once the filter has picked the rows.
		for(PaymentPlan condicaoPagamento : condicoesPagamento){
			String s = condicaoPagamento.getNome();
			condicoesPagamentoNomes.add(s);
		}
		
		StringSpinnerAdapter saaCondicaoPagamento = new StringSpinnerAdapter(
				getActivity(), R.layout.my_spinner_item, 
				condicoesPagamentoNomes, 
				R.layout.my_simple_spinner_dropdown_item);
		
		spnCondicaoPagamento.setAdapter(saaCondicaoPagamento);						

		// The condition discount label is hidden for every order shown here.
		txtDescontoCondicao.setVisibility(View.GONE);
		
		txtFormaPagamento.setText("Forma Pgto: ");	
		FormaPagamentoTable dbFormaPagamento = new FormaPagamentoTable(getActivity());
		
		// This uses the same single-code lookup as the payment condition, this time keyed by the
		// order's payment method.
		List<NamedCode> formasPagamento = 
				dbFormaPagamento.listFormasPagamento("CODIGO = " + pedido.getPaymentMethod() + " ORDER BY NOME;");
		List<String> formasPagamentoNomes = new ArrayList<String>();
		
		for(NamedCode formaPagamento : formasPagamento){
			formasPagamentoNomes.add(formaPagamento.getNome());
		}
		
		StringSpinnerAdapter saaFormaPagamento = new StringSpinnerAdapter(
				getActivity(), R.layout.my_spinner_item,
				formasPagamentoNomes,
				R.layout.my_simple_spinner_dropdown_item);
	
		spnFormaPagamento.setAdapter(saaFormaPagamento);

		// Any system type above zero removes the payment method row entirely. With zero or less it
		// stays visible but is disabled below.
		if(RegrasVendas.getTipoSistema(getActivity()) > 0){
			txtFormaPagamento.setVisibility(View.GONE);
			spnFormaPagamento.setVisibility(View.GONE);
		}
		
		txtPercentDesconto.setVisibility(View.GONE);
		txtSaldoLimiteCredito.setVisibility(View.GONE);
		vwIndicadorMcPedido.setVisibility(View.GONE);
		

		txtValorItens.setText("Valor Itens: " + 
							  "\nR$ " +
				FormatUtils.formatMoney(pedido.getTotalValue(), 
															""));
		txtValorSt.setText("Valor ST: " + 
				   		   "\nR$ " +
				FormatUtils.formatMoney(pedido.getTotalSt(), 
															""));
		// The total is not read from the order but summed here from item value and ST; e.g. 100.00
		// in items plus 12.50 ST shows 112.50.
		txtValorTotal.setText("Valor Total: " + 
							  "\nR$ " +
		FormatUtils.formatMoney(pedido.getTotalValue() + pedido.getTotalSt(), 
				"")); 
			
		txtValorFlex.setText("Valor Flex: \nR$ " + FormatUtils.formatMoney(pedido.getFlexBalance(), ""));
		// Type and origin codes are turned into readable text by FormatUtils with the activity as
		// context.
		txtTipoPedidoErp.setText("Tipo: \n" + FormatUtils.describeOrderType(pedido.getType(), getActivity()));
		txtOrigemPedido.setText("Origem: \n" + 
				FormatUtils.describeOrigin(pedido.getOrigin(), getActivity()));

		edtObs.setText(pedido.getOrderNote());		
		
		// When the static flag RegrasVendas.semControleFlex is true, the flex label is hidden even
		// though its text was already set.
		if(RegrasVendas.semControleFlex) txtValorFlex.setVisibility(View.GONE);

		
		// The type selector is hidden because the type is shown as plain text by txtTipoPedidoErp.
		txtTipoPedido.setVisibility(View.GONE);
		spnTipoPedido.setVisibility(View.GONE);
		
		// Disabled spinners still show their selected entry but open no dropdown, so the order's
		// condition and method cannot be changed here.
		spnCondicaoPagamento.setEnabled(false);
		spnFormaPagamento.setEnabled(false);
		
		// Without focus the note stays readable but cannot be typed into, and the disabled button
		// means the order cannot be finished from this tab.
		edtObs.setFocusable(false);
		btnFinalizar.setEnabled(false);

		return pedidoTabInformacoes;
	}

}
