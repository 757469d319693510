/*
 * Lists city DTOs in the platform's one-line row, showing only the city name.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.torronix.dto.CidadeDto;

import java.util.List;

/**
 * Cities by name, for the city search list.
 */
public class CidadesAdapter extends ArrayAdapter<CidadeDto> {

    public CidadesAdapter(Context context, List<CidadeDto> lista) {
        super(context, android.R.layout.simple_list_item_1, lista);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or recycles the row. Only its text is replaced here, so the
        // item's toString() is never shown.
        TextView txt = (TextView) super.getView(position, convertView, parent);
        txt.setText(getItem(position).getNome());
        return txt;
    }
}
