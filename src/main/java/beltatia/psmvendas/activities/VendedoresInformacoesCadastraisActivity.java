/*
 * Shows one seller's registration details, taken from the "vendedor" intent extra, formatting
 * money, the postal code and the status code. The phone, fax, mobile and email fields are
 * tappable. Tapping a number goes through callNumber, which stores the number in
 * telefoneSelecionado and checks READ_CONTACTS. Contact options appear at once when the permission
 * is already granted; otherwise the permission is requested, sometimes after a confirmation
 * dialog, and the options appear in onRequestPermissionsResult once it is granted. The points
 * balance row appears only when getTipoSistema returns 0.
 */
package beltatia.psmvendas.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.model.UserAccount;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.EmailSender;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;

public class VendedoresInformacoesCadastraisActivity extends Activity
{

    /**
     * Carries the tapped number across the asynchronous permission request: callNumber writes it,
     * and onRequestPermissionsResult reads it.
     */
    private String telefoneSelecionado = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_vendedores_informacoes_cadastrais);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        final UserAccount vendedor = (UserAccount) getIntent().getSerializableExtra("vendedor");

        final TextView txtCodigo = (TextView) findViewById(R.id.txtCodigo_InfoVendedor);
        final TextView txtNome = (TextView) findViewById(R.id.txtNome_InfoVendedor);
        final TextView txtSaldoFlex = (TextView) findViewById(R.id.txtSaldoFlex_InfoVendedor);
        final TextView txtFone = (TextView) findViewById(R.id.txtFone_InfoVendedor);
        final TextView txtFax = (TextView) findViewById(R.id.txtFax_InfoVendedor);
        final TextView txtCelular = (TextView) findViewById(R.id.txtCelular_InfoVendedor);
        final TextView txtEmail = (TextView) findViewById(R.id.txtEmail_InfoVendedor);
        final TextView txtEndereco = (TextView) findViewById(R.id.txtEndereco_InfoVendedor);
        final TextView txtBairro = (TextView) findViewById(R.id.txtBairro_InfoVendedor);
        final TextView txtCidade = (TextView) findViewById(R.id.txtCidade_InfoVendedor);
        final TextView txtCep = (TextView) findViewById(R.id.txtCep_InfoVendedor);
        final TextView txtStatus = (TextView) findViewById(R.id.txtStatus_InfoVendedor);
        final TextView txtSaldoPontos = (TextView) findViewById(R.id.txtSaldoPontos_InfoVendedor);
        final TextView txtLbSaldoPontos = (TextView) findViewById(R.id.txtLbSaldoPontos_InfoVendedor);

        txtCodigo.setText(String.valueOf(vendedor.getCodigo()));
        txtNome.setText(vendedor.getNome());

        // The "R$ " prefix is added here, and formatMoney gets an empty pattern string.
        txtSaldoFlex.setText("R$ " + FormatUtils.formatMoney(vendedor.getSaldoFlex(), ""));

        txtFone.setText(vendedor.getFone());

        txtFone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each listener passes its own field's value, so fax and mobile reuse the same
                // permission flow as the phone field.
                callNumber(vendedor.getFone());
            }
        });

        txtFax.setText(vendedor.getFax());

        txtFax.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callNumber(vendedor.getFax());
            }
        });

        txtCelular.setText(vendedor.getCelular());

        txtCelular.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callNumber(vendedor.getCelular());
            }
        });

        txtEmail.setText(vendedor.getEmail());

        txtEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The seller's email goes as the recipient, with empty second and third arguments
                // and a null last argument.
                EmailSender.shareByEmail(VendedoresInformacoesCadastraisActivity.this, vendedor.getEmail(), "", "", null);
            }
        });

        txtEndereco.setText(vendedor.getEndereco());
        txtBairro.setText(vendedor.getBairro());
        txtCidade.setText(vendedor.getNomeCidade());
        txtCep.setText(FormatUtils.formatCep(vendedor.getCep()));

        // Only "A" and "I" are mapped; any other code shows "Não Informado".
        switch (vendedor.getStatus())
        {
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

        // The points label and value are shown or hidden together, visible only when
        // getTipoSistema returns 0.
        if (RegrasVendas.getTipoSistema(this) == 0)
        {
            txtSaldoPontos.setVisibility(View.VISIBLE);
            txtLbSaldoPontos.setVisibility(View.VISIBLE);

            txtSaldoPontos.setText(FormatUtils.formatMoney(vendedor.getSaldoPontos(), DeviceInfo.getCurrencyPattern(3)));
        } else
        {
            txtSaldoPontos.setVisibility(View.GONE);
            txtLbSaldoPontos.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.menu_dicas, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                closeActivity();
                break;
            case R.id.actDicas:
                AppUtils.showInfoDialog("- Pressione sob o Fone, Fax, ou Celular para efetuar uma ligação. \n" +
                        "- Pressione sob o Email para enviar um email.", "", this);
                break;
        }
        return true;
    }

    public void closeActivity()
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        closeActivity();
    }

    /**
     * There are three paths. If the permission is granted, contact options show at once. If a
     * rationale is due, a confirmation dialog comes first. Otherwise the permission is requested
     * directly.
     */
    private void callNumber(String pNumeroFone)
    {
        telefoneSelecionado = pNumeroFone;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS))
            {
                Dialog dialog = DialogUtils.createConfirmationDialog("Para realizar esta operação é necessário conceder a permissão de Contatos.\n\nDeseja continuar?", this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // DialogUtils.confirmed is a static read on dismiss; if it is false,
                        // nothing is requested and no options are shown.
                        if (DialogUtils.confirmed)
                            ActivityCompat.requestPermissions(VendedoresInformacoesCadastraisActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
                    }
                });
                dialog.show();
            } else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
        } else
            AppUtils.showContactOptions(pNumeroFone, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts only on request code 0 with READ_CONTACTS first. A denial leaves the screen
        // unchanged, and telefoneSelecionado keeps the last tapped number.
        if (requestCode == 0 && permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.READ_CONTACTS))
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                AppUtils.showContactOptions(telefoneSelecionado, this);
        }
    }
}
