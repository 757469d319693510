/*
 * Supplies the base manager with a ModalidadeEntregaFactory and orders two items by NOMMDLETG
 * using case-sensitive String.compareTo; a null name throws NullPointerException.
 */
package br.com.torronix.vo;

import android.database.Cursor;

public class ModalidadeEntregaManager extends VOManager{
	public ModalidadeEntregaManager(Cursor cursor){
		super(cursor);
	}
	
	@Override
	public int compareVO(VO vo1, VO vo2) {
		
		return ((ModalidadeEntregaVO) vo1).NOMMDLETG.compareTo((((ModalidadeEntregaVO) vo2).NOMMDLETG));
	}
	
	@Override
	public VOFactory criaFactory() {
		
		return new ModalidadeEntregaFactory();
	}
}
