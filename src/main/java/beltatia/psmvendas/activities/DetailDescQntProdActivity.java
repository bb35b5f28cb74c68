/*
 * Shows a translucent detail panel for one product received in the launching Intent, plus an
 * optional customer code. onCreate fills the labels with the product's code, name, references,
 * sale price and barcode, and a formula field whose caption depends on the system type. When a
 * customer code is given, it also shows that customer's last purchase price, and it lists up to
 * three quantity-discount tiers with their discounted prices. Tapping the photo opens it through
 * AppUtils; if that fails, the code is remembered and onResume tries once more. Background taps,
 * the home item and back all close the panel with a fade.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.PedidoErpDao;
import app.database.RegrasVendas;
import app.model.Product;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class DetailDescQntProdActivity extends Activity {
	
	/**
	 * Product code whose photo still has to be opened; 0 means nothing is pending. The photo click
	 * listener sets it and onResume consumes it.
	 */
	int pendingProductCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		ThemeUtils.setTranslucentBlackTheme(this);
		
		setContentView(R.layout.activity_detail_desc_qnt_prod);

		Intent iProdutosListagem = getIntent();
		// The product extra is dereferenced below without a null check, so callers must always
		// supply it.
		final Product produto = (Product) iProdutosListagem.getSerializableExtra("produto");
		// Defaults to 0 when absent, and only values above 0 trigger the last-price lookup further
		// down.
		long codcliente = iProdutosListagem.getLongExtra("codcliente", 0l);
		// The same format value picks both the currency pattern and the rounding digits, so the
		// tier prices are rounded to the precision they are displayed with.
		int formatoValorUnitario = RegrasVendas.getVendedorLogado(this).getFormatoValorUnitario();
		int tipoSistema = RegrasVendas.getTipoSistema(DetailDescQntProdActivity.this);
		boolean prodTemDescQnt = AppUtils.hasStandardBox(produto);
		boolean temCatalogoInstalado = AppUtils.isCatalogInstalled(this);

		LinearLayout llyBackground = (LinearLayout) findViewById(R.id.llyBackground_DetailDescQntProd);
		LinearLayout llyDados = (LinearLayout) findViewById(R.id.llyDados_DetailDescQntProd);
		LinearLayout llyDadosDescQnt = (LinearLayout) findViewById(R.id.llyDadosDescQnt_DetailDescQntProd);
		LinearLayout llyUltPrecoCli = (LinearLayout) findViewById(R.id.llyUltPrecoCli_DetailDescQntProd);
		LinearLayout llyApresentacao = (LinearLayout) findViewById(R.id.llyApresentacao_DetailDescQntProd);
		ImageView imgFotoProd = (ImageView) findViewById(R.id.imgFotoProd_DetailDescQntProd);
		TextView txtLbProduto = (TextView) findViewById(R.id.txtLbProduto_DetailDescQntProd);
		TextView txtLbPreco = (TextView) findViewById(R.id.txtLbPreco_DetailDescQntProd);
		TextView txtLbCodBarras = (TextView) findViewById(R.id.txtLbCodBarras_DetailDescQntProd);
		TextView txtPrincipioAtivo = (TextView) findViewById(R.id.txtPrincipioAtivo_DetailDescQntProd);
		TextView txtLbPrincipioAtivo = (TextView) findViewById(R.id.txtLbPrincipioAtivo_DetailDescQntProd);
		TextView txtLbUltPrecoCli = (TextView) findViewById(R.id.txtLbUltPrecoCli_DetailDescQntProd);
		TextView txtLbApresentacao = (TextView) findViewById(R.id.txtLbApresentacao_DetailDescQntProd);
		TextView txtLbValidadePromo = (TextView) findViewById(R.id.txtLbValidadePromo_DetailDescQntProd);
		TextView txtLbQnt1 = (TextView) findViewById(R.id.txtLbQnt1_DetailDescQntProd);
		TextView txtLbDesc1 = (TextView) findViewById(R.id.txtLbDesc1_DetailDescQntProd);
		TextView txtLbValor1 = (TextView) findViewById(R.id.txtLbValor1_DetailDescQntProd);
		TextView txtLbQnt2 = (TextView) findViewById(R.id.txtLbQnt2_DetailDescQntProd);
		TextView txtLbDesc2 = (TextView) findViewById(R.id.txtLbDesc2_DetailDescQntProd);
		TextView txtLbValor2 = (TextView) findViewById(R.id.txtLbValor2_DetailDescQntProd);
		TextView txtLbQnt3 = (TextView) findViewById(R.id.txtLbQnt3_DetailDescQntProd);
		TextView txtLbDesc3 = (TextView) findViewById(R.id.txtLbDesc3_DetailDescQntProd);
		TextView txtLbValor3 = (TextView) findViewById(R.id.txtLbValor3_DetailDescQntProd);
		
		// The photo is only reachable when a catalog is installed; otherwise the image is removed
		// from the layout.
		imgFotoProd.setVisibility(temCatalogoInstalado ? View.VISIBLE : View.GONE);	
		imgFotoProd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// if the photo could not be opened now, retry in onResume
				if(!AppUtils.openProductPhoto(produto.getCodigo(), DetailDescQntProdActivity.this)) {
					// Keep the code so the next onResume can retry opening the photo.
					pendingProductCode = produto.getCodigo(); 					
				} else
					pendingProductCode = 0; 					
			}
		});
		
		// The label is built by appending: code 123, name "X" and reference "R1" give "123 - X -
		// R1". A null or empty reference, or product reference, adds nothing.
		txtLbProduto.setText(produto.getCodigo() + " - " + produto.getNome());
		if (produto.getReferencia() != null && !produto.getReferencia().equals("")) {
			txtLbProduto.setText(txtLbProduto.getText().toString() + " - " + produto.getReferencia());
		}
		if (produto.getProdutoReferencia() != null && !produto.getProdutoReferencia().equals("")) {
			txtLbProduto.setText(txtLbProduto.getText().toString() + " - " + produto.getProdutoReferencia());
		}
		
		txtLbPreco.setText("R$ " + FormatUtils.formatMoney(produto.getPrecoVenda(), DeviceInfo.getCurrencyPattern(formatoValorUnitario)));

		txtLbCodBarras.setText(produto.getCodigoBarras());

		// System type 0 captions the formula field "Princípio Ativo" and shows the presentation
		// row when it has text. Any other type captions it "Categoria" and hides and clears the
		// presentation. Both branches still show getNomeFormula below.
		if (tipoSistema == 0) {
			txtPrincipioAtivo.setText("Princípio Ativo: ");
			// getApresentacao is compared with equals, so it must not be null for system type 0.
			llyApresentacao.setVisibility(produto.getApresentacao().equals("") ? View.GONE : View.VISIBLE);
			txtLbApresentacao.setText(produto.getApresentacao());
		} else {
			txtPrincipioAtivo.setText("Categoria: ");			
			llyApresentacao.setVisibility(View.GONE);
			txtLbApresentacao.setText("");
		}
		txtLbPrincipioAtivo.setText(produto.getNomeFormula());

		if (codcliente > 0l) {
			// The text is an SQL fragment handed to the DAO: origin 3 is used for system type 0
			// and origin 1 otherwise.
			String whereOrigem;
			if (tipoSistema == 0)
				whereOrigem = " AND ORIGEM = 3 ";
			else
				whereOrigem = " AND ORIGEM = 1 ";

			PedidoErpDao pedidoDao = new PedidoErpDao(DetailDescQntProdActivity.this);
			// Recuperando valor unitário de ultima compra
			double ultPrecoCli = pedidoDao.getUltimoPrecoCliente(codcliente, produto.getCodigo(), whereOrigem);			
			// Formatted with the same currency pattern as the sale price above.
			txtLbUltPrecoCli.setText("R$ " + FormatUtils.formatMoney(ultPrecoCli, DeviceInfo.getCurrencyPattern(formatoValorUnitario)));
			
			llyUltPrecoCli.setVisibility(View.VISIBLE);
		} else
			llyUltPrecoCli.setVisibility(View.GONE);

		// display the quantity-discount tiers, if the product has them.
		if (prodTemDescQnt) {
			llyDadosDescQnt.setVisibility(View.VISIBLE);

			txtLbValidadePromo.setText(produto.getVencimentoQuantidade());
			// Each of the three tiers is shown only when its quantity is above 0. Otherwise its
			// quantity, discount and value labels are all hidden, so no empty tier row appears.
			if (produto.getQuantidadeDesconto1() > 0) {
				txtLbQnt1.setVisibility(View.VISIBLE);
				txtLbDesc1.setVisibility(View.VISIBLE);
				txtLbValor1.setVisibility(View.VISIBLE);
				txtLbQnt1.setText(String.valueOf(produto.getQuantidadeDesconto1()));
				// The discount percentage is formatted with an empty pattern and without the "R$"
				// prefix.
				txtLbDesc1.setText(FormatUtils.formatMoney(produto.getDescontoQuantidade1(), ""));

				// Applies the percentage to the sale price: price 10.00 with discount 5 gives 10 -
				// (10*5)/100 = 9.50, which is then rounded with formatoValorUnitario before
				// formatting.
				double valor1 = produto.getPrecoVenda() - ((produto.getPrecoVenda() * produto.getDescontoQuantidade1()) / 100d);
				txtLbValor1.setText(FormatUtils.formatMoney(NumberUtils.roundTo(valor1, formatoValorUnitario),
						DeviceInfo.getCurrencyPattern(formatoValorUnitario)));
			} else {
				txtLbQnt1.setVisibility(View.GONE);
				txtLbDesc1.setVisibility(View.GONE);
				txtLbValor1.setVisibility(View.GONE);
			}
			if (produto.getQuantidadeDesconto2() > 0) {
				txtLbQnt2.setVisibility(View.VISIBLE);
				txtLbDesc2.setVisibility(View.VISIBLE);
				txtLbValor2.setVisibility(View.VISIBLE);
				txtLbQnt2.setText(String.valueOf(produto.getQuantidadeDesconto2()));
				txtLbDesc2.setText(FormatUtils.formatMoney(produto.getDescontoQuantidade2(), ""));

				double valor2 = produto.getPrecoVenda() - ((produto.getPrecoVenda() * produto.getDescontoQuantidade2()) / 100d);
				txtLbValor2.setText(FormatUtils.formatMoney(NumberUtils.roundTo(valor2, formatoValorUnitario),
						DeviceInfo.getCurrencyPattern(formatoValorUnitario)));
			} else {
				txtLbQnt2.setVisibility(View.GONE);
				txtLbDesc2.setVisibility(View.GONE);
				txtLbValor2.setVisibility(View.GONE);
			}
			if (produto.getQuantidadeDesconto3() > 0) {
				txtLbQnt3.setVisibility(View.VISIBLE);
				txtLbDesc3.setVisibility(View.VISIBLE);
				txtLbValor3.setVisibility(View.VISIBLE);
				txtLbQnt3.setText(String.valueOf(produto.getQuantidadeDesconto3()));
				txtLbDesc3.setText(FormatUtils.formatMoney(produto.getDescontoQuantidade3(), ""));

				double valor3 = produto.getPrecoVenda() - ((produto.getPrecoVenda() * produto.getDescontoQuantidade3()) / 100d);
				txtLbValor3.setText(FormatUtils.formatMoney(NumberUtils.roundTo(valor3, formatoValorUnitario),
						DeviceInfo.getCurrencyPattern(formatoValorUnitario)));
			} else {
				txtLbQnt3.setVisibility(View.GONE);
				txtLbDesc3.setVisibility(View.GONE);
				txtLbValor3.setVisibility(View.GONE);
			}
		} else
			llyDadosDescQnt.setVisibility(View.GONE);

		// Tapping outside the data panel closes the screen.
		llyBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWithTransition();
			}
		});

		llyDados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SE não implementar isso, junto com o background FICA AO
				// CLICAR NO LAYOUT, SAI DA TELA
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// retry opening the photo that could not be opened before
		if(pendingProductCode > 0) {
			AppUtils.openProductPhoto(pendingProductCode, this);
			pendingProductCode = 0;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item reports as handled, but only home closes the screen.
		if (item.getItemId() == android.R.id.home)
			closeWithTransition();

		return true;
	}
	
	public void closeWithTransition() {
		finish();
		// Called right after finish so the fade replaces the default exit animation.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onBackPressed() {		
		// Back goes through the same close path, so it fades out like the other exits.
		closeWithTransition();
	}
}
