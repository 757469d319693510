/*
 * Base type for value objects stored in a VOManager, which keys them by getId. The Cursor
 * constructor builds a map from upper-cased column names to cursor indexes that getColuna reads.
 */
package br.com.torronix.vo;

import android.database.Cursor;

import java.util.Hashtable;

public abstract class VO {
	
	private Hashtable<String, Integer> colunasDePara;
	protected VOColunas colunas;
	
	public VO(){}
	
	public VO(VOColunas colunas){
		this.colunas = colunas;
	}
	public VO(Cursor c) {
		colunasDePara = new Hashtable<String, Integer>();
		String[] colunas = c.getColumnNames();
		for(int i=0;i<colunas.length;i++){
			colunasDePara.put(colunas[i].toUpperCase(), new Integer(i));
		}
	}
	
	/**
	 * Pass the name in upper case; an unknown name, or an object built without the Cursor
	 * constructor, throws NullPointerException.
	 */
	public int getColuna(String nome){
		return colunasDePara.get(nome).intValue();
		
	}
	
	public abstract long getId();
	
	@Override
	public String toString() {
		return "";
	}

}
