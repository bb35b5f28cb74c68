/*
 * Renders the product catalogue list and can mark which products are already in the current order.
 * The constructor reads the seller's unit-price format and several listing settings once from the
 * database. getView combines them with each Product to build the title line, the stock or formula
 * text, the price, four badge blocks and an optional margin line. When an order item list is
 * given, estaNoPedido scans it for every row to set the check mark. With a null list the check
 * mark drawable is removed instead.
 */
package beltatia.psmvendas.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.model.OrderProduct;
import app.model.Product;
import app.database.VendedorTable;
import app.database.RegrasVendas;
import app.database.ConfigDao;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.AppUtils;

public class LvwAdapterProduto extends BaseAdapter {

    private List<Product> produtos;
    /**
     * May be null: then rows show no check mark and estaNoPedido is never called.
     */
    private List<OrderProduct> produtosPedido;
    private LayoutInflater inflater;
    /**
     * Seller's unit-price format. It goes both to NumberUtils.roundTo and to
     * DeviceInfo.getCurrencyPattern, so the rounding and the displayed pattern use the same value.
     */
    private int formatoValor;
    private String formato;
    private boolean mostrarCodigoBarras;
    private boolean pedirGradeReferencia;
    private boolean mostrarMcProd;
    private int tipoUsuario;
    private boolean mostrarEstoque;
    /**
     * Passed to formatStock together with each row's stock.
     */
    private double estoqueMaximo;
    private Context contexto;
    private int tipoPrecoListagem;

