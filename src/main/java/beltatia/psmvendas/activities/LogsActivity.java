/*
 * Lists the log files in a Trace folder inside the app-named public external storage directory,
 * newest first, and lets the user view a log or send it by email or WhatsApp, email every log at
 * once, or back up the database and send it by email or WhatsApp. Each slow operation runs in its
 * own AsyncTask: onPreExecute shows a progress dialog on the UI thread, doInBackground does the
 * file or network work, and onPostExecute dismisses the dialog and reports the result. Both option
 * dialogs read the chosen row from the static DialogUtils.selectedPosition in their dismiss
 * listeners. The list loads once in onCreate and again on each swipe refresh.
 */
package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.EmailConfig;
import beltatia.psmvendas.utils.EmailSender;
import beltatia.psmvendas.utils.FormatUtils;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.WhatsAppUtils;

public class LogsActivity extends Activity {
    private TextView recordCountView;
    /**
     * Absolute folder path ending in "/Trace/", built in onCreate; LoadLogsTask lists it and the
     * item click resolves file names against it.
     */
    private String logsDirectory;
    private ListView logsListView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Help text shown by the tips menu item.
     */
    private String helpText = "- Toque sob o log para visualizá-lo, ou enviá-lo por email, ou enviá-lo por WhatsApp.";
    /**
     * Supplies the SMTP host, port, credentials and sender for the single-log and backup emails.
     * It is created in onCreate, before any task that reads it can start.
     */
    private EmailConfig emailConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_logs);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
        String appName = DeviceInfo.getAppName(this);
        // The folder is the public external storage directory named after the app, plus a Trace
        // subfolder; the trailing slash does no harm because paths are later built with
        // File(parent, child).
        logsDirectory = Environment.getExternalStoragePublicDirectory(appName).getPath() + "/Trace/";
        emailConfig=new EmailConfig(this);

        recordCountView = findViewById(R.id.txtQntRegistros);
        Button btnEnviarTodosLogs = findViewById(R.id.btnEnviarTodosOsLogs_ExtrasMain);
        btnEnviarTodosLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" sends all logs at once
                new SendLogEmailTask().execute("0");
            }
        });
        logsListView = findViewById(R.id.lvwArquivos);
        logsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The order of these options must match cases 0, 1 and 2 in the dismiss listener
                // below.
                ArrayList<String> opcoes = new ArrayList<>();
                opcoes.add("Visualizar Log");
                opcoes.add("Enviar Log Por Email");
                opcoes.add("Enviar Log Por WhatsApp");
                Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", LogsActivity.this);
                // The choice is read only after the dialog closes, from the static
                // DialogUtils.selectedPosition; any value other than 0, 1 or 2 matches no case, so
                // nothing happens.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The name comes from the adapter at the clicked position i and is
                        // resolved against logsDirectory, so it reflects the list as last loaded.
                        String nomeArquivo = (String) logsListView.getAdapter().getItem(i);
                        File arquivoLog = new File(logsDirectory, nomeArquivo);
                        switch (DialogUtils.selectedPosition) {
                            case 0:
                                // The file is checked again here because it may have been removed
                                // since the list was loaded.
                                if (arquivoLog.exists()) {
                                    try {
                                        // The MIME type always comes from the "txt" extension,
                                        // whatever the file's real extension is.
                                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(arquivoLog), type);
                                        // Any exception from building or starting the chooser is
                                        // caught and shown as a toast rather than crashing the
                                        // activity.
                                        startActivity(Intent.createChooser(intent, "Abrir Log Com:"));
                                    } catch (Exception e) {
                                        Toast.makeText(LogsActivity.this, "Erro ao Abrir Arquivo de Log", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(LogsActivity.this, "Arquivo Não Encontrado", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                if (arquivoLog.exists()) {
                                    // "1" selects the single-file branch of SendLogEmailTask,
                                    // which reads the path and name as strings[1] and strings[2].
                                    new SendLogEmailTask().execute("1", arquivoLog.getPath(), arquivoLog.getName());
                                } else {
                                    Toast.makeText(LogsActivity.this, "Arquivo Não Encontrado", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                if (arquivoLog.exists()) {
                                    new SendLogWhatsAppTask().execute(arquivoLog);
                                } else {
                                    Toast.makeText(LogsActivity.this, "Arquivo Não Encontrado", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    }
                });
                dialog.show();
            }
        });

        swipeRefresh = findViewById(R.id.SwipeRefreshAtualizar);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the list; LoadLogsTask.onPostExecute turns off the refresh spinner when
                // it finishes.
                new LoadLogsTask().execute();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.bg_gradient_end_pbnew);

        // First load of the list when the screen opens.
        new LoadLogsTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources are inflated into the same menu, so it holds the logs options item
        // and the tips item together.
        getMenuInflater().inflate(R.menu.menu_logs, menu);
        getMenuInflater().inflate(R.menu.menu_dicas, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int codItem = menuItem.getItemId();
        // The up arrow and the back button both end up in closeActivity.
        switch (codItem) {
            case android.R.id.home:
                closeActivity();
                break;
            case R.id.actOpcoes_MenuLogs:
                showBackupOptions();
                break;
            case R.id.actDicas:
                AppUtils.showInfoDialog(helpText, "", this);
                break;
        }
        return true;
    }

    /**
     * Shared exit used by the up arrow and by onBackPressed.
     */
    public void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Reads the log folder off the UI thread and returns the file names sorted newest first, or
     * null when listFiles returns null, for example when the folder is missing or cannot be read.
     */
    private class LoadLogsTask extends AsyncTask<String, Void, String[]> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.createProgressDialog("Carregando logs", LogsActivity.this);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... strings) {
            File dataDirectory = new File(logsDirectory);
            final File[] files = dataDirectory.listFiles();
            // On null the adapter and count stay as they were, but onPostExecute still sets the
            // empty view, stops the spinner and closes the dialog.
            if (files == null) return null;

                // newest files first
                Collections.sort(Arrays.asList(files), new Comparator<File>() {
                    // Arrays.asList is backed by the array, so sorting the list sorts files in
                    // place. The long timestamps are compared explicitly because a Comparator must
                    // return an int. Example: lhs modified at 200 and rhs at 100 gives -1, so lhs
                    // comes first.
                    @Override
                    public int compare(File lhs, File rhs) {
                        if (lhs.lastModified() < rhs.lastModified()) {
                            return 1;
                        } else if (lhs.lastModified() > rhs.lastModified()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

            // The names keep the sorted order of files, so row i in the list matches files[i].
            String[] retorno = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    retorno[i] = files[i].getName();
                }
                return retorno;
        }

        @Override
        protected void onPostExecute(String[] dados) {
            if (dados != null) {
                // A new adapter replaces the old one on every reload, and the count text is
                // updated from the same array.
                logsListView.setAdapter(new ArrayAdapter(LogsActivity.this, R.layout.layout_row_lvw_generico, dados));
                recordCountView.setText(FormatUtils.formatRecordCount(dados.length));
            }
            // The empty view is shown whenever the list has no adapter or its adapter has no rows.
            logsListView.setEmptyView(findViewById(R.id.txtListViewEmpty));

            swipeRefresh.setRefreshing(false);
            // The dialog is dismissed only if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the backup destinations. The static selected position is read on dismiss: 0 sends by
     * email, 1 by WhatsApp.
     */
    private void showBackupOptions(){
        ArrayList<String> opcoes=new ArrayList<>();
        opcoes.add("Enviar Backup Por Email");
        opcoes.add("Enviar Backup Por WhatsApp");
        Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (DialogUtils.selectedPosition){
                    case 0:
                        new BackupEmailTask().execute();
                        break;
                    case 1:
                        new BackupWhatsAppTask().execute();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * strings[0] picks the mode: "0" hands off to AppUtils.sendLogsByEmail, and any other value
     * sends one attachment whose path and name must be in strings[1] and strings[2]. The Boolean
     * result chooses between the success and failure warnings.
     */
    private class SendLogEmailTask extends AsyncTask<String, Void, Boolean> {
        Dialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.createProgressDialog("Enviando log por email", LogsActivity.this);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            if (strings[0].equals("0")) {
                return AppUtils.sendLogsByEmail(LogsActivity.this);
            } else {
                // The subject is "Logs " plus the company name, and the body is a fixed text; the
                // file at strings[1] is attached under the name strings[2].
                return EmailSender.sendEmail(LogsActivity.this,emailConfig.getSmtpHost(),emailConfig.getSmtpPort(),
                        emailConfig.getUsername(),emailConfig.getPassword(),emailConfig.getSender(),
                        "suporte@empresa.example","Logs "+
                                RegrasVendas.getNomeEmpresa(LogsActivity.this,false),"Segue em Anexo",
                        strings[1],strings[2],false,"");
            }
        }

        @Override
        protected void onPostExecute(Boolean deuCertoEnvio) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (deuCertoEnvio) {
                DialogUtils.showWarning("Logs enviados com sucesso.", LogsActivity.this);
            } else {
                DialogUtils.showWarning("Erro ao enviar logs.", LogsActivity.this);
            }
        }
    }

    /**
     * Captures the activity as context on the UI thread in onPreExecute, before doInBackground
     * uses it to build the backup and the subject.
     */
    private class BackupEmailTask extends AsyncTask<Void, Void, Boolean> {
        Dialog progressDialog;
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            context=LogsActivity.this;
            progressDialog = DialogUtils.createProgressDialog("Enviando Backup por email", context);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            File arqDB=AppUtils.backupDatabase(context);
            // A null backup or a missing file returns false, so onPostExecute shows the failure
            // warning and no email is attempted.
            if(arqDB==null||!arqDB.exists()) return false;
            else{
                // The subject combines the company name and the logged-in seller's name. The
                // boolean argument is true here but false in the single-log email.
                return EmailSender.sendEmail(LogsActivity.this,emailConfig.getSmtpHost(),emailConfig.getSmtpPort(),
                        emailConfig.getUsername(),emailConfig.getPassword(),emailConfig.getSender(),
                        "suporte@empresa.example","Backup PSM Vendas "+
                                RegrasVendas.getNomeEmpresa(context,false)+" - Vendedor "+RegrasVendas.getVendedorLogado(context).getNome(),"Segue em Anexo",
                        arqDB.getPath(),arqDB.getName(),true,"");
            }
        }

        @Override
        protected void onPostExecute(Boolean deuCertoEnvio) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (deuCertoEnvio) {
                DialogUtils.showWarning("Backup enviado com sucesso.", LogsActivity.this);
            } else {
                DialogUtils.showWarning("Erro ao enviar Backup.", LogsActivity.this);
            }
        }
    }

    /**
     * Builds the same database backup as BackupEmailTask but hands the file to WhatsAppUtils with
     * type "zip"; only a failure produces a warning.
     */
    private class BackupWhatsAppTask extends AsyncTask<Void, Void, Boolean> {
        Dialog progressDialog;
        Context context;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            context=LogsActivity.this;
            progressDialog = DialogUtils.createProgressDialog("Enviando Backup por WhatsApp", context);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            File arqDB=AppUtils.backupDatabase(context);
            // The same null or missing check as the email backup, so a failed backup never reaches
            // WhatsAppUtils.
            if(arqDB==null||!arqDB.exists()) return false;
            else{
                return WhatsAppUtils.sendFileWhatsApp(arqDB,LogsActivity.this,"zip",true);
            }
        }

        @Override
        protected void onPostExecute(Boolean deuCertoEnvio) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!deuCertoEnvio) {
                DialogUtils.showWarning("Erro ao enviar Backup.", LogsActivity.this);
            }
        }
    }

    /**
     * Sends the one File given to execute through WhatsAppUtils as "txt"; only a failure produces
     * a warning, which asks the user to check that WhatsApp is installed.
     */
    private class SendLogWhatsAppTask extends AsyncTask<File, Void, Boolean> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.createProgressDialog("Enviando log por WhatsApp", LogsActivity.this);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(File... files) {
            // The null check short-circuits to false; otherwise only files[0] is sent, which is
            // the single file passed by the item click.
            return files!=null && WhatsAppUtils.sendFileWhatsApp(files[0],LogsActivity.this,"txt",false);
        }

        @Override
        protected void onPostExecute(Boolean deuCertoEnvio) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (!deuCertoEnvio) {
                DialogUtils.showWarning("Erro ao enviar logs via WhatsApp. Verifique se o WhatsApp está instalado.", LogsActivity.this);
            }
        }
    }
}
