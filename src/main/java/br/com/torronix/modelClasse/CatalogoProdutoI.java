/*
 * Represents one catalog item: a product identified by CODPRD and CODEMB inside catalog CODCTG,
 * plus the names NOMPRD and NOMEMB. It is built either from a cursor row or by copying those
 * values from a Produto.
 */
package br.com.torronix.modelClasse;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Objects;

public class CatalogoProdutoI implements Serializable {
    private int CODCTG;
    private int CODPRD;
    private int CODEMB;
    private String NOMPRD;
    private String NOMEMB;

    /**
     * Reads columns by name from the cursor's current row, so the caller positions the cursor
     * before each call.
     */
    public CatalogoProdutoI(Cursor c) {
        this.CODCTG = c.getInt(c.getColumnIndex("CODCTG"));
        this.CODPRD = c.getInt(c.getColumnIndex("CODPRD"));
        this.CODEMB = c.getInt(c.getColumnIndex("CODEMB"));
        this.NOMPRD = c.getString(c.getColumnIndex("NOMPRD"));
        this.NOMEMB = c.getString(c.getColumnIndex("NOMEMB"));
    }

    public CatalogoProdutoI(int codctg, Produto produto) {
        this.CODCTG = codctg;
        this.CODPRD = produto.getCODPRD();
        this.CODEMB = produto.getCODEMB();
        this.NOMPRD = produto.getNOMPRD();
        this.NOMEMB = produto.getNOMEMB();
    }

    public int getCODCTG() {
        return CODCTG;
    }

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

    /**
     * Identity is only CODCTG, CODPRD and CODEMB: two items differing only in names are equal,
     * which affects List.contains, Set membership and map keys.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CatalogoProdutoI that = (CatalogoProdutoI) o;
        return CODCTG == that.CODCTG && CODPRD == that.CODPRD && CODEMB == that.CODEMB;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping equal items in the same hash
        // bucket.
        return Objects.hash(CODCTG, CODPRD, CODEMB);
    }
}
