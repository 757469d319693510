/*
 * Splash screen that loads the app's configuration from the local database into the `ATACContext`
 * singleton on a background thread, then opens the main menu. `carrega_constantes` sets the
 * application context first, reads the update parameters, prepares the parameter table, and then
 * reads each flag or value into the context. The activity finishes itself in `onPause`, so it is
 * not kept behind the main menu.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class InicioAtacActivity extends Activity {

	TextView lblInformacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inicio_atac);

		lblInformacao = (TextView)findViewById(R.id.inicio_lbl_informacao);
		
		(new Thread(() -> {
            carrega_constantes();
            Intent intentFormulario = new Intent(this, MainMenuActivity.class);
            startActivity(intentFormulario);//Redireciona para tela de formulário
        })).start();
		// Runs right away, before the background thread has finished.
		lblInformacao.setText("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// As soon as the main menu covers it, the splash closes, so pressing back does not return
		// to it.
		finish();
	}

	private void carrega_constantes()
	{
		DBAdapter db = new DBAdapter(this);
        // Must come first, because the later context setters and reads rely on the same singleton.
        ATACContext.getInstance().setAppContext(getApplicationContext());
		
		ATACContext ctx = ATACContext.getInstance() ;
		// Gives the flag a value of "N" before the parameters are read; it is overwritten a few
		// lines below.
		ctx.setEnviaPedidoImediatoNow("N") ;
		
		ctx.setParameAtu(db.retornaParamAtu()) ;
		
		// Prepares the parameter table before the flags are read from it.
		db.configurarTabelaParametro();
		
		ctx.setEnviaPedidoImediatoNow(db.selecionaCampoParametroSN("ENVIMEPED")) ;
		ctx.setModeloPesquisaNow(db.modalidadePesquisa()) ;

		ctx.setAgendaClienteNow(db.selecionaCampoParametroSN("IDEUTLAGN")) ;
		ctx.setBuscaRapidaNow(db.selecionaCampoParametroSN("IDEUTLBSC")) ;
		// "3" is passed to `Util.nvl` as the fallback; `parseInt` throws if the stored text is not
		// numeric.
		ctx.setNumCaracterBuscaRapida(Integer.parseInt(Util.nvl(db.selecionaCampoParametro("NUMCRCBSC"), "3"))) ;

		ctx.setCarregaCliente(db.selecionaCampoParametroSN("IDEUTLCARCLI")) ;
		ctx.setExibePrecoFoto(db.selecionaCampoParametroSN("IDEEXIPRCFOT")) ;
		ctx.setExibeProdutoPorEmpresa(db.selecionaCampoParametroSN("IDEEXITODPRD")) ;
		ctx.setExibeFotoProdutos(db.selecionaCampoParametroSN("IDEEXIFOT")) ;
		ctx.setAtualizaEstInicioPedido(db.selecionaCampoParametroSN("IDEATUESTINIPED")) ;
		ctx.setExibeSoProdutoComEst(db.selecionaCampoParametroSN("IDEEXISO0PRDCOMEST")) ;
		ctx.setAutoLimpar(db.selecionaCampoParametroSN("IDELMPCMP"));
		ctx.setComboSimplificado(db.selecionaCampoParametroSN("IDECBOSMP"));
		ctx.setExibirFotoProdutoPdfPedido(db.selecionaCampoParametroSN("IDEEXIFOTPRDPDFPED"));
		ctx.setGerenciadorPedidoOrdem(db.selecionaCampoParametroSN("IDEORDLSTPED"));
		ctx.setModeloLayoutCatalogo(db.selecionaCampoParametro("IDEMODCTG"));

		ctx.setConfGridProdExibirCodigo(db.selecionaCampoParametroSN("IDELSTPRDGRDEXICOD"));
		ctx.setConfGridProdExibirEmbalagem(db.selecionaCampoParametroSN("IDELSTPRDGRDEXIEMB"));
		ctx.setConfGridProdExibirPreco(db.selecionaCampoParametroSN("IDELSTPRDGRDEXIPRC"));
		ctx.setConfGridProdExibirEstoque(db.selecionaCampoParametroSN("IDELSTPRDGRDEXIEST"));
		ctx.setConfGridProdExibirIconesInfo(db.selecionaCampoParametroSN("IDELSTPRDGRDEXIICOINF"));

		ctx.setConfCatalogoProdExibirCodigoProduto(db.selecionaCampoParametroSN("IDECTGPRDEXICODPRD"));
		ctx.setConfCatalogoProdExibirPreco(db.selecionaCampoParametroSN("IDECTGPRDEXIPRC"));
		ctx.setConfCatalogoProdExibirEstoque(db.selecionaCampoParametroSN("IDECTGPRDEXIEST"));

        // Stored as a boolean: only an exact "S" counts as true.
        ctx.setExibirDebitoCredito(db.selecionaCampoParametroSN("IDEEXIDEBCRE").equals("S"));
		// Same pattern, with "5" as the fallback for the number of days.
		ctx.setDiasReducaoPreco(Integer.parseInt(Util.nvl(db.selecionaCampoParametro("NUMDIAREDPRE"), "5")));
        // The helper is closed after the last read.
        db.close();
	}
}
