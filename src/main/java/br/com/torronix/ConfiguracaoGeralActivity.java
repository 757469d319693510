/*
 * Settings tab that shows the stored RCA code, the configuration address and the device IMEI, then
 * downloads and applies a remote configuration. onCreate opens the shared preferences file into
 * the preferences field, which carregaDados and both button handlers use, so it must run before
 * either handler. carregarConfiguracoes fetches text from the address currently typed in the
 * field, parses it as XML, reads server, credential, port and directory tags, and writes them all
 * into preferences in one commit. salvarConfiguracoes only stores the RCA and the address and does
 * not download anything. Each handler reports its outcome in an alert dialog.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.w3c.dom.Document;

public class ConfiguracaoGeralActivity extends Activity {
	@SuppressWarnings("unused")
	private SharedPreferences preferences;
	/**
	 * Singleton taken once in the constructor; it supplies the IMEI shown on screen and performs
	 * photo loading.
	 */
	private ATACContext ctx;

	public ConfiguracaoGeralActivity(){
		ctx = ATACContext.getInstance();
	}

	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 112;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuracoes_geral);

		// Mode 0 is Context.MODE_PRIVATE; this assignment must come before carregaDados at the
		// next step, which reads from the field.
		preferences = getSharedPreferences(Constantes.PREF_FILE_NAME, 0);
		System.gc();

		carregaDados();

	} //oncreate

	private void carregaDados(){

		String rca = preferences.getString(Constantes.CONST_RCA, "");
		// The default applies only when the key is absent; a saved but blank value is handled
		// below.
		String enderecoConf = preferences.getString(Constantes.CONST_ENDERECO_CONF, Constantes.PADRAO_ARQUIVO_CONFIGURACAO);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //esconde o teclado inicialmente

		// A stored value of only spaces, for example "   ", trims to length 0 and is replaced by
		// the default address.
		if ( enderecoConf.trim().length() == 0 )
			enderecoConf = Constantes.PADRAO_ARQUIVO_CONFIGURACAO;

		TextView imei = (TextView)findViewById(R.id.lblIMEI);

		EditText edtRCA = (EditText)findViewById(R.id.edtRCA);
		EditText edtEnderecoConf = (EditText)findViewById(R.id.edtEnderecoConf);
		edtEnderecoConf.setText(enderecoConf);
		edtEnderecoConf.setEnabled(true);

		// The field is locked whenever the address contains "distribuidora", which includes the
		// default address, so only a different address stays editable.
		if ( enderecoConf.indexOf("distribuidora") != -1 )
			edtEnderecoConf.setEnabled(false);

		edtRCA.setText(rca);
		imei.setText(ctx.getImeiAparelho());
		imei.setTextColor(Color.RED);
	}

	/**
	 * Takes a View so it can serve as a click handler; it reads the address from the field as
	 * typed, so it need not be saved first.
	 */
	public void carregarConfiguracoes(View view){

		String conf = null;
		// These start values survive only where the branches below do not overwrite them; the
		// file-sheet directory stays null in the own-repository branch.
		String diretorioPedAnx 	  = "/pedvenda";
		String diretorioFichaClienteAnx = null;
		String portaPalmAtac	  = Constantes.PADRAO_PORTA_PALM_ATAC;
		String portaCargaDados	  = Constantes.PADRAO_PORTA_CARGA_DADOS;
		String portaImprimirNfe	  = Constantes.PADRAO_PORTA_IMPRIMIR_NFE;
		EditText edtConf = (EditText)findViewById(R.id.edtEnderecoConf);

		NetHelper netHelper = new NetHelper(this.getResources());

		// A null result is treated as a download failure, and the error message is shown.
		conf = netHelper.downloadConfiguracao(edtConf.getText().toString());

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Configurações");
		alertbox.setIcon(R.drawable.information);

		// A required tag that is missing makes item(0) return null, so the chained call throws;
		// control jumps to the outer catch before commit and nothing is saved.
		try {

			if ( conf == null ){
				alertbox.setMessage( getString(R.string.strErroCarregandoConf) );
			} else {

				Parser parser = new Parser();
				Document raiz = parser.getDomElement(conf);

				// Stays "N" when the tag is absent or empty, which selects the own-repository
				// branch.
				String repositorioUnico = "N";

				try {
					repositorioUnico   = raiz.getElementsByTagName("repositoriounico").item(0).getFirstChild().getNodeValue();
				} catch (Exception e){
				}

				String  servidor;
				String  usuario;
				String  senha;
				String  porta;
				String dirFv;
				String dirFT;
				String dirFTCot;
				String diretorioBackupBanco;

				//Repositório próprio, diretórios lidos da configuração
				if ( repositorioUnico.equals("N")) {
					servidor = raiz.getElementsByTagName("servidorftp").item(0).getFirstChild().getNodeValue();
					usuario  = raiz.getElementsByTagName("usuarioftp").item(0).getFirstChild().getNodeValue();
					senha    = raiz.getElementsByTagName("senhaftp").item(0).getFirstChild().getNodeValue();
					porta 	 = Constantes.PADRAO_PORTA_FTP;

					try{
						porta 	= raiz.getElementsByTagName("portaftp").item(0).getFirstChild().getNodeValue();
					}catch (Exception e) {
						// valor padrão
					}

					// Subfolders are derived from this base; for example "/vendas" gives
					// "/vendas/pictures", "/vendas/cotacao", "/vendas/backupBanco" and
					// "/vendas/pedvenda".
					dirFv 	 = raiz.getElementsByTagName("diretorioftp").item(0).getFirstChild().getNodeValue();
					dirFT  = dirFv + "/pictures";
					dirFTCot  = dirFv + "/cotacao";
					diretorioBackupBanco  = dirFv + "/backupBanco";
					diretorioPedAnx  = dirFv + "/pedvenda";

					// In this branch the port comes from "portasocket" and is required, with no
					// fallback to the default.
					portaPalmAtac 	  = raiz.getElementsByTagName("portasocket").item(0).getFirstChild().getNodeValue();
				} else {
					//Repositório único, diretórios fixos
					servidor = raiz.getElementsByTagName("servidorftp").item(0).getFirstChild().getNodeValue();
					usuario  = raiz.getElementsByTagName("usuarioftp").item(0).getFirstChild().getNodeValue();
					senha    = raiz.getElementsByTagName("senhaftp").item(0).getFirstChild().getNodeValue();
					porta 	 = Constantes.PADRAO_PORTA_FTP;

					try{
						porta 	= raiz.getElementsByTagName("portaftp").item(0).getFirstChild().getNodeValue();
					}catch (Exception e) {
						// valor padrão
					}

					try{
						// This branch reads a different tag, "portapalmatac", and falls back to
						// the default port when it is missing.
						portaPalmAtac 	= raiz.getElementsByTagName("portapalmatac").item(0).getFirstChild().getNodeValue();
					}catch (Exception e) {
						portaPalmAtac = Constantes.PADRAO_PORTA_PALM_ATAC;
					}

					// Fixed paths; the file-sheet directory is set only here, and the
					// order-attachment directory keeps its "/pedvenda" start value.
					dirFv = "/fv";
					diretorioFichaClienteAnx = "/credito";
					dirFT = "/pictures";
					dirFTCot = "/cotacao";
					diretorioBackupBanco = "/backupBanco";
				}

				portaCargaDados = Constantes.PADRAO_PORTA_CARGA_DADOS;
				try {
					portaCargaDados 	  = raiz.getElementsByTagName("portacargadados").item(0).getFirstChild().getNodeValue();
				}catch (Exception e) {
					// valor padrão
				}

				portaImprimirNfe = Constantes.PADRAO_PORTA_IMPRIMIR_NFE;
				try {
					portaImprimirNfe = raiz.getElementsByTagName("portaimprimirnfe").item(0).getFirstChild().getNodeValue();
				}catch (Exception e) {
					// valor padrão
				}

				// Required in both branches; if it is missing the whole load fails.
				String servidorAlternativo = raiz.getElementsByTagName("servidoralternativo").item(0).getFirstChild().getNodeValue();

				String servidorAlternativoSecundario;
				try {
					servidorAlternativoSecundario = raiz.getElementsByTagName("servidoralternativoSegundario").item(0).getFirstChild().getNodeValue();
				}catch (Exception e){
					// With no secondary tag, both stored alternative servers hold the same
					// address.
					servidorAlternativoSecundario = servidorAlternativo;
				}

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(Constantes.CONST_REPOS_UNICO, repositorioUnico);
				editor.putString(Constantes.CONST_SERVIDOR_FTP, servidor);
				editor.putString(Constantes.CONST_USUARIO_FTP,  usuario);
				editor.putString(Constantes.CONST_SENHA_FTP,    senha);
				editor.putString(Constantes.CONST_PORTA_FTP,    porta);
				editor.putString(Constantes.CONST_DIR_FTP_FV, dirFv);
				editor.putString(Constantes.CONST_DIR_FTP_FT_PROD, dirFT);
				editor.putString(Constantes.CONST_DIR_FTP_FT_COT, dirFTCot);
				editor.putString(Constantes.CONST_DIR_FTP_BKP_BANCO, diretorioBackupBanco);
				editor.putString(Constantes.CONST_DIR_FTP_PED_ANX, diretorioPedAnx);
				editor.putString(Constantes.CONST_DIR_FTP_FICHACLIENTE_ANX, diretorioFichaClienteAnx);
				editor.putString(Constantes.CONST_PORTA_PALM_ATAC, portaPalmAtac);
				editor.putString(Constantes.CONST_PORTA_CARGA_DADOS, portaCargaDados);
				editor.putString(Constantes.CONST_PORTA_IMPRIMIR_NFE, portaImprimirNfe);
				editor.putString(Constantes.CONST_SERVIDOR_ALTERNATIVO, servidorAlternativo);
				editor.putString(Constantes.CONST_SERVIDOR_ALTERNATIVO_SECUNDARIO, servidorAlternativoSecundario);


				// All keys are written in a single synchronous commit, so a failure earlier leaves
				// the previous configuration untouched.
				editor.commit();

				alertbox.setMessage( getString(R.string.strConfCarregadas) );

			}
		} catch (Exception e) {
			// When the exception has no message, the text "null" is appended to the error string.
			alertbox.setMessage( getString(R.string.strErroCarregandoConf) + e.getMessage());
		}

		alertbox.setNeutralButton("Ok", null);
		alertbox.show();

	}
	
	
	/**
	 * Persists only the two typed fields; the remote configuration is applied only by
	 * carregarConfiguracoes.
	 */
	public void salvarConfiguracoes(View view){
		
		EditText edtRCA = (EditText)findViewById(R.id.edtRCA);
		EditText edtEnderecoConf = (EditText)findViewById(R.id.edtEnderecoConf);
		//salvar dados
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constantes.CONST_RCA, edtRCA.getText().toString());
		editor.putString(Constantes.CONST_ENDERECO_CONF, edtEnderecoConf.getText().toString());
		
		editor.commit();
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		
		alertbox.setTitle("Configurações");
		alertbox.setIcon(android.R.drawable.ic_dialog_dialer);
		
		alertbox.setMessage(getString(R.string.strConfiguracoesConexaoSalvas));
		
		alertbox.setNeutralButton("Ok", null);
		
		alertbox.show();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_versao, menu);
		return true;
	}
	
	public void carregarFotos(View view){
		
		// Passes this activity to the shared context, which does the work.
		ctx.carregarFotos(this);
		
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	
		// Called after super.onBackPressed, which normally finishes the activity already.
		finish();
		
	}

	private void onResumo() {
		 
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		 
		super.onPause();
		
	}
}
