/*
 * Shows a splash screen for up to five seconds, then either sends the seller to pick a theme or
 * goes straight to login. onResume starts a thread that waits on itself. A touch sets splashDone
 * and notifies that same object to end the wait early. onPause interrupts the thread. The
 * notification-list flag from the launch intent is passed on to the login screen, and Back asks
 * for confirmation before closing.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import app.database.ConfigDao;
import app.model.ConfigRecord;

import beltatia.psmvendas.R;
import beltatia.psmvendas.notification.NotificationCanceller;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class SplashScreenActivity extends Activity {

	private boolean splashDone = false;
	private Thread splashThread;
	private boolean openNotificationList = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        ThemeUtils.setNoActionBarTheme(this);

		setContentView(R.layout.activity_splash_screen);
		
		try{
			openNotificationList = getIntent().getBooleanExtra("abrirListagemNotificAuto", false);
		}
		catch(Exception e){
			
		}
		
		NotificationCanceller.cancelAll(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once the splash has finished, resuming again does not restart the timer; otherwise each
		// resume starts a fresh thread.
		if(splashDone)
			return;
		splashThread = new Thread() {

			
			@Override
			public void run() {
				try {
					synchronized(this){
						wait(5000);
						splashDone = true;
					}
				} catch (InterruptedException e) {
					
					Log.e("SPLASHSCREEN", "Falha ao abrir Tela de Login", e);
				}
				
				// After an interrupt from onPause, splashDone stays false, so nothing opens and
				// the next onResume starts a new wait.
				if(splashDone) 
                    openNextScreen();				
			}
		};	
		
		splashThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		splashThread.interrupt();
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		if(evt.getAction() == MotionEvent.ACTION_DOWN)
		{
			synchronized(splashThread){
				splashDone = true;
				splashThread.notifyAll();
				
			}
		}
		return true;
	}
	
	private void confirmExit(){
		Dialog dialog = DialogUtils.createConfirmationDialog("Deseja Realmente Sair?", this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(DialogUtils.confirmed){
					finish();
				}
			}
		});
		dialog.show();
    }
	
	@Override
	public void onBackPressed() {
		confirmExit();
	}

    private void openNextScreen(){

        String tema = "";
        int codigoVendedorLogado = 0;

        // Any failure while reading the configuration leaves tema empty and the seller code at 0,
        // which leads straight to login.
        try{
            ConfigDao configDao = new ConfigDao(this);
            ConfigRecord configRecord = configDao.queryFirstConfig(" 1 = 1");
            tema = configRecord.getTemaApp();

            if(tema == null) tema = "";
            codigoVendedorLogado = configRecord.getCodigoVendedor();
        }
        catch(Exception e){

        }

        // A theme choice is needed only when a seller is logged in and the theme is blank. For
        // example, code 5 with theme "  " opens the chooser, while code 0 goes to login.
        if(codigoVendedorLogado > 0 && tema.trim().equals("")){
            Intent iEscolherTema = new Intent(SplashScreenActivity.this, EscolhaTemaActivity.class);
            startActivityForResult(iEscolherTema, 0);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // neste caso o login é aberto em onActivityResult, ao retornar da escolha do tema
        }
        else{
            openLogin();
        }
    }

    private void openLogin(){
        Intent iLoginScreen = new Intent(this, LoginScreenActivity.class);
        iLoginScreen.putExtra("abrirListagemNotificAuto",openNotificationList);
        startActivity(iLoginScreen);
        // Finishing the splash means Back on the login screen does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 0:

                // Request code 0 is the theme chooser, and login opens whatever result code it
                // returns.
                openLogin();
                break;
        }
    }
}
