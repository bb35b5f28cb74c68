/*
 * Plain data holder for one agreement partner: a private field per column, each read and written
 * through a matching getter and setter with no checks, conversion or copying, so a value set is
 * returned unchanged. It keeps no shared state and needs no call order. Fields never set stay at
 * the Java defaults, null for text and 0 for numbers, and being Serializable the whole object can
 * be written out and read back.
 */
package app.model;

import java.io.Serializable;

/**
 * Agreement partner (table CONVENIOS).
 */
public class Convenio implements Serializable {

    /**
     * Numeric key; it reads 0 until set, since an int cannot be null.
     */
    private int codigo;
    private String nome;
    private String endereco;
    /**
     * The house number is text rather than an int, so letters and leading zeros are kept as given.
     */
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    /**
     * The city is held as an int code, not a name, and reads 0 when unset.
     */
    private int cidade;
    private String fone;
    private String email;
    private String contato;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public int getCidade() {
        return cidade;
    }

    public void setCidade(int cidade) {
        this.cidade = cidade;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }
}
