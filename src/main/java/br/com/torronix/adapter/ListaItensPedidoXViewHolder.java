/*
 * Caches the views of one order item row inflated from linha_itens_pedidox for
 * ListaItensPedidoXAdapter: a delete button, the description, price, unit price, package, code,
 * photo and stock.
 */
package br.com.torronix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.R;

public class ListaItensPedidoXViewHolder extends RecyclerView.ViewHolder {

    /**
     * Its click listener is set on every bind, replacing the one left by the row's previous item.
     */
    final ImageButton btnExcluir;
    final TextView    txtDescricao;
    final TextView    txtPrecoProduto;
    final TextView    txtPrecoProdutoUnit;
    final TextView    txtEmbalagem;
    final TextView    txtCodigoProduto;
    final ImageView   imgFoto;
    final TextView    txtEstoque;

    /**
     * The ids carry the catalogo_produto_itens prefix, the same ones ListaCatalogoItensViewHolder
     * reads, so both holders fit any row layout that defines them.
     */
    public ListaItensPedidoXViewHolder(View view) {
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
