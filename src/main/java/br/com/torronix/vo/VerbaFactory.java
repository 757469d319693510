/*
 * Creates VerbaVO objects holding each row's VALPED and PERVRBVDA, with ids from a static counter
 * so every row gets its own key.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class VerbaFactory extends VOFactory {
	private static int id=0;
	public VO criaVO(Cursor c){
		VerbaVO vo = new VerbaVO();
		vo.VALPED = c.getDouble(colunas.getColuna("VALPED"));
		vo.PERVRBVDA = c.getDouble(colunas.getColuna("PERVRBVDA"));
		vo.id=id++;
		return vo;
	}
}
