/*
 * Hosts an order-entry screen as a tab container. On create it reads the order passed in the
 * intent, or starts a new one for the selected client, then either waits for GPS coordinates or
 * builds the tabs at once. When configured, it offers a stock refresh: a background thread
 * connects over a raw socket to one of three configured servers, sends a request, parses the
 * STATUS and PRODUTOS blocks of the reply and writes each product's stock to the local database.
 * Progress text and the final result reach the UI thread through a Handler, with
 * retornoAtualizacaoEstoque holding the result between the thread and the handler.
 */
package br.com.torronix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.dialog.DialogGps;
import br.com.torronix.modelClasse.Pedido;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PedidoActivity extends TabActivity{
	private ATACContext ctx = ATACContext.getInstance();
	public Pedido pedidoSelecionado; 
	private Intent intent;
	private NetHelper nh;
	private Resources res;
	private ProgressDialog dialog;
	private String retornoAtualizacaoEstoque;
	private ProgressDialog mProgressDialog;
	private ProgressBar prg;
	public long idPedido;
	private DialogGps dialogGps;
	/**
	 * Set true at the start of iniciarPedido and checked in atualizarDadosGps, so the tabs are
	 * built at most once even if coordinates arrive more than once.
	 */
	private boolean tratamentoIniciarPedido;
	private TextView txtRetorno;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.pedido_geral_tela);
		getActionBar().setDisplayUseLogoEnabled(false);
		
		prg = (ProgressBar) findViewById(R.id.prg_pedido_geral);
		prg.setVisibility(View.VISIBLE);
		txtRetorno = (TextView) findViewById(R.id.txt_pedido_geral_retorno);
		
		intent = getIntent();
		//Captura serializable
		pedidoSelecionado = (Pedido) intent.getSerializableExtra("pedidoSelecionado");
		
		// With no order in the intent, a blank order is created and tied to the selected client's
		// code.
		if (pedidoSelecionado == null) {
			pedidoSelecionado = new Pedido();
			pedidoSelecionado.setCODCLI(ctx.getClienteSelecionado().CODCLI);
		}
		
		tratamentoIniciarPedido = false;
		
		// When GPS is needed the tabs are not built here; atualizarDadosGps is the path that later
		// calls iniciarPedido once coordinates are stored.
		if (capturarGps()) {
			dialogGps = new DialogGps(this);
		} else {
			iniciarPedido();
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Returns true only when mandatory GPS is switched on and either coordinate is null or exactly
	 * 0. For example, latitude -23.5 with longitude 0 still returns true.
	 */
	private boolean capturarGps() {
		Boolean capturar;
		
		if (!ctx.getParameAtu().isUtilizaObrigGps()) {
			return false;
		}
		
		if (pedidoSelecionado.getVALLAT() != null &&
				pedidoSelecionado.getVALLON() != null &&
				pedidoSelecionado.getVALLAT() != 0 &&
				pedidoSelecionado.getVALLON() != 0) {
			capturar = false;
		} else {
			capturar = true;
		}
		
		return capturar;
	}
	
	private void iniciarPedido() {
		tratamentoIniciarPedido = true;
		prg.setVisibility(View.GONE);
		txtRetorno.setVisibility(View.GONE);
		getActionBar().setHomeButtonEnabled(true);
		DBAdapter dbp = new DBAdapter(this);
		setTitle(ctx.getClienteSelecionado().NOMCLI);
		// The client's special discount is kept in the shared context, and any nonzero value
		// switches the action bar icon.
		ctx.setPERDSCEPL(dbp.descontoespecial(ctx.getClienteSelecionado().CODCLI));
		if (ctx.getPERDSCEPL() != 0) {
			getActionBar().setIcon(R.drawable.vipcli);
		}
		dbp.close();
		// The stock prompt appears only when the flag is exactly "S". Tab building below continues
		// without waiting for the answer.
		if (ctx.getAtualizaEstInicioPedido().equals("S")) {
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Confirmar").setMessage("Deseja atualizar o estoque dos produtos? ")
			.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mProgressDialog = new ProgressDialog(PedidoActivity.this);
					retornoAtualizacaoEstoque = "";
					atualizarEstoqueOnline();
					// This runs as soon as atualizarEstoqueOnline returns, which, when connected,
					// is right after the thread starts and not after the download ends.
					ctx.loadManagers();
				}
			}).setNegativeButton("Não", null).show();
		}
		
		res = getResources();
		TabHost tabHost = getTabHost();
		
		// The order is stored in the activity's original intent before the field is reused below
		// for each tab's intent.
		intent.putExtra("pedidoSelecionado", pedidoSelecionado);
		
		// Inicio and Prod are always indexes 0 and 1, which exibeProdutos relies on. Optional tabs
		// come before Itens and Final, so those two have no fixed index.
		intent = new Intent().setClass(this, PedidoInicioActivity.class);
		TabSpec spec = tabHost.newTabSpec("Inicio").setIndicator("Inicio").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, PedidoProdutosActivity.class);
		spec = tabHost.newTabSpec("Produtos").setIndicator("Prod").setContent(intent);
		tabHost.addTab(spec);
		
		DBAdapter db = new DBAdapter(this);
		// The combo tab needs both the client's activity code and the selected company to allow
		// it.
		if (db.exibeComo(ctx.getClienteSelecionado().CODATV)
				&& db.exibeComboEmpresa((int)ctx.getEmpresaSelecionada())) {
		
			intent = new Intent().setClass(this, PedidoComboActivity.class);
			spec = tabHost.newTabSpec("Combo").setIndicator("Comb").setContent(intent);
			tabHost.addTab(spec);
		}	
		
		if(ctx.getParameAtu().isUtilizaFotoPedido()) {
			intent = new Intent().setClass(this, PedidoFotoActivity.class);
			spec = tabHost.newTabSpec("Foto").setIndicator("Foto").setContent(intent);
			tabHost.addTab(spec);
		}
		
		if (ctx.getTokenDto() != null) {
			intent = new Intent().setClass(this, PedidoRecompraActivity.class);
			spec = tabHost.newTabSpec("Recompra").setIndicator("Recompra").setContent(intent);
			tabHost.addTab(spec);
		}
		
		intent = new Intent().setClass(this, PedidoItensActivity.class);
		spec = tabHost.newTabSpec("Itens").setIndicator("Itens").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, PedidoFinalizarActivity.class);
		final TabSpec tb4 = tabHost.newTabSpec("Finalizar").setIndicator("Final").setContent(intent);
		tabHost.addTab(tb4);

		tabHost.setCurrentTab(0);
	}
	
	public void exibeProdutos() {
		TabHost tabHost = getTabHost();
		tabHost.setCurrentTab(1);
	}
	
	/**
	 * Both progress dialogs are dismissed so no dialog window outlives the activity.
	 */
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}

		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	public Context context(){
		return this.getApplicationContext();
	}

	protected void onResume() {
		ctx = ATACContext.getInstance();
		super.onResume();
	}

	/**
	 * Every menu item shows the client's code and name. Returning false leaves further handling to
	 * the framework.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Toast.makeText(getApplicationContext(), ctx.getClienteSelecionado().CODCLI + " - " + ctx.getClienteSelecionado().NOMCLI, Toast.LENGTH_LONG).show();
		return false;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_legenda, menu);
		return true;
	}
	
	private void atualizarEstoqueOnline() {
		res = getResources();
		nh = new NetHelper(res);
		mProgressDialog = new ProgressDialog(this,android.R.style.Theme_Holo_Light_Dialog);
		// Indeterminate, non-cancelable dialog. Its message is later changed by handler messages
		// with what 1.
		dialog = ProgressDialog.show(PedidoActivity.this, "Atualização do estoque", res.getString(R.string.strSincronizando), true,false);
		mProgressDialog.setCanceledOnTouchOutside(false);
			if(verificaConexao()){
				Thread t = new Thread(new Runnable() {
					public void run(){
						try {
							atualizaMensagemDialog("Atualizando...");
							// Message 0 is sent after both success and exception so the handler
							// always dismisses the dialog and reports.
							retornoAtualizacaoEstoque = baixarEstoqueOnline(handler);
							handler.sendEmptyMessage(0);	
						} catch (Exception e) {
							retornoAtualizacaoEstoque = e.toString();
							handler.sendEmptyMessage(0);
						}
						}});	
			        t.start();
			} else{
				// With no connection, both dialogs are closed and a message is stored, but no
				// handler message is sent, so no result toast appears.
				if(dialog!=null){
					dialog.dismiss();
		            dialog = null;
		    	}
				if(mProgressDialog!=null){
					mProgressDialog.dismiss();
		    		mProgressDialog = null;	
				}
				retornoAtualizacaoEstoque = "Não foi possível atualizar o estoque \n \nFavor verifique sua conexão"; 
		    }	
	}
	
	public boolean verificaConexao(){
		boolean conectado;
		final ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected only when an active network exists and reports both available and connected.
		if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()){
			conectado = true;
		} else {
			conectado = false;
		}
		return conectado;
	}
	
	/**
	 * Atualiza o estoque online.
	 *
	 * @param handler Objeto responsavel pela atualização das mensagens do progressDialog.
	 * @return retorno Resultado da operação.
	 */
	private String baixarEstoqueOnline(Handler handler) {
		SharedPreferences preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String servidorAlternativoSecundario = preferences.getString("servidor_alternativo_segundario", "");
       
        // Parâmetros
        String rca = preferences.getString("rca", "");
        // The port defaults to 8007. A non-numeric value throws outside the try blocks, so the
        // thread's catch records the exception text.
        int porta =  Integer.parseInt(preferences.getString("porta_servidor_carga_dados", "8007"));

        Socket s = null;
        // The primary name is resolved before any connection attempt; each fallback only when its
        // attempt is reached. A resolve failure flows like a failed connect to that host.
        atualizaMensagemDialog("Conectando ao servidor...");
		try {
			InetAddress serverAddr =  InetAddress.getByName(servidor);
	        InetAddress serverAddrAlternativo;
	        InetAddress serverAddrAlternativoSegundario;
	        
			// Servers are tried in order: primary, then alternative, then secondary, each with a
			// 1000 ms connect timeout. A failure on the secondary propagates out of this block.
			try {
				try {
					s = new Socket();
					s.connect(new InetSocketAddress(serverAddr, porta),1000);
				} catch (Exception e) {
					try {
						serverAddrAlternativo =  InetAddress.getByName(servidorAlternativo);
						s = new Socket();
						s.connect(new InetSocketAddress(serverAddrAlternativo, porta),1000);
					} catch (Exception e2) {
						serverAddrAlternativoSegundario =  InetAddress.getByName(servidorAlternativoSecundario);
						s = new Socket();
						s.connect(new InetSocketAddress(serverAddrAlternativoSegundario, porta),1000);
					}
				}

	        	// Autoflush in PrintWriter applies only to println, so the print calls below
	        	// depend on the explicit flush.
	        	PrintWriter out = new PrintWriter(new BufferedWriter(
	        			new OutputStreamWriter(s.getOutputStream())), true);
	
	        	String imei = ctx.getImeiAparelho();
	        	
	            // Request lines sent: command, rca, "T", device IMEI, a blank line, then EOF.
	            out.print("ATUALIZAESTOQUE\n");
	            out.print(rca + "\n");
	            
	            out.print("T\n");
	            out.print(imei + "\n");
	            out.print("\nEOF\n");
	            
	            out.flush();
	
				BufferedReader in = new BufferedReader(
						new InputStreamReader(s.getInputStream()));
	
				atualizaMensagemDialog("Processando retorno...");
				processaRetornoEstoque(in);
				s.close();
	        } catch (SocketException e) {
				retornoAtualizacaoEstoque = res.getString(R.string.strErroConectarServidor);
	        }
		} catch (Exception e) {}
        return retornoAtualizacaoEstoque;
	}
	
	/* Formato de saida
	<STATUS>
	ERRO
	</STATUS>
	<PRODUTOS>

	</PRODUTOS>
	 */
	private void processaRetornoEstoque(BufferedReader in) {
		// Lines between <STATUS> and </STATUS> are joined with a trailing space each, so a reply
		// "OK" becomes "OK ", and the trimmed comparison accepts it. If the stream ends first,
		// readLine returns null, and the resulting exception's text becomes the result.
		String buff, retorno = "";
		boolean sair = false;
		boolean copiar = false;
		
		try { 
		    while (!sair) {
		    	buff = in.readLine();
		    	if (buff.equals("<STATUS>")) {
		    		copiar = true;
		    	} else {
		    		if (buff.equals("</STATUS>")) {
		    			sair = true;
		    		} else {
		    			if (copiar) retorno+=buff+" ";
		    		}
		    	}
		    }
			// The raw status is stored before the product phase so a non-OK reply is shown to the
			// user as the server sent it.
			retornoAtualizacaoEstoque = retorno;
			if (retorno.trim().equals("OK")) {
				JSONArray produtos;
				JSONObject produto;
				DBAdapter db = new DBAdapter(ctx.getAppContext());
				
				atualizaMensagemDialog("Convertendo retorno...");
				sair = false;
				copiar = false;

			    while (!sair) {
			        buff = in.readLine();
			        if (buff.equals("<PRODUTOS>")) {
			        	copiar = true;
			        } else {
				        if (buff.equals("</PRODUTOS>")) {
				        	sair = true;
				        } else {
				        	if (copiar) {
				        		// Each line inside PRODUTOS is a separate JSON object whose
				        		// PRODUTO array is read only at element 0. For a line
				        		// {"PRODUTO":[{"CODEMP":1,"CODPRD":50,...}]}, company 1 and
				        		// product 50 are updated.
				        		JSONObject output = new JSONObject(buff);
				        		produtos = output.getJSONArray("PRODUTO");
				        		produto = produtos.getJSONObject(0);
				        		atualizaMensagemDialog("Atualizando produto: " + produto.getString("CODPRD"));
				        		db.atualizaDadosEstoque(
			        				produto.getLong("CODEMP"),
			        				produto.getLong("CODPRD"),
			        				produto.getDouble("IDENIVEST"),
			        				produto.getDouble("IDENIVESTCMP"),
			        				produto.getDouble("VALCUSREA")
				        		);
				        	}			        		
				        }
			        }
			    }
				// Reached only when every product line parsed. An exception skips the close and
				// replaces the result with the exception text.
				db.close();
			}
		} catch (Exception e) {
			retornoAtualizacaoEstoque = e.toString();
		}
	}
	
	/**
	 * Sends what 1 with the text under key "msg". It can be called from the worker thread because
	 * the Handler delivers on its own looper.
	 */
	private void atualizaMensagemDialog(String mensagem) {
		Bundle msgB = new Bundle();
		msgB.putString("msg", mensagem);
		Message msg = handler.obtainMessage(1);        
		msg.setData(msgB);
		handler.sendMessage(msg);
	}

	/**
	 * Created during activity construction, so it is bound to that thread's looper, the main
	 * thread, where dialogs and toasts may be touched. what 0 ends the update, and any other value
	 * updates the dialog text.
	 */
	Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	if(msg.what==0) {
	        	if (dialog != null) dialog.dismiss();
				// Success is shown only when the trimmed result is exactly "OK". Anything else,
				// including an empty string, is shown as an error.
				if(retornoAtualizacaoEstoque.trim().equals("OK")) {
					Toast.makeText(PedidoActivity.this, "Estoque atualizado!", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(PedidoActivity.this, "Erro atualização do estoque: " + retornoAtualizacaoEstoque, Toast.LENGTH_LONG).show();
				}
        	}else {
                Bundle bundle = msg.getData();
                String m = bundle.getString("msg");
                if (dialog != null) dialog.setMessage(m);
        	}
        }
	};
	
	/**
	 * On "OK" the coordinates go into the order and the tabs are built once. Otherwise the GPS
	 * dialog's returned text is shown in place of the spinner.
	 */
	public void atualizarDadosGps() {
		prg.setVisibility(View.GONE);
		if (dialogGps.retorno.equals("OK")) {
			pedidoSelecionado.setVALLAT(dialogGps.latitude);
			pedidoSelecionado.setVALLON(dialogGps.longitude);
			if (!tratamentoIniciarPedido) { 
				iniciarPedido();
			}
		} else {
			txtRetorno.setText(dialogGps.retorno);
		}
	}
}
