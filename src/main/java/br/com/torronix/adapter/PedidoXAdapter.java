/*
 * Binds Pedido objects into linha_pidox-style order cards for a RecyclerView, showing client,
 * company, item count, date, book and payment term. Card taps and the options button call back
 * into the hosting GerenciadorPedidosXActivity with the bound position.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.torronix.GerenciadorPedidosXActivity;
import br.com.torronix.R;
import br.com.torronix.modelClasse.Pedido;

import java.util.List;

public class PedidoXAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<Pedido> lista;

    public PedidoXAdapter(Context context, List<Pedido> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.linha_pedidox, parent, false);
        return new PedidoXViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        PedidoXViewHolder holder = (PedidoXViewHolder) h;

        Pedido pedido = lista.get(position);

        // The context is cast to GerenciadorPedidosXActivity without a check, so a tap in any
        // other host throws ClassCastException.
        holder.cardView.setOnClickListener(v -> ((GerenciadorPedidosXActivity)context).selecionarPedido(position));

        // The tapped button view is passed along with the position.
        holder.btnOpcoes.setOnClickListener(v -> ((GerenciadorPedidosXActivity)context).opcoesPedido(position, v));

        holder.txtCliente.setText(pedido.getNOMCLI());
        holder.txtEmpresa.setText("Emp.: " + pedido.getCODEMP());
        // The count is the number of entries in the order's item list.
        holder.txtQtdeProdutos.setText("Produtos: " + pedido.getItens().size() + " itens");
        holder.txtData.setText("Data: " + pedido.getDATPED());
        holder.txtLivro.setText("Livro: " + pedido.getCODLIV());
        holder.txtPrazo.setText("Prazo: " + pedido.getNOMPRZPAG());
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }
}
