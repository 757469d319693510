/*
 * Builds a ListaClienteCVO from a cursor row by reading its code, name and ORDEM columns by name.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ListaClienteCFactory extends VOFactory {

	@Override
	public VO criaVO(Cursor c) {
		ListaClienteCVO vo = new ListaClienteCVO();
		vo.CODLSTCLI = c.getInt(colunas.getColuna("CODLSTCLI"));
		vo.NOMLSTCLI = c.getString(colunas.getColuna("NOMLSTCLI"));
		vo.ORDEM = c.getInt(colunas.getColuna("ORDEM"));

		return vo;
	}
}
