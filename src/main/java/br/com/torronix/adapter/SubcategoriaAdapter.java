/*
 * Supplies Subcategoria entries to a spinner-style view, showing each entry's name. The closed
 * spinner uses linha_combo and the open list uses item_combo, and both layouts expose a TextView
 * with the id linhaCombo.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.modelClasse.Subcategoria;

import java.util.List;

public class SubcategoriaAdapter extends BaseAdapter {

	List<Subcategoria> lista;
	private final Context context;

	public SubcategoriaAdapter(Context context, List<Subcategoria> lista) {
		this.lista = lista;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int posicao) {
		return lista.get(posicao);
	}

	@Override
	public long getItemId(int posicao) {
		// The item id is the subcategory's CODSUBCAT, not its position.
		return lista.get(posicao).getCODSUBCAT();
	}

    @Override
    public View getView(int posicao, View v, ViewGroup parent) {
		// A fresh view is inflated on every call, and the recycled view v is never used.
		View view = LayoutInflater.from(context).inflate(R.layout.linha_combo, parent, false);
		TextView texto = (TextView) view.findViewById(R.id.linhaCombo);
		Subcategoria subcategoria = lista.get(posicao);
		texto.setText(subcategoria.getNOMSUBCAT());
        // retorna a view para exibicao na tela
		return view;
	}

	/**
	 * The drop-down rows use a different layout but the same TextView id and the same name text.
	 */
	@Override
	public View getDropDownView(int posicao, View v, ViewGroup parent) {
		// infla a view do XML
		View view = LayoutInflater.from(context).inflate(R.layout.item_combo, parent, false);
		// obtem o objeto TextView
		TextView texto = (TextView) view.findViewById(R.id.linhaCombo);
		Subcategoria subcategoria = lista.get(posicao);
		texto.setText(subcategoria.getNOMSUBCAT());
		// retorna a view para exibicao na tela
		return view;
	}
}
