/*
 * Downloads a new APK of the app and hands it to the system installer. onCreate first sets the
 * stored last-run date to yesterday and clears the news-notification flag. It then deletes any
 * earlier update file. If the device is online, it starts the download and registers a receiver
 * for DownloadManager completion; offline, it shows a warning and closes. The receiver checks the
 * download status and either launches installation or reports why the update was cancelled. Back
 * offers to cancel the download.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.database.ConfigDao;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.DownloadUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class AtualizacaoMainActivity extends Activity {

	/**
	 * Set only when a download was started; the receiver and the cancel dialog both read it.
	 */
	long downloadId;
	File apkFile;
	/**
	 * Matches the date text stored in the config table.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	private boolean receiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ThemeUtils.setNoActionBarTheme(this);

		setContentView(R.layout.activity_atualizacao_main);
		int versao = getIntent().getIntExtra("versao", 0);

		TextView txtStatus = (TextView) findViewById(R.id.txtStatus_AtualizacaoMain);
		txtStatus.setText("Atualizando Aplicação. Aguarde...");

		// Define a data da última execução como o dia anterior
		// Atualiza o DB.
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_YEAR rolls across months and years, so run on January 1st this gives December
		// 31st of the previous year.
		calendar.add(Calendar.DAY_OF_YEAR, -1);

		ConfigDao dbConfig = new ConfigDao(this);
		// The value is passed already wrapped in quotes as an SQL literal, and "1 = 1" applies the
		// update to every config row.
		dbConfig.updateField("DATA_ULTIMA_EXECUCAO",
				"'" + dateFormat.format(calendar.getTime()) + "'", "1 = 1");

		// Atualiza o campo de controle de notificações de novidades.
		try {
			// A failure here is ignored so the update can still proceed.
			dbConfig.updateField("VISUALIZOU_NOTIFICACAO_NOVIDADES", "'N'", " 1 = 1");
		} catch (Exception e) {
		}

		// Caminho do arquivo
		apkFile = new File(Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(this)),
				"PSM_Vendas_Atualizacao.apk");
		// Removing the old file ensures the later exists() check refers to the newly downloaded
		// copy.
		if (apkFile.exists()) {
			apkFile.delete();
		}

		// Faz o DownLoad do Arquivo de Atualização
		if (DeviceInfo.isNetworkConnected(this)) {

			// The file name puts "A" before the version padded to six digits. For example, versao
			// 1234 gives "PSM_Vendas_A001234.apk", and a missing extra gives "A000000".
			downloadId = DownloadUtils
					.baixarArquivo(
							System.getProperty("psmvendas.server.url", "http://updates.example/")
									+ DeviceInfo.getAppKey(this)
									+ "/files/PSM_Vendas_"
									+ "A" + String.format("%06d", versao)
									+ ".apk",
							"PSM_Vendas_Atualizacao", ".apk", this);

			IntentFilter filter = new IntentFilter(
					android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);

			registerReceiver(downloadReceiver, filter);
			// Records the registration so onDestroy unregisters only what was registered.
			receiverRegistered = true;

		} else {

			Dialog dialog = DialogUtils.createWarningDialog(
					"Dispositivo Sem Internet No Momento.", "", this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (DialogUtils.confirmed) {
						finish();
					}
				}

			});
			dialog.show();
		}

	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {

			String status = DownloadUtils.getDownloadStatus(downloadId,
					AtualizacaoMainActivity.this);

			// The status is matched by substring, so any text containing STATUS_SUCCESSFUL counts
			// as success.
			if (status.contains("STATUS_SUCCESSFUL")) {

				if (apkFile.exists()) {

					// From Android N, file URIs may not be shared with other apps, so a
					// FileProvider content URI with a read grant is used instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

		                Uri arquivoUri = FileProvider.getUriForFile(context, DeviceInfo.getBasePackage() + ".fileprovider", apkFile);	                
		                Intent iUpdate = new Intent(Intent.ACTION_INSTALL_PACKAGE);
		                iUpdate.setData(arquivoUri);
		                iUpdate.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);	                
		                context.startActivity(iUpdate);
		                
					} else {
		
		                Intent iUpdate = new Intent(Intent.ACTION_VIEW);
		                iUpdate.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		                // NEW_TASK lets the installer start as its own task.
		                iUpdate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	                
		                startActivity(iUpdate);
						
					}

				} else {

					Dialog dialog = DialogUtils.createWarningDialog("Atualização Cancelada."
							+ "\n\nArquivo da atualização não encontrado", "",
							AtualizacaoMainActivity.this);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (DialogUtils.confirmed) {
								finish();
							}
						}

					});
					dialog.show();

				}
			} else {
				// The raw status text is shown so the user sees why the download did not succeed.
				Dialog dialog = DialogUtils.createWarningDialog("Atualização Cancelada."
						+ "\n\n" + status, "", AtualizacaoMainActivity.this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						if (DialogUtils.confirmed) {
							finish();
						}
					}

				});
				dialog.show();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// O receiver só é registrado quando há internet
		if (receiverRegistered) {
			// Unregistering a receiver that was never registered throws, hence the guard.
			unregisterReceiver(downloadReceiver);
		}
	}

	private void confirmCancelUpdate() {

		Dialog dialog = DialogUtils
					.createConfirmationDialog(
							"Não Será Possível Usar o Aplicativo Até Que o Mesmo Seja Atualizado."
									+ "\n\nDeseja Cancelar a Atualização?", this);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (DialogUtils.confirmed) {
					// The download is cancelled before closing so it does not keep running after
					// the user gives up.
					DownloadUtils
							.cancelDownload(downloadId, AtualizacaoMainActivity.this);
					finish();
				}
			}

		});
		dialog.show();

	}

	@Override
	public void onBackPressed() {
		confirmCancelUpdate();
	}

}
