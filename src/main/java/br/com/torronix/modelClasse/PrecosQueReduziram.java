/*
 * Captures the current row of an Android Cursor into fields by column name and exposes them only
 * through getters, so nothing changes them afterwards. Unlike ItemPedido and MixCliente it does
 * not implement Serializable, so it cannot go through Java serialization.
 */
package br.com.torronix.modelClasse;

import android.database.Cursor;

public class PrecosQueReduziram {
    private int CODPRD;
    private String NOMPRD;
    private int CODEMB;
    private String NOMEMB;
    private int CODLIV;
    private String NOMLIV;
    private double VALPRC;
    private double VALPRCANT;
    private String DATALT;
    private String IDELID;

    /**
     * Reads only the row the cursor is positioned on, so callers must move the cursor first; every
     * named column must be in the query, since getColumnIndex returns -1 for a missing one.
     */
    public PrecosQueReduziram(Cursor c) {
        CODPRD = c.getInt(c.getColumnIndex("CODPRD"));
        NOMPRD = c.getString(c.getColumnIndex("NOMPRD"));
        CODEMB = c.getInt(c.getColumnIndex("CODEMB"));
        NOMEMB = c.getString(c.getColumnIndex("NOMEMB"));
        CODLIV = c.getInt(c.getColumnIndex("CODLIV"));
        NOMLIV = c.getString(c.getColumnIndex("NOMLIV"));
        // VALPRC and VALPRCANT are stored side by side without any comparison, so the class itself
        // never checks that one is lower than the other.
        VALPRC = c.getDouble(c.getColumnIndex("VALPRC"));
        VALPRCANT = c.getDouble(c.getColumnIndex("VALPRCANT"));
        DATALT = c.getString(c.getColumnIndex("DATALT"));
        IDELID = c.getString(c.getColumnIndex("IDELID"));
    }

    public int getCODPRD() {
        return CODPRD;
    }

    public String getNOMPRD() {
        return NOMPRD;
    }

    public int getCODEMB() {
        return CODEMB;
    }

    public String getNOMEMB() {
        return NOMEMB;
    }

    public int getCODLIV() {
        return CODLIV;
    }

    public String getNOMLIV() {
        return NOMLIV;
    }

    public double getVALPRC() {
        return VALPRC;
    }

    public double getVALPRCANT() {
        return VALPRCANT;
    }

    public String getDATALT() {
        return DATALT;
    }

    public String getIDELID() {
        return IDELID;
    }
}
