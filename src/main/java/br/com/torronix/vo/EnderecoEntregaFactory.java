/*
 * Builds a delivery-address value object from the current cursor row's code and address.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class EnderecoEntregaFactory extends VOFactory {

	public VO criaVO(Cursor c) {
		EnderecoEntregaVO vo = new EnderecoEntregaVO();
		vo.CODEND = c.getInt(colunas.getColuna("CODEND"));
		vo.ENDCLI = c.getString(colunas.getColuna("ENDCLI"));
		return vo;
	}

}
