/*
 * Maps a column name to its cursor index; VOManager implements it and factories use it to read
 * rows.
 */
package br.com.torronix.vo;

public interface VOColunas {
	abstract public int getColuna(String nomecoluna);
}
