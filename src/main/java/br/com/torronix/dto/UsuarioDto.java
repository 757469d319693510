/*
 * A request body that is only written out: its fields are final and have no getters, so JSON
 * serialization is what reads them.
 */
package br.com.torronix.dto;

/**
 * Body of api/v2/auth: {"usuario": ..., "senha": ...}.
 */
public class UsuarioDto {
    private final String usuario;
    private final String senha;

    public UsuarioDto(String usuario, String senha) {
        this.usuario = usuario;
        this.senha = senha;
    }
}
