/*
 * Android screen for the header of a sales order, where the user picks the company, exit
 * operation, delivery modality, price book, fiscal document species, payment term, billing type,
 * delivery address and a percentage index. onCreate fills each spinner from DBAdapter queries and
 * preselects the values already stored in the order, or a default. It then attaches listeners, and
 * each choice is written both into the shared ATACContext singleton and into the Pedido. Choices
 * cascade: a company change reloads modalities, species and books, a modality change reloads
 * books, and a term change reloads billing. A billing or modality flag can switch the exit
 * operation. Changing the term or the book while the order has items asks whether to keep sale
 * prices, then recalculates and saves every item and the order total.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.LivroAdapter;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.CobrancaManager;
import br.com.torronix.vo.CobrancaVO;
import br.com.torronix.vo.EmpresaVO;
import br.com.torronix.vo.EnderecoEntregaManager;
import br.com.torronix.vo.EnderecoEntregaVO;
import br.com.torronix.vo.EspecieNFManager;
import br.com.torronix.vo.EspecieNFVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.ModalidadeEntregaManager;
import br.com.torronix.vo.ModalidadeEntregaVO;
import br.com.torronix.vo.ParametroNFManager;
import br.com.torronix.vo.ParametroNFVO;
import br.com.torronix.vo.PrazoManager;
import br.com.torronix.vo.PrazoVO;
import br.com.torronix.vo.PrecoVO;
import br.com.torronix.vo.Titulo;
import br.com.torronix.vo.VO;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Listeners and the load helpers both update ctx and pedidoSelecionado together, so these two
 * always describe the same header choice.
 */
public class PedidoInicioActivity extends Activity {
	
	private static boolean devMode = true;
	
	/**
	 * Process-wide singleton that holds the current client, company, term, modality, surcharges
	 * and index; the pegaPreco calls below read their arguments from it.
	 */
	private ATACContext ctx = ATACContext.getInstance();
	/**
	 * Order being edited, read in onCreate from the parent activity's intent extra
	 * "pedidoSelecionado"; every header choice is written straight into it.
	 */
	private Pedido pedidoSelecionado;
	private Spinner cmbModalidade;
	private Spinner spnEmpresa;
	private Spinner snpLivro;
	private Spinner cmbEspecieNF;					
	private Spinner cmbPrazoPagamento;
	private Spinner cmbEnderecoEntrega;
	private Spinner cmbOperacaoSaida;	
	private LinearLayout txtCobrancall;
	private LinearLayout txtPrazoll;
	private LinearLayout chkCobrancall;
	private LinearLayout chkPrazoll;
	TextView txtEnderecoEntrega;
	/**
	 * Current price book code, passed to pegaPreco by recalcularPrecosProdutosPedido;
	 * selecionaLivro, atualizaLivroPreco and recalcularPrecosProdutosPedidoLivro all reassign it.
	 */
	private long liv=0;	
	private TextWatcher tw;
	private EditText indice;
	/**
	 * While false, the two checkbox listeners ignore changes; it stays false until onCreate has
	 * built every combo, and atualizaTela clears it again around its reload of the term combo.
	 */
	private boolean estadoListener=false;
    private AlertDialog.Builder alertDialog;
	private PrecoVO[] precoGeral;
	private VO[] empresas;
	/**
	 * Shared by the modality and billing integrity alerts; a new alert is only built when none
	 * exists or the previous one is no longer showing, so the two never stack.
	 */
	private Dialog dialogIntegridade;
	private AlertDialog.Builder builder;
	private AlertDialog aler;
	private View layout;
	/**
	 * The float "indice" stored here is added to ctx's index in the price formula of both
	 * recalculation methods.
	 */
	private SharedPreferences preferences;
	private TextView txtStatus;
	private EditText numTit, edtVenc, edtAven;
	private ListView lstTit;
	private TextView txtSintegra;
	private LayoutInflater inflater = null;
	
	private int codl=0;
	private final Locale myLocale = new Locale("pt","BR");
	/**
	 * Brazilian-locale formatter; with at least two fraction digits, 1234.5 is shown as
	 * "1.234,50".
	 */
	private NumberFormat df23 = NumberFormat.getInstance(myLocale);
	private TextView txtValorMinimoPrazo;


