/*
 * Carries a fixed set of values given to its constructor and exposes them only through getters,
 * with no setters, so an instance does not change after it is built. It is Serializable, and every
 * field is a primitive or a String.
 */
package br.com.torronix.modelClasse;

import java.io.Serializable;

public class MixCliente implements Serializable {
    private int CODPRD;
    /**
     * Held as plain text; nothing in this class parses or validates it.
     */
    private String DATULTPED;
    private int CODPRZPAG;
    private String NOMPRZPAG;
    private String CODCOB;
    private String NOMCOB;
    private double PERDSC;
    private double VALVDA;
    private int QTDVDATOT;
    private int QTDVDAMES;

    /**
     * Stores each argument as given with no checks; String arguments may be null and their getters
     * then return null.
     */
    public MixCliente (int CODPRD, String DATULTPED, int CODPRZPAG, String NOMPRZPAG, String CODCOB, String NOMCOB,
                       double PERDSC, double VALVDA, int QTDVDATOT, int QTDVDAMES) {
        this.CODPRD = CODPRD;
        this.DATULTPED = DATULTPED;
        this.CODPRZPAG = CODPRZPAG;
        this.NOMPRZPAG = NOMPRZPAG;
        this.CODCOB = CODCOB;
        this.NOMCOB = NOMCOB;
        this.PERDSC = PERDSC;
        this.VALVDA = VALVDA;
        this.QTDVDATOT = QTDVDATOT;
        this.QTDVDAMES = QTDVDAMES;
    }

    public int getCODPRD() {
        return CODPRD;
    }

    public String getDATULTPED() {
        return DATULTPED;
    }

    public int getCODPRZPAG() {
        return CODPRZPAG;
    }

    public String getNOMPRZPAG() {
        return NOMPRZPAG;
    }

    public String getCODCOB() {
        return CODCOB;
    }

    public String getNOMCOB() {
        return NOMCOB;
    }

    public double getPERDSC() {
        return PERDSC;
    }

    public double getVALVDA() {
        return VALVDA;
    }

    public int getQTDVDATOT() {
        return QTDVDATOT;
    }

    public int getQTDVDAMES() {
        return QTDVDAMES;
    }
}
