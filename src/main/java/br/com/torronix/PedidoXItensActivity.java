/*
 * Shows the items of a sales order and runs a modal dialog that collects the order's header
 * conditions before saving them through DBAdapter. onCreate takes the order from the intent extra
 * or starts a new one, and a new order opens the conditions dialog at once. onResume and
 * onActivityResult rebuild the item list. The dialog's spinners write their choices into activity
 * fields, and each choice refills the spinners that depend on it: company refills modality, price
 * book and document type, modality refills price book, and payment term refills billing. A second,
 * searchable dialog picks the client and refills the client-dependent spinners.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.torronix.adapter.ClientesVoAdapter;
import br.com.torronix.adapter.CobrancaAdapter;
import br.com.torronix.adapter.ListaItensPedidoXAdapter;
import br.com.torronix.adapter.LivroAdapter;
import br.com.torronix.adapter.PrazoAdapter;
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
import br.com.torronix.vo.VO;

/**
 * The selection fields below belong to the activity, not to a dialog holder, so they keep their
 * last values after the conditions dialog closes and when it is rebuilt by a later opening.
 */
public class PedidoXItensActivity extends Activity {

	/**
	 * Shared singleton that supplies the company list and the default company code used by
	 * definirEmpresa.
	 */
	private ATACContext ctx = ATACContext.getInstance();

