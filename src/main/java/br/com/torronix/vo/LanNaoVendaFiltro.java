package br.com.torronix.vo;

public class LanNaoVendaFiltro extends VOFiltro{
	private int status;

	public LanNaoVendaFiltro(int s) {
		this.status = s;
	}

	/**
	 * Status 0 accepts every entry, 1 only those whose MSGRET is "OK" in any case, and any other
	 * value only the rest.
	 */
	@Override
	public boolean aceita(VO vo) {
		switch (status) {
		case 0:
			return true;
		case 1:
			return ((LanNaoVendaVO) vo).MSGRET.equalsIgnoreCase("OK");
		default:
			return !((LanNaoVendaVO) vo).MSGRET.equalsIgnoreCase("OK");
		}
	}

}
