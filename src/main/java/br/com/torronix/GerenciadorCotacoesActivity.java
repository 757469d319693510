package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.torronix.vo.CotacaoFiltro;
import br.com.torronix.vo.CotacaoManager;
import br.com.torronix.vo.CotacaoVO;
import br.com.torronix.vo.VO;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * GerenciadorCotacoesActivity estende a classe Activity.
 */
public class GerenciadorCotacoesActivity extends Activity {
	/**
	 * Dialog ids for showDialog; onCreateDialog tells the two pickers apart by these, so they must
	 * stay distinct.
	 */
	static final int DATE_DIALOG_ID_INICIAL = 999;
	static final int DATE_DIALOG_ID_FINAL = 998;
	// Variavel de Controle para seleção de Data
    private int year; 
    private int month;
    private int day;
	private ATACContext ctx = ATACContext.getInstance();
	private CotacaoManager cotacaoManager;
	private String diretorioFotoCotacao;
	// Componentes da Tela
	private CheckBox chkDataFiltro;
	private Spinner cmbStatus;
	private Button btnDataInicial, btnDataFinal, btnFiltrarProduto;
	private EditText edtCodigoProduto, edtDescricaoProduto;
	private ListView listaCotacoes;
	// Data Para Filtro
	private java.util.Date dataSelecionadaInicial = new Date();
	private java.util.Date dataSelecionadaFinal = new Date();
	// Monta Formatação do Valor para Exibição
	final Locale myLocale = new Locale("pt","BR");
	private NumberFormat formatadorValor = NumberFormat.getInstance(myLocale);
	
	DBAdapter db = new DBAdapter(this);
	
