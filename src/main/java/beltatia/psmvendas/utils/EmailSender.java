/*
 * Sends mail over SMTP with JavaMail, or hands an email to another app through a share chooser.
 * sendEmail validates its settings, builds a fresh instance, attaches the optional file, and then
 * calls sendMessage. sendMessage appends the text body after any attachment and sends the
 * multipart message. The instance serves as its own Authenticator, giving the session the stored
 * username and password. shareByEmail uses no SMTP at all: it passes subject, text, address and an
 * optional FileProvider URI to an ACTION_SEND chooser.
 */
package beltatia.psmvendas.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailSender extends Authenticator {

	private String smtpHost = "";
	private String smtpPort = "";
	/**
	 * Port for the SSL socket factory, fixed at 465. It is sent separately from smtpPort in
	 * createSmtpProperties.
	 */
	private String smtpSocketPort = "465";
	
	private String username = "";
	private String password = "";
	private String fromAddress = "";
	/**
	 * Holds a single entry until sendMessage splits it on ';' into separate reply-to addresses.
	 */
	private String[] replyToAddresses;
	/**
	 * Only the first element is read by sendMessage, which splits it on ';'.
	 */
	private String[] recipients;
	
	private String subject = "";
	private String body = "";
	
	private boolean debug = false;
	private boolean authEnabled = true;
	
	/**
	 * One multipart per instance that collects attachment parts and then the body. sendEmail
	 * creates a new instance on each call, so parts do not carry over between sends.
	 */
	private Multipart mp = new MimeMultipart(); 
	
	/**
	 * Registers content handlers for html, xml, plain text, multipart and rfc822 in the default
	 * command map so DataHandler can write those MIME types. The map is global, so the
	 * registration affects the whole process.
	 */
	public EmailSender() {
		MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
		mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
		mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
		mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
		mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
		mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
		CommandMap.setDefaultCommandMap(mc);
	}

	public EmailSender(String user, String pass, String host, String port, String from, String replyTo) {
		this();
		username = user;
		password = pass;
		smtpHost = host;
		smtpPort = port;
		fromAddress = from;
		replyToAddresses = new String[1];
		replyToAddresses[0] = replyTo;
	}
 
	private boolean sendMessage() throws UnsupportedEncodingException, MessagingException {
		// Returns false without sending when the credentials or sender are empty, or when there is
		// no recipient entry.
		if(username.equals("") || password.equals("") || recipients.length<=0 || fromAddress.equals(""))
			return false;
		
		Properties props = createSmtpProperties();
		
		// Passing this as the Authenticator makes the session call getPasswordAuthentication when
		// mail.smtp.auth is true.
		Session session = Session.getInstance(props, this);
		
		MimeMessage msg = new MimeMessage(session);
		
		//Set from address
		msg.setFrom(new InternetAddress(fromAddress,fromAddress));
		
		//Set To address
		recipients = recipients[0].split(";");
		InternetAddress[] addressTo = new InternetAddress[recipients.length]; 
		for (int i = 0; i < recipients.length; i++) {
			addressTo[i] = new InternetAddress(recipients[i]);
		}
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		
		//Set Reply To address
		if (replyToAddresses != null && !replyToAddresses[0].equals("")) {
			replyToAddresses = replyToAddresses[0].split(";");
			// Reply-to is set only when its entry is non-empty, and it is split on ';' the same
			// way as the recipients.
			InternetAddress[] addressReplyTo = new InternetAddress[replyToAddresses.length]; 
			for (int i = 0; i < replyToAddresses.length; i++) {
				addressReplyTo[i] = new InternetAddress(replyToAddresses[i]);
			}
			msg.setReplyTo(addressReplyTo);
		}
		
		//Set Subject
		msg.setSubject(subject);
		
		//Set Date
		msg.setSentDate(new Date());
		
		// The body is added after any attached file, so it is always the last part of the
		// multipart.
		BodyPart messageBodyPart = new MimeBodyPart();
		messageBodyPart.setText(body);
		mp.addBodyPart(messageBodyPart);
		msg.setContent(mp);
		
		// Transport.send connects, sends and closes. Failures propagate to sendEmail, which turns
		// them into false.
		Transport.send(msg);
		
		return true;
	}
	
	/**
	 * Reads the attachment from the path in filename and labels it with nomeArquivo in the
	 * message.
	 */
	private void attachFile(String filename, String nomeArquivo) throws MessagingException {
		BodyPart messageBodyPart = new MimeBodyPart();
		DataSource source = new FileDataSource(filename);
		messageBodyPart.setDataHandler(new DataHandler(source));
		messageBodyPart.setFileName(nomeArquivo);
		mp.addBodyPart(messageBodyPart);
	}

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
	
	/**
	 * The connection goes through SSLSocketFactory on smtpSocketPort with fallback disabled, so no
	 * plain socket is tried, and the server's identity is checked against the host.
	 */
	private Properties createSmtpProperties() {
		Properties props = new Properties();
		props.put("mail.smtp.host", smtpHost);
		if (debug)
			props.put("mail.debug", "true");
		
		if (authEnabled)
			props.put("mail.smtp.auth", "true");
		
		props.put("mail.smtp.port", smtpPort);
		props.put("mail.smtp.socketFactory.port", smtpSocketPort);
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.fallback", "false");
		props.put("mail.smtp.ssl.checkserveridentity", "true");
		
		return props;
	}
	
	public void setBody(String body) {
		this.body = body;
	}

	public void setRecipients(String[] toArr) {
		this.recipients = toArr;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	/**
	 * The six required strings are checked in order, and the first blank one is logged and returns
	 * false; all six must be non-null because equals is called on each. Any exception during
	 * attaching or sending is logged and returns false. Otherwise the result of sendMessage is
	 * returned.
	 */
	public static boolean sendEmail(Context contexto, String host, 
			String porta, String usuario, String senha, String from,
			String to, String assunto, String texto, String fileName, String nomeArq, boolean excluirAnexo,
			String replyTo) {
		
	 	if(usuario.equals(""))
	 	{
	 			TraceLogger.logTrace(contexto,"Campo Usuário em Branco");
			return false;
		}
		if(senha.equals(""))
		{
			TraceLogger.logTrace(contexto,"Campo Senha em Branco");
			return false;
		}
		if(from.equals(""))
		{
			TraceLogger.logTrace(contexto,"Campo From em Branco");
			return false;
		}
		if(to.equals(""))
		{
			TraceLogger.logTrace(contexto,"Campo To em Branco");
			return false;
		}
		if(host.equals(""))
		{
			TraceLogger.logTrace(contexto,"Campo Host em Branco");
			return false;
		}
		if(porta.equals(""))
		{
			TraceLogger.logTrace(contexto,"Campo Porta em Branco");
			return false;
		}
		
		EmailSender sender = 
			new EmailSender(usuario, senha, host, porta, from, replyTo);
		String[] toArr = {to};
		sender.setRecipients(toArr);
		sender.setSubject(assunto);
		sender.setBody(texto);
		try {
			if (fileName != null && !fileName.equals("")) {
				sender.attachFile(fileName, nomeArq);
			}
			return sender.sendMessage();
		} catch (Exception e) {
			TraceLogger.logTraceWithError(contexto,"Erro ao Enviar Email.", e);
			e.printStackTrace();
			return false;
		} 
		finally {
			// Runs whether sending succeeded, failed or was refused by validation inside
			// sendMessage, so a file marked for deletion is removed in every case once sending was
			// attempted.
			if (excluirAnexo && fileName != null && !fileName.equals("")) {
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}
	
	public static void shareByEmail(Context context, String emailPara, String assunto, String texto, File file) {
		Intent iEmail = new Intent(android.content.Intent.ACTION_SEND);
		// Sets the intent's MIME type, which decides which apps the chooser lists.
		iEmail.setType("plain/text");
		iEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, assunto);
		iEmail.putExtra(android.content.Intent.EXTRA_TEXT, texto);
		iEmail.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { emailPara });
		
        if (file != null && file.exists()) {
        	// The authority is the base package plus ".fileprovider" and must match a provider
        	// declared for the app; getUriForFile throws IllegalArgumentException otherwise.
        	// Without a file, or when the file is missing, the intent carries no attachment.
        	Uri arquivoUri = FileProvider.getUriForFile(context,
                    DeviceInfo.getBasePackage() + ".fileprovider", file);

            iEmail.putExtra(Intent.EXTRA_STREAM, arquivoUri);
        }
		
		try {
	        // The chooser lets the user pick the mail app. If no app can take the intent, a toast
	        // reports it instead of crashing.
	        context.startActivity(Intent.createChooser(iEmail, "Escolha o App Para Envio do E-Mail..."));
	     } catch(ActivityNotFoundException e) {
	        Toast.makeText(context,"Nenhum Cliente de E-Mail Instalado.",Toast.LENGTH_SHORT ).show();
	     }
	}
}
