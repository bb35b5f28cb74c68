/*
 * Lets the user edit a customer's phone, fax, cell phone, email and contact name and stores the
 * change through AlteracaoClienteDao. onCreate reads the customer and seller from the Intent
 * extras and loads any change already stored for that customer to prefill the form. It also
 * decides once whether saving will insert or update. The phone fields show raw digits while
 * focused and formatted text once focus leaves. Save, cancel, Back and the action-bar Up button
 * all end in a dialog, and each acts only when the shared DialogUtils.confirmed flag is set as the
 * dialog is dismissed.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.model.Customer;
import app.model.CustomerContact;
import app.model.UserAccount;
import app.database.AlteracaoClienteDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

public class AlteracaoClienteActivity extends Activity {

	// Variáveis de Classe
	private Button saveButton, cancelButton;
	private EditText contactField, emailField, phoneField, faxField, cellField;

	// Objetos
	private Customer client;
	private UserAccount seller;
	private CustomerContact clientRecord;
	/**
	 * Starts as true but is always overwritten in onCreate from the loaded record.
	 */
	private boolean isNewRecord = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Super, Theme
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);

		// Conteúdo
		setContentView(R.layout.activity_alteracao_cliente);

		// Barra
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.title_activity_alteracao_cliente);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

		// Layout
		saveButton = (Button) findViewById(R.id.btnSalvar_AlteracaoCliente);
		cancelButton = (Button) findViewById(R.id.btnCancelar_AlteracaoCliente);
		phoneField = (EditText) findViewById(R.id.edtFone_AlteracaoCliente);
		faxField = (EditText) findViewById(R.id.edtFax_AlteracaoCliente);
		cellField = (EditText) findViewById(R.id.edtCelular_AlteracaoCliente);
		emailField = (EditText) findViewById(R.id.edtEmail_AlteracaoCliente);
		contactField = (EditText) findViewById(R.id.edtContato_AlteracaoCliente);

		// Intent Init
		Intent iCliente = getIntent();
		client = (Customer) iCliente.getSerializableExtra("cliente");
		seller = (UserAccount) iCliente.getSerializableExtra("vendedor");
		clientRecord = new CustomerContact();

		// Dao + Where
		AlteracaoClienteDao dbCustomerContact = new AlteracaoClienteDao(this);
		// The customer code is concatenated straight into the WHERE text, so onCreate expects a
		// non-null "cliente" extra.
		clientRecord = dbCustomerContact.findAlteracao(
				"CODIGO = " + client.getCodigo(), true);
		// A seller id of 0 marks "nothing stored yet". For example, id 0 makes the save insert,
		// while id 12 makes it update the existing row.
		isNewRecord = (clientRecord.getSellerId() != 0) ? false : true;

		// Informações
		fillFields();

		// Validações de Foco
		phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View paramView, boolean paramFocusGained) {
				// On gaining focus the field is reduced to digits for easy editing, and on losing
				// focus it is re-formatted. The fax and cell listeners below do the same for their
				// own fields.
				if (paramFocusGained) {
					phoneField.setText(FormatUtils.onlyDigits(phoneField.getText().toString()));
				} else {
					phoneField.setText(FormatUtils.formatPhone(phoneField.getText().toString()));
				}
			}

		});

		faxField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View paramView, boolean paramFocusGained) {
				if (paramFocusGained) {
					faxField.setText(FormatUtils.onlyDigits(faxField.getText().toString()));
				} else {
					faxField.setText(FormatUtils.formatPhone(faxField.getText().toString()));
				}
			}

		});

		cellField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View paramView, boolean paramFocusGained) {
				if (paramFocusGained) {
					cellField.setText(FormatUtils.onlyDigits(cellField.getText().toString()));
				} else {
					cellField.setText(FormatUtils.formatPhone(cellField.getText().toString()));
				}
			}

		});

		// Eventos onClick
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveClient();
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmCancel();
			}

		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up is routed through the cancel button, so it shows the same confirmation as Cancel
			// and Back.
			triggerCancel();
			break;
		}

		// Returns true for every item, including ones not handled by the switch.
		return true;

	}

	private void triggerCancel() {
		cancelButton.performClick();
	}

	@Override
	public void onBackPressed() {
		// Back does not close directly; it goes through the cancel confirmation.
		cancelButton.performClick();
	}

	// Informações
	private void fillFields() {
		phoneField.setText(clientRecord.getPhone());
		faxField.setText(clientRecord.getFax());
		cellField.setText(clientRecord.getCellPhone());
		emailField.setText(clientRecord.getEmail());
		contactField.setText(clientRecord.getContactName());
	}

	private void clearFields() {
		phoneField.setText("");
		faxField.setText("");
		cellField.setText("");
		emailField.setText("");
		contactField.setText("");
	}

	/**
	 * An empty email is accepted. A non-empty one must pass FormatUtils.isValidEmailList, or the
	 * field gets focus and an error, and the save stops.
	 */
	private boolean validateEmail() {
		String email = emailField.getText().toString().trim();
		if (!email.equals("") && !FormatUtils.isValidEmailList(email)) {
			emailField.requestFocus();
			emailField.setError("O email é inválido.");
			return false;
		}
		return true;
	}

	// Operação de Gravação
	private void saveClient() {

		try {

			// Esconde o teclado
			AppUtils.hideKeyboard(this, contactField);

			if (!validateEmail()) {
				return;
			}

			// Monta a alteração do Cliente
			CustomerContact alteracaoCli = new CustomerContact();
			alteracaoCli.setCustomerId(client.getCodigo());
			alteracaoCli.setSellerId(seller.getCodigo());
			alteracaoCli.setChangeDate(DateUtils.getCurrentDate());
			// onlyDigits runs before formatPhone so the result is the same whether the field
			// currently holds digits (focused) or formatted text (unfocused).
			alteracaoCli.setPhone(FormatUtils.formatPhone(FormatUtils.onlyDigits(phoneField.getText().toString())));
			alteracaoCli.setFax(FormatUtils.formatPhone(FormatUtils.onlyDigits(faxField.getText().toString())));
			alteracaoCli.setCellPhone(FormatUtils.formatPhone(FormatUtils.onlyDigits(cellField.getText().toString())));
			// The email is lower-cased before sanitizing, so stored addresses differ only by
			// content, not case.
			alteracaoCli.setEmail(FormatUtils.sanitizeAndNormalize(emailField.getText().toString().toLowerCase()));
			alteracaoCli.setContactName(FormatUtils.formatPersonName(FormatUtils.sanitizeAndNormalize(contactField.getText().toString())));

			// Grava o Registro
			AlteracaoClienteDao dbAlteracaoCliente = new AlteracaoClienteDao(
					this);
			// The choice made in onCreate is reused, so a second save in the same session still
			// follows that first decision.
			if (isNewRecord)
				dbAlteracaoCliente.insert(alteracaoCli);
			else
				dbAlteracaoCliente.update(alteracaoCli);

			showSuccessAndFinish(this);

		} catch (Exception e) {
			TraceLogger.logTraceWithError(this,
					"Erro ao Gravar Alteração Cliente.", e);
			Dialog dialog = DialogUtils.createWarningDialog(
					"Erro ao gravar o cadastro. \n\nVerifique os arquivos de log.", "", this);
			dialog.show();
		}
	}

	private void confirmCancel() {
		// Mensagem de Confirmação.
		Dialog dialog = DialogUtils.createConfirmationDialog("Deseja cancelar as alterações?",
				this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// DialogUtils.confirmed is a static flag read when the dialog closes. Only when it
				// is set are the fields cleared and the screen closed.
				if (DialogUtils.confirmed) {
					clearFields();
					finish();
				}
			}
		});
		dialog.show();
	}

	// Gravação Efetuada Com Sucesso;
	private void showSuccessAndFinish(final Context context) {
		Dialog dialog = DialogUtils.createWarningDialog("Dados alterados com sucesso.", "", context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (DialogUtils.confirmed) {
					clearFields();
					// RESULT_OK is set only on this path, after a save has completed.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		dialog.show();
	}

}
