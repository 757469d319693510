/*
 * Public fields filled by the constructor. valor is a double, so sums over many lines can carry
 * rounding error.
 */
package br.com.torronix.vo;

/**
 * One debit/credit line of an order's summary.
 */
public class DebitoCreditoVO {
	public long id;
	public double valor;
	public String descricao;

	public DebitoCreditoVO(long id, double valor, String descricao) {
		this.id = id;
		this.valor = valor;
		this.descricao = descricao;
	}
}
