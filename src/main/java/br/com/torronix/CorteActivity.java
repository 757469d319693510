/*
 * Shows the items of one order, received as a serialized extra under "pedidoSelecionado", as a
 * list with product, packaging, code, ordered and served quantities and price. Rows whose served
 * quantity differs from the ordered one are drawn in red, the rest in white. Tapping a row fills a
 * header with the item's product and packaging, and fills a read-only field with its return
 * message. onCreate must store the order before onResume runs, since atualizaTela reads it on
 * every resume to rebuild the list.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;

import java.text.DecimalFormat;
import java.util.List;

public class CorteActivity extends Activity {
	 
	private Pedido pedidoSelecionado;
	ATACContext ctx = ATACContext.getInstance();
	/**
	 * Gives two fixed decimals for quantities and price, with the default locale's separator: 3
	 * becomes "3.00", or "3,00" under a Portuguese locale.
	 */
	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pedido_corte_tela);

		Intent i = getIntent();

		// Stays null when the extra is absent, and atualizaTela then fails on it at the first
		// resume.
		pedidoSelecionado = (Pedido)i.getSerializableExtra("pedidoSelecionado");

		// ao clicar num item, exibe o retorno dele
		ListView itens = (ListView) findViewById(R.id.listItens);
		itens.setOnItemClickListener((parent, view, position, id)-> {
			exibeRetorno(parent, position);
		});
		EditText edtRetorno = (EditText) findViewById(R.id.edtRetorno);
		// With no key listener the field accepts no typing but still shows the text exibeRetorno
		// puts in it.
		edtRetorno.setKeyListener(null);

		System.gc();
	}


	public void exibeRetorno(AdapterView<?>  parent, int position) {
		// The list's adapter hands back the ItemPedido at this position, so the header and message
		// match the tapped row.
		ItemPedido item = (ItemPedido) parent.getItemAtPosition(position);
		
		// exibe o nome do produto selecionado
		TextView selecionado = (TextView) findViewById(R.id.itemSelecionado);
		selecionado.setText(getString(R.string.strItem) + ": " + item.getNOMPRD() + " " + item.getNOMEMB());

		// exibe a mensagem de retorno do item selecionado
		EditText retorno = (EditText) findViewById(R.id.edtRetorno);
		retorno.setText(item.getMSGRET());
	}


	@Override
	public void onResume()	{
		super.onResume();

		atualizaTela();

	}
	

	@Override
	public void onBackPressed() {
		finish();
		
		super.onBackPressed();
	}

	
	public void atualizaTela(){
		ListView listaItens = (ListView) findViewById(R.id.listItens);

		List<ItemPedido> itens = pedidoSelecionado.listaItensOrdenados();

		// A new adapter on each resume shows the list as it is now, not as it was on an earlier
		// visit.
		listaItens.setAdapter(new ItemPedidoAdapter(itens));
	}
	
	class ItemPedidoAdapter extends BaseAdapter {
		
        List<ItemPedido> lista;
        public ItemPedidoAdapter(List<ItemPedido> lista) { 
        	super();
        	
			this.lista = lista; 
		}
        
        public int getCount()       { return lista.size(); }
        public Object getItem(int i)        { return lista.get(i); }
        /**
         * Every row reports id 0; clicks are resolved by position instead.
         */
        public long getItemId(int i)        { return 0; }
        
        public View getView(int posicao, View celulaReciclada, ViewGroup parent) {
        	
    		LayoutInflater inflater = getLayoutInflater();
    		// A fresh row is inflated on every call, and the recycled view is not reused.
    		View view = inflater.inflate(R.layout.linha_item_corte, parent, false);
    		
    		TextView nomeProduto = (TextView) view.findViewById(R.id.nomeProduto);
    		TextView embalagem = (TextView)view.findViewById(R.id.embalagem);
    		TextView quantidadePedida = (TextView)view.findViewById(R.id.quantidadePedida);
    		TextView quantidadeAtendida = (TextView)view.findViewById(R.id.quantidadeAtendida);
    		TextView preco = (TextView)view.findViewById(R.id.preco);
    		TextView codigo = (TextView) view.findViewById(R.id.codigo);
    		
    		ItemPedido item = lista.get(posicao);        		   		
    		nomeProduto.setText(item.getNOMPRD());
    		embalagem.setText(item.getNOMEMB());
    		quantidadePedida.setText(df.format(item.getQTDPED()));
    		quantidadeAtendida.setText(df.format(item.getQTDATD()));
    		preco.setText(df.format(item.getVALVDA()));
    		codigo.setText(""+item.getCODPRD());
    		
    		// itens atendidos parcialmente ficam em vermelho
    		int cor;
    		// Uses exact equality: ordered 10 and served 10 stay white, while served 8 turns the
    		// whole row red.
    		if (item.getQTDATD() == item.getQTDPED()) { cor = Color.WHITE; }
    		else { cor = Color.RED; }
    		nomeProduto.setTextColor(cor);
    		embalagem.setTextColor(cor);
    		quantidadeAtendida.setTextColor(cor);
    		quantidadePedida.setTextColor(cor);
    		preco.setTextColor(cor);
    		codigo.setTextColor(cor);
    		
    		return view;
        }
	}
}
