/*
 * Lists the documents stored for the customer passed in the intent, and lets the user take a photo
 * and share it by email or WhatsApp. The camera menu item calls requestCamera, which either
 * launches the capture at once or asks for the CAMERA permission with request code 1. A grant
 * comes back through onRequestPermissionsResult to the same launch method. That method has
 * createImageFile make a temp file, stored in the photoFile field, and starts the camera with
 * request code 0. onActivityResult then offers the share options for that file, and the file path
 * is kept across activity recreation under the "photoFile" key.
 */
package beltatia.psmvendas.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.DocumentoTable;
import app.database.RegrasVendas;
import app.model.Customer;

import beltatia.psmvendas.R;
import app.model.Documento2;
import beltatia.psmvendas.tools.LvwAdapterDocumento;
import beltatia.psmvendas.utils.DateUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.EmailSender;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.WhatsAppUtils;

public class ClientesDocumentosActivity extends Activity {
    /**
     * Target file for the current capture, shared between the camera launch and the result
     * handling; createImageFile sets it, and onCreate restores it from saved state because the
     * activity may be recreated while the camera app is in front.
     */
    private File photoFile;
    private Customer cliente;

    //Componentes UI
    private TextView recordCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first so that a result arriving after recreation can still find the file the
        // camera wrote to.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        ThemeUtils.setDefaultTheme(this); //Seta o Tema do App
        setContentView(R.layout.activity_clientes_documentos); //Infla o layout

        //Action Bar
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        //Mapeando UI
        recordCountView = (TextView) findViewById(R.id.txtQntRegistros);

        //Obtendo Objetos Passados Via Intent
        Intent intent = getIntent();
        // The customer must be present in the intent: its code filters the query below and its
        // corporate name goes into the email subject.
        cliente = (Customer) intent.getSerializableExtra("cliente");

		/*Preenchendo ListView Documentos*/
        ListView lvwDocumentos = (ListView) findViewById(R.id.lvwDocumentos_ClientesDocumentos);

        DocumentoTable dbDocumento = new DocumentoTable(this);
        // The clause carries its own ordering; for customer code 15 it reads "D.CLIENTE = 15 ORDER
        // BY DATE(DATA_ORDER)", so the list comes ordered by the date of DATA_ORDER.
        String where = "D.CLIENTE = " + cliente.getCodigo() + " ORDER BY DATE(DATA_ORDER)";
        List<Documento2> documentos = dbDocumento.queryDocumentos(where);

        LvwAdapterDocumento listAdapter = new LvwAdapterDocumento(this, documentos);

        lvwDocumentos.setAdapter(listAdapter);
        // With zero documents the empty view replaces the list, and the count still shows the
        // formatted zero.
        lvwDocumentos.setEmptyView(findViewById(R.id.txtListViewEmpty));
        recordCountView.setText(FormatUtils.formatRecordCount(documentos.size()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Infla o menu; isso adiciona itens à barra de ação se estiver presente.
        getMenuInflater().inflate(R.menu.menu_camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lida com cliques no item da barra de ação aqui.
        int id = item.getItemId();
        // Returns true for every item, unknown ones included, so the menu event is always consumed
        // here.
        switch (id) {
            case android.R.id.home: {
                finishActivity();
                break;
            }
            case R.id.actCamera: {
                requestCamera();
                break;
            }
        }
        return true;
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Three paths: permission already granted launches the camera directly; otherwise a rationale
     * dialog is shown when the system asks for one, or the permission is requested straight away.
     */
    public void requestCamera() {
        //Questionando ao usuário a necessidade de Solicitar novamente ao SO.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                //SHOW A DIALOG WITH RATIONAL
                Dialog dialog = DialogUtils.createConfirmationDialog("Para tirar uma foto é necessário conceder a permissão de Câmera. \n\nDeseja continuar?", this);
                // The request is made only after the dialog closes and only if
                // DialogUtils.confirmed was set by the confirmation dialog; declining does nothing
                // further.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (DialogUtils.confirmed) {
                            ActivityCompat.requestPermissions(ClientesDocumentosActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    }
                });
                dialog.show();
            } else {
                // Request code 1 is the one onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else {
            dispatchTakePictureIntent2();
        }
    }

