/*
 * Shows a product's sale price in each book as rows of book name, package price and unit price
 * from LivroPrecoVO entries. The book whose code matches codigoLivro is highlighted. Both views
 * inflate linha_livro_preco and fill it the same way, inflating a new view on every call, so a
 * highlight never carries over to another row.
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
import br.com.torronix.vo.LivroPrecoVO;

import java.util.List;

public class LivroPrecoAdapter extends BaseAdapter {
    List<LivroPrecoVO> lista;
    Context context;
    /**
     * The book to highlight, compared against each entry's CODLIV.
     */
    int codigoLivro;

    public LivroPrecoAdapter(Context context, List<LivroPrecoVO> detalhesPrecoListView, int codigoLivro) {
        this.lista = detalhesPrecoListView;
        this.context = context;
        this.codigoLivro = codigoLivro;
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
        // The id is the last index of an equal element, so duplicates share one id.
        return lista.lastIndexOf(lista.get(position));
    }

    @Override
    public View getView(int posicao, View v, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.linha_livro_preco, parent, false);
        TextView nomeLivro = view.findViewById(R.id.txtNomcolivprc);
        TextView preco = view.findViewById(R.id.txtPrecoLivroFoto);
        TextView precoUnit = view.findViewById(R.id.txtPrecoUnit);

        nomeLivro.setText(""+lista.get(posicao).getNOMLIV());
        // The package price is shown as the raw number text, without fixed decimals, while the
        // unit price is rounded to 3 decimals.
        preco.setText(""+lista.get(posicao).getVALPRCVDA());
        precoUnit.setText(""+ Util.round(lista.get(posicao).getVALPRCVDAUNI(), 3));

        // The matching book is shown in blue in the closed view. The drop-down below uses green
        // for the same match.
        if(lista.get(posicao).getCODLIV() == codigoLivro){
            nomeLivro.setTextColor(Color.BLUE);
            preco.setTextColor(Color.BLUE);
            precoUnit.setTextColor(Color.BLUE);
        }

        return view;

    }

    @Override
    public View getDropDownView(int posicao, View v, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.linha_livro_preco, parent, false);

        TextView nomeLivro = view.findViewById(R.id.txtNomcolivprc);
        TextView preco = view.findViewById(R.id.txtPrecoLivroFoto);
        TextView precoUnit = view.findViewById(R.id.txtPrecoUnit);

        nomeLivro.setText(""+lista.get(posicao).getNOMLIV());
        preco.setText(""+lista.get(posicao).getVALPRCVDA());
        precoUnit.setText(""+ Util.round(lista.get(posicao).getVALPRCVDAUNI(), 3));

        if(lista.get(posicao).getCODLIV() == codigoLivro){
            nomeLivro.setTextColor(Color.GREEN);
            preco.setTextColor(Color.GREEN);
            precoUnit.setTextColor(Color.GREEN);
        }

        return view;

    }

}
