/*
 * A message filter that rejects every VO, whatever it holds.
 */
package br.com.torronix.vo;

public class MensagemFiltro extends VOFiltro {
	@Override
	public boolean aceita(VO vo) {
		return false;
	}

}
