/*
 * Shows the items of a selected product catalog in a RecyclerView and lets the user delete them.
 * For each bound item it looks up the product and loads its photo, either from a local directory
 * or from a configured URL through Picasso. It then works out the sale price from the catalog's
 * company, price data, index and nature of operation, and shows package, code and stock. The
 * catalog's item list is both the data source and what the delete button edits, alongside the
 * database.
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

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.CatalogoProdutoC;
import br.com.torronix.modelClasse.CatalogoProdutoI;
import br.com.torronix.modelClasse.Empresa;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.PrecoVO;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ListaCatalogoItensAdapter extends RecyclerView.Adapter {

    private final ATACContext ctx = ATACContext.getInstance();
    private final Context context;
    private final CatalogoProdutoC catalogoSelecionado;

    public ListaCatalogoItensAdapter(Context context, CatalogoProdutoC catalogoSelecionado) {
        this.context = context;
        this.catalogoSelecionado = catalogoSelecionado;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.linha_catalogo_produto_itens, parent, false);
        return new ListaCatalogoItensViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        ListaCatalogoItensViewHolder holder = (ListaCatalogoItensViewHolder) h;
        CatalogoProdutoI item = this.catalogoSelecionado.getItensCatalogo().get(position);

        // A DBAdapter is created for each bind and closed when the bind finishes.
        DBAdapter db = new DBAdapter(context);

        Produto p = db.getProdutoId(this.ctx.getListaPadraoProdutos(), item.getCODPRD(), item.getCODEMB());

        SharedPreferences preferences = context.getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);

        // Text colors are reset on every bind because rows are recycled.
        holder.txtPrecoProduto.setTextColor(Color.BLACK);
        holder.txtPrecoProdutoUnit.setTextColor(Color.BLACK);
        holder.txtDescricao.setTextColor(Color.BLACK);
        holder.txtEmbalagem.setTextColor(Color.BLACK);
        holder.txtCodigoProduto.setTextColor(Color.BLACK);
        holder.txtEstoque.setTextColor(Color.BLACK);

        // "S" hides the photo; any other value shows it and loads it.
        if (this.ctx.getExibeFotoProdutos().equals("S"))
            holder.imgFoto.setVisibility(View.GONE);
        else {
            holder.imgFoto.setVisibility(View.VISIBLE);

            String nomeArquivoFoto = p.getCODPRD() + ".png";
            // With no photo URL set, the file is read from the "diretorio_local" preference
            // (default "/sdcard/atacmobile/") plus the code and ".png"; otherwise Picasso loads
            // URL plus file name and shows a loading image, or the no-photo image on failure.
            if (this.ctx.getParameAtu().getEnderecoUrlFotos() == null
                    || this.ctx.getParameAtu().getEnderecoUrlFotos().equals("")) {

                String arquivoImagem = preferences.getString("diretorio_local",
                        "/sdcard/atacmobile/")
                        + nomeArquivoFoto;

                File imagem = new File(arquivoImagem);
                Integer espacamento = 0;
                if (imagem.exists()) {
                    Bitmap bit = BitmapFactory.decodeFile(arquivoImagem);
                    holder.imgFoto.setImageBitmap(bit);
                } else {
                    holder.imgFoto.setImageResource(R.drawable.a_ic_sem_foto_cinza);
                    // The no-photo icon gets 50 padding on each side so it shows smaller than a
                    // real photo; a found photo gets 0, which clears padding left from an earlier
                    // bind.
                    espacamento = 50;
                }

                holder.imgFoto.setPadding(espacamento, espacamento, espacamento, espacamento);

            } else {
                Picasso.with(this.context)
                        .load(this.ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto)
                        .placeholder(R.drawable.foto_carregando).error(R.drawable.a_ic_sem_foto_cinza)
                        .into(holder.imgFoto);
            }
        }

        holder.txtDescricao.setText(p.getNOMPRD());

        Empresa empresa = db.getEmpresaById(this.catalogoSelecionado.getCODEMP());

        PrecoVO preco = db.retornaPrecoVendaCatalogo(p, empresa, this.catalogoSelecionado);

        // The price comes from the catalog's price data, the catalog's PERIND index and a nature
        // of operation derived from the catalog, for the catalog's company.
        double precovenda = db.retornaPrecoVendaProduto(preco,
                0.0,
                0.0,
                0.0,
                this.catalogoSelecionado.getPERIND(),
                db.retornaNaturezaOperacaoCatalogo(this.catalogoSelecionado),
                this.catalogoSelecionado.getCODEMP());

        holder.txtPrecoProduto.setText("R$ " + Util.format(precovenda, 2));

        // The unit price divides the package price by the units per package and rounds to three
        // decimals; e.g. 12.00 for 24 units gives 0.5, shown with three decimals.
        holder.txtPrecoProdutoUnit.setText("Unit: R$ " + Util.format(Util.round((precovenda / p.getQTDUNI()), 3), 3));

        holder.txtEmbalagem.setText("Emb: " + p.getNOMEMB());

        holder.txtCodigoProduto.setText("Cód.: " + p.getCODPRD());

        // Stock is read for the empresa's stock company (CODEMPEST), not for the catalog's own
        // company code.
        EstoqueVO estoqueVO = db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), empresa.getCODEMPEST());
        holder.txtEstoque.setText("Estoque: " + estoqueVO.IDENIVEST);

        // Deletion updates the database and the catalog's item list, which getItemCount reads, so
        // the count shrinks along with the view.
        holder.btnExcluir.setOnClickListener(v -> {
            db.excluirItemDoCatalogo(item);
            // posição atual do item, pois a posição do bind fica desatualizada após exclusões anteriores
            int posicaoAtual = this.catalogoSelecionado.getItensCatalogo().indexOf(item);
            this.catalogoSelecionado.getItensCatalogo().remove(item);
            // An index of -1 means the item was no longer in the list, so no row is notified.
            if (posicaoAtual >= 0)
                this.notifyItemRemoved(posicaoAtual);
        });

        db.close();
    }

    @Override
    public int getItemCount() {
        return this.catalogoSelecionado.getItensCatalogo().size();
    }
}
