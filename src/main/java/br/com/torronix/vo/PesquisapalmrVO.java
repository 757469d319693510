/*
 * Copies one row of an Android Cursor into eight fields, looking each column up by name, and can
 * render six of those fields as a tagged text block. The cursor constructor fills every field
 * through its setter. The no-argument constructor leaves the fields at their defaults so callers
 * can fill them through the setters. toXML writes only CODCLI, CODRCA, DATPQS, CODPQS, CODPGT and
 * CODOPC; PQSENV and DATENV are never written.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class PesquisapalmrVO {
	private int CODPQS;
	private int CODPGT;
	private String CODOPC;
	private String DATPQS;
	private int CODCLI; 
	private int CODRCA;
	private String PQSENV;
	private String DATENV;

	/**
	 * The cursor must already be positioned on a row, because each getter reads the current row
	 * only.
	 */
	public PesquisapalmrVO(Cursor c) {
		this.setCODPQS(c.getInt(c.getColumnIndex("CODPQS")));
		this.setCODPGT(c.getInt(c.getColumnIndex("CODPGT")));
		this.setCODOPC(c.getString(c.getColumnIndex("CODOPC")));
		this.setDATPQS(c.getString(c.getColumnIndex("DATPQS")));
		this.setCODCLI(c.getInt(c.getColumnIndex("CODCLI")));
		this.setCODRCA(c.getInt(c.getColumnIndex("CODRCA")));
		this.setPQSENV(c.getString(c.getColumnIndex("PQSENV")));
		this.setDATENV(c.getString(c.getColumnIndex("DATENV")));
	}
	public PesquisapalmrVO() {
	}
	/**
	 * Returns the stored CODPQS; the Cursor argument is never read.
	 */
	public int getCODPQS(Cursor c) {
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
	public String getDATPQS() {
		return DATPQS;
	}
	public void setDATPQS(String dATPQS) {
		DATPQS = dATPQS;
	}
	public int getCODCLI() {
		return CODCLI;
	}
	public void setCODCLI(int cODCLI) {
		CODCLI = cODCLI;
	}
	public int getCODRCA() {
		return CODRCA;
	}
	public void setCODRCA(int cODRCA) {
		CODRCA = cODRCA;
	}
	

	public String getPQSENV() {
		return PQSENV;
	}
	public void setPQSENV(String pQSENV) {
		PQSENV = pQSENV;
	}
	public String getDATENV() {
		return DATENV;
	}
	public void setDATENV(String dATENV) {
		DATENV = dATENV;
	}
	
	public String toXML(){
		// Values are joined one per line with no per-field tags or escaping, so a reader must rely
		// on position. For example, CODCLI 5 and CODRCA 7 give "<PESQUISA>\n5\n7\n..."; a null
		// String field is written as the text "null".
		String tmp = "<PESQUISA>\n"+
		this.CODCLI+"\n"+
		this.CODRCA+"\n"+
		this.DATPQS +"\n"+
		this.CODPQS+"\n"+
		this.CODPGT+"\n"+
		this.CODOPC+"\n";
		tmp += "</PESQUISA>\n";		
		return tmp;
	}
	
}
