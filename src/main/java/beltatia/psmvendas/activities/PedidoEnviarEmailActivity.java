package beltatia.psmvendas.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.database.PedidoDao;
import app.database.RegrasVendas;
import app.model.Order2;

import beltatia.psmvendas.R;
import beltatia.psmvendas.tools.LvwAdapterPedido;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.ThemeUtils;

public class PedidoEnviarEmailActivity extends Activity
{
    List<Order2> pedidos;
    LvwAdapterPedido adapter;
    ListView lvwPedidos;
    PedidoDao dbPedido;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_pedidos_selecionar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));
        dbPedido = new PedidoDao(this);

        lvwPedidos = findViewById(R.id.lvwPedidos_PedidosSelecionar);
        lvwPedidos.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Order2 pedido = (Order2) lvwPedidos.getAdapter().getItem(position);
                // The value carries its own single quotes. The tapped row's flag is inverted: "S"
                // after trimming becomes 'N', and anything else, such as "N" or a blank, becomes
                // 'S'.
                String valor = "'S'";

                if (pedido.getSendEmailFlag().trim().equals("S"))
                {
                    valor = "'N'";
                }

                // Only the tapped order's row is updated, keyed by its code. Reloading afterwards
                // builds a new adapter, so the row shows the new flag.
                dbPedido.updateField("ENVIAREMAIL", valor, "CODIGO = " + String.valueOf(pedido.getOrderCode()));
                loadPedidos();
            }
        });

        Button btnTodos = findViewById(R.id.btnTodos_PedidosSelecionar);

        btnTodos.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Applies to every order whose STATUS is '0', which is the same set loadPedidos
                // lists, so all visible rows end up flagged.
                dbPedido.updateField("ENVIAREMAIL", "'S'", "STATUS = '0'");
                loadPedidos();
            }
        });

        Button btnNenhum = findViewById(R.id.btnNenhum_PedidosSelecionar);

        btnNenhum.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dbPedido.updateField("ENVIAREMAIL", "'N'", "STATUS = '0'");
                loadPedidos();
            }
        });

        Button btnEnviar = findViewById(R.id.btnEnviar_PedidosSelecionar);

        btnEnviar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flags are read back from the database rather than from the adapter, so the
                // send list reflects every update made above. Codes become strings here and are
                // parsed back to int in doInBackground.
                List<Order2> pedidos = dbPedido.selectPedidos("STATUS = '0' AND ENVIAREMAIL = 'S'");
                List<String> listCodPedidos = new ArrayList<>();

                for (int i = 0; i < pedidos.size(); i++)
                {
                    listCodPedidos.add(String.valueOf(pedidos.get(i).getOrderCode()));
                }

                // An empty selection never starts the task; it only shows a warning, and the
                // screen stays open.
                if (listCodPedidos.size() > 0)
                {
                    new EnviarPedidosTask(PedidoEnviarEmailActivity.this).execute(listCodPedidos);
                }
                else
                {
                    Dialog dialog = DialogUtils.createWarningDialog("Selecione pelo menos um(01) pedido para enviar.", "", PedidoEnviarEmailActivity.this);

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {

                        }
                    });

                    dialog.show();
                }
            }
        });

        loadPedidos();
    }

    private void loadPedidos()
    {
        // Each reload runs a fresh query and builds a new adapter. The empty view is attached so
        // that txtListViewEmpty shows when no STATUS '0' orders exist.
        pedidos = dbPedido.selectPedidos("STATUS = '0'");
        adapter = new LvwAdapterPedido(PedidoEnviarEmailActivity.this, pedidos, true, 1);
        lvwPedidos.setAdapter(adapter);
        lvwPedidos.setEmptyView(findViewById(R.id.txtListViewEmpty));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finishActivity();
                break;
        }

        return true;
    }

    public void finishActivity()
    {
        finish();
    }

    @Override
    public void onBackPressed()
    {
        finishActivity();
    }

    /**
     * Sends a list of order codes in the background. The counters and the comma-joined string of
     * failed codes are fields written in doInBackground and read in onProgressUpdate and
     * onPostExecute, and one AsyncTask instance runs only once.
     */
    class EnviarPedidosTask extends AsyncTask<List<String>, Context, Boolean>
    {
        private Context context;
        Dialog dialogProgress;
        int sucessos = 0;
        int falhas = 0;
        int progressoAtual = 0;
        int total = 0;
        int codigoPedidoAtual = 0;
        String codigosFalhos = "";

        public EnviarPedidosTask(Context cont)
        {
            context = cont;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The progress dialog is created and shown on the UI thread before any order is sent.
            // onProgressUpdate looks up txtMensagem inside it, so the dialog layout must contain
            // that id.
            dialogProgress = DialogUtils.createProgressDialog("Enviando Pedido por Email...", context);
            dialogProgress.show();
        }

        @Override
        protected void onProgressUpdate(Context... message)
        {
            super.onProgressUpdate(message);
            TextView txtMensagem = dialogProgress.findViewById(R.id.txtMensagem);
            // The text comes from the progressoAtual and total fields, not from the argument; for
            // the second of three orders it reads "Enviando 2 de 3".
            txtMensagem.setText("Enviando " + String.valueOf(progressoAtual) + " de " + String.valueOf(total));
        }

        @Override
        protected Boolean doInBackground(List<String>... param)
        {
            // A null list leaves total, sucessos and falhas at 0.
            if (param[0] != null)
            {
                total = param[0].size();

                for (int i = 0; i < total; i++)
                {
                    // Progress is one-based and is published before the send, so the dialog names
                    // the order currently being sent.
                    progressoAtual = i + 1;
                    codigoPedidoAtual = Integer.parseInt(param[0].get(i));

                    publishProgress(context);

                    // Every order is attempted whatever happened to earlier ones; a false result
                    // counts a failure and records its code.
                    if (AppUtils.emailOrder(codigoPedidoAtual, context))
                    {
                        sucessos++;
                    }
                    else
                    {
                        falhas++;
                        // A comma goes before each failed code except the first one. For example,
                        // codes 7 and 9 failing at positions 1 and 2 of 2
                        // give "7,9".
                        if (!codigosFalhos.isEmpty())
                        {
                            codigosFalhos += ",";
                        }

                        codigosFalhos += String.valueOf(codigoPedidoAtual);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {

            super.onPostExecute(result);
            if (dialogProgress.isShowing())
            {
                dialogProgress.dismiss();
            }

            String msg_feedback = "";

            // A run of exactly one order gets a one-sentence message. Any other mix lists each
            // non-zero count on its own line: 3 sent plus codes 7 and 9 failed give "\n3 Pedido(s)
            // Enviado(s) Com Sucesso.\n2 Pedido(s) NÃO Enviado(s).(7,9)".
            if (falhas == 1 && sucessos == 0)
            {
                msg_feedback += "Problemas ao Enviar o Pedido Por Email.";
            }
            else if (falhas == 0 && sucessos == 1)
            {
                msg_feedback += "Pedido Enviado por Email Com Sucesso.";
            }
            else
            {
                if (sucessos > 0)
                {
                    msg_feedback += "\n" + String.valueOf(sucessos) + " Pedido(s) Enviado(s) Com Sucesso.";
                }

                if (falhas > 0)
                {
                    msg_feedback += "\n" + String.valueOf(falhas) + " Pedido(s) NÃO Enviado(s).(" + codigosFalhos + ")";
                }
            }

            final Dialog dialog = DialogUtils.createWarningDialog(msg_feedback, "", context);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // The activity closes with RESULT_OK and an empty intent only when
                    // DialogUtils.confirmed is true at dismissal; otherwise the selection screen
                    // stays open.
                    if (DialogUtils.confirmed)
                    {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            dialog.show();
        }
    }
}
