/*
 * Holds one line-of-business entry, read-only through getters.
 */
package br.com.torronix.dto;

/**
 * A client's line of business: {"codigo", "nome"}.
 */
public class AtividadeDto {
    private Integer codigo;
    private String nome;

    public Integer getCodigo() {
        return codigo;
    }

    public String getNome() {
        return nome;
    }
}