	private RecyclerView lstItens;
	private DBAdapter db;
	Intent intent;
	/**
	 * Order being shown and edited; the Salvar button copies the dialog's choices into it before
	 * passing it to db.salvaPedido.
	 */
	Pedido pedidoSelecionado;
	private Button btnFinalizar;
	private ImageButton btnIncluirItens;
	private ImageButton btnOpcoes;
	private ListaItensPedidoXAdapter adapterItens;
	/**
	 * True only when no order came in the intent, and set to false after the first successful
	 * save; it picks the "Criar"/"Salvar" label and whether confirming Cancelar closes the whole
	 * activity.
	 */
	boolean pedidoNovo;
	/**
	 * Both dialogs are kept in fields because their own button listeners, created before create()
	 * returns, must dismiss them later.
	 */
	AlertDialog dlgCondicoes;
	AlertDialog dlgCliente;
	/**
	 * Replaced on every opening of the conditions dialog; all definir* methods write to whichever
	 * holder is current.
	 */
	ViewHolderCondicoes holderCondicoes;
	ViewHolderCliente holderCliente;
	/**
	 * Current choices mirrored from the spinners; validarGravarPedido requires all but the
	 * delivery address to be non-null.
	 */
	ClienteVO clienteSelecionado;
	ParametroNFVO parametroNfSelecionado;
	EmpresaVO empresaSelecionada;
	PrazoVO prazoSelecionado;
	CobrancaVO cobrancaSelecionada;
	LivroVO livroSelecionado;
	ModalidadeEntregaVO modalidadeSelecionada;
	EspecieNFVO especieNfSelecionada;
	EnderecoEntregaVO enderecoEntregaSelecionado;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedidox_itens);
		Util.carregarCabecalho(this, "Itens do pedido", 0);

		db = new DBAdapter(this);

		intent = getIntent();

		// buscar pedido selecionado-------------
		pedidoSelecionado = ((Pedido) intent.getSerializableExtra("pedidoSelecionado"));

		if (pedidoSelecionado == null) {
			pedidoSelecionado = new Pedido();
			pedidoNovo = true;
		}

		// carregaCampos must run first because it assigns lstItens, which atualizarTela
		// dereferences.
		carregaCampos();
		atualizarTela();
		
		// A new order has no conditions yet, so the user must fill them before working on items;
		// the dialog cannot be dismissed except through its own buttons.
		if( pedidoNovo) {
			dialogoCondicoes();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the list is rebuilt whenever the activity comes back to
		// the foreground.
		atualizarTela();
	}

	private void atualizarTela() {
		// A fresh adapter is built from pedidoSelecionado on each call instead of notifying the
		// old one, so the list always reflects the order's current state.
		ListaItensPedidoXAdapter adapter = new ListaItensPedidoXAdapter(this, pedidoSelecionado);
		adapterItens = adapter;
		lstItens.setAdapter(adapter);
	}

	private void carregaCampos() {
		btnOpcoes = findViewById(R.id.btn_cabecalho_opcoes);
		// Header options button: builds the popup menu on each tap and routes the two known
		// entries; returning false for other ids leaves them unhandled.
		btnOpcoes.setOnClickListener((v) -> {
			PopupMenu popup = new PopupMenu(PedidoXItensActivity.this, v);
			MenuInflater inf = popup.getMenuInflater();
			inf.inflate(R.menu.menu_itens_pedido, popup.getMenu());

			popup.setOnMenuItemClickListener((item) -> {

				switch (item.getItemId()) {
					case R.id.menu_itens_pedido_condicoes:
						abrirTelaCondicoes();
						break;
					case R.id.menu_itens_pedido_excluir_todos:
						excluirTodosItens();
						break;
					default:
						return false;
				}
				return true;
			});
			popup.show();
		});

		btnIncluirItens = findViewById(R.id.btn_pedido_itens_incluir);
		btnIncluirItens.setOnClickListener((v) -> {

		});

		btnFinalizar = findViewById(R.id.btn_pedido_itens_finalizar);
		// Only finishes the activity; in this class the order is written to the database solely by
		// the Salvar button of the conditions dialog.
		btnFinalizar.setOnClickListener((v) -> {
			finish();
		});

		lstItens = findViewById(R.id.lst_pedido_itens);
		// Vertical, non-reversed list of the order items.
		lstItens.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from a started activity triggers a refresh; cancelled results
		// leave the list as is.
		if (resultCode == Activity.RESULT_OK) {
			atualizarTela();
		}
	}

	/**
	 * Builds a new view and holder each time it opens; the spinners are refilled from the database,
	 * and once a client is chosen its label, NF parameter, payment term and address are filled too.
	 */
	private void dialogoCondicoes() {
		View view = LayoutInflater.from(this).inflate(R.layout.pedido_condicoes, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		holderCondicoes = new ViewHolderCondicoes();

		holderCondicoes.txtCliente = (TextView) view.findViewById(R.id.txt_pedido_condicoes_cliente);
		holderCondicoes.btnCliente = (ImageButton) view.findViewById(R.id.btn_pedido_condicoes_cliente);
		holderCondicoes.chkEmTransito = (CheckBox) view.findViewById(R.id.chk_pedido_condicoes_em_transito);
		holderCondicoes.chkNegociado = (CheckBox) view.findViewById(R.id.chk_pedido_condicoes_negociado);
		holderCondicoes.spnParametroNf = (Spinner) view.findViewById(R.id.spn_pedido_condicoes_parametro_nf);
		holderCondicoes.spnEmpresa = (Spinner) view.findViewById(R.id.spn_pedido_condicoes_empresa);
		holderCondicoes.chkPrazoPagAutorizado = (CheckBox) view.findViewById(R.id.chk_pedido_condicoes_prazo_pag_autorizado);
		holderCondicoes.spnPrazoPag = (Spinner) view.findViewById(R.id.spn_pedido_condicoes_prazo_pagamento);
		holderCondicoes.chkCobrancaAutorizado = (CheckBox) view.findViewById(R.id.chk_pedido_condicoes_cobranca_autorizado);
		holderCondicoes.spnCobranca = (Spinner) view.findViewById(R.id.spn_pedido_condicoes_cobranca);
		holderCondicoes.spnLivro = (Spinner) view.findViewById(R.id.spn_pedido_condicoes_livro);
		holderCondicoes.spnModalidade = (Spinner) view.findViewById(R.id.spn_pedido_condicoes_modalidade);
		holderCondicoes.spnEspecieNf = (Spinner) view.findViewById(R.id.spn_pedido_condicoes_especie_nf);
		holderCondicoes.pnlEnderecoEntrega = view.findViewById(R.id.pnl_pedido_condicoes_endereco_entrega);
		holderCondicoes.spnEnderecoEntrega = (Spinner) view.findViewById(R.id.spn_pedido_condicoes_endereco_entrega);
		holderCondicoes.edtPercIndice = view.findViewById(R.id.edt_pedido_condicoes_perc_indice);
		holderCondicoes.btnCancelar = (Button) view.findViewById(R.id.btn_pedido_condicoes_cancelar);
		holderCondicoes.btnSalvar = (Button) view.findViewById(R.id.btn_pedido_condicoes_salvar);

		// Starts hidden; definirEnderecoEntrega shows it only when the client has more than one
		// address.
		holderCondicoes.pnlEnderecoEntrega.setVisibility(View.GONE);
		holderCondicoes.btnSalvar.setText(pedidoNovo ? "Criar" : "Salvar");
		// Listeners are attached before any adapter is set, so the selections made while filling
		// the spinners reach the fields and start the cascade, e.g. the company selection
		// refilling modality, price book and document type.
		carregarEventosCondicoes();
		definirEmpresa();
		// On a reopening with a client already chosen, the client label and client-dependent lists
		// are refilled; the price book is refilled through the company listener instead.
		if (clienteSelecionado != null) {
			holderCondicoes.txtCliente.setText(clienteSelecionado.NOMCLI);
			definirParametroNf();
			definirPrazoPagamento();
			definirEnderecoEntrega();
		}

		// Cancelar always asks for confirmation; "Não" just closes the confirmation and leaves the
		// conditions dialog open.
		holderCondicoes.btnCancelar.setOnClickListener((v) -> {
			String mensagem = "As informações não foram salvas.\n";
			if( pedidoNovo){
				mensagem = mensagem + "Deseja cancelar a inclusão do pedido?";
			}else{
				mensagem = mensagem + "Deseja cancelar as alterações nas condições do pedido?";
			}
			new AlertDialog.Builder(this)
					.setTitle("ATENÇÃO")
					.setMessage(mensagem)
					.setNegativeButton("Não", null)
					.setPositiveButton("Sim", (dialog1, which) -> {
						// For a new order, confirming leaves the activity; otherwise only the
						// dialog closes, and the Pedido object is left untouched although the
						// selection fields keep the spinners' last values.
						if( pedidoNovo){
							finish();
						} else{
							dlgCondicoes.dismiss();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		});

		holderCondicoes.btnSalvar.setOnClickListener((v) -> {
			// Nothing is copied into the order unless every required selection is set, so the
			// dereferences below cannot see a null selection.
			if (validarGravarPedido()) {
				pedidoSelecionado.setCODCLI(clienteSelecionado.CODCLI);
				pedidoSelecionado.setEmTransito(holderCondicoes.chkEmTransito.isChecked());
				// The negotiated flag is stored as "S" or "N", the same convention the code checks
				// in IDEVDAABL and IDEBON.
				pedidoSelecionado.setIDEPEDNEG(holderCondicoes.chkNegociado.isChecked() ? "S" : "N");
				pedidoSelecionado.setCODPAM(parametroNfSelecionado.CODPAM);
				pedidoSelecionado.setCODEMP((int) empresaSelecionada.CODEMP);
				pedidoSelecionado.setCODPRZPAG(prazoSelecionado.CODPRZPAG);
				pedidoSelecionado.setCODCOB(cobrancaSelecionada.CODCOB);
				pedidoSelecionado.setCODLIV(livroSelecionado.CODLIV);
				pedidoSelecionado.setCODMDLETG(modalidadeSelecionada.CODMDLETG);
				pedidoSelecionado.setIDEEPC(especieNfSelecionada.IDEEPC);
				// The delivery address is optional and is copied only when the address spinner has
				// produced a selection.
				if (enderecoEntregaSelecionado != null)
					pedidoSelecionado.setCODENDETG(enderecoEntregaSelecionado.CODEND);
				// The index percentage is read straight from the text field as a float.
				pedidoSelecionado.setPercIndice(Float.parseFloat(holderCondicoes.edtPercIndice.getText().toString()));
				// Order matters: save, close, refresh the list, then mark the order as existing so
				// later cancels only dismiss the dialog.
				db.salvaPedido(pedidoSelecionado);		
				dlgCondicoes.dismiss();
				atualizarTela();
				pedidoNovo = false;
			}
		});

		dlgCondicoes = dialog.create();
		dlgCondicoes.setView(view);
		// Back key and outside taps cannot close the dialog, leaving Cancelar or a valid Salvar as
		// the only exits.
		dlgCondicoes.setCancelable(false);
		dlgCondicoes.show();
	}

	/**
	 * Checks the selections in a fixed order and reports only the first missing one, e.g. with no
	 * client and no company only the client message appears; the address and percentage are not
	 * checked.
	 */
	private boolean validarGravarPedido() {
		if (clienteSelecionado == null) {
			dialogMensagemSimples("Cliente não selecionado!");
			return false;
		} else if (parametroNfSelecionado == null) {
			dialogMensagemSimples("Operação de saída não selecionado!");
			return false;
		} else if (empresaSelecionada == null) {
			dialogMensagemSimples("Empresa não selecionada!");
			return false;
		} else if (prazoSelecionado == null) {
			dialogMensagemSimples("Prazo de pagamento não selecionado!");
			return false;
		} else if (cobrancaSelecionada == null) {
			dialogMensagemSimples("Cobrança não selecionada!");
			return false;
		} else if (livroSelecionado == null) {
			dialogMensagemSimples("Livro de preço não selecionado!");
			return false;
		} else if (modalidadeSelecionada == null) {
			dialogMensagemSimples("Modalidade de entrega não selecionada!");
			return false;
		} else if (especieNfSelecionada == null) {
			dialogMensagemSimples("Documento fiscal não selecionado!");
			return false;
		}
		return true;
	}

	private void carregarEventosCondicoes() {
		// Opens the client search dialog on top of the conditions dialog.
		holderCondicoes.btnCliente.setOnClickListener((v) -> {
			dialogSelecionarCliente();
		});

		holderCondicoes.spnParametroNf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parametroNfSelecionado = (ParametroNFVO) holderCondicoes.spnParametroNf.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// Changing company refills the three company-dependent spinners, whose own listeners then
		// update their fields.
		holderCondicoes.spnEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				empresaSelecionada = (EmpresaVO) holderCondicoes.spnEmpresa.getItemAtPosition(position);
				definirModalidade();
				definirLivroPreco();
				definirEspecieNf();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		// Modality also drives the price book; a modality whose IDEVDAABL is "S" switches the NF
		// parameter to VDAABL when that spinner is not locked.
		holderCondicoes.spnModalidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				modalidadeSelecionada = (ModalidadeEntregaVO) holderCondicoes.spnModalidade.getItemAtPosition(position);
				definirLivroPreco();
				if (modalidadeSelecionada.IDEVDAABL != null && modalidadeSelecionada.IDEVDAABL.equals("S"))
					selecionaParametroNf("VDAABL");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		holderCondicoes.spnLivro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				livroSelecionado = (LivroVO) holderCondicoes.spnLivro.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		holderCondicoes.spnEspecieNf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				especieNfSelecionada = (EspecieNFVO) holderCondicoes.spnEspecieNf.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		holderCondicoes.spnPrazoPag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				prazoSelecionado = (PrazoVO) holderCondicoes.spnPrazoPag.getSelectedItem();
				definirCobranca();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		// Toggling the checkbox reloads payment terms with or without the client's authorised day
		// limit.
		holderCondicoes.chkPrazoPagAutorizado.setOnCheckedChangeListener((buttonView, isChecked) -> {
			definirPrazoPagamento();
		});

		holderCondicoes.spnCobranca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				cobrancaSelecionada = (CobrancaVO) holderCondicoes.spnCobranca.getSelectedItem();
				// A billing entry whose IDEBON is "S" switches the NF parameter to BONIF when that
				// spinner is not locked.
				if (cobrancaSelecionada.IDEBON != null && cobrancaSelecionada.IDEBON.equals("S"))
					selecionaParametroNf("BONIF");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		holderCondicoes.chkCobrancaAutorizado.setOnCheckedChangeListener((buttonView, isChecked) -> {
			definirCobranca();
		});

		holderCondicoes.spnEnderecoEntrega.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				enderecoEntregaSelecionado = (EnderecoEntregaVO) holderCondicoes.spnEnderecoEntrega.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Without a company the spinner gets an empty array, so no document type can be picked until a
	 * company is chosen.
	 */
	private void definirEspecieNf() {
		VO[] especies = new VO[0];
		if (empresaSelecionada != null) {
			especies = new EspecieNFManager(db.listaEspeciesNF((int) empresaSelecionada.CODEMP)).getItens(null);
		}
		ArrayAdapter opcoesEspecieNF = new ArrayAdapter<>(this, R.layout.linha_combo3, R.id.linhaCombo, especies);
		opcoesEspecieNF.setDropDownViewResource(R.layout.item_combo);
		holderCondicoes.spnEspecieNf.setAdapter(opcoesEspecieNF);
	}

	/**
	 * Loads every NF parameter, then preselects a default by client: the client named "*** S.O.S
	 * ***" gets REMABL and any other client VDA. The spinner is then locked when it holds exactly
	 * one entry or the default is REMABL, e.g. three parameters and that client gives REMABL
	 * selected and disabled, while another client gives VDA selected and still editable, so
	 * modality or billing rules may change it later.
	 */
	private void definirParametroNf() {
		VO[] parametros = new ParametroNFManager(db.listaParametrosNF()).getItens(null);

		ArrayAdapter opcoesParametroNF = new ArrayAdapter<>(this, R.layout.linha_combo3, R.id.linhaCombo, parametros);
		opcoesParametroNF.setDropDownViewResource(R.layout.item_combo);
		holderCondicoes.spnParametroNf.setAdapter(opcoesParametroNF);

		// The warning is shown but the method goes on, leaving an empty spinner.
		if (parametros.length == 0)
			dialogMensagemSimples("Nenhuma operação de saída disponivel! \n Solicite alteração do cadastro.!");


		if (clienteSelecionado == null) return;

		String codigoParametroPadrao;
		if (clienteSelecionado.NOMCLI.equals("*** S.O.S ***"))
			codigoParametroPadrao = "REMABL";
		else
			codigoParametroPadrao = "VDA";


		for (int i = 0; i < holderCondicoes.spnParametroNf.getCount(); i++) {
			ParametroNFVO sel = (ParametroNFVO) holderCondicoes.spnParametroNf.getItemAtPosition(i);
			if (sel.CODPAM.equals(codigoParametroPadrao)) {
				holderCondicoes.spnParametroNf.setSelection(i, false);
			}
		}
		// trava a escolha quando só há uma opção ou o cliente é o de remessa
		holderCondicoes.spnParametroNf.setEnabled(!(parametros.length == 1 || codigoParametroPadrao.equals("REMABL")));

	}

	/**
	 * Price books need company, modality and client all chosen; with any missing the spinner is
	 * emptied. An empty spinner fires no item selection, so livroSelecionado is cleared here
	 * instead.
	 */
	private void definirLivroPreco() {
		LivroVO[] vo = new LivroVO[0];

		if (modalidadeSelecionada != null && empresaSelecionada != null && clienteSelecionado != null) {
			vo = db.livro_e_especial((int) empresaSelecionada.CODEMP, (int) modalidadeSelecionada.CODMDLETG, clienteSelecionado.CODCLI);
		}

		LivroAdapter livroAdapter = new LivroAdapter(this, vo);
		holderCondicoes.spnLivro.setAdapter(livroAdapter);
		if (holderCondicoes.spnLivro.getCount() == 0)
			livroSelecionado = null;
	}

	/**
	 * The query does not take the company code; the company only decides whether the list is
	 * loaded at all, and an empty result prompts the user to pick another company.
	 */
	private void definirModalidade() {
		VO[] modalidades = new VO[0];

		if (empresaSelecionada != null)
			modalidades = new ModalidadeEntregaManager(db.listaModalidadesEntrega(0)).getItens(null);


		ArrayAdapter opcoesModalidade = new ArrayAdapter<>(this, R.layout.linha_combo3, R.id.linhaCombo, modalidades);
		opcoesModalidade.setDropDownViewResource(R.layout.item_combo);
		holderCondicoes.spnModalidade.setAdapter(opcoesModalidade);

		if (modalidades.length == 0)
			dialogMensagemSimples("Não há uma modalidade de entrega autorizada para esta empresa. \n Selecione outra empresa!");

	}

	/**
	 * A default company code of 0 selects the first entry; otherwise the entry whose CODEMP
	 * matches is selected, and with no match the spinner stays on its first entry.
	 */
	private void definirEmpresa() {
		VO[] empresas = ctx.getEmpresas().getItens(null);

		ArrayAdapter opcoesEmpresas = new ArrayAdapter<>(this, R.layout.linha_combo3, R.id.linhaCombo, empresas);
		opcoesEmpresas.setDropDownViewResource(R.layout.item_combo);
		holderCondicoes.spnEmpresa.setAdapter(opcoesEmpresas);

		int codigoEmpresaPadraoVenda = ctx.getParameAtu().getCodigoEmpresaPadrao();

		if (codigoEmpresaPadraoVenda == 0)
			holderCondicoes.spnEmpresa.setSelection(0);
		else {
			for (int i = 0; i < holderCondicoes.spnEmpresa.getCount(); i++) {
				EmpresaVO sel = (EmpresaVO) holderCondicoes.spnEmpresa.getItemAtPosition(i);
				if (sel.CODEMP == codigoEmpresaPadraoVenda) {
					holderCondicoes.spnEmpresa.setSelection(i);
				}
			}
		}
	}

	/**
	 * Builds a fresh view and holder on each opening and lists clients once immediately, before
	 * any search.
	 */
	private void dialogSelecionarCliente() {
		View view = LayoutInflater.from(this).inflate(R.layout.catalogo_produto_cliente, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		holderCliente = new ViewHolderCliente();

		holderCliente.spnFiltro = (Spinner) view.findViewById(R.id.spn_catalogo_produto_cliente_filtro);
		holderCliente.edtFiltro = (EditText) view.findViewById(R.id.edt_catalogo_produto_cliente_filtro);
		holderCliente.btnPesquisar = (ImageButton) view.findViewById(R.id.btn_catalogo_produto_cliente_pesquisar);
		holderCliente.lstCliente = (ListView) view.findViewById(R.id.lst_catalogo_produto_cliente);
		holderCliente.btnVoltar = (Button) view.findViewById(R.id.btn_catalogo_produto_cliente_voltar);

		String[] opcoes = getResources().getStringArray(R.array.opcoesFiltroCampoCliente);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.linha_combo3, R.id.linhaCombo, opcoes);
		holderCliente.spnFiltro.setAdapter(adapter);

		carregarClientes();

		holderCliente.btnPesquisar.setOnClickListener((v) -> {
			carregarClientes();
		});

		holderCliente.lstCliente.setOnItemClickListener((parent, view1, position, id) -> {
			// Picking a client refills every list that depends on it, including the price book,
			// then closes only the search dialog.
			clienteSelecionado = (ClienteVO) holderCliente.lstCliente.getItemAtPosition(position);
			holderCondicoes.txtCliente.setText(clienteSelecionado.NOMCLI);
			definirParametroNf();
			definirPrazoPagamento();
			definirLivroPreco();
			definirEnderecoEntrega();
			dlgCliente.dismiss();
		});

		holderCliente.btnVoltar.setOnClickListener((v) -> {
			dlgCliente.dismiss();
		});

		dlgCliente = dialog.create();
		dlgCliente.setView(view);
		dlgCliente.show();
	}

	/**
	 * Addresses are loaded only for a chosen client; the panel becomes visible at two or more,
	 * e.g. one address keeps it hidden and none leaves the spinner empty.
	 */
	private void definirEnderecoEntrega() {

		VO[] enderecos = new VO[0];

		if (clienteSelecionado != null) {
			enderecos = new EnderecoEntregaManager(db.listaEnderecoEntrega(clienteSelecionado.CODCLI)).getItens(null);
		}
		ArrayAdapter arrayEnderecos = new ArrayAdapter<>(this, R.layout.linha_combo, R.id.linhaCombo, enderecos);
		arrayEnderecos.setDropDownViewResource(R.layout.item_combo);
		holderCondicoes.spnEnderecoEntrega.setAdapter(arrayEnderecos);

		holderCondicoes.pnlEnderecoEntrega.setVisibility((enderecos.length <= 1 ? View.GONE : View.VISIBLE));
	}

	/**
	 * With the authorised checkbox checked, terms are capped at the client's NUMDIAPRZMAXAUT days,
	 * otherwise at 1000, e.g. a client limit of 30 passes 30 instead of 1000. The order's
	 * NUMPEDPLM goes to the query as well. A positive default code from the database selects the
	 * term whose id matches; otherwise the first term is selected.
	 */
	private void definirPrazoPagamento() {
		boolean somenteAutorizado = holderCondicoes.chkPrazoPagAutorizado.isChecked();

		VO[] prazos = new VO[0];
		int codigoPzoPagPadrao = 0;
		if (clienteSelecionado != null) {

			codigoPzoPagPadrao = db.retornaCodigoPrazoPagPadrao(clienteSelecionado.CODCLI);

			PrazoManager prazoMgr = new PrazoManager(
					db.listaPrazosPagamento(
							clienteSelecionado.CODCLI,
							(somenteAutorizado ? clienteSelecionado.NUMDIAPRZMAXAUT : 1000),
							pedidoSelecionado.getNUMPEDPLM()
					));

			prazos = prazoMgr.getItens(null);
		}

		PrazoAdapter mAdapter = new PrazoAdapter(this, prazos);
		holderCondicoes.spnPrazoPag.setAdapter(mAdapter);
		if (codigoPzoPagPadrao > 0) {
			for (int i = 0; i < holderCondicoes.spnPrazoPag.getCount(); i++) {
				PrazoVO sel = (PrazoVO) holderCondicoes.spnPrazoPag.getItemAtPosition(i);
				int id = (int) sel.getId();
				if (id == codigoPzoPagPadrao) {
					holderCondicoes.spnPrazoPag.setSelection(i);
				}
			}
		} else {
			holderCondicoes.spnPrazoPag.setSelection(0);
		}
	}

	/**
	 * Billing options depend on both the chosen payment term and the client's CODCOBRAT, filtered
	 * further by the authorised checkbox. The client's default billing code selects the matching
	 * entry, an empty default code selects the first entry, and an empty list clears
	 * cobrancaSelecionada and asks for another payment term.
	 */
	private void definirCobranca() {
		VO[] cobrancas = new VO[0];
		String cobrancaPadrao = "";
		if (prazoSelecionado != null && clienteSelecionado != null) {
			cobrancas = new CobrancaManager(db.listaCobrancasAutorizadas(
					holderCondicoes.chkCobrancaAutorizado.isChecked(),
					prazoSelecionado.CODPRZPAG,
					clienteSelecionado.CODCOBRAT
			)).getItens(null);

			cobrancaPadrao = db.retornaCodigoCobrancaPadrao(clienteSelecionado.CODCLI);
		}
		CobrancaAdapter mAdapter = new CobrancaAdapter(this, cobrancas);
		holderCondicoes.spnCobranca.setAdapter(mAdapter);

		if (holderCondicoes.spnCobranca.getCount() > 0) {
			if (!cobrancaPadrao.equalsIgnoreCase("")) {
				for (int i = 0; i < holderCondicoes.spnCobranca.getCount(); i++) {
					CobrancaVO sel = (CobrancaVO) holderCondicoes.spnCobranca.getItemAtPosition(i);
					if (cobrancaPadrao.equals(sel.CODCOB)) {
						holderCondicoes.spnCobranca.setSelection(i, false);
					}
				}
			} else {
				holderCondicoes.spnCobranca.setSelection(0, false);
			}

		} else {
			cobrancaSelecionada = null;
			dialogMensagemSimples("Não há uma cobrança autorizada para este cliente neste PRAZO de PAGAMENTO selecionado. \n\n Selecione outro prazo de pagamento!");
		}

	}

	/**
	 * When the filter text is empty, -1 is passed instead of the filter field chosen in the
	 * spinner; the result replaces the list's adapter.
	 */
	public void carregarClientes() {

		long selecao = holderCliente.spnFiltro.getSelectedItemId();
		String filtro = holderCliente.edtFiltro.getText().toString();
		if (filtro.equals(""))
			selecao = -1;
		ClienteVO[] vo = db.listaClientesVO(selecao, filtro, 0, null, null, "N");

		ClientesVoAdapter clienteadapter = new ClientesVoAdapter(this, vo);
		holderCliente.lstCliente.setAdapter(clienteadapter);
	}

	/**
	 * Does nothing while the NF parameter spinner is disabled, so a choice locked by
	 * definirParametroNf is never overridden by modality or billing rules.
	 */
	private void selecionaParametroNf(String codPam) {

		if (holderCondicoes.spnParametroNf.isEnabled()) {

			for (int i = 0; i < holderCondicoes.spnParametroNf.getCount(); i++) {
				ParametroNFVO sel = (ParametroNFVO) holderCondicoes.spnParametroNf.getItemAtPosition(i);
				if (sel.CODPAM.equals(codPam)) {
					holderCondicoes.spnParametroNf.setSelection(i, false);
				}
			}
		}
	}

	private void excluirTodosItens() {
		atualizarTela();
	}

	/**
	 * Reopens the conditions dialog with a new view; after the first save pedidoNovo is false, so
	 * its button reads "Salvar" and Cancelar only dismisses it.
	 */
	private void abrirTelaCondicoes() {
		dialogoCondicoes();
	}

	/**
	 * Warning dialog with a single OK button that just closes it.
	 */
	private void dialogMensagemSimples( String mensagem){
		new AlertDialog.Builder(this)
				.setTitle("ATENÇÃO")
				.setMessage(mensagem)
				.setNegativeButton("OK", null)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.show();
	}

	/**
	 * Widget references of the current conditions dialog, refilled on every opening by
	 * dialogoCondicoes.
	 */
	private static class ViewHolderCondicoes {
		TextView txtCliente;
		ImageButton btnCliente;
		CheckBox chkEmTransito;
		CheckBox chkNegociado;
		Spinner spnParametroNf;
		Spinner spnEmpresa;
		CheckBox chkPrazoPagAutorizado;
		Spinner spnPrazoPag;
		CheckBox chkCobrancaAutorizado;
		Spinner spnCobranca;
		Spinner spnLivro;
		Spinner spnModalidade;
		Spinner spnEspecieNf;
		LinearLayout pnlEnderecoEntrega;
		Spinner spnEnderecoEntrega;
		EditText edtPercIndice;
		Button btnCancelar;
		Button btnSalvar;

	}

	/**
	 * Widget references of the current client search dialog, used by carregarClientes to read the
	 * filter and fill the list.
	 */
	private static class ViewHolderCliente {
		Spinner spnFiltro;
		EditText edtFiltro;
		ImageButton btnPesquisar;
		ListView lstCliente;
		Button btnVoltar;

	}
}
