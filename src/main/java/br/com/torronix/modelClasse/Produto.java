/*
 * Holds one product record, built either from the current row of an Android Cursor or from
 * explicit values, and tests it against a list of FiltrosProduto. aceitaProduto applies the
 * filters in order and requires all of them to accept. For each filter it turns the filter's field
 * name into text through retornoValorCampo, which looks the name up and calls the matching getter.
 * A filter without lists compares that text with a single value. A filter carrying lists accepts
 * when any nested list or any list entry matches. Every field is set once by a constructor and
 * only read afterwards.
 */
package br.com.torronix.modelClasse;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

public class Produto implements Serializable
{
	/**
	 * Each field holds the column of the same name. retornoValorCampo exposes every field to
	 * filters under that exact upper-case name.
	 */
	private int CODPRD;
	private int CODEMB;
	private String NOMPRD;
	private String NOMEMB;
	private int QTDUNI;
	private String IDENIVEST;
	private String IDENIVESTCMP;
	private int CODSUBCAT;
	private double PERVRB;
	private int QTDCXAMAS;
	private int CODCBO;
	private String CODBAR;
	private String CODBARDUN;
	private String IDEVDA;
	private int NUMDEC;
	private int CODVAS;
	private int NUMDECQTD;
	private int CODCAT;
	private String IDEFOTO;
	private String IDESTA;
	private double QTDVDAMTP;
	private String NOMUNI;
	private String NOMVAS;
	private double VALPTOCPH;
	private String CODCLAVDA;

	/**
	 * Reads the row the cursor currently points at, so the caller must position it first. The
	 * query must also return every column named below, because getColumnIndex yields -1 for a
	 * column that is absent.
	 */
	public Produto(Cursor c)
	{
		CODPRD = c.getInt(c.getColumnIndex("CODPRD"));
		CODEMB = c.getInt(c.getColumnIndex("CODEMB"));
		NOMPRD = c.getString(c.getColumnIndex("NOMPRD"));
		NOMEMB = c.getString(c.getColumnIndex("NOMEMB"));
		QTDUNI = c.getInt(c.getColumnIndex("QTDUNI"));
		IDENIVEST = c.getString(c.getColumnIndex("IDENIVEST"));
		IDENIVESTCMP = c.getString(c.getColumnIndex("IDENIVESTCMP"));
		CODSUBCAT = c.getInt(c.getColumnIndex("CODSUBCAT"));
		PERVRB = c.getDouble(c.getColumnIndex("PERVRB"));
		QTDCXAMAS = c.getInt(c.getColumnIndex("QTDCXAMAS"));
		CODCBO = c.getInt(c.getColumnIndex("CODCBO"));
		CODBAR = c.getString(c.getColumnIndex("CODBAR"));
		CODBARDUN = c.getString(c.getColumnIndex("CODBARDUN"));
		IDEVDA = c.getString(c.getColumnIndex("IDEVDA"));
		NUMDEC = c.getInt(c.getColumnIndex("NUMDEC"));
		CODVAS = c.getInt(c.getColumnIndex("CODVAS"));
		NUMDECQTD = c.getInt(c.getColumnIndex("NUMDECQTD"));
		CODCAT = c.getInt(c.getColumnIndex("CODCAT"));
		IDEFOTO = c.getString(c.getColumnIndex("IDEFOTO"));
		IDESTA = c.getString(c.getColumnIndex("IDESTA"));
		QTDVDAMTP = c.getDouble(c.getColumnIndex("QTDVDAMTP"));
		NOMUNI = c.getString(c.getColumnIndex("NOMUNI"));
		NOMVAS = c.getString(c.getColumnIndex("NOMVAS"));
		VALPTOCPH = c.getDouble(c.getColumnIndex("VALPTOCPH"));
		CODCLAVDA = c.getString(c.getColumnIndex("CODCLAVDA"));
		// From here on the columns fill the fields declared after the getters and at the end of
		// the class; they are ordinary instance fields like those above.
		NOMPRDCPL = c.getString(c.getColumnIndex("NOMPRDCPL"));
		QTDEMB = c.getInt(c.getColumnIndex("QTDEMB"));
		VALPESBRT = c.getDouble(c.getColumnIndex("VALPESBRT"));
		VALPESLIQ = c.getDouble(c.getColumnIndex("VALPESLIQ"));
		CODFAM = c.getInt(c.getColumnIndex("CODFAM"));
		NOMFAM = c.getString(c.getColumnIndex("NOMFAM"));
		IDETRN = c.getString(c.getColumnIndex("IDETRN"));
		LSTCODSML = c.getString(c.getColumnIndex("LSTCODSML"));
		LSTCODEMP = c.getString(c.getColumnIndex("LSTCODEMP"));
		LSTCODLST = c.getString(c.getColumnIndex("LSTCODLST"));
		IDEUTLNOMPRDADI = c.getString(c.getColumnIndex("IDEUTLNOMPRDADI"));
		NOMMRC = c.getString(c.getColumnIndex("NOMMRC"));
		IDEUTLVAR = c.getString(c.getColumnIndex("IDEUTLVAR"));
		CODCLAFIS = c.getString(c.getColumnIndex("CODCLAFIS"));
		CODEPCST0 = c.getString(c.getColumnIndex("CODEPCST0"));
		CODPRDFOR = c.getString(c.getColumnIndex("CODPRDFOR"));
		NOMFAB = c.getString(c.getColumnIndex("NOMFAB"));
		DATVLDMIN = c.getString(c.getColumnIndex("DATVLDMIN"));
		LSTCODEMPEST = c.getString(c.getColumnIndex("LSTCODEMPEST"));
		LSTCODEMPESTCMP = c.getString(c.getColumnIndex("LSTCODEMPESTCMP"));
	}

