/*
 * Holds one product line of an order being edited, in two layers. The first is item values:
 * quantity, unitValue, discounts, tax bases and values, commission and flex. The second is working
 * values prefixed calc, including three quantity-discount tiers, price limits and stock. Most
 * members are plain setters and getters, but many accessor names differ from the fields they
 * touch, so bean tools see properties such as basePrice, minimumPrice and totalValue rather than
 * the field names. Only getCalcFlexPercent derives a value. Unset numbers read as 0, flags as
 * false and strings as null.
 */
package app.model;

import java.io.Serializable;

/**
 * Java derives this class's serialization ID from its members, so any added, removed or renamed
 * field or method makes earlier serialized items unreadable.
 */
public class OrderProduct implements Serializable
{
    private int orderNumber;
    private int productCode;
    /**
     * grossFinalUnitPrice is reached only through getFinalUnitPrice and setFinalUnitPrice, so its
     * bean property is finalUnitPrice.
     */
    private double grossFinalUnitPrice;
    /**
     * packageQuantity is a double while standardQuantity is an int, so only the package amount can
     * hold fractions.
     */
    private double packageQuantity;
    private int sellerCode;
    /**
     * webOrderId is text kept alongside the numeric orderNumber, and neither is derived from the
     * other.
     */
    private String webOrderId;
    private int standardQuantity;
    private String extraInfo;
    private String sellerFlag;
    /**
     * costPrice is an item value kept apart from calcStockCost; setting one does not change the
     * other.
     */
    private double costPrice;
    private int supervisor;
    private int kitCode;
    private String reference;

    /**
     * registeredSalePrice and registeredDiscountPercent sit apart from the calc working values,
     * and nothing here copies one into the other.
     */
    private double registeredSalePrice;
    private double registeredDiscountPercent;

    /**
     * controlledProduct is a string, not a boolean, so callers compare its text. It is null until
     * set.
     */
    private String controlledProduct;

    private String productName;
    private double quantity;
    /**
     * quantity, unitValue and baseValue have calc counterparts (calcQuantity, calcUnitValue,
     * calcBaseValue) in separate fields. getCalcFlexPercent reads only the calc ones.
     */
    private double unitValue;
    private double baseValue;
    private double discountPercent;
    private double discountValue;
    private double surchargePercent;
    private double surchargeValue;
    /**
     * Each tax pair keeps a rate or base and a value in separate fields (ipiRate and ipiValue,
     * stBase and stValue, icmsBase and icmsValue). No setter computes the value, so callers must
     * update both; commissionPercent and commissionValue work the same way.
     */
    private double ipiRate;
    private double ipiValue;
    private double stBase;
    private double stValue;
    private double icmsBase;
    private double icmsValue;
    private double commissionPercent;
    private double commissionValue;
    /**
     * flexValue is an item value; getCalcFlexPercent uses calcFlexValue instead of this field.
     */
    private double flexValue;
    /**
     * factoryPrice, minPrice and maxConsumerPrice are independent, and no check keeps minPrice
     * within the other two.
     */
    private double factoryPrice;
    private double minPrice;
    private double maxConsumerPrice;
    private String productNote;
    /**
     * conditionMinPrice and conditionUnitPrice have their own accessors. calcConditionMinPrice and
     * calcConditionUnitValue below are different fields, reached as netMinimumPrice and
     * paymentUnitValue.
     */
    private double conditionMinPrice;
    private double conditionUnitPrice;

