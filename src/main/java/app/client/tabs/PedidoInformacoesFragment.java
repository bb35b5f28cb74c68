/*
 * Drives the header tab of an order screen: it loads or creates the order for the client passed in
 * the activity intent, shows its totals, flex, margin and credit figures, and lets the user pick
 * order type, payment condition, payment method, commercial condition and a note. Most changes
 * write the whole order back through gravarPedido, which deletes and reinserts the row by order
 * code. The products tab pushes item lists into atualizarProdutos, which recomputes display
 * totals, saves the items and then calls calcularTotais to persist the order. Finishing runs the
 * block checks, may detour through the release-password screen, settles the seller's flex balance
 * and can email the order. Status "1" or "-1" locks editing, and "-2" marks an order still being
 * edited.
 */
package app.client.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.model.Customer;
import app.model.NamedCode;
import app.model.ConfigRecord;
import app.model.PaymentPlan;
import app.model.PriceList;
import app.model.Order2;
import app.model.OrderProduct;
import app.model.UserAccount;
import app.model.PasswordGenerator;

import app.database.VendedorTable;
import app.database.RegrasVendas;
import app.database.PedidoDao;
import app.database.PedidoItemTable;
import app.database.ConfigDao;
import app.database.CondicaoPagamentoDao;
import app.database.CondicaoComercialDao;
import app.database.FormaPagamentoTable;

import beltatia.psmvendas.R;
import beltatia.psmvendas.activities.PedidoInformacoesActivity;
import beltatia.psmvendas.activities.SenhaLiberacaoActivity;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.ValidadorBloqueios;

public class PedidoInformacoesFragment extends Fragment{

    /**
     * Header labels; the totals among them are written in onCreateView from values stored on the
     * order, and rewritten in atualizarProdutos from freshly summed items.
     */
    TextView tvCliente, tvNumeroPedido, tvIdPedido, tvDataEmissao, tvTipoPedido, tvCondicaoPagamento, tvFormaPagamento, tvCondicaoComercial,
        tvValorItens, tvValorSt, tvMcBruta, tvValorTotal, tvSaldoFlexVendedor, tvSaldoFlexPedido, tvDescontoCondicao, tvValorFlexRed, tvValorComissao,
        tvPercentDesconto, tvSaldoLimiteCredito;

    Spinner spnTipoPedido, spnCondicaoPagamento, spnFormaPagamento, spnCondicaoComercial;
    EditText edtObservacao;
    Button btnFinalizar;
    View vwIndicadorMc;


    /**
     * Database helpers are created in onCreateView or in the loader methods; the spinner listeners
     * assume dbCondicaoPagamento, dbFormaPagamento and dbCondicaoComercial already exist when they
     * fire.
     */
    PedidoDao dbPedido;
    PedidoItemTable dbPedidoItem;
    ConfigDao dbConfiguracao;
    VendedorTable dbVendedor;
    CondicaoPagamentoDao dbCondicaoPagamento;
    FormaPagamentoTable dbFormaPagamento;
    CondicaoComercialDao dbCondicaoComercial;

    /**
     * The single order instance every listener mutates before persisting it.
     */
    Order2 pedido;

    /**
     * Reused as a one-element list: callers clear it, add pedido and pass it to gravarPedido,
     * which takes a list.
     */
    List<Order2> pedidos;
    List<ConfigRecord> configuracoes;
    List<PaymentPlan> condicoesPagamento;
    /**
     * Names shown by the payment condition spinner; the selection handler maps a chosen name back
     * to its code with a database lookup, so a name is expected to identify one row.
     */
    List<String> nomesCondicoesPagamento;
    List<NamedCode> formasPagamento;
    /**
     * Starts with an empty entry, so position 0 means no payment method; that name finds no row
     * and ends up as code 0.
     */
    List<String> nomesFormasPagamento;
    List<PriceList> condicoesComerciais;
    List<String> nomesCondicoesComerciais;
    /**
     * Current order items; null until loaded in onCreateView or pushed in by atualizarProdutos.
     * Whether it is non-empty decides if listeners save the order and if type and commercial
     * condition stay editable.
     */
    List<OrderProduct> itens;

    StringSpinnerAdapter adapterCondicaoPagamento;
    StringSpinnerAdapter adapterFormaPagamento;
    StringSpinnerAdapter adapterCondicaoComercial;

    Customer cliente;
    ConfigRecord configuracao;
    Calendar calendario;
    /**
     * Commercial condition in use; it may be null or a blank PriceList, and calcularBaseFlex and
     * carregarPrazoMedio honour it only when its code is positive.
     */
    PriceList condicaoComercial;

    /**
     * Seller code from the configuration row, kept as text because it is spliced into query
     * conditions.
     */
    String codigoVendedor;
    /**
     * Issue date and time formats written onto new orders by criarPedido.
     */
    private SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm:ss");

    /**
     * Two sets of totals coexist: totalItens, totalSt, totalFinal and totalFlex are filled by
     * atualizarProdutos for display, while the valor...Pedido fields are filled by calcularTotais
     * and stored on the order. saldoFlexVendedor caches the seller's SALDO_FLEX column and is
     * written back in finalizarPedido.
     */
    double saldoFlexVendedor, totalItens, totalSt, totalFinal, totalFlex, valorItensPedido, valorStPedido, valorBrutoPedido,
        valorFlexPedido, valorComissaoPedido, margemContribuicao, percentualDesconto;

    int codigoPedido;
    int codigoCondicaoPagamento;
    int codigoFormaPagamento;
    int codigoCondicaoComercial;
    /**
     * Maximum average payment term used to filter the payment condition list; 0 means no filter.
     */
    int prazoMedio = 0;
    String condicaoPagamentoSelecionada, condicaoPagamentoNome, condicaoComercialNome;

    /**
     * Set by carregarBloqueios from the order's items; when either is true, verificarBloqueios
     * also runs the financial and credit checks.
     */
    boolean bloqueioFinanceiro = false;
    boolean bloqueioCredito = false;
    /**
     * True when the configuration's payment-method flag is "S"; the payment method spinner is then
     * disabled for editable orders.
     */
    boolean permiteFormaPagamento = false;
    /**
     * Decide whether types B and C can be picked in the type spinner; C also needs system type 0.
     */
    boolean permiteTipoB = false;
    boolean permiteTipoC = false;

