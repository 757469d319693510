/*
 * Company paired with its stock-level identifiers. It also supplies a name shortened for narrow
 * display.
 */
package br.com.torronix.vo;

public class EmpresaEstoqueVO extends VO {

	public String IDENIVEST;
	public String IDENIVESTCMP;
	public long CODEMP;
	public String NOMEMP;

	/**
	 * The identifiers go through setters, while code and name are assigned directly.
	 */
	public EmpresaEstoqueVO(long id, String nomeEmp, String idenivest, String idenivestcmp){
		CODEMP = id;
		NOMEMP = nomeEmp;
		setIDENIVEST(idenivest);
		setIDENIVESTCMP(idenivestcmp);
	}
	
	public long getId() {
		return CODEMP;
	}

	public String getIDENIVEST() {
		return IDENIVEST;
	}

	public void setIDENIVEST(String iDENIVEST) {
		IDENIVEST = iDENIVEST;
	}

	public String getIDENIVESTCMP() {
		return IDENIVESTCMP;
	}

	public void setIDENIVESTCMP(String iDENIVESTCMP) {
		IDENIVESTCMP = iDENIVESTCMP;
	}
	
	public String char20()
	{
		// Names over 20 characters keep their first 19 plus a dot, giving exactly 20. A
		// 25-character name becomes 19 characters + "."; a 20-character name is returned
		// unchanged.
		return NOMEMP.length()>20?(NOMEMP.subSequence(0,19).toString()+"."):NOMEMP;

	}

	

}
