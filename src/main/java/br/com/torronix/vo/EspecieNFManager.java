/*
 * Manager for invoice-type lists, built by EspecieNFFactory and sorted by name.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class EspecieNFManager extends VOManager {

	public EspecieNFManager(Cursor c) {
		super(c);
	}

	public int compareVO(VO entry1, VO entry2) {
		// Case-sensitive comparison of NOMEPC.
		return ((EspecieNFVO)entry1).NOMEPC.compareTo(((EspecieNFVO)entry2).NOMEPC);
	}

	public VOFactory criaFactory() {
		return new EspecieNFFactory();
	}

}
