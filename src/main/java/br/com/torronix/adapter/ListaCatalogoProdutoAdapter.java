/*
 * Binds a list of products to catalogue rows in a RecyclerView, using the list or grid row layout
 * chosen by the caller. For each position it resets the row's colours and draws products already
 * in the selected catalogue with a gray background. It loads a photo from a configured URL through
 * Picasso or from a local folder, rebuilds the status icons from the product's flag letters, and
 * computes price, unit price and stock through a DBAdapter opened and closed within each bind.
 * Clicks on the card, the photo and the icons reach the hosting activity only when the Context is
 * of the expected activity type.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.torronix.ATACContext;
import br.com.torronix.CatalogoProdutoProdutosActivity;
import br.com.torronix.DBAdapter;
import br.com.torronix.PedidoProdutosActivity;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.CatalogoProdutoC;
import br.com.torronix.modelClasse.Empresa;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.BrindeVO;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.InfoStatusVO;
import br.com.torronix.vo.PrecoVO;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ListaCatalogoProdutoAdapter extends RecyclerView.Adapter {

    /**
     * Shared settings read on every bind: the photo display flag, the photo URL and the grid
     * visibility options.
     */
    private final ATACContext ctx            = ATACContext.getInstance();
    private final Context     context;
    /**
     * Row layout resource, passed to each holder and compared again in onBindViewHolder. Only the
     * list and grid row layouts get their layout-specific fields filled.
     */
    private       int         layout;
    private final List<Produto> lista;
    /**
     * Catalogue whose items decide which rows are highlighted. Its CODEMP, CODLIV and PERIND feed
     * the price and status lookups.
     */
    public  final CatalogoProdutoC catalogoSelecionado;

    public ListaCatalogoProdutoAdapter(Context context, int layout, List<Produto> lista, CatalogoProdutoC catalogoSelecionado) {
        this.context  = context;
        this.layout   = layout;
        this.lista    = lista;
        this.catalogoSelecionado = catalogoSelecionado;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(this.layout, parent, false);
        // The layout id is passed so that the holder looks up only the views that exist in that
        // layout.
        return new ListaCatalogoProdutoViewHolder(itemView, layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, final int position) {
        final ListaCatalogoProdutoViewHolder holder = (ListaCatalogoProdutoViewHolder) h;
        final Produto p = this.lista.get(position);
        SharedPreferences preferences = context.getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);

        // Holders are recycled, so every colour and the background are reset here before the
        // conditional styling below. Without this, a row could keep the highlight of the product
        // shown in it before.
        holder.precoProduto.setTextColor(Color.BLACK);
        holder.precoProdutoUnit.setTextColor(Color.BLACK);
        holder.nomeProduto.setTextColor(Color.BLACK);
        holder.embalagem.setTextColor(Color.BLACK);
        holder.codigoProduto.setTextColor(Color.RED);
        holder.estoque.setTextColor(Color.BLACK);
        holder.pnlItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        // When the catalogue returns an item for this product, the row is drawn gray instead of
        // white.
        if (catalogoSelecionado.getItem(p) != null) {
            holder.pnlItem.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_200));
        }

        // Opens one database connection per bind, used for the status, price and stock lookups and
        // closed at the end of this method.
        DBAdapter db = new DBAdapter(context);
        // When the photo flag is "S" the image view is hidden and no photo is loaded; any other
        // value shows it.
        if (ctx.getExibeFotoProdutos().equals("S")) {
            holder.foto.setVisibility(View.GONE);
        } else {
            holder.foto.setVisibility(View.VISIBLE);

            // Photos are named after the product code, so code 1234 gives 1234.png, both at the
            // URL and in the local folder.
            String nomeArquivoFoto = p.getCODPRD() + ".png";
            // A non-empty photo URL takes priority. Picasso loads the base URL plus the file name,
            // shows a loading drawable meanwhile and the gray no-photo drawable on error.
            if (ctx.getParameAtu().getEnderecoUrlFotos() != null && !ctx.getParameAtu().getEnderecoUrlFotos().equals("")) {
                // FOTO DA URL
                Picasso.with(this.context).load(ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto)
                        .placeholder(R.drawable.foto_carregando)
                        .error(R.drawable.a_ic_sem_foto_cinza)
                        .into(holder.foto);
            } else {
                // FOTO LOCAL
                String arquivoImagem = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + nomeArquivoFoto;
                // The local folder comes from the "diretorio_local" preference, with
                // /sdcard/atacmobile/ as the default. The file name is appended directly, so the
                // stored folder must end with a separator.
                File file = new File(arquivoImagem);
                // Padding is 0 for a real photo and 50 pixels around the placeholder. It is set on
                // every local bind, so a recycled view never keeps the wrong padding.
                int padding = 0;
                if (file.exists()) {
                    Bitmap bit = BitmapFactory.decodeFile(arquivoImagem);
                    holder.foto.setImageBitmap(bit);
                } else {
                    holder.foto.setImageResource(R.drawable.a_ic_sem_foto_cinza);
                    padding = 50;
                }
                holder.foto.setPadding(padding, padding, padding, padding);
            }

            // Tapping the photo opens the enlarged view only inside PedidoProdutosActivity; in any
            // other host the click does nothing.
            holder.foto.setOnClickListener(v -> {
                if (context instanceof PedidoProdutosActivity) {
                    PedidoProdutosActivity activity = (PedidoProdutosActivity) context;
                    activity.mostraFoto2(p, position);
                }
            });
        }

        // Status icons are created anew on each bind, so the icons of the row's previous product
        // are removed first.
        holder.imagemStatus.removeAllViews();
        if (!p.getIDESTA().isEmpty()) {
            if (!p.getIDESTA().trim().equals("")) {
                holder.imagemStatus.removeAllViews();

                // Flags are matched after upper-casing and removing spaces, each letter checked on
                // its own, and icons are added in the order $, C, S, B, E. For example, " $ c"
                // becomes "$C" and can add the $ icon and then the C icon.
                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("$") != -1) {
                    // The $, C and E icons are added only when the database returns status info
                    // for this product, package, CODLIV and CODEMP. Tapping one calls
                    // chamarFichaDadosStatus with its letter.
                    InfoStatusVO info = db.listaInfoStatusProd(p.getCODPRD(), p.getCODEMB(), "$", catalogoSelecionado.getCODLIV(), catalogoSelecionado.getCODEMP());
                    if (info != null) {
                        ImageView imageOferta = new ImageView(this.context);
                        imageOferta.setImageResource(R.drawable.off);
                        holder.imagemStatus.addView(imageOferta);
                        imageOferta.setOnClickListener(v -> chamarFichaDadosStatus(p, "$"));
                    }
                }

                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("C") != -1) {
                    InfoStatusVO info = db.listaInfoStatusProd(p.getCODPRD(), p.getCODEMB(), "C", catalogoSelecionado.getCODLIV(), catalogoSelecionado.getCODEMP());
                    if (info != null) {
                        ImageView imageCampanha = new ImageView(this.context);
                        imageCampanha.setImageResource(R.drawable.c);
                        holder.imagemStatus.addView(imageCampanha);
                        imageCampanha.setOnClickListener(v -> chamarFichaDadosStatus(p, "C"));
                    }
                }

                // The S icon is added from the flag alone, with no database check and no click
                // action.
                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("S") != -1) {
                    ImageView imageSimilar = new ImageView(this.context);
                    imageSimilar.setImageResource(R.drawable.similar);
                    holder.imagemStatus.addView(imageSimilar);
                }

                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("B") != -1) {
                    // The B icon needs at least one gift row for the product and company. Its tap
                    // asks PedidoProdutosActivity for the gift sheet, with zero for both trailing
                    // arguments.
                    BrindeVO[] brindes = db.listaBrindeProduto(p.getCODPRD(), catalogoSelecionado.getCODEMP(), 0);
                    if (brindes.length != 0) {
                        ImageView imageBrinde = new ImageView(this.context);
                        imageBrinde.setImageResource(R.drawable.brind);
                        holder.imagemStatus.addView(imageBrinde);
                        imageBrinde.setOnClickListener(v -> {
                            if (context instanceof PedidoProdutosActivity) {
                                PedidoProdutosActivity activity = (PedidoProdutosActivity) context;
                                activity.fichaDadosBrinde(p, catalogoSelecionado.getCODEMP(), 0, 0);
                            }
                        });
                    }
                }

                if (p.getIDESTA().toUpperCase().trim().replace(" ", "").indexOf("E") != -1) {
                    InfoStatusVO info = db.listaInfoStatusProd(p.getCODPRD(), p.getCODEMB(), "E", catalogoSelecionado.getCODLIV(), catalogoSelecionado.getCODEMP());
                    if (info != null) {
                        ImageView imageComEsp = new ImageView(this.context);
                        imageComEsp.setImageResource(R.drawable.comissao_especial);
                        holder.imagemStatus.addView(imageComEsp);
                        imageComEsp.setOnClickListener(v -> chamarFichaDadosStatus(p, "E"));
                    }
                }
            } else
                holder.imagemStatus.removeAllViews();
        }

        holder.nomeProduto.setText(p.getNOMPRD());

        // The price is resolved in two steps. First comes the catalogue price for the product and
        // company. Then the sale price is computed with zero extra values, the catalogue's PERIND,
        // its operation nature and its CODEMP.
        Empresa empresa = db.getEmpresaById(catalogoSelecionado.getCODEMP());
        PrecoVO preco = db.retornaPrecoVendaCatalogo(p, empresa, catalogoSelecionado);
        double precovenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, catalogoSelecionado.getPERIND(),
                                                        db.retornaNaturezaOperacaoCatalogo(catalogoSelecionado),
                                                        catalogoSelecionado.getCODEMP());
        holder.precoProduto.setText("R$ " + Util.format(precovenda, 2));
        // The unit price divides the package price by the units per package and rounds to three
        // places; 12.00 over 6 units gives 2.000.
        holder.precoProdutoUnit.setText("Unit: R$ " + Util.format(Util.round((precovenda / p.getQTDUNI()), 3), 3));
        holder.embalagem.setText("Emb: " + p.getNOMEMB());
        holder.codigoProduto.setText("Cód.: " + p.getCODPRD());
        // Stock is read for the company's CODEMPEST, not its CODEMP. Only its IDENIVEST level is
        // shown, in a blue that overrides the black set above.
        EstoqueVO estoqueVO = db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), empresa.getCODEMPEST());
        holder.estoque.setText("Estoque: " + estoqueVO.IDENIVEST);
        holder.estoque.setTextColor(Color.parseColor("#30b0e0"));

        // Only the list layout has the class and barcode views, and only the grid layout has the
        // price panel. The holder leaves the other views null, so each branch touches only its
        // own. A null barcode shows as nothing after "EAN: ".
        if (layout == R.layout.linha_lista_produto_lista) {
            holder.classe.setTextColor(Color.BLACK);
            holder.codigoBarras.setTextColor(Color.BLACK);

            holder.classe.setText(p.getCODCLAVDA());
            holder.codigoBarras.setText("EAN: " + (p.getCODBAR() == null ? "" : p.getCODBAR()));
        } else if (layout == R.layout.linha_lista_produto_grid) {
            // In the grid, each optional part is shown only when its setting is "S"; any other
            // value hides it.
            holder.codigoProduto.setVisibility(!ctx.getConfGridProdExibirCodigo().equals("S") ? View.GONE : View.VISIBLE);
            holder.embalagem.setVisibility(!ctx.getConfGridProdExibirEmbalagem().equals("S") ? View.GONE : View.VISIBLE);
            holder.pnlPreco.setVisibility(!ctx.getConfGridProdExibirPreco().equals("S") ? View.GONE : View.VISIBLE);
            holder.estoque.setVisibility(!ctx.getConfGridProdExibirEstoque().equals("S") ? View.GONE : View.VISIBLE);
            holder.imagemStatus.setVisibility(!ctx.getConfGridProdExibirIconesInfo().equals("S") ? View.GONE : View.VISIBLE);
        }

        // The card click captures the bound position and hands it to
        // CatalogoProdutoProdutosActivity; other hosts ignore it.
        holder.cardItem.setOnClickListener(view -> clickItem(position));

        db.close();
    }

    /**
     * Opens the status sheet for the given flag letter, but only when the host is
     * PedidoProdutosActivity.
     */
    private void chamarFichaDadosStatus(Produto p, String status) {
        if (context instanceof PedidoProdutosActivity) {
            PedidoProdutosActivity activity = (PedidoProdutosActivity) context;
            activity.fichaDadosStatus(p, status);
        }
    }

    /**
     * Forwards the tapped position to CatalogoProdutoProdutosActivity and does nothing in any
     * other host.
     */
    private void clickItem(int position) {
        if (context instanceof CatalogoProdutoProdutosActivity) {
            CatalogoProdutoProdutosActivity activity = (CatalogoProdutoProdutosActivity) context;
            activity.clickItem(position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, so the caller must notify the adapter after
        // changing that list.
        return lista.size();
    }
}
