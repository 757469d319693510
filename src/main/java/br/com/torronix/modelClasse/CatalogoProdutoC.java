/*
 * Models the header of a product catalog together with its list of CatalogoProdutoI items. There
 * are two ways to build one. The first starts a new catalog from a code, stamping the current date
 * with an empty item list. The second reads a header row from one cursor and turns each row of a
 * second cursor into an item. getItem then finds the item whose CODPRD and CODEMB match a Produto.
 */
package br.com.torronix.modelClasse;

import android.database.Cursor;

import br.com.torronix.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Dados do cabeçalho do catálogo de produtos
 */
public class CatalogoProdutoC implements Serializable {
    private int CODCTG;
    private String NOMCTG;
    private String DATCTG;
    private int CODLIV;
    private int CODEMP;
    private int CODPRZPAG;
    private double PERIND;
    private int CODCLI;
    private String NOMLIV;
    private String NOMPRZPAG;
    private String NOMCLI;

    private List<CatalogoProdutoI> itensCatalogo;

    public CatalogoProdutoC(int CODCTG) {
        this.CODCTG = CODCTG;
        // The creation date is stored as a string formatted by Util.dateFormatDB2, so new catalogs
        // carry the current moment rather than a date from the database.
        this.DATCTG = Util.dateFormatDB2.format(new Date().getTime());
        itensCatalogo = new ArrayList<>();
    }

    /**
     * Both cursors are read at their current position, so the caller must have moved c to the
     * header row and, when cItem is not null, moved cItem to its first item row.
     */
    public CatalogoProdutoC(Cursor c, Cursor cItem) {
        this.CODCTG = c.getInt(c.getColumnIndex("CODCTG"));
        this.NOMCTG = c.getString(c.getColumnIndex("NOMCTG"));
        this.DATCTG = c.getString(c.getColumnIndex("DATCTG"));
        this.CODLIV = c.getInt(c.getColumnIndex("CODLIV"));
        this.CODEMP = c.getInt(c.getColumnIndex("CODEMP"));
        this.CODPRZPAG = c.getInt(c.getColumnIndex("CODPRZPAG"));
        this.PERIND = c.getDouble(c.getColumnIndex("PERIND"));
        this.CODCLI = c.getInt(c.getColumnIndex("CODCLI"));
        this.NOMLIV = c.getString(c.getColumnIndex("NOMLIV"));
        this.NOMPRZPAG = c.getString(c.getColumnIndex("NOMPRZPAG"));
        // NOMCLI is read only when a client code is set; with CODCLI 0 it stays null.
        if(this.CODCLI != 0){
            this.NOMCLI = c.getString(c.getColumnIndex("NOMCLI"));
        }
        itensCatalogo = new ArrayList<>();
        if(cItem!=null) {
            // The do-while builds an item from the current row before calling moveToNext, so the
            // first item row is consumed without moving; it stops when moveToNext returns false
            // after the last row.
            do {
                itensCatalogo.add(new CatalogoProdutoI(cItem));
            }while (cItem.moveToNext());
        }
    }

    public int getCODCTG() {
        return CODCTG;
    }

    public String getNOMCTG() {
        return NOMCTG;
    }

    public int getCODLIV() {
        return CODLIV;
    }

    public int getCODEMP() {
        return CODEMP;
    }

    public int getCODPRZPAG() {
        return CODPRZPAG;
    }

    public double getPERIND() {
        return PERIND;
    }

    /**
     * The int field is returned boxed, so this never yields null; setCODCLI unboxes its Integer
     * argument, so passing null there throws NullPointerException.
     */
    public Integer getCODCLI() {
        return CODCLI;
    }

    public List<CatalogoProdutoI> getItensCatalogo() {
        return itensCatalogo;
    }

    public String getDATCTG() {
        return DATCTG;
    }

    public String getNOMLIV() {
        return NOMLIV;
    }

    public String getNOMCLI() {
        return NOMCLI;
    }

    public String getNOMPRZPAG() {
        return NOMPRZPAG;
    }

    public void setNOMCTG(String NOMCTG) {
        this.NOMCTG = NOMCTG;
    }

    public void setDATCTG(String DATCTG) {
        this.DATCTG = DATCTG;
    }

    public void setCODLIV(int CODLIV) {
        this.CODLIV = CODLIV;
    }

    public void setCODEMP(int CODEMP) {
        this.CODEMP = CODEMP;
    }

    public void setCODPRZPAG(int CODPRZPAG) {
        this.CODPRZPAG = CODPRZPAG;
    }

    public void setPERIND(double PERIND) {
        this.PERIND = PERIND;
    }

    public void setCODCLI(Integer CODCLI) {
        this.CODCLI = CODCLI;
    }

    public void setNOMCLI(String NOMCLI) {
        this.NOMCLI = NOMCLI;
    }

    public void setItensCatalogo(List<CatalogoProdutoI> itensCatalogo) {
        this.itensCatalogo = itensCatalogo;
    }

    /**
     * Linear scan that returns the first item whose CODPRD and CODEMB both equal the product's, or
     * null if none does; CODCTG is not compared. Example: a product with codes 10 and 2 matches an
     * item 10/2 but not 10/3.
     */
    public CatalogoProdutoI getItem(Produto produto) {
        for (int i=0; i<itensCatalogo.size(); i++) {
            if (itensCatalogo.get(i).getCODPRD() == produto.getCODPRD() && itensCatalogo.get(i).getCODEMB() == produto.getCODEMB()) {
                return itensCatalogo.get(i);
            }
        }
        return null;
    }
}
