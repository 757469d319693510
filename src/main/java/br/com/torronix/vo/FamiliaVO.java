/*
 * Family entry holding a numeric id and a name.
 */
package br.com.torronix.vo;

public class FamiliaVO extends VO {
	public int id;
	public String nome;

	public FamiliaVO(int id, String nome) {
		this.id=id;
		this.nome=nome;
	}

	public long getId() {
		return id;
	}

}
