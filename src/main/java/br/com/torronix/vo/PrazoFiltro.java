/*
 * Accepts a PrazoVO only when its NUMDIAPRZMED is at most the day limit given to the constructor.
 */
package br.com.torronix.vo;

public class PrazoFiltro extends VOFiltro {

	private int numDiasPrazoMaximo;
	
	public PrazoFiltro(int dias) {
		numDiasPrazoMaximo = dias;
	}
	@Override
	public boolean aceita (VO vo)
	{
		return ((PrazoVO) vo).NUMDIAPRZMED <= numDiasPrazoMaximo;
	}
}
