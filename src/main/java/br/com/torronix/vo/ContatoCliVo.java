/*
 * Client contact value object filled from a cursor row, one field per column looked up by name.
 * The cursor constructor reads ten columns, and the getters expose them read-only; there are no
 * setters.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ContatoCliVo extends VO
{
	private int numseq;
	private String nomcli;
	private String idetipctt;
	private String endctt;
	private String nombaictt;
	private String nomlocctt;
	private String  numtelctt;
	private String  numtelcelctt;
	private String  numfaxctt;
	private String email;
	
	/**
	 * Always 0, so every contact reports the same id to any code that keys entries on it.
	 */
	public long getId()
	{
		return 0;
	}

	public ContatoCliVo(Cursor c) {
		super(c);
		numseq        = c.getInt(getColuna("NUMSEQ"));
		// The field is named for a client but is loaded from the NOMCTT column.
		nomcli        = c.getString(getColuna("NOMCTT"));
		idetipctt     = c.getString(getColuna("IDETIPCTT"));
		endctt        = c.getString(getColuna("ENDCTT"));
		nombaictt     = c.getString(getColuna("NOMBAICTT"));
		nomlocctt     = c.getString(getColuna("NOMLOCCTT"));
		numtelctt     = c.getString(getColuna("NUMTELCTT"));
		numtelcelctt  = c.getString(getColuna("NUMTELCELCTT"));
		numfaxctt     = c.getString(getColuna("NUMFAXCTT"));
		// Loaded from the EMLCTT column.
		email         = c.getString(getColuna("EMLCTT"));
	}      

	/**
	 * Leaves numseq at 0 and every string null.
	 */
	public ContatoCliVo() {}

	public int getNumseq() {
		return numseq;
	}

	public String getNomcli() {
		return nomcli;
	}
	
	public String getEndctt() {
		return endctt;
	}

	public String getIdetipctt() {
		return idetipctt;
	}

	public String getNombaictt() {
		return nombaictt;
	}

	public String getNomlocctt() {
		return nomlocctt;
	}

	public String getNumtelctt() {
		return numtelctt;
	}

	public String getNumtelcelctt() {
		return numtelcelctt;
	}

	public String getNumfaxctt() {
		return numfaxctt;
	}

	public String getEmail() {
		return email;
	}


}
