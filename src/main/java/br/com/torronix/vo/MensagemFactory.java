/*
 * Creates each message VO by passing the cursor to the MensagemVO cursor constructor.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class MensagemFactory extends VOFactory {
	@Override
	public VO criaVO(Cursor c) {
		MensagemVO vo = new MensagemVO(c);
		return vo;
	}
}
