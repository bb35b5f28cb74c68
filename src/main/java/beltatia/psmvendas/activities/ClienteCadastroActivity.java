/*
 * Activity that registers a new customer or edits an existing one, either a company (CNPJ and IE)
 * or an individual (CPF and RG), and saves it through ClienteDao. onCreate reads the intent
 * extras, adjusts the labels, loads the seller list, then fills or clears the form and wires
 * listeners that reformat each field when it loses focus. The UF and seller spinner listeners keep
 * ufSelecionada and vendedorSelecionado up to date, and validation and saving both read those two
 * strings. Saving runs validateForm, creates a code for new records, turns the city and seller
 * names into codes, sets the tax flags, then inserts or updates. The geolocation button runs a
 * background lookup that writes into the latitude and longitude fields.
 */
package beltatia.psmvendas.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.CidadeTable;
import app.database.ClienteDao;
import app.database.RegrasVendas;
import app.database.VendedorTable;
import app.model.Customer;
import app.model.Municipality;
import app.model.UserAccount;
import app.sync.Geocoder;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.NumberUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;

/**
 * Form screen for one customer; novoCadastro decides between insert and update, and whether the
 * first spinner callbacks restore the stored UF and seller instead of reading the spinners'
 * default selection.
 */
public class ClienteCadastroActivity extends Activity {
	private EditText razaoSocialField;
	private EditText nomeFantasiaField;
	private EditText cnpjField;
	private EditText ieField;
	private EditText enderecoField;
	private EditText numeroField;
	private EditText complementoField;
	private EditText bairroField;
	private EditText cepField;
	private EditText foneField;
	private EditText celularField;
	private EditText emailField;
	private EditText observacaoField;
	private EditText latitudeField;
	private EditText longitudeField;
    private TextView dadosLabel;
    private CheckBox applyStCheckBox;
    private CheckBox fPopularCheckBox;
    private CheckBox simplesNacionalCheckBox;
    private LinearLayout tributacaoLayout;
    Spinner ufSpinner;
    Spinner vendedorSpinner;
	private Button saveButton;
	private Button cancelButton;
	private Button searchLatLngButton;
	private AutoCompleteTextView cidadeField;
	private ArrayAdapter<String> cidadesAdapter;
	private StringSpinnerAdapter vendedoresAdapter;
	/**
	 * Customer under edit, taken from the intent; null when registering a new one. In edit mode
	 * this same object is changed by saveCliente and passed to updateCliente.
	 */
	private Customer cliente;
	/**
	 * Logged-in user; its type picks which sellers are listed and its code starts every generated
	 * customer code.
	 */
	private UserAccount vendedorSessao = null;
	private boolean novoCadastro = true;
	/**
	 * True for a company (CNPJ/IE hints, tax section possible), false for an individual (CPF/RG);
	 * the intent default is true.
	 */
	private boolean pessoaJuridica;
	/**
	 * Set after the first UF callback, so only that first call restores the customer's UF and city
	 * in edit mode.
	 */
	private boolean ufSelectedOnce = false;
	/**
	 * Same one-time guard as ufSelectedOnce, for the seller spinner.
	 */
	private boolean vendedorSelectedOnce = false;
	/**
	 * UF code from the spinner, empty until a selection callback sets it; it feeds the city
	 * queries, the geolocation check and validation.
	 */
	private String ufSelecionada = "";
	/**
	 * Seller name shown in the spinner; it is turned into a seller code only at save time, by a
	 * name lookup.
	 */
	private String vendedorSelecionado = "";
	/**
	 * Read from RegrasVendas; 0 shows the tax section and takes the tax flags from the checkboxes,
	 * while any other value stores fixed flags.
	 */
	private int tipoSistema = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_cliente_cadastro);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(R.string.title_activity_cadastro_cliente);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(ClienteCadastroActivity.this, true));

		this.saveButton = (Button) findViewById(R.id.btnSalvar);
		this.cancelButton = (Button) findViewById(R.id.btnCancelar);
		this.searchLatLngButton = (Button) findViewById(R.id.btnBuscarLatLng);
        this.ufSpinner = (Spinner) findViewById(R.id.spnUF);

        this.dadosLabel = (TextView) findViewById(R.id.txtLbDados);
		this.razaoSocialField = (EditText) findViewById(R.id.edtRazaoSocial);
		this.nomeFantasiaField = (EditText) findViewById(R.id.edtNomeFantasia);
		this.cnpjField = (EditText) findViewById(R.id.edtCnpj);
		this.ieField = (EditText) findViewById(R.id.edtIe);
		this.enderecoField = (EditText) findViewById(R.id.edtEndereco);
		this.numeroField = (EditText) findViewById(R.id.edtNumero);
		this.complementoField = (EditText) findViewById(R.id.edtComplemento);
		this.bairroField = (EditText) findViewById(R.id.edtBairro);
		this.cidadeField = (AutoCompleteTextView) findViewById(R.id.edtCidade);
		this.cepField = (EditText) findViewById(R.id.edtCep);
		this.foneField = (EditText) findViewById(R.id.edtFone);
		this.celularField = (EditText) findViewById(R.id.edtCelular);
		this.emailField = (EditText) findViewById(R.id.edtEmail);
		this.observacaoField = (EditText) findViewById(R.id.edtObs);
		this.latitudeField = (EditText) findViewById(R.id.edtLatitude);
		this.longitudeField = (EditText) findViewById(R.id.edtLongitude);
		this.tributacaoLayout = (LinearLayout) findViewById(R.id.llyDadosTributacao);
		this.simplesNacionalCheckBox = (CheckBox) findViewById(R.id.cbSimplesNacional);
		this.applyStCheckBox = (CheckBox) findViewById(R.id.cbAplicatSt);
		this.fPopularCheckBox = (CheckBox) findViewById(R.id.cbPertenceFPopular);
		this.vendedorSpinner = (Spinner) findViewById(R.id.spnVendedor);

        // Uppercases what is typed in the IE field and caps it at 15 characters.
        this.ieField.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(15) });

		final Intent iCliente = getIntent();
		this.cliente = (Customer) iCliente.getSerializableExtra("cliente");
		this.vendedorSessao = (UserAccount) iCliente.getSerializableExtra("vendedor");
		this.pessoaJuridica = iCliente.getBooleanExtra("pessoajuridica", true);
		// No "cliente" extra means a new registration; this flag must be set before
		// loadVendedores, which reads it to enable the seller spinner.
		this.novoCadastro = this.cliente == null;
		this.tipoSistema = RegrasVendas.getTipoSistema(this);

		// Must run after pessoaJuridica and tipoSistema are set, since it reads both to choose
		// hints and whether the tax section is visible.
		this.configureLabels();

		// Builds vendedoresAdapter, which the seller spinner listener below needs in order to find
		// positions by name.
		loadVendedores(this);

		if (this.novoCadastro) {
			this.clearForm();
		} else {
			// fillForm also makes the document and IE fields non-focusable, so they cannot be
			// changed once a customer exists.
			fillForm(this.cliente);
		}

		this.cidadeField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When a city is picked from the dropdown, its CEP is looked up by name and
				// current UF, with single quotes doubled for the SQL literal. The CEP is filled
				// only if the field is empty, so a CEP typed earlier is kept.
				if (position >= 0) {
					String cidadeItemSelected = cidadeField.getText().toString();
					final CidadeTable daoCidade = new CidadeTable(ClienteCadastroActivity.this);
					String cepCidade = daoCidade.selectField("CEP", "NOME = '" + cidadeItemSelected.replace("'", "''") + "' AND UF = '" + ufSelecionada + "'");
					if (!cepCidade.equals("")) {
						if (cepField.getText().toString().equals(""))
							cepField.setText(FormatUtils.formatCep(cepCidade));
					}
				}
			}
		});

		// UF spinner backed by the array_uf resource; setting the adapter causes the first
		// onItemSelected callback.
		final StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(
				ClienteCadastroActivity.this,
				R.layout.my_spinner_item,
				R.array.array_uf,
				R.layout.my_simple_spinner_dropdown_item);
		this.ufSpinner.setAdapter(spinnerArrayAdapter);
        this.ufSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On the first callback in edit mode, the stored UF and city are restored in place
                // of the spinner's default item. If setSelection moves to another position, the
                // callback that follows takes the else branch and loads that UF's cities.
                if (novoCadastro == false && ufSelectedOnce == false) {
                    ufSelecionada = cliente.getUfSt();
                    int spinnerPosition = spinnerArrayAdapter.getPosition(ufSelecionada);
                    if (spinnerPosition >= 0) ufSpinner.setSelection(spinnerPosition);
                    cidadeField.setText(cliente.getNomeCidade());
                }
                else {
                    // New records and later changes read the chosen UF and reload the city
                    // autocomplete list for it.
                    ufSelecionada = ufSpinner.getSelectedItem().toString();
                    loadCidades(ClienteCadastroActivity.this);
                }
                ufSelectedOnce = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        vendedorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On the first callback in edit mode, the seller name is found from the customer's
                // seller code and the spinner moves to it; if the name is not in the list, the
                // position is negative and the selection is left alone.
                if (novoCadastro == false && vendedorSelectedOnce == false) {
                    VendedorTable daoVendedor = new VendedorTable(ClienteCadastroActivity.this);
                    vendedorSelecionado = daoVendedor.selectField("NOME", " CODIGO = " + String.valueOf(cliente.getVendedor()));
                    int spinnerPosition2 = vendedoresAdapter.getPosition(vendedorSelecionado);
                    if (spinnerPosition2 >= 0) vendedorSpinner.setSelection(spinnerPosition2);
                }
                else {
                    // Later callbacks, or any callback for a new record, take the name shown in
                    // the spinner; for non-"V" users the leading blank entry gives an empty name.
                    vendedorSelecionado = vendedorSpinner.getSelectedItem().toString();
                }
                vendedorSelectedOnce = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

		this.razaoSocialField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On blur the name is reformatted with formatPersonName; any earlier error on this
				// field, including seller errors that validateForm places here, is cleared on
				// every focus change.
				if (hasFocus == false)
					ClienteCadastroActivity.this.razaoSocialField.setText(FormatUtils.formatPersonName(ClienteCadastroActivity.this.razaoSocialField.getText().toString()));
				ClienteCadastroActivity.this.razaoSocialField.setError(null);
			}
		});
		// Trade name, street, number, complement and neighbourhood all get the same
		// formatPersonName pass on blur.
		this.nomeFantasiaField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
					ClienteCadastroActivity.this.nomeFantasiaField.setText(FormatUtils.formatPersonName(ClienteCadastroActivity.this.nomeFantasiaField.getText().toString()));
			}
		});
		this.enderecoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
					ClienteCadastroActivity.this.enderecoField.setText(FormatUtils.formatPersonName(ClienteCadastroActivity.this.enderecoField.getText().toString()));
			}
		});
		this.numeroField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
					ClienteCadastroActivity.this.numeroField.setText(FormatUtils.formatPersonName(ClienteCadastroActivity.this.numeroField.getText().toString()));
			}
		});
		this.complementoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
					ClienteCadastroActivity.this.complementoField.setText(FormatUtils.formatPersonName(ClienteCadastroActivity.this.complementoField.getText().toString()));
			}
		});
		this.bairroField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v1, boolean hasFocus) {
				if (hasFocus == false)
					ClienteCadastroActivity.this.bairroField.setText(FormatUtils.formatPersonName(ClienteCadastroActivity.this.bairroField.getText().toString()));
			}
		});
		// Email is lowercased before sanitizeAndNormalize on blur; validateForm later checks it as
		// an email list.
		this.emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
					ClienteCadastroActivity.this.emailField.setText(FormatUtils.sanitizeAndNormalize(ClienteCadastroActivity.this.emailField.getText().toString().toLowerCase()));
			}
		});
		// On focus the field is cut to digits for editing. On blur the digits are checked as CNPJ
		// or CPF depending on pessoaJuridica: a non-empty invalid value gets an error and stays as
		// digits, a valid one is masked and its error cleared, and an empty one is left without an
		// error.
		this.cnpjField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ClienteCadastroActivity.this.cnpjField.setText(FormatUtils.onlyDigits(ClienteCadastroActivity.this.cnpjField.getText().toString()));
				}
				else {
					if (pessoaJuridica) {
						String cnpjTmp = FormatUtils.onlyDigits(ClienteCadastroActivity.this.cnpjField.getText().toString());
						boolean ehCnpjValido = FormatUtils.isValidCnpj(cnpjTmp);
						if (!cnpjTmp.equals("") && !ehCnpjValido) {
							ClienteCadastroActivity.this.cnpjField.setError("Cnpj Inválido");
							return;
						}
						if (ehCnpjValido) {
							ClienteCadastroActivity.this.cnpjField.setText(FormatUtils.formatCnpj(cnpjTmp));
							ClienteCadastroActivity.this.cnpjField.setError(null);
						}
					}
					else {
						String cpfTmp = FormatUtils.onlyDigits(ClienteCadastroActivity.this.cnpjField.getText().toString());
						boolean ehCpfValido = FormatUtils.isValidCpf(cpfTmp);
						if (!cpfTmp.equals("") && !ehCpfValido) {
							ClienteCadastroActivity.this.cnpjField.setError("Cpf Inválido");
							return;
						}
						if (ehCpfValido) {
							ClienteCadastroActivity.this.cnpjField.setText(FormatUtils.formatCpf(cpfTmp));
							ClienteCadastroActivity.this.cnpjField.setError(null);
						}
					}
				}
			}
		});
        // IE/RG is sanitized on blur; the AllCaps filter set earlier has already uppercased the
        // input.
        this.ieField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false)
                    ClienteCadastroActivity.this.ieField.setText(FormatUtils.sanitizeAndNormalize(ClienteCadastroActivity.this.ieField.getText().toString()));
            }
        });
		// CEP shows digits while focused and formatCep output after blur; the phone and cellphone
		// fields below follow the same digits-then-format pattern.
		this.cepField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ClienteCadastroActivity.this.cepField.setText(FormatUtils.onlyDigits(ClienteCadastroActivity.this.cepField.getText().toString()));
				}
				else {
					ClienteCadastroActivity.this.cepField.setText(FormatUtils.formatCep(ClienteCadastroActivity.this.cepField.getText().toString()));
				}
			}
		});
		this.foneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ClienteCadastroActivity.this.foneField.setText(FormatUtils.onlyDigits(ClienteCadastroActivity.this.foneField.getText().toString()));
				}
				else {
					ClienteCadastroActivity.this.foneField.setText(FormatUtils.formatPhone(ClienteCadastroActivity.this.foneField.getText().toString()));
				}
			}
		});
		this.celularField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ClienteCadastroActivity.this.celularField.setText(FormatUtils.onlyDigits(ClienteCadastroActivity.this.celularField.getText().toString()));
				}
				else {
					ClienteCadastroActivity.this.celularField.setText(FormatUtils.formatPhone(ClienteCadastroActivity.this.celularField.getText().toString()));
				}
			}
		});
		this.observacaoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false)
					ClienteCadastroActivity.this.observacaoField.setText(FormatUtils.sanitizeAndNormalize(ClienteCadastroActivity.this.observacaoField.getText().toString()));
			}
		});
		// Clears the UF, city or invalid-city error set by validateForm once the user returns to
		// the field.
		this.cidadeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ClienteCadastroActivity.this.cidadeField.setError(null);
			}
		});

		focusFirstField();

		this.saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCliente();
			}
		});
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCancel();
			}
		});
		// Geolocation needs street, number, neighbourhood, city and a selected UF, and stops at
		// the first missing one with a warning. The query joins the first four with commas, for
		// example "Rua A,10,Centro,Cidade", and is URI-encoded before being passed to the
		// background task.
		this.searchLatLngButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClienteCadastroActivity.this.enderecoField.getText().toString().equals("")) {
					ClienteCadastroActivity.this.enderecoField.requestFocus();
					DialogUtils.showWarning("Informe o Endereço do Cliente.", ClienteCadastroActivity.this);
					return;
				}
				if (ClienteCadastroActivity.this.numeroField.getText().toString().equals("")) {
					ClienteCadastroActivity.this.numeroField.requestFocus();
					DialogUtils.showWarning("Informe o Número do Endereço do Cliente.", ClienteCadastroActivity.this);
					return;
				}
				if (ClienteCadastroActivity.this.bairroField.getText().toString().equals("")) {
					ClienteCadastroActivity.this.bairroField.requestFocus();
					DialogUtils.showWarning("Informe o Bairro do Cliente.", ClienteCadastroActivity.this);
					return;
				}
				if (ClienteCadastroActivity.this.cidadeField.getText().toString().equals("")) {
					ClienteCadastroActivity.this.cidadeField.requestFocus();
					DialogUtils.showWarning("Informe a Cidade do Cliente.", ClienteCadastroActivity.this);
					return;
				}
				if (ClienteCadastroActivity.this.ufSelecionada == null || ClienteCadastroActivity.this.ufSelecionada.equals("")) {
					DialogUtils.showWarning("Informe a UF do Cliente.", ClienteCadastroActivity.this);
					return;
				}
				String endereco = ClienteCadastroActivity.this.enderecoField.getText().toString() + "," + ClienteCadastroActivity.this.numeroField.getText().toString() + "," + ClienteCadastroActivity.this.bairroField.getText().toString() + "," + ClienteCadastroActivity.this.cidadeField.getText().toString();
				LatLngLookupTask task = new LatLngLookupTask(ClienteCadastroActivity.this, ClienteCadastroActivity.this.latitudeField, ClienteCadastroActivity.this.longitudeField);
				task.execute(Uri.encode(endereco));
			}
		});

		// In edit mode the stored document is masked here, after the listeners are set. The field
		// is no longer focusable, so its focus listener will not reformat it later.
		if (!novoCadastro) {
			if (pessoaJuridica)
				cnpjField.setText(FormatUtils.formatCnpj(cnpjField.getText().toString()));
			else
				cnpjField.setText(FormatUtils.formatCpf(cnpjField.getText().toString()));
		}

		// Ends with the name field focused, whatever focusFirstField or loadCidades focused
		// before.
		this.razaoSocialField.requestFocus();
	}
	
	/**
	 * The up arrow goes through the same cancel confirmation; true is returned for every item, so
	 * no menu item falls through to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			cancelAction();
		}
		return true;
	}

	/**
	 * Both the up arrow and the back key simulate the cancel button, so leaving the screen always
	 * asks for confirmation first.
	 */
	public void cancelAction() {
		this.cancelButton.performClick();
	}

	@Override
	public void onBackPressed() {
		this.cancelButton.performClick();
	}

	/**
	 * Copies the customer into the widgets. Each tax checkbox is checked only when its stored
	 * value equals "S". The document and IE fields become non-focusable, which also keeps their
	 * focus listeners from firing.
	 */
	public void fillForm(Customer cliente) {
		this.razaoSocialField.setText(cliente.getRazaoSocial());
		this.nomeFantasiaField.setText(cliente.getNomeFantasia());
		this.cnpjField.setText(cliente.getCnpj());
		this.ieField.setText(cliente.getIe());
		this.enderecoField.setText(cliente.getEndereco());
		this.numeroField.setText(cliente.getNumero());
		this.complementoField.setText(cliente.getComplemento());
		this.bairroField.setText(cliente.getBairro());
		this.cidadeField.setText(cliente.getNomeCidade());
		this.cepField.setText(cliente.getCep());
		this.foneField.setText(cliente.getFone());
		this.celularField.setText(cliente.getCelular());
		this.emailField.setText(cliente.getEmail());
		this.observacaoField.setText(cliente.getObs());
		this.latitudeField.setText(String.valueOf(cliente.getLatitude()));
		this.longitudeField.setText(String.valueOf(cliente.getLongitude()));

		this.simplesNacionalCheckBox.setChecked(cliente.getEnquadramento().equals("S"));
		this.applyStCheckBox.setChecked(cliente.getAplicarSt().equals("S"));
		this.fPopularCheckBox.setChecked(cliente.getPertenceFPopular().equals("S"));

		this.cnpjField.setFocusable(false);
		this.cnpjField.setFocusableInTouchMode(false);
		this.ieField.setFocusable(false);
		this.ieField.setFocusableInTouchMode(false);
	}

	/**
	 * Resets every field and spinner for a new record. Apply-ST starts checked, while the other
	 * two checkboxes keep their current state. The UF and seller strings are cleared so validation
	 * fails until a new selection is made.
	 */
	public void clearForm() {
		this.razaoSocialField.setText("");
		this.nomeFantasiaField.setText("");
		this.cnpjField.setText("");
		this.ieField.setText("");
		this.enderecoField.setText("");
		this.numeroField.setText("");
		this.complementoField.setText("");
		this.bairroField.setText("");
		this.cidadeField.setText("");
		this.cepField.setText("");
		this.foneField.setText("");
		this.celularField.setText("");
		this.emailField.setText("");
		this.observacaoField.setText("");
		this.ufSpinner.setSelection(0);
		this.latitudeField.setText("");
		this.longitudeField.setText("");

		this.applyStCheckBox.setChecked(true);

		this.ufSelecionada = "";
		this.vendedorSelecionado = "";
	}

	/**
	 * Requests focus on three fields in turn, so the name field is the one that ends up focused.
	 */
	public void focusFirstField() {
		this.cnpjField.requestFocus();
		this.cepField.requestFocus();
		this.razaoSocialField.requestFocus();
	}

	/**
	 * Switches hints between company and individual. For individuals the IE field becomes a
	 * numeric RG field. The tax section is visible only when tipoSistema is 0 and the customer is
	 * a company.
	 */
	public void configureLabels() {
        if (this.pessoaJuridica) {
            this.dadosLabel.setText("Dados da Empresa");
            this.razaoSocialField.setHint("Razão Social");
            this.nomeFantasiaField.setHint("Nome Fantasia");
            this.cnpjField.setHint("Cnpj");
			this.ieField.setHint("IE");
			this.ieField.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        else {
            this.dadosLabel.setText("Dados do Cliente");
            this.razaoSocialField.setHint("Nome");
            this.nomeFantasiaField.setHint("Apelido");
            this.cnpjField.setHint("Cpf");
			this.ieField.setHint("RG");
			this.ieField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

		this.tributacaoLayout.setVisibility(this.tipoSistema == 0 && this.pessoaJuridica ? View.VISIBLE : View.GONE);
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, which focuses a field, sets
	 * its error and returns false, so only one error is shown at a time. Seller errors are placed
	 * on the name field. The duplicate-customer check runs only for new records.
	 */
	public boolean validateForm() {
		if (this.razaoSocialField.getText().toString().trim().equals("")) {
			this.razaoSocialField.requestFocus();
            if (this.pessoaJuridica)
                this.razaoSocialField.setError("A Razão Social é obrigatória.");
			else
                this.razaoSocialField.setError("O nome é obrigatório.");
			return false;
		}

        if (this.pessoaJuridica) {
            // Rejects an empty field, and any text whose digits fail the CNPJ check, for example a
            // mistyped check digit.
            if (this.cnpjField.getText().toString().equals("") || FormatUtils.isValidCnpj((FormatUtils.onlyDigits(this.cnpjField.getText().toString()))) == false) {
                this.cnpjField.requestFocus();
                this.cnpjField.setError("Cnpj Inválido.");
                return false;
            }
        }
		else {
            if (this.cnpjField.getText().toString().equals("") || FormatUtils.isValidCpf((FormatUtils.onlyDigits(this.cnpjField.getText().toString()))) == false) {
                this.cnpjField.requestFocus();
                this.cnpjField.setError("Cpf Inválido.");
                return false;
            }
        }

		// The UF error is placed on the city field, and checked before the city itself so the city
		// list is known to belong to a chosen UF.
		if (this.ufSelecionada.trim().equals("")) {
			this.cidadeField.requestFocus();
			this.cidadeField.setError("A UF é obrigatória.");
			return false;
		}

		if (this.cidadeField.getText().toString().trim().equals("")) {
			this.cidadeField.requestFocus();
			this.cidadeField.setError("A cidade é obrigatória.");
			return false;
		}

		if (this.cepField.getText().toString().trim().equals("")) {
			this.cepField.requestFocus();
			this.cepField.setError("O Cep é obrigatório.");
			return false;
		}

		// At least one of phone or cellphone is required; only the phone field receives the error.
		if (this.foneField.getText().toString().equals("") && this.celularField.getText().toString().equals("")) {
			this.foneField.requestFocus();
			this.foneField.setError("Informe pelo menos um fone para contato.");
			return false;
		}

		if (this.vendedorSelecionado.trim().equals("")) {
			this.razaoSocialField.requestFocus();
			this.razaoSocialField.setError("O vendedor é obrigatório.");
			return false;
		}

		// The typed city must match a row for the selected UF, compared case-insensitively by
		// name.
		if (!isCidadeValid(this)) {
			this.cidadeField.requestFocus();
			this.cidadeField.setError("A Cidade é Inválida.");
			return false;
		}
		if (!isVendedorValid(this)) {
			this.razaoSocialField.requestFocus();
			this.razaoSocialField.setError("O Vendedor é Inválido.");
			return false;
		}

		String email = this.emailField.getText().toString().trim();
		if (!email.equals("") && !FormatUtils.isValidEmailList(email)) {
			this.emailField.requestFocus();
			this.emailField.setError("O email é inválido.");
			return false;
		}

		// For a new record, an existing customer with the same document (and IE for companies)
		// blocks the save; the error shows that customer's code and name.
		if (this.novoCadastro) {
			String nomeCliJaCadastrado = findExistingCliente(this);
			if (!nomeCliJaCadastrado.equals("")) {
				this.cnpjField.requestFocus();
				this.cnpjField.setError("Este cliente já está cadastrado no ERP. (" + nomeCliJaCadastrado + ")");
				return false;
			}
		}

		return true;
	}

	/**
	 * Hides the soft keyboard, validates, builds or updates the Customer, and stores it. Any
	 * exception on this path, including a failed code generation or a duplicate code, is logged
	 * and shown as a generic warning dialog.
	 */
	public void saveCliente() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.observacaoField.getWindowToken(), 0);

			if (!validateForm())
				return;

			Customer cli;
			if (this.novoCadastro)
				cli = new Customer();
			else
				cli = this.cliente;

			// New records get a code from generateCodigoCliente. "0" means generation failed, and
			// a code already present in the table aborts the save through the catch block.
			if (this.novoCadastro) {
				String codCliente = generateCodigoCliente(this);
				if (codCliente.equals("0"))
					throw new Exception("Erro ao Buscar o Código do Cliente");

				cli.setCodigo(Long.parseLong(codCliente));
				if (codigoExists(Long.parseLong(codCliente), this))
					throw new Exception("Código do Cliente Já Cadastrado");
			}

			cli.setRazaoSocial(this.razaoSocialField.getText().toString().trim());
			cli.setNomeFantasia(this.nomeFantasiaField.getText().toString().trim());
			cli.setCnpj(FormatUtils.onlyDigits(this.cnpjField.getText().toString().trim()));
			cli.setIe(this.ieField.getText().toString().trim());
			cli.setEndereco(this.enderecoField.getText().toString().trim());
			cli.setNumero(this.numeroField.getText().toString().trim());
			cli.setComplemento(this.complementoField.getText().toString().trim());
			cli.setBairro(this.bairroField.getText().toString().trim());
			// The city code is found by the upper-cased, normalized name plus the UF, with the UF
			// bound as a parameter; no match stores city 0.
			CidadeTable daoCidade = new CidadeTable(this);
			String codCidade = daoCidade.selectField("CODIGO", " UPPER(NOME) = '" + FormatUtils.sanitizeAndNormalize(this.cidadeField.getText().toString().toUpperCase()).replace("'", "''") + "' AND UF = ?", this.ufSelecionada);
			if (codCidade.trim().equals(""))
				codCidade = String.valueOf(0);
			cli.setCidade(Integer.parseInt(codCidade));
			cli.setUfSt(this.ufSelecionada);
			cli.setCep(FormatUtils.onlyDigits(this.cepField.getText().toString().trim()));
			// Phones are stored formatted, while the document and CEP are stored as digits only.
			cli.setFone(FormatUtils.formatPhone(FormatUtils.onlyDigits(this.foneField.getText().toString().trim())));
			cli.setCelular(FormatUtils.formatPhone(FormatUtils.onlyDigits(this.celularField.getText().toString().trim())));
			cli.setEmail(this.emailField.getText().toString().trim().toLowerCase());
			// Line breaks in the notes become ". " before normalizing, so "a\nb" is stored as "a.
			// b".
			cli.setObs(FormatUtils.sanitizeAndNormalize(this.observacaoField.getText().toString().trim().replace("\n", ". ")));
			// Commas are removed before parsing, and the result is rounded to 10 decimal places.
			cli.setLatitude(NumberUtils.roundTo(NumberUtils.parseNumber(this.latitudeField.getText().toString().trim().replace(",", "")), 10));
			cli.setLongitude(NumberUtils.roundTo(NumberUtils.parseNumber(this.longitudeField.getText().toString().trim().replace(",", "")), 10));
			VendedorTable daoVendedor = new VendedorTable(this);
			// The seller code is found by case-insensitive name; no match stores seller 0.
			String codVendedor = daoVendedor.selectField("CODIGO", " UPPER(NOME) = '" + this.vendedorSelecionado.toUpperCase().replace("'", "''") + "'");
			if (codVendedor.trim().equals(""))
				codVendedor = String.valueOf(0);
			cli.setVendedor(Integer.parseInt(codVendedor));

			// Every save marks the record with ClienteTMP "S"; only new records get today's date
			// and statusWeb "0".
			cli.setClienteTMP("S");
			if (this.novoCadastro) {
				cli.setDataCadastro(DateUtils.getCurrentDate());
				cli.setStatusWeb("0");
			}

			// With tipoSistema 0, the checkboxes map to enquadramento S or G and to S or N for ST
			// and FPopular. Otherwise the values are fixed: N for companies or C for individuals,
			// ST "S" and FPopular "N".
			if (this.tipoSistema == 0) {
				if (this.simplesNacionalCheckBox.isChecked())
					cli.setEnquadramento("S");
				else
					cli.setEnquadramento("G");
				if (this.applyStCheckBox.isChecked())
					cli.setAplicarSt("S");
				else
					cli.setAplicarSt("N");
				if (this.fPopularCheckBox.isChecked())
					cli.setPertenceFPopular("S");
				else
					cli.setPertenceFPopular("N");
			}
			else {
				if (this.pessoaJuridica)
					cli.setEnquadramento("N");
				else
					cli.setEnquadramento("C");
				cli.setAplicarSt("S");
				cli.setPertenceFPopular("N");
			}

			// Insert or update is chosen by novoCadastro; the result dialog then closes the screen
			// if the user confirms it.
			if (this.novoCadastro) {
				ClienteDao dbCliente = new ClienteDao(this);
				dbCliente.insertCliente(cli);
				showResultDialog(this, "Cliente cadastrado com sucesso.");
			}
			else {
				ClienteDao dbCliente = new ClienteDao(this);
				dbCliente.updateCliente(cli);
				showResultDialog(this, "Cliente alterado com sucesso.");
			}
		} catch (Exception e) {
			TraceLogger.logTraceWithError(this, "Erro ao Gravar Cliente.", e);
			Dialog dialog = DialogUtils.createWarningDialog("Erro ao gravar o cadastro. \n\nVerifique os arquivos de log.", "", this);
			dialog.show();
		}
	}

	/**
	 * Reads the shared DialogUtils.confirmed flag when the dialog closes and finishes only if it
	 * is true; otherwise editing goes on.
	 */
	public void confirmCancel() {
		Dialog dialog = DialogUtils.createConfirmationDialog("Deseja cancelar as alterações?", this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(DialogUtils.confirmed == true)
					ClienteCadastroActivity.this.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Fills the city autocomplete with the normalized names of the selected UF's cities. The city
	 * field can take focus only when a UF is set, and it requests focus then.
	 */
	public void loadCidades(Context context) {
		CidadeTable daoCidades = new CidadeTable(context);
		List<Municipality> Cidades = daoCidades.query(" UF = '" + this.ufSelecionada + "'");
		List<String> listCidades = new ArrayList<String>();
		for (Municipality cidades : Cidades) {
			listCidades.add(FormatUtils.sanitizeAndNormalize(cidades.getName()));
		}
		this.cidadesAdapter = new ArrayAdapter<>(this, R.layout.my_simple_spinner_dropdown_item, listCidades);
		this.cidadeField.setAdapter(this.cidadesAdapter);
		if (!this.ufSelecionada.equals("")) {
			this.cidadeField.setFocusable(true);
			this.cidadeField.setFocusableInTouchMode(true);
			this.cidadeField.requestFocus();
		}
		else {
			this.cidadeField.setFocusable(false);
			this.cidadeField.setFocusableInTouchMode(false);
		}
	}

	/**
	 * True only when the lookup returns "1", meaning some city row matches the typed name
	 * (case-insensitive) and the selected UF.
	 */
	public boolean isCidadeValid(Context context) {
		CidadeTable daoCidades = new CidadeTable(context);
		return daoCidades.selectField("1", " UPPER(NOME) = '" + this.cidadeField.getText().toString().toUpperCase().replace("'", "''") + "' AND UF = '" + this.ufSelecionada + "'").equals("1");
	}

	/**
	 * A "V" user sees only their own record, with the spinner disabled and no blank entry. An "S"
	 * user sees the sellers whose SUPERVISOR is their code. Any other type sees all sellers, or
	 * those matched by its filtroSupervisor clause when that is not empty. Non-"V" lists start
	 * with a blank entry, and for them the spinner is enabled only for new records.
	 */
	public void loadVendedores(Context context) {
		List<UserAccount> Vendedores = null;
		List<String> listvendedores = null;
		String tipoVendedor = this.vendedorSessao.getTipo();
		if (tipoVendedor.equals("V")) {
			this.vendedorSpinner.setEnabled(false);
		}
		else {
			if (this.novoCadastro)
				this.vendedorSpinner.setEnabled(true);
			else
				this.vendedorSpinner.setEnabled(false);
		}
		if (this.vendedorSessao != null) {
			int codVendedor = this.vendedorSessao.getCodigo();
			switch (tipoVendedor) {
				case "V":
					VendedorTable daoVendedorV = new VendedorTable(context);
					Vendedores = daoVendedorV.queryAll(" CODIGO = " + String.valueOf(codVendedor), false);
					break;
				case "S":
					VendedorTable daoVendedorS = new VendedorTable(context);
					Vendedores = daoVendedorS.queryAll(" SUPERVISOR = " + String.valueOf(codVendedor), false);
					break;
				default:
					if (this.vendedorSessao.getFiltroSupervisor().equals(""))
						Vendedores = new VendedorTable(context).queryAll(" 1 = 1 ", false);
					else
						Vendedores = new VendedorTable(context).queryAll(this.vendedorSessao.getFiltroSupervisor(), false);
					break;
			}
			listvendedores = new ArrayList<String>();
			if (!tipoVendedor.equals("V")) {
				listvendedores.add("");
			}
			for (UserAccount vendedores : Vendedores) {
				listvendedores.add(vendedores.getNome());
			}
			this.vendedoresAdapter = new StringSpinnerAdapter(
					this,
					R.layout.my_spinner_item,
					listvendedores,
					R.layout.my_simple_spinner_dropdown_item);
			this.vendedorSpinner.setAdapter(this.vendedoresAdapter);
		}
	}

	/**
	 * True only when a seller row matches the chosen name case-insensitively; an empty name
	 * matches no row unless a seller has an empty name.
	 */
	public boolean isVendedorValid(Context context) {
		VendedorTable daoVendedores = new VendedorTable(context);
		return daoVendedores.selectField("1", " UPPER(NOME) = '" + this.vendedorSelecionado.toUpperCase().replace("'", "''") + "'").equals("1");
	}

	/**
	 * A company counts as already registered when both its CNPJ digits and its IE match; an
	 * individual is matched on CPF digits alone, stored in the CNPJ column. Returns "code - name"
	 * of the match, or an empty string.
	 */
	public String findExistingCliente(Context context) {
		String existingCliente = "";
		if (this.pessoaJuridica) {
			ClienteDao dao = new ClienteDao(context);
			existingCliente = dao.selectField("CODIGO || ' - ' || RAZAO_SOCIAL", " (CNPJ = '" + FormatUtils.onlyDigits(this.cnpjField.getText().toString()) + "') AND (IE = '" + this.ieField.getText().toString().replace("'", "''") + "')").trim();
		}
		else {
			ClienteDao dao = new ClienteDao(context);
			existingCliente = dao.selectField("CODIGO || ' - ' || RAZAO_SOCIAL", " (CNPJ = '" + FormatUtils.onlyDigits(this.cnpjField.getText().toString()) + "')").trim();
		}
		return existingCliente;
	}

	/**
	 * When the dialog closes with DialogUtils.confirmed true, the form is cleared and the activity
	 * finishes with RESULT_OK; otherwise the screen stays open.
	 */
	public void showResultDialog(Context context, String mensagem) {
		Dialog dialog = DialogUtils.createWarningDialog(mensagem, "", context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(DialogUtils.confirmed == true) {
					ClienteCadastroActivity.this.clearForm();
					ClienteCadastroActivity.this.setResult(RESULT_OK);
					ClienteCadastroActivity.this.finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Builds the code as the seller code followed by day, month, four-digit year, hour, minute and
	 * second. For example, seller 12 on day 5, month 3 at 14:07:09 gives "12", "05", "03", the
	 * year, "14", "07", "09" joined together. Two saves by one seller within the same second
	 * produce the same code, which codigoExists then rejects.
	 */
	public String generateCodigoCliente(Context context) {
		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdfData = new SimpleDateFormat("dd");
			String dia = sdfData.format(calendar.getTime());
			sdfData = new SimpleDateFormat("MM");
			String mes = sdfData.format(calendar.getTime());
			sdfData = new SimpleDateFormat("yyyy");
			String ano = sdfData.format(calendar.getTime());
			sdfData = new SimpleDateFormat("HH");
			String hora = sdfData.format(calendar.getTime());
			sdfData = new SimpleDateFormat("mm");
			String min = sdfData.format(calendar.getTime());
			sdfData = new SimpleDateFormat("ss");
			String seg = sdfData.format(calendar.getTime());
			String retorno = String.valueOf(this.vendedorSessao.getCodigo()) +
					String.format("%02d", Integer.parseInt(dia)) +
					String.format("%02d", Integer.parseInt(mes)) +
					String.format("%02d", Integer.parseInt(ano)) +
					String.format("%02d", Integer.parseInt(hora)) +
					String.format("%02d", Integer.parseInt(min)) +
					String.format("%02d", Integer.parseInt(seg));
			return retorno;
		}
		catch (Exception e) {
			TraceLogger.logTraceWithError(context, "Erro ao Gerar o Código do Cliente.", e);
			return "0";
		}
    }

	/**
	 * True when the table already holds a row whose CODIGO text equals this code.
	 */
	public boolean codigoExists(long codCliente, Context context) {
		final ClienteDao db = new ClienteDao(context);
		return db.selectField("CODIGO", " CODIGO = " + String.valueOf(codCliente)).equals(String.valueOf(codCliente));
	}

	/**
	 * Background geocoder. It shows a progress dialog on the UI thread, calls Geocoder off it,
	 * then writes the coordinates into the two EditTexts it was given.
	 */
	private static class LatLngLookupTask extends AsyncTask<String, View, LatLng> {
		private Dialog progressDialog;
		private Context context;
		private EditText latitudeField, longitudeField;

		private LatLngLookupTask(Context context, EditText pEditLat, EditText pEditLng) {
			super();
			this.context = context;
			this.latitudeField = pEditLat;
			this.longitudeField = pEditLng;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.progressDialog = DialogUtils.createProgressDialog("Buscando Latitude/Longitude...", context);
			this.progressDialog.show();
		}

		@Override
		protected LatLng doInBackground(String... param) {
			// A null address skips the request and returns null, which onPostExecute reports as a
			// lookup error.
			if (param[0] != null) {
				Geocoder httpProcessGoogleMaps = new Geocoder();
				return httpProcessGoogleMaps.geocode(this.context, param[0]);
			}
			else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(LatLng result) {
			super.onPostExecute(result);
			// The progress dialog is closed before any result is handled, so it never stays over a
			// warning.
			if (this.progressDialog.isShowing())
				this.progressDialog.dismiss();
			if (result == null) {
				DialogUtils.showWarning("Erro ao Buscar Latitude/Longitude do Cliente", this.context);
				return;
			}

			double lat = result.latitude;
			double dLatThreshold = -1.0;

			// A result of exactly -1.0 for both coordinates is taken as the query-limit case and
			// shown as a warning; the fields are left unchanged.
			if (lat == dLatThreshold && result.longitude == dLatThreshold)
				DialogUtils.showWarning("Você Atingiu o Limite Máximo de Consultas Definidas pelo Google Maps. \nTente novamente mais tarde.", this.context);
			else {
				this.latitudeField.setText(String.valueOf(lat));
				this.longitudeField.setText(String.valueOf(result.longitude));
			}
		}
	}
}
