/*
 * Holds one registration from the answer. It has no constructor or setters, so only a JSON reader
 * can fill it, matching tag names to field names. Because of that, the mixed casing of the fields
 * (CNPJ, IE, xNome) must stay exactly as the tags are.
 */
package br.com.torronix.dto;

/**
 * One registration of a SEFAZ consCad answer, under its tag names: {"xNome", "xFant", "CNPJ",
 * "IE", "cSit", "dIniAtiv", "ender": {"xLgr", "nro", "xCpl", "xBairro", "xMun", "CEP"}}. cSit 1 is
 * enabled.
 */
public class InfCadDto {
    private String xNome;
    private String xFant;
    private String CNPJ;
    private String IE;
    /**
     * An int, so an answer without cSit leaves it at 0, which is not the enabled value 1.
     */
    private int cSit;
    /**
     * Kept as the raw text of the answer; no date parsing happens here.
     */
    private String dIniAtiv;
    /**
     * Stays null when the answer carries no ender object, so callers must check before reading the
     * address parts.
     */
    private Ender ender;

    public String getxNome() {
        return xNome;
    }

    public String getxFant() {
        return xFant;
    }

    public String getCNPJ() {
        return CNPJ;
    }

    public String getIE() {
        return IE;
    }

    public int getcSit() {
        return cSit;
    }

    public String getdIniAtiv() {
        return dIniAtiv;
    }

    public Ender getEnder() {
        return ender;
    }

    public static class Ender {
        private String xLgr;
        private String nro;
        private String xCpl;
        private String xBairro;
        private String xMun;
        private String CEP;

        public String getxLgr() {
            return xLgr;
        }

        public String getNro() {
            return nro;
        }

        public String getxCpl() {
            return xCpl;
        }

        public String getxBairro() {
            return xBairro;
        }

        public String getxMun() {
            return xMun;
        }

        public String getCEP() {
            return CEP;
        }
    }
}
