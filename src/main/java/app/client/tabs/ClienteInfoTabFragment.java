/*
 * Builds the read-only customer details tab from the Customer that the hosting activity's intent
 * carries under "cliente". Each field is filled straight from the customer. Labels switch between
 * person and company wording depending on the document length. Payment condition and convênio
 * names are looked up by code through their DAOs. The system type from RegrasVendas picks the
 * network label and whether the points balance is shown. Phone, fax and mobile fields call
 * callNumber on tap, which shows contact options only once READ_CONTACTS is granted.
 */
package app.client.tabs;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import app.database.RegrasVendas;
import app.database.CondicaoPagamentoDao;
import app.database.ConvenioDao;
import app.model.Customer;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;

public class ClienteInfoTabFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The intent must carry a Customer under "cliente". If the extra is missing, this is null
		// and the first getter call below throws.
		Customer cliente = (Customer) getActivity().getIntent().getSerializableExtra("cliente");

		View infoClienteTabPrincipal = inflater.inflate(R.layout.layout_tab_info_cliente_principal, container, false);

		TextView txtCodigo = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtCodigo_InfoClienteTabPrincipal);

		TextView txtLbRazaoSocial = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtLbRazaoSocial_InfoClienteTabPrincipal);
		TextView txtRazaoSocial = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtRazaoSocial_InfoClienteTabPrincipal);

		TextView txtLbNomeFantasia = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtLbNomeFantasia_InfoClienteTabPrincipal);
		TextView txtNomeFantasia = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtNomeFantasia_InfoClienteTabPrincipal);

		TextView txtLbCnpj = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtLbCnpj_InfoClienteTabPrincipal);
		TextView txtCnpj = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtCnpj_InfoClienteTabPrincipal);

		TextView txtLbIe = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtLbIe_InfoClienteTabPrincipal);
		TextView txtIe = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtIe_InfoClienteTabPrincipal);

		TextView txtFone = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtFone_InfoClienteTabPrincipal);
		TextView txtFax = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtFax_InfoClienteTabPrincipal);
		TextView txtCelular = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtCelular_InfoClienteTabPrincipal);

		TextView txtLimiteCredito = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtLimiteCredito_InfoClienteTabPrincipal);
		TextView txtCondicaoPagamento = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtCondicaoPagamento_InfoClienteTabPrincipal);
		TextView txtEnquadramento = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtEnquadramento_InfoClienteTabPrincipal);

		TextView txtStatus = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtStatus_InfoClienteTabPrincipal);
		TextView txtCodListaPreco = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtCodListaPreco_InfoClienteTabPrincipal);

		TextView txtRede = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtRede_InfoClienteTabPrincipal);
		TextView txtLbRede = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtLbRede_InfoClienteTabPrincipal);
		TextView txtSaldoPontos = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtSaldoPontos_InfoClienteTabPrincipal);
		TextView txtLbSaldoPontos = (TextView) infoClienteTabPrincipal.findViewById(R.id.txtLbSaldoPontos_InfoClienteTabPrincipal);

		txtCodigo.setText(String.valueOf(cliente.getCodigo()));

		txtRazaoSocial.setText(cliente.getRazaoSocial());
		txtNomeFantasia.setText(cliente.getNomeFantasia());

		// A document of 11 characters or fewer is treated as a CPF and gets person wording (Nome,
		// Apelido, CPF, RG). Anything longer is formatted as a CNPJ with company wording. For
		// example, an 11-character value takes the CPF branch, and a 14-character one takes the
		// CNPJ branch.
		if (cliente.getCnpj().length() <= 11) {
			txtCnpj.setText(FormatUtils.formatCpf(cliente.getCnpj()));

			txtLbRazaoSocial.setText("Nome: ");
			txtLbNomeFantasia.setText("Apelido: ");
			txtLbCnpj.setText("CPF: ");
			txtLbIe.setText("RG: ");

		} else {
			txtCnpj.setText(FormatUtils.formatCnpj(cliente.getCnpj()));

			txtLbRazaoSocial.setText("R. Social: ");
			txtLbNomeFantasia.setText("N. Fantasia: ");
			txtLbCnpj.setText("CNPJ: ");
			txtLbIe.setText("IE: ");
		}

		txtIe.setText(cliente.getIe());

		txtFone.setText(cliente.getFone());
		// Each listener reads its own number from the captured customer when tapped, so fone, fax
		// and celular each open contact options for their own value.
		txtFone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callNumber(cliente.getFone());
			}
		});

		txtFax.setText(cliente.getFax());
		txtFax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callNumber(cliente.getFax());
			}
		});

		txtCelular.setText(cliente.getCelular());
		txtCelular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callNumber(cliente.getCelular());
			}
		});

		txtLimiteCredito.setText("R$ " + FormatUtils.formatMoney(cliente.getLimiteCredito(), ""));

		CondicaoPagamentoDao dbCondicaoPagamento = new CondicaoPagamentoDao(getActivity());
		// The WHERE clause is built by concatenating the numeric condition code. The returned name
		// is shown exactly as selectField gives it back.
		String nomeCondicaoPagamento = dbCondicaoPagamento.selectField("NOME", "CODIGO = " + String.valueOf(cliente.getCondicaoPagamento()));
		txtCondicaoPagamento.setText(nomeCondicaoPagamento);

		// Single-letter tax regime codes map to display text. Any other value, including an empty
		// string, shows "Não Informado". A null code would throw, because a switch on a String
		// dereferences it.
		switch (cliente.getEnquadramento()) {
			case "S":
				txtEnquadramento.setText("Simples Nacional");
				break;
			case "G":
				txtEnquadramento.setText("Geral");
				break;
			case "O":
				txtEnquadramento.setText("Orgão Público");
				break;
			case "I":
				txtEnquadramento.setText("Cons. Final Isento");
				break;
			case "C":
				txtEnquadramento.setText("Cons. Final Não Contribuinte");
				break;
			case "F":
				txtEnquadramento.setText("Cons. Final Contribuinte");
				break;
			case "E":
				txtEnquadramento.setText("Orgão Público Federal");
				break;
			case "M":
				txtEnquadramento.setText("MEI");
				break;
			default:
				txtEnquadramento.setText("Não Informado");
				break;
		}

		// Only "A" and "I" are recognised. Every other status shows "Não Informado".
		switch (cliente.getStatus()) {
			case "A":
				txtStatus.setText("Ativo");
				break;
			case "I":
				txtStatus.setText("Inativo");
				break;
			default:
				txtStatus.setText("Não Informado");
				break;
		}

		txtCodListaPreco.setText(String.valueOf(cliente.getCodListaPrecos()));

		// Read once and used twice. A value of 0 gives the "Rede" label and shows the points
		// balance. Any other value gives the "Convênio" label and hides the points views.
		int tipoSistema = RegrasVendas.getTipoSistema(getActivity());

		if (tipoSistema == 0) {
			txtLbRede.setText("Rede: ");
		} else {
			txtLbRede.setText("Convênio: ");
		}

		// Only positive codes are looked up. Zero or a negative code leaves the field empty
		// instead of querying for a row that is not there.
		if (cliente.getConvenio() > 0) {
			ConvenioDao dbConvenio = new ConvenioDao(getActivity());
			txtRede.setText(dbConvenio.selectField("NOME", " CODIGO = " + String.valueOf(cliente.getConvenio())));
		} else {
			txtRede.setText("");
		}

		if (tipoSistema == 0) {
			txtSaldoPontos.setVisibility(View.VISIBLE);
			txtLbSaldoPontos.setVisibility(View.VISIBLE);
			// Unlike the credit limit, the points balance is formatted with a currency pattern
			// from DeviceInfo and gets no "R$" prefix.
			txtSaldoPontos.setText(FormatUtils.formatMoney(cliente.getSaldoPontos(), DeviceInfo.getCurrencyPattern(3)));
		} else {
			txtSaldoPontos.setVisibility(View.GONE);
			txtLbSaldoPontos.setVisibility(View.GONE);
		}

		return infoClienteTabPrincipal;
	}

	/**
	 * Shows contact options for the number only when READ_CONTACTS is already granted. Otherwise
	 * the call only requests the permission with request code 0, either directly or after a
	 * confirmation dialog. The number is then dropped, so the user has to tap again once the
	 * permission is granted.
	 */
	private void callNumber(String numeroFone) {
		if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {

			// Check if we should show an explanation
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {

				// The dialog's answer is not returned. It is read from the static
				// DialogUtils.confirmed when the dialog is dismissed, and the permission is
				// requested only if that flag is true.
				Dialog dialog = DialogUtils.createConfirmationDialog("Para realizar esta operação é necessário conceder a permissão de Contatos.\n\nDeseja continuar?", getActivity());
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (DialogUtils.confirmed) {
							ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 0);
						}
					}
				});
				dialog.show();
			} else {
				// No rationale is needed, so the system permission prompt is shown straight away.
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 0);
			}
		} else {
			AppUtils.showContactOptions(numeroFone, getActivity());
		}
	}
}
