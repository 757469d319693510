/*
 * Company entry whose list text is its name, also carrying a second company code.
 */
package br.com.torronix.vo;

public class EmpresaVO extends VO{
	public long CODEMP;
	public long CODEMPEST;
	public String NOMEMP;

	public long getId() {
		return CODEMP;
	}
	
	public String toString() {
		return NOMEMP;
	}
	
	/**
	 * Returns CODEMPEST, the second code that EmpresaFactory reads.
	 */
	public long codempes(){
		return CODEMPEST;
	}

}