    /**
     * Builds the whole tab: reads the order code and client from the activity intent, loads the
     * configuration, opens or creates the order, fills the labels, then builds each spinner with
     * its listener. The order matters: pedido must exist before any label is filled, and each
     * adapter must be set before its initial selection is applied. Android also calls
     * onItemSelected for the initial selection, so the listeners run at startup and can save the
     * order.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View pedidoTabInformacoes = inflater.inflate(R.layout.layout_tab_pedido_informacoes, container, false);

        Intent iPedidos = getActivity().getIntent();
        codigoPedido = iPedidos.getIntExtra("codigoPedido", -1);
        cliente = (Customer)iPedidos.getSerializableExtra("cliente");

        tvCliente = (TextView) pedidoTabInformacoes.findViewById(R.id.txtClientePedidoTabInformacoes);
        tvNumeroPedido = (TextView) pedidoTabInformacoes.findViewById(R.id.txtNumeroPedidoTabInformacoes);
        tvIdPedido = (TextView) pedidoTabInformacoes.findViewById(R.id.txtIdPedidoTabInformacoes);

        tvDataEmissao = (TextView) pedidoTabInformacoes.findViewById(R.id.txtDataEmissaoPedidoTabInformacoes);
        tvTipoPedido = (TextView) pedidoTabInformacoes.findViewById(R.id.txtTipoPedidoTabInformacoes);
        spnTipoPedido = (Spinner) pedidoTabInformacoes.findViewById(R.id.spnTipoPedidoTabInformacoes);
        tvCondicaoPagamento = (TextView) pedidoTabInformacoes.findViewById(R.id.txtCondicaoPagamentoPedidoTabInformacoes);
        spnCondicaoPagamento = (Spinner) pedidoTabInformacoes.findViewById(R.id.spnCondicaoPagamentoPedidoTabInformacoes);
        tvDescontoCondicao = (TextView) pedidoTabInformacoes.findViewById(R.id.txtDescontoCondicaoPedidoTabInformacoes);
        tvFormaPagamento = (TextView) pedidoTabInformacoes.findViewById(R.id.txtFormaPagamentoPedidoTabInformacoes);
        spnFormaPagamento = (Spinner) pedidoTabInformacoes.findViewById(R.id.spnFormaPagamentoPedidoTabInformacoes);
        tvCondicaoComercial = (TextView) pedidoTabInformacoes.findViewById(R.id.txtCondicaoComercialPedidoTabInformacoes);
        spnCondicaoComercial = (Spinner) pedidoTabInformacoes.findViewById(R.id.spnCondicaoComercialPedidoTabInformacoes);
        tvValorItens = (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorItensPedidoTabInformacoes);
        tvValorSt = (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorStPedidoTabInformacoes);
        tvMcBruta = (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorFlexPedidoTabInformacoes);
        tvValorTotal = (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorTotalPedidoTabInformacoes);
        tvSaldoFlexVendedor = (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorFlexVendedorPedidoTabInformacoes);
        tvSaldoFlexPedido = (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorFlexVendaPedidoTabInformacoes);
        tvValorFlexRed = (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorFlexRedVendaPedidoTabInformacoes);
        tvValorComissao = (TextView) pedidoTabInformacoes.findViewById(R.id.txtValorComissaoPedidoTabInformacoes);
        edtObservacao = (EditText) pedidoTabInformacoes.findViewById(R.id.edtObservacaoPedidoTabInformacoes);
        btnFinalizar = (Button) pedidoTabInformacoes.findViewById(R.id.btnFinalizarPedidoTabInformacoes);

        tvPercentDesconto = (TextView) pedidoTabInformacoes.findViewById(R.id.txtPercentDesconto_PedidoTabInformacoes);
        tvSaldoLimiteCredito = (TextView) pedidoTabInformacoes.findViewById(R.id.txtSaldoLimiteCredito_PedidoTabInformacoes);
        vwIndicadorMc = pedidoTabInformacoes.findViewById(R.id.vwIndicadorMCPedidoTabInformacoes);

        // Registers this fragment's tag with the host activity so other tabs can find it through
        // the fragment manager, the same way this fragment finds the products tab.
        String myTag = getTag();
        ((PedidoInformacoesActivity)getActivity()).setTagInformacoes(myTag);

        //Configurações
        dbConfiguracao = new ConfigDao(getActivity());
        // Only the first configuration row is used, and get(0) expects the table to hold at least
        // one.
        configuracoes = dbConfiguracao.queryConfigs("1 = 1 LIMIT 1");
        configuracao = configuracoes.get(0);

        codigoVendedor = String.valueOf(configuracao.getCodigoVendedor());
        // Flags are stored as strings; anything other than "S" counts as off.
        permiteTipoB = configuracao.getPermitirBonificacao().equals("S");
        permiteTipoC = configuracao.getPermitirCampanha().equals("S") && RegrasVendas.getTipoSistema(getActivity()) == 0;
        permiteFormaPagamento = configuracao.getBloquearFormaPagamento().equals("S");

        //preparando objetos
        dbPedido = new PedidoDao(getActivity());
        dbPedidoItem = new PedidoItemTable(getActivity());

        // Without a code in the intent, reopen the client's highest-coded order still in status
        // -2; if the lookup gives nothing parseable the code becomes 0, which matches no order and
        // leads to a new one.
        if(codigoPedido <= 0)
        {
            try{
                codigoPedido = Integer.parseInt(dbPedido.selectField("MAX(CODIGO)", " STATUS = -2 AND CLIENTE = " + String.valueOf(cliente.getCodigo())));
            }
            catch (Exception ex){
                codigoPedido = 0;
            }
        }

        // An unmatched code gives an empty list, which sends control to criarPedido below.
        pedidos = dbPedido.selectPedidos("CODIGO = " + String.valueOf(codigoPedido));

        dbVendedor = new VendedorTable(getActivity());
        // The seller's current flex balance, later adjusted in finalizarPedido.
        saldoFlexVendedor = Double.parseDouble(dbVendedor.selectField("SALDO_FLEX", "CODIGO = " + codigoVendedor));

        calendario = Calendar.getInstance();

        // Existing order: restore the sanitized note first, because calcularTotais reads it from
        // the field, then load items and recompute totals without the flex base.
        if (pedidos.size() > 0) {

            pedido = pedidos.get(0);
            edtObservacao.setText(sanitizarObservacao(pedido.getNote()));
            itens = dbPedidoItem.queryItems("PEDIDO = " + String.valueOf(codigoPedido));
            calcularTotais(false);

        } else{
            // New order: criarPedido assigns the next code and defaults; a temporary client gets a
            // note naming its code and company name.
            pedidos.clear();
            criarPedido();

            if(cliente != null && cliente.getClienteTMP() != null && cliente.getClienteTMP().equals("S")){
                edtObservacao.setText("Cliente cadastrado no PSM Vendas: " + String.valueOf(cliente.getCodigo()) + " - " + cliente.getRazaoSocial() + ".");
            }
        }

        tvCliente.setText("Cliente: " + pedido.getClientName());
        tvNumeroPedido.setText("Pedido: " + pedido.getOrderCode());

        // The web id line is shown only when the order carries a non-empty id.
        if (!pedido.getWebOrderId().equals("")){
            tvIdPedido.setVisibility(View.VISIBLE);
            tvIdPedido.setText("Id: " + pedido.getWebOrderId());
        } else{
            tvIdPedido.setVisibility(View.GONE);
        }

        tvDataEmissao.setText("Data: " + pedido.getIssueDate());

        tvTipoPedido.setText("Tipo Pedido:");
        tvCondicaoPagamento.setText("Cond. Pgto: ");
        tvFormaPagamento.setText("Forma Pgto: ");
        tvCondicaoComercial.setText("Cond. Comercial: ");

        // These labels use totals stored on the order; percentualDesconto is whatever
        // calcularTotais last left, or 0 for a new order.
        tvValorItens.setText("Valor Itens: \nR$ " + FormatUtils.formatMoney(pedido.getItemsTotal(), ""));
        tvValorSt.setText("Valor ST: \nR$ " + FormatUtils.formatMoney(pedido.getTotalSt(), ""));
        tvValorTotal.setText("Valor Total: \nR$ " + FormatUtils.formatMoney(pedido.getGrossTotal(), ""));
        tvPercentDesconto.setText("Desconto: \n% " + FormatUtils.formatMoney(percentualDesconto, ""));

        // Remaining credit is the client's limit minus the exposure computed for this order's item
        // total; a limit of 5000 with exposure 5600 shows -600 in red. A limit of 0 or less is
        // shown as not defined.
        if(cliente.getLimiteCredito() > 0){
            double saldoLimiteCredCli = cliente.getLimiteCredito() - RegrasVendas.getExposicaoCredito(cliente.getCodigo(), pedido.getItemsTotal(), getActivity());
            tvSaldoLimiteCredito.setText("Limite de Crédito: \nR$ " + FormatUtils.formatMoney(saldoLimiteCredCli, ""));
            if(saldoLimiteCredCli < 0){
                tvSaldoLimiteCredito.setTextColor(getResources().getColor(R.color.red));
            } else {
                tvSaldoLimiteCredito.setTextColor(ThemeUtils.getTextColor(getActivity()));
            }
        } else{
            tvSaldoLimiteCredito.setText("Limite de Crédito: \nNão Definido");
            tvSaldoLimiteCredito.setTextColor(ThemeUtils.getTextColor(getActivity()));
        }

        // Commission appears only when the configuration asks for it; the margin percentage
        // follows a separate flag below.
        if (configuracao.getMostrarComissaoPedido().equals("S"))
        {   tvValorComissao.setVisibility(View.VISIBLE);
            tvValorComissao.setText("Valor Comissão: \nR$ " + FormatUtils.formatMoney(pedido.getCommission(), ""));
        }
        else{
            tvValorComissao.setVisibility(View.GONE);
        }

        if(configuracao.getMostrarMc().equals("S")){
            tvMcBruta.setText("MC Bruta:\n" + FormatUtils.formatMoney(pedido.getContributionMargin(), "") + "%");
        } else {
            tvMcBruta.setText("MC Bruta:");
        }

        // The colour indicator reflects the stored margin even when the percentage text is hidden.
        vwIndicadorMc.setBackground(AppUtils.getMarginDrawable(getActivity(), pedido.getContributionMargin()));

        // With the global no-flex switch on, all three flex labels are hidden; otherwise a
        // positive order flex also shows its reduced value, so 200 with a flex base of 60 shows
        // 120, while zero or negative flex is shown unchanged.
        if(RegrasVendas.semControleFlex){
            tvSaldoFlexVendedor.setVisibility(View.GONE);
            tvSaldoFlexPedido.setVisibility(View.GONE);
            tvValorFlexRed.setVisibility(View.GONE);
        }
        else{
            tvSaldoFlexVendedor.setText("Saldo Flex Vendedor: \nR$ " + FormatUtils.formatMoney(saldoFlexVendedor, ""));
            tvSaldoFlexPedido.setText("Saldo Flex Pedido: \nR$ "  + FormatUtils.formatMoney(pedido.getFlexBalance(), ""));

            if(pedido.getFlexBalance() > 0){
                tvValorFlexRed.setText("Valor Flex Red.: \nR$ "  + FormatUtils.formatMoney(calcularValorFlexReduzido(pedido.getFlexBalance()), ""));
            } else{
                tvValorFlexRed.setText("Valor Flex Red.: \nR$ "  + FormatUtils.formatMoney(pedido.getFlexBalance(), ""));
            }
        }

        // The note can be edited only while the order is not in status 1 or -1.
        edtObservacao.setFocusable(!pedido.getStatus().equals("1") && !pedido.getStatus().equals("-1"));

        edtObservacao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View viewAtual, boolean hasFocus) {

                // On leaving the field, skip only when both the field and the stored note are
                // empty; otherwise sanitize, store on the order and persist it if items exist.
                if (!hasFocus && !(edtObservacao.getText().toString().equals("") && pedido.getNote().equals("")))
                {
                    edtObservacao.setText(sanitizarObservacao(edtObservacao.getText().toString()));
                    pedido.setNote(edtObservacao.getText().toString());

                    if (itens != null && itens.size() > 0) {
                        pedidos.clear();
                        pedidos.add(pedido);
                        gravarPedido(pedidos, pedido.getOrderCode());
                    }
                }
            }
    });

        // Type spinner positions map to order types: 0 is V, 1 is B, 2 is C. The adapter below
        // disables and greys B or C when the configuration does not allow them.
        List<String> tiposPed = Arrays.asList(getResources().getStringArray(R.array.filtros_tipo_pedido_array));
        final StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(getActivity(), R.layout.my_spinner_item, tiposPed, R.layout.my_simple_spinner_dropdown_item){
            @Override
            public boolean isEnabled(int position) {
                // tipos B e C dependem da configuração
                switch (position) {
                    case 0:
                        return true;

                    case 1:
                        return permiteTipoB;

                    case 2:
                        return permiteTipoC;

                    default:
                        return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                // Dropdown rows take the theme colour when selectable and grey when not, matching
                // isEnabled.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                switch(position){
                    case 0:
                        tv.setTextColor(ThemeUtils.getTextColor(getActivity()));
                        break;
                    case 1:
                        if (permiteTipoB) {
                            tv.setTextColor(ThemeUtils.getTextColor(getActivity()));
                        } else {
                            tv.setTextColor(Color.GRAY);
                        }
                        break;
                    case 2:
                        if (permiteTipoC) {
                            tv.setTextColor(ThemeUtils.getTextColor(getActivity()));
                        } else {
                            tv.setTextColor(Color.GRAY);
                        }
                        break;
                    default:
                        tv.setTextColor(ThemeUtils.getTextColor(getActivity()));
                }
                return view;
            }
        };
        spnTipoPedido.setAdapter(spinnerArrayAdapter);

        // An order type other than V, B or C leaves the spinner at its default position.
        if(pedido.getOrderType().equals("V")){
            spnTipoPedido.setSelection(0);
        } else if(pedido.getOrderType().equals("B")){
            spnTipoPedido.setSelection(1);
        } else if(pedido.getOrderType().equals("C")){
            spnTipoPedido.setSelection(2);
        }

        spnTipoPedido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The commercial condition is selectable only for type V; B and C reset it to the
                // blank first entry, which fires that spinner's own listener.
                spnCondicaoComercial.setEnabled(false);
                switch(i)
                {
                    case 0:
                        // RegrasVendas.tipoPedido is shared static state, kept in step with the
                        // order's type on every selection.
                        RegrasVendas.tipoPedido = "V";
                        pedido.setOrderType("V");
                        spnCondicaoComercial.setEnabled(true);
                        break;

                    case 1:
                        RegrasVendas.tipoPedido = "B";
                        pedido.setOrderType("B");
                        spnCondicaoComercial.setSelection(0);
                        break;

                    case 2:
                        RegrasVendas.tipoPedido = "C";
                        pedido.setOrderType("C");
                        spnCondicaoComercial.setSelection(0);
                        break;
                }

                // Flex control is re-derived from the commercial condition, configuration and
                // order each time the type changes.
                pedido.setControlsFlexOrder(RegrasVendas.aplicarStNoPedido(condicaoComercial, configuracao, pedido));

                if (itens != null && itens.size() > 0) {
                    pedidos.clear();
                    pedidos.add(pedido);
                    gravarPedido(pedidos, pedido.getOrderCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The average term must be known before the payment condition list is built, since it
        // filters the query.
        carregarPrazoMedio();
        carregarCondicoesPagamento();

        spnCondicaoPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected name becomes a quoted literal with single quotes doubled, so A'B is
                // looked up as 'A''B'; the matching row's code is parsed from the result.
                String condicao = "NOME = '" + spnCondicaoPagamento.getSelectedItem().toString().replace("'", "''") + "'";
                codigoCondicaoPagamento = Integer.parseInt(dbCondicaoPagamento.selectField("CODIGO", condicao));
                condicaoPagamentoSelecionada = spnCondicaoPagamento.getSelectedItem().toString();

                pedido.setPaymentCondition(codigoCondicaoPagamento);

                // A positive value is a discount and a negative one a surcharge: -2.5 is shown as
                // 2.5% Acréscimo, and 0 hides the label.
                double descontoCond = RegrasVendas.getDescontoCondicao(codigoCondicaoPagamento, getActivity());

                pedido.setPaymentConditionDiscount(descontoCond);

                tvDescontoCondicao.setVisibility(View.VISIBLE);

                if (descontoCond > 0) {
                    tvDescontoCondicao.setText("   " + FormatUtils.formatMoney(descontoCond, "#.##") + "% Desconto");
                } else if (descontoCond < 0) {
                    tvDescontoCondicao.setText("   " + FormatUtils.formatMoney((descontoCond * -1), "#.##") + "% Acréscimo");
                } else {
                    tvDescontoCondicao.setVisibility(View.GONE);
                }

                // For an editable order the shared client and seller codes are set, and the
                // products tab, found by the tag the activity holds, is refreshed so its prices
                // follow the new condition; that tab must already be attached.
                if (!pedido.getStatus().equals("1") && !pedido.getStatus().equals("-1")) {
                    RegrasVendas.codigoCliente = pedido.getClientCode();
                    RegrasVendas.codigoVendedor = pedido.getSellerCode();
                    String tagProdutos = ((PedidoInformacoesActivity) getActivity()).getTagProdutos();
                    PedidoProdutosFragment2 tabProdutos = (PedidoProdutosFragment2) getActivity().getSupportFragmentManager().findFragmentByTag(tagProdutos);
                    tabProdutos.refreshProdutos();
                }

                if (itens != null && itens.size() > 0) {
                    pedidos.clear();
                    pedidos.add(pedido);
                    gravarPedido(pedidos, pedido.getOrderCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Initial selection of the order's stored condition by name; when the lookup returns a
        // single space the spinner stays at its first entry.
        condicaoPagamentoSelecionada = dbCondicaoPagamento.selectField("NOME", "CODIGO = " + pedido.getPaymentCondition());

        if(!condicaoPagamentoSelecionada.equals(" ")) {
            int position = adapterCondicaoPagamento.getPosition(condicaoPagamentoSelecionada);
            spnCondicaoPagamento.setSelection(position);
        }

        // Clients marked "N" cannot change their payment condition; further down, a locked order
        // disables the spinner in any case.
        if(cliente.getAlteraCondicaoPagamento() != null && cliente.getAlteraCondicaoPagamento().equals("N")){
            spnCondicaoPagamento.setEnabled(false);
        } else{
            spnCondicaoPagamento.setEnabled(true);
        }

        //FORMAS DE PAGAMENTO
        String condicaoFPG = "CODIGO > 0";

        // A status 1 order lists only its own payment method; otherwise every method with a
        // positive code is offered.
        if(codigoPedido > 0 && pedido.getStatus().equals("1")){
            condicaoFPG = "CODIGO = " + pedido.getPaymentMethod();
        }
        dbFormaPagamento = new FormaPagamentoTable(getActivity());
        formasPagamento = dbFormaPagamento.listFormasPagamento(condicaoFPG + " ORDER BY NOME;");
        nomesFormasPagamento = new ArrayList<>();
        nomesFormasPagamento.add("");
        // Method names follow the blank entry, ordered by name by the query.
        for (NamedCode formaPagamento : formasPagamento) {
            nomesFormasPagamento.add(formaPagamento.getNome());
        }

        adapterFormaPagamento = new StringSpinnerAdapter(getActivity(), R.layout.my_spinner_item, nomesFormasPagamento, R.layout.my_simple_spinner_dropdown_item);

        spnFormaPagamento.setAdapter(adapterFormaPagamento);

        spnFormaPagamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The blank first entry, or any name with no row, falls into the catch and gives
                // code 0.
                String condicao = "NOME = '" + spnFormaPagamento.getSelectedItem().toString().replace("'", "''") + "'";
                try{
                    codigoFormaPagamento = Integer.parseInt(dbFormaPagamento.selectField("CODIGO", condicao));
                }
                catch (Exception ex){
                    codigoFormaPagamento = 0;
                }

                pedido.setPaymentMethod(codigoFormaPagamento);

                if (itens != null && itens.size() > 0) {
                    pedidos.clear();
                    pedidos.add(pedido);
                    gravarPedido(pedidos, pedido.getOrderCode());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Only an order with a positive code restores its stored payment method.
        if(codigoPedido > 0) {
            condicaoPagamentoNome = dbFormaPagamento.selectField("NOME", "CODIGO = " + pedido.getPaymentMethod());

            if (!condicaoPagamentoNome.equals(" ")) {
                int position = adapterFormaPagamento.getPosition(condicaoPagamentoNome);

                spnFormaPagamento.setSelection(position);
            }
        }


        //CONDIÇÕES COMERCIAIS
        condicaoComercial = new PriceList();

        String condicaoCondComercial;
        // A status 1 order offers only its own commercial condition; otherwise the client's filter
        // plus condition code 1 are offered.
        if(codigoPedido > 0 && pedido.getStatus().equals("1")){
            condicaoCondComercial = " AND CODIGO = " + pedido.getCommercialCondition();
        } else{
            condicaoCondComercial = cliente.getFiltroCondicaoComercial() + " OR (CODIGO = 1) ";
        }
        dbCondicaoComercial = new CondicaoComercialDao(getActivity());
        condicoesComerciais = dbCondicaoComercial.findWhere(condicaoCondComercial + " ORDER BY NOME;");
        nomesCondicoesComerciais = new ArrayList<>();
        nomesCondicoesComerciais.add("");
        for (PriceList condicaoComercialItem : condicoesComerciais) {
            nomesCondicoesComerciais.add(condicaoComercialItem.getNome());
        }

        adapterCondicaoComercial = new StringSpinnerAdapter(getActivity(), R.layout.my_spinner_item, nomesCondicoesComerciais, R.layout.my_simple_spinner_dropdown_item);

        spnCondicaoComercial.setAdapter(adapterCondicaoComercial);

        spnCondicaoComercial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Changing the commercial condition re-derives the average term and rebuilds the
                // payment condition list, then keeps the earlier condition by name when the new
                // list has it and otherwise falls back to the first entry.
                selecionarCondicaoComercial(spnCondicaoComercial.getSelectedItem().toString());
                carregarPrazoMedio();
                carregarCondicoesPagamento();

                int position = adapterCondicaoPagamento.getPosition(condicaoPagamentoSelecionada);

                if(position >= 0){
                    spnCondicaoPagamento.setSelection(position);
                } else{
                    spnCondicaoPagamento.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        if(codigoPedido > 0) {
            condicaoComercialNome = dbCondicaoComercial.selectField("NOME", "CODIGO = " + pedido.getCommercialCondition());

            if (!condicaoComercialNome.equals(" ")) {
                int position = adapterCondicaoComercial.getPosition(condicaoComercialNome);
                spnCondicaoComercial.setSelection(position);
            }
        }

        // Commercial conditions are shown only for system type 0, and there they are editable only
        // while the order has no items.
        if(RegrasVendas.getTipoSistema(getActivity()) == 0) {
            spnCondicaoComercial.setVisibility(View.VISIBLE);
            tvCondicaoComercial.setVisibility(View.VISIBLE);

            spnCondicaoComercial.setEnabled(itens == null || itens.size() == 0);
        } else{
            spnCondicaoComercial.setVisibility(View.GONE);
            tvCondicaoComercial.setVisibility(View.GONE);
            spnCondicaoComercial.setEnabled(false);
        }

        // Locked orders freeze type, payment condition and payment method; editable ones lock the
        // type once items exist and leave the payment method to the configuration flag.
        if(pedido.getStatus().equals("1")|| pedido.getStatus().equals("-1")) {
            spnTipoPedido.setEnabled(false);
            spnCondicaoPagamento.setEnabled(false);
            spnFormaPagamento.setEnabled(false);
        } else{
            spnTipoPedido.setEnabled(true);

            if (itens != null && itens.size() > 0) {
                spnTipoPedido.setEnabled(false);
            }

            spnFormaPagamento.setEnabled(!permiteFormaPagamento);
        }

        // Finishing is offered only for editable orders, and the click handler also requires at
        // least one item.
        btnFinalizar.setEnabled(!pedido.getStatus().equals("1")  && !pedido.getStatus().equals("-1"));

        btnFinalizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itens != null && itens.size() > 0) {
                    tentarFinalizarPedido();
                }
                else{
                    mostrarMensagem("Nenhum produto incluso no pedido.", false);
                }
            }
        });

        return pedidoTabInformacoes;
    }

    /**
     * Sets status 0, recomputes totals with the flex base applied, settles the seller's flex
     * balance, saves and shows the completion dialog. The balance is touched only when the order
     * controls flex and the configured seller's type is V. A negative flex from an earlier finish
     * (lastFlexBalance) is first returned to the seller, then a negative current flex is charged:
     * balance 100, earlier -20 and current -30 give 120, then 90. Storing the current flex as
     * lastFlexBalance lets a later finish reverse it again.
     */
    private void finalizarPedido(){
        pedido.setStatus("0");

        calcularTotais(true);

        if(pedido.isControlsFlexOrder() && RegrasVendas.getTipoVendedor(configuracao.getCodigoVendedor(), getActivity()).equals("V")){
            double ultimoSaldoFlex = pedido.getLastFlexBalance();

            if(ultimoSaldoFlex < 0){
                saldoFlexVendedor += (ultimoSaldoFlex) * -1;
                RegrasVendas.registrarHistoricoFlex("Estorno de Pedido Com Flex Negativo", pedido.getSellerCode(), (ultimoSaldoFlex) * -1, getActivity());
                dbVendedor.updateField("SALDO_FLEX", String.valueOf(saldoFlexVendedor), "CODIGO = " + String.valueOf(pedido.getSellerCode()));
            }

            if(pedido.getFlexBalance() < 0) {
                // valorFlexPedido is negative here, so subtracting its negation lowers the
                // balance; the test reads getFlexBalance, which calcularTotais has just set to the
                // same value.
                double novoSaldoFlex = saldoFlexVendedor - (valorFlexPedido) * -1;
                RegrasVendas.registrarHistoricoFlex("Pedido Com Flex Negativo", pedido.getSellerCode(), valorFlexPedido, getActivity());
                dbVendedor.updateField("SALDO_FLEX", String.valueOf(novoSaldoFlex), "CODIGO = " + String.valueOf(pedido.getSellerCode()));
                saldoFlexVendedor = novoSaldoFlex;
            }
        }

        pedido.setLastFlexBalance(valorFlexPedido);

        pedidos.clear();
        pedidos.add(pedido);
        this.gravarPedido(pedidos, pedido.getOrderCode());

        mostrarConfirmacaoFinalizacao(true);
    }

