/*
 * Stores one account's settings and contact data in forty private fields, each with a plain getter
 * and setter that store and return the value unchanged, with no validation, conversion or shared
 * state. Flags are Strings rather than booleans and codes are ints, so callers compare text such
 * as "N" and see 0 for a code that was never given. Five flags start at "N" while the other text
 * fields start empty, which matters when a flag is tested before any setter runs.
 */
package app.model;

import java.io.Serializable;

/**
 * One seller or supervisor, a row of the VENDEDORES table (VendedorTable), downloaded by
 * VendedorSync. ufCidade and nomeCidade are not columns: VendedorTable.queryAll reads them from
 * CIDADES. Every field starts with a value (the DEFAULT MigrationScripts gives its column, or "" and
 * 0), so a record never returns null unless a setter was given null, and VendedorTable.insertAll,
 * whose bindString refuses null, can store a record whose download lacked a key. It is passed
 * between screens as an Intent extra, hence Serializable, without a serialVersionUID like the
 * other model classes.
 */
public class UserAccount implements Serializable {
    /**
     * The key starts at 0, which reads the same as a code explicitly set to 0.
     */
    private int codigo = 0;
    private String nome = "";
    private String email = "";
    private String senha = "";
    /**
     * tipo is free text; no set of allowed values is enforced here.
     */
    private String tipo = "";
    private String fone = "";
    private String fax = "";
    private String celular = "";
    private String endereco = "";
    private String numero = "";
    private String complemento = "";
    private String bairro = "";
    private String cep = "";
    /**
     * The city is an int code, while ufCidade and nomeCidade hold text for it; the setters are
     * independent, so changing cidade leaves the two texts as they were.
     */
    private int cidade = 0;
    private String ufCidade = "";
    private String nomeCidade = "";
    /**
     * The four flex amounts are doubles starting at 0d; nothing here keeps saldoFlex within
     * limiteFlex or checks the percentual field's range, so each is stored as given.
     */
    private double saldoFlex = 0d;
    private double limiteFlex = 0d;
    private double limiteFlexVenda = 0d;
    private double limiteFlexVendaPercentual = 0d;
    private String status = "";
    /**
     * formatoQuantidade and formatoValorUnitario are int settings that default to 0; what each
     * number selects is decided outside this class.
     */
    private int formatoQuantidade = 0;
    private int formatoValorUnitario = 0;
    /**
     * An int defaulting to 0; negative values are not rejected.
     */
    private int bloquearNDiasAtraso = 0;
    private int supervisor = 0;
    private String flagVendedor = "";
    /**
     * These flags start at "N", while the flags further down start as "". On a new instance
     * getPedidosPendente().equals("N") is true but getPodeVerRelTodosCli().equals("N") is false,
     * and a test for "S" is false for both, so the two groups answer differently until set.
     */
    private String pedidosPendente = "N";
    private String permitirCadastrarCliente = "N";
    /**
     * margemContrib, dataMC and periodoMc are set separately and not checked against one another;
     * dataMC and periodoMc are plain text starting empty.
     */
    private double margemContrib = 0d;
    private String dataMC = "";
    private String mostrarCustoProdPed = "N";
    private String receberTodosClientes = "N";
    private String podeVerEstqRealProd = "N";
    /**
     * A double starting at 0d and stored as given, with no range check.
     */
    private double indiceAumentoPrVenda = 0d;
    private String periodoMc = "";
    /**
     * filtroSupervisor starts as "", not null, so a caller testing for an unset filter with ==
     * null gets false on a new instance.
     */
    private String filtroSupervisor = "";
    private String atualizarEstoqueAoEntrarNoPed = "";
    /**
     * saldoPontos is a double starting at 0d, so fractional balances are kept.
     */
    private double saldoPontos = 0d;
    private String naoLimitarPrMinMinPedidoNormal = "";
    /**
     * With no serialVersionUID declared, Java derives one from the class's fields and members, so
     * adding or removing a field changes it and instances serialized before the change fail to
     * deserialize.
     */
    private String podeVerRelTodosCli = "";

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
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

    public String getUfCidade() {
        return ufCidade;
    }

    public void setUfCidade(String ufCidade) {
        this.ufCidade = ufCidade;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String nomeCidade) {
        this.nomeCidade = nomeCidade;
    }

    public double getSaldoFlex() {
        return saldoFlex;
    }

    /**
     * Replaces the balance outright; no add or subtract helper exists here, so a change means
     * read, compute and set, for example 100.0 minus 30.0 set as 70.0.
     */
    public void setSaldoFlex(double saldoFlex) {
        this.saldoFlex = saldoFlex;
    }

    public double getLimiteFlex() {
        return limiteFlex;
    }

