/*
 * Gives VOManager a PrazoFactory for building entries from the cursor, and orders PrazoVO entries
 * by NOMPRZPAG after upper-casing both names.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class PrazoManager extends VOManager{
	
	public PrazoManager (Cursor c)
	{
		super(c);
	}
	
	@Override
	public VOFactory criaFactory ()
	{
		return (new PrazoFactory ());
	}

	@Override
	public int compareVO(VO entry1, VO entry2) {
		return ((PrazoVO) entry1).NOMPRZPAG.toUpperCase().compareTo(((PrazoVO) entry2).NOMPRZPAG.toUpperCase());
	}
}
