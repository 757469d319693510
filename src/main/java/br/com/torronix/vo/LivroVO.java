/*
 * Holds one book's code, name, freight percentage and CODNATCFO. A book is built empty, from a
 * cursor row by column name, or from four values.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class LivroVO extends VO {

	public int CODLIV;
	public String NOMLIV;
	private double PERFREPRC;
	// código da natureza de operação
	public int CODNATCFO;

	public LivroVO() {

	}

	public LivroVO(Cursor c) {
		super(c);
		CODLIV = c.getInt(getColuna("CODLIV"));
		NOMLIV = c.getString(getColuna("NOMLIV"));
		PERFREPRC = c.getDouble(getColuna("PERFREPRC"));
		this.CODNATCFO = c.getInt(getColuna("CODNATCFO"));
	}

	/**
	 * The first argument becomes CODLIV, the book code.
	 */
	public LivroVO(int codprd, String nomliv, double per, int CODNATCFO) {
		this.CODLIV = codprd;
		this.NOMLIV = nomliv;
		this.PERFREPRC = per;
		this.CODNATCFO = CODNATCFO;
	}

	@Override
	public long getId() {
		return CODLIV;
	}

	public String getNomliv() {
		return NOMLIV;
	}

	/**
	 * Returns the primitive PERFREPRC boxed as a Double.
	 */
	public Double getPerf() {
		return PERFREPRC;
	}
}
