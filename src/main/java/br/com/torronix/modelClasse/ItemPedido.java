/*
 * Holds one row of values, filled either from every argument of the long constructor or from the
 * current row of an Android Cursor by column name, and exposes each value through plain getters
 * and setters. Two values are derived rather than stored as given: the cursor constructor computes
 * VASILHAME from CODVAS, and getIdProduto builds a number from CODPRD and CODEMB. toXML turns a
 * subset of the fields into a newline-separated block between PEDI tags, scaling the decimal
 * amounts to whole numbers first. The class is Serializable, so instances can be passed whole
 * wherever Java serialization is used.
 */
package br.com.torronix.modelClasse;

import android.database.Cursor;

import br.com.torronix.Util;

import java.io.Serializable;

public class ItemPedido implements Serializable {
    private long NUMPEDPLM;
    private int CODPRD;
    private int CODEMB;
    private int NUMSEQ;
    private double QTDPED;
    private double VALVDA;
    private double VALCUSREA;
    private double QTDUNI;
    private double VALLIV;
    private double QTDATD;
    private String MSGRET;
    private String NOMPRD;
    private String NOMEMB;
    private int NUMPEDCMP;
    /**
     * Set only by the long constructor or its setter; the cursor constructor never touches it, so
     * it stays at false, the Java default for a boolean field.
     */
    private boolean foiAlterado;
    private int NUMDEC;
    private int NUMDECQTD;
    private int CODCBO;
    private int CODGRPCBO;
    private int QTDCBO;
    private double VALICMST0;
    private double VALIPI;
    private double PERIPI;
    private double PERVRBVDA;
    private double PERCOMRCA;
    /**
     * Kept apart from CODVAS: the cursor constructor derives it, but setCODVAS and setVASILHAME
     * each change only their own field, so after setter calls the two can disagree.
     */
    private boolean VASILHAME;
    private int CODVAS;
    private double VALPESBRT;
    private String NOMPRDADI;
    private int CODLIV;
    private String CODVAR;
    private String NOMVAR;

    /**
     * Stores every argument unchanged with no checks; unlike the cursor constructor it does not
     * derive VASILHAME from CODVAS, so a caller passing CODVAS 5 with VASILHAME false gets exactly
     * that.
     */
    public ItemPedido(long NUMPEDPLM, int CODPRD, int CODEMB, int NUMSEQ, double QTDPED, double VALVDA,
                      double VALCUSREA, double QTDUNI, double VALLIV, double QTDATD, String MSGRET, String NOMPRD,
                      String NOMEMB, int NUMPEDCMP, boolean foiAlterado, int NUMDEC, int NUMDECQTD, int CODCBO,
                      int CODGRPCBO, int QTDCBO, double VALICMST0, double VALIPI, double PERIPI, double PERVRBVDA,
                      double PERCOMRCA, boolean VASILHAME, int CODVAS, double VALPESBRT, String NOMPRDADI,
                      int CODLIV, String CODVAR, String NOMVAR) {
        this.NUMPEDPLM = NUMPEDPLM;
        this.CODPRD = CODPRD;
        this.CODEMB = CODEMB;
        this.NUMSEQ = NUMSEQ;
        this.QTDPED = QTDPED;
        this.VALVDA = VALVDA;
        this.VALCUSREA = VALCUSREA;
        this.QTDUNI = QTDUNI;
        this.VALLIV = VALLIV;
        this.QTDATD = QTDATD;
        this.MSGRET = MSGRET;
        this.NOMPRD = NOMPRD;
        this.NOMEMB = NOMEMB;
        this.NUMPEDCMP = NUMPEDCMP;
        this.foiAlterado = foiAlterado;
        this.NUMDEC = NUMDEC;
        this.NUMDECQTD = NUMDECQTD;
        this.CODCBO = CODCBO;
        this.CODGRPCBO = CODGRPCBO;
        this.QTDCBO = QTDCBO;
        this.VALICMST0 = VALICMST0;
        this.VALIPI = VALIPI;
        this.PERIPI = PERIPI;
        this.PERVRBVDA = PERVRBVDA;
        this.PERCOMRCA = PERCOMRCA;
        this.VASILHAME = VASILHAME;
        this.CODVAS = CODVAS;
        this.VALPESBRT = VALPESBRT;
        this.NOMPRDADI = NOMPRDADI;
        this.CODLIV = CODLIV;
        this.CODVAR = CODVAR;
        this.NOMVAR = NOMVAR;
    }

