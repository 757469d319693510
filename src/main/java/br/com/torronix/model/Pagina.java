/*
 * pageNumber is a boxed Integer, so it is null when the answer omits it.
 */
package br.com.torronix.model;

/**
 * The "pageable" part of a page answer; pageNumber counts from 0.
 */
public class Pagina {
    private Integer pageNumber;

    public Integer getPageNumber() {
        return pageNumber;
    }
}
