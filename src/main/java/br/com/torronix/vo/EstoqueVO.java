/*
 * Holds two stock-level identifier strings with no meaningful id.
 */
package br.com.torronix.vo;

public class EstoqueVO extends  VO{
	
	public String IDENIVEST;
	public String IDENIVESTCMP;
	
	public EstoqueVO(String idenivest, String idenivestcmp){
		IDENIVEST    = idenivest;
		IDENIVESTCMP = idenivestcmp;
	}

	/**
	 * Always 0, whatever the identifiers hold.
	 */
	public long getId() {
		return 0;
	}
}
