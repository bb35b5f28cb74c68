/*
 * Lets a seller view and edit a local note on one client, stored per client and seller code
 * through ObsClienteDao. onCreate loads the existing note for the client passed as the "cliente"
 * extra and the seller code from the "VENDEDOR" configuration. It enables editing only when
 * DeviceInfo.environment is 1. Saving writes a new ObsCliente2 with insertOrReplace, sets
 * RESULT_OK and finishes; the Up button asks to save only when the text differs from what was
 * loaded.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.database.ObsClienteDao;
import app.database.RegrasVendas;
import app.model.Customer;
import app.model.ObsCliente2;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class ClientesObsLocalActivity extends Activity {
	@BindView(R.id.txtNomeCliente)
	TextView lbCliente;
	@BindView(R.id.edtObservacao)
	EditText edtObservacao;
	@BindView(R.id.btnSalvarObs)
	Button btnSalvar;
	Customer cliente;
	/**
	 * Trimmed note as loaded, or empty when none exists; the Up button compares the current text
	 * against it.
	 */
	String obsOriginal = "";
	/**
	 * Must be numeric, since it is parsed with Integer.parseInt here and on save; a blank
	 * configuration value falls back to "0".
	 */
	String vendedorCodigo = "0";
	ObsCliente2 obsCliente;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this) ;
		setContentView(R.layout.activity_clientes_obs_local);
		
		ButterKnife.bind(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		
		vendedorCodigo = RegrasVendas.getConfigValor("VENDEDOR", " 1 = 1 ", this);
    	if(vendedorCodigo.trim().equals("")){
    		vendedorCodigo = String.valueOf(0);
    	}

		if((cliente = (Customer) this.getIntent().getSerializableExtra("cliente")) != null){
			lbCliente.setText(String.valueOf(cliente.getCodigo()) + " - " + cliente.getRazaoSocial());
			ObsClienteDao dbObsCliente = new ObsClienteDao(this);
			obsCliente = dbObsCliente.findByClienteVendedor(cliente.getCodigo(), Integer.parseInt(vendedorCodigo));
			// Only a record with a client code above 0 counts as an existing note.
			if(obsCliente != null &&  obsCliente.getCliente() > 0){
				obsOriginal = obsCliente.getObs().trim();
				edtObservacao.setText(obsCliente.getObs().trim());
				// Moving the cursor to the end lets the seller continue the existing text.
				edtObservacao.setSelection(edtObservacao.length());
			}
		}
		//** Só permite alterar a observação do cliente quando o sistema está configurado no servidor principal **//
		if(DeviceInfo.environment == 1){
			edtObservacao.setFocusable(true);
			btnSalvar.setEnabled(true);
		} else {
			edtObservacao.setFocusable(false);
			btnSalvar.setEnabled(false);
        }
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The tips item, which explains the read-only mode, appears only when editing is disabled.
        if(DeviceInfo.environment != 1)
        	getMenuInflater().inflate(R.menu.menu_dicas,menu);
        return true;
    }
	
	@OnClick(R.id.btnSalvarObs)
	public void btnSalvarOnClick() { 
		// Formatando obtendo a data e hora atual do sistema.
		SimpleDateFormat formatBRA = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		// The save time is the device's local time, formatted as day/month/year with a 24-hour
		// clock and seconds.
		String strDataAtual = formatBRA.format(calendar.getTime());
		
		ObsCliente2 obsCliente = new ObsCliente2();
		obsCliente.setCliente(cliente.getCodigo());
		obsCliente.setObs(sanitizeObservacao(edtObservacao.getText().toString().trim()));
		obsCliente.setDataUpdate(strDataAtual);
		obsCliente.setVendedor(Integer.parseInt(vendedorCodigo));
		ObsClienteDao dbAdapterObsLocalCliente = new ObsClienteDao(this);
		// insertOrReplace lets the same call create the first note or overwrite the existing one
		// for this client and seller.
		dbAdapterObsLocalCliente.insertOrReplace(obsCliente);
        setResult(RESULT_OK);
        finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
					 switch (item.getItemId()) {
					 case R.id.actDicas:
						 AppUtils.showInfoDialog("- A observação do cliente só pode ser alterada quando o sistema está configurado para usar o servidor principal.", "", this);							
						 break;
					 
						// The comparison uses the untrimmed text, so adding only trailing spaces
						// still counts as a change and triggers the prompt.
						case android.R.id.home:
							// VERIFICAR SE HOUVE ALTERAÇÕES, SE HOUVE SOLICITAR SALVAMENTO
							// SE NÃO HOUVER ENCERRAR ACTIVITY
							if(obsOriginal == null || (obsOriginal != null &&
									obsOriginal.equals(edtObservacao.getText().toString()))){
								setResult(RESULT_OK);
								close();
							}else {
								Dialog dialog = DialogUtils.createConfirmationDialog("Deseja Salvar as Alterações?", this);
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									
									@Override
									public void onDismiss(DialogInterface dialog) {
										// DialogUtils.confirmed tells which choice closed the
										// dialog; the save path already sets RESULT_OK and
										// finishes inside btnSalvarOnClick.
										if(DialogUtils.confirmed) {
											btnSalvarOnClick();
											close();
										}else{
											setResult(RESULT_OK);
											close();
										}
									}
								});
								dialog.show();
							}
							break;
		
						default:
							break;
		}

		return true;
	}

    public void close() {
		finish();			
	}

    @Override
	public void onBackPressed() {
    	// Back closes without asking to save and without setting a result.
    	close();
	}
    
    public String sanitizeObservacao(String obs) {
		// Single and double quotes become spaces, e.g. O'Brien becomes O Brien; null or empty
		// input yields "".
		if(obs != null && !obs.equals("")) {
			return obs.replace("'", " ").replace("\"", " ");
		} else {
			return "";
		}
	}
}
