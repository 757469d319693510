/*
 * Holds a book's price data for one product, keyed by product code. The three constructors fill
 * different subsets of the fields, and only some fields have accessors.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class LivroPrecoVO extends VO {

	private int CODLIV;
	private int CODPRD;
	private int CODEMB;
	private double VALPRCVDA;
	private String NOMLIV;
	private double PERVRBVDA;
	private String IDEAPLFIN;
	private String IDEAPLFRE;
	private double PERACRMAXVDA;
	private double PERDSCMAXVDA;
	private double PERICMCREST0;
	private double PERICMDEBST0;
	private double PERREDRGMEPLST0;
	private double VALPAUST0;
	private double VALPRCMIN;
	private double VALPRCMINCMP;
	private double VALPRCVDAUNI;

	/**
	 * Sets product, sale price, unit price, book name and book code. PERVRBVDA and the remaining
	 * fields keep the Java defaults of zero or null.
	 */
	public LivroPrecoVO(int codprd, double val, double valuni, String nomliv,
			int liv) {
		this.CODPRD = codprd;
		this.VALPRCVDA = val;
		this.VALPRCVDAUNI = valuni;
		this.NOMLIV = nomliv;
		this.CODLIV = liv;
	}

	public int getCODLIV() {
		return CODLIV;
	}

	public void setCODLIV(int cODLIV) {
		CODLIV = cODLIV;
	}

	/**
	 * Explicitly zeroes the product code and PERVRBVDA; everything else, including the prices,
	 * keeps the Java defaults.
	 */
	public LivroPrecoVO() {
		CODPRD = 0;
		PERVRBVDA = 0.0;
	}

	/**
	 * Reads only CODPRD and PERVRBVDA from the row, so the prices and book fields stay unset.
	 */
	public LivroPrecoVO(Cursor c) {
		super(c);
		CODPRD = c.getInt(getColuna("CODPRD"));
		PERVRBVDA = c.getDouble(getColuna("PERVRBVDA"));
	}

	@Override
	public long getId() {
		return CODPRD;
	}

	public double getPERVRBVDA() {
		return PERVRBVDA;
	}

	public double getVALPRCVDA() {
		return VALPRCVDA;
	}

	public void setVALPRCVDA(double vALPRCVDA) {
		VALPRCVDA = vALPRCVDA;
	}

	public double getVALPRCVDAUNI() {
		return VALPRCVDAUNI;
	}

	public void setVALPRCVDAUNI(double vALPRCVDAUNI) {
		VALPRCVDAUNI = vALPRCVDAUNI;
	}

	public String getNOMLIV() {
		return NOMLIV;
	}

	public void setNOMLIV(String nOMLIV) {
		NOMLIV = nOMLIV;
	}

}
