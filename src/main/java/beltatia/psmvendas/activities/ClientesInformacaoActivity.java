/*
 * Shows one customer, received as the serializable "cliente" extra, and links that customer to the
 * other customer screens and to the order flow. Starting an order goes through startNovoPedido,
 * which either runs VerificarPedidosPendentesAttFlexTask and then AtualizarEstoquesTask to refresh
 * flex balance and stock online, or goes straight to continuarPedido. continuarPedido checks the
 * customer status and order blocks, and sends blocked orders to SenhaLiberacaoActivity. That
 * screen's result comes back through onActivityResult, which then leads to the import prompt or
 * the order screen. The cliente field is shared by every listener and is replaced by a database
 * reload after an edit, so clicks read whichever instance is current.
 */
package beltatia.psmvendas.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.model.Customer;
import app.model.PasswordGenerator;
import app.model.UserAccount;
import app.model.Occurrence;
import app.database.VendedorTable;
import app.database.ClienteDao;
import app.database.ConfigDao;
import app.database.RegrasVendas;
import app.database.ObsClienteDao;
import app.sync.VendedorSync;
import app.sync.StockLoader;

import beltatia.psmvendas.R;
import beltatia.psmvendas.utils.ValidadorBloqueios;
import beltatia.psmvendas.utils.DeviceInfo;
import beltatia.psmvendas.utils.DialogUtils;
import beltatia.psmvendas.utils.TraceLogger;
import beltatia.psmvendas.utils.ThemeUtils;
import beltatia.psmvendas.utils.AppUtils;
import beltatia.psmvendas.utils.DateUtils;

public class ClientesInformacaoActivity extends Activity {

    /**
     * Set from the intent in onCreate and reassigned from ClienteDao after the edit click and
     * after a request 3 result. Listeners read the field at click time, so they see the reloaded
     * customer, not the one the screen opened with.
     */
    Customer cliente;

	/**
	 * The visibility of these buttons is decided by updateObsLocalButton and
	 * updateButtonVisibility from the customer's ClienteTMP flag, and for btnEditar also from
	 * StatusWeb or a config field.
	 */
	Button btnObsLocal;
    Button btnDocumentos;
    Button btnFinanceiro;
    Button btnPedidosErp;
    Button btnEditar;

    Button btnCadastrarVisita;
    Button btnHistProdutos;

    TextView txtRazaoSocial;
    TextView txtFone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtils.setDefaultTheme(this);
        setContentView(R.layout.activity_clientes_informacoes);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        getActionBar().setSubtitle(RegrasVendas.getNomeEmpresa(this, true));

        // Every later step dereferences cliente, so the caller must put a Customer under
        // "cliente".
        cliente = (Customer) getIntent().getSerializableExtra("cliente");

        txtRazaoSocial = (TextView) findViewById(R.id.txtRazaoSocialInformacoesCliente);
        txtRazaoSocial.setText(cliente.getRazaoSocial());
        txtFone = (TextView) findViewById(R.id.txtFoneInformacoesCliente);
        txtFone.setText(cliente.getFone());

        btnObsLocal = (Button) findViewById(R.id.btnObsLocalInformacoesCliente);
        btnDocumentos = (Button) findViewById(R.id.btnDocumentosInformacoesCliente);
        btnFinanceiro = (Button) findViewById(R.id.btnFincanceiroInformacoesCliente);
        btnPedidosErp = (Button) findViewById(R.id.btnUltimosPedidosErpInformacoesCliente);
        btnEditar = (Button) findViewById(R.id.btnEditarClienteInformacoesCliente);
        btnCadastrarVisita = (Button) findViewById(R.id.btnCadastrarVisitaInformacoesCliente);
        btnHistProdutos = (Button) findViewById(R.id.btnHistProdutosVendidosInformacoesCliente);

