/*
 * Static helpers for a sales app on Android, with no instance state. They pick numeric minimums
 * above a floor, back up the database and zip trace logs into a public folder named after the app,
 * email order PDFs and logs, and launch intents for SMS, dialing, URLs, other apps and remote
 * support. Dialog helpers attach dismiss listeners that read the static DialogUtils.confirmed and
 * DialogUtils.selectedPosition fields, so the dialog must set them before it is dismissed. Date
 * helpers decide product expiry warnings and customer inactivity.
 */
package beltatia.psmvendas.utils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.model.ConfigRecord;
import app.model.Customer;
import app.model.NameValuePair;
import app.model.Order2;
import app.model.PriceList;
import app.model.Product;
import app.database.ClienteDao;
import app.database.ConfigDao;
import app.database.PedidoDao;
import app.database.RegrasVendas;

import beltatia.psmvendas.R;
import beltatia.psmvendas.activities.FotoActivity;

public class AppUtils {

	/**
	 * Returns valor2 when the two values are equal, which gives the same number either way.
	 */
	public static double max(double valor1, double valor2){
		return (valor1>valor2)? valor1 : valor2;
	}

	//Retorna o menor dos valores quando ambos atingem o mínimo; caso contrário, o maior.
	public static double minAtLeast(double valor1, double valor2, double valorMinimo){
		double menor;

		// Takes the smaller value only when both reach the minimum; otherwise takes the larger.
		// Example with minimum 4: (5, 6) gives 5; (5, 3) gives 5; (1, 2) gives 2, which is still
		// below the minimum.
		if (!((valor1 >= valorMinimo) && (valor2 >= valorMinimo))) {
			menor = AppUtils.max(valor1,valor2);
		}else {
			if (valor1 < valor2) {
				menor = valor1;
			} else {
				menor = valor2;
			}
		}

		return menor;
	}

	/**
	 * Folds pairwise through minAtLeast, so the result depends on order. Example with minimum 4:
	 * (5, 6, 2) gives 5 from the first pair, then the pair (5, 2) gives 5.
	 */
	public static double minAtLeastOf3(double valor1, double valor2, double valor3, double valorMinimo){
		return AppUtils.minAtLeast(AppUtils.minAtLeast(valor1, valor2, valorMinimo), valor3, valorMinimo);
	}

	/**
	 * Same pairwise fold as minAtLeastOf3, extended to a fourth value.
	 */
	public static double minAtLeastOf4(double valor1, double valor2, double valor3, double valor4, double valorMinimo){
		return AppUtils.minAtLeast(AppUtils.minAtLeast(AppUtils.minAtLeast(valor1, valor2, valorMinimo), valor3, valorMinimo), valor4, valorMinimo);
	}

	/**
	 * Copies the app database into the public app folder, zips that copy, and deletes the unzipped
	 * copy. Returns the zip file, or null after logging any failure.
	 */
	public static File backupDatabase(Context context) {
		try {
			String caminhoArquivos = Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(context)).getPath();
			String nomeArquivoDB = "PSM_VENDAS.ps";
			String nomeArquivoDBZipado = "PSM_VENDAS.psdat";

			//Copia o arquivo do Banco de Dados.
			InputStream in = null;
			OutputStream out = null;
			// The nested finally blocks close the output stream even when closing the input stream
			// throws.
			try {
				in = new FileInputStream(context.getDatabasePath("PSMobile.db"));
				out = new FileOutputStream(new File(caminhoArquivos, nomeArquivoDB));

				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, so the loop stops there and writes only the
				// bytes actually read.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				//Fecha os Streams.
				try {
					if (in != null) {
						in.close();
					}
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}

			//Realiza a Zipagem do Arquivo de Backup.
			String[] arquivos = new String[1];
			// The zip helper takes absolute paths, so a one-element array holds the single copied
			// file.
			arquivos[0] = new File(caminhoArquivos, nomeArquivoDB).getAbsolutePath();

			String pathZIP = new File(caminhoArquivos, nomeArquivoDBZipado).getAbsolutePath();

			ZipUtils zipManager = new ZipUtils();
			zipManager.zipFiles(arquivos, pathZIP);

			//Apaga o Arquivo Original da BAK.
			File bck = new File(arquivos[0]);
			// Runs only after zipping, because the zip reads this file; deleting it leaves only
			// the compressed backup.
			if (bck.exists()) {
				bck.delete();
			}

			return new File(pathZIP);

		} catch (Exception e) {
			TraceLogger.logTraceWithError(context, "Erro ao Realizar Backup do Banco de Dados.", e);

			return null;
		}
	}

