/*
 * Carries a single status string read through its getter; the class itself never assigns it.
 */
package br.com.torronix.model;

public class TesteConexao {
    String status;

    public String getStatus() {
        return status;
    }
}