	/**
	 * Takes one value per field, in the same order in which the Cursor constructor reads its
	 * columns.
	 */
	public Produto(
          int coDPRD,
				 int cODEMB,
				 String nOMPRD, 
				 String nOMEMB, 
				 int QTDUNI,
				 String IDENIVEST,
				 String IDENIVESTCMP,
				 int CODSUBCAT,
				 double PERVRB,
				 int QTDCXAMAS, 
				 int CODCBO,
				 String CODBAR,
				 String CODBARDUN,
				 String IDEVDA,
				 int NUMDEC,
				 int CODVAS,
				 int NUMDECQTD,
				 int CODCAT,
				 String IDEFOTO,
				 String IDESTA,
				 double QTDVDAMTP,
				 String NOMUNI,
				 String NOMVAS,
				 double VALPTOCPH,
				 String CODCLAVDA,
				 String NOMPRDCPL,
				 int QTDEMB,
				 double VALPESBRT,
				 double VALPESLIQ,
				 int CODFAM,
				 String NOMFAM,
				 String IDETRN,
				 String LSTCODSML,
				 String LSTCODEMP,
				 String LSTCODLST,
				 String IDEUTLNOMPRDADI,
				 String NOMMRC,
				 String IDEUTLVAR,
				 String CODCLAFIS,
				 String CODEPCST0,
				 String CODPRDFOR,
				 String NOMFAB,
				 String DATVLDMIN,
				 String LSTCODEMPEST,
        String LSTCODEMPESTCMP)
	{
		CODPRD = coDPRD;
		CODEMB = cODEMB;
		NOMPRD = nOMPRD;
		NOMEMB = nOMEMB;
		// From here on each parameter has the field's exact name and hides it, so the this. prefix
		// is what makes the assignment reach the field. Without it the parameter would be assigned
		// to itself and the field would keep its default. The first four parameters differ from
		// their fields in case, so they need no prefix.
		this.QTDUNI = QTDUNI;
		this.IDENIVEST = IDENIVEST;
		this.IDENIVESTCMP = IDENIVESTCMP;
		this.CODSUBCAT = CODSUBCAT;
		this.PERVRB = PERVRB;
		this.QTDCXAMAS = QTDCXAMAS; 
		this.CODCBO = CODCBO;
		this.CODBAR = CODBAR;
		this.CODBARDUN = CODBARDUN;
		this.IDEVDA = IDEVDA;
		this.NUMDEC = NUMDEC;
		this.CODVAS = CODVAS;
		this.NUMDECQTD = NUMDECQTD;
		this.CODCAT = CODCAT;
		this.IDEFOTO = IDEFOTO;
		this.IDESTA = IDESTA;
		this.QTDVDAMTP = QTDVDAMTP;
		this.NOMUNI = NOMUNI;
		this.NOMVAS = NOMVAS;
		this.VALPTOCPH = VALPTOCPH;
		this.CODCLAVDA = CODCLAVDA;
		this.NOMPRDCPL = NOMPRDCPL;
		this.QTDEMB = QTDEMB;
		this.VALPESBRT = VALPESBRT;
		this.VALPESLIQ = VALPESLIQ;
		this.CODFAM = CODFAM;
		this.NOMFAM = NOMFAM;
		this.IDETRN = IDETRN;
		this.LSTCODSML= LSTCODSML;
		this.LSTCODEMP= LSTCODEMP;
		this.LSTCODLST= LSTCODLST;
		this.IDEUTLNOMPRDADI= IDEUTLNOMPRDADI;
		this.NOMMRC= NOMMRC;
		this.IDEUTLVAR= IDEUTLVAR;
		this.CODCLAFIS= CODCLAFIS;
		this.CODEPCST0= CODEPCST0;
		this.CODPRDFOR= CODPRDFOR;
		this.NOMFAB= NOMFAB;
		this.DATVLDMIN= DATVLDMIN;
		this.LSTCODEMPEST= LSTCODEMPEST;
		this.LSTCODEMPESTCMP= LSTCODEMPESTCMP;
	}