    /**
     * Replaces the stored order row by deleting by code and then inserting the given list. Any
     * exception is logged and reported as false; callers in this class do not check the result.
     */
    public boolean gravarPedido(List<Order2> pedidos, int codigoPedido) {
        try {
            PedidoDao dbAdapterPedido = new PedidoDao(getActivity());
            dbAdapterPedido.deleteWhere("CODIGO = " + String.valueOf(codigoPedido));
            dbAdapterPedido.insertPedidos(pedidos);

            return true;
        } catch (Exception ex) {
            Log.e("PedTabInf. -> gravarPed", "Erro Ao Gravar Pedido", ex);
            return false;
        }
    }

    /**
     * Replaces all item rows of an order the same way, deleting by PEDIDO before saving the list
     * under that code; failures are logged and return false.
     */
    public boolean gravarItens(List<OrderProduct> itens, int codigoPedido) {
        try {
            PedidoItemTable dbAdapterPedidoItem = new PedidoItemTable(getActivity());
            dbAdapterPedidoItem.deleteWhere("PEDIDO = " + String.valueOf(codigoPedido));
            dbAdapterPedidoItem.saveItems(itens, codigoPedido);
            return true;
        } catch (Exception ex) {
            Log.e("PedTabInf. -> gravPedIt", "Erro Ao Gravar Produtos", ex);
            return false;
        }
    }

