/*
 * Looks up the card and four text views of a linha_familia_prod row once, so that
 * FamiliaProdAdapter can fill them on each bind without searching the view again. The fields are
 * package-private, so the adapter in the same package reads them directly.
 */
package br.com.torronix.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.torronix.R;

public class FamiliaProdViewHolder extends RecyclerView.ViewHolder{

    final CardView card;
    final TextView txtDescricao;
    final TextView txtCodigo;
    final TextView txtEstoque;
    final TextView txtPreco;

    /**
     * Every id must exist in the inflated view, since the adapter writes to these fields without
     * null checks.
     */
    public FamiliaProdViewHolder(View view,int layout) {
        super(view);
        this.card = view.findViewById(R.id.card_linha_familia_prod);
        this.txtDescricao = view.findViewById(R.id.txt_linha_familia_prod_descricao);
        this.txtCodigo = view.findViewById(R.id.txt_linha_familia_prod_codigo);
        this.txtEstoque = view.findViewById(R.id.txt_linha_familia_prod_estoque);
        this.txtPreco = view.findViewById(R.id.txt_linha_familia_prod_preco);

    }

}