  /**
   * These getters feed retornoValorCampo as well as outside callers, and none of them has side
   * effects.
   */
  public int getCODPRD() {
    return CODPRD;
  }

  public int getCODEMB() {
    return CODEMB;
  }

  public String getNOMPRD() {
    return NOMPRD;
  }

  public String getNOMEMB() {
    return NOMEMB;
  }

  public int getQTDUNI() {
    return QTDUNI;
  }

  public String getIDENIVEST() {
    return IDENIVEST;
  }

  public String getIDENIVESTCMP() {
    return IDENIVESTCMP;
  }

  public int getCODSUBCAT() {
    return CODSUBCAT;
  }

  public double getPERVRB() {
    return PERVRB;
  }

  public int getQTDCXAMAS() {
    return QTDCXAMAS;
  }

  public int getCODCBO() {
    return CODCBO;
  }

  public String getCODBAR() {
    return CODBAR;
  }

  public String getCODBARDUN() {
    return CODBARDUN;
  }

  public String getIDEVDA() {
    return IDEVDA;
  }

  public int getNUMDEC() {
    return NUMDEC;
  }

  public int getCODVAS() {
    return CODVAS;
  }

  public int getNUMDECQTD() {
    return NUMDECQTD;
  }

  public int getCODCAT() {
    return CODCAT;
  }

  public String getIDEFOTO() {
    return IDEFOTO;
  }

  public String getIDESTA() {
    return IDESTA;
  }

  public double getQTDVDAMTP() {
    return QTDVDAMTP;
  }

  public String getNOMUNI() {
    return NOMUNI;
  }

  public String getNOMVAS() {
    return NOMVAS;
  }

  public double getVALPTOCPH() {
    return VALPTOCPH;
  }

  public String getCODCLAVDA() {
    return CODCLAVDA;
  }

  public String getNOMPRDCPL() {
    return NOMPRDCPL;
  }

  public int getQTDEMB() {
    return QTDEMB;
  }

  public double getVALPESBRT() {
    return VALPESBRT;
  }

  public double getVALPESLIQ() {
    return VALPESLIQ;
  }

  public int getCODFAM() {
    return CODFAM;
  }

  public String getNOMFAM() {
    return NOMFAM;
  }

  public String getIDETRN() {
    return IDETRN;
  }

  public String getLSTCODSML() {
    return LSTCODSML;
  }

  public String getLSTCODEMP() {
    return LSTCODEMP;
  }

  public String getLSTCODLST() {
    return LSTCODLST;
  }

  public String getIDEUTLNOMPRDADI() {
    return IDEUTLNOMPRDADI;
  }

  public String getNOMMRC() {
    return NOMMRC;
  }

  public String getIDEUTLVAR() {
    return IDEUTLVAR;
  }

  public String getCODCLAFIS() {
    return CODCLAFIS;
  }

  public String getCODEPCST0() {
    return CODEPCST0;
  }

  public String getCODPRDFOR() {
    return CODPRDFOR;
  }

  public String getNOMFAB() {
    return NOMFAB;
  }

  public String getDATVLDMIN() {
    return DATVLDMIN;
  }

  public String getLSTCODEMPEST() {
    return LSTCODEMPEST;
  }

  public String getLSTCODEMPESTCMP() {
    return LSTCODEMPESTCMP;
  }

  /**
   * These are still ordinary instance fields, even though they are declared below the getters.
   */
  private int QTDEMB;
	private double VALPESBRT;
	private double VALPESLIQ;
	private int CODFAM;
	private String NOMFAM;
	private String IDETRN;
	private String LSTCODSML;
	private String LSTCODEMP;
	private String LSTCODLST;
	private String IDEUTLNOMPRDADI;
	private String NOMMRC;
	private String IDEUTLVAR;
	private String CODCLAFIS;
	private String CODEPCST0;
	private String CODPRDFOR;
	private String NOMFAB;
	private String DATVLDMIN;
	private String LSTCODEMPEST;
	private String LSTCODEMPESTCMP;

