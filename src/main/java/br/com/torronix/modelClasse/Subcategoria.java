/*
 * Holds a subcategory code, its name and the code of its category, all set once by the constructor
 * and read through getters.
 */
package br.com.torronix.modelClasse;

import java.io.Serializable;

public class Subcategoria implements Serializable {
	private long CODSUBCAT;
	private String NOMSUBCAT;
	private int CODCAT;

	public Subcategoria(long cODSUBCAT, String nOMSUBCAT, int cODCAT) {
		super();
		CODSUBCAT = cODSUBCAT;
		NOMSUBCAT = nOMSUBCAT;
		CODCAT = cODCAT;
	}

	public long getCODSUBCAT() {
		return CODSUBCAT;
	}

	public String getNOMSUBCAT() {
		return NOMSUBCAT;
	}

	public int getCODCAT() {
		return CODCAT;
	}
}
