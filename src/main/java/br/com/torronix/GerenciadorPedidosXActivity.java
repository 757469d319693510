/*
 * Lists the orders stored in the local database and lets the user add, share, save or delete them.
 * Whenever the activity resumes, `atualizaTela` reloads the orders into a vertical RecyclerView,
 * so changes made on other screens show up on return. The sort order comes from the order-manager
 * setting in the shared `ATACContext`. Each item's popup menu passes an adapter position to a
 * handler, which looks it up in `listaPedidos`, so that list must be the same one the adapter is
 * showing.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import br.com.torronix.adapter.PedidoXAdapter;
import br.com.torronix.modelClasse.Pedido;

import java.util.List;

public class GerenciadorPedidosXActivity extends Activity {
	
	/**
	 * Shared singleton whose order-manager setting is filled in at startup by
	 * `InicioAtacActivity`.
	 */
	private ATACContext ctx = ATACContext.getInstance();
	/**
	 * One database helper per activity instance, reused by every reload and delete.
	 */
	private DBAdapter db = new DBAdapter(this);
	
	private RecyclerView lstPedidos;
	private PedidoXAdapter adapterPedidos;
	/**
	 * Replaced on every reload; adapter positions index into it.
	 */
	private List<Pedido> listaPedidos;
	private ImageButton btnNovo;
	private SharedPreferences preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenciador_pedidos);
		Util.carregarCabecalho(this, "Gerenciador pedidos", 8);
		preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
		
		btnNovo = findViewById(R.id.btn_gerenciador_pedidos_novo);
		lstPedidos = findViewById(R.id.lst_gerenciador_pedidos);
		lstPedidos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// Opens an empty order screen; when the user comes back, `onResume` refreshes the list.
		btnNovo.setOnClickListener(v -> {
			Intent i = new Intent(this, PedidoXItensActivity.class);
			startActivity(i);
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in `onCreate` keeps the list current after returning from
		// other screens or deleting.
		atualizaTela();
	}
	
	private void atualizaTela() {

		String ordenacao;

		// A setting of "P" sorts by order number, newest first; any other value sorts by client
		// name ascending.
		if (ctx.getGerenciadorPedidoOrdem().equals("P")) {
			ordenacao = "P.NUMPEDPLM DESC";
		} else { //"C"
			ordenacao = "C.NOMCLI";
		}
		
		// Only the ordering is given; the other filter arguments are passed as null or zero.
		listaPedidos = db.listaPedidos(null,  null, null, null, 0, 0, null, ordenacao);
		// A new adapter is built on each reload instead of updating the old one.
		adapterPedidos = new PedidoXAdapter(this,  listaPedidos);
		lstPedidos.setAdapter(adapterPedidos);
	}
	
	public void opcoesPedido(final int position, View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inf = popup.getMenuInflater();
		inf.inflate(R.menu.menu_opcoes_pedido, popup.getMenu());
		// Returns true for the three handled items and false for any other id.
		popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_opcoes_pedido_compartilhar_pdf:
                    compartilharPDF(position);
                    return true;
                case R.id.menu_opcoes_pedido_excluir:
                    excluirPedidos(position);
                    return true;
                case R.id.menu_opcoes_pedido_salvar_pdf:
                    salvarPDF(position);
                    return true;
            }
            return false;
        });
		popup.show();
	}
	
	public void selecionarPedido(int position) {
		Pedido pedido = listaPedidos.get(position);
		
	}
	
	public void excluirPedidos(int position) {
		// The order is read before the dialog opens, so confirming deletes this order even if the
		// list is reloaded meanwhile.
		final Pedido pedido = listaPedidos.get(position);
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(R.string.strConfirmar);
		dialog.setMessage("Deseja realmente excluir o pedido " + pedido.getNUMPEDPLM() + " ?");

		// Deletes by order number, then reloads so the row disappears and positions are
		// re-indexed.
		dialog.setPositiveButton(R.string.strSim, (dialog1, which) -> {
            db.excluiPedido(pedido.getNUMPEDPLM());
            atualizaTela();
        });

		// A null listener makes "No" just close the dialog.
		dialog.setNegativeButton(R.string.strNao, null);
		dialog.show();
	}
	
	public void salvarPDF(int position) {
		final Pedido pedido = listaPedidos.get(position);
		
		
	}
	
	public void compartilharPDF(int position) {
		final Pedido pedido = listaPedidos.get(position);
		
		
	}
}