    /**
     * The calc fields are the working copy used while the item is edited. Their accessor names
     * often drop the calc prefix or rename the value, so code that binds by property name must use
     * the accessor's name.
     */
    private double calcQuantity;
    /**
     * calcSalePrice is reached only through getBasePrice and setBasePrice, so its bean property is
     * basePrice, not calcSalePrice.
     */
    private double calcSalePrice;
    private double calcDiscount;
    private double calcBasePrice;
    private double calcFinalPrice;
    private double calcBaseValue;
    private double calcUnitValue;
    /**
     * calcMinPrice is exposed as minimumPrice, which is separate from the minPrice property backed
     * by the minPrice field.
     */
    private double calcMinPrice;
    /**
     * calcConditionDiscount is exposed as paymentConditionPercent.
     */
    private double calcConditionDiscount;
    private double calcConditionUnitValue;
    private double calcConditionMinPrice;
    private double calcFinalUnitValue;
    /**
     * calcSubTotal backs the totalValue property and calcFinalSubTotal backs calcTotalWithSt. Both
     * differ from the subTotal and finalSubTotal fields declared further down.
     */
    private double calcSubTotal;
    private double calcFinalSubTotal;
    /**
     * calcFlexValue is read through getCalcFlexValue but written through setCalcFlexTotal, so bean
     * tools see a read-only calcFlexValue and a write-only calcFlexTotal rather than one property.
     */
    private double calcFlexValue;
    private double calcDiscountValue;
    private double calcSurchargeValue;
    /**
     * calcOnPromotion is an int, not a boolean, reached through getInPromotion and setInPromotion
     * as inPromotion.
     */
    private int calcOnPromotion;
    private double calcBaseSt;
    private double calcStValue;
    private double calcBaseIcms;
    private double calcIcmsValue;
    private double calcStockCost;

    /**
     * Each quantity-discount tier n, from 1 to 3, keeps a box quantity, a price, a minimum price
     * and a used flag. They are exposed as discountQuantityn, quantityDiscountPricen,
     * minimumPricen and usingQuantityDiscountn. The tiers are independent, and nothing orders
     * their quantities.
     */
    private int calcBoxQuantity1;
    private double calcBoxPrice1;
    private double calcBoxMinPrice1;
    /**
     * usedBox1 to usedBox3 default to false, so a tier reads as unused until its setter is called
     * with true.
     */
    private boolean usedBox1;
    private int calcBoxQuantity2;
    private double calcBoxPrice2;
    private double calcBoxMinPrice2;
    private boolean usedBox2;
    private int calcBoxQuantity3;
    private double calcBoxPrice3;
    private double calcBoxMinPrice3;
    private boolean usedBox3;

    /**
     * calcMinMaxPrice and calcMinMinPrice are exposed as maximumLimitPrice and minimumLimitPrice,
     * and no check keeps the minimum at or below the maximum.
     */
    private double calcMinMaxPrice;
    private double calcMinMinPrice;
    /**
     * popularFlag is an int exposed as popularPharmacy.
     */
    private int popularFlag;
    /**
     * calcStock, exposed as the stock property, and stockText are separate fields, so setting the
     * number does not refresh the text.
     */
    private double calcStock;
    private String stockText;
    /**
     * calcStUnitValue is written through setCalcStPerUnit but read through getCalcStUnitValue, so
     * its read and write property names differ.
     */
    private double calcStUnitValue;
    private double calcUnitValueWithSt;
    /**
     * calcMinPriceRegistered is exposed as promoMinimumPrice.
     */
    private double calcMinPriceRegistered;
    /**
     * It is accessed through isPriceLocked and setPriceLocked, so bean tools see the property as
     * priceLocked, not priceBlocked.
     */
    private boolean priceBlocked;

