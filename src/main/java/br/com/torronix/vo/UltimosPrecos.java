/*
 * Read-only record of a past sale for one combination of client, product, packaging and payment
 * term, with the order date and the valorLivro and valorVenda amounts. Every field is set once in
 * the constructor, and no setters exist.
 */
package br.com.torronix.vo;

public class UltimosPrecos {

	/**
	 * The codes are Integer rather than int, so each may be null, and callers unboxing them must
	 * allow for that.
	 */
	private Integer codigoCliente;
	private Integer codigoProduto;
	private Integer codigoEmbalagem;
	private Integer codigoPrazoPag;
	private String dataPedido;
	private double valorLivro;
	private double valorVenda;

	public UltimosPrecos(Integer codcli, Integer codpro, Integer codemb, Integer codprzpag, String datped, double vallivro, double valvda)
	{
		codigoCliente = codcli;
		codigoProduto = codpro;
		codigoEmbalagem = codemb;
		codigoPrazoPag = codprzpag;
		dataPedido = datped;
		valorLivro = vallivro;
		valorVenda = valvda;
	}

	public Integer getCodigoCliente() {
		return this.codigoCliente;
	}
	public Integer getCodigoProduto() {
		return this.codigoProduto;
	}
	public Integer getCodigoEmbalagem() {
		return this.codigoEmbalagem;
	}
	public Integer getCodigoPrazoPag() {
		return this.codigoPrazoPag;
	}
	public String getDataPedido() {
		return dataPedido;
	}
	public double getValorLivro() {
		return this.valorLivro;
	}
	public double getValorVenda() {
		return this.valorVenda;
	}
}