  /**
   * Returns true when filtros is null or empty. Otherwise the product must pass every filter, and
   * the first failure ends the loop with false.
   */
  public boolean aceitaProduto(List<FiltrosProduto> filtros)
  {
      boolean aceita = true;
      if (filtros != null && filtros.size() > 0){
          for (int cont = 0; cont < filtros.size(); cont++){
              FiltrosProduto filtroVerificando = filtros.get(cont);
              // The field name is uppercased before the lookup, so "nomprd" finds NOMPRD. A name
              // that is not recognised yields an empty string.
              String valorCampo = retornoValorCampo(filtroVerificando.getCampo().toUpperCase());

              // A filter counts as list-based when it has a non-empty nested filter list or any
              // non-null value list. An empty value list still counts, and it leaves the filter
              // rejecting unless a nested filter accepts.
              boolean listaFiltros = filtroVerificando.getListaFiltros() != null && filtroVerificando.getListaFiltros().isEmpty() == false ? true:false;
              boolean listaProduto = filtroVerificando.getLista() != null ? true:false;
              if (listaFiltros == false && listaProduto == false) {
                  // The exact match compares the filter value as given with the uppercased field
                  // text. A value containing lowercase letters therefore never equals it.
                  if (filtroVerificando.isTipoInteiro()) {
                      aceita = filtroVerificando.getValor().equals(valorCampo.toUpperCase());
                  } else if (filtroVerificando.isTipoLike()) {
                      // Both the filter value and the field value are uppercased here.
                      aceita = valorCampo.toUpperCase().contains(filtroVerificando.getValor().toUpperCase());
                  } else {
                      // When the filter is neither integer nor like, it does a case-insensitive
                      // prefix test. For example, a value "caf" becomes "CAF" and accepts an
                      // NOMPRD of "cafe moido", which becomes "CAFE MOIDO".
                      aceita = valorCampo.toUpperCase().startsWith(filtroVerificando.getValor().toUpperCase());
                  }
              }else{
                  // A list-based filter starts at false and turns true as soon as any candidate
                  // matches, so its candidates are combined with OR.
                  aceita = false;

                  if (listaFiltros) {
                      for (int c = 0; c < filtroVerificando.getListaFiltros().size(); c++) {
                          FiltrosProduto filtroLista = filtroVerificando.getListaFiltros().get(c);
                          // A nested filter without a value list is skipped and leaves aceita
                          // unchanged.
                          if (filtroLista.getLista() != null) {

                              String valorCampoDaLista = "";
                              // A field name containing slashes combines several fields. For
                              // "CODPRD/CODEMB" with CODPRD 10 and CODEMB 2, the loop builds
                              // "10/2/" and the trailing slash is then cut, giving "10/2". These
                              // names are not uppercased here, so they must already be spelled
                              // exactly as in retornoValorCampo.
                              if(filtroLista.getCampo().contains("/"))
                              {
                                  String[] campos = filtroLista.getCampo().split("/");
                                  for(int indice = 0; indice < campos.length; indice++)
                                  {
                                      valorCampoDaLista += retornoValorCampo(campos[indice]) + "/";
                                  }
                                  valorCampoDaLista = valorCampoDaLista.substring(0, valorCampoDaLista.length() - 1);
                              }
                              else
                              {
                                 valorCampoDaLista = retornoValorCampo(filtroLista.getCampo());
                              }

                              // The combined text must equal an entry of the nested list exactly.
                              // The first match ends the search over nested filters.
                              aceita = filtroLista.getLista().contains(valorCampoDaLista);
                              if (aceita)
                                  break;
                          }
                      }
                  }

                  // The filter's own list is consulted only when no nested filter accepted. Its
                  // entries are matched by substring against the uppercased text of the filter's
                  // single field.
                  if (aceita == false && listaProduto) {
                      List<String> lista = filtroVerificando.getLista();
                      for (int item = 0; item < lista.size(); item++) {
                          String valorDoFiltro = lista.get(item);
                          // For field names starting with LST, the entry is wrapped in pipes so it
                          // can only match a whole delimited item. For example, with a field value
                          // of "|1|12|", the entry "1" becomes "|1|" and matches, while "2"
                          // becomes "|2|" and does not.
                          if(filtroVerificando.getCampo().toUpperCase().startsWith("LST"))
                              valorDoFiltro = "|" + valorDoFiltro + "|";
                          aceita = valorCampo.toUpperCase().contains(valorDoFiltro);
                          if (aceita)
                              break;
                      }
                  }
              }
              // Later filters are not evaluated once one rejects the product.
              if (!aceita)
                  break;
          }
      }
	  return aceita;
  }