    /**
     * Copies the cursor's current row, so the cursor must already be moved to a valid row before
     * this runs. Each column is looked up by name, and Cursor.getColumnIndex returns -1 for a name
     * absent from the query, so every column listed here has to be selected.
     */
    public ItemPedido(Cursor c) {
        this.NUMPEDPLM = c.getLong(c.getColumnIndex("NUMPEDPLM"));
        this.CODPRD = c.getInt(c.getColumnIndex("CODPRD"));
        this.CODEMB = c.getInt(c.getColumnIndex("CODEMB"));
        this.NUMSEQ = c.getInt(c.getColumnIndex("NUMSEQ"));
        this.QTDPED = c.getDouble(c.getColumnIndex("QTDPED"));
        this.VALVDA = c.getDouble(c.getColumnIndex("VALVDA"));
        this.VALCUSREA = c.getDouble(c.getColumnIndex("VALCUSREA"));
        this.QTDUNI = c.getDouble(c.getColumnIndex("QTDUNI"));
        this.VALLIV = c.getDouble(c.getColumnIndex("VALLIV"));
        this.QTDATD = c.getDouble(c.getColumnIndex("QTDATD"));
        this.MSGRET = c.getString(c.getColumnIndex("MSGRET"));
        this.NOMPRD = c.getString(c.getColumnIndex("NOMPRD"));
        this.NOMEMB = c.getString(c.getColumnIndex("NOMEMB"));
        this.NUMPEDCMP = c.getInt(c.getColumnIndex("NUMPEDCMP"));
        this.NUMDEC = c.getInt(c.getColumnIndex("NUMDEC"));
        this.NUMDECQTD = c.getInt(c.getColumnIndex("NUMDECQTD"));
        this.CODCBO = c.getInt(c.getColumnIndex("CODCBO"));
        this.CODGRPCBO = c.getInt(c.getColumnIndex("CODGRPCBO"));
        this.QTDCBO = c.getInt(c.getColumnIndex("QTDCBO"));
        this.VALICMST0 = c.getDouble(c.getColumnIndex("VALICMST0"));
        this.VALIPI = c.getDouble(c.getColumnIndex("VALIPI"));
        this.PERIPI = c.getDouble(c.getColumnIndex("PERIPI"));
        this.PERVRBVDA = c.getDouble(c.getColumnIndex("PERVRBVDA"));
        this.PERCOMRCA = c.getDouble(c.getColumnIndex("PERCOMRCA"));
        this.CODVAS = c.getInt(c.getColumnIndex("CODVAS"));
        // Must come after CODVAS is read above; a CODVAS of 0 gives false and any other value,
        // such as 7, gives true.
        this.VASILHAME = CODVAS != 0;
        this.VALPESBRT = c.getDouble(c.getColumnIndex("VALPESBRT"));
        this.NOMPRDADI = c.getString(c.getColumnIndex("NOMPRDADI"));
        this.CODLIV = c.getInt(c.getColumnIndex("CODLIV"));
        this.CODVAR = c.getString(c.getColumnIndex("CODVAR"));
        this.NOMVAR = c.getString(c.getColumnIndex("NOMVAR"));
    }

    /**
     * Returns 0 for every instance regardless of the fields; getIdProduto is the method here that
     * derives a value from them.
     */
    public long getId() {
        return 0;
    }