	/**
	 * Chamado quando a Activity eh inicialmente criada
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		//Solicita a execucao do coletor de lixo
		System.gc();

		// Each new instance starts with a zero index, and armazenaIndice replaces it once
		// edtIndice is edited.
		this.ctx.setIndice(0.0);
		df23.setMinimumFractionDigits(2);
		preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);
		setContentView(R.layout.pedido_inicio_tab_tela);
		// getParent() must return the hosting activity, because the order travels in that
		// activity's intent rather than in this one's.
		this.pedidoSelecionado = (Pedido) getParent().getIntent().getSerializableExtra("pedidoSelecionado");		
		// Loads the order's client into ctx before any of the code below reads
		// getClienteSelecionado().
		this.guardaContexto();
		DBAdapter db = new DBAdapter(this);
				
		LinearLayout txtPrazoll = (LinearLayout) this.findViewById(R.id.lltxtPrazo);
		LinearLayout chkPrazoll = (LinearLayout) this.findViewById(R.id.llckPrazo);
		LinearLayout txtCobrancall = (LinearLayout) this.findViewById(R.id.lltxtCobranca);
		LinearLayout chkCobrancall = (LinearLayout) this.findViewById(R.id.llckCobranca);
		TextView txtPedido = (TextView) this.findViewById(R.id.txt_pedido_inicio_numero);
		txtPedido.setVisibility(TextView.GONE);
		
		// When unauthorized terms may be released, the rows holding the "authorized" checkboxes
		// are shown and the plain text rows hidden; otherwise the reverse.
		if(this.ctx.getParameAtu().isLiberaPrazoNaoAutorizado() == true){
			chkCobrancall.setVisibility(LinearLayout.VISIBLE);
			chkPrazoll.setVisibility(LinearLayout.VISIBLE);
			txtCobrancall.setVisibility(LinearLayout.GONE);
			txtPrazoll.setVisibility(LinearLayout.GONE);
		}else{
			chkCobrancall.setVisibility(LinearLayout.GONE);
			chkPrazoll.setVisibility(LinearLayout.GONE);
			txtCobrancall.setVisibility(LinearLayout.VISIBLE);
			txtPrazoll.setVisibility(LinearLayout.VISIBLE);
		}

		CheckBox chkPrazo = (CheckBox) findViewById(R.id.chkPrazoPagamentoAutorizado);
		chkPrazo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ignored during setup and during atualizaTela's reload, so only a user toggle
				// reloads the term list with or without the client's limit.
				if(estadoListener == true){
					carregaComboPrazoPagamento(isChecked);
				}
			}
		});

		
		txtValorMinimoPrazo = (TextView) findViewById(R.id.txt_pedido_inicio_tab_valor_minimo_prazo);
		txtValorMinimoPrazo.setVisibility(TextView.GONE);
		
		cmbPrazoPagamento = (Spinner) findViewById(R.id.cmbPrazoPagamento);
		cmbPrazoPagamento.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int posi, long id) {
				// PrazoAdapter reports each term's VO id as item id, so this passes the id that
				// selecionaPrazoPagamento uses as a key into ctx.getPrazos().
				selecionaPrazoPagamento(parent.getItemIdAtPosition(posi));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		CheckBox chkCobranca = (CheckBox) findViewById(R.id.chkCobrancaAutorizada);
		chkCobranca.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(estadoListener == true){
				// Reloads billing for the term held in ctx; carregaComboCobranca reads this
				// checkbox itself to choose which billing list is queried.
				carregaComboCobranca(PedidoInicioActivity.this.ctx.getPrazoPagamentoSelecionado().getId());
			}
		});
		
		Switch chkPedidoNegociado = (Switch) findViewById(R.id.chkPedidoNegociado);
		// The order stores the negotiated flag as "S" or "N", and atualizaTela reads it back with
		// equalsIgnoreCase("S").
		chkPedidoNegociado.setOnCheckedChangeListener((buttonView, isChecked) -> pedidoSelecionado.setIDEPEDNEG(isChecked ? "S" : "N"));
		chkPedidoNegociado.setVisibility(this.ctx.getParameAtu().isUtilizaVendaNegociada() ? Switch.VISIBLE : Switch.GONE);
			
		Switch chkPedidoTransito = (Switch) findViewById(R.id.chkPedidoTransito);
		// Clearing the selected product and flagging setAtualizarPrecos forces prices to be looked
		// up again, since pegaPreco takes the transit state as an argument.
		chkPedidoTransito.setOnCheckedChangeListener((buttonView, isChecked) -> {
			ctx.setProdutoSelecionado(null);
			pedidoSelecionado.setEmTransito(isChecked);
			pedidoSelecionado.setAtualizarPrecos(true);
		});
		chkPedidoTransito.setVisibility(this.ctx.getParameAtu().isUtilizaModoImportacao() ? Switch.VISIBLE : Switch.GONE);
		
		db.close();
		
		Spinner cmbCobrancaAutorizada = (Spinner) findViewById(R.id.cmbCobranca);
		cmbCobrancaAutorizada.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long idCobranca) {
				// The position, not the id, is passed, because selecionaCobrancaAutorizada reads
				// the CobrancaVO back from the spinner.
				selecionaCobrancaAutorizada(pos);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});		
		
		//combo operacao de saida
		this.cmbOperacaoSaida = (Spinner)this.findViewById(R.id.cmbOperacaoSaida);
		db = new DBAdapter(this);
		// Exit operations are kept in ctx, and the spinner shows the same array.
		this.ctx.setParametrosNF(new ParametroNFManager (db.listaParametrosNF()));
		VO[] parametros = this.ctx.getParametrosNF().getItens(null);

		ArrayAdapter opcoesParametroNF = new ArrayAdapter<VO>(this, R.layout.linha_combo, R.id.linhaCombo, parametros);
		opcoesParametroNF.setDropDownViewResource(R.layout.item_combo);

		this.cmbOperacaoSaida.setAdapter(opcoesParametroNF);		
		db.close();

		//Verifica se encontrou algum parametro.
		if (parametros.length==0){			
			// With no parameters the selection loop below matches nothing, so ctx and the order
			// keep whatever operation they already had.
			ToastManager.show(getApplicationContext(), "ATENÇÃO: Nenhuma operação de saída disponivel! \n Solicite alteração do cadastro.", Toast.LENGTH_LONG);
		}
		
		String codigoParametroPadrao;
		// The special client name forces "REMABL" as the default; every other client defaults to
		// "VDA".
		if(this.ctx.getClienteSelecionado().NOMCLI.equals("*** S.O.S ***")){
			codigoParametroPadrao = "REMABL";
		}else{
			codigoParametroPadrao = "VDA";
		}
        // An order that already has CODPAM gets its own operation reselected; otherwise the
        // default code is used. There is no break, so with duplicate codes the last match wins.
        // Each match also recomputes CODNATCFO from client, company and operation.
        for(int i=0;i<this.cmbOperacaoSaida.getCount();i++){
        	ParametroNFVO sel =(ParametroNFVO)this.cmbOperacaoSaida.getItemAtPosition(i);
			if (this.pedidoSelecionado.getCODPAM()!=null){
				if(sel.CODPAM.equals(this.pedidoSelecionado.getCODPAM())){
					this.cmbOperacaoSaida.setSelection(i,false);
					this.ctx.setParametroNFSelecionado(sel);
					this.pedidoSelecionado.setCODPAM(sel.CODPAM);
					this.pedidoSelecionado.setCODNATCFO(db.defineCodigoNaturaCfop(this.pedidoSelecionado.getCODCLI(), this.pedidoSelecionado.getCODEMP(), this.pedidoSelecionado.getCODPAM()));
				}
			}else if(sel.CODPAM.equals(codigoParametroPadrao)){
				this.cmbOperacaoSaida.setSelection(i,false);
				this.ctx.setParametroNFSelecionado(sel);
				this.pedidoSelecionado.setCODPAM(sel.CODPAM);
				this.pedidoSelecionado.setCODNATCFO(db.defineCodigoNaturaCfop(this.pedidoSelecionado.getCODCLI(), this.pedidoSelecionado.getCODEMP(), this.pedidoSelecionado.getCODPAM()));
			}
		}

		// Disabled when only one operation exists or the default is "REMABL";
		// selecionaOperacaoSaida then returns early, so bonus billing and modality flags cannot
		// change the operation.
		this.cmbOperacaoSaida.setEnabled(!(parametros.length == 1 || codigoParametroPadrao.equals("REMABL")));
		
		// A manual change stores the operation and recomputes CODNATCFO with a short-lived
		// DBAdapter.
		this.cmbOperacaoSaida.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {							
				PedidoInicioActivity.this.ctx.setParametroNFSelecionado((ParametroNFVO)cmbOperacaoSaida.getSelectedItem());
				PedidoInicioActivity.this.pedidoSelecionado.setCODPAM(((ParametroNFVO)PedidoInicioActivity.this.cmbOperacaoSaida.getSelectedItem()).CODPAM);				
				DBAdapter db = new DBAdapter(PedidoInicioActivity.this);
				PedidoInicioActivity.this.pedidoSelecionado.setCODNATCFO(db.defineCodigoNaturaCfop(PedidoInicioActivity.this.pedidoSelecionado.getCODCLI(), PedidoInicioActivity.this.pedidoSelecionado.getCODEMP(), PedidoInicioActivity.this.pedidoSelecionado.getCODPAM()));
				db.close();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {} 
		});
		
		this.spnEmpresa = (Spinner) findViewById(R.id.spn_pedido_inicio_empresa);
		// Kept in a field because the company listener indexes this array by the spinner's item
		// id.
		this.empresas = this.ctx.getEmpresas().getItens(null);

		ArrayAdapter opcoesEmpresas = new ArrayAdapter<VO>(this, R.layout.linha_combo, R.id.linhaCombo, empresas);
		opcoesEmpresas.setDropDownViewResource(R.layout.item_combo);

		this.spnEmpresa.setAdapter(opcoesEmpresas);
		

		// A new order takes the company from the parameter's default code, and an existing order
		// reselects its own CODEMP.
		if(pedidoSelecionado.isNovoPedido()){

			final int codigoEmpresaPadraoVenda = ctx.getParameAtu().getCodigoEmpresaPadrao();

			// Zero means no default, and the first company is used. A nonzero code that matches no
			// entry leaves ctx and the order unchanged here.
			if(codigoEmpresaPadraoVenda!=0){

				for(int i=0;i< this.spnEmpresa.getCount();i++){
					if(((EmpresaVO)spnEmpresa.getItemAtPosition(i)).CODEMP==codigoEmpresaPadraoVenda){
						this.spnEmpresa.setSelection(i);

						this.ctx.setEmpresaSelecionada(((EmpresaVO)spnEmpresa.getItemAtPosition(i)).CODEMP);

						//avisa se a empresa aceita venda somente para CPF e o cliente nao tem CPF
						this.validarEmpresaVendaCpf((int)this.ctx.getEmpresaSelecionada(), this.ctx.getClienteSelecionado().NUMCGC );

						this.pedidoSelecionado.setCODEMP((int) this.ctx.getEmpresaSelecionada());
						this.pedidoSelecionado.setCODNATCFO(db.defineCodigoNaturaCfop(this.pedidoSelecionado.getCODCLI(), this.pedidoSelecionado.getCODEMP(), this.pedidoSelecionado.getCODPAM()));
					}
				}
			}else{
				// Assumes at least one company; with an empty list getItemAtPosition(0) returns
				// nothing to cast and read.
				this.spnEmpresa.setSelection(0);

				this.ctx.setEmpresaSelecionada(((EmpresaVO)spnEmpresa.getItemAtPosition(0)).CODEMP);

				//avisa se a empresa aceita venda somente para CPF e o cliente nao tem CPF
				this.validarEmpresaVendaCpf((int)this.ctx.getEmpresaSelecionada(), this.ctx.getClienteSelecionado().NUMCGC );

				this.pedidoSelecionado.setCODEMP((int) this.ctx.getEmpresaSelecionada());
				this.pedidoSelecionado.setCODNATCFO(db.defineCodigoNaturaCfop(this.pedidoSelecionado.getCODCLI(), this.pedidoSelecionado.getCODEMP(), this.pedidoSelecionado.getCODPAM()));
			}
		}else{
			// For an existing order, the sale surcharge and CPF surcharge of its company are
			// loaded into ctx, where both recalculation methods read them.
			for(int i=0;i< this.spnEmpresa.getCount();i++){
				EmpresaVO sel =(EmpresaVO)this.spnEmpresa.getItemAtPosition(i);
				if (sel.CODEMP == this.pedidoSelecionado.getCODEMP()){
					this.spnEmpresa.setSelection(i,false);
					//Atualiza contexto
					this.ctx.setEmpresaSelecionada(this.pedidoSelecionado.getCODEMP());
					//Atualiza pedido
					this.pedidoSelecionado.setCODEMP((int) this.ctx.getEmpresaSelecionada());
					this.pedidoSelecionado.setCODNATCFO(db.defineCodigoNaturaCfop(this.pedidoSelecionado.getCODCLI(), this.pedidoSelecionado.getCODEMP(), this.pedidoSelecionado.getCODPAM()));

					DBAdapter x = new DBAdapter(this);
					double per = x.acrescimovenda(this.pedidoSelecionado.getCODEMP());
					//Atualiza contexto
					this.ctx.setPERACRDSCVDA(per);
					this.ctx.setPERACRDSCVDACPF(x.acrescimoCPF(this.pedidoSelecionado.getCODEMP(), this.pedidoSelecionado.getCODCLI()));
					
					x.close();
					//avisa se a empresa aceita venda somente para CPF e o cliente nao tem CPF
					this.validarEmpresaVendaCpf((int)this.ctx.getEmpresaSelecionada(), this.ctx.getClienteSelecionado().NUMCGC );
					
					// Flags the order so its item prices are looked up again for the reselected
					// company.
					pedidoSelecionado.setAtualizarPrecos(true);
				}
			}
		}

		DBAdapter dbp = new DBAdapter(this);
		// Runs for new and existing orders after the company is settled, so the CPF surcharge and
		// special discount match the final company and client.
		this.ctx.setPERACRDSCVDACPF(dbp.acrescimoCPF((int)this.ctx.getEmpresaSelecionada(),this.pedidoSelecionado.getCODCLI()));
		
		this.ctx.setPERDSCEPL(dbp.descontoespecial(this.pedidoSelecionado.getCODCLI()));
		dbp.close();
			
    	//Troca de empresa
    	this.spnEmpresa.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long indexSelecao) {
				// ArrayAdapter uses the position as item id, so indexSelecao indexes empresas
				// directly; the VO's id then gives the company code.
				int codEmpresa = (int) empresas[(int) indexSelecao].getId();
				//Atualiza contexto
				PedidoInicioActivity.this.ctx.setEmpresaSelecionada(codEmpresa);
				//Atualiza pedido
				PedidoInicioActivity.this.pedidoSelecionado.setCODEMP(codEmpresa);
				
				DBAdapter db = new DBAdapter(PedidoInicioActivity.this);
				PedidoInicioActivity.this.pedidoSelecionado.setCODNATCFO(db.defineCodigoNaturaCfop(PedidoInicioActivity.this.pedidoSelecionado.getCODCLI(), PedidoInicioActivity.this.pedidoSelecionado.getCODEMP(), PedidoInicioActivity.this.pedidoSelecionado.getCODPAM()));
				PedidoInicioActivity.this.ctx.setPERACRDSCVDA(db.acrescimovenda(codEmpresa));
				PedidoInicioActivity.this.ctx.setPERACRDSCVDACPF(db.acrescimoCPF((int)PedidoInicioActivity.this.ctx.getEmpresaSelecionada(), PedidoInicioActivity.this.pedidoSelecionado.getCODCLI()));
				
				//Atualiza contexto
				PedidoInicioActivity.this.ctx.setModalidadeEntregaSelecionada(null);
				
				// Modalities depend on the company, so they are reloaded; the selected modality
				// was cleared just above.
				ctx.setModalidadesEntrega(new ModalidadeEntregaManager(db.listaModalidadesEntrega(codEmpresa)));			
				
				// Order matters: species first, then books, then the modality combo. Since ctx's
				// modality is now null, atualizaLivroPreco falls back to the client's CODLIV, and
				// it builds the book list from the modality still shown in the spinner.
				atualizaespecienf();
				atualizaLivroPreco();
				carregamodalidade();
				
				db.close();
				//avisa se a empresa aceita venda somente para CPF e o cliente nao tem CPF
				validarEmpresaVendaCpf(codEmpresa, PedidoInicioActivity.this.ctx.getClienteSelecionado().NUMCGC );
				
				// Prices are flagged for refresh because surcharges and books changed with the
				// company.
				pedidoSelecionado.setAtualizarPrecos(true);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
     	});
    	
		
		//Modalidade
    	ctx.setModalidadesEntrega(new ModalidadeEntregaManager(db.listaModalidadesEntrega((int) this.ctx.getEmpresaSelecionada())));
		cmbModalidade = (Spinner) this.findViewById(R.id.cmbModalidadeEntrega);

		// Fills the spinner from ctx's list and raises the integrity alert when this company has
		// no modality.
		carregamodalidade();			
		
		// Selects the modality stored in the order, last match winning. With a null order every
		// entry is selected in turn, so the last one ends up selected.
		for(int i=0;i< this.cmbModalidade.getCount();i++){
			ModalidadeEntregaVO sel =(ModalidadeEntregaVO)this.cmbModalidade.getItemAtPosition(i);							
			if (this.pedidoSelecionado!=null){
				if (sel.CODMDLETG==this.pedidoSelecionado.getCODMDLETG()){								
					this.cmbModalidade.setSelection(i,false);
					this.ctx.setModalidadeEntregaSelecionada(sel);
				}
			}else{								
				this.cmbModalidade.setSelection(i,false);
				this.ctx.setModalidadeEntregaSelecionada(sel);
			}
		}								
				
		
		// Update Livro de Preco
		this.cmbModalidade.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the new modality, then rebuilds the book list, because available books
				// depend on company, modality and client.
				PedidoInicioActivity.this.ctx.setModalidadeEntregaSelecionada((ModalidadeEntregaVO)cmbModalidade.getSelectedItem());
				PedidoInicioActivity.this.atualizaLivroPreco();
				
				// A modality flagged IDEVDAABL = "S" switches the exit operation to "VDAABL",
				// unless the operation combo is disabled.
				if(PedidoInicioActivity.this.ctx.getModalidadeEntregaSelecionada().IDEVDAABL != null 
						&& PedidoInicioActivity.this.ctx.getModalidadeEntregaSelecionada().IDEVDAABL.equals("S")){
					PedidoInicioActivity.this.selecionaOperacaoSaida("VDAABL");
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});


		//Livro
		this.ctx.setModalidadeEntregaSelecionada((ModalidadeEntregaVO)this.cmbModalidade.getSelectedItem());
		this.snpLivro = (Spinner) this.findViewById(R.id.cmbFiltroLivro);

		if(this.ctx.getModalidadeEntregaSelecionada()!= null) {

			// Books available for this company, modality and client.
			LivroVO[] vo = db.livro_e_especial((int) this.ctx.getEmpresaSelecionada(), (int)((ModalidadeEntregaVO)this.cmbModalidade.getSelectedItem()).CODMDLETG, this.pedidoSelecionado.getCODCLI());
			// With one book or none the spinner gets the disabled-looking background; with two or
			// more it gets the normal one.
			if(vo.length>1){
				snpLivro.setBackgroundResource(R.drawable.atactheme_spinner_background_holo_light);
			}else{
				snpLivro.setBackgroundResource(R.drawable.atactheme_spinner_disabled_holo_light);
			}
			LivroAdapter livroAdapter = new LivroAdapter(this,vo);
			this.snpLivro.setAdapter(livroAdapter);
			
			if(pedidoSelecionado != null){
				// A positive stored book is reselected in the spinner; zero or a negative value
				// goes through selecionaLivro, which for codliv <= 0 just stores it.
				if (pedidoSelecionado.getCODLIV() >= 1){
					for(int i=0;i< this.snpLivro.getCount();i++){
						if (((LivroVO) this.snpLivro.getItemAtPosition(i)).CODLIV == this.pedidoSelecionado.getCODLIV() ){
							this.snpLivro.setSelection(i);
						}
					}
				}else{						
					this.selecionaLivro(this.pedidoSelecionado.getCODLIV());
				}
			}
			
			
			// Effectively-final copy of db so the anonymous listener can capture it.
			DBAdapter finalDb = db;
			this.snpLivro.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					int codigoLivro = ((LivroVO)PedidoInicioActivity.this.snpLivro.getSelectedItem()).CODLIV;

					// If items of this order carry a book different from the chosen one, the user
					// decides about the items' books first; otherwise the book change goes
					// straight to the price question.
					if(finalDb.existeLivroItemDivergente(PedidoInicioActivity.this.pedidoSelecionado.getNUMPEDPLM(), codigoLivro)){
						PedidoInicioActivity.this.validarLivroItens(codigoLivro);
					}else{
						PedidoInicioActivity.this.selecionaLivro(codigoLivro);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
		}
		

		// Especie NF
		this.cmbEspecieNF = (Spinner) this.findViewById(R.id.cmbDocumentoFiscal);		 
		// Species depend on the company, so the list is loaded from the current ctx company.
		this.atualizaespecienf();
		
		// Reselects the order's IDEEPC, last match winning.
		for (int i=0 ; i < this.cmbEspecieNF.getCount(); i++){
			EspecieNFVO sel =(EspecieNFVO)this.cmbEspecieNF.getItemAtPosition(i);							
			if (this.pedidoSelecionado!=null){
				if (sel.IDEEPC.equals(this.pedidoSelecionado.getIDEEPC())){								
					this.cmbEspecieNF.setSelection(i,false);
					this.ctx.setEspecieNFSelecionada(sel);								
				}
			}
		}
		
		this.cmbEspecieNF.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				PedidoInicioActivity.this.ctx.setEspecieNFSelecionada((EspecieNFVO)PedidoInicioActivity.this.cmbEspecieNF.getSelectedItem());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// Runs after the loop so ctx always holds what the spinner shows, including position 0
		// when the order's species matched nothing.
		this.ctx.setEspecieNFSelecionada((EspecieNFVO)this.cmbEspecieNF.getSelectedItem());
			
		// Endereco de entrega
	    this.txtEnderecoEntrega = (TextView) this.findViewById(R.id.txtEnderecoEntrega);		
		this.cmbEnderecoEntrega = (Spinner) this.findViewById(R.id.cmbEnderecoEntrega);
		
		// The address spinner and its label stay hidden unless the client has more than one
		// address.
		this.atualizaEnderecoEntrega();		
		
		for (int i=0 ; i <this.cmbEnderecoEntrega.getCount(); i++){
			EnderecoEntregaVO sel =(EnderecoEntregaVO)this.cmbEnderecoEntrega.getItemAtPosition(i);							
			// An order with CODENDETG set reselects that address. Otherwise ctx gets the entry
			// whose CODEND is -1, without moving the spinner.
			if (this.pedidoSelecionado!=null && this.pedidoSelecionado.getCODENDETG()!=0){
				if (sel.CODEND == this.pedidoSelecionado.getCODENDETG()){								
					this.cmbEnderecoEntrega.setSelection(i,false);
					this.ctx.setEnderecoEntregaSelecionada(sel);
				}
			}else {
				if (sel.CODEND == -1){								
					this.ctx.setEnderecoEntregaSelecionada(sel);								
				}
			}
		}
		
		this.cmbEnderecoEntrega.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				PedidoInicioActivity.this.ctx.setEnderecoEntregaSelecionada((EnderecoEntregaVO)PedidoInicioActivity.this.cmbEnderecoEntrega.getSelectedItem());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		//Indice
		tw = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				PedidoInicioActivity.this.armazenaIndice();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
		    };			        
		    
		this.indice = (EditText)this.findViewById(R.id.edtIndice);		
		indice.addTextChangedListener(tw);							
		
		// From here on, the checkbox listeners react to the user.
		estadoListener= true;
				
		DBAdapter db1 = new DBAdapter(this);

    	// Only existing orders have their taxes recalculated on opening.
    	if (pedidoSelecionado.isNovoPedido() == false) {
    		pedidoSelecionado.recalcularImposto(db1);
    	}
				
		this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

		// Fills credit fields and loads the term combo, which cascades into the billing combo.
		this.atualizaTela();

		// A client with overdue titles gets the status and titles dialog as soon as the screen
		// opens.
		if(db1.valorTitulosVencidos(this.pedidoSelecionado.getCODCLI()) > 0){
			statusEtitulos();
		}
		
		if( this.ctx.getClienteSelecionado().DATVENALV != null && !this.ctx.getClienteSelecionado().DATVENALV.equals("")){
			
			try {
				// The date is parsed with the screen format; an unparseable value is caught below
				// and no alert appears.
				Date vencimentoAlvara = Util.dateFormatTela.parse(this.ctx.getClienteSelecionado().DATVENALV);
				Date hoje = new Date();
				
				// The alert shows only when today is strictly after the permit's expiry date.
				if(hoje.compareTo(vencimentoAlvara) > 0){
					new AlertDialog.Builder(this)
					.setMessage("Atenção: Cliente com data de alvará vencido.\nData: " 
							+ this.ctx.getClienteSelecionado().DATVENALV)
							.setNeutralButton("Ok", (dialog, id) -> dialog.cancel()).show();
				}
			} catch (ParseException e) {}
		}
		
		db1.close();
	}

	/**
	 * Asks what to do when order items carry a book other than codigoLivro; nothing happens for a
	 * null order or codigoLivro <= 0.
	 */
	private void validarLivroItens( final int codigoLivro) {

		if(pedidoSelecionado != null){

			if(codigoLivro > 0){

				alertDialog = new AlertDialog.Builder(this);

				alertDialog.setTitle("AVISO");
				alertDialog.setMessage("Existem itens com livro divergente do livro selecionado!");
				alertDialog.setIcon(android.R.drawable.ic_dialog_info);

				// Changes only the order's book and leaves every item's own book as it was.
				alertDialog.setNeutralButton("Manter livro do item", (dialog, which) -> {
					PedidoInicioActivity.this.pedidoSelecionado.setCODLIV(codigoLivro);
					dialog.dismiss();
				});

				// Rewrites the books of items that pass integridadeProduto, then runs
				// selecionaLivro, which opens the price dialog when the order holds items and its
				// book differs.
				alertDialog.setPositiveButton("Alterar livro do item", (dialog, which) -> {
					PedidoInicioActivity.this.alterarLivroItens(codigoLivro);
					PedidoInicioActivity.this.selecionaLivro(codigoLivro);
					dialog.dismiss();
				});

				alertDialog.show();
			}
		}
	}