    /**
     * Launches the camera only when some app can handle ACTION_IMAGE_CAPTURE and the target file
     * was created; otherwise it returns without any message.
     */
    private void dispatchTakePictureIntent2() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Certifique-se de que existe uma atividade da câmera para lidar com a intenção
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Crie o arquivo onde a foto deve ir
                File photoFile = createImageFile();
                // Continue somente se o arquivo foi criado com sucesso
                if (photoFile != null) {
                    // The authority is the base package plus ".fileprovider"; FileProvider
                    // resolves it against the provider declared in the manifest, and a mismatch
                    // throws, which lands in the catch below.
                    Uri photoURI = FileProvider.getUriForFile(this, DeviceInfo.getBasePackage() + ".fileprovider", photoFile);
                    // EXTRA_OUTPUT makes the camera write the full image into the file, so the
                    // result intent's data is not used in onActivityResult.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Request code 0 matches the case in onActivityResult.
                    startActivityForResult(takePictureIntent, 0);
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the user sees no message.
            TraceLogger.logTraceWithError(ClientesDocumentosActivity.this, "Erro dispatchTakePictureIntent().", e);
        }
    }

    private File createImageFile() {
        try {
            //Cria um nome de arquivo de imagem
            String timeStamp = DateUtils.getCurrentDateTime().replace(":", "_").replace(" ", "_").replace("-", "_");

            // Nome do arquivo
            String imageFileName = "JPEG_" + timeStamp + "_";

            // Diretório de imagens do app
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile inserts a generated unique part between prefix and suffix, so two
            // captures with the same timestamp still get different files.
            File image = File.createTempFile(
                    //prefixo
                    imageFileName,
                    //sufixo
                    ".jpg",
                    //diretório
                    storageDir);
            // Setting the field here is what onActivityResult and onSaveInstanceState rely on.
            photoFile = image;
            return image;
        } catch (Exception e) {
            TraceLogger.logTraceWithError(ClientesDocumentosActivity.this, "Erro createTempImageFile().", e);
            // A null return makes the caller skip the camera launch.
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, whatever the request code, shows "Operação Cancelada".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    //Foto Captura
                    if (photoFile != null && photoFile.exists()) {
                        //Mostrando Opcoes para Enviar Foto.
                        ArrayList<String> opcoes = new ArrayList<>();
                        opcoes.add("Enviar Foto por email");
                        opcoes.add("Enviar Foto por WhatsApp");

                        Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", ClientesDocumentosActivity.this);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Position 0 sends by email and 1 by WhatsApp; any other value of
                                // DialogUtils.selectedPosition does nothing.
                                switch (DialogUtils.selectedPosition) {
                                    case 0: {
                                        // The sender address comes from the MAIL_PED_FROM
                                        // configuration value, with an empty-string default.
                                        EmailSender.shareByEmail(ClientesDocumentosActivity.this, RegrasVendas.getConfigValor("MAIL_PED_FROM", "", ClientesDocumentosActivity.this),
                                                "Imagem Documentação " + cliente.getRazaoSocial(),
                                                "Segue em anexo", photoFile);
                                        break;
                                    }
                                    case 1: {
                                        // A false return is reported with a toast, since the share
                                        // could not start.
                                        boolean importStatus = WhatsAppUtils.sendFileWhatsApp(photoFile, ClientesDocumentosActivity.this, "png", false);
                                        if (!importStatus) {
                                            Toast.makeText(ClientesDocumentosActivity.this, "Não foi possível enviar a foto via WhatsApp. Verifique se o WhatsApp está instalado.", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    }
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(ClientesDocumentosActivity.this, "Imagem Não Capturada.", Toast.LENGTH_SHORT).show();
                    }

                    break;
                }
            }
        } else {
            Toast.makeText(ClientesDocumentosActivity.this, "Operação Cancelada.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // The camera starts only when the first permission is CAMERA and it was granted; a
                // denial leaves the screen unchanged.
                if (permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent2();
                }
            }
        }
    }
}
