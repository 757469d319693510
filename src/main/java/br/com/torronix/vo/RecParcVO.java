/*
 * Holds one receivable installment for a client as plain fields with getters and setters. The
 * Cursor constructor only passes the cursor to VO, which builds a column-name index; no field here
 * is filled from the cursor, so callers set them through the setters.
 */
package br.com.torronix.vo;

import android.database.Cursor;

import java.sql.Date;

public class RecParcVO extends VO {
	private int CODCLI;
	private Date DATVEN;
	private double VALJUR;
	private double VALPA;
	private String OBS;
	private String NOMCOB;
	private int NUMDIAVEN;
	
	public RecParcVO() {}
	
	public RecParcVO(Cursor c){
		super(c);
	}
	
	public int getCODCLI() {
		return CODCLI;
	}
	public double getVALPA() {
		return VALPA;
	}
	public double getVALJUR() {
		return VALJUR;
	}
	public Date getDATVEN() {
		return DATVEN;
	}
	public String getOBS() {
		return OBS;
	}
	public String getNOMCOB() {
		return NOMCOB;
	}
	public int getNUMDIAVEN() {
		return NUMDIAVEN;
	}

	public void setCODCLI(int cODCLI) {
		CODCLI = cODCLI;
	}
	public void setVALPA(double vALPA) {
		VALPA = vALPA;
	}
	public void setVALJUR(double vALJUR) {
		VALJUR = vALJUR;
	}
	public void setDATVEN(Date dATVEN) {
		DATVEN = dATVEN;
	}
	public void setOBS(String oBS) {
		OBS = oBS;
	}
	public void setNOMCOB(String nOMCOB) {
		NOMCOB = nOMCOB;
	}
	public void setNUMDIAVEN(int nUMDIAVEN) {
		NUMDIAVEN = nUMDIAVEN;
	}
	/**
	 * Always 0, so inside a VOManager every instance shares one key and each addItem replaces the
	 * one before.
	 */
	@Override
	public long getId(){
		return 0;
	}
	
}
