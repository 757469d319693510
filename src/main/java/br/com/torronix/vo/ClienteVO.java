/*
 * Client record loaded from one Cursor row, with a public field for each column, read by name
 * through getColuna. Text columns, dates included, stay as strings. Amounts and percentages are
 * read as float, except PERDSCEPL, which is a double. getId returns CODCLI.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ClienteVO  extends VO {
	public int CODCLI;
    public String NOMCLI;
    public String NOMCOB;
    public String NUMCGC;
    public String ENDCLI;
    public String NOMBAICLI;
    public String NOMLOCCLI;
    public String UF0LOCCLI;
    public String NUMTELCLI;
    public int CODSTA;
    public String CODCOBRAT;
    public int NUMDIAPRZMAXAUT;
    public float VALLIMCRE;
    public float VALCREDSP;
    public int CODLIV;
    public float PERDSCTOTPEDAUT;
    public float PERDSCLIVPRC;
    public String NOMSTA;
    public String IDEBLQ;
    public String IDESTA;
    public String NOMFAN;
    public String DATULTPED;
    public int CODATV;
    public String IDESITFIS;
    public String IDESTAVDA;
    public String OBSETG;
    public String IDETIPATD;
    public String IDEDIAATD;
    public String DATINIATD;
    public String DATFINATD;
    public String DATVENALV;

	public double PERDSCEPL;
	public int CODLOC;

    /**
     * Reads whatever row the cursor currently points at and neither moves nor closes the cursor.
     * So the caller positions it, creates one ClienteVO per row, and advances the cursor itself.
     */
    public ClienteVO(Cursor c) {
        super(c);
        CODCLI = c.getInt(this.getColuna("CODCLI"));
        NOMCLI = c.getString(this.getColuna("NOMCLI"));
        NOMCOB = c.getString(this.getColuna("NOMCOB"));
        NUMCGC = c.getString(this.getColuna("NUMCGC"));
        ENDCLI = c.getString(this.getColuna("ENDCLI"));
        NOMBAICLI = c.getString(this.getColuna("NOMBAICLI"));
        NOMLOCCLI = c.getString(this.getColuna("NOMLOCCLI"));
        UF0LOCCLI = c.getString(this.getColuna("UF0LOCCLI"));
        NUMTELCLI = c.getString(this.getColuna("NUMTELCLI"));
        CODSTA = c.getInt(this.getColuna("CODSTA"));
        CODCOBRAT = c.getString(this.getColuna("CODCOBRAT"));
        NUMDIAPRZMAXAUT = c.getInt(this.getColuna("NUMDIAPRZMAXAUT"));
        // Money values are stored as float, which keeps about seven significant digits, so
        // 123456.78 reads back as 123456.78125.
        VALLIMCRE = c.getFloat(this.getColuna("VALLIMCRE"));
        VALCREDSP = c.getFloat(this.getColuna("VALCREDSP"));
        CODLIV = c.getInt(this.getColuna("CODLIV"));
        PERDSCTOTPEDAUT = c.getFloat(this.getColuna("PERDSCTOTPEDAUT"));
        PERDSCLIVPRC = c.getFloat(this.getColuna("PERDSCLIVPRC"));
        NOMSTA = c.getString(this.getColuna("NOMSTA"));
        IDEBLQ = c.getString(this.getColuna("IDEBLQ"));
        IDESTA = c.getString(this.getColuna("IDESTA"));
        NOMFAN = c.getString(this.getColuna("NOMFAN"));
        DATULTPED = c.getString(this.getColuna("DATULTPED"));
        CODATV = c.getInt(this.getColuna("CODATV"));
        IDESITFIS = c.getString(this.getColuna("IDESITFIS"));
		// IDESTAVDA is a separate column from IDESTA, and both are kept.
		IDESTAVDA = c.getString(this.getColuna("IDESTAVDA"));
        OBSETG = c.getString(this.getColuna("OBSETG"));
        IDETIPATD = c.getString(this.getColuna("IDETIPATD"));
        IDEDIAATD = c.getString(this.getColuna("IDEDIAATD"));
        DATINIATD = c.getString(this.getColuna("DATINIATD"));
        DATFINATD = c.getString(this.getColuna("DATFINATD"));
        DATVENALV = c.getString(this.getColuna("DATVENALV"));
        // PERDSCEPL is the only percentage read with getDouble into a double.
        PERDSCEPL = c.getDouble(this.getColuna("PERDSCEPL"));
        CODLOC = c.getInt(this.getColuna("CODLOC"));
    }
       
    @Override
    public long getId() {
        return CODCLI;
    }
}
