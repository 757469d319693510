/*
 * Only getters exist, so instances come from reading the auth answer, never from app code.
 */
package br.com.torronix.dto;

/**
 * Answer of api/v2/auth; sent back as the header "type token", e.g. "Bearer abc".
 */
public class TokenDto {
    private String type;
    private String token;

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }
}