    // Getters and setters for each field

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int pedido) {
        this.orderNumber = pedido;
    }

    public int getProductCode() {
        return productCode;
    }

    public void setProductCode(int produto) {
        this.productCode = produto;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String nomeProduto) {
        this.productName = nomeProduto;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantidade) {
        this.quantity = quantidade;
    }

    public double getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(double valorUnitario) {
        this.unitValue = valorUnitario;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double valorBase) {
        this.baseValue = valorBase;
    }

    /**
     * getFinalSubTotal and getSubTotal use fields declared further down. Where a field is declared
     * in the class body does not affect access from methods.
     */
    public double getFinalSubTotal() {
        return finalSubTotal;
    }

    public void setFinalSubTotal(double subTotalFinal) {
        this.finalSubTotal = subTotalFinal;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    /**
     * subTotal and finalSubTotal are independent of calcSubTotal and calcFinalSubTotal; setting
     * one pair leaves the other unchanged.
     */
    private double subTotal;
    private double finalSubTotal;

    public double getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(double percentualDesconto) {
        this.discountPercent = percentualDesconto;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(double valorDesconto) {
        this.discountValue = valorDesconto;
    }

    public double getSurchargePercent() {
        return surchargePercent;
    }

    public void setSurchargePercent(double percentualAcrescimo) {
        this.surchargePercent = percentualAcrescimo;
    }

    public double getSurchargeValue() {
        return surchargeValue;
    }

    public void setSurchargeValue(double valorAcrescimo) {
        this.surchargeValue = valorAcrescimo;
    }

    public double getIpiRate() {
        return ipiRate;
    }

    public void setIpiRate(double aliquotaIpi) {
        this.ipiRate = aliquotaIpi;
    }

    public double getIpiValue() {
        return ipiValue;
    }

    public void setIpiValue(double valorIpi) {
        this.ipiValue = valorIpi;
    }

    public double getStBase() {
        return stBase;
    }

    public void setStBase(double baseSt) {
        this.stBase = baseSt;
    }

    public double getStValue() {
        return stValue;
    }

    public void setStValue(double valorSt) {
        this.stValue = valorSt;
    }

    public double getIcmsBase() {
        return icmsBase;
    }

    public void setIcmsBase(double baseIcms) {
        this.icmsBase = baseIcms;
    }

    public double getIcmsValue() {
        return icmsValue;
    }

    public void setIcmsValue(double valorIcms) {
        this.icmsValue = valorIcms;
    }

    public double getCommissionPercent() {
        return commissionPercent;
    }

    public void setCommissionPercent(double percentualComissao) {
        this.commissionPercent = percentualComissao;
    }

    public double getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(double valorComissao) {
        this.commissionValue = valorComissao;
    }

    public double getFlexValue() {
        return flexValue;
    }

    public void setFlexValue(double valorFlex) {
        this.flexValue = valorFlex;
    }

    public double getFactoryPrice() {
        return factoryPrice;
    }

    public void setFactoryPrice(double precoFabrica) {
        this.factoryPrice = precoFabrica;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double precoMinimo) {
        this.minPrice = precoMinimo;
    }

    public double getMaxConsumerPrice() {
        return maxConsumerPrice;
    }

    public void setMaxConsumerPrice(double pmc) {
        this.maxConsumerPrice = pmc;
    }

    public String getProductNote() {
        return productNote;
    }

    public void setProductNote(String obs) {
        this.productNote = obs;
    }

    public double getFinalUnitPrice() {
        return grossFinalUnitPrice;
    }

    public void setFinalUnitPrice(double valorUnitarioFinal) {
        this.grossFinalUnitPrice = valorUnitarioFinal;
    }

    public int getSellerCode() {
        return sellerCode;
    }

    public void setSellerCode(int vendedor) {
        this.sellerCode = vendedor;
    }

    public int getStandardQuantity() {
        return standardQuantity;
    }

    public void setStandardQuantity(int quantidadePadrao) {
        this.standardQuantity = quantidadePadrao;
    }

    public String getSellerFlag() {
        return sellerFlag;
    }

    public void setSellerFlag(String flagVendedor) {
        this.sellerFlag = flagVendedor;
    }

    public int getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(int supervisor) {
        this.supervisor = supervisor;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String referencia) {
        this.reference = referencia;
    }

    public double getConditionMinPrice() {
        return conditionMinPrice;
    }

    public void setConditionMinPrice(double precoMinimoCondicao) {
        this.conditionMinPrice = precoMinimoCondicao;
    }

    public double getConditionUnitPrice() {
        return conditionUnitPrice;
    }

    public void setConditionUnitPrice(double valorUnitarioCondicao) {
        this.conditionUnitPrice = valorUnitarioCondicao;
    }

    public double getCalcQuantity() {
        return calcQuantity;
    }

    public void setCalcQuantity(double calcQuantidade) {
        this.calcQuantity = calcQuantidade;
    }

    /**
     * Reads calcSalePrice, not calcBasePrice; getCalcBasePrice is the accessor for that other
     * field.
     */
    public double getBasePrice() {
        return calcSalePrice;
    }

    public void setBasePrice(double calcPrecoVenda) {
        this.calcSalePrice = calcPrecoVenda;
    }

    public double getCalcDiscount() {
        return calcDiscount;
    }

    public void setCalcDiscount(double calcDesconto) {
        this.calcDiscount = calcDesconto;
    }

    public double getCalcBasePrice() {
        return calcBasePrice;
    }

    public double getCalcFinalPrice() {
        return calcFinalPrice;
    }

    public void setCalcFinalPrice(double calcPrecoFinal) {
        this.calcFinalPrice = calcPrecoFinal;
    }

    public double getCalcBaseValue() {
        return calcBaseValue;
    }

    public void setCalcBaseValue(double calcValorBase) {
        this.calcBaseValue = calcValorBase;
    }

    public double getCalcUnitValue() {
        return calcUnitValue;
    }

    public void setCalcUnitValue(double calcValorUnitario) {
        this.calcUnitValue = calcValorUnitario;
    }

    /**
     * Backed by calcMinPrice; getMinPrice above reads the separate minPrice field.
     */
    public double getMinimumPrice() {
        return calcMinPrice;
    }

    public void setMinimumPrice(double calcPrecoMinimo) {
        this.calcMinPrice = calcPrecoMinimo;
    }

    public double getPaymentConditionPercent() {
        return calcConditionDiscount;
    }

    public void setPaymentConditionPercent(double calcDescontoCondicao) {
        this.calcConditionDiscount = calcDescontoCondicao;
    }

    public double getPaymentUnitValue() {
        return calcConditionUnitValue;
    }

    public void setPaymentUnitValue(double calcValorUnitarioCondicao) {
        this.calcConditionUnitValue = calcValorUnitarioCondicao;
    }

    public double getNetMinimumPrice() {
        return calcConditionMinPrice;
    }

    public void setNetMinimumPrice(double calcPrecoMinimoCondicao) {
        this.calcConditionMinPrice = calcPrecoMinimoCondicao;
    }

    public double getCalcFinalUnitValue() {
        return calcFinalUnitValue;
    }

    public void setCalcFinalUnitValue(double calcValorUnitarioFinal) {
        this.calcFinalUnitValue = calcValorUnitarioFinal;
    }

    /**
     * The totalValue property maps to calcSubTotal, so code reading a line total through it gets
     * the working subtotal.
     */
    public double getTotalValue() {
        return calcSubTotal;
    }

    public void setTotalValue(double calcSubTotal) {
        this.calcSubTotal = calcSubTotal;
    }

    public double getCalcTotalWithSt() {
        return calcFinalSubTotal;
    }

    public void setCalcTotalWithSt(double calcSubTotalFinal) {
        this.calcFinalSubTotal = calcSubTotalFinal;
    }

    public double getCalcFlexValue() {
        return calcFlexValue;
    }

    public void setCalcFlexTotal(double calcValorFlex) {
        this.calcFlexValue = calcValorFlex;
    }

    public double getCalcDiscountValue() {
        return calcDiscountValue;
    }

    public void setCalcDiscountValue(double calcValorDesconto) {
        this.calcDiscountValue = calcValorDesconto;
    }

    public double getCalcSurchargeValue() {
        return calcSurchargeValue;
    }

    public void setCalcSurchargeValue(double calcValorAcrescimo) {
        this.calcSurchargeValue = calcValorAcrescimo;
    }

    public int getInPromotion() {
        return calcOnPromotion;
    }

    public void setInPromotion(int calcEmPromocao) {
        this.calcOnPromotion = calcEmPromocao;
    }

    public double getCalcStBase() {
        return calcBaseSt;
    }

    public void setCalcStBase(double calcBaseSt) {
        this.calcBaseSt = calcBaseSt;
    }

    public double getCalcStValue() {
        return calcStValue;
    }

    public void setCalcStValue(double calcValorSt) {
        this.calcStValue = calcValorSt;
    }

    public double getCalcIcmsBase() {
        return calcBaseIcms;
    }

    public void setCalcIcmsBase(double calcBaseIcms) {
        this.calcBaseIcms = calcBaseIcms;
    }

    public double getCalcIcmsValue() {
        return calcIcmsValue;
    }

    public void setCalcIcmsValue(double calcValorIcms) {
        this.calcIcmsValue = calcValorIcms;
    }

    public double getCalcStockCost() {
        return calcStockCost;
    }

    public void setCalcStockCost(double calcCustoEstoque) {
        this.calcStockCost = calcCustoEstoque;
    }

    public void setCalcMaxDiscount(double calcDescontomaximo) {
    }

    /**
     * Reads calcBoxQuantity1, an int, while the tier's price is a double. Tiers 2 and 3 follow the
     * same mapping.
     */
    public int getDiscountQuantity1() {
        return calcBoxQuantity1;
    }

    public void setDiscountQuantity1(int calcQuantidadeCaixaPadrao1) {
        this.calcBoxQuantity1 = calcQuantidadeCaixaPadrao1;
    }

    public double getQuantityDiscountPrice1() {
        return calcBoxPrice1;
    }

    public void setQuantityDiscountPrice1(double calcPrecoCaixaPadrao1) {
        this.calcBoxPrice1 = calcPrecoCaixaPadrao1;
    }

    public double getMinimumPrice1() {
        return calcBoxMinPrice1;
    }

    public void setMinimumPrice1(double calcPrecoMinimoCaixaPadrao1) {
        this.calcBoxMinPrice1 = calcPrecoMinimoCaixaPadrao1;
    }

    /**
     * The "is" prefix makes the bean property usingQuantityDiscount1. The same applies to tiers 2
     * and 3.
     */
    public boolean isUsingQuantityDiscount1() {
        return usedBox1;
    }

    public void setUsingQuantityDiscount1(boolean calcUsouCaixaPadrao1) {
        this.usedBox1 = calcUsouCaixaPadrao1;
    }

    public int getDiscountQuantity2() {
        return calcBoxQuantity2;
    }

    public void setDiscountQuantity2(int calcQuantidadeCaixaPadrao2) {
        this.calcBoxQuantity2 = calcQuantidadeCaixaPadrao2;
    }

    public double getQuantityDiscountPrice2() {
        return calcBoxPrice2;
    }

    public void setQuantityDiscountPrice2(double calcPrecoCaixaPadrao2) {
        this.calcBoxPrice2 = calcPrecoCaixaPadrao2;
    }

    public double getMinimumPrice2() {
        return calcBoxMinPrice2;
    }

    public void setMinimumPrice2(double calcPrecoMinimoCaixaPadrao2) {
        this.calcBoxMinPrice2 = calcPrecoMinimoCaixaPadrao2;
    }

    public boolean isUsingQuantityDiscount2() {
        return usedBox2;
    }

    public void setUsingQuantityDiscount2(boolean calcUsouCaixaPadrao2) {
        this.usedBox2 = calcUsouCaixaPadrao2;
    }

    public int getDiscountQuantity3() {
        return calcBoxQuantity3;
    }

    public void setDiscountQuantity3(int calcQuantidadeCaixaPadrao3) {
        this.calcBoxQuantity3 = calcQuantidadeCaixaPadrao3;
    }

    public double getQuantityDiscountPrice3() {
        return calcBoxPrice3;
    }

    public void setQuantityDiscountPrice3(double calcPrecoCaixaPadrao3) {
        this.calcBoxPrice3 = calcPrecoCaixaPadrao3;
    }

    public double getMinimumPrice3() {
        return calcBoxMinPrice3;
    }

    public void setMinimumPrice3(double calcPrecoMinimoCaixaPadrao3) {
        this.calcBoxMinPrice3 = calcPrecoMinimoCaixaPadrao3;
    }

    public boolean isUsingQuantityDiscount3() {
        return usedBox3;
    }

    public void setUsingQuantityDiscount3(boolean calcUsouCaixaPadrao3) {
        this.usedBox3 = calcUsouCaixaPadrao3;
    }

    public double getMaximumLimitPrice() {
        return calcMinMaxPrice;
    }

    public void setMaximumLimitPrice(double calcPrecoMinimoMaximo) {
        this.calcMinMaxPrice = calcPrecoMinimoMaximo;
    }

    public double getMinimumLimitPrice() {
        return calcMinMinPrice;
    }

    public void setMinimumLimitPrice(double calcPrecoMinimoMinimo) {
        this.calcMinMinPrice = calcPrecoMinimoMinimo;
    }

    public int getPopularPharmacy() {
        return popularFlag;
    }

    public void setPopularPharmacy(int calcFPopular) {
        this.popularFlag = calcFPopular;
    }

    public double getStock() {
        return calcStock;
    }

    public void setStock(double calcEstoqueProd) {
        this.calcStock = calcEstoqueProd;
    }

    public String getStockText() {
        return stockText;
    }

    public void setStockText(String estoqueStr) {
        this.stockText = estoqueStr;
    }

    public double getCalcStUnitValue() {
        return calcStUnitValue;
    }

    public void setCalcStPerUnit(double calcValorStUnitario) {
        this.calcStUnitValue = calcValorStUnitario;
    }

    public double getCalcUnitValueWithSt() {
        return calcUnitValueWithSt;
    }

    public void setCalcUnitValueWithSt(double calcValorUnitarioComSt) {
        this.calcUnitValueWithSt = calcValorUnitarioComSt;
    }

    public double getPromoMinimumPrice() {
        return calcMinPriceRegistered;
    }

    public void setPromoMinimumPrice(double calcPrecoMinimoCad) {
        this.calcMinPriceRegistered = calcPrecoMinimoCad;
    }

    public boolean isPriceLocked() {
        return priceBlocked;
    }

    public void setPriceLocked(boolean calcBloquearPreco) {
        this.priceBlocked = calcBloquearPreco;
    }

    public double getPackageQuantity() {
        return packageQuantity;
    }

    public void setPackageQuantity(double quantidadeEmbalagem) {
        this.packageQuantity = quantidadeEmbalagem;
    }

    public String getWebOrderId() {
        return webOrderId;
    }

    public void setWebOrderId(String idPedidoWeb) {
        this.webOrderId = idPedidoWeb;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String infExtra) {
        this.extraInfo = infExtra;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double precoCusto) {
        this.costPrice = precoCusto;
    }

    public int getKitCode() {
        return kitCode;
    }

    public void setKitCode(int kit) {
        this.kitCode = kit;
    }

    public double getRegisteredSalePrice() {
        return registeredSalePrice;
    }

    public void setRegisteredSalePrice(double precoVendaCadastro) {
        this.registeredSalePrice = precoVendaCadastro;
    }

    public double getRegisteredDiscountPercent() {
        return registeredDiscountPercent;
    }

    public void setRegisteredDiscountPercent(double percentualDescontoCadastro) {
        this.registeredDiscountPercent = percentualDescontoCadastro;
    }

    public String getControlledProduct() {
        return controlledProduct;
    }

    public void setControlledProduct(String produtoControlado) {
        this.controlledProduct = produtoControlado;
    }

    /**
     * Working values of the item calculation screen with no PEDIDO_ITENS column. They are kept on
     * the item while it is edited and are not saved with it.
     */
    private double calcFlexPercent;
    /**
     * calcUnitFlexValue is read through getFlexUnitValue and written through setCalcUnitFlexValue,
     * so the two bean property names differ.
     */
    private double calcUnitFlexValue;
    private double calcUnitCommissionValue;
    private String ncm;
    private String cest;
    private double icmsRate;
    private int group;
    private String manufacturer;
    private int itemType;
    private int itemStatus;

    /** The line's flex total as a percent of its value (unit value times quantity), 0 for an empty line. */
    public double getCalcFlexPercent() {
        // The line value is recomputed on every call from calcUnitValue and calcQuantity, so the
        // percent follows later changes to either. For example, 12.5 times 4.0 gives 50.0, and a
        // calcFlexValue of 2.0 then gives 2.0 / 50.0 * 100.0 = 4.0.
        double valorLinha = calcUnitValue * calcQuantity;
        // The exact comparison with 0.0 returns 0.0 instead of dividing by zero. For doubles that
        // division would yield Infinity, or NaN when calcFlexValue is also 0.
        return valorLinha == 0.0 ? 0.0 : calcFlexValue / valorLinha * 100.0;
    }

    /**
     * Stores calcFlexPercent, while getCalcFlexPercent computes its result from other fields, so
     * bean tools see two properties, itemFlexPercent and calcFlexPercent.
     */
    public void setItemFlexPercent(double percentualFlex) {
        this.calcFlexPercent = percentualFlex;
    }

    public double getFlexUnitValue() {
        return calcUnitFlexValue;
    }

    public void setCalcUnitFlexValue(double calcValorFlexUnitario) {
        this.calcUnitFlexValue = calcValorFlexUnitario;
    }

    public void setCalcUnitCommissionValue(double calcValorComissaoUnitario) {
        this.calcUnitCommissionValue = calcValorComissaoUnitario;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public void setIcmsRate(double aliquotaIcms) {
        this.icmsRate = aliquotaIcms;
    }

    public void setGroup(int grupo) {
        this.group = grupo;
    }

    public void setManufacturer(String fabricante) {
        this.manufacturer = fabricante;
    }

    public void setItemType(int tipoItem) {
        this.itemType = tipoItem;
    }

    public void setItemStatus(int situacaoItem) {
        this.itemStatus = situacaoItem;
    }


}
