/*
 * Builds each row of a repurchase suggestion list for the selected order. For every row, it checks
 * whether the product is already in the order and highlights the row if so. It then opens a
 * DBAdapter to read stock and sale price and fills in the unit price, the last price and the last
 * quantity. The product photo comes either from a local file or from a URL through Picasso, and
 * the database is closed before the row is returned. Nothing is recycled, so every call inflates a
 * new view and runs new queries.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.modelClasse.SugestaoRecompra;
import br.com.torronix.vo.EstoqueVO;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class SugestaoRecompraAdapter extends BaseAdapter {

    private Context context;

    private List<SugestaoRecompra> lista;

    /**
     * The order whose products decide the highlight, stock, price and store used for every row.
     */
    private Pedido pedidoSelecionado;

    public SugestaoRecompraAdapter(Context context, List<SugestaoRecompra> lista, Pedido pedidoSelecionado) {
        this.context = context;
        this.lista = lista;
        this.pedidoSelecionado = pedidoSelecionado;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.linha_pedido_recompra, parent, false);
        SugestaoRecompra sugestaoRecompra = lista.get(position);

        View pnlIdeVenda = view.findViewById(R.id.pnl_linha_pedido_recompra_idevda);
        ImageView imgFoto = (ImageView) view.findViewById(R.id.img_linha_pedido_recompra_foto);
        TextView txtDescricao = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_descricao);
        TextView txtCodigo = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_codigo);
        TextView txtEmbalagem = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_embalagem);
        TextView txtEstoque = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_estoque);
        TextView txtPreco = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_preco);
        TextView txtPrecoUnit = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_preco_unit);
        TextView txtUltimoPreco = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_ultimo_preco);
        TextView txtUltimaQuantidade = (TextView) view.findViewById(R.id.txt_linha_pedido_recompra_ultima_quantidade);

        ATACContext ctx = ATACContext.getInstance();
        SharedPreferences preferences = context.getSharedPreferences( "atac.prefs", Context.MODE_PRIVATE);

        // Produtos já incluídos no pedido são destacados em verde
        final int colorProdutoSemIde = 0x003BADFF;
        final int colorProdutoComIde = Color.parseColor("#00ff00");
        // The alpha byte of 0x003BADFF is 00, so a row without the highlight has a transparent
        // panel.
        pnlIdeVenda.setBackgroundColor(colorProdutoSemIde);

        if (pedidoSelecionado != null) {
            // The product is matched by its product code and packaging code, and the panel turns
            // green only when the order already contains it.
            boolean isProdutoPedido = pedidoSelecionado.existeProdutoIncluido(sugestaoRecompra.getCODPRD(), sugestaoRecompra.getCODEMB());
            if (isProdutoPedido) pnlIdeVenda.setBackgroundColor(colorProdutoComIde);
        }

        txtDescricao.setText(sugestaoRecompra.getNOMPRD());
        txtCodigo.setText("Cód: "+ sugestaoRecompra.getCODPRD());
        txtEmbalagem.setText("Emb: "+ sugestaoRecompra.getNOMEMB());

        // A new DBAdapter is opened for each row and closed at the end of getView.
        DBAdapter db = new DBAdapter(context);

        // The stock lookup uses the product and packaging codes together with the code that
        // codempest returns for the order's company and the selected delivery mode.
        EstoqueVO estoqueVO = db.pegaEstoque(sugestaoRecompra.getCODPRD(), sugestaoRecompra.getCODEMB(),
                db.codempest(pedidoSelecionado.getCODEMP(),
                        (int)ctx.getModalidadeEntregaSelecionada().CODMDLETG));

        // Orders marked in transit show the IDENIVESTCMP stock figure; all other orders show
        // IDENIVEST.
        if (pedidoSelecionado.isEmTransito()) {
            txtEstoque.setText("Est.Transito: "+ estoqueVO.IDENIVESTCMP);
        } else {
            txtEstoque.setText("Estoque: "+ estoqueVO.IDENIVEST);
        }
        // The sale price depends on the order, the product, the packaging and the current index in
        // the shared context.
        double precovenda = db.retornaPrecoVendaProdutoPedido(pedidoSelecionado, sugestaoRecompra.getCODPRD(), sugestaoRecompra.getCODEMB(), ctx.getIndice());

        txtPreco.setText("R$ "+ Util.format(precovenda,2));

        // The unit price is the package price divided by units per package, rounded to three
        // decimals; for example, 12.00 / 6 gives 2.000.
        txtPrecoUnit.setText("Unit: R$ "+ Util.format(Util.round(precovenda / sugestaoRecompra.getQTDUNI() ,3), 3));

        txtUltimoPreco.setText("R$ "+ Util.format( sugestaoRecompra.getVALULTPRCVDA(), 2));

        // Recuperar o produto da lista de produtos para obter o numero de casas decimais.
        Produto produto = db.getProdutoId(ctx.getListaPadraoProdutos(), sugestaoRecompra.getCODPRD(), sugestaoRecompra.getCODEMB());
        // The decimal places for the last quantity come from the product's NUMDECQTD in the
        // default product list.
        txtUltimaQuantidade.setText("Qtd: " + Util.format(sugestaoRecompra.getQTDULTPED(), produto.getNUMDECQTD()));

        // When the photo flag is "S" the image is hidden; any other value shows it.
        if (ctx.getExibeFotoProdutos().equals("S")) {
            imgFoto.setVisibility(View.GONE);
        } else {
            imgFoto.setVisibility(View.VISIBLE);
            String nomeArquivoFoto = sugestaoRecompra.getCODPRD() + ".png";

            // With no photo URL configured, the image is read from the directory in the
            // "diretorio_local" preference, falling back to a fixed default path, with the product
            // code plus ".png" as the file name.
            if ((ctx.getParameAtu().getEnderecoUrlFotos() == null) || (ctx.getParameAtu().getEnderecoUrlFotos().equals(""))) {
                String arquivoImagem = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + nomeArquivoFoto;

                File img = new File(arquivoImagem);
                if (img.exists()) {
                    Bitmap bit = BitmapFactory.decodeFile(arquivoImagem);
                    imgFoto.setImageBitmap(bit);
                } else {
                    // A missing local file shows the unavailable-photo drawable.
                    imgFoto.setImageResource(R.drawable.foto_indisponivel);
                }
            } else {
                // With a URL configured, Picasso loads the product code plus ".png" from it,
                // showing a loading drawable while it works and the unavailable-photo drawable on
                // failure.
                Picasso.with(context)//
                        .load(ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto)//
                        .placeholder(R.drawable.foto_carregando) //
                        .error(R.drawable.foto_indisponivel) //
                        .into(imgFoto);
            }
        }

        db.close();

        return view;
    }


}
