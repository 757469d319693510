/*
 * Renders the items of an order as list rows. Each row shows code, name, optional complementary
 * text and variant, package, quantity, barcode, unit price with taxes, and a product photo.
 * getView inflates a row only when none is recycled, caching its views in a ViewHolder tag, and
 * then refills every field from the ItemPedido at that position. Barcode and final unit price come
 * from the DBAdapter created in the constructor, and the photo is read from the directory given at
 * construction.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import br.com.torronix.modelClasse.ItemPedido;

import java.io.File;
import java.util.List;

public class ItensPedidoAdapter extends BaseAdapter {

	private final Context context;
	private final List<ItemPedido> itensPedido;
    private String diretorioFotos;
	private DBAdapter db;
	
	public ItensPedidoAdapter(Context context, List<ItemPedido> pedidos, String diretorioNfotos)  {
		this.context = context;
		this.itensPedido = pedidos;
        this.diretorioFotos = diretorioNfotos;
        db  = new DBAdapter(context);
	}

	@Override
	public int getCount() {
		return itensPedido.size();
	}

	@Override
	public Object getItem(int position) {
		return itensPedido.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the items' own ids rather than from their positions.
		return itensPedido.get(position).getId();
	}

	@Override
	public View getView(final int posicao, View view, android.view.ViewGroup parent) {
        ATACContext ctx = ATACContext.getInstance();

        ItemPedido itemPedido = itensPedido.get(posicao);

		LayoutInflater inflater = LayoutInflater.from(context);

		ViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.linha_item_pedido, parent, false);

			holder = new ViewHolder();

            holder.foto = (ImageView) view.findViewById(R.id.imgProduto);
            // Photo visibility is set only when a row is first inflated: "S" hides the photo and
            // any other value shows it.
            if(ctx.getExibeFotoProdutos().equals("S"))
                holder.foto.setVisibility(View.GONE);
            else
                holder.foto.setVisibility(View.VISIBLE);
			
			holder.codigoProduto = (TextView) view.findViewById(R.id.txtItens_Codigo);
			holder.nomeProduto = (TextView) view.findViewById(R.id.txtItens_NomeProduto);
			holder.descricaoComplementar = (TextView) view.findViewById(R.id.txt_linha_item_pedido_descricao_complentar);
			holder.descricaoVariante = (TextView) view.findViewById(R.id.txt_linha_item_pedido_variante);

			holder.embalagem = (TextView) view.findViewById(R.id.txtItens_Embalagem);
			holder.quantidade = (TextView) view.findViewById(R.id.txtItens_qtd);
			holder.preco = (TextView) view.findViewById(R.id.txtItens_PrecoLivro);
			holder.codbarra = (TextView) view.findViewById(R.id.txtcodbarra);
			
			holder.precoVendido = (TextView) view.findViewById(R.id.txtItens_PrecoVendido);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The sold-price view is hidden on every bind, and this adapter never fills it.
		holder.precoVendido.setVisibility(View.GONE);
		
		holder.codigoProduto.setText("Código:" + itemPedido.getCODPRD());
		holder.nomeProduto.setText(itemPedido.getNOMPRD());
		// Optional texts are hidden first and shown only when present, so a recycled row does not
		// keep the previous item's text; a null or empty NOMPRDADI leaves it hidden.
		holder.descricaoComplementar.setVisibility(View.GONE);

		if (!(itemPedido.getNOMPRDADI() == null || itemPedido.getNOMPRDADI().equals(""))) {
			holder.descricaoComplementar.setText(itemPedido.getNOMPRDADI());
			holder.descricaoComplementar.setVisibility(View.VISIBLE);
		}

		holder.descricaoVariante.setVisibility(View.GONE);
		// Whether the variant shows depends on the variant code, but the text shown is the variant
		// name.
		if (!(itemPedido.getCODVAR() == null || itemPedido.getCODVAR().equals(""))) {
			holder.descricaoVariante.setText(itemPedido.getNOMVAR());
			holder.descricaoVariante.setVisibility(View.VISIBLE);
		}

		holder.embalagem.setText("Emb: " + itemPedido.getNOMEMB());
		holder.quantidade.setText("Qtd.: " + Util.format(itemPedido.getQTDPED(), itemPedido.getNUMDECQTD()));
		holder.codbarra.setText("Código de barra: " + db.codigo_barra(itemPedido.getCODPRD()));
		
		
		
		
		// The ST and IPI totals are divided by the ordered quantity to get per-unit values before
		// valorFinalImposto combines them with the sale value.
		double valorUnt = db.valorFinalImposto(itemPedido.getVALVDA(),itemPedido.getVALICMST0()/itemPedido.getQTDPED(), itemPedido.getVALIPI() / itemPedido.getQTDPED());
		
		holder.preco.setText(Util.format(valorUnt, 2));

		// FOTO
		String arquivoImagem = diretorioFotos + itemPedido.getCODPRD() + ".png";
		// The path is the product code plus ".png" appended straight to the directory, so the
		// directory must end with a separator; e.g. "/fotos/" and code 123 give "/fotos/123.png".
		File imagem = new File(arquivoImagem);
		if (imagem.exists()) {
			Bitmap bit = BitmapFactory.decodeFile(arquivoImagem);
			// When no file exists for the code, the else branch shows the unavailable-photo
			// drawable, which replaces any bitmap left from a recycled row.
			holder.foto.setImageBitmap(bit);
		} else
            holder.foto.setImageResource(R.drawable.foto_indisponivel);

		view.refreshDrawableState();
		
		return view;
	}

	/**
	 * Caches the row views that getView refills on each bind.
	 */
	static class ViewHolder {
        ImageView foto;
		TextView codigoProduto;
		TextView embalagem;
		TextView nomeProduto;
		TextView quantidade;
        TextView preco;
        TextView precoVendido;
		TextView descricaoComplementar;
        TextView descricaoVariante;
        TextView codbarra;

	}
}
