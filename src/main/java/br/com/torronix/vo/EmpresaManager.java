/*
 * Manager for company lists, sorted by name and built with EmpresaFactory.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class EmpresaManager extends VOManager {

	public EmpresaManager(Cursor c) {
		super(c);
	}

	public int compareVO(VO entry1, VO entry2) {
		// Case-sensitive comparison of NOMEMP.
		return ((EmpresaVO)entry1).NOMEMP.compareTo(((EmpresaVO)entry2).NOMEMP);
	}

	public VOFactory criaFactory() {
		return new EmpresaFactory();
	}

}
