/*
 * Holds one client record as public fields, plus a table of its references keyed by sequence
 * number, and renders both as newline-separated text inside CLI tags. An instance is filled in one
 * of two ways: the no-argument constructor sets blank defaults and fields are then assigned, or
 * the cursor constructor reads the fields from a row. References are added one at a time or
 * replaced as a whole, and toXML reads them last.
 */
package br.com.torronix.vo;

import android.database.Cursor;

import java.util.Hashtable;

public class FichaClienteVO extends VO {

	public long NUMFIC;
	public String NOMCLI;
	
	public String NUMCGC;
	public String NOMFAN;
	public String NUMIE0;
	public long CODATV;
	public String NUMFAX;
	public String NOMCTT;
	public String ENDCLI;
	public String NOMBAICLI;
	public String NOMLOCCLI;
	public String UF0LOCCLI;
	public String NUMTELCLI;
	public String NUMCEPCLI;
	public String NUMCPFSOC001;
	public String NUMCPFSOC002;
	public String NOMSOC001;
	public String NOMSOC002;
	public String MSGRET;
	public String ENDNUM;
	public String ENDCMP;
	public String EMAILCLI;
	public String EMAILNFE;
	public String OBSCLI;
	public String IDETIPATD;
	public String IDEDIAATD;
	public int NUMCKO;
	public int NUMM02LOJ;
	public int CODFXAFCN;
	
	/**
	 * Keys are the references' NUMSEQ values as strings. This field initializer also covers the
	 * cursor constructor, which does not set the table itself.
	 */
	private Hashtable<String, ReferenciaCliVO> referencias = new Hashtable<String, ReferenciaCliVO>();
	public FichaClienteVO() {
		super();
		NUMFIC = 0l;
		NOMCLI = "";
		NUMCGC = "";
		NOMFAN = "";
		NUMIE0 = "";
		// Unlike the other numeric fields, CODATV defaults to -1 rather than 0.
		CODATV = -1l;
		NUMFAX = "";
		NOMCTT = "";
		ENDCLI = "";
		NOMBAICLI = "";
		NOMLOCCLI = "";
		UF0LOCCLI = "";
		NUMTELCLI = "";
		NUMCEPCLI = "";
		NUMCPFSOC001 = "";
		NUMCPFSOC002 = "";
		NOMSOC001 = "";
		NOMSOC002 = "";
		MSGRET = "";
		ENDNUM = "";
		ENDCMP = "";
		EMAILCLI = "";
		EMAILNFE = "";
		OBSCLI = "";
		IDETIPATD = "";
		IDEDIAATD = "";
		NUMCKO = 0;
		NUMM02LOJ = 0;
		CODFXAFCN = 0;

		referencias = new Hashtable<String, ReferenciaCliVO>();
	}
	

	/**
	 * Reads every column by name through the inherited getColuna. References are not loaded here
	 * and start empty.
	 */
	public FichaClienteVO(Cursor c) {
		super(c);

		IDETIPATD = c.getString(getColuna("IDETIPATD"));
		IDEDIAATD = c.getString(getColuna("IDEDIAATD"));
		NUMFIC = c.getLong(getColuna("NUMFIC"));
		NOMCLI = c.getString(getColuna("NOMCLI"));
		NOMFAN = c.getString(getColuna("NOMFAN"));
		NUMCGC = c.getString(getColuna("NUMCGC"));
		NUMIE0 = c.getString(getColuna("NUMIE0"));
		CODATV = c.getLong(getColuna("CODATV"));
		NUMFAX = c.getString(getColuna("NUMFAX"));
		NOMCTT = c.getString(getColuna("NOMCTT"));
		ENDCLI = c.getString(getColuna("ENDCLI"));
		NOMBAICLI = c.getString(getColuna("NOMBAICLI"));
		NOMLOCCLI = c.getString(getColuna("NOMLOCCLI"));
		UF0LOCCLI = c.getString(getColuna("UF0LOCCLI"));
		NUMTELCLI = c.getString(getColuna("NUMTELCLI"));
		NUMCEPCLI = c.getString(getColuna("NUMCEPCLI"));
		NUMCPFSOC001 = c.getString(getColuna("NUMCPFSOC001"));
		NUMCPFSOC002 = c.getString(getColuna("NUMCPFSOC002"));
		NOMSOC001 = c.getString(getColuna("NOMSOC001"));
		NOMSOC002 = c.getString(getColuna("NOMSOC002"));
		MSGRET = c.getString(getColuna("MSGRET"));
		ENDNUM = c.getString(getColuna("ENDNUM"));
		ENDCMP = c.getString(getColuna("ENDCMP"));
		EMAILCLI = c.getString(getColuna("EMAILCLI"));
		EMAILNFE = c.getString(getColuna("EMAILNFE"));
		OBSCLI = c.getString(getColuna("OBSCLI"));
		NUMCKO = c.getInt(getColuna("NUMCKO"));
		NUMM02LOJ = c.getInt(getColuna("NUMM02LOJ"));
		CODFXAFCN = c.getInt(getColuna("CODFXAFCN"));
	}

	
	
	public void adicionarReferencia(ReferenciaCliVO ref) {
		// Keying by NUMSEQ means a second reference with the same sequence number is ignored and
		// the first one is kept.
		String chave = ref.getNUMSEQ() + "";
		if (!referencias.containsKey(chave))
			referencias.put(chave, ref);
	}
	public void atribuirReferencias(Hashtable<String, ReferenciaCliVO> referencias) {
		// Stores the given table itself, discarding any references added earlier.
		this.referencias = referencias;
	}

	public int contarReferencias() {
		return referencias.size();
	}
	
	@Override
	public long getId() {
		return NUMFIC;
	}
	public String toXML() {
		// Values follow a fixed order. The partners appear as CPF then name, first for 001 and
		// then for 002, followed by a literal 0. Commas in EMAILNFE become dots, and NUMFIC and
		// MSGRET are left out.
		String tmp = "<CLI>\n"+NOMCLI+"\n"+NOMFAN+"\n"+NUMCGC+"\n"+NUMIE0+"\n"+CODATV+"\n"+NUMFAX+"\n"+NOMCTT+"\n"+ENDCLI+"\n"+NOMBAICLI+"\n"+NOMLOCCLI+"\n"+UF0LOCCLI+"\n"+NUMTELCLI+"\n"+NUMCEPCLI+"\n"+NUMCPFSOC001+"\n"+NOMSOC001+"\n"+NUMCPFSOC002+"\n"+NOMSOC002+"\n0\n"+ENDNUM+"\n"+ENDCMP+"\n"+EMAILCLI+"\n"+OBSCLI+"\n"+EMAILNFE.replace(",", ".")+"\n"+IDETIPATD
		+"\n"+IDEDIAATD+"\n"+NUMCKO+"\n"+NUMM02LOJ+"\n"+CODFXAFCN+"\n";
		// References are appended in Hashtable iteration order, which is not sorted by NUMSEQ.
		ReferenciaCliVO[] arrRefs = referencias.values().toArray(new ReferenciaCliVO[] {});
		for (ReferenciaCliVO r : arrRefs) {
			tmp += r.toXML();
		}
		return tmp + "</CLI>\n";
	}

}