	/**
	 * Generates the order PDF, looks up the customer's email through the order's client code,
	 * reads the sender settings from the first config row, and sends the mail. Returns false when
	 * the PDF is not generated or when any step throws, including a missing order, customer or
	 * config row.
	 */
	public static boolean emailOrder(int codPedido, Context context) {

		String caminhoAnexo;
		String nomeAnexo = "";

		try {

			//Gera o PDF do Pedido.
			Boolean gerouPdf = PedidoPdfPrinter.printOrderPdf(codPedido, context);

			// Stops before any database lookup when the PDF could not be generated.
			if (!gerouPdf) {
				return false;
			}

			File file = new File(Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(context)).getPath(), "Pedido.pdf");
			caminhoAnexo = Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(context)).getPath() + "/Pedido.pdf";

			// When the PDF file is missing, the attachment path and name are left empty, so the
			// mail goes out without an attachment.
			if (!file.exists()) {
				caminhoAnexo = "";
			} else {
				nomeAnexo = "Pedido.pdf";
			}

			//Obtem o Email do Cliente.
			PedidoDao dbPedido = new PedidoDao(context);
			// The order code is concatenated into the WHERE clause as a number.
			Order2 pedido = dbPedido.selectFirstPedido(" CODIGO = " + String.valueOf(codPedido));
			ClienteDao dbCliente = new ClienteDao(context);
			Customer cliente = dbCliente.selectCliente("CODIGO = " + String.valueOf(pedido.getClientCode()));
			String emailCliente = cliente.getEmail();

			//Obtem os Dados do Email que Irá Enviar o Pedido.
			ConfigDao dbConfig = new ConfigDao(context);
			ConfigRecord config = dbConfig.queryFirstConfig("1 = 1");

			String usuario = config.getMailPedUser();
			String senha = config.getMailPedPassword();
			String from = config.getMailPedFrom();
			String host = config.getMailPedSmtp();
			String port = config.getMailPedPorta();
			// The subject is the order number followed by the configured subject text.
			String assunto = "Pedido Nº " + String.valueOf(codPedido) + " - " + config.getMailPedAssunto();
			String texto = config.getMailPedTexto();

