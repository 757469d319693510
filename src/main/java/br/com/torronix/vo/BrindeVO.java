/*
 * Value object with two codes, a note, and start and end dates held as strings, built either from
 * values or from the current row of a Cursor. getId returns CODBND.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class BrindeVO extends VO {

	private int CODBND;
	private int CODPRD;
	private String OBSBND;
	private String DATINIBND;
	private String DATFIMBND;

	public BrindeVO(int codBnd, int codPrd, String obsBnd,
					String datIniBnd, String datFimBnd	) {
		this.CODBND = codBnd;
		this.CODPRD = codPrd;
		this.OBSBND = obsBnd;
		this.DATINIBND = datIniBnd;
		this.DATFIMBND = datFimBnd;
	}

	/**
	 * Reads the row the cursor is positioned on without moving or closing it. super(c) must run
	 * first, as Java requires, before getColuna looks up each column by name.
	 */
	public BrindeVO(Cursor c) {
		super(c);
        this.CODBND = c.getInt(this.getColuna("CODBND"));
		this.CODPRD = c.getInt(this.getColuna("CODPRD"));
		this.OBSBND = c.getString(this.getColuna("OBSBND"));
		// Dates are copied as raw strings without parsing, so their format is whatever the row
		// holds.
		this.DATINIBND = c.getString(this.getColuna("DATINIBND"));
		this.DATFIMBND = c.getString(this.getColuna("DATFIMBND"));
	}

	@Override
	public long getId() {
		return CODBND;
	}

	public int getCODBND() {
		return CODBND;
	}

	public void setCODBND(int CODBND) {
		this.CODBND = CODBND;
	}

	public int getCODPRD() {
		return CODPRD;
	}

	public void setCODPRD(int CODPRD) {
		this.CODPRD = CODPRD;
	}

	public String getOBSBND() {
		return OBSBND;
	}

	public void setOBSBND(String OBSBND) {
		this.OBSBND = OBSBND;
	}

	public String getDATINIBND() {
		return DATINIBND;
	}

	public void setDATINIBND(String DATINIBND) {
		this.DATINIBND = DATINIBND;
	}

	public String getDATFIMBND() {
		return DATFIMBND;
	}

	public void setDATFIMBND(String DATFIMBND) {
		this.DATFIMBND = DATFIMBND;
	}
}
