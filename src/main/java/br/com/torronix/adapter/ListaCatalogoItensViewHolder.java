/*
 * Holds the views of one row that uses the catalogo_produto_itens ids: a delete button, the
 * description, price, unit price, package, code, photo and stock. Each view is looked up once, so
 * a binding adapter can fill them without searching the view tree again.
 */
package br.com.torronix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.R;

public class ListaCatalogoItensViewHolder extends RecyclerView.ViewHolder {
    final ImageButton btnExcluir;
    final TextView txtDescricao;
    final TextView txtPrecoProduto;
    final TextView txtPrecoProdutoUnit;
    final TextView txtEmbalagem;
    final TextView txtCodigoProduto;
    final ImageView imgFoto;
    final TextView txtEstoque;

    /**
     * Each field is found by id in the inflated row. If the row layout lacks an id, that field is
     * null, and any binder that touches it would fail.
     */
    public ListaCatalogoItensViewHolder(View view) {
        super(view);
        this.btnExcluir = view.findViewById(R.id.btn_linha_catalogo_produto_itens_excluir);
        this.txtDescricao = view.findViewById(R.id.txt_linha_catalogo_produto_itens_descricao);
        this.txtPrecoProduto = view.findViewById(R.id.txt_linha_catalogo_produto_itens_preco);
        this.txtPrecoProdutoUnit = view.findViewById(R.id.txt_linha_catalogo_produto_itens_preco_unit);
        this.txtEmbalagem = view.findViewById(R.id.txt_linha_catalogo_produto_itens_embalagem);
        this.txtCodigoProduto = view.findViewById(R.id.txt_linha_catalogo_produto_itens_codigo);
        this.imgFoto = view.findViewById(R.id.img_linha_catalogo_produto_itens_foto);
        this.txtEstoque = view.findViewById(R.id.txt_linha_catalogo_produto_itens_estoque);
    }
}
