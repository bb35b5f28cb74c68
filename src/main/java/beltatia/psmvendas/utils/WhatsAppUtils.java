/*
 * Shares text, files or a freshly generated order PDF through WhatsApp, and starts WhatsApp voice
 * calls to a phone number. Every intent is pinned to the package from getWhatsAppPackage, which
 * prefers the regular app, then Business, and falls back to the regular package name when neither
 * is installed. A voice call chains two contact-provider lookups: phone number to contact ids,
 * then contact ids to the Data row whose mimetype marks a WhatsApp call, which is then opened with
 * a VIEW intent. Most failures are caught, logged through TraceLogger, and reported as false, 0,
 * an empty list or a Toast.
 */
package beltatia.psmvendas.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhatsAppUtils {


	/**
	 * Identifica se o app instalado é o Business ou normal.
	 */
	private static WhatsAppType getWhatsAppType(Context pContext){
		// getPackageInfo throws when a package is absent, so the exceptions drive the decision. If
		// both apps are installed, the regular app wins because it is checked first.
		WhatsAppType tipoWhatsApp;
		try {
			String packageApp = pContext.getPackageManager().getPackageInfo("com.whatsapp", 0).packageName;
			tipoWhatsApp = WhatsAppType.TP_WHATSAPP;
		} catch (Exception ignored) {
			try {
				String packageApp = pContext.getPackageManager().getPackageInfo("com.whatsapp.w4b", 0).packageName;
				tipoWhatsApp = WhatsAppType.TP_WHATSAPP_BUSINESS;
			} catch (Exception ignore) {
				tipoWhatsApp = WhatsAppType.TP_NENHUM;
			}
		}
		return tipoWhatsApp;
	}

	private static String getWhatsAppPackage(Context pContext){
		WhatsAppType tipoWhatsApp = getWhatsAppType(pContext);
		// Both TP_WHATSAPP and TP_NENHUM map to "com.whatsapp". With no WhatsApp installed,
		// intents still target that package, and the resulting startActivity failure is handled by
		// the callers.
		switch(tipoWhatsApp){
			case TP_WHATSAPP_BUSINESS:
				return "com.whatsapp.w4b";
			default:
				return "com.whatsapp";
		}
	}

	public static boolean shareTextWhatsApp(String texto, Context context) {
		try {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// Pinning the package keeps the chooser out. If no activity in that package accepts
			// the intent, ActivityNotFoundException is caught below, which shows a Toast and
			// returns false.
			sendIntent.setPackage(getWhatsAppPackage(context));
			sendIntent.putExtra(Intent.EXTRA_TEXT, texto);
			context.startActivity(sendIntent);
			return true;
		}catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Você Não possui o WhatsApp Instalado",
					Toast.LENGTH_SHORT).show();
			TraceLogger.logTraceWithError(context, "Você Não possui o WhatsApp Instalado.", e);
			return false;
		}
	}

	public static boolean sendFileWhatsApp(File file, Context context, String extensaoDefault, boolean forcarExtencao) {
		try {
			// A missing file is thrown as ActivityNotFoundException so it takes the same catch
			// path and returns false.
			if(!file.exists()) {
				throw new ActivityNotFoundException("Arquivo de Pedido Não Encontrado");
			}

			String extensao;
			// The default extension is used directly only when forcing is on and the default is
			// non-empty; otherwise the extension comes from the path, with the default as
			// fallback. For example, "relatorio.csv" with default "pdf" gives "pdf" when forced
			// and "csv" when not.
			if(forcarExtencao && (extensaoDefault != null) && (!extensaoDefault.equals("")))
			{
				extensao = extensaoDefault;
			}
			else
			{
				extensao = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).getPath());
				if((extensao == null) || (extensao.trim().equals(""))){
					extensao = extensaoDefault;
				}
			}
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			// The MIME type is derived from the chosen extension, so "pdf" becomes
			// "application/pdf".
			String mimeType = myMime.getMimeTypeFromExtension(extensao);
			sendIntent.setType(mimeType);
			sendIntent.setPackage(getWhatsAppPackage(context));
			// The authority is the base package plus ".fileprovider" and must match a declared
			// provider. Exceptions from getUriForFile are not ActivityNotFoundException, so they
			// reach the caller.
			Uri arquivoUri = FileProvider.getUriForFile(context, DeviceInfo.getBasePackage() + ".fileprovider", file);
			sendIntent.putExtra(Intent.EXTRA_STREAM, arquivoUri);
			context.startActivity(sendIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			TraceLogger.logTraceWithError(context, "Você Não possui o WhatsApp Instalado.", e);
			return false;
		}
	}

	public static boolean sendOrderPdfWhatsApp(int codPedido, Context context) {
		File file;
		String nomeArq;
		try {
			// After generation the code expects a file named "Pedido.pdf" in the public external
			// directory named after the app.
			boolean gerouPdf = PedidoPdfPrinter.printOrderPdf(codPedido, context);
			if (!gerouPdf) {
				return false;
			}
			// The shared name carries the order number; codPedido 57 gives "Pedido 57.pdf".
			nomeArq = "Pedido " + codPedido + ".pdf";
			file = new File(
					Environment.getExternalStoragePublicDirectory(
							DeviceInfo.getAppName(context)
							).getPath(),
							"Pedido.pdf");
			if (!file.exists()) {
				return false;
			}
			if (!file.renameTo(new File(
					Environment.getExternalStoragePublicDirectory(
							DeviceInfo.getAppName(context))
							.getPath(), nomeArq))) {
				return false;
			}
			// The File object is rebuilt for the new name because renameTo leaves the original
			// object pointing at the old path.
			file = new File(
					Environment.getExternalStoragePublicDirectory(
							DeviceInfo.getAppName(context)).getPath(), nomeArq);

			// The "pdf" default is not forced, so the extension is first taken from the new file
			// name.
			return  file.exists() && sendFileWhatsApp(file, context, "pdf", false);
		} catch (Exception e) {
			TraceLogger.logTraceWithError(context, "Erro ao enviar WhatsApp.", e);
			return false;
		}
	}

	/**
	 * Returns contact ids as strings, in cursor order. The list is empty when nothing matches or
	 * the query fails. Uri.encode keeps characters such as "+" intact inside the lookup path.
	 */
	public static List<String> getContactIdsByNumber(String pPhoneNumber, Context pContext) {
		List<String> contactsID = new ArrayList<>();
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(pPhoneNumber));
			Cursor cursor = pContext.getContentResolver().query(uri, null, null, null, null);
			String columnProjection = ContactsContract.PhoneLookup._ID;
			if(cursor != null) {
				while (cursor.moveToNext()) {
					long contactId = cursor.getLong(cursor.getColumnIndex(columnProjection));
					contactsID.add(String.valueOf(contactId));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			TraceLogger.logTraceWithError(pContext, "Erro getContactsIDByNumber. Erro: ", ex);
		}
		return contactsID;
	}

	/**
	 * Contacts are checked in list order. The method returns the Data _id of the first row whose
	 * mimetype is a WhatsApp or WhatsApp Business voice-call entry, or 0 when none is found or a
	 * query fails.
	 */
	public static long getVoiceCallIdByContactIds(List<String> pContactsID, Context pContext) {
		long _ID = 0;
		try {
			for(String sContactID : pContactsID){
				String[] selectionArgs = {sContactID};
				String selectionClause =  ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ? ";
				Cursor cursor = pContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selectionClause, selectionArgs, null);
				if(cursor != null){
					while (cursor.moveToNext())
					{
						String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
						if (mimeType.equals("vnd.android.cursor.item/vnd.com.whatsapp.voip.call") ||
								mimeType.equals("vnd.android.cursor.item/vnd.com.whatsapp.w4b.voip.call"))
						{
							// The cursor is closed before the early return because the close after
							// the loop is skipped on this path.
							_ID = cursor.getLong(cursor.getColumnIndex("_id"));
							cursor.close();
							return _ID;
						}
					}
					cursor.close();
				}
			}
		} catch (Exception ex) {
			TraceLogger.logTraceWithError(pContext, "Erro getIdWhatsAppVoidCallByIDsContact. Erro: ", ex);
		}
		return _ID;
	}

	public static void startVoiceCallWhatsApp(final String pPhoneNumber, final Context pContext) {
		try {
			long _ID = 0;
			List<String> contactsID = getContactIdsByNumber(pPhoneNumber, pContext);
			// With no matching contact, the method offers to create one and returns without
			// calling. Creation runs on dismissal only if the shared static DialogUtils.confirmed
			// flag is set at that moment.
			if(contactsID.size() == 0){
				Dialog dialog = DialogUtils.createConfirmationDialog("Nenhum contato encontrado para o número " + pPhoneNumber + "\nDeseja criar um novo contato?", pContext);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(DialogUtils.confirmed){
							createContact(pPhoneNumber, pContext);
						}
					}
				});
				dialog.show();
				return;
			}
			_ID = getVoiceCallIdByContactIds(contactsID, pContext);
			// Check if found the number here
			if (_ID <= 0) {
				// Here the contact exists but has no WhatsApp call row, so no intent is sent.
				Toast.makeText(pContext, "O número de telefone " + pPhoneNumber + " não foi encontrado.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The URI addresses the specific Data row found above. The type is built from the
			// installed package, so Business yields
			// "vnd.android.cursor.item/vnd.com.whatsapp.w4b.voip.call", matching the mimetype
			// searched for.
			String data = "content://com.android.contacts/data/" + _ID;
			String type = "vnd.android.cursor.item/vnd." + getWhatsAppPackage(pContext) + ".voip.call";
			intent.setDataAndType(Uri.parse(data), type);
			intent.setPackage(getWhatsAppPackage(pContext));
			pContext.startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(pContext, "Não foi possível efetuar a ligação. Verifique se o WhatsApp Está instalado", Toast.LENGTH_SHORT).show();
			TraceLogger.logTraceWithError(pContext, "Erro voiceCallWhatsApp. Erro: ", ex);
		}
	}

	/**
	 * Opens the system insert-contact screen prefilled with the number; the user completes and
	 * saves the contact there.
	 */
	public static void createContact(String pPhoneNumber, Context pContext) {
		try {
			Intent intent = new Intent(
					android.content.Intent.ACTION_INSERT);
			intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, pPhoneNumber);
			pContext.startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(pContext, "Não foi possível criar o contato.", Toast.LENGTH_SHORT).show();
			TraceLogger.logTraceWithError(pContext, "Erro createContact. Erro: ", ex);
		}
	}

	/**
	 * TP_NENHUM means neither WhatsApp package was found on the device.
	 */
	private enum WhatsAppType{
		TP_NENHUM,
		TP_WHATSAPP,
		TP_WHATSAPP_BUSINESS
	}

}
