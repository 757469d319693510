/*
 * Predicate for VOManager.getItens: only objects for which aceita returns true are returned.
 */
package br.com.torronix.vo;

public abstract class VOFiltro {
	public abstract boolean aceita(VO vo);
}
