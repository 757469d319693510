/*
 * Builds an invoice-type value object from the current cursor row.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class EspecieNFFactory extends VOFactory {

	public VO criaVO(Cursor c) {
		EspecieNFVO vo = new EspecieNFVO();
		vo.IDEEPC = c.getString(colunas.getColuna("IDEEPC"));
		vo.NOMEPC = c.getString(colunas.getColuna("NOMEPC"));
		return vo;
	}

}
