package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.dto.CidadeDto;

import java.util.List;

/**
 * Cities by name, for the city search list.
 */
public class CidadesAdapter extends BaseAdapter {

    private final Context context;
    private final List<CidadeDto> lista;

    public CidadesAdapter(Context context, List<CidadeDto> lista) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CidadeDto item = this.lista.get(position);

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        TextView txt = view.findViewById(android.R.id.text1);
        txt.setText(item.getNome());
        return view;
    }
}
