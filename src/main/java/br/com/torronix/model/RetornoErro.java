/*
 * Holds an error response: an int status, a list of timestamp strings, a code string and a list of
 * Erro entries. The constructor sets all four, and getters are the only way to read them.
 */
package br.com.torronix.model;

import java.util.List;

public class RetornoErro {
    private int status;
    private List<String> timestamp;
    private String code;
    private List<Erro> errors;

    public RetornoErro(int status, List<String> timestamp, String code, List<Erro> errors) {
        this.status = status;
        this.timestamp = timestamp;
        this.code = code;
        this.errors = errors;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getTimestamp() {
        return timestamp;
    }

    public String getCode() {
        return code;
    }

    public List<Erro> getErrors() {
        return errors;
    }
}
