/*
 * Builds the product rows used to pick items into an order, using the selected order, shared app
 * state from the ATACContext singleton and the local database. For each row, getView marks whether
 * the product is already in the order, shows or hides the photo and loads it from a URL or a local
 * folder. It also rebuilds the status icons from the IDESTA letters and fills the price, unit
 * price, packaging, barcode and stock. Clicks on the photo and on most status icons go to the
 * hosting PedidoProdutosActivity and do nothing under any other context.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.PedidoProdutosActivity;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.BrindeVO;
import br.com.torronix.vo.InfoStatusVO;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/** ADAPTER PARA MONTAR A LISTVIEW DE PRODUTOS */

public class ProdutoAdapter extends BaseAdapter {
    /**
     * Shared state read on each bind: the photo flag, the parameters that hold the photo URL, the
     * selected client, the price index and the delivery modality.
     */
    private final ATACContext ctx = ATACContext.getInstance();
    Context context;                            // CONTEXTO EM QUE A ROTINA ESTA SENDO EXECUTADA
    List<Produto> lista;                        // LISTA USADA PARA IMPORTAR OS PRODUTOS
    /**
     * Joined directly to the file name, so it must end with a path separator for a local photo to
     * be found.
     */
    String diretorioFotos;
    Pedido pedidoSelecionado;                // PEDIDO ESCOLHIDO PARA ADICIONAR O PRODUTO

