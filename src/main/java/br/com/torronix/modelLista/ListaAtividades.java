package br.com.torronix.modelLista;

import br.com.torronix.dto.AtividadeDto;
import br.com.torronix.model.Ordenacao;
import br.com.torronix.model.Pagina;

import java.util.List;

/**
 * Page of activities as returned by a paged list service. There are no setters or constructor, so
 * every field is filled by mapping the response by field name. The list field stays named content
 * to match that key; only the getter renames it.
 */
public class ListaAtividades {

    private List<AtividadeDto> content;
    private Pagina pageable;
    private boolean last;
    private Integer totalElements;
    private Integer totalPages;
    private Integer number;
    private Ordenacao sort;
    private Integer size;
    private boolean first;
    private Integer numberOfElements;
    private boolean empty;

    /**
     * @return the content
     */
    public List<AtividadeDto> getAtividades() {
        // May be null if the response had no content key.
        return content;
    }

    /**
     * @return the pageable
     */
    public Pagina getPageable() {
        return pageable;
    }

    /**
     * @return the last
     */
    public boolean isLast() {
        return last;
    }

    /**
     * @return the totalElements
     */
    public Integer getTotalElements() {
        return totalElements;
    }

    /**
     * @return the totalPages
     */
    public Integer getTotalPages() {
        return totalPages;
    }

    /**
     * @return the number
     */
    public Integer getNumber() {
        return number;
    }

    /**
     * @return the sort
     */
    public Ordenacao getSort() {
        return sort;
    }

    /**
     * @return the size
     */
    public Integer getSize() {
        return size;
    }

    /**
     * @return the first
     */
    public boolean isFirst() {
        return first;
    }

    /**
     * @return the numberOfElements
     */
    public Integer getNumberOfElements() {
        return numberOfElements;
    }

    /**
     * @return the empty
     */
    public boolean isEmpty() {
        return empty;
    }
}
