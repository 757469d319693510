/*
 * Feeds a Spinner of payment terms from an array of VO items and shows each item's NOMPRZPAG text.
 * The closed spinner uses one row layout and the open list uses another. Both views cast each
 * element to PrazoVO, so the array must hold only that type or a ClassCastException follows.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.vo.PrazoVO;
import br.com.torronix.vo.VO;

/*Classe que gerencia o Spinner de forma customizada*/

public class PrazoAdapter extends BaseAdapter{

	
	  Context context;
	  VO [] lista;
	  
	  public PrazoAdapter(Context context, VO[] lista) {     
		  this.lista = lista;
	      this.context = context;
	  }
	 
	   
	  public int getCount() {
	      return lista.length;
	  }
	 
	   
	  public Object getItem(int position) {
	      return lista[position];
	  }
	 
	   
	  public long getItemId(int position) {
	      // Uses the VO's own id, so the spinner's selected id matches the chosen term.
	      return lista[position].getId();
	  }
	 
	   
	  /**
	   * Inflates a new row on every call and ignores the recycled view passed in arg1.
	   */
	  public View getView(int posicao, View arg1, ViewGroup parent){
	       LayoutInflater inflater = LayoutInflater.from(context);
	        View row = inflater.inflate(R.layout.linha_combo3, parent, false);
	        
	        TextView texto = (TextView) row.findViewById(R.id.linhaCombo);
	        texto.setText(((PrazoVO)lista[posicao]).NOMPRZPAG);
	        
	        return row;	 
	  }
	  
	  @Override
	  public View getDropDownView(int posicao, View arg1, ViewGroup parent){
		  LayoutInflater inflater = LayoutInflater.from(context);
	        View row = inflater.inflate(R.layout.item_combo, parent, false);
	        
	        TextView texto = (TextView) row.findViewById(R.id.linhaCombo);
	        texto.setText(((PrazoVO)lista[posicao]).NOMPRZPAG);
	        
	        return row;	
		  
	  } 
	
}
