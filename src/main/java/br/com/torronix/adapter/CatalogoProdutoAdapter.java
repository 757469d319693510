/*
 * Binds a list of CatalogoProdutoC to card rows in a RecyclerView. onCreateViewHolder inflates the
 * card and wraps it in a CatalogoProdutoViewHolder; onBindViewHolder fills its text fields and
 * wires the card and its options button back to the hosting GerenciadorCatalogoProdutoActivity by
 * position. The context must be that activity, because both click handlers cast it.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.torronix.GerenciadorCatalogoProdutoActivity;
import br.com.torronix.R;
import br.com.torronix.modelClasse.CatalogoProdutoC;

import java.util.List;

public class CatalogoProdutoAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<CatalogoProdutoC> lista;

    public CatalogoProdutoAdapter(Context context, List<CatalogoProdutoC> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.linha_catalogo_produto, parent, false);

        return new CatalogoProdutoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Safe to cast because onCreateViewHolder only ever creates CatalogoProdutoViewHolder
        // instances.
        CatalogoProdutoViewHolder holder = (CatalogoProdutoViewHolder) h;
        CatalogoProdutoC catalogo = this.lista.get(position);

        // The lambda captures the position as it was at bind time and hands it to the activity.
        holder.cardView.setOnClickListener(v ->
            ((GerenciadorCatalogoProdutoActivity)context).selecionarCatalogo(position)
        );

        holder.btnOpcoes.setOnClickListener(v ->
            ((GerenciadorCatalogoProdutoActivity)context).opcoesCatalogo(position, v)
        );

        holder.txtDescricao.setText(catalogo.getNOMCTG());
        holder.txtEmpresa.setText("Emp.: " + catalogo.getCODEMP());
        // The item count is the size of the catalogue's item list, e.g. three items give
        // "Produtos: 3 itens".
        holder.txtQtdeProdutos.setText("Produtos: " + catalogo.getItensCatalogo().size() +" itens");
        // For a value shaped yyyy-MM-dd, substring(7) yields "-dd" and removing the dash leaves
        // dd, substring(5,7) gives MM and substring(0,4) gives yyyy, so the text reads dd/MM/yyyy.
        holder.txtData.setText("Data: " + catalogo.getDATCTG().substring(7).replace("-","")+"/" +catalogo.getDATCTG().substring(5,7) + "/" + catalogo.getDATCTG().substring(0, 4));
        holder.txtLivro.setText("Livro: " + catalogo.getNOMLIV());
        holder.txtPrazo.setText("Prazo: " + catalogo.getNOMPRZPAG());
        // Hidden first and shown only when a client code is set, so a recycled card never keeps
        // the previous catalogue's client line.
        holder.txtCliente.setVisibility(View.GONE);
        if(catalogo.getCODCLI() != 0){
            holder.txtCliente.setVisibility(View.VISIBLE);
            holder.txtCliente.setText("Cliente: " + catalogo.getCODCLI() + " - " + catalogo.getNOMCLI());
        }
        // Same reset pattern for the index: a value of 0.0 keeps the line hidden, while 2.5 shows
        // "Índice: 2.5%".
        holder.txtIndice.setVisibility(View.GONE);
        if(catalogo.getPERIND() != 0.0){
            holder.txtIndice.setVisibility(View.VISIBLE);
            holder.txtIndice.setText("Índice: " + catalogo.getPERIND()+"%");
        }
    }

    @Override
    public int getItemCount() {
        return this.lista.size();
    }
}
