/*
 * Holds one seller's report parameters and results: a text period, start and end dates, a
 * contribution margin and an average payment term. It is not Serializable.
 */
package app.model;

public class SalesReport {

    private int sellerId;

    /**
     * Text kept apart from startDate and endDate; nothing checks that it matches them.
     */
    private String period;

    private double contributionMargin;

    private double averagePaymentTerm;

    /**
     * Dates are Strings; nothing here parses them or checks that the start comes before the end.
     */
    private String startDate;

    private String endDate;

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int vendedor) {
        this.sellerId = vendedor;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String periodo) {
        this.period = periodo;
    }

    public double getContributionMargin() {
        return contributionMargin;
    }

    public void setContributionMargin(double margemContribuicao) {
        this.contributionMargin = margemContribuicao;
    }

    public double getAveragePaymentTerm() {
        return averagePaymentTerm;
    }

    public void setAveragePaymentTerm(double prazoMedio) {
        this.averagePaymentTerm = prazoMedio;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String dataInicio) {
        this.startDate = dataInicio;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String dataFim) {
        this.endDate = dataFim;
    }
}
