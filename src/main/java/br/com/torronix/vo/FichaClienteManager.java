/*
 * Supplies the sort order and row factory for client records read from a cursor. Entries compare
 * by NOMCLI with String.compareTo, which is case-sensitive, and rows become VOs through
 * FichaClienteFactory.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class FichaClienteManager extends VOManager {

	public FichaClienteManager(Cursor cursor) {
		super(cursor);
	}

	@Override
	public int compareVO(VO entry1, VO entry2) {

		FichaClienteVO mensagemVO1 = (FichaClienteVO) entry1;
		FichaClienteVO mensagemVO2 = (FichaClienteVO) entry2;
		return  mensagemVO1.NOMCLI.compareTo(mensagemVO2.NOMCLI);
	}

	@Override
	public VOFactory criaFactory() {
		return new FichaClienteFactory();
	}
}
