/*
 * Holds the views of one linha_pedido_recompra row for RecyclerView use, looking each one up once
 * when the holder is built. The fields are final and package-visible, so code in this package
 * binds data directly into them; the IDs match the row views that SugestaoRecompraAdapter looks up
 * on every getView call, except the highlight panel, which this holder does not keep.
 */
package br.com.torronix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.R;

public class SugestaoRecompraViewHolder extends RecyclerView.ViewHolder {
    final ImageView imgFoto;
    final TextView txtDescricao;
    final TextView txtCodigo;
    final TextView txtEmbalagem;
    final TextView txtEstoque;
    final TextView txtPreco;
    final TextView txtPrecoUnit;
    final TextView txtUltimoPreco;
    final TextView txtUltimaQuantidade;

    /**
     * Each field is resolved once here from the row passed in, so later binds skip findViewById.
     */
    public SugestaoRecompraViewHolder(View view) {
        super(view);

        imgFoto = (ImageView) view.findViewById(R.id.img_linha_pedido_recompra_foto);
        txtDescricao = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_descricao);
        txtCodigo = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_codigo);
        txtEmbalagem = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_embalagem);
        txtEstoque = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_estoque);
        txtPreco = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_preco);
        txtPrecoUnit = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_preco_unit);
        txtUltimoPreco = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_ultimo_preco);
        txtUltimaQuantidade = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_ultima_quantidade);
    }
}
