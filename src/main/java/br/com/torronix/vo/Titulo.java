/*
 * Holds one bill installment for display, with its due date kept in dd/MM/yyyy form. The
 * constructor passes every field except linhaDigitavel through its setter, so the date conversion
 * in setDatven applies at construction. There are no setters for linhaDigitavel.
 */
package br.com.torronix.vo;

public class Titulo {
	private int codcli;
	private String datven;
	private double valpar;
	private double valjur;
	private String nomcob;
	private int numdiaven;
	private String obs;
	private String linhaDigitavel;
	
	public Titulo(int codcli, double valpar, double valjur, String datven, String obs, String nomcob, int numdiaven, String linhaDigitavel){
		setCodcli(codcli);
		setDatven(datven);
		setValjur(valjur);
		setValpar(valpar);
		setNomcob(nomcob);
		setNumdiaven(numdiaven);
		setObs(obs);
		this.linhaDigitavel = linhaDigitavel;
	}

	public int getCodcli() {
		return codcli;
	}

	public String getDatven() {
		return datven;
	} 
	
	public double getValpar() {
		return valpar;
	}

	public double getValjur() {
		return valjur;
	}

	public String getNomcob() {
		return nomcob;
	}

	public int getNumdiaven() {
		return numdiaven;
	}

	public String getObs() {
		return obs;
	}
	
	public void setCodcli(int codcli) {
		this.codcli = codcli;
	}

	/**
	 * Rebuilds the date from fixed positions: year from 0-4, month from 5-7, day from 8-10. Any
	 * text after position 10, such as a time, is dropped; a string shorter than 10 characters
	 * throws StringIndexOutOfBoundsException and null throws NullPointerException.
	 */
	public void setDatven(String datven) {
		// converte yyyy-MM-dd para dd/MM/yyyy
		String dat = datven.substring(8,10)+"/"+datven.substring(5,7)+"/"+datven.substring(0,4);
		this.datven = dat;
	}

	public void setValpar(double valpar) {
		this.valpar = valpar;
	}

	public void setValjur(double valjur) {
		this.valjur = valjur;
	}

	public void setNomcob(String nomcob) {
		this.nomcob = nomcob;
	}

	public void setNumdiaven(int numdiaven) {
		this.numdiaven = numdiaven;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public String getLinhaDigitavel() {
		return linhaDigitavel;
	}

	/**
	 * Always 0; Titulo does not extend VO, so this does not override VO.getId.
	 */
	public long getId() {
		return 0;
	}  
}
