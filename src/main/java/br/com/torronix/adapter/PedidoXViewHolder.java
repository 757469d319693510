/*
 * Caches the views of one order card row, looking each one up by id once so a RecyclerView adapter
 * can rebind the row without searching the layout again. The fields are package-private and final,
 * so only this constructor assigns them and code in this package reads them.
 */
package br.com.torronix.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.R;

public class PedidoXViewHolder extends RecyclerView.ViewHolder {
    final CardView cardView;
    final TextView txtEmpresa;
    final TextView txtCliente;
    final TextView txtData;
    final TextView txtQtdeProdutos;
    final TextView txtLivro;
    final TextView txtPrazo;
    final ImageView btnOpcoes;

    /**
     * Expects itemView to be inflated from the layout that holds these ids; an id missing from it
     * leaves that field null.
     */
    public PedidoXViewHolder(View itemView) {
        super(itemView);

        cardView = itemView.findViewById(R.id.card_linha_pedido);
        btnOpcoes = itemView.findViewById(R.id.btn_linha_pedido_opcoes);
        txtCliente = itemView.findViewById(R.id.txt_linha_pedido_cliente);
        txtEmpresa = itemView.findViewById(R.id.txt_linha_pedido_empresa);
        txtQtdeProdutos = itemView.findViewById(R.id.txt_linha_pedido_quantidade_produtos);
        txtData = itemView.findViewById(R.id.txt_linha_pedido_data);
        txtLivro = itemView.findViewById(R.id.txt_linha_pedido_livro);
        txtPrazo = itemView.findViewById(R.id.txt_linha_pedido_prazo);
    }
}
