/*
 * Downloads a zipped SQLite database from a web service when the test button is tapped, unpacks it
 * and copies its tables into the app's local database. buscarCargaDados starts the download. Its
 * success callback writes the body to a zip in the cache folder through downloadArquivo, then runs
 * baixarDados, which unpacks the file and calls importaBanco. importaBanco attaches the unpacked
 * file under the schema name tempdb, and importaTabela2 rebuilds each local table from its
 * attached copy, matching columns through pegaMetadados. Progress and errors appear as numbered
 * steps in one TextView, and the ProgressBar stays visible until the callback returns.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.torronix.model.Erro;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.repository.CargaDadosRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;

import okhttp3.ResponseBody;

public class TesteCargaDados extends Activity {
	/**
	 * Fixed name of the downloaded zip in the cache folder; downloadArquivo writes it and
	 * baixarDados unpacks and later deletes it, so both build the same path from this name.
	 */
	private static final String NOME_FISICO_ZIPADO = "atacandroid179.zip";
	private static final String NOME_ESQUEMA_BAIXADO = "tempdb";
	/**
	 * Resolved once, when the class is initialized, from the shared context's cache directory, so
	 * ATACContext must already hold an app context before this activity class loads.
	 */
	private static final String PASTA_LOCAL = ATACContext.getInstance().getAppContext().getCacheDir().getAbsolutePath();
	private ATACContext ctx = ATACContext.getInstance();
	private DBAdapter db;
	private TextView txtRetorno;
	private Button btnTeste;
	private ProgressBar prg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teste_cargadados);
		
		// Kept for the end of baixarDados, which reloads the parameters from the freshly imported
		// data.
		db = new DBAdapter(this);
		
		carregarCampos();
		
	}

	private void carregarCampos() {
		prg = (ProgressBar) findViewById(R.id.prg_teste);
		txtRetorno = (TextView) findViewById(R.id.txt_teste_retorno);
		btnTeste = (Button) findViewById(R.id.btn_teste);
		
		btnTeste.setOnClickListener(v -> buscarCargaDados());
	}

	/**
	 * Shows the progress bar and asks the repository for the data load, passing the token from the
	 * shared context and the "rca" value from the app's preferences, or an empty string if none
	 * was saved.
	 */
	private void buscarCargaDados() {
		prg.setVisibility(View.VISIBLE);
        txtRetorno.setText("1. Gerando dados");
		
		CargaDadosRepository cargaDadosRepository = new CargaDadosRepository(ctx.getParameAtu().getEnderecoUrlWebService());
		cargaDadosRepository.downloadCargaDados(ctx.getTokenDto(), getSharedPreferences("atac.prefs", 0).getString("rca", ""),
				new CargaDadosRepository.DadosCarregadosCallback<ResponseBody>(){

			@Override
			public void quandoSucesso(ResponseBody retorno) {
				// The import runs only if the whole body was written to disk; in both cases the
				// bar is hidden only after baixarDados has returned.
				if (TesteCargaDados.this.downloadArquivo(retorno))
					TesteCargaDados.this.baixarDados();
				
				TesteCargaDados.this.prg.setVisibility(View.GONE);
				
			}

			@Override
			public void quandoFalha(RetornoErro erro) {
				Util.mensagemErro(TesteCargaDados.this, erro, "testeCargaDados");
				// get(0) assumes the returned error list holds at least one entry.
				txtRetorno.setText(erro.getErrors().get(0).getMessage());
				TesteCargaDados.this.prg.setVisibility(View.GONE);
				
			}
			
		});
	}
	
	/**
	 * Unpacks the zip into the cache folder with the device IMEI as the password, and falls back
	 * to a second fixed password if that fails; if both fail it asks the user to have the IMEI
	 * checked and stops. On a successful import it deletes both files and reloads the shared
	 * parameters; otherwise the files stay and the error text is shown.
	 */
	private void baixarDados() {
		txtRetorno.setText("3. Descompactar arquivo");
		
		String caminhoPasta = PASTA_LOCAL;
		String arquivoBaixado = caminhoPasta + "/" + NOME_FISICO_ZIPADO;
		String arquivoDescomprimido = null;
		
		String imei = ctx.getImeiAparelho();
		
		try {
			arquivoDescomprimido = Util.descomprime(arquivoBaixado, caminhoPasta, imei);
		} catch (Exception e) {
			// Second attempt, used only when the IMEI does not open the file.
			try {
				arquivoDescomprimido = Util.descomprime(arquivoBaixado, caminhoPasta, "ZIP_PASSWORD_PLACEHOLDER");
			} catch (Exception e1) {
				txtRetorno.setText("Incosistencia de dados. \nFavor entrar em contato com suporte \ne solicitar a verficação do IMEI do APARELHO, no cadastro de vendedor aba PALM.");
				// sem arquivo descomprimido nao ha o que importar
				return;
			}
		}
		
		txtRetorno.setText("4. Importando o banco de dados");
		String importacao = importaBanco(arquivoDescomprimido);
		
		// importaBanco returns the literal "Ok" on success and an error message otherwise, so any
		// other text is shown as it is.
		if (!"Ok".equals(importacao)) {
			txtRetorno.setText(importacao);
		} else {
			File file = new File(arquivoBaixado);
			file.delete();

			file = new File(arquivoDescomprimido);
			file.delete();
			
			Util.dateFormatCompleto.format(new Date());
			txtRetorno.setText(importacao);
			// Reloaded here because PARAMATU is among the tables just replaced.
			ctx.setParameAtu(db.retornaParamAtu());
		}
		
	}
	
	/**
	 * Streams the response body into the zip in 4096-byte chunks, removing any earlier copy first.
	 * Returns true once everything is written and flushed. An IOException while copying, creating
	 * or closing the streams shows its message and returns false, and this includes a close that
	 * fails after the copy succeeded.
	 */
	private boolean downloadArquivo(ResponseBody body) {
		try {
			txtRetorno.setText( "2. Download banco");
			
			String caminhoPasta = PASTA_LOCAL;
			
			File pastaLocal = new File(caminhoPasta + "/");
			if (!pastaLocal.exists()) {
				pastaLocal.mkdirs();
			}
			
			File arquivoZip = new File(caminhoPasta + "/" + NOME_FISICO_ZIPADO);
			
			if (arquivoZip.exists()) {
				arquivoZip.delete();
			}

			InputStream inputStream = null;
			OutputStream outputStream = null;

			try {
				byte[] fileReader = new byte[4096];

				body.contentLength();
				long fileSizeDownloaded = 0;

				inputStream = body.byteStream();
				outputStream = new FileOutputStream(arquivoZip);
				int read;
				
				// read returns -1 at end of stream, and only the bytes actually read are written,
				// since the last chunk is usually shorter than the buffer.
				while ((read = inputStream.read(fileReader)) != -1) {
					outputStream.write(fileReader, 0, read);

					fileSizeDownloaded += read;
				}

				outputStream.flush();
				return true;
			} catch (IOException e) {
				txtRetorno.setText("Erro: " + e.getMessage());
				return false;
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			}
		} catch (IOException e) {
			txtRetorno.setText( "Erro: " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * Opens the local database for writing, attaches the unpacked file, replaces every listed
	 * table and merges messages in one transaction, then detaches and stores a company index in
	 * preferences. logImportacao holds the current step, so a failure returns
	 * strErroImportandoBanco followed by that step's label. A failure to open the database returns
	 * strErroAbrindoBanco instead. "Ok" comes back only when every step succeeded.
	 */
	private String importaBanco(String arquivoFisico) {
		
		DBAdapter adapter = new DBAdapter(this);
		SQLiteDatabase banco;
		String logImportacao;
		
		try {
			banco = adapter.getDB().getWritableDatabase();
			logImportacao = "";
		} catch (Exception e) {
			return getString(R.string.strErroAbrindoBanco);
		}
		
		try {
			logImportacao = "Adicionando banco de atualizacao";
			// Attaching lets plain SQL read tempdb.TABLE next to the local tables, and
			// importaTabela2 relies on that.
			banco.execSQL("attach database '" + arquivoFisico + "' as " + NOME_ESQUEMA_BAIXADO + ";");
			// Every table is replaced in one transaction, so a copy that fails leaves all of them
			// as they were.
			banco.beginTransaction();
			// The first four tables set no label of their own, so a failure among them reports the
			// attach step's label.
			importaTabela2(banco, "PARAMATU");
			importaTabela2(banco, "CLIENTE");				
			importaTabela2(banco, "LIVROPRECO");
			importaTabela2(banco, "PRODUTO");
			logImportacao = "Importando TRIBPRODUTO";
			importaTabela2(banco, "TRIBPRODUTO");
			logImportacao = "Importando CLIENTELIVROESP";
			importaTabela2(banco,"CLIENTELIVROESP");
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
			importaTabela2(banco,"VERBAVALORPED");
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
			
            logImportacao = "Importando MENSAGEMPLM";
			// Messages are merged with the local rows rather than replaced, so they go through
			// their own routine after the plain copies.
			importaTabelaMensagem( banco);
			banco.setTransactionSuccessful();
			banco.endTransaction();

			logImportacao = "removendo banco de atualizacao";
			// Detaching comes only after the transaction has ended, because SQLite refuses to
			// detach a database while a transaction is open.
			banco.execSQL("detach " + NOME_ESQUEMA_BAIXADO + ";");
			DBAdapter db;
			db = new DBAdapter(this);
			SharedPreferences app_preferences = getSharedPreferences("atac.prefs", 0);
            SharedPreferences.Editor editor = app_preferences.edit();
            // Stores the value db.indiceEmpresa reads from the imported data under "indice", in
            // the same preferences file that holds "rca".
            editor.putFloat("indice",db.indiceEmpresa());
            editor.commit();
		} catch (Exception e) {
			// Ends the transaction without marking it successful, which rolls back every table
			// change, then tries to detach. Errors from this cleanup are ignored so the failing
			// step is still the one reported.
			try {
				if (banco.inTransaction())
					banco.endTransaction();
				banco.execSQL("detach " + NOME_ESQUEMA_BAIXADO + ";");
			} catch (Exception ex) {
			}
			banco.close();
			adapter.close();
			return getString(R.string.strErroImportandoBanco) + "\n" + logImportacao;
		}
		
		if (banco != null) {
			banco.close();
		}
		adapter.close();
		
		return "Ok";
	}	
	
	/**
	 * Replaces the rows of a local table with those of its attached copy. If the two listColumns
	 * strings are equal, a plain select * copy is used. Otherwise local columns absent from the
	 * download are dropped from the list and only the remaining ones are copied by name. Example:
	 * local (A,B,C) and downloaded (A,C,D) copy A and C, D is ignored, and B takes its default.
	 */
	public void importaTabela2(SQLiteDatabase db, String tabela) throws Exception {
		TableMetadata colunasLocal = pegaMetadados(db, "", tabela);
		String listaColunasOriginal = colunasLocal.listColumns();

		TableMetadata colunasBaixado = pegaMetadados(db, NOME_ESQUEMA_BAIXADO + ".", tabela);
		String listaColunasBaixadas = colunasBaixado.listColumns();

		// Emptying comes before the copy; an insert that throws rolls back with importaBanco's
		// transaction.
		limpaTabela(db, tabela); //sempre truncada
		
		if (listaColunasBaixadas.equals(listaColunasOriginal)) {
			db.execSQL( "insert into " + tabela + " select * from " + NOME_ESQUEMA_BAIXADO + "." + tabela + ";");
		} else { //ordena colunas pra funcionar importação
			//EXCLUI DO OBJETO COLUNAS LOCAL AS COLUNAS QUE NAO EXISTEM NO BANCO BAIXADO
			Iterator<String> i = colunasLocal.getColumnIterator();
			while (i.hasNext()) {
				String s = i.next();
				if (colunasBaixado.containsColumn(s) == false) {
					colunasLocal.removeColumn(s);
				}
			} 
			
			String listaColunasAlterada = colunasLocal.listColumns();
			db.execSQL("insert into " + tabela + "(" + listaColunasAlterada + ") select " + listaColunasAlterada + " from " + NOME_ESQUEMA_BAIXADO + "." + tabela + ";");
		}
		
	}

	public TableMetadata pegaMetadados(SQLiteDatabase db, String esquema, String tabela) {
		TableMetadata t = new TableMetadata(tabela);
		String sql = "pragma " + esquema + "table_info(" + tabela + ");";
		Cursor c = db.rawQuery(sql, null);
		if (c != null) {
			while (c.moveToNext()) {
				t.addColumn(
						c.getString(c.getColumnIndex("name")),
						c.getString(c.getColumnIndex("type")),
						c.getInt(c.getColumnIndex("pk")));
			}
		}
		return t;
	}
	
	/**
	 * Left-joins each downloaded message to the local one with the same NUMMSG, so codigo is null
	 * only for new messages. New messages are inserted with all eight fields. For existing ones,
	 * only rows whose IDETIPMSG is "P" change, and then only IDEEXC is updated.
	 * notificacaoMensagem runs after the loop.
	 */
	private void importaTabelaMensagem(SQLiteDatabase db) throws Exception {
		String sql = 
				"select a.*, b.nummsg as codigo from " + NOME_ESQUEMA_BAIXADO + ".mensagem a " +
				"left outer join mensagem b on a.nummsg=b.nummsg ;";
		
		Cursor c = db.rawQuery(sql, null);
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

				if (c.isNull(c.getColumnIndex("codigo"))) {
					db.insert("mensagem", null, args);
				} else {
					if (c.getString(c.getColumnIndex("IDETIPMSG")).equals("P")) {
						// Cleared so the update sets IDEEXC alone; the next row puts every field
						// back before it is used.
						args.clear();
						args.put("IDEEXC", c.getString(c.getColumnIndex("IDEEXC")));
						db.update("mensagem", args, "NUMMSG=" + c.getInt(c.getColumnIndex("NUMMSG")), null);
					}
				}

				c.moveToNext();
			}
		}
		notificacaoMensagem();
	}
	
	private void limpaTabela(SQLiteDatabase db, String nomeTabela) throws Exception {
		db.execSQL("delete from " + nomeTabela + ";");
	}

	/**
	 * Posts a notification with the auto-cancel flag when DBAdapter reports a new message. It
	 * always uses id 0, so a later one replaces the earlier one. Any exception is swallowed, so a
	 * notification problem cannot fail the import around it.
	 */
	public void notificacaoMensagem()
    {
            try {
				DBAdapter db = new DBAdapter(ctx.getAppContext());
				if (db.temNovaMensagem()) {
					NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					Notification note = new Notification(R.drawable.icon_atac, "ATAC Mobile", System.currentTimeMillis());
					Intent i = new Intent(this, MensagemActivity.class);
					PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
					note.flags |= Notification.FLAG_AUTO_CANCEL;
					notifManager.notify(0, note);
				}
			}
            catch (Exception e) {}
    }


	
}
