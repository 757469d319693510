/*
 * Builds a PrazoVO from the current cursor row, reading six columns at the positions that the
 * inherited colunas lookup returns for each column name.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class PrazoFactory extends VOFactory {

	@Override
	public VO criaVO (Cursor c)
	{
		PrazoVO prazo = new PrazoVO();
		prazo.CODPRZPAG 	= c.getInt(colunas.getColuna("CODPRZPAG"));
		prazo.NOMPRZPAG    	= c.getString(colunas.getColuna("NOMPRZPAG"));
		prazo.NUMDIAPRZMED  = c.getInt(colunas.getColuna("NUMDIAPRZMED"));
		prazo.VALTAXJUR   	= c.getDouble(colunas.getColuna("VALTAXJUR"));
		prazo.PERVRB   		= c.getDouble(colunas.getColuna("PERVRB"));
		prazo.VALVDAMIN   	= c.getDouble(colunas.getColuna("VALVDAMIN"));
		return prazo;
	}
	
}
