/*
 * Serializable bean that holds one customer record as private fields, each with a plain getter and
 * setter that store the value exactly as given, with no checks. Unlike most sibling models, every
 * field here has an initial value. Text fields start as empty strings, date fields as the text
 * "00/00/0000", yes/no style flags as one-letter strings, and numeric codes at 0 or 1. A freshly
 * built instance therefore already returns these values from its getters before any setter is
 * called.
 */
package app.model;

import java.io.Serializable;

public class Customer implements Serializable {
    /**
     * The key is a long, while the references to city, agreement, vendor and so on are ints; all
     * of them read 0 until set, apart from the two codes noted below that start at 1.
     */
    private long codigo = 0;
    /**
     * Text fields start as "" rather than null, so a getter on a new object returns a non-null
     * string; only a setter called with null makes it return null.
     */
    private String razaoSocial = "";
    private String nomeFantasia = "";
    private String cnpj = "";
    private String ie = "";
    private String fone = "";
    private String fax = "";
    private String celular = "";
    private String endereco = "";
    private String numero = "";
    private String complemento = "";
    private String bairro = "";
    private String cep = "";
    /**
     * The city is held three ways: this int code, plus ufCidade and nomeCidade as text. The
     * setters do not keep the three in step, so a caller changing one must set the others itself.
     */
    private int cidade = 0;
    private String ufCidade = "";
    private String nomeCidade = "";
    /**
     * Status starts as the one-letter string "A" and enquadramento as "G"; both are free strings,
     * and nothing limits them to particular letters.
     */
    private String status = "A";
    private String enquadramento = "G";
    /**
     * Every date field, from vencimentoAnvisa through dataCompra, is a String of the form two
     * digits, slash, two digits, slash, four digits, starting at "00/00/0000". That value is not a
     * real calendar date, so code that parses or compares these strings has to cope with it.
     */
    private String vencimentoAnvisa = "00/00/0000";
    private String vencimentoCrf = "00/00/0000";
    private String vencimentoEquifax = "00/00/0000";
    private String vencimentoSerasa = "00/00/0000";
    private String vencimentoSngpc = "00/00/0000";
    private String vencimentoSus = "00/00/0000";
    private String dataCadastro = "00/00/0000";
    private String dataNascimento = "00/00/0000";
    private String dataCompra = "00/00/0000";
    /**
     * convenio starts at 0, while condicaoPagamento starts at 1, so a new customer already carries
     * payment condition 1.
     */
    private int convenio = 0;
    private int condicaoPagamento = 1;
    /**
     * The credit limit starts at 0.0 and is stored without any check on sign or bounds.
     */
    private double limiteCredito = 0d;
    /**
     * percentualSt starts at 12.0, together with aplicarSt "S" and ufSt "RS", so these three start
     * filled in rather than empty.
     */
    private double percentualSt = 12d;
    private String aplicarSt = "S";
    private String ufSt = "RS";
    /**
     * The password is an ordinary, non-transient String field, so Java serialization writes it out
     * along with the rest of the object.
     */
    private String senha = "";
    private String email = "";
    private String obs = "";
    private String contato = "";
    /**
     * alteraCondicaoPagamento ("S"), pertenceFPopular ("N"), clienteTMP ("N") and forcarCalcStMVA
     * ("N") are one-character strings, not booleans. Tests on them must compare strings, e.g.
     * "S".equals(getAlteraCondicaoPagamento()).
     */
    private String alteraCondicaoPagamento = "S";
    private String pertenceFPopular = "N";
    private int vendedor = 0;
    /**
     * The price list code starts at 1, like condicaoPagamento, whereas vendedor starts at 0.
     */
    private int codListaPrecos = 1;
    private String clienteTMP = "N";
    /**
     * statusWeb is the text "0", a String rather than an int, so a numeric comparison must parse
     * it first.
     */
    private String statusWeb = "0";
    /**
     * codClientePsm is a long like codigo and starts at 0.
     */
    private long codClientePsm = 0;
    private String filtroEped = "";
    /**
     * The coordinates default to 0.0, 0.0, which is a real point on the globe. No separate flag
     * exists, so a customer whose location was never set cannot be told apart from one actually
     * placed there.
     */
    private double latitude = 0d;
    private double longitude = 0d;
    /**
     * valorPedidoMinimo holds 0.0 until a setter changes it.
     */
    private double valorPedidoMinimo = 0d;
    private String forcarCalcStMVA = "N";
    private String filtroErpPsm = "";
    /**
     * saldoPontos is a double, so a fractional balance fits; it starts at 0.0.
     */
    private double saldoPontos = 0d;
    /**
     * formaPagamento starts at 0, unlike condicaoPagamento, which starts at 1.
     */
    private int formaPagamento = 0;
    private String filtroCondicaoComercial = "";
    /**
     * prazoMedMax is an int starting at 0; the class places no upper or lower limit on it.
     */
    private int prazoMedMax = 0;

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    public String getCnpj() {
        return cnpj;
    }

    /**
     * The CNPJ is stored exactly as passed. The class neither strips punctuation nor validates
     * check digits, so the stored format is whatever the caller supplies.
     */
    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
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