    /**
     * CONSTRUTOR DO ADAPTER
     */
    public ProdutoAdapter(Context context, List<Produto> lista, Pedido pedido, String diretorioFotos) {
        this.context = context;
        this.lista = lista;
        this.pedidoSelecionado = pedido;
        this.diretorioFotos = diretorioFotos;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int arg0) {
        return lista.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    /**
     * FUNÇÃO QUE FAZ O PREENCHIMENTO DA LISTVIEW
     */
    @Override
    public View getView(final int posicao, View convertView, ViewGroup parent) {

        final Produto p = lista.get(posicao);

        // At every 45th position, starting at 0, prints the position and asks the JVM to collect
        // garbage, so positions 0, 45 and 90 each trigger it.
        if (posicao % 45 == 0) {
            System.out.println(posicao);
            System.gc();
        }

        ViewHolder holder;
        // SE A LINHA DO LISTVIEW ANDA INICIALIZADA PÕE UM OBJETO VIEW NA LINHA
        // DA "IF" É UMA OTIMIZAÇÃO PARA APLICATIVOS ANDROID
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_livro_white, null);

            holder = new ViewHolder();

            holder.idevda = (TextView) convertView.findViewById(R.id.txt_linha_lista_produto_idevda);
            holder.nomeProduto = (TextView) convertView.findViewById(R.id.txt_linha_lista_produto_descricao);
            holder.precoProduto = (TextView) convertView.findViewById(R.id.txt_linha_lista_produto_preco);
            holder.precoProdutoUnit = convertView.findViewById(R.id.txt_linha_lista_produto_preco_unit);
            holder.embalagem = (TextView) convertView.findViewById(R.id.txt_linha_lista_produto_embalagem);
            holder.codigoBarras = (TextView) convertView.findViewById(R.id.txt_linha_lista_produto_codigo_barras);
            holder.codigoProduto = (TextView) convertView.findViewById(R.id.txt_linha_lista_produto_codigo);
            holder.foto = (ImageView) convertView.findViewById(R.id.img_linha_lista_produto_foto);
            holder.imagemStatus = (LinearLayout) convertView.findViewById(R.id.pnl_linha_lista_produto_status);
            holder.estoque = (TextView) convertView.findViewById(R.id.txt_linha_lista_produto_estoque);
            holder.classe = (TextView) convertView.findViewById(R.id.txt_linha_lista_produto_classe);

            // Colors are set once when the row is made and are kept when the row is recycled; the
            // stock color set later on every bind replaces the black given here.
            holder.precoProduto.setTextColor(Color.BLACK);
            holder.precoProdutoUnit.setTextColor(Color.BLACK);
            holder.nomeProduto.setTextColor(Color.BLACK);
            holder.embalagem.setTextColor(Color.BLACK);
            holder.codigoBarras.setTextColor(Color.BLACK);
            holder.codigoProduto.setTextColor(Color.RED);
            holder.estoque.setTextColor(Color.BLACK);
            holder.classe.setTextColor(Color.BLACK);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Green marks a product already in the selected order, matched by product and packaging
        // code; otherwise an IDEVDA of "*" picks orange.
        if (pedidoSelecionado.existeProdutoIncluido(p.getCODPRD(), p.getCODEMB())) {
            holder.idevda.setBackgroundColor(Color.GREEN);
        } else {
            if (p.getIDEVDA().equals("*")) {
                holder.idevda.setBackgroundColor(Color.rgb(255, 153, 0));
            } else {
                holder.idevda.setBackgroundColor(0x3BADFF);
            }
        }




        // VERIFICA SE TEM QUE EXIBIR FOTOS DE PRODUTOS
        if (ctx.getExibeFotoProdutos().equals("S")) {
            holder.foto.setVisibility(View.GONE);
        } else {
            holder.foto.setVisibility(View.VISIBLE);
            // COMEÇA A TRATAR DA EXIBIÇÃO DA FOTO DO PRODUTO
            String nomeArquivoFoto = p.getCODPRD() + ".png";

            //SE TIVER ENDEREÇO DA PASTA FOTOS, AINDA UTILIZA ELA
            if (ctx.getParameAtu().getEnderecoUrlFotos() != null && !ctx.getParameAtu().getEnderecoUrlFotos().equals("")) {
                Picasso.with(context)
                        .load(ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto)
                        .placeholder(R.drawable.foto_carregando)
                        .error(R.drawable.foto_indisponivel)
                        .into(holder.foto);
            } else {
                // Without a URL, the photo is read from the local folder and decoded on the UI
                // thread during binding; a missing file shows the unavailable drawable.
                String arquivoImagem = diretorioFotos + nomeArquivoFoto;
                File imgFile = new File(arquivoImagem);

                // SE O ARQUIVO JÁ ESTIVER LOCALIZADO, USA ELE
                if (imgFile.exists()) {
                    Bitmap bit = BitmapFactory.decodeFile(arquivoImagem);
                    holder.foto.setImageBitmap(bit);
                }else{
                    holder.foto.setImageResource(R.drawable.foto_indisponivel);
                }

            }

            // CASO CLIQUE NA IMAGEM, CHAMA A ACTIVITY PARA MOSTRA-LA
            holder.foto.setOnClickListener(v -> {
                if (context instanceof PedidoProdutosActivity) {
                    ((PedidoProdutosActivity) context).mostraFoto2(p, posicao);
                }
            });
        }

        // A new database helper is opened for each bound row and is closed at the end of getView.
        DBAdapter db = new DBAdapter(context);
        // An empty IDESTA, or one made only of blanks, clears the status icons.
        if (p.getIDESTA().trim().equals("")) {
            holder.imagemStatus.removeAllViews();

        } else if (!p.getIDESTA().isEmpty()) {
            ImageView imageOferta;
            ImageView imageComEsp;
            ImageView imageCampanha;
            ImageView imageSimilar;
            ImageView imageBrinde;

            // Cleared first, because a recycled row still holds the icons of the product it showed
            // before.
            holder.imagemStatus.removeAllViews();

            // Each check upper-cases IDESTA and drops its spaces before searching for one letter,
            // so the order of letters in the string doesn't matter. For example, "e $" becomes
            // "E$" and yields the offer icon before the commission icon. Icons always come in the
            // order $, C, S, B, E, each only when its check passes.
            if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("$") != -1) {

                // The offer, campaign and special commission icons appear only when the database
                // returns status info for this product, packaging, price book and company; a click
                // opens that status's data sheet.
                InfoStatusVO info = db.listaInfoStatusProd(p.getCODPRD(), p.getCODEMB(), "$", pedidoSelecionado.getCODLIV(), pedidoSelecionado.getCODEMP());
                if (info != null) {
                    imageOferta = new ImageView(context);
                    imageOferta.setImageResource(R.drawable.off);
                    holder.imagemStatus.addView(imageOferta);
                    imageOferta.setOnClickListener(v -> {
                        chamarFichaDadosStatus(p, "$");
                    });
                }
            }
            if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("C") != -1) {
                InfoStatusVO info = db.listaInfoStatusProd(p.getCODPRD(), p.getCODEMB(), "C", pedidoSelecionado.getCODLIV(), pedidoSelecionado.getCODEMP());
                if (info != null) {
                    imageCampanha = new ImageView(context);
                    imageCampanha.setImageResource(R.drawable.c);
                    holder.imagemStatus.addView(imageCampanha);
                    imageCampanha.setOnClickListener(v -> {
                        chamarFichaDadosStatus(p, "C");
                    });
                }
            }

