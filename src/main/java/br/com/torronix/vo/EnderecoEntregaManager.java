/*
 * Manager for delivery-address lists, built with EnderecoEntregaFactory.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class EnderecoEntregaManager extends VOManager {

	public EnderecoEntregaManager(Cursor c) {
		super(c);
	}

	public int compareVO(VO entry1, VO entry2) {
		// The int code is turned into decimal text and prefixed to the address, so ordering is
		// textual: code 10 sorts before code 9 because "1" comes before "9".
		String texto1 = ((EnderecoEntregaVO)entry1).CODEND + ((EnderecoEntregaVO)entry1).ENDCLI;
		String texto2 = ((EnderecoEntregaVO)entry2).CODEND + ((EnderecoEntregaVO)entry2).ENDCLI;
		return texto1.compareTo(texto2);
	}

	public VOFactory criaFactory() {
		return new EnderecoEntregaFactory();
	}

}
