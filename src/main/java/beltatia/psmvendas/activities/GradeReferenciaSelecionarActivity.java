/*
 * Lets the user enter quantities for each reference (grade) of one product and passes the split on
 * for price calculations. The screen opens either from a product list ("produtos", with a Product)
 * or from an existing order line ("pedidos", with an OrderProduct); origem picks which object
 * supplies the code, name and default unit price. The adapter holds the per-row quantity text, and
 * carregarReferencias and atualizarTotais turn it into ProductItem objects and the running totals.
 * Confirming opens PedidoCalculosProdutoActivity for a result, which is then handed back unchanged
 * to this screen's caller.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import app.model.Customer;
import app.model.Order2;
import app.model.OrderProduct;
import app.model.Product;
import app.model.ProductItem;
import app.database.ConfigDao;
import app.database.ProdutoTable;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterGradeReferencia;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class GradeReferenciaSelecionarActivity extends Activity {
	
	/**
	 * Either "produtos" or "pedidos"; when it is "produtos" only produto is filled, and when it is
	 * "pedidos" only pedidoItem is, so every branch on origem must read the matching object.
	 */
	private String origem;
	private Customer cliente;
	private int condicaoPagamento;
	private Product produto;
    private OrderProduct pedidoItem;
    private Order2 pedido;
    
    /**
     * Product code shared by all references; it comes from produto or pedidoItem and is used in
     * both database queries and in each ProductItem built.
     */
    private int codigo;
	private int position;
    /**
     * Last totals computed by atualizarTotais, rounded to two decimals; validarDados reads these
     * fields, so they are only current right after atualizarTotais runs.
     */
    private double quantidade;
    private double valorUnitario;
    private double valorTotal;
    /**
     * Stock summed over every row with this product code; 0 when the query fails to parse, which
     * also turns the stock limit check off.
     */
    private double estoque;
    
	private ProdutoTable db;
    
	/**
	 * One entry per reference, in the same order as the adapter rows, so row index i in the
	 * adapter matches gradeItens.get(i).
	 */
	private List<Product> gradeItens;
	/**
	 * Rebuilt from scratch on each totals update, with one item per row, including rows whose
	 * quantity is zero.
	 */
	private List<ProductItem> referencias;
    /**
     * Quantities already chosen for this product, given to the adapter; it is null when the extra
     * is missing or cannot be cast.
     */
    private ArrayList<ProductItem> referenciasPedido;
    
    private TextView txtNomeProduto, txtQuantidade, txtValor;
    private EditText edtValorUnitario;
    private Button btnConfirmar, btnLimpar;
    private ListView lvwReferencias;
    
    private LvwAdapterGradeReferencia adapter;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_grade_referencia_selecionar);
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
        
        Intent iProdutosListagem = getIntent();
        origem = iProdutosListagem.getStringExtra("origem");
        cliente = (Customer) iProdutosListagem.getSerializableExtra("cliente");
        condicaoPagamento = iProdutosListagem.getIntExtra("condicaoPagamento", -1);

        pedido = (Order2) iProdutosListagem.getSerializableExtra("pedido");

        if(origem.equals("produtos")) {
        	produto = (Product)iProdutosListagem.getSerializableExtra("produto");
        	codigo = produto.getCodigo();
        }
        else if(origem.equals("pedidos")) {
            pedidoItem = (OrderProduct) iProdutosListagem.getSerializableExtra("pedidoItem");
        	codigo = pedidoItem.getProductCode();
        }
    	
        // Position of the order line being edited; only forwarded when origem is "pedidos".
        try { position = iProdutosListagem.getIntExtra("position", -1); }
        catch (Exception e) { position = -1; }
        
        referencias = new ArrayList<>();
        
        try { referenciasPedido = (ArrayList<ProductItem>)iProdutosListagem.getSerializableExtra("referenciasPedido"); }
        catch (Exception e) { referenciasPedido = null; }
    	
        txtNomeProduto = (TextView)findViewById(R.id.txtNomeProduto_GradeReferenciaSelecionar);
        if(origem.equals("produtos")) {
            txtNomeProduto.setText(String.valueOf(produto.getCodigo()) + " - " + produto.getNome());
        }
        else if(origem.equals("pedidos")) {
            txtNomeProduto.setText(String.valueOf(pedidoItem.getProductCode()) + " - " + pedidoItem.getProductName());
        }
        
        edtValorUnitario = (EditText)findViewById(R.id.edtValorUnitario_GradeReferenciaSelecionar);
        if(origem.equals("produtos")) {
            edtValorUnitario.setText(FormatUtils.formatMoney(produto.getPrecoVenda(), ""));
        }
        else if(origem.equals("pedidos")) {
            edtValorUnitario.setText(FormatUtils.formatMoney(pedidoItem.getUnitValue(), ""));
        }
        // Restores the unit price when the field loses focus, falling back to the product or order
        // line price when the text does not parse or is zero or negative; for example "abc" or
        // "-2" both revert to the original price. Commas are turned into dots first so "10,50"
        // parses as 10.5.
        edtValorUnitario.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				double valorUnitarioBackup = 0.0;
				if(origem.equals("produtos")) {
		        	valorUnitarioBackup = produto.getPrecoVenda();
		        }
		        else if(origem.equals("pedidos")) {
		        	valorUnitarioBackup = pedidoItem.getUnitValue();
		        }
				
				double valorUnitario;
				try {
					String strValorUnitario = edtValorUnitario.getText().toString().replace(",", ".");
					valorUnitario = Double.parseDouble(strValorUnitario);
				} 
	    		catch (Exception e) { valorUnitario = valorUnitarioBackup; }
	    		
				// On focus the value is rewritten with the "#.####" pattern and fully selected so
				// typing replaces it.
				if(hasFocus) {
					edtValorUnitario.setText(FormatUtils.formatMoney(valorUnitario, "#.####"));
					edtValorUnitario.setSelection(edtValorUnitario.getText().length());
					edtValorUnitario.selectAll();
				}
				else {
					if(valorUnitario <= 0.0)
						valorUnitario = valorUnitarioBackup;
					
					edtValorUnitario.setText(FormatUtils.formatMoney(valorUnitario, ""));
				}
			}
		});
        
        db = new ProdutoTable(this);
        
        // GROUP BY code and reference gives one row per reference, ordered by reference ignoring
        // case; the customer's price list and state are passed for pricing.
        gradeItens = db.searchProdutos("CODIGO = " + String.valueOf(codigo) + 
        							   " GROUP BY CODIGO, REFERENCIA " +
        							   "ORDER BY UPPER(REFERENCIA)",	
        							   true, cliente.getCodListaPrecos(), cliente.getUfCidade(), false);
        
        try { estoque = Double.parseDouble(db.selectField("SUM(ESTOQUE)","CODIGO = " + String.valueOf(codigo))); }
        catch (Exception e) { estoque = 0.0; }
        
        // The adapter is built from gradeItens, which is what keeps its row positions aligned with
        // that list.
        adapter = new LvwAdapterGradeReferencia(this, gradeItens, referenciasPedido);
        
        lvwReferencias = (ListView)findViewById(R.id.lvwReferencias_GradeReferenciaSelecionar);
        lvwReferencias.setAdapter(adapter);
        
        txtQuantidade = (TextView)findViewById(R.id.txtQuantidade_GradeReferenciaSelecionar);
        txtQuantidade.setText(FormatUtils.formatQuantity(0.0, "") + " itens");
        
        txtValor = (TextView)findViewById(R.id.txtValor_GradeReferenciaSelecionar);
        txtValor.setText("R$ " + FormatUtils.formatMoney(0.0, ""));

        btnConfirmar = (Button)findViewById(R.id.btnConfirmar_GradeReferenciaSelecionar);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Totals are recomputed before validation so quantidade and valorUnitario reflect
				// the latest row entries and price text.
				atualizarTotais();
				if(validarDados()) {
					Intent iPedidoCalculosProduto = new Intent(GradeReferenciaSelecionarActivity.this, PedidoCalculosProdutoActivity.class);
					
					iPedidoCalculosProduto.putExtra("origem", origem);
			        iPedidoCalculosProduto.putExtra("cliente", cliente);
			        iPedidoCalculosProduto.putExtra("condicaoPagamento", condicaoPagamento);

			        iPedidoCalculosProduto.putExtra("pedido", pedido);

			        if(origem.equals("produtos"))
						iPedidoCalculosProduto.putExtra("produto", produto);
			        
			        if(origem.equals("pedidos"))
						iPedidoCalculosProduto.putExtra("pedidoItem", pedidoItem);
					
			        if(origem.equals("pedidos"))
			        	iPedidoCalculosProduto.putExtra("position", position);
					
			        // A new ArrayList copy is sent because referencias is cleared and refilled on
			        // every text change.
			        ArrayList<ProductItem> gradeReferencias = new ArrayList<>();
					gradeReferencias.addAll(referencias);
					iPedidoCalculosProduto.putExtra("gradeReferencia", gradeReferencias);

			        // Request code 1 is used for product-list entries and 2 for order-line edits;
			        // onActivityResult relies on these to know which extras to forward.
			        if(origem.equals("produtos"))
			        	startActivityForResult(iPedidoCalculosProduto, 1);
			        if(origem.equals("pedidos"))
			        	startActivityForResult(iPedidoCalculosProduto, 2);
				}
			}
		});

        btnLimpar = (Button)findViewById(R.id.btnLimpar_GradeReferenciaSelecionar);
        btnLimpar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				limparQuantidades();
				atualizarTotais();
			}
		});
        
        // Registered last because setText on this field earlier in onCreate would otherwise call
        // atualizarTotais before the adapter and total views exist.
        edtValorUnitario.addTextChangedListener(textWatcher);
	}
	
    // Rebuilds the reference list from the quantities the adapter keeps for every row
    private void carregarReferencias() {
    	referencias.clear();
    	
        // Each row turns into one ProductItem; blank or unparseable quantity text counts as 0 so
        // clearing a row never fails.
        for(int i = 0; i < adapter.getCount(); i++) {
        	double quantidadeReferencia = 0.0;
            try {
            	quantidadeReferencia = Double.parseDouble(adapter.getQuantidade(i));
            } 
            catch (Exception e) {
            	quantidadeReferencia = 0.0;
            }
            
            // The same unit price, parsed from the shared field, is set on every reference;
            // unparseable text gives 0.
            double valorUnitario = 0.0;
            try {
            	String strValorUnitario = edtValorUnitario.getText().toString().replace(",", ".");
            	valorUnitario = Double.parseDouble(strValorUnitario);
            } 
            catch (Exception e) { valorUnitario = 0.0; }
            
            ProductItem referencia = new ProductItem();
            referencia.setProductCode(codigo);
            referencia.setReferenceCode(gradeItens.get(i).getReferencia());
            referencia.setQuantity(quantidadeReferencia);
            referencia.setUnitPrice(valorUnitario);
            referencias.add(referencia);
            
        }
    }
    
	/**
	 * Any edit to the unit price recomputes the totals, so the displayed value follows each
	 * keystroke.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) { }
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	 
		public void afterTextChanged(Editable s) {
			atualizarTotais();
		}
	};

	/**
	 * Rebuilds the references, sums their quantities and multiplies by the unit price, then
	 * updates both labels. Example: rows 2, 1.5 and blank with price "10,50" give quantity 3.5,
	 * unit price 10.5 and total 36.75, shown as "3,5 itens"-style text from FormatUtils.
	 */
	public void atualizarTotais() {
		carregarReferencias();
		
		quantidade = 0;
    	for(ProductItem referencia : referencias) {
    		quantidade += referencia.getQuantity();
    	}
    	        
        valorUnitario = 0.0;
        try {
        	String strValorUnitario = edtValorUnitario.getText().toString().replace(",", ".");
        	valorUnitario = Double.parseDouble(strValorUnitario);
        } 
        catch (Exception e) { valorUnitario = 0.0; }
    	
        // Each value is rounded to two decimals with HALF_EVEN before the product is taken, so the
        // total is computed from the rounded quantity and price, not the raw ones.
        BigDecimal bdQuantidade = new BigDecimal(quantidade).setScale(2, RoundingMode.HALF_EVEN);
        quantidade = bdQuantidade.doubleValue();
        BigDecimal bdValorUnitario = new BigDecimal(valorUnitario).setScale(2, RoundingMode.HALF_EVEN);
        valorUnitario = bdValorUnitario.doubleValue();
        BigDecimal bdValorTotal = new BigDecimal(quantidade * valorUnitario).setScale(2, RoundingMode.HALF_EVEN);
        valorTotal = bdValorTotal.doubleValue();
        
        String strItem = " itens";
        // The singular label is used only when the rounded sum is exactly 1; 0 and fractions keep
        // " itens".
        if(quantidade == 1) {
        	strItem = " item";
        }
        
        txtQuantidade.setText(FormatUtils.formatQuantity(quantidade, "") + strItem);
        txtValor.setText("R$ " + FormatUtils.formatMoney(valorTotal, ""));
        
	}
    
    private boolean validarDados() {
    	String mensagem = "";
    	boolean result = true;
    	// The setting is read on each validation; only the exact value "S" allows exceeding stock.
    	boolean permitirEstoqueZerado = new ConfigDao(this).selectField("PERMITIR_PRODUTO_ZERADO", "").equals("S");
    	
    	if(quantidade <= 0) {
    		result = false;
    		mensagem += "A quantidade informada (" + FormatUtils.formatQuantity(quantidade, "") + ") é inválida.";
    	}
    	
        if(valorUnitario <= 0) {
        	result = false;
        	
        	if(!mensagem.trim().equals(""))
        		mensagem += "\n\n";
        
        	mensagem += "O valor unitário informado (R$ " + FormatUtils.formatMoney(valorUnitario, "") + ") é inválido.";
        }
    	
		if(!permitirEstoqueZerado) {
			// The limit applies only when some stock is recorded; with estoque 0 any quantity
			// passes, while estoque 5 and quantity 6 fails.
			if(estoque > 0 && quantidade > estoque) {
				result = false;
				
				if(!mensagem.trim().equals(""))
					mensagem += "\n\n";
				
				mensagem += "A quantidade informada (" + FormatUtils.formatQuantity(quantidade, "") + ") é maior que a quantidade em estoque (" + FormatUtils.formatQuantity(estoque, "") + ").";
			}
		}
		
        // Every failing check appends text, so a non-empty message means result is false; all
        // problems are shown together, separated by blank lines.
        if(!mensagem.trim().equals("")) {
        	exibirMensagem(mensagem);
        }
        
        return result;
	}

    /**
     * This empties every row, shown or not. The caller recomputes the totals afterwards.
     */
    private void limparQuantidades() {
    	for(int i = 0; i < adapter.getCount(); i++) {
        	adapter.setQuantidade(i, "");
        }
    	adapter.notifyDataSetChanged();
	}
    
    private void exibirMensagem(String mensagem) {
		Dialog dialog = DialogUtils.createWarningDialog(mensagem, "", this);
	    dialog.setOnDismissListener(new Dialog.OnDismissListener(){
	        public void onDismiss(DialogInterface dialog) {
	            boolean confirmed = DialogUtils.confirmed; //DialogUtils.confirmed é static
	        }
	    });
	    dialog.show();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Result for a product-list entry: the calculated item and its references are passed back
    	// to the caller and this screen closes.
    	if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
            	if(data == null)
            		return;
            	
                OrderProduct item;
                item = (OrderProduct)data.getSerializableExtra("item");
                
                ArrayList<ProductItem> gradeReferencias = (ArrayList<ProductItem>)data.getSerializableExtra("gradeReferencia");
                
                Intent intent = new Intent();
                intent.putExtra("item", item);
                intent.putExtra("gradeReferencia", gradeReferencias);
                setResult(RESULT_OK, intent);
                
                finish();
            }
        }
    	// Result for an order-line edit also forwards the delete flag and location, defaulting to
    	// false and -1 when absent.
    	if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
            	if(data == null)
            		return;

            	OrderProduct item;
                item = (OrderProduct)data.getSerializableExtra("item");
                
                ArrayList<ProductItem> gradeReferencias = (ArrayList<ProductItem>)data.getSerializableExtra("gradeReferencia");
                
                boolean excluir = data.getBooleanExtra("excluir", false);
                int location = data.getIntExtra("location", -1);
                
                Intent intent = new Intent();
                intent.putExtra("item", item);
                intent.putExtra("excluir", excluir);
                intent.putExtra("location", location);
                intent.putExtra("gradeReferencia", gradeReferencias);
                setResult(RESULT_OK, intent);
                
                finish();
            }
        }
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == android.R.id.home) {
    		sair();
        }
        // Returns true for every menu item, including ones other than home.
        return true;
    }
    
    /**
     * Back button and the action bar home button both end here, closing without setting a result.
     */
    public void sair() {
    	finish();
    }
    
    @Override
	public void onBackPressed() {
    	sair();
    }
	
}
