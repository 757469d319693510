/*
 * Shows one order passed in the intent and drives four jobs from its buttons: download, NF-e
 * print, receipt print and boleto print. Download asks a print server over a socket to prepare the
 * order's file, then fetches it through NetHelper into the NFE folder under the "diretorio_local"
 * preference. Each print job creates a printer object from inputservice.printerLib on its own
 * thread, reads "<NUMPEDPLM>.nfe", parses its ARQ blocks as XML through Parser and sends formatted
 * sections to the printer. The worker threads share mProgressDialog, connected, nfeprinter,
 * boletoprinter and retornoImprime with the UI thread. Alerts and button changes go back to the UI
 * thread through runOnUiThread.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.modelClasse.Pedido;

import inputservice.printerLib.BoletoPrinter;
import inputservice.printerLib.BoletoUtils;
import inputservice.printerLib.NfePrinterA7;
import inputservice.printerLib.Printer;
import inputservice.printerLib.ReceiptPrinterA7;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Activity utilizada para fazer download e impressao de pedidos ou NFe. Na NFe
 * ira consumir o servidor de IMPRESSAO
 *
 */
public class BluetoohNovoActivity extends Activity implements Runnable {

	/**
	 * Printer for the boleto job, replaced by a new instance on each boleto run; the next job or
	 * onBackPressed disconnects it when the static Printer.connected flag is set.
	 */
	public BoletoPrinter boletoprinter;
	/**
	 * Printer for both the NF-e and the receipt jobs; each of those jobs assigns a fresh instance
	 * before connecting.
	 */
	public NfePrinterA7 nfeprinter;
	public ReceiptPrinterA7 receiptprinter;
	/**
	 * The four button fields are static so enabledButtons can reach them without an instance;
	 * every onCreate overwrites them with the newest activity's views.
	 */
	private static Button btnDownload;
	private static Button btnNfe;
	private static Button btnBoleto;
	private static Button btnRec;
	private ProgressDialog mProgressDialog;
	/**
	 * Text of the last server reply line after <IMP>, or the connection error string; download's
	 * failure branch shows it, and it stays empty when neither path has set it.
	 */
	private String retornoImprime = "";
	private ATACContext ctx = ATACContext.getInstance();
	/**
	 * Result of the latest printer connect, shared by all three print threads; it is forced to
	 * false when connect throws so the not-connected branch runs.
	 */
	private boolean connected = false;
	/**
	 * Order read from the "pedidoSelecionado" extra; its NUMPEDPLM names the local file
	 * "<NUMPEDPLM>.nfe" and is sent to the server in both download steps.
	 */
	private Pedido pedidoSelecionado;
	/**
	 * The NF-e job calls PedidoImpresso on this adapter with the order number and "IN" after each
	 * printed block.
	 */
	DBAdapter db = new DBAdapter(this);

	/**
	 * Handler que recebe as mensagens de andamento do download do XML
	 */
	Handler handler = new Handler() {
		// handleMessage is empty, so every message built in SolicitarArquivoXML, baixaNFE,
		// processaRetorno and download has no effect, whether it is posted or called directly; the
		// dialog moves only through incrementProgressBy.
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Created in download and handed to baixaNFE, which calls its downloadNFE for the file
	 * transfer.
	 */
	private NetHelper nh;
	/**
	 * Set only in download; SolicitarArquivoXML reads it for the connection error text, and that
	 * method is reached only from download.
	 */
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitynovo_main);
		getIntent();

		// Listeners are set before the order is shown; this leaves the three print buttons
		// disabled and the download button visible until habilitar runs.
		setButtonsClickListener();
		System.gc();

		// When the extra is missing this is null and the setText calls below throw
		// NullPointerException.
		pedidoSelecionado = (Pedido) getIntent().getSerializableExtra("pedidoSelecionado");

		TextView edtNPed = (TextView) findViewById(R.id.edtNPed);
		TextView edtCliente = (TextView) findViewById(R.id.edtCliente);
		TextView edtForma = (TextView) findViewById(R.id.edtForma);
		TextView edtValor = (TextView) findViewById(R.id.edtValor);
		TextView edtData = (TextView) findViewById(R.id.edtData);

		// The pattern ".00" always gives two decimals and no integer digit below one: 0.5 shows as
		// " R$ .50" and 1234.5 as " R$ 1234.50", with the locale's decimal separator.
		DecimalFormat numberFormat = new DecimalFormat(".00");

		edtNPed.setText(" " + pedidoSelecionado.getNUMPEDPLM());
		edtCliente.setText(pedidoSelecionado.getNOMCLI());
		edtForma.setText(pedidoSelecionado.getNOMPRZPAG() + " - " + pedidoSelecionado.getNOMCOB());
		edtValor.setText(" R$ " + numberFormat.format(pedidoSelecionado.getVALPEDTOT()));
		edtData.setText(pedidoSelecionado.getDATENVPED());

		edtNPed.setTextColor(Color.BLACK);
		edtCliente.setTextColor(Color.BLACK);
		edtForma.setTextColor(Color.BLACK);
		edtValor.setTextColor(Color.BLACK);
		edtData.setTextColor(Color.BLACK);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Looks up the four buttons and stores them in the static fields; it must run after
	 * setContentView, because findViewById needs the inflated layout.
	 */
	private void setButtonsClickListener() {
		setBtnPrintNFClickListener();
		setBtnPrintBolClickListener();
		setBtnPrintRecClickListener();
		setBtnDownloadClickListener();
	}


	private void setBtnPrintNFClickListener() {
		btnNfe = (Button) findViewById(R.id.btnNfe);
		btnNfe.setOnClickListener(v -> genNotaByClassA7(v));
		// Starts disabled; habilitar enables it once a download has been started.
		btnNfe.setEnabled(false);
	}

	private void setBtnDownloadClickListener() {
		btnDownload = (Button) findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(v -> download(v));
		btnDownload.setVisibility(View.VISIBLE);
	}

