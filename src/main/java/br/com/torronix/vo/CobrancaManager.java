/*
 * Gives the generic VOManager a CobrancaFactory to build each row and an ordering of CobrancaVO by
 * NOMCOB.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class CobrancaManager extends VOManager {

	public CobrancaManager(Cursor c) {
		super(c);
	}

	@Override
	public int compareVO(VO entry1, VO entry2) {
		// String.compareTo is case-sensitive, so "Zeta" sorts before "alfa".
		return ((CobrancaVO)entry1).NOMCOB.compareTo(((CobrancaVO)entry2).NOMCOB);
	}

	@Override
	public VOFactory criaFactory() {
		return new CobrancaFactory();
	}

}
