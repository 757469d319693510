/*
 * Builds a competitor value object from the current cursor row.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ConcorrenteFactory extends VOFactory {
	/**
	 * Static, so every factory instance shares one counter and ids keep rising across cursors.
	 */
	static private int id = 0;
	public VO criaVO(Cursor c) {
		ConcorrenteVO vo = new ConcorrenteVO();
		vo.NOMCNC = c.getString(colunas.getColuna("NOMCNC"));
		vo.CODCNC = c.getString(colunas.getColuna("CODCNC"));
		vo.id     = id++;
		return vo;
	}
}
