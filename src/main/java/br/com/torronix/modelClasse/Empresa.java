/*
 * Represents a company record built either from a cursor row, with seven columns read by name, or
 * from explicit values. Nothing in the class changes it afterwards, and getters are the only way
 * to read it.
 */
package br.com.torronix.modelClasse;

import android.database.Cursor;

import java.io.Serializable;

public class Empresa implements Serializable {
    private int CODEMP;
    private String NOMEMP;
    private int CODEMPEST;
    private String NUMCGC;
    private String NUMIE0;
    private String EMLEMP;
    private String NUMTEL;

    /**
     * Every one of the seven columns must be selected by the query feeding this cursor, since each
     * is looked up by name with getColumnIndex. Values come from the current row, so the caller
     * positions the cursor first.
     */
    public Empresa(Cursor cursor) {
        CODEMP = cursor.getInt(cursor.getColumnIndex("CODEMP"));
        NOMEMP = cursor.getString(cursor.getColumnIndex("NOMEMP"));
        CODEMPEST = cursor.getInt(cursor.getColumnIndex("CODEMPEST"));
        NUMCGC = cursor.getString(cursor.getColumnIndex("NUMCGC"));
        NUMIE0 = cursor.getString(cursor.getColumnIndex("NUMIE0"));
        EMLEMP = cursor.getString(cursor.getColumnIndex("EMLEMP"));
        NUMTEL = cursor.getString(cursor.getColumnIndex("NUMTEL"));
    }

    /**
     * Parameters follow the field order, from codemp first to numtel last. They are stored exactly
     * as given, with no checks.
     */
    public Empresa(int codemp, String nomemp, int codempest, String numcgc, String numie0, String emlemp, String numtel) {
        this.CODEMP = codemp;
        this.NOMEMP = nomemp;
        this.CODEMPEST = codempest;
        this.NUMCGC = numcgc;
        this.NUMIE0 = numie0;
        this.EMLEMP = emlemp;
        this.NUMTEL = numtel;
    }

    public int getCODEMP() {
        return CODEMP;
    }

    public String getNOMEMP() {
        return NOMEMP;
    }

    public int getCODEMPEST() {
        return CODEMPEST;
    }

    public String getNUMCGC() {
        return NUMCGC;
    }

    public String getNUMIE0() {
        return NUMIE0;
    }

    public String getEMLEMP() {
        return EMLEMP;
    }

    public String getNUMTEL() {
        return NUMTEL;
    }
}
