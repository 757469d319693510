/*
 * Shows repurchase suggestions for the order held by the enclosing parent activity and lets the
 * user open one as a product. On creation it reads the order from the parent's intent and shows
 * DialogSugestaoRecompra for the order's client and company. Each resume reloads the list from
 * DBAdapter. A tapped suggestion passes the integridadeProduto check or not: if it passes, it
 * becomes the selected product in the shared ATACContext and the parent PedidoActivity is told to
 * show products; if not, an alert is shown.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;

import br.com.torronix.adapter.SugestaoRecompraAdapter;
import br.com.torronix.dialog.DialogSugestaoRecompra;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.modelClasse.SugestaoRecompra;

import java.util.List;

public class PedidoRecompraActivity  extends Activity{

    private ListView lstItens;
    private DBAdapter db;
    private SugestaoRecompraAdapter adapterRecompra;
    private Pedido pedidoSelecionado;

    private ATACContext ctx = ATACContext.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pedido_recompra);
        db = new DBAdapter(this);
        // Runs only as a child of another activity: getParent() must be non-null and its intent
        // must carry a Pedido under "pedidoSelecionado", or the later calls on pedidoSelecionado
        // fail.
        pedidoSelecionado = (Pedido) getParent().getIntent().getSerializableExtra("pedidoSelecionado");

        DialogSugestaoRecompra dialogSugestaoRecompra = new DialogSugestaoRecompra(this, pedidoSelecionado.getCODCLI(), pedidoSelecionado.getCODEMP());
        dialogSugestaoRecompra.exibirDialog();

        lstItens = (ListView)findViewById(R.id.lst_pedido_recompra);
        lstItens.setOnItemClickListener((parent, view, position, id) ->{

            SugestaoRecompra sugestaoRecompra = (SugestaoRecompra) lstItens.getItemAtPosition(position);

            selecionarProduto(sugestaoRecompra);

        });
    }

    private void selecionarProduto(SugestaoRecompra sugestaoRecompra){

        if(db.integridadeProduto(sugestaoRecompra.getCODPRD())){

            Produto produto = db.getProdutoId(ctx.getListaPadraoProdutos(), sugestaoRecompra.getCODPRD(),sugestaoRecompra.getCODEMB());
            // The selected order item is cleared so the shared context holds only the newly chosen
            // product when the parent reads it.
            ctx.setItemPedidoSelecionado(null);
            ctx.setProdutoSelecionado(produto);

            // The cast requires the host to be a PedidoActivity; any other parent type throws
            // ClassCastException here.
            PedidoActivity pai=(PedidoActivity)this.getParent();
            pai.exibeProdutos();

        }else{

            String msg = " Produto não disponivel para alteração!\n\nCodigo Produto: " + sugestaoRecompra.getCODPRD() + "\n\n";
            new AlertDialog.Builder(this)
                    .setTitle("OPERAÇÃO NÂO PERMITIDA")
                    .setIcon(R.drawable.caution)
                    .setMessage(msg)
                    .setNegativeButton("Sair", null)
                    .show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Building a new adapter on every resume picks up suggestions that changed while the
        // screen was hidden.
        atualizarTela();
    }

    public void atualizarTela(){

        List<SugestaoRecompra> listaSugestaoRecompra = db.listaSugestaoRecompra(pedidoSelecionado.getCODCLI(), pedidoSelecionado.getCODEMP());

        adapterRecompra = new SugestaoRecompraAdapter(this, listaSugestaoRecompra, pedidoSelecionado);
        lstItens.setAdapter(adapterRecompra);
    }

}
