/*
 * Selects client records by transmission state: status QUALQUER accepts all, TRANSMITIDO accepts a
 * MSGRET equal to OK in any letter case, and any other status accepts the rest.
 */
package br.com.torronix.vo;

import br.com.torronix.Constantes;

public class FichaClienteFiltro extends VOFiltro {

	private int status;

	public FichaClienteFiltro(int s) {
		this.status = s;
	}

	@Override
	public boolean aceita(VO vo) {
		switch (status) {
		case Constantes.FICHA_STATUS_QUALQUER:
			return true;
		case Constantes.FICHA_STATUS_TRANSMITIDO:
			return ((FichaClienteVO) vo).MSGRET.equalsIgnoreCase("OK");
		default:
			return !((FichaClienteVO) vo).MSGRET.equalsIgnoreCase("OK");
		}
	}

}
