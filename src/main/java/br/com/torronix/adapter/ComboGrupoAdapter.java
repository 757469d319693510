/*
 * Shows a list of combo groups, with each row inflated from item_lst_combo_grupo and showing the
 * group's name and quantity. Entries are cast to ComboGrupoCVO on every draw, so the array must
 * hold only that type, or drawing throws ClassCastException.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.vo.ComboGrupoCVO;
import br.com.torronix.vo.VO;

/**
 * Classe adapter para combo do grupo
 */
public class ComboGrupoAdapter extends BaseAdapter {
    VO[] lista;
    private final Context context;


    /**
     * Construtor
     */
    public ComboGrupoAdapter(Context c, VO[] lista) {
        super();
        this.lista = lista;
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
        return lista[position].getId();
    }

    @Override
    public View getView(int posicao, View v, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.item_lst_combo_grupo, parent, false);

        TextView txtDescricao = view.findViewById(R.id.txt_item_lst_combo_grupo_descricao);
        TextView txtQuuantidade = view.findViewById(R.id.txt_item_lst_combo_grupo_qtd);

        txtDescricao.setText(((ComboGrupoCVO) lista[posicao]).NOMGRPCBO);
        txtQuuantidade.setText("" + ((ComboGrupoCVO) lista[posicao]).QTDGRPCBO);

        return view;
    }
}
