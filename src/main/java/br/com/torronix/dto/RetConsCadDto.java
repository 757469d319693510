/*
 * Wraps the whole answer in one InfCons, whose list holds one InfCadDto for each registration
 * returned.
 */
package br.com.torronix.dto;

import java.util.List;

/**
 * SEFAZ registration lookup (consCad) answer, under its tag names: {"infCons": {"xMotivo", "infCad": [...]}}.
 */
public class RetConsCadDto {
    private InfCons infCons;

    public InfCons getInfCons() {
        return infCons;
    }

    public static class InfCons {
        private String xMotivo;
        /**
         * Stays null, not empty, when the answer has no infCad array.
         */
        private List<InfCadDto> infCad;

        public String getxMotivo() {
            return xMotivo;
        }

        public List<InfCadDto> getInfCad() {
            return infCad;
        }
    }
}