    /**
     * The CEP is likewise stored as given, with no normalization of hyphens or length.
     */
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnquadramento() {
        return enquadramento;
    }

    public void setEnquadramento(String enquadramento) {
        this.enquadramento = enquadramento;
    }

    public String getVencimentoAnvisa() {
        return vencimentoAnvisa;
    }

    public void setVencimentoAnvisa(String vencimentoAnvisa) {
        this.vencimentoAnvisa = vencimentoAnvisa;
    }

    public String getVencimentoCrf() {
        return vencimentoCrf;
    }

    public void setVencimentoCrf(String vencimentoCrf) {
        this.vencimentoCrf = vencimentoCrf;
    }

    public String getVencimentoEquifax() {
        return vencimentoEquifax;
    }

    public void setVencimentoEquifax(String vencimentoEquifax) {
        this.vencimentoEquifax = vencimentoEquifax;
    }

    public String getVencimentoSerasa() {
        return vencimentoSerasa;
    }

    public void setVencimentoSerasa(String vencimentoSerasa) {
        this.vencimentoSerasa = vencimentoSerasa;
    }

    public String getVencimentoSngpc() {
        return vencimentoSngpc;
    }

    public void setVencimentoSngpc(String vencimentoSngpc) {
        this.vencimentoSngpc = vencimentoSngpc;
    }

    public String getVencimentoSus() {
        return vencimentoSus;
    }

    public void setVencimentoSus(String vencimentoSus) {
        this.vencimentoSus = vencimentoSus;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getDataCompra() {
        return dataCompra;
    }

    public void setDataCompra(String dataCompra) {
        this.dataCompra = dataCompra;
    }

    public int getConvenio() {
        return convenio;
    }

    public void setConvenio(int convenio) {
        this.convenio = convenio;
    }

    public int getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(int condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    public double getLimiteCredito() {
        return limiteCredito;
    }

    public void setLimiteCredito(double limiteCredito) {
        this.limiteCredito = limiteCredito;
    }

    public double getPercentualSt() {
        return percentualSt;
    }

    public void setPercentualSt(double percentualSt) {
        this.percentualSt = percentualSt;
    }

    public String getAplicarSt() {
        return aplicarSt;
    }

    public void setAplicarSt(String aplicarSt) {
        this.aplicarSt = aplicarSt;
    }

    public String getUfSt() {
        return ufSt;
    }

    public void setUfSt(String ufSt) {
        this.ufSt = ufSt;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public String getAlteraCondicaoPagamento() {
        return alteraCondicaoPagamento;
    }

    public void setAlteraCondicaoPagamento(String alteraCondicaoPagamento) {
        this.alteraCondicaoPagamento = alteraCondicaoPagamento;
    }

    public String getPertenceFPopular() {
        return pertenceFPopular;
    }

    public void setPertenceFPopular(String pertenceFPopular) {
        this.pertenceFPopular = pertenceFPopular;
    }

    public int getVendedor() {
        return vendedor;
    }

    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }

    public int getCodListaPrecos() {
        return codListaPrecos;
    }

    public void setCodListaPrecos(int codListaPrecos) {
        this.codListaPrecos = codListaPrecos;
    }

    public String getClienteTMP() {
        return clienteTMP;
    }

    public void setClienteTMP(String clienteTMP) {
        this.clienteTMP = clienteTMP;
    }

    public String getStatusWeb() {
        return statusWeb;
    }

    public void setStatusWeb(String statusWeb) {
        this.statusWeb = statusWeb;
    }

    public long getCodClientePsm() {
        return codClientePsm;
    }

    public void setCodClientePsm(long codClientePsm) {
        this.codClientePsm = codClientePsm;
    }

    public String getFiltroEped() {
        return filtroEped;
    }

    public void setFiltroEped(String filtroEped) {
        this.filtroEped = filtroEped;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getValorPedidoMinimo() {
        return valorPedidoMinimo;
    }

    public void setValorPedidoMinimo(double valorPedidoMinimo) {
        this.valorPedidoMinimo = valorPedidoMinimo;
    }

    public String getForcarCalcStMVA() {
        return forcarCalcStMVA;
    }

    public void setForcarCalcStMVA(String forcarCalcStMVA) {
        this.forcarCalcStMVA = forcarCalcStMVA;
    }

    public String getFiltroErpPsm() {
        return filtroErpPsm;
    }

    public void setFiltroErpPsm(String filtroErpPsm) {
        this.filtroErpPsm = filtroErpPsm;
    }

    public double getSaldoPontos() {
        return saldoPontos;
    }

    public void setSaldoPontos(double saldoPontos) {
        this.saldoPontos = saldoPontos;
    }

    public int getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(int formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public String getFiltroCondicaoComercial() {
        return filtroCondicaoComercial;
    }

    public void setFiltroCondicaoComercial(String filtroCondicaoComercial) {
        this.filtroCondicaoComercial = filtroCondicaoComercial;
    }

    public int getPrazoMedMax() {
        return prazoMedMax;
    }

    public void setPrazoMedMax(int prazoMedMax) {
        this.prazoMedMax = prazoMedMax;
    }

}
