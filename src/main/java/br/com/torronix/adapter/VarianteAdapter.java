/*
 * Adapts an array of VO for a spinner-style widget: each entry is cast to VarianteVO, and its
 * NOMVAR is shown in a plain simple_list_item_1 row, with ids taken from VO.getId. The closed view
 * and the dropdown list are built the same way, and each call inflates a new view.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.vo.VO;
import br.com.torronix.vo.VarianteVO;

public class VarianteAdapter extends BaseAdapter {

    VO[] lista;
    private final Context context;

    public VarianteAdapter(Context context, VO[] lista) {
        this.lista = lista;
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
        return lista[position].getId();
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {
        // Every element of the array must be a VarianteVO, or this cast throws ClassCastException.
        VarianteVO variante = (VarianteVO) lista[posicao];

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);

        TextView txt = (TextView) v.findViewById(android.R.id.text1);
        txt.setText(variante.getNOMVAR());
        return v;
    }

    @Override
    public View getDropDownView(int posicao, View convertView, ViewGroup parent) {
        VarianteVO variante = (VarianteVO) lista[posicao];

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);

        TextView txt = (TextView) v.findViewById(android.R.id.text1);
        txt.setText(variante.getNOMVAR());
        return v;
    }
}
