/*
 * Manager for competitor lists, sorting them by name and building them with ConcorrenteFactory.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ConcorrenteManager extends VOManager {

	public ConcorrenteManager(Cursor c) {
		super(c);
	}

	public int compareVO(VO entry1, VO entry2) {
		// Plain String.compareTo, so the order is case-sensitive.
		return ((ConcorrenteVO)entry1).NOMCNC.compareTo(((ConcorrenteVO)entry2).NOMCNC);
	}

	public VOFactory criaFactory() {
		return new ConcorrenteFactory();
	}

}