	/**
	 * Metodo Oncreate	 
	 * inflate - Instancia um layout XML para seu objetos View correspondente
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LINKA PARA A TELA DO XLM
		setContentView(R.layout.gerenciamento_cotacao_tela);
		setTitle("Gerenciador de Cotações");
		// CONFIRMA FORMATADOR COM 2 CASAS DECIMAIS
		formatadorValor.setMinimumFractionDigits(2);
		// SOLICITA GARBAGE COLLECTION
		System.gc();
		// VERIFICA EXPIRAÇÃO DOS DADOS
		if (db.dadosExpirados()) {
			finish();
		}
		// CARREGA OS CAMPOS DA TELA
		carregaCampos();
		// CARREGA DIRETORIO QUE ESTAVA NO XLM PREFERENCES
		SharedPreferences prefs = getSharedPreferences("atac.prefs", 0);
		// ATRIBUI DIRETORIO PADRÃO
		diretorioFotoCotacao = prefs.getString("diretorio_local", "/sdcard/atacmobile/") + "cotacao/";
		// REGISTRA PARA CONTEXTMENU
		registerForContextMenu(listaCotacoes);
		// ATIVA CHECK BOX COM FILTRO DE DATA
		chkDataFiltro.setChecked(true);
		// FORMATA DATA PARA EXIBIÇÃO NA TELA
		btnDataInicial.setText(Util.dateFormatTela.format(dataSelecionadaFinal.getTime()));
	    // Both dates are set when the activity object is built, so both buttons start with the
	    // same day.
	    btnDataFinal.setText(Util.dateFormatTela.format(dataSelecionadaFinal.getTime()));
	    // TIPOS DE STATUS PARA FILTRO
	    List<String> tipoStatus = new ArrayList<String>();
	     // The order matters. atualizaTela reads the spinner position: 1 ("Pendente") uses
	     // CotacaoFiltro(2), 2 ("Enviado") uses CotacaoFiltro(1), and anything else uses
	     // CotacaoFiltro(0).
	     tipoStatus.add("Todos");
	     tipoStatus.add("Pendente");
	     tipoStatus.add("Enviado");
	    // ADAPTA DADOS PARA ARRAY
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipoStatus);
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	    cmbStatus.setAdapter(dataAdapter);
		    
		    // LISTENER PARA OPÇÃO DE FILTROS POR DATA / CASO CHECK ESTEJA INATIVO DESABILITA CAMPOS DATA
			CompoundButton.OnCheckedChangeListener ocl = new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						 if(!isChecked) {
							 btnDataInicial.setEnabled(false);
							 btnDataFinal.setEnabled(false);						 
							} else {
								btnDataInicial.setEnabled(true);
								btnDataFinal.setEnabled(true);
							} 
						 atualizaTela();
				}				
			};			 
			chkDataFiltro.setOnCheckedChangeListener(ocl);			
		
		// ESPERA CLIQUE NO BOTÃO DATA INICIAL
		btnDataInicial.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				    // Date.getYear() counts from 1900 and getMonth() from zero; DatePickerDialog
				    // takes a full year and a zero-based month.
				    year = dataSelecionadaInicial.getYear()+1900;
				    month = dataSelecionadaInicial.getMonth();
				    day = dataSelecionadaInicial.getDate();
				    // LINKA COM DatePickerDialog
				    showDialog(DATE_DIALOG_ID_INICIAL);
				    // This reload runs as soon as the dialog is shown, before a date is picked.
				    // The date listener reloads again after the pick.
				    atualizaTela();
			   }
		   });
		
		// ESPERA CLIQUE NO BOTÃO DATA FINAL
		btnDataFinal.setOnClickListener (new View.OnClickListener() {
			public void onClick(View v) {
				 year = dataSelecionadaFinal.getYear()+1900;
				 month = dataSelecionadaFinal.getMonth();
				 day = dataSelecionadaFinal.getDate();
				 // LINKA COM DatePickerDialog FINAL
				 showDialog(DATE_DIALOG_ID_FINAL);
				 atualizaTela();
			   }
		   });
		
	  // ESPERA CLIQUE NO BOTÃO DE FILTRO DESCRIÇÃO PRODUTO
	     btnFiltrarProduto.setOnClickListener (new View.OnClickListener() {
	        public void onClick(View v) {	  	
		    	atualizaTela();
		    } 
	     });
	     
	     
	    // ESPERA CLIQUE NO SPINNER DE STATUS
	    cmbStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) {
	        	atualizaTela();
	           }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	           }
	     });	     
	     
	}

     /**
      * Listener  INICIAL
      * OnDateSetListener
      * DatePickerDialog  Exibe uma caixa de diálogo com um DatePicker para o usuário selecionar a data.
     */
     // ESPERA NOVA SELEÇÃO DE DATA
    
