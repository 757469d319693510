/*
 * Builds one VO from the cursor's current row; VOManager calls setColunas with itself before the
 * first criaVO.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public abstract class VOFactory{
	
	protected VOColunas colunas;
	
	public void setColunas(VOColunas colunas){
		this.colunas = colunas;
	}
	
	abstract public VO criaVO(Cursor c);

}
