/*
 * A client list entry whose code is its id, whose name is its toString text, and whose ORDEM gives
 * its sort position.
 */
package br.com.torronix.vo;

public class ListaClienteCVO extends VO {
	public int CODLSTCLI;

	public String NOMLSTCLI;
	public int ORDEM;

	public ListaClienteCVO() {

	}

	@Override
	public long getId() {
		return CODLSTCLI;
	}

	@Override
	public String toString() {
		return NOMLSTCLI;
	}
}