            // The similar icon needs no database check and gets no click listener.
            if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("S") != -1) {
                imageSimilar = new ImageView(context);
                imageSimilar.setImageResource(R.drawable.similar);
                holder.imagemStatus.addView(imageSimilar);
            }
            if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("B") != -1) {

                // The gift lookup uses the order's company and the selected client's CODATV; an
                // empty array adds no icon.
                BrindeVO[] brind = db.listaBrindeProduto(p.getCODPRD(), pedidoSelecionado.getCODEMP(), ctx.getClienteSelecionado().CODATV);
                if (brind.length != 0) {
                    imageBrinde = new ImageView(context);
                    imageBrinde.setImageResource(R.drawable.brind);
                    holder.imagemStatus.addView(imageBrinde);
                    imageBrinde.setOnClickListener(v -> {
                        if (context instanceof PedidoProdutosActivity) {
                            ((PedidoProdutosActivity) context).fichaDadosBrinde(p,pedidoSelecionado.getCODEMP(), ctx.getClienteSelecionado().CODATV, pedidoSelecionado.getCODCLI());
                        }
                    });
                }
            }
            if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("E") != -1) {
                InfoStatusVO info = db.listaInfoStatusProd(p.getCODPRD(), p.getCODEMB(), "E", pedidoSelecionado.getCODLIV(), pedidoSelecionado.getCODEMP());
                if (info != null) {
                    imageComEsp = new ImageView(context);
                    imageComEsp.setImageResource(R.drawable.comissao_especial);
                    holder.imagemStatus.addView(imageComEsp);
                    imageComEsp.setOnClickListener(v -> {
                        chamarFichaDadosStatus(p, "E");
                    });
                }
            }
        }

        holder.nomeProduto.setText(p.getNOMPRD());
        context.getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
        // The sale price depends on the selected order, the product and its packaging, and the
        // shared index from ATACContext.
        double precovenda = db.retornaPrecoVendaProdutoPedido(pedidoSelecionado, p.getCODPRD(), p.getCODEMB(), ctx.getIndice());
        holder.precoProduto.setText("R$ " + Util.format(precovenda, 2));
        // The unit price divides the package price by the units per package and rounds to three
        // decimals: 12.00 over 6 units gives 2.000.
        holder.precoProdutoUnit.setText("Unit: R$ " + Util.format(Util.round(precovenda / p.getQTDUNI(), 3), 3));
        holder.embalagem.setText("Emb: " + p.getNOMEMB());
        // A null barcode shows an empty value after the EAN label.
        holder.codigoBarras.setText("EAN: " + (p.getCODBAR() != null ? p.getCODBAR() : ""));
        holder.codigoProduto.setText("Cód.: " + p.getCODPRD());
        // Orders in transit show IDENIVESTCMP under a different label and all others show
        // IDENIVEST. Both read the stock of the company that db.codempest picks from the order's
        // company and the selected delivery modality code.
        if (!pedidoSelecionado.isEmTransito())
            holder.estoque.setText("Estoque: " + db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), db.codempest(pedidoSelecionado.getCODEMP(), (int)(ctx.getModalidadeEntregaSelecionada().CODMDLETG))).IDENIVEST);
        else
            holder.estoque.setText("Est.Transito: " + db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), db.codempest(pedidoSelecionado.getCODEMP(), (int)(ctx.getModalidadeEntregaSelecionada().CODMDLETG))).IDENIVESTCMP);
        holder.estoque.setTextColor(Color.parseColor("#30b0e0"));
        holder.classe.setText(p.getCODCLAVDA());
        // Closes the helper opened above for this row.
        db.close();

        return convertView;
    }

    /**
     * Delegates only when the adapter was built with a PedidoProdutosActivity as its context;
     * otherwise the click does nothing.
     */
    private void chamarFichaDadosStatus(Produto p, String status) {
        if (context instanceof PedidoProdutosActivity) {
            ((PedidoProdutosActivity) context).fichaDadosStatus(p, status);
        }
    }

    /**
     * CLASSE USADA PARA "CACHEAR" AS view E NÃO PRECISAR BUSCA-LAS TODA HORA DA view
     */
    static class ViewHolder {
        TextView idevda, nomeProduto, precoProduto, precoProdutoUnit, embalagem, codigoBarras, codigoProduto, estoque, classe;
        ImageView foto;
        /**
         * Holds the status icons added during binding, and is emptied again on each bind.
         */
        LinearLayout imagemStatus;



    }
}
