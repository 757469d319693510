/*
 * Builds a LanNaoVendaVO from a cursor row by column name. The DATLAN read here overwrites the
 * current date set by the no-argument constructor, and VALLAT and VALLON are read as doubles and
 * boxed.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class LanNaoVendaFactory extends VOFactory{
	@Override
	public VO criaVO(Cursor c) {
		LanNaoVendaVO vo = new LanNaoVendaVO();

		vo.NUMLANPLM = c.getLong(colunas.getColuna("NUMLANPLM"));
		vo.DATLAN = c.getString(colunas.getColuna("DATLAN"));
		vo.CODCLI = c.getInt(colunas.getColuna("CODCLI"));
		vo.CODMOTNAOVDA = c.getInt(colunas.getColuna("CODMOTNAOVDA"));
		vo.NOMMOTNAOVDA = c.getString(colunas.getColuna("NOMMOTNAOVDA"));
		vo.OBS = c.getString(colunas.getColuna("OBS"));
		vo.MSGRET = c.getString(colunas.getColuna("MSGRET"));
		vo.VALLAT = c.getDouble(colunas.getColuna("VALLAT"));
		vo.VALLON = c.getDouble(colunas.getColuna("VALLON"));
		return vo;
	}
}
