/*
 * Caches the views of one product row, in either the list or the grid row layout, so that
 * ListaCatalogoProdutoAdapter can bind them without further lookups. The constructor receives the
 * layout id and searches only for the views that exist in that layout.
 */
package br.com.torronix.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.torronix.R;

public class ListaCatalogoProdutoViewHolder extends RecyclerView.ViewHolder {

    final CardView     cardItem;
    final LinearLayout pnlItem;
    final TextView     nomeProduto;
    final TextView     precoProduto;
    final TextView     precoProdutoUnit;
    final TextView     embalagem;
    final TextView     codigoProduto;
    final ImageView    foto;
    final LinearLayout imagemStatus;
    final TextView     estoque;
    final TextView     idevda;
    final LinearLayout pnlPreco;
    final TextView     classe;
    final TextView     codigoBarras;

    public ListaCatalogoProdutoViewHolder(View view, int layout) {
        super(view);
        this.cardItem = view.findViewById(R.id.card_linha_lista_produto);
        this.pnlItem = view.findViewById(R.id.pnl_linha_lista_produto);
        this.nomeProduto = view.findViewById(R.id.txt_linha_lista_produto_descricao);
        this.precoProduto = view.findViewById(R.id.txt_linha_lista_produto_preco);
        this.precoProdutoUnit = view.findViewById(R.id.txt_linha_lista_produto_preco_unit);
        this.embalagem = view.findViewById(R.id.txt_linha_lista_produto_embalagem);
        this.codigoProduto = view.findViewById(R.id.txt_linha_lista_produto_codigo);
        this.foto = view.findViewById(R.id.img_linha_lista_produto_foto);
        this.imagemStatus = view.findViewById(R.id.pnl_linha_lista_produto_status);
        this.estoque = view.findViewById(R.id.txt_linha_lista_produto_estoque);
        this.idevda = view.findViewById(R.id.txt_linha_lista_produto_idevda);
        // The price panel is looked up only for the grid layout, and the class and barcode views
        // only for the list layout. In the other layout these fields stay null, and the adapter
        // checks the layout before using them.
        this.pnlPreco = layout == R.layout.linha_lista_produto_grid ? view.findViewById(R.id.pnl_linha_lista_produto_preco) : null;
        this.classe = layout == R.layout.linha_lista_produto_lista ? view.findViewById(R.id.txt_linha_lista_produto_classe) : null;
        this.codigoBarras = layout == R.layout.linha_lista_produto_lista ? view.findViewById(R.id.txt_linha_lista_produto_codigo_barras) : null;
        // The idevda text is hidden once, when the holder is created. The adapter does not change
        // it, so it stays hidden for the holder's whole life.
        this.idevda.setVisibility(View.GONE);
    }
}
