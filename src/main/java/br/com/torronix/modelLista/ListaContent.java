/*
 * Holds one page of results of type T and its paging data: the page number and size, element and
 * page totals, first, last and empty flags, plus the paging request and sort objects. Only getters
 * are declared, and each reads its field without change except getContent.
 */
package br.com.torronix.modelLista;

import br.com.torronix.model.Ordenacao;
import br.com.torronix.model.Pagina;

import java.util.Collections;
import java.util.List;

/**
 * @param <T> Objeto que será carregado
 */
public class ListaContent<T> {

    private List<T> content;

    private boolean empty;

    private boolean first;

    private boolean last;

    private Integer number;

    private Integer numberOfElements;

    private Pagina pageable;

    private Integer size;

    private Ordenacao sort;

    private Integer totalElements;

    private Integer totalPages;

    public List<T> getContent() {
        // Wraps the list in a read-only view, so callers cannot add or remove items through it,
        // though changes to the backing list still show; a null content makes this call throw
        // NullPointerException.
        return Collections.unmodifiableList(content);
    }

    public Pagina getPageable() {
        return pageable;
    }

    public boolean isLast() {
        return last;
    }

    public Integer getTotalElements() {
        return totalElements;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public Integer getNumber() {
        return number;
    }

    public Ordenacao getSort() {
        return sort;
    }

    public Integer getSize() {
        return size;
    }

    public boolean isFirst() {
        return first;
    }

    public Integer getNumberOfElements() {
        return numberOfElements;
    }

    public boolean isEmpty() {
        return empty;
    }
}
