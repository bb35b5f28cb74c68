/*
 * Shows the observation text of the product passed in the host activity's "produto" intent extra
 * in a multi-line field.
 */
package app.client.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.model.Product;

import beltatia.psmvendas.R;

public class ProductObsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Product produto = (Product) getActivity().getIntent().getSerializableExtra("produto");
        View infoProdutoTabObs = inflater.inflate(R.layout.layout_tab_info_produto_obs, container, false);
        EditText edtObs = (EditText)infoProdutoTabObs.findViewById(R.id.edtObservacao_InfoProdutoTabObs);
        edtObs.setText(produto.getObs());
        // Making the field unfocusable keeps the keyboard from opening, so the text can be read
        // but not edited here.
        edtObs.setFocusable(false);

        return infoProdutoTabObs;
    }
}
