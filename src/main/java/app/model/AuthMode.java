package app.model;

/**
 * Modo de login da aplicação.<br>
 * <b>ML_SENHA</b> autenticação por senha.<br>
 * <b>ML_BIOMETRIA</b> autenticação por biometria.
 */
public enum AuthMode {
    /**
     * ordinal() follows declaration order: ML_SENHA is 0 and ML_BIOMETRIA is 1.
     */
    ML_SENHA, ML_BIOMETRIA
}
