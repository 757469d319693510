/*
 * Filter that keeps quotations by send status, judged from the MSGRET text.
 */
package br.com.torronix.vo;

import br.com.torronix.Constantes;

public class CotacaoFiltro extends VOFiltro {
	private int status;
	
	public CotacaoFiltro(int s) {
		status = s;
	}
	
	public boolean aceita(VO obj) {
		
		// Only STATUS_QUALQUER and STATUS_TRANSMITIDO are matched; every other status value takes
		// the default branch.
		switch(status){
		case Constantes.STATUS_QUALQUER:
			return true;
		case Constantes.STATUS_TRANSMITIDO:
			// enviado
			return (((CotacaoVO)obj).MSGRET.equalsIgnoreCase("OK"));
		default:
			// nao enviado
			return !(((CotacaoVO)obj).MSGRET.equalsIgnoreCase("OK"));
		}
	}
}