    /**
     * Type V uses the logged user's own code; every other type, S and G included, takes the
     * client's assigned seller.
     */
    private int obterVendedor(){

        UserAccount vendedorLogado = RegrasVendas.getVendedorLogado(getActivity());
        int codigoVendedor;
        switch(vendedorLogado.getTipo())
        {
            case "V":
                codigoVendedor = vendedorLogado.getCodigo();
                break;

            case "S":
                codigoVendedor = cliente.getVendedor();
                break;
            case "G":
                codigoVendedor = cliente.getVendedor();
                break;
            default:codigoVendedor = cliente.getVendedor();
        }

        return codigoVendedor;
    }

    /**
     * Builds a new order in memory with the next free code (1 when 0 is returned), the client's
     * data, its payment condition and that condition's discount, the current date and time, zeroed
     * totals and status -2. Nothing is saved here; saving is left to later calls such as
     * calcularTotais. Called from onCreateView it runs before condicaoComercial is assigned, so
     * both RegrasVendas calls receive null. Supervisor holds the configured seller code, while the
     * seller code comes from obterVendedor.
     */
    private void criarPedido(){
        pedido = new Order2();

        int codigoNovoPedido = dbPedido.getNextId("CODIGO");

        if (codigoNovoPedido == 0) {
            codigoNovoPedido = 1;
        }
        pedido.setOrderCode(codigoNovoPedido);
        pedido.setSellerCode(obterVendedor());
        pedido.setSellerName("");
        pedido.setClientCode(cliente.getCodigo());
        pedido.setClientName(cliente.getRazaoSocial());
        pedido.setPaymentCondition(cliente.getCondicaoPagamento());


        double descontoCond = RegrasVendas.getDescontoCondicao(cliente.getCondicaoPagamento(), getActivity());

        pedido.setPaymentConditionDiscount(descontoCond);

        pedido.setIssueDate(formatoData.format(calendario.getTime()));
        pedido.setIssueTime(formatoHora.format(calendario.getTime()));
        pedido.setSaleCode(0);
        pedido.setDiscountPercent(0);
        pedido.setDiscountValue(0);
        pedido.setSurchargePercent(0);
        pedido.setSurchargeValue(0);
        pedido.setTotalValue(0);
        pedido.setItemsTotal(0);
        pedido.setGrossTotal(0);
        pedido.setFlexBalance(0);
        pedido.setStatus("-2");
        pedido.setNote("");
        pedido.setTotalSt(0);
        pedido.setSellerFlag(dbVendedor.selectField("FLAG_VENDEDOR", "CODIGO = " + codigoVendedor));
        pedido.setSupervisor(Integer.parseInt(codigoVendedor));
        pedido.setOrderType("V");
        pedido.setPaymentMethod(0);
        pedido.setCarrier(0);
        pedido.setFreightType("");
        pedido.setFreightValue(0);
        pedido.setDeliveryDate("");
        pedido.setAveragePaymentTerm(0);
        pedido.setInvoiceNumber(0);
        pedido.setInvoiceIssueDateTime("");
        pedido.setInvoiceNote("");
        pedido.setLastFlexBalance(0);
        pedido.setSendFlag("S");
        pedido.setPriceListCode(RegrasVendas.getCodListaPrecoEfetivo(condicaoComercial, cliente));

        pedido.setSendEmailFlag("S");
        pedido.setWebOrderId("");
        pedido.setCommission(0);
        pedido.setContributionMargin(0);
        pedido.setErpOrderCode(0);
        pedido.setTransmissionDateTime("");
        pedido.setCommercialCondition(0);
        pedido.setControlsFlexOrder(RegrasVendas.aplicarStNoPedido(condicaoComercial, configuracao, pedido));
    }