  /**
   * Maps an upper-case field name to its value as text by appending "". Ints print as digits and
   * doubles carry a decimal point, so a PERVRB of 5 gives "5.0" and an exact filter of "5" will
   * not match it. Null strings come out as "null". The lookup is case-sensitive.
   */
  private String retornoValorCampo(String campo)
  {
      if (campo.equals("CODPRD"))
          return  getCODPRD() + "";
      else if (campo.equals("CODEMB"))
          return getCODEMB() + "";
      else if (campo.equals("NOMPRD"))
          return getNOMPRD() + "";
      else if (campo.equals("NOMEMB"))
          return getNOMEMB() + "";
      else if (campo.equals("QTDUNI"))
          return getQTDUNI() + "";
      else if (campo.equals("IDENIVEST"))
          return getIDENIVEST() + "";
      else if (campo.equals("IDENIVESTCMP"))
          return getIDENIVESTCMP() + "";
      else if (campo.equals("CODSUBCAT"))
          return getCODSUBCAT() + "";
      else if (campo.equals("PERVRB"))
          return getPERVRB() + "";
      else if (campo.equals("QTDCXAMAS"))
          return getQTDCXAMAS() + "";
      else if (campo.equals("CODCBO"))
          return getCODCBO() + "";
      else if (campo.equals("CODBAR"))
          return getCODBAR() + "";
      else if (campo.equals("CODBARDUN"))
          return getCODBARDUN() + "";
      else if (campo.equals("IDEVDA"))
          return getIDEVDA() + "";
      else if (campo.equals("NUMDEC"))
          return getNUMDEC() + "";
      else if (campo.equals("CODVAS"))
          return getCODVAS() + "";
      else if (campo.equals("NUMDECQTD"))
          return getNUMDECQTD() + "";
      else if (campo.equals("CODCAT"))
          return getCODCAT() + "";
      else if (campo.equals("IDEFOTO"))
          return getIDEFOTO() + "";
      else if (campo.equals("IDESTA"))
          return getIDESTA() + "";
      else if (campo.equals("QTDVDAMTP"))
          return getQTDVDAMTP() + "";
      else if (campo.equals("NOMUNI"))
          return getNOMUNI() + "";
      else if (campo.equals("NOMVAS"))
          return getNOMVAS() + "";
      else if (campo.equals("VALPTOCPH"))
          return getVALPTOCPH() + "";
      else if (campo.equals("CODCLAVDA"))
          return getCODCLAVDA() + "";
      else if (campo.equals("NOMPRDCPL"))
          return getNOMPRDCPL() + "";
      else if (campo.equals("QTDEMB"))
          return getQTDEMB() + "";
      else if (campo.equals("VALPESBRT"))
          return getVALPESBRT() + "";
      else if (campo.equals("VALPESLIQ"))
          return getVALPESLIQ() + "";
      else if (campo.equals("CODFAM"))
          return getCODFAM() + "";
      else if (campo.equals("NOMFAM"))
          return getNOMFAM() + "";
      else if (campo.equals("IDETRN"))
          return getIDETRN() + "";
      else if (campo.equals("LSTCODSML"))
          return getLSTCODSML() + "";
      else if (campo.equals("LSTCODEMP"))
          return getLSTCODEMP() + "";
      else if (campo.equals("LSTCODLST"))
          return getLSTCODLST() + "";
      else if (campo.equals("IDEUTLNOMPRDADI"))
          return getIDEUTLNOMPRDADI() + "";
      else if (campo.equals("NOMMRC"))
          return getNOMMRC() + "";
      else if (campo.equals("IDEUTLVAR"))
          return getIDEUTLVAR() + "";
      else if (campo.equals("CODCLAFIS"))
          return getCODCLAFIS() + "";
      else if (campo.equals("CODEPCST0"))
          return getCODEPCST0() + "";
      else if (campo.equals("CODPRDFOR"))
          return getCODPRDFOR() + "";
      else if (campo.equals("NOMFAB"))
          return getNOMFAB() + "";
      else if (campo.equals("DATVLDMIN"))
          return getDATVLDMIN() + "";
      else if (campo.equals("LSTCODEMPEST"))
          return getLSTCODEMPEST() + "";
      else if (campo.equals("LSTCODEMPESTCMP"))
          return getLSTCODEMPESTCMP() + "";
      else if(campo.equals("TODOS"))
          return getCODPRD() + getNOMPRD() + getNOMEMB();
      // Any other name, including a lowercase spelling of a known one, falls through to an empty
      // string.
      return "";
  }

  /**
   * Declared last, but both constructors fill it like every other field.
   */
  private String NOMPRDCPL;
}
