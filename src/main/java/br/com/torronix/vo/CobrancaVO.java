/*
 * Record filled field by field by CobrancaFactory. id is the factory's sequence number, and
 * toString returns NOMCOB, so anything that renders it through toString shows the name.
 */
package br.com.torronix.vo;

public class CobrancaVO  extends VO {
	public String NOMCOB;
	public String CODCOB;
	public int NUMRAT;
	public String IDEBON;
	public long id;
	
	@Override
	public long getId() {
		return id;
	}
	
	@Override
	public String toString() {
		return NOMCOB;
	}
		
}
