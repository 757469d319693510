/*
 * Sorts messages by their teste field in reverse order, comparing the second entry against the
 * first. Rows are built with MensagemFactory.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class MensagemManager extends VOManager {

	public MensagemManager(Cursor cursor) {
		super(cursor);
	}

	@Override
	public int compareVO(VO entry1, VO entry2) {

		MensagemVO mensagemVO1 = (MensagemVO) entry1;
		MensagemVO mensagemVO2 = (MensagemVO) entry2;
		return mensagemVO2.teste.compareTo(mensagemVO1.teste);
	}

	@Override
	public VOFactory criaFactory() {
		return new MensagemFactory();
	}
}
