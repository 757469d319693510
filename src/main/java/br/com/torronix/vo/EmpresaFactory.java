/*
 * Builds a company value object from the current cursor row.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class EmpresaFactory extends VOFactory {
	public VO criaVO(Cursor c) {
		EmpresaVO vo = new EmpresaVO();
		// The company code comes from the _ID column.
		vo.CODEMP = c.getLong(colunas.getColuna("_ID"));
		vo.NOMEMP = c.getString(colunas.getColuna("NOMEMP"));
		vo.CODEMPEST = c.getLong(colunas.getColuna("CODEMPEST"));
		return vo;
	}
}
