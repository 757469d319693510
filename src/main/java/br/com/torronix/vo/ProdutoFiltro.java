/*
 * Decides whether a product passes a list of field filters, joined with AND: each filter names a
 * ProdutoVO field, whose text comes from retornoValorCampo, and gives a value to test against it.
 */
package br.com.torronix.vo;

import br.com.torronix.modelClasse.FiltrosProduto;

import java.util.ArrayList;

public class ProdutoFiltro extends VOFiltro {

    private ArrayList<FiltrosProduto> filtros;
    private static final String WILDCARD = " ";
    private static final int CASAMENTO_QUALQUER = 1;
    private static final int CASAMENTO_INICIO = 2;

    public ProdutoFiltro(ArrayList<FiltrosProduto> filtros) {
        this.filtros = filtros;
    }

    @Override
    public boolean aceita(VO vo) {
        ProdutoVO p = (ProdutoVO) vo;
        boolean aceita = true;

        String valorCampo;

        // A null list means no filtering, so every product is accepted.
        if (filtros == null) {
            return aceita;
        }

        for (int i = 0; i < filtros.size(); i++) {

            valorCampo  = p.retornoValorCampo(filtros.get(i).getCampo().toUpperCase());

            // Integer-typed filters need an exact match with the upper-cased filter value. Like
            // filters accept the value anywhere and the rest only at the start, both ignoring
            // case; for example, "arr" prefix-matches "ARROZ".
            if (filtros.get(i).isTipoInteiro()) {
                aceita = valorCampo.equals(filtros.get(i).getValor().toUpperCase());
            } else
            {
                if (filtros.get(i).isTipoLike()) {
                    aceita = valorCampo.toUpperCase().contains(filtros.get(i).getValor().toUpperCase());
                } else {
                    aceita = valorCampo.toUpperCase().startsWith(filtros.get(i).getValor().toUpperCase());
                }
            }

            if (!aceita) {
                break;
            }
        }

        return aceita;
    }





}
