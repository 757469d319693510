/*
 * Holds one product row as public fields and exposes them by column name as text. Instances come
 * from the Cursor constructor, from ProdutoFactory through the empty constructor, or from the
 * field-by-field constructor. ProdutoFiltro compares its filters through retornoValorCampo, getId
 * derives a numeric key from CODPRD and CODEMB, and NOMPRD is the key ProdutoManager sorts on.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ProdutoVO extends VO {

    public int       CODPRD;
    public int       CODEMB;
    public String    NOMPRD;
    public String    NOMEMB;
    public String    IDESTA;
    public int       QTDUNI;
    public int       CODVAS;
    public String    NOMVAS;
    public String    CODCLAVDA;
    public String    IDEVDA;
    public String    NOMPRDCPL;
    public int       CODCBO;
    public int       QTDEMB;
    public double VALPESBRT;
    public double VALPESLIQ;

    public String IDENIVEST;
    public String IDENIVESTCMP;
    public int CODSUBCAT;
    public double PERVRB;
    public int QTDCXAMAS;
    public String CODBAR;
    public String CODBARDUN;
    public int NUMDEC;
    public int NUMDECQTD;
    public int CODCAT;
    public String IDEFOTO;
    public double QTDVDAMTP;
    public String NOMUNI;
    public double VALPTOCPH;
    public int CODFAM;
    public String NOMFAM;
    public String IDETRN;
    public String LSTCODSML;
    public String LSTCODEMP;
    public String LSTCODLST;
    public String IDEUTLNOMPRDADI;
    public String NOMMRC;
    public String IDEUTLVAR;
    public String CODCLAFIS;
    public String CODEPCST0;
    public String CODPRDFOR;
    public String NOMFAB;


    /**
     * Leaves every field at its Java default (0, 0.0 or null) for ProdutoFactory to fill.
     */
    public ProdutoVO() {}


    /**
     * Sets only the fifteen passed fields, and the rest keep their defaults. NOMPRD must be
     * non-null because it is upper-cased, and NOMVAS is prefixed, so a null argument becomes the
     * text "null".
     */
    public ProdutoVO(int CODPRD, int CODEMB, String NOMPRD, String NOMEMB, String IDESTA,
                     int QTDUNI, int CODVAS, String NOMVAS, String CODCLAVDA,
                     String IDEVDA, int CODCBO, String NOMPRDCPL, int QTDEMB,
                     double VALPESBRT, double VALPESLIQ) {
        this.CODPRD = CODPRD;
        this.CODEMB = CODEMB;
        this.NOMPRD = NOMPRD.toUpperCase();
        this.NOMEMB = NOMEMB;
        this.IDESTA = IDESTA;
        this.QTDUNI = QTDUNI;
        this.CODVAS = CODVAS;
        this.NOMVAS = ""+NOMVAS;
        this.CODCLAVDA = CODCLAVDA;
        this.IDEVDA = IDEVDA;
        this.NOMPRDCPL = NOMPRDCPL;
        this.CODCBO = CODCBO;
        this.QTDEMB = QTDEMB;
        this.VALPESBRT = VALPESBRT;
        this.VALPESLIQ = VALPESLIQ;

    }

    /**
     * Reads the current row of c. getColuna, inherited from VO, turns each column name into the
     * index the Cursor getters take, so the cursor must be positioned on a row that has all these
     * columns.
     */
    public ProdutoVO(Cursor c) {
        super(c);

        this.CODPRD = c.getInt(getColuna("CODPRD"));
        this.CODEMB = c.getInt(getColuna("CODEMB"));
        // Upper-cased, so sorting by name and prefix filters see a single case; a NULL name here
        // throws NullPointerException.
        this.NOMPRD = c.getString(getColuna("NOMPRD")).toUpperCase();
        this.NOMEMB = c.getString(getColuna("NOMEMB"));

        this.QTDUNI = c.getInt(getColuna("QTDUNI"));
        this.IDENIVEST = c.getString(getColuna("IDENIVEST"));
        this.IDENIVESTCMP = c.getString(getColuna("IDENIVESTCMP"));
        this.CODSUBCAT = c.getInt(getColuna("CODSUBCAT"));
        this.PERVRB = c.getDouble(getColuna("PERVRB"));
        this.QTDCXAMAS = c.getInt(getColuna("QTDCXAMAS"));
        this.CODBAR = c.getString(getColuna("CODBAR"));
        this.CODBARDUN = c.getString(getColuna("CODBARDUN"));
        this.IDEVDA = c.getString(getColuna("IDEVDA"));
        this.NUMDEC = c.getInt(getColuna("NUMDEC"));
        this.NUMDECQTD = c.getInt(getColuna("NUMDECQTD"));
        this.CODCAT = c.getInt(getColuna("CODCAT"));
        this.IDEFOTO = c.getString(getColuna("IDEFOTO"));
        this.IDESTA = c.getString(getColuna("IDESTA"));
        this.QTDVDAMTP = c.getDouble(getColuna("QTDVDAMTP"));
        this.NOMUNI = c.getString(getColuna("NOMUNI"));
        this.VALPTOCPH = c.getDouble(getColuna("VALPTOCPH"));

        this.CODVAS = c.getInt(getColuna("CODVAS"));
        // Only these three text fields get the "" prefix here, which turns a NULL into "null";
        // every other String field keeps null.
        this.NOMVAS = ""+ c.getString(getColuna("NOMVAS"));
        this.CODCLAVDA = ""+ c.getString(getColuna("CODCLAVDA"));
        this.NOMPRDCPL =  ""+ c.getString(getColuna("NOMPRDCPL"));
        // CODCBO is filled only by this constructor and the field-by-field one; ProdutoFactory
        // leaves it at 0.
        this.CODCBO = c.getInt(getColuna("CODCBO"));
        this.QTDEMB = c.getInt(getColuna("QTDEMB"));
        this.VALPESBRT = c.getDouble(getColuna("VALPESBRT"));
        this.VALPESLIQ = c.getDouble(getColuna("VALPESLIQ"));

        this.CODFAM = c.getInt(getColuna("CODFAM"));
        this.NOMFAM = c.getString(getColuna("NOMFAM"));

        this.IDETRN = c.getString(getColuna("IDETRN"));
        this.LSTCODSML = c.getString(getColuna("LSTCODSML"));
        this.LSTCODEMP = c.getString(getColuna("LSTCODEMP"));
        this.LSTCODLST = c.getString(getColuna("LSTCODLST"));
        this.IDEUTLNOMPRDADI = c.getString(getColuna("IDEUTLNOMPRDADI"));
        this.NOMMRC = c.getString(getColuna("NOMMRC"));
        this.IDEUTLVAR = c.getString(getColuna("IDEUTLVAR"));
        this.CODCLAFIS = c.getString(getColuna("CODCLAFIS"));
        this.CODEPCST0 = c.getString(getColuna("CODEPCST0"));
        this.CODPRDFOR = c.getString(getColuna("CODPRDFOR"));
        this.NOMFAB = c.getString(getColuna("NOMFAB"));



    }

    /**
     * Joins the decimal digits of CODPRD and CODEMB and parses the result. For example, CODPRD 152
     * and CODEMB 7 give "1527", which is 1527. If the joined string runs past the long range,
     * parseLong throws NumberFormatException.
     */
    @Override
    public long getId() {
        return Long.parseLong("" + CODPRD + CODEMB);
    }

    /**
     * True only above 1: a value of 1.0, or an unset 0.0, returns false, while 6.0 returns true.
     */
    public boolean temVendaMultipla() {
        return QTDVDAMTP > 1;
    }

    /**
     * Returns QTDVDAMTP unchanged, even when it is 0 or 1.
     */
    public double multiplo() {
        return QTDVDAMTP;
    }














    /**
     * Maps an upper-case column name to that field's value as text, matching each name exactly and
     * case-sensitively in a chain of checks; ProdutoFiltro upper-cases the name before calling.
     * Ints print plainly, doubles print through Double.toString (2 becomes "2.0"), and a null
     * String field gives "null". Any unknown name returns the empty string.
     */
    public String retornoValorCampo(String nomeCampo) {

        if (nomeCampo.equals("CODPRD")) {
            return "" + CODPRD;
        }
        if (nomeCampo.equals("CODEMB")) {
            return "" + CODEMB;
        }
        if (nomeCampo.equals("NOMPRD")) {
            return "" + NOMPRD;
        }
        if (nomeCampo.equals("NOMEMB")) {
            return "" + NOMEMB;
        }
        if (nomeCampo.equals("QTDUNI")) {
            return "" + QTDUNI;
        }
        if (nomeCampo.equals("IDENIVEST")) {
            return "" + IDENIVEST;
        }
        if (nomeCampo.equals("IDENIVESTCMP")) {
            return "" + IDENIVESTCMP;
        }
        if (nomeCampo.equals("CODSUBCAT")) {
            return "" + CODSUBCAT;
        }
        if (nomeCampo.equals("PERVRB")) {
            return "" + PERVRB;
        }
        if (nomeCampo.equals("QTDCXAMAS")) {
            return "" + QTDCXAMAS;
        }
        if (nomeCampo.equals("CODCBO")) {
            return "" + CODCBO;
        }
        if (nomeCampo.equals("CODBAR")) {
            return "" + CODBAR;
        }
        if (nomeCampo.equals("CODBARDUN")) {
            return "" + CODBARDUN;
        }
        if (nomeCampo.equals("IDEVDA")) {
            return "" + IDEVDA;
        }
        if (nomeCampo.equals("NUMDEC")) {
            return "" + NUMDEC;
        }
        if (nomeCampo.equals("CODVAS")) {
            return "" + CODVAS;
        }
        if (nomeCampo.equals("NUMDECQTD")) {
            return "" + NUMDECQTD;
        }
        if (nomeCampo.equals("CODCAT")) {
            return "" + CODCAT;
        }
        if (nomeCampo.equals("IDEFOTO")) {
            return "" + IDEFOTO;
        }
        if (nomeCampo.equals("IDESTA")) {
            return "" + IDESTA;
        }
        // Prints as a double, so an exact-match filter must say "6.0", not "6", to hit a value of
        // 6.
        if (nomeCampo.equals("QTDVDAMTP")) {
            return "" + QTDVDAMTP;
        }
        if (nomeCampo.equals("NOMUNI")) {
            return "" + NOMUNI;
        }
        if (nomeCampo.equals("NOMVAS")) {
            return "" + NOMVAS;
        }
        if (nomeCampo.equals("VALPTOCPH")) {
            return "" + VALPTOCPH;
        }
        if (nomeCampo.equals("CODCLAVDA")) {
            return "" + CODCLAVDA;
        }
        if (nomeCampo.equals("NOMPRDCPL")) {
            return "" + NOMPRDCPL;
        }
        if (nomeCampo.equals("QTDEMB")) {
            return "" + QTDEMB;
        }
        if (nomeCampo.equals("VALPESBRT")) {
            return "" + VALPESBRT;
        }
        if (nomeCampo.equals("VALPESLIQ")) {
            return "" + VALPESLIQ;
        }
        if (nomeCampo.equals("CODFAM")) {
            return "" + CODFAM;
        }
        if (nomeCampo.equals("NOMFAM")) {
            return "" + NOMFAM;
        }



        if (nomeCampo.equals("IDETRN")) {
            return "" + IDETRN;
        }
        if (nomeCampo.equals("LSTCODSML")) {
            return "" + LSTCODSML;
        }
        if (nomeCampo.equals("LSTCODEMP")) {
            return "" + LSTCODEMP;
        }
        if (nomeCampo.equals("LSTCODLST")) {
            return "" + LSTCODLST;
        }
        if (nomeCampo.equals("IDEUTLNOMPRDADI")) {
            return "" + IDEUTLNOMPRDADI;
        }
        if (nomeCampo.equals("NOMMRC")) {
            return "" + NOMMRC;
        }
        if (nomeCampo.equals("IDEUTLVAR")) {
            return "" + IDEUTLVAR;
        }
        if (nomeCampo.equals("CODCLAFIS")) {
            return "" + CODCLAFIS;
        }
        if (nomeCampo.equals("CODEPCST0")) {
            return "" + CODEPCST0;
        }
        if (nomeCampo.equals("CODPRDFOR")) {
            return "" + CODPRDFOR;
        }
        if (nomeCampo.equals("NOMFAB")) {
            return "" + NOMFAB;
        }





        // Reached only for names no check above matched; in ProdutoFiltro this empty text fails
        // any prefix or contains test whose value is not empty.
        return "";
    }

}
