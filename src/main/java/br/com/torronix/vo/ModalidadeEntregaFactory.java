/*
 * Builds a ModalidadeEntregaVO from the Cursor's current row, looking up each column index through
 * the inherited colunas and copying the four delivery-mode fields.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ModalidadeEntregaFactory extends VOFactory{
	@Override
	public VO criaVO(Cursor cursor) {
	
	ModalidadeEntregaVO vo = new ModalidadeEntregaVO();
	vo.CODLIV = cursor.getLong(colunas.getColuna("CODLIV"));
	vo.CODMDLETG = cursor.getLong(colunas.getColuna("CODMDLETG"));
	vo.NOMMDLETG = cursor.getString(colunas.getColuna("NOMMDLETG"));
	vo.IDEVDAABL = cursor.getString(colunas.getColuna("IDEVDAABL"));
	return vo;
	
	}
}
