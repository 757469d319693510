/*
 * Renders each item of a past order as a list row that sets the unit price it was sold at beside
 * what it would cost now. getView reuses row views through a ViewHolder kept in the view tag. It
 * then reads stock, surcharges, discounts, current price and taxes from the DBAdapter built in the
 * constructor, using the order's company, client, price book and payment terms. Tax parts are
 * added only when the current parameters enable ST or IPI. The current price is also raised by the
 * context index plus the "indice" value saved in preferences, and an arrow shows whether the price
 * went up or down.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.PrecoVO;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ItemUltimoPedidoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared singleton; its current parameters decide whether ST and IPI are added to both the
	 * sold price and the current price.
	 */
	private ATACContext ctx = ATACContext.getInstance();
	private List<ItemPedido> itensPedido;
	private Pedido pedido;
	final Locale myLocale = new Locale("pt", "BR");
	private DBAdapter db;
	private NumberFormat df23 = java.text.NumberFormat.getInstance(myLocale);
	
	public ItemUltimoPedidoAdapter(Context context, List<ItemPedido> pedidos, Pedido pedido)  {
		this.context = context;
		this.itensPedido = pedidos;
		this.pedido = pedido;
		// The adapter opens its own DBAdapter, which getView queries on every bind for stock,
		// surcharge, discount, price and tax data.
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
		return 0;
	}

	@Override
	public View getView(final int posicao, View view, android.view.ViewGroup parent) {

		ItemPedido itemPedido = itensPedido.get(posicao);
		SharedPreferences preferences = context.getSharedPreferences( "atac.prefs", Context.MODE_PRIVATE );
        LayoutInflater inflater = LayoutInflater.from(context);

        ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
        // a row is inflated for the first time.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.linha_item_ultimo_pedido, parent, false);

			holder.txtProduto = (TextView) view.findViewById(R.id.linha_item_ultimo_pedido_txt_produto);
			holder.txtEmbalagem = (TextView) view.findViewById(R.id.linha_item_ultimo_pedido_txt_embalagem);
			holder.txtCodigo = (TextView) view.findViewById(R.id.linha_item_ultimo_pedido_txt_codigo);

			holder.txtQtdVendida = (TextView) view.findViewById(R.id.linha_item_ultimo_pedido_txt_quantidade_vendida);
			holder.txtQtdAtendida = (TextView) view.findViewById(R.id.linha_item_ultimo_pedido_txt_quantidade_atendida);
			holder.txtEstoque = (TextView) view.findViewById(R.id.linha_item_ultimo_pedido_txt_estoque);

			holder.txtPrecoVendido = (TextView) view.findViewById(R.id.linha_item_ultimo_pedido_txt_preco);
			holder.txtPrecoAtual = (TextView) view.findViewById(R.id.linha_item_ultimo_pedido_txt_preco_atual);
			holder.imgPreco = view.findViewById(R.id.linha_item_ultimo_pedido_img_preco);

			view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

		holder.txtProduto.setText(itemPedido.getNOMPRD());
		holder.txtEmbalagem.setText("Emb: "+ itemPedido.getNOMEMB());
		holder.txtCodigo.setText("Código:" + itemPedido.getCODPRD());

		holder.txtQtdVendida.setText("Qtd.Vend.: " + Util.format(itemPedido.getQTDPED(), itemPedido.getNUMDECQTD()));
		holder.txtQtdAtendida.setText("Qtd.Atend.: " + Util.format(itemPedido.getQTDATD(), itemPedido.getNUMDECQTD()));
		// Stock is looked up for the stock company that codempest derives from the order's company
		// and delivery mode code, and the row shows the IDENIVEST field of the result.
		holder.txtEstoque.setText("Estoque: " + db.pegaEstoque(itemPedido.getCODPRD(), itemPedido.getCODEMB(), db.codempest(pedido.getCODEMP(), (int) pedido.getCODMDLETG())).IDENIVEST);

		double precovendido = itemPedido.getVALVDA();
		// Any quantity of 0 or less falls back to 1, so the division never uses zero and the whole
		// tax value is added to the price; e.g. VALVDA 10.00, VALICMST0 6.00 and QTDPED 3 give
		// 12.00 with ST on.
		double qtdPed = itemPedido.getQTDPED() > 0 ? itemPedido.getQTDPED() : 1;
		if (ctx.getParameAtu().isCalculaSt()) {
			precovendido += itemPedido.getVALICMST0() / qtdPed;
		}
		if (ctx.getParameAtu().isCalculaIpi()) {
			precovendido += itemPedido.getVALIPI() / qtdPed;
		}
		holder.txtPrecoVendido.setText("Vend.: R$ " + Util.format(precovendido, 2));
		
		// The sale surcharge, CPF surcharge and special discount percentages feed pegaPreco, so
		// the current price uses the same commercial terms as this order's company and client.
		double dPERACRDSCVDA = db.acrescimovenda(pedido.getCODEMP());
		double dPERACRDSCVDACPF = db.acrescimoCPF(pedido.getCODEMP(), pedido.getCODCLI());
		double dPERDSCEPL = db.descontoespecial(pedido.getCODCLI());
		
		PrecoVO preco = db.pegaPreco(itemPedido.getCODPRD(), itemPedido.getCODEMB(), db.codempest(pedido.getCODEMP(), (int) pedido.getCODMDLETG()), pedido.getCODEMP()
				, pedido.getCODLIV(), pedido.getCODPRZPAG(), pedido.isEmTransito(), dPERACRDSCVDA, dPERACRDSCVDACPF, dPERDSCEPL, 0, 0
				, pedido.getCODCLI());

		double vipi = 0.0;
		double vst = 0.0;
		if (ctx.getParameAtu().isCalculaIpi() || ctx.getParameAtu().isCalculaSt()) {
			if (ctx.getParameAtu().isCalculaIpi()) {
				// IPI and ST are computed on the current table price, not on the value sold; ST
				// also takes the order's other expenses as a share of its merchandise total.
				vipi = db.pegaIpi(itemPedido.getCODPRD(), preco.tabela * 1.0, pedido.getPERFRE(), pedido.getCODNATCFO());
			}
			
			if (ctx.getParameAtu().isCalculaSt()) {
				vst = db.pegaStFcp(itemPedido.getCODPRD(), itemPedido.getCODEMB(), preco.tabela * 1.0, pedido.getVALDSC(), (pedido.getPEROUTDPS() / pedido.totalizaMercadorias()), pedido.getPERFRE(), itemPedido.getQTDPED(), pedido.getCODNATCFO(), pedido.getCODEMP());
			}

		}
		
		
		double precoatual = preco.tabela + vipi + vst;
		// The index is the context index plus the saved "indice" percent, or 0 if none was saved;
		// e.g. 2 + 3 = 5 gives a factor of 1.05, so 20.00 becomes 21.00.
		double vertIndiceRegiao = (ctx.getIndice() + preferences.getFloat("indice", 0F)) / 100.0;
		precoatual = precoatual * (1 + vertIndiceRegiao);
		// Only the current price is rounded to two decimals, so any fraction of a cent left in the
		// sold price still makes the two differ and shows the arrow.
		precoatual = Util.round(precoatual,  2);
		
		holder.txtPrecoAtual.setText("Atual: R$ " + Util.format(precoatual, 2));

		// The arrow is hidden first because a recycled row may still show it from an earlier item.
		holder.imgPreco.setVisibility(View.INVISIBLE);
		if (precoatual != precovendido) {
			holder.imgPreco.setVisibility(View.VISIBLE);
			// A red arrow is shown when the current price is higher than the sold one, and a green
			// arrow when it is lower.
			holder.imgPreco.setImageResource((precoatual > precovendido ? R.drawable.ic_seta_vermelha : R.drawable.ic_seta_verde));
		}
		
		
		return view;
	}

	

	/**
	 * Caches the row's views so getView can refill them without looking them up again.
	 */
	static class ViewHolder {

		TextView txtProduto;
		TextView txtQtdVendida;
		TextView txtQtdAtendida;
		TextView txtPrecoVendido;
		TextView txtPrecoAtual;
		TextView txtEmbalagem;
		TextView txtCodigo;
		TextView txtEstoque;
		ImageView imgPreco;
	}
}