     private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Nova Data Selecionada
			java.util.Date novaData = new Date(selectedYear-1900, selectedMonth, selectedDay);
			dataSelecionadaInicial = novaData;
			// Limpa e atualiza a Tela
			atualizaTela();

		}
	};

	
 // ESPERA NOVA SELEÇÃO DE DATA FINAL
	    private DatePickerDialog.OnDateSetListener datePickerListenerFinal = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
		int selectedMonth, int selectedDay) {
		// Nova Data Selecionada
		java.util.Date novaData = new Date(selectedYear-1900, selectedMonth, selectedDay);		
		dataSelecionadaFinal = novaData;
		// Limpa e atualiza a Tela
		atualizaTela();
	 	}
	    };

	/**
	* Abre os DatePickerDialog
	*/
	protected Dialog onCreateDialog(int id) {		
		// Ids must match the showDialog constants; any other id gets no dialog.
		switch (id) {
		case DATE_DIALOG_ID_INICIAL:
			return new DatePickerDialog(this, datePickerListener, year, month, day);

		case DATE_DIALOG_ID_FINAL:
			return new DatePickerDialog(this, datePickerListenerFinal, year, month, day);
		}
		return null;
	}
	
	/**
	* Atualiza a tela ao retomar a Activity
	*/
  public void onResume() {
	   super.onResume();	   
	   atualizaTela(); 
 }
  
  /**
   * Menu De Opções na Tela
   * @param menu - Variavel de Menu
   * @param v - Componente da Tela
   * @param menuInfo - Variavel com dados do Menu
   */
  @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.listaCotacoes) {
			// Captura Itens Selecionados
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// info.id comes from CotacaoAdapter.getItemId, which is the VO id. The lookup uses the
			// manager from the last atualizaTela, so it matches the list on screen.
			CotacaoVO cotacao = (CotacaoVO) cotacaoManager.getVO(info.id);

			menu.setHeaderTitle("Cotação: " + cotacao.NUMCOTPLM);
			// Item ids 0 and 1 are the switch cases in onContextItemSelected.
			menu.add(Menu.NONE, 0, Menu.NONE, "Alterar");
			menu.add(Menu.NONE, 1, Menu.NONE, "Excluir");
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
		final CotacaoVO cotacao = (CotacaoVO) cotacaoManager.getVO(info.id);

		switch (item.getItemId()) {
		case 0:
			// MSGRET "OK" marks a sent quotation. The list uses the same test to show the sent
			// icon.
			if (cotacao.MSGRET.equals("OK")) {
				ToastManager.show(this, "Alteração não permitida em cotações enviadas!", ToastManager.WARNING);
			} else {
				// Inicializa CotacaoActivity
				Intent i = new Intent(getApplicationContext(), CotacaoActivity.class);
				// Passed as a String, not a number.
				i.putExtra("numcotplm", cotacao.NUMCOTPLM + "");
				startActivity(i);
			}
			break;
		case 1:
			// Excluir Cotação
			new AlertDialog.Builder(this)
				.setIcon(R.drawable.caution)
				.setTitle(R.string.strConfirmar)
				.setMessage("Deseja realmente excluir a cotação?")
				.setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Excluir do Banco
						db.excluirCotacao(cotacao.NUMCOTPLM);
						// Same path the adapter checks for the attachment icon, so the icon
						// disappears after the reload.
						File file = new File(diretorioFotoCotacao + cotacao.NUMCOTPLM + ".jpg");
					
						if (file.exists()) {
							file.delete();	
						}						
						atualizaTela();
					};
				})
				.setNegativeButton(R.string.strNao, null).show();
			break;
		}

		return true;
	}
