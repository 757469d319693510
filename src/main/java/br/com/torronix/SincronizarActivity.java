/*
 * Runs a device's two-way data exchange with a sales server: it sends pending orders, customer
 * forms, quotations, non-sale records and survey answers over a line-based socket protocol, and it
 * downloads a zipped SQLite snapshot over FTP that replaces the local tables, with an optional
 * photo download. onCreate wires three checkboxes so that at most one is checked, and it can start
 * sending at once. sincronizar runs the checked steps on a background thread, which posts progress
 * messages (what=1) and a final what=0 to the handler on the UI thread. Each step leaves a result
 * string in a retorno* field, and atualizaTela builds a dialog from those fields and from the
 * returned-item lists kept in the shared ATACContext. Server replies are XML between "<ARQ>" and
 * "</ARQ>" lines; processaRetorno and processaRetornoOnline parse them and write statuses back
 * through DBAdapter.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.CotacaoFiltro;
import br.com.torronix.vo.CotacaoManager;
import br.com.torronix.vo.CotacaoVO;
import br.com.torronix.vo.FichaClienteFiltro;
import br.com.torronix.vo.FichaClienteManager;
import br.com.torronix.vo.FichaClienteVO;
import br.com.torronix.vo.LanNaoVendaFiltro;
import br.com.torronix.vo.LanNaoVendaManager;
import br.com.torronix.vo.LanNaoVendaVO;
import br.com.torronix.vo.PesquisapalmrVO;
import br.com.torronix.vo.VO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SincronizarActivity extends Activity {

	/**
	 * Name of the archive fetched from the RCA's FTP folder; baixaDados uses it both as the remote
	 * file name and as the name of the copy saved in the app cache directory.
	 */
	private final static String NOME_FISICO_ZIPADO = "atacandroid179.zip";
	private final static String NOME_ESQUEMA_BAIXADO = "tempdb";

	/**
	 * Shared singleton that supplies parameters and the device IMEI, and holds the lists of
	 * returned orders, forms, quotations and non-sales that processaRetorno fills and atualizaTela
	 * empties.
	 */
	private ATACContext ctx = ATACContext.getInstance();
	/**
	 * Passed to baixaFotos. sincronizar replaces it on every run, and onDestroy dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Spinner shown while the background thread runs. The handler changes its text for what=1 and
	 * dismisses it for what=0.
	 */
	private ProgressDialog dialog;

	private TextView lblAtualizarDadosNovo;
	private TextView lblEnviarDados;

	/**
	 * Result of the last request asking the server to build a data load; baixaDados runs only when
	 * it is true.
	 */
	private boolean baixaOnline;

	/**
	 * An empty result field means its step did not run in this pass. sobeDados, baixaDados and
	 * baixaFotos return "Ok" on success and an error text otherwise. The fields are written by the
	 * background thread and read by atualizaTela only after the what=0 message.
	 */
	private String retornoSubida = "";
	private String retornoProcessaDados = "";
	private String retornoDescida = "";
	/**
	 * Holds the text of the PESQUISA element from the last reply; processaRetorno resets it, and
	 * atualizaTela does not show it.
	 */
	private String retornoPesquisa;
	private String retornoFotos = "";
	private String retornoCarga = "";
	private String retornoFicha = "";
	private String retornoCotacao = "";
	private String retornoNaoVenda = "";
	/**
	 * Text that opens the result dialog. sincronizar clears it at the start of a run; the
	 * background thread sets it for a failed access check or a missing Wi-Fi connection;
	 * atualizaTela appends every step's report and stores the whole text back here.
	 */
	private String mensagem = "";
	/**
	 * res and nh are assigned only in sincronizar. atualizaOnline reads res for its error strings,
	 * and enviarFotos and enviarFotoCotacao use nh, so these methods depend on sincronizar having
	 * run first.
	 */
	Resources res;
	NetHelper nh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sincronizar_tela);
		setTitle("Transmissão de dados");
		// Keeps the display on while this screen is shown, so the device does not sleep during a
		// long transfer.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Returns this activity; the value is not kept.
		getActivity();
		System.gc();

		// Must run before atualizaTela, which writes to the two labels cached here.
		definir_variaveis();
		
		final CheckBox chkAtualizaDadosNovo = (CheckBox) findViewById(R.id.chkAtualizaDadosNovo);
		final CheckBox chkAtualizaDadosNovoParcial = (CheckBox) findViewById(R.id.chkAtualizaDadosNovoParcial);
		final CheckBox chkEnviarDados = (CheckBox) findViewById(R.id.chkEnviarDados);
		DBAdapter db = new DBAdapter(this);
		
		String texto = "Enviar PEDIDOS e outros";
		chkEnviarDados.setText(texto);
		
		// When the ENVIMEPED parameter is "S", at least one order is pending and the context flag
		// is also "S", the send box starts checked. The same test at the end of onCreate then
		// starts the transfer without a tap.
		String sImediato = db.selecionaCampoParametroSN("ENVIMEPED");
		int pedidoP = db.contaPedidosPendentes();
		if (sImediato != null && sImediato.equals("S") && pedidoP > 0 && ctx.getEnviaPedidoImediatoNow().equals("S")) {
			chkEnviarDados.setChecked(true);
		}
		db.close();
		
		// The three listeners keep at most one option checked: checking a box unchecks the other
		// two. Unchecking a box changes nothing else, so no box at all may be checked, and a run
		// then only reloads the managers and refreshes the screen.
		chkAtualizaDadosNovo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					final CheckBox chkAtualizaDadosParcial = (CheckBox) findViewById(R.id.chkAtualizaDadosNovoParcial);
					chkAtualizaDadosParcial.setChecked(false);
					final CheckBox chkEnviarDados = (CheckBox) findViewById(R.id.chkEnviarDados);
					chkEnviarDados.setChecked(false);
				}
			}
		});
		chkAtualizaDadosNovoParcial.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					final CheckBox chkAtualizaDados = (CheckBox) findViewById(R.id.chkAtualizaDadosNovo);
					chkAtualizaDados.setChecked(false);
					final CheckBox chkEnviarDados = (CheckBox) findViewById(R.id.chkEnviarDados);
					chkEnviarDados.setChecked(false);
				}
			}
		});
		chkEnviarDados.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					final CheckBox chkAtualizaDados = (CheckBox) findViewById(R.id.chkAtualizaDadosNovo);
					chkAtualizaDados.setChecked(false);
					final CheckBox chkAtualizaDadosParcial = (CheckBox) findViewById(R.id.chkAtualizaDadosNovoParcial);
					chkAtualizaDadosParcial.setChecked(false);
				}
			}
		});
		
		chkAtualizaDadosNovo.setVisibility(View.VISIBLE);
		// The partial-load box is hidden, but its listener and its branch in sincronizar stay
		// wired.
		chkAtualizaDadosNovoParcial.setVisibility(View.GONE);
		chkEnviarDados.setVisibility(View.VISIBLE);
		
		// Dialog kept until sincronizar replaces it with a themed instance.
		mProgressDialog = new ProgressDialog(this);

		// The counts are read before the sending thread starts: both use the shared database, which each call closes.
		atualizaTela();
		// Repeats the test from the checkbox setup with the count taken earlier. sincronizar never
		// reads its View argument, so null is accepted.
		if (sImediato != null && sImediato.equals("S") && pedidoP > 0  && ctx.getEnviaPedidoImediatoNow().equals("S")) {
			sincronizar(null);
		}
	}

	private void definir_variaveis() {
		// Label that shows the last update date, written by atualizaTela and by the result
		// dialog's button.
		lblAtualizarDadosNovo = (TextView) findViewById(R.id.lblAtualizarDadosNovo);
		// Label that lists pending counts; atualizaTela hides it when nothing is pending.
		lblEnviarDados = (TextView) findViewById(R.id.lblEnviarDados);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Finishes the screen only; a transfer thread that is already running is not stopped here.
		System.gc();
		finish();

	}

	public Activity getActivity() {
		return this;
	}

	/**
	 *
	 * Atualiza os componentes da tela
	 *
	 */
	public void atualizaTela() {
		// Starts from mensagem, so text set by sincronizar (for example, the no-connection notice)
		// comes before the step reports. The combined text is saved back to mensagem at the end,
		// so a later call shows it again unless sincronizar clears it.
		StringBuffer msg = new StringBuffer(mensagem);
		DBAdapter db = new DBAdapter(this);
		String atualizacao = null;
		try {
			// The stored date is in database format and is reformatted for display. A missing date
			// or a ParseException leaves atualizacao null, and the label is then cleared.
			String dtAtu = ctx.getParameAtu().getDataAtualizacao();
			if (dtAtu != null) {
				Date dataAtualizacao = Util.dateFormatDB.parse(dtAtu);
				atualizacao = Util.dateFormatCompleto.format(dataAtualizacao);
			}
		} catch (ParseException e1) {
		}
		// A final copy is needed because the dialog button's lambda reads it.
		final String ultimaAtualizacao = atualizacao;

		if (!retornoProcessaDados.equals("")) {
			msg.append("Processamento de retorno:\n");
			msg.append(this.retornoProcessaDados).append("\n");
		}

		// sobeDados and baixaDados return "Ok" on success, so these two sections appear only for
		// an error text.
		if (!retornoSubida.equals("") && !retornoSubida.equals("Ok")) {
			msg.append("Envio de dados:\n");
			msg.append(this.retornoSubida).append("\n");
		}

		if (!retornoDescida.equals("") && !retornoDescida.equals("Ok")) {
			msg.append("Recepçao de dados:\n");
			msg.append(this.retornoDescida).append("\n");
		}
		// The photo result is checked in three cases: text containing "TIMED OUT" in any letter
		// case (for example "Read timed out") gets a retry hint, "Ok" gets a success line, and
		// anything else is shown as an error with the raw text.
		if (!retornoFotos.equals("")) {
			if(retornoFotos.toUpperCase().indexOf("TIMED OUT") != -1){
				msg.append("Download de fotos:\n\n");
				msg.append(" O tempo de conexão foi excedido! \n");
				msg.append(" Atualize novamente para finalização \n");
			}else if (!retornoFotos.equals("Ok")) {
				msg.append("Download de fotos:\n\n");
				msg.append("Erro na atualização das fotos! \n");
				msg.append(" +Erro: " + retornoFotos + "\n");
			} else {
				msg.append("Download de fotos:\n\n");
				msg.append("Fotos baixadas com sucesso! \n");
			}
		}

		if (!retornoFicha.equals("")) {
			msg.append("Ficha(s) Transmitida(s)  \n\n");
			// Each returned list is emptied as it is read, so an entry is reported once; a later
			// refresh finds the list empty.
			while (ctx.getFichasRetornadas().size() > 0) {
				msg.append(ctx.getFichasRetornadas().get(0).toString());
				msg.append("\n\n");
				ctx.getFichasRetornadas().remove(0);
			}
		}

		if (!retornoCotacao.equals("")) {
			msg.append(" Cotação(s) Transmitida(s)  \n\n");
			while (ctx.getCotacoesRetornadas().size() > 0) {
				msg.append(ctx.getCotacoesRetornadas().get(0).toString());
				msg.append("\n\n");
				ctx.getCotacoesRetornadas().remove(0);
			}
		}
		if (!retornoNaoVenda.equals("")) {
			msg.append(" Reg. Não-venda Transmitido(s)  \n\n");
			while (ctx.getNaoVendasRetornadas().size() > 0) {
				msg.append(ctx.getNaoVendasRetornadas().get(0).toString());
				msg.append("\n\n");
				ctx.getNaoVendasRetornadas().remove(0);
			}
		}
		// retornoCarga holds the server's message from the load request whether or not the load
		// was accepted.
		if (!retornoCarga.equals("")) {
			msg.append("Carga ONLINE:\n");
			msg.append(retornoCarga).append("\n");
			// Deactivates the app through DBAdapter when the load message contains the marker
			// "[COD547]" at a position after index 0.
			if (retornoCarga.indexOf("[COD547]") > 0) {
				db.desativarAplicativo();
			}
		}
		mensagem = msg.toString();

		if (ultimaAtualizacao == null) {
			lblAtualizarDadosNovo.setText("");
		} else {
			lblAtualizarDadosNovo.setText(getString(R.string.strUltimaAtualizacao) + ultimaAtualizacao);
		}

		// Each count below becomes a line of the pending summary only when it is above zero. For
		// example, 3 unsent and 2 pending orders give "3" + unsent text + "\n2" + pending text.
		int pedidosPendentes = db.contaPedidosPendentes();
		int pedidosPendentesBloqueados = db.contaPedidosPendentesBloqueado();
		int fichasPendentes = db.contaFichasPendentes();
		int cotacoesPendentes = db.contaCotacoesPendentes();
		int naoVendasPendentes = db.contaNaoVendasPendentes();
		int pedidoNaoEnviados = db.contaPedidosNaoEnviados();
		int pesquisa = db.pesquisaNaoEnviada();

		String tmp = "";
		// Only the first entry has no leading newline, so when there are no unsent orders the
		// summary starts with a newline.
		String tmp1 = tmp + (pedidoNaoEnviados > 0 ? pedidoNaoEnviados + getString(R.string.strPedidosPendentesNaoEnviados) : "");
		tmp1 += (pedidosPendentes > 0 ? "\n" + pedidosPendentes + getString(R.string.strPedidosPendentes) : "");
		tmp1 += (pedidosPendentesBloqueados > 0 ? "\n" + pedidosPendentesBloqueados + getString(R.string.strPedidosPendentesBloqueados) : "");
		tmp1 += (fichasPendentes > 0 ? "\n" + fichasPendentes + getString(R.string.strFichasPendentes) : "");
		tmp1 += (cotacoesPendentes > 0 ? "\n" + cotacoesPendentes + " Cotação(s) Pendente(s)" : "");
		tmp1 += (naoVendasPendentes > 0 ? "\n" + naoVendasPendentes + " Não-venda(s) Pendente(s)" : "");
		tmp1 += (pesquisa > 0 ? "\n" + pesquisa + " " + getString(R.string.strPesquisasPendentes) : "");

		if (!tmp1.equals(""))
			lblEnviarDados.setText(tmp1);
		else
			lblEnviarDados.setVisibility(View.GONE);

		// Closed before the dialog opens or another activity starts, because the counts above are
		// the last reads.
		db.close();

		// The dialog appears only when some text was gathered. Its Ok button opens
		// RetornoNovoActivity if the server returned orders; otherwise it refreshes the date label
		// and shows the date in a toast.
		if (!msg.toString().equals("")) {
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this,
					android.R.style.Theme_Holo_Light_Dialog);
			alertbox.setTitle("Transmissão de Dados");
			alertbox.setMessage(msg.toString() + "\n\n\n"
					+ " Atualizado em: " + ultimaAtualizacao);
			alertbox.setNegativeButton("Ok", (dialogInterface, which) -> {
                dialogInterface.dismiss();
                if (ctx.getPedidosRetornados().size() > 0) {
                    Intent i1 = new Intent(ctx.getAppContext(), RetornoNovoActivity.class);
                    startActivity(i1);
                } else {
                    if (ultimaAtualizacao == null) {
                        lblAtualizarDadosNovo.setText("");
                    } else {
                        lblAtualizarDadosNovo.setText(
                                getString(R.string.strUltimaAtualizacao) + ultimaAtualizacao);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.strUltimaAtualizacao)
                                        + ultimaAtualizacao, Toast.LENGTH_SHORT)
                                .show();
                    }
                    lblAtualizarDadosNovo.refreshDrawableState();

                }
            });
			alertbox.show();

		} else if (ctx.getPedidosRetornados().size() > 0) {
			Intent i = new Intent(getApplicationContext(), RetornoNovoActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		// Dismisses both dialogs so that their windows do not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Inicia a transmissão conforme as opções marcadas na tela
	 *
	 * @param view
	 */
	public void sincronizar(View view)  {
        // res and nh are created again on each run; helper methods reach them only through these
        // fields.
        res = getResources();
        nh = new NetHelper(res);
        // This dialog is never shown here; it is only passed on to baixaFotos.
        mProgressDialog = new ProgressDialog(this, android.R.style.Theme_Holo_Light_Dialog);
        // Shows an indeterminate spinner. The last argument is false, so the user cannot cancel it
        // while the thread runs; the handler's what=0 message dismisses it.
        dialog = ProgressDialog.show(this, "Transmissão  de dados",
                res.getString(R.string.strSincronizando), true, false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Checks for an active network first. Without one, no thread starts: the dialogs are
        // dismissed and the notice is shown through atualizaTela.
        boolean conectado = verificaConexao();
        if (conectado) {
            mensagem = "";
            // The thread reads the checkbox states itself and runs the steps in this order: send,
            // full load, partial load, photos. It always ends with loadManagers and the what=0
            // message.
            Thread background = new Thread(() -> {

                CheckBox subirDados;
                CheckBox baixarDadosOnline;
                CheckBox baixarDadosOnlineParcial;
                CheckBox baixarFotos;
                // Clears every result so that atualizaTela reports only this run.
                retornoProcessaDados = "";
                retornoDescida = "";
                retornoSubida = "";
                retornoFotos = "";
                retornoCarga = "";
                retornoFicha = "";
                retornoCotacao = "";
                retornoNaoVenda = "";
                // A single Bundle carries the "msg" key that the handler reads; each progress
                // message attaches it.
                Bundle b = new Bundle();
                subirDados = (CheckBox) findViewById(R.id.chkEnviarDados);

                if (subirDados.isChecked()) {
                    try {
                        // The returned-item lists are cleared only when sending, because
                        // processaRetorno adds to them during the send. An exception here is
                        // ignored.
                        ctx.getPedidosRetornados().clear();
                        ctx.getFichasRetornadas().clear();
                        ctx.getCotacoesRetornadas().clear();
                        ctx.getNaoVendasRetornadas().clear();
                    } catch (Exception ex) {
                    }

                    b.putString("msg", "Sincronizando...\nEnviando dados");
                    // what=1 only changes the spinner text; what=0 ends the run.
                    Message m = handler.obtainMessage(1);
                    m.setData(b);
                    handler.sendMessage(m);

                    retornoSubida = sobeDados(nh, handler);

                }
                baixarDadosOnline = (CheckBox) findViewById(R.id.chkAtualizaDadosNovo);

                if (baixarDadosOnline.isChecked()) {
                    b.putString("msg", "1 de 4 \n\nGerando carga de dados...");
                    Message m = handler.obtainMessage(1);
                    m.setData(b);
                    handler.sendMessage(m);
                    // "T" asks the server for a full load and "P" for a partial one. The download
                    // starts only when the server answered OK; otherwise retornoCarga already
                    // holds the reason.
                    baixaOnline = atualizaOnline(nh, "T");
                    if (baixaOnline) {
                        retornoDescida = baixaDados(nh, handler);
                    }

                }
                baixarDadosOnlineParcial = (CheckBox) findViewById(R.id.chkAtualizaDadosNovoParcial);
                if (baixarDadosOnlineParcial.isChecked()) {
                    dialog.setTitle("Baixando CARGA de DADOS - ONLINE");

                    b.putString("msg", "Gerando carga de dados...");
                    Message m = handler.obtainMessage(1);
                    m.setData(b);
                    handler.sendMessage(m);
                    baixaOnline = atualizaOnline(nh, "P");
                    if (baixaOnline) {
                        retornoDescida = baixaDados(nh, handler);
                    }

                }
                baixarFotos = (CheckBox) findViewById(R.id.chkBaixarFotos);
                String s;
                if (baixarFotos.isChecked()) {
                    // Photos need a connected Wi-Fi network, not just any network. The server must
                    // also validate this device and RCA and reply exactly "OK" after trimming.
                    boolean conectado12 = existeConexao();
                    if (conectado12) {
                        b.putString("msg", "Validando acesso do vendedor..");
                        Message m = handler.obtainMessage(1);
                        m.setData(b);
                        handler.sendMessage(m);
                        String acesso = validaAcessoImeiRca();
                        if (!acesso.trim().equals("OK")) {
                            mensagem = "Não foi possível valida acesso do vendedor "
                                    + "\n" + acesso;
                        } else {
                            b.putString("msg", "Conectando..");
                            Message m1 = handler.obtainMessage(1);
                            m1.setData(b);
                            handler.sendMessage(m1);

                            // The result is "Ok" or an error text that atualizaTela reports in the
                            // photo section.
                            s = baixaFotos(nh, handler, mProgressDialog);
                            retornoFotos = s;

                        }
                    } else {
                        mensagem = "Não foi possível identificar "
                                + "\numa conexão Wi-fi. " + "\n \nFavor verifique sua conexão";
                    }
                }

                // Called after every step, whether or not any box was checked, so it finishes
                // before the final message makes atualizaTela read the state.
                ctx.loadManagers();
                handler.sendEmptyMessage(0);


            });
            background.start();
        } else {

            if (dialog != null) {
                dialog.dismiss();
                dialog = null;

            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;

            }

            mensagem = "Não foi possível identificar "
                    + "\numa conexão com a intenet. " + "\n \nFavor verifique sua conexão";
            atualizaTela();
        }
    }

	 /**
	  * Created while the activity is built on the main thread, so handleMessage runs there and can
	  * touch views that the background thread must not touch.
	  */
	 Handler handler = new Handler() {
		 @Override
		public void handleMessage(Message msg) {
			 // what=0 closes the spinner and rebuilds the screen; any other code only replaces the
			 // spinner text with the bundle's "msg".
			 if (msg.what == 0) {
				 if (dialog != null) dialog.dismiss();
				 SincronizarActivity.this.atualizaTela();
			 } else {
				 String m = msg.getData().getString("msg");
				 if (dialog != null) dialog.setMessage(m);

			 }
		 }
	 };

	/**
	 *
	 * @return String - String resumindo o ocorrido
	 */
	private String baixaFotos(NetHelper nh, Handler handler, ProgressDialog dialog) {

		// FTP settings are read from the "atac.prefs" preferences. The port defaults to 21, and a
		// non-numeric value makes parseInt throw.
		SharedPreferences preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);

		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String servidorAlternativoSegundario = preferences.getString("servidor_alternativo_segundario", "");
		String usuario = preferences.getString("usuario_ftp", "");
		String senha = preferences.getString("senha_ftp", "");
		String diretorio = preferences.getString("diretorio_ftp_foto_prod", "");
		int porta = Integer.parseInt(preferences.getString("porta_ftp", "21"));
		String diretorioFotos = preferences.getString("diretorio_local", "/sdcard/atacmobile/");

		// Makes the remote folder start and end with a slash; for example "fotos" becomes
		// "/fotos/", and an empty value becomes "/".
		if (!diretorio.startsWith("/")) {
			diretorio = "/" + diretorio;
		}
		if (!diretorio.endsWith("/")) {
			diretorio = diretorio + "/";
		}

		// NetHelper does the download, trying the alternate servers it receives, and posts its own
		// progress through the handler. Its text is returned as the step result.
		String dld = nh.downloadFotos(servidor, porta, usuario, senha, diretorio, diretorioFotos, servidorAlternativo, handler, servidorAlternativoSegundario);
		do {
			if (dld != "") {
				return "" + dld;
			}
		} while (dld == "");
		return dld;
	}

	/**
	 *
	 * @return String - String resumindo o ocorrido
	 */
	private String baixaDados(NetHelper nh, Handler handler) {
		// Reads the FTP settings. The load folder comes from diretorio_ftp_fv, or from
		// diretorio_ftp when that is empty.
		SharedPreferences preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);
		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String servidorAlternativoSegundario = preferences.getString("servidor_alternativo_segundario", "");
		String usuario = preferences.getString("usuario_ftp", "");
		String senha = preferences.getString("senha_ftp", "");
		String diretorio = preferences.getString("diretorio_ftp_fv", "");

		if (diretorio.equals("")){
			diretorio = preferences.getString("diretorio_ftp", "");
		}

		String rca = preferences.getString("rca", "");
		int porta = Integer.parseInt(preferences.getString("porta_ftp", "21"));

		String barra = "/";

		if (!diretorio.startsWith(barra)) {
			diretorio = barra + diretorio;
		}
		if (!diretorio.endsWith(barra)) {
			diretorio = diretorio + barra;
		}
		// The remote path is the folder plus the RCA with its slashes removed. For example, folder
		// "carga" and RCA "12/3" give "/carga/123/".
		diretorio = diretorio + rca.replace(barra, "") + barra;

		Bundle b = new Bundle();
		b.putString("msg", "2 de 4\n\nConectando ao servidor para fazer download do arquivo");
		Message m = handler.obtainMessage(1);
		m.setData(b);
		handler.sendMessage(m);

		// The archive is saved in the app cache directory. Any result other than "Ok" from
		// NetHelper ends the step and is returned as its error text.
		String pastaLocal = ATACContext.getInstance().getAppContext().getCacheDir().getAbsolutePath();
		String dld = nh.download(servidor, porta, usuario, senha, diretorio, NOME_FISICO_ZIPADO, pastaLocal, NOME_FISICO_ZIPADO, true, servidorAlternativo, servidorAlternativoSegundario);

		if (!"Ok".equals(dld)) {
			return dld;
		}

		String arquivoBaixado = pastaLocal + barra + NOME_FISICO_ZIPADO;
		String arquivoDescomprimido;

		String imei = ctx.getImeiAparelho();

		// Steps 3 and 4 reuse the same Bundle, so the spinner shows "3 de 4" and "4 de 4" in turn.
		b.putString("msg", "3 de 4\n\nDescompactando o arquivo");
		Message m1 = handler.obtainMessage(1);
		m1.setData(b);
		handler.sendMessage(m1);

		// Unzips first with the device IMEI as the password, then once more with a second fixed
		// password. If both fail, it returns a message asking support to check the IMEI registered
		// for the device.
		try {
			arquivoDescomprimido = descomprime(arquivoBaixado, pastaLocal, imei);
		} catch (Exception ex) {
			try {
				arquivoDescomprimido = descomprime(arquivoBaixado, pastaLocal, "ZIP_PASSWORD_PLACEHOLDER");
			} catch (Exception ex1) {
				return "Incosistencia de dados. \n" +
                        "Favor entrar em contato com suporte \n" +
                        "e solicitar a verficação do IMEI do APARELHO, no cadastro de vendedor aba PALM.\n ";
			}
		}

		b.putString("msg", "4 de 4\n\nImportando o banco de dados");
		Message m2 = handler.obtainMessage(1);
		m2.setData(b);
		handler.sendMessage(m2);

		// Any result other than "Ok" is returned as is. In that case the downloaded and unzipped
		// files stay in the cache, because they are deleted only after a successful import.
		String importacao = importaBanco(arquivoDescomprimido);

		if (!"Ok".equals(importacao)) {
			return importacao;
		}

		File file = new File(arquivoBaixado);
		file.delete();

		file = new File(arquivoDescomprimido);
		file.delete();

		// Saves the completion time as ultima_atualizacao. It then reloads ParamAtu from the
		// imported data, because atualizaTela reads the last update date from ctx.getParameAtu().
		SharedPreferences.Editor editor = getSharedPreferences("atac.prefs", MODE_PRIVATE).edit();
		String d = Util.dateFormatCompleto.format(new Date());

		editor.putString("ultima_atualizacao", d);
		editor.commit();

		DBAdapter db = new DBAdapter(this);
		ctx.setParameAtu(db.retornaParamAtu());
		db.close();

		return "Ok";
	}

	/**
	 *
	 * @param comprimido
	 *            - Nome fisico para o arquivo
	 * @param pastaLocal
	 *            - Caminho local do arquivo zipado
	 * @param senha
	 *            - Senha para descomprimir o arquivo
	 * @return - Nome final do arquivo
	 */
	public String descomprime(String comprimido, String pastaLocal, String senha) throws Exception {
		// Forwards to Util. The exception thrown on failure is what lets baixaDados retry with
		// another password.
		return Util.descomprime(comprimido, pastaLocal, senha);
	}

	/**
	 *
	 * @param arquivoFisico
	 *            - Nome fisico do arquivo a ser importado
	 * @return String - String resumindo o ocorrido
	 */
	private String importaBanco(String arquivoFisico) {
		// Opens the local database for writing; if it cannot be opened, a resource message is
		// returned and nothing is attached.
		DBAdapter adapter = new DBAdapter(this);
		SQLiteDatabase banco = null;
		// Label of the step in progress, included in the error text. The first four tables do not
		// set it, so a failure in them is reported under the attach label.
		String logImportacao = "";
		try {

			banco = adapter.getDB().getWritableDatabase();

		} catch (Exception e) {
			return getString(R.string.strErroAbrindoBanco);
		}

		try {
			logImportacao = "Adicionando banco de atualizacao";
			// Attaches the unzipped file under the alias. Its path is placed inside single quotes
			// in the SQL text.
			banco.execSQL("attach database '" + arquivoFisico + "' as " + NOME_ESQUEMA_BAIXADO + ";");
			// Every table is replaced in one transaction, so a copy that fails leaves all of them
			// as they were.
			banco.beginTransaction();

			importaTabela2(banco, "PARAMATU");
			importaTabela2(banco, "CLIENTE");
			importaTabela2(banco, "LIVROPRECO");
			importaTabela2(banco, "PRODUTO");
			logImportacao = "Importando TRIBPRODUTO";
			importaTabela2(banco, "TRIBPRODUTO");
			logImportacao = "Importando CLIENTELIVROESP";
			importaTabela2(banco, "CLIENTELIVROESP");
			logImportacao = "Importando EMPRESAPRODUTO";
			importaTabela2(banco, "EMPRESAPRODUTO");
			logImportacao = "Importando OFERTAI";
			importaTabela2(banco, "OFERTAI");
			logImportacao = "Importando PRAZOPAGCLI";
			importaTabela2(banco, "PRAZOPAGCLI");
			logImportacao = "Importando CONTATOCLI";
			importaTabela2(banco, "TIPOCONTATOCLI");
			logImportacao = "Importando CLIENTEEMPRESALIVRO";
			importaTabela2(banco, "CLIENTEEMPRESALIVRO");
			logImportacao = "Importando CATEGORIA";
			importaTabela2(banco, "CATEGORIA");
			logImportacao = "Importando SUBCATEGORIA";
			importaTabela2(banco, "SUBCATEGORIA");
			logImportacao = "Importando LIVRO";
			importaTabela2(banco, "LIVRO");
			logImportacao = "Importando LISTAC";
			importaTabela2(banco, "LISTAC");
			logImportacao = "Importando LISTAI";
			importaTabela2(banco, "LISTAI");
			logImportacao = "Importando LISTAEMPRESA";
			importaTabela2(banco, "LISTAEMPRESA");
			logImportacao = "Importando LISTAATIVIDADE";
			importaTabela2(banco, "LISTAATIVIDADE");
			logImportacao = "Importando LISTACLIENTE";
			importaTabela2(banco, "LISTACLIENTE");
			logImportacao = "Importando VERBAMIXPED";
			importaTabela2(banco, "VERBAMIXPED");
			logImportacao = "Importando PRAZOPAG";
			importaTabela2(banco, "PRAZOPAG");
			logImportacao = "Importando COBRANCA";
			importaTabela2(banco, "COBRANCA");
			logImportacao = "Importando STATUSCLI";
			importaTabela2(banco, "STATUSCLI");
			logImportacao = "Importando ESTOQUE";
			importaTabela2(banco, "ESTOQUE");
			logImportacao = "Importando PRAZOPAGCOB";
			importaTabela2(banco, "PRAZOPAGCOB");
			logImportacao = "Importando STATUSPED";
			importaTabela2(banco, "STATUSPED");
			logImportacao = "Importando ACESSOEMPRESAPALM";
			importaTabela2(banco, "ACESSOEMPRESAPALM");
			logImportacao = "Importando VERBAVALORPED";
			importaTabela2(banco, "VERBAVALORPED");
			logImportacao = "Importando RELATORIOC";
			importaTabela2(banco, "RELATORIOC");
			logImportacao = "Importando RELATORIOI";
			importaTabela2(banco, "RELATORIOI");
			logImportacao = "Importando RELATORIOHTML";
			importaTabela2(banco, "RELATORIOHTML");
			logImportacao = "Importando ATIVIDADE";
			importaTabela2(banco, "ATIVIDADE");
			logImportacao = "Importando PEDCOMPRAI";
			importaTabela2(banco, "PEDCOMPRAI");
			logImportacao = "Importando ESPECIENF";
			importaTabela2(banco, "ESPECIENF");
			logImportacao = "Importando MODALIDADEENTREGA";
			importaTabela2(banco, "MODALIDADEENTREGA");
			logImportacao = "Importando CONTATOCLI";
			importaTabela2(banco, "CONTATOCLI");
			logImportacao = "Importando RECPARC";
			importaTabela2(banco, "RECPARC");
			logImportacao = "Importando PESQUISAPALMC";
			importaTabela2(banco, "PESQUISAPALMC");
			logImportacao = "Importando PESQUISAPALMP";
			importaTabela2(banco, "PESQUISAPALMP");
			logImportacao = "Importando PESQUISAPALMO";
			importaTabela2(banco, "PESQUISAPALMO");
			logImportacao = "Importando EMPRESAMODALIDADE";
			importaTabela2(banco, "EMPRESAMODALIDADE");
			logImportacao = "Importando COMBOC";
			importaTabela2(banco, "COMBOC");
			logImportacao = "Importando COMBOATIVIDADE";
			importaTabela2(banco, "COMBOATIVIDADE");
			logImportacao = "Importando COMBOEMPRESA";
			importaTabela2(banco, "COMBOEMPRESA");
			logImportacao = "Importando COMBOGRUPOC";
			importaTabela2(banco, "COMBOGRUPOC");
			logImportacao = "Importando COMBOGRUPOI";
			importaTabela2(banco, "COMBOGRUPOI");
			logImportacao = "Importando SIMILIARC";
			importaTabela2(banco, "SIMILARC");
			logImportacao = "Importando SIMILIARI";
			importaTabela2(banco, "SIMILARI");
			logImportacao = "Importando VASILHAME";
			importaTabela2(banco, "VASILHAME");
			logImportacao = "Importando CONCORRENTE";
			importaTabela2(banco, "CONCORRENTE");
			logImportacao = "Importando BRINDE";
			importaTabela2(banco, "BRINDE");
			logImportacao = "Importando ENDERECOCLIENTE";
			importaTabela2(banco, "ENDERECOCLIENTE");
			logImportacao = "Importando MOTNAOVENDA";
			importaTabela2(banco, "MOTNAOVENDA");
			logImportacao = "Importando PARAMETRONF";
			importaTabela2(banco, "PARAMETRONF");
			logImportacao = "Importando LISTACLIENTEC";
			importaTabela2(banco, "LISTACLIENTEC");
			logImportacao = "Importando LISTACLIENTEI";
			importaTabela2(banco, "LISTACLIENTEI");
			logImportacao = "Importando FAMILIA";
			importaTabela2(banco, "FAMILIA");
			logImportacao = "Importando INFOSTATUS";
			importaTabela2(banco, "INFOSTATUS");
			logImportacao = "Importando CLIENTEFAIXAFUNC";
			importaTabela2(banco, "CLIENTEFAIXAFUNC");
			logImportacao = "Importando BRINDEEMPRESA";
			importaTabela2(banco, "BRINDEEMPRESA");
			logImportacao = "Importando BRINDEATIVIDADE";
			importaTabela2(banco, "BRINDEATIVIDADE");
			logImportacao = "Importando BRINDECLIENTE";
			importaTabela2(banco, "BRINDECLIENTE");
			logImportacao = "Importando VARIANTE";
			importaTabela2(banco, "VARIANTE");
			logImportacao = "Importando PRACALIVRO";
			importaTabela2(banco, "PRACALIVRO");
			logImportacao = "Importando LIVROESPECIAL";
			importaTabela2(banco, "LIVROESPECIAL");
			logImportacao = "Importando REBAIXAPRECOC";
			importaTabela2(banco, "REBAIXAPRECOC");
			logImportacao = "Importando REBAIXAPRECOEMP";
			importaTabela2(banco, "REBAIXAPRECOEMP");
			logImportacao = "Importando REBAIXAPRECOCLI";
			importaTabela2(banco, "REBAIXAPRECOCLI");
			logImportacao = "Importando REBAIXAPRECOPRAZO";
			importaTabela2(banco, "REBAIXAPRECOPRAZO");
			logImportacao = "Importando REBAIXAPRECOPROD";
			importaTabela2(banco, "REBAIXAPRECOPROD");

			//TRIBCLIENTE
			logImportacao = "Importando TRIBCLIENTE";
			importaTabela2(banco, "TRIBCLIENTE");
			logImportacao = "Importando RESTVENDAPROD";
			importaTabela2(banco, "RESTVENDAPROD");
			logImportacao = "Importando RESTVENDACIDADE";
			importaTabela2(banco, "RESTVENDACIDADE");

			logImportacao = "Importando FAIXAMARGEMVDA";
			importaTabela2(banco, "FAIXAMARGEMVDA");

			// MENSAGENS - Algoritimo diferenciado para aproveitar mensagens lidas
			logImportacao = "Importando MENSAGEMPLM";
			// Messages are merged instead of replaced, inside the same transaction as the tables.
			importaTabelaMensagem(banco);
			// Commits all the replaced tables at once. The detach comes after endTransaction
			// because SQLite refuses to detach a database while a transaction is open.
			banco.setTransactionSuccessful();
			banco.endTransaction();

			// removendo banco de atualização
			logImportacao = "removendo banco de atualizacao";
			banco.execSQL("detach " + NOME_ESQUEMA_BAIXADO + ";");
			
			
			// Stores the company index from the newly imported data in preferences under "indice".
			DBAdapter db = new DBAdapter(this);
			SharedPreferences prefs = getSharedPreferences("atac.prefs", MODE_PRIVATE);
		    SharedPreferences.Editor editor = prefs.edit();

			editor.putFloat("indice", db.indiceEmpresa());
			editor.commit();
		} catch (Exception e) {
			// On failure the transaction ends without being marked successful, so SQLite rolls
			// back every table copied so far. The detach is then tried, and errors during this
			// cleanup are ignored.
			logImportacao = getString(R.string.strErroImportandoBanco) + "\n" + logImportacao + "\nErro: " + e.getMessage();
			try {
				if (banco.inTransaction())
					banco.endTransaction();
				banco.execSQL("detach " + NOME_ESQUEMA_BAIXADO + ";");
			} catch (Exception ex) {
			}
			banco.close();
			adapter.close();
			return logImportacao;
		}
		// Reached only after the database opened, since the earlier catch returned.
		if (banco != null) {
			banco.close();
		}
		adapter.close();
		return "Ok";
	}

	/**
	 *
	 * @param db
	 *            - Banco de dados em que será limpa a tabela
	 * @param nomeTabela
	 *            - Nome da tabela a ser limpa
	 */
	private void limpaTabela(SQLiteDatabase db, String nomeTabela) throws Exception {
		// Deletes every row; the table name is placed directly into the SQL.
		db.execSQL("delete from " + nomeTabela + ";");
	}

	/**
	 *
	 * @param db
	 *            - Banco de dados em que será anexado a tabela
	 * @param nomeTabela
	 *            - Nome da tabela a ser importada
	 */
	private void anexaTabela(SQLiteDatabase db, String nomeTabela) {
		// Copies rows by column position with select *, so it only works when both tables have the
		// same column order; any error is swallowed and leaves the table as it was.
		try {
			db.execSQL("insert into " + nomeTabela + " select * from "
					+ NOME_ESQUEMA_BAIXADO + "." + nomeTabela + ";");
		} catch (Exception e) {
			// apenas para os casos que a tabela original possui outro layout
		}

	}

	/**
	 *
	 * @param db
	 *            - Banco de dados em que será anexado a tabela
	 * @param nomeTabela
	 *            - Nome da tabela a ser importada
	 */
	private void importaTabela(SQLiteDatabase db, String nomeTabela) throws Exception {
		// Clears the table, then copies it from the attached schema; a failed copy leaves the
		// table empty.
		limpaTabela(db, nomeTabela);
		anexaTabela(db, nomeTabela);
	}

	private void importaTabelaMensagem(SQLiteDatabase db) throws Exception {

		// The left join returns every downloaded message; codigo is null when NUMMSG is not yet in
		// the local table.
		String sql = "select a.*, b.nummsg as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".mensagem a "
	            + "left outer join mensagem b on a.nummsg=b.nummsg ;";

		Cursor c = db.rawQuery(sql, null);
		// A single ContentValues is reused. All eight keys are put again on each row, so the row
		// written after a cleared update still has every key.
		ContentValues args = new ContentValues();
		
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				args.put("NUMMSG", c.getInt(c.getColumnIndex("NUMMSG")));
				args.put("DATMSG", c.getString(c.getColumnIndex("DATMSG")));
				args.put("OBSMSG", c.getString(c.getColumnIndex("OBSMSG")));
				args.put("IDELID", c.getString(c.getColumnIndex("IDELID")));
				args.put("NOMASS", c.getString(c.getColumnIndex("NOMASS")));
				args.put("NOMRMT", c.getString(c.getColumnIndex("NOMRMT")));
				args.put("IDEEXC", c.getString(c.getColumnIndex("IDEEXC")));
				args.put("IDETIPMSG", c.getString(c.getColumnIndex("IDETIPMSG")));
				// New messages are inserted whole. For an existing one, only type "P" rows get
				// their IDEEXC flag updated; other existing rows are left unchanged.
				if (c.isNull(c.getColumnIndex("codigo"))){
					db.insert("mensagem", null, args);
				} else {
					/* Mensagem já existente: atualiza apenas o status de excluída */
					if (c.getString(c.getColumnIndex("IDETIPMSG")).equals("P")){
						args.clear();
                        args.put("IDEEXC", c.getString(c.getColumnIndex("IDEEXC")));
						db.update("mensagem", args, "NUMMSG=" + c.getInt(c.getColumnIndex("NUMMSG")), null);						
					}
				}
				c.moveToNext();
			}
		}
		// Runs after the merge so that the notification check sees the inserted messages.
		notificacaoMensagem();
	}
	/**
	 * Importa os dados de produto separando novo dos antigos
	 * @param db
	 * @throws Exception
	 */
	private void importaTabelaParcialProduto(SQLiteDatabase db) throws Exception{
		// Joins downloaded products to local ones on CODPRD and CODEMB; codigo is null for a
		// product not stored locally.
		String sql = "select a.*, b.codprd as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".produto a "
	            + "left outer join produto b on a.codprd=b.codprd and a.codemb=b.codemb;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();
		
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int codprd,codemb;
				codprd = c.getInt(c.getColumnIndex("CODPRD"));
				codemb = c.getInt(c.getColumnIndex("CODEMB"));

				args.put("CODPRD", codprd);
				args.put("CODEMB", codemb);
				args.put("NOMPRD", c.getString(c.getColumnIndex("NOMPRD")));
				args.put("NOMEMB", c.getString(c.getColumnIndex("NOMEMB")));
				args.put("QTDUNI", c.getInt(c.getColumnIndex("QTDUNI")));
				args.put("IDENIVEST", c.getString(c.getColumnIndex("IDENIVEST")));
				args.put("CODSUBCAT", c.getInt(c.getColumnIndex("CODSUBCAT")));
				args.put("PERVRB", c.getDouble(c.getColumnIndex("PERVRB")));
				args.put("PERCOMRCA", c.getDouble(c.getColumnIndex("PERCOMRCA")));
				args.put("QTDCXAMAS", c.getInt(c.getColumnIndex("QTDCXAMAS")));
				args.put("CODBAR", c.getInt(c.getColumnIndex("CODBAR")));
				args.put("IDEVDA", c.getString(c.getColumnIndex("IDEVDA")));
				args.put("IDESTA", c.getString(c.getColumnIndex("IDESTA")));
				args.put("NUMDEC", c.getInt(c.getColumnIndex("NUMDEC")));
				args.put("NUMDECQTD", c.getInt(c.getColumnIndex("NUMDECQTD")));
				args.put("QTDVDAMTP", c.getDouble(c.getColumnIndex("QTDVDAMTP")));
				args.put("NOMUNI", c.getString(c.getColumnIndex("NOMUNI")));
				args.put("VALPTOCPH", c.getDouble(c.getColumnIndex("VALPTOCPH")));
				// Inserts a new product, or updates the existing row with the same CODPRD and
				// CODEMB pair; the row count of the table only grows.
				if (c.isNull(c.getColumnIndex("codigo"))){
					db.insert("produto", null, args);
				} else {
					db.update("produto", args, "CODPRD=" + codprd + " and CODEMB=" + codemb, null);						
				}

				c.moveToNext();
			}
		}
	}

	//TRIBUTACAO DE PRODUTO
	private void importaTabelaParcialTribproduto(SQLiteDatabase db) throws Exception{
		// Reads the downloaded tax rows; the joined columns are not used to choose the action.
		String sql = "select a.*, b.codprd , b.codnatcfo as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".tribproduto a "
	            + "left outer join tribproduto b on a.codprd=b.codprd and a.codnatcfo = b.codnatcfo ;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();
		
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int codprd,codnatcfo;
				codprd = c.getInt(c.getColumnIndex("CODPRD"));
				codnatcfo = c.getInt(c.getColumnIndex("CODNATCFO"));

				args.put("CODPRD", codprd);
				args.put("CODNATCFO", codnatcfo);
				args.put("PERIPI", c.getDouble(c.getColumnIndex("PERIPI")));
				args.put("PERMVA", c.getDouble(c.getColumnIndex("PERMVA")));
				args.put("VALPM0ST0", c.getDouble(c.getColumnIndex("VALPM0ST0")));
				args.put("PERICMCREST0", c.getDouble(c.getColumnIndex("PERICMCREST0")));
				args.put("PERICMDEBST0", c.getDouble(c.getColumnIndex("PERICMDEBST0")));
				args.put("PERST0CARMEDRGMEPL", c.getDouble(c.getColumnIndex("PERST0CARMEDRGMEPL")));
				args.put("IDECALIPIFRE", c.getString(c.getColumnIndex("IDECALIPIFRE")));

				// Tries an update first and inserts when no row matched, so the outcome depends
				// only on whether CODPRD and CODNATCFO already exist.
				if (db.update("tribproduto", args, "CODPRD=" + codprd + " and CODNATCFO=" + codnatcfo, null) < 1){
					db.insert("tribproduto", null, args);
				}

				c.moveToNext();
			}
		}
	}

	/**
	 * Importa os dados de livro preço separando novo dos antigos
	 * @param db
	 * @throws Exception
	 */
	private void importaTabelaParcialLivroPreco(SQLiteDatabase db) throws Exception{
		// Matches a price on product, packaging and price book together; codigo is null for a new
		// combination.
		String sql = "select a.*, b.codprd as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".livropreco a "
	            + "left outer join livropreco b on a.codprd=b.codprd and a.codemb=b.codemb and a.codliv=b.codliv;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();
		
		if (c != null) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int codprd,codemb, codliv;
				codprd = c.getInt(c.getColumnIndex("CODPRD"));
				codemb = c.getInt(c.getColumnIndex("CODEMB"));
				codliv = c.getInt(c.getColumnIndex("CODLIV"));

				args.put("CODPRD", codprd);
				args.put("CODEMB", codemb);
				args.put("CODLIV", codliv);
				args.put("VALPRCVDA", c.getDouble(c.getColumnIndex("VALPRCVDA")));
				args.put("VALPRCVDACMP", c.getDouble(c.getColumnIndex("VALPRCVDACMP")));
				args.put("PERDSCMAXVDA", c.getDouble(c.getColumnIndex("PERDSCMAXVDA")));
				args.put("PERACRMAXVDA", c.getDouble(c.getColumnIndex("PERACRMAXVDA")));
				args.put("IDEAPLFRE", c.getString(c.getColumnIndex("IDEAPLFRE")));
				args.put("IDEAPLFIN", c.getString(c.getColumnIndex("IDEAPLFIN")));
				args.put("VALPRCMIN", c.getDouble(c.getColumnIndex("VALPRCMIN")));
				args.put("VALPRCMINCMP", c.getDouble(c.getColumnIndex("VALPRCMINCMP")));
				args.put("PERVRBVDA", c.getDouble(c.getColumnIndex("PERVRBVDA")));
				// Inserts or updates by the three-column key, so prices missing from the download
				// stay as they were.
				if (c.isNull(c.getColumnIndex("codigo"))){
					db.insert("livropreco", null, args);
				} else {
					db.update("livropreco", args, "CODPRD=" + codprd + " and CODEMB=" + codemb + " and CODLIV=" + codliv, null);						
				}

				c.moveToNext();
			}
		}
	}
	
	/**
	 * Importa os dados usando a estrutura de baixado se estiver diferente da existente
	 * @param db
	 * @throws Exception
	 */
	public void importaTabela2(SQLiteDatabase db, String tabela) throws Exception {
		TableMetadata metaLocal = pegaMetadados(db, "", tabela);
		String meta1 = metaLocal.listColumns();

		TableMetadata metaBaixado = pegaMetadados(db, NOME_ESQUEMA_BAIXADO + ".", tabela);
		String meta2 = metaBaixado.listColumns();
		
		limpaTabela(db, tabela);
		
		// When the lists match, rows are copied by position. Otherwise only the shared columns are
		// copied by name. For example, local A,B,C and downloaded A,C,D give "insert into T(A,C)
		// select A,C"; B gets its default and D is dropped.
		if (meta2.equals(meta1)) {
			db.execSQL("insert into " + tabela + " select * from "	+ NOME_ESQUEMA_BAIXADO + "." + tabela + ";");
		} else {
			for (String s : metaLocal.getColumnList()) {
				if (!metaBaixado.containsColumn(s)){
					metaLocal.removeColumn(s);
				}
			}
			String meta1Alterada = metaLocal.listColumns();			
			db.execSQL("insert into " + tabela + "("+meta1Alterada+") select "+meta1Alterada+" from "	+ NOME_ESQUEMA_BAIXADO + "." + tabela + ";");
		}
	}
	/**
	 *
	 * @param db
	 *            - Banco de dados em que serão pegos os metadados
	 * @param esquema
	 *            - Prefixo do esquema da tabela
	 * @param tabela
	 *            - Nome da tabela
	 */
	
	public TableMetadata pegaMetadados(SQLiteDatabase db, String esquema, String tabela){
		TableMetadata t = new TableMetadata(tabela);
		// An empty esquema reads the main database and "tempdb." reads the attached one. A missing
		// table returns no rows, which gives empty metadata.
		String sql = "pragma " + esquema + "table_info(" + tabela + ");";
		Cursor c = db.rawQuery(sql, null);
		if (c != null) {
			while (c.moveToNext()){
				t.addColumn(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("type")), c.getInt(c.getColumnIndex("pk")));
			}
		}
		return t;
	}

	/**
	 * Importa os dados de cliente separando novo dos antigos
	 * @param db
	 */
	private void importaTabelaParcialCliente(SQLiteDatabase db) {
		// Joins on CODCLI; codigo is null for a client not stored locally.
		String sql = "select a.*, b.codcli as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".cliente a "
	            + "left outer join cliente b on a.codcli=b.codcli;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();
		
		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					int codcli;
					codcli = c.getInt(c.getColumnIndex("CODCLI"));

					args.put("CODCLI", codcli);
					args.put("NOMCLI", c.getString(c.getColumnIndex("NOMCLI")));
					args.put("NUMCGC", c.getString(c.getColumnIndex("NUMCGC")));
					args.put("ENDCLI", c.getString(c.getColumnIndex("ENDCLI")));
					args.put("NOMBAICLI", c.getString(c.getColumnIndex("NOMBAICLI")));
					args.put("NOMLOCCLI", c.getString(c.getColumnIndex("NOMLOCCLI")));
					args.put("UF0LOCCLI", c.getString(c.getColumnIndex("UF0LOCCLI")));
					args.put("NUMTELCLI", c.getString(c.getColumnIndex("NUMTELCLI")));
					args.put("CODSTA", c.getInt(c.getColumnIndex("CODSTA")));
					args.put("CODCOBRAT", c.getString(c.getColumnIndex("CODCOBRAT")));
					args.put("NUMDIAPRZMAXAUT", c.getDouble(c.getColumnIndex("NUMDIAPRZMAXAUT")));
					args.put("VALLIMCRE", c.getDouble(c.getColumnIndex("VALLIMCRE")));
					args.put("VALCREDSP", c.getDouble(c.getColumnIndex("VALCREDSP")));
					args.put("CODLIV", c.getDouble(c.getColumnIndex("CODLIV")));
					args.put("PERDSCTOTPEDAUT", c.getDouble(c.getColumnIndex("PERDSCTOTPEDAUT")));
					args.put("PERDSCLIVPRC", c.getDouble(c.getColumnIndex("PERDSCLIVPRC")));
					args.put("IDESTA", c.getString(c.getColumnIndex("IDESTA")));
					args.put("NOMFAN", c.getString(c.getColumnIndex("NOMFAN")));
					args.put("CODNATCFO", c.getInt(c.getColumnIndex("CODNATCFO")));
					args.put("NUMIE0", c.getString(c.getColumnIndex("NUMIE0")));
					args.put("IDETIPATD", c.getString(c.getColumnIndex("IDETIPATD")));
					args.put("DATULTPED", c.getString(c.getColumnIndex("DATULTPED")));
					args.put("IDEDIAATD", c.getString(c.getColumnIndex("IDEDIAATD")));
					args.put("IDESTAVDA", c.getString(c.getColumnIndex("IDESTAVDA")));
					args.put("OBSETG", c.getString(c.getColumnIndex("OBSETG")));
					args.put("CODCOBPAD", c.getString(c.getColumnIndex("CODCOBPAD")));
					args.put("IDETIPPSA", c.getString(c.getColumnIndex("IDETIPPSA")));
					args.put("IDESITFIS", c.getString(c.getColumnIndex("IDESITFIS")));
					args.put("CODATV", c.getDouble(c.getColumnIndex("CODATV")));
					args.put("CODPRZPAGPAD", c.getDouble(c.getColumnIndex("CODPRZPAGPAD")));
					args.put("PERDSCEPL", c.getDouble(c.getColumnIndex("PERDSCEPL")));
					args.put("CODLIVPRA", c.getDouble(c.getColumnIndex("CODLIVPRA")));
					args.put("NUMSEQATD", c.getDouble(c.getColumnIndex("NUMSEQATD")));
					// Inserts new clients and updates existing ones by CODCLI. Any exception ends
					// the loop silently, and the rows written before it stay.
					if (c.isNull(c.getColumnIndex("codigo"))) {
						db.insert("cliente", null, args);
					} else {
						db.update("cliente", args, "CODCLI=" + codcli, null);
					}

					c.moveToNext();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Importa os dados de livro especial do cliente, substituindo os antigos
	 * @param db
	 */
	private void importaTabelaParcialClienteLivroEsp(SQLiteDatabase db) {
		// Reads the downloaded special price books per client.
		String sql = "select a.*, b.codcli as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".clientelivroesp a "
	            + "left outer join clientelivroesp b on a.codcli=b.codcli and a.codliv=b.codliv;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();
		
		boolean limpar = true;
		int antCodCli = 0;
		int codCli;
		int codLiv;
		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					codCli = c.getInt(c.getColumnIndex("CODCLI"));
					codLiv = c.getInt(c.getColumnIndex("CODLIV"));
					args.put("CODCLI", codCli);
					args.put("CODLIV", codLiv);
					// Deletes a client's local rows the first time its code appears, then inserts.
					// Tracing codes 5,5,7: row 1 deletes client 5, row 2 only inserts, row 3
					// deletes client 7. Rows must be grouped by client, or a later group deletes
					// rows inserted earlier. Code 0 is never deleted because antCodCli starts at
					// 0.
					if (limpar && antCodCli != codCli) {
						db.delete("clientelivroesp", "codcli=" + codCli, null);						
						limpar = false;
					}
					db.insert("clientelivroesp", null, args);
					if (antCodCli != codCli) {
						antCodCli = codCli;
						limpar = true;
					}
					c.moveToNext();
				}
			} catch (Exception ex) {
			}
		}
	}
	

	/**
	 * Importa os dados de livro x empresa de cliente separando novo dos antigos
	 * @param db
	 */
	private void importaTabelaParcialClienteLivroEmpresa(SQLiteDatabase db) {
		// Reads the downloaded client, company and price-book links.
		String sql = "select a.*, b.codcli as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".CLIENTEEMPRESALIVRO a "
	            + "left outer join CLIENTEEMPRESALIVRO b on a.codcli=b.codcli and a.codliv=b.codliv;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();
		
		boolean limpar = true;
		int antCodCli = 0;
		int codCli,codEmp,codLiv;
		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					codCli = c.getInt(c.getColumnIndex("CODCLI"));
					codEmp = c.getInt(c.getColumnIndex("CODEMP"));
					codLiv = c.getInt(c.getColumnIndex("CODLIV"));
					args.put("CODCLI", codCli);
					args.put("CODEMP", codEmp);
					args.put("CODLIV", codLiv);
					// Same per-client replacement as for special books: the first row of each new
					// CODCLI deletes that client's local links before the inserts.
					if (limpar && antCodCli != codCli) {
						db.delete("CLIENTEEMPRESALIVRO", "codcli=" + codCli, null);						
						limpar = false;
					}
					db.insert("CLIENTEEMPRESALIVRO", null, args);
					if (antCodCli != codCli) {
						antCodCli = codCli;
						limpar = true;
					}
					c.moveToNext();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Importa os dados Contato Cliente
	 * @param db
	 */
	private void importaTabelaParcialContatocli(SQLiteDatabase db) {
		// Reads the downloaded contacts per client.
		String sql = "select a.*, b.codcli as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".contatocli a "
	            + "left outer join contatocli b on a.codcli=b.codcli and a.numseq=b.numseq and a.idetipctt=b.idetipctt;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();

		boolean limpar = true;
		int antCodCli = 0;
		int codCli;
		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					codCli = c.getInt(c.getColumnIndex("CODCLI"));
					args.put("NUMSEQ", c.getInt(c.getColumnIndex("NUMSEQ")));
					args.put("CODCLI", codCli);
					args.put("IDETIPCTT", c.getString(c.getColumnIndex("IDETIPCTT")));
					args.put("NOMCTT", c.getString(c.getColumnIndex("NOMCTT")));
					args.put("ENDCTT", c.getString(c.getColumnIndex("ENDCTT")));
					args.put("NOMBAICTT", c.getString(c.getColumnIndex("NOMBAICTT")));
					args.put("NOMLOCCTT", c.getString(c.getColumnIndex("NOMLOCCTT")));
					args.put("NUMCEPCTT", c.getString(c.getColumnIndex("NUMCEPCTT")));
					args.put("NUMTELCTT", c.getString(c.getColumnIndex("NUMTELCTT")));
					args.put("NUMTELCELCTT", c.getString(c.getColumnIndex("NUMTELCELCTT")));
					args.put("NUMFAXCTT", c.getString(c.getColumnIndex("NUMFAXCTT")));
					args.put("EMLCTT", c.getString(c.getColumnIndex("EMLCTT")));
					// Each client's contacts are replaced as a group: they are deleted when its
					// code first appears, and then every downloaded contact is inserted.
					if (limpar && antCodCli != codCli) {
						db.delete("contatocli", "codcli=" + codCli, null);
						limpar = false;
					}
					db.insert("contatocli", null, args);
					if (antCodCli != codCli) {
						antCodCli = codCli;
						limpar = true;
					}
					c.moveToNext();
				}
			} catch (Exception ex) {
			}
		}
	}



	/**
	 * Importa os dados da Categoria separando novo dos antigos
	 * @param db
	 */
	private void importaTabelaParcialCategoria(SQLiteDatabase db) {
		// The join on CODCAT decides between insert and update.
		String sql = "select a.*, b.codcat as codigo "
				+ "  from "+NOME_ESQUEMA_BAIXADO+".categoria a "
				+ "  left outer join categoria b on a.codcat=b.codcat;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();

		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					int codcat;
					codcat = c.getInt(c.getColumnIndex("CODCAT"));

					args.put("CODCLI", codcat);
					args.put("NOMCAT", c.getString(c.getColumnIndex("NOMCAT")));

					if (c.isNull(c.getColumnIndex("codigo"))) {
						db.insert("categoria", null, args);
					} else {
						db.update("categoria", args, "CODCAT=" + codcat, null);
					}

					c.moveToNext();
				}
			} catch (Exception ex) {
			}
		}
	}
	/**
	 * Importa os dados da Subcategoria separando novo dos antigos
	 * @param db
	 */
	private void importaTabelaParcialSubcategoria(SQLiteDatabase db) {
		// The join on CODSUBCAT decides between insert and update.
		String sql = "select a.*, b.codsubcat as codigo "
				+ "  from "+NOME_ESQUEMA_BAIXADO+".subcategoria a "
				+ "  left outer join subcategoria b on a.codsubcat=b.codsubcat;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();

		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					int codsubcat;
					codsubcat = c.getInt(c.getColumnIndex("CODSUBCAT"));

					args.put("CODSUBCAT", codsubcat);
					args.put("NOMSUBCAT", c.getString(c.getColumnIndex("NOMSUBCAT")));
					args.put("CODCAT", c.getInt(c.getColumnIndex("CODCAT")));


					if (c.isNull(c.getColumnIndex("codigo"))) {
						db.insert("categoria", null, args);
					} else {
						db.update("categoria", args, "CODSUBCAT=" + codsubcat, null);
					}

					c.moveToNext();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Importa os dados  Produto x Empresa separando novo dos antigos
	 * @param db
	 */
	private void importaTabelaParcialEmpresaProduto(SQLiteDatabase db) {
		// Reads the downloaded company links per product and packaging.
		String sql = "select a.*, b.codprd as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".empresaproduto a "
	            + "left outer join empresaproduto b on a.codprd=b.codprd and  a.codemb=b.codemb and a.codemp=b.codemp;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();

		boolean limpar = true;
		int antCodPrd = 0;
		int codPrd;
		int codemb;

		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					codPrd = c.getInt(c.getColumnIndex("CODPRD"));
					codemb = c.getInt(c.getColumnIndex("CODEMB"));
					args.put("CODEMP",c.getInt(c.getColumnIndex("CODEMP")));
					args.put("CODPRD", codPrd);
					args.put("CODEMB", codemb);

					// Deletes the links of a product and packaging when a new product code starts,
					// then inserts each row; the grouping rule is the same as the per-client
					// imports, keyed on CODPRD.
					if (limpar && antCodPrd != codPrd) {
						db.delete("empresaproduto", "codprd=" + codPrd + "and codemb=" + codemb, null);
						limpar = false;
					}
					db.insert("empresaproduto", null, args);

					if (antCodPrd != codPrd) {
						antCodPrd = codPrd;
						limpar = true;
					}
					c.moveToNext();
				}
			} catch (Exception ex) {
			}
		}
	}
	
	
	/**
	 * Importa os dados Prazo de pagamento x Cliente separando novo dos antigos
	 * @param db
	 */
	private void importaTabelaParcialPrazopagcli(SQLiteDatabase db) {
		// Reads the downloaded payment terms per client.
		String sql = "select a.*, b.codcli as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".prazopagcli a "
	            + "left outer join prazopagcli b on a.codprzpag=b.codprzpag and  a.codcli=b.codcli ;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();

		boolean limpar = true;
		int antCodcli = 0;
		int codprz;
		int codcli;

		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					codprz = c.getInt(c.getColumnIndex("CODPRZPAG"));
					codcli = c.getInt(c.getColumnIndex("CODCLI"));
					args.put("CODPRZPAG",codprz);
					args.put("CODCLI", codcli);

					// Replaces all payment terms of a client the first time its code appears in
					// the download.
					if (limpar && antCodcli != codcli) {
						db.delete("prazopagcli", " CODCLI=" + codcli, null);
						limpar = false;
					}
					db.insert("prazopagcli", null, args);

					if (antCodcli != codcli) {
						antCodcli = codcli;
						limpar = true;
					}
					c.moveToNext();
				}
			} catch (Exception ex) {
			}
		}
	}

	
	
	/**
	 * Importa os dados de OFERTA I separando novo dos antigos
	 * @param db
	 */
	private void importaTabelaParcialEmpresaOfertai(SQLiteDatabase db) {
		// Reads the downloaded offers.
		String sql = "select a.*, b.codprd as codigo from "
	            + NOME_ESQUEMA_BAIXADO+".ofertai a "
	            + "left outer join ofertai b on a.codprd=b.codprd and  a.codemb=b.codemb and a.codemp=b.codemp;";

		Cursor c = db.rawQuery(sql, null);
		ContentValues args = new ContentValues();

		boolean limpar = true;
		int antCodprd = 0;
		int codprd;
		int codemb;
		
		if (c != null) {
			try {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					codprd = c.getInt(c.getColumnIndex("CODPRD"));
					codemb = c.getInt(c.getColumnIndex("CODEMB"));
					args.put("CODPRD",codprd);
					args.put("CODEMB", codemb);
					args.put("CODLIV", c.getInt(c.getColumnIndex("CODLIV")));
					args.put("CODEMP", c.getInt(c.getColumnIndex("CODEMP")));
					args.put("VALPRCOFE", c.getDouble(c.getColumnIndex("VALPRCOFE")));
					args.put("IDEAPLFRE", c.getString(c.getColumnIndex("IDEAPLFRE")));
					args.put("IDEAPLFIN", c.getString(c.getColumnIndex("IDEAPLFIN")));
					args.put("PERDSCMAX", c.getDouble(c.getColumnIndex("PERDSCMAX")));
					args.put("PERACRMAX", c.getDouble(c.getColumnIndex("PERACRMAX")));

					// Deletes the offers of a product and packaging when the product code changes,
					// then inserts each downloaded offer.
					if (limpar && antCodprd != codprd) {
						db.delete("ofertai", "codprd=" + codprd + " and codemb=" + codemb, null);
						limpar = false;
					}
					db.insert("ofertai", null, args);

					if (antCodprd != codprd) {
						antCodprd = codprd;
						limpar = true;
					}
					c.moveToNext();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 *
	 * @return String - String resumindo o ocorrido
	 */
	private String sobeDados(NetHelper nh, Handler handlerctx) {
		SharedPreferences preferences = getSharedPreferences(
				"atac.prefs", MODE_PRIVATE);

		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString(
				"servidor_alternativo", "");
		String servidorAlternativoSecundario = preferences.getString("servidor_alternativo_segundario", "");
		String rca = preferences.getString("rca", "");
		// The send port comes from porta_servidor_palm_atac and defaults to 8006.
		int porta = Integer.parseInt(preferences.getString("porta_servidor_palm_atac", "8006"));


		DBAdapter db;
		Date date = new Date();

		Bundle b = new Bundle();
		b.putString("msg", "Preparando pedidos");
		Message m = handlerctx.obtainMessage(1);
		m.setData(b);
		handlerctx.sendMessage(m);

		try {
			db = new DBAdapter(ctx.getAppContext());
			// Loads pending forms, quotations and non-sales through their managers, then takes
			// only the pending items through status filters. Orders come from listaPedidos with
			// status "P".
			FichaClienteManager fichaMgr = new FichaClienteManager(db.listaFichasCliente());
			CotacaoManager cotacaoMgr = new CotacaoManager(db.listaCotacoes(null, null, null, null));
			LanNaoVendaManager naoVendaMgr = new LanNaoVendaManager(db.listarLanNaoVenda(0));
			List<Pedido> pedidos = db.listaPedidos(null, null, "P", null, 0, 0L, null, null);

			VO f[] = fichaMgr.getItens(new FichaClienteFiltro(Constantes.FICHA_STATUS_PENDENTE));
			VO[] cot = cotacaoMgr.getItens(new CotacaoFiltro(Constantes.STATUS_PENDENTE));
			VO[] naoVendas = naoVendaMgr.getItens(new LanNaoVendaFiltro(Constantes.STATUS_PENDENTE));
			db.deletaPesquisa(0);
			PesquisapalmrVO[] pesquisa = db.pesquisapalmrVectory();

			// A failed name lookup throws here and goes to the outer catch, so nothing is sent.
			InetAddress serverAddr = InetAddress.getByName(servidor);
			

			Socket s;

			// Orders are sent by ascending value. The comparator casts the difference to int, so
			// values less than 1 apart compare equal; 10.7 against 10.2 gives 0.
			Collections.sort(pedidos, (obj1, obj2) -> ((int) (obj1.getVALPED() - obj2.getVALPED())));

			String dir_ftpFotoAnexo;
			String imei = ctx.getImeiAparelho();

			// Each order uses its own connection. It sends <ARQ>, <RCA>, <VER>, the order XML,
			// then </ARQ> and EOF, and reads the reply on the same socket before closing it.
			for (Pedido p1 : pedidos) {
				String caminhoPadrao = "/sdcard/atacmobile/";
				String chaveDiretorioLocal = "diretorio_local";
				s = conexaoSocket(serverAddr, servidorAlternativo, servidorAlternativoSecundario, porta);
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(
								s.getOutputStream(), "ISO-8859-1")), true);

				out.print("<ARQ>\n");
				out.print("<RCA>\n" + rca + "\n</RCA>\n");
				out.print("<VER>\n" + getString(R.string.txtDataVersaoApp) + "\n</VER>\n");

				b.putString("msg", "Enviando Pedido " + p1.getNUMPEDPLM());
				// The send time is recorded locally before the connection carries the order.
				p1.setDATENVPED(Util.dateFormatCompleto.format(date.getTime()));
				db.pedidoDatEnvPed(p1.getNUMPEDPLM(), Util.dateFormatCompleto.format(date.getTime()));
				// Copies freight, discount and total values from the database so that toXML sends
				// stored values. When the cursor has several rows, the last one wins.
				Cursor c1 = db.ped(p1.getNUMPEDPLM());

				if (c1 != null) {
					do {
						p1.setVALFRE(c1.getDouble(c1.getColumnIndex("VALFRE")));
						p1.setPERDSC(c1.getDouble(c1.getColumnIndex("PERDSC")));
						p1.setVALDSC(c1.getDouble(c1.getColumnIndex("VALDSC")));
						p1.setPERFRE(c1.getDouble(c1.getColumnIndex("PERFRE")));
						p1.setPEROUTDPS(c1.getDouble(c1.getColumnIndex("PEROUTDPS")));
						p1.setVALPEDTOT(c1.getDouble(c1.getColumnIndex("VALPEDTOT")));
					} while (c1.moveToNext());
				}

				// Photos under <local dir>/pedvenda/<order>/ are uploaded to <FTP
				// folder>/<rca>/<order>. The relative path is put in the order XML, and it stays
				// null when the folder does not exist.
				String diretorioFotosPedido = preferences.getString(chaveDiretorioLocal, caminhoPadrao) + "pedvenda/" + p1.getNUMPEDPLM() + "/";
				File file = new File(diretorioFotosPedido);
				File[] arqFotos = file.listFiles();

				dir_ftpFotoAnexo = null;

				if (arqFotos != null){

					b.putString("msg", "Enviando fotos Pedido " + p1.getNUMPEDPLM());
					String dirFtp = preferences.getString("diretorio_ftp_ped_anexo", "");
					dirFtp = dirFtp + "/" + preferences.getString("rca", "") +"/" + p1.getNUMPEDPLM();
					enviarFotos(arqFotos, dirFtp);
					dir_ftpFotoAnexo= "/" + preferences.getString("rca", "") +"/" + p1.getNUMPEDPLM();
					
				}
				out.print(p1.toXML(rca, imei, dir_ftpFotoAnexo));				
				// Each product of the order is marked as sold while the message is being written,
				// before EOF is sent.
				for (ItemPedido it : p1.listaItensOrdenados()) {
					db.marcaProdutoVendido(it.getCODPRD());
				}
				out.print("</ARQ>\n" + "EOF\n");
				out.flush();

				b.putString("msg", "Pedido " + p1.getNUMPEDPLM() + " enviado");
				Message mO = handlerctx.obtainMessage(1);
				mO.setData(b);
				handlerctx.sendMessage(mO);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						s.getInputStream()));

				b.putString("msg", "Processando retorno..");
				Message mN = handlerctx.obtainMessage(1);
				mN.setData(b);
				handlerctx.sendMessage(mN);

				// Blocks until the server sends its "</ARQ>" line. The reply's statuses are
				// written to the database and to the returned-item lists.
				processaRetorno(in);

				s.close();
			}

			String caminhoPadrao = "/sdcard/atacmobile/";

			for (VO f1 : f) {
				s = conexaoSocket(serverAddr, servidorAlternativo, servidorAlternativoSecundario, porta);
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(
								s.getOutputStream(), "ISO-8859-1")), true);
				out.print("<ARQ>\n");
				out.print("<RCA>\n" + rca + "\n</RCA>\n");
				out.print("<VER>\n" + getString(R.string.txtDataVersaoApp) + "\n</VER>\n");
				FichaClienteVO fichaClienteVO = (FichaClienteVO) f1;

				out.print(fichaClienteVO.toXML());
				out.print("</ARQ>\n" + "EOF\n");
				out.flush();

				b.putString("msg", "Enviado ficha de cliente");
				Message mO = handlerctx.obtainMessage(1);
				mO.setData(b);
				handlerctx.sendMessage(mO);
				
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));

				b.putString("msg", "Processando retorno");
				Message mN = handlerctx.obtainMessage(1);
				mN.setData(b);
				handlerctx.sendMessage(mN);

				processaRetorno(in);

				s.close();


				// processaRetorno sets retornoFicha from the reply's STATUS, so photos from <local
				// dir>/fichaCliente/<form>/ are uploaded, into a folder named after the CNPJ, only
				// when the form was accepted.
				if(retornoFicha.equals("OK")){
					String diretorio = preferences.getString("diretorio_local", caminhoPadrao)+ "fichaCliente/"+ fichaClienteVO.NUMFIC+ "/";
					File fileF = new File(diretorio);
					File[] arqFotos = fileF.listFiles();
					if (arqFotos != null){
						b.putString("msg", "Enviando fotos Cliente " + fichaClienteVO.NOMCLI);
						String dirFtp = preferences.getString("diretorio_ftp_fichacliente_anexo", "");

						dirFtp = dirFtp + "/" +fichaClienteVO.NUMCGC;
						enviarFotos(arqFotos, dirFtp);
					}
				}
			}

			for (VO f1 : cot) {
				s = conexaoSocket(serverAddr, servidorAlternativo, servidorAlternativoSecundario, porta);
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(
								s.getOutputStream(), "ISO-8859-1")), true);
				out.print("<ARQ>\n");
				out.print("<RCA>\n" + rca + "\n</RCA>\n");
				out.print("<VER>\n" + getString(R.string.txtDataVersaoApp) + "\n</VER>\n");
				CotacaoVO cotacaoVO = (CotacaoVO) f1;

				out.print(cotacaoVO.toXML());
				out.print("</ARQ>\n" + "EOF\n");
				out.flush();

				//Caminho da foto
				String diretorio = preferences.getString("diretorio_local", caminhoPadrao)+ "cotacao/";
				File fileF = new File(diretorio);
				if (fileF.exists()){
					enviarFotoCotacao(diretorio, cotacaoVO.NUMCOTPLM+".jpg");
				}

				b.putString("msg", "Enviado cotacao");
				Message mO = handlerctx.obtainMessage(1);
				mO.setData(b);
				handlerctx.sendMessage(mO);
				BufferedReader in1 = new BufferedReader(new InputStreamReader(s.getInputStream()));

				b.putString("msg", "Processando retorno");
				Message mN = handlerctx.obtainMessage(1);
				mN.setData(b);
				handlerctx.sendMessage(mN);
				
				processaRetorno(in1);

				s.close();
			}

			for (VO f1 : naoVendas) {
				s = conexaoSocket(serverAddr, servidorAlternativo, servidorAlternativoSecundario, porta);
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(
								s.getOutputStream(), "ISO-8859-1")), true);
				out.print("<ARQ>\n");
				out.print("<RCA>\n" + rca + "\n</RCA>\n");
				out.print("<VER>\n" + getString(R.string.txtDataVersaoApp) + "\n</VER>\n");
				// Each non-sale record goes out in its own message and connection, the same way as
				// quotations.
				LanNaoVendaVO cotacaoVO = (LanNaoVendaVO) f1;

				out.print(cotacaoVO.toXML());
				out.print("</ARQ>\n" + "EOF\n");
				out.flush();

				b.putString("msg", "Enviado lanc. não venda");
				Message mO = handlerctx.obtainMessage(1);
				mO.setData(b);
				handlerctx.sendMessage(mO);
				
				BufferedReader in2 = new BufferedReader(new InputStreamReader(s.getInputStream()));

				b.putString("msg", "Processando retorno");
				Message mN = handlerctx.obtainMessage(1);
				mN.setData(b);
				handlerctx.sendMessage(mN);

				processaRetorno(in2);

				s.close();
			}

			// All survey answers go out together in one message, and only when surveys are enabled
			// in the parameters and at least one answer exists.
			if (ctx.getParameAtu().isUtilizadaPesquisa() && pesquisa.length > 0) {
				Looper.prepare();

				s = conexaoSocket(serverAddr, servidorAlternativo, servidorAlternativoSecundario, porta);

				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(
								s.getOutputStream(), "ISO-8859-1")), true);
				out.print("<ARQ>\n");
				out.print("<RCA>\n" + rca + "\n</RCA>\n");
				out.print("<VER>\n" + getString(R.string.txtDataVersaoApp) + "\n</VER>\n");
				for (int i = 0; i < pesquisa.length; i++) {
					out.print(pesquisa[i].toXML());
				}

				out.print("</ARQ>\n" + "EOF\n");
				out.flush();

				BufferedReader in3 = new BufferedReader(new InputStreamReader(s.getInputStream()));
				processaRetorno(in3);
				s.close();

			}

		} catch (Exception ex) {
			// Any exception stops the remaining sends and returns the error text; items already
			// sent keep their recorded results.
			return getString(R.string.strErroConexaoSubida) + "\n" + ex.getMessage();
		}

		try {
			db.close();
		} catch (Exception ex) {
			return getString(R.string.strErroConexaoSubida) + "\n" + ex.getMessage();
		}
		return "Ok";
	}

	private Socket conexaoSocket(InetAddress serverAddr,
								 String servidorAlternativo, String servidorAlternativoSegundario, int porta) throws IOException{
		Socket s = null;
		// Tries the main server, then the alternate, then the secondary, each with a 2 s connect
		// timeout. A new Socket is created for every try because a socket closes after a failed
		// connect. A failure on the third try reaches the caller.
		try {
			s = new Socket();
			s.connect(new InetSocketAddress(serverAddr, porta), 2000);
		} catch (Exception excp) {
			try {
				s = new Socket();
				s.connect(new InetSocketAddress(InetAddress.getByName(servidorAlternativo), porta), 2000);
			} catch (Exception excpSeg) {
				s = new Socket();
				s.connect(new InetSocketAddress(InetAddress.getByName(servidorAlternativoSegundario), porta), 2000);
			}
		}
		return s;
	}

	/**
	 * Processa o retorno do servidor
	 *
	 * @param in
	 */
	private void processaRetorno(BufferedReader in) {
		// Skips lines until "<ARQ>", then collects lines up to and including "</ARQ>". If the
		// stream ends first, readLine returns null and the outer catch stores the resulting error.
		String linha = "";
		boolean abertura = false;
		boolean fechamento = false;
		// The declaration is prepended so that the parser receives a complete document.
		String aux = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

		retornoProcessaDados = "";
		try {

			// Pula o cabecalho
			while (!abertura) {
				linha = in.readLine();
				if (linha.equals("<ARQ>")) {
					abertura = true;
					aux += linha+"\n";
				}
			}

			// Monta todo o arquivo
			while (!fechamento) {
				linha = in.readLine();
				System.out.println(linha);
				if (linha.equals("</ARQ>")) {
					fechamento = true;
				}
				aux += linha+"\n";
			}

			DBAdapter db;
			
			try {
				Parser parser = new Parser();
				db = new DBAdapter(ctx.getAppContext());
				Document doc = parser.getDomElement(aux);
				NodeList nl = doc.getElementsByTagName("PEDC");
				long idPedido;

				NodeList mensagensItens;

				// The first text child of each PEDC is the order id, with its newlines removed.
				// The id is added to the returned list that atualizaTela uses to open the return
				// screen.
				for (int indiceRetornos = 0; indiceRetornos < nl.getLength(); indiceRetornos++) {
					Element e = (Element) nl.item(indiceRetornos);
					idPedido = Long.parseLong(e.getFirstChild()
							.getNodeValue().replaceAll("\\n",""));
					ctx.getPedidosRetornados().add(new Long(idPedido));

					NodeList retornoMensagemIds = e.getElementsByTagName("MSGC");
					NodeList retornoReservas;

					// Clears the order's earlier server messages before storing the new ones.
					db.deletaMensagens(idPedido);
					boolean erro = false;
					// Obtem as mensagens para o cabecalho
					for (int i = 0; i < retornoMensagemIds.getLength(); i++) {
						Element e2 = (Element) retornoMensagemIds.item(i);
						linha = e2.getFirstChild().getNodeValue();
						linha = linha.replaceAll("(^\\n|\\n$)", "");
						linha = linha.replaceAll("\\{","<").replaceAll("\\}", ">");
						StringTokenizer st = new StringTokenizer(linha, "\n");
						String token = st.nextToken();
						if (token.equals("OK")){
							erro = true;
						}
						if (linha.startsWith("NUMPED:")){
							String numeroInterno = linha.substring(linha.indexOf(":")+1);
							db.alteraNumeroInterno(idPedido, Long.parseLong(numeroInterno));
						} else {
							db.insereMensagem(idPedido, token);							
						}						
					}

					// The order message becomes "OK" when erro is set; otherwise it is the raw
					// text of the first MSGC.
					if(erro){
						db.atualizaMensagemPedido(idPedido, "OK");
					} else {
						db.atualizaMensagemPedido(idPedido, e.getElementsByTagName("MSGC").item(0).getFirstChild().getNodeValue());						
					}
					// Reservations and status are reset first. Only when erro is set are they
					// applied again from RESERVA elements shaped
					// "product.packaging.seq\nquantity"; "100.2.1\n5.0" reserves 5.0 of item 100/2
					// at seq 1.
					db.alteraReservaZera(idPedido);
					db.alteraStatusPedidoZera(idPedido);
					if (erro) {
						retornoReservas = e.getElementsByTagName("RESERVA");
						// Obtem as reservas atendidas
						for (int indiceMensagens = 0; indiceMensagens < retornoReservas.getLength(); indiceMensagens++) {
							Element e2 = (Element) retornoReservas
									.item(indiceMensagens);
							linha = e2.getFirstChild().getNodeValue();
							linha = linha.replaceAll("(^\\n|\\n$)", "");
							StringTokenizer st = new StringTokenizer(linha, "\n");
							String cod = st.nextToken();
							String codigos[] = cod.split(Pattern.quote("."));
							// Trata o retorno do servidor
							long codprd = Long.parseLong(codigos[0]);
							long codemb = Long.parseLong(codigos[1]);
							long seq = Long.parseLong(codigos[2]);
							double quantidadeResevada = Double.parseDouble(st
									.nextToken());
							db.alteraReserva(idPedido, codprd, codemb, seq, quantidadeResevada);
						}
					}
					// MSGI elements use the same dotted code on the first line and the item
					// message on the second; an error on one item is ignored.
					mensagensItens = e.getElementsByTagName("MSGI");
					for (int i = 0; i < mensagensItens.getLength(); i++) {
						Element e2 = (Element) mensagensItens.item(i);
						linha = e2.getFirstChild().getNodeValue();
						linha = linha.replaceAll("(^\\n|\\n$)", "");
						StringTokenizer st = new StringTokenizer(linha, "\n");
						String cod = st.nextToken();
						String codigos[] = cod.split(Pattern.quote("."));

						// Trata o retorno do servidor
						long codprd = Long.parseLong(codigos[0]);
						long codemb = Long.parseLong(codigos[1]);
						long seq = Long.parseLong(codigos[2]);

						String men = st.nextToken();
						try {
							db.alteraMensagemItem(idPedido, codprd, codemb, seq, men);
						} catch (Exception ex) {
						}
					}

					try {
						// <TOTPEDC></TOTPEDC>
						String total = e.getElementsByTagName("TOTPEDC").item(0).getFirstChild().getNodeValue();
						total = total.replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");
						StringTokenizer st = new StringTokenizer(total, ",");
						double valPed = Double.parseDouble(st.nextToken())/ 100.0;
						double status = Double.parseDouble(st.nextToken())/ 100.0;
						String stat = st.nextToken();
						db.alteraStatusPedido(idPedido, stat, valPed, status);
					} catch (Exception ex) {
					}

					try {
						// <MOTCAN></MOTCAN>
						String motivo = e.getElementsByTagName("MOTCAN").item(0).getFirstChild().getNodeValue();
						motivo = motivo.replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");
						if (motivo != null && !motivo.equals("")) {
							db.alteraMotivoCancelamento(idPedido, motivo);
						}
					} catch (Exception ex) {
					}
				}

				// Only the first CLI element is read. sobeDados sends one form per connection, so
				// each reply covers one form.
				NodeList nlFichas = doc.getElementsByTagName("CLI");
				Element fic = (Element) nlFichas.item(0);
				try{
					if (nlFichas.getLength() > 0) {
					// Obtem os retornos para a ficha
						retornoFicha = fic.getElementsByTagName("STATUS").item(0).getFirstChild().getNodeValue().replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");
						String cnpj = fic.getElementsByTagName("NUMCGC").item(0).getFirstChild().getNodeValue().replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");
						String msg = fic.getElementsByTagName("MSG").item(0).getFirstChild().getNodeValue().replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");

						if (retornoFicha.equals("OK")) {
							db.atualizaStatusFichaCliente();
						}
						ctx.getFichasRetornadas().add("CNPJ :" + cnpj+ "\nRetorno : "+ msg);
						db.atualizaMensagemFichaCliente(msg, cnpj);
					}
				} catch (Exception ex) {
					retornoProcessaDados = "Erro no tratamento da ficha. Motivo: "
							+ ex.getMessage();
				}

				NodeList nlCotacoes = doc.getElementsByTagName("COT");
				Element cot = (Element) nlCotacoes.item(0);

				try{
					if (nlCotacoes.getLength() > 0) {
						retornoCotacao = cot.getElementsByTagName("STATUS").item(0).getFirstChild().getNodeValue().replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");
						String cnpj = cot.getElementsByTagName("NUMCOTPLM").item(0).getFirstChild().getNodeValue().replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");
						String msg = cot.getElementsByTagName("MSG").item(0).getFirstChild().getNodeValue().replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");

						// Saves "OK" for an accepted quotation, otherwise the server's message,
						// keyed by the NUMCOTPLM value.
						if (retornoCotacao.equals("OK")) {
						    db.atualizaStatusCotacao(cnpj, "OK");

						} else {
							db.atualizaStatusCotacao(cnpj, msg);
						}
						ctx.getCotacoesRetornadas().add("NumCotPlm :" + cnpj+ "\nRetorno : "+ msg);
					}
				}
				catch (Exception ex)
				{
					retornoProcessaDados = "Erro no tratamento da cotação. Motivo: " + ex.getMessage();
				}

				NodeList nlNaoVendas = doc.getElementsByTagName("NVDA");
				Element nVda = (Element) nlNaoVendas.item(0);
				try
				{
					if (nlNaoVendas.getLength() > 0) {
						retornoNaoVenda = nVda.getElementsByTagName("STATUS").item(0).getFirstChild().getNodeValue().replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");
						String numLanPlm = nVda.getElementsByTagName("NUMLANPLM").item(0).getFirstChild().getNodeValue().replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");
						String msg = nVda.getElementsByTagName("MSG").item(0).getFirstChild().getNodeValue().replaceAll("(^\\n|\\n$)", "").replaceAll("\\n", ",");
						// Saves "OK" or the server's message for the non-sale record, and adds a
						// summary line to the returned list.
						db.atualizaStatusNaoVenda(numLanPlm, retornoNaoVenda.equals("OK")?"OK":msg);
						ctx.getNaoVendasRetornadas().add("Nao venda: " + numLanPlm+ "\n" + msg +  "\nRetorno : "+ retornoNaoVenda);
					}
				}
				catch (Exception ex)
				{
					retornoProcessaDados = "Erro no tratamento da não venda. Motivo: " + ex.getMessage();
				}

				NodeList nlPesquisas = doc.getElementsByTagName("PESQUISA");
				retornoPesquisa = "";
				try {
					if (nlPesquisas.getLength() > 0) {
						// Marks survey answers as sent when PESQUISA reads OK in any letter case.
						retornoPesquisa = nlPesquisas.item(0).getFirstChild().getNodeValue().replaceAll("\n", "");
						if (retornoPesquisa.equalsIgnoreCase("OK")) {
							db.atualizaRespostaPesquisa();
						}
					}
				} catch (Exception exp) {
					retornoProcessaDados = "Erro no tratamento da pesquisa. Motivo: " + exp.getMessage();
				}
				db.close();
			} catch (Exception ex) {
				// A parse error or a database error outside the per-section handlers ends
				// processing, and the message becomes retornoProcessaDados.
				retornoProcessaDados = "Erro: " + ex.getMessage();
				return;
			}
		} catch (Exception ex) {
			retornoProcessaDados = "Erro: " + ex.getMessage();

		}
	}

	/**
	 * Exibe uma notificacao
	 */
	@SuppressWarnings("deprecation")
	public void notificacaoMensagem() {
		try {
			DBAdapter db = new DBAdapter(ctx.getAppContext());
			// Posts notification id 0, cleared when tapped, only when DBAdapter reports a new
			// message; any exception is ignored.
			if (db.temNovaMensagem()) {
				NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification note = new Notification(R.drawable.icon_atac, "ATAC Mobile", System.currentTimeMillis());

				Intent intent1 = new Intent(this, MensagemActivity.class);
				PendingIntent.getActivity(this, 0,
						intent1, 0);

				note.flags |= Notification.FLAG_AUTO_CANCEL;
				notifManager.notify(0, note);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Baixa os dados online
	 */
	private boolean atualizaOnline(NetHelper nh, String idetipatu) {
		SharedPreferences preferences = getSharedPreferences(
				"atac.prefs", MODE_PRIVATE);


		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo","");
		String servidorAlternativoSegundario = preferences.getString("servidor_alternativo_segundario", "");

		String rca = preferences.getString("rca", "");
		// The load request uses porta_servidor_carga_dados, default 8007.
		int porta = Integer.parseInt(preferences.getString(
				"porta_servidor_carga_dados", "8007"));

		Socket s;
		boolean msg = false;

		try {
			InetAddress serverAddr = InetAddress.getByName(servidor);
			try {
				s = conexaoSocket(serverAddr, servidorAlternativo, servidorAlternativoSegundario, porta);
				PrintWriter out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1")),
						true);

				String imei = ctx.getImeiAparelho();
			    // Request lines, in order: CARGADADOS, the RCA, a fixed literal, the load type
			    // ("T" or "P"), the IMEI, a blank line, then EOF.
			    out.print("CARGADADOS\n");
			    out.print(rca + "\n");
			    out.print("179"+"\n");
			    out.print(idetipatu + "\n");
			    out.print(imei + "\n");
			    out.print("\n" + "EOF\n");
			    out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				msg = processaRetornoOnline(in);
				s.close();

			} catch (SocketException excp) {
				retornoCarga = res
						.getString(R.string.strErroConectarServidor);
				return false;
			}
			if (msg)
				return msg;
		} catch (Exception ex) {
			retornoCarga = res.getString(R.string.strErroConectarServidor)
					+ "\n" + ex.getMessage();
		}
		return msg;
	}

	/**
	 * Processa o retorno do servidor para baixa de dados online
	 *
	 * @param in
	 */
	private boolean processaRetornoOnline(BufferedReader in) {
		String linha = "";
		boolean abertura = false;
		boolean fechamento = false;
		String aux = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		String erro = "";
		try {

			// Pula o cabecalho, guardando-o para exibir em caso de erro
			while (!abertura) {
				linha = in.readLine();
				// Keeps every line read before "<ARQ>", so that when no document can be parsed the
				// server's preamble is shown as the load result.
				erro += linha;
				if (linha.equals("<ARQ>")) {
					abertura = true;
					aux += linha + "\n";
				}
			}

			// Monta todo o arquivo
			while (!fechamento) {
				linha = in.readLine();
				if (linha.equals("</ARQ>")) {
					fechamento = true;
				}
				aux += linha + "\n";
			}
			// <CARGA>
			//	 <STATUS></STATUS>
			//	 <MSG></MSG>
			// </CARGA>

			Parser parser = new Parser();
			Document doc = parser.getDomElement(aux);
			NodeList nlcarga = doc.getElementsByTagName("STATUS");
			Element car = (Element) nlcarga.item(0);
			NodeList nlmensagem = doc.getElementsByTagName("MSG");
			Element mes = (Element) nlmensagem.item(0);

			// STATUS is compared after removing newlines and spaces, so " O K\n" also counts as
			// OK. In both cases MSG becomes retornoCarga.
			if (car.getFirstChild().getNodeValue().replaceAll("\\n", "").replace(" ", "").equals("OK")) {
				retornoCarga = mes.getFirstChild().getNodeValue();
				return true;
			} else {
				retornoCarga = mes.getFirstChild().getNodeValue();
				return false;
			}

		} catch (Exception ex) {
			// Any failure, including the stream ending before "</ARQ>", leaves the collected
			// preamble as the message and returns false.
			retornoCarga = erro;

		}
		return false;
	}

	/**
	 * Verifica se e possivel se conectar, atraves da rede
	 * 
	 * @return bolean - true se e possivel e false caso contrario
	 */
	public boolean verificaConexao() {
		boolean conectado;
		ConnectivityManager conectivtyManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports both available and connected.
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}

		return conectado;
	}

	// Verifica se há conexão wi-fi ativa
	public boolean existeConexao() {
	    ConnectivityManager connectivity = (ConnectivityManager) 
	    getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity == null)
	        return false;
	    NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
	    if (netInfo == null)
	        return false;
	    // Only a connected Wi-Fi network counts; a mobile-data connection returns false.
	    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
	        return netInfo.isConnected();
	    return false;
	}
	private String validaAcessoImeiRca() {
		SharedPreferences preferences = getSharedPreferences(
				"atac.prefs", MODE_PRIVATE);

		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String servidorAlternativoSegundario = preferences.getString("servidor_alternativo_segundario", "");
		String rca = preferences.getString("rca", "");
		// Uses the load port (default 8007) and tries the main, alternate and secondary servers in
		// turn.
		int porta = Integer.parseInt(preferences.getString("porta_servidor_carga_dados", "8007"));
		Socket s = null;

		InetAddress serverAddr = null;
		InetAddress serverAddrAlternativo = null;
		InetAddress serverAddrAlternativoSegundario = null;
		try {
			serverAddr = InetAddress.getByName(servidor);
		} catch (Exception e1) {
		}

		try {
			s = new Socket(serverAddr, porta);
			// The main server gets a 60 s read timeout and the alternates 10 s. The Socket
			// constructors connect without a timeout of their own.
			s.setSoTimeout(60000);
		} catch (Exception e1) {
			try {
				serverAddrAlternativo = InetAddress.getByName(servidorAlternativo);
				s = new Socket(serverAddrAlternativo, porta);
				s.setSoTimeout(10000);
			} catch (Exception e11) {
				try {
					serverAddrAlternativoSegundario = InetAddress.getByName(servidorAlternativoSegundario);
					s = new Socket(serverAddrAlternativoSegundario, porta);
					s.setSoTimeout(10000);
				} catch (IOException io1) {
					// Each failure returns text starting "Aconteceu um imprevisto!" with a
					// bracketed code that tells apart the failing step. The caller treats any text
					// other than "OK" as refused access.
					return "Aconteceu um imprevisto! [743]" + io1.getMessage();
				} catch (Exception e2) {
					return "Aconteceu um imprevisto! [746] " + e2.getMessage();
				}
			}
		}

		PrintWriter out;
		try {
			out = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(s.getOutputStream())), true);
		} catch (Exception e) {
			return "Aconteceu um imprevisto! [759] " + e.getMessage();
		}
		
		String imei = ctx.getImeiAparelho();
		// Sends VALIDARCA, the RCA, the IMEI and EOF, one per line, in the platform's default
		// encoding.
		out.println("VALIDARCA");
		out.println(rca);
		out.println(imei);
		out.println("EOF");
		out.flush();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			String retorno = processaValidacaoImei(in);
			s.close();
			return retorno;
		} catch (Exception ex) {
			return "Aconteceu um imprevisto! [776] " + ex.getMessage();
		}

	}

	/**
	 * Reads lines until "Fim da Transmissao !". After a "RETORNO" line it skips one line and joins
	 * the following lines with no separator; "RETORNO", "x", "OK", end marker gives "OK". A stream
	 * end throws and returns an error text.
	 */
	private String processaValidacaoImei(BufferedReader in) {
		String conteudo = "";
		boolean sair = false;
		boolean copiar = false;
		String l;
		while (!sair) {

			try {
				l = in.readLine();
				if (l.equals("RETORNO")){
					copiar = true;
					in.readLine();
					l = "";
				}
				if (l.equals("Fim da Transmissao !")) {
					sair = true;
				} else {
					if (copiar){
						conteudo += l;
					}
				}

			} catch (Exception e) {
				return "Aconteceu um imprevisto! [713] " + e.getMessage();
			}

		}
		return conteudo;
	}
	private String enviarFotoCotacao(String caminho, String nomeArquivo) {

		SharedPreferences preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);

		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString("servidor_alternativo", "");
		String servidorAlternativoSecundario = preferences.getString("servidor_alternativo_segundario", "");

		String usuario = preferences.getString("usuario_ftp", "");
		String senha = preferences.getString("senha_ftp", "");
		// Quotation photos go to the diretorio_ftp_foto_cotacao folder, with a slash added at each
		// end when missing.
		String diretorio = preferences.getString("diretorio_ftp_foto_cotacao", "");

		int porta = Integer.parseInt(preferences.getString("porta_ftp", "21"));

		if (!diretorio.startsWith("/")) {
			diretorio = "/" + diretorio;
		}
		if (!diretorio.endsWith("/")) {
			diretorio = diretorio + "/";
		}

		// Uploads one file under its own name. The result text is returned, and sobeDados does not
		// read it.
		String dld = nh.
				uploadArquivoFTP(servidor, servidorAlternativo, servidorAlternativoSecundario, porta, usuario, senha, diretorio, nomeArquivo, caminho, nomeArquivo);
		do {
			if (dld != "") {
				return "" + dld;
			}
		} while (dld == "");
		return dld;
	}

	private String enviarFotos(File[] arqFotos, String diretorio) {

		SharedPreferences preferences = getSharedPreferences(
				"atac.prefs", MODE_PRIVATE);
		
		String servidor = preferences.getString("servidor_ftp", "");
		String servidorAlternativo = preferences.getString(
				"servidor_alternativo", "");
		String servidorAlternativoSecundario = preferences.getString("servidor_alternativo_segundario", "");
		String usuario = preferences.getString("usuario_ftp", "");
		String senha = preferences.getString("senha_ftp", "");
		int porta = Integer.parseInt(preferences.getString("porta_ftp", "21"));		
		String dld="";
		
		if (!diretorio.startsWith("/")) {
			diretorio = "/" + diretorio;
		}
		if (!diretorio.endsWith("/")) {
			diretorio = diretorio + "/";
		}
		// Deletes the remote folder's files first, so the folder ends up holding only this upload.
		// Each file is then uploaded from its parent directory, and the results are concatenated.
		nh.deleteArquivoFTP(servidor, servidorAlternativo, servidorAlternativoSecundario, porta, usuario, senha, diretorio);
		for(File fArq : arqFotos)
			dld+=
					nh.
							uploadArquivoFTP(servidor, servidorAlternativo, servidorAlternativoSecundario, porta, usuario, senha, diretorio, fArq.getName(), fArq.getParent()+"/", fArq.getName());
		
		// The returned path is not used by sobeDados, which builds its own relative path for the
		// order XML.
		return "/" + diretorio;
	}
}
