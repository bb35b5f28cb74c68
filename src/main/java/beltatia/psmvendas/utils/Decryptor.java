/*
 * Decodes Base64 text and decrypts it with a javax.crypto Cipher. The key bytes, the
 * transformation and the key algorithm all come from string resources, and the plaintext is read
 * as US-ASCII. Empty input returns an empty string before any resource is read. Every failure,
 * including a null argument, which throws at the equals check, is logged through TraceLogger and
 * also returns an empty string, so a caller cannot tell a failed decryption from empty plaintext.
 */
package beltatia.psmvendas.utils;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import beltatia.psmvendas.R;

public class Decryptor {
    public static String decrypt(String texto, Context context) {
        try {
            if (texto.equals("")) {
                return "";
            }
            final byte[] CHAVE = context.getResources().getString(R.string.encryption).getBytes();
            String transformation = context.getResources().getString(R.string.transformation);
            String algoritihm = context.getResources().getString(R.string.algorithm);

            Cipher cipher = Cipher.getInstance(transformation);
            byte[] mensagem = Base64.decode(texto, Base64.DEFAULT);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CHAVE, algoritihm));

            byte[] decrypted = cipher.doFinal(mensagem);
            return new String(decrypted, "US-ASCII");

        } catch (Exception e) {
            TraceLogger.logTraceWithError(context, "Erro ao Descriptografar mensagem(" + texto + ").", e);
            return "";
        }
    }
}
