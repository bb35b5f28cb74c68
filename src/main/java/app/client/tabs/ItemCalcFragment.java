/*
 * Prices a single order line and shows the result in a form. The product comes from one of three
 * sources: a product picked fresh, an existing order line being edited, or each component of a
 * kit. calcularItem fills an OrderProduct with price, discount, quantity tiers, minimum and
 * maximum limits, payment-condition discount, ICMS/ST, flex and commission, and atualizarCampos
 * copies that item into the fields. A shared TextWatcher recalculates when quantity, unit value or
 * discount is edited. The *Anterior fields hold the last calculated values and steer which branch
 * calcularItem takes. The add button recalculates, validates and returns the item to the host
 * activity, and the delete button returns a removal request for the edited position.
 */
package app.client.tabs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.database.ConfigDao;
import app.database.DocumentoTable;
import app.database.ProdutoTable;
import app.database.ProdutoKitTable;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.ProductSaleData;
import app.model.ConfigRecord;
import app.model.Customer;
import app.model.ItemSummary;
import app.model.KitItem;
import app.model.Order2;
import app.model.OrderProduct;
import app.model.PriceList;
import app.model.Product;
import app.model.ProductItem;

import beltatia.psmvendas.R;
import beltatia.psmvendas.activities.ComisVListagemActivity;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.MascaraUtils;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class ItemCalcFragment extends Fragment {

    TextView txtNomeProduto;

    EditText edtQuantidade;
    EditText edtValorUnitario;
    EditText edtValorFlex;
    EditText edtDesconto;
    EditText edtPrecoMinimo;
    EditText edtEstoque;
    EditText edtValorSt;
    EditText edtValorUnitarioFinal;
    EditText edtSubTotal;
    EditText edtValorComissao;
    EditText edtPercentualComissao;
    EditText edtQuantidadeEmbalagem;
    EditText edtCaixaPadrao;
    EditText edtPrecoFabrica;
    EditText edtPmc;
    EditText edtTotalBruto;

    TextView valorFlexLabel;
    TextView valorComissaoView;
    TextView percentComissaoView;
    TextView txtDescontoPorQuantidade;
    TextView txtDescontoPorPromocao;
    TextView txtPertenceFarmaciaPopular;
    TextView sngpcAlertView;
    TextView precoMinimoLabel;
    TextView prodProximoValidadeView;

    Button btnAdicionar;

    /**
     * Decimal places used to round quantities and monetary values. Both are replaced from the
     * seller's record in carregarConfiguracao, so these defaults only hold before it runs.
     */
    int casasQuantidade = 0;
    int casasValor = 2;

    /**
     * Display masks built from casasQuantidade and casasValor, except formatoDesconto, which
     * carregarConfiguracao fixes to two decimals.
     */
    String formatoQuantidade = "";
    String formatoValorUnitario = "";
    String formatoDesconto = "";
    /**
     * Seller flag read from NAO_LIMITAR_PR_MIN_MIN_PED. "S" makes an order of type V use 0.01 as
     * its minimum limit price instead of the product's value.
     */
    String naoLimitarPrecoMinimo = "N";

    /**
     * Intent mode, one of "produtos", "pedidos" or "kits". It picks how onCreateView builds the
     * item and whether delete is allowed. It must be non-null, because it is compared with equals.
     */
    String origem;
    // "N" = desconto normal/promocao, "Q" = desconto por quantidade
    String origemDesconto = "";

    /**
     * Grid rows passed by the caller. When present, the opening quantity is their sum and the
     * opening price is taken from the first row, and several pricing branches use the passed price
     * instead of the base price.
     */
    ArrayList<ProductItem> gradeReferencia;
    /**
     * Filled only in "kits" mode, with one OrderProduct for each component that is still
     * available. It is returned to the caller as itensPedidoKit.
     */
    ArrayList<OrderProduct> itensKit;

    Customer cliente;
    /**
     * The item being priced. calcularItem mutates it in place. In kit mode a new instance is made
     * for each component, so after the loop it holds the last one.
     */
    OrderProduct pedidoItem;
    Product produto;
    ItemSummary kit;
    Order2 pedido;
    PriceList condicaoComercial;

    int condicaoPagamento;
    int codigoProduto = 0;
    int idKit = 0;
    int quantidadeKits = 1;
    /**
     * Position of the edited line in the order. It stays -1 unless the screen was opened from
     * "pedidos".
     */
    int posicaoItem = -1;
    /**
     * For orders other than type V, chooses the minimum limit price: 1 takes the product's
     * precoMinimoMinimo, 2 takes the item's minimum price, and any other value takes 0.01. Orders
     * of type V force it to 0.
     */
    int tipoPrecoMinimo = 0;
    /**
     * 1 when the config asks for grid references, else 0. It gates the reference filter, the
     * near-expiry warning and the commission listing.
     */
    int usaGrade = 0;
    /**
     * Parsed from config. For non-V flex orders it picks the price that the negative flex total is
     * based on (1 net minimum, 2 cost plus percentualAcrescimo, other payment unit value).
     */
    int tipoCalculoPrecoMin;

    /**
     * Last calculated values, rounded like the item. calcularItem compares new input against them
     * to tell whether quantity or discount changed, and the watcher skips recalculation when the
     * parsed text still equals them.
     */
    double quantidadeAnterior;
    double valorUnitarioAnterior;
    double descontoAnterior;
    double percentualAcrescimo;

    boolean bloqueiaPromocao = false;
    boolean permiteEstoqueNegativo = false;
    boolean usaPrecoMinimoConfig = false;
    boolean mostrarComissao;
    boolean usarMenorPrecoMinimo = false;
    boolean exibirControlado = false;
    boolean bloqueiaDescQuantidade = false;
    boolean isKit = false;
    boolean podeUsarCondicao = false;
    /**
     * Guards the one-time return of an edited line's quantity to available stock, since
     * calcularItem runs again on every edit.
     */
    boolean estoqueAjustado;
    /**
     * Set by each calcularItem run. It only produces an error hint there, but validarItem refuses
     * the item when it is true and negative stock is not allowed.
     */
    boolean estoqueExcedido;

    /**
     * One watcher is shared by the quantity, unit value and discount fields. afterTextChanged
     * works out which field fired by comparing the hash code of each field's Editable with the
     * changed one.
     */
    TextWatcher watcherCalculo = new TextWatcher() {

        public void afterTextChanged(Editable editable) {

            // recalcula o item quando a quantidade, o valor unitario ou o desconto sao alterados
            if(edtQuantidade.getText().hashCode() == editable.hashCode()) {
                // Recalculates only when both quantity and unit value are positive. Otherwise an
                // error is set on the offending field and nothing changes.
                if (validarQuantidadeValor()) {
                    // Skips the work when the parsed quantity equals the last calculated one, for
                    // example when reformatting on focus rewrites the same number.
                    if (NumberUtils.parseNumber(edtQuantidade.getText().toString()) != quantidadeAnterior) {
                        // alterandoPreco is true here, so the unit price in the field is kept and
                        // the discount percent is derived from it against the base price.
                        calcularItem(NumberUtils.parseNumber(edtQuantidade.getText().toString()), NumberUtils.parseNumber(edtValorUnitario.getText().toString()), NumberUtils.parseNumber(edtDesconto.getText().toString()), false, true, 0.0);
                        // The true flag keeps atualizarCampos from rewriting the quantity field
                        // while it is being typed. All other fields are refreshed from the item.
                        atualizarCampos(true, false, false, false);
                    }
                }
            }
            // An edit to the unit value follows the same path as a quantity edit, but leaves the
            // unit value field untouched during the refresh.
            if(edtValorUnitario.getText().hashCode() == editable.hashCode()) {
                if (validarQuantidadeValor()) {
                    if (NumberUtils.parseNumber(edtValorUnitario.getText().toString()) != valorUnitarioAnterior) {
                        calcularItem(NumberUtils.parseNumber(edtQuantidade.getText().toString()), NumberUtils.parseNumber(edtValorUnitario.getText().toString()), NumberUtils.parseNumber(edtDesconto.getText().toString()), false, true, 0.0);
                        atualizarCampos(false, true, false, false);
                    }
                }
            }
            if(edtDesconto.getText().hashCode() == editable.hashCode()) {
                if (validarQuantidadeValor()) {
                    // descontoAnterior is stored rounded to two places, so the typed discount is
                    // rounded the same way before comparing. Without this, 5.004 would count as a
                    // change from 5.00.
                    if (NumberUtils.roundTo(NumberUtils.parseNumber(edtDesconto.getText().toString()), 2) != descontoAnterior) {
                        // alterandoPreco is false, so the price is rebuilt from the discount
                        // rather than the discount from the price.
                        calcularItem(NumberUtils.parseNumber(edtQuantidade.getText().toString()), NumberUtils.parseNumber(edtValorUnitario.getText().toString()), NumberUtils.parseNumber(edtDesconto.getText().toString()), false, false, 0.0);
                        atualizarCampos(false, false, true, false);
                    }
                }
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // nao tem implementacao
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // nao tem implementacao
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form and binds every view before any calculation, because calcularItem and
        // carregarConfiguracao write to these views directly.
        View layout = inflater.inflate(R.layout.layout_tab_pedido_calculo_calculos, container, false);

        txtNomeProduto = (TextView)layout.findViewById(R.id.txtNomeProduto_PedidoCalcTabCalculos);
        valorFlexLabel=(TextView)layout.findViewById(R.id.txtValorFlexUnitario_PedidoCalcTabCalculos);
        percentComissaoView=(TextView)layout.findViewById(R.id.txtPercentualComissao_PedidoCalcTabCalculos);
        valorComissaoView=(TextView)layout.findViewById(R.id.txtValorComissao_PedidoCalcTabCalculos);
        txtDescontoPorQuantidade =(TextView)layout.findViewById(R.id.txtDescontoPorQuantidade_PedidoCalcTabCalculos);
        txtDescontoPorPromocao =(TextView)layout.findViewById(R.id.txtDescontoPorPromocao_PedidoCalcTabCalculos);
        txtPertenceFarmaciaPopular=(TextView)layout.findViewById(R.id.txtPertenceFarmaciaPopular_PedidoCalcTabCalculos);
        prodProximoValidadeView=(TextView)layout.findViewById(R.id.txtProdProximoValidade_PedidoCalcTabCalculos);

        edtQuantidade=(EditText)layout.findViewById(R.id.edtQuantidade_PedidoCalcTabCalculos);
        edtValorUnitario=(EditText)layout.findViewById(R.id.edtValorUnitario_PedidoCalcTabCalculos);
        edtDesconto=(EditText)layout.findViewById(R.id.edtDesconto_PedidoCalcTabCalculos);
        edtPrecoMinimo=(EditText)layout.findViewById(R.id.edtPrecoMinimo_PedidoCalcTabCalculos);
        edtEstoque=(EditText)layout.findViewById(R.id.edtEstoque_PedidoCalcTabCalculos);
        edtValorSt=(EditText)layout.findViewById(R.id.edtValorStUnitario_PedidoCalcTabCalculos);
        edtValorUnitarioFinal=(EditText)layout.findViewById(R.id.edtValorUnitarioFinal_PedidoCalcTabCalculos);
        edtSubTotal=(EditText)layout.findViewById(R.id.edtSubTotal_PedidoCalcTabCalculos);
        edtTotalBruto=(EditText)layout.findViewById(R.id.edtTotalBruto_PedidoCalcTabCalculos);
        edtValorFlex=(EditText)layout.findViewById(R.id.edtValorFlexUnitario_PedidoCalcTabCalculos);
        edtPercentualComissao=(EditText)layout.findViewById(R.id.edtPercentualComissao_PedidoCalcTabCalculos);
        edtValorComissao=(EditText)layout.findViewById(R.id.edtValorComissao_PedidoCalcTabCalculos);

        edtPrecoFabrica=(EditText)layout.findViewById(R.id.edtPrecoFabrica_PedidoCalcTabCalculos);
        edtPmc=(EditText)layout.findViewById(R.id.edtPmc_PedidoCalcTabCalculos);
        edtCaixaPadrao=(EditText)layout.findViewById(R.id.edtCaixaPadrao_PedidoCalcTabCalculos);
        edtQuantidadeEmbalagem=(EditText)layout.findViewById(R.id.edtQuantidadeEmbalagem_PedidoCalcTabCalculos);
        sngpcAlertView=(TextView)layout.findViewById(R.id.txtSNGPCFaltandoVencido_PedidoCalcTabCalculos);
        precoMinimoLabel=(TextView)layout.findViewById(R.id.txtPrecoMinimo_PedidoCalcTabCalculos);

        btnAdicionar=(Button)layout.findViewById(R.id.btnAdicionar_PedidoCalcTabCalculos);
        // The add button recalculates from the values stored on the item instead of the field
        // text. It returns the item only if the calculation, the quick field check and the full
        // validation all pass.
        btnAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In kit mode the item's flex value is passed as the minimum price, so
                // calcularItem uses it in place of the product's minimum.
                double prMin = 0.0;
                if (isKit) { // venda de kits
                    prMin = pedidoItem.getFlexValue();
                }
                if (calcularItem(pedidoItem.getQuantity(), pedidoItem.getUnitValue(), pedidoItem.getDiscountPercent(), false, true, prMin)) {
                    if (validarQuantidadeValor()) {
                        if (validarItem()) {
                            // The result tells the caller this is an add or update, not a delete.
                            // It carries the item, the grid rows, the position (-1 for a new line)
                            // and the kit items, which are null outside kit mode.
                            Intent ret = new Intent();
                            ret.putExtra("excluir", false);
                            ret.putExtra("item", pedidoItem);
                            ret.putExtra("gradeReferencia", gradeReferencia);
                            ret.putExtra("location", posicaoItem);
                            ret.putExtra("itensPedidoKit", itensKit);
                            getActivity().setResult(Activity.RESULT_OK, ret);
                            getActivity().finish();
                        }

                    }
                }
            }
        });

        // Everything the screen needs comes from the host activity's intent. Missing "origem",
        // "cliente" or "pedido" extras lead to failures further down.
        Intent i = getActivity().getIntent();

        origem = i.getStringExtra("origem");
        cliente = (Customer) i.getSerializableExtra("cliente");
        condicaoPagamento = i.getIntExtra("condicaoPagamento", -1);
        kit = (ItemSummary) i.getSerializableExtra("kit");
        quantidadeKits = i.getIntExtra("qntKits", 1);
        pedido = (Order2) i.getSerializableExtra("pedido");
        condicaoComercial = (PriceList) i.getSerializableExtra("condicaoComercial");
        // Decides whether product lookups may use the commercial condition's exclusive prices. It
        // is passed to every findProduto call below.
        podeUsarCondicao = AppUtils.isExclusivePriceList(getActivity(), condicaoComercial);
        // Cleared before pricing so the static selection only holds an item after calcularItem
        // succeeds on this screen.
        RegrasVendas.itemPedidoSelecionado=null;

        // The unchecked cast is wrapped so that any failure reading the extra falls back to null,
        // which the pricing treats as "no grid".
        try {
            gradeReferencia = (ArrayList<ProductItem>) i.getSerializableExtra("gradeReferencia");
        } catch (Exception e) {
            gradeReferencia = null;
        }

        // trata parametros / flags para habilitar ou ocultar campos
        carregarConfiguracao();

        // Commission visibility can only be set here, after carregarConfiguracao has filled
        // mostrarComissao.
        setVisibilidadeComissao(mostrarComissao);

        if (origem.equals("produtos")) {
            isKit=false;

            idKit=0;
            produto = (Product) i.getSerializableExtra("produto");

            codigoProduto=produto.getCodigo();

            pedidoItem = new OrderProduct();

            double qnt, unitPrice;

            // Without a grid the line starts with quantity 1 at the product's sale price. With a
            // grid, the quantity is the sum of the rows and the price is the first row's price, so
            // rows of 2 and 3 give quantity 5.
            if (gradeReferencia == null) {
                qnt = 1;
                unitPrice = produto.getPrecoVenda();
            } else {
                qnt = 0;
                unitPrice = gradeReferencia.get(0).getUnitPrice();
                for (ProductItem r : gradeReferencia) {
                    qnt += r.getQuantity();
                }
            }

            // For order types B and C, when the config suggests cost price, the opening price
            // becomes the product's final cost price.
            if ((RegrasVendas.tipoPedido.equals("B")) || (RegrasVendas.tipoPedido.equals("C"))) {
                if (usaPrecoMinimoConfig)
                    unitPrice = produto.getPrecoCustoFinal();
            }

            // alterandoPreco false makes calcularItem derive the price from the base price and the
            // product's final discount rather than trust unitPrice.
            calcularItem(qnt, unitPrice, produto.getDescontoFinal(), false, false, 0.0);

        } else if (origem.equals("pedidos")) {
            isKit=false;
            idKit=0;
            pedidoItem = (OrderProduct) i.getSerializableExtra("pedidoItem");
            posicaoItem = i.getIntExtra("position", -1);
            codigoProduto = pedidoItem.getProductCode();

            // carrega o produto atual
            ProdutoTable dbproduto = new ProdutoTable(getActivity());
            // Reloads the current product for the edited line. The reference filter is added only
            // when grid mode is on and the line has a reference, and the reference is
            // quote-escaped for the SQL literal.
            produto = dbproduto.findProduto("CODIGO = " + String.valueOf(codigoProduto) + ((usaGrade > 0) && (!pedidoItem.getReference().equals("")) ? " AND REFERENCIA = '" + escaparSql(pedidoItem.getReference()) + "'" : ""), true, pedido.getPriceListCode(), cliente.getUfCidade(), podeUsarCondicao);

            // Seeding the previous values with the line's own values makes calcularItem see no
            // change on this first run, so the stored price and discount are kept rather than
            // reset to the product's defaults.
            quantidadeAnterior = NumberUtils.roundTo(pedidoItem.getQuantity(), casasQuantidade);
            valorUnitarioAnterior = NumberUtils.roundTo(pedidoItem.getUnitValue(), casasValor);
            descontoAnterior = NumberUtils.roundTo(pedidoItem.getDiscountPercent(), 2);

            calcularItem(pedidoItem.getQuantity(), pedidoItem.getUnitValue(), pedidoItem.getDiscountPercent(), false, true, 0.0);

        } else if (origem.equals("kits")) {
            String produtosFaltandoKit = "";
            isKit = true;

            // A non-positive kit count is treated as one kit.
            if (quantidadeKits <= 0) {
                quantidadeKits = 1;
            }

            itensKit = new ArrayList<>();

            idKit = kit.getCodigo();

            // Loads the kit's components with prices for the order's price list. Each one is
            // priced separately into its own OrderProduct.
            List<KitItem> produtosKit = new ProdutoKitTable(getActivity()).listProdutosKit(" KIT = " + kit.getCodigo(), pedido.getPriceListCode());

            for (int i2 = 0; i2 < produtosKit.size(); i2++) {
                // carrega o produto atual
                Product produtoKit = new ProdutoTable(getActivity()).findProduto("CODIGO = " + produtosKit.get(i2).getProduto() + " AND REFERENCIA = '" + escaparSql(produtosKit.get(i2).getReferencia()) + "' ", true, pedido.getPriceListCode(), cliente.getUfCidade(), podeUsarCondicao);
                // A component counts as available only when its product is found, has a positive
                // code and is marked for sale export with "S". Otherwise its code is appended to
                // the missing list.
                if (produtoKit != null && produtoKit.getCodigo() > 0 && produtoKit.getExportaVendas() != null && produtoKit.getExportaVendas().equals("S")) {
                    produto = produtoKit;
                    codigoProduto = produtoKit.getCodigo();

                    // Clearing all three quantity tiers keeps kit pricing out of the
                    // quantity-discount branches in calcularItem.
                    produto.setQuantidadeDesconto1(0);
                    produto.setDescontoQuantidade1(0);
                    produto.setQuantidadeDesconto2(0);
                    produto.setDescontoQuantidade2(0);
                    produto.setQuantidadeDesconto3(0);
                    produto.setDescontoQuantidade3(0);

                    pedidoItem = new OrderProduct();

                    double desconto;
                    double preco;

                    // A positive original price on the kit wins and carries no discount. Otherwise
                    // the product's sale price and final discount are used.
                    if (produtosKit.get(i2).getPrecoOriginal() > 0) {
                        preco = produtosKit.get(i2).getPrecoOriginal();
                        desconto = 0.0;
                    } else {
                        preco = produto.getPrecoVenda();
                        desconto = produto.getDescontoFinal();
                    }

                    double precoMinimo;

                    // The kit's own minimum price takes precedence when positive. It reaches
                    // calcularItem as precoMinimoKit and overrides the product minimum.
                    if (produtosKit.get(i2).getPrecoMinimo() > 0)
                        precoMinimo = produtosKit.get(i2).getPrecoMinimo();
                    else
                        precoMinimo = produto.getPrecoMinimo();

                    // Quantity per kit defaults to 1 and is multiplied by the number of kits, so 2
                    // per kit with 3 kits gives 6.
                    double qnt = 1;

                    if (produtosKit.get(i2).getQuantidade() > 0)
                        qnt = produtosKit.get(i2).getQuantidade();

                    qnt = qnt * quantidadeKits;

                    // Setting the previous values to this component's inputs makes calcularItem
                    // treat them as unchanged, avoiding the discount-reset branches.
                    quantidadeAnterior = qnt;
                    valorUnitarioAnterior = preco;
                    descontoAnterior = desconto;

                    calcularItem(qnt, preco, desconto, false, true, precoMinimo);

                    itensKit.add(pedidoItem);
                } else {
                    if (produtosFaltandoKit.trim().equals("")) {
                        produtosFaltandoKit += produtosKit.get(i2).getProduto();
                    } else {
                        produtosFaltandoKit += ", " + produtosKit.get(i2).getProduto();
                    }
                }
            }
            // When some components are missing, the add button is clicked only if the warning
            // dialog is confirmed. Otherwise it is clicked at once, so the screen returns the kit
            // immediately without user input.
            if (!produtosFaltandoKit.trim().equals("")) {
                Dialog dialog = DialogUtils.createWarningDialog("Os produtos abaixo, não estão mais disponíveis para importação. Verifique.\n\n" + produtosFaltandoKit, "", getActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (DialogUtils.confirmed) btnAdicionar.performClick();
                    }
                });
                dialog.show();
            } else {
                btnAdicionar.performClick();
            }
        }
        // Header text in the form "code - name - reference", taken from the item after pricing.
        txtNomeProduto.setText(pedidoItem.getProductCode() + " - " + pedidoItem.getProductName() + " - " + pedidoItem.getReference());
        atualizarCampos(false, false, false, false);

        // The same watcher instance is attached to all three editable fields; afterTextChanged
        // tells them apart.
        edtQuantidade.addTextChangedListener(watcherCalculo);
        edtValorUnitario.addTextChangedListener(watcherCalculo);
        edtDesconto.addTextChangedListener(watcherCalculo);

        // When the screen opens, quantity cannot be typed in grid mode because it comes from the
        // grid rows.
        edtQuantidade.setFocusable(gradeReferencia == null);

        // On focus the quantity is reformatted and selected for replacement. On losing focus, a
        // zero or negative value becomes 1. The rewritten text goes through the watcher, which
        // recalculates when the number differs.
        edtQuantidade.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Double q =  NumberUtils.parseNumber(edtQuantidade.getText().toString());
                if (b) { // hasFocus
                    edtQuantidade.setText(FormatUtils.formatMoney(q, formatoQuantidade));
                    edtQuantidade.setSelection(edtQuantidade.getText().length());
                    edtQuantidade.selectAll();
                } else {
                    if (q <= 0) {
                        q = 1.0;
                    }
                    edtQuantidade.setText(FormatUtils.formatMoney(q, formatoQuantidade));
                    edtQuantidade.setError(null);
                }
            }
        });

        // Comma decimals are accepted by turning "," into ".", so "12,5" parses as 12.5.
        // Unparseable text falls back to the item's unit value. On focus up to four decimals are
        // shown. On losing focus a non-positive value reverts to the item's value and is shown
        // with the seller's mask.
        edtValorUnitario.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Double q = pedidoItem.getUnitValue();
                try {
                    String str = edtValorUnitario.getText().toString();
                    str = str.replace(",", ".");
                    q = Double.parseDouble(str);
                } catch (Exception e) {

                }
                if (b) { // hasFocus
                    edtValorUnitario.setText(FormatUtils.formatMoney(q, "#.####"));
                    edtValorUnitario.setSelection(edtValorUnitario.getText().length());
                    edtValorUnitario.selectAll();
                } else {
                    if (q <= 0) {
                        q = pedidoItem.getUnitValue();
                    }
                    edtValorUnitario.setText(FormatUtils.formatMoney(q, formatoValorUnitario));
                    edtValorUnitario.setError(null);
                }
            }
        });

        // While focused the discount is shown with up to two optional decimals. On losing focus it
        // is shown with formatoDesconto, which always has two.
        edtDesconto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Double q =  NumberUtils.parseNumber(edtDesconto.getText().toString());
                if (b) { // hasFocus
                    edtDesconto.setText(FormatUtils.formatMoney(q, "#.##"));
                    edtDesconto.setSelection(edtDesconto.getText().length());
                    edtDesconto.selectAll();
                } else {
                    edtDesconto.setText(FormatUtils.formatMoney(q, formatoDesconto));
                    edtDesconto.setError(null);
                }
            }
        });

        edtPrecoMinimo.setFocusable(false);
        edtEstoque.setFocusable(false);

        // A tap on the per-unit ST field shows the item's total ST rounded to two places, but only
        // when a per-unit ST exists.
        edtValorSt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pedidoItem != null && pedidoItem.getCalcStUnitValue() > 0){
                    Toast.makeText(getActivity(), "Valor Total de ST: " + NumberUtils.roundTo(pedidoItem.getStValue(), 2), Toast.LENGTH_SHORT).show();
                }
            }
        });

        edtValorSt.setFocusable(false);
        edtValorUnitarioFinal.setFocusable(false);
        edtSubTotal.setFocusable(false);
        edtTotalBruto.setFocusable(false);
        edtValorFlex.setFocusable(false);

        // The commission label and value views all open the same commission listing.
        percentComissaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirComisVListagem();
            }
        });

        edtPercentualComissao.setFocusable(false);
        edtPercentualComissao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirComisVListagem();
            }
        });

        valorComissaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirComisVListagem();
            }
        });

        edtValorComissao.setFocusable(false);
        edtValorComissao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirComisVListagem();
            }
        });

        edtPrecoFabrica.setFocusable(false);
        // The discount against factory price is 100 minus the unit value as a percent of factory
        // price. A unit value of 80 against a factory price of 100 shows 20. It only appears when
        // the factory price is positive.
        edtPrecoFabrica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NumberUtils.parseNumber(edtPrecoFabrica.getText().toString()) > 0) {
                    double descontoPrFab = 0.0;
                    try {
                        descontoPrFab = 100 - ((NumberUtils.parseNumber(edtValorUnitario.getText().toString()) * 100) / NumberUtils.parseNumber(edtPrecoFabrica.getText().toString()));
                    } catch (Exception e) {

                    }
                    Toast.makeText(getActivity(), "Desconto Preço Fábrica: " + FormatUtils.formatMoney(descontoPrFab, formatoValorUnitario), Toast.LENGTH_SHORT).show();
                }
            }
        });

        edtPmc.setFocusable(false);
        edtCaixaPadrao.setFocusable(false);
        edtQuantidadeEmbalagem.setFocusable(false);

        Button btnExcluir=(Button)layout.findViewById(R.id.btnExcluir_PedidoCalcTabCalculos);
        // Delete is only meaningful for an existing order line, so it is enabled only in "pedidos"
        // mode.
        btnExcluir.setEnabled(origem.equals("pedidos"));
        btnExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = DialogUtils.createConfirmationDialog("Deseja Realmente Excluir Este Item do Pedido?", getActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (DialogUtils.confirmed) excluirItem();
                    }
                });
                dialog.show();
            }
        });

        return layout;
    }

    // escapa aspas simples para uso do valor dentro de um literal SQL
    private static String escaparSql(String valor) {
        // Each single quote is doubled, so a'b becomes a''b. A null value passes through as null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Both focus flags are set so that a disabled field also refuses focus from touch.
     */
    private void habilitarCampos(boolean hQuantidade, boolean hValorUnitario, boolean hDesconto) {
        edtQuantidade.setFocusable(hQuantidade);
        edtQuantidade.setFocusableInTouchMode(hQuantidade);
        edtValorUnitario.setFocusable(hValorUnitario);
        edtValorUnitario.setFocusableInTouchMode(hValorUnitario);
        edtDesconto.setFocusable(hDesconto);
        edtDesconto.setFocusableInTouchMode(hDesconto);
    }

    /**
     * Reads the first config row and the seller's record, then sets the flags, decimal places,
     * masks and labels used by every later calculation. It must run before calcularItem.
     */
    private void carregarConfiguracao() {
        ConfigRecord config = new ConfigDao(getActivity()).queryFirstConfig("1 = 1 LIMIT 1");
        String vendedor = String.valueOf(config.getCodigoVendedor());

        bloqueiaPromocao = config.getBloquearPrprodutoPromocao().equals("S");
        bloqueiaDescQuantidade = config.getBloquearPrprodutoPromocaoQnt().equals("S");
        permiteEstoqueNegativo = config.getPermitirProdutoZerado().equals("S");
        config.getBloqueiaDescontoItem().equals("S");
        usaPrecoMinimoConfig = config.getSugerirPrecoCustoBonific().equals("S");
        mostrarComissao = config.getMostrarComissaoPedido().equals("S");
        usarMenorPrecoMinimo = config.getDescPorQntPmDoMenor().equals("S");
        usaGrade = config.getPedirGradeReferencia().equals("S") ? 1 : 0;
        exibirControlado = config.getOcultarPrminPed().equals("S");
        // Integer.parseInt throws if the config value is not a whole number, which would stop the
        // screen from opening.
        tipoCalculoPrecoMin = Integer.parseInt(config.getFormulaDescFlexBonific());
        percentualAcrescimo = config.getPercentDescFlexBonific();

        // Type V orders never use a bonus minimum-limit type. Type B and every other type read the
        // same config value.
        if (RegrasVendas.tipoPedido.equals("V")) {
            tipoPrecoMinimo = 0;
        } else if (RegrasVendas.tipoPedido.equals("B")) {
            tipoPrecoMinimo = config.getTipoLimitePrminminBonific();
        } else {
            tipoPrecoMinimo = config.getTipoLimitePrminminBonific();
        }

        VendedorTable dbVendedor = new VendedorTable(getActivity());
        // Decimal places come from the seller row for the config's seller code, and parseInt fails
        // on a non-numeric field.
        casasQuantidade = Integer.parseInt(dbVendedor.selectField("FORMATO_QUANTIDADE", "CODIGO = " + vendedor));
        casasValor = Integer.parseInt(dbVendedor.selectField("FORMATO_VALOR_UNITARIO", "CODIGO = " + vendedor));
        naoLimitarPrecoMinimo = dbVendedor.selectField("NAO_LIMITAR_PR_MIN_MIN_PED", "CODIGO = " + vendedor);

        formatoQuantidade = MascaraUtils.mascaraQuantidade(casasQuantidade);
        formatoValorUnitario = MascaraUtils.mascaraValor(casasValor);
        formatoDesconto = "0.00";

        // With this flag the minimum-price field shows whether the product is controlled ("Ct."),
        // not a price. Otherwise it is labelled "P.M" and may be highlighted in bold blue by
        // config.
        if (exibirControlado) {
            precoMinimoLabel.setText("Ct.");
            precoMinimoLabel.setTextColor(ThemeUtils.getTextColor(getActivity()));
            edtPrecoMinimo.setTextColor(ThemeUtils.getTextColor(getActivity()));
            precoMinimoLabel.setTypeface(null, Typeface.NORMAL);
            edtPrecoMinimo.setTypeface(null, Typeface.NORMAL);
        } else {
            precoMinimoLabel.setText("P.M");
            if (config.getDestacarPrminPed().equals("S")) {
                precoMinimoLabel.setTextColor(getResources().getColor(R.color.blue_pbnew));
                edtPrecoMinimo.setTextColor(getResources().getColor(R.color.blue_pbnew));
                precoMinimoLabel.setTypeface(null, Typeface.BOLD);
                edtPrecoMinimo.setTypeface(null, Typeface.BOLD);
            } else {
                precoMinimoLabel.setTextColor(ThemeUtils.getTextColor(getActivity()));
                edtPrecoMinimo.setTextColor(ThemeUtils.getTextColor(getActivity()));
                precoMinimoLabel.setTypeface(null, Typeface.NORMAL);
                edtPrecoMinimo.setTypeface(null, Typeface.NORMAL);
            }
        }

        // Without flex control the flex field shows the product unit, so its label changes to
        // match.
        if (RegrasVendas.semControleFlex) {
            valorFlexLabel.setText("Un.");
        } else {
            valorFlexLabel.setText("V.FX");
        }
    }

    /**
     * Acts only in "pedidos" mode. It returns the delete flag with the line position, and the
     * caller removes the line.
     */
    public void excluirItem() {
        if (origem.equals("pedidos")) {
            Intent ret = new Intent();
            ret.putExtra("excluir", true);
            ret.putExtra("location", posicaoItem);
            getActivity().setResult(Activity.RESULT_OK, ret);
            getActivity().finish();
        }
    }

    /**
     * Builds the whole priced item from quantity, price and discount, in fixed stages: product
     * data, minimums, tier prices, discount branch, limits, payment condition, totals, taxes,
     * flex, commission. It returns false without touching the item when the product is missing or
     * has no positive price. It also returns false, with field errors, when the derived unit value
     * or quantity is not positive. alterandoPreco tells whether precoVenda is the user's price
     * (derive the discount) or a price to rebuild from the discount. precoMinimoKit overrides the
     * product minimum when positive.
     */
    public boolean calcularItem(double quantidade, double precoVenda, double percentDesconto, boolean atualizarValoresEdit,
                                boolean alterandoPreco, double precoMinimoKit) {
        if (produto == null) {
            return false;
        }
        if (isProdutoInvalido(produto, false)) {
            return false;
        }

        // Inputs are rounded to the seller's decimal places first, so the comparisons with the
        // previous values below work on equally rounded numbers.
        double quantidade1 = NumberUtils.roundTo(quantidade, casasQuantidade);
        double precoVenda1 = NumberUtils.roundTo(precoVenda, casasValor);
        double percentDesconto1 = NumberUtils.roundTo(percentDesconto, 2);

        pedidoItem.setNcm(produto.getNcm());
        pedidoItem.setCest(produto.getCest());
        pedidoItem.setIcmsRate(produto.getAliquotaIcms());
        pedidoItem.setStock(produto.getEstoque());
        pedidoItem.setPackageQuantity(produto.getQuantidadeEmbalagem());
        pedidoItem.setStandardQuantity(produto.getQuantidadePadrao());
        pedidoItem.setFactoryPrice(produto.getPrecoFabrica());
        pedidoItem.setMaxConsumerPrice(produto.getPmc());
        pedidoItem.setGroup(produto.getGrupo());
        pedidoItem.setManufacturer(produto.getNomeLaboratorio());
        pedidoItem.setPriceLocked(produto.getBloquearPreco().equals("S"));

        // A missing web order id or extra info is normalised to an empty string.
        if (pedidoItem.getWebOrderId() == null || pedidoItem.getWebOrderId().equals("")) {
            pedidoItem.setWebOrderId("");
        }
        if (pedidoItem.getExtraInfo() == null || pedidoItem.getExtraInfo().equals("")) {
            pedidoItem.setExtraInfo("");
        }

        pedidoItem.setCostPrice(produto.getPrecoCustoFinal());
        // Discount origin starts as normal and becomes "Q" only when a quantity tier branch is
        // taken. It is passed to the commission calculation.
        origemDesconto = "N";
        pedidoItem.setRegisteredDiscountPercent(produto.getDescontoFinal());
        pedidoItem.setKitCode(idKit);

        if (produto.getPromocao().equals("N")) {
            pedidoItem.setInPromotion(0);
        } else {
            pedidoItem.setInPromotion(1);
        }

        // The item minimum comes from the kit override when given, else from the product. The
        // promotion minimum starts equal to it and may be capped just below.
        if (precoMinimoKit > 0.0) {
            pedidoItem.setMinimumPrice(NumberUtils.roundTo(precoMinimoKit, casasValor));
        } else {
            pedidoItem.setMinimumPrice(NumberUtils.roundTo(produto.getPrecoMinimo(), casasValor));
        }
        pedidoItem.setPromoMinimumPrice(NumberUtils.roundTo(pedidoItem.getMinimumPrice(), casasValor));

        // em promocao, o preco minimo nao pode passar do preco de venda com o desconto da promocao
        double precovendaOriginalComDescPromo = NumberUtils.roundTo(NumberUtils.roundTo(produto.getPrecoVenda(), casasValor)
                - NumberUtils.roundTo(produto.getPrecoVenda(), casasValor) * produto.getDescontoFinal() / 100.0, casasValor);
        // For example, a sale price of 10.00 with a 10% final discount gives 9.00, so a
        // promotional item whose minimum is 9.50 gets a promotion minimum of 9.00.
        if (pedidoItem.getInPromotion() == 1 && pedidoItem.getPromoMinimumPrice() > precovendaOriginalComDescPromo) {
            pedidoItem.setPromoMinimumPrice(NumberUtils.roundTo(precovendaOriginalComDescPromo, casasValor));
        }

        // Packaging fields are written to the form here, from values just copied onto the item,
        // even if the calculation later returns false.
        atualizarDadosEmbalagem();

        // A reference is kept only in grid mode and only when the product has a non-blank one.
        if (usaGrade > 0 && !produto.getReferencia().trim().equals("")) {
            pedidoItem.setReference(produto.getReferencia());
        } else {
            pedidoItem.setReference("");
        }

        if (produto.getFarmaciaPopular().equals("S")) {
            pedidoItem.setPopularPharmacy(1);
        } else {
            pedidoItem.setPopularPharmacy(0);
        }

        pedidoItem.setCalcQuantity(quantidade1);
        pedidoItem.setBasePrice(NumberUtils.roundTo(produto.getPrecoVenda(), casasValor));
        pedidoItem.setDiscountQuantity1(produto.getQuantidadeDesconto1());
        pedidoItem.setDiscountQuantity2(produto.getQuantidadeDesconto2());
        pedidoItem.setDiscountQuantity3(produto.getQuantidadeDesconto3());

        // descontoTMP keeps the rounded requested discount, because the branches below may
        // overwrite percentDesconto1 and later need the original.
        double descontoTMP = percentDesconto1;
        // True when any configured tier threshold is reached. With tiers 10 and 20 and a quantity
        // of 12, tier 1 is reached.
        boolean usandoCxPadrão = false;
        if (pedidoItem.getDiscountQuantity1() > 0 && quantidade1 >= pedidoItem.getDiscountQuantity1()
                || pedidoItem.getDiscountQuantity2() > 0 && quantidade1 >= pedidoItem.getDiscountQuantity2()
                || pedidoItem.getDiscountQuantity3() > 0 && quantidade1 >= pedidoItem.getDiscountQuantity3()) {
            usandoCxPadrão = true;
        }

        // When the quantity changed, no quantity tier is reached, and the discount differs from
        // the last one or a tier applied before, the discount falls back to the product's final
        // discount and the price is rebuilt from the base price. For example, base 10.00 with a
        // 5% final discount gives 9.50.
        if (pedidoItem.getCalcQuantity() != quantidadeAnterior && !usandoCxPadrão
                && (percentDesconto1 != NumberUtils.roundTo(descontoAnterior, 2)
                || pedidoItem.isUsingQuantityDiscount1() || pedidoItem.isUsingQuantityDiscount2() || pedidoItem.isUsingQuantityDiscount3())) {
            percentDesconto1 = NumberUtils.roundTo(produto.getDescontoFinal(), 2);
            precoVenda1 = NumberUtils.roundTo(pedidoItem.getBasePrice() - pedidoItem.getBasePrice() * percentDesconto1 / 100.0, casasValor);
        }

        // When a tier is reached and quantity or discount changed, pricing restarts from the base
        // price with no discount, so the tier branch below works from a clean base.
        if (usandoCxPadrão && ((pedidoItem.getCalcQuantity() != quantidadeAnterior || percentDesconto1 != descontoAnterior)
                && (produto.getQuantidadeDesconto1() > 0 || produto.getQuantidadeDesconto2() > 0 || produto.getQuantidadeDesconto3() > 0))) {
            precoVenda1 = NumberUtils.roundTo(pedidoItem.getBasePrice(), casasValor);
            percentDesconto1 = 0.0;
        }

        // precos das faixas de desconto por quantidade
        pedidoItem.setQuantityDiscountPrice1(0.0);
        // Each tier price is the base price less that tier's discount, and the tier minimum is
        // lowered to the tier price if above it. Base 10.00 with a 10% tier gives 9.00, and a
        // minimum of 9.50 drops to 9.00. A tier without quantity or discount gets price 0 and
        // keeps the item minimum.
        pedidoItem.setMinimumPrice1(pedidoItem.getMinimumPrice());
        if (produto.getQuantidadeDesconto1() > 0 && produto.getDescontoQuantidade1() > 0.0) {
            pedidoItem.setQuantityDiscountPrice1(NumberUtils.roundTo(pedidoItem.getBasePrice() - pedidoItem.getBasePrice() * produto.getDescontoQuantidade1() / 100.0, casasValor));
            if (pedidoItem.getQuantityDiscountPrice1() > 0.0 && pedidoItem.getMinimumPrice1() > pedidoItem.getQuantityDiscountPrice1()) {
                pedidoItem.setMinimumPrice1(pedidoItem.getQuantityDiscountPrice1());
            }
        }

        pedidoItem.setQuantityDiscountPrice2(0.0);
        pedidoItem.setMinimumPrice2(pedidoItem.getMinimumPrice());
        if (produto.getQuantidadeDesconto2() > 0 && produto.getDescontoQuantidade2() > 0.0) {
            pedidoItem.setQuantityDiscountPrice2(NumberUtils.roundTo(pedidoItem.getBasePrice() - pedidoItem.getBasePrice() * produto.getDescontoQuantidade2() / 100.0, casasValor));
            if (pedidoItem.getQuantityDiscountPrice2() > 0.0 && pedidoItem.getMinimumPrice2() > pedidoItem.getQuantityDiscountPrice2()) {
                pedidoItem.setMinimumPrice2(pedidoItem.getQuantityDiscountPrice2());
            }
        }

        pedidoItem.setQuantityDiscountPrice3(0.0);
        pedidoItem.setMinimumPrice3(pedidoItem.getMinimumPrice());
        if (produto.getQuantidadeDesconto3() > 0 && produto.getDescontoQuantidade3() > 0.0) {
            pedidoItem.setQuantityDiscountPrice3(NumberUtils.roundTo(pedidoItem.getBasePrice() - pedidoItem.getBasePrice() * produto.getDescontoQuantidade3() / 100.0, casasValor));
            if (pedidoItem.getQuantityDiscountPrice3() > 0.0 && pedidoItem.getMinimumPrice3() > pedidoItem.getQuantityDiscountPrice3()) {
                pedidoItem.setMinimumPrice3(pedidoItem.getQuantityDiscountPrice3());
            }
        }

        // Tier pricing applies only to type V orders with at least one tier that has both a
        // threshold and a price. Tiers are tested from 3 down to 1, so the highest tier reached
        // wins.
        if ((pedidoItem.getDiscountQuantity1() > 0 && pedidoItem.getQuantityDiscountPrice1() > 0.0
                || pedidoItem.getDiscountQuantity2() > 0 && pedidoItem.getQuantityDiscountPrice2() > 0.0
                || pedidoItem.getDiscountQuantity3() > 0 && pedidoItem.getQuantityDiscountPrice3() > 0.0)
                && RegrasVendas.tipoPedido.equals("V")) {
            // aplica a maior faixa de desconto por quantidade atingida
            if (pedidoItem.getDiscountQuantity3() > 0 && pedidoItem.getQuantityDiscountPrice3() > 0.0
                    && pedidoItem.getCalcQuantity() >= pedidoItem.getDiscountQuantity3()) {
                // Tier 3 sets the item minimum, registered price and discount from the tier and
                // marks only tier 3 as in use.
                pedidoItem.setMinimumPrice(pedidoItem.getMinimumPrice3());
                pedidoItem.setRegisteredSalePrice(pedidoItem.getQuantityDiscountPrice3());
                pedidoItem.setUsingQuantityDiscount1(false);
                pedidoItem.setUsingQuantityDiscount2(false);
                pedidoItem.setUsingQuantityDiscount3(true);
                origemDesconto = "Q";
                pedidoItem.setRegisteredDiscountPercent(produto.getDescontoQuantidade3());
                pedidoItem.setCalcUnitValue(pedidoItem.getQuantityDiscountPrice3());
                pedidoItem.setDiscountPercent(NumberUtils.roundTo(produto.getDescontoQuantidade3(), casasValor));
                // When the quantity just changed, the tier price replaces the incoming price, so
                // the branches below start from it.
                if (pedidoItem.getCalcQuantity() != quantidadeAnterior) {
                    pedidoItem.setCalcUnitValue(pedidoItem.getQuantityDiscountPrice3());
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(produto.getDescontoQuantidade3(), casasValor));
                    precoVenda1 = pedidoItem.getCalcUnitValue();
                }
                // With a typed price, that price is kept and the discount is recomputed against
                // the base price. Base 10.00 and price 8.50 give 15%.
                if (alterandoPreco) {
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1, casasValor));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(100.0 - precoVenda1 * 100.0 / pedidoItem.getBasePrice(), casasValor));
                } else if (percentDesconto1 != descontoAnterior) {
                    percentDesconto1 = NumberUtils.roundTo(descontoTMP, 2);
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1 - precoVenda1 * percentDesconto1 / 100.0, 4));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(percentDesconto1, casasValor));
                } else {
                    pedidoItem.setCalcUnitValue(pedidoItem.getQuantityDiscountPrice3());
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(produto.getDescontoQuantidade3(), casasValor));
                }
            } else if (pedidoItem.getDiscountQuantity2() > 0 && pedidoItem.getQuantityDiscountPrice2() > 0.0
                    && pedidoItem.getCalcQuantity() >= pedidoItem.getDiscountQuantity2()) {
                // Tier 2 follows the same steps as tier 3, using its own price, minimum and
                // discount.
                pedidoItem.setMinimumPrice(pedidoItem.getMinimumPrice2());
                pedidoItem.setRegisteredSalePrice(pedidoItem.getQuantityDiscountPrice2());
                pedidoItem.setUsingQuantityDiscount1(false);
                pedidoItem.setUsingQuantityDiscount2(true);
                pedidoItem.setUsingQuantityDiscount3(false);
                origemDesconto = "Q";
                pedidoItem.setRegisteredDiscountPercent(produto.getDescontoQuantidade2());
                pedidoItem.setCalcUnitValue(pedidoItem.getQuantityDiscountPrice2());
                pedidoItem.setDiscountPercent(NumberUtils.roundTo(produto.getDescontoQuantidade2(), casasValor));
                if (pedidoItem.getCalcQuantity() != quantidadeAnterior) {
                    pedidoItem.setCalcUnitValue(pedidoItem.getQuantityDiscountPrice2());
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(produto.getDescontoQuantidade2(), casasValor));
                    precoVenda1 = pedidoItem.getCalcUnitValue();
                }
                if (alterandoPreco) {
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1, casasValor));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(100.0 - precoVenda1 * 100.0 / pedidoItem.getBasePrice(), casasValor));
                } else if (percentDesconto1 != descontoAnterior) {
                    percentDesconto1 = NumberUtils.roundTo(descontoTMP, 2);
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1 - precoVenda1 * percentDesconto1 / 100.0, 4));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(percentDesconto1, casasValor));
                } else {
                    pedidoItem.setCalcUnitValue(pedidoItem.getQuantityDiscountPrice2());
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(produto.getDescontoQuantidade2(), casasValor));
                }
            } else if (pedidoItem.getDiscountQuantity1() > 0 && pedidoItem.getQuantityDiscountPrice1() > 0.0
                    && pedidoItem.getCalcQuantity() >= pedidoItem.getDiscountQuantity1()) {
                // Tier 1 follows the same steps as tier 3, using its own price, minimum and
                // discount.
                pedidoItem.setMinimumPrice(pedidoItem.getMinimumPrice1());
                pedidoItem.setRegisteredSalePrice(pedidoItem.getQuantityDiscountPrice1());
                pedidoItem.setUsingQuantityDiscount1(true);
                pedidoItem.setUsingQuantityDiscount2(false);
                pedidoItem.setUsingQuantityDiscount3(false);
                origemDesconto = "Q";
                pedidoItem.setRegisteredDiscountPercent(produto.getDescontoQuantidade1());
                pedidoItem.setCalcUnitValue(pedidoItem.getQuantityDiscountPrice1());
                pedidoItem.setDiscountPercent(NumberUtils.roundTo(produto.getDescontoQuantidade1(), casasValor));
                if (pedidoItem.getCalcQuantity() != quantidadeAnterior) {
                    pedidoItem.setCalcUnitValue(pedidoItem.getQuantityDiscountPrice1());
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(produto.getDescontoQuantidade1(), casasValor));
                    precoVenda1 = pedidoItem.getCalcUnitValue();
                }
                if (alterandoPreco) {
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1, casasValor));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(100.0 - precoVenda1 * 100.0 / pedidoItem.getBasePrice(), casasValor));
                } else if (percentDesconto1 != descontoAnterior) {
                    percentDesconto1 = NumberUtils.roundTo(descontoTMP, 2);
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1 - precoVenda1 * percentDesconto1 / 100.0, 4));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(percentDesconto1, casasValor));
                } else {
                    pedidoItem.setCalcUnitValue(pedidoItem.getQuantityDiscountPrice1());
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(produto.getDescontoQuantidade1(), casasValor));
                }
            } else {
                // Tiers exist but none is reached: the product's final discount is the registered
                // one. The price is kept and the discount derived, or the price is rebuilt from
                // the base price and the requested discount. The promotion-capped minimum applies.
                origemDesconto = "N";
                pedidoItem.setRegisteredDiscountPercent(produto.getDescontoFinal());
                if (alterandoPreco) {
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1, casasValor));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(100.0 - precoVenda1 * 100.0 / pedidoItem.getBasePrice(), casasValor));
                } else {
                    percentDesconto1 = NumberUtils.roundTo(descontoTMP, 2);
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(pedidoItem.getBasePrice() - pedidoItem.getBasePrice() * percentDesconto1 / 100.0, casasValor));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(percentDesconto1, casasValor));
                }
                pedidoItem.setMinimumPrice(pedidoItem.getPromoMinimumPrice());
                pedidoItem.setUsingQuantityDiscount1(false);
                pedidoItem.setUsingQuantityDiscount2(false);
                pedidoItem.setUsingQuantityDiscount3(false);
            }
        } else {
            // Outside tier pricing with a typed price, a normal item keeps the price and derives
            // the discount. A kit item applies its discount to the given price instead, so 20.00
            // with 10% becomes 18.00.
            if (alterandoPreco) {
                if (!isKit) {
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1, casasValor));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(100.0 - precoVenda1 * 100.0 / pedidoItem.getBasePrice(), casasValor));
                } else {
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1 - precoVenda1 * percentDesconto1 / 100.0, casasValor));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(percentDesconto1, casasValor));
                }
            } else if (!RegrasVendas.tipoPedido.equals("B") && !RegrasVendas.tipoPedido.equals("C") || !usaPrecoMinimoConfig) {
                // Without a grid the price is rebuilt from the base price. With a grid it is built
                // from the passed price, which came from the grid rows.
                if (gradeReferencia == null) {
                    percentDesconto1 = NumberUtils.roundTo(descontoTMP, 2);
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(pedidoItem.getBasePrice() - pedidoItem.getBasePrice() * percentDesconto1 / 100.0, casasValor));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(percentDesconto1, casasValor));
                } else {
                    percentDesconto1 = NumberUtils.roundTo(descontoTMP, 2);
                    pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1 - precoVenda1 * percentDesconto1 / 100.0, casasValor));
                    pedidoItem.setDiscountPercent(NumberUtils.roundTo(percentDesconto1, casasValor));
                }
            } else if (gradeReferencia == null) {
                percentDesconto1 = NumberUtils.roundTo(descontoTMP, 2);
                pedidoItem.setCalcUnitValue(NumberUtils.roundTo(produto.getPrecoCustoFinal() - produto.getPrecoCustoFinal() * percentDesconto1 / 100.0, casasValor));
                pedidoItem.setDiscountPercent(NumberUtils.roundTo(percentDesconto1, casasValor));
            } else {
                percentDesconto1 = descontoTMP;
                pedidoItem.setCalcUnitValue(NumberUtils.roundTo(precoVenda1 - precoVenda1 * percentDesconto1 / 100.0, casasValor));
                pedidoItem.setDiscountPercent(NumberUtils.roundTo(percentDesconto1, casasValor));
            }
            pedidoItem.setMinimumPrice(pedidoItem.getPromoMinimumPrice());
            pedidoItem.setUsingQuantityDiscount1(false);
            pedidoItem.setUsingQuantityDiscount2(false);
            pedidoItem.setUsingQuantityDiscount3(false);
            origemDesconto = "N";
            pedidoItem.setRegisteredDiscountPercent(produto.getDescontoFinal());
        }

        // Price and discount fields lock when the product locks its price, when a promotional item
        // meets the promotion-lock config, or when configured tiers meet the tier-lock config.
        // Quantity stays editable.
        if (bloquearAlteracaoPreco()) {
            habilitarCampos(true, false, false);
        } else {
            habilitarCampos(true, true, true);
        }

        // With this config, all tier minimums and the item minimum take one common value from
        // AppUtils.minAtLeastOf3.
        if ((pedidoItem.isUsingQuantityDiscount1() || pedidoItem.isUsingQuantityDiscount2() || pedidoItem.isUsingQuantityDiscount3())
                && usarMenorPrecoMinimo) {
            // The 0.01 argument is passed to AppUtils.minAtLeastOf3 along with the three tier
            // minimums.
            double menorPrecoMinimo = AppUtils.minAtLeastOf3(pedidoItem.getMinimumPrice1(), pedidoItem.getMinimumPrice2(), pedidoItem.getMinimumPrice3(), 0.01);
            pedidoItem.setMinimumPrice1(menorPrecoMinimo);
            pedidoItem.setMinimumPrice2(menorPrecoMinimo);
            pedidoItem.setMinimumPrice3(menorPrecoMinimo);
            pedidoItem.setMinimumPrice(menorPrecoMinimo);
        }

        // Promotional items keep the commission percent already on the item. Others take the
        // product's commission percent.
        if (pedidoItem.getInPromotion() == 1) {
            pedidoItem.setCommissionPercent(pedidoItem.getCommissionPercent());
        } else {
            pedidoItem.setCommissionPercent(produto.getComissao());
        }
        pedidoItem.setCalcStockCost(produto.getPrecoCustoFinal());

        // ao editar um item do pedido, a quantidade ja lancada volta ao estoque disponivel
        if (origem.equals("pedidos") && !estoqueAjustado) {
            produto.setEstoque(produto.getEstoque() + pedidoItem.getCalcQuantity());
            estoqueAjustado = true;
        }
        estoqueExcedido = pedidoItem.getCalcQuantity() > produto.getEstoque();

        // These early returns leave the item partly updated: product data, tiers and discount are
        // set, but totals and taxes are not recalculated.
        if (pedidoItem.getCalcUnitValue() <= 0.0) {
            edtValorUnitario.setError("Valor Unitário Inválido");
            return false;
        }
        if (pedidoItem.getCalcQuantity() <= 0.0) {
            edtQuantidade.setError("Quantidade Inválida");
            return false;
        }
        // Exceeding stock only marks the field here, and calculation goes on. validarItem blocks
        // the add when negative stock is not allowed.
        if (estoqueExcedido && !permiteEstoqueNegativo) {
            edtQuantidade.setError("Quantidade Indisponível. Estoque: "
                    + FormatUtils.formatStock(produto.getEstoque(), produto.getEstoqueStr(), getActivity(), true, false, 0.0));
        }

        // The unit value is the calculated one rounded to the seller's places. Commission per unit
        // uses four places, so 50.00 at 2% gives 1.00.
        pedidoItem.setUnitValue(NumberUtils.roundTo(pedidoItem.getCalcUnitValue(), casasValor));
        pedidoItem.setRegisteredSalePrice(NumberUtils.roundTo(pedidoItem.getRegisteredSalePrice(), casasValor));
        pedidoItem.setCalcUnitCommissionValue(NumberUtils.roundTo(pedidoItem.getCalcUnitValue() * pedidoItem.getCommissionPercent() / 100.0, 4));

        // The item minimum is never left at zero or below, because the floor of 0.01 is used as a
        // sentinel by the limit checks.
        if (pedidoItem.getMinimumPrice() <= 0.0) {
            pedidoItem.setMinimumPrice(0.01);
        }

        // Type V orders take the product's minimum-minimum, unless the seller is exempt, which
        // gives 0.01. Other types follow tipoPrecoMinimo.
        if (RegrasVendas.tipoPedido.equals("V")) {
            if (naoLimitarPrecoMinimo != null && naoLimitarPrecoMinimo.equals("S")) {
                pedidoItem.setMinimumLimitPrice(NumberUtils.roundTo(0.01, casasValor));
            } else {
                pedidoItem.setMinimumLimitPrice(NumberUtils.roundTo(produto.getPrecoMinimoMinimo(), casasValor));
            }
        } else {
            if (tipoPrecoMinimo == 1) {
                pedidoItem.setMinimumLimitPrice(NumberUtils.roundTo(produto.getPrecoMinimoMinimo(), casasValor));
            } else if (tipoPrecoMinimo == 2) {
                pedidoItem.setMinimumLimitPrice(NumberUtils.roundTo(pedidoItem.getMinimumPrice(), casasValor));
            } else {
                pedidoItem.setMinimumLimitPrice(NumberUtils.roundTo(0.01, casasValor));
            }
        }

        if (pedidoItem.getMinimumLimitPrice() <= 0.0) {
            pedidoItem.setMinimumLimitPrice(0.01);
        }
        // The maximum limit comes straight from the product's precoMinimoMaximo.
        pedidoItem.setMaximumLimitPrice(NumberUtils.roundTo(produto.getPrecoMinimoMaximo(), casasValor));

        // For tier or promotional pricing the minimum limit never exceeds the item minimum, so a
        // price allowed by the tier or promotion is not rejected by the product limit.
        if ((pedidoItem.isUsingQuantityDiscount1() || pedidoItem.isUsingQuantityDiscount2() || pedidoItem.isUsingQuantityDiscount3()
                || pedidoItem.getInPromotion() == 1) && pedidoItem.getMinimumLimitPrice() > pedidoItem.getMinimumPrice()) {
            pedidoItem.setMinimumLimitPrice(pedidoItem.getMinimumPrice());
        }

        // The near-expiry warning shows only when grid mode is off and the product is near expiry.
        // Its text includes the configured day count.
        if (usaGrade == 0 && AppUtils.isNearExpiry(produto, getActivity())) {
            String numDiasAvisoValidade = RegrasVendas.getConfigValor("NUM_DIAS_AVISO_VALIDADE", " 1 = 1", getActivity());
            prodProximoValidadeView.setVisibility(View.VISIBLE);
            prodProximoValidadeView.setText("Data de Validade Inferior à " + numDiasAvisoValidade + " Dias");
        } else {
            prodProximoValidadeView.setVisibility(View.GONE);
        }

        // These labels are only ever hidden by this class, so once hidden they stay hidden for
        // later recalculations of this screen.
        if ((pedidoItem.getDiscountQuantity1() <= 0 || pedidoItem.getQuantityDiscountPrice1() <= 0.0)
                && (pedidoItem.getDiscountQuantity2() <= 0 || pedidoItem.getQuantityDiscountPrice2() <= 0.0)
                && (pedidoItem.getDiscountQuantity3() <= 0 || pedidoItem.getQuantityDiscountPrice3() <= 0.0)) {
            txtDescontoPorQuantidade.setVisibility(View.GONE);
        }
        if (pedidoItem.getInPromotion() == 0) {
            txtDescontoPorPromocao.setVisibility(View.GONE);
        }
        if (pedidoItem.getPopularPharmacy() == 0) {
            txtPertenceFarmaciaPopular.setVisibility(View.GONE);
        }
        if (!sngpcPendente()) {
            sngpcAlertView.setVisibility(View.GONE);
        }

        // Exceeding the product's maximum sale quantity only marks the field here. validarItem
        // enforces it.
        if (produto.getQntMaxVenda() > 0.0 && pedidoItem.getCalcQuantity() > produto.getQntMaxVenda()) {
            edtQuantidade.setError("Quantidade Superior à Quantidade Máxima Permitida (" + produto.getQntMaxVenda() + ")");
        }

        // Limits are checked only when the order controls flex, a price limit is configured, or
        // the minimum limit is above the 0.01 floor.
        if (pedido.isControlsFlexOrder() || RegrasVendas.getLimitePreco(getActivity()) > 0 || pedidoItem.getMinimumLimitPrice() > 0.01) {
            if (pedidoItem.getUnitValue() < pedidoItem.getMinimumLimitPrice()) {
                edtValorUnitario.setError("Valor Unitário Inferior ao Limite Mínimo (" + pedidoItem.getMinimumLimitPrice() + ").");
            } else if (pedidoItem.getUnitValue() > pedidoItem.getMaximumLimitPrice()) {
                edtValorUnitario.setError("Valor Unitário Superior ao Limite Máximo (" + pedidoItem.getMaximumLimitPrice() + ").");
            }
        }

        // The payment-condition discount applies only to products marked "S" for it. The condition
        // comes from the intent, with -1 when absent.
        if (produto.getPermiteDescontoFpg().equals("S")) {
            pedidoItem.setPaymentConditionPercent(RegrasVendas.getDescontoCondicao(condicaoPagamento, getActivity()));
        } else {
            pedidoItem.setPaymentConditionPercent(0.0);
        }

        // The condition discount comes off both the unit value and the minimum. A unit value of
        // 100.00 with 5% gives 95.00.
        pedidoItem.setPaymentUnitValue(NumberUtils.roundTo(pedidoItem.getUnitValue() - pedidoItem.getUnitValue() * pedidoItem.getPaymentConditionPercent() / 100.0, casasValor));
        pedidoItem.setNetMinimumPrice(NumberUtils.roundTo(pedidoItem.getMinimumPrice() - pedidoItem.getMinimumPrice() * pedidoItem.getPaymentConditionPercent() / 100.0, casasValor));
        pedidoItem.setCalcFinalPrice(pedidoItem.getPaymentUnitValue());
        pedidoItem.setTotalValue(pedidoItem.getCalcQuantity() * pedidoItem.getCalcFinalPrice());
        // The total is rounded to cents by formatting with Locale.ENGLISH, which guarantees a "."
        // decimal that Double.parseDouble accepts. 3 × 33.333 = 99.999 becomes 100.00, and the
        // final price becomes 100.00 / 3 rounded.
        pedidoItem.setTotalValue(Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", Double.valueOf(pedidoItem.getTotalValue()))));
        pedidoItem.setCalcFinalPrice(NumberUtils.roundTo(pedidoItem.getTotalValue() / pedidoItem.getCalcQuantity(), casasValor));

        // A client without a state only triggers a warning. Pricing and taxes still go ahead with
        // the empty value.
        if (cliente.getUfCidade().equals("")) {
            Dialog dialog = DialogUtils.createWarningDialog("Erro ao Buscar UF do Cliente. Verifique.", "", getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    boolean confirmado = DialogUtils.confirmed;
                }
            });
            dialog.show();
        }

        // calculo de tributos (ICMS / ST)
        ProductSaleData calculoTrib = new ProductSaleData();
        // ICMS is calculated before ST on the same data object. The results come back through its
        // getters.
        calculoTrib.setProductId(codigoProduto);
        calculoTrib.setSubTotal(pedidoItem.getTotalValue());
        calculoTrib.setQuantity(pedidoItem.getCalcQuantity());
        calculoTrib.setCustomer(cliente);
        calculoTrib.setContext(getActivity());
        NumberUtils.calcularIcms(calculoTrib);
        NumberUtils.calcularSt(calculoTrib);

        pedidoItem.setCalcIcmsBase(calculoTrib.getIcmsBase());
        pedidoItem.setCalcStBase(calculoTrib.getStBase());
        pedidoItem.setCalcIcmsValue(calculoTrib.getIcmsValue());
        pedidoItem.setCalcStValue(calculoTrib.getStValue());
        pedidoItem.setCalcTotalWithSt(NumberUtils.roundTo(pedidoItem.getTotalValue() + pedidoItem.getCalcStValue(), casasValor));

        // Per-unit ST divides the total by the quantity only from one unit up. Fractional
        // quantities below 1 carry the whole ST.
        if (pedidoItem.getCalcQuantity() >= 1.0) {
            pedidoItem.setCalcStPerUnit(NumberUtils.roundTo(pedidoItem.getCalcStValue() / pedidoItem.getCalcQuantity(), casasValor));
        } else {
            pedidoItem.setCalcStPerUnit(NumberUtils.roundTo(pedidoItem.getCalcStValue(), casasValor));
        }
        // The final unit value includes ST and is only computed for a positive quantity.
        if (pedidoItem.getCalcQuantity() > 0.0) {
            pedidoItem.setCalcFinalUnitValue(NumberUtils.roundTo(pedidoItem.getCalcTotalWithSt() / pedidoItem.getCalcQuantity(), casasValor));
        }

        // For V orders the flex total is (payment unit value − net minimum) × quantity, so 95 − 90
        // over 3 units gives 15. Other orders record a negative total: with base 2, a cost of 10
        // plus 5% gives 10.50, and 2 units give −21.
        if (pedido.isControlsFlexOrder()) {
            if (RegrasVendas.tipoPedido.equals("V")) {
                pedidoItem.setCalcFlexTotal(NumberUtils.roundTo((pedidoItem.getPaymentUnitValue() - pedidoItem.getNetMinimumPrice()) * pedidoItem.getCalcQuantity(), casasValor));
            } else {
                double precoMin;
                if (tipoCalculoPrecoMin == 1) {
                    precoMin = pedidoItem.getNetMinimumPrice();
                } else if (tipoCalculoPrecoMin == 2) {
                    precoMin = NumberUtils.roundTo(pedidoItem.getCostPrice()
                            + NumberUtils.roundTo(pedidoItem.getCostPrice() * percentualAcrescimo / 100.0, 2), 4);
                } else {
                    precoMin = pedidoItem.getPaymentUnitValue();
                }
                pedidoItem.setCalcFlexTotal(NumberUtils.roundTo(pedidoItem.getCalcQuantity() * precoMin * -1.0, casasValor));
            }
        } else {
            pedidoItem.setCalcFlexTotal(0.0);
        }
        // The per-unit flex value takes whatever flex percent is on the item at this point. Four
        // decimals are kept.
        pedidoItem.setCalcUnitFlexValue(NumberUtils.roundTo(pedidoItem.getCalcUnitValue() * pedidoItem.getCalcFlexPercent() / 100.0, 4));

        pedidoItem.setItemType(0);
        pedidoItem.setProductCode(codigoProduto);
        pedidoItem.setProductName(produto.getNome());
        pedidoItem.setGroup(produto.getGrupo());
        pedidoItem.setControlledProduct(produto.getControlado());
        pedidoItem.setNcm(produto.getNcm());
        pedidoItem.setCest(produto.getCest());
        // The tax calculation's ICMS rate replaces the product's only when it is positive.
        if (calculoTrib.getAliquotaIcms() > 0.0) {
            pedidoItem.setIcmsRate(calculoTrib.getAliquotaIcms());
        }
        pedidoItem.setManufacturer(produto.getNomeLaboratorio());

        // copia os valores calculados para os campos do item
        pedidoItem.setQuantity(pedidoItem.getCalcQuantity());
        pedidoItem.setRegisteredSalePrice(pedidoItem.getRegisteredSalePrice());
        pedidoItem.setBaseValue(pedidoItem.getBasePrice());
        pedidoItem.setFinalSubTotal(pedidoItem.getCalcTotalWithSt());
        pedidoItem.setSubTotal(pedidoItem.getTotalValue());
        pedidoItem.setCommissionPercent(pedidoItem.getCommissionPercent());
        pedidoItem.setFlexValue(pedidoItem.getCalcFlexValue());
        pedidoItem.setItemFlexPercent(pedidoItem.getCalcFlexPercent());
        pedidoItem.setDiscountValue(pedidoItem.getCalcDiscountValue());
        // Surcharge is always cleared, since this screen has no surcharge input.
        pedidoItem.setSurchargePercent(0.0);
        pedidoItem.setSurchargeValue(0.0);
        pedidoItem.setIcmsValue(pedidoItem.getCalcIcmsValue());
        pedidoItem.setStValue(pedidoItem.getCalcStValue());
        pedidoItem.setIcmsBase(pedidoItem.getCalcIcmsBase());
        pedidoItem.setStBase(pedidoItem.getCalcStBase());

        // The copies below run after RegrasVendas.calcularComissaoProduto, so they take whatever commission
        // and minimum values it leaves on the item.
        RegrasVendas.calcularComissaoProduto(getActivity(), pedidoItem, produto, origemDesconto, casasValor, cliente.getVendedor(), quantidade1);

        // These copies run after calcularComissaoProduto, so the commission value and minimum
        // reflect its changes.
        pedidoItem.setCommissionValue(pedidoItem.getCommissionValue());
        pedidoItem.setMinPrice(pedidoItem.getMinimumPrice());
        // The product note is cleared on every calculation.
        pedidoItem.setProductNote("");
        pedidoItem.setFinalUnitPrice(pedidoItem.getCalcFinalPrice());
        pedidoItem.setItemStatus(0);
        pedidoItem.setConditionMinPrice(pedidoItem.getNetMinimumPrice());
        pedidoItem.setConditionUnitPrice(pedidoItem.getPaymentUnitValue());

        // Storing the final values lets the next watcher event and the next calcularItem call
        // detect what changed.
        quantidadeAnterior = pedidoItem.getQuantity();
        valorUnitarioAnterior = pedidoItem.getUnitValue();
        descontoAnterior = NumberUtils.roundTo(pedidoItem.getDiscountPercent(), 2);

        // Only callers that pass true get the form refreshed here. The watcher and onCreateView
        // refresh separately so they can skip the field being edited.
        if (atualizarValoresEdit) {
            atualizarCampos(false, false, false, false);
        }

        // The static rule state is set only when the calculation succeeds. onCreateView clears
        // itemPedidoSelecionado before any calculation.
        RegrasVendas.clienteSelecionado = cliente;
        // Set only when the whole calculation succeeds.
        RegrasVendas.itemPedidoSelecionado = pedidoItem;
        return true;
    }

    /**
     * Copies the item into the form. Each editando flag leaves its matching field as the user
     * typed it. If the product has no valid price, a warning dialog is shown and nothing is
     * written.
     */
    public void atualizarCampos(boolean editandoQnt, boolean editandoValor, boolean editandoDesc, boolean editandoAcresc) {
        if (isProdutoInvalido(produto, true)) {
            return;
        }

        // The previous values are reset to the item's rounded values, so the watcher ignores text
        // equal to what is being written.
        quantidadeAnterior = NumberUtils.roundTo(pedidoItem.getQuantity(), casasQuantidade);
        valorUnitarioAnterior = NumberUtils.roundTo(pedidoItem.getUnitValue(), casasValor);
        descontoAnterior = NumberUtils.roundTo(pedidoItem.getDiscountPercent(), 2);

        // evita recalculo enquanto os campos sao preenchidos
        edtQuantidade.removeTextChangedListener(watcherCalculo);
        // The watcher is detached before writing and reattached at the end, so these setText calls
        // do not trigger recalculation.
        edtValorUnitario.removeTextChangedListener(watcherCalculo);
        edtDesconto.removeTextChangedListener(watcherCalculo);

        if (!editandoQnt) {
            edtQuantidade.setText(FormatUtils.formatMoney(pedidoItem.getQuantity(), formatoQuantidade));
        }
        if (!editandoValor) {
            edtValorUnitario.setText(FormatUtils.formatMoney(pedidoItem.getUnitValue(), formatoValorUnitario));
        }
        if (!editandoDesc) {
            // The discount is always shown rounded to two places, matching how descontoAnterior is
            // stored.
            edtDesconto.setText(FormatUtils.formatMoney(NumberUtils.roundTo(pedidoItem.getDiscountPercent(), 2), ""));
        }

        // The minimum-price field shows either a word for the product's controlled flag or the
        // item's flex value, depending on config.
        if (exibirControlado) {
            edtPrecoMinimo.setText(FormatUtils.pickBooleanWord(produto.getControlado().equals("S"), 2));
        } else {
            edtPrecoMinimo.setText(FormatUtils.formatMoney(pedidoItem.getFlexValue(), ""));
        }

        edtSubTotal.setText(FormatUtils.formatMoney(pedidoItem.getSubTotal(), ""));
        edtPercentualComissao.setText(FormatUtils.formatMoney(pedidoItem.getCommissionPercent(), ""));
        edtValorComissao.setText(FormatUtils.formatMoney(pedidoItem.getCommissionValue(), ""));
        edtPmc.setText(FormatUtils.formatMoney(pedidoItem.getMaxConsumerPrice(), ""));
        edtTotalBruto.setText(FormatUtils.formatMoney(pedidoItem.getFinalSubTotal(), ""));

        // Without flex control the flex field shows the product unit instead of a value.
        if (RegrasVendas.semControleFlex) {
            edtValorFlex.setText(produto.getUnidade());
        } else {
            edtValorFlex.setText(FormatUtils.formatMoney(pedidoItem.getFlexUnitValue(), ""));
        }

        edtValorSt.setText(FormatUtils.formatMoney(pedidoItem.getCalcStUnitValue(), ""));
        edtValorUnitarioFinal.setText(FormatUtils.formatMoney(pedidoItem.getCalcFinalUnitValue(), ""));
        // Stock is shown from the item, which holds the product stock copied at the start of
        // calcularItem.
        edtEstoque.setText(FormatUtils.formatStock(pedidoItem.getStock(), produto.getEstoqueStr(), getActivity(), true, false, 0.0));

        edtQuantidade.addTextChangedListener(watcherCalculo);
        edtValorUnitario.addTextChangedListener(watcherCalculo);
        edtDesconto.addTextChangedListener(watcherCalculo);
    }

    /**
     * Writes standard box quantity, factory price and package quantity from the item. calcularItem
     * calls it after copying these from the product.
     */
    public void atualizarDadosEmbalagem() {
        edtCaixaPadrao.setText(String.valueOf(pedidoItem.getStandardQuantity()));
        edtPrecoFabrica.setText(FormatUtils.formatMoney(pedidoItem.getFactoryPrice(), ""));
        edtQuantidadeEmbalagem.setText(FormatUtils.formatQuantity(pedidoItem.getPackageQuantity(), ""));
    }

    /**
     * A quick check of the raw field text used before recalculating. Kits skip it because their
     * fields are not edited.
     */
    public boolean validarQuantidadeValor() {
        if (isKit) {
            return true;
        }
        if (NumberUtils.parseNumber(edtQuantidade.getText().toString()) <= 0.0) {
            edtQuantidade.setError("Quantidade Inválida");
            return false;
        }
        if (NumberUtils.parseNumber(edtValorUnitario.getText().toString()) <= 0.0) {
            edtValorUnitario.setError("Valor Unitário Inválido");
            return false;
        }
        return true;
    }

    /**
     * The final gate before returning the item. In order it checks positive unit value and
     * quantity, the maximum sale quantity, stock, the typed quantity, the min/max price limits and
     * the sale-export block. The first failure marks a field and returns false. Kits pass without
     * checks.
     */
    public boolean validarItem() {
        if (isKit) {
            return true;
        }
        if (pedidoItem.getCalcUnitValue() <= 0.0) {
            edtValorUnitario.setError("Valor Unitário Inválido");
            return false;
        }
        if (pedidoItem.getCalcQuantity() <= 0.0) {
            edtQuantidade.setError("Quantidade Inválida");
            return false;
        }
        if (produto.getQntMaxVenda() > 0.0 && pedidoItem.getCalcQuantity() > produto.getQntMaxVenda()) {
            edtQuantidade.setError("Quantidade Superior à Quantidade Máxima Permitida (" + produto.getQntMaxVenda() + ")");
            return false;
        }
        if (estoqueExcedido && !permiteEstoqueNegativo) {
            edtQuantidade.setError("Quantidade Indisponível. Estoque: "
                    + FormatUtils.formatStock(produto.getEstoque(), produto.getEstoqueStr(), getActivity(), true, false, 0.0));
            return false;
        }
        if (NumberUtils.parseNumber(edtQuantidade.getText().toString()) <= 0.0) {
            edtQuantidade.setError("Quantidade Inválida");
            return false;
        }
        if (pedido.isControlsFlexOrder() || RegrasVendas.getLimitePreco(getActivity()) > 0 || pedidoItem.getMinimumLimitPrice() > 0.01) {
            if (pedidoItem.getUnitValue() < pedidoItem.getMinimumLimitPrice()) {
                edtValorUnitario.setError("Valor Unitário Inferior ao Limite Mínimo (" + pedidoItem.getMinimumLimitPrice() + ").");
                return false;
            }
            if (pedidoItem.getUnitValue() > pedidoItem.getMaximumLimitPrice()) {
                edtValorUnitario.setError("Valor Unitário Superior ao Limite Máximo (" + pedidoItem.getMaximumLimitPrice() + ").");
                return false;
            }
        }
        // A product explicitly marked "N" for sale export cannot be added, while a null value
        // passes.
        if (produto.getExportaVendas() != null && produto.getExportaVendas().equals("N")) {
            edtQuantidade.setError("Operação Não Permitida. Produto Bloqueado!");
            return false;
        }
        return true;
    }

    public void setVisibilidadeComissao(boolean mostrar) {
        if (mostrar) {
            percentComissaoView.setVisibility(View.VISIBLE);
            valorComissaoView.setVisibility(View.VISIBLE);
            edtPercentualComissao.setVisibility(View.VISIBLE);
            edtValorComissao.setVisibility(View.VISIBLE);
        } else {
            percentComissaoView.setVisibility(View.GONE);
            valorComissaoView.setVisibility(View.GONE);
            edtPercentualComissao.setVisibility(View.GONE);
            edtValorComissao.setVisibility(View.GONE);
        }
    }

    /**
     * A product is invalid when null or when its sale price is zero or negative. The warning
     * dialog is shown only for a non-null product and only when asked, so calcularItem's silent
     * check shows nothing.
     */
    public boolean isProdutoInvalido(Product prod, boolean comMensagem) {
        boolean produtoInvalido;
        if (prod != null && !(prod.getPrecoVenda() <= 0.0)) {
            produtoInvalido = false;
        } else {
            produtoInvalido = true;
        }
        if (prod != null && produtoInvalido && comMensagem) {
            Dialog dialog = DialogUtils.createWarningDialog("Erro ao Buscar Preço do Produto. Preço de Venda = "
                    + prod.getPrecoVenda(), "", getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    boolean confirmado = DialogUtils.confirmed;
                }
            });
            dialog.show();
        }
        return produtoInvalido;
    }

    /**
     * Any one of the three conditions locks the price. The promotion and tier conditions also need
     * their config flags.
     */
    private boolean bloquearAlteracaoPreco() {
        boolean bloquearPrecoCadProduto = pedidoItem.isPriceLocked();
        boolean bloquearProdutoEmPromocao = pedidoItem.getInPromotion() == 1 && bloqueiaPromocao;
        boolean bloquearProdutoDescQnt = bloqueiaDescQuantidade
                && (pedidoItem.getDiscountQuantity1() > 0 && pedidoItem.getQuantityDiscountPrice1() > 0.0
                || pedidoItem.getDiscountQuantity2() > 0 && pedidoItem.getQuantityDiscountPrice2() > 0.0
                || pedidoItem.getDiscountQuantity3() > 0 && pedidoItem.getQuantityDiscountPrice3() > 0.0);
        return bloquearPrecoCadProduto || bloquearProdutoEmPromocao || bloquearProdutoDescQnt;
    }

    /**
     * The commission listing opens only when grid mode is off. Start failures are logged and
     * otherwise ignored.
     */
    private void abrirComisVListagem() {
        if (usaGrade == 0) {
            try {
                Intent iComisV = new Intent(getActivity(), ComisVListagemActivity.class);
                iComisV.putExtra("vendedor", cliente.getVendedor());
                startActivity(iComisV);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } catch (Exception e) {
                TraceLogger.logTraceWithError(getActivity(), "Erro abrirListagemComisV.", e);
            }
        }
    }

    // produto controlado com documento SNGPC do cliente faltando ou vencido
    private boolean sngpcPendente() {
        // Non-controlled products, including a null controlled flag, never raise the alert.
        boolean produtoControlado = produto.getControlado() != null && produto.getControlado().equals("S");
        if (!produtoControlado) {
            return false;
        }
        DocumentoTable dbDocumento = new DocumentoTable(getActivity());
        // The date is rebuilt from characters 7–10, 4–5 and 1–2 of DATA_VALIDADE, so a dd/mm/yyyy
        // value becomes yyyy-mm-dd for comparison with today's local date.
        String conditionAux = "AVISAR = 'S' AND DATE(SUBSTR(DATA_VALIDADE,7,4)||\"-\"||SUBSTR(DATA_VALIDADE,4,2)||\"-\"||SUBSTR(DATA_VALIDADE,1,2)) <= DATE('NOW', 'LOCALTIME');";
        // Expired means the client has an SNGPC document flagged to warn whose date is today or
        // earlier.
        boolean SNGPCVencido = dbDocumento.selectField("1",
                "CLIENTE = " + cliente.getCodigo() + " AND DOCUMENTO = 'SNGPC' AND " + conditionAux).equals("1");
        // Missing means the client has no SNGPC document row at all. Either case raises the alert.
        boolean SNGPCFaltando = !dbDocumento.selectField("1", "CLIENTE = " + cliente.getCodigo() + " AND DOCUMENTO = 'SNGPC';").equals("1");
        return SNGPCFaltando || SNGPCVencido;
    }
}
