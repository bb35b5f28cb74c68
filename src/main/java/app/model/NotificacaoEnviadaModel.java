/*
 * Data holder for one sent notification: id, title, body, a text delete-after-viewing flag, the
 * origin app, id and representative as int codes, the creation time as text, and three int
 * counters. Every field passes through a plain getter and setter with no checks or conversion, and
 * nothing is shared between instances.
 */
package app.model;

import java.io.Serializable;

/**
 * Notification sent from this app (table NOTIFICACOES_ENV). The three counters come from
 * the per-device rows of NOTIFICACAO_ENV_DISP and are not stored.
 */
public class NotificacaoEnviadaModel implements Serializable {

    private int id;
    private String titulo;
    private String texto;
    /**
     * A String, not a boolean; the values it may hold are not enforced here.
     */
    private String excluirAposVisualizar;
    /**
     * The origin fields are int codes that read 0 until set.
     */
    private int appOrigem;
    private int idOrigem;
    private int codRepresentanteOrigem;
    /**
     * Creation time is kept as text, so ordering or comparing it needs parsing outside this class.
     */
    private String dthrCadastro;
    /**
     * The three counters are independent ints that nothing here keeps in step, and their sum is
     * not checked: 2 waiting, 1 error and 5 success describe an 8-device send only if the caller
     * counted all three from the same rows.
     */
    private int qntNotificacoesAguardando;
    private int qntNotificacoesErro;
    private int qntNotificacoesSucesso;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getExcluirAposVisualizar() {
        return excluirAposVisualizar;
    }

    public void setExcluirAposVisualizar(String excluirAposVisualizar) {
        this.excluirAposVisualizar = excluirAposVisualizar;
    }

    public int getAppOrigem() {
        return appOrigem;
    }

    public void setAppOrigem(int appOrigem) {
        this.appOrigem = appOrigem;
    }

    public int getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(int idOrigem) {
        this.idOrigem = idOrigem;
    }

    public int getCodRepresentanteOrigem() {
        return codRepresentanteOrigem;
    }

    public void setCodRepresentanteOrigem(int codRepresentanteOrigem) {
        this.codRepresentanteOrigem = codRepresentanteOrigem;
    }

    public String getDthrCadastro() {
        return dthrCadastro;
    }

    public void setDthrCadastro(String dthrCadastro) {
        this.dthrCadastro = dthrCadastro;
    }

    public int getQntNotificacoesAguardando() {
        return qntNotificacoesAguardando;
    }

    public void setQntNotificacoesAguardando(int qntNotificacoesAguardando) {
        this.qntNotificacoesAguardando = qntNotificacoesAguardando;
    }

    public int getQntNotificacoesErro() {
        return qntNotificacoesErro;
    }

    public void setQntNotificacoesErro(int qntNotificacoesErro) {
        this.qntNotificacoesErro = qntNotificacoesErro;
    }

    public int getQntNotificacoesSucesso() {
        return qntNotificacoesSucesso;
    }

    public void setQntNotificacoesSucesso(int qntNotificacoesSucesso) {
        this.qntNotificacoesSucesso = qntNotificacoesSucesso;
    }
}
