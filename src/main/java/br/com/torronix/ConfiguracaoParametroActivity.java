/*
 * Shows and saves the app's parameter screen, and runs three background FTP jobs from it:
 * downloading an APK update, uploading a database backup and restoring one. onCreate fills the
 * switches, radio buttons and text fields from the shared ATACContext. salvarConfiguracoes writes
 * them back to the preferences file, to the parameter table through DBAdapter, and to ctx. Each
 * background job follows one pattern: exibeDialogo, exibeDialogoBackup or exibeDialogoRestauracao
 * opens a ProgressDialog and starts a thread that stores a result string in retornoDescida and
 * posts messages to handler. On message 0, handler closes the dialog and calls atualizaTela, so
 * retornoDescida, dialog, nh and pastaLocal are shared between the worker thread and the UI
 * thread.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

public class ConfiguracaoParametroActivity extends Activity {

	/**
	 * APK file names for the update; the same one is used as remote and local name, picked by
	 * package name in both baixaVersaoSW and atualizaTela.
	 */
	private static final String NOME_UPDATE_SW = "atac_mobile_android_update.apk";
	private static final String NOME_UPDATE_SW_PORTO = "atac_mobile_android_update_porto.apk";

	private Switch chkCarregaCliente;
	private Switch chkPrecoFoto;
	private Switch chkExibeProdutoPorEmpresa;
	private Switch chkBusca;
	private Switch chkEnvImePed;
	private Switch chkModPes;
	private Switch chkNaoExibirFoto;
	private Switch chkAutoLimpar;
	private Switch chkAgendaCliente;
	private Switch chkAtualizaEstInicioPedido;

	private Switch chkExibeSoProdutoComEst;
	private Switch chkComboSimplificado;
	private Switch chkFotoProdPdfPedido;

	private Switch chkConfGridProdCodigo;
	private Switch chkConfGridProdEmbalagem;
	private Switch chkConfGridProdPreco;
	private Switch chkConfGridProdEstoque;
	private Switch chkConfGridProdIconesInfo;

	private RadioButton rdbGerenciadorPedidoOrdemCliente;
	private RadioButton rdbGerenciadorPedidoOrdemPedido;

	private EditText edtNumCaracterBuscaRapida;
	private LinearLayout pnlConfBuscaRapida;

	private TextView edtDiasPrecoReducao;

	/**
	 * Handle on the "atac.prefs" file opened in private mode (0) in onCreate; salvarConfiguracoes
	 * writes the "N" and "A" keys through it.
	 */
	private SharedPreferences preferences;
	/**
	 * Progress dialog of whichever background job is running; handler dismisses it, so each job
	 * assigns it before its thread starts.
	 */
	private ProgressDialog dialog;
	NetHelper nh;
	Resources res;
	/**
	 * Local download folder, set only by baixaVersaoSW once storage is mounted, and read by
	 * atualizaTela to find the APK.
	 */
	String pastaLocal;
	/**
	 * Result of the last background job: empty means the APK download succeeded, and any other
	 * text is shown to the user by atualizaTela.
	 */
	private String retornoDescida = "";
	/**
	 * Process-wide settings holder; this screen reads its getters on start and calls its setters
	 * on save.
	 */
	private ATACContext ctx = ATACContext.getInstance();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.configuracoes_parametro);

		preferences = getSharedPreferences("atac.prefs", 0);

		System.gc();

		chkBusca = (Switch)findViewById(R.id.swtBusca);
		pnlConfBuscaRapida = (LinearLayout) findViewById(R.id.pnl_configuracao_parametro_conf_busca_rapida);
		edtNumCaracterBuscaRapida = (EditText) findViewById(R.id.edt_configuracao_parametro_num_carac_busca_rapida);
		chkCarregaCliente = (Switch)findViewById(R.id.swtCarregaCliente);
		chkEnvImePed = (Switch)findViewById(R.id.swtEnvPedImediato);
		chkModPes = (Switch)findViewById(R.id.swtModeloPesquisa);
		chkNaoExibirFoto = (Switch)findViewById(R.id.swtOcultarFoto);
		chkAutoLimpar = (Switch)findViewById(R.id.swtOAutoLimpar);
		chkAgendaCliente = (Switch)findViewById(R.id.swtAgendaCliente);
		chkPrecoFoto = (Switch)findViewById(R.id.swtExibePrecoFoto);
		chkExibeProdutoPorEmpresa = (Switch)findViewById(R.id.swtExibeProdutoEmpresa);
		chkAtualizaEstInicioPedido = (Switch)findViewById(R.id.swtAtualizarEstoqueNovoPed);
		chkExibeSoProdutoComEst = (Switch)findViewById(R.id.swtExibeSoProdutoComEst);
		chkComboSimplificado = (Switch)findViewById(R.id.configuracao_parametro_swt_combo_simplificado);
		chkFotoProdPdfPedido = (Switch)findViewById(R.id.configuracao_parametro_swt_foto_produto_pdf_pedido);

		chkConfGridProdCodigo = (Switch)findViewById(R.id.chk_configuracoes_parametro_prod_grid_codigo);
		chkConfGridProdEmbalagem = (Switch)findViewById(R.id.chk_configuracoes_parametro_prod_grid_embalagem);
		chkConfGridProdPreco = (Switch)findViewById(R.id.chk_configuracoes_parametro_prod_grid_preco);
		chkConfGridProdEstoque = (Switch)findViewById(R.id.chk_configuracoes_parametro_prod_grid_estoque);
		chkConfGridProdIconesInfo = (Switch)findViewById(R.id.chk_configuracoes_parametro_prod_grid_icones_info);

		rdbGerenciadorPedidoOrdemCliente = (RadioButton)findViewById(R.id.rdb_configuracao_parametro_ordem_pedido_cliente);
		rdbGerenciadorPedidoOrdemPedido = (RadioButton)findViewById(R.id.rdb_configuracao_parametro_ordem_pedido_pedido);

		edtDiasPrecoReducao = (TextView)findViewById(R.id.edt_configuracao_parametro_num_dias_preco_reduzido);

		// These two read the preference keys, but the ctx-based calls that follow set both
		// switches again, so ctx decides what they show.
		chkModPes.setChecked(preferences.getString("A", "").equals("B"));
		chkAgendaCliente.setChecked(preferences.getString("N", "").equals("S"));


		// A switch is on only for the exact code "S" ("B" for the search model); any other stored
		// value, including an empty one, leaves it off.
		chkEnvImePed.setChecked(ctx.getEnviaPedidoImediatoNow() != "" && ctx.getEnviaPedidoImediatoNow().equals("S"));
		chkAgendaCliente.setChecked(ctx.getAgendaCliente() != "" && ctx.getAgendaCliente().equals("S"));
		chkModPes.setChecked(ctx.getModeloPesquisaNow() != "" && ctx.getModeloPesquisaNow().equals("B"));
		chkBusca.setChecked(ctx.getBuscaRapidaNow() != "" && ctx.getBuscaRapidaNow().equals("S"));

		// Hidden unless quick search is on; the character count is filled either way, because
		// salvarConfiguracoes parses it.
		pnlConfBuscaRapida.setVisibility(View.GONE);
		edtNumCaracterBuscaRapida.setText(""+ctx.getNumCaracterBuscaRapida());
		if(chkBusca.isChecked()) {
			pnlConfBuscaRapida.setVisibility(View.VISIBLE);
		}

		chkCarregaCliente.setChecked(ctx.getCarregaCliente() != "" && ctx.getCarregaCliente().equals("S"));
		chkPrecoFoto.setChecked(ctx.getExibePrecoFoto() != "" && ctx.getExibePrecoFoto().equals("S"));
		chkExibeProdutoPorEmpresa.setChecked(ctx.getExibeProdutoPorEmpresa().equals("S"));
		chkNaoExibirFoto.setChecked(ctx.getExibeFotoProdutos() != "" && ctx.getExibeFotoProdutos().equals("S"));
		chkAutoLimpar.setChecked(ctx.getAutoLimpar() != "" && ctx.getAutoLimpar().equals("S") ? true : false);
		chkAtualizaEstInicioPedido.setChecked(ctx.getAtualizaEstInicioPedido().equals("S"));

		chkExibeSoProdutoComEst.setChecked(ctx.getExibeSoProdutoComEst().equals("S"));
		chkComboSimplificado.setChecked(ctx.getComboSimplificado().equals("S"));
		chkFotoProdPdfPedido.setChecked(ctx.getExibirFotoProdutoPdfPedido().equals("S"));

		chkConfGridProdCodigo.setChecked(ctx.getConfGridProdExibirCodigo().equals("S"));
		chkConfGridProdEmbalagem.setChecked(ctx.getConfGridProdExibirEmbalagem().equals("S"));
		chkConfGridProdPreco.setChecked(ctx.getConfGridProdExibirPreco().equals("S"));
		chkConfGridProdEstoque.setChecked(ctx.getConfGridProdExibirEstoque().equals("S"));
		chkConfGridProdIconesInfo.setChecked(ctx.getConfGridProdExibirIconesInfo().equals("S"));

		// If the stored order is neither "C" nor "P", neither radio button starts checked; saving
		// then writes "P", since only the client button is tested.
		rdbGerenciadorPedidoOrdemCliente.setChecked(ctx.getGerenciadorPedidoOrdem().equals("C"));
		rdbGerenciadorPedidoOrdemPedido.setChecked(ctx.getGerenciadorPedidoOrdem().equals("P"));

		// The day count is shown as text and parsed back with Integer.parseInt on save.
		edtDiasPrecoReducao.setText(""+ctx.getDiasReducaoPreco());

		// Reset button: opens the confirmation dialog in clearApplicationData, and nothing is
		// deleted until the user agrees there.
		Button zerar = (Button)findViewById(R.id.btnZerar);
		zerar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				clearApplicationData();

			}
		});

		// The backup upload starts straight away on click, with no confirmation step.
		final Button backupBancoFtp = (Button)findViewById(R.id.btnBackupBanco);
		backupBancoFtp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				exibeDialogoBackup();
			}
		});

		// Restore asks for confirmation first, because the download replaces the local database;
		// only the positive button starts exibeDialogoRestauracao.
		final Button retauratBackupFtp = (Button)findViewById(R.id.btnRestaurarBackup);
		retauratBackupFtp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(ConfiguracaoParametroActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.strConfirmar)
				.setMessage("Confirma a restauração do backup? \n\nSua base atual será APAGADA!!!!")
				.setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int which) {
						exibeDialogoRestauracao();
					}
				})
				.setNegativeButton(R.string.strNao, null).show();
			}
		});

		// Keeps the quick-search panel visibility in step with the switch after start-up; its
		// initial state is set earlier in onCreate.
		chkBusca.setOnCheckedChangeListener((buttonView, isChecked) -> pnlConfBuscaRapida.setVisibility(isChecked ? View.VISIBLE : View.GONE));

	}

	/**
	 * Called from the layout with the clicked view; only the positive button of the confirmation
	 * dialog starts the download through exibeDialogo.
	 */
	public void atualizarVersao(View v) {

		new AlertDialog.Builder(ConfiguracaoParametroActivity.this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.strConfirmar)
		.setMessage(getString(R.string.strConfirmaAtualizacaoSW))
		.setPositiveButton(R.string.strSim,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						exibeDialogo();
					}
				})
				.setNegativeButton(R.string.strNao, null).show();

	}

	/**
	 * Must run on the UI thread, since it creates the ProgressDialog; the worker thread talks back
	 * only through handler. ctx.loadManagers runs on the worker before the final message, so it
	 * completes before atualizaTela runs.
	 */
	public void exibeDialogo() {

		res = getResources();
		nh = new NetHelper(res);
		dialog = ProgressDialog.show(ConfiguracaoParametroActivity.this, "",res.getString(R.string.strSincronizando), true, false);

		Thread t = new Thread(new Runnable() {

			public void run() {

				retornoDescida = "";
				Bundle b = new Bundle();
				b.putString("msg", "Sincronizando...\nBaixando atualização de software");
				// Message 1 carries a "msg" text for the progress dialog; message 0, sent last,
				// ends the job.
				Message m = handler.obtainMessage(1);
				m.setData(b);
				handler.sendMessage(m);

				retornoDescida = baixaVersaoSW(nh);

				ctx.loadManagers();

				handler.sendEmptyMessage(0);

			}
		});
		t.start();
	}

	/**
	 * Created on the activity's thread, so dialog updates and atualizaTela run on the UI thread.
	 * Only texts beginning with "Sincronizando" replace the dialog message, and each of the three
	 * jobs sends such a text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				dialog.dismiss();
				atualizaTela();

			} else {

				Bundle b = msg.getData();
				if (b.getString("msg").startsWith("Sincronizando")) {
					dialog.setMessage(msg.getData().getString("msg"));
				}
			}
		}
	};

	/**
	 * Accepts the downloaded APK only if it can be parsed, carries at least one signature,
	 * declares the same package name as the running app, and has signatures equal to the installed
	 * ones; a missing installed package also yields false.
	 */
	private boolean apkAssinadoComoApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo arquivo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo instalado = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (arquivo == null || arquivo.signatures == null || arquivo.signatures.length == 0
					|| instalado.signatures == null || !getPackageName().equals(arquivo.packageName)) {
				return false;
			}
			// Arrays.equals compares position by position, so the archive must carry the same
			// signatures in the same count and order as the installed app; one match out of two is
			// not enough.
			return Arrays.equals(arquivo.signatures, instalado.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private  Uri uriFromFile(File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(this,
					"br.com.torronix.provider", file);
		} else {
			return Uri.fromFile(file);
		}
	}

	/**
	 * Called by handler after any of the three jobs. A non-empty retornoDescida, such as a
	 * download error or a backup or restore message, is shown in a dialog. An empty one means the
	 * APK download returned "Ok", and the file is then checked for presence and signature before
	 * the installer is launched.
	 */
	public void atualizaTela() {
		if(!retornoDescida.equals("")){
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(retornoDescida);
			alertbox.setNeutralButton("Ok", null);
			alertbox.show();

		} else {
			String fileName = null;
			if(getApplication().getPackageName().equals("br.com.torronix")){
				fileName= pastaLocal + NOME_UPDATE_SW;
			}else{
				fileName = pastaLocal + NOME_UPDATE_SW_PORTO;
			}
			File fileApk = new File(fileName);
			if(!fileApk.exists()){
				Toast.makeText(this, "Não foi possivel fazer o download da nova versão.", Toast.LENGTH_LONG).show();
			}else if(!apkAssinadoComoApp(fileApk)){
				Toast.makeText(this, "Não foi possivel validar a assinatura da nova versão.", Toast.LENGTH_LONG).show();
			}else{
				// The installer is started from the application context, which requires
				// FLAG_ACTIVITY_NEW_TASK; the read-grant flag lets the installer open the content
				// URI from uriFromFile.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uriFromFile(new File(fileName)), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				try {
					getApplicationContext().startActivity(intent);
				}catch (ActivityNotFoundException e) { 
					AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
					alertbox.setMessage("Erro na atualização do APK: "+  e.getMessage() + " \nAPK: atac_mobile_android_update.apk manualmente.");
					alertbox.setNeutralButton("Ok", null);
					alertbox.show();
				}
				catch (Exception e){
					AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
					alertbox.setMessage("Não foi possivel executar atualizador. \nLocaliza a pasta 'atacmobile/arquivos' no Meus Arquivos do aparelho. \nExecute o arquivo atac_mobile_android_update.apk manualmente.");
					alertbox.setNeutralButton("Ok", null);
					alertbox.show();		    			
				}
			}
		}
	}

	/**
	 * Runs on the worker thread. Returns an empty string only when storage is mounted and
	 * NetHelper.download answers exactly "Ok"; otherwise it returns the storage error text or the
	 * download's own message.
	 */
	private String baixaVersaoSW(NetHelper nh) {

		SharedPreferences preferences = getSharedPreferences("atac.prefs", 0);

		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String servidorAlternativoSecundario = preferences.getString("servidor_alternativo_segundario", "");
		String usuario = preferences.getString("usuario_ftp", "");
		String senha = preferences.getString("senha_ftp", "");
		String diretorio = preferences.getString("diretorio_ftp_fv", "");
		// The port is kept as text in preferences, with 21 used when the key is absent.
		int porta = Integer.parseInt(preferences.getString("porta_ftp", "21"));

		// Normalizes the remote folder to start and end with a slash: "fv" becomes "/fv/", and an
		// empty setting becomes "/".
		if (!diretorio.startsWith("/"))
			diretorio = "/" + diretorio;
		if (!diretorio.endsWith("/"))
			diretorio = diretorio + "/";

		String dld = "";

		String state = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(state))
			return getString(R.string.strErroArmazenamentoExterno);
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			return getString(R.string.strErroArmazenamentoExternoRO);
		else {

			// The local folder is the configured base plus "arquivos/", so the base must end with
			// a separator, as the default "/sdcard/atacmobile/" does.
			pastaLocal = preferences.getString("diretorio_local","/sdcard/atacmobile/") + "arquivos/";

			// The file name depends on the package name: "br.com.torronix" downloads NOME_UPDATE_SW,
			// any other package NOME_UPDATE_SW_PORTO. atualizaTela makes the same choice, so the
			// two must stay in step.
			if(getApplication().getPackageName().equals("br.com.torronix")){
				dld = nh.download(servidor, porta, usuario, senha, diretorio,
						NOME_UPDATE_SW, pastaLocal, NOME_UPDATE_SW, false,
						servidorAlternativo, servidorAlternativoSecundario);
			}else{
				dld = nh.download(servidor, porta, usuario, senha, diretorio,
						NOME_UPDATE_SW_PORTO, pastaLocal, NOME_UPDATE_SW_PORTO, false,
						servidorAlternativo, servidorAlternativoSecundario);
			}

			// This comparison is case-sensitive, unlike the "OK" checks in the backup methods.
			if (!"Ok".equals(dld))
				return dld;
		}

		return "";
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_versao, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Bound from the layout. Nothing is saved unless both numeric fields are filled; the values
	 * are then written in three places in turn: the preference file, the parameter table and ctx.
	 */
	public void salvarConfiguracoes(View view) {

		// Both numeric fields are checked for emptiness here, since both are parsed further down.
		if(edtDiasPrecoReducao.getText().toString().equals("")){
			Toast.makeText(ctx.getAppContext(), "Dias para redução não informado.", Toast.LENGTH_SHORT).show();
		} else if(edtNumCaracterBuscaRapida.getText().toString().trim().equals("")){
			Toast.makeText(ctx.getAppContext(), "Número de caracteres da busca rápida não informado.", Toast.LENGTH_SHORT).show();
		} else {

			// The preference keys "N" and "A" mirror the agenda and search-model switches; commit
			// writes them synchronously before the table updates.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("N", (chkAgendaCliente.isChecked() ? "S" : "N"));
			editor.putString("A", (chkModPes.isChecked() ? "B" : "A"));
			editor.commit();

			// Each parameter key gets the code its control maps to; the adapter is closed before
			// ctx is updated.
			DBAdapter db = new DBAdapter(this);

			db.updateTabelaParametro("ENVIMEPED", (chkEnvImePed.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("MODPES", (chkModPes.isChecked() ? "B" : "A"));
			db.updateTabelaParametro("IDEUTLAGN", (chkAgendaCliente.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDEUTLBSC", (chkBusca.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("NUMCRCBSC", edtNumCaracterBuscaRapida.getText().toString());
			db.updateTabelaParametro("IDEUTLCARCLI", (chkCarregaCliente.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDEEXIPRCFOT", (chkPrecoFoto.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDEEXITODPRD", (chkExibeProdutoPorEmpresa.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDEEXIFOT", (chkNaoExibirFoto.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDELMPCMP", (chkAutoLimpar.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDEATUESTINIPED", (chkAtualizaEstInicioPedido.isChecked() ? "S" : "N"));

			db.updateTabelaParametro("IDEEXISO0PRDCOMEST", (chkExibeSoProdutoComEst.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDECBOSMP", (chkComboSimplificado.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDEEXIFOTPRDPDFPED", (chkFotoProdPdfPedido.isChecked() ? "S" : "N"));

			// Only the client radio is tested: when it is unchecked, including when neither is
			// checked, "P" is stored.
			db.updateTabelaParametro("IDEORDLSTPED", (rdbGerenciadorPedidoOrdemCliente.isChecked() ? "C" : "P"));

			db.updateTabelaParametro("IDELSTPRDGRDEXICOD", (chkConfGridProdCodigo.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDELSTPRDGRDEXIEMB", (chkConfGridProdEmbalagem.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDELSTPRDGRDEXIPRC", (chkConfGridProdPreco.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDELSTPRDGRDEXIEST", (chkConfGridProdEstoque.isChecked() ? "S" : "N"));
			db.updateTabelaParametro("IDELSTPRDGRDEXIICOINF", (chkConfGridProdIconesInfo.isChecked() ? "S" : "N"));

			db.updateTabelaParametro("NUMDIAREDPRE", edtDiasPrecoReducao.getText().toString());

			db.close();

			// ctx, which onCreate reads, is set to the same codes just written to the table, so it
			// holds the saved values without a reload.
			ctx.setEnviaPedidoImediatoNow(chkEnvImePed.isChecked() ? "S" : "N");
			ctx.setModeloPesquisaNow(chkModPes.isChecked() ? "B" : "A");
			ctx.setAgendaClienteNow(chkAgendaCliente.isChecked() ? "S" : "N");
			ctx.setBuscaRapidaNow(chkBusca.isChecked() ? "S" : "N");

			// An empty field is rejected at the top of this method.
			ctx.setNumCaracterBuscaRapida(Integer.parseInt(edtNumCaracterBuscaRapida.getText().toString()));

			ctx.setCarregaCliente(chkCarregaCliente.isChecked() ? "S" : "N");
			ctx.setExibePrecoFoto(chkPrecoFoto.isChecked() ? "S" : "N");
			ctx.setExibeProdutoPorEmpresa(chkExibeProdutoPorEmpresa.isChecked() ? "S" : "N");
			ctx.setExibeFotoProdutos(chkNaoExibirFoto.isChecked() ? "S" : "N");
			ctx.setAutoLimpar(chkAutoLimpar.isChecked() ? "S" : "N");
			ctx.setAtualizaEstInicioPedido(chkAtualizaEstInicioPedido.isChecked() ? "S" : "N");

			ctx.setExibeSoProdutoComEst(chkExibeSoProdutoComEst.isChecked() ? "S" : "N");
			ctx.setComboSimplificado(chkComboSimplificado.isChecked() ? "S" : "N");
			ctx.setExibirFotoProdutoPdfPedido(chkFotoProdPdfPedido.isChecked() ? "S" : "N");

			ctx.setGerenciadorPedidoOrdem(rdbGerenciadorPedidoOrdemCliente.isChecked() ? "C" : "P");

			ctx.setDiasReducaoPreco(Integer.parseInt(edtDiasPrecoReducao.getText().toString()));

			ctx.setConfGridProdExibirCodigo(chkConfGridProdCodigo.isChecked() ? "S" : "N");
			ctx.setConfGridProdExibirEmbalagem(chkConfGridProdEmbalagem.isChecked() ? "S" : "N");
			ctx.setConfGridProdExibirPreco(chkConfGridProdPreco.isChecked() ? "S" : "N");
			ctx.setConfGridProdExibirEstoque(chkConfGridProdEstoque.isChecked() ? "S" : "N");
			ctx.setConfGridProdExibirIconesInfo(chkConfGridProdIconesInfo.isChecked() ? "S" : "N");

			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("Configurações");
			alertbox.setIcon(android.R.drawable.ic_dialog_dialer);
			alertbox.setMessage(getString(R.string.strConfiguracoesConexaoSalvas));
			alertbox.setNeutralButton("Ok", null);
			alertbox.show();
		}
	}


	/**
	 * Asks before deleting: the text in the prompt field, prefilled with "30", is passed unparsed
	 * to DBAdapter.limparDados only when the user agrees; cancelling does nothing.
	 */
	public void clearApplicationData() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater li = LayoutInflater.from(this);
		View promptView = li.inflate(R.layout.linha_input_conf, null);

		builder.setTitle("ATENÇÃO");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setView(promptView);

		final EditText editText = (EditText) promptView.findViewById(R.id.edtNumDias);
		editText.setText("30");

		builder.setMessage("Este processo não poderá ser desfeito!\n\nTodos PEDIDOS ENVIADOS serão apagados. \n\nTodas as FICHAS DE CLIENTES transmitidas serão apagadas.");

		builder.setPositiveButton(R.string.concordo, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {

				DBAdapter db = new DBAdapter(ctx.getAppContext());
				db.limparDados(editText.getText().toString());
				db.close();

				Toast.makeText(ctx.getAppContext(), "Dados apagados com SUCESSO", Toast.LENGTH_SHORT).show();

			}
		});

		builder.setNegativeButton("CANCELAR", null);
		builder.show();

	}

	/**
	 * Deletes a file or folder tree depth-first: children go first, and the first child that
	 * cannot be deleted stops the walk with false, leaving the rest in place. A plain file skips
	 * the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir!= null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	// Metodo para deletar as pesquisas pelo tempo [30 dias ou mais]
	public void deletarpesquisas(View v){
		// Counts the candidate rows first, so the dialog only appears, with that count in its
		// message, when there is something to delete; with zero, a toast is shown instead.
		DBAdapter db = new DBAdapter(ctx.getAppContext());
		int numpes = db.pesquisaJaEnviada30();
		db.close();
		if (numpes > 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			LayoutInflater li = LayoutInflater.from(this);
			View promptView = li.inflate(android.R.layout.activity_list_item, null);

			builder.setTitle("ATENÇÃO");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setView(promptView);

			builder.setMessage("Este processo não poderá ser desfeito!\n\nTodos pesquisas realizadas fora do mês vigente serão apagadas. [Numero de pesquisas que serão apagadas "+numpes+"]");

			builder.setPositiveButton(R.string.concordo, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					DBAdapter db = new DBAdapter(ctx.getAppContext());
					// The deletion is a separate DBAdapter call from the count shown in the
					// dialog, which came from pesquisaJaEnviada30.
					db.deletaPesquisasAnteriores();
					db.close();

					Toast.makeText(ctx.getAppContext(), "Dados apagados com SUCESSO", Toast.LENGTH_SHORT).show();

				}
			});

			builder.setNegativeButton("CANCELAR", null);
			builder.show();
		}else{
			ctx.toast("Não a nenhuma pesquisa para ser deletada.");
		}
	}

	/**
	 * Same thread-and-handler pattern as exibeDialogo, but uploading the database; the final
	 * dialog shows the text from enviarBackupBanco.
	 */
	public void exibeDialogoBackup() {

		res = getResources();
		nh = new NetHelper(res);
		dialog = ProgressDialog.show(ConfiguracaoParametroActivity.this, "", "Aguarde conexão", true, false);

		Thread t = new Thread(new Runnable() {

			public void run() {

				retornoDescida = "";
				Bundle b = new Bundle();
				b.putString("msg", "Sincronizando...\nEnviando backup do banco");
				Message m = handler.obtainMessage(1);
				m.setData(b);
				handler.sendMessage(m);

				retornoDescida = enviarBackupBanco(nh);

				ctx.loadManagers();

				handler.sendEmptyMessage(0);

			}
		});
		t.start();
	}

	/**
	 * Worker-thread body for the backup. It builds the remote folder from the backup setting plus
	 * the "rca" preference, calls deleteArquivoFTP on it, then uploads the file at
	 * nh.retornaCaminhoBanco. It returns a success text on "OK", or NetHelper's own message
	 * otherwise.
	 */
	private String enviarBackupBanco(NetHelper nh) {

		SharedPreferences preferences = getSharedPreferences("atac.prefs", 0);

		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String servidorAlternativoSecundario = preferences.getString("servidor_alternativo_segundario", "");
		String usuario = preferences.getString("usuario_ftp", "");
		String senha = preferences.getString("senha_ftp", "");
		String diretorio = preferences.getString("diretorio_ftp_backup_banco", "");
		int porta = Integer.parseInt(preferences.getString("porta_ftp", "21"));

		if (!diretorio.startsWith("/"))
			diretorio = "/" + diretorio;
		if (!diretorio.endsWith("/"))
			diretorio = diretorio + "/";

		// Example: folder "bk" and rca "123" give "/bk/123/", so each rca value has its own remote
		// folder.
		diretorio += preferences.getString("rca","") + "/";

		String dld = "";

		// Called on the target folder before the upload; its return value does not affect the
		// result.
		nh.deleteArquivoFTP(servidor, servidorAlternativo, servidorAlternativoSecundario,
				porta, usuario, senha, diretorio);

		dld += nh.uploadArquivoFTP(servidor, servidorAlternativo, servidorAlternativoSecundario,
				porta, usuario, senha, diretorio, "atacmobile-179", nh.retornaCaminhoBanco(), "atacmobile");

		if (dld.toUpperCase().equals("OK"))
			return "Backup efetuado com sucesso.";
		else
			return dld;
	}

	/**
	 * Reached only from the confirmation dialog in onCreate; runs restaurarBackupBanco on a worker
	 * thread with the same handler messages as the other jobs.
	 */
	public void exibeDialogoRestauracao() {

		res = getResources();
		nh = new NetHelper(res);
		dialog = ProgressDialog.show(ConfiguracaoParametroActivity.this, "", "Aguarde conexão", true, false);

		Thread t = new Thread(new Runnable() {

			public void run() {

				retornoDescida = "";
				Bundle b = new Bundle();
				b.putString("msg", "Sincronizando...\nBuscando backup do banco");
				Message m = handler.obtainMessage(1);
				m.setData(b);
				handler.sendMessage(m);

				retornoDescida = restaurarBackupBanco(nh);

				ctx.loadManagers();

				handler.sendEmptyMessage(0);

			}
		});
		t.start();
	}

	/**
	 * Uses the same per-rca folder as enviarBackupBanco, so a restore fetches what was uploaded
	 * under the current rca value, with the local database path as target.
	 */
	private String restaurarBackupBanco(NetHelper nh) {
		SharedPreferences preferences = getSharedPreferences("atac.prefs", 0);

		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String servidorAlternativoSecundario = preferences.getString("servidor_alternativo_segundario", "");
		String usuario = preferences.getString("usuario_ftp", "");
		String senha = preferences.getString("senha_ftp", "");
		String diretorio = preferences.getString("diretorio_ftp_backup_banco", "");
		int porta = Integer.parseInt(preferences.getString("porta_ftp", "21"));

		if (!diretorio.startsWith("/"))
			diretorio = "/" + diretorio;
		if (!diretorio.endsWith("/"))
			diretorio = diretorio + "/";

		diretorio += preferences.getString("rca","") + "/";

		String dld = "";

		dld += nh.downloadBackupBaseFTP(servidor, servidorAlternativo, servidorAlternativoSecundario,
				porta, usuario, senha, diretorio, nh.retornaCaminhoBanco(), "atacmobile");

		// Both "OK" and "ok" count as success because of toUpperCase.
		if (dld.toUpperCase().equals("OK"))
			return "Backup restaurado com sucesso.";
		else
			return dld;
	}
}
