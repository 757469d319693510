/*
 * An immutable pair set once by the constructor. tabela names the column a search filters on, and
 * descricao is the text shown for it.
 */
package br.com.torronix.modelClasse;

/**
 * A product search field: the column it filters (tabela, e.g. "NOMPRD") and its label.
 */
public class CampoFiltroProduto {
    private final String tabela;
    private final String descricao;

    public CampoFiltroProduto(String tabela, String descricao) {
        this.tabela = tabela;
        this.descricao = descricao;
    }

    public String getTabela() {
        return tabela;
    }

    public String getDescricao() {
        return descricao;
    }
}
