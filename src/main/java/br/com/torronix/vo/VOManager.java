/*
 * Loads the rows of a cursor into VO objects and serves them sorted and filtered. The constructor
 * maps upper-cased column names and gets a factory from the subclass. It passes itself to that
 * factory as the column lookup and converts rows starting at the cursor's current position.
 * Objects are stored by getId, so equal ids overwrite one another. getItens sorts a snapshot with
 * the subclass's compareVO, then applies an optional filter.
 */
package br.com.torronix.vo;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

public abstract class VOManager implements VOColunas {

	protected Hashtable<Long, VO> lista;
	private Hashtable<String, Integer> colunasDePara;

	public VOManager(Cursor c) {
		lista = new Hashtable<Long, VO>();
		colunasDePara = new Hashtable<String, Integer>();
		
		if(c!=null){
			String[] colunas = c.getColumnNames();
			for(int i=0;i<colunas.length;i++){
				colunasDePara.put(colunas[i].toUpperCase(), new Integer(i));
			}
			
			VOFactory f = criaFactory();
			f.setColunas(this);
			if(c!=null){
				// The do-while converts the current row before moving, so the cursor must already
				// sit on the first row wanted; rows before its position are skipped.
				do{
					VO vo = f.criaVO(c);
					lista.put(vo.getId(), vo);
				}while(c.moveToNext());
			}
		}
	}
	
	@Override
	public int getColuna(String nome){
		return colunasDePara.get(nome).intValue();
	}
	
	public void addItem(VO vo){
		lista.put(new Long(vo.getId()), vo);
	}
	
	
	abstract public VOFactory criaFactory();
	
	abstract public int compareVO(VO entry1, VO entry2);
	
	public VO getVO(long id){
		return lista.get(new Long(id));
	}

	public VO[] getItens(VOFiltro f) {
		// Sorting works on a fresh array, so the hashtable is untouched and every call sorts
		// again.
		VO[] tmp = lista.values().toArray(new VO[0]);
		Arrays.sort(tmp,0,tmp.length,new Comparator<VO>(){
			@Override
			public int compare(VO entry1, VO entry2){
				return VOManager.this.compareVO(entry1, entry2);
			}
			
		});
		
		// A null filter returns every object, sorted.
		if(f!=null){
			ArrayList<VO> al = new ArrayList<VO>();
			for(int i =0;i<tmp.length;i++){
				if(f.aceita(tmp[i])){
					al.add(tmp[i]);
				}
			}
			tmp = al.toArray(new VO[0]); 
		}
			
		
		return tmp;
	}
	
	public VO[] getItens() {
		return getItens(null);
	}
	
}
