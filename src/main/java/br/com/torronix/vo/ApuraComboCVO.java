/*
 * Value object carrying combo and group codes, quantities, sale values, a type flag and an
 * optional name. The two constructors differ only in whether NOMCBO is supplied. getId returns the
 * group code.
 */
package br.com.torronix.vo;

public class ApuraComboCVO extends VO {

	protected int CODCBO;
	protected int CODGRPCOB;
	protected int QTDGRPCBO;
	protected int QTDVDA;
	protected int QTDVDAUNIT;
	protected double VALVDA;
	protected double VALVDAGRPCBO;
	protected String IDETIPAPU;
	protected String NOMCBO;
		
	public ApuraComboCVO(int CODCBO, int CODGRPCOB, int QTDGRPCBO,int QTDVDA,int QTDVDAUNIT, double VALVDA, double VALVDAGRPCBO,String IDETIPAPU , String NOMCBO) {
		this.CODCBO = CODCBO;
		this.CODGRPCOB = CODGRPCOB;
		this.QTDGRPCBO = QTDGRPCBO;
		this.QTDVDA = QTDVDA;
		this.QTDVDAUNIT = QTDVDAUNIT;
		this.VALVDA = VALVDA;
		this.VALVDAGRPCBO = VALVDAGRPCBO;
		this.IDETIPAPU = IDETIPAPU;
		this.NOMCBO = NOMCBO;
	}

	/**
	 * Leaves NOMCBO null, so getNOMCBO returns null for objects built this way.
	 */
	public ApuraComboCVO(int CODCBO, int CODGRPCOB, int QTDGRPCBO,int QTDVDA,int QTDVDAUNIT, double VALVDA, double VALVDAGRPCBO,String IDETIPAPU) {
		this.CODCBO = CODCBO;
		this.CODGRPCOB = CODGRPCOB;
		this.QTDGRPCBO = QTDGRPCBO;
		this.QTDVDA = QTDVDA;
		this.QTDVDAUNIT = QTDVDAUNIT;
		this.VALVDA = VALVDA;
		this.VALVDAGRPCBO = VALVDAGRPCBO;
		this.IDETIPAPU = IDETIPAPU;
	}

	/**
	 * NOMCBO has no setter and is fixed at construction.
	 */
	public String getNOMCBO() {
		return NOMCBO;
	}
		
	public int getCODCBO() {
		return CODCBO;
	}
	public void setCODCBO(int cODCBO) {
		CODCBO = cODCBO;
	}
	public int getCODGRPCOB() {
		return CODGRPCOB;
	}
	public void setCODGRPCOB(int cODGRPCOB) {
		CODGRPCOB = cODGRPCOB;
	}
	public int getQTDGRPCBO() {
		return QTDGRPCBO;
	}
	public void setQTDGRPCBO(int qTDGRPCBO) {
		QTDGRPCBO = qTDGRPCBO;
	}
	public double getVALVDAGRPCBO() {
		return VALVDAGRPCBO;
	}
	public void setVALVDAGRPCBO(double vALVDAGRPCBO) {
		VALVDAGRPCBO = vALVDAGRPCBO;
	}

	public void setQTDVDA(int qTDVDA) {
		QTDVDA = qTDVDA;
	}

	public void setQTDVDAUNIT(int qTDVDAUNIT) {
		QTDVDAUNIT = qTDVDAUNIT;
	}

	public void setVALVDA(double vALVDA) {
		VALVDA = vALVDA;
	}

	public void setIDETIPAPU(String iDETIPAPU) {
		IDETIPAPU = iDETIPAPU;
	}

	/**
	 * Returns CODGRPCOB rather than CODCBO, so rows of different combos that share a group code
	 * report the same id.
	 */
	@Override
	public long getId() {
		return CODGRPCOB;
	}

	public int getQTDVDA() {
		return QTDVDA;
	}

	public int getQTDVDAUNIT() {
		return QTDVDAUNIT;
	}

	public double getVALVDA() {
		return VALVDA;
	}
	
	public String getIDETIPAPU() {
		return IDETIPAPU;
	}
	
}
