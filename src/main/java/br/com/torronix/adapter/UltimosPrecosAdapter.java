/*
 * Fills the four columns of linha_dados_padrao with one UltimosPrecos entry per row: order date,
 * book price, the sale price's percentage above or below the book price, and the sale price.
 * getView inflates a new row on each call and ignores convertView.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.vo.UltimosPrecos;

import java.util.List;

public class UltimosPrecosAdapter extends BaseAdapter {

    List<UltimosPrecos> lista;
    Context context;

    public UltimosPrecosAdapter(Context context, List<UltimosPrecos> lista) {
        this.lista = lista;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the product code, narrowed with intValue.
        return lista.get(position).getCodigoProduto().intValue();
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.linha_dados_padrao, parent, false);

        UltimosPrecos ultimosPrecos = lista.get(posicao);

        TextView txtCampo1 = (TextView) v.findViewById(R.id.linha_dados_padrao_txt_campo1);
        TextView txtCampo2 = (TextView) v.findViewById(R.id.linha_dados_padrao_txt_campo2);
        TextView txtCampo3 = (TextView) v.findViewById(R.id.linha_dados_padrao_txt_campo3);
        TextView txtCampo4 = (TextView) v.findViewById(R.id.linha_dados_padrao_txt_campo4);

        txtCampo1.setText(ultimosPrecos.getDataPedido());
        txtCampo2.setText(Util.format(ultimosPrecos.getValorLivro(), 2));
        // The percentage is relative to the book price. A sale at 90 against a book price of 100
        // gives 90 * 100 / 100 = 90, minus 100 = -10.
        double porcento = ultimosPrecos.getValorVenda() * 100 / ultimosPrecos.getValorLivro();
        porcento -= 100;
        txtCampo3.setText(Util.format(porcento, 2));
        txtCampo4.setText(Util.format(ultimosPrecos.getValorVenda(), 2));

        // Red marks a sale below the book price (negative percentage). Zero or above shows in
        // blue.
        txtCampo3.setTextColor(porcento < 0 ? Color.RED : Color.BLUE);
        return v;
    }
}
