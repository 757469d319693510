/*
 * Runs a customer-record screen that creates, edits or shows a record, depending on the "acao"
 * string in the launching intent. onCreate binds the widgets, fills the combos from the local
 * database and then calls atualizaTela, which loads a record through preencheCampos. Saving is
 * chained: validarCep starts BuscaCepTask, whose onPostExecute calls dialogConfirmaCep, which
 * calls salvaFicha to check the fields in order and write the record together with its reference
 * list. The same task also fills the address fields when the CEP button is pressed, and the
 * atualizarCep and validandoCep flags tell the two uses apart. The document button first searches
 * the back-office service through ClienteRepository and opens DialogPesquisaConsCad only when no
 * customer matches.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.ReferenciaCliAdapter;
import br.com.torronix.dialog.DialogPesquisaConsCad;
import br.com.torronix.dto.ClienteDto;
import br.com.torronix.dto.InfCadDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.repository.ClienteRepository;
import br.com.torronix.vo.Endereco;
import br.com.torronix.vo.FichaClienteVO;
import br.com.torronix.vo.ReferenciaCliVO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ConstantConditions")
public class FichaClienteActivity extends Activity {

	private static final String EMAIL_PATTERN =
			"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]"
					+ "+)*(\\.[A-Za-z]{2,})$";
	/**
	 * Compiled once for all instances and matched case-insensitively; salvaFicha uses it for both
	 * e-mail fields.
	 */
	private static final Pattern pattern = Pattern.compile(EMAIL_PATTERN,
			Pattern.CASE_INSENSITIVE);
	/**
	 * Built with this activity at field initialisation and used for the combo cursors, the record
	 * load, the reference list and the save.
	 */
	DBAdapter db = new DBAdapter(this);
	/**
	 * Holds "novaFicha", "editarFicha" or "exibirFicha". Code calls equals on it with no null
	 * check, so the launching intent must carry this extra.
	 */
	private String acao;
	/**
	 * Stays -1 when the extra is absent, and atualizaTela then loads nothing for edit or view.
	 */
	private long idFicha;
	/**
	 * Result text from the last validating CEP lookup; "OK" lets dialogConfirmaCep save at once,
	 * and any other text becomes the message of its confirm dialog.
	 */
	private String retornoCep;
	/**
	 * Mode flag that each BuscaCepTask copies when it is created: true fills the address fields,
	 * false only validates before saving.
	 */
	private boolean atualizarCep;
	/**
	 * Blocks a second validating lookup while one is running; only the validating branch of
	 * onPostExecute clears it.
	 */
	private boolean validandoCep;
	/**
	 * Shows NUMFIC, and salvaFicha parses this text back as the record number when editing.
	 */
	private TextView txtNumeroFicha;
	private EditText edtNumCheckOuts;
	private EditText edtMetragemLoja;

	/**
	 * Loaded from the database for the current record and changed in place by the reference dialog
	 * and the context menu; salvaFicha passes the whole list to the database.
	 */
	private List<ReferenciaCliVO> listaReferencia;
	/**
	 * The reference-dialog fields are looked up again each time dialogReferencia opens, and its
	 * Gravar handler reads them.
	 */
	private EditText edtDlgRefNumero;
	private EditText edtDlgRefNome;
	private EditText edtDlgRefContato;
	private EditText edtDlgRefLimiteCredito;
	private EditText edtDlgRefTelefone;
	private EditText edtDlgRefObs;

	/* combobox */
	private Spinner spnTipoAtendimento;
	private Spinner spnDiaAtendimento;
	private Spinner spnEstado;
	private Spinner spnFaixaFunc;
	private Spinner spnAtividade;
	private CheckBox chkIsento;

	/* lista de referencia */
	private ListView lstReferencia;
	/**
	 * Wraps the same list object as listaReferencia, so after every change to the list only
	 * notifyDataSetChanged is needed.
	 */
	private ReferenciaCliAdapter adapterReferencia;

	ProgressDialog dialog;

	/**
	 * The record most recently passed to preencheCampos; the isento checkbox listener restores its
	 * NUMIE0 when the box is unchecked.
	 */
	private FichaClienteVO fichaSelecionada;

	private Button btnCep;
	private ImageButton btnIncluirReferencia;
	private Button btnConsultarSefaz;
	private EditText edtCnpj;
	private ProgressBar prgFichaCliente;
	/**
	 * Shared singleton that supplies the scheduling flag, the web-service address and the login
	 * token read here.
	 */
	private ATACContext ctx = ATACContext.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Widgets and adapters are bound before atualizaTela, because preencheCampos selects
		// spinner items and sets listeners on the views found here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ficha_cliente_nova);
		setTitle("Cadastro de Cliente");
		System.gc();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		btnConsultarSefaz = findViewById(R.id.btn_ficha_cliente_nova_consulta_sefaz);
		final FichaClienteActivity self = this;
		// The button starts hidden, and atualizaTela shows it only when a token exists and the
		// record is not in view mode.
		btnConsultarSefaz.setOnClickListener(view -> consultarCnpj());
		btnConsultarSefaz.setVisibility(View.GONE);
		prgFichaCliente = findViewById(R.id.prg_ficha_cliente_nova);
		prgFichaCliente.setVisibility(View.GONE);
		edtCnpj = findViewById(R.id.edt_ficha_cliente_nova_cnpj);
		// On losing focus, strips every non-digit. When the result is a valid CNPJ or CPF the
		// field is rewritten in formatted form, otherwise a toast appears; an empty field is left
		// alone. For example, "12.345" is tested as "12345".
		edtCnpj.setOnFocusChangeListener((view, focus) -> {
			if (!focus) {
				String cnpjCpf = edtCnpj.getText().toString().replaceAll("[^0-9]", "");
				if (!cnpjCpf.equals("")) {
					if (Util.isValidCNPJ(cnpjCpf) || Util.isValidCPF(cnpjCpf)) {
						edtCnpj.setText(Util.formatarCnpjCpf(cnpjCpf));
					} else {
						ToastManager.show(self, getString(R.string.strCNPJInvalido), Toast.LENGTH_LONG);
					}
				}
			}
		});

		// combo de atividade
		spnAtividade = findViewById(R.id.spn_ficha_cliente_nova_atividade);
		// The cursor's life follows the activity. NOMATV is shown, and the adapter's item ids come
		// from the cursor's _id column, which preencheCampos and salvaFicha use as CODATV.
		Cursor c = db.pegaAtividades();
		startManagingCursor(c);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.linha_combo, c, new String[]{"NOMATV"},
				new int[]{R.id.linhaCombo});
		adapter.setDropDownViewResource(R.layout.item_combo);
		spnAtividade.setAdapter(adapter);

		// combobox atendimento
		List<String> opcoesComboAtendimento = new ArrayList<String>();
		List<String> opcoesComboAtendimentoDiaSemana = new ArrayList<String>();
		String[] opcoesAtendimento = getResources().getStringArray(R.array.opcoesFiltroAtendimentoClienteFicha);
		String[] opcoesAtendimentoDiaSemana = getResources().getStringArray(
				R.array.opcoesFiltroAtendimentoDiasSemana);

		for (int i = 0; i < opcoesAtendimento.length; i++) {
			opcoesComboAtendimento.add(opcoesAtendimento[i]);
		}

		for (int i = 0; i < opcoesAtendimentoDiaSemana.length; i++) {
			opcoesComboAtendimentoDiaSemana.add(opcoesAtendimentoDiaSemana[i]);
		}

		// An ArrayAdapter reports each item's position as its id, so salvaFicha's switches on
		// getSelectedItemId map positions to codes.
		ArrayAdapter<String> adapterAtendimento = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, opcoesAtendimento);

		ArrayAdapter<String> adapterAtendimentoDiaSemana = new ArrayAdapter<String>(
				this, android.R.layout.simple_dropdown_item_1line,
				opcoesAtendimentoDiaSemana);

		spnTipoAtendimento = findViewById(R.id.spn_ficha_cliente_nova_tipo_atendimento);
		spnDiaAtendimento = findViewById(R.id.spn_ficha_cliente_nova_dia_atendimento);

		spnTipoAtendimento.setAdapter(adapterAtendimento);
		spnDiaAtendimento.setAdapter(adapterAtendimentoDiaSemana);

		// The scheduling combos and their labels appear only when getAgendaCliente returns "S".
		// Hidden spinners keep position 0, so salvaFicha still maps them to "S" and "SEG".
		if (ctx.getAgendaCliente().equals("S")) {
			spnTipoAtendimento.setVisibility(View.VISIBLE);
			spnDiaAtendimento.setVisibility(View.VISIBLE);
			findViewById(R.id.txt_ficha_cliente_nova_tipo_atendimento)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.txt_ficha_cliente_nova_dia_atendimento)
					.setVisibility(View.VISIBLE);
		} else {
			spnTipoAtendimento.setVisibility(View.GONE);
			spnDiaAtendimento.setVisibility(View.GONE);

			findViewById(R.id.txt_ficha_cliente_nova_tipo_atendimento)
					.setVisibility(View.GONE);
			findViewById(R.id.txt_ficha_cliente_nova_dia_atendimento)
					.setVisibility(View.GONE);
		}

		btnCep = findViewById(R.id.btn_ficha_cliente_nova_cep);
		btnCep.setOnClickListener(view -> buscaEndereco());

		ArrayAdapter opcoesUF = new ArrayAdapter<String>(this, R.layout.linha_combo, R.id.linhaCombo,
				getResources().getStringArray(R.array.opcoesSiglasEstados));
		opcoesUF.setDropDownViewResource(R.layout.item_combo);
		spnEstado = findViewById(R.id.spn_ficha_cliente_nova_estado);
		spnEstado.setAdapter(opcoesUF);
		// Starts at position 10 of the state array; preencheCampos changes this only when the
		// record's UF equals an entry.
		spnEstado.setSelection(10);

		chkIsento = findViewById(R.id.chk_ficha_cliente_nova_isento);
		// Checking shows the strIsento text in the state-registration field and locks it.
		// Unchecking restores the loaded record's NUMIE0, or an empty string when no record is
		// loaded, and makes the field editable.
		chkIsento.setOnCheckedChangeListener((view, isento) -> {
			String isentoTexto = isento ? getString(R.string.strIsento)
					: fichaSelecionada == null ? "" : fichaSelecionada.NUMIE0;
			preencheCampo(R.id.edt_ficha_cliente_nova_incricao_estadual,
					isentoTexto, isento);
		});
		txtNumeroFicha = findViewById(R.id.txt_ficha_cliente_nova_numero_ficha);

		spnFaixaFunc = findViewById(R.id.spn_ficha_cliente_nova_faixa_func);
		// Item ids are the cursor's _id values, which are stored as CODFXAFCN; salvaFicha treats
		// id 0 as no band chosen.
		SimpleCursorAdapter adapterFaixaFunc = new SimpleCursorAdapter(this,
				R.layout.linha_combo, db.pegaClienteFaixaFunc(), new String[]{
				"NOMFXAFCN"}, new int[]{R.id.linhaCombo});
		adapterFaixaFunc.setDropDownViewResource(R.layout.item_combo);
		spnFaixaFunc.setAdapter(adapterFaixaFunc);


		// botao de incluir referencia
		btnIncluirReferencia = findViewById(R.id.btn_ficha_cliente_nova_incluir_referencia);
		btnIncluirReferencia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null reference tells dialogReferencia to create a new entry.
				dialogReferencia(null);
			}
		});

		// lista de referencia
		lstReferencia = findViewById(R.id.lst_ficha_cliente_nova_referencia);
		// Long-pressing an entry opens onCreateContextMenu, which offers deletion.
		registerForContextMenu(lstReferencia);

		// Loads the record before the text watchers are attached, so the values loaded here are
		// not passed through accent removal.
		atualizaTela();

		EditText razao = findViewById(R.id.edt_ficha_cliente_nova_razao_social);
		// Each free-text field gets its own watcher, which strips accents as the user types.
		razao.addTextChangedListener(new CustomTextWatcher(razao));
		EditText edtNomFan = findViewById(R.id.edt_ficha_cliente_nova_fantasia);
		edtNomFan.addTextChangedListener(new CustomTextWatcher(edtNomFan));
		EditText edtContato = findViewById(R.id.edt_ficha_cliente_nova_contato);
		edtContato.addTextChangedListener(new CustomTextWatcher(edtContato));
		EditText edtEndereco = findViewById(R.id.edt_ficha_cliente_nova_endereco);
		edtEndereco.addTextChangedListener(new CustomTextWatcher(edtEndereco));
		EditText edtComplemento = findViewById(R.id.edt_ficha_cliente_nova_complemento);
		edtComplemento.addTextChangedListener(new CustomTextWatcher(edtComplemento));
		EditText edtBairro = findViewById(R.id.edt_ficha_cliente_nova_bairro);
		edtBairro.addTextChangedListener(new CustomTextWatcher(edtBairro));
		EditText edtCidade = findViewById(R.id.edt_ficha_cliente_nova_cidade);
		edtCidade.addTextChangedListener(new CustomTextWatcher(edtCidade));
		EditText edtSocioA = findViewById(R.id.edt_ficha_cliente_socio_a);
		edtSocioA.addTextChangedListener(new CustomTextWatcher(edtSocioA));
		EditText edtSocioB = findViewById(R.id.edt_ficha_cliente_socio_b);
		edtSocioB.addTextChangedListener(new CustomTextWatcher(edtSocioB));
		EditText edtObservacoes = findViewById(R.id.edt_ficha_cliente_obs);
		edtObservacoes.addTextChangedListener(new CustomTextWatcher(edtObservacoes));
	}

	private void consultarCnpj() {
		// Keeps only the digits, so "123.456.789-09" is checked as "12345678909".
		String cnpjCpf = edtCnpj.getText().toString().replaceAll("[^0-9]", "");

		// Checks run in order: configured service address, then non-empty digits, then an existing
		// token, then CNPJ or CPF validity. Only when all pass does the back-office search start.
		if (ctx.getParameAtu().getEnderecoUrlWebService() == null ||
				ctx.getParameAtu().getEnderecoUrlWebService().equals("")) {
			Toast.makeText(this, "Endereço do web service não disponível.",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (cnpjCpf.equals("")) {
			ToastManager.show(this, "CNPJ não informado.", Toast.LENGTH_LONG);
		} else if (ctx.getTokenDto() == null) {
			ToastManager.show(this, "Não foi possivel validar usuário da consulta.\nFeche a rotina e tente novamente",
					Toast.LENGTH_LONG);
		} else {
			if (Util.isValidCNPJ(cnpjCpf) || Util.isValidCPF(cnpjCpf)) {
				buscarCnpjRetaguarda(cnpjCpf);
			} else {
				ToastManager.show(this, getString(R.string.strCNPJInvalido), Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Called only from buscarCnpjRetaguarda's success path when no customer matches; it passes the
	 * unformatted digits to the dialog.
	 */
	private void consultarCnpjSefaz(String cnpjCpf) {
		DialogPesquisaConsCad dialogPesquisaConsCad;
		dialogPesquisaConsCad = new DialogPesquisaConsCad(this, cnpjCpf);
		dialogPesquisaConsCad.exibirDialog();
	}
	/*
	 * menu de contexto da lista de referencias
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		// The menu info gives the long-pressed position, which is used to fetch the reference
		// object shown there.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		ReferenciaCliVO referencia = (ReferenciaCliVO) lstReferencia
				.getItemAtPosition(info.position);

		// se nao for apenas pra ver a ficha
		if (!acao.equals("exibirFicha")) {
			MenuItem itemExcluir = menu.add("Excluir");
			itemExcluir
					.setOnMenuItemClickListener(item -> {
						// Removes the entry by object, then refreshes the list. Returning false
						// lets the menu's normal item handling run as well.
						listaReferencia.remove(referencia);
						adapterReferencia.notifyDataSetChanged();

						return false;
					});
		}
	}

	/**
	 * Public and not called in this class. It fills the name, state registration and address
	 * fields as editable from the InfCadDto, whose getEnder result must not be null.
	 */
	public void preecheConsultaNfeCadastro(InfCadDto infCad, String estado) {
		preencheCampo(R.id.edt_ficha_cliente_nova_razao_social,
				infCad.getxNome(), false);
		preencheCampo(R.id.edt_ficha_cliente_nova_incricao_estadual,
				infCad.getIE(), false);
		preencheCampo(R.id.edt_ficha_cliente_nova_cep, infCad.getEnder()
				.getCEP(), false);
		preencheCampo(R.id.edt_ficha_cliente_nova_endereco, infCad.getEnder()
				.getxLgr(), false);
		preencheCampo(R.id.edt_ficha_cliente_nova_numero, infCad.getEnder()
				.getNro(), false);
		preencheCampo(R.id.edt_ficha_cliente_nova_complemento, infCad
				.getEnder().getxCpl(), false);
		preencheCampo(R.id.edt_ficha_cliente_nova_bairro, infCad.getEnder()
				.getxBairro(), false);
		preencheCampo(R.id.edt_ficha_cliente_nova_cidade, infCad.getEnder()
				.getxMun(), false);

		// Compares the state ignoring case and keeps scanning, so the last matching entry is the
		// one selected.
		for (int i = 0; i < spnEstado.getCount(); i++) {
			if (estado.equalsIgnoreCase((String) spnEstado.getItemAtPosition(i))) {
				spnEstado.setSelection(i);
			}
		}
	}

	/**
	 * metodo para tratar a requisicao da tela caso seja um cadastro, uma
	 * edicao ou visualizacao
	 */
	private void atualizaTela() {
		// If acao is none of the three modes, or idFicha is -1 for edit or view, preencheCampos
		// never runs. The save button then gets no listener and listaReferencia stays null.
		acao = getIntent().getStringExtra("acao");
		idFicha = getIntent().getLongExtra("idFicha", -1);

		fichaSelecionada = null;

		// se for uma nova ficha
		if (acao.equals("novaFicha")) {
			novaFicha();
		} else if (acao.equals("editarFicha") && idFicha != -1) {
			editaFicha(idFicha);
		} else if (acao.equals("exibirFicha") && idFicha != -1) {
			exibeFicha(idFicha);
		}

		// The document-query button appears only when a token exists and the record can be
		// changed.
		if(ctx.getTokenDto() != null && !acao.equals("exibirFicha")) {
			btnConsultarSefaz.setVisibility(View.VISIBLE);
		}
	}

	private void editaFicha(long id) {
		// Loads the stored record as editable and uses 'e' for the state-registration handling.
		preencheCampos(db.pegaFichaCliente(id), false, 'e');
	}

	private void exibeFicha(long id) {
		preencheCampos(db.pegaFichaCliente(id), true, 'v');
	}

	private void novaFicha() {
		FichaClienteVO vo = new FichaClienteVO();
		// A fresh FichaClienteVO supplies the defaults, and 'n' clears the state registration and
		// the isento box.
		preencheCampos(vo, false, 'n');
	}

	/**
	 * The char parameter shadows the String field acao, and the switch at the end uses the char.
	 * readonly both locks the fields and decides whether list clicks open the reference editor.
	 */
	private void preencheCampos(final FichaClienteVO vo, final boolean readonly,
								char acao) {
		fichaSelecionada = vo;
		// String concatenation turns the numeric NUMFIC into text; salvaFicha parses this text
		// back for edits.
		txtNumeroFicha.setText(vo.NUMFIC + "");
		preencheCampo(R.id.edt_ficha_cliente_nova_cnpj, vo.NUMCGC, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_razao_social, vo.NOMCLI, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_fantasia, vo.NOMFAN, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_numero, vo.ENDNUM, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_complemento, vo.ENDCMP,
				readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_email, vo.EMAILCLI, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_email_nfe, vo.EMAILNFE, readonly);
		preencheCampo(R.id.edt_ficha_cliente_obs, vo.OBSCLI, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_contato, vo.NOMCTT, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_endereco, vo.ENDCLI, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_bairro, vo.NOMBAICLI, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_cidade, vo.NOMLOCCLI, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_cep, vo.NUMCEPCLI, readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_telefone, vo.NUMTELCLI,
				readonly);
		preencheCampo(R.id.edt_ficha_cliente_nova_fax, vo.NUMFAX, readonly);
		preencheCampo(R.id.edt_ficha_cliente_socio_a, vo.NOMSOC001, readonly);
		preencheCampo(R.id.edt_ficha_cliente_socio_a_cpnj, vo.NUMCPFSOC001, readonly);
		preencheCampo(R.id.edt_ficha_cliente_socio_b, vo.NOMSOC002, readonly);
		preencheCampo(R.id.edt_ficha_cliente_socio_b_cpnj, vo.NUMCPFSOC002, readonly);
		edtNumCheckOuts = findViewById(R.id.edt_ficha_cliente_nova_num_check_outs);
		edtNumCheckOuts.setEnabled(!readonly);
		edtNumCheckOuts.setFocusable(!readonly);
		// Values of zero or less are shown as empty, so a new record leaves these fields blank.
		edtNumCheckOuts.setText(vo.NUMCKO > 0 ? vo.NUMCKO + "" : "");

		edtMetragemLoja = findViewById(R.id.edt_ficha_cliente_nova_metragem_loja);
		edtMetragemLoja.setEnabled(!readonly);
		edtMetragemLoja.setFocusable(!readonly);
		edtMetragemLoja.setText(vo.NUMM02LOJ > 0 ? vo.NUMM02LOJ + "" : "");

		// UF0LOCCLI must be non-null here because equals is called on it. If no entry matches, the
		// current selection stays.
		for (int i = 0; i < spnEstado.getCount(); i++) {
			if (vo.UF0LOCCLI.equals(spnEstado.getItemAtPosition(i))) {
				spnEstado.setSelection(i);
			}
		}

		// Matches CODATV against the cursor row ids; the last match wins and no match keeps the
		// current selection.
		for (int i = 0; i < spnAtividade.getCount(); i++) {
			if (vo.CODATV == spnAtividade.getItemIdAtPosition(i)) {
				spnAtividade.setSelection(i);
			}
		}

		for (int i = 0; i < spnFaixaFunc.getCount(); i++) {
			if (vo.CODFXAFCN == spnFaixaFunc.getItemIdAtPosition(i)) {
				spnFaixaFunc.setSelection(i);
			}
		}

		btnIncluirReferencia.setVisibility(readonly ? View.GONE : View.VISIBLE);

		// lista de referencias
		listaReferencia = db.listaReferenciaCli(vo.NUMFIC);
		adapterReferencia = new ReferenciaCliAdapter(this, listaReferencia);
		lstReferencia.setAdapter(adapterReferencia);

		lstReferencia
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long id) {
						// readonly is captured from this call, so clicks in view mode do nothing.
						if (!readonly) {
							ReferenciaCliVO referencia = (ReferenciaCliVO) lstReferencia
									.getItemAtPosition(position);
							dialogReferencia(referencia);
						}
					}
				});

		Button salvar = findViewById(R.id.btn_ficha_cliente_nova_salvar);
		salvar.setVisibility(View.VISIBLE);
		// Save never calls salvaFicha directly; it first goes through the CEP validation lookup.
		salvar.setOnClickListener(view -> validarCep());

		// Reset on every fill because view mode turns it off below.
		chkIsento.setClickable(true);

		switch (acao) {
			case 'e':
				// The box is checked when the stored registration equals the strIsento text
				// ignoring case. The field is then overwritten with the stored value, locked when
				// exempt. setChecked fires the listener only if the state actually changes.
				boolean chk = vo.NUMIE0.equalsIgnoreCase(getString(R.string.strIsento));
				chkIsento.setChecked(chk);
				preencheCampo(R.id.edt_ficha_cliente_nova_incricao_estadual,
						vo.NUMIE0, chk);
				break;
			case 'n':
				chkIsento.setChecked(false);
				preencheCampo(R.id.edt_ficha_cliente_nova_incricao_estadual,
						"", false);
				spnEstado.setClickable(true);
				spnAtividade.setClickable(true);
				break;
			case 'v':
				chkIsento.setClickable(false);
				chkIsento.setChecked(vo.NUMIE0.equalsIgnoreCase(getString(R.string.strIsento)));
				preencheCampo(R.id.edt_ficha_cliente_nova_incricao_estadual,
						vo.NUMIE0, true);
				spnEstado.setClickable(false);
				spnAtividade.setClickable(false);
				// INVISIBLE, unlike GONE, keeps the button's space in the layout.
				salvar.setVisibility(View.INVISIBLE);
				break;
		}
	}

	private void validarCep() {
		EditText cep = findViewById(R.id.edt_ficha_cliente_nova_cep);
		// An empty CEP stops the save before any lookup runs.
		if (cep.getText().toString().length() == 0) {
			ToastManager.show(this, getString(R.string.strCEPNInf), Toast.LENGTH_LONG);
			return;
		}
		if (validandoCep) {
			return;
		}
		// Setting the guard and clearing atualizarCep before execute makes the new task start in
		// validating mode, because the task copies the flag when it is created.
		validandoCep = true;
		atualizarCep = false;
		retornoCep = "Não foi possivel verificar o CEP.";
		new BuscaCepTask().execute();
	}

	private void dialogConfirmaCep() {
		// "OK" means the lookup found the CEP, so the record is saved with no question. Any other
		// text asks the user, and "Sim" saves anyway while "Não" only closes the dialog.
		if (retornoCep.equals("OK")) {
			salvaFicha(null);
		} else {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

			alertbox.setTitle(getString(R.string.app_name));
			alertbox.setMessage(retornoCep + "\nDeseja continuar?");

			alertbox.setNeutralButton("Não", (dialog, id) -> dialog.cancel());
			alertbox.setPositiveButton("Sim", (dialog, id) -> {
				dialog.cancel();

				salvaFicha(null);
			});
			alertbox.show();
		}
	}

	private void preencheCampo(int idCampo, String valor, boolean readonly) {
		// The id must belong to an EditText in this layout.
		EditText campo = findViewById(idCampo);
		campo.setEnabled(!readonly);
		// A read-only field is disabled, gets TYPE_NULL so no keyboard input is accepted, and
		// cannot take focus.
		campo.setInputType(!readonly ? InputType.TYPE_CLASS_TEXT
				: InputType.TYPE_NULL);
		campo.setFocusable(!readonly);
		campo.setText(valor);
	}

	/*
	 * metodo publico que salva a ficha de cliente
	 */
	public void salvaFicha(View view) {
		// Strips everything but digits, so "12.345.678/0001-00" becomes "12345678000100", and this
		// digit string is the value stored in NUMCGC.
		String tmp = edtCnpj.getText().toString().replaceAll("[^\\d]", "");
		if (!Util.isValidCNPJ(tmp) && !Util.isValidCPF(tmp)) {
			ToastManager.show(this, getString(R.string.strCNPJInvalido), Toast.LENGTH_LONG);
			return;
		}

		EditText ie = findViewById(R.id.edt_ficha_cliente_nova_incricao_estadual);
		// An empty state registration passes only when the isento box is checked. Each check below
		// that fails shows its toast and ends the save.
		if (ie.getText().toString().length() == 0 && !chkIsento.isChecked()) {
			ToastManager.show(this, getString(R.string.strIENInf), Toast.LENGTH_LONG);
		} else {
			EditText razao = findViewById(R.id.edt_ficha_cliente_nova_razao_social);
			if (razao.getText().toString().length() == 0) {
				ToastManager.show(this, getString(R.string.strRazaoNInf), Toast.LENGTH_LONG);
			} else {
				EditText contato = findViewById(R.id.edt_ficha_cliente_nova_contato);
				if (contato.getText().toString().length() == 0) {
					ToastManager.show(this, getString(R.string.strContatoNInf), Toast.LENGTH_LONG);
				} else {
					EditText endereco = findViewById(R.id.edt_ficha_cliente_nova_endereco);
					if (endereco.getText().toString().length() == 0) {
						ToastManager.show(this, getString(R.string.strEnderecoNInf), Toast.LENGTH_LONG);
					} else {
						EditText bairro = findViewById(R.id.edt_ficha_cliente_nova_bairro);
						if (bairro.getText().toString().length() == 0) {
							ToastManager.show(this, getString(R.string.strBairroNInf), Toast.LENGTH_LONG);
						} else {
							EditText cidade = findViewById(R.id.edt_ficha_cliente_nova_cidade);
							if (cidade.getText().toString().length() == 0) {
								ToastManager.show(this, getString(R.string.strCidadeNInf), Toast.LENGTH_LONG);
							} else {
								// Row id 0 counts as no activity chosen.
								if (spnAtividade.getSelectedItemId() == 0) {
									ToastManager.show(this, getString(R.string.strAtvNInf), Toast.LENGTH_LONG);
								} else {
									EditText cep = findViewById(R.id.edt_ficha_cliente_nova_cep);
									if (cep.getText().toString().length() == 0) {
										ToastManager.show(this, getString(R.string.strCEPNInf), Toast.LENGTH_LONG);
									} else {
										EditText numero = findViewById(R.id.edt_ficha_cliente_nova_numero);
										if (numero.getText().toString().length() == 0) {
											ToastManager.show(this, getString(R.string.strNUMERONInf), Toast.LENGTH_LONG);
										} else {
											EditText telefone = findViewById(R.id.edt_ficha_cliente_nova_telefone);
											if (telefone.getText().toString().length() == 0) {
												ToastManager.show(this, getString(R.string.strTelefoneNInf), Toast.LENGTH_LONG);
											} else {
												EditText email = findViewById(R.id.edt_ficha_cliente_nova_email_nfe);
												// The matcher is built from the trimmed text before
												// the emptiness check; an empty invoice e-mail is
												// rejected first, then a non-matching one.
												Matcher matcher = pattern.matcher(email.getText().toString().trim());
												if (email.getText().toString().trim().length() == 0) {
													ToastManager.show(this, getString(R.string.strEmailNInf), Toast.LENGTH_LONG);
													return;
												} else {
													// validando o email
													if (!matcher.matches()) {
														ToastManager.show(this, getString(R.string.strEmailNInfInv), Toast.LENGTH_LONG);
														return;
													} else {
														EditText emailContato = findViewById(R.id.edt_ficha_cliente_nova_email);
														matcher = pattern.matcher(emailContato.getText().toString().trim());
														// The contact e-mail is optional and is checked
														// against the pattern only when it is not blank.
														if (emailContato.getText().toString().trim().length() > 0) {
															if (!matcher.matches()) {
																ToastManager.show(this, getString(R.string.strEmailInv), Toast.LENGTH_LONG);
																return;
															}
														}
													}
												}
												// A spinner with nothing selected reports -1, which
												// equals INVALID_POSITION.
												if (spnEstado.getSelectedItemId() == Spinner.INVALID_POSITION) {
													ToastManager.show(this, getString(R.string.strUFNInf), Toast.LENGTH_LONG);
												} else {
													long selecaoDiaAtendimento = spnDiaAtendimento.getSelectedItemId();
													long selecaoAtendimento = spnTipoAtendimento.getSelectedItemId();

													String CODATD = null;
													String CODDIAATD = null;

													// Position 0 gives "S", 1 gives "Q", 2 gives "M",
													// and 3 or any other position leaves null; for
													// example, position 2 stores "M".
													switch ((int) selecaoAtendimento) {
														case 0:
															CODATD = "S";
															break;
														case 1:
															CODATD = "Q";
															break;
														case 2:
															CODATD = "M";
															break;
														case 3:
															CODATD = null;
															break;
													}

													// Positions 0 to 6 map to the weekday codes "SEG" to
													// "DOM", and any other position leaves null.
													switch ((int) selecaoDiaAtendimento) {
														case 0:
															CODDIAATD = "SEG";
															break;
														case 1:
															CODDIAATD = "TER";
															break;
														case 2:
															CODDIAATD = "QUA";
															break;
														case 3:
															CODDIAATD = "QUI";
															break;
														case 4:
															CODDIAATD = "SEX";
															break;
														case 5:
															CODDIAATD = "SAB";
															break;
														case 6:
															CODDIAATD = "DOM";
															break;
													}

													FichaClienteVO vo = new FichaClienteVO();
													// Every text value goes through retirarEnter, so
													// line breaks never reach the record.
													vo.NOMCLI = retirarEnter(razao.getText().toString());
													vo.NOMFAN = retirarEnter(((EditText) findViewById(R.id.edt_ficha_cliente_nova_fantasia)).getText().toString());
													vo.NUMCGC = retirarEnter(tmp);
													vo.NUMIE0 = retirarEnter(ie.getText().toString());
													vo.CODATV = spnAtividade.getSelectedItemId();
													vo.NUMFAX = retirarEnter(((EditText) findViewById(R.id.edt_ficha_cliente_nova_fax)).getText().toString());
													vo.NOMCTT = retirarEnter(contato.getText().toString());
													vo.ENDCLI = retirarEnter(endereco.getText().toString());
													vo.ENDNUM = retirarEnter(numero.getText().toString());
													vo.ENDCMP = retirarEnter(((EditText) findViewById(R.id.edt_ficha_cliente_nova_complemento)).getText().toString());
													vo.EMAILCLI = retirarEnter(((EditText) findViewById(R.id.edt_ficha_cliente_nova_email)).getText().toString().trim());
													vo.EMAILNFE = retirarEnter(email.getText().toString().trim());
													vo.OBSCLI = retirarEnter(((EditText) findViewById(R.id.edt_ficha_cliente_obs)).getText().toString().replace("\n", ""));
													vo.NOMBAICLI = retirarEnter(bairro.getText().toString());
													vo.NOMLOCCLI = retirarEnter(cidade.getText().toString());
													vo.UF0LOCCLI = retirarEnter(spnEstado.getSelectedItem().toString());
													vo.NUMTELCLI = retirarEnter(telefone.getText().toString());
													vo.NUMCEPCLI = retirarEnter(cep.getText().toString());
													vo.NUMCPFSOC001 = retirarEnter(((EditText) findViewById(R.id.edt_ficha_cliente_socio_a_cpnj)).getText().toString());
													vo.NUMCPFSOC002 = retirarEnter(((EditText) findViewById(R.id.edt_ficha_cliente_socio_b_cpnj)).getText().toString());
													vo.NOMSOC001 = retirarEnter(((EditText) findViewById(R.id.edt_ficha_cliente_socio_a)).getText().toString());
													vo.NOMSOC002 = retirarEnter(((EditText) findViewById(R.id.edt_ficha_cliente_socio_b)).getText().toString());
													vo.IDEDIAATD = retirarEnter(CODDIAATD);
													vo.IDETIPATD = retirarEnter(CODATD);
													// Empty fields keep the VO defaults.
													// Integer.parseInt accepts only an optional sign and
													// digits and throws on other text.
													if (!edtNumCheckOuts.getText().toString().equals(""))
														vo.NUMCKO = Integer.parseInt(edtNumCheckOuts.getText().toString());
													if (!edtMetragemLoja.getText().toString().equals(""))
														vo.NUMM02LOJ = Integer.parseInt(edtMetragemLoja.getText().toString());
													// Band id 0 means none and keeps the VO default.
													if (spnFaixaFunc.getSelectedItemId() != 0L)
														vo.CODFXAFCN = (int) spnFaixaFunc.getSelectedItemId();

													// A mode other than new or edit leaves ret false,
													// which shows the error message.
													boolean ret = false;
													if (acao.equals("novaFicha")) {
														ret = db.salvaFichaCliente(vo, true, listaReferencia);
													} else if (acao.equals("editarFicha")) {
														// Edits reuse the number shown in txtNumeroFicha, so
														// the update targets the loaded record.
														vo.NUMFIC = Integer.parseInt(txtNumeroFicha.getText().toString());
														ret = db.salvaFichaCliente(vo, false, listaReferencia);
													}
													// Pressing Ok closes the activity whether or not the
													// save succeeded.
													AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
													alertbox.setMessage(getString(ret ? R.string.strFichaClienteSalva : R.string.strErroFichaCliente));
													alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface arg0, int arg1) {
															finish();
														}
													});
													alertbox.show();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private String retirarEnter(String texto) {
		// Null passes through unchanged, and "a\nb" becomes "ab".
		return texto == null ? null : texto.replace("\n", "");
	}

	private void buscaEndereco() {
		// No guard applies here; this task copies true at creation, and that value decides what
		// its result does.
		atualizarCep = true;
		new BuscaCepTask().execute();
	}

	/**
	 * monta a url para requisicao
	 */
	private String montarURL(String cep) {
		// The CEP text is appended to the query as typed, and the reply is requested as JSON.
		return "http://cep.republicavirtual.com.br/web_cep.php?cep=" + cep + "&formato=json";
	}


	/**
	 * One task serves both uses. The mode comes from atualizarCep when the task is created:
	 * true fills the address fields, false only records the result in retornoCep.
	 */
	private class BuscaCepTask extends AsyncTask<Void, Void, Void> {
		private String retorno;
		/**
		 * Copied when the task is created, so a later change of atualizarCep by another press does
		 * not change this task's mode.
		 */
		private final boolean atualizar = atualizarCep;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The CEP is read when the task runs, and the response text is kept in retorno for
			// onPostExecute.
			EditText cep = findViewById(R.id.edt_ficha_cliente_nova_cep);
			WebClient client = new WebClient(montarURL(cep.getText() + ""));
			retorno = client.obterEndereco();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Restores this task's own mode before the branches below read the shared flag. For
			// example, pressing the CEP button and then Save runs two tasks, and each one still
			// acts on the mode it was created with.
			atualizarCep = atualizar;

			// inicializa a classe de endereco do webservice
			Endereco endereco = new Endereco();

			// A null parse result goes to the error branch. A resultado of 0 means no record was
			// found, and any other value is treated as found.
			if (endereco.parseJSON(retorno) != null) {
				Endereco endParse = endereco.parseJSON(retorno);
				if (endParse.getResultado() == 0) {
					if (atualizarCep) {
						ToastManager.show(getApplicationContext(), "Nao foi encontrado registro referente ao CEP informado!", Toast.LENGTH_SHORT);
					} else {
						retornoCep = "Nao foi encontrado registro referente ao CEP informado!";
					}
				} else {
					if (atualizarCep) {
						// seta os dados da consulta
						EditText ende = findViewById(R.id.edt_ficha_cliente_nova_endereco);
						// The address becomes the street type, a space and the street name, with
						// accents removed; the house number is left unchanged.
						ende.setText(Util.semAcento(endParse.getTipoLogradouro() + " " + endParse.getLogradouro()));

						EditText bai = findViewById(R.id.edt_ficha_cliente_nova_bairro);
						bai.setText(Util.semAcento(endParse.getBairro()));

						EditText cid = findViewById(R.id.edt_ficha_cliente_nova_cidade);
						cid.setText(Util.semAcento(endParse.getCidade()));

						ToastManager.show(getApplicationContext(), "Busca Concluida!", Toast.LENGTH_SHORT);
					} else {
						retornoCep = "OK";
					}
				}
			} else {
				if (atualizarCep) {
					// caso ocorra algum problema, avisa o usuario
					ToastManager.show(getApplicationContext(), "Um erro ocorreu! \nNao foi possivel obter informacoes sobre o CEP!", Toast.LENGTH_SHORT);
				} else {
					retornoCep = "Nao foi possivel validar CEP";
				}
			}

			// Only a validating task clears the guard and continues to the confirm dialog; a fill
			// task leaves both untouched.
			if (!atualizarCep) {
				validandoCep = false;
				dialogConfirmaCep();
			}
		}
	}

	/**
	 * verifica se existe uma conexao com a internet
	 */
	public boolean verificaConexao() {
		// Public and not called in this class. It returns true only when an active network exists,
		// is available and is connected.
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}
		return conectado;
	}

	public void dialogReferencia(final ReferenciaCliVO referencia) {
		// A null argument opens an empty form for a new entry; otherwise the form shows the given
		// entry for editing.
		View view = LayoutInflater.from(this).inflate(R.layout.ficha_cliente_referencia, null);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		edtDlgRefNumero = (EditText) view.findViewById(R.id.edt_dialog_referencia_cliente_numero_ficha);
		edtDlgRefNome = (EditText) view.findViewById(R.id.edt_dialog_referencia_cliente_nome);
		edtDlgRefContato = (EditText) view.findViewById(R.id.edt_dialog_referencia_cliente_contato);
		edtDlgRefLimiteCredito = (EditText) view.findViewById(R.id.edt_dialog_referencia_cliente_limite_credito);
		edtDlgRefTelefone = (EditText) view.findViewById(R.id.edt_dialog_referencia_cliente_telefone);
		edtDlgRefObs = (EditText) view.findViewById(R.id.edt_dialog_referencia_cliente_observacao);

		// The fields are cleared first, and then an existing entry's values replace them.
		edtDlgRefNumero.setText("");
		edtDlgRefNome.setText("");
		edtDlgRefContato.setText("");
		edtDlgRefLimiteCredito.setText("");
		edtDlgRefTelefone.setText("");
		edtDlgRefObs.setText("");

		if (referencia != null) {
			edtDlgRefNumero.setText(""+referencia.getNUMSEQ());
			edtDlgRefNome.setText(referencia.getNOMREF());
			edtDlgRefContato.setText(referencia.getNOMCTT());
			edtDlgRefLimiteCredito.setText(referencia.getVALLIMCRE() + "");
			edtDlgRefTelefone.setText(referencia.getNUMTEL());
			edtDlgRefObs.setText(referencia.getOBS());
		}

		dialog.setNegativeButton("Voltar", null);
		// Null listeners here are replaced in the show listener, where the Gravar handler can keep
		// the dialog open when validation fails.
		dialog.setPositiveButton("Gravar", null);

		final AlertDialog alertDialog = dialog.create();
		alertDialog.setView(view);
		alertDialog.setOnShowListener(dialogInterface -> {

			Button bGravar = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			// Assigns the dialog's button constant as the view id so the click handler can confirm
			// where the click came from.
			bGravar.setId(AlertDialog.BUTTON_POSITIVE);
			bGravar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == AlertDialog.BUTTON_POSITIVE) {
						if (validarReferencia()) {
							// Sequence 0 is a placeholder, and the branches below assign the real
							// value. The credit limit is passed as raw text.
							ReferenciaCliVO refNova = new ReferenciaCliVO(
									0,
									edtDlgRefNome.getText().toString(),
									edtDlgRefContato.getText().toString(),
									edtDlgRefLimiteCredito.getText().toString(),
									edtDlgRefObs.getText().toString(),
									edtDlgRefTelefone.getText().toString());

							if(referencia == null){
								// A new entry gets the highest existing sequence plus one.
								refNova.setNUMSEQ(proximaSequenciaReferencia());
								listaReferencia.add(refNova);
							}else{
								// Replaces every element equal to the edited entry, as
								// ReferenciaCliVO defines equals, and keeps the original sequence
								// number.
								for (int a = 0; a < listaReferencia.size(); a++) {
									if (listaReferencia.get(a).equals(referencia)) {
										refNova.setNUMSEQ(referencia.getNUMSEQ());
										listaReferencia.set(a, refNova);
									}
								}
							}

							adapterReferencia.notifyDataSetChanged();
							alertDialog.dismiss();
						}
					}
				}

				private long proximaSequenciaReferencia() {
					// For sequences 1 and 3 this returns 4, and for an empty list it returns 1.
					long maiorSequencia = 0;

					for (int a = 0; a < listaReferencia.size(); a++) {
						if (listaReferencia.get(a).getNUMSEQ() > maiorSequencia) {
							maiorSequencia = listaReferencia.get(a).getNUMSEQ();
						}
					}

					return maiorSequencia + 1;
				}

				private boolean validarReferencia() {
					// Only the name is required; the other fields may be empty.
					if (edtDlgRefNome.getText().toString().equals("")) {
						Toast.makeText(FichaClienteActivity.this,
								"Nome da referência não informada",
								Toast.LENGTH_LONG).show();
						return false;
					}
					return true;
				}
			});

			Button bVoltar = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			bVoltar.setId(AlertDialog.BUTTON_NEGATIVE);
			// Voltar only closes the dialog, and the list stays unchanged.
			bVoltar.setOnClickListener(view1 -> {
				if (view1.getId() == AlertDialog.BUTTON_NEGATIVE) {
					alertDialog.dismiss();
				}
			});
		});

		alertDialog.show();
	}

	private void buscarCnpjRetaguarda(String cpfCnpj) {
		// The progress bar stays visible until one of the two callbacks hides it.
		prgFichaCliente.setVisibility(View.VISIBLE);
		ClienteRepository clienteRepository = new ClienteRepository(ctx.getParameAtu().getEnderecoUrlWebService());
		String cpfCnpfFormatado = Util.formatarCnpjCpf(cpfCnpj);
		// Searches only by the formatted document, with every other filter null or 0.
		clienteRepository.buscarClientes(ctx.getTokenDto(), null, null,
				null,
				cpfCnpfFormatado, null, null, 0, null, new ClienteRepository.DadosCarregadosCallback<ListaContent<ClienteDto>>() {
					@Override
					public void quandoSucesso(ListaContent<ClienteDto> clientes) {
						prgFichaCliente.setVisibility(View.GONE);
						// A null result only hides the progress bar. Zero matches open the query
						// dialog with the bare digits, and otherwise the first customer's code is
						// shown.
						if(clientes != null){
							if (clientes.getTotalElements().intValue() == 0){
								consultarCnpjSefaz(cpfCnpj);
							}else {
								ClienteDto cliente = clientes.getContent().get(0);
								new android.app.AlertDialog.Builder(FichaClienteActivity.this)
										.setTitle("Atenção")
										.setMessage("Já existe um cliente cadastrado para este CNPJ/CPF.\nCódigo do cliente: " + cliente.getCodigo())
										.setNegativeButton("OK", (dialog, id) -> dialog.cancel())
										.show();
							}
						}
					}

					@Override
					public void quandoFalha(RetornoErro erro) {
						// The error is reported first, and then the progress bar is hidden when it
						// exists.
						Util.mensagemErro(FichaClienteActivity.this, erro, "buscarCnpj");
						if (prgFichaCliente != null) {
							prgFichaCliente.setVisibility(View.GONE);
						}
					}
				});
	}
	/**
	 * Replaces a field's text with its accent-free form whenever the two differ.
	 */
	private class CustomTextWatcher implements TextWatcher {

		private EditText mEditText;

		public CustomTextWatcher(EditText e) {
			mEditText = e;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		public void afterTextChanged(Editable s) {
			// The setText call re-enters this method, but the second pass finds the text unchanged
			// and stops, so the recursion ends. The cursor is then moved to the end of the text.
			if (!mEditText.getText().toString().equals(Util.removeAccent(mEditText.getText().toString()))) {
				mEditText.setText(Util.removeAccent(mEditText.getText().toString()));
				mEditText.setSelection(mEditText.getText().toString().length());
			}
		}
	}

}
