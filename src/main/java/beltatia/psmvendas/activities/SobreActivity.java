/*
 * Builds the about screen: onCreate fills labels with the app version, a device hash, the active
 * server environment and the logged-in seller. It also binds each contact image and its matching
 * text label to the same action. The site, Facebook and Instagram actions build their URLs from
 * the text shown in those labels, so the layout text also serves as link data. Tapping the device
 * ID opens an option list, and the choice is read back from DialogUtils' shared selectedPosition
 * once the dialog is dismissed. The Up button and Back both finish the activity.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.database.RegrasVendas;
import app.model.UserAccount;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.EmailSender;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.WhatsAppUtils;

public class SobreActivity  extends Activity {

	TextView versionLabel;
	TextView deviceIdText;
	TextView serverText;
	TextView sellerText;
	TextView siteText;
	TextView emailText;
	TextView facebookText;
	TextView instagramText;
	/**
	 * Raw device hash, set once in onCreate. The copy, WhatsApp and SMS actions send this value,
	 * while the email action reads the label text instead.
	 */
	String deviceId = "";
	
	
	/**
	 * Help text shown by the tips menu item (actDicas) in onOptionsItemSelected.
	 */
	private String tipsText = "- Toque sob o DeviceID para copiá-lo, enviá-lo por email, WhatsApp, ou SMS.\n"
							 +"- Toque sob o site para visualizar nosso site.\n"
			                 +"- Toque sob o email para enviar-nos um email.\n"
							 +"- Toque sob o Facebook para visualizar nossa página do Facebook.";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_sobre);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this,true));	
		
		final Typeface consolas = Typeface.createFromAsset(this.getAssets(),"fonts/consolas.ttf");
		
		// Each contact item has an image and a text view bound to the same method, so a tap on
		// either one does the same thing.
		ImageView imgSite = (ImageView) findViewById(R.id.imgSite);
		imgSite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSite();
			}
		});
		
		siteText = (TextView) findViewById(R.id.txtSite);
		siteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSite();
			}
		});
		
		ImageView imgEmail = (ImageView) findViewById(R.id.imgEmail);
		imgEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		
		emailText = (TextView) findViewById(R.id.txtEmail);
		emailText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});

		ImageView imgFacebook = (ImageView) findViewById(R.id.imgFace);
		imgFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFacebook();
			}
		});		
		
		facebookText = (TextView) findViewById(R.id.txtFace);
		facebookText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFacebook();
			}
		});

		ImageView imgInstagram = (ImageView) findViewById(R.id.imgInstagram);
		imgInstagram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInstagram();
			}
		});

		instagramText = (TextView) findViewById(R.id.txtInstagram);
		instagramText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInstagram();
			}
		});
		
		versionLabel = (TextView) findViewById(R.id.txtLbVersao);
		versionLabel.setText(DeviceInfo.getVersionInfo(this) + " - " +DeviceInfo.getAppVersion());
		
		deviceIdText = (TextView) findViewById(R.id.txtLbDeviceID);
		// Stored in the field before the click handler is attached, so every option below sees the
		// loaded hash rather than the empty default.
		deviceId = DeviceInfo.getDeviceHash(this);
		deviceIdText.setText("DeviceID: " + deviceId);
		deviceIdText.setTypeface(consolas);
	
		deviceIdText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
                // The order of this list must match the case numbers in the dismiss listener,
                // because the choice is matched by position.
                ArrayList<String> opcoes = new ArrayList<>();
                opcoes.add("Copiar DeviceId");
                opcoes.add("Enviar DeviceId Por Email");
                opcoes.add("Enviar DeviceId Por WhatsApp");
                opcoes.add("Enviar DeviceId Por SMS");
                opcoes.add("Abrir Suporte");

                final Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", SobreActivity.this);
                // The choice is not returned by the dialog; it is read on dismiss from the static
                // DialogUtils.selectedPosition. A position outside 0 to 4 does nothing.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        switch(DialogUtils.selectedPosition){

                            case 0:
                                copyDeviceId();
                                break;
                            case 1:
                                sendDeviceIdByEmail();
                                break;
                            case 2:
                                WhatsAppUtils.shareTextWhatsApp(deviceId, v.getContext());
                                break;
                            case 3:
                                AppUtils.sendSms(deviceId, v.getContext());
                                break;
                            case 4:
                                AppUtils.openRemoteSupport(v.getContext());
                                break;
                        }

                    }
                });
                dialog.show();
			}
		});

        serverText = (TextView) findViewById(R.id.txtLbServidor);
		// Environment 1 is labelled as primary and any other value as secondary. For example, 2
		// shows "Servidor Secundário(2)".
		if(DeviceInfo.environment != 1)
			serverText.setText("Servidor Secundário(" + String.valueOf(DeviceInfo.environment) + ")");
		else
			serverText.setText("Servidor Principal(" + String.valueOf(DeviceInfo.environment) + ")");

        sellerText = (TextView) findViewById(R.id.txtLbVendedorLogado);
		UserAccount vendedor = RegrasVendas.getVendedorLogado(this);
        sellerText.setText(String.valueOf(vendedor.getCodigo()) + " - " +vendedor.getNome());  
		
	}	


	private void copyDeviceId(){
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("DeviceId", deviceId);
		clipboard.setPrimaryClip(clip);
	}
	
	private void sendDeviceIdByEmail(){
		// The recipient comes from the EMAIL_EMPRESA configuration value, with an empty string
		// passed as the default.
		String email = RegrasVendas.getConfigValor("EMAIL_EMPRESA", "", this);
		// Uses the label text, which already starts with "DeviceID: ", so the body reads "Device
		// ID PSM Vendas: DeviceID: <hash>".
		String text = "Device ID PSM Vendas: "+deviceIdText.getText().toString();
		
		EmailSender.shareByEmail(this, email, "Device ID PSM Vendas", 
									text, null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dicas, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		switch(item.getItemId()){
		
			case android.R.id.home:
				closeScreen();
			break;
			
			case R.id.actDicas:
				AppUtils.showInfoDialog(tipsText, "", this);
			break;
		}
		// Returns true for every item, including ids the switch does not handle.
		return true;
	}
	
	/**
	 * Shared by the Up button and Back, so both simply finish the activity.
	 */
	public void closeScreen(){
		finish();
	}
	
	@Override
	public void onBackPressed() {
		closeScreen();
	}
	
	private void openSite(){
		AppUtils.openUrl(this, "https://"+siteText.getText().toString());
	}
	
	
	private void sendEmail(){
		EmailSender.shareByEmail(this, emailText.getText().toString(), "Contato Via PSM Vendas (Sobre)", "", null);
	}
	
	private void openFacebook(){
		AppUtils.openFacebook(this, "https://www.facebook.com" +facebookText.getText().toString());
	}

    private void openInstagram(){
        // Same pattern as openFacebook: the label supplies the path that follows the Instagram
        // host.
        AppUtils.openInstagram(this, "https://www.instagram.com" +instagramText.getText().toString());
    }
}
