/*
 * Builds the additional product info tab from the Product that the hosting activity's intent
 * carries under "produto". Most prices are shown with an "R$" prefix and an empty format pattern.
 * The sale price is rounded and masked using the salesperson's unit value format, found through
 * the first config row's seller code. The commission is shown only when the config flag is "S".
 * Yes/no flags show "Sim" only for "S". A system type above 0 hides the RMS, PMC, Controlado and
 * Farmácia Popular rows.
 */
package app.client.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.Product;
import app.database.VendedorTable;
import app.database.ConfigDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;

public class ProdutoInfoTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The intent must carry a Product under "produto". If the extra is missing, this is null
        // and the first getter below throws.
        Product produto = (Product) getActivity().getIntent().getSerializableExtra("produto");

        View infoProdutoTabAdicional = inflater.inflate(R.layout.layout_tab_info_produto_adicional, container, false);

        TextView txtLbUnidade = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbUnidade_InfoProdutoTabAdicional);
        TextView txtUnidade = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtUnidade_InfoProdutoTabAdicional);

        TextView txtLbRms = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbRms_InfoProdutoTabAdicional);
        TextView txtRms = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtRms_InfoProdutoTabAdicional);

        TextView txtLbNcm = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbNcm_InfoProdutoTabAdicional);
        TextView txtNcm = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtNcm_InfoProdutoTabAdicional);

        TextView txtLbPrecoFabrica = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbPrecoFabrica_InfoProdutoTabAdicional);
        TextView txtPrecoFabrica = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtPrecoFabrica_InfoProdutoTabAdicional);

        TextView txtLbPrecoMinimo = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbPrecoMinimo_InfoProdutoTabAdicional);
        TextView txtPrecoMinimo = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtPrecoMinimo_InfoProdutoTabAdicional);

        TextView txtLbPrecoVenda = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbPrecoVenda_InfoProdutoTabAdicional);
        TextView txtPrecoVenda = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtPrecoVenda_InfoProdutoTabAdicional);

        TextView txtLbPmc = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbPmc_InfoProdutoTabAdicional);
        TextView txtPmc = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtPmc_InfoProdutoTabAdicional);

        TextView txtLbDesconto = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbDesconto_InfoProdutoTabAdicional);
        TextView txtDesconto = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtDesconto_InfoProdutoTabAdicional);

        TextView txtLbDescontoMaximo = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbDescontoMaximo_InfoProdutoTabAdicional);
        TextView txtDescontoMaximo = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtDescontoMaximo_InfoProdutoTabAdicional);

        TextView txtLbComissao = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbComissao_InfoProdutoTabAdicional);
        TextView txtComissao = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtComissao_InfoProdutoTabAdicional);

        TextView txtLbControlado = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbControlado_InfoProdutoTabAdicional);
        TextView txtControlado = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtControlado_InfoProdutoTabAdicional);

        TextView txtLbFarmaciaPopular = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbFarmaciaPopular_InfoProdutoTabAdicional);
        TextView txtFarmaciaPopular = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtFarmaciaPopular_InfoProdutoTabAdicional);

        TextView txtLbPromocao = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtLbPromocao_InfoProdutoTabAdicional);
        TextView txtPromocao = (TextView) infoProdutoTabAdicional.findViewById(R.id.txtPromocao_InfoProdutoTabAdicional);

        txtUnidade.setText(produto.getUnidade());
        txtRms.setText(produto.getRms());
        txtNcm.setText(FormatUtils.formatNcm(produto.getNcm()));

        txtPrecoFabrica.setText("R$ " + FormatUtils.formatMoney(produto.getPrecoFabrica(), ""));
        txtPrecoMinimo.setText("R$ " + FormatUtils.formatMoney(produto.getPrecoMinimo(), ""));

        VendedorTable dbVendedor = new VendedorTable(getActivity());
        ConfigDao dbConfig = new ConfigDao(getActivity());

        // This is a two-step lookup. The first config row supplies the seller code, and that
        // seller's FORMATO_VALOR_UNITARIO is parsed as an int. A null or non-numeric value makes
        // parseInt throw NumberFormatException. The same int drives both the rounding and the
        // display mask, so a value of 2 means roundTo(price, 2) and getCurrencyPattern(2).
        int formatoValorUnit = Integer.parseInt(dbVendedor.selectField("FORMATO_VALOR_UNITARIO", "CODIGO = " + String.valueOf(dbConfig.queryFirstConfig("").getCodigoVendedor())));
        String mascaraValor = DeviceInfo.getCurrencyPattern(formatoValorUnit);

        // queryFirstConfig runs a second time here. Only an exact "S" enables commission display,
        // so "s", "N" and an empty string all hide it.
        boolean mostrarValoresComissao = dbConfig.queryFirstConfig("").getMostrarComissaoPedido().equals("S");

        // Only the sale price uses the seller-specific rounding and mask. The factory, minimum and
        // PMC prices use the empty pattern.
        txtPrecoVenda.setText("R$ " + FormatUtils.formatMoney(NumberUtils.roundTo(produto.getPrecoVenda(), formatoValorUnit), mascaraValor));
        txtPmc.setText("R$ " + FormatUtils.formatMoney(produto.getPmc(), ""));

        txtDesconto.setText(FormatUtils.formatMoney(produto.getDescontoFinal(), "") + "%");
        txtDescontoMaximo.setText(FormatUtils.formatMoney(produto.getDescontoMaximo(), "") + "%");

        if (mostrarValoresComissao) {
            txtComissao.setText(FormatUtils.formatMoney(produto.getComissao(), "") + "%");
            txtComissao.setVisibility(View.VISIBLE);
            txtLbComissao.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so the commission value never sits in a gone
            // view.
            txtComissao.setText("");
            txtComissao.setVisibility(View.GONE);
            txtLbComissao.setVisibility(View.GONE);
        }

        // "S" shows "Sim". "N" and every other value fall through to "Não", so an unknown flag
        // reads as no.
        switch (produto.getControlado()) {
            case "S":
                txtControlado.setText("Sim");
                break;
            case "N":
                txtControlado.setText("Não");
                break;
            default:
                txtControlado.setText("Não");
                break;
        }

        // Same mapping as Controlado: only "S" shows "Sim".
        switch (produto.getFarmaciaPopular()) {
            case "S":
                txtFarmaciaPopular.setText("Sim");
                break;
            case "N":
                txtFarmaciaPopular.setText("Não");
                break;
            default:
                txtFarmaciaPopular.setText("Não");
                break;
        }

        // A null promotion flag leaves the layout's default text untouched, because a switch on a
        // null String would throw.
        if (produto.getPromocao() != null) {
            switch (produto.getPromocao()) {
                case "S":
                    txtPromocao.setText("Sim");
                    break;
                case "N":
                    txtPromocao.setText("Não");
                    break;
                default:
                    txtPromocao.setText("Não");
                    break;
            }
        }

        // Any system type above 0 hides these four label/value pairs. A value of 0 keeps them
        // visible. The switches above still set their text even when the rows end up hidden.
        if (RegrasVendas.getTipoSistema(getActivity()) > 0) {
            txtLbRms.setVisibility(View.GONE);
            txtRms.setVisibility(View.GONE);

            txtLbPmc.setVisibility(View.GONE);
            txtPmc.setVisibility(View.GONE);

            txtLbControlado.setVisibility(View.GONE);
            txtControlado.setVisibility(View.GONE);

            txtLbFarmaciaPopular.setVisibility(View.GONE);
            txtFarmaciaPopular.setVisibility(View.GONE);
        }

        return infoProdutoTabAdicional;
    }

}
