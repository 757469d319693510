/*
 * Pairs an int id with a name; getId widens the id to long.
 */
package br.com.torronix.vo;

public class MotNaoVendaVO extends VO{
	public int id;
	public String nome;
	
	public MotNaoVendaVO(int id, String nome){
		this.id = id;
		this.nome = nome;
		
	}
	
	@Override
	public long getId() {
		
		return id;
	}

}
