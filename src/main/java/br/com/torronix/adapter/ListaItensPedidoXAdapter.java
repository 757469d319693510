/*
 * Shows the items of one order in a RecyclerView, reading them directly from the order's item
 * list, which gives both the data and the count. Each bind looks up the item's product, shows its
 * photo from a URL or a local folder, computes price and unit price and reads stock. It uses a
 * DBAdapter opened and closed within the bind. The delete button removes the item from the
 * database and from the order's list, then notifies the adapter.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.Empresa;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.PrecoVO;

import com.squareup.picasso.Picasso;

import java.io.File;

/** Adapter dos itens do pedido **/
public class ListaItensPedidoXAdapter extends RecyclerView.Adapter {

    /**
     * Shared settings for the photo flag and URL, the default product list, the price index and
     * the company code used in pricing.
     */
    private final ATACContext ctx = ATACContext.getInstance();
    private final Context     context;
    /**
     * The order whose item list backs this adapter. Deletions remove from this same list, so the
     * caller sees the change.
     */
    private final Pedido pedidoSelecionado;

    public ListaItensPedidoXAdapter(Context context, Pedido pedidoSelecionado) {
        this.context = context;
        this.pedidoSelecionado = pedidoSelecionado;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.linha_itens_pedidox, parent, false);
        return new ListaItensPedidoXViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, final int position) {
        final ListaItensPedidoXViewHolder holder = (ListaItensPedidoXViewHolder) h;
        final ItemPedido item = this.pedidoSelecionado.getItens().get(position);
        DBAdapter db = new DBAdapter(context);
        // The product is looked up by the item's product and package codes in the default product
        // list from the settings.
        Produto p = db.getProdutoId(ctx.getListaPadraoProdutos(), item.getCODPRD(), item.getCODEMB());
        SharedPreferences preferences = context.getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);

        holder.txtPrecoProduto.setTextColor(Color.BLACK);
        holder.txtPrecoProdutoUnit.setTextColor(Color.BLACK);
        holder.txtDescricao.setTextColor(Color.BLACK);
        holder.txtEmbalagem.setTextColor(Color.BLACK);
        holder.txtCodigoProduto.setTextColor(Color.BLACK);
        holder.txtEstoque.setTextColor(Color.BLACK);

        // "S" hides the image. Any other value shows either a URL photo loaded through Picasso or
        // a local file named after the product code, with 50 pixels of padding around the no-photo
        // drawable.
        if (ctx.getExibeFotoProdutos().equals("S")) {
            holder.imgFoto.setVisibility(View.GONE);
        } else {
            holder.imgFoto.setVisibility(View.VISIBLE);

            String nomeArquivoFoto = p.getCODPRD() + ".png";
            if (ctx.getParameAtu().getEnderecoUrlFotos() != null && !ctx.getParameAtu().getEnderecoUrlFotos().equals("")) {
                // FOTO DA URL
                Picasso.with(this.context).load(ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto)
                        .placeholder(R.drawable.foto_carregando)
                        .error(R.drawable.a_ic_sem_foto_cinza)
                        .into(holder.imgFoto);
            } else {
                // FOTO LOCAL
                String arquivoImagem = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + nomeArquivoFoto;
                File file = new File(arquivoImagem);
                int padding = 0;
                if (file.exists()) {
                    Bitmap bit = BitmapFactory.decodeFile(arquivoImagem);
                    holder.imgFoto.setImageBitmap(bit);
                } else {
                    holder.imgFoto.setImageResource(R.drawable.a_ic_sem_foto_cinza);
                    padding = 50;
                }
                holder.imgFoto.setPadding(padding, padding, padding, padding);
            }
        }

        holder.txtDescricao.setText(p.getNOMPRD());

        // Only the first element returned by retornaLivro for the order's CODLIV is used, and only
        // for its CODNATCFO.
        LivroVO livro = db.retornaLivro(this.pedidoSelecionado.getCODLIV())[0];
        Empresa empresa = db.getEmpresaById(this.pedidoSelecionado.getCODEMP());
        // The base price uses the order's payment term and the company's CODEMPEST. The sale price
        // then takes its index and company code from the settings, not from the order.
        PrecoVO preco = db.pegaPreco(p.getCODPRD(), p.getCODEMB(), empresa.getCODEMPEST(), empresa.getCODEMP(), this.pedidoSelecionado.getCODLIV(),
                                     this.pedidoSelecionado.getCODPRZPAG(), false, 0.0, 0.0, 0.0, 0, 0, 0);
        double precovenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, ctx.getIndice(), livro.CODNATCFO, ctx.getCod_empresa());
        holder.txtPrecoProduto.setText("R$ " + Util.format(precovenda, 2));
        holder.txtPrecoProdutoUnit.setText("Unit: R$ " + Util.format(Util.round((precovenda / p.getQTDUNI()), 3), 3));
        holder.txtEmbalagem.setText("Emb: " + p.getNOMEMB());
        holder.txtCodigoProduto.setText("Cód.: " + p.getCODPRD());
        EstoqueVO estoqueVO = db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), empresa.getCODEMPEST());
        holder.txtEstoque.setText("Estoque: " + estoqueVO.IDENIVEST);
        // The click reads the holder's current position instead of the bound one, because earlier
        // deletions shift the rows. NO_POSITION means the row is already gone, so nothing is
        // deleted. The item leaves the list before notifyItemRemoved, so getItemCount already
        // matches.
        holder.btnExcluir.setOnClickListener(view -> {
            int posAtual = holder.getAdapterPosition();
            if (posAtual == RecyclerView.NO_POSITION) return;
            db.excluirItemDoPedido(item);
            pedidoSelecionado.getItens().remove(item);
            notifyItemRemoved(posAtual);
        });

        db.close();
    }

    @Override
    public int getItemCount() {
        return this.pedidoSelecionado.getItens().size();
    }
}
