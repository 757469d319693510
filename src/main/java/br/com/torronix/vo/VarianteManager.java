/*
 * Loads VarianteVO rows and sorts them by NOMVAR using String.compareTo, which is case-sensitive;
 * a null NOMVAR makes sorting throw NullPointerException.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class VarianteManager extends VOManager {
	public VarianteManager(Cursor c){
		super(c);
	}

	@Override
	public int compareVO(VO entry1, VO entry2){
		return ((VarianteVO)entry1).getNOMVAR().compareTo(((VarianteVO)entry2).getNOMVAR());
	}

	@Override
	public VOFactory criaFactory() {
		return new VarianteFactory();
	}

}
