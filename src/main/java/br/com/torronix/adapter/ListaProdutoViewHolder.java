package br.com.torronix.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.torronix.R;

/**
 * Row views for both product layouts. Ids shared by both layouts are always looked up, and
 * layout-specific ones only for their own layout.
 */
public class ListaProdutoViewHolder extends RecyclerView.ViewHolder {

    final CardView cardProduto;
    final TextView nomeProduto; //nome do Produto
    final TextView precoProduto; //preço Total
    final TextView precoProdutoUnit; //preço Unitário
    final TextView embalagem;  //Nome da embalagem
    final TextView codigoProduto; //Código do produto
    final ImageView foto; //Foto do produto
    final LinearLayout imagemStatus; //Ícones de Ofertas, Campanhas, Similares, Brindes e Comissão Especial
    final TextView estoque; //Estoque no depósito
    /**
     * Background marker colored by the adapter to show whether the product is already in the order
     * or flagged with "*".
     */
    final TextView idevda;
    final LinearLayout pnlPreco; //Linear Layout que tem os Preços e o nome da Embalagem

    //Campos para o Layout: linha_lista_produto_lista
    final TextView classe; //Classe do produto
    final TextView codigoBarras; //Código de Barras do produto

    /**
     * layout must be the same resource id used to inflate view, or the layout-specific fields come
     * out null.
     */
    public ListaProdutoViewHolder(View view, int layout) {
        super(view);
        cardProduto = view.findViewById(R.id.card_linha_lista_produto);
        nomeProduto = view.findViewById(R.id.txt_linha_lista_produto_descricao);
        precoProduto = view.findViewById(R.id.txt_linha_lista_produto_preco);
        precoProdutoUnit = view.findViewById(R.id.txt_linha_lista_produto_preco_unit);
        embalagem = view.findViewById(R.id.txt_linha_lista_produto_embalagem);
        codigoProduto = view.findViewById(R.id.txt_linha_lista_produto_codigo);
        foto = view.findViewById(R.id.img_linha_lista_produto_foto);
        imagemStatus = view.findViewById(R.id.pnl_linha_lista_produto_status);
        estoque = view.findViewById(R.id.txt_linha_lista_produto_estoque);
        idevda = view.findViewById(R.id.txt_linha_lista_produto_idevda);

        //Campos visíveis apenas para o Layout: linha_lista_produto_grid
        pnlPreco = (layout == R.layout.linha_lista_produto_grid) ? view.findViewById(R.id.pnl_linha_lista_produto_preco) : null;

        //Campos visíveis apenas para o Layout: linha_lista_produto_lista
        classe = (layout == R.layout.linha_lista_produto_lista) ? view.findViewById(R.id.txt_linha_lista_produto_classe) : null;
        codigoBarras = (layout == R.layout.linha_lista_produto_lista) ? view.findViewById(R.id.txt_linha_lista_produto_codigo_barras) : null;
    }
}
