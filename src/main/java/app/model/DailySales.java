/*
 * Carries one day's sales figures (a weekday number, a count of sales and their value) as a
 * serializable bean. Setters store values unchanged, and nothing limits the weekday to a range.
 */
package app.model;

import java.io.Serializable;

public class DailySales implements Serializable {
    private int weekDay;
    private int salesCount;
    private double salesValue;

    // Getters and setters for each field
    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int diaSemana) {
        this.weekDay = diaSemana;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int qntVendas) {
        this.salesCount = qntVendas;
    }

    public double getSalesValue() {
        return salesValue;
    }

    public void setSalesValue(double valorVendas) {
        this.salesValue = valorVendas;
    }
}
