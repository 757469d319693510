/*
 * Shows an array of VO items, each cast to LivroVO, as book names in a spinner. getView inflates
 * linha_combo3 for the closed item and getDropDownView inflates item_combo for list entries, and
 * both fill the same linhaCombo text. A new view is inflated on every call and the convertView is
 * never reused.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.VO;

public class LivroAdapter extends BaseAdapter{

    VO[] lista;
    private final Context context;

    public LivroAdapter(Context context, VO[] listaTmp){
        this.lista = listaTmp;
        this.context = context;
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
        // The id comes from each VO's getId rather than from its position.
        return lista[position].getId();
    }

    @Override
    public View getView(int posicao, View v, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.linha_combo3, parent, false);
        TextView texto = view.findViewById(R.id.linhaCombo);
        // Every element must be a LivroVO; any other VO subtype throws ClassCastException here.
        texto.setText(((LivroVO)lista[posicao]).getNomliv());

        return view;

    }

    @Override
    public View getDropDownView(int posicao, View v, ViewGroup parent){

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_combo, parent, false);
        TextView texto = view.findViewById(R.id.linhaCombo);
        texto.setText(((LivroVO)lista[posicao]).getNomliv());

        return view;

    }
}
