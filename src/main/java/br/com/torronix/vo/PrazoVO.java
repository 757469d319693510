/*
 * Holds one row built by PrazoFactory; CODPRZPAG serves as its id and NOMPRZPAG as its display
 * text.
 */
package br.com.torronix.vo;

public class PrazoVO extends VO{
	
	public int    CODPRZPAG;
	public String NOMPRZPAG; 
	public int    NUMDIAPRZMED;
	public double VALTAXJUR;
	public double PERVRB;
	public double VALVDAMIN;
	
	@Override
	public long getId()
	{
		return CODPRZPAG; 
	}

	@Override
	public String toString()
	{
		return (NOMPRZPAG);
	}
	
}