    public LvwAdapterProduto(Context context, List<Product> produtos, List<OrderProduct> produtosPedido) {
        this.produtos = produtos;
        this.produtosPedido = produtosPedido;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        VendedorTable dbVendedor = new VendedorTable(context);
        ConfigDao dbConfig = new ConfigDao(context);
        // Reads FORMATO_VALOR_UNITARIO for the seller whose code comes from the first config row.
        // A value that is not a number makes Integer.parseInt throw NumberFormatException, and the
        // adapter is not created.
        formatoValor = Integer.parseInt(dbVendedor.selectField("FORMATO_VALOR_UNITARIO", "CODIGO = " + String.valueOf(dbConfig.queryFirstConfig("").getCodigoVendedor())));
        formato = DeviceInfo.getCurrencyPattern(formatoValor);

        // These three flags come from the first config row with a positive VENDEDOR; anything but
        // exactly "S" counts as off.
        this.mostrarCodigoBarras = RegrasVendas.getConfigValor(
				"MOSTRAR_CODIGO_BARRAS_LISTAGEM", 
				"VENDEDOR > 0 LIMIT 1", context).equals("S");
        
        this.pedirGradeReferencia = RegrasVendas.getConfigValor(
				"PEDIR_GRADE_REFERENCIA", 
				"VENDEDOR > 0 LIMIT 1", context).equals("S");
        
        this.mostrarMcProd = RegrasVendas.getConfigValor(
				"MOSTRAR_MC_PROD", 
				"VENDEDOR > 0 LIMIT 1", context).equals("S");

        this.tipoUsuario = RegrasVendas.getTipoSistema(context);

        // Stock display follows the logged seller's PodeVerEstqRealProd value being "S".
        mostrarEstoque = RegrasVendas.getVendedorLogado(context).getPodeVerEstqRealProd().equals("S");

        // Double.parseDouble throws if this setting is empty or not numeric, so it must hold a
        // number.
        this.estoqueMaximo =
        	 Double.parseDouble(
        			 RegrasVendas.getConfigValor("ESTOQUE_MAXIMO_LISTAGEM",
        					 					 " 1 = 1", 
        					 					 context));
        
        this.contexto = context;
        
        // Parsed the same way; a non-integer setting stops construction with
        // NumberFormatException.
        this.tipoPrecoListagem = Integer.parseInt(RegrasVendas. getConfigValor("TIPO_PRECO_LISTAGEM_PRODUTOS",
        								  		    " 1 = 1", 
        								  		    context));

    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public Object getItem(int position) {
        return produtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Returns true at the first order item that matches, and false when none does, including for
     * an empty list. Example: with tipoUsuario 1 and grade off, product code 10 with reference "A
     * " matches an item with code 10 and reference "A" after trimming, but not one with reference
     * "B". In every other case the code alone decides.
     */
    private boolean estaNoPedido(Product p, boolean pedirGrade) {
    	
    	for (OrderProduct pedProd: produtosPedido) {
    		// Sem grade e tipo diferente de 0: compara também a referência
    		if (!pedirGrade && tipoUsuario != 0) {
    			if ((p.getCodigo() == pedProd.getProductCode()) &&
    	    	    (p.getReferencia().trim().equals(pedProd.getReference().trim()))) {
    	    	 	   return true;
    	    	 }
    		} else
    			if (p.getCodigo() == pedProd.getProductCode()) {
    				return true;
    			}
    	}

    	return false;
	}

	@Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        Product p = produtos.get(position);

        ViewHolder holder;

        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {

            view = inflater.inflate(R.layout.layout_row_produto, null);
            
            holder = new ViewHolder(view);
            view.setTag(holder);

        }
        
        // All four badges start hidden, so a reused row drops the badges of the product it showed
        // before; each is shown again below only when its condition holds.
        holder.llySemEstoque.setVisibility(View.GONE);  
        holder.llyEmPromocao.setVisibility(View.GONE);
        holder.llyProximoValidade.setVisibility(View.GONE);
        holder.llyComDescQnt.setVisibility(View.GONE);

        String referencia = "";
        if (!pedirGradeReferencia && !p.getReferencia().trim().equals("")) {
        	referencia = " - " + p.getReferencia();
        }
        
        String codigoBarras = "";
        if (mostrarCodigoBarras && !p.getCodigoBarras().trim().equals("")) {
			codigoBarras = " - " + p.getCodigoBarras();
		}

        String prodRef = "";
        if (!pedirGradeReferencia && p.getProdutoReferencia() != null && !p.getProdutoReferencia().trim().equals("")) {
            prodRef = " (" + p.getProdutoReferencia() + ")";
        }

        String refLab = "";
        if (p.getReferenciaLab() != null && !p.getReferenciaLab().trim().equals("")) {
            refLab = " (" + p.getReferenciaLab() + ")";
        }

        // Title order is code, name, reference, lab reference, bar code, product reference.
        // Example with grade off, bar codes on, reference "R1", lab reference "L9", bar code "789"
        // and product reference "P2": "15 - Name - R1 (L9) - 789 (P2)".
        holder.txtCodigoNome.setText(p.getCodigo()
                + " - " + p.getNome()
                + referencia
                + refLab
                + codigoBarras
                + prodRef);

        // Each row scans the whole order list, so the cost grows with the number of rows times the
        // number of order items.
        if (produtosPedido != null) {
        	holder.txtCodigoNome.setChecked(estaNoPedido(p, pedirGradeReferencia));	
        }
        else {
        	//para ficar sem o check.
            holder.txtCodigoNome.setCheckMarkDrawable(null);
        }
        
        // Any positive system type puts the formatted stock in the active-ingredient line and
        // hides the laboratory, ST and stock lines. Otherwise those four lines hold the formula,
        // laboratory, ST type and formatted stock.
        if (tipoUsuario  > 0) {
            holder.txtPrincipioAtivo.setText(
                    FormatUtils.formatStock(p.getEstoqueTMP(), p.getEstoqueStr(),
                       contexto,
                       false,
                       mostrarEstoque,
                       estoqueMaximo));

            holder.txtLaboratorio.setVisibility(View.GONE);
            holder.txtTipoSt.setVisibility(View.GONE);
            holder.txtEstoque.setVisibility(View.GONE);
        } else {
            holder.txtPrincipioAtivo.setText(p.getNomeFormula());
            holder.txtLaboratorio.setText(p.getNomeLaboratorio());
            holder.txtTipoSt.setText("ST: " + p.getTipoSt());
            holder.txtEstoque.setText(
            		FormatUtils.formatStock(
            				p.getEstoqueTMP(), 
            				p.getEstoqueStr(),
            				contexto,
            				 false,
            				mostrarEstoque,
            				estoqueMaximo));
        }

	   // Only 0 shows the lowest price; any other value shows the sale price. Both
	   // are rounded with formatoValor.
	   if (tipoPrecoListagem == 0) {
		  holder.txtValor.setText("R$ " + FormatUtils.formatMoney(NumberUtils.roundTo(p.getMenorPreco(), formatoValor), formato));
	   }
	   else {
		  holder.txtValor.setText("R$ " + FormatUtils.formatMoney(NumberUtils.roundTo(p.getPrecoVenda(), formatoValor), formato));   
	}     

        
        // Se o estoque <= 0
        
        if (p.getEstoqueTMP() <= 0) {
        	holder.llySemEstoque.setVisibility(View.VISIBLE);  
        }
        
		// The null check comes first, so a product with no promotion flag shows no badge; only
		// exactly "S" shows it.
		if (p.getPromocao() != null) {
			if (p.getPromocao().equals("S")) {
				holder.llyEmPromocao.setVisibility(View.VISIBLE);
			}
		}       
		
		// The near-expiry badge is checked only for system type 0; for other types the && skips
		// AppUtils.isNearExpiry.
		if ((tipoUsuario == 0) && 
			(AppUtils.isNearExpiry(p, contexto))) {
			holder.llyProximoValidade.setVisibility(View.VISIBLE);
		}

        if (AppUtils.hasStandardBox(p)) {
            holder.llyComDescQnt.setVisibility(View.VISIBLE);
        }

        if (this.mostrarMcProd) {

            // Any exception from the margin calculation or its formatting leaves "%MC: NÃO
            // CALCULADO" in the line instead of failing the whole row.
            try {
                double mcProd = NumberUtils.calcularMargem(
                		p.getPrecoVenda(),
                        p.getPrecoCustoFinal(),
                		p.getDescontoFinal());

                holder.txtMCProd.setVisibility(View.VISIBLE);
                		
                holder.txtMCProd
                       .setText("%MC: "
                       + FormatUtils.formatMoney(mcProd, ""));
            } 
            
            catch (Exception e) {
                holder.txtMCProd.setText("%MC: NÃO CALCULADO");
            }

        } else {
             // With the setting off, the margin line is hidden and its text is reset to zero.
             holder.txtMCProd.setVisibility(View.GONE);
            holder.txtMCProd.setText("%MC: 0");
        }

        return view;
    }

    // Implementação utilizando ButterKnife
    
    static class ViewHolder {

        /**
         * Filled through ButterKnife.bind; every id must exist in layout_row_produto.
         */
        @BindView(R.id.txtCodigoNomeRowProduto)      CheckedTextView txtCodigoNome;
        @BindView(R.id.txtPrincipioAtivoRowProduto)  TextView txtPrincipioAtivo;
        @BindView(R.id.txtValorRowProduto)           TextView txtValor;
        @BindView(R.id.txtLaboratorioRowProduto)     TextView txtLaboratorio;
        @BindView(R.id.txtTipoStRowProduto)          TextView txtTipoSt;
        @BindView(R.id.txtEstoqueRowProduto)         TextView txtEstoque;
        @BindView(R.id.txtMCProdRowProduto)          TextView txtMCProd;
        @BindView(R.id.llyComDescQntRowProduto)      LinearLayout llyComDescQnt;
        @BindView(R.id.llySemEstoqueRowProduto)      LinearLayout llySemEstoque;
        @BindView(R.id.llyEmPromocaoRowProduto)      LinearLayout llyEmPromocao;
        @BindView(R.id.llyProximoValidadeRowProduto) LinearLayout llyProximoValidade;

        public ViewHolder(View view) {
            // Resolves the binding class by this holder's name and fills the fields above, so they
            // must stay non-private.
            ButterKnife.bind(this, view);
        }
    }
}
