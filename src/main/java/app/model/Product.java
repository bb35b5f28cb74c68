/*
 * Serializable data holder for one product record, with many int, double and String fields, most
 * of them read and written through a plain getter and setter. No method validates, converts or
 * links fields. Related values, such as stock as a number and as text, or each
 * quantity-and-discount tier, stay consistent only if callers set them together. Unset int and
 * double fields read as 0, and unset String fields read as null.
 */
package app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping fields changes it, and instances serialized before the change will no longer
 * deserialize.
 */
public class Product implements Serializable
{
    /**
     * codigo is an int, while the barcode and reference fields are Strings, so leading zeros
     * survive only in the String fields.
     */
    private int codigo;
    private String nome;
    /**
     * Each code field (grupo, laboratorio, categoria, formula) has a separate name field, and
     * nothing here looks the name up from the code or keeps the pair in step.
     */
    private int grupo;
    private String nomeGrupo;
    private int laboratorio;
    private String nomeLaboratorio;
    private int categoria;
    private String nomeCategoria;
    /**
     * unidade and status are free Strings, and the class accepts any value, including null.
     */
    private String unidade;
    private String status;
    private String codigoBarras;
    /**
     * referencia, produtoReferencia and referenciaLab are three independent Strings, so setting
     * one leaves the others unchanged.
     */
    private String referencia;
    private String produtoReferencia;
    private int formula;
    private String nomeFormula;
    /**
     * rms, ncm and cst are held as text exactly as given, with no length or format check.
     */
    private String rms;
    private String ncm;
    private String cst;
    /**
     * The price fields are plain doubles with no rounding, ordering or non-negative check. Any
     * relation between them, such as precoMinimoMinimo staying at or below precoMinimoMaximo,
     * holds only if the caller keeps it.
     */
    private double pmc;
    private double precoFabrica;
    private double precoMinimoMinimo;
    private double precoMinimoMaximo;
    private double precoVenda;
    /**
     * descontoMaximo and descontoFinal are separate doubles, and the class does not cap one by the
     * other.
     */
    private double descontoMaximo;
    /**
     * comissao is a plain double with no range check, and the class does not fix its scale.
     */
    private double comissao;
    /**
     * quantidadePadrao is an int, unlike double quantities such as quantidadeLote and
     * quantidadeEmbalagem, so a fractional value cannot be stored here.
     */
    private int quantidadePadrao;
    private String nomeComercial;
    /**
     * controlado, farmaciaPopular and promocao are Strings, not booleans. Their accepted values
     * are set by whatever code writes them, and an unset one is null rather than false.
     */
    private String controlado;
    private String farmaciaPopular;
    private String promocao;
    /**
     * foto and obs are free text, with no length limit imposed by this class.
     */
    private String foto;
    private String obs;
    private double descontoFinal;
    private double precoCustoFinal;
    /**
     * Each of the three discount tiers pairs an int quantity (quantidadeDesconto1 to 3) with a
     * double discount (descontoQuantidade1 to 3). The pairs are stored independently, and nothing
     * orders the tiers or checks that the quantities rise.
     */
    private int quantidadeDesconto1;
    private double descontoQuantidade1;
    private int quantidadeDesconto2;
    private double descontoQuantidade2;
    /**
     * validadeLote is kept as a String with no date parsing, while quantidadeLote is a double.
     */
    private String validadeLote;
    private double quantidadeLote;
    /**
     * medicamento and bloquearPreco are String flags like controlado and are null until set.
     */
    private String medicamento;
    private String bloquearPreco;
    /**
     * estoque and estoqueStr are not synchronized: setting the double leaves the text unchanged
     * and vice versa, so both need setting to show the same amount.
     */
    private double estoque;
    private String estoqueStr;
    private int quantidadeDesconto3;
    private double descontoQuantidade3;
    /**
     * vencimentoPromocao and vencimentoQuantidade are Strings with no parsing or format check.
     */
    private String vencimentoPromocao;
    private String vencimentoQuantidade;
    private String tipoSt;
    /**
     * quantidadeEmbalagem is only stored, and no method here uses it to scale quantidadePadrao or
     * estoque.
     */
    private double quantidadeEmbalagem;
    private String nomeComposto;
    /**
     * permiteDescontoFpg is a String flag and does not limit descontoMaximo or descontoFinal
     * within this class.
     */
    private String permiteDescontoFpg;
    /**
     * estoqueTMP is a separate stock value, and nothing copies it to or from estoque.
     */
    private double estoqueTMP;
    /**
     * qntMaxVenda is only stored, and no setter here clamps a quantity against it.
     */
    private double qntMaxVenda;
    /**
     * precoMinimo and menorPreco sit beside precoMinimoMinimo and precoMinimoMaximo without any
     * link between them.
     */
    private double precoMinimo;
    private double menorPreco;
    private String referenciaLab;
    /**
     * pfFPopular is a separate double from precoFabrica, so setting one leaves the other
     * unchanged.
     */
    private double pfFPopular;
    private int linha;
    /**
     * pontosCliente and pontosVendedor are doubles, so fractional points are kept as given.
     */
    private double pontosCliente;
    private double pontosVendedor;
    private String aplicarBCComissaoPromo;//INDICA SE APLICARA OU NÃO BASE DE COMISSÃO EM PEDIDOS/PRODUTOS COM PROMOÇÃO
    private String aplicarBCComissaoPromoQnt;//INDICA SE APLICARA OU NÃO BASE DE COMISSÃO EM PEDIDOS/PRODUTOS COM PROMOÇÃO BASEADA NA QUANTIDADE VENDIDA
    /**
     * exportaVendas and apresentacao are Strings with the same null default as the other text
     * fields.
     */
    private String exportaVendas;
    private String apresentacao;

