/*
 * Orders client lists by ascending ORDEM; for example, ORDEM 3 against 7 gives -4, which puts the
 * first ahead. Rows come from ListaClienteCFactory.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ListaClienteCManager extends VOManager {

	public ListaClienteCManager(Cursor cursor) {
		super(cursor);
	}

	@Override
	public int compareVO(VO entry1, VO entry2) {

		ListaClienteCVO vo1 = (ListaClienteCVO) entry1;
		ListaClienteCVO vo2 = (ListaClienteCVO) entry2;
		return vo1.ORDEM - vo2.ORDEM;
	}

	@Override
	public VOFactory criaFactory() {
		return new ListaClienteCFactory();
	}
}
