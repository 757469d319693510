/*
 * Holds one state entry with its country, which is nested so the country code can be read through
 * getPais().getCodigoIbge().
 */
package br.com.torronix.dto;

/**
 * A state: {"uf", "nome", "pais": {"codigoIbge"}}; Brazil's codigoIbge is 1058.
 */
public class EstadoDto {
    private String uf;
    private String nome;
    private Pais pais;

    public String getUf() {
        return uf;
    }

    public String getNome() {
        return nome;
    }

    public Pais getPais() {
        return pais;
    }

    /**
     * getPais() returns null when the country is absent, so check it before reading codigoIbge.
     */
    public static class Pais {
        private Integer codigoIbge;

        public Integer getCodigoIbge() {
            return codigoIbge;
        }
    }
}
