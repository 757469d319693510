/*
 * Holds a variant's code and name, plus an id assigned by VarianteFactory. toString joins code and
 * name with a hyphen, e.g. "01" and "Azul" give "01-Azul".
 */
package br.com.torronix.vo;

public class VarianteVO extends VO{
	private long id;
	private String CODVAR;
	private String NOMVAR;
	
	@Override
	public long getId(){
		return id;
	}

	@Override
	public String toString() {
		return CODVAR + "-" + NOMVAR;
	}	


	public void setId(long id) {
		this.id = id;
	}

	public String getCODVAR() {
		return CODVAR;
	}

	public void setCODVAR(String cODVAR) {
		CODVAR = cODVAR;
	}

	public String getNOMVAR() {
		return NOMVAR;
	}

	public void setNOMVAR(String nOMVAR) {
		NOMVAR = nOMVAR;
	}
}
