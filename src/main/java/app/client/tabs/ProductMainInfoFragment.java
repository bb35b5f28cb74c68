/*
 * Fills a read-only product summary from the Product in the host activity's "produto" intent
 * extra. Each field is copied into its TextView, stock is formatted by FormatUtils, and then two
 * settings decide what stays visible: the system type from RegrasVendas and the
 * PEDIR_GRADE_REFERENCIA setting. With a system type above zero, category and product-reference
 * rows are hidden and several labels are renamed; with type zero, the client and seller point rows
 * are shown as formatted values; any other type hides the point rows.
 */
package app.client.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.RegrasVendas;
import app.model.Product;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.FormatUtils;

public class ProductMainInfoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Product produto = (Product) getActivity().getIntent().getSerializableExtra("produto");
        View infoProdutoTabPrincipal = inflater.inflate(R.layout.layout_tab_info_produto_principal, container, false);

        // True only when the setting is exactly "S"; any other value, including lowercase "s",
        // counts as off.
        boolean blnPedirGradeReferencia =
                RegrasVendas.getConfigValor("PEDIR_GRADE_REFERENCIA","VENDEDOR > 0 LIMIT 1",getActivity()).equals("S");

        TextView txtLbCodigo = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbCodigo_InfoProdutoTabPrincipal);
        TextView txtCodigo = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtCodigo_InfoProdutoTabPrincipal);
        TextView txtLbNome = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbNome_InfoProdutoTabPrincipal);
        TextView txtNome = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtNome_InfoProdutoTabPrincipal);
        TextView txtLbGrupo = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbGrupo_InfoProdutoTabPrincipal);
        TextView txtGrupo = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtGrupo_InfoProdutoTabPrincipal);
        TextView txtLbLaboratorio = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbLaboratorio_InfoProdutoTabPrincipal);
        TextView txtLaboratorio = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLaboratorio_InfoProdutoTabPrincipal);
        TextView txtLbCategoria = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbCategoria_InfoProdutoTabPrincipal);
        TextView txtCategoria = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtCategoria_InfoProdutoTabPrincipal);
        TextView txtLbPrincipioAtivo = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbPrincipioAtivo_InfoProdutoTabPrincipal);
        TextView txtPrincipioAtivo = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtPrincipioAtivo_InfoProdutoTabPrincipal);
        TextView txtLbCodigoBarras = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbCodigoBarras_InfoProdutoTabPrincipal);
        TextView txtCodigoBarras = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtCodigoBarras_InfoProdutoTabPrincipal);
        TextView txtLbReferencia = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbReferencia_InfoProdutoTabPrincipal);
        TextView txtReferencia = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtReferencia_InfoProdutoTabPrincipal);
        TextView txtLbProdutoReferencia = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbProdutoReferencia_InfoProdutoTabPrincipal);
        TextView txtProdutoReferencia = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtProdutoReferencia_InfoProdutoTabPrincipal);
        TextView txtLbNomeComercial = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbNomeComercial_InfoProdutoTabPrincipal);
        TextView txtNomeComercial = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtNomeComercial_InfoProdutoTabPrincipal);
        TextView txtLbEstoque = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbEstoque_InfoProdutoTabPrincipal);
        TextView txtEstoque = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtEstoque_InfoProdutoTabPrincipal);
        TextView txtRefLab = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtRefLab_InfoProdutoTabPrincipal);

        TextView txtLbPontosCli = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbPontosCli_InfoProdutoTabPrincipal);
        TextView txtPontosCli = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtPontosCli_InfoProdutoTabPrincipal);
        TextView txtLbPontosVend = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtLbPontosVend_InfoProdutoTabPrincipal);
        TextView txtPontosVend = (TextView) infoProdutoTabPrincipal.findViewById(R.id.txtPontosVend_InfoProdutoTabPrincipal);

        // The product extra is used without a null check, so this tab needs the host activity to
        // always pass "produto".
        txtCodigo.setText(String.valueOf(produto.getCodigo()));
        txtNome.setText(produto.getNome());
        txtGrupo.setText(produto.getNomeGrupo());
        txtLaboratorio.setText(produto.getNomeLaboratorio());
        txtCategoria.setText(produto.getNomeCategoria());
        txtPrincipioAtivo.setText(produto.getNomeFormula());
        txtCodigoBarras.setText(produto.getCodigoBarras());
        txtReferencia.setText(produto.getReferencia());
        txtProdutoReferencia.setText(produto.getProdutoReferencia());
        txtNomeComercial.setText(produto.getNomeComercial());
        txtRefLab.setText(produto.getReferenciaLab());

        txtEstoque.setText(FormatUtils.formatStock(
                produto.getEstoqueTMP(),
                produto.getEstoqueStr(),
                getActivity(), true,
                false, 0.0));

        final int tipoSistema = RegrasVendas.getTipoSistema(getActivity());

        // Any positive system type takes this branch, not just one specific value; the label
        // changes below apply even to rows hidden here.
        if (tipoSistema > 0) {
            txtLbCategoria.setVisibility(View.GONE);
            txtCategoria.setVisibility(View.GONE);
            txtLbProdutoReferencia.setVisibility(View.GONE);
            txtProdutoReferencia.setVisibility(View.GONE);
            // conforme parametrizado, oculta referencia e nome comercial
            if(blnPedirGradeReferencia) {
                txtLbReferencia.setVisibility(View.GONE);
                txtReferencia.setVisibility(View.GONE);
                txtLbNomeComercial.setVisibility(View.GONE);
                txtNomeComercial.setVisibility(View.GONE);
            }

            txtLbLaboratorio.setText("Fabricante: ");
            txtLbPrincipioAtivo.setText("Categoria: ");
            // The commercial-name label is renamed even when the row was just hidden, so showing
            // it later needs no extra relabeling.
            txtLbNomeComercial.setText("Nome C/Ref.: ");
        }

        // Point rows are shown only for type zero; a negative type skips the block above and also
        // lands in the else branch, so its points stay hidden.
        if (tipoSistema == 0) {
            txtLbPontosCli.setVisibility(View.VISIBLE);
            txtPontosCli.setVisibility(View.VISIBLE);
            txtLbPontosVend.setVisibility(View.VISIBLE);
            txtPontosVend.setVisibility(View.VISIBLE);
            // Points are formatted with the same money formatter as prices, using currency pattern
            // 3, rather than as plain integers.
            txtPontosCli.setText(FormatUtils.formatMoney(produto.getPontosCliente(),
                    DeviceInfo.getCurrencyPattern(3)));
            txtPontosVend.setText(FormatUtils.formatMoney(produto.getPontosVendedor(),
                    DeviceInfo.getCurrencyPattern(3)));
        } else {
            txtLbPontosCli.setVisibility(View.GONE);
            txtPontosCli.setVisibility(View.GONE);
            txtLbPontosVend.setVisibility(View.GONE);
            txtPontosVend.setVisibility(View.GONE);
        }

        return infoProdutoTabPrincipal;
    }
}
