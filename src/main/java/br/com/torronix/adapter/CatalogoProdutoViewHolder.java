/*
 * Holds the views of one catalogue card so that CatalogoProdutoAdapter can rebind them without
 * searching the layout again. All of them are looked up once in the constructor from the inflated
 * linha_catalogo_produto view and kept in final package-visible fields, which the adapter writes
 * to directly.
 */
package br.com.torronix.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.R;

public class CatalogoProdutoViewHolder extends RecyclerView.ViewHolder {

    final CardView cardView;

    final ImageView btnOpcoes;

    final TextView txtDescricao;
    final TextView txtEmpresa;
    final TextView txtQtdeProdutos;
    final TextView txtData;
    final TextView txtLivro;
    final TextView txtPrazo;
    final TextView txtCliente;
    final TextView txtIndice;

    /**
     * The view passed in must contain every id below; a missing id leaves that field null and the
     * adapter's first write to it throws.
     */
    public CatalogoProdutoViewHolder(View view) {
        super(view);

        this.cardView = view.findViewById(R.id.card_linha_catalogo_produto);

        this.btnOpcoes = view.findViewById(R.id.btn_linha_catalogo_produto_opcoes);

        this.txtDescricao = view.findViewById(R.id.txt_linha_catalogo_produto_descricao);
        this.txtEmpresa = view.findViewById(R.id.txt_linha_catalogo_produto_empresa);
        this.txtQtdeProdutos = view.findViewById(R.id.txt_linha_catalogo_produto_quantidade_produtos);
        this.txtData = view.findViewById(R.id.txt_linha_catalogo_produto_data);
        this.txtLivro = view.findViewById(R.id.txt_linha_catalogo_produto_livro);
        this.txtPrazo = view.findViewById(R.id.txt_linha_catalogo_produto_prazo);
        this.txtCliente = view.findViewById(R.id.txt_linha_catalogo_produto_cliente);
        this.txtIndice = view.findViewById(R.id.txt_linha_catalogo_produto_indice);
    }
}
