/*
 * Lists line-of-business DTOs in a one-line platform row, showing only each item's name.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.torronix.dto.AtividadeDto;

import java.util.List;

/**
 * Lines of business by name, for the activity search list.
 */
public class AtividadesAdapter extends ArrayAdapter<AtividadeDto> {

    public AtividadesAdapter(Context context, List<AtividadeDto> lista) {
        super(context, android.R.layout.simple_list_item_1, lista);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or recycles the row and fills it with toString(). The next line
        // then replaces that with the name. A null name leaves the row blank.
        TextView txt = (TextView) super.getView(position, convertView, parent);
        txt.setText(getItem(position).getNome());
        return txt;
    }
}
