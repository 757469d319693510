/*
 * RecyclerView adapter for product families. Each card shows the code and name, a stock level and
 * a sale price, and tapping it hands the family code to LivroFamiliaActivity.selecionaFamilia.
 * Binding reads the shared ATACContext singleton for the stock company, book, term and in-transit
 * flag. It then queries stock and price through a DBAdapter opened and closed within each bind,
 * and derives the price by passing pegaPreco's result to retornaPrecoVendaProduto.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.torronix.ATACContext;
import br.com.torronix.DBAdapter;
import br.com.torronix.LivroFamiliaActivity;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.FamiliaProd;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.PrecoVO;

import java.util.List;

public class FamiliaProdAdapter extends RecyclerView.Adapter{
	private final Context context;
	/**
	 * The singleton is fetched once, but its values are read again on every bind, so a rebind
	 * picks up any change to them.
	 */
	private final ATACContext ctx = ATACContext.getInstance();
	private final List<FamiliaProd > lista;

	

	public FamiliaProdAdapter(Context context, List<FamiliaProd> lista){
		this.context = context;
		this.lista   = lista;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.linha_familia_prod, parent,false);
		return new FamiliaProdViewHolder(view,R.layout.linha_familia_prod);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, final int position)  {
		FamiliaProdViewHolder holder = (FamiliaProdViewHolder) h;

		final FamiliaProd familiaProd = lista.get(position);

		final DBAdapter db = new DBAdapter(this.context);
		holder.txtDescricao.setText(familiaProd.getCODFAM() + " - "+ familiaProd.getNOMFAM());
		holder.txtCodigo.setText(""+ familiaProd.getCODFAM());
		// The code text is filled in but kept hidden.
		holder.txtCodigo.setVisibility(View.GONE);

		EstoqueVO estoqueVO = db.pegaEstoqueFamilia(familiaProd.getCODFAM(),ctx.getCod_empresa_estoque());
		// In transit mode the row shows IDENIVESTCMP; otherwise it shows IDENIVEST.
		if(ctx.isEmTransito()){
			holder.txtEstoque.setText("Est.Transito: " + estoqueVO.IDENIVESTCMP);

		}else {
			holder.txtEstoque.setText("Estoque: " + estoqueVO.IDENIVEST);
		}

		// Only the first book returned for the context's book code is used, and an empty result
		// throws ArrayIndexOutOfBoundsException.
		LivroVO livro = db.retornaLivro(ctx.getCod_livro())[0];
		PrecoVO preco = db.pegaPreco(familiaProd.getCODPRD(), familiaProd.getCODEMB(), ctx.getCod_empresa_estoque(), ctx.getCod_empresa(), ctx.getCod_livro(), ctx.getCod_prazo(), ctx.isEmTransito(), ctx.getPERACRDSCVDA(), 0.0,0.0, 0, 0,0);

		double precoVenda = db.retornaPrecoVendaProduto(preco, 0.0, 0.0, 0.0, ctx.getIndice(), livro.CODNATCFO, ctx.getCod_empresa()) ;

		holder.txtPreco.setText("R$ "+ Util.format(precoVenda, 2));


		// The listener captures the position from bind time, and clickItem looks the family up
		// again in lista.
		holder.card.setOnClickListener(
				v -> clickItem(position)
		);
		db.close();
	}

	private void clickItem(int position){
		FamiliaProd familiaProd = lista.get(position);
		// A tap does nothing unless the adapter's context is a LivroFamiliaActivity.
		if(context instanceof LivroFamiliaActivity)
			((LivroFamiliaActivity) context).selecionaFamilia(familiaProd.getCODFAM());
	}



	@Override
	public int getItemCount() {
		return lista.size();
	}
}
