/*
 * Combo header with a code, name, description and value, all public and set by the constructor.
 * getId returns CODCBO.
 */
package br.com.torronix.vo;

public class ComboCVO  extends VO {
		
	public int CODCBO;
	public String NOMCBO;
	public String DESCBO;
	public double VALCBO;
	
	public ComboCVO(int CODCBO, String NOMCBO, String DESCBO, double VALCBO) {
		this.CODCBO = CODCBO;
		this.NOMCBO = NOMCBO;
		this.DESCBO = DESCBO;
		this.VALCBO = VALCBO;
	}
	
	@Override
	public long getId() {
		return CODCBO;
	}
		
}
