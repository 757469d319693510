/*
 * Price-book query result pairing a payment-term name with a price and a unit price.
 */
package br.com.torronix.vo;

public class ConsultaLivroPreco extends VO{
	
	private long id; 
	private String nomePrazo;
	private double preco;
	private double precoUnit;
	
	public long getId() {
		return id;
	}
	
	/**
	 * Assigns every field through its setter, so any logic added to a setter also runs on
	 * construction.
	 */
	public ConsultaLivroPreco(long id, String nomePrazo, double preco, double precoUnit){
		setId(id);
		setNomePrazo(nomePrazo);
		setPreco(preco);
		setPrecoUnit(precoUnit);
	}
	
	/**
	 * Leaves id and both prices at zero and the term name null until the setters are called.
	 */
	public ConsultaLivroPreco(){
		
	}

	public String getNomePrazo() {
		return nomePrazo;
	}

	public double getPreco() {
		return preco;
	}

	public double getPrecoUnit() {
		return precoUnit;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNomePrazo(String nomePrazo) {
		this.nomePrazo = nomePrazo;
	}

	public void setPreco(double preco) {
		this.preco = preco;
	}

	public void setPrecoUnit(double precoUnit) {
		this.precoUnit = precoUnit;
	}
	
	
	
}
