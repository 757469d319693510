/*
 * Holds one cursor row of product code and name, packaging code and name, unit quantity and two
 * double values, all read once by the constructor and exposed through getters.
 */
package br.com.torronix.modelClasse;

import android.database.Cursor;

public class SugestaoRecompra {

	private int CODPRD;
	private String NOMPRD;
	private int CODEMB;
    private String NOMEMB;
	private int QTDUNI;
	private double VALULTPRCVDA;
	private double QTDULTPED;

	/**
	 * Reads the cursor's current row. The query must include all seven columns, since
	 * getColumnIndex returns -1 for a missing one.
	 */
	public SugestaoRecompra(Cursor c)
	{
		CODPRD = c.getInt(c.getColumnIndex("CODPRD"));
		NOMPRD = c.getString(c.getColumnIndex("NOMPRD"));
		CODEMB = c.getInt(c.getColumnIndex("CODEMB"));
        NOMEMB = c.getString(c.getColumnIndex("NOMEMB"));
		QTDUNI = c.getInt(c.getColumnIndex("QTDUNI"));
		VALULTPRCVDA = c.getDouble(c.getColumnIndex("VALULTPRCVDA"));
		QTDULTPED = c.getDouble(c.getColumnIndex("QTDULTPED"));
	}

	public int getCODPRD() {
		return CODPRD;
	}

	public String getNOMPRD() {
		return NOMPRD;
	}

    public String getNOMEMB() {
        return NOMEMB;
    }

	public int getCODEMB() {
		return CODEMB;
	}

	public int getQTDUNI() {
		return QTDUNI;
	}

	public double getVALULTPRCVDA() {
		return VALULTPRCVDA;
	}

	public double getQTDULTPED() {
		return QTDULTPED;
	}
}