    /**
     * Sums the items into the order totals, rounds each to two places half-even, derives margin
     * and discount percent, writes all of it onto pedido and saves it. It also sets editability:
     * type is enabled, then type and commercial condition are disabled once items exist, which is
     * also when the block flags are reloaded. With usarBaseFlex true and flex control on, a
     * positive flex is scaled by the flex base. Call it after itens and the note field are
     * current.
     */
    private void calcularTotais(boolean usarBaseFlex){

        valorItensPedido = 0;
        valorStPedido = 0;
        valorBrutoPedido = 0;
        valorFlexPedido = 0;
        valorComissaoPedido = 0;
        margemContribuicao = 0;
        percentualDesconto = 0;

        spnTipoPedido.setEnabled(true);

        if (itens != null && itens.size() == 0) {
            if (pedido.getOrderType().equals("V"))
                spnCondicaoComercial.setEnabled(true);
        }

        double vlCusto = 0;
        double vlLiquido = 0;
        double vlBruto = 0;
        if (itens != null && itens.size() > 0) {

            carregarBloqueios();

            spnTipoPedido.setEnabled(false);
            spnCondicaoComercial.setEnabled(false);

            // Each item is stamped with the order code, seller, seller flag and supervisor before
            // its values are added.
            for (OrderProduct item : itens) {
                item.setOrderNumber(pedido.getOrderCode());
                item.setSellerCode(pedido.getSellerCode());
                item.setSellerFlag(pedido.getSellerFlag());
                item.setSupervisor(pedido.getSupervisor());


                valorItensPedido += item.getSubTotal();
                valorStPedido += item.getStValue();
                valorBrutoPedido += item.getFinalSubTotal();
                valorFlexPedido += item.getFlexValue();
                valorComissaoPedido += item.getCommissionValue();

                // Cost, net and base amounts are rounded to two places per item before summing, so
                // they can differ by cents from rounding the whole sum once.
                vlCusto = vlCusto + NumberUtils.roundTo((item.getQuantity() * item.getCostPrice()), 2);
                vlLiquido = vlLiquido + NumberUtils.roundTo((item.getQuantity() * item.getFinalUnitPrice()), 2);
                vlBruto = vlBruto + NumberUtils.roundTo((item.getQuantity() * item.getBaseValue()), 2);
            }
        }

        // new BigDecimal(double) keeps the exact binary value before HALF_EVEN applies: 10.125 is
        // exact in binary and becomes 10.12, not 10.13.
        BigDecimal bValorItensPedido = new BigDecimal(valorItensPedido).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        valorItensPedido = bValorItensPedido.doubleValue();

        BigDecimal bValorStPedido = new BigDecimal(valorStPedido).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        valorStPedido = bValorStPedido.doubleValue();

        BigDecimal bValorBrutoPedido = new BigDecimal(valorBrutoPedido).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        valorBrutoPedido = bValorBrutoPedido.doubleValue();

        BigDecimal bValorFlexPedido = new BigDecimal(valorFlexPedido).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        valorFlexPedido = bValorFlexPedido.doubleValue();

        BigDecimal bValorComissaoPedido = new BigDecimal(valorComissaoPedido).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        valorComissaoPedido = bValorComissaoPedido.doubleValue();

        // Margin is derived from the summed net and cost amounts built in the loop above.
        margemContribuicao = NumberUtils.calcularMargem(vlLiquido, vlCusto, 0);


        // Discount against base prices: net 180 over base 200 gives 100 - 90 = 10 percent.
        double percentDesconto = 100 - ((vlLiquido * 100) / vlBruto);

        try {
            percentualDesconto = NumberUtils.roundTo(percentDesconto, 2);
        } catch (Exception ex) {
            percentualDesconto = 0;
        }

        if(pedido.isControlsFlexOrder() && usarBaseFlex) {
            double baseFlex = calcularBaseFlex();

            // Only a positive flex is scaled, and a base of 100 is skipped because it changes
            // nothing: flex 50 with base 80 becomes 40.00. Negative flex keeps its full value.
            if (valorFlexPedido > 0 && baseFlex > 0 && baseFlex != 100) {
                bValorFlexPedido = new BigDecimal((valorFlexPedido * baseFlex) / 100).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                valorFlexPedido = bValorFlexPedido.doubleValue();
            }
        }

        // Discount and surcharge fields are written as zero, and the total value equals the
        // rounded final subtotal.
        double lvVlDesc_Condicao = 0;
        double lvPercDesc_Condicao = 0;
        double lvVlDescTot = 0;
        double lvGrossTotal = valorBrutoPedido;

        pedido.setDiscountPercent(lvPercDesc_Condicao);
        pedido.setDiscountValue(lvVlDescTot);
        pedido.setSurchargePercent(lvVlDesc_Condicao);
        pedido.setSurchargeValue(0.00);
        pedido.setTotalValue(lvGrossTotal);
        pedido.setItemsTotal(valorItensPedido);
        pedido.setTotalSt(valorStPedido);
        pedido.setGrossTotal(valorBrutoPedido);
        pedido.setFlexBalance(valorFlexPedido);
        // The note comes from the field, not from pedido, so the field must be filled before this
        // runs.
        pedido.setNote(sanitizarObservacao(edtObservacao.getText().toString()));
        pedido.setPriceListCode(RegrasVendas.getCodListaPrecoEfetivo(condicaoComercial, cliente));
        pedido.setCommission(valorComissaoPedido);
        pedido.setContributionMargin(margemContribuicao);

        pedidos.clear();
        pedidos.add(pedido);
        this.gravarPedido(pedidos, pedido.getOrderCode());
    }