        // The tap goes through callNumero, which needs the READ_CONTACTS permission before it
        // shows the contact options.
        txtFone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	callNumero(cliente.getFone());
            }
        });

        Button btnDashboard = (Button) findViewById(R.id.btnDashboardClienteInformacoesCliente);
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iInformacoesCadastrais = new Intent(ClientesInformacaoActivity.this, DashboardClienteActivity.class);
                iInformacoesCadastrais.putExtra("cliente", cliente);
                startActivity( iInformacoesCadastrais );
            }
        });

        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recarrega o cliente do banco antes de abrir a edição
                ClienteDao dbCliente = new ClienteDao(ClientesInformacaoActivity.this);
                // Reloads by CODIGO and VENDEDOR before choosing the screen, so the ClienteTMP
                // flag and the data passed on come from the database, not the intent copy. The
                // field is overwritten, so later clicks on other buttons also use this reloaded
                // instance.
                cliente = dbCliente.selectCliente(" CODIGO = " + String.valueOf(cliente.getCodigo()) + " AND VENDEDOR = " + String.valueOf(cliente.getVendedor()));

                // cliente temporário abre o cadastro
                Intent iAbrir;
                // A temporary customer ("S") reopens the registration form, and any other value
                // opens the alteration screen. Both use request code 3, so a RESULT_OK reloads the
                // customer and refreshes the name and phone.
                if(cliente.getClienteTMP().equals("S")) {
                    iAbrir = new Intent(ClientesInformacaoActivity.this, ClienteCadastroActivity.class);
                    // True only when the CNPJ text is exactly 14 characters long; any other length
                    // sends false.
                    iAbrir.putExtra("pessoajuridica", cliente.getCnpj().length() == 14);

                    ConfigDao dbConfig = new ConfigDao(ClientesInformacaoActivity.this);
                    VendedorTable dbVendedor = new VendedorTable(ClientesInformacaoActivity.this);
                    // The seller is the one whose CODIGO equals the VENDEDOR field of the first
                    // config row. The branch below uses RegrasVendas.getVendedorLogado instead.
                    UserAccount vendedor = dbVendedor.queryFirst("CODIGO = " + dbConfig.selectField("VENDEDOR", "1 = 1 LIMIT 1"), false);

                    iAbrir.putExtra("vendedor", vendedor);
                    iAbrir.putExtra("cliente", cliente);

                    startActivityForResult( iAbrir, 3);
                } else {
                    iAbrir = new Intent(ClientesInformacaoActivity.this, AlteracaoClienteActivity.class);
                    iAbrir.putExtra("vendedor", RegrasVendas.getVendedorLogado(ClientesInformacaoActivity.this));
                    iAbrir.putExtra("cliente", cliente);

                    startActivityForResult( iAbrir, 3);
                }
            }
        });

        Button btnInfoCadastro = (Button) findViewById(R.id.btnInformacoesCadastraisInformacoesCliente);
        btnInfoCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iInformacoesCadastrais = new Intent(ClientesInformacaoActivity.this, ClientesInformacoesCadastraisActivity.class);
                iInformacoesCadastrais.putExtra("cliente", cliente);

                startActivity( iInformacoesCadastrais );
            }
        });

        // Both run before any click. updateButtonVisibility sets btnObsLocal visibility again by
        // the same ClienteTMP rule, so the two calls agree.
        updateObsLocalButton();
        updateButtonVisibility();

        btnObsLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iObsLocal = new Intent(ClientesInformacaoActivity.this, ClientesObsLocalActivity.class);
                iObsLocal.putExtra("cliente", cliente);

                // Request code 2: a RESULT_OK from this screen recomputes the underline on this
                // button and all button visibility.
                startActivityForResult( iObsLocal, 2 );
            }
        });

        btnDocumentos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iDocumentos = new Intent(ClientesInformacaoActivity.this, ClientesDocumentosActivity.class);
                iDocumentos.putExtra("cliente", cliente);

                startActivity( iDocumentos );

            }
        });

        btnFinanceiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iFinanceiro = new Intent(ClientesInformacaoActivity.this, ClientesFinanceiroActivity.class);
                // Unlike most screens here, the financial screen gets the code and name as
                // separate extras rather than the Customer object.
                iFinanceiro.putExtra("codigoCliente", cliente.getCodigo());
                iFinanceiro.putExtra("nomeCliente", cliente.getRazaoSocial());
                iFinanceiro.putExtra("filtroExtra", "");

                startActivity( iFinanceiro );
            }
        });

        Button btnUltimosPedidosFDV = (Button) findViewById(R.id.btnUltimosPedidosFdvInformacoesCliente);
        btnUltimosPedidosFDV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iPedidosListagem = new Intent(ClientesInformacaoActivity.this, PedidosListagemActivity.class);
                iPedidosListagem.putExtra("origem", "clientes");
                // The listing receives only the int customer code under "cliente", not the
                // Customer object that other screens receive under the same key.
                iPedidosListagem.putExtra("cliente", cliente.getCodigo());

                startActivity( iPedidosListagem );

            }
        });


        btnPedidosErp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iPedidosErpListagem = new Intent(ClientesInformacaoActivity.this, PedidosErpListagemActivity.class);
                iPedidosErpListagem.putExtra("origem", "clientes");
                iPedidosErpListagem.putExtra("cliente", cliente.getCodigo());

                startActivity( iPedidosErpListagem );

            }
        });

        Button btnNovoPedido = (Button) findViewById(R.id.btnNovoPedidoInformacoesCliente);
        btnNovoPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	// false means a new empty order. The import button passes true to the same flow.
            	startNovoPedido(v.getContext(), false);

            }
        });

        Button btnImportarPedido = (Button) findViewById(R.id.btnImportarPedidoInformacoesCliente);
        btnImportarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Import is only offered when RegrasVendas.temPedidoAberto reports an order for
                // this customer on this device; otherwise only the warning is shown.
                if(RegrasVendas.temPedidoAberto(cliente.getCodigo(), ClientesInformacaoActivity.this)) {

                	startNovoPedido(v.getContext(), true);

                } else {
                    Dialog dialog = DialogUtils.createWarningDialog("Nenhum pedido realizado para este cliente, neste dispositivo.", "", ClientesInformacaoActivity.this);
                    dialog.show();
                }

            }
        });

        // The visit button appears only when PERMITIR_CAD_VISITAS is "S" and ClienteTMP is exactly
        // "N"; any other combination hides it.
        boolean permitirCadastrarVisita = new ConfigDao(this).selectField("PERMITIR_CAD_VISITAS", " 1 = 1").equals("S");
        if(permitirCadastrarVisita && cliente.getClienteTMP().equals("N")) {
            btnCadastrarVisita.setVisibility(View.VISIBLE);
        } else {
            btnCadastrarVisita.setVisibility(View.GONE);
        }

        btnCadastrarVisita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserAccount vendedor = RegrasVendas.getVendedorLogado(ClientesInformacaoActivity.this);
                Occurrence visita = RegrasVendas.getVisitaCliente(cliente, vendedor.getCodigo(), true, ClientesInformacaoActivity.this);

                // A code above 0 means an existing visit was returned, so registration is refused;
                // otherwise the visit screen opens with the logged-in seller.
                if(visita.getCodigo() > 0) {

                    DialogUtils.showWarning("Cliente j\u00e1 possui visita cadastrada.", ClientesInformacaoActivity.this);

                } else {

                    Intent iCadVisita = new Intent(ClientesInformacaoActivity.this, VisitaCadastroActivity.class);
                    iCadVisita.putExtra("cliente", cliente);
                    iCadVisita.putExtra("vendedor", vendedor);
                    startActivity( iCadVisita );

                }
            }
        });

        btnHistProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iHistProdVend = new Intent(ClientesInformacaoActivity.this, HistoricoProdutosClienteListagem.class);
                iHistProdVend.putExtra("cliente", cliente);
                startActivity( iHistProdVend );
            }
        });
    }

    /**
     * An online refresh happens only when all four checks pass: the seller's flag is "S" (null or
     * empty counts as "N"), the last attempt date is empty or more than 3 days old, the network is
     * connected, and internet is reachable. For example, a last attempt 3 days ago gives
     * daysBetween 3, which is not above 3, so the order opens without a refresh; 4 days triggers
     * it.
     */
    public void startNovoPedido(Context context, boolean importandoPedido) {

        UserAccount vendedor = RegrasVendas.getVendedorLogado(ClientesInformacaoActivity.this);

        String atualizarEstoqueAoEntrarNoPed = vendedor.getAtualizarEstoqueAoEntrarNoPed();
        if(atualizarEstoqueAoEntrarNoPed == null || atualizarEstoqueAoEntrarNoPed.equals("")) {
            atualizarEstoqueAoEntrarNoPed = "N";
        }

        boolean atualizarFlexEEstoqueAoFazerPedido = atualizarEstoqueAoEntrarNoPed.equals("S");

        ConfigDao dbConfig = new ConfigDao(ClientesInformacaoActivity.this);
        // AtualizarEstoquesTask writes this date after every attempt, whether it succeeded or
        // failed, so a failed refresh also postpones the next one by the 3-day window.
        String dtUltTentativaAttEst = dbConfig.selectField("DT_ULT_TENTATIVA_ATT_ESTQ", "1 = 1 LIMIT 1");

        boolean previsaAtualizarFlexEEstoque = false;
        if(dtUltTentativaAttEst == null || dtUltTentativaAttEst.equals("")) {
            previsaAtualizarFlexEEstoque = true;
        } else {
            if(DateUtils.daysBetween(dtUltTentativaAttEst, DateUtils.getCurrentDate()) > 3) {
                previsaAtualizarFlexEEstoque = true;
            }
        }

        // The && chain short-circuits, so the two network probes run only when both date and flag
        // checks already pass.
        if( atualizarFlexEEstoqueAoFazerPedido && previsaAtualizarFlexEEstoque && DeviceInfo.isNetworkConnected( context ) && DeviceInfo.checkInternetAccess( context ) ) {

            // atualizar estoque e flex primeiro
        	new VerificarPedidosPendentesAttFlexTask().execute(importandoPedido);

        } else {

            // não atualizar nada, continuar fluxo normal de abrir pedido
        	continuarPedido(importandoPedido);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_dicas, menu);
        return true;
    }

    /**
     * Passes 0 as codigoPedido together with the current customer. This is the end point of the
     * new-order, import and block-release paths.
     */
    private void openPedidoInformacoes() {
        Intent iPedidoInformacoes = new Intent(this, PedidoInformacoesActivity.class);
        iPedidoInformacoes.putExtra("codigoPedido", 0);
        iPedidoInformacoes.putExtra("cliente", cliente);
        startActivity(iPedidoInformacoes);
    }

    /**
     * DialogUtils.confirmed is read when the dialog is dismissed. Yes duplicates the last open
     * order; no opens the import list with request code 1, where the user picks which order to
     * copy.
     */
    private void askImportarUltimoPedido() {
        Dialog dialog = DialogUtils.createConfirmationDialog("Deseja importar o \u00faltimo pedido realizado para este cliente?", this);
        dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss( DialogInterface dialogInterface) {
                if(DialogUtils.confirmed) {
                    importarUltimoPedido();
                } else {
                    openImportarPedidos();
                }
            }
        });
        dialog.show();
    }

    /**
     * RegrasVendas.mensagemProdutos is the text left by the order duplication. The order screen
     * opens only if the dialog ends confirmed.
     */
    private void showPedidoCriadoDialog() {
        Dialog dialog = DialogUtils.createWarningDialog(RegrasVendas.mensagemProdutos, "", this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if(DialogUtils.confirmed) {
                    openPedidoInformacoes();
                }

            }
        });

        dialog.show();

    }

    private void importarUltimoPedido() {
        ImportarPedidoTask opTask = new ImportarPedidoTask();
        // The empty argument makes ImportarPedidoTask look up the last open order itself instead
        // of parsing a code.
        opTask.execute("");
    }

    private void openImportarPedidos() {
        Intent iPedidosImportar = new Intent(this, PedidosImportarActivity.class);
        iPedidosImportar.putExtra("codigoCliente", cliente.getCodigo());
        startActivityForResult(iPedidosImportar, 1);
    }

    /**
     * Request codes: 1 is the import list, 2 is local notes, 3 is customer edit or registration,
     * and 4 is the block release screen. A result other than RESULT_OK is ignored for all four.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 1) {
            if( resultCode == RESULT_OK ) {
                if(data == null) {
                    return;
                }

                // A missing extra gives 0, which becomes "0". That string is not empty, so the
                // task parses it and duplicates order 0 instead of looking up the last order.
                int codigoPedido = data.getIntExtra("codigoPedido", 0);
                ImportarPedidoTask opTask = new ImportarPedidoTask();
                opTask.execute( String.valueOf(codigoPedido) );
            }
        } else if(requestCode == 2) {
            if( resultCode == RESULT_OK ) {

                updateObsLocalButton();
                updateButtonVisibility();

            }
        } else if(requestCode == 3) {
            if( resultCode == RESULT_OK ) {
                ClienteDao dbCliente = new ClienteDao(this);
                // Reloads the customer after an edit so the name and phone reflect saved changes.
                // Button visibility is not recomputed on this path.
                cliente = dbCliente.selectCliente(" CODIGO = " + String.valueOf(cliente.getCodigo()) + " AND VENDEDOR = " + String.valueOf(cliente.getVendedor()));

                txtRazaoSocial.setText(cliente.getRazaoSocial());
                txtFone.setText(cliente.getFone());
            }
        } else if(requestCode == 4) {
            if( resultCode == RESULT_OK ) {
            	// SenhaLiberacaoActivity returns the importarPedido flag that continuarPedido sent
            	// it. Without data the flow falls back to a new order.
            	boolean importarPedido = false;
            	if(data != null) {
            		importarPedido = data.getBooleanExtra("importarPedido", false);
            	}

            	if(importarPedido) {
            		askImportarUltimoPedido();
            	} else {
            		openPedidoInformacoes();
            	}
                // Abrir Pedido
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both the home arrow and onBackPressed end in closeScreen. The method returns true for
        // every item, including ones it does not handle.
        if( id == android.R.id.home ) {
            closeScreen();
        } else if(id == R.id.actDicas) {

            AppUtils.showInfoDialog("- Pressione sob o Fone para efetuar uma liga\u00e7\u00e3o, Enviar WhatsApp ou Enviar SMS.", "", this);

        }

        return true;
    }

    public void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    /**
     * Hidden for temporary customers. Otherwise the label is underlined when ObsClienteDao.hasObs
     * finds notes for this customer and the configured seller. A blank VENDEDOR config becomes "0"
     * before Integer.parseInt.
     */
    public void updateObsLocalButton() {

        if(cliente.getClienteTMP().equals("S")) {
            btnObsLocal.setVisibility(View.GONE);
        } else {
            btnObsLocal.setVisibility(View.VISIBLE);
            ObsClienteDao dbObsCliente = new ObsClienteDao(ClientesInformacaoActivity.this);
            String codVendedor = RegrasVendas.getConfigValor("VENDEDOR", " 1 = 1 ", this);
            if(codVendedor.trim().equals("")) {
                codVendedor = String.valueOf(0);
            }

            if(dbObsCliente.hasObs(cliente.getCodigo(), Integer.parseInt(codVendedor))) {
                SpannableString spanString = new SpannableString("Observa\u00e7\u00f5es Locais");
                // The span covers the whole label, from 0 to its length, so the entire text is
                // underlined.
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                btnObsLocal.setText(spanString);
            } else {
                btnObsLocal.setText("Observa\u00e7\u00f5es Locais");
            }
        }
    }

    /**
     * Temporary customers lose notes, documents, financial and ERP orders, and keep Edit only when
     * StatusWeb is "0". Regular customers get the four buttons, and Edit depends on
     * PERMITIR_ALTERAR_CLIENTE being "S". Any exception while reading that field leaves the flag
     * false, which hides Edit.
     */
    public void updateButtonVisibility() {

        if(cliente.getClienteTMP().equals("S")) {
            btnObsLocal.setVisibility(View.GONE);
            btnDocumentos.setVisibility(View.GONE);
            btnFinanceiro.setVisibility(View.GONE);
            btnPedidosErp.setVisibility(View.GONE);

            if(cliente.getStatusWeb().equals("0")) {
                btnEditar.setVisibility(View.VISIBLE);
            } else {
                btnEditar.setVisibility(View.GONE);
            }
        } else {
            btnObsLocal.setVisibility(View.VISIBLE);
            btnDocumentos.setVisibility(View.VISIBLE);
            btnFinanceiro.setVisibility(View.VISIBLE);
            btnPedidosErp.setVisibility(View.VISIBLE);

            boolean permiteAlterarCliente = false;
            try {
                permiteAlterarCliente = new ConfigDao(this).selectField("PERMITIR_ALTERAR_CLIENTE", " 1 = 1").equals("S");
            } catch (Exception ignored) {}
            if(permiteAlterarCliente) {
                btnEditar.setVisibility(View.VISIBLE);
            } else {
                btnEditar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With READ_CONTACTS already granted, the contact options show at once. Otherwise the method
     * returns without calling, after either a confirmation dialog (when Android says a rationale
     * is due) or a direct request. Both use request code 0, which onRequestPermissionsResult
     * matches.
     */
    private void callNumero(String numeroFone) {

        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ) {

            // Should we show an explanation?
            if ( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.READ_CONTACTS) ) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                Dialog dialog = DialogUtils.createConfirmationDialog("Para realizar esta opera\u00e7\u00e3o \u00e9 necess\u00e1rio conceder a permiss\u00e3o de Contatos.\n\nDeseja continuar?", this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        if(DialogUtils.confirmed) {

                            ActivityCompat.requestPermissions( ClientesInformacaoActivity.this, new String[] {Manifest.permission.READ_CONTACTS}, 0 );

                        }

                    }
                });
                dialog.show();

                return;
            }

            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions( this, new String[] {Manifest.permission.READ_CONTACTS}, 0 );

            return;
        }

        AppUtils.showContactOptions(numeroFone, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0: {

                // Empty arrays, as happen when the request is interrupted, skip the action. On a
                // grant, the number comes from txtFone, which request 3 keeps in step with the
                // reloaded customer.
                if(permissions.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.READ_CONTACTS) && grantResults.length > 0) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        AppUtils.showContactOptions(txtFone.getText().toString(), this);

                    }

                }

                return;
            }

        }
    }
    
    /**
     * Runs five checks in a fixed order on a validator built with the caller's PasswordGenerator.
     * continuarPedido then inspects its block entries and messages to decide whether the order
     * must be released first.
     */
    private void checkBloqueios(PasswordGenerator bloqueioPedido) {
    	ValidadorBloqueios bloqueiosUtil = new ValidadorBloqueios(this, bloqueioPedido, cliente, false);
    	bloqueiosUtil.validarCredito();
    	bloqueiosUtil.validarAtrasos();
    	bloqueiosUtil.validarDocumentos();
    	bloqueiosUtil.validarSaldoFlex();
    	bloqueiosUtil.validarPedidosAbertos();
    }
    
    /**
     * Only "A" (order allowed) and "I" (blocked customer warning) are handled; any other status
     * does nothing.
     */
    private void continuarPedido(boolean importarPedido) {
        switch(cliente.getStatus()) {
        case "A":
            PasswordGenerator bloqueioPedido = new PasswordGenerator();
            checkBloqueios(bloqueioPedido);
            // Any block entry or message sends the user to the release screen with request code 4,
            // carrying the import flag, and the break skips the direct opening below.
            if(bloqueioPedido.getBlockEntries().size() > 0 || bloqueioPedido.getMessages().size() > 0) {
            	Intent iBloqueiosPedido = new Intent(this, SenhaLiberacaoActivity.class);
            	iBloqueiosPedido.putExtra("bloqueioPedido", bloqueioPedido);
            	iBloqueiosPedido.putExtra("cliente", cliente);
        		iBloqueiosPedido.putExtra("importarPedido", importarPedido);
            	startActivityForResult(iBloqueiosPedido, 4);
            	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            	break;
            }
            if(importarPedido) {
            	askImportarUltimoPedido();
            } else {
            	openPedidoInformacoes();
            }
            break;
        case "I":
            Dialog dialog = DialogUtils.createWarningDialog("N\u00e3o \u00e9 Poss\u00edvel Realizar Pedidos Para Um Cliente Bloqueado.", "", this);
            dialog.show();
            break;
        }
    }
    
    /**
     * Takes either an explicit order code as text or an empty string. The duplication runs off the
     * UI thread under a progress dialog.
     */
    private class ImportarPedidoTask extends AsyncTask<String, Void, String> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = DialogUtils.createProgressDialog("Importando Pedido", ClientesInformacaoActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            int codPed;

            // For example, "125" duplicates order 125, while "" asks RegrasVendas for the
            // customer's last open order.
            if(strings.length > 0 && !strings[0].equals("")) {

                codPed = Integer.parseInt(strings[0]);

            } else {

                codPed = RegrasVendas.getUltimoPedidoAberto(cliente.getCodigo(), ClientesInformacaoActivity.this);

            }

            RegrasVendas.duplicarPedido(codPed, ClientesInformacaoActivity.this);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Only a message that is non-blank after trimming stops the direct opening. In that
            // case the dialog decides whether the order screen opens.
            if(RegrasVendas.mensagemProdutos.trim().equals("")) {
                openPedidoInformacoes();
            } else {
                showPedidoCriadoDialog();
            }
        }
    }

    /**
     * The Boolean parameter is only the import flag, kept in a field so onPostExecute can pass it
     * on to continuarPedido.
     */
    private class AtualizarEstoquesTask extends AsyncTask<Boolean, Void, Boolean> {

        View view;
        Dialog progressDialog;

        boolean importarPedido;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The content view is taken in onPreExecute, on the UI thread, and handed to
            // StockLoader.fetch and later used as the Context for config and dialogs.
            view = findViewById( android.R.id.content );
            progressDialog = DialogUtils.createProgressDialog("Atualizando Estoques Online", ClientesInformacaoActivity.this);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            importarPedido = params[0];

            // atualizar o estoque
            StockLoader httpEstoques = new StockLoader();
            return httpEstoques.fetch(view);
        }

        @Override
        protected void onPostExecute(Boolean deuCerto) {

            if(progressDialog.isShowing()) {

                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    TraceLogger.logTraceWithError(ClientesInformacaoActivity.this, "Erro dismissDialog ClientesInformacaoActivity.AtualizarEstoquesAsyncTask.", e);
                }
            }

            ConfigDao dbConfig = new ConfigDao(view.getContext());
            // Stores the current date as a quoted SQL literal in every config row. The 3-day check
            // in startNovoPedido reads this field back.
            dbConfig.updateField("DT_ULT_TENTATIVA_ATT_ESTQ", "'" + DateUtils.getCurrentDate() + "'", " 1 = 1;");

            // On failure the user is warned, and the order flow continues only if that dialog ends
            // confirmed. On success it continues directly.
            if(!deuCerto) {

            	Dialog dialog = DialogUtils.createWarningDialog("Ocorreu um erro ao tentar atualizar o estoque dos produtos. Verifique sua conex\u00e3o com o internet.", "", view.getContext());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        if(DialogUtils.confirmed) {

                            continuarPedido(importarPedido);

                        }

                    }
                });

                dialog.show();

            } else {

                continuarPedido(importarPedido);

            }
        }
    }

    /**
     * First stage of the refresh. It reads tipoSaldo on the UI thread, and type 0 chooses the flex
     * message and the flex work in the background. Whatever happens there, onPostExecute chains
     * into AtualizarEstoquesTask with the same import flag.
     */
    private class VerificarPedidosPendentesAttFlexTask extends AsyncTask<Boolean, Void, Void> {

        int pendentesResultado = 0;
        View view;
        Dialog progressDialog;
        int tipoSaldo;

        boolean importarPedido;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            view = findViewById( android.R.id.content );
            tipoSaldo = RegrasVendas.getTipoSistema( view.getContext() );

            if(tipoSaldo == 0) {

                progressDialog = DialogUtils.createProgressDialog("Atualizando Saldo Flex Online", ClientesInformacaoActivity.this);

            } else {

                progressDialog = DialogUtils.createProgressDialog("Atualizando Estoques Online", ClientesInformacaoActivity.this);

            }

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Boolean... importarPedidoParams) {

            importarPedido = importarPedidoParams[0];

            if(tipoSaldo == 0) {

                UserAccount vendedor = RegrasVendas.getVendedorLogado(ClientesInformacaoActivity.this);

                // The flex sync runs only when validarEnvioPedidos returns 0. Any other value
                // skips it, and the stock refresh still runs afterward.
                pendentesResultado = RegrasVendas.validarEnvioPedidos(view, vendedor);

                // sem atualização pendente, atualizar o flex; em seguida os estoques são atualizados
                if(pendentesResultado == 0) {

                    VendedorSync httpVendedores = new VendedorSync();
                    httpVendedores.sync(view, true);

                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if(progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    TraceLogger.logTraceWithError(ClientesInformacaoActivity.this, "Erro dismissDialog ClientesInformacaoActivity.VerificarPedidosPendentesAttFlexAsyncTask.", e);
                }
            }

            // Runs the stock stage for every tipoSaldo and every pendentesResultado, so stock is
            // refreshed even when the flex step was skipped.
            new AtualizarEstoquesTask().execute(importarPedido);
        }
    }

}
