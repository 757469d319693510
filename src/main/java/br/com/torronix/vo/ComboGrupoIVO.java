/*
 * Ties a product code to a combo group, built from a cursor row or from three ints. getId returns
 * CODGRPCBO, so every product in the same group reports the same id.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ComboGrupoIVO extends VO {
		
	public int CODCBO;
	public int CODGRPCBO;
	public int CODPRD;
	
	/**
	 * Reads the current cursor row without moving it. The int-only constructor below skips
	 * super(c) and uses VO's no-argument constructor instead.
	 */
	public ComboGrupoIVO(Cursor c) {
		super(c);
		CODCBO = c.getInt(this.getColuna("CODCBO")); 
		CODGRPCBO = c.getInt(this.getColuna("CODGRPCBO"));
		CODPRD = c.getInt(this.getColuna("CODPRD"));
	}

	public ComboGrupoIVO(int CODCBO, int CODGRPCBO, int CODPRD) {
		this.CODCBO = CODCBO;
		this.CODGRPCBO = CODGRPCBO;
		this.CODPRD = CODPRD;
	}
	
	@Override
	public long getId() {
		return CODGRPCBO;
	}

	public int getCODCBO() {
		return CODCBO;
	}

	public void setCODCBO(int cODCBO) {
		CODCBO = cODCBO;
	}

	public int getCODGRPCBO() {
		return CODGRPCBO;
	}

	public void setCODGRPCBO(int cODGRPCBO) {
		CODGRPCBO = cODGRPCBO;
	}

	public int getCODPRD() {
		return CODPRD;
	}

	public void setCODPRD(int cODPRD) {
		CODPRD = cODPRD;
	}
	
}
