/*
 * Records one search as three Strings: the table, the search text and the last search time. It is
 * not Serializable.
 */
package app.model;

public class SearchHistory {

    private String table;

    private String search;

    private String lastSearchTime;

    public String getTable() {
        return table;
    }

    public void setTable(String tabela) {
        this.table = tabela;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String pesquisa) {
        this.search = pesquisa;
    }

    public String getLastSearchTime() {
        return lastSearchTime;
    }

    public void setLastSearchTime(String dthrUltimaPesquisa) {
        this.lastSearchTime = dthrUltimaPesquisa;
    }

    /**
     * Ignores its argument, and no count field or getter exists, so the count is never kept.
     */
    public void setSearchCount(int quantidadePesquisas) {}
}