    /**
     * Joins the decimal text of CODPRD and CODEMB and parses it, e.g. CODPRD 123 and CODEMB 4 give
     * "1234" and so 1234. Different pairs can give the same number, since 12 with 34 also gives
     * 1234. A negative CODEMB yields text like "123-4", which Long.parseLong rejects with
     * NumberFormatException, as it does a joined value beyond the long range.
     */
    public long getIdProduto() {
        return Long.parseLong(CODPRD + "" + CODEMB);
    }

    public long getNUMPEDPLM() {
        return NUMPEDPLM;
    }

    public void setNUMPEDPLM(long NUMPEDPLM) {
        this.NUMPEDPLM = NUMPEDPLM;
    }

    public int getCODPRD() {
        return CODPRD;
    }

    public void setCODPRD(int CODPRD) {
        this.CODPRD = CODPRD;
    }

    public int getCODEMB() {
        return CODEMB;
    }

    public void setCODEMB(int CODEMB) {
        this.CODEMB = CODEMB;
    }

    public int getNUMSEQ() {
        return NUMSEQ;
    }

    public void setNUMSEQ(int NUMSEQ) {
        this.NUMSEQ = NUMSEQ;
    }

    public double getQTDPED() {
        return QTDPED;
    }

    public void setQTDPED(double QTDPED) {
        this.QTDPED = QTDPED;
    }

    public double getVALVDA() {
        return VALVDA;
    }

    public void setVALVDA(double VALVDA) {
        this.VALVDA = VALVDA;
    }

    public double getVALCUSREA() {
        return VALCUSREA;
    }

    public void setVALCUSREA(double VALCUSREA) {
        this.VALCUSREA = VALCUSREA;
    }

    public double getQTDUNI() {
        return QTDUNI;
    }

    public void setQTDUNI(double QTDUNI) {
        this.QTDUNI = QTDUNI;
    }

    public double getVALLIV() {
        return VALLIV;
    }

    public void setVALLIV(double VALLIV) {
        this.VALLIV = VALLIV;
    }

    public double getQTDATD() {
        return QTDATD;
    }

    public void setQTDATD(double QTDATD) {
        this.QTDATD = QTDATD;
    }

    public String getMSGRET() {
        return MSGRET;
    }

    public void setMSGRET(String MSGRET) {
        this.MSGRET = MSGRET;
    }

    public String getNOMPRD() {
        return NOMPRD;
    }

    public void setNOMPRD(String NOMPRD) {
        this.NOMPRD = NOMPRD;
    }

    public String getNOMEMB() {
        return NOMEMB;
    }

    public void setNOMEMB(String NOMEMB) {
        this.NOMEMB = NOMEMB;
    }

    public int getNUMPEDCMP() {
        return NUMPEDCMP;
    }

    public void setNUMPEDCMP(int NUMPEDCMP) {
        this.NUMPEDCMP = NUMPEDCMP;
    }

    public boolean isFoiAlterado() {
        return foiAlterado;
    }

    public void setFoiAlterado(boolean foiAlterado) {
        this.foiAlterado = foiAlterado;
    }

    public int getNUMDEC() {
        return NUMDEC;
    }

    public void setNUMDEC(int NUMDEC) {
        this.NUMDEC = NUMDEC;
    }

    public int getNUMDECQTD() {
        return NUMDECQTD;
    }

    public void setNUMDECQTD(int NUMDECQTD) {
        this.NUMDECQTD = NUMDECQTD;
    }

    public int getCODCBO() {
        return CODCBO;
    }

    public void setCODCBO(int CODCBO) {
        this.CODCBO = CODCBO;
    }

    public int getCODGRPCBO() {
        return CODGRPCBO;
    }

    public void setCODGRPCBO(int CODGRPCBO) {
        this.CODGRPCBO = CODGRPCBO;
    }

    public int getQTDCBO() {
        return QTDCBO;
    }

    public void setQTDCBO(int QTDCBO) {
        this.QTDCBO = QTDCBO;
    }

