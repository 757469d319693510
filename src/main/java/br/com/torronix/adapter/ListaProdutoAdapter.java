/*
 * Binds a list of Produto items into product cards for a RecyclerView, in either a list or a grid
 * layout chosen by the layout id. For each card, onBindViewHolder reads the shared ATACContext
 * singleton and, when one is given, the selected Pedido, to choose the book, company, stock
 * company and transit flag. It then opens a DBAdapter to look up status icons, gifts, price and
 * stock, and closes it at the end. Taps on the card, photo and icons are sent back to the hosting
 * PedidoProdutosActivity or LivroProdutosActivity by checking the context's type.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.LivroProdutosActivity;
import br.com.torronix.PedidoProdutosActivity;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.BrindeVO;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.InfoStatusVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.PrecoVO;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ListaProdutoAdapter extends RecyclerView.Adapter {

    /**
     * Singleton that holds the session settings (book, company, term, photo and grid options,
     * selected client). Every bind reads it, so changes there show up on the next bind.
     */
    private final ATACContext ctx = ATACContext.getInstance();

    private final Context context;
    /**
     * May be null. When null, the adapter is browsing a book and uses context-wide values;
     * otherwise it uses the order's book, company and client.
     */
    private final Pedido pedidoSelecionado;
    /**
     * Decides both the row layout that gets inflated and which layout-only fields onBindViewHolder
     * fills in.
     */
    private int layout;
    private final List<Produto> lista;

    public ListaProdutoAdapter(Context context, int layout, List<Produto> lista, Pedido pedidoSelecionado) {
        this.context = context;
        this.layout = layout;
        this.lista = lista;
        this.pedidoSelecionado = pedidoSelecionado;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(layout, parent, false);
        // The layout id is passed on so the holder looks up the list-only or grid-only views. The
        // other ones stay null.
        return new ListaProdutoViewHolder(view, layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        ListaProdutoViewHolder holder = (ListaProdutoViewHolder) h;

        Produto p = lista.get(position);

        // Used only for the local photo directory below. If that key is unset, a built-in default
        // directory is used.
        SharedPreferences preferences = context.getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);

        // Holders are recycled, so the colors are reset on every bind. The stock color set further
        // down then overrides this black.
        holder.precoProduto.setTextColor(Color.BLACK);
        holder.precoProdutoUnit.setTextColor(Color.BLACK);
        holder.nomeProduto.setTextColor(Color.BLACK);
        holder.embalagem.setTextColor(Color.BLACK);
        holder.codigoProduto.setTextColor(Color.RED);
        holder.estoque.setTextColor(Color.BLACK);

        // The marker gets one of three backgrounds: green when the selected order already holds
        // this product/packaging pair, orange when IDEVDA is "*", and otherwise a third color.
        if (pedidoSelecionado != null && pedidoSelecionado.existeProdutoIncluido(p.getCODPRD(), p.getCODEMB())) {
            holder.idevda.setBackgroundColor(Color.GREEN);
        } else if(p.getIDEVDA().equals("*")){
            holder.idevda.setBackgroundColor(0xFFFF9900);
        } else {
            holder.idevda.setBackgroundColor(0x3BADFF);
        }

        DBAdapter db = new DBAdapter(context);

        // A setting of "S" hides the photo. Any other value shows it and loads an image.
        if (ctx.getExibeFotoProdutos().equals("S")) {
            holder.foto.setVisibility(View.GONE);
        } else {
            holder.foto.setVisibility(View.VISIBLE);

            String nomeArquivoFoto;

            // The file name is the product code plus ".png". For example, code 1234 gives
            // "1234.png", used both for the remote URL and for the local file.
            nomeArquivoFoto = p.getCODPRD() + ".png";

            // A non-empty photo URL setting makes Picasso load it asynchronously, with a loading
            // placeholder and an unavailable image on error. Without that setting, the file is
            // read from the local directory.
            if(ctx.getParameAtu().getEnderecoUrlFotos() != null && !ctx.getParameAtu().getEnderecoUrlFotos().equals("")){
                Picasso.with(context)
                        .load(ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto)
                        .placeholder(R.drawable.foto_carregando)
                        .error(R.drawable.foto_indisponivel)
                        .into(holder.foto);
            } else {
                String arquivoImagem = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + nomeArquivoFoto;

                if (new File(arquivoImagem).exists()) {
                    // Decodes the whole file synchronously on the bind thread each time the row is
                    // bound.
                    Bitmap bit = BitmapFactory.decodeFile(arquivoImagem);
                    holder.foto.setImageBitmap(bit);
                } else {
                    holder.foto.setImageResource(R.drawable.foto_indisponivel);
                }
            }

            // Photo taps only act inside PedidoProdutosActivity. In other hosts the listener does
            // nothing.
            holder.foto.setOnClickListener(v -> {
                if(context instanceof PedidoProdutosActivity){
                    ((PedidoProdutosActivity) context).mostraFoto2(p, position);
                }
            });
        }

        // Each of these values comes from the selected order when there is one, and from
        // ATACContext otherwise. The activity code is 0 when there is no order.
        int codigoLivro = pedidoSelecionado == null ? ctx.getCod_livro() : pedidoSelecionado.getCODLIV();
        int codigoEmpresa = pedidoSelecionado == null ? ctx.getCod_empresa() : pedidoSelecionado.getCODEMP();
        // With an order, the stock company is looked up from the order's company and the delivery
        // modality chosen in the context.
        int codigoEmpresaEstoque = pedidoSelecionado == null ? ctx.getCod_empresa_estoque() : db.codempest(pedidoSelecionado.getCODEMP(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG);
        boolean emTransito = pedidoSelecionado == null ? ctx.isEmTransito() : pedidoSelecionado.isEmTransito();
        int codigoAtividade = pedidoSelecionado == null ? 0 : ctx.getClienteSelecionado().CODATV;

        // Cleared first because recycled holders would otherwise keep icons added for an earlier
        // product.
        holder.imagemStatus.removeAllViews();
        if (!p.getIDESTA().isEmpty()) {
            if (!p.getIDESTA().trim().equals("")) {
                holder.imagemStatus.removeAllViews();

                // IDESTA is a set of flag letters. It is uppercased and has spaces removed, then
                // checked separately for "$", "C", "S", "B" and "E", so " $ c" becomes "$C" and
                // shows both the offer and campaign icons. Icons are added in this order.
                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("$") != -1) {
                    int codprd = p.getCODPRD();
                    int codemb = p.getCODEMB();
                    // The offer icon appears only if the database returns status info for this
                    // product in the current book and company.
                    InfoStatusVO info = db.listaInfoStatusProd(codprd, codemb, "$", codigoLivro, codigoEmpresa);
                    if (info != null) {
                        ImageView imageOferta = new ImageView(context);
                        imageOferta.setImageResource(R.drawable.off);
                        holder.imagemStatus.addView(imageOferta);
                        imageOferta.setOnClickListener(v -> chamarFichaDadosStatus(p, "$"));
                    }
                }

                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("C") != -1) {
                    InfoStatusVO info = db.listaInfoStatusProd(p.getCODPRD(), p.getCODEMB(), "C", codigoLivro, codigoEmpresa);
                    if (info != null) {
                        ImageView imageCampanha = new ImageView(context);
                        imageCampanha.setImageResource(R.drawable.c);
                        holder.imagemStatus.addView(imageCampanha);
                        imageCampanha.setOnClickListener(v -> chamarFichaDadosStatus(p, "C"));
                    }
                }

                // The similar-product icon needs no database check and has no click action.
                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("S") != -1) {
                    ImageView imageSimilar = new ImageView(context);
                    imageSimilar.setImageResource(R.drawable.similar);
                    holder.imagemStatus.addView(imageSimilar);
                }

                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("B") != -1) {
                    // Gifts are looked up by product, company and activity code. The icon appears
                    // only when at least one gift comes back.
                    BrindeVO[] brindes = db.listaBrindeProduto(p.getCODPRD(), codigoEmpresa, codigoAtividade);
                    if (brindes.length != 0) {
                        ImageView imageBrinde = new ImageView(context);
                        imageBrinde.setImageResource(R.drawable.brind);
                        holder.imagemStatus.addView(imageBrinde);

                        imageBrinde.setOnClickListener(v -> {
                            if (context instanceof PedidoProdutosActivity) {
                                ((PedidoProdutosActivity) context).fichaDadosBrinde(p, codigoEmpresa, codigoAtividade, pedidoSelecionado.getCODCLI());
                            } else if (context instanceof LivroProdutosActivity) {
                                ((LivroProdutosActivity) context).fichaDadosBrinde(p);
                            }
                        });

                    }
                }

                // The special-commission icon follows the same pattern as offer and campaign, with
                // status "E".
                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("E") != -1) {
                    InfoStatusVO info = db.listaInfoStatusProd(p.getCODPRD(), p.getCODEMB(), "E", codigoLivro, codigoEmpresa);
                    if (info != null) {
                        ImageView imageComEsp = new ImageView(context);
                        imageComEsp.setImageResource(R.drawable.comissao_especial);
                        holder.imagemStatus.addView(imageComEsp);
                        imageComEsp.setOnClickListener(v -> chamarFichaDadosStatus(p, "E"));
                    }
                }
            } else {
                holder.imagemStatus.removeAllViews();
            }
        }

        holder.nomeProduto.setText(p.getNOMPRD());

        double precovenda;

        // Without an order, the price is built from the context's book, term, stock company,
        // discount/markup and index, then turned into a sale price using the book's CFO nature.
        // With an order, the order's own pricing is used.
        if (pedidoSelecionado == null) {
            LivroVO livro = db.retornaLivro(ctx.getCod_livro())[0];

            PrecoVO preco = db.pegaPreco(p.getCODPRD(), p.getCODEMB(), ctx.getCod_empresa_estoque(), ctx.getCod_empresa(), ctx.getCod_livro(), ctx.getCod_prazo(), ctx.isEmTransito(), ctx.getPERACRDSCVDA(), 0.0, 0.0, 0, 0, 0);

            precovenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, ctx.getIndice(), livro.CODNATCFO, ctx.getCod_empresa());
        } else {
            precovenda = db.retornaPrecoVendaProdutoPedido(pedidoSelecionado, p.getCODPRD(), p.getCODEMB(), ctx.getIndice());
        }

        holder.precoProduto.setText("R$ " + Util.format(precovenda, 2));
        // The unit price is the package price divided by units per package and rounded to 3
        // decimals. For example, 12.00 over QTDUNI 12 shows "Unit: R$ 1.000".
        holder.precoProdutoUnit.setText("Unit: R$ " + Util.format(Util.round(precovenda / p.getQTDUNI(), 3), 3));
        holder.embalagem.setText("Emb: " + p.getNOMEMB());
        holder.codigoProduto.setText("Cód.: " + p.getCODPRD());

        // A product in transit shows the IDENIVESTCMP level; otherwise it shows IDENIVEST.
        EstoqueVO estoqueVO = db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), codigoEmpresaEstoque);
        if (emTransito) {
            holder.estoque.setText("Est.Transito: " + estoqueVO.IDENIVESTCMP);
        } else {
            holder.estoque.setText("Estoque: " + estoqueVO.IDENIVEST);
        }

        //seta a cor do texto "Estoque"
        holder.estoque.setTextColor(Color.parseColor("#30b0e0"));

        // classe and codigoBarras exist only in the list layout and pnlPreco only in the grid
        // layout, so each is touched only under its own layout. In the grid, each field is shown
        // only when its setting is exactly "S".
        if(layout == R.layout.linha_lista_produto_lista){
            holder.classe.setTextColor(Color.BLACK);
            holder.codigoBarras.setTextColor(Color.BLACK);

            holder.classe.setText(p.getCODCLAVDA());
            // A null barcode shows as "EAN: " with nothing after it.
            holder.codigoBarras.setText("EAN: " + (p.getCODBAR() != null ? p.getCODBAR() : ""));
        } else if(layout == R.layout.linha_lista_produto_grid){

            //Configura as informações exibidas no layout em grid
            holder.codigoProduto.setVisibility(ctx.getConfGridProdExibirCodigo().equals("S") ? View.VISIBLE : View.GONE);
            holder.embalagem.setVisibility(ctx.getConfGridProdExibirEmbalagem().equals("S") ? View.VISIBLE : View.GONE);
            holder.pnlPreco.setVisibility(ctx.getConfGridProdExibirPreco().equals("S") ? View.VISIBLE : View.GONE);
            holder.estoque.setVisibility(ctx.getConfGridProdExibirEstoque().equals("S") ? View.VISIBLE : View.GONE);
            holder.imagemStatus.setVisibility(ctx.getConfGridProdExibirIconesInfo().equals("S") ? View.VISIBLE : View.GONE);
        }

        // The position captured at bind time is what gets passed to the host activity.
        holder.cardProduto.setOnClickListener(v -> {
            clickItem(position);
        });

        holder.cardProduto.setOnLongClickListener(v -> {
            // The click handler's result is returned so the long press counts as handled.
            return longClickItem(position);
        });

        // Closed after all lookups. None of the listeners above use db, so it is not needed after
        // binding.
        db.close();
    }

    /**
     * Opens the status details for the given flag letter, but only in PedidoProdutosActivity. In
     * any other host, the icon tap is ignored.
     */
    private void chamarFichaDadosStatus(Produto p, String status) {
        if (context instanceof PedidoProdutosActivity) {
            ((PedidoProdutosActivity) context).fichaDadosStatus(p, status);
        }
    }

    /**
     * Sends the tap to whichever of the two known activities hosts the list. Any other context
     * ignores it.
     */
    private void clickItem(int position){
        if(context instanceof PedidoProdutosActivity){
            ((PedidoProdutosActivity) context).selecionaProduto(position);
        } else if(context instanceof LivroProdutosActivity){
            ((LivroProdutosActivity) context).selecionaProduto(position);
        }
    }

    /**
     * In an order, a long press opens the product sheet. In a book, it shows the photo.
     */
    private boolean longClickItem(int position){
        if(context instanceof PedidoProdutosActivity){
            ((PedidoProdutosActivity) context).ficha(position);
        } else if(context instanceof LivroProdutosActivity){
            ((LivroProdutosActivity) context).mostrarFoto(position);
        }

        // Always true, so the long press is consumed even when the context matches neither
        // activity.
        return true;
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }
}
