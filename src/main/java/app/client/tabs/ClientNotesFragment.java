/*
 * Shows the observations of the customer taken from the intent extra "cliente" in an EditText that
 * is made non-focusable, so the notes are displayed but not edited.
 */
package app.client.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.model.Customer;

import beltatia.psmvendas.R;

public class ClientNotesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Customer cliente = (Customer) getActivity().getIntent().getSerializableExtra("cliente");

        View infoClienteTabObs = inflater.inflate(
                R.layout.layout_tab_info_cliente_obs, container, false);

        EditText edtObs = (EditText) infoClienteTabObs.findViewById(R.id.edtObservacao_InfoClienteTabObs);
        edtObs.setText(cliente.getObs());
        // Without focus the field cannot receive typed text, which keeps the EditText read-only.
        edtObs.setFocusable(false);

        return infoClienteTabObs;
    }
}
