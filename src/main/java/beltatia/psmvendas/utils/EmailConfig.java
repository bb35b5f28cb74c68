package beltatia.psmvendas.utils;

import android.content.Context;

import app.database.ConfigDao;
import app.model.ConfigRecord;

/**
 * Dados do servidor SMTP usados para enviar emails, lidos do CONFIG (MAIL_PED_SMTP, MAIL_PED_PORTA,
 * MAIL_PED_USER, MAIL_PED_PASSWORD e MAIL_PED_FROM, recebidos do MOB_CONFIG).
 */
public class EmailConfig {

    private String smtpHost = "";
    private String smtpPort = "";
    private String username = "";
    private String password = "";
    private String sender = "";

    /**
     * Reads the first configuration row once. A value that is null in the row is kept as "",
     * so EmailSender reports the blank field by name instead of failing.
     */
    public EmailConfig(Context context) {
        ConfigDao dbConfig = new ConfigDao(context);
        ConfigRecord config = dbConfig.queryFirstConfig("1 = 1");

        smtpHost = valor(config.getMailPedSmtp());
        smtpPort = valor(config.getMailPedPorta());
        username = valor(config.getMailPedUser());
        password = valor(config.getMailPedPassword());
        sender = valor(config.getMailPedFrom());
    }

    private static String valor(String s) {
        return s == null ? "" : s;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSender() {
        return sender;
    }
}
