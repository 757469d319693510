/*
 * Turns the current cursor row into a quotation object. It starts from a default CotacaoVO and
 * overwrites each of its thirteen public fields with the column of the same name, looked up
 * through colunas.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class CotacaoFactory extends VOFactory {

	public VO criaVO(Cursor c) {
		// The constructor's defaults, including DATCOT set to today's date, all get replaced by
		// cursor values below.
		CotacaoVO vo = new CotacaoVO();
		vo.NUMCOTPLM  = c.getLong(colunas.getColuna("NUMCOTPLM"));
		vo.CODPRD     = c.getInt(colunas.getColuna("CODPRD"));
		vo.CODEMB     = c.getInt(colunas.getColuna("CODEMB"));
		vo.CODCNC     = c.getString(colunas.getColuna("CODCNC"));
		vo.NOMCNC     = c.getString(colunas.getColuna("NOMCNC"));
		vo.DATCOT     = c.getString(colunas.getColuna("DATCOT"));
		// Read as a double here; toXML later scales it by 100 and rounds it.
		vo.VALPRC     = c.getDouble(colunas.getColuna("VALPRC"));
		vo.CODLIV     = c.getInt(colunas.getColuna("CODLIV"));
		vo.OBS        = c.getString(colunas.getColuna("OBS"));
		vo.CODPRZPAG  = c.getInt(colunas.getColuna("CODPRZPAG"));
		vo.MSGRET     = c.getString(colunas.getColuna("MSGRET"));
		vo.NOMPRD     = c.getString(colunas.getColuna("NOMPRD"));
		vo.NOMCNCCAD  = c.getString(colunas.getColuna("NOMCNCCAD"));
		return vo;
	}

}