    /**
     * Getters return the field directly, so a String read back is the same reference that was set.
     */
    public int getCodigo()
    {
        return codigo;
    }

    public void setCodigo(int codigo)
    {
        this.codigo = codigo;
    }

    public String getNome()
    {
        return nome;
    }

    public void setNome(String nome)
    {
        this.nome = nome;
    }

    public int getGrupo()
    {
        return grupo;
    }

    public void setGrupo(int grupo)
    {
        this.grupo = grupo;
    }

    public String getNomeGrupo()
    {
        return nomeGrupo;
    }

    public void setNomeGrupo(String nomeGrupo)
    {
        this.nomeGrupo = nomeGrupo;
    }

    public int getLaboratorio()
    {
        return laboratorio;
    }

    public void setLaboratorio(int laboratorio)
    {
        this.laboratorio = laboratorio;
    }

    public String getNomeLaboratorio()
    {
        return nomeLaboratorio;
    }

    public void setNomeLaboratorio(String nomeLaboratorio)
    {
        this.nomeLaboratorio = nomeLaboratorio;
    }

    public int getCategoria()
    {
        return categoria;
    }

    public void setCategoria(int categoria)
    {
        this.categoria = categoria;
    }

    public String getNomeCategoria()
    {
        return nomeCategoria;
    }

    public void setNomeCategoria(String nomeCategoria)
    {
        this.nomeCategoria = nomeCategoria;
    }

    public String getUnidade()
    {
        return unidade;
    }

