/*
 * Lists state DTOs in the platform's one-line row as "UF - nome". Every row reports id 0, which a
 * selection check elsewhere relies on.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.torronix.dto.EstadoDto;

import java.util.List;

/**
 * States as "UF - nome", for the state list and spinner; getView also serves the spinner dropdown.
 */
public class EstadosAdapter extends ArrayAdapter<EstadoDto> {

    public EstadosAdapter(Context context, List<EstadoDto> lista) {
        super(context, android.R.layout.simple_list_item_1, lista);
    }

    // Every row reports id 0: DialogPesquisaConsCad takes a selected id other than 0 as "no
    // state selected".
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txt = (TextView) super.getView(position, convertView, parent);
        // A state with a null uf or nome shows the text "null" in that part of the label.
        txt.setText(getItem(position).getUf() + " - " + getItem(position).getNome());
        return txt;
    }
}
