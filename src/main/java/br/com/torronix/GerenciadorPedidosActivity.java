/*
 * Shows the locally stored orders in a list that can be filtered by status (spinner), by an
 * optional date range and by client text, with a count and two value totals beneath it. Every
 * filter change, every lifecycle return and handler message 5 call atualizaTela, which queries
 * DBAdapter again and rebuilds the adapter. A long-press menu acts on one order: it changes the
 * local status, deletes the order, opens the edit, print or detail screens, downloads a timeline,
 * or asks for the NFe e-mail to be resent. The network actions run on worker threads that share
 * mProgressDialog, retorno and htmlTimeline with the activity. Results reach the UI through
 * runOnUiThread or the handler.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.PedidosAdapter;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.other.ReenviarEmailNfe;
import br.com.torronix.vo.ClienteVO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GerenciadorPedidosActivity extends Activity {

	/**
	 * Singleton shared with the other screens; before an order or client screen opens, this
	 * activity clears the product, payment term and billing selections in it.
	 */
	private ATACContext ctx = ATACContext.getInstance();
	final Locale myLocale = new Locale("pt", "BR");
	/**
	 * Uses the pt-BR format, and onCreate sets at least two fraction digits, so 1234.5 is shown as
	 * "1.234,50".
	 */
	private NumberFormat df23 = NumberFormat.getInstance( myLocale );


	private ListView lstPedidos;
	/**
	 * Replaced on every atualizaTela call; atualizarStatusPedidos also walks this list from its
	 * worker thread.
	 */
	private List<Pedido> listPedidos;

	private Spinner spnTipoFiltro;
	private EditText qtdPed;
	private EditText valorPeds;
	private EditText valorAtendido;

	private Button btnSelecionaDataFim;
	private Button btnSelecionaDataInicio;
	private CheckBox chkDataFiltro;
	private Button btnFiltrarClientes;
	private TextView edtConteudoFiltroCliente;

	/**
	 * Hold the date the picker opens with; each date button copies its own date here just before
	 * calling showDialog.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog to choose the start-date or
	 * end-date listener.
	 */
	static final int DATE_DIALOG_ID_FINAL = 998;
	static final int DATE_DIALOG_ID_INICIAL = 999;

	SharedPreferences preferences;

	/**
	 * Values of an order's CODSTA. The context menu compares against them, and
	 * processaRetornoTimeline compares ENVIO_PENDENTE.
	 */
	static final String NOVO = "N";
	static final String ENVIO_PENDENTE = "P";
	static final String ANALISE_DE_CREDITO = "A";
	static final String ENVIO_BLOQUEADO = "B";

	private ProgressDialog mProgressDialog;
	private Resources res;
	private NetHelper nh;
	
	/**
	 * Both bounds start at the current moment, so the default date filter covers only today's
	 * orders.
	 */
	private Date dataSelecionadaInicial = new Date();
	private Date dataSelecionadaFinal = new Date();

	/**
	 * Last server status text or error message, written by the socket code on a worker thread and
	 * shown by downloadTimelime when the request fails.
	 */
	String retorno = "";
	private DBAdapter db = new DBAdapter(this);

	/**
	 * Handles the start-date picker. The deprecated Date constructor counts years from 1900 and
	 * months from 0, which is why the picker's year is reduced by 1900 and its month is passed
	 * unchanged.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
							  int selectedMonth, int selectedDay) {
			Date novaData = new Date(selectedYear - 1900, selectedMonth, selectedDay);

			dataSelecionadaInicial = novaData;
			atualizaTela();
		}
	};

	/**
	 * Same conversion as the start-date listener, but it stores the end date.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener2 = (view, selectedYear, selectedMonth, selectedDay) -> {
		Date novaData = new Date(selectedYear - 1900, selectedMonth, selectedDay);

		dataSelecionadaFinal = novaData;
		atualizaTela();
	};

	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenciamento_pedido_tela);
		setTitle("Gerenciador de Pedidos");

		// Only checked for null; when present, the screen goes straight to the new-order flow
		// instead of the first refresh.
		String novoPedido = (String) getIntent().getSerializableExtra("novoPedido");

		preferences = getSharedPreferences("atac.prefs", 0);
		
		df23.setMinimumFractionDigits(2);
		System.gc();
		spnTipoFiltro = (Spinner) findViewById(R.id.cmbFiltroPedidos);

		spnTipoFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				atualizaTela();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The position of each entry in this array is handed to validaStatus, so the order of its
		// entries must follow the cases 0 to 3 there.
		String[] opcoes = getResources().getStringArray(R.array.opcoesFiltroPedidos);

		List<String> opcoesCombo = new ArrayList<String>();
		for (int i = 0; i < opcoes.length; i++) {
			opcoesCombo.add(opcoes[i]);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, opcoes);

		spnTipoFiltro.setAdapter(adapter);


		lstPedidos = (ListView) findViewById(R.id.listaPedidos);

		// A tap opens the order through selecionarPedido, which runs the integrity checks first.
		lstPedidos.setOnItemClickListener((parent, view, position, id) -> {
			@SuppressWarnings("unchecked")
			Pedido pedido = (Pedido) lstPedidos.getItemAtPosition(position);
			selecionarPedido(pedido);
		});

		qtdPed = (EditText) findViewById(R.id.edtTotalPedidos);
		valorPeds = (EditText) findViewById(R.id.edtValorTotalPedidos);
		valorAtendido = (EditText) findViewById(R.id.edtValorTotalPedidosAtendido);
		// Keeps the soft keyboard closed on entry, since the total fields are EditTexts and could
		// otherwise take focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(qtdPed.getWindowToken(), 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		chkDataFiltro = (CheckBox) findViewById(R.id.chkDataFiltro);
		// The date filter starts switched on, so the date buttons begin enabled.
		chkDataFiltro.setChecked(true);
		
		btnSelecionaDataFim = (Button)findViewById(R.id.btnDataFinal);


		// Both buttons first show the end date; since both dates start at now the text matches,
		// and atualizaTela rewrites each button from its own date.
		btnSelecionaDataFim.setText(Util.dateFormatTela.format(dataSelecionadaFinal.getTime()));

		btnSelecionaDataInicio = (Button)findViewById(R.id.btnDataInicial);
		btnSelecionaDataInicio.setText(Util.dateFormatTela.format(dataSelecionadaFinal.getTime()));


		edtConteudoFiltroCliente = (TextView) findViewById(R.id.edtConteudoFiltroCliente);
		
		btnFiltrarClientes = (Button) findViewById(R.id.btnFiltrarClientes);
		btnFiltrarClientes.setOnClickListener(v -> atualizaTela());

		if (!chkDataFiltro.isChecked()) {
			btnSelecionaDataFim.setEnabled(false);
			btnSelecionaDataInicio.setEnabled(false);
		}

		// Copies the start date into year, month and day before showDialog, because onCreateDialog
		// builds the picker from these fields. The refresh that follows runs right away, before
		// any choice; the listener refreshes again after a date is picked.
		btnSelecionaDataInicio.setOnClickListener(v -> {
			year = dataSelecionadaInicial.getYear() + 1900;
			month = dataSelecionadaInicial.getMonth();
			day = dataSelecionadaInicial.getDate();
			showDialog(DATE_DIALOG_ID_INICIAL);

			atualizaTela();
		});

		btnSelecionaDataFim.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				year = dataSelecionadaFinal.getYear() + 1900;
				month = dataSelecionadaFinal.getMonth();
				day = dataSelecionadaFinal.getDate();
				showDialog(DATE_DIALOG_ID_FINAL);

				atualizaTela();
			}
		});

		// Enables the date buttons to match the checkbox, and then refreshes so the query adds or
		// drops the date range.
		chkDataFiltro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					btnSelecionaDataFim.setEnabled(false);
					btnSelecionaDataInicio.setEnabled(false);
				} else {
					btnSelecionaDataFim.setEnabled(true);
					btnSelecionaDataInicio.setEnabled(true);
				}
				atualizaTela();
			}
		});

		registerForContextMenu(lstPedidos);

		// A non-null extra sends the user to the new-order flow; otherwise the list is loaded
		// here, and onResume will load it again.
		if (novoPedido != null) {
			novoPedido(null);
		} else {
			atualizaTela();
		}
	}

	/**
	 * Created on the main thread, so its messages run there. Only what == 5 causes a refresh; the
	 * what-1 and what-0 messages sent during network calls do nothing here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5) {
				atualizaTela();
			}
		}
	};

	/**
	 * Refuses to open an order whose billing code or payment term no longer passes the DB
	 * integrity check, and shows the missing code in an alert. Otherwise it clears the stale
	 * selections in ctx, loads the order's client into ctx and opens PedidoActivity with the order
	 * as an extra.
	 */
	public void selecionarPedido(Pedido pedido) {

		// Stops silently when dadosExpirados reports true.
		if (db.dadosExpirados()) {
			return;
		}



		if (!db.integridadeCobranca(pedido.getCODCOB())) {
			String msg = "Cobrança utilizada no pedido não está disponivel no sistema.\n\nCodigo da Cobrança: " + pedido.getCODCOB() + "\n\nVerifique em seu suporte se a COBRANÇA acima está ativa!";
			new AlertDialog.Builder(this).setTitle("OPERAÇÃO NÃO PERMITIDA").setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(msg).setNegativeButton("Sair",
					null).show();
		} else if (!db.integridadePrazo(pedido.getCODPRZPAG())) {
			String msg = "Prazo de pagamento utilizado no pedido não está disponivel no sistema.\n\nCodigo do Prazo: " + pedido.getCODPRZPAG() + "\n\nVerifique em seu suporte se o PRAZO acima está ativo!";
			new AlertDialog.Builder(this).setTitle("OPERAÇÃO NÃO PERMITIDA").setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(msg).setNegativeButton("Sair",
					null).show();
		} else {

			ctx.setProdutoSelecionado(null);
			ctx.setPrazoPagamentoSelecionado(null);
			ctx.setCobrancaSelecionada(null);

			ClienteVO cliente = db.pegaCliente(pedido.getCODCLI());

			ctx.setClienteSelecionado(cliente);
			Intent i = new Intent(GerenciadorPedidosActivity.this, PedidoActivity.class);
			i.putExtra("pedidoSelecionado", pedido);
			startActivity(i);
		}

	}

	/**
	 * Reloads after returning from the order, print or client screens, so that status and value
	 * changes made there show up.
	 */
	public void onResume() {
		super.onResume();
		atualizaTela();
	}

	/**
	 * Rebuilds the list and totals from the current filters. Any exception is swallowed, so a
	 * failed query leaves the previous list and totals on screen.
	 */
	public void atualizaTela() {
		try {

			// Clears the clone flag on every refresh.
			ctx.setPedidoClonado(false);

			btnSelecionaDataFim.setText("" + Util.dateFormatTela.format(dataSelecionadaFinal.getTime()));
			btnSelecionaDataInicio.setText("" + Util.dateFormatTela.format(dataSelecionadaInicial.getTime()));


			int status = spnTipoFiltro.getSelectedItemPosition();
			String dataInicio = null;
			String dataFim = null;

			// When the date filter is off, both bounds stay null and the query receives no date
			// range.
			if (chkDataFiltro.isChecked()) {
					dataInicio = Util.dateFormatDB2.format(dataSelecionadaInicial);
					dataFim = Util.dateFormatDB2.format(dataSelecionadaFinal);

			}
			String ordenacao;
			// A stored order setting of "P" sorts by order number, newest first; any other value
			// sorts by client name.
			if (ctx.getGerenciadorPedidoOrdem().equals("P"))
				ordenacao = "P.NUMPEDPLM DESC";
			else
				ordenacao = "C.NOMCLI";

			// Passes the status code from the spinner position and the raw client filter text; the
			// remaining arguments are fixed at 0, 0L and null.
			listPedidos = db.listaPedidos(dataInicio, dataFim, validaStatus(status), edtConteudoFiltroCliente.getText().toString(), 0, 0L, null, ordenacao);
			PedidosAdapter mAdapter = new PedidosAdapter(this, listPedidos);
			lstPedidos.setAdapter(mAdapter);

			if (listPedidos.size() > 0) {

				qtdPed.setText("" + listPedidos.size());

				if (chkDataFiltro.isChecked()) {
					// The total queries take only the dates and the status code, not the client
					// text, and they use the same pt-BR format as the rest of the screen.
					valorPeds.setText(df23.format(db.ValorPedidosSelecionadosComSt0(Util.dateFormatDB2.format(dataSelecionadaInicial), Util.dateFormatDB2.format(dataSelecionadaFinal), validaStatus(status))));
					valorAtendido.setText(df23.format(db.ValorAtendidoPedidosSelecionados(Util.dateFormatDB2.format(dataSelecionadaInicial), Util.dateFormatDB2.format(dataSelecionadaFinal), validaStatus(status))));
				} else
				{
					valorPeds.setText(df23.format(db.ValorPedidosSelecionadosComSt0(null, null, validaStatus(status))));
					valorAtendido.setText(df23.format(db.ValorAtendidoPedidosSelecionados(null, null, validaStatus(status))));
				}

				Button btnSelecionaDataFim = (Button) findViewById(R.id.btnDataFinal);
				btnSelecionaDataFim.setText(Util.dateFormatTela.format(dataSelecionadaFinal.getTime()));
				Button btnSelecionaDataInicio = (Button) findViewById(R.id.btnDataInicial);
				btnSelecionaDataInicio.setText(Util.dateFormatTela.format(dataSelecionadaInicial.getTime()));

			} else {
				// When no order matches, the count and both totals are set to zero in pt-BR style,
				// without running the total queries.
				qtdPed.setText("" + 0);
				valorPeds.setText(" 0,00");
				valorAtendido.setText(" 0,00");
			}

		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Called from the layout with a View, and from onCreate with null. It continues only when the
	 * data has not expired and empresaDisponivelParaVenda returns false.
	 */
	public void novoPedido(View view) {

		if (db.dadosExpirados()) {
			return;
		} else {
			if (!db.empresaDisponivelParaVenda()) {
				enviaNovoPedido();
			}
		}
	}

	/**
	 * Queries the server for the status of every order in listPedidos. The progress maximum is the
	 * list size, and each order that is sent adds 1; with 10 orders of which 2 are blocked, the
	 * bar ends at 8 of 10 and is then dismissed. Message 5 then refreshes the list on the UI
	 * thread.
	 */
	public void atualizarStatusPedidos(View view) {

		try {
			res = this.getResources();
			nh = new NetHelper(res);
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMax(listPedidos.size());
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(this.getString(R.string.preparandodadosdopedido));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();
			// The connection is checked after the dialog is shown, so the failure branch must
			// cancel the dialog itself.
			if (verificaConexao()) {
				Thread t = new Thread(() -> {
                    for (int i = 0; i < listPedidos.size(); i++) {
                        Pedido pedido = listPedidos.get(i);
                        // Orders whose status is ENVIO_BLOQUEADO are never queried.
                        if (!pedido.getCODSTA().equals(ENVIO_BLOQUEADO)) {
                            try {
                                handler.sendMessage(handler.obtainMessage(1));
                                // addProgress is 0 here because this loop counts progress per
                                // order. An exception for one order is ignored, so the loop moves
                                // on to the next.
                                SolicitarArquivoHTML(pedido, handler, mProgressDialog, "STATUSPED", 0);
                                mProgressDialog.incrementProgressBy(1);
                            } catch (Exception e) {
                            }
                        }
                    }
                    mProgressDialog.dismiss();
                    handler.sendEmptyMessage(5);
                });
				t.start();

			} else {
				runOnUiThread(() -> {
                    Alert("Conexão instável. \nVerifique sua conexão/internet e tente novamente. \n\n\nAtenção se este erro permanecer verifique a conexão da empresa.", GerenciadorPedidosActivity.this);
                });
				mProgressDialog.cancel();
			}

		} catch (Exception e) {
			String ret = e.getMessage();
			runOnUiThread(() -> {
                Alert(ret + "\n\n\nErro ao consultar o pedido! Tente novamente.\n\n\n", GerenciadorPedidosActivity.this);
            });
		}

	}

	/**
	 * Clears the cart selections in ctx and opens the client portfolio to start a new order.
	 */
	public void enviaNovoPedido() {

		ctx.setProdutoSelecionado(null);
		ctx.setPrazoPagamentoSelecionado(null);
		ctx.setCobrancaSelecionada(null);

		Intent i = new Intent(getApplicationContext(), CarteiraClienteActivity.class);
		startActivity(i);
	}

	/**
	 * Only one status item is offered, chosen by CODSTA: pending gets id 0 (it blocks), blocked
	 * gets id 1, and a code found inside "AECL", such as "A", gets id 2; both 1 and 2 set the
	 * order back to pending. Each item id is also its index in opcoesMenuPedido, and
	 * onContextItemSelected switches on those ids.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		if (v.getId() == R.id.listaPedidos) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			@SuppressWarnings("unchecked")
			Pedido pedido = (Pedido) lstPedidos.getItemAtPosition(info.position);
			menu.setHeaderTitle(getString(R.string.strPedido) + " " + pedido.getNUMPEDPLM() + " (" + pedido.getNOMSTA() + ")");
			String[] menuItems = getResources().getStringArray(R.array.opcoesMenuPedido);
			if (pedido.getCODSTA().equalsIgnoreCase(ENVIO_PENDENTE))
				menu.add(0, 0, 0, menuItems[0]);
			else if (pedido.getCODSTA().equalsIgnoreCase(ENVIO_BLOQUEADO)) {
				menu.add(0, 1, 0, menuItems[1]);
			} else if("AECL".contains(pedido.getCODSTA().toUpperCase())) {
				menu.add(0, 2, 0, menuItems[2]);
			}

			menu.add(0, 3, 0, menuItems[3]);
			menu.add(0, 4, 0, menuItems[4]);
			menu.add(0, 5, 0, menuItems[5]);
			menu.add(0, 6, 0, menuItems[6]);
			menu.add(0, 7, 0, menuItems[7]);
			// This default applies only when no configuration address is stored in preferences;
			// ids 8 and 9 are added only when the address in use lacks the marker this default
			// contains.
			String url = "https://www.exemplo.example/cfg/configAndroid.cfg";

			// Printing of invoice and bank slip is hidden for the default configuration server
			if(preferences.getString("endereco_configuracao", url).indexOf("exemplo") == -1) {
					menu.add(0, 8, 0, menuItems[8]);
				menu.add(0, 9, 0, menuItems[9]);
			}
			menu.add(0, 10, 0, menuItems[10]);
			menu.add(0, 11, 0, menuItems[11]);
			// The NFe e-mail resend item appears only when the status code contains "K".
			if (pedido.getCODSTA().contains("K"))
				menu.add(0, 12, 0, "Reenviar e-mail NFe");

		}
	}

	/**
	 * Gets the order again from the menu's list position and runs the action for the chosen id; it
	 * always returns true, so the selection is treated as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		@SuppressWarnings("unchecked")
		final Pedido pedido = (Pedido) lstPedidos.getItemAtPosition(info.position);

		final int menuSelecionado = item.getItemId();

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		switch (menuSelecionado) {
			// Blocks a pending order locally by writing ENVIO_BLOQUEADO.
			case 0:
				db.alteraStatusPedidoRetaguarda(pedido.getNUMPEDPLM(), ENVIO_BLOQUEADO);
				atualizaTela();
				break;

			case 1:
			// Both the unblock item and the status-item for "AECL" codes write ENVIO_PENDENTE.
			case 2: {
				db.alteraStatusPedidoRetaguarda(pedido.getNUMPEDPLM(), ENVIO_PENDENTE);
				atualizaTela();
				break;
			}
			// The delete runs only in the confirm callback, which refreshes afterwards; the
			// refresh after show() runs at once, because the dialog does not block.
			case 3:
			{
				new AlertDialog.Builder(this).setIcon(R.drawable.caution).setTitle(R.string.strConfirmar).setMessage(getString(R.string.strConfirmarExclusaoPedido) + pedido.getNUMPEDPLM() + " ?").setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						db.excluiPedido(pedido.getNUMPEDPLM());

						atualizaTela();
					}

				}).setNegativeButton(R.string.strNao, null).show();
				atualizaTela();
				break;
			}
			case 4: {
				// Adds the order number to the list kept in ctx before RetornoNovoActivity opens.
				ctx.getPedidosRetornados().add(new Long(pedido.getNUMPEDPLM()));
				Intent i = new Intent(getApplicationContext(), RetornoNovoActivity.class);
				startActivity(i);
				break;
			}

			case 5:
				// Orders whose client name is exactly "*** S.O.S ***" cannot be changed; any other
				// order opens the portfolio in change-order mode with its number.
				if (!pedido.getNOMCLI().equals("*** S.O.S ***")) {
					Intent in = new Intent(getApplicationContext(), CarteiraClienteActivity.class);
					in.putExtra("ACAO_SELECAO_CLIENTE", Constantes.ACAO_CLIENTE_ALTERAR_PEDIDO);
					in.putExtra("CODIGO_PEDIDO", pedido.getNUMPEDPLM());
					startActivity(in);

				} else {
					Toast.makeText(this, "Alteração nao PERMITIDA!", Toast.LENGTH_LONG).show();
				}
				break;

			// Read-only summary. The second setIcon replaces the first, so the dialer icon is the
			// one shown.
			case 6:
				alertbox = new AlertDialog.Builder(this);
				alertbox.setTitle("Pedido " + pedido.getNUMPEDPLM());
				alertbox.setIcon(R.drawable.information);
				alertbox.setIcon(android.R.drawable.ic_dialog_dialer);
				alertbox.setMessage("Cliente\n" + pedido.getNOMCLI() + " \n" + " \nPrazo de Pagamento\n" + pedido.getNOMPRZPAG() + " \n" + " \nCobrança\n" + pedido.getNOMCOB() + " \n" + " \nValor do Pedido: \nR$ "
						+ df23.format(pedido.getVALPEDTOT()) + " \n" + " \nData de Envio \n" + pedido.getDATENVPED() + " \n" + " \nData de Registro \n" + pedido.getDATPED());
				alertbox.setNeutralButton("Ok", null);
				alertbox.show();
				break;

			// When isImprimirSomentePedido is set, a pending order cannot be printed until it has
			// been sent; otherwise it goes straight to printing. The ctx flag pair S/N selects
			// order printing.
			case 7:
				if(ctx.getParameAtu().isImprimirSomentePedido()) {
					if (pedido.getCODSTA().equals(ENVIO_PENDENTE)) {
						alertbox = new AlertDialog.Builder(this);
						alertbox.setTitle("Atenção");
						alertbox.setIcon(R.drawable.warning);
						alertbox.setMessage("Pedido ainda não foi transmitido. " + "\n" + "\nAcesse a opção de 'Transmissão de dados' no menu principal e envie o pedido.");
						alertbox.setNeutralButton("Ok", null);
						alertbox.show();
					} else {
						ctx.setImprimePedido("S");
						ctx.setImprimeNF("N");
						Intent imprimePedido = new Intent(getApplicationContext(), BluetoohPedidoActivity.class);
						imprimePedido.putExtra("pedidoSelecionado", pedido);
						startActivity(imprimePedido);
					}
				} else {
					ctx.setImprimePedido("S");
					ctx.setImprimeNF("N");
					Intent imprimePedido = new Intent(getApplicationContext(), BluetoohPedidoActivity.class);
					imprimePedido.putExtra("pedidoSelecionado", pedido);
					startActivity(imprimePedido);
				}
				break;

			// Invoice printing also needs the order to have left pending status; the flag pair N/S
			// selects the invoice.
			case 8:
				if(pedido.getCODSTA().equals(ENVIO_PENDENTE)) {
					alertbox = new AlertDialog.Builder(this);
					alertbox.setTitle("Atenção");
					alertbox.setIcon(R.drawable.warning);
					alertbox.setMessage("Pedido ainda não foi transmitido. " + "\n" + "\nAcesse a opção de 'Transmissão de dados' no menu principal e envie o pedido.");
					alertbox.setNeutralButton("Ok", null);
					alertbox.show();
				} else {
					ctx.setImprimePedido("N");
					ctx.setImprimeNF("S");
					Intent imprimeNF = new Intent(getApplicationContext(), BluetoohNovoActivity.class);
					imprimeNF.putExtra("pedidoSelecionado", pedido);
					startActivity(imprimeNF);
				}
				break;

			// Both flags set to N send the same screen as id 8 to the remaining print mode, with
			// no status check.
			case 9:
				ctx.setImprimePedido("N");
				ctx.setImprimeNF("N");
				Intent imprimeBoleto = new Intent(getApplicationContext(), BluetoohNovoActivity.class);
				imprimeBoleto.putExtra("pedidoSelecionado", pedido);
				startActivity(imprimeBoleto);
				break;
			case 10: {
				Intent exibeConsulta = new Intent(ctx.getAppContext(), ExibePedidoActivity.class);
				exibeConsulta.putExtra("pedidoSelecionado", pedido);
				startActivity(exibeConsulta);
			}
			break;

			// The timeline download needs a network; without one, only a warning is shown.
			case 11: {
				if (verificaConexao()) {
					downloadTimelime(pedido);
				} else {
					alertbox = new AlertDialog.Builder(this);
					alertbox.setTitle("Atenção");
					alertbox.setIcon(R.drawable.warning);
					alertbox.setMessage("Não foi possível identificar uma conexão com a internet. " + "\n" + "\nFavor verifique sua conexão e tente novamente.");
					alertbox.setNeutralButton("Ok", null);
					alertbox.show();
				}
			}
			break;

			case 12:
			{
				if (verificaConexao()) {
					reenviarEmailNfe(pedido);
				} else {
					alertbox = new AlertDialog.Builder(this);
					alertbox.setTitle("Atenção");
					alertbox.setIcon(R.drawable.warning);
					alertbox.setMessage("Não foi possível identificar uma conexão com a internet. " + "\n" + "\nFavor verifique sua conexão e tente novamente.");
					alertbox.setNeutralButton("Ok", null);
					alertbox.show();
				}
			}
			break;
		}
		return true;
	}

	/**
	 * showDialog calls this with the year, month and day fields as they were set by the button
	 * that opened it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID_INICIAL:
				return new DatePickerDialog(this, datePickerListener, year, month, day);
			case DATE_DIALOG_ID_FINAL:
				return new DatePickerDialog(this, datePickerListener2, year, month, day);
		}
		return null;
	}

	/**
	 * Maps a spinner position to a status code: 1 gives "P", 2 gives "B", 3 gives "A", and 0 or
	 * any other value gives an empty string.
	 */
	public static String validaStatus(int status) {
		switch (status) {
			case 0:
				return "";
			case 1:
				return "P";
			case 2:
				return "B";
			case 3:
				return "A";

		}
		return "";
	}

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected.
	 */
	public boolean verificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}
		return conectado;
	}
	
	/**
	 * The progress maximum is 100, and the request itself adds 30. On success, the reply HTML is
	 * saved as <diretorio_local>HTML/<order>.html and TimelineActivity opens with the order
	 * number. With the default directory and order 123, the file is
	 * /sdcard/atacmobile/HTML/123.html.
	 */
	public void downloadTimelime(final Pedido pedido) {

		try {
			res = this.getResources();
			nh = new NetHelper(res);
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMax(100);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(this.getString(R.string.preparandodadosdopedido));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();
			if (verificaConexao()) {
				Thread t = new Thread(() -> {
                    Boolean arquivoSolicitado = false;
                    try {
                        // If this throws, arquivoSolicitado stays false, so the else branch below
                        // also runs and shows retorno after the exception alert.
                        arquivoSolicitado = SolicitarArquivoHTML(pedido, handler, mProgressDialog, "STATUSPED", 30);

                    } catch (Exception e1) {
                        String ret1 = e1.getMessage();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Alert(ret1 + "\n\n\nErro ao consultar o pedido! Tente novamente.\n\n\n", GerenciadorPedidosActivity.this);
                            }
                        });
                        mProgressDialog.cancel();
                    }
                    if (arquivoSolicitado) {

                        String caminho = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + "HTML/";
                        String nome = pedido.getNUMPEDPLM() + ".html";
                        // Util.gravarHtml returning "OK" counts as success; any other text is
                        // shown to the user as the reason.
                        String retornoGravaHtml = Util.gravarHtml(caminho, nome, htmlTimeline);
                        if (retornoGravaHtml.equals("OK")) {
                            Intent exibeConsulta = new Intent(ctx.getAppContext(), TimelineActivity.class);
                            exibeConsulta.putExtra("CODIGO_PEDIDO", pedido.getNUMPEDPLM());
                            startActivity(exibeConsulta);
                        } else {
                            runOnUiThread(() -> Alert("Não foi possível salvar o retorno HTML: " + retornoGravaHtml, GerenciadorPedidosActivity.this));
                        }
                        mProgressDialog.dismiss();
                    } else {
                        mProgressDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Alert(retorno, GerenciadorPedidosActivity.this);
                            }
                        });
                    }

                    // This empty message is ignored by the handler. The check after it dismisses
                    // the dialog only when the progress has reached the maximum.
                    handler.sendMessage(handler.obtainMessage());
                    if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
                        mProgressDialog.dismiss();
                    }
                });
				t.start();

			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Alert("Conexão instável. \nVerifique sua conexão/internet e tente novamente. \n\n\nAtenção se este erro permanecer verifique a conexão da empresa.", GerenciadorPedidosActivity.this);
					}
				});
				mProgressDialog.cancel();
			}

		} catch (Exception e) {
			String ret = e.getMessage();
			runOnUiThread(() -> Alert(ret + "\n\n\nErro ao consultar o pedido! Tente novamente.\n\n\n", GerenciadorPedidosActivity.this));
		}

	}

	/**
	 * Builds ReenviarEmailNfe on a worker thread and reads its retorno field afterwards; "OK"
	 * counts as success, and anything else is shown together with the error text.
	 */
	private void reenviarEmailNfe(final Pedido pedido) {

		try {
			res = this.getResources();
			nh = new NetHelper(res);
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMax(100);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(this.getString(R.string.preparandodadosdopedido));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();

			if (verificaConexao()) {

				Thread t = new Thread(() -> {
                    ReenviarEmailNfe envio = new ReenviarEmailNfe(getApplicationContext(), pedido);

                    if (!envio.retorno.equals("OK")) {
                        try {
                            mProgressDialog.dismiss();

                            runOnUiThread(() -> Alert(envio.retorno + "\n\n\nErro solicitar reenvio! Tente novamente.\n\n\n", GerenciadorPedidosActivity.this));
                        } catch (Exception e1) {
                            String ret1 = e1.getMessage();
                            runOnUiThread(() -> Alert(ret1 + "\n\n\nErro ao solicitar reenvio! Tente novamente.\n\n\n", GerenciadorPedidosActivity.this));

                            mProgressDialog.cancel();
                        }
                    } else {
                        mProgressDialog.dismiss();

                        runOnUiThread(() -> Alert("Solicitação efetuada com sucesso", GerenciadorPedidosActivity.this));
                    }
                });
				t.start();

			} else {
				runOnUiThread(() -> Alert("Conexão instável. \nVerifique sua conexão/internet e tente novamente. \n\n\nAtenção se este erro permanecer verifique a conexão da empresa.", GerenciadorPedidosActivity.this));
				mProgressDialog.cancel();
			}

		} catch (Exception e) {
			String ret = e.getMessage();
			runOnUiThread(() -> Alert(ret + "\n\n\nErro ao consultar o pedido! Tente novamente.\n\n\n", GerenciadorPedidosActivity.this));
		}
	}
	
	/**
	 * Sends one request over a plain socket: tipo, rca, the order number, the device identifier
	 * and "EOF", each on its own line. It then parses the ISO-8859-1 reply with
	 * processaRetornoTimeline. It runs on the calling worker thread and returns true only when
	 * that parse succeeds.
	 */
	private boolean SolicitarArquivoHTML(Pedido pedido, Handler handler, ProgressDialog pro, String tipo, Integer addProgress) {
		Bundle b = new Bundle();
		b.putString("msg", "Consultando PEDIDO..");
		Message m = handler.obtainMessage(1);
		m.setData(b);
		// Called directly on the worker thread with what 1, so the handler does nothing with it.
		handler.handleMessage(m);
		handler.sendMessage(handler.obtainMessage());

		pro.incrementProgressBy(addProgress);
		
		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String rca = preferences.getString("rca", "");
		// The port comes from preferences with a default of 8007; a non-numeric value throws here,
		// and the caller's catch handles it.
		int porta = Integer.parseInt(preferences.getString("porta_servidor_carga_dados", "8007"));
		boolean msg = false;

		InetAddress serverAddr = null;
		InetAddress serverAddrAlternativo = null;

		// A host that cannot be resolved leaves its address null without an error.
		try {
			serverAddr = InetAddress.getByName(servidor);
		} catch (UnknownHostException e1) {
		} catch (Exception e) {
		}
		try {
			serverAddrAlternativo = InetAddress.getByName(servidorAlternativo);
		} catch (UnknownHostException e1) {
		} catch (Exception e) {
		}

		// Tries the main server first and falls back to the alternative one
		Socket s = null;
		try {
			// If the main server cannot be reached, the alternative one is tried. The 2000 ms
			// timeout limits each read. If neither connection opens, s and out stay null and the
			// println calls below throw to the caller.
			s = new Socket(serverAddr, porta);
			s.setSoTimeout(2000);
		} catch (Exception e) {
			try {
				s = new Socket(serverAddrAlternativo, porta);
				s.setSoTimeout(2000);
			} catch (IOException e1) {
			} catch (Exception e1) {
			}
		}

		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(s.getOutputStream())), true);
		} catch (IOException e) {
		} catch (Exception e) {
		}

		out.println(tipo);
		out.println(rca);
		out.println(pedido.getNUMPEDPLM() + "");
		out.println(ctx.getImeiAparelho());
		

		out.println("EOF");
		out.flush();
		BufferedReader in = null;

		// An IOException while reading sets retorno to the connection-error text and leaves msg
		// false.
		try {
			in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			msg = processaRetornoTimeline(pedido, in, handler);
			s.close();


		} catch (IOException e) {
			retorno = res.getString(R.string.strErroConectarServidor);
			e.printStackTrace();
		} catch (Exception e) {
		}

		if (msg) {

			return true;

		} else
			return false;

	}

	/**
	 * Builds a plain dialog, so callers on worker threads wrap it in runOnUiThread.
	 */
	public void Alert(String message, Context contexto) {

		AlertDialog ad = new AlertDialog.Builder(contexto).create();
		ad.setTitle("ATENÇÃO");
		ad.setMessage(message);
		ad.setButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		ad.show();
	}
	
	/**
	 * Filled by processaRetornoTimeline and read by downloadTimelime right afterwards on the same
	 * worker thread.
	 */
	private String htmlTimeline;

	/**
	 * Reads tagged lines, each tag followed by a value line, until <STATUS>. <NUMPED> sets the
	 * number used by the <IDESTA> and <MOTCAN> lines after it, so it must come before them. If the
	 * status is "OK", the lines between <TXT_HTML> and </TXT_HTML> are joined with no line breaks:
	 * "<p>a" and "b</p>" become "<p>ab</p>". A stream that ends early gives null, which is caught,
	 * and the method returns false.
	 */
	private boolean processaRetornoTimeline(Pedido pedido, BufferedReader in, Handler handler) {
		Bundle b = new Bundle();
		b.putString("msg", "Aguardando resposta do servidor ..");
		Message m = handler.obtainMessage(1);
		m.setData(b);
		handler.handleMessage(m);
		handler.sendMessage(handler.obtainMessage());

		String linha;
		String numped = null;

		// Only the <STATUS> branch ends the loop, and it overwrites this value, so a normal parse
		// never returns the initial text.
		String conteudo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

		boolean sair = false;
		try {
			while (!sair) {
				linha = in.readLine();

				if (linha.equals("<STATUS>")) {
					sair = true;
					conteudo = in.readLine();
				} else if (linha.equals("<NUMPED>")) {
					numped = in.readLine();
				} else if (linha.equals("<IDESTA>")) {
					// Writes the server status into the local order. When that status is neither
					// empty nor "P", and the order was still pending locally, it also stamps the
					// send date with the current time.
					String status = in.readLine();
					db.alteraStatusPedidoRetaguarda(Long.parseLong(numped), status);
					if (!status.equals("") && !status.equals("P")) {
						if (pedido.getCODSTA().equals(GerenciadorPedidosActivity.ENVIO_PENDENTE)) {
							Date date = new Date();
							db.pedidoDatEnvPed(pedido.getNUMPEDPLM(), Util.dateFormatCompleto.format(date.getTime()));
						}
					}
				} else if (linha.equals("<MOTCAN>")) {
					// Saves the cancellation reason against the order number read last.
					String motivoCancelamento = in.readLine();
					db.alteraMotivoCancelamento(Long.parseLong(numped), motivoCancelamento);
				}
			}

			if (conteudo.equals("OK")) {
				retorno = conteudo;
				htmlTimeline = "";
				boolean sair2 = false;
				boolean copiar = false;
				while (!sair2) {
					linha = in.readLine();
					if (linha.equals("<TXT_HTML>")) {
						copiar = true;

					} else if (linha.equals("</TXT_HTML>")) {
						sair2 = true;
					} else if (copiar) {
						htmlTimeline += linha;
					}
				}

				return true;
			} else {
				// Any status other than "OK" becomes retorno, which downloadTimelime shows to the
				// user.
				retorno = conteudo;

				return false;
			}

		} catch (Exception e) {
			e.getMessage();
			return false;

		}
	}

	/**
	 * onResume also runs after onRestart, so returning from another screen refreshes the list
	 * twice.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		atualizaTela();
	}
}
