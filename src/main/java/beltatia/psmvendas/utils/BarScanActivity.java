package beltatia.psmvendas.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Leitor de codigo de barras: tira uma foto com o app de camera do aparelho e decodifica o codigo
 * com o ZXing. Devolve o codigo no extra "retorno" com RESULT_OK; sem codigo lido devolve
 * RESULT_CANCELED.
 */
public class BarScanActivity extends Activity {

    private static final int REQUEST_CAMERA = 0;
    private static final int TAMANHO_MAXIMO = 1600;

    private File fotoFile;
    private DecodificarAsyncTask decodificarTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is recreated while the camera app is open, the photo file is kept and
        // the camera is not opened a second time.
        if (savedInstanceState != null && savedInstanceState.getString("fotoFile") != null) {
            fotoFile = new File(savedInstanceState.getString("fotoFile"));
            // A decoding that was running in the previous instance starts again here.
            if (savedInstanceState.getBoolean("decodificando")) {
                decodificarTask = new DecodificarAsyncTask((Bitmap) savedInstanceState.getParcelable("miniatura"));
                decodificarTask.execute();
            }
            return;
        }

        abrirCamera();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fotoFile != null) {
            outState.putString("fotoFile", fotoFile.getAbsolutePath());
        }
        if (decodificarTask != null && decodificarTask.getStatus() != AsyncTask.Status.FINISHED) {
            outState.putBoolean("decodificando", true);
            outState.putParcelable("miniatura", decodificarTask.miniatura);
        }
    }

    @Override
    protected void onDestroy() {
        if (decodificarTask != null) {
            decodificarTask.cancel(false);
        }
        super.onDestroy();
    }

    private void abrirCamera() {
        try {
            Intent iCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (iCamera.resolveActivity(getPackageManager()) == null) {
                TraceLogger.logTrace(this, "Leitor de Código de Barras: nenhum aplicativo de câmera encontrado.");
                fechar(null);
                return;
            }

            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            fotoFile = File.createTempFile("BARCODE_", ".jpg", storageDir);

            // Same FileProvider authority as the document photos of ClientesDocumentosActivity.
            Uri fotoUri = FileProvider.getUriForFile(this, DeviceInfo.getBasePackage() + ".fileprovider", fotoFile);
            iCamera.putExtra(MediaStore.EXTRA_OUTPUT, fotoUri);
            iCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(iCamera, REQUEST_CAMERA);
        } catch (Exception e) {
            TraceLogger.logTraceWithError(this, "Erro ao Abrir a Câmera do Leitor de Código de Barras.", e);
            fechar(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != REQUEST_CAMERA)
            return;

        if (resultCode != RESULT_OK) {
            fechar(null);
            return;
        }

        Bitmap miniatura = null;
        // A camera app that ignores EXTRA_OUTPUT returns only a thumbnail in the "data" extra.
        if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            miniatura = (Bitmap) data.getExtras().get("data");
        }

        decodificarTask = new DecodificarAsyncTask(miniatura);
        decodificarTask.execute();
    }

    /**
     * Returns the code with RESULT_OK, or RESULT_CANCELED when codigo is null, and deletes the
     * photo.
     */
    private void fechar(String codigo) {
        if (codigo != null) {
            Intent iRetorno = new Intent();
            iRetorno.putExtra("retorno", codigo);
            setResult(RESULT_OK, iRetorno);
        } else {
            setResult(RESULT_CANCELED);
        }

        if (fotoFile != null && fotoFile.exists()) {
            fotoFile.delete();
        }
        finish();
    }

    private class DecodificarAsyncTask extends AsyncTask<Void, Void, String> {

        private final Bitmap miniatura;
        private Dialog progressDialog;

        DecodificarAsyncTask(Bitmap miniatura) {
            this.miniatura = miniatura;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.createProgressDialog("Lendo Código de Barras", BarScanActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Bitmap foto = null;
                if (fotoFile != null && fotoFile.exists() && fotoFile.length() > 0) {
                    foto = carregarFoto(fotoFile);
                }
                if (foto == null) {
                    foto = miniatura;
                }
                return decodificar(foto);
            } catch (Exception e) {
                TraceLogger.logTraceWithError(BarScanActivity.this, "Erro ao Ler o Código de Barras.", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String codigo) {
            super.onPostExecute(codigo);
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    TraceLogger.logTraceWithError(BarScanActivity.this, "Erro dismissDialog BarScanActivity.DecodificarAsyncTask.", ex);
                }
            }
            fechar(codigo);
        }
    }

    /**
     * Loads the photo scaled down so its longer side is at most TAMANHO_MAXIMO pixels.
     */
    private static Bitmap carregarFoto(File file) {
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opcoes);

        int escala = 1;
        while (Math.max(opcoes.outWidth, opcoes.outHeight) / escala > TAMANHO_MAXIMO) {
            escala *= 2;
        }

        opcoes = new BitmapFactory.Options();
        opcoes.inSampleSize = escala;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), opcoes);
    }

    /**
     * Reads a barcode or a 2D code from the picture, also turned by 90 degrees for a code
     * photographed upright. Returns null when none is found.
     */
    static String decodificar(Bitmap foto) {
        if (foto == null)
            return null;

        String codigo = decodificarPixels(foto);
        if (codigo == null) {
            Matrix rotacao = new Matrix();
            rotacao.postRotate(90);
            Bitmap girada = Bitmap.createBitmap(foto, 0, 0, foto.getWidth(), foto.getHeight(), rotacao, true);
            codigo = decodificarPixels(girada);
        }
        return codigo;
    }

    private static String decodificarPixels(Bitmap foto) {
        int largura = foto.getWidth();
        int altura = foto.getHeight();
        int[] pixels = new int[largura * altura];
        foto.getPixels(pixels, 0, largura, 0, 0, largura, altura);

        return decodificar(new RGBLuminanceSource(largura, altura, pixels));
    }

    static String decodificar(LuminanceSource fonte) {
        Map<DecodeHintType, Object> dicas = new EnumMap<>(DecodeHintType.class);
        dicas.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(fonte)), dicas).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
