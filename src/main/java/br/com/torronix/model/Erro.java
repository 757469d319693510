/*
 * Pairs the failing field with its message. Only the message is read back through a getter.
 */
package br.com.torronix.model;

/**
 * One item of RetornoErro.errors: {"field", "message"}.
 */
public class Erro {
    private String field;
    private String message;

    public Erro(String field, String message) {
        this.field = field;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
