/*
 * Holds one delivery mode; getId returns CODMDLETG and toString shows NOMMDLETG.
 */
package br.com.torronix.vo;

public class ModalidadeEntregaVO extends VO{
	public long CODLIV;
	public long CODMDLETG;
	public String NOMMDLETG;
	public String IDEVDAABL;
	
	@Override
	public long getId() {
		
		return CODMDLETG;
	}
	
	public String toString()
	{
		return NOMMDLETG;
	}
}
