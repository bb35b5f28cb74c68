/*
 * Shows a single photo whose file path arrives in the "path" extra. onCreate starts LoadPhotoTask,
 * which shows a progress dialog and decodes the file on a background thread. On the UI thread it
 * then shows the bitmap, or a placeholder when decoding produced nothing, and dismisses the
 * dialog. Up and Back both just finish the screen.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import java.io.File;

import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class FotoActivity extends Activity {

	ImageView photoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ThemeUtils.setDefaultTheme(this);
		setContentView(R.layout.activity_foto);
		
		// Seta o Botão Up na Barra de Ação como Sendo o Ícone da Opção Default.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Obtem Nome da Empresa Para o Subtitulo.
		getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
		
		photoView = (ImageView) findViewById(R.id.imgFoto);
		
		String pathImagem = getIntent().getStringExtra("path");
		// Chama Task Assincrona para Carregar a Imagem.
		new LoadPhotoTask().execute(pathImagem);
		
	}

	// Ao Selecionar o Os Itens do Menu.
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Eventos dos cliques nos botões.
		switch (item.getItemId()) {
			case android.R.id.home:
				close();
                break;
		}
		return true;
	}

	public void close(){
		finish();
	}
	
	@Override
	public void onBackPressed() {
	    close();
	}

	private class LoadPhotoTask extends AsyncTask<String, Void, Bitmap> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            progressDialog = DialogUtils.createProgressDialog("Carregando Foto", FotoActivity.this);

	        progressDialog.show();
        }

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmpLogo = null;

			// Tenta Carragar Imagem com nome passado por parâmetros
            if (params[0] != null) {
                // A null path or a file that does not exist skips decoding and returns null, which
                // leads to the placeholder.
                File imgFile = new  File(params[0]);
                if (imgFile.exists()) {
                    try {
                    	// An OutOfMemoryError from a large image is swallowed, so it ends the same
                    	// way as a missing file.
                    	bmpLogo = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    } catch (OutOfMemoryError e) {
                    	// No Logging.
                    }
                }
            }

			return bmpLogo;
		}

		@Override
        protected void onPostExecute(Bitmap bmpLogo) {
			
			// A null bitmap covers every failure path in doInBackground and shows
			// img_naodisponivelprod instead.
			if (bmpLogo != null) {
                FotoActivity.this.photoView.setImageBitmap(bmpLogo);
            } else {
                FotoActivity.this.photoView.setImageResource(R.drawable.img_naodisponivelprod);
            }
			
			// The dialog is dismissed only after an image, real or placeholder, has been set.
			if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
		}

	}

}