    public void setUnidade(String unidade)
    {
        this.unidade = unidade;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getCodigoBarras()
    {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras)
    {
        this.codigoBarras = codigoBarras;
    }

    public String getReferencia()
    {
        return referencia;
    }

    public void setReferencia(String referencia)
    {
        this.referencia = referencia;
    }

    public String getProdutoReferencia()
    {
        return produtoReferencia;
    }

    public void setProdutoReferencia(String produtoReferencia)
    {
        this.produtoReferencia = produtoReferencia;
    }

    public int getFormula()
    {
        return formula;
    }

    public void setFormula(int formula)
    {
        this.formula = formula;
    }

    public String getNomeFormula()
    {
        return nomeFormula;
    }

    public void setNomeFormula(String nomeFormula)
    {
        this.nomeFormula = nomeFormula;
    }

    public String getRms()
    {
        return rms;
    }

    public void setRms(String rms)
    {
        this.rms = rms;
    }

    public String getNcm()
    {
        return ncm;
    }

    public void setNcm(String ncm)
    {
        this.ncm = ncm;
    }

    public String getCst()
    {
        return cst;
    }

    public void setCst(String cst)
    {
        this.cst = cst;
    }

    public double getPmc()
    {
        return pmc;
    }

    public void setPmc(double pmc)
    {
        this.pmc = pmc;
    }

    public double getPrecoFabrica()
    {
        return precoFabrica;
    }

    public void setPrecoFabrica(double precoFabrica)
    {
        this.precoFabrica = precoFabrica;
    }

    public double getPrecoMinimoMinimo()
    {
        return precoMinimoMinimo;
    }

    public void setPrecoMinimoMinimo(double precoMinimoMinimo)
    {
        this.precoMinimoMinimo = precoMinimoMinimo;
    }

    public double getPrecoMinimoMaximo()
    {
        return precoMinimoMaximo;
    }

    public void setPrecoMinimoMaximo(double precoMinimoMaximo)
    {
        this.precoMinimoMaximo = precoMinimoMaximo;
    }

    public double getPrecoVenda()
    {
        return precoVenda;
    }

    public void setPrecoVenda(double precoVenda)
    {
        this.precoVenda = precoVenda;
    }

    public double getDescontoMaximo()
    {
        return descontoMaximo;
    }

    public void setDescontoMaximo(double descontoMaximo)
    {
        this.descontoMaximo = descontoMaximo;
    }

    public double getComissao()
    {
        return comissao;
    }

    public void setComissao(double comissao)
    {
        this.comissao = comissao;
    }

    public int getQuantidadePadrao()
    {
        return quantidadePadrao;
    }

    public void setQuantidadePadrao(int quantidadePadrao)
    {
        this.quantidadePadrao = quantidadePadrao;
    }

    public String getNomeComercial()
    {
        return nomeComercial;
    }

    public void setNomeComercial(String nomeComercial)
    {
        this.nomeComercial = nomeComercial;
    }

    public String getControlado()
    {
        return controlado;
    }

    public void setControlado(String controlado)
    {
        this.controlado = controlado;
    }

    public String getFarmaciaPopular()
    {
        return farmaciaPopular;
    }

    public void setFarmaciaPopular(String farmaciaPopular)
    {
        this.farmaciaPopular = farmaciaPopular;
    }

    public String getPromocao()
    {
        return promocao;
    }

    public void setPromocao(String promocao)
    {
        this.promocao = promocao;
    }

    public String getFoto()
    {
        return foto;
    }

    public void setFoto(String foto)
    {
        this.foto = foto;
    }

    public String getObs()
    {
        return obs;
    }

    public void setObs(String obs)
    {
        this.obs = obs;
    }

    public double getDescontoFinal()
    {
        return descontoFinal;
    }

    public void setDescontoFinal(double descontoFinal)
    {
        this.descontoFinal = descontoFinal;
    }

    public double getPrecoCustoFinal()
    {
        return precoCustoFinal;
    }

    public void setPrecoCustoFinal(double precoCustoFinal)
    {
        this.precoCustoFinal = precoCustoFinal;
    }

    public int getQuantidadeDesconto1()
    {
        return quantidadeDesconto1;
    }

    public void setQuantidadeDesconto1(int quantidadeDesconto1)
    {
        this.quantidadeDesconto1 = quantidadeDesconto1;
    }

    public double getDescontoQuantidade1()
    {
        return descontoQuantidade1;
    }

    public void setDescontoQuantidade1(double descontoQuantidade1)
    {
        this.descontoQuantidade1 = descontoQuantidade1;
    }

    public int getQuantidadeDesconto2()
    {
        return quantidadeDesconto2;
    }

    public void setQuantidadeDesconto2(int quantidadeDesconto2)
    {
        this.quantidadeDesconto2 = quantidadeDesconto2;
    }

    public double getDescontoQuantidade2()
    {
        return descontoQuantidade2;
    }

    public void setDescontoQuantidade2(double descontoQuantidade2)
    {
        this.descontoQuantidade2 = descontoQuantidade2;
    }

    public String getValidadeLote()
    {
        return validadeLote;
    }

    public void setValidadeLote(String validadeLote)
    {
        this.validadeLote = validadeLote;
    }

    public double getQuantidadeLote()
    {
        return quantidadeLote;
    }

    public void setQuantidadeLote(double quantidadeLote)
    {
        this.quantidadeLote = quantidadeLote;
    }

    public String getMedicamento()
    {
        return medicamento;
    }

    public void setMedicamento(String medicamento)
    {
        this.medicamento = medicamento;
    }

    public String getBloquearPreco()
    {
        return bloquearPreco;
    }

    public void setBloquearPreco(String bloquearPreco)
    {
        this.bloquearPreco = bloquearPreco;
    }

    public double getEstoque()
    {
        return estoque;
    }

    public void setEstoque(double estoque)
    {
        this.estoque = estoque;
    }

    /**
     * Returns the text form as last set, which may differ from what getEstoque returns.
     */
    public String getEstoqueStr()
    {
        return estoqueStr;
    }

    public void setEstoqueStr(String estoqueStr)
    {
        this.estoqueStr = estoqueStr;
    }

    public int getQuantidadeDesconto3()
    {
        return quantidadeDesconto3;
    }

    public void setQuantidadeDesconto3(int quantidadeDesconto3)
    {
        this.quantidadeDesconto3 = quantidadeDesconto3;
    }

    public double getDescontoQuantidade3()
    {
        return descontoQuantidade3;
    }

    public void setDescontoQuantidade3(double descontoQuantidade3)
    {
        this.descontoQuantidade3 = descontoQuantidade3;
    }

    public String getVencimentoPromocao()
    {
        return vencimentoPromocao;
    }

    public void setVencimentoPromocao(String vencimentoPromocao)
    {
        this.vencimentoPromocao = vencimentoPromocao;
    }

    public String getVencimentoQuantidade()
    {
        return vencimentoQuantidade;
    }

    public void setVencimentoQuantidade(String vencimentoQuantidade)
    {
        this.vencimentoQuantidade = vencimentoQuantidade;
    }

    public String getTipoSt()
    {
        return tipoSt;
    }

    public void setTipoSt(String tipoSt)
    {
        this.tipoSt = tipoSt;
    }

    public double getQuantidadeEmbalagem()
    {
        return quantidadeEmbalagem;
    }

    public void setQuantidadeEmbalagem(double quantidadeEmbalagem)
    {
        this.quantidadeEmbalagem = quantidadeEmbalagem;
    }

    public String getNomeComposto()
    {
        return nomeComposto;
    }

    public void setNomeComposto(String nomeComposto)
    {
        this.nomeComposto = nomeComposto;
    }

    public String getPermiteDescontoFpg()
    {
        return permiteDescontoFpg;
    }

    public void setPermiteDescontoFpg(String permiteDescontoFpg)
    {
        this.permiteDescontoFpg = permiteDescontoFpg;
    }

    public double getEstoqueTMP() {
        return estoqueTMP;
    }

    public void setEstoqueTMP(double estoqueTMP) {
        this.estoqueTMP = estoqueTMP;
    }

    public double getQntMaxVenda() {
        return qntMaxVenda;
    }

    public void setQntMaxVenda(double qntMaxVenda) {
        this.qntMaxVenda = qntMaxVenda;
    }

    public double getPrecoMinimo() {
        return precoMinimo;
    }

    public void setPrecoMinimo(double precoMinimo) {
        this.precoMinimo = precoMinimo;
    }

    public double getMenorPreco() {
        return menorPreco;
    }

    public void setMenorPreco(double menorPreco) {
        this.menorPreco = menorPreco;
    }

    public String getReferenciaLab() {
        return referenciaLab;
    }

    public void setReferenciaLab(String referenciaLab) {
        this.referenciaLab = referenciaLab;
    }

    public double getPfFPopular() {
        return pfFPopular;
    }

    public void setPfFPopular(double pfFPopular) {
        this.pfFPopular = pfFPopular;
    }

    public int getLinha() {
        return linha;
    }

    public void setLinha(int linha) {
        this.linha = linha;
    }

    public double getPontosCliente() {
        return pontosCliente;
    }

    public void setPontosCliente(double pontosCliente) {
        this.pontosCliente = pontosCliente;
    }

    public double getPontosVendedor() {
        return pontosVendedor;
    }

    public void setPontosVendedor(double pontosVendedor) {
        this.pontosVendedor = pontosVendedor;
    }

    public void setAchouProd(int achouProd) {
    }

    public String getAplicarBCComissaoPromo() {
        return aplicarBCComissaoPromo;
    }

    public void setAplicarBCComissaoPromo(String aplicarBCComissaoPromo) {
        this.aplicarBCComissaoPromo = aplicarBCComissaoPromo;
    }

    public String getAplicarBCComissaoPromoQnt() {
        return aplicarBCComissaoPromoQnt;
    }

    public void setAplicarBCComissaoPromoQnt(String aplicarBCComissaoPromoQnt) {
        this.aplicarBCComissaoPromoQnt = aplicarBCComissaoPromoQnt;
    }

    public String getExportaVendas() {
        return exportaVendas;
    }

    public void setExportaVendas(String exportaVendas) {
        this.exportaVendas = exportaVendas;
    }

    public String getApresentacao() {
        return apresentacao;
    }

    public void setApresentacao(String apresentacao) {
        this.apresentacao = apresentacao;
    }

    /**
     * PRODUTOS has no CEST or ICMS rate column and nothing sets these, so they stay null and 0.
     * The item screen replaces the rate with the one from the tax calculation when that is positive.
     */
    private String cest;
    private double aliquotaIcms;

    public String getCest() {
        return cest;
    }

    public double getAliquotaIcms() {
        return aliquotaIcms;
    }
}
