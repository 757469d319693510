/*
 * Describes a product search filter: a field name, a trimmed value, flags for LIKE and integer
 * matching, a description, and optional nested lists of strings and sub-filters. The first
 * constructor infers the LIKE flag from a leading space in the raw value. The second takes every
 * flag explicitly, and the third builds an entry holding only a description. isListaFiltrosTipo
 * picks a sub-filter by its description.
 */
package br.com.torronix.modelClasse;

import java.util.List;
import java.util.Objects;

public class FiltrosProduto {
    private String campo;
    private String valor;
    private boolean tipoLike;
    private boolean tipoInteiro;
    private String descricao;
    private List<String> lista;
    private List<FiltrosProduto> listaFiltros;

    public FiltrosProduto(String campo, String valor, boolean tipoInteiro, String descricao) {
        // Null campo and valor become empty strings, and valor is trimmed.
        this.campo = campo != null ? campo : "";
        // tipoLike is computed from the raw argument, not the trimmed field. For example, " abc"
        // gives valor "abc" with tipoLike true, while "abc " gives "abc" with tipoLike false.
        this.valor = valor != null ? valor.trim() : "";
        this.tipoInteiro = tipoInteiro;
        this.descricao = descricao;
        lista = null;
        // a leading space in the raw value marks a LIKE search
        tipoLike = valor != null && valor.startsWith(" ");

    }

    /**
     * The LIKE flag is taken as given here, so a leading space in valor is simply trimmed away
     * without setting it.
     */
    public FiltrosProduto(String campo, String valor, boolean tipoLike, boolean tipoInteiro, String descricao, List<String> lista, List<FiltrosProduto> listaFiltros) {
        this.campo = campo != null ? campo : "";
        this.valor = valor != null ? valor.trim() : "";
        this.tipoLike = tipoLike;
        this.tipoInteiro = tipoInteiro;
        this.descricao = descricao;
        this.lista = lista;
        this.listaFiltros = listaFiltros;
    }

    public FiltrosProduto(String descricao) {
        this.campo = "";
        this.valor = "";
        this.tipoLike = false;
        this.tipoInteiro = false;
        this.descricao = descricao;
        lista = null;
        listaFiltros = null;    }

    public String getCampo() {
        return campo;
    }

    /**
     * Setters store their argument unchanged, skipping the null-to-empty conversion and trimming
     * done by the constructors.
     */
    public void setCampo(String campo) {
        this.campo = campo;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public boolean isTipoLike() {
        return tipoLike;
    }

    public boolean isTipoInteiro() {
        return tipoInteiro;
    }

    public String getDescricao() {
        return descricao;
    }

    public List<String> getLista() {
        return lista;
    }

    public List<FiltrosProduto> getListaFiltros() {
        return listaFiltros;
    }

    public void setLista(List<String> lista) {
        this.lista = lista;
    }

    public void setListaFiltros(List<FiltrosProduto> listaFiltros) {
        this.listaFiltros = listaFiltros;
    }

    /**
     * equals and hashCode ignore lista and listaFiltros, so filters with the same field, value,
     * flags and description are equal even when their nested lists differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FiltrosProduto that = (FiltrosProduto) o;
        return tipoLike == that.tipoLike && tipoInteiro == that.tipoInteiro && Objects.equals(campo, that.campo) && Objects.equals(valor, that.valor) && Objects.equals(descricao, that.descricao);
    }

    @Override
    public int hashCode() {
        return Objects.hash(campo, valor, tipoLike, tipoInteiro, descricao);
    }

    @Override
    public String toString() {
        return "Campo: " + campo + " - Valor: " + valor + " - Lista: " + lista + " - ListaFiltros: {" + listaFiltros + "}";
    }

    /**
     * Returns null when there are no sub-filters or none matches. If tipo is null, it returns the
     * first sub-filter, or null for an empty list. Otherwise it returns the first sub-filter whose
     * description equals tipo. For sub-filters described A then B, tipo B returns the second.
     */
    public FiltrosProduto isListaFiltrosTipo(String tipo) {
        if(getListaFiltros() == null) {
            return null;
        }
        for(int i=0; i<getListaFiltros().size(); i++) {
            if(tipo == null) {
                return getListaFiltros().get(i);
            } else {
                if(getListaFiltros().get(i).getDescricao() != null && getListaFiltros().get(i).getDescricao().equals(tipo)) {
                    return getListaFiltros().get(i);
                }
            }
        }
        return null;
    }
}
