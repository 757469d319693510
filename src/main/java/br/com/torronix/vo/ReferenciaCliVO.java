/*
 * Holds one client reference record and writes it as a line-based text block. The constructor
 * parses the credit limit from text, and getId returns NUMSEQ, so a VOManager keys references by
 * that sequence number.
 */
package br.com.torronix.vo;

import br.com.torronix.Util;

public class ReferenciaCliVO extends VO {
	private long NUMSEQ;  
	private String NOMREF; 
	private String NOMCTT; 
	private double VALLIMCRE;
	private String OBS; 
	private String NUMTEL;
	
	public ReferenciaCliVO(long NUMSEQ, String NOMREF, String NOMCTT, String VALLIMCRE, String OBS, String NUMTEL){
		super();
		this.NUMSEQ = NUMSEQ;
		this.NOMREF = NOMREF;
		this.NOMCTT = NOMCTT;
		// Null or empty text gives 0; any other text must parse as a double, e.g. "1500.75"
		// becomes 1500.75, while "1.500,75" throws NumberFormatException.
		this.VALLIMCRE = VALLIMCRE!=null && !VALLIMCRE.equals("") ? Double.parseDouble(VALLIMCRE) : 0;
		this.OBS = OBS;
		this.NUMTEL = NUMTEL;		
	}
	
	
	public long getNUMSEQ() {
		return NUMSEQ;
	}
	public void setNUMSEQ(long nUMSEQ) {
		NUMSEQ = nUMSEQ;
	}
	public String getNOMREF() {
		return NOMREF;
	}
	public void setNOMREF(String nOMREF) {
		NOMREF = nOMREF;
	}
	public String getNOMCTT() {
		return NOMCTT;
	}
	public void setNOMCTT(String nOMCTT) {
		NOMCTT = nOMCTT;
	}
	public double getVALLIMCRE() {
		return VALLIMCRE;
	}
	public void setVALLIMCRE(double vALLIMCRE) {
		VALLIMCRE = vALLIMCRE;
	}
	public String getOBS() {
		return OBS;
	}
	public void setOBS(String oBS) {
		OBS = oBS;
	}
	public String getNUMTEL() {
		return NUMTEL;
	}
	public void setNUMTEL(String nUMTEL) {
		NUMTEL = nUMTEL;
	}


	@Override
	public long getId() {
		return NUMSEQ;
	}
	
	/**
	 * Writes one field per line between REF tags, with the limit multiplied by 100 and rounded
	 * before Util.removeDecimais. Null fields are written as "null".
	 */
	public String toXML(){
		// A limit of 12.34 is multiplied to 1234.0 and rounded to zero places with Util.round
		// before being passed to removeDecimais.
		String tmp = 
			"<REF>\n"+
			NUMSEQ+"\n"+
			NOMREF+"\n"+
			NOMCTT+"\n"+
			Util.removeDecimais(""+Util.round(VALLIMCRE*100, 0))+"\n"+
			OBS+"\n"+
			NUMTEL+"\n"+
			"</REF>\n"
		;
		return tmp;
	}



}
