/*
 * Builds the extra-details tab for the customer passed in the hosting activity's intent under
 * "cliente", filling text views with contact, address, dates, coordinates and debt totals. The
 * coordinate text and the route icon both start Google Maps navigation from the displayed
 * "lat,lng" text. Tapping the coordinates first shows a one-item icon dialog and acts on
 * DialogUtils.selectedOption once that dialog is dismissed. Password and the row holding
 * txtPertenceFarmaciaPopular are shown only when RegrasVendas.getTipoSistema returns zero or less.
 * The three money totals come from TotalDevedorDao, filtered by the customer's code.
 */
package app.client.tabs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.database.RegrasVendas;
import app.database.TotalDevedorDao;
import app.model.Customer;
import app.model.CustomerCredit;
import app.model.MenuItem2;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.EmailSender;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.MapUtils;

public class ClientInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Precondition: the activity's intent must carry a Customer under "cliente", because every
        // setText below dereferences it without a null check.
        final Customer cliente = (Customer) getActivity().getIntent().getSerializableExtra("cliente");

        View infoClienteTabAdicional = inflater.inflate(
                R.layout.layout_tab_info_cliente_adicional, container, false);

        // Views are looked up in this tab's inflated layout, not in the activity. txtLatLng is
        // final so the anonymous listeners can read its current text.
        TextView txtContato = (TextView) infoClienteTabAdicional.findViewById(R.id.txtContato_InfoClienteTabAdicional);
        final TextView txtEndereco = (TextView) infoClienteTabAdicional.findViewById(R.id.txtEndereco_InfoClienteTabAdicional);
        TextView txtComplemento = (TextView) infoClienteTabAdicional.findViewById(R.id.txtComplemento_InfoClienteTabAdicional);
        TextView txtBairro = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtBairro_InfoClienteTabAdicional);
        TextView txtCidade = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtCidade_InfoClienteTabAdicional);
        TextView txtCep = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtCep_InfoClienteTabAdicional);
        TextView txtDataCadastro = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtDataCadastro_InfoClienteTabAdicional);
        TextView txtDataCompra = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtDataCompra_InfoClienteTabAdicional);
        final TextView txtEmail = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtEmail_InfoClienteTabAdicional);
        TextView txtLbSenha = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtLbSenha_InfoClienteTabAdicional);
        TextView txtSenha = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtSenha_InfoClienteTabAdicional);
        TextView txtVencidos = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtVencidos_InfoClienteTabAdicional);
        TextView txtAvencer = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtAvencer_InfoClienteTabAdicional);
        TextView txtCredito = (TextView)  infoClienteTabAdicional.findViewById(R.id.txtCredito_InfoClienteTabAdicional);
        final TextView txtLatLng = (TextView) infoClienteTabAdicional.findViewById(R.id.txtLatLng_InfoClienteTabAdicional);

        ImageView imgRota = (ImageView) infoClienteTabAdicional.findViewById(R.id.imgRota_InfoClienteTabAdicional);

        TableRow tableRowFP = (TableRow) infoClienteTabAdicional.findViewById(R.id.TableRowFP_InfoClienteTabAdicional);
        TextView txtPertenceFarmaciaPopular = (TextView) infoClienteTabAdicional.findViewById(R.id.txtPertenceFP_InfoClienteTabAdicional);

        txtContato.setText(cliente.getContato());
        // String concatenation turns a null street or number into the text "null" rather than
        // failing.
        txtEndereco.setText(cliente.getEndereco() + ", " + cliente.getNumero());
        txtComplemento.setText(cliente.getComplemento());
        txtBairro.setText(cliente.getBairro());
        txtCidade.setText(cliente.getNomeCidade() + " - " + cliente.getUfCidade());
        txtCep.setText(FormatUtils.formatCep(cliente.getCep()));
        txtDataCadastro.setText(cliente.getDataCadastro());
        txtDataCompra.setText(cliente.getDataCompra());
        // Written as "lat,lng" with no space, for example -23.5 and -46.6 give "-23.5,-46.6". This
        // exact text is what both navigation calls later pass to MapUtils.
        txtLatLng.setText(cliente.getLatitude() + "," + cliente.getLongitude());
        txtLatLng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key "ABRIR_GOOGLE_MAPS" is what the dismiss listener compares against
                // DialogUtils.selectedOption, so the two strings must stay identical.
                ArrayList<MenuItem2> opcoes = new ArrayList<>();
                opcoes.add(new MenuItem2("ABRIR_GOOGLE_MAPS", "Abrir rota no Google Maps",
                        AppUtils.drawableToBitmap(getActivity(), R.attr.img_rota_drawable), true));

                Dialog dialog = DialogUtils.createIconListDialog(opcoes, "", getActivity());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // The choice is read from the static DialogUtils.selectedOption only on
                        // dismiss. Any value other than the one key, such as closing without
                        // choosing, falls to default and does nothing.
                        switch (DialogUtils.selectedOption) {
                            case "ABRIR_GOOGLE_MAPS":
                                MapUtils.openGoogleMapsNavigation(txtLatLng.getText().toString(), getActivity());
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
            }
        });
        // The route icon skips the dialog and opens navigation directly from the same coordinate
        // text.
        imgRota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapUtils.openGoogleMapsNavigation(txtLatLng.getText().toString(), getActivity());
            }
        });

        txtEmail.setText(cliente.getEmail());
        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the customer's email field rather than the text view's content.
                EmailSender.shareByEmail(getActivity(), cliente.getEmail(), "", "", null);
            }
        });

        // A system type above zero hides the password label, the password value and the whole row.
        // Otherwise the row says "Sim" only when getPertenceFPopular is exactly "S"; null or any
        // other value gives "Não".
        if (RegrasVendas.getTipoSistema(getActivity()) > 0) {
            txtLbSenha.setVisibility(View.GONE);
            txtSenha.setVisibility(View.GONE);
            tableRowFP.setVisibility(View.GONE);
        } else {
            txtSenha.setText(cliente.getSenha());
            tableRowFP.setVisibility(View.VISIBLE);
            txtPertenceFarmaciaPopular.setText(cliente.getPertenceFPopular() != null && cliente.getPertenceFPopular().equals("S") ? "Sim" : "Não");
        }

        TotalDevedorDao dbTotalDevedor= new TotalDevedorDao(getActivity());
        // The filter is built as a condition string, for example customer code 42 gives "CLIENTE =
        // 42". The returned object is used directly below with no null check.
        CustomerCredit totalDevedor = dbTotalDevedor.findTotal("CLIENTE = " + cliente.getCodigo());

        // Overdue, not-yet-due and credit amounts all go through formatMoney with an empty second
        // argument.
        txtVencidos.setText(FormatUtils.formatMoney(totalDevedor.getVencidas(), ""));
        txtAvencer.setText(FormatUtils.formatMoney(totalDevedor.getAVencer(), ""));
        txtCredito.setText(FormatUtils.formatMoney(totalDevedor.getCredito(), ""));

        return infoClienteTabAdicional;
    }
}
