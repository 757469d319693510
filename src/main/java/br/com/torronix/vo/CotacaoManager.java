/*
 * Manager for quotation lists, built by CotacaoFactory and sorted by competitor name.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class CotacaoManager extends VOManager {

	public CotacaoManager(Cursor c) {
		super(c);
	}

	public int compareVO(VO entry1, VO entry2) {
		// Case-sensitive comparison of NOMCNC.
		return ((CotacaoVO)entry1).NOMCNC.compareTo(((CotacaoVO)entry2).NOMCNC);
	}

	public VOFactory criaFactory() {
		return new CotacaoFactory();
	}

}
