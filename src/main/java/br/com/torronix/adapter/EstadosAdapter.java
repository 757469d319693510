package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.dto.EstadoDto;

import java.util.List;

/**
 * States as "UF - nome", for the state list and spinner; getView also serves the spinner dropdown.
 */
public class EstadosAdapter extends BaseAdapter {

    private final Context context;
    private final List<EstadoDto> lista;

    public EstadosAdapter(Context context, List<EstadoDto> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return this.lista.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0: DialogPesquisaConsCad takes a selected id other than 0 as "no
        // state selected".
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EstadoDto item = this.lista.get(position);

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        TextView txt = view.findViewById(android.R.id.text1);
        txt.setText(item.getUf() + " - " + item.getNome());
        return view;
    }
}
