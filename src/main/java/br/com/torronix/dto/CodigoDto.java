/*
 * Holds a single integer code, read-only, that identifies another record by reference.
 */
package br.com.torronix.dto;

/**
 * A reference by code, {"codigo"}: the product, package or price book of a price DTO.
 */
public class CodigoDto {
    private Integer codigo;

    public Integer getCodigo() {
        return codigo;
    }
}