	private void setBtnPrintBolClickListener() {
		btnBoleto = (Button) findViewById(R.id.btnBoleto);
		btnBoleto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				genBoletoByClassA7(arg0);
			}
		});
		btnBoleto.setEnabled(false);
	}


	private void setBtnPrintRecClickListener() {
		btnRec = (Button) findViewById(R.id.btnRecibo);
		btnRec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				genReciboByClassA7(arg0);
			}
		});
		btnRec.setEnabled(false);
	}

	/**
	 * On the UI thread this closes any printer still open, shows a non-cancelable 0 to 100
	 * progress dialog and starts a worker. The worker connects a new NfePrinterA7, splits the
	 * local .nfe file into its ARQ blocks and prints one complete invoice per block, section by
	 * section. Progress is 5 + 5 before the file, then 10 + 10 + 25 + 10 + 10 + 5 + 20 per block,
	 * so a single block ends exactly at 100 and closes the dialog. Every failure reaches the user
	 * as an alert posted to the UI thread.
	 */
	public void genNotaByClassA7(View v) {

		// Printer.connected is one static flag checked before disconnecting either old printer, so
		// whichever printer object is still set gets closed before the new one connects.
		if (this.boletoprinter != null && Printer.connected) {
			this.boletoprinter.disconnect();
		}
		if (this.nfeprinter != null && Printer.connected) {
			this.nfeprinter.disconnect();
		}

		Context x = v.getContext();
		mProgressDialog = null;

		mProgressDialog = new ProgressDialog(x);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Verificando impressora, em seguida iniciará a impressão");
		mProgressDialog.setTitle("Aguarde");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();

		// Iniciando uma thread
		Thread t = new Thread(new Runnable() {
			public void run() {
				// Progress calls come straight from the worker thread, while alerts and button
				// changes are posted with runOnUiThread.
				mProgressDialog.incrementProgressBy(5);
				// Iniciando uma instancia de impressora
				nfeprinter = new NfePrinterA7();
				mProgressDialog.incrementProgressBy(5);
				// Tentando conectar a impressora
				try {
					connected = nfeprinter.connect(false);
				} catch (Exception e) {
					// After a thrown connect the dialog is cancelled and the field nulled, so the
					// not-connected branch below finds a null dialog and shows no toast; the
					// pairing alert is the only message.
					mProgressDialog.cancel();
					mProgressDialog = null;
					runOnUiThread(() -> {
						btnBoleto.setEnabled(false);
						btnRec.setEnabled(false);
						btnNfe.setEnabled(false);
						Alert("Não foi possivel localizar a impressora MPT-III pareada.\n" + "Favor realizar o pareamento manual!!!\n\n" + "Para parear a impressora acesse as configurações do Android e, caso necessário, ative a conexão bluetooth. \n\n" + "Em seguida, acesse as configurações do bluetooth, \naguarde até que a impresora MPT-III apareça na lista e toque sobre ela.\n\n" + "Será solicitado o PIN, informe o mesmo (o PIN é 0000 ou 1234) \n\n Apos pareada tente a impressão novamente!",BluetoohNovoActivity.this);
					});
					connected = false;
				}
				if (connected) {
					try {

						SharedPreferences preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
						String pastabase = preferences.getString("diretorio_local", "/sdcard/atacmobile/");

						String diretorioNFE = pastabase + "NFE/";
						// The path is <diretorio_local>NFE/<NUMPEDPLM>.nfe, the folder baixaNFE
						// empties and downloads into; a missing file throws here, outside the
						// inner try, and is reported by the outermost catch.
						BufferedReader in = new BufferedReader(new FileReader(diretorioNFE + pedidoSelecionado.getNUMPEDPLM() + ".nfe"));

						// One standalone XML document per ARQ block, in file order; its index
						// later picks the section templates.
						ArrayList<String> conteudos = new ArrayList<>();
						try {
							String conteudoAux;
							// Stays true while blocks keep closing; a null from readLine in either
							// scan sets it false and ends the do-while after the current pass.
							boolean alerta = true;
							// Le cada bloco <ARQ>...</ARQ> do arquivo ate o fim
							do {
								// Each block gets its own XML declaration so Parser can read it as
								// a separate document.
								conteudoAux = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
								boolean sairc = false;
								// Skips lines until one equals "<ARQ>" exactly, with no trimming,
								// so a tag with surrounding spaces is not recognised.
								while (!sairc) {
									String linha = in.readLine();

									if (linha == null) {
										conteudoAux = null;
										sairc = true;
										alerta = false;
									} else {
										if (linha.equals("<ARQ>")) {
											sairc = true;
											conteudoAux = conteudoAux + linha + "\n";
										}
									}
								}

								sairc = false;
								// Collects lines up to and including "</ARQ>"; reaching end of
								// file here also nulls conteudoAux, so an unterminated last block
								// is dropped.
								while (!sairc) {
									String linha = in.readLine();
									if (linha == null) {
										conteudoAux = null;
										sairc = true;
										alerta = false;
									} else {
										if (linha.equals("</ARQ>")) {
											sairc = true;
										}
										conteudoAux = conteudoAux + linha + "\n";
									}
								}

								if (conteudoAux != null) {
									// Every "&" is deleted before parsing; for example "A & B"
									// becomes "A  B".
									conteudos.add(conteudoAux.replace("&", ""));
								}

							} while (alerta);

							in.close();

							ArrayList<String[]> templateDados;
							ArrayList<String[]> templateSubHeader_per = new ArrayList<String[]>(4);
							ArrayList<String[]> templateAccessKey = new ArrayList<String[]>(4);
							ArrayList<String[]> templateNatOp = new ArrayList<String[]>(4);
							ArrayList<String[]> templateReceiver_per = new ArrayList<String[]>(4);
							ArrayList<String[]> templateEmitter_per = new ArrayList<String[]>(4);
							ArrayList<String[]> templateFinanceiro = new ArrayList<String[]>(4);

							ArrayList<String[]> templateProduct_per3 = new ArrayList<String[]>(4);
							ArrayList<String[]> templateProduct_per2 = new ArrayList<String[]>(4);
							ArrayList<String[]> templateTotais = new ArrayList<String[]>(4);
							ArrayList<String[]> templateTotal_per2 = new ArrayList<String[]>(4);

							// setArray puts four templates at indexes 0 to 3 in each list, and the
							// block number indexes them below; a fifth block throws
							// IndexOutOfBoundsException, which the generic catch reports as a
							// print error.
							setArray(templateSubHeader_per, templateAccessKey, templateNatOp, templateReceiver_per, templateEmitter_per, templateFinanceiro, templateProduct_per3, templateProduct_per2, templateTotais, templateTotal_per2, templateDados = new ArrayList<String[]>(4));

							for (int count = 0; count < conteudos.size(); count++) {
								// Iniciando o Objeto Parser para recuperar as tags
								// do
								// XML recebido
								Parser parser = new Parser();
								Document doc = parser.getDomElement(conteudos.get(count));
								doc.getDocumentElement().normalize();

								// Relacionando os objetos com as TAGS do XML de
								// acordo
								NodeList CABECALHO = doc.getElementsByTagName("CAB");
								NodeList ITENS = doc.getElementsByTagName("ITENS");
								NodeList TOTAL = doc.getElementsByTagName("TOTAL");

								// Recuperando o primeiro item das tags de acordo
								NodeList Geral = doc.getElementsByTagName("ARQ");
								// The ARQ element itself, so lookups on it search the whole block,
								// CAB included; CAB, ITENS and TOTAL above are each used only
								// through their first occurrence.
								Element aux_financeiro = (Element) Geral.item(0);

								// Parallel lists with one entry per product field; entry i of each
								// list describes the same item, so every list needs at least as
								// many entries as codprd.
								ArrayList<String> codprd = new ArrayList<String>();
								ArrayList<String> nomprd = new ArrayList<String>();
								ArrayList<String> nomuni = new ArrayList<String>();
								ArrayList<String> precoUnit = new ArrayList<String>();
								ArrayList<String> precoTot = new ArrayList<String>();
								ArrayList<String> qtdprd = new ArrayList<String>();

								Element aux_itens = (Element) ITENS.item(0);
								Node childNode = aux_itens.getFirstChild();

								// Walks the children of the first ITENS element; each matched
								// field also steps one extra sibling, so fields are expected to be
								// separated by one other node such as whitespace text, while
								// unknown nodes are passed one at a time.
								while (childNode.getNextSibling() != null) {
									childNode = childNode.getNextSibling();
									if (childNode.getNodeName().equals("CODPRD")) {
										String textContent = childNode.getTextContent();
										codprd.add(textContent);
										childNode = childNode.getNextSibling();

									} else if (childNode.getNodeName().equals("NOMPRD")) {
										String textContent = childNode.getTextContent();
										nomprd.add(textContent);
										childNode = childNode.getNextSibling();

									} else if (childNode.getNodeName().equals("NOMUNI")) {
										String textContent = childNode.getTextContent();
										nomuni.add(textContent);
										childNode = childNode.getNextSibling();

									} else if (childNode.getNodeName().equals("PVENDA")) {
										String textContent = childNode.getTextContent();
										precoUnit.add(textContent);
										childNode = childNode.getNextSibling();

									} else if (childNode.getNodeName().equals("QTD")) {
										String textContent = childNode.getTextContent();
										qtdprd.add(textContent);
										childNode = childNode.getNextSibling();

									} else if (childNode.getNodeName().equals("SUBTOTAL")) {
										String textContent = childNode.getTextContent();
										precoTot.add(textContent);
										childNode = childNode.getNextSibling();
									}
								}
								// Configurando os valores de acordo com a TAG
								Element cab = (Element) CABECALHO.item(0);
								Element totais = (Element) TOTAL.item(0);

								// Inicio da impressão
								nfeprinter.getMobilePrinter().Reset();
								// A single newline goes out before the first section; an encoding
								// failure here only shows an alert and printing goes on.
								StringBuilder valornfeStr = new StringBuilder();
								valornfeStr.append("\n");
								try {
									nfeprinter.getMobilePrinter().SendString(valornfeStr.toString());
								} catch (final UnsupportedEncodingException e1) {
									runOnUiThread(new Runnable() {
										public void run() {
											Alert("Erro ao imprimir valor nfe", BluetoohNovoActivity.this);
										}
									});
								}
								// The sleeps space out successive writes to the printer; they run
								// on the worker thread, so the UI is not blocked.
								Thread.sleep(100);

								// Imprimindo o sub-header da NFE
								// numero e serie nota

								nfeprinter.genAllByFields(templateSubHeader_per.get(count), nfeprinter.tagsSubHeader, new String[]{"1-Saida", cab.getElementsByTagName("NUMNF0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim(), cab.getElementsByTagName("SERNF0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim()}, false);
								mProgressDialog.incrementProgressBy(10);
								Thread.sleep(100);
								// Imprimindo a chave de acesso da NFE

								nfeprinter.genAllByFields(templateAccessKey.get(count), nfeprinter.tagsAccessKey, new String[]{cab.getElementsByTagName("CHAVE").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "")}, true);
								Thread.sleep(300);
								// Gerando o Codigo de Barras com a Chave de Acesso
								// da
								// NFe
								nfeprinter.genBarCode128HorNRI6(cab.getElementsByTagName("CHAVE").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""));
								nfeprinter.getMobilePrinter().Reset();
								Thread.sleep(300);

								// Imprimindo a NATUREZA DE OPERACAO

								nfeprinter.genAllByFields(templateNatOp.get(count), nfeprinter.tagsNatOp, new String[]{cab.getElementsByTagName("NATNOTA").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "")}, true);
								nfeprinter.getMobilePrinter().Reset();
								// The emitter section that follows pads NOMEMI and ENDEMI to 31
								// characters and cuts them there.
								Thread.sleep(300);

								// Imprimindo os dados do emitente da NFE

								nfeprinter.genAllByFields(templateReceiver_per.get(count), nfeprinter.tagsReceiver, new String[]{ajuste2(cab.getElementsByTagName("NOMEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 31).substring(0,31), cab.getElementsByTagName("DATEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim(), ajuste2(cab.getElementsByTagName("ENDEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 31).substring(0,31).trim(), cab.getElementsByTagName("LOCEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim(), cab.getElementsByTagName("DATSAI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim(), cab.getElementsByTagName("CEPEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim(), cab.getElementsByTagName("NUMTELEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim(), cab.getElementsByTagName("NUMCGCEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim(), cab.getElementsByTagName("HHMMSS").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim(), cab.getElementsByTagName("NUMIE0EMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "").trim()},
										1, nfeprinter.sizeslastitem, 1);
								Thread.sleep(300);
								// Progress stands at 30 here: 5 + 5 before the file, then 10 after
								// the subheader and 10 after the emitter section.
								mProgressDialog.incrementProgressBy(10);

								// Imprimindo os dados do destinatario da NFE

								nfeprinter.genAllByFields(templateEmitter_per.get(count), nfeprinter.tagsEmitter, new String[]{cab.getElementsByTagName("NOMDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("ENDDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("LOCDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("CEPDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("NUMTELDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("NUMCGCDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("NUMIE0DST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "")}, true);
								nfeprinter.getMobilePrinter().Reset();
								Thread.sleep(200);

								// Imprimindo os dados financeiros da NFE

								nfeprinter.genAllByFields(templateFinanceiro.get(count), nfeprinter.tagsFinanceiro, new String[]{aux_financeiro.getElementsByTagName("NOMPRZPAG").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), aux_financeiro.getElementsByTagName("NOMCOB").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "")}, false);
								// Imprimindo os produtos

								String[][] auxiliar = new String[codprd.size()][5];
								// Builds one five-column row per product: code and name joined by
								// " - ", unit, quantity, unit price and line total.
								for (int i = 0; i < codprd.size(); i++) {
									String auxnom = (codprd.get(i).replaceAll("\\n", "") + " - " + nomprd.get(i).replaceAll("\\n", "")).trim();

									// Completa o nome ate o proximo multiplo de 13 caracteres
									int cmp = auxnom.length() / 13;
									int cmp2 = auxnom.length() - (cmp * 13);
									cmp2 = 13 - cmp2;
									// Worked numbers: a 14-character name gives cmp 1, cmp2 12 and
									// a target of 25, so 11 spaces are added; a 20-character name
									// gives a target of 19 and stays unpadded; a 26-character name
									// is padded to 39.
									auxiliar[i][0] = ajuste2(auxnom, 13 * cmp + cmp2);
									// Only the first two characters of the unit are kept; a unit
									// shorter than two characters throws
									// StringIndexOutOfBoundsException.
									auxiliar[i][1] = nomuni.get(i).replaceAll("\\n", "").trim().substring(0, 2);
									// Quantity, unit price and total are left-padded to 3, 6 and 8
									// characters; "5" becomes "  5", and longer values pass
									// through unchanged.
									auxiliar[i][2] = ajuste(qtdprd.get(i).replaceAll("\\n", "").trim(), 3);
									auxiliar[i][3] = ajuste(precoUnit.get(i).replaceAll("\\n", "").trim(), 6);
									auxiliar[i][4] = ajuste(precoTot.get(i).replaceAll("\\n", "").trim(), 8);
								}

								Thread.sleep(200);

								// All product rows go to the printer in one call, followed by the
								// longest pause of the section sequence.
								nfeprinter.genNotaProductsByFields(nfeprinter.templateProduct_per3, nfeprinter.tagsProduct, nfeprinter.sizesProduct, auxiliar, "");
								Thread.sleep(1000);
								// Progress rises to 55 after the products.
								mProgressDialog.incrementProgressBy(25);

								nfeprinter.getMobilePrinter().Reset();
								Thread.sleep(300);

								// TOTPRODUTOS is left-padded to 10 characters, so "150,00" becomes
								// "    150,00".
								nfeprinter.genAllByFields(templateProduct_per2.get(count), nfeprinter.tagsProduct_per2, new String[]{ajuste(totais.getElementsByTagName("TOTPRODUTOS").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 10)}, true);
								nfeprinter.getMobilePrinter().Reset();
								mProgressDialog.incrementProgressBy(10);
								Thread.sleep(300);
								// Eleven totals from TOTAL, each left-padded to 9 characters, for
								// example "12,00" becomes "    12,00".
								nfeprinter.genAllByFields(templateTotais.get(count), nfeprinter.tagsTotais, new String[]{ajuste(totais.getElementsByTagName("VALBASICM").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("VALICM").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("VALBASICMST0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("VALICMST0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("VALOUTDPS").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("VALSEG").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("VALIPI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("QTDVOL").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("VALFRE").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("VALDSC").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9), ajuste(totais.getElementsByTagName("VALNF0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 9)}, false);


								mProgressDialog.incrementProgressBy(10);
								Thread.sleep(100);
								// VALNF0 is printed a second time, padded to 10, using the same
								// tags as the product total.
								nfeprinter.genAllByFields(templateTotal_per2.get(count), nfeprinter.tagsProduct_per2, new String[]{ajuste(totais.getElementsByTagName("VALNF0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), 10)}, false);
								// Imprimindo os dados adicionais
								String[] dados = new String[14];
								// dados receives the observation text as 14 print lines of at most
								// 42 characters each.
								String imprime = "";
								// Impressao de acordo com as observacoes
								Thread.sleep(100);
								try{
									// With a non-empty NUMPEDREF under TOTAL the text is "Numero
									// Pedido de Compra: " plus that reference, two spaces and
									// CAB's OBSNFE; otherwise the first OBSNFE anywhere in the
									// block. Any exception, such as a missing tag, retries that
									// block-wide OBSNFE and finally falls back to an empty string.
									if(totais.getElementsByTagName("NUMPEDREF").item(0) .getFirstChild().getNodeValue() != null){
										if(!("" + totais.getElementsByTagName("NUMPEDREF").item(0) .getFirstChild().getNodeValue()).equals("")){
											imprime = "Numero Pedido de Compra: " + totais.getElementsByTagName("NUMPEDREF").item(0) .getFirstChild().getNodeValue().replaceAll("\\n", "") + "  " + cab.getElementsByTagName("OBSNFE").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "");
										}
										else{
											imprime = ("" + aux_financeiro.getElementsByTagName("OBSNFE").item(0).getFirstChild().getNodeValue()).replaceAll("\\n", "");
										}
									}
									else{
										imprime = ("" + aux_financeiro.getElementsByTagName("OBSNFE").item(0).getFirstChild().getNodeValue()).replaceAll("\\n", "");
									}
								}
								catch(Exception e){
									try {
										imprime = ("" + aux_financeiro.getElementsByTagName("OBSNFE").item(0).getFirstChild().getNodeValue()).replaceAll("\\n", "");
									} catch (Exception f) {
										imprime = "";
									}
								}

								if (imprime.equals("")) {
									// An empty observation prints 14 empty lines.
									for (int j = 0; j < 14; j++) {
										dados[j] = "";
									}
								} else {
									// Completa com '-' para dividir as observacoes em 14 linhas de 42 caracteres
									for (int i = 0; i < 30; i++) {
										for (int j = 0; j < 21; j++) {
											imprime += "-";
										}
									}
									// The text has just been extended by 630 dashes (30 times 21),
									// so 14 slices of 42 always exist. A 50-character observation
									// gives dados[0] with its first 42 characters, dados[1] with
									// the last 8 and 12 empty lines; text past 588 characters is
									// not printed, and any dashes in the observation are removed
									// as well.
									for (int i = 0; i < 14; i++) {
										dados[i] = "" + imprime.substring(0, 42).replace("-", "");
										// length minus (length minus 42) is just 42, so this drops
										// the slice already stored.
										imprime = imprime.substring(imprime.length() - (imprime.length() - 42), imprime.length());
									}
								}

								Thread.sleep(400);
								nfeprinter.genAllByFields(templateDados.get(count), nfeprinter.tagsdados, new String[]{dados[0].toString(), dados[1].toString(), dados[2].toString(), dados[3].toString(), dados[4].toString(), dados[5].toString(), dados[6].toString(), dados[7].toString(), dados[8].toString(), dados[9].toString(), dados[10].toString(), dados[11].toString(), dados[12].toString(), dados[13].toString()}, false);
								mProgressDialog.incrementProgressBy(5);
								Thread.sleep(100);

								valornfeStr = new StringBuilder();
								// Footer text followed by blank lines; encoding errors in these
								// sends are only logged.
								valornfeStr.append("  Desenvolvido por Empresa Exemplo (00) 5550-0100  \n\n\n\n\n");

								valornfeStr.append("\n\n");
								valornfeStr.append("\n\n");
								valornfeStr.append("\n\n");
								try {
									nfeprinter.getMobilePrinter().SendString(valornfeStr.toString());
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}

								valornfeStr = new StringBuilder();
								valornfeStr.append("\n\n\n\n\n");

								try {
									nfeprinter.getMobilePrinter().SendString(valornfeStr.toString());
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								// Runs once per printed block after its footer, so blocks printed
								// before a later failure stay recorded.
								db.PedidoImpresso(pedidoSelecionado.getNUMPEDPLM(),"IN");
								mProgressDialog.incrementProgressBy(20);

								valornfeStr = new StringBuilder();
								valornfeStr.append("\n\n\n\n\n");
								try {
									nfeprinter.getMobilePrinter().SendString(valornfeStr.toString());
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}

								// After one block progress is exactly 100; any exception from
								// dismiss is ignored.
								if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
									try {
										mProgressDialog.dismiss();
									} catch (Exception e) {
									}
								}

							}
						} catch (IOException e) {
							// Reading or closing the file failed; the print buttons are disabled
							// and only habilitar or enabledButtons turns them on again.
							final IOException m = e;
							runOnUiThread(new Runnable() {
								public void run() {
									mProgressDialog.cancel();
									btnBoleto.setEnabled(false);
									btnNfe.setEnabled(false);
									btnRec.setEnabled(false);
									Alert("Erro na abertura do XML. \nArquivo corrompido.\n\nFaça o download da NF-e novamente. \n\n\n\nEste erro pode ser proveniente de falha da rede\n\n\n" + m.getMessage(), BluetoohNovoActivity.this);
								}
							});

							return;
						} catch (final Exception m) {
							// Any other error, such as a parse failure, a missing tag or a fifth
							// block, gets the same handling with the exception text in the alert.
							runOnUiThread(new Runnable() {
								public void run() {
									mProgressDialog.cancel();
									btnBoleto.setEnabled(false);
									btnNfe.setEnabled(false);
									btnRec.setEnabled(false);
									Alert("Erro ao imprimir NF-e. \nArquivo corrompido.\n\nFaça o download da NF-e novamente. \n\n\n\nEste erro pode ser proveniente de falha da rede\n\n\n" + m.getMessage(), BluetoohNovoActivity.this);
								}
							});

							return;
						}
					} catch (Exception e) {
						// Reached when opening the file fails, for example when no download has
						// been made; button states are left as they were.
						final String ret = e.getMessage();
						runOnUiThread(new Runnable() {
							public void run() {
								mProgressDialog.cancel();
								Alert("Erro ao imprimir NF-e. \nArquivo corrompido.\n\nFaça o download da NF-e novamente. \n\n\n\nEste erro pode ser proveniente de falha da rede\n\n\n" + ret, BluetoohNovoActivity.this);
							}
						});
					}
				} else {
					// The dialog is still set and showing only when connect returned false without
					// throwing.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {

						try {
							mProgressDialog.dismiss();
						} catch (Exception e1) {
						}
						runOnUiThread(new Runnable() {
							public void run() {
								// A duration of 0 is Toast.LENGTH_SHORT.
								Toast toast = Toast.makeText(BluetoohNovoActivity.this, "Não foi possével realizar a conexão com a impressora!" + "\n\nVerifique se a mesma está ligada!", 0);
								toast.show();
							}
						});

					}
				}
			};

		});
		t.start();
		// Disabled on the UI thread right after the worker starts, so the NF-e button cannot start
		// a second job; nothing in this method enables it again.
		btnNfe.setEnabled(false);
	}

	/**
	 * Uses the static button fields, so it only works after some instance's onCreate has set them.
	 */
	public static void enabledButtons(boolean enable) {
		btnNfe.setEnabled(enable);
		btnNfe.setClickable(enable);
		btnBoleto.setEnabled(enable);
		btnBoleto.setClickable(enable);
		btnRec.setEnabled(enable);
		btnRec.setClickable(enable);
	}

	/**
	 * Same printer setup and dialog as the NF-e job, but it reads only the first ARQ block and
	 * prints one receipt header. The header combines values from CAB, ARQ and TOTAL with the
	 * seller name from ATACContext, followed by 20 line feeds.
	 */
	public void genReciboByClassA7(View v) {

		if (this.boletoprinter != null && Printer.connected) {
			this.boletoprinter.disconnect();
		}
		if (this.nfeprinter != null && Printer.connected) {
			this.nfeprinter.disconnect();
		}

		Context x = v.getContext();
		mProgressDialog = null;

		mProgressDialog = new ProgressDialog(x);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Verificando impressora, em seguida iniciará a impressão");
		mProgressDialog.setTitle("Aguarde");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();

		// Iniciando uma thread
		Thread t = new Thread(new Runnable() {
			public void run() {
				mProgressDialog.incrementProgressBy(5);
				// Iniciando uma instancia de impressora
				nfeprinter = new NfePrinterA7();
				mProgressDialog.incrementProgressBy(5);
				// Tentando conectar a impressora
				try {
					connected = nfeprinter.connect(false);
				} catch (Exception e) {
					mProgressDialog.cancel();
					mProgressDialog = null;
					runOnUiThread(new Runnable() {
						public void run() {
							btnBoleto.setEnabled(false);
							btnRec.setEnabled(false);
							Alert("Não foi possivel localizar a impressora MPT-III pareada.\n" + "Favor realizar o pareamento manual!!!\n\n" + "Para parear a impressora acesse as configurações do Android e, caso necessário, ative a conexão bluetooth. \n\n" + "Em seguida, acesse as configurações do bluetooth, \naguarde até que a impresora MPT-III apareça na lista e toque sobre ela.\n\n" + "Será solicitado o PIN, informe o mesmo (o PIN é 0000 ou 1234) \n\n Apos pareada tente a impressão novamente!",BluetoohNovoActivity.this);
						}
					});
					connected = false;
				}
				if (connected) {
					// Seller name is read from ATACContext parameters before the file is opened.
					String nomrca = ctx.getParameAtu().getNomeVendedor();
					try {
						SharedPreferences preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
						String pastabase = preferences.getString("diretorio_local", "/sdcard/atacmobile/");
						String diretorioNFE = pastabase + "NFE/";
						String conteudo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
						BufferedReader in = new BufferedReader(new FileReader(diretorioNFE + pedidoSelecionado.getNUMPEDPLM() + ".nfe"));
						boolean sair = false;
						try {
							// These loops do not test for end of file: a file without "<ARQ>" or
							// "</ARQ>" makes readLine return null, equals throws
							// NullPointerException and the generic catch shows "Erro : " with its
							// message.
							while (!sair) {
								String linha = in.readLine();
								if (linha.equals("<ARQ>")) {
									sair = true;
									conteudo = conteudo + linha + "\n";
								}
							}
							boolean sair1 = false;
							while (!sair1) {
								String linha = in.readLine();
								if (linha.equals("</ARQ>")) {
									sair1 = true;
								}
								conteudo = conteudo + linha + "\n";
							}
							in.close();
							// Iniciando o Objeto Parser para recuperar as tags do
							// XML recebido
							Parser parser = new Parser();
							Document doc = parser.getDomElement(conteudo);
							doc.getDocumentElement().normalize();
							// Relacionando os objetos com as TAGS do XML de acordo
							NodeList CABECALHO = doc.getElementsByTagName("CAB");
							// Recuperando o primeiro item das tags de acordo
							NodeList Geral = doc.getElementsByTagName("ARQ");
							// Configurando os valores de acordo com a TAG
							NodeList TOTAL = doc.getElementsByTagName("TOTAL");
							// Configurando os valores de acordo com a TAG
							Element totais = (Element) TOTAL.item(0);
							Element aux_financeiro = (Element) Geral.item(0);
							Element cab = (Element) CABECALHO.item(0);
							// Inicio da impressão
							nfeprinter.getMobilePrinter().Reset();
							// Field order is NOMEMI, seller name, NUMNF0, SERNF0, DATEMI,
							// NOMPRZPAG, NOMCOB, NOMDST, ENDDST, LOCDST, CEPDST, NUMTELDST,
							// NUMCGCDST, NUMIE0DST and VALNF0, each with newlines removed but not
							// trimmed.
							nfeprinter.genNotaHeaderByFields(nfeprinter.templateHeader_recibo, nfeprinter.tagsRecibo, new String[]{cab.getElementsByTagName("NOMEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), nomrca, cab.getElementsByTagName("NUMNF0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("SERNF0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("DATEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""),aux_financeiro.getElementsByTagName("NOMPRZPAG").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), aux_financeiro.getElementsByTagName("NOMCOB").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""),cab.getElementsByTagName("NOMDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("ENDDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("LOCDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("CEPDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("NUMTELDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("NUMCGCDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), cab.getElementsByTagName("NUMIE0DST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""), totais.getElementsByTagName("VALNF0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""),});
							StringBuilder valornfeStr = new StringBuilder();
							valornfeStr.append("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
							try {
								nfeprinter.getMobilePrinter().SendString(valornfeStr.toString());
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							// Adding the full maximum to 10 would pass 100; ProgressBar clamps
							// progress to its maximum, so the check below holds and the dialog
							// closes.
							mProgressDialog.incrementProgressBy(mProgressDialog.getMax());
							if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
								try {
									mProgressDialog.dismiss();
								} catch (Exception e) {
								}
							}
						} catch (IOException e) {
							// Unlike the NF-e job, these error paths disable only the boleto and
							// receipt buttons.
							final IOException m = e;
							runOnUiThread(new Runnable() {
								public void run() {
									mProgressDialog.cancel();
									btnBoleto.setEnabled(false);
									btnRec.setEnabled(false);
									Alert("Erro na abertura do XML. \n" + m.getMessage(), BluetoohNovoActivity.this);
								}
							});
						} catch (final Exception m) {
							runOnUiThread(new Runnable() {
								public void run() {
									mProgressDialog.cancel();
									btnBoleto.setEnabled(false);
									btnRec.setEnabled(false);
									Alert("Erro : " + m.getMessage(), BluetoohNovoActivity.this);
								}
							});
						}
					} catch (Exception e) {
						// Opening the file failed, so nothing was printed.
						final String ret = e.getMessage();
						runOnUiThread(new Runnable() {
							public void run() {
								mProgressDialog.cancel();
								Alert("Erro ao imprimir NF-e \n" + ret, BluetoohNovoActivity.this);
							}
						});
					}
				} else {
					// The dialog is still set only when connect returned false without throwing.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						try {
							mProgressDialog.dismiss();
						} catch (Exception e1) {
						}
						runOnUiThread(new Runnable() {
							public void run() {
								Toast toast = Toast.makeText(BluetoohNovoActivity.this, "Não foi possível realizar a conexão com a impressora!" + "\n\nVerifique se a mesma está ligada!", 0);
								toast.show();
							}
						});
					}
				}
			};

		});

		t.start();
	}

	/**
	 * Same printer setup and dialog as the NF-e job, with a new BoletoPrinter. It reads the first
	 * ARQ block and collects every boleto found under its first BOLETO element. For each boleto it
	 * prints a header, waits, fills a BoletoUtils and prints it, spreading 90 progress points
	 * evenly across the boletos.
	 */
	public void genBoletoByClassA7(View v) {

		if (this.boletoprinter != null && Printer.connected) {
			this.boletoprinter.disconnect();
		}
		if (this.nfeprinter != null && Printer.connected) {
			this.nfeprinter.disconnect();
		}

		Context x = v.getContext();
		mProgressDialog = null;

		mProgressDialog = new ProgressDialog(x);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Verificando impressora, em seguida iniciará a impressão");
		mProgressDialog.setTitle("Aguarde");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();

		// Iniciando uma thread
		Thread t = new Thread(new Runnable() {
			public void run() {
				mProgressDialog.incrementProgressBy(5);
				// Iniciando uma instancia de impressora

				boletoprinter = new BoletoPrinter();
				mProgressDialog.incrementProgressBy(5);
				// Tentando conectar a impressora
				try {
					connected = boletoprinter.connect(false);
				} catch (Exception e) {
					mProgressDialog.cancel();
					mProgressDialog = null;
					runOnUiThread(new Runnable() {
						public void run() {
							btnBoleto.setEnabled(false);
							btnRec.setEnabled(false);
							Alert("Não foi possivel localizar a impressora MPT-III pareada.\n" + "Favor realizar o pareamento manual!!!\n\n" + "Para parear a impressora acesse as configurações do Android e, caso necessário, ative a conexão bluetooth. \n\n" + "Em seguida, acesse as configurações do bluetooth, \naguarde até que a impresora MPT-III apareça na lista e toque sobre ela.\n\n" + "Será solicitado o PIN, informe o mesmo (o PIN é 0000 ou 1234) \n\n Apos pareada tente a impressão novamente!",BluetoohNovoActivity.this);
						}
					});
					connected = false;
				}
				if (connected) {
					try {
						// One 21-slot array per boleto, filled in document order.
						final ArrayList<String[]> dados_boletos;
						SharedPreferences preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
						String pastabase = preferences.getString("diretorio_local", "/sdcard/atacmobile/");
						String diretorioNFE = pastabase + "NFE/";
						String conteudo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
						BufferedReader in = new BufferedReader(new FileReader(diretorioNFE + pedidoSelecionado.getNUMPEDPLM() + ".nfe"));
						boolean sair = false;
						try {
							while (!sair) {
								String linha = in.readLine();
								if (linha.equals("<ARQ>")) {
									sair = true;
									conteudo = conteudo + linha + "\n";
								}
							}
							boolean sair1 = false;
							while (!sair1) {
								String linha = in.readLine();
								if (linha.equals("</ARQ>")) {
									sair1 = true;
								}
								conteudo = conteudo + linha + "\n";
							}
							in.close();
							// Iniciando o Objeto Parser para recuperar as tags do
							// XML recebido
							Parser parser = new Parser();
							Document doc = parser.getDomElement(conteudo);
							doc.getDocumentElement().normalize();
							// Relacionando os objetos com as TAGS do XML de acordo
							NodeList CABECALHO = doc.getElementsByTagName("CAB");
							NodeList BOLETOBASE = doc.getElementsByTagName("BOLETO");
							// Slots 0 to 12 hold DATVEN to NUMCRTBCO in the order tested below, 13
							// to 19 hold OBSBOL001 to OBSBOL007 with a leading space, and 20 holds
							// DATADOC.
							String[] dados = new String[21];
							dados_boletos = new ArrayList<String[]>();
							Element cab = (Element) CABECALHO.item(0);
							// Only the first BOLETO element is read; a block without one leaves
							// this null and the generic catch reports the error.
							Element aux_dados = (Element) BOLETOBASE.item(0);

							// Cada boleto termina na tag DATADOC
							Node childNode = aux_dados.getFirstChild();
							// Same one-extra-sibling walk as the NF-e items; a DATADOC stores the
							// current array and starts a fresh one, so fields after it belong to
							// the next boleto and fields with no later DATADOC are discarded.
							while (childNode.getNextSibling() != null) {
								childNode = childNode.getNextSibling();
								if (childNode.getNodeName().equals("DATVEN")) {
									dados[0] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("VALPAR")) {
									dados[1] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("CODBAR")) {
									dados[2] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("LINHADIG")) {
									dados[3] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("NOMEBANCO")) {
									dados[4] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("BANCOAGENCIA")) {
									dados[5] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("NOMLOCPAG")) {
									dados[6] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("NOMCED")) {
									dados[7] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("AGENCIACEDENTE")) {
									dados[8] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("NUMDOCUMENTO")) {
									dados[9] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("NUMNOSNUMBCO")) {
									dados[10] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("NUMCIP")) {
									dados[11] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("NUMCRTBCO")) {
									dados[12] = childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("DATADOC")) {
									dados[20] = childNode.getTextContent().replaceAll("\\n", "");
									dados_boletos.add(dados);
									dados = new String[21];
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("OBSBOL001")) {
									dados[13] = " " + childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("OBSBOL002")) {
									dados[14] = " " + childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("OBSBOL003")) {
									dados[15] = " " + childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("OBSBOL004")) {
									dados[16] = " " + childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("OBSBOL005")) {
									dados[17] = " " + childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("OBSBOL006")) {
									dados[18] = " " + childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								} else if (childNode.getNodeName().equals("OBSBOL007")) {
									dados[19] = " " + childNode.getTextContent().replaceAll("\\n", "");
									childNode = childNode.getNextSibling();
								}
							}

							// Integer division spreads 90 points: 4 boletos add 22 each and reach
							// 98, so the dismiss after the loop closes the dialog; with no DATADOC
							// the size is 0 and the division throws ArithmeticException, shown as
							// "Erro : / by zero".
							int aux_inc = 90 / dados_boletos.size();

							for (int i = 0; i < dados_boletos.size(); i++) {

								final String[] aux = dados_boletos.get(i);
								StringBuilder valornfeStr = new StringBuilder();
								valornfeStr.append("\n");
								try {
									boletoprinter.getMobilePrinter().SendString(valornfeStr.toString());
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}

								// Header fields are NOMEMI, NUMNF0, NUMDOCUMENTO, DATVEN, VALPAR
								// left-padded to 10 and NOMDST.
								final String[] x = new String[6];
								x[0] = cab.getElementsByTagName("NOMEMI").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "");
								x[1] = cab.getElementsByTagName("NUMNF0").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "");
								x[2] = aux[9].toString();
								x[3] = aux[0].toString();
								x[4] = ajuste(aux[1].toString(), 10);
								x[5] = cab.getElementsByTagName("NOMDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "");

								boletoprinter.genNotaHeaderByFields(boletoprinter.templateHeader_Boleto, boletoprinter.tagsHeader_Boleto, x);
								boletoprinter.getMobilePrinter().Reset();
								try {
									// A five-second pause follows both the header and the boleto,
									// so each boleto takes at least ten seconds.
									Thread.sleep(5000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}

								// Fields come from the boleto's array; an index still null because
								// its tag was absent throws at toString and lands in the generic
								// catch. Several fields get fixed values: blank payment place,
								// "Nao" for aceite, "R$" for currency and empty strings for the
								// rest.
								BoletoUtils boleto = new BoletoUtils();
								boleto.setLinhaDigitavel(aux[3].toString());
								boleto.setNomeBanco(aux[4].toString());
								boleto.setCodBanco(aux[5].toString());
								boleto.setLocalPagamento(" ");
								boleto.setLocalOpcionalPagamento(aux[6].toString());
								boleto.setVencimento(aux[0].toString());
								boleto.setCedente(aux[7].toString());
								boleto.setAgenciaCodigoCedente(aux[8].toString());
								boleto.setDatadocumento(aux[20].toString());
								boleto.setNumeroDocumento(aux[9].toString());
								boleto.setEspecieDoc("");
								boleto.setAceite("Nao");
								boleto.setDataProcessameto(aux[20].toString());
								boleto.setNossoNumero(aux[10].toString());
								boleto.setUsoDoBanco("");
								boleto.setCip(aux[11].toString());
								boleto.setCarteira(aux[12].toString());
								boleto.setEspecieMoeda("R$");
								boleto.setQuantidade("");
								boleto.setValor("");
								boleto.setValorDocumento(aux[1].toString());
								boleto.setInstrucoesCedente(new String[]{aux[13].toString(), aux[14].toString(), aux[15].toString(), aux[16].toString(), aux[17].toString(), aux[18].toString(), aux[19].toString()});
								boleto.setDesconto("");
								boleto.setDeducoes("");
								boleto.setMulta("");
								boleto.setAcrescimos("");
								boleto.setValorCobrado("");
								boleto.setSacadoNome(cab.getElementsByTagName("NOMDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""));
								boleto.setSacadoEndereco(cab.getElementsByTagName("ENDDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", "") + " " + cab.getElementsByTagName("LOCDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""));
								boleto.setSacadoCep(cab.getElementsByTagName("CEPDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""));
								boleto.setSacadoCidade("");
								boleto.setSacadoUF("");
								boleto.setSacadoCnpj(cab.getElementsByTagName("NUMCGCDST").item(0).getFirstChild().getNodeValue().replaceAll("\\n", ""));
								boletoprinter.getMobilePrinter().Reset();
								// The boleto's position in the list is passed along with it.
								boletoprinter.printBoleto(boleto, i);

								try {
									Thread.sleep(5000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}

								mProgressDialog.incrementProgressBy(aux_inc);
								if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
									try {
										mProgressDialog.dismiss();
									} catch (Exception e) {
									}
								}

							}
							// Closes the dialog when the per-boleto increments stopped below 100.
							mProgressDialog.dismiss();
						} catch (IOException e) {
							final IOException m = e;
							runOnUiThread(new Runnable() {
								public void run() {
									mProgressDialog.cancel();
									btnBoleto.setEnabled(false);
									btnRec.setEnabled(false);
									Alert("Erro na abertura do XML. \n" + m.getMessage(), BluetoohNovoActivity.this);
								}
							});
						} catch (Exception e) {
							final Exception m = e;
							runOnUiThread(new Runnable() {
								public void run() {
									mProgressDialog.cancel();
									btnBoleto.setEnabled(false);
									btnRec.setEnabled(false);
									Alert("Erro : " + m.getMessage(), BluetoohNovoActivity.this);
								}
							});

						}
					} catch (Exception e) {
						final String ret = e.getMessage();
						runOnUiThread(new Runnable() {
							public void run() {
								mProgressDialog.cancel();
								Alert("Erro ao imprimir NF-e \n" + ret, BluetoohNovoActivity.this);
							}
						});
					}
				} else {
					// The not-connected branch also disconnects nfeprinter; any exception from
					// these calls is ignored.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						try {
							mProgressDialog.dismiss();
							nfeprinter.disconnect();
						} catch (Exception e1) {
						}
						runOnUiThread(new Runnable() {
							public void run() {
								Toast toast = Toast.makeText(BluetoohNovoActivity.this, "Não foi possível realizar a conexão com a impressora!" + "\n\nVerifique se a mesma está ligada!", 0);
								toast.show();
							}
						});
					}
				}

			};

		});

		t.start();
	}

	/**
	 * The Runnable implementation only sleeps two seconds on whichever thread calls it.
	 */
	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a progress dialog, checks for an active network and, if one exists, starts a worker
	 * that first asks the print server to prepare the order (SolicitarArquivoXML) and then fetches
	 * the file (baixaNFE). Without a network it alerts and cancels the dialog. Exceptions thrown
	 * while setting up on the UI thread end in an alert.
	 */
	public void download(View view) {
		// Solicitar o XML
		try {
			res = getResources();
			nh = new NetHelper(res);
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMax(100);
			mProgressDialog.setCancelable(false);
			// The message is picked by comparing ATACContext's ImprimePedido, then ImprimeNF, with
			// the string resource R.string.s; anything else gets the boleto text.
			if (ctx.getImprimePedido().equals(getString(R.string.s))) {
				mProgressDialog.setMessage(getString(R.string.preparandodadosdopedido));
			} else if (ctx.getImprimeNF().equals(getString(R.string.s))) {
				mProgressDialog.setMessage(getString(R.string.preparandonfe));
			} else {
				mProgressDialog.setMessage(getString(R.string.preparandoboleto));
			}
			mProgressDialog.setTitle(getString(R.string.controledeimpressao));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();
			if(verificaConexao()){
				Thread t = new Thread(new Runnable() {
					public void run() {
						String tipo = null;
						Boolean arquivoSolicitado = false;
						try {
							arquivoSolicitado = SolicitarArquivoXML(nh, "" + pedidoSelecionado.getNUMPEDPLM(), handler, mProgressDialog);
							// The file type is "NFE" when ImprimeNF is the literal "S", else
							// "BOLETO".
							if (ctx.getImprimeNF().equals("S")) {
								tipo = "NFE";
							} else {
								tipo = "BOLETO";
							}
						} catch (final Exception e) {
							final String ret = e.getMessage();
							runOnUiThread(new Runnable() {
								public void run() {
									Alert(ret + "\n\n\nErro ao solicitar do arquivo! Tente novamente.\n\n\n", BluetoohNovoActivity.this);
								}
							});
							mProgressDialog.cancel();
						}

						// When the request throws, arquivoSolicitado stays false, so after the
						// first alert this else branch also runs, disables the print buttons and
						// alerts with retornoImprime.
						if (arquivoSolicitado) {
							final String retorno = baixaNFE(nh, handler, tipo);
							// "OK" means success; any other text from baixaNFE is shown, the
							// download button reappears and the print buttons are disabled.
							if (!retorno.equals("OK")){

						        try {
						        	mProgressDialog.dismiss();
					    			runOnUiThread(new Runnable() {
										public void run() {
											btnDownload.setVisibility(View.VISIBLE);
											btnNfe.setEnabled(false);
											btnBoleto.setEnabled(false);
											btnRec.setEnabled(false);
											Alert(retorno + "\n\n\nErro ao fazer o download do arquivo! Tente novamente.\n\n\n", BluetoohNovoActivity.this);
										}
									});
								} catch (final Exception e) {
									final String ret = e.getMessage();
									runOnUiThread(new Runnable() {
										public void run() {
											Alert(ret + "\n\n\nErro ao fazer o download do arquivo! Tente novamente.\n\n\n", BluetoohNovoActivity.this);
										}
									});
									mProgressDialog.cancel();
								}		
							}
						} else {
							// Fechar o ProgressDialog
							mProgressDialog.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {

									btnBoleto.setEnabled(false);
									btnRec.setEnabled(false);
									btnNfe.setEnabled(false);
									Alert(retornoImprime, BluetoohNovoActivity.this);

								}
							});

						}
						handler.sendMessage(handler.obtainMessage());
						// Se o progresso chegou ao maximo
						if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
							// Fechar o dialog
							mProgressDialog.dismiss();
						}
					}
				});
				t.start();
				// Runs on the UI thread right after the worker starts, not after it finishes; the
				// worker's failure paths disable the print buttons again.
				habilitar();
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Alert("Conexão instável. \nVerifique sua conexão/internet e tente novamente. \n\n\nAtenção se este erro permanecer verifique a conexão da empresa.", BluetoohNovoActivity.this);
					}
				});
				mProgressDialog.cancel();
			}
		} catch (Exception e) {
			// Catches exceptions thrown while building the dialog or starting the worker.
			final String ret = e.getMessage();
			runOnUiThread(new Runnable() {
				public void run() {
					Alert(ret + "\n\n\nErro ao fazer o download do arquivo! Tente novamente.\n\n\n", BluetoohNovoActivity.this);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// Closes any printer still connected before leaving the screen.
		if (this.boletoprinter != null && Printer.connected) {
			this.boletoprinter.disconnect();
		}
		if (this.nfeprinter != null && Printer.connected) {
			this.nfeprinter.disconnect();
		}

		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Hides the download button and shows and enables the three print buttons; when both ImprimeNF
	 * and ImprimePedido are "N", only the boleto button stays enabled.
	 */
	public void habilitar() {
		btnDownload.setVisibility(View.GONE);
		btnNfe.setVisibility(View.VISIBLE);
		btnNfe.setEnabled(true);
		btnBoleto.setEnabled(true);
		btnBoleto.setVisibility(View.VISIBLE);
		btnRec.setEnabled(true);
		btnRec.setVisibility(View.VISIBLE);
		if (ctx.getImprimeNF().equals("N") && ctx.getImprimePedido().equals("N")) {
			btnNfe.setEnabled(false);
			btnRec.setEnabled(false);
		}
	}

	/**
	 * Opens a socket to the print server, sends a four-line request for the order and reads the
	 * answer through processaRetorno. It returns true only when the line after <IMP> is "OK".
	 * Progress rises by 30 here and by 10 more inside processaRetorno.
	 */
	private boolean SolicitarArquivoXML(NetHelper nh, String numped, Handler handler, ProgressDialog pro) {

		// Iniciando o handler
		Bundle b = new Bundle();
		b.putString("msg", "Consultando NF-e..");
		Message m = handler.obtainMessage(1);
		m.setData(b);

		handler.handleMessage(m);
		handler.sendMessage(handler.obtainMessage());
		pro.incrementProgressBy(30);

		// Recuperando das preferencias os valores necessários
		SharedPreferences preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);

		// Pegando o servidor em que se conectará e porta
		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String servidorAlternativoSecundario = preferences.getString("servidor_alternativo_segundario", "");
		String rca = preferences.getString("rca", "");
		// Defaults to port 8009; a non-numeric preference throws NumberFormatException, which
		// reaches download's worker catch.
		int porta = Integer.parseInt(preferences.getString("porta_servidor_imprimir_nfe", "8009"));

		Date agora = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		InetAddress serverAddr = null;
		InetAddress serverAddrAlternativo = null;
		InetAddress serverAddrAlternativoSegundario = null;
		String msg = "false";
		// Only the main name resolves here; a failure leaves it null. Each fallback is resolved
		// when its attempt is made.
		try {
			serverAddr = InetAddress.getByName(servidor);
		} catch (UnknownHostException e) {

		} catch (Exception e1) {

		}
		// Tries the main server first, then servidor_alternativo when that fails for any reason,
		// then servidor_alternativo_segundario only when the second try throws an IOException
		// (UnknownHostException included); each socket gets a two-second read timeout.
		Socket s = null;
		try {
			s = new Socket(serverAddr, porta);
			s.setSoTimeout(2000);
		} catch (Exception e) {
			try {
				serverAddrAlternativo = InetAddress.getByName(servidorAlternativo);
				s = new Socket(serverAddrAlternativo, porta);
				s.setSoTimeout(2000);
			} catch (IOException e1) {
				try {
					serverAddrAlternativoSegundario = InetAddress.getByName(servidorAlternativoSecundario);
					s = new Socket(serverAddrAlternativoSegundario, porta);
					s.setSoTimeout(2000);
				} catch (Exception e2) {
				}
			} catch (Exception e1) {
			}
		}

		// When no socket opened, s stays null, the NullPointerException from getOutputStream is
		// swallowed, out stays null and the first println throws out of this method into
		// download's catch.
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(s.getOutputStream())), true);
		} catch (IOException e) {
		} catch (Exception e) {
		}

		// The request is four lines: the command, the rca preference, the order number and "EOF";
		// the writer was built with autoflush.
		out.println("IMPRIMIRNFE");
		out.println(rca);
		out.println(numped);

		out.println("EOF");
		out.flush();

		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			// The boolean result becomes "true" or "false"; an IOException instead stores the
			// connection error text in retornoImprime and leaves msg at "false".
			msg = String.valueOf(processaRetorno(in, handler, pro));
			s.close();
		} catch (IOException e) {
			retornoImprime = res.getString(R.string.strErroConectarServidor);
		} catch (Exception e) {
		}

		if (msg.equals("false")) {
			return false;
		}

		// Only "true" yields true, so any other value of msg returns false.
		return msg.equals("true");
	}

	/**
	 * Reads lines until end of stream and returns "OK" as soon as a line equals it; otherwise it
	 * returns the last line that is not "</IMP>", or "" for an empty stream.
	 */
	private String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String ret = "";
		while ((line = bufferedReader.readLine()) != null) {
			if (line.equals("OK")) {
				return "OK";
			}
			if (!line.equals("</IMP>")) {
				ret = line;
			}
		}
		return ret;
	}

	/**
	 * Empties the local NFE folder, builds the remote folder from diretorio_ftp_fv and the rca,
	 * and calls NetHelper.downloadNFE with all three servers and the order number. It returns "OK"
	 * on success, otherwise the text from downloadNFE or an error text built from a caught
	 * exception.
	 */
	private String baixaNFE(NetHelper nh, Handler handler, String tipo) {

		// Iniciando o handler
		Bundle b = new Bundle();
		try {
			// Download do arquivo do servidor
			b.putString("msg", "Baixando NF-e");
			Message m = handler.obtainMessage(1);
			m.setData(b);
			handler.handleMessage(m);
			handler.sendMessage(handler.obtainMessage());
			// After the server request this brings progress to 90 (30 + 10 + 50).
			mProgressDialog.incrementProgressBy(50);
			// Recuperando das preferencias os valores necessários
			SharedPreferences preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);

			// Pegando o servidor em que se conectará e porta
			String servidor = preferences.getString("servidor_ftp", "");
			String servidorAlternativo = preferences.getString("servidor_alternativo", "");
			String servidorAlternativoSecundario = preferences.getString("servidor_alternativo_segundario", "");
			// Nome do usuario ao efetuar o login
			String usuario = preferences.getString("usuario_ftp", "");
			// Senha do usuario ao efetuar o login
			String senha = preferences.getString("senha_ftp", "");
			// Nome do diretorio remoto a ser consultado
			String diretorio = preferences.getString("diretorio_ftp_fv", "");
			// A porta em que o servidor está
			int porta = Integer.parseInt(preferences.getString("porta_ftp", "21"));
			// Onde irá salvar o arquivo
			String diretorioNFE = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + "NFE/";
			// RCA do vendedor
			String rca = preferences.getString("rca", "");
			String pastabase = preferences.getString("diretorio_local", "/sdcard/atacmobile/");
			File file = new File(diretorioNFE);
			// mkdir creates only the last folder level; an existing folder has every file directly
			// inside it deleted, so earlier .nfe files are gone before the download.
			if (!file.exists()) {
				file.mkdir();
			} else {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					for (File f : files) {
						f.delete();
					}
				}
			}
			// Conecta no servidor e realiza o download do arquivo NFE; os
			// servidores alternativos sao usados quando o principal estiver
			// fora do ar
			if (!diretorio.startsWith("/")) {
				diretorio = "/" + diretorio;
			}
			if (!diretorio.endsWith("/")) {
				diretorio += "/";
			}
			// For diretorio "fv" and rca "12" the path becomes "/fv/", then "/fv/12/".
			diretorio = diretorio + rca;
			if (!diretorio.endsWith("/")) {
				diretorio += "/";
			}

			String dld = nh.downloadNFE(servidor, porta, usuario, senha, diretorio, diretorioNFE, servidorAlternativo, "" + pedidoSelecionado.getNUMPEDPLM(), pastabase, servidorAlternativoSecundario);
			do {
				if (dld == "Ok") {
					// Download com sucesso
					b.putString("msg", "Download Concluido!");
					m = handler.obtainMessage(1);
					m.setData(b);
					handler.handleMessage(m);
					handler.sendMessage(handler.obtainMessage());
					this.mProgressDialog.incrementProgressBy(mProgressDialog.getMax() - mProgressDialog.getProgress());
					return "OK";
				}
			} while (dld == "");

			// Erro no download do arquivo
			this.mProgressDialog.incrementProgressBy(mProgressDialog.getMax() - mProgressDialog.getProgress());
			return dld;
		} catch (Exception e) {
			// Any exception, including a bad porta_ftp value, becomes an error text carrying its
			// message.
			return "Erro ao baixar NFE - verifique sua conexão " + e.getMessage();
		}
	}

	/**
	 * Skips server lines until one equals "<IMP>" exactly, then takes the next line as the reply
	 * and stores it in retornoImprime. The reply "OK" returns true and anything else returns
	 * false. End of stream before <IMP>, or a read timeout from the socket, throws inside the try;
	 * retornoImprime then keeps its previous value and the method returns false.
	 */
	private boolean processaRetorno(BufferedReader in, Handler handler, ProgressDialog pro) {

		// Iniciando o handler
		Bundle b = new Bundle();
		b.putString("msg", "Aguardando resposta do servidor ..");
		Message m = handler.obtainMessage(1);
		m.setData(b);
		handler.handleMessage(m);
		handler.sendMessage(handler.obtainMessage());
		pro.incrementProgressBy(10);
		// Recuperando os parametros recebidos do servidor
		String conteudo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		boolean sair = false;
		try {
			while (!sair) {

				String linha = in.readLine();
				if (linha.equals("<IMP>")) {
					sair = true;
					conteudo = in.readLine();
				}

			}
			// A null line after <IMP> makes this equals throw, which the catch below handles.
			if (conteudo.equals("OK")) {
				retornoImprime = conteudo;
				return true;
			}
			retornoImprime = conteudo;

		} catch (Exception e) {
			String texto = e.getMessage();
			Toast toast = Toast.makeText(this, texto, Toast.LENGTH_SHORT);
			toast.show();
		}

		return false;
	}

	/**
	 * Gera uma tela para Alerta Padrao
	 *
	 * @param message
	 * @param contexto
	 */
	public void Alert(String message, Context contexto) {

		// Builds a dialog on the given context, so it must run on the UI thread; that is why the
		// worker threads post their calls through runOnUiThread.
		AlertDialog ad = new AlertDialog.Builder(contexto).create();
		ad.setTitle("ATENÇÃO");
		ad.setMessage(message);
		ad.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				return;
			}
		});
		ad.show();
	}

	/**
	 * Completa o valor com espaços ao final ate o tamanho informado
	 *
	 * @param valor
	 * @param cmp
	 * @return valor formatado
	 */
	private String ajuste2(String valor, int cmp) {
		// Right-pads with spaces: ("AB", 5) gives "AB   "; a value already at or past the length
		// is returned unchanged.
		String aux = "";
		aux = valor;
		while (aux.length() < cmp) {
			aux = aux + " ";
		}
		return aux;
	}

	/**
	 * Completa o valor com espaços ao final ate o tamanho de 9 letras
	 *
	 * @param valor
	 * @return valor formatado
	 */
	private String ajuste(String valor) {
		// Right-pads to 9: "1,5" becomes "1,5      "; longer values pass through unchanged.
		String aux = "";
		aux = valor;
		while (aux.length() < 9) {
			aux = aux + " ";
		}
		return aux;
	}

	/**
	 * Insere espaços antes do valor ate o tamanho informado
	 *
	 * @param valor
	 * @param cmp
	 * @return valor formatado
	 */
	private String ajuste(String valor, int cmp) {
		// Left-pads with spaces: ("12,50", 8) gives "   12,50"; longer values are returned
		// unchanged.
		String aux = "";
		aux = valor;
		while (aux.length() < cmp) {
			aux = " " + aux;
		}
		return aux;
	}

	public boolean verificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports both available and connected; no
		// active network gives false.
		if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}
		return conectado;
	}

	/**
	 * Fills each raw list with four templates taken from nfeprinter, so nfeprinter must already be
	 * created; the list index matches the ARQ block number, and templateProduct_per3 receives the
	 * same template four times.
	 */
	public void setArray(ArrayList templateSubHeader_per, ArrayList templateAccessKey, ArrayList templateNatOp, ArrayList templateReceiver_per, ArrayList templateEmitter_per, ArrayList templateFinanceiro, ArrayList templateProduct_per3, ArrayList templateProduct_per2, ArrayList templateTotais, ArrayList templateTotal_per2, ArrayList templateDados) {
		templateDados.add(0, nfeprinter.templateDados);
		templateDados.add(1, nfeprinter.templateDados1);
		templateDados.add(2, nfeprinter.templateDados2);
		templateDados.add(3, nfeprinter.templateDados3);

		templateTotal_per2.add(0, nfeprinter.templateTotal_per2);
		templateTotal_per2.add(1, nfeprinter.templateTotal_per21);
		templateTotal_per2.add(2, nfeprinter.templateTotal_per22);
		templateTotal_per2.add(3, nfeprinter.templateTotal_per23);

		templateSubHeader_per.add(0, nfeprinter.templateSubHeader_per);
		templateSubHeader_per.add(1, nfeprinter.templateSubHeader_per1);
		templateSubHeader_per.add(2, nfeprinter.templateSubHeader_per2);
		templateSubHeader_per.add(3, nfeprinter.templateSubHeader_per3);
		templateAccessKey.add(0, nfeprinter.templateAccessKey);
		templateAccessKey.add(1, nfeprinter.templateAccessKey1);
		templateAccessKey.add(2, nfeprinter.templateAccessKey2);
		templateAccessKey.add(3, nfeprinter.templateAccessKey3);
		templateNatOp.add(0, nfeprinter.templateNatOp);
		templateNatOp.add(1, nfeprinter.templateNatOp11);
		templateNatOp.add(2, nfeprinter.templateNatOp2);
		templateNatOp.add(3, nfeprinter.templateNatOp3);
		templateReceiver_per.add(0, nfeprinter.templateReceiver_per);
		templateReceiver_per.add(1, nfeprinter.templateReceiver_per1);
		templateReceiver_per.add(2, nfeprinter.templateReceiver_per2);
		templateReceiver_per.add(3, nfeprinter.templateReceiver_per3);
		templateEmitter_per.add(0, nfeprinter.templateEmitter_per);
		templateEmitter_per.add(1, nfeprinter.templateEmitter_per1);
		templateEmitter_per.add(2, nfeprinter.templateEmitter_per2);
		templateEmitter_per.add(3, nfeprinter.templateEmitter_per3);
		templateFinanceiro.add(0, nfeprinter.templateFinanceiro);
		templateFinanceiro.add(1, nfeprinter.templateFinanceiro1);
		templateFinanceiro.add(2, nfeprinter.templateFinanceiro2);
		templateFinanceiro.add(3, nfeprinter.templateFinanceiro3);
		templateProduct_per3.add(0, nfeprinter.templateProduct_per3);
		templateProduct_per3.add(1, nfeprinter.templateProduct_per3);
		templateProduct_per3.add(2, nfeprinter.templateProduct_per3);
		templateProduct_per3.add(3, nfeprinter.templateProduct_per3);
		templateProduct_per2.add(0, nfeprinter.templateProduct_per2);
		templateProduct_per2.add(1, nfeprinter.templateProduct_per21);
		templateProduct_per2.add(2, nfeprinter.templateProduct_per22);
		templateProduct_per2.add(3, nfeprinter.templateProduct_per23);
		templateTotais.add(0, nfeprinter.templateTotais);
		templateTotais.add(1, nfeprinter.templateTotais1);
		templateTotais.add(2, nfeprinter.templateTotais2);
		templateTotais.add(3, nfeprinter.templateTotais3);

	}


	/**
	 * onPreExecute shows a spinner dialog, doInBackground returns true at once and onPostExecute
	 * dismisses the spinner; the dialog built in the constructor is replaced in onPreExecute.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog;


		private BluetoohNovoActivity activity;
		private Context context;

		public ProgressTask(BluetoohNovoActivity activity) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			this.dialog = new ProgressDialog(context);
			this.dialog.setIcon(R.drawable.warning);
			this.dialog.setMessage("Verificando impressora...");
			this.dialog.setIndeterminate(Boolean.FALSE);
			this.dialog.setCancelable(Boolean.FALSE);
			this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.dialog.show();
		}

		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			try{
				return true;
			}catch(Exception impressoes){
				return false;
			}
		}
	}



}
