/*
 * Minimal VO pairing an int id with a name. getId widens the id to long.
 */
package br.com.torronix.vo;

public class CategoriaVO extends VO {
	
	public int id;
	public String nome;
	
	public CategoriaVO(int id, String nome) {
		this.id = id;
		this.nome = nome;
	}
	
	@Override
	public long getId() {
		return id;
	}
	
}
