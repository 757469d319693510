/*
 * Lists the available reports from the local database and opens the one the user picks. onCreate
 * copies every cursor row into a ConsultaVo list and hands that same list to the inner
 * ConsultaAdapter. The adapter draws one row per entry, with an icon chosen by report number. Both
 * click and long-click call detalhaConsulta, which stores the chosen report number in the shared
 * ATACContext singleton and then starts WebViewActivity. Any screen that reads getConsultaMaster
 * therefore sees this selection.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import br.com.torronix.vo.ConsultaVo;

import java.util.ArrayList;
import java.util.List;

public class ConsultaActivity extends Activity {
	
	private ListView lstConsultas;
	/**
	 * Process-wide context object, used here only to publish which report was selected.
	 */
	private ATACContext ctx=ATACContext.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Filled from the cursor below and then shared, not copied, with the adapter and both
		// click lambdas, which index into it by item id.
		List<ConsultaVo> lista=new ArrayList<ConsultaVo>();
		
		setContentView(R.layout.consulta_tela);
		setTitle("Consultas");
		
		DBAdapter db = new DBAdapter(this);
        Cursor c = db.listaConsultas();
        lstConsultas=(ListView) findViewById(R.id.listaConsultas);
  		
        // The loop is bounded by getCount rather than by moveToNext. With no report listaConsultas
        // gives null (the drawer opens this screen without the card's count check): the list stays empty.
        if (c != null) c.moveToFirst();
        for(int i=0;c != null && i<c.getCount();i++){
          // Columns are looked up by name on every row. _id, NOMREL and OBSREL are passed to the
          // ConsultaVo constructor in that order.
          ConsultaVo cons=new ConsultaVo(c.getInt(c.getColumnIndex("_id")),c.getString(c.getColumnIndex("NOMREL")),c.getString(c.getColumnIndex("OBSREL")));
          lista.add(cons);
          c.moveToNext();
        }
                
        ConsultaAdapter adapter=new ConsultaAdapter(lista);
        lstConsultas.setAdapter(adapter);
        
        // The id comes from ConsultaAdapter.getItemId, which is the lastIndexOf of the tapped
        // entry. When no later entry equals it, the id is the tapped position, so
        // lista.get((int)id) returns that same entry.
        lstConsultas.setOnItemClickListener((AdapterView<?> parent, View v, int posicao, long id) -> {
        	detalhaConsulta(lista.get((int)id).getNumRelat());
        });
        
        // A long press does the same as a tap, and returning true reports the event as handled.
        lstConsultas.setOnItemLongClickListener((AdapterView<?> parent, View v, int posicao, long id) -> {
        	detalhaConsulta(lista.get((int)id).getNumRelat());
            return true;
        });
        // The database can be closed here because every row is already copied into lista, and the
        // adapter never reads the cursor.
        db.close();
  
	}
	@Override
	public void onResume(){
		super.onResume();
		
	}
	   @Override
	    public void onBackPressed() {
	        // Ends this screen directly with finish rather than going through the default back
	        // handling.
	        finish();
	    }
	
	@Override
    protected void onStop() {
        super.onStop();    

       
    }

	
	/**
	 * Stores the report number through ctx.setConsultaMaster before starting WebViewActivity. The
	 * order matters because the started screen can find the selection only if it is already
	 * stored. The System.gc() call afterwards is only a request to the runtime, and no result here
	 * depends on it.
	 */
	public void detalhaConsulta(long id){
		   ctx.setConsultaMaster(id);
			Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
			startActivity(i);
			System.gc();
	  }
	  
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	
	/**
	 * Adapter over the very list onCreate built, so its count and items follow that list. Rows are
	 * rebuilt on every call instead of reusing the view passed in.
	 */
	class ConsultaAdapter extends BaseAdapter{
		List<ConsultaVo> lista =new ArrayList<ConsultaVo>();
		
		public ConsultaAdapter(List<ConsultaVo> consultas){
			lista=consultas;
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
			// Index of the last entry equal to this one. For an entry with no later equal it is
			// simply the position, so position 3 gives id 3.
			return lista.lastIndexOf(lista.get(position));
		}

		@Override
		public View getView(int posicao, View v, ViewGroup parent) {
			// A fresh row is inflated on every call and the recycled view v is ignored, so no icon
			// or text from an earlier row can carry over.
			View view = getLayoutInflater().inflate(R.layout.linha_consulta_tela_principal, parent, false);
			
			ImageButton imagem = (ImageButton) view.findViewById(R.id.imgRelatorio);
			TextView titulo = (TextView) view.findViewById(R.id.txtTitulo);
			TextView subtitulo = (TextView) view.findViewById(R.id.txtSubTitulo);
			
			// The icon is picked by an if/else chain on the report number, checked in no numeric
			// order. For example, 13 shows oferta and 24 shows positivacao. Any number without a
			// branch, such as 16, falls through to defaultimage.
			if(lista.get(posicao).getNumRelat()==1){
				imagem.setImageResource(R.drawable.posicaopedido);
			}
			else if(lista.get(posicao).getNumRelat()==13){
				imagem.setImageResource(R.drawable.oferta);
				
			}
			else if(lista.get(posicao).getNumRelat()==14){
				imagem.setImageResource(R.drawable.autorizacaopreco);
			}
			else if(lista.get(posicao).getNumRelat()==2){
				imagem.setImageResource(R.drawable.resumodevendas);
			}
			else if(lista.get(posicao).getNumRelat()==3){
				imagem.setImageResource(R.drawable.clientes);
			}
			else if(lista.get(posicao).getNumRelat()==4){
				imagem.setImageResource(R.drawable.eficiencia);
			}
			else if(lista.get(posicao).getNumRelat()==5){
				imagem.setImageResource(R.drawable.extratocomissao);
			}
			else if(lista.get(posicao).getNumRelat()==8){
				imagem.setImageResource(R.drawable.devolucao);
			}
			else if(lista.get(posicao).getNumRelat()==9){
				imagem.setImageResource(R.drawable.inadimplencia);
			}
			else if(lista.get(posicao).getNumRelat()==10){
				imagem.setImageResource(R.drawable.debitocredito);
			}
			else if(lista.get(posicao).getNumRelat()==11){
				imagem.setImageResource(R.drawable.bonificacao);
			}
			else if(lista.get(posicao).getNumRelat()==12){
				imagem.setImageResource(R.drawable.campanha);
			}
			else if(lista.get(posicao).getNumRelat()==15){
				imagem.setImageResource(R.drawable.posicaopedidodetalhada);
			}
			else if(lista.get(posicao).getNumRelat()==17){
				imagem.setImageResource(R.drawable.estoque);
			}
			else if(lista.get(posicao).getNumRelat()==18){
				imagem.setImageResource(R.drawable.clientepot);
			}
			else if(lista.get(posicao).getNumRelat()==6){
				imagem.setImageResource(R.drawable.relacaoentrada);
			}
			else if(lista.get(posicao).getNumRelat()==7){
				imagem.setImageResource(R.drawable.comissaoporclasse);;
			}
			else if(lista.get(posicao).getNumRelat()==19){
				imagem.setImageResource(R.drawable.resumodevendaunidade);
			}
			else if(lista.get(posicao).getNumRelat()==25){
				imagem.setImageResource(R.drawable.vianeza);
			}
			else if(lista.get(posicao).getNumRelat()==30){
				imagem.setImageResource(R.drawable.resumodemetas);
			}
			else if(lista.get(posicao).getNumRelat()==24){
				imagem.setImageResource(R.drawable.positivacao);
			}
			else if(lista.get(posicao).getNumRelat()==26){
				imagem.setImageResource(R.drawable.vendagrupolivro);
			}
			else if(lista.get(posicao).getNumRelat()==31){
				imagem.setImageResource(R.drawable.novoproduto);
			}
			else if(lista.get(posicao).getNumRelat()==29){
				imagem.setImageResource(R.drawable.inadimplenciacarteira);
			}
			else if(lista.get(posicao).getNumRelat()==20){
				imagem.setImageResource(R.drawable.vendafoco);
			}
			else if(lista.get(posicao).getNumRelat()==21){
				imagem.setImageResource(R.drawable.remessaambulante);
			}
			else if(lista.get(posicao).getNumRelat()==22){
				imagem.setImageResource(R.drawable.volumevendas);
			}
			else if(lista.get(posicao).getNumRelat()==32){
				imagem.setImageResource(R.drawable.vip);
			}
			else if(lista.get(posicao).getNumRelat()==33){
				imagem.setImageResource(R.drawable.abc);
			}
			else if(lista.get(posicao).getNumRelat()==34){
				imagem.setImageResource(R.drawable.relatorio34);
			}
			else if(lista.get(posicao).getNumRelat()==35){
				imagem.setImageResource(R.drawable.relatorio35);
			}
			else{
				imagem.setImageResource(R.drawable.defaultimage);
			}
			
			// Title and subtitle come straight from the entry's NOMREL and OBSREL values as stored
			// at load time.
			titulo.setText((lista.get(posicao).getNomrel()));
			subtitulo.setText(lista.get(posicao).getObsrel());
			
			return view;
		}
		/**
		 * Drop-down rows use a shorter table than getView. Here 20 maps to acompanhamentovendafoco
		 * instead of vendafoco. Numbers that only getView handles, such as 25 or 30, fall through
		 * to semimagem. ListView draws its rows through getView, so this table matters only to
		 * widgets that ask for drop-down views.
		 */
		@Override
		public View getDropDownView(int posicao, View v, ViewGroup parent) {
			
			View view = getLayoutInflater().inflate(R.layout.linha_consulta_tela_principal, parent, false);
			
			ImageButton imagem = (ImageButton) view.findViewById(R.id.imgRelatorio);
			TextView titulo = (TextView) view.findViewById(R.id.txtTitulo);
			TextView subtitulo = (TextView) view.findViewById(R.id.txtSubTitulo);
			
			if(lista.get(posicao).getNumRelat()==1){
				imagem.setImageResource(R.drawable.posicaopedido);
			}
			else if(lista.get(posicao).getNumRelat()==13){
				imagem.setImageResource(R.drawable.oferta);
				
			}
			else if(lista.get(posicao).getNumRelat()==14){
				imagem.setImageResource(R.drawable.autorizacaopreco);
			}
			else if(lista.get(posicao).getNumRelat()==2){
				imagem.setImageResource(R.drawable.resumodevendas);
			}
			else if(lista.get(posicao).getNumRelat()==3){
				imagem.setImageResource(R.drawable.clientes);
			}
			else if(lista.get(posicao).getNumRelat()==4){
				imagem.setImageResource(R.drawable.eficiencia);
			}
			else if(lista.get(posicao).getNumRelat()==5){
				imagem.setImageResource(R.drawable.extratocomissao);
			}
			else if(lista.get(posicao).getNumRelat()==8){
				imagem.setImageResource(R.drawable.devolucao);
			}
			else if(lista.get(posicao).getNumRelat()==9){
				imagem.setImageResource(R.drawable.inadimplencia);
			}
			else if(lista.get(posicao).getNumRelat()==10){
				imagem.setImageResource(R.drawable.debitocredito);
			}
			else if(lista.get(posicao).getNumRelat()==11){
				imagem.setImageResource(R.drawable.bonificacao);
			}
			else if(lista.get(posicao).getNumRelat()==12){
				imagem.setImageResource(R.drawable.campanha);
			}
			else if(lista.get(posicao).getNumRelat()==15){
				imagem.setImageResource(R.drawable.posicaopedidodetalhada);
			}
			else if(lista.get(posicao).getNumRelat()==17){
				imagem.setImageResource(R.drawable.estoque);
			}
			else if(lista.get(posicao).getNumRelat()==18){
				imagem.setImageResource(R.drawable.clientepot);
			}
			else if(lista.get(posicao).getNumRelat()==6){
				imagem.setImageResource(R.drawable.relacaoentrada);
			}
			else if(lista.get(posicao).getNumRelat()==7){
				imagem.setImageResource(R.drawable.comissaoporclasse);;
			}
			else if(lista.get(posicao).getNumRelat()==19){
				imagem.setImageResource(R.drawable.resumodevendaunidade);
			}
			else if(lista.get(posicao).getNumRelat()==20){
				imagem.setImageResource(R.drawable.acompanhamentovendafoco);
			}
			else{
				imagem.setImageResource(R.drawable.semimagem);
			}
			
			titulo.setText((lista.get(posicao).getNomrel()));
			subtitulo.setText(lista.get(posicao).getObsrel());
			
			return view;
		}
	}
	
}
