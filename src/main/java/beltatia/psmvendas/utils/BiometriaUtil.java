package beltatia.psmvendas.utils;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

/**
 * Leitor biometrico (androidx.biometric) usado no login.
 */
public class BiometriaUtil {

    /**
     * True when the device can authenticate now: it has a biometric reader and at least one
     * biometric is enrolled.
     */
    public static boolean isAvailable(Context context) {
        return BiometricManager.from(context).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * True when the device has a usable biometric reader, even if nothing is enrolled yet.
     */
    public static boolean isBiometricSupported(Context context) {
        int status = BiometricManager.from(context).canAuthenticate();
        return status == BiometricManager.BIOMETRIC_SUCCESS || status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }

    /**
     * Login prompt. The negative button ends the prompt with ERROR_NEGATIVE_BUTTON, which the
     * login screen treats as a switch to the password.
     */
    public static BiometricPrompt.PromptInfo criarPromptInfo() {
        return new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Login PSM Vendas")
                .setSubtitle("Use a biometria para entrar")
                .setNegativeButtonText("Usar Senha")
                .build();
    }
}
