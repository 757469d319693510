/*
 * Delivery address keyed by its code and shown as its text.
 */
package br.com.torronix.vo;

public class EnderecoEntregaVO extends VO {
	public int    CODEND;
	public String ENDCLI;
	
	public long getId() {
		return CODEND;
	}
	
	public String toString() {
		return ENDCLI;
	}
}
