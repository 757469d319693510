/*
 * Competitor entry whose list text is its name.
 */
package br.com.torronix.vo;

public class ConcorrenteVO extends VO{
	public String NOMCNC;
	public String CODCNC;

	public long id;

	public long getId() {
		return id;
	}
	
	public String toString() {
		return NOMCNC;
	}
}
