/*
 * Holds one city entry, read-only through getters; ClienteDto's address reuses it.
 */
package br.com.torronix.dto;

/**
 * A city: {"codigo", "nome", "uf"}.
 */
public class CidadeDto {
    private Integer codigo;
    private String nome;
    private String uf;

    public Integer getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }

    public String getUf() {
        return uf;
    }
}
