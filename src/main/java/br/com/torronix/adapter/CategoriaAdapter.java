/*
 * Supplies category names to a spinner from an array of VO entries cast to CategoriaVO. The closed
 * spinner and its dropdown use different layouts, but both must contain a TextView with id
 * linhaCombo.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.vo.CategoriaVO;
import br.com.torronix.vo.VO;

public class CategoriaAdapter extends BaseAdapter {

	VO[] lista;
	private final Context context;
	
	public CategoriaAdapter(Context context, VO[] l) {
		this.lista = l;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.lista.length;
	}

	@Override
	public Object getItem(int position) {
		return this.lista[position];
	}

	@Override
	public long getItemId(int position) {
		VO vo =  this.lista[position];
		return vo.getId();
	}

	@Override
	public View getView(int posicao, View v, ViewGroup parent) {
		
		// The closed spinner uses linha_combo and inflates a new view on every call.
		View view = LayoutInflater.from(this.context).inflate(R.layout.linha_combo, parent, false);
		
		TextView texto = view.findViewById(R.id.linhaCombo);
		CategoriaVO c = (CategoriaVO) this.lista[posicao];
		texto.setText(c.nome);
		
		return view;
	}

	@Override
	public View getDropDownView(int posicao, View v, ViewGroup parent) {
		
		// Dropdown rows use the item_combo layout instead, with the same text id.
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_combo, parent, false);
		TextView texto = view.findViewById(R.id.linhaCombo);
		CategoriaVO c = (CategoriaVO) this.lista[posicao];
		texto.setText(c.nome);
		
		return view;
	}
}
