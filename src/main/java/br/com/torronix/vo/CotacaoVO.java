package br.com.torronix.vo;

import br.com.torronix.Util;

import java.util.Date;

public class CotacaoVO extends VO {
	private Date date = new Date();
	public long NUMCOTPLM = -1;
	public int  CODPRD;
	public int  CODEMB;
	public String CODCNC;
	public String NOMCNC;
	public String DATCOT;
	public double VALPRC;
	public int CODLIV;
	public String OBS;
	public int CODPRZPAG;
	public String MSGRET;
	public String NOMPRD;
	public String NOMCNCCAD;
	
	public long getId() {
		return NUMCOTPLM;
	}

	/**
	 * Strings default to "" so comparisons and toXML work on an unfilled quote. DATCOT defaults to
	 * the current date in Util.dateFormatTela.
	 */
	public CotacaoVO() {
		NUMCOTPLM = -1;
		CODPRD    = 0;
		CODEMB    = 0;
		CODCNC    = "";
		NOMCNC    = "";
		DATCOT    = Util.dateFormatTela.format(date.getTime());
		VALPRC    = 0.0;
		CODLIV    = 0;
		OBS       = "";
		CODPRZPAG = 0;
		MSGRET    = "";
		NOMPRD    = "";
		NOMCNCCAD = "";
	}
	
	/**
	 * Fields are written one per line, in this fixed order, with no tags of their own. Price is
	 * scaled by 100 and rounded first, so 12.5 becomes 1250.0 and 0.29 becomes 29.0.
	 */
	public String toXML() {
		String tmp = "<COT>\n"
			         + NUMCOTPLM + "\n"
			         + CODPRD    + "\n"
			         + CODEMB    + "\n"
			         + CODCNC    + "\n"
			         + NOMCNC    + "\n"
			         + DATCOT    + "\n"
			         + Util.removeDecimais(""+Util.round(VALPRC*100, 0)) + "\n"
			         + CODLIV    + "\n"
			         + OBS       + "\n"
			         + CODPRZPAG + "\n"
			         + MSGRET    + "\n"
			         + "</COT>\n";
		return tmp;
	}
}
