/*
 * Loads verba rows and picks the percentage that applies to a given amount. compareVO always
 * returns 0, so getItens leaves the objects in the hashtable's iteration order.
 */
package br.com.torronix.vo;

import android.database.Cursor;

import java.util.Enumeration;

public class VerbaManager extends VOManager {
	public VerbaManager(Cursor c){
		super(c);
	}

	@Override
	public int compareVO(VO entry1, VO entry2){
		return 0;
	}

	@Override
	public VOFactory criaFactory() {
		return new VerbaFactory();
	}
	
	// percentual da maior faixa de valor que nao ultrapassa o valor de corte
	public double maiorPercentualAssociado(double valorDeCorte){
		double percentual = 0;
		double maior = 0;
		// An exception ends the scan early and returns the percentage found up to that point.
		try{
			Enumeration<Long> chaves = lista.keys();
			while(chaves.hasMoreElements()){
				Long chave = chaves.nextElement();
				VerbaVO verba = (VerbaVO)lista.get(chave);
				// With rows 100→2 and 500→5 and a cutoff of 300, the result is 2. Rows with VALPED
				// of 0 or less never match, no match returns 0, and on equal VALPED the first row
				// enumerated wins.
				if(verba.VALPED > maior && verba.VALPED <=valorDeCorte){
					maior = verba.VALPED;
					percentual = verba.PERVRBVDA;
				}
			}
		}catch(Exception e){}
		return percentual;
	}

}
