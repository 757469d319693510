/*
 * Spinner adapter that shows each FamiliaVO's nome field, using linha_combo for the selected item
 * and item_combo for the dropdown rows. Both layouts must contain a TextView with id linhaCombo,
 * because the lookup result is written without a null check.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.vo.FamiliaVO;
import br.com.torronix.vo.VO;

/**
 * Adapter do combo de familias
 */
public class FamiliaAdapter extends BaseAdapter{
	VO []     lista;
	private final Context context;
	
	 /**
	  * Construtor
	  */
		public FamiliaAdapter(Context c, VO[] lista){
			super();
	            this.lista   = lista;
	            this.context = c;
		}
		@Override
		public int getCount() {
			return lista.length;
		}
		@Override
		public Object getItem(int position) {
			return lista[position];
		}
		@Override
		public long getItemId(int position) {
			// The ID comes from the VO's getId, which is what an AdapterView reports as the
			// selected item ID.
			return lista[position].getId();
		}
		@Override
		public View getView(int posicao, View v, ViewGroup parent){
			LayoutInflater inflater     = LayoutInflater.from(this.context);
			View view = inflater.inflate(R.layout.linha_combo, parent, false);
			TextView texto = (TextView) view.findViewById(R.id.linhaCombo);
			texto.setText(((FamiliaVO) lista[posicao]).nome);
			return view;
		}
		
		@Override
		public View getDropDownView(int posicao, View v, ViewGroup parent){
			LayoutInflater inflater     = LayoutInflater.from(this.context);
			View view = inflater.inflate(R.layout.item_combo, parent, false);
			TextView texto = (TextView) view.findViewById(R.id.linhaCombo);
			texto.setText(((FamiliaVO) lista[posicao]).nome);
			return view;
		}
}
