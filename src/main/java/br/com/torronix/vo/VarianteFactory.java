/*
 * Creates VarianteVO objects from cursor rows, reading CODVAR and NOMVAR. The id counter is
 * static, so ids keep rising across every factory and manager in the process, giving each row a
 * distinct key.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class VarianteFactory extends VOFactory {
	private static int id=0;
	public VO criaVO(Cursor c){
		VarianteVO vo = new VarianteVO();
		vo.setCODVAR(c.getString(colunas.getColuna("CODVAR")));
		vo.setNOMVAR(c.getString(colunas.getColuna("NOMVAR")));
		vo.setId(id++);
		return vo;
	}
}
