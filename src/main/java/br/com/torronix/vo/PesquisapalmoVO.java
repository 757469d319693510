/*
 * Holds one CODPQS/CODPGT pair with its CODOPC and NOMOPC texts, plus CODBAR. Fields are filled
 * either from a cursor row by column name or through the setters after the empty constructor. Only
 * setCODBAR fills CODBAR, because the cursor constructor reads just the other four columns.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class PesquisapalmoVO {

	private int CODPQS;
	private int CODPGT; 
	private String CODOPC; 
	private String NOMOPC;
	private String CODBAR;
	
	public String getCODBAR() {
		return CODBAR;
	}
	public void setCODBAR(String cODBAR) {
		CODBAR = cODBAR;
	}
	/**
	 * Reads four columns of the current row by name. CODBAR is not read and stays null until
	 * setCODBAR is called.
	 */
	public PesquisapalmoVO(Cursor c) {
        setCODPQS(c.getInt(c.getColumnIndex("CODPQS")));
        setCODPGT(c.getInt(c.getColumnIndex("CODPGT")));
        setCODOPC(c.getString(c.getColumnIndex("CODOPC")));
        setNOMOPC(c.getString(c.getColumnIndex("NOMOPC")));
	}
	
	

	public PesquisapalmoVO() {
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
	public String getCODOPC() {
		return CODOPC;
	}

	public void setCODOPC(String cODOPC) {
		CODOPC = cODOPC;
	}
	public String getNOMOPC() {
		return NOMOPC;
	}

	public void setNOMOPC(String nOMOPC) {
		NOMOPC = nOMOPC;
	}
	
	
}
