/*
 * Holds CODPQS, CODPGT, NOMPGT and CODBAR. They are filled by name from the current cursor row, or
 * through the setters after the empty constructor. Unlike PesquisapalmoVO, the cursor constructor
 * here also reads CODBAR.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class PesquisapalmpVO {

	private int CODPQS;
	private int CODPGT;
	private String NOMPGT;
	private String CODBAR;
	
	/**
	 * Reads all four columns of the current row, so the object is complete once constructed.
	 */
	public PesquisapalmpVO(Cursor c) {
        setCODPQS(c.getInt(c.getColumnIndex("CODPQS")));
        setCODPGT(c.getInt(c.getColumnIndex("CODPGT")));
        setNOMPGT(c.getString(c.getColumnIndex("NOMPGT")));
        setCODBAR(c.getString(c.getColumnIndex("CODBAR")));
	}
	
	

	public PesquisapalmpVO() {
	}



	public int getCODPQS() {
		return CODPQS;
	}

	public void setCODPQS(int cODPQS) {
		CODPQS = cODPQS;
	}
	public int getCODPGT() {
		return CODPGT;
	}

	public void setCODPGT(int cODPGT) {
		CODPGT = cODPGT;
	}
	public String getNOMPGT() {
		return NOMPGT;
	}

	public void setNOMPGT(String nOMPGT) {
		NOMPGT = nOMPGT;
	}
	public String getCODBAR() {
		return CODBAR;
	}

	public void setCODBAR(String cODBAR) {
		CODBAR = cODBAR;
	}
	
	
	
	
}