	/**
	 * Sets the order's book and asks about prices when a positive, different book is chosen for an
	 * order that already has items. Whatever branch runs, the last two lines leave liv and the
	 * order's CODLIV equal to codliv.
	 */
	protected void selecionaLivro(final int codliv) {
		if(pedidoSelecionado != null){

			if(codliv > 0){

				if(pedidoSelecionado.getCODLIV() != codliv){

					if( pedidoSelecionado.getItens().size() > 0) {

						alertDialog = new AlertDialog.Builder(this);

						alertDialog.setTitle("AVISO");
						alertDialog.setMessage("Ja existem produtos neste pedido!");
						alertDialog.setIcon(android.R.drawable.ic_dialog_info);

						// "Manter Preço" recalculates table prices but keeps each item's sale
						// price; "Alterar Preço" also resets the sale price from the new table
						// price and the index.
						alertDialog.setNeutralButton("Manter Preço", (dialog, which) -> {
							recalcularPrecosProdutosPedidoLivro(codliv, true);
							dialog.dismiss();
						});

						alertDialog.setPositiveButton("Alterar Preço", (dialog, which) -> {
							recalcularPrecosProdutosPedidoLivro(codliv, false);
							dialog.dismiss();
						});

						// The book is stored before the dialog is answered, so the order already
						// carries codliv while the dialog is open.
						liv=codliv;
						this.pedidoSelecionado.setCODLIV((int)liv);

						alertDialog.show();
					}else{
						liv=codliv;
						this.pedidoSelecionado.setCODLIV((int)liv);
					}
				}
			}else{
				liv=codliv;
				this.pedidoSelecionado.setCODLIV((int)liv);
			}
		}
		
		liv=codliv;
		this.pedidoSelecionado.setCODLIV((int)liv); 
	}

