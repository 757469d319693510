package br.com.torronix.modelLista;

import br.com.torronix.dto.CidadeDto;
import br.com.torronix.model.Ordenacao;
import br.com.torronix.model.Pagina;

import java.util.List;

/**
 * Page of cities in the same paged shape as the other list wrappers. Fields have no setters and
 * are filled only by field-level mapping, so renaming a field changes which response key it binds
 * to.
 */
public class ListaCidades {

    private List<CidadeDto> content;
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
    public List<CidadeDto> getCidades() {
        // Returns the content list under a domain name; null when absent.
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
