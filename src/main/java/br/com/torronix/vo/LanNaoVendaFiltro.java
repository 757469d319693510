/*
 * Filters no-sale entries like the client filter does, but against the general STATUS constants.
 * Any status other than QUALQUER or TRANSMITIDO accepts entries whose MSGRET is not OK.
 */
package br.com.torronix.vo;

import br.com.torronix.Constantes;

public class LanNaoVendaFiltro extends VOFiltro{
	private int status;

	public LanNaoVendaFiltro(int s) {
		this.status = s;
	}

	@Override
	public boolean aceita(VO vo) {
		switch (status) {
		case Constantes.STATUS_QUALQUER:
			return true;
		case Constantes.STATUS_TRANSMITIDO:
			return ((LanNaoVendaVO) vo).MSGRET.equalsIgnoreCase("OK");
		default:
			return !((LanNaoVendaVO) vo).MSGRET.equalsIgnoreCase("OK");
		}
	}

}