	/**
	 * Rebuilds the modality spinner from ctx's current modality list; an empty list makes the
	 * spinner unclickable and raises the integrity alert.
	 */
	public void carregamodalidade() {
		//Modalidade
		VO[] 	 modalidades = ctx.getModalidadesEntrega().getItens(null);

		ArrayAdapter opcoesModalidade 	= new ArrayAdapter<VO>(this,R.layout.linha_combo,R.id.linhaCombo,modalidades);

		opcoesModalidade.setDropDownViewResource(R.layout.item_combo);

		cmbModalidade.setAdapter(opcoesModalidade);
		if(cmbModalidade.getCount()<=0){

			cmbModalidade.setClickable(false);
			// Builds a new alert only when none exists or the previous one was dismissed, so
			// repeated reloads do not stack alerts.
			if (dialogIntegridade == null)
			{
				dialogIntegridade = new AlertDialog.Builder(this)
				.setTitle("Integridade")
				.setMessage("Não há uma modalidade de entrega autorizada para esta empresa. \n\n Selecione outra empresa!")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialogIntegridade.dismiss();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert)
				.show();
			}
			else if (dialogIntegridade.isShowing() == false)
			{
				dialogIntegridade =  new AlertDialog.Builder(this)
				.setTitle("Integridade")
				.setMessage("Não há uma modalidade de entrega autorizada para esta empresa. \n\n Selecione outra empresa!")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialogIntegridade.dismiss();
					}}).setIcon(android.R.drawable.ic_dialog_alert)
				.show();
			}

		}
	}

	/**
	 * Parses the index field into ctx, accepting a comma as decimal separator: "2,5" becomes 2.5.
	 * Text that fails to parse, such as "abc", leaves the index at 0.
	 */
	public void armazenaIndice(){		
		// The watcher is detached while the field is read and reattached afterwards, so this step
		// cannot call itself again through afterTextChanged.
		this.indice.removeTextChangedListener(this.tw);
		try{
			if(!this.indice.getText().equals(null) && !this.indice.getText().equals("")){
				this.ctx.setIndice(Double.parseDouble(this.indice.getText().toString().replace(',','.')));
			}else{
				this.ctx.setIndice(0);
			}
		}catch(Exception e){
			this.ctx.setIndice(0);
		}
		this.indice.addTextChangedListener(this.tw);
		this.atualizaTela();
	}

	/**
	 * Recomputes liv from the selected modality's CODLIV, or the client's CODLIV when no modality
	 * is selected, then rebuilds the book spinner for the current company, modality and client.
	 */
	public void atualizaLivroPreco(){

		ModalidadeEntregaVO modalEntregaSelecionada = this.ctx.getModalidadeEntregaSelecionada();
		long codigoLivroModalidade = (modalEntregaSelecionada != null) ? modalEntregaSelecionada.CODLIV: -1;
		liv = (codigoLivroModalidade != -1) ? codigoLivroModalidade : this.ctx.getClienteSelecionado().CODLIV;
		
		codl = this.ctx.getCod_livro();
		
		DBAdapter db = new DBAdapter(this);
		
		if(this.cmbModalidade.getSelectedItem()!=null){
			LivroVO[] vo = db.livro_e_especial((int) this.ctx.getEmpresaSelecionada(), (int)((ModalidadeEntregaVO)this.cmbModalidade.getSelectedItem()).CODMDLETG,this.pedidoSelecionado.getCODCLI());
			
			LivroAdapter livroAdapter = new LivroAdapter(this,vo);
			this.snpLivro.setAdapter(livroAdapter);

			// The order's book is reselected only when there is more than one book to choose from.
			if(this.snpLivro.getCount()>1){
				for(int i=0;i< this.snpLivro.getCount();i++){
					if (((LivroVO) this.snpLivro.getItemAtPosition(i)).CODLIV == this.pedidoSelecionado.getCODLIV() ){
						this.snpLivro.setSelection(i);
					}
				}
			}
			// The book spinner is enabled only when temLivroEspecial is true for the order's
			// current book.
			if (!(db.temLivroEspecial(this.pedidoSelecionado.getCODLIV()))){
				this.snpLivro.setEnabled(false);
			}else{
				this.snpLivro.setEnabled(true);
			}
			db.close();
		}

		this.atualizaTela();
	}

	/**
	 * Reloads fiscal document species for the company in ctx; callers must re-run their selection
	 * step afterwards.
	 */
	public void atualizaespecienf(){
		DBAdapter db = new DBAdapter(this);

		ctx.setEspeciesNF(new EspecieNFManager (db.listaEspeciesNF((int) this.ctx.getEmpresaSelecionada())));
		VO[] especies = ctx.getEspeciesNF().getItens(null);

		ArrayAdapter opcoesEspecieNF = new ArrayAdapter<VO>(this, R.layout.linha_combo, R.id.linhaCombo, especies);

		opcoesEspecieNF.setDropDownViewResource(R.layout.item_combo);

		cmbEspecieNF.setAdapter(opcoesEspecieNF);
		db.close();
	}

	/**
	 * Lists the addresses of the client in ctx.
	 */
	public void atualizaEnderecoEntrega() {
		DBAdapter db = new DBAdapter(this);
		EnderecoEntregaManager manager;
		
		manager = new EnderecoEntregaManager(
				db.listaEnderecoEntrega((int) this.ctx.getClienteSelecionado().getId()));
		
		VO[] enderecos =  manager.getItens(null);
				
		ArrayAdapter arrayEnderecos = new ArrayAdapter<VO>(this, R.layout.linha_combo, R.id.linhaCombo, enderecos);
		arrayEnderecos.setDropDownViewResource(R.layout.item_combo);
		
		this.cmbEnderecoEntrega.setAdapter(arrayEnderecos);
		// With one address or none, the spinner and its label are hidden.
		this.cmbEnderecoEntrega.setVisibility(enderecos.length > 1 ? Spinner.VISIBLE : Spinner.GONE);
		this.txtEnderecoEntrega.setVisibility(enderecos.length > 1 ? TextView.VISIBLE : TextView.GONE);
		
		db.close();
	}

	/**
	 * Reloads the client so credit values are current, fills the credit fields, reloads terms and
	 * shows the two order switches, then clears ctx's selected product.
	 */
	private void atualizaTela(){
		DBAdapter db = new DBAdapter(this);
		Button extratoCliente = (Button)this.findViewById(R.id.lblExtratoCliente);
		EditText limiteCredito = (EditText)this.findViewById(R.id.lblLimiteCredito);
		EditText creditoDisponivel = (EditText)this.findViewById(R.id.lblCreditoDisponivel);
		CheckBox chkPrazo = (CheckBox)this.findViewById(R.id.chkPrazoPagamentoAutorizado);
		Switch chkPedidoNegociado = (Switch)this.findViewById(R.id.chkPedidoNegociado);
		Switch chkPedidoTransito = (Switch)this.findViewById(R.id.chkPedidoTransito);

		guardaContexto();
		ClienteVO cliente = this.ctx.getClienteSelecionado();		

		//Atualiza label credito disponivel
		creditoDisponivel.setText(getString(R.string.strCreditoDisponivel));
		extratoCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				statusEtitulos();
			}
		});
		limiteCredito.setText("" + df23.format(cliente.VALLIMCRE));
		creditoDisponivel.setText("" + df23.format(cliente.VALCREDSP));

		// Suppresses the checkbox listeners while the term combo is rebuilt, so the reload does
		// not run twice.
		this.estadoListener = false;
		this.carregaComboPrazoPagamento(chkPrazo.isChecked());
		this.estadoListener = true;
		
		// The switches follow the order's fields; setChecked also calls their listeners, which
		// write the same values back.
		chkPedidoNegociado.setChecked(pedidoSelecionado.getIDEPEDNEG().equalsIgnoreCase("S"));
		chkPedidoTransito.setChecked(pedidoSelecionado.isEmTransito());
		
		db.close();
		this.ctx.setProdutoSelecionado(null);
	}

	/**
	 * Loads terms for the client, limited by the client's NUMDIAPRZMAXAUT when the checkbox is
	 * ticked and by 1000 otherwise, and stores them in ctx. The term is then picked in this order:
	 * the order's CODPRZPAG, the partner's default term, then the first item. Each pick also
	 * reloads billing.
	 */
	private void carregaComboPrazoPagamento(boolean isChecked){
		DBAdapter db = new DBAdapter(this);
		
		PrazoManager prazoMgr = new PrazoManager(db.listaPrazosPagamento(ctx.getClienteSelecionado().getId(),(isChecked? ctx.getClienteSelecionado().NUMDIAPRZMAXAUT : 1000), this.pedidoSelecionado.getNUMPEDPLM()));		
		
		db.close();
		// Must run before the adapter is set, because selecionaPrazoPagamento looks up the
		// selected id in ctx.getPrazos().
		ctx.setPrazos(prazoMgr);

		VO[] prazos = prazoMgr.getItens(null);
		
		PrazoAdapter mAdapter = new PrazoAdapter(prazos);
		
		cmbPrazoPagamento.setAdapter(mAdapter);
		if(pedidoSelecionado != null)
		{
			//Seleciona item comboList
			for(int i=0; i < cmbPrazoPagamento.getCount(); i++)
			{
				PrazoVO sel = (PrazoVO) cmbPrazoPagamento.getItemAtPosition(i);
				int id = (int) sel.getId();
				if (id == pedidoSelecionado.getCODPRZPAG())
				{
					cmbPrazoPagamento.setSelection(i,false);
					this.ctx.setPrazoPagamentoSelecionado(sel);
					this.pedidoSelecionado.setCODPRZPAG(sel.CODPRZPAG);

					this.carregaComboCobranca(id);
					
					controleValorMinimoPrazo(sel.VALVDAMIN);
					return;
				}
			}
		}
		
		
		
		// Seleciona o prazo padrao cadastrado para a loja no retaguarda
		int codigoPzoPagPadrao = db.retornaCodigoPrazoPagPadrao(pedidoSelecionado.getCODCLI()); 
		// Zero or negative means no default term is registered, so the code falls through to the
		// first entry.
		if(codigoPzoPagPadrao > 0){
			for(int i=0; i < cmbPrazoPagamento.getCount(); i++)
			{
				PrazoVO sel = (PrazoVO) cmbPrazoPagamento.getItemAtPosition(i);
				int id = (int) sel.getId();
				if (id == codigoPzoPagPadrao)
				{
					cmbPrazoPagamento.setSelection(i);
					
					this.ctx.setPrazoPagamentoSelecionado(sel);
					this.pedidoSelecionado.setCODPRZPAG(sel.CODPRZPAG);
					
					this.carregaComboCobranca(id);
					
					this.controleValorMinimoPrazo(sel.VALVDAMIN);

					return;
				}
			}
		}
		// An empty list makes getItemAtPosition(0) fail; the exception is swallowed and ctx keeps
		// its previous term.
		try{
			PrazoVO sel = (PrazoVO) cmbPrazoPagamento.getItemAtPosition(0);
			this.ctx.setPrazoPagamentoSelecionado(sel);
			this.pedidoSelecionado.setCODPRZPAG(sel.CODPRZPAG);
			
			this.controleValorMinimoPrazo(sel.VALVDAMIN);

			this.carregaComboCobranca(sel.CODPRZPAG);
		} catch(Exception e){}

	}

	/**
	 * Hides the minimum-value label unless the term has a positive minimum; a minimum of 150 shows
	 * the label text followed by " 150,00".
	 */
	private void controleValorMinimoPrazo(double valorMinimoPrazo){
		txtValorMinimoPrazo.setVisibility(TextView.GONE);
		
		if(valorMinimoPrazo > 0d){
			txtValorMinimoPrazo.setText(
					getString(R.string.strValorMinimoPrazo) + " " + df23.format(valorMinimoPrazo));
			
			txtValorMinimoPrazo.setVisibility(TextView.VISIBLE);
		}
	}
	
	/**
	 * Loads billing options for the given term and the client's CODCOBRAT, filtered by the
	 * "authorized" checkbox. The pick falls back from the order's CODCOB to the partner's default
	 * and then to the first entry. A picked billing with IDEBON = "S" switches the operation to
	 * "BONIF".
	 */
	private void carregaComboCobranca(long idPagamento){
		CheckBox chkCobranca = (CheckBox)this.findViewById(R.id.chkCobrancaAutorizada);
		ClienteVO cliente = ctx.getClienteSelecionado();
		DBAdapter db = new DBAdapter(this);
		
		CobrancaManager cobrancaMgr = new CobrancaManager(db.listaCobrancasAutorizadas(chkCobranca.isChecked(),(int)idPagamento,cliente.CODCOBRAT));
		
		VO[] cobrancas = cobrancaMgr.getItens(null);
		
		CobrancaAdapter mAdapter = new CobrancaAdapter(cobrancas);
		
		db.close();

		Spinner cmbCobranca = (Spinner)this.findViewById(R.id.cmbCobranca);
		cmbCobranca.setAdapter(mAdapter);
		//Seleciona item comboList
		if(pedidoSelecionado != null)
		{
			for(int i=0; i < cmbCobranca.getCount(); i++)
			{
				CobrancaVO sel = (CobrancaVO) cmbCobranca.getItemAtPosition(i);
				// Compared ignoring case against the order's billing code; the first match wins
				// because of the return.
				if (sel.CODCOB.equalsIgnoreCase(pedidoSelecionado.getCODCOB()))
				{

					this.ctx.setCobrancaSelecionada(sel);
					cmbCobranca.setSelection(i,false);
					if(sel.IDEBON != null && sel.IDEBON.equals("S")){
						this.selecionaOperacaoSaida("BONIF");
					}
					return;
				}
			}
		}

		if(cmbCobranca.getCount() > 0){
			
		// seleciona a cobrança padrão do parceiro
		String cobrancaPadrao = db.retornaCodigoCobrancaPadrao(pedidoSelecionado.getCODCLI());
		// An empty string means the partner has no default billing.
		if(!cobrancaPadrao.equalsIgnoreCase("")){
			for(int i=0; i < cmbCobranca.getCount(); i++)
			{
				CobrancaVO sel = (CobrancaVO) cmbCobranca.getItemAtPosition(i);
				if (cobrancaPadrao.equals(sel.CODCOB))
				{	
					cmbCobranca.setSelection(i,false);
					this.ctx.setCobrancaSelecionada(sel);
					if(sel.IDEBON != null && sel.IDEBON.equals("S")){
						this.selecionaOperacaoSaida("BONIF");
					}
					return;
				}
			}
		}
		
			CobrancaVO sel = (CobrancaVO) cmbCobranca.getItemAtPosition(0);
			this.ctx.setCobrancaSelecionada(sel);
			if(sel.IDEBON != null && sel.IDEBON.equals("S")){
				this.selecionaOperacaoSaida("BONIF");
			}
		}else{
			// No billing fits this term, so the spinner is locked until selecionaPrazoPagamento
			// makes it clickable again on the next term choice.
			cmbCobranca.setClickable(false);
			if (dialogIntegridade == null)
			{
				dialogIntegridade = new AlertDialog.Builder(this)
				.setTitle("Integridade")
				.setMessage("Não há uma cobrança autorizada para este cliente neste PRAZO de PAGAMENTO selecionado. \n\n Selecione outro prazo de pagamento!")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialogIntegridade.dismiss();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert)
				.show();
			}
			else if (dialogIntegridade.isShowing() == false)
			{
				dialogIntegridade =  new AlertDialog.Builder(this)
				.setTitle("Integridade")
				.setMessage("Não há uma cobrança autorizada para este cliente neste PRAZO de PAGAMENTO selecionado. \n\n Selecione outro prazo de pagamento!")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialogIntegridade.dismiss();
					}}).setIcon(android.R.drawable.ic_dialog_alert)
				.show();
			}
		}
	}

	/**
	 * Reloads the order's client from the database into ctx; with a null order ctx keeps its
	 * current client.
	 */
	private void guardaContexto(){
		DBAdapter db = new DBAdapter(this);
		if (pedidoSelecionado!=null){
			//Armazena cliente no contexto
			ClienteVO cliente = db.pegaCliente(pedidoSelecionado.getCODCLI());
			this.ctx.setClienteSelecionado(cliente);			
		}
		db.close();
	}

	/**
	 * Chamado quando a Activity eh destruida
	 *
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//Solicita a execucao do coletor de lixo
		System.gc();		
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    }	
	
    @Override
    public void onStop() {
        super.onStop();
    }
    
	@Override
	public void onBackPressed() {
		
		// Confirmation is asked when the order is new (status "N"), or is pending (status "P") and
		// was changed; any other case leaves the screen at once.
		if ((this.pedidoSelecionado.isFoiAlterado()
		&& this.pedidoSelecionado.getCODSTA().equalsIgnoreCase("P"))
		|| this.pedidoSelecionado.getCODSTA().equals("N")	){
			//Montagem do dialog de confirmacao
			new AlertDialog.Builder(this)			
						.setIcon(R.drawable.caution)
						.setTitle(R.string.strConfirmar)
						.setMessage(getString(R.string.strConfirmarSairSemSalvar))
						.setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
							@Override
			            	public void onClick(DialogInterface dialog, int id) {	
			            		// A never-saved order is deleted from the database before leaving;
			            		// a pending one keeps its stored version and loses only the
			            		// unsaved changes.
			            		if (PedidoInicioActivity.this.pedidoSelecionado.getCODSTA().equals("N")){
			            			DBAdapter db = new DBAdapter(PedidoInicioActivity.this.ctx.getAppContext());
			            			db.excluiPedido(PedidoInicioActivity.this.pedidoSelecionado.getNUMPEDPLM());
			            			db.close();
			            			ToastManager.show(getApplicationContext(), "Pedido NÃO foi salvo! \n ", Toast.LENGTH_LONG);	   
			            		}	            		
			            		finish();
			            	}
			            })
			            .setNegativeButton(R.string.strNao, new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int id) {
			                    dialog.cancel();
			                }
			            })
			            .show();
		}
		else{
			finish();
		}
	}
	
	/**
	 * Stores the billing at the given spinner position in the order and in ctx; a bonus billing
	 * (IDEBON = "S") also switches the operation to "BONIF".
	 */
	public void selecionaCobrancaAutorizada(int pos) {
		if(pedidoSelecionado != null){
			
			Spinner cmbCobrancaAutorizada = (Spinner) findViewById(R.id.cmbCobranca);
			CobrancaVO cob = (CobrancaVO) cmbCobrancaAutorizada.getItemAtPosition(pos);
			pedidoSelecionado.setCODCOB(cob.CODCOB);
			this.ctx.setCobrancaSelecionada(cob);

			// Se uma cobrança for bonificação, troca a Operação de Saída para Bonificação
			if(cob.IDEBON != null && cob.IDEBON.equals("S")){
				this.selecionaOperacaoSaida("BONIF");
			}
		}
	}

	/**
	 * Handles a term chosen in the spinner; the id is the term's VO id. The new term is stored at
	 * once when the order has no items. With items and a different code, a different interest rate
	 * asks whether to keep prices, while an equal rate stores the term silently. The billing list
	 * is always reloaded.
	 */
	public void selecionaPrazoPagamento(long id) {

		Spinner cmbCobranca = ((Spinner)findViewById(R.id.cmbCobranca));
		// Undoes the lock set when the previous term had no billing.
		cmbCobranca.setClickable(true);

		PrazoVO prazoNovo = (PrazoVO) ctx.getPrazos().getVO(id);
		
		controleValorMinimoPrazo(prazoNovo.VALVDAMIN);
		if(pedidoSelecionado != null){

			// Without a positive id or a term already in ctx, the order's term is not changed
			// here, but the billing list below is still reloaded.
			if(id > 0){
				if(ctx.getPrazoPagamentoSelecionado() != null) {

					if (pedidoSelecionado.getItens().size() > 0) {

						PrazoVO prazoArmazenado = ctx.getPrazoPagamentoSelecionado();

						// Selecting the same term code again changes nothing.
						if (!prazoArmazenado.equals(null) && prazoArmazenado.CODPRZPAG != prazoNovo.CODPRZPAG) {
							
							if (prazoArmazenado.VALTAXJUR != prazoNovo.VALTAXJUR){

								alertDialog = new AlertDialog.Builder(this);

								alertDialog.setTitle("AVISO");
								alertDialog.setMessage("Taxa de juros atual diferente da selecionada!");
								alertDialog.setIcon(android.R.drawable.ic_dialog_info);

								alertDialog.setNeutralButton("Manter Preço", (dialog, which) -> {
									ctx.setPrazoPagamentoSelecionado(prazoNovo);
									pedidoSelecionado.setCODPRZPAG(prazoNovo.CODPRZPAG);
									
									recalcularPrecosProdutosPedido(prazoNovo, true);
									dialog.dismiss();
								});

								alertDialog.setPositiveButton("Alterar Preço", (dialog, which) -> {
									ctx.setPrazoPagamentoSelecionado(prazoNovo);
									pedidoSelecionado.setCODPRZPAG(prazoNovo.CODPRZPAG);
									
									recalcularPrecosProdutosPedido(prazoNovo, false);
									dialog.dismiss();
								});

								alertDialog.show();
							}else{
								ctx.setPrazoPagamentoSelecionado(prazoNovo);
								pedidoSelecionado.setCODPRZPAG(prazoNovo.CODPRZPAG);
							}
						}
					}else{
						ctx.setPrazoPagamentoSelecionado(prazoNovo);
						pedidoSelecionado.setCODPRZPAG(prazoNovo.CODPRZPAG);
					}
				}
			}
		}
		//Atualiza combo de cobrança
		this.carregaComboCobranca(prazoNovo.CODPRZPAG);
	}

	// Recalcula o preco de tabela dos itens do pedido para o prazo informado e salva os itens.
	// Com preco = true mantem o preco de venda dos itens; com preco = false
	// o preco de venda passa a ser o novo preco de tabela acrescido do indice.
	private void recalcularPrecosProdutosPedido(PrazoVO prz, boolean preco){
		// For each item that passes integridadeProduto, the price book is looked up with the new
		// term and the current liv. Example: index 5 plus stored index 2.5 and table price 10.00
		// give a new sale price of (7.5 / 100 + 1) * 10.00 = 10.75. Items that fail the check keep
		// their old prices.
		DBAdapter db = new DBAdapter(this);
		Switch chkPedidoTransito = (Switch) findViewById(R.id.chkPedidoTransito);

		// The sale surcharge is refreshed from the current company before any lookup uses it.
		ctx.setPERACRDSCVDA(db.acrescimovenda((int) ctx.getEmpresaSelecionada()));

		for (int i=0; i < pedidoSelecionado.getItens().size(); i++){

			ItemPedido item  = pedidoSelecionado.getItens().get(i);

			if(db.integridadeProduto(item.getCODPRD())){
				
				double prc = db.pegaPreco(item.getCODPRD(),
						item.getCODEMB(),db.codempest((int) this.ctx.getEmpresaSelecionada(),(int)this.ctx.getModalidadeEntregaSelecionada().CODMDLETG),
						(int)this.ctx.getEmpresaSelecionada(),liv,prz.CODPRZPAG,
						chkPedidoTransito.isChecked(),
						ctx.getPERACRDSCVDA(), 
						ctx.getPERACRDSCVDACPF(), 
						ctx.getPERDSCEPL(), 
						item.getCODCBO(), 
						item.getCODGRPCBO(),
						pedidoSelecionado.getCODCLI()).tabela;
						
				double precoTabela = Util.round(prc,2);
				// The table price is always updated, whichever button was pressed.
				item.setVALLIV(precoTabela);

				if(!preco){
					precoTabela = Util.round((((ctx.getIndice() + preferences.getFloat("indice", 0.0f)) / 100) + 1)*prc,2);
					item.setVALVDA(precoTabela);
				}

				db.salvarItemDoPedidoBanco(pedidoSelecionado, item);

			}
		}
		
		// Total equals items plus freight plus PEROUTDPS minus discount, rounded to two places:
		// 100 + 10 + 2 - 5 = 107.00.
		pedidoSelecionado.setVALPEDTOT(Util.round(pedidoSelecionado.totalizaPedido()
				+ pedidoSelecionado.getVALFRE()
				+ pedidoSelecionado.getPEROUTDPS()
				- pedidoSelecionado.getVALDSC(),2));
		db.salvaPedido(pedidoSelecionado);
	}

	/**
	 * Moves the items that pass integridadeProduto onto the new book in memory only; the price
	 * recalculation that follows in the dialog saves them.
	 */
	private void alterarLivroItens(int codigoLivroNovo) {

		DBAdapter db = new DBAdapter(this);

		for (int i=0; i < pedidoSelecionado.getItens().size(); i++){

			ItemPedido item  = pedidoSelecionado.getItens().get(i);

			if(db.integridadeProduto(item.getCODPRD())){
				item.setCODLIV(codigoLivroNovo);
			}
		}
	}

	/**
	 * Same recalculation as for a term change, but with the new book and the term held in ctx;
	 * combo codes are passed as 0. Each item also gets PERVRBVDA for the order's current book and
	 * the commission percentage from the looked-up price.
	 */
	private void recalcularPrecosProdutosPedidoLivro(int LivroNovo, boolean preco){
		DBAdapter db = new DBAdapter(this);
		Switch chkPedidoTransito = (Switch) findViewById(R.id.chkPedidoTransito);

		ctx.setPERACRDSCVDA(db.acrescimovenda((int) ctx.getEmpresaSelecionada()));

		for (int i=0; i < pedidoSelecionado.getItens().size(); i++){

			ItemPedido item  = pedidoSelecionado.getItens().get(i);

			if(db.integridadeProduto(item.getCODPRD())){

				PrecoVO preco1 = db.pegaPreco(item.getCODPRD(),
						item.getCODEMB(),db.codempest((int) this.ctx.getEmpresaSelecionada(),(int)this.ctx.getModalidadeEntregaSelecionada().CODMDLETG),
						(int)this.ctx.getEmpresaSelecionada(),LivroNovo,this.ctx.getPrazoPagamentoSelecionado().CODPRZPAG,
						chkPedidoTransito.isChecked(),
						ctx.getPERACRDSCVDA(),
						ctx.getPERACRDSCVDACPF(),
						ctx.getPERDSCEPL(),
						0,
						0,pedidoSelecionado.getCODCLI());
				
				double precoNovo = preco1.tabela;
				double precoTabela = Util.round(precoNovo,2);

				item.setVALLIV(precoTabela);
				item.setPERVRBVDA(db.pervrbvda(pedidoSelecionado.getCODLIV(), item.getCODPRD()));
				item.setPERCOMRCA(preco1.percomrca);

				// Unless items may keep separate books, every recalculated item moves to the new
				// book.
				if(!ctx.getParameAtu().isUtilizaDesmembraLivroItem()){
					item.setCODLIV(LivroNovo);
				}

				if(!preco){
					precoTabela = Util.round((((ctx.getIndice() + preferences.getFloat("indice", 0.0f)) / 100) + 1)*precoNovo,2);
					item.setVALVDA(precoTabela);
				}

				db.salvarItemDoPedidoBanco(pedidoSelecionado, item);
			}
		}

		// The order and liv take the new book before the total is computed and the order is saved.
		liv=LivroNovo;
		this.pedidoSelecionado.setCODLIV((int)liv);
		
		pedidoSelecionado.setVALPEDTOT(Util.round(pedidoSelecionado.totalizaPedido()
				+ pedidoSelecionado.getVALFRE()
				+ pedidoSelecionado.getPEROUTDPS()
				- pedidoSelecionado.getVALDSC(),2));
		db.salvaPedido(pedidoSelecionado);
	}

	/**
	 * Selects the exit operation with the given code and recomputes CODNATCFO. It does nothing
	 * when the combo is disabled (a single option or the "REMABL" default) or when no entry has
	 * that code.
	 */
	private void selecionaOperacaoSaida(String codPam) {
		if(!this.cmbOperacaoSaida.isEnabled()){
			return;
		}
		
		for(int i=0; i < this.cmbOperacaoSaida.getCount(); i++)
		{
			ParametroNFVO sel = (ParametroNFVO) this.cmbOperacaoSaida.getItemAtPosition(i);
			
			if(sel.CODPAM.equals(codPam))
			{
				this.cmbOperacaoSaida.setSelection(i,false);
				this.ctx.setParametroNFSelecionado(sel);
				this.pedidoSelecionado.setCODPAM(sel.CODPAM);
				
				DBAdapter db = new DBAdapter(PedidoInicioActivity.this);
				
				this.pedidoSelecionado.setCODNATCFO(db.defineCodigoNaturaCfop(
						this.pedidoSelecionado.getCODCLI(), 
						this.pedidoSelecionado.getCODEMP(), 
						this.pedidoSelecionado.getCODPAM()));
				db.close();
			}
		}
		
	}

	/**
	 * Binds the status dialog's views into fields and blanks the three counters; statusEtitulos
	 * fills them right after.
	 */
	private void alertVariaveisSet(View lay){
		txtStatus = (TextView) lay.findViewById(R.id.txtStatusProduto);
		numTit = (EditText) lay.findViewById(R.id.edtNumeroTitulos);
		edtVenc = (EditText) lay.findViewById(R.id.edtVencidos);
		edtAven = (EditText) lay.findViewById(R.id.edtAVencer);
		lstTit = (ListView) lay.findViewById(R.id.listTitulos);
		txtSintegra = (TextView) lay.findViewById(R.id.txtSintegra);
		numTit.setText("");
		edtVenc.setText("");
		edtAven.setText("");
	}
	
	/**
	 * Builds a full-screen dialog with the client's status, fiscal registration state, amounts due
	 * and overdue, title count and the list of titles. onCreate opens it for clients with overdue
	 * titles, and the extract button opens it on demand.
	 */
	private void statusEtitulos(){
		inflater = LayoutInflater.from(PedidoInicioActivity.this);
		layout   = inflater.inflate(R.layout.status, null);
		builder  = new AlertDialog.Builder(PedidoInicioActivity.this);
		alertVariaveisSet(layout);

		ClienteVO cliente = ctx.getClienteSelecionado();
		
		// A "BLOQ" status gets the negative background; any other status gets the positive one.
		if (cliente.IDESTA.equals("BLOQ")){
			txtStatus.setBackgroundResource(R.drawable.negativo);
		}else{
			txtStatus.setBackgroundResource(R.drawable.positivo);
		}
		txtStatus.setText("" + cliente.NOMSTA);
		
		// IDESITFIS "N" is shown in red as not enabled; any other value is shown in black as
		// enabled.
		if (cliente.IDESITFIS.equals("N")){
			txtSintegra.setText("Sintegra : Não Habilitado");
			txtSintegra.setTextColor(Color.RED);
		}else{
			txtSintegra.setText("Sintegra : Habilitado");
			txtSintegra.setTextColor(Color.BLACK);
		}
		
		DBAdapter db = new DBAdapter(getApplicationContext());
		edtAven.setText("" +  df23.format(db.valorTitulosAVencer(cliente.CODCLI)));
		edtVenc.setText("" + df23.format(db.valorTitulosVencidos(cliente.CODCLI)));
		
		numTit.setText("" + db.numTitulo(cliente.CODCLI));
		
		Titulo[] titulos = db.recuperaTitulo(cliente.CODCLI);
		TituloAdapter mAdapter = new TituloAdapter(titulos);
		lstTit.setAdapter(mAdapter);
		db.close();
		
		builder.setNegativeButton("Voltar",null);
		aler = builder.create();
		aler.setView(layout);
		aler.setTitle(cliente.NOMCLI);
		aler.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		aler.show();
	}

	/**
	 * Warns when the company only sells to individuals and the client is not one. Only digits are
	 * counted: "123.456.789-09" has 11 digits and is treated as "F", while 14 digits, or any other
	 * length, count as "J".
	 */
	private void validarEmpresaVendaCpf(int codigoEmpresa, String numCgc) {

		String tipoPessoa;
		String cpfNumeroVVG = numCgc.replaceAll("[^0-9]", "");

		if(cpfNumeroVVG.length() == 11){
			tipoPessoa = "F";
		}else{
			tipoPessoa = "J";
		}

		DBAdapter db = new DBAdapter(this);

		if(db.somenteVendaParaCpf(codigoEmpresa) && !tipoPessoa.equals("F")){

			new AlertDialog.Builder(this)
					.setTitle("Atenção")
					.setMessage("A empresa selecionada aceita apenas vendas para CPF.")
					.setPositiveButton("OK", (dialog, idx) -> dialog.cancel())
					.show();
		}

		db.close();
	}

	/**
	 * Spinner adapter over terms; getItemId returns the term's VO id rather than the position,
	 * which the term listener relies on. A fresh row is inflated for every call.
	 */
	class PrazoAdapter extends BaseAdapter {

		VO[] lista;

		public PrazoAdapter(VO[] lista) {
			super();
			this.lista = lista;
		}

		@Override
		public int getCount() {
			return lista.length;
		}

		@Override
		public Object getItem(int position) {
			return lista[position];
		}

		@Override
		public long getItemId(int position) {
			return lista[position].getId();
		}

		@Override
		public View getView(int posicao, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.linha_combo, parent, false);
			TextView texto = (TextView) row.findViewById(R.id.linhaCombo);

			texto.setText(((PrazoVO)lista[posicao]).NOMPRZPAG);

			return row;
		}

		@Override
		public View getDropDownView(int posicao, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.item_combo, parent, false);
			TextView texto = (TextView) row.findViewById(R.id.linhaCombo);

			texto.setText(((PrazoVO)lista[posicao]).NOMPRZPAG);

			return row;
		}

	}

	/**
	 * Spinner adapter over billing options showing NOMCOB; item ids are VO ids, and rows are
	 * inflated anew for every call.
	 */
	class CobrancaAdapter extends BaseAdapter {

		VO[] lista;

		public CobrancaAdapter(VO[] lista) {
			super();
			this.lista = lista;
		}

		@Override
		public int getCount() {
			return lista.length;
		}

		@Override
		public Object getItem(int position) {
			return lista[position];
		}

		@Override
		public long getItemId(int position) {
			return lista[position].getId();
		}

		@Override
		public View getView(int posicao, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.linha_combo, parent, false);
			TextView texto = (TextView) row.findViewById(R.id.linhaCombo);

			texto.setText(((CobrancaVO)lista[posicao]).NOMCOB);

			return row;
		}

		@Override
		public View getDropDownView(int posicao, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.item_combo, parent, false);
			TextView texto = (TextView) row.findViewById(R.id.linhaCombo);

			texto.setText(((CobrancaVO)lista[posicao]).NOMCOB);

			return row;
		}

	}

	/**
	 * List adapter for the status dialog's titles; each row is built from scratch, and no
	 * convertView is reused.
	 */
	class TituloAdapter extends BaseAdapter {

		Titulo[] lista;

		public TituloAdapter(Titulo[] lista) {
			super();
			this.lista = lista;
		}

		@Override
		public int getCount() {
			return lista.length;
		}

		@Override
		public Object getItem(int position) {
			return lista[position];
		}

		@Override
		public long getItemId(int position) {
			return lista[position].getId();
		}

		@Override
		public View getView(int posicao, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			Titulo titulo = lista[posicao];

			View	row					  = inflater.inflate(R.layout.linha_titulo, parent, false);
			TextView txtNota 			  = (TextView) row.findViewById(R.id.txt_linha_titulo_nota);
			TextView txtCobranca 		  = (TextView) row.findViewById(R.id.txt_linha_titulo_cobranca);
			TextView txtVencimento 		  = (TextView) row.findViewById(R.id.txt_linha_titulo_vencimento);
			TextView txtValor 			  = (TextView) row.findViewById(R.id.txt_linha_titulo_valor);
			TextView txtJuros 			  = (TextView) row.findViewById(R.id.txt_linha_titulo_juros);
			Button   btnCodigoBarras 	  = (Button)   row.findViewById(R.id.btn_linha_titulo_codigo_barras);

			txtNota.setText(titulo.getObs());
			txtCobranca.setText(titulo.getNomcob());
			txtVencimento.setText("Vencimento: " + titulo.getDatven());
			txtValor.setText("Valor: R$ " + df23.format(titulo.getValpar()));
			txtJuros.setText("Haverá um acréscimo de juros no valor de R$ "
					+ df23.format(titulo.getValjur()) + ", correspondente a "
					+ titulo.getNumdiaven() + " dia(s) de atraso.");

			btnCodigoBarras.setVisibility(Button.GONE);
			// The barcode button appears only when the title has a non-blank digitable line. Its
			// label says it is already copied when Util.colarTextoBuffer returns that same line.
			if(titulo.getLinhaDigitavel() != null && !titulo.getLinhaDigitavel().trim().equals("")){

				btnCodigoBarras.setVisibility(Button.VISIBLE);

				String textoCopiadoBuffer = Util.colarTextoBuffer(PedidoInicioActivity.this);
				btnCodigoBarras.setText("Copiar código de barras");

				if(textoCopiadoBuffer.equals(titulo.getLinhaDigitavel())){
					btnCodigoBarras.setText("Código de barras copiado");
				}
			}

			txtJuros.setVisibility(TextView.GONE);
			// The interest line is shown only for titles with a positive number of overdue days.
			if(titulo.getNumdiaven() > 0) {
				txtJuros.setVisibility(TextView.VISIBLE);
			}

			btnCodigoBarras.setOnClickListener((v) -> {

				// The label switches to "copied" only when Util.copiarTextoBuffer reports success;
				// otherwise a failure toast is shown and the label stays as it was.
				if(Util.copiarTextoBuffer(PedidoInicioActivity.this, titulo.getLinhaDigitavel())){

					Toast.makeText(getApplicationContext(), "Código de barras copiado!", Toast.LENGTH_SHORT).show();
					btnCodigoBarras.setText("Código de barras copiado");

				}else{
					Toast.makeText(getApplicationContext(), "Não foi possível copiar o barras copiado!", Toast.LENGTH_SHORT).show();
				}

			});

			return row;
		}
	}

}
