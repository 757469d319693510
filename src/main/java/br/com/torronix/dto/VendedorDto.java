/*
 * Seller status as two separate flags, ativo and bloqueado. Both are false when the answer omits
 * them.
 */
package br.com.torronix.dto;

public class VendedorDto {
    private boolean ativo;
    private boolean bloqueado;

    public boolean isAtivo() {
        return ativo;
    }

    public boolean isBloqueado() {
        return bloqueado;
    }
}
