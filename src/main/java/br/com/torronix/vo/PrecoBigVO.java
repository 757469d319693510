/*
 * Holds the prices of one product and codemb pair as BigDecimal values parsed from strings, and
 * converts them to the double-based PrecoVO. The constructor parses each of the five decimal
 * strings. retornaPrecoVo passes the fields to PrecoVO's eight-argument constructor, which takes
 * percomrca before percRebaixaPreco and temMinimo last, so that order must be kept if either
 * signature changes.
 */
package br.com.torronix.vo;

import java.math.BigDecimal;

public class PrecoBigVO {
	private int codprd;
	private int codemb;
	private boolean temMinimo = false;
	private BigDecimal tabela = new BigDecimal(0);	
	private BigDecimal minimo = new BigDecimal(0);	
	private BigDecimal maximo = new BigDecimal(0);
	private BigDecimal percomrca = new BigDecimal(0); 
	private BigDecimal percRebaixaPreco = new BigDecimal(0);
	
	/**
	 * Each string must be a plain BigDecimal literal such as "12.50". A null string throws
	 * NullPointerException, and a comma decimal such as "12,50" throws NumberFormatException.
	 */
	public PrecoBigVO(int codprd, int codemb, boolean temMinimo, String tabela, String minimo, String maximo, String percomrca, String percRebaixaPreco){
		this.codprd = codprd;
		this.codemb = codemb;
		this.temMinimo = temMinimo;
		this.tabela = new BigDecimal(tabela);
		this.minimo = new BigDecimal(minimo);
		this.maximo = new BigDecimal(maximo);
		this.percomrca = new BigDecimal(percomrca);
		this.percRebaixaPreco = new BigDecimal(percRebaixaPreco);
	}

	/**
	 * doubleValue rounds to the nearest double, so a value such as "0.1" reaches PrecoVO only
	 * approximately.
	 */
	public PrecoVO retornaPrecoVo(){
		return new PrecoVO(this.codprd,
						   this.codemb, 
				           this.tabela.doubleValue(),
				           this.minimo.doubleValue(),
				           this.maximo.doubleValue(),
				           this.percomrca.doubleValue(),
				           this.percRebaixaPreco.doubleValue(),
				           this.temMinimo);
	}
	
	public int getCodprd() {
		return codprd;
	}

	public void setCodprd(int codprd) {
		this.codprd = codprd;
	}

	public int getCodemb() {
		return codemb;
	}

	public void setCodemb(int codemb) {
		this.codemb = codemb;
	}

	public boolean isTemMinimo() {
		return temMinimo;
	}

	public void setTemMinimo(boolean temMinimo) {
		this.temMinimo = temMinimo;
	}

	public BigDecimal getTabela() {
		return tabela;
	}

	/**
	 * This overload parses the text the same way the constructor does; the BigDecimal overload
	 * below stores the given reference as it is.
	 */
	public void setTabela(String tabela) {
		this.tabela = new BigDecimal(tabela);
	}
	
	public void setTabela(BigDecimal tabela) {
		this.tabela = tabela;
	}
	public BigDecimal getMinimo() {
		return minimo;
	}

	public void setMinimo(BigDecimal minimo) {
		this.minimo = minimo;
	}

	public BigDecimal getMaximo() {
		return maximo;
	}

	public void setMaximo(BigDecimal maximo) {
		this.maximo = maximo;
	}

	public BigDecimal getPercomrca() {
		return percomrca;
	}

	public void setPercomrca(BigDecimal percomrca) {
		this.percomrca = percomrca;
	}

	public BigDecimal getPercRebaixaPreco() {
		return percRebaixaPreco;
	}

	public void setPercRebaixaPreco(BigDecimal percRebaixaPreco) {
		this.percRebaixaPreco = percRebaixaPreco;
	}
	
}
