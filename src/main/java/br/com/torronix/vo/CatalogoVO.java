/*
 * Public mutable fields mirror the list's columns. getId widens the int id to long, as VO
 * requires.
 */
package br.com.torronix.vo;

/**
 * A product list (LISTAC: CODLST, NOMLST, IDETIPLST) offered as a catalogue.
 */
public class CatalogoVO extends VO {
	public int id;
	public String nome;
	public String tipo;

	public CatalogoVO(int id, String nome, String tipo) {
		this.id = id;
		this.nome = nome;
		this.tipo = tipo;
	}

	@Override
	public long getId() {
		return id;
	}
}