    /**
     * Entry point for the products tab: sums the given list into the display totals, refreshes the
     * labels, adopts the list as itens and saves the items. An order not in status 1 returns to
     * -2, then calcularTotais recomputes and saves the order itself, and the credit line is
     * redrawn from the new item total. Flex labels show zero when the order does not control flex.
     */
    public void atualizarProdutos(List<OrderProduct> produtos){
        totalItens = 0;
        totalSt = 0;
        totalFinal = 0;
        totalFlex = 0;
        valorComissaoPedido = 0;
        margemContribuicao = 0;


        double vlCusto = 0;
        double vlLiquido = 0;
        double vlBruto = 0;

        for(OrderProduct item : produtos){
            item.setOrderNumber(pedido.getOrderCode());
            item.setSellerCode(pedido.getSellerCode());
            item.setSellerFlag(pedido.getSellerFlag());
            item.setSupervisor(pedido.getSupervisor());
            totalItens += item.getSubTotal();
            totalSt += item.getStValue();
            totalFinal += item.getFinalSubTotal();
            totalFlex += item.getFlexValue();
            valorComissaoPedido += item.getCommissionValue();

            vlCusto = vlCusto + NumberUtils.roundTo((item.getQuantity() * item.getCostPrice()), 2);
            vlLiquido = vlLiquido + NumberUtils.roundTo((item.getQuantity() * item.getFinalUnitPrice()), 2);
            vlBruto = vlBruto + NumberUtils.roundTo((item.getQuantity() * item.getBaseValue()), 2);

        }

        BigDecimal bValorItens = new BigDecimal(totalItens).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        totalItens = bValorItens.doubleValue();

        BigDecimal bValorSt = new BigDecimal(totalSt).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        totalSt = bValorSt.doubleValue();

        BigDecimal bValorFinal = new BigDecimal(totalFinal).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        totalFinal = bValorFinal.doubleValue();

        BigDecimal bValorFlex = new BigDecimal(totalFlex).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        totalFlex = bValorFlex.doubleValue();

        BigDecimal bValorComissao = new BigDecimal(valorComissaoPedido).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        valorComissaoPedido = bValorComissao.doubleValue();

        margemContribuicao = NumberUtils.calcularMargem(vlLiquido, vlCusto, 0);

        // Same formula as calcularTotais, but here the result is only displayed; the stored
        // percentage comes from the calcularTotais call below.
        double percentDesconto = 100 - ((vlLiquido * 100) / vlBruto);
        try
        {
            percentDesconto = NumberUtils.roundTo(percentDesconto, 2);
        }
        catch (Exception ex){
            percentDesconto = 0;
        }

        tvValorItens.setText("Valor Itens: \nR$ " + FormatUtils.formatMoney(totalItens, ""));
        tvValorSt.setText("Valor ST: \nR$ " + FormatUtils.formatMoney(totalSt, ""));
        tvValorTotal.setText("Valor Total: \nR$ " + FormatUtils.formatMoney(totalFinal, ""));
        tvValorComissao.setText("Valor Comissão: \nR$ " + FormatUtils.formatMoney(valorComissaoPedido, ""));

        if (configuracao.getMostrarMc().equals("S"))
        {   tvMcBruta.setText("MC Bruto:\n" + FormatUtils.formatMoney(margemContribuicao, "") + "%");
        }
        else{
            tvMcBruta.setText("MC Bruto:");
        }

        vwIndicadorMc.setBackground(AppUtils.getMarginDrawable(getActivity(), margemContribuicao));

        tvPercentDesconto.setText("Desconto: \n% " + FormatUtils.formatMoney(percentDesconto, ""));

        if(pedido.isControlsFlexOrder()) {
            tvSaldoFlexPedido.setText("Saldo Flex Pedido: \nR$ " + FormatUtils.formatMoney(totalFlex, ""));

            if(totalFlex > 0){
                tvValorFlexRed.setText("Valor Flex Red.: \nR$ "  + FormatUtils.formatMoney(calcularValorFlexReduzido(totalFlex), ""));
            }
            else{
                tvValorFlexRed.setText("Valor Flex Red.: \nR$ "  + FormatUtils.formatMoney(totalFlex, ""));
            }
        }
        else{
            // Without flex control totalFlex is zeroed, so the items' own flex values are not
            // shown.
            totalFlex = 0;
            tvSaldoFlexPedido.setText("Saldo Flex Pedido: \nR$ 0,00");
            tvValorFlexRed.setText("Valor Flex Red.: \nR$ 0,00");
        }

        // Items must be adopted before calcularTotais, which reads itens.
        this.itens = produtos;
        this.gravarItens(produtos, pedido.getOrderCode());

        // Changing items of an order not in status 1 returns it to -2, including one finished
        // earlier as status 0.
        if(pedido.getStatus() != null && !pedido.getStatus().equals("1")) {
            pedido.setStatus("-2");
        }



        calcularTotais(false);

        if(cliente.getLimiteCredito() > 0){
            double saldoLimiteCredCli = cliente.getLimiteCredito() - RegrasVendas.getExposicaoCredito(cliente.getCodigo(), totalItens, getActivity());
            tvSaldoLimiteCredito.setText("Limite de Crédito: \nR$ " + FormatUtils.formatMoney(saldoLimiteCredCli, ""));
            if(saldoLimiteCredCli < 0){
                tvSaldoLimiteCredito.setTextColor(getResources().getColor(R.color.red));
            } else {
                tvSaldoLimiteCredito.setTextColor(ThemeUtils.getTextColor(getActivity()));
            }
        } else{
            tvSaldoLimiteCredito.setText("Limite de Crédito: \nNão Definido");
            tvSaldoLimiteCredito.setTextColor(ThemeUtils.getTextColor(getActivity()));
        }
    }

