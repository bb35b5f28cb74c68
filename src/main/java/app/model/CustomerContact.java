/*
 * Serializable record of one customer's contact details: a customer id, the seller id and change
 * date, four free-text contact channels and a contact name. Every field is set and read through
 * plain accessors, and none is checked.
 */
package app.model;

import java.io.Serializable;

public class CustomerContact implements Serializable {

    /**
     * Held as a long, while sellerId and the customer id in CustomerSalesSummary are ints, so
     * copying between them needs a narrowing cast.
     */
    private long customerId;

    private int sellerId;

    /**
     * Plain text; nothing here parses or validates its format.
     */
    private String changeDate;

    private String phone;

    private String fax;

    private String cellPhone;

    private String email;

    private String contactName;

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long cliente) {
        this.customerId = cliente;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int vendedorAlterou) {
        this.sellerId = vendedorAlterou;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String dataAlteracao) {
        this.changeDate = dataAlteracao;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String fone) {
        this.phone = fone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String celular) {
        this.cellPhone = celular;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contato) {
        this.contactName = contato;
    }
}
