/*
 * Holds a query's number, name and notes; it does not extend VO and has no setters.
 */
package br.com.torronix.vo;

public class ConsultaVo {

	private int id;
	private String nomrel;
	private String obsrel;
	
	public ConsultaVo(int identificador, String nome,  String observacao) {
		
		id 		= identificador;
		nomrel 	= nome;
		obsrel 	= observacao;
	}

	public String getNomrel() {
		return nomrel;
	}

	
	public String getObsrel() {
		return obsrel;
	}

	/**
	 * Returns the identifier passed to the constructor.
	 */
	public int getNumRelat() {
		return id;
	}
	
	
	
}
