/*
 * Group record identified by CODGRPCBO and holding the code of its combo in CODCBO. getId returns
 * only the group code, so groups of different combos with equal codes report the same id.
 */
package br.com.torronix.vo;

public class ComboGrupoCVO extends VO {
	
	public int CODCBO;
	public int CODGRPCBO;
	public int QTDGRPCBO;
	public String NOMGRPCBO;
	public double VALMAIGRP;
	
	public ComboGrupoCVO(int CODCBO, int CODGRPCBO, int QTDGRPCBO, String NOMGRPCBO, double VALMAIGRP) {
		this.CODCBO = CODCBO;
		this.CODGRPCBO = CODGRPCBO;
		this.QTDGRPCBO = QTDGRPCBO;
		this.NOMGRPCBO = NOMGRPCBO;
		this.VALMAIGRP = VALMAIGRP;
	}
	
	@Override
	public long getId() {
		return CODGRPCBO;
	}
	
}
