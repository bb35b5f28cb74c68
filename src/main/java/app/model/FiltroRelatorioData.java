/*
 * Pair of Strings, a filter id and its saved value, stored and returned unchanged; both are null
 * until set.
 */
package app.model;

import java.io.Serializable;

/**
 * One saved value of a report filter (table FILTROS_RELATORIOS).
 */
public class FiltroRelatorioData implements Serializable {

    private String idFiltro;
    private String filtro;

    public String getIdFiltro() {
        return idFiltro;
    }

    public void setIdFiltro(String idFiltro) {
        this.idFiltro = idFiltro;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }
}