    public double getVALICMST0() {
        return VALICMST0;
    }

    public void setVALICMST0(double VALICMST0) {
        this.VALICMST0 = VALICMST0;
    }

    public double getVALIPI() {
        return VALIPI;
    }

    public void setVALIPI(double VALIPI) {
        this.VALIPI = VALIPI;
    }

    public double getPERIPI() {
        return PERIPI;
    }

    public void setPERIPI(double PERIPI) {
        this.PERIPI = PERIPI;
    }

    public double getPERVRBVDA() {
        return PERVRBVDA;
    }

    public void setPERVRBVDA(double PERVRBVDA) {
        this.PERVRBVDA = PERVRBVDA;
    }

    public double getPERCOMRCA() {
        return PERCOMRCA;
    }

    public void setPERCOMRCA(double PERCOMRCA) {
        this.PERCOMRCA = PERCOMRCA;
    }

    public boolean isVASILHAME() {
        return VASILHAME;
    }

    public void setVASILHAME(boolean VASILHAME) {
        this.VASILHAME = VASILHAME;
    }

    public int getCODVAS() {
        return CODVAS;
    }

    public void setCODVAS(int CODVAS) {
        this.CODVAS = CODVAS;
    }

    public double getVALPESBRT() {
        return VALPESBRT;
    }

    public void setVALPESBRT(double VALPESBRT) {
        this.VALPESBRT = VALPESBRT;
    }

    public String getNOMPRDADI() {
        return NOMPRDADI;
    }

    public void setNOMPRDADI(String NOMPRDADI) {
        this.NOMPRDADI = NOMPRDADI;
    }

    public int getCODLIV() {
        return CODLIV;
    }

    public void setCODLIV(int CODLIV) {
        this.CODLIV = CODLIV;
    }

    public String getCODVAR() {
        return CODVAR;
    }

    public void setCODVAR(String CODVAR) {
        this.CODVAR = CODVAR;
    }

    public String getNOMVAR() {
        return NOMVAR;
    }

    public void setNOMVAR(String NOMVAR) {
        this.NOMVAR = NOMVAR;
    }

    public String toXML() {
        // Scales by 10000 and rounds to the nearest whole number, e.g. VALVDA 12.3456 becomes
        // 123456.
        long valor_venda = Math.round(this.VALVDA * 10000.0d);
        // Scales by 1000, but the cast truncates toward zero instead of rounding, so a QTDPED of
        // 2.9996 gives 2999 where Math.round would give 3000.
        long quantidade = (long) (this.QTDPED * 1000.0d);
        // Writes one value per line between <PEDI> and </PEDI> with no labels, so each value is
        // identified only by its position; adding, removing or reordering a line shifts the
        // meaning of every line after it. The single-space line sits between the scaled VALVDA and
        // NUMPEDCMP. VALICMST0 and PERIPI are scaled by 1000 but not rounded, so their text still
        // carries a fraction such as "1500.0" when Util.removeDecimais receives it. Strings go in
        // as they are; a null NOMPRDADI or CODVAR is written as the text "null".
        return "<PEDI>\n" +
                this.CODPRD + "\n" +
                this.CODEMB + "\n" +
                this.NUMSEQ + "\n" +
                Util.removeDecimais(quantidade + "") + "\n" +
                Util.removeDecimais(valor_venda + "") + "\n" +
                " " + "\n" +
                this.NUMPEDCMP + "\n" +
                Util.removeDecimais((this.VALICMST0 * 1000.0d) + "") + "\n" +
                Util.removeDecimais((this.PERIPI * 1000.0d) + "") + "\n" +
                this.CODVAS + "\n" +
                this.CODCBO + "\n" +
                this.NOMPRDADI + "\n" +
                this.CODLIV + "\n" +
                this.CODVAR + "\n" +
                this.QTDCBO + "\n" +
                "</PEDI>\n";
    }
}