    /**
     * Code of the payment condition last chosen in the spinner; stays 0 until that listener has
     * run.
     */
    public int getCodigoCondicaoPagamento(){
        return codigoCondicaoPagamento;
    }

    /**
     * Valid only after onCreateView has set pedido.
     */
    public int getCodigoPedido(){
        return pedido.getOrderCode();
    }

    public PriceList getCondicaoComercial() {return condicaoComercial;}

    public Order2 getPedido(){
        return pedido;
    }

    /**
     * The financial flag follows possuiMedicamento and the credit flag follows possuiControlado
     * for this order's code, as reported by RegrasVendas.
     */
    private void carregarBloqueios(){
        bloqueioFinanceiro = RegrasVendas.possuiMedicamento(getActivity(), pedido.getOrderCode());
        bloqueioCredito = RegrasVendas.possuiControlado(getActivity(), pedido.getOrderCode());
    }

    /**
     * Shows a warning dialog; when sair is true and DialogUtils.confirmed is set at dismissal, the
     * activity finishes with RESULT_OK.
     */
    private void mostrarMensagem(String mensagem, final boolean sair) {
        Dialog dialogo = DialogUtils.createWarningDialog(mensagem, "", getActivity());
        dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                if (DialogUtils.confirmed && sair) {
                    Intent i = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, i);

                    getActivity().finish();
                }
            }
        });
        dialogo.show();
    }

    /**
     * Returns the share of a flex amount allowed by the flex base: 200 with base 60 gives 120. A
     * base of 0 or below gives 0, and any exception while reading the base returns 0.
     */
    public double calcularValorFlexReduzido(double pValorTotalFlex){
        double baseFlex;
        try{
            baseFlex = calcularBaseFlex();

            if(baseFlex <= 0){
                baseFlex = 0;
            }
        } catch(Exception ex){
            return 0;
        }
        return (pValorTotalFlex * baseFlex) / 100;
    }

    /**
     * When the configuration asks for email, a confirmation dialog offers to send the order; yes
     * starts the email task, which then handles leaving, and no leaves at once when sair is true.
     * Without the email prompt a success message is shown only when sair is true.
     */
    public void mostrarConfirmacaoFinalizacao(final boolean sair){
        if (configuracao.getPedirEnvioEmail().equals("S")) {

            Dialog dialogo = DialogUtils.createConfirmationDialog("Pedido finalizado com sucesso. \nDeseja Enviar O Pedido Por Email?", getActivity());
            dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // DialogUtils.confirmed tells which button closed the confirmation.
                    if (DialogUtils.confirmed) {
                        //Enviando Pedido Por Email
                        new EnviarPedidoEmailTask(getActivity()).execute(String.valueOf(pedido.getOrderCode()), String.valueOf(sair));
                    } else if (sair) {
                        Intent i = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                    }
                }
            });
            dialogo.show();

        } else {
            if (sair) {
                mostrarMensagem("Pedido finalizado com sucesso.", true);
            }
        }
    }

    /**
     * Replaces single and double quotes with spaces; null or empty returns an empty string. A note
     * a'b"c becomes a b c.
     */
    public String sanitizarObservacao(String obs){
        if(obs != null && !obs.equals("")){
            return obs.replace("'", " ").replace("\"", " ");
        }
        else{
            return "";
        }
    }

    /**
     * Looks up the chosen commercial condition by quoted name; when the lookup or getCodigo fails
     * the code becomes 0. The order then receives that code and a re-derived flex flag.
     */
    private void selecionarCondicaoComercial(String pNome){
        String condicao = "NOME = '" + pNome.replace("'", "''") + "'";
        try {
            condicaoComercial = dbCondicaoComercial.findFirst(" AND " + condicao);
            codigoCondicaoComercial = condicaoComercial.getCodigo();
        } catch (Exception ex) {
            codigoCondicaoComercial = 0;
        }

        pedido.setCommercialCondition(codigoCondicaoComercial);
        pedido.setControlsFlexOrder(RegrasVendas.aplicarStNoPedido(condicaoComercial, configuracao, pedido));

        // Flex control may have changed, so totals are recomputed. Items of an order that is neither
        // submitted nor locked are then reprocessed through atualizarProdutos.
        calcularTotais(false);

        if (itens != null && itens.size() > 0 && pedido.getStatus() != null && !pedido.getStatus().equals("1")
                && !pedido.getStatus().equals("-1")) {
            atualizarProdutos(itens);
        }

    }

    /**
     * A flex base of -1 on the commercial condition, or no condition with a positive code, falls
     * back to configuracao.getBaseFlex().
     */
    private double calcularBaseFlex(){
        // Shared by the flex scaling in calcularTotais and by calcularValorFlexReduzido, so a
        // change here alters both the stored flex and the reduced figure shown.
        if(condicaoComercial != null && condicaoComercial.getCodigo() > 0) {
            if(condicaoComercial.getBaseCalcFlex() == -1) {
                return configuracao.getBaseFlex();
            } else {
                return condicaoComercial.getBaseCalcFlex();
            }
        }else{
            return configuracao.getBaseFlex();
        }
    }

    /**
     * Starts from the client's maximum average term; a commercial condition with a positive code
     * overrides it when its own term is 0 or more. Client 60 and condition 30 give 30; condition
     * -1 keeps 60.
     */
    private void carregarPrazoMedio(){
        prazoMedio = cliente.getPrazoMedMax();

        if(condicaoComercial != null && condicaoComercial.getCodigo() > 0) {
            if(condicaoComercial.getPrazoMedMax() >= 0) {
                prazoMedio = condicaoComercial.getPrazoMedMax();
            }
        }
    }

    /**
     * Rebuilds the payment condition list and a new adapter, which resets the spinner's selection,
     * so callers must reselect afterwards as the commercial condition listener does. A status 1
     * order lists only its own condition; otherwise a positive term keeps conditions whose
     * PRAZO_MEDIO is at most that term, so 45 keeps 30 and 45 but drops 60, and a term of 0 lists
     * every positive code. Unlike the other spinners this list has no blank first entry.
     */
    private void carregarCondicoesPagamento(){

        String condicaoCPG = "CODIGO > 0";

        if(codigoPedido > 0 && pedido.getStatus().equals("1")){
            condicaoCPG = "CODIGO = " + pedido.getPaymentCondition();
        } else if(prazoMedio  > 0){
            condicaoCPG = " PRAZO_MEDIO <= " + prazoMedio;
        }

        dbCondicaoPagamento = new CondicaoPagamentoDao(getActivity());
        condicoesPagamento = dbCondicaoPagamento.findWhere(condicaoCPG + " ORDER BY NOME;");
        nomesCondicoesPagamento = new ArrayList<>();
        for (PaymentPlan condicaoPagamento : condicoesPagamento) {
            nomesCondicoesPagamento.add(condicaoPagamento.getNome());
        }

        adapterCondicaoPagamento = new StringSpinnerAdapter(getActivity(), R.layout.my_spinner_item, nomesCondicoesPagamento, R.layout.my_simple_spinner_dropdown_item);

        spnCondicaoPagamento.setAdapter(adapterCondicaoPagamento);
    }

    /**
     * Request code 1 is the release-password screen started by tentarFinalizarPedido; only
     * RESULT_OK finishes the order, and any other result leaves it unfinished.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    this.finalizarPedido();
                }
                break;
        }
    }

    /**
     * Collects blocks into the given generator. The initial, item limit, flex, minimum and
     * discount checks always run; the financial and credit checks run only when carregarBloqueios
     * set either flag. It passes totalItens from atualizarProdutos and valorFlexPedido from
     * calcularTotais.
     */
    private void verificarBloqueios(PasswordGenerator pBloqueioPedido){
        ValidadorBloqueios bloqueiosUtil = new ValidadorBloqueios(getActivity(), pBloqueioPedido, cliente, bloqueioCredito, pedido, totalItens, valorFlexPedido, condicaoComercial);
        bloqueiosUtil.verificarInicial();
        if(bloqueioFinanceiro || bloqueioCredito) {
            bloqueiosUtil.verificarFinanceiro();
            bloqueiosUtil.validarCredito();
        }
        bloqueiosUtil.verificarLimiteItens();
        bloqueiosUtil.verificarFlex();
        bloqueiosUtil.verificarMinimo();
        bloqueiosUtil.verificarDescontos();
    }

    /**
     * Any block entry or message sends the user to the release-password screen with the blocks and
     * client, and finishing then waits for onActivityResult; with none, the order is finished at
     * once.
     */
    private void tentarFinalizarPedido(){
        PasswordGenerator bloqueioPedido = new PasswordGenerator();
        verificarBloqueios(bloqueioPedido);

        if (bloqueioPedido.getBlockEntries().size() > 0 || bloqueioPedido.getMessages().size() > 0) {

            Intent iBloqueiosPedido = new Intent(getActivity(), SenhaLiberacaoActivity.class);
            iBloqueiosPedido.putExtra("bloqueioPedido", bloqueioPedido);
            iBloqueiosPedido.putExtra("cliente", cliente);
            iBloqueiosPedido.putExtra("importarPedido", false);
            startActivityForResult(iBloqueiosPedido, 1);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        } else {
            this.finalizarPedido();
        }
    }

    /**
     * Emails a finished order off the main thread behind a progress dialog, then reports the
     * outcome and may close the activity. It takes the order code and the exit flag, both as
     * strings.
     */
    class EnviarPedidoEmailTask extends AsyncTask<String, Context, Boolean> {

        Dialog dialogoEnvio;
        private Context contexto;
        private boolean sairAposEnvio;

        public EnviarPedidoEmailTask(Context iContexto) {
            contexto = iContexto;
        }

        /**
         * Shows the progress dialog on the main thread before the background send starts.
         */
        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            //criando caixa de dialogo
            dialogoEnvio = DialogUtils.createProgressDialog("Enviando Pedido por Email...", contexto);

            //mostrando caixa de dialogo do envio
            dialogoEnvio.show();
        }

        /**
         * Index 0 is the order code and index 1 the exit flag written by String.valueOf(boolean),
         * so parseBoolean reads it back.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            sairAposEnvio = Boolean.parseBoolean(strings[1]);
            return AppUtils.emailOrder(Integer.parseInt(strings[0]), contexto);
        }

        /**
         * Success and failure both show a warning dialog; the activity closes with RESULT_OK only
         * when that dialog is confirmed and the exit flag was true.
         */
        @Override
        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);

            //ocultando caixa de dialogo
            if(dialogoEnvio.isShowing()){
                dialogoEnvio.dismiss();
            }

            //feedback positivo ou negativo
            String msgFeedBack = "";

            if(result == true){
                msgFeedBack += "Pedido Enviado por Email Com Sucesso.";
            } else{
                msgFeedBack += "Problemas ao Enviar Pedido Por Email.";
            }

            Dialog dialogo = DialogUtils.createWarningDialog(msgFeedBack, "", contexto);
            dialogo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                    if(DialogUtils.confirmed && sairAposEnvio) {
                        Intent i = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, i);
                        getActivity().finish();
                    }
                }
            });
            dialogo.show();

        }
    }
}
