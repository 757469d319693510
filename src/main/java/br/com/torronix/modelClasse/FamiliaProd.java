/*
 * Links a family, given by CODFAM and NOMFAM, to one product identified by CODPRD and CODEMB. The
 * constructor fixes all four values, and getters read them.
 */
package br.com.torronix.modelClasse;

/**
 * Relacionamento entre Produtos e Famílias
 */
public class FamiliaProd {
    private int CODFAM;
    private String NOMFAM;
    private int CODPRD;
    private int CODEMB;

    public FamiliaProd(int codfam, String nomfam, int codprd, int codemb) {
        this.CODFAM = codfam;
        this.NOMFAM = nomfam;
        this.CODPRD = codprd;
        this.CODEMB = codemb;
    }

    public int getCODFAM() {
        return CODFAM;
    }

    public String getNOMFAM() {
        return NOMFAM;
    }

    public int getCODPRD() {
        return CODPRD;
    }

    public int getCODEMB() {
        return CODEMB;
    }
}
