/*
 * Public fields set once by the constructor. Callers compare situacao with 0 to tell an included
 * combo from a diverging one.
 */
package br.com.torronix.vo;

/**
 * Outcome of checking one combo of an order: situacao 0 included, -1 or -2 diverging.
 */
public class ComboVO {
	public int codigoCombo;
	public int situacao;
	public String mensagem;

	public ComboVO(int codigoCombo, int situacao, String mensagem) {
		this.codigoCombo = codigoCombo;
		this.situacao = situacao;
		this.mensagem = mensagem;
	}
}
