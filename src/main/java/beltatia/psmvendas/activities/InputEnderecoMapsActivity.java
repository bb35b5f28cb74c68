/*
 * Lets the user edit the start or end address of one visit route and returns it URL-encoded to the
 * caller. onCreate reads codRota and tipoEndereco from the intent and fills the form from the
 * stored route. It also wires two spinners: the address-type spinner copies a blank, the company's
 * or the logged seller's address into the fields, and the UF spinner reloads city suggestions for
 * the chosen state. On OK the fields are validated, written back through VisitRouteDao, and joined
 * by montarEndereco into the "endereco" result extra. Cancel, back and home finish with a fade
 * transition and no result.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.CidadeTable;
import app.database.ConfigDao;
import app.database.RegrasVendas;
import app.database.VisitRouteDao;
import app.model.ConfigRecord;
import app.model.DeliveryRoute;
import app.model.Municipality;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.StringSpinnerAdapter;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class InputEnderecoMapsActivity extends Activity {
    private TextView txtCaption;
    private Button btnOk, btnCancelar;

    private Spinner spnTipoEndereco, spnUF;
    private EditText edtEndereco, edtNumero, edtBairro;
    private AutoCompleteTextView edtCidade;

    /**
     * tipoEndereco 1 loads the route's start address; any other value, including the default 0,
     * loads the end address. The same value is passed to updateRouteAddress when saving.
     */
    private int codRota, tipoEndereco;
    /**
     * Only set by the UF spinner listener; validation, address assembly and saving read this field
     * instead of the spinner.
     */
    private String uf = "";

    /**
     * Makes the type spinner skip its automatic first callback, so loaded route data is not
     * overwritten.
     */
    private boolean primeiraSelecao = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setTranslucentBlackTheme(this);

        setContentView(R.layout.activity_input_endereco_maps);

        txtCaption = findViewById(R.id.txtCaption_InputEnderecoMaps);

        spnTipoEndereco = findViewById(R.id.spnTipoEndereco_InputEnderecoMaps);
        edtEndereco = findViewById(R.id.edtEndereco_InputEnderecoMaps);
        edtBairro = findViewById(R.id.edtBairro_InputEnderecoMaps);
        edtNumero = findViewById(R.id.edtNumero_InputEnderecoMaps);
        edtCidade = findViewById(R.id.edtCidade_InputEnderecoMaps);
        spnUF = findViewById(R.id.spnUF_InputEnderecoMaps);

        btnOk = findViewById(R.id.btnOk_InputEnderecoMaps);
        btnCancelar = findViewById(R.id.btnCancelar_InputEnderecoMaps);

        Intent intent = getIntent();
        String caption = intent.getStringExtra("caption");

        if (caption == null) {
            caption = "";
        }

        codRota = intent.getIntExtra("codRota", 0);
        // finish() does not end onCreate, so the rest of setup still runs with codRota 0 before
        // the activity closes.
        if (codRota <= 0) {
            Toast.makeText(this, "Código da Rota Não Definido", Toast.LENGTH_SHORT).show();
            fecharComTransicao();
        }

        tipoEndereco = intent.getIntExtra("tipoEndereco", 0);
        
        txtCaption.setText(caption);

        // TIPO ENDEREÇO
        StringSpinnerAdapter spinnerArrayAdapterTipoEnder = new StringSpinnerAdapter(
                this,
                R.layout.my_spinner_item,
                R.array.array_tipo_endereco_rota,
                R.layout.my_simple_spinner_dropdown_item);
        spnTipoEndereco.setAdapter(spinnerArrayAdapterTipoEnder);

        spnTipoEndereco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // a primeira seleção é a automática, feita ao definir o adapter
                if (!primeiraSelecao) {
                    // Positions follow array_tipo_endereco_rota: 0 clears the fields, 1 copies the
                    // company address from the first config record, and 2 copies the logged-in
                    // seller's address.
                    switch (position) {
                        case 0: {
                            edtEndereco.setText("");
                            edtBairro.setText("");
                            edtNumero.setText("");

                            // Changing the UF selection triggers the UF listener, which reloads
                            // the city suggestions; the city text is set afterwards.
                            spnUF.setSelection(0);
                            edtCidade.setText("");

                            break;
                        }
                        case 1: {
                            ConfigDao configDao = new ConfigDao(InputEnderecoMapsActivity.this);
                            ConfigRecord config = configDao.queryFirstConfig("");

                            edtEndereco.setText(config.getEnderecoEmpresa());
                            edtNumero.setText(config.getNumeroEmpresa());
                            edtBairro.setText(config.getBairroEmpresa());

                            // indiceUF maps the stored state to its position in array_uf.
                            spnUF.setSelection(indiceUF(config.getUfEmpresa()));
                            edtCidade.setText(config.getCidadeEmpresa());

                            break;
                        }
                        case 2: {
                            UserAccount vendedor = RegrasVendas.getVendedorLogado(InputEnderecoMapsActivity.this);

                            edtEndereco.setText(vendedor.getEndereco());
                            edtBairro.setText(vendedor.getBairro());
                            edtNumero.setText(vendedor.getNumero());

                            spnUF.setSelection(indiceUF(vendedor.getUfCidade()));
                            edtCidade.setText(vendedor.getNomeCidade());

                            break;
                        }
                    }
                }

                // Cleared after every callback, so only the very first one is skipped.
                primeiraSelecao = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // UF
        StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(this, R.layout.my_spinner_item, R.array.array_uf, R.layout.my_simple_spinner_dropdown_item);
        spnUF.setAdapter(spinnerArrayAdapter);

        spnUF.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each UF change replaces the city suggestions and may move focus to the city
                // field.
                uf = spnUF.getSelectedItem().toString();
                carregarCidades(InputEnderecoMapsActivity.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // BOTÃO OK
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validarCampos()) {
                    return;
                }

                // The route is saved before the result is built, so the stored and returned
                // addresses come from the same field values.
                salvarEnderecoRota();

                Intent iRetorno = new Intent();
                iRetorno.putExtra("endereco", montarEndereco());

                setResult(RESULT_OK, iRetorno);

                fecharComTransicao();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fecharComTransicao();
            }
        });

        carregarEnderecoRota();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            fecharComTransicao();
        }

        return true;
    }

    private void fecharComTransicao() {
        finish();

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        fecharComTransicao();
    }

    private boolean validarCampos() {
        // Both checks report on the city field. The UF is checked first, because an empty UF also
        // leaves the city field unfocusable.
        if (uf.trim().equals("")) {
            edtCidade.requestFocus();
            edtCidade.setError("A UF é obrigatória.");
            return false;
        } else if (edtCidade.getText().toString().trim().equals("")) {
            edtCidade.requestFocus();
            edtCidade.setError("A cidade é obrigatória.");
            return false;
        }

        return true;
    }

    /**
     * Joins the non-empty street, number and district with commas and always ends with "city-UF".
     * For example, "Rua A", "10", an empty district, "Centro" and "SP" give "Rua A,10,Centro-SP",
     * and Uri.encode turns this into "Rua%20A%2C10%2CCentro-SP".
     */
    private String montarEndereco() {
        String enderecoMontado = "";
        if (!edtEndereco.getText().toString().equals("")) {
            enderecoMontado = edtEndereco.getText().toString();
        }

        if (!edtNumero.getText().toString().equals("")) {
            if (enderecoMontado.equals("")) {
                enderecoMontado = edtNumero.getText().toString();
            } else {
                enderecoMontado += "," + edtNumero.getText().toString();
            }
        }

        if (!edtBairro.getText().toString().equals("")) {
            if (enderecoMontado.equals("")) {
                enderecoMontado = edtBairro.getText().toString();
            } else {
                enderecoMontado += "," + edtBairro.getText().toString();
            }
        }

        if (enderecoMontado.equals("")) {
            enderecoMontado = edtCidade.getText().toString() + "-" + uf;
        } else {
            enderecoMontado += "," + edtCidade.getText().toString() + "-" + uf;
        }

        return Uri.encode(enderecoMontado);
    }

    /**
     * Suggestions are the normalized names of the cities stored for the current UF. The city field
     * is only focusable when a UF is set.
     */
    private void carregarCidades(Context context) {
        CidadeTable dbCidade = new CidadeTable(context);

        List<Municipality> cidades = dbCidade.query(" UF = '" + uf + "'");

        List<String> listCidades = new ArrayList<>();
        for (Municipality municipality : cidades) {
            listCidades.add(FormatUtils.sanitizeAndNormalize(municipality.getName()));
        }

        ArrayAdapter<String> adapterCidade = new ArrayAdapter<>(
                this,
                R.layout.my_simple_spinner_dropdown_item,
                listCidades);

        edtCidade.setAdapter(adapterCidade);
        
        if (!uf.equals("")) {
            edtCidade.setFocusable(true);
            edtCidade.setFocusableInTouchMode(true);
            edtCidade.requestFocus();
        } else {
            edtCidade.setFocusable(false);
            edtCidade.setFocusableInTouchMode(false);
        }
    }

    /**
     * Returns the position of pUF in array_uf, or -1 from indexOf when it is absent; 0 is only
     * returned if reading the resources throws.
     */
    private int indiceUF(String pUF) {
        try {
            List<String> listUFs = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_uf)));
            return listUFs.indexOf(pUF);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * loadFirstRoute receives only the " AND CODIGO = n" fragment. When no route is found, the
     * fields keep their empty or default values.
     */
    private void carregarEnderecoRota() {
        final VisitRouteDao dbRotaVisitaCliente = new VisitRouteDao(this);
        final DeliveryRoute rotaVisitaCliente = dbRotaVisitaCliente.loadFirstRoute(" AND CODIGO = " + codRota);

        if (rotaVisitaCliente != null) {
            if (tipoEndereco == 1) {
                edtEndereco.setText(rotaVisitaCliente.getStartAddress());
                edtNumero.setText(rotaVisitaCliente.getStartNumber());
                edtBairro.setText(rotaVisitaCliente.getStartDistrict());

                spnUF.setSelection(indiceUF(rotaVisitaCliente.getStartState()));
                edtCidade.setText(rotaVisitaCliente.getStartCity());
            } else {
                edtEndereco.setText(rotaVisitaCliente.getEndAddress());
                edtNumero.setText(rotaVisitaCliente.getEndNumber());
                edtBairro.setText(rotaVisitaCliente.getEndDistrict());

                spnUF.setSelection(indiceUF(rotaVisitaCliente.getEndState()));
                edtCidade.setText(rotaVisitaCliente.getEndCity());
            }
        }
    }
    
    /**
     * Stores the raw field texts as typed, with the UF from the field, under the same route code
     * and address type that were used for loading.
     */
    private void salvarEnderecoRota() {
        VisitRouteDao dbRotaVisitaCliente = new VisitRouteDao(this);
        dbRotaVisitaCliente.updateRouteAddress(codRota,
                                                      tipoEndereco,
                                                      edtEndereco.getText().toString(),
                                                      edtNumero.getText().toString(),
                                                      edtBairro.getText().toString(),
                                                      uf,
                                                      edtCidade.getText().toString());
    }
}