/**
  *  Atualizar a Tela de Cotações
  */
	public void atualizaTela() {
		// Any exception leaves the previous adapter and button labels in place.
		try {			
			// Null means "no filter". Dates are null when the box is unchecked; code and
			// description are null when blank after trimming.
			cotacaoManager = new CotacaoManager(db.listaCotacoes(chkDataFiltro.isChecked() ? Util.dateFormatTela.format(dataSelecionadaInicial) : null,
					 														 chkDataFiltro.isChecked() ? Util.dateFormatTela.format(dataSelecionadaFinal) : null, 
					 														 !edtCodigoProduto.getText().toString().trim().equals("") ? edtCodigoProduto.getText().toString().trim() : null,
					 														 !edtDescricaoProduto.getText().toString().trim().equals("") ? edtDescricaoProduto.getText().toString().trim() : null) );
		
			VO[] cotacoes = null ;
			try{
			// With an ArrayAdapter the selected item id is the position, so these values follow
			// the order of tipoStatus.
			if(cmbStatus.getSelectedItemId() == 1){
				cotacoes = cotacaoManager.getItens(new CotacaoFiltro(Constantes.STATUS_PENDENTE));
			} else if(cmbStatus.getSelectedItemId() == 2){
				cotacoes = cotacaoManager.getItens(new CotacaoFiltro(Constantes.STATUS_TRANSMITIDO));
			} else {
				cotacoes = cotacaoManager.getItens(new CotacaoFiltro(Constantes.STATUS_QUALQUER));
			 }
		 } catch (Exception e) { }
			if (!cotacoes.equals(null)){
				CotacaoAdapter mAdapter = new CotacaoAdapter(cotacoes);
				listaCotacoes.setAdapter(mAdapter);
				// FORMATA DATA PARA TELA
				btnDataInicial.setText(Util.dateFormatTela.format(dataSelecionadaInicial.getTime()));
		        btnDataFinal.setText(Util.dateFormatTela.format(dataSelecionadaFinal.getTime()));
		     } else {
		    	 CotacaoAdapter mAdapter = new CotacaoAdapter(null);
		    	 listaCotacoes.setAdapter(mAdapter);
		     }
		  } catch (Exception e) { }
	}
	/**
	 * Carrega os campos da tela
	 */
	private void carregaCampos() {
		chkDataFiltro = (CheckBox) findViewById(R.id.chkDataFiltro);
		btnDataInicial = (Button) findViewById(R.id.btnDataInicial);
		btnDataFinal = (Button) findViewById(R.id.btnDataFinal);
		edtCodigoProduto = (EditText) findViewById(R.id.edtCodigoProduto);
		edtDescricaoProduto = (EditText) findViewById(R.id.edtDescricaoProduto);
		btnFiltrarProduto = (Button) findViewById(R.id.btnFiltrarProduto);
		listaCotacoes = (ListView) findViewById(R.id.listaCotacoes);
		cmbStatus = (Spinner) findViewById(R.id.cmbStatus);
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView idCotacao;
		TextView txtNomeProduto;
		TextView txtValorCotacao;
		TextView txtData;
		TextView txtConcorrente;
		ImageView imgStatus;
		ImageView imgAnexo;
	}

	/**
	 * Implentação do BaseAdpter para utilização de um ListView Customizado
	 *
	 */
	class CotacaoAdapter extends BaseAdapter {
		/**
		 * getItemId returns the VO id, which is what the context menu receives as info.id.
		 */
		VO[] lista;

		public CotacaoAdapter(VO[] lista) {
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
			return lista[position].getId();
		}

		public View getView(int posicao, View convertView, ViewGroup parent) {
			View v = convertView;

			ViewHolder holder;

			if (v == null) {
				v = View.inflate(ctx.getAppContext(), R.layout.linha_cotacao,
						null);
				holder = new ViewHolder();
				holder.idCotacao = (TextView) v.findViewById(R.id.idCotacao);
				holder.txtNomeProduto = (TextView) v.findViewById(R.id.txtNomeProduto);
				holder.txtValorCotacao = (TextView) v.findViewById(R.id.txtValorCotacao);
				holder.txtData = (TextView) v.findViewById(R.id.txtData);
				holder.txtConcorrente = (TextView) v.findViewById(R.id.txtConcorrente);
				holder.imgStatus = (ImageView) v.findViewById(R.id.imgStatus);
				holder.imgAnexo = (ImageView) v.findViewById(R.id.imgAnexo);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			CotacaoVO vo = (CotacaoVO) lista[posicao];
			holder.idCotacao.setText(vo.NUMCOTPLM+"");
			holder.txtNomeProduto.setText(vo.NOMPRD);
			// Seta o valor formatado
			holder.txtValorCotacao.setText("Valor R$ "+ formatadorValor.format(vo.VALPRC));
			holder.txtData.setText(vo.DATCOT);
			holder.txtConcorrente.setText("Concorrente: " + vo.NOMCNCCAD);

			if (vo.MSGRET.equals("OK")) {
				holder.imgStatus.setImageResource(R.drawable.enviado);
			} else {
				holder.imgStatus.setImageResource(R.drawable.pendente);
			}
			// Verifica se os Anexos Existe para conseguir trazer o icone
			holder.imgAnexo.setVisibility(View.GONE);
			File file = new File(diretorioFotoCotacao + vo.NUMCOTPLM + ".jpg");
			if (file.exists()) {
				holder.imgAnexo.setVisibility(View.VISIBLE);
			}

			return v;
		}
	}
}