			return EmailSender.sendEmail(context, host, port, usuario, senha, from, emailCliente, assunto, texto, caminhoAnexo, nomeAnexo, true, RegrasVendas.getEmailResposta(context));

		} catch (Exception e) {
			TraceLogger.logTraceWithError(context, "Erro ao enviar email.", e);

			return false;
		}

	}

	/**
	 * Opens the device's messaging screen prefilled with the text; no recipient is set. Returns
	 * false and shows a toast when no activity handles the intent.
	 */
	public static boolean sendSms(String texto, Context context) {
		try {
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("sms_body", texto);
			context.startActivity(smsIntent);

			return true;

		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(context, "Erro ao enviar o SMS", Toast.LENGTH_SHORT).show();

			TraceLogger.logTraceWithError(context, "Erro ao enviar o SMS.", e);

			return false;
		}
	}

	public static void showInfoDialog(String texto, String titulo, Context context) {
		// An empty title is replaced with a default heading; false is passed as the third flag,
		// which showInfoDialogPersistent sets to true.
		Dialog dialog = DialogUtils.createMemoDialog(texto, titulo.equals("") ? "Recursos disponíveis:" : titulo, false, context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				boolean confirmado = DialogUtils.confirmed;
			}
		});
		dialog.show();
	}

	public static void showInfoDialogPersistent(String texto, String titulo, Context context) {
		Dialog dialog = DialogUtils.createMemoDialog(texto, titulo.equals("") ? "Recursos disponíveis:" : titulo, true, context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				boolean confirmado = DialogUtils.confirmed;
			}
		});
		dialog.show();
	}

	/**
	 * Opens the photo of a product from the external catalog app's folder, but only when that
	 * app's decrypted settings match this app. The seller code is checked first, then the company
	 * identifier, then the last sync date. The first mismatch ends the call with false.
	 */
	public static boolean openProductPhoto(int codProduto, Context context) {

		String caminhoArqPrp = Environment.getExternalStoragePublicDirectory("PSM Catálogo").getPath() + "/cfg.properties";
		final String pathFoto;
		PropertiesReader arqProperties;
		String dtUltSincCatalogo;
		String clienteCatalogo;
		String vendedorCatalogo;
		String dtUltSincVendas;
		String clienteVendas;
		String vendedorVendas;

		// The catalog settings file sits at a fixed public folder path, and each value read from
		// it is passed through Decryptor before comparison.
		arqProperties = new PropertiesReader(caminhoArqPrp);

		dtUltSincCatalogo = Decryptor.decrypt(arqProperties.getProperty("dtultimasinc"), context);
		clienteCatalogo = Decryptor.decrypt(arqProperties.getProperty("cliente"), context);
		vendedorCatalogo = Decryptor.decrypt(arqProperties.getProperty("vendedor"), context);
		dtUltSincVendas = DateUtils.formatDate(RegrasVendas.getConfigValor("DATA_ULTIMA_EXECUCAO", " 1 = 1", context), false, "0000-00-00");
		clienteVendas = RegrasVendas.getConfigValor("CNPJ_EMPRESA", " 1 = 1", context);
		vendedorVendas = String.valueOf(RegrasVendas.getVendedorLogado(context).getCodigo());

		// Each comparison calls equals on the catalog value, so these checks assume a non-null
		// decrypt result.
		if (!vendedorCatalogo.equals(vendedorVendas)) {
			DialogUtils.showWarning("O Representante informado no PSM Vendas é diferente do Representante informado no PSM Catálogo.", context);
			return false;
		} else if (!clienteCatalogo.equals(clienteVendas)) {
			DialogUtils.showWarning("A Empresa informada no PSM Vendas é diferente da Empresa informada no PSM Catálogo.", context);
			return false;
		} else if (!dtUltSincCatalogo.equals(dtUltSincVendas)) {

			//Cria o Dialogo de Confirmar a Sincronização do PSM Catálogo.
			Dialog dialog = DialogUtils.createConfirmationDialog("Para visualizar as fotos do PSM Catálogo é necessário que o mesmo seja sincronizado pelo menos uma vez ao dia. \n\nDeseja efetuar a sincronização do PSM Catálogo agora?", context);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			//Após a Confirmação Inicia a Sincronização do PSM Catálogo.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Reads the static confirmation flag only at dismissal, so the sync starts
					// only after the user answers yes.
					if (DialogUtils.confirmed) {
						AppUtils.launchCatalogSync(context);
					}
				}
			});

			dialog.show();

			// Returns false even when the user agrees to sync, because the photo is not shown in
			// this call.
			return false;
		} else {
			// The photo path is the product code plus .jpg; for example, code 123 maps to
			// imgProdutos/123.jpg under the catalog folder.
			pathFoto = Environment.getExternalStoragePublicDirectory("PSM Catálogo") + "/imgProdutos/" + String.valueOf(codProduto) + ".jpg";

			Intent iFoto = new Intent(context, FotoActivity.class);
			iFoto.putExtra("path", pathFoto);
			context.startActivity(iFoto);
		}

		return true;
	}


	/**
	 * Package lookup throws NameNotFoundException when the package is absent, which is turned into
	 * false.
	 */
	public static Boolean isCatalogInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("beltatia.psmcatalogo", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * getLaunchIntentForPackage returns null when the package is not installed, so the next call
	 * throws and the catch shows the warning. The extras pass a close-after-sync flag and the
	 * logged-in seller's password.
	 */
	private static void launchCatalogSync(Context context) {
		try {
			String senha = RegrasVendas.getVendedorLogado(context).getSenha();

			Intent i = context.getPackageManager().getLaunchIntentForPackage("beltatia.psmcatalogo");
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setType("text/plain");
			i.putExtra("fecharapossincronizar", "1");
			i.putExtra("senha", senha);
			context.startActivity(i);
		} catch (Exception e) {
			DialogUtils.showWarning("Você não possuiu o PSM Catálogo Instalado!", context);
			TraceLogger.logTraceWithError(context, "Você nao possuiu o PSM Catálogo Instalado.", e);
		}
	}

	/**
	 * Zips every entry directly inside a folder into one archive. Success is judged by whether the
	 * archive exists afterwards.
	 */
	private static boolean zipFolder(Context context, String pasta, String nomeArqDestino) {
		try {
			File file = new File(pasta);
			File zipAntigo = new File(nomeArqDestino);

			// Deleting any earlier archive first makes the existence check below reflect this run
			// only.
			if (zipAntigo.exists()) {
				zipAntigo.delete();
			}

			//Zipa os Arquivos.
			ZipUtils zipManager = new ZipUtils();
			// list returns null when the path is not a directory, and the loop then throws into
			// the catch, which returns false.
			String[] listArquivos = file.list();

			for (int i = 0; i < listArquivos.length; i++) {
				// Plain concatenation, so pasta must end with a path separator; zipTraceLogs
				// passes a trailing slash.
				listArquivos[i] = pasta + listArquivos[i];
			}

			zipManager.zipFiles(listArquivos, nomeArqDestino);

			File arquivoZipado = new File(nomeArqDestino);

			if (arquivoZipado.exists()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			TraceLogger.logTraceWithError(context, "Erro ao Zipar Arquivos.", e);

			return false;
		}
	}

	/**
	 * Writes Logs.zip in the app's public folder from the Trace subfolder.
	 */
	public static boolean zipTraceLogs(Context context) {
		String nomedirTrace = Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(context)).getPath() + "/Trace/";
		String pathZip = Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(context)).getPath() + "/Logs.zip";

		return zipFolder(context, nomedirTrace, pathZip);
	}

	/**
	 * Zips the trace logs and mails the archive using EmailConfig's SMTP settings, with the
	 * company name in the subject. Returns true only when zipping, the file check and sending all
	 * succeed.
	 */
	public static boolean sendLogsByEmail(Context context) {
		if (AppUtils.zipTraceLogs(context)) {
			File file = new File(Environment.getExternalStoragePublicDirectory(DeviceInfo.getAppName(context)).getPath() + "/Logs.zip");
			EmailConfig dadosEmail = new EmailConfig(context);

			if (file.exists()) {
				if (EmailSender.sendEmail(context, dadosEmail.getSmtpHost(), dadosEmail.getSmtpPort(), dadosEmail.getUsername(), dadosEmail.getPassword(), dadosEmail.getSender(), "logs@support.example", "Logs " + RegrasVendas.getNomeEmpresa(context, false), "Segue em Anexo", file.getPath(), "Logs.zip", true, "")) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Example: seller 15 at 07/03/24 09:05:02 gives 15070324090502. Two calls by the same seller
	 * within one second produce the same code.
	 */
	public static String generateHistCode(Context context) {
		//O Código do Histórico é Formado Por:
		//Código do Representante + Dia (2 Caracteres) + Mês(2 Caracteres) + Ano (2 Caracteres) + Hora (2 Caracteres) +  Minuto (2 Caracteres) + Segundo (2 Caracteres).

		try {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdfData;
			String retorno;

			sdfData = new SimpleDateFormat("dd");
			String dia = sdfData.format(calendar.getTime());

			sdfData = new SimpleDateFormat("MM");
			String mes = sdfData.format(calendar.getTime());

			sdfData = new SimpleDateFormat("yy");
			String ano = sdfData.format(calendar.getTime());

			sdfData = new SimpleDateFormat("HH");
			String hora = sdfData.format(calendar.getTime());

			sdfData = new SimpleDateFormat("mm");
			String min = sdfData.format(calendar.getTime());

			sdfData = new SimpleDateFormat("ss");
			String seg = sdfData.format(calendar.getTime());

			// All six parts are formatted from one captured Calendar instant, so they describe the
			// same moment.
			retorno = String.valueOf(RegrasVendas.getVendedorLogado(context).getCodigo()) +
					String.format("%02d", Integer.parseInt(dia)) +
					String.format("%02d", Integer.parseInt(mes)) +
					String.format("%02d", Integer.parseInt(ano)) +
					String.format("%02d", Integer.parseInt(hora)) +
					String.format("%02d", Integer.parseInt(min)) +
					String.format("%02d", Integer.parseInt(seg));

			return retorno;

		} catch (Exception e) {
			TraceLogger.logTraceWithError(context, "Erro ao Gerar o Código do HistSenhasLib.", e);

			// "0" marks failure, for example when no seller is logged in.
			return "0";
		}

	}

	public static void copyToClipboard(String texto, Context context) {

		try {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("TextoClipBoard", texto);
			clipboard.setPrimaryClip(clip);
		} catch (Exception e) {
			TraceLogger.logTraceWithError(context, "Erro ao Copiar o Texto para a ClipBoard.", e);
		}
	}

	/**
	 * Needs a network connection. It tries, in order, to launch the remote-support app, then its
	 * store page through the market scheme, then the same page over https.
	 */
	public static void openRemoteSupport(Context contex) {
		final String packageAppSuporte = "com.anydesk.anydeskandroid";
		final String urlAppSuporte = "market://details?id=com.anydesk.anydeskandroid&hl=pt_BR";
		final String urlPlayStoreAppSuporte = "https://play.google.com/store/apps/details?id=com.anydesk.anydeskandroid&hl=pt_BR";

		if (DeviceInfo.isNetworkConnected(contex)) {
			try {
				// A null launch intent, when the app is not installed, throws at addFlags and
				// sends control to the store fallbacks.
				Intent iTeamViewer = contex.getPackageManager().getLaunchIntentForPackage(packageAppSuporte);
				iTeamViewer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				contex.startActivity(iTeamViewer);
			} catch (Exception e) {
				try {
					contex.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlAppSuporte)));
				} catch (Exception ex) {
					contex.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlPlayStoreAppSuporte)));
				}
			}
		} else {
			Dialog dialog;
			dialog = DialogUtils.createWarningDialog("Dispositivo Sem Internet No Momento.", "", contex);
			dialog.show();
		}
	}

	/**
	 * True when at least one of the three quantity-discount tiers has both a positive discount and
	 * a positive quantity.
	 */
	public static boolean hasStandardBox(Product produto) {

		boolean temCxPadrao1 = (produto.getDescontoQuantidade1() > 0 && produto.getQuantidadeDesconto1() > 0);
		boolean temCxPadrao2 = (produto.getDescontoQuantidade2() > 0 && produto.getQuantidadeDesconto2() > 0);
		boolean temCxPadrao3 = (produto.getDescontoQuantidade3() > 0 && produto.getQuantidadeDesconto3() > 0);

		if (temCxPadrao1 || temCxPadrao2 || temCxPadrao3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when today is past the expiry date minus the configured warning days. Missing,
	 * placeholder or invalid dates, and any parse failure, give false.
	 */
	public static boolean isNearExpiry(Product produto, Context context) {
		int numDiasAviso = 0;
		
		try {
			
			if (produto.getValidadeLote() == null || produto.getValidadeLote().equals("00/00/0000") || !NumberUtils.isValidDate(produto.getValidadeLote())) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		
		try {
			
			try {
				// A missing or non-numeric setting keeps the warning period at 0 days.
				numDiasAviso = Integer.parseInt(RegrasVendas.getConfigValor("NUM_DIAS_AVISO_VALIDADE", " 1 = 1", context));
			} catch (Exception e) {
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date dateValidade = sdf.parse(produto.getValidadeLote());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateValidade);
			// Example: expiry 20/03/2024 with 10 warning days gives 10/03/2024. Today 15/03
			// returns true; today 10/03 returns false, because the comparison is strict.
			calendar.add(Calendar.DATE, -numDiasAviso);
			Date dataValidade = calendar.getTime();		
			// Today's date is parsed with the same dd/MM/yyyy pattern, so both dates are at
			// midnight and compared by day.
			Date dataAtual = sdf.parse(DateUtils.getCurrentDate());
			
			if (dataValidade.getTime() < dataAtual.getTime()) {
				return true;
			}
			
		} catch (Exception e) {}
		
		return false;
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
	 */
	public static void dialPhone(String fone, Context context) {

		try {

			Uri uri = Uri.parse("tel:" + fone);
			Intent iLigacao = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(iLigacao);

		} catch (android.content.ActivityNotFoundException e) {

			TraceLogger.logTraceWithError(context, "Dispositivo sem suporte à ligações telefônicas.", e);

			Toast toast = Toast.makeText(context, "Dispositivo sem suporte à ligações telefônicas", Toast.LENGTH_SHORT);
            
            toast.show();
            
		}
	}

	/**
	 * A missing, placeholder or invalid last-purchase date counts as inactive.
	 */
	public static boolean isCustomerInactive(int numDiasCliInativo, String dataUltimaCompraCliente) {

		if (dataUltimaCompraCliente == null || dataUltimaCompraCliente.equals("00/00/0000") || !NumberUtils.isValidDate(dataUltimaCompraCliente)) {
			return true;
		} else {
			int difDias = DateUtils.daysBetween(DateUtils.formatDate(dataUltimaCompraCliente, false, ""), DateUtils.getCurrentDateIso());

			// Example with a 30-day limit: 30 days since the last purchase is active, 31 is
			// inactive.
			if (difDias <= numDiasCliInativo) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Failures, such as no app to handle the URL, are logged and shown as a toast instead of
	 * propagating.
	 */
	public static void openUrl(Context context, String url) {

		try {
			final Intent iOpenBrowser = new Intent(Intent.ACTION_VIEW);
			iOpenBrowser.setData(Uri.parse(url));
			context.startActivity(iOpenBrowser);

		} catch (Exception e) {
			TraceLogger.logTraceWithError(context, "Erro Ao abrir a URL: " + url + ".", e);

			Toast toast = Toast.makeText(context, "Erro ao Abrir URL", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Offers a single option; only position 0 acts.
	 */
	public static void showUpdateDialog(final Context context, final int numVersao) {

		ArrayList<String> opcoes = new ArrayList<String>();

		opcoes.add("Baixar a atualização manualmente");

		Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", context);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				// selectedPosition is a static field set by the option dialog and read here on
				// dismissal.
				if (DialogUtils.selectedPosition == 0) {
					SimpleDateFormat sdfData = new SimpleDateFormat("dd/MM/yyyy");
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DAY_OF_YEAR, -1);
					ConfigDao dbConfig = new ConfigDao(context);
					// Stores yesterday's date as a quoted SQL literal in dd/MM/yyyy form.
					dbConfig.updateField("DATA_ULTIMA_EXECUCAO", "'" + sdfData.format(c.getTime()) + "'", "1 = 1");
					// The download base comes from a system property with a default. The version
					// is zero-padded to six digits in the file name, so 123 becomes 000123.
					openUrl(context, System.getProperty("psmvendas.server.url", "http://downloads.example/") + DeviceInfo.getAppKey(context) + "/files/PSM_Vendas_A" + String.format("%06d", numVersao) + ".apk");
				}

			}
		});

		dialog.show();
	}

	public static void hideKeyboard(Context context, View view) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			TraceLogger.logTraceWithError(context, "Erro ao Esconder o Teclado.", e);
		}
	}

	/**
	 * Index 0 to 25 maps to A to Z and 26 to "0"; for example, 2 gives "C". Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getAlphabetLetter(int indice) {
		String[] alfabeto = new String[]{"A",
				"B",
				"C",
				"D",
				"E",
				"F",
				"G",
				"H",
				"I",
				"J",
				"K",
				"L",
				"M",
				"N",
				"O",
				"P",
				"Q",
				"R",
				"S",
				"T",
				"U",
				"V",
				"W",
				"X",
				"Y",
				"Z",
				"0",};

		return alfabeto[indice];
	}

	public static void showWebDialog(Context pContext, String pTitulo, String pUrl) {
		// An empty title is replaced with the same default heading as the info dialogs.
		Dialog dialog = DialogUtils.createWebViewDialog(pContext, pTitulo.equals("") ? "Recursos disponíveis:" : pTitulo, pUrl);
		dialog.show();
	}

	public static Bitmap drawableToBitmap(Context pContext, int pAttrDrawable) {
		try {
			// The cast throws when the theme drawable is not a BitmapDrawable; that is logged and
			// null is returned.
			BitmapDrawable bitmapDrawable = (BitmapDrawable) ThemeUtils.getThemeDrawable(pContext, pAttrDrawable);

			Bitmap bitmap = bitmapDrawable.getBitmap();
			return bitmap;

		} catch (Exception e) {
			TraceLogger.logTraceWithError(pContext, "Erro ao Converter DrawableToBitmap.", e);
		}

		return null;
	}

	/**
	 * Any exception, for example from a list with no adapter, is silently ignored.
	 */
	public static void setAllGroupsExpanded(ExpandableListView expandableListView, boolean expandir) {
		try {

			int count = expandableListView.getExpandableListAdapter().getGroupCount();

			if (expandir) {
				for (int position = 0; position < count; ++position) {
					expandableListView.expandGroup(position);
				}
			} else {
				for (int position = 0; position < count; ++position) {
					expandableListView.collapseGroup(position);
				}
			}

		} catch (Exception e) { }
	}

	public static ArrayList<NameValuePair> getFilterItems(Context context, int resStringArray) {
		ArrayList<String> arrayFiltros = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(resStringArray)));

		ArrayList<NameValuePair> arrayItens = new ArrayList<NameValuePair>();
		NameValuePair item;

		for (int i = 0; i < arrayFiltros.size(); i++) {
			item = new NameValuePair();

			item.setName(arrayFiltros.get(i));
			item.setValue(String.valueOf(i));

			arrayItens.add(item);
		}

		return (ArrayList<NameValuePair>) (ArrayList<?>) arrayItens;
	}

	/**
	 * A missing social app yields a null launch intent and a NullPointerException, which falls
	 * back to opening the given URL in a browser.
	 */
	public static void openFacebook(Context pContext, String pUrlFacebook) {
		try {
			// Get intent for facebook.
			Intent iFacebook = pContext.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
			iFacebook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pContext.startActivity(iFacebook);

		} catch (Exception e) {
			openUrl(pContext, pUrlFacebook);
		}
	}

	/**
	 * Same fallback as openFacebook: a missing app makes the launch fail and the URL opens in a
	 * browser.
	 */
	public static void openInstagram(Context pContext, String pUrlInstagram) {
		try {
			// Get intent for instagram.
			Intent iInstagram = pContext.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
			iInstagram.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pContext.startActivity(iInstagram);

		} catch (Exception e) {
			openUrl(pContext, pUrlInstagram);
		}
	}

	/**
	 * Zero-based with Sunday as 0, unlike Calendar.DAY_OF_WEEK, which starts Sunday at 1.
	 * Out-of-range input returns an empty string.
	 */
	public static String getWeekdayName(int pDiaSemana) {
		switch (pDiaSemana) {
			case 0: return "Domingo";
			case 1: return "Segunda-Feira";
			case 2: return "Terça-Feira";
			case 3: return "Quarta-Feira";
			case 4: return "Quinta-Feira";
			case 5: return "Sexta-Feira";
			case 6: return "Sábado";
		}

		return "";
	}
	
	/**
	 * Same zero-based mapping as getWeekdayName, with three-letter names.
	 */
	public static String getWeekdayShortName(int pDiaSemana) {
		switch (pDiaSemana) {
		case 0: return "Dom";
		case 1: return "Seg";
		case 2: return "Ter";
		case 3: return "Qua";
		case 4: return "Qui";
		case 5: return "Sex";
		case 6: return "Sáb";
		}
		
		return "";
	}

	public static void showContactOptions(final String pNumeroFone, final Context pContext) {
		ArrayList<String> opcoes = new ArrayList<String>();

		opcoes.add("Efetuar Ligação");
		opcoes.add("Efetuar Ligação WhatsApp");
		opcoes.add("Enviar WhatsApp");
		opcoes.add("Enviar SMS");

		Dialog dialog = DialogUtils.createOptionListDialog(opcoes, "", pContext);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				// The case numbers follow the order in which the options were added above, so
				// reordering the list requires changing these cases.
				switch (DialogUtils.selectedPosition) {
					case 0:
						AppUtils.dialPhone(pNumeroFone, pContext);
						break;
					case 1:
						WhatsAppUtils.startVoiceCallWhatsApp(pNumeroFone, pContext);
						break;
					case 2:
						WhatsAppUtils.shareTextWhatsApp(pNumeroFone, pContext);
						break;
					case 3:
						try {
							// ACTION_SENDTO with an smsto URI opens a message already addressed to
							// the number.
							pContext.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + pNumeroFone)));
						} catch (android.content.ActivityNotFoundException e) {
							Toast.makeText(pContext, "Erro ao enviar o SMS", Toast.LENGTH_SHORT).show();

							TraceLogger.logTraceWithError(pContext, "Erro ao enviar o SMS.", e);
						}
						break;
				}

			}
		});

		dialog.show();
	}

	/**
	 * True only when the price list is non-null and its exclusive flag is exactly "S".
	 */
	public static boolean isExclusivePriceList(Context pContext, PriceList pCondicaoComercial) {
		try {
			if (pCondicaoComercial != null) {
				if (pCondicaoComercial.getListaPrecoExclusiva() != null && pCondicaoComercial.getListaPrecoExclusiva().equals("S")) {
					return true;
				}
			}
		} catch (Exception e) {
			TraceLogger.logTraceWithError(pContext, "Erro ao Testar Lista de Preço Exclusiva da Condição Comercial. Erro: ", e);
			return false;
		}

		return false;
	}


	/**
	 * Picks a colored round shape for a margin value from the two configured threshold bands.
	 */
	public static Drawable getMarginDrawable(Context pContext, double pMC) {

		// An empty filter reads the first config row.
		ConfigRecord config = new ConfigDao(pContext).queryFirstConfig("");

		// When neither band is set, a neutral shape matching the dark or light theme is returned.
		if (config.getPercentMcFaixa1() <= 0 && config.getPercentMcFaixa2() <= 0) {
			if (ThemeUtils.getThemeName(pContext).equals("Theme.PBNew.Dark")) {
				return pContext.getResources().getDrawable(R.drawable.shape_redondo_black);
			} else {
				return pContext.getResources().getDrawable(R.drawable.shape_redondo_white);
			}
		} else {
			// Example with bands 10 and 20: a margin of 5 is red, 15 is yellow, and 25 is green.
			// An unset band is skipped, so with bands 0 and 20, a margin of 15 is yellow.
			if (config.getPercentMcFaixa1() > 0 && pMC < config.getPercentMcFaixa1()) {
				return pContext.getResources().getDrawable(R.drawable.shape_redondo_red);
			} else if (config.getPercentMcFaixa2() > 0 && pMC < config.getPercentMcFaixa2()) {
				return pContext.getResources().getDrawable(R.drawable.shape_redondo_yellow);
			} else {
				return pContext.getResources().getDrawable(R.drawable.shape_redondo_green);
			}
		}
	}

}
