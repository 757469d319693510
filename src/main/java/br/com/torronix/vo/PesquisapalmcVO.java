/*
 * Holds CODPQS and NOMPQS. The cursor constructor reads both by column name from the current row,
 * and the empty constructor leaves them for the setters.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class PesquisapalmcVO {

	private int CODPQS;
	private String NOMPQS;

	public PesquisapalmcVO(Cursor c) {
        setCODPQS(c.getInt(c.getColumnIndex("CODPQS")));
        setNOMPQS(c.getString(c.getColumnIndex("NOMPQS")));
	}
	
	

	public PesquisapalmcVO() {
	}



	public int getCODPQS() {
		return CODPQS;
	}

	public void setCODPQS(int cODPQS) {
		CODPQS = cODPQS;
	}

	public String getNOMPQS() {
		return NOMPQS;
	}

	public void setNOMPQS(String nOMPQS) {
		NOMPQS = nOMPQS;
	}
	
}
