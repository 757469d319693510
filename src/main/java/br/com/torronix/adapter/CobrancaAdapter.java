/*
 * Feeds an array of value objects to a spinner-style widget. Each entry's NOMCOB text is shown in
 * a row inflated from linha_combo3 for the closed view and from item_combo for the open dropdown.
 * Every entry is cast to CobrancaVO when drawn, so the array must hold only that type or drawing
 * throws ClassCastException.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.vo.CobrancaVO;
import br.com.torronix.vo.VO;

/**
 * Adapter do combo de cobranca
 */
public class CobrancaAdapter extends BaseAdapter{
	/**
	 * The array reference is stored as passed, and count, item and ID are read straight from it,
	 * so a null array makes getCount throw NullPointerException.
	 */
	VO []     lista;
	private final Context context;
	
	 /**
	  * Construtor
	  */
		public CobrancaAdapter(Context c, VO[] lista){
			super();
	            this.lista   = lista;
	            this.context = c;
		}
		
		public int getCount() {
			return lista.length;
		}
		
		public Object getItem(int position) {
			return lista[position];
		}
		
		public long getItemId(int position) {
			return lista[position].getId();
		}
		
		/**
		 * A new row is inflated on every call and the recycled view v is ignored.
		 */
		public View getView(int posicao, View v, ViewGroup parent){
			LayoutInflater inflater     = LayoutInflater.from(this.context);
			View view = inflater.inflate(R.layout.linha_combo3, parent, false);
			
			CobrancaVO cob = (CobrancaVO) lista[posicao];
			TextView texto = (TextView) view.findViewById(R.id.linhaCombo);
			texto.setText(cob.NOMCOB);
			
			return view;
		}
		
		public View getDropDownView(int posicao, View v, ViewGroup parent){
			LayoutInflater inflater     = LayoutInflater.from(this.context);
			View view = inflater.inflate(R.layout.item_combo, parent, false);
			
			CobrancaVO cob = (CobrancaVO) lista[posicao];
			TextView texto = (TextView) view.findViewById(R.id.linhaCombo);
			texto.setText(cob.NOMCOB);
			
			return view;
		}
}
