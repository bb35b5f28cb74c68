/*
 * Lists the distinct grade references of the product passed to the host activity in its "produto"
 * intent extra. onCreateView reads the company state setting and builds a WHERE clause for the
 * product code, then GradeRefLoadTask queries the product table in the background and sets the
 * list adapter on the UI thread, using the state value stored in the shared field ufFilter.
 */
package app.client.tabs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.database.ProdutoTable;
import app.database.RegrasVendas;
import app.model.Product;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterTabGradeRef;

public class ProductGradeRefFragment extends Fragment {

    ListView gradeRefList;
    /**
     * Set in onCreateView before the task starts and read in doInBackground, so the query always
     * sees the configured company state.
     */
    String ufFilter = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Product produto = (Product) getActivity().getIntent().getSerializableExtra("produto");
        View infoProdutoTabGradeRef = inflater.inflate(R.layout.layout_tab_info_produto_grade_ref, container, false);

        gradeRefList = infoProdutoTabGradeRef.findViewById(R.id.listViewGradeRef);
        ufFilter = RegrasVendas.getConfigValor("UF_EMPRESA"," 1 = 1 ",getActivity());

        // Nothing is loaded for a missing product or a code of zero or less; the list then keeps
        // no adapter and stays empty.
        if(produto != null && produto.getCodigo() > 0) {
            TextView txtLbCodNomeProd = (TextView) infoProdutoTabGradeRef.findViewById(R.id.txtLbCodNomeProd);
            txtLbCodNomeProd.setText(String.valueOf(produto.getCodigo()) + " - " + produto.getNome());
            // GROUP BY and ORDER BY are appended after the conditions, so code 42 yields one row
            // per non-blank REFERENCIA of product 42, sorted ignoring case.
            String where = " (CODIGO = " + String.valueOf(produto.getCodigo()) + ") AND (REFERENCIA <> '') GROUP BY CODIGO, REFERENCIA ORDER BY UPPER(REFERENCIA)";
            new GradeRefLoadTask().execute(where);
        }

        return infoProdutoTabGradeRef;
    }

    private class GradeRefLoadTask extends AsyncTask<String, Void, List<Product>> {
        @Override

        protected List<Product> doInBackground(String... params) {
            String where = "";

            if (params.length > 0)
                where = params[0];

            ProdutoTable dbAdapter = new ProdutoTable(getActivity());
            return dbAdapter.searchProdutos(where, true, 1, ufFilter,
                    false);
        }

        @Override
        protected void onPostExecute(List<Product> produtos) {

            super.onPostExecute(produtos);
            LvwAdapterTabGradeRef listAdapter = new LvwAdapterTabGradeRef((List<Product>) produtos, getActivity());
            gradeRefList.setAdapter(listAdapter);
        }
    }
}
