/*
 * Lists the client records stored in the local database, filtered by the spinner's position, and
 * hands a chosen record id to other screens for viewing, editing or showing its photo.
 * atualizaTela rebuilds the list adapter on start, on resume, on each spinner change and after a
 * deletion, opening and closing its own DBAdapter each time. Screens are started with the extras
 * "acao" and "idFicha", and the photo option shows only when the FTP attachment directory
 * preference is not empty.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.torronix.vo.FichaClienteFiltro;
import br.com.torronix.vo.FichaClienteManager;
import br.com.torronix.vo.FichaClienteVO;
import br.com.torronix.vo.VO;

public class GerenciadorFichasClienteActivity extends Activity{
	
	private SharedPreferences preferences;
	private String diretorioFtp;
	/**
	 * Holds the id picked for deletion so the confirmation listener, which runs later, reads it.
	 */
	private long paraExcluir;
 
	
	private ATACContext ctx = ATACContext.getInstance();

	
	
	/**
	 * Chama layout gerenciar fichas cliente Ativity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenciar_fichas_cliente_tela);
		System.gc();
		setTitle("Fichas de Clientes");
		
		Spinner filtro = (Spinner)findViewById(R.id.cmbFiltroFichas);
		filtro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	            // An item was selected. You can retrieve the selected item using
	            // parent.getItemAtPosition(pos)
	    		atualizaTela();
	        }

	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
	    // The spinner positions follow the order of R.array.opcoesFiltroFichas, and atualizaTela
	    // passes that position straight to FichaClienteFiltro.
	    ArrayAdapter filtroAdapter = new ArrayAdapter(this,R.layout.linha_combo,R.id.linhaCombo,getResources().getStringArray(R.array.opcoesFiltroFichas));
	    filtroAdapter.setDropDownViewResource(R.layout.item_combo);
	    filtro.setAdapter(filtroAdapter);
	 
	    
	    final ListView listaFichas = (ListView)findViewById(R.id.listaFichas);
	    listaFichas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The row id comes from FichaClienteAdapter.getItemId, which is the record id, not the
			// list position.
			public void onItemClick(AdapterView<?> parent, View view, int position, long idFicha) {
				exibeFicha(idFicha);
				
			}
	    	
	    });
		
		//REGISTRA PARA CONTEXTMENU
		registerForContextMenu(listaFichas);

		// pegamos o diretório definido nas configurações
		preferences = getSharedPreferences("atac.prefs", 0);
		// An empty string here hides the fourth context menu entry.
		diretorioFtp = preferences.getString("diretorio_ftp_fichacliente_anexo","");
		
	}
	
	/*
	 * Menu De Opções na Tela Gerenciador de Fichas de Cliente inclui excluir e mostrar todo log transmitido ficha clientes
	 */
	  @Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			if (v.getId() == R.id.listaFichas) {
				// Captura Itens Selecionados
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				// The record is read only to show the client name as the menu header.
				DBAdapter db = new DBAdapter(this);
				FichaClienteVO vo = db.pegaFichaCliente(info.id);
				db.close();
				String[] menuItems = getResources().getStringArray(R.array.opcoesMenuFicha);

				menu.setHeaderTitle(vo.NOMCLI);
				// Item ids 0 to 3 match the cases handled in onContextItemSelected.
				menu.add(0, 0, 1, menuItems[0]);
				menu.add(0, 1, 2, menuItems[1]);
				menu.add(0, 2, 3, menuItems[2]);
				// R.array.opcoesMenuFicha needs a fourth entry only when this branch runs.
				if(!diretorioFtp.equals("")) {
					menu.add(0, 3, 4, menuItems[3]);
				}
				
			}
		}
	  
		 /**
		   * Se a digitação for realizada no Menu deve chamar seu tratamento
		   * @param item - Item selecionado no Menu
		   * @return - Retorna True
		   */	 	  	  
		  @Override
			public boolean onContextItemSelected(final MenuItem item) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				final long idFicha = info.id;
				final int menuSelecionado = item.getItemId();
				// Only the log case uses this connection; it is closed at the end of the method
				// for every choice.
				DBAdapter db = new DBAdapter(this);

				switch (menuSelecionado) {
				case 0:
					
							// edita a ficha de cliente selecionada
							editaFicha(idFicha);
				
					break;
				case 1:
					// The dialog's positive button deletes this id and refreshes the list; until
					// then nothing is removed.
					paraExcluir=idFicha;
					
				
					// Excluir Ficha
					new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.strConfirmar)
						.setMessage(getString(R.string.strConfirmarExclusaoFicha)+idFicha+" ?")
						.setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								// Uses the application context because the dialog may outlive this
								// method's DBAdapter, which is already closed by then.
								DBAdapter db = new DBAdapter(ctx.getAppContext());
							   // exclui a ficha do banco de dados
								db.excluiFichaCliente(paraExcluir);
								db.close();
								
								
							
								atualizaTela();								
							};
						})
						.setNegativeButton(R.string.strNao, null).show();
			
					break;
				case 2:
				// exibe o log de transmissão da ficha
					new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
				 .setTitle("Log de transmissão")
					.setMessage(db.retornoficha(idFicha))
					.setNeutralButton(R.string.strOk,null)
						.show();
				break;
				case 3:
					exibeFotoFicha(idFicha);
					break;
			    default:
				break;
				}
		  
				db.close();
				// For the delete case this refresh runs before the user answers, so the list
				// changes only after the dialog's own refresh.
				atualizaTela();
				return true;
				  	
		}
		  /**
		   * método que chama a ficha selecionada para alterar os dados
		   * @param id da ficha de cliente a ser alterada
		   */	 	  	  
		  public void editaFicha(long id){
		
		  Intent i = new Intent(this,FichaClienteActivity.class);
		  i.putExtra("acao", "editarFicha");
		  i.putExtra("idFicha", id);
		  startActivity(i);
		  }
		  /**
		   * método que chama a ficha selecionada para exibir os dados
		   * @param id da ficha de cliente a ser exibida
		   */	 
		  public void exibeFicha(long id){
			  Intent i = new Intent(this,FichaClienteActivity.class);
			  i.putExtra("acao", "exibirFicha");
			  i.putExtra("idFicha", id);
			  startActivity(i);
			  }
		  
		  
		  
	
	
	/**
	 * Inicializa a tela de cadastro de uma nova ficha
	 */
	public void novaFicha(View view) {
		Intent i = new Intent(getApplicationContext(),FichaClienteActivity.class);
		i.putExtra("acao", "novaFicha");
		startActivity(i);
	}
	
	public void exibeFotoFicha(long id) {
		Intent i = new Intent(this,FichaClienteFotoActivity.class);
		i.putExtra("idFicha", id);
		startActivity(i);
	}
	
	
	public void onResume() {
		super.onResume();
				   
		atualizaTela(); 
	}
	
	@Override
	protected void onStart() {
		
		// Runs before super.onStart, and onResume refreshes again right after, so the list is
		// loaded twice on each start.
		atualizaTela();
		super.onStart();
	}
	
	public void atualizaTela() {
		try {
		Spinner fitro = (Spinner) findViewById(R.id.cmbFiltroFichas);
		// Zero is the first spinner entry; with no adapter set yet the position is -1.
		int status = fitro.getSelectedItemPosition();
		DBAdapter db = new DBAdapter(this);
		FichaClienteManager mgr = new FichaClienteManager(db.listaFichasCliente());
		// The full list is loaded and the filtering by status happens in memory through the
		// manager.
		db.close();
		VO[] itens = mgr.getItens(new FichaClienteFiltro(status));
		ListView lv = (ListView) findViewById(R.id.listaFichas);
		FichaClienteAdapter mAdapter = new FichaClienteAdapter(itens);
		// Any exception while loading leaves the adapter that was already set, so the list keeps
		// its earlier rows.
		lv.setAdapter(mAdapter);	
			} catch (Exception e) {
			}
		
		
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	
	class FichaClienteAdapter extends BaseAdapter {
		VO[] lista;
		
		public FichaClienteAdapter(VO[] lista) {
			super();
			this.lista = lista;
		}
		

		public int getCount() {
			return lista.length;
		}

		public Object getItem(int position) {
			return lista[position];
		}

		public long getItemId(int position) {
			// The list view passes this id to the click and context menu handlers.
			return lista[position].getId();
		}

		public View getView(int posicao, View convertView, ViewGroup parent) {
			View v = convertView;
			
			ViewHolder holder;
			
			if (v == null) {
				// Rows are inflated once and their views cached in the tag, so recycled rows skip
				// the lookups.
				v = View.inflate(ctx.getAppContext(), R.layout.item_ficha_white, null);
				holder = new ViewHolder();
				holder.cliente = (TextView)v.findViewById(R.id.txtNome);
				holder.telefone = (TextView)v.findViewById(R.id.txttelefone);
				holder.endereco = (TextView)v.findViewById(R.id.TxtEndereco);
				holder.status = (ImageView)v.findViewById(R.id.imgIcon);
		    	v.setTag(holder);
		    } else {
		    	holder =  (ViewHolder) v.getTag();
		    }
		  
			FichaClienteVO vo = (FichaClienteVO)lista[posicao];
			// A null or non-OK return message shows the warning icon, marking the record as not
			// yet transmitted.
			if(vo.MSGRET!=null &&vo.MSGRET.equalsIgnoreCase("OK")) {
				holder.status.setImageResource(R.drawable.sign_add);
			}else {
				holder.status.setImageResource(R.drawable.warning);
			}
			// Null address parts are concatenated as the text "null".
			holder.endereco.setText(vo.ENDCLI + " Nº " + vo.ENDNUM + " " + vo.ENDCMP );
			holder.telefone.setText(vo.NUMTELCLI + " " + vo.NUMFAX);
			holder.cliente.setText(vo.NOMCLI);
			

			return v;
		}
	}
	
	static class ViewHolder {
		TextView cliente;
		TextView telefone;
		TextView endereco;
		ImageView status;
	}

}
