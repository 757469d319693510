/*
 * Builds CobrancaVO objects from cursor rows for CobrancaManager, reading columns through the
 * inherited colunas lookup and assigning each object a sequence id.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class CobrancaFactory extends VOFactory {

	/**
	 * Static, so the counter is shared by every factory and never reset. A first list of three
	 * rows gets ids 0, 1 and 2, and a later list of three gets 3, 4 and 5.
	 */
	private static int id = 0;
	
	@Override
	public VO criaVO(Cursor c) {
		
		CobrancaVO vo = new CobrancaVO();
		vo.NOMCOB = c.getString(colunas.getColuna("NOMCOB"));
        vo.CODCOB = c.getString(colunas.getColuna("CODCOB"));
        vo.NUMRAT = c.getInt(colunas.getColuna("NUMRAT"));
        vo.IDEBON = c.getString(colunas.getColuna("IDEBON"));
        vo.id = id++;
        return vo;

	}

}