    public void setLimiteFlex(double limiteFlex) {
        this.limiteFlex = limiteFlex;
    }

    public double getLimiteFlexVenda() {
        return limiteFlexVenda;
    }

    public void setLimiteFlexVenda(double limiteFlexVenda) {
        this.limiteFlexVenda = limiteFlexVenda;
    }

    public double getLimiteFlexVendaPercentual() {
        return limiteFlexVendaPercentual;
    }

    public void setLimiteFlexVendaPercentual(double limiteFlexVendaPercentual) {
        this.limiteFlexVendaPercentual = limiteFlexVendaPercentual;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getFormatoQuantidade() {
        return formatoQuantidade;
    }

    public void setFormatoQuantidade(int formatoQuantidade) {
        this.formatoQuantidade = formatoQuantidade;
    }

    public int getFormatoValorUnitario() {
        return formatoValorUnitario;
    }

    public void setFormatoValorUnitario(int formatoValorUnitario) {
        this.formatoValorUnitario = formatoValorUnitario;
    }

    public int getBloquearNDiasAtraso() {
        return bloquearNDiasAtraso;
    }

    public void setBloquearNDiasAtraso(int bloquearNDiasAtraso) {
        this.bloquearNDiasAtraso = bloquearNDiasAtraso;
    }

    public int getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(int supervisor) {
        this.supervisor = supervisor;
    }

    public String getFlagVendedor() {
        return flagVendedor;
    }

    public void setFlagVendedor(String flagVendedor) {
        this.flagVendedor = flagVendedor;
    }

    public String getPedidosPendente() {
        return pedidosPendente;
    }

    public void setPedidosPendente(String pedidosPendente) {
        this.pedidosPendente = pedidosPendente;
    }

    public String getPermitirCadastrarCliente() {
        return permitirCadastrarCliente;
    }

    public void setPermitirCadastrarCliente(String permitirCadastrarCliente) {
        this.permitirCadastrarCliente = permitirCadastrarCliente;
    }

    public double getMargemContrib() {
        return margemContrib;
    }

    public void setMargemContrib(double margemContrib) {
        this.margemContrib = margemContrib;
    }

    public String getDataMC() {
        return dataMC;
    }

    public void setDataMC(String dataMC) {
        this.dataMC = dataMC;
    }

    public String getMostrarCustoProdPed() {
        return mostrarCustoProdPed;
    }

    public void setMostrarCustoProdPed(String mostrarCustoProdPed) {
        this.mostrarCustoProdPed = mostrarCustoProdPed;
    }

    public String getReceberTodosClientes() {
        return receberTodosClientes;
    }

    public void setReceberTodosClientes(String receberTodosClientes) {
        this.receberTodosClientes = receberTodosClientes;
    }

    public String getPodeVerEstqRealProd() {
        return podeVerEstqRealProd;
    }

    public void setPodeVerEstqRealProd(String podeVerEstqRealProd) {
        this.podeVerEstqRealProd = podeVerEstqRealProd;
    }

    public double getIndiceAumentoPrVenda() {
        return indiceAumentoPrVenda;
    }

    public void setIndiceAumentoPrVenda(double indiceAumentoPrVenda) {
        this.indiceAumentoPrVenda = indiceAumentoPrVenda;
    }

    public String getPeriodoMc() {
        return periodoMc;
    }

    public void setPeriodoMc(String periodoMc) {
        this.periodoMc = periodoMc;
    }

    public String getFiltroSupervisor() {
        return filtroSupervisor;
    }

    public void setFiltroSupervisor(String filtroSupervisor) {
        this.filtroSupervisor = filtroSupervisor;
    }

    public String getAtualizarEstoqueAoEntrarNoPed() {
        return atualizarEstoqueAoEntrarNoPed;
    }

    public void setAtualizarEstoqueAoEntrarNoPed(String atualizarEstoqueAoEntrarNoPed) {
        this.atualizarEstoqueAoEntrarNoPed = atualizarEstoqueAoEntrarNoPed;
    }

    public double getSaldoPontos() {
        return saldoPontos;
    }

    public void setSaldoPontos(double saldoPontos) {
        this.saldoPontos = saldoPontos;
    }

    public String getNaoLimitarPrMinMinPedidoNormal() {
        return naoLimitarPrMinMinPedidoNormal;
    }

    public void setNaoLimitarPrMinMinPedidoNormal(String naoLimitarPrMinMinPedidoNormal) {
        this.naoLimitarPrMinMinPedidoNormal = naoLimitarPrMinMinPedidoNormal;
    }

    public String getPodeVerRelTodosCli() {
        return podeVerRelTodosCli;
    }

    public void setPodeVerRelTodosCli(String podeVerRelTodosCli) {
        this.podeVerRelTodosCli = podeVerRelTodosCli;
    }

}
