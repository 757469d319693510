/*
 * Sorts no-sale entries by reason name NOMMOTNAOVDA using case-sensitive String.compareTo. Rows
 * from the cursor given to the base class are created through LanNaoVendaFactory.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class LanNaoVendaManager extends VOManager {
	
	public LanNaoVendaManager(Cursor cursor) {
		super(cursor);
		
	}

	@Override
	public int compareVO(VO entry1, VO entry2) {

		LanNaoVendaVO mensagemVO1 = (LanNaoVendaVO) entry1;
		LanNaoVendaVO mensagemVO2 = (LanNaoVendaVO) entry2;
		return   mensagemVO1.NOMMOTNAOVDA.compareTo(mensagemVO2.NOMMOTNAOVDA);
	}

	@Override
	public VOFactory criaFactory() {
		return new LanNaoVendaFactory();
	}

}
