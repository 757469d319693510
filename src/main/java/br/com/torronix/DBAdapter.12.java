package br.com.torronix;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import br.com.torronix.modelClasse.CatalogoProdutoC;
import br.com.torronix.modelClasse.DadoPadrao;
import br.com.torronix.modelClasse.Empresa;
import br.com.torronix.modelClasse.FiltrosProduto;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.CatalogoVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.PrecoVO;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DBAdapter{
    private DBHelper dbHelper   = null;
    private Cursor cursor = null;

    public void startWebView(WebView wbv, final Context context){
		wbv.setWebViewClient(new WebViewClient(){

		    // This first dialog is never shown. onLoadResource only creates and shows one once the
		    // field is null, which happens after a page finishes with a dialog showing.
		    private ProgressDialog progressDialog = new ProgressDialog(context);

		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url){

		        // Loading the URL here keeps navigation inside this WebView.
		        view.loadUrl(url);

		        return true;

		    }

		    @Override
		    public void onLoadResource(WebView view, String url) {
		if (progressDialog == null) {
		    progressDialog = new ProgressDialog(context);
		    progressDialog.setMessage("Loading...");
		    progressDialog.show();

		}

		    }

		    @Override
		    public void onPageFinished(WebView view, String url) {
		try {
		    if (progressDialog.isShowing()) {
		        progressDialog.dismiss();
		        // The field is cleared only when a dialog was showing, so the next resource load
		        // can show a fresh one.
		        progressDialog = null;
		    }
		} catch (Exception exception) {
		    exception.printStackTrace();
		}

		    }

		});
		wbv.getSettings().setJavaScriptEnabled(true);
		wbv.getSettings().setLoadWithOverviewMode(true);
		wbv.getSettings().setAllowContentAccess(true);
		wbv.getSettings().setAllowFileAccess(true);
		wbv.getSettings().setUseWideViewPort(true);
		wbv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		wbv.setScrollbarFadingEnabled(false);

		String homePage="<!DOCTYPE html><html ><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1 \" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/><title>EMPRESA MODELO</title>" +
				"    <link href=\"css/bootstrap.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"css/nifty.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"css/demo/nifty-demo-icons.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"css/demo/nifty-demo.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"plugins/morris-js/morris.min.css\" rel=\"stylesheet\">" +
				"    <link href=\"plugins/magic-check/css/magic-check.min.css\" rel=\"stylesheet\">" +

				"\t<script src=\"js/gauge.min.js\"></script>"+
				"    <link href=\"plugins/pace/pace.min.css\" rel=\"stylesheet\">" +
				"    <script src=\"plugins/pace/pace.min.js\"></script>" +
				"    <script src=\"js/jquery-2.2.4.min.js\"></script>" +
				"    <script src=\"js/bootstrap.min.js\"></script>" +
				"    <script src=\"js/nifty.min.js\"></script>" +
				"    <script src=\"js/demo/nifty-demo.min.js\"></script>" +
				"    <script src=\"plugins/morris-js/morris.min.js\"></script>" +
				"\t<script src=\"plugins/morris-js/raphael-js/raphael.min.js\"></script>" +
				"    <script src=\"plugins/sparkline/jquery.sparkline.min.js\"></script>" +
				"   <script src=\"plugins/easy-pie-chart/jquery.easypiechart.min.js\"></script>"+
				"</head><body>"+
				"<div id=\"page-content\" class=\"boxed\">" +
				exibeDashboard() +
				"</div>" +
				"<footer class=\"page-footer\" width=\"100%\"> " +
				"<div class=\"footer-copyright\">" +
				"    <div class=\"container\">" +
				"    <p>Copyright &copy; 2017. Empresa Modelo</p> " +
				"</div>  " +
				"</div>" +
				" </footer>" +
				"</body></html>";

		// The asset base URL lets the relative css/ and js/ paths resolve from the app's assets.
		// The ISO-8859-1 encoding matches the page's meta charset.
		wbv.loadDataWithBaseURL("file:///android_asset/",homePage,"text/html","ISO-8859-1","");

	}

	public PrecoVO retornaPrecoLivroSelecionado(Pedido pedidoSelecionado, int codigoProduto,  int codigoEmbalagem, int codigoLivroItem){
		ATACContext ctx = ATACContext.getInstance();
		int codigoLivro = pedidoSelecionado.getCODLIV();
		// An item's book replaces the order's book only when the parameter is on and the item code
		// is non-zero. Zero means the item has no book of its own.
		if (ctx.getParameAtu().isUtilizaDesmembraLivroItem()){
			if (codigoLivroItem != 0){
				codigoLivro = codigoLivroItem;
			}
		}
		PrecoVO preco= pegaPreco(codigoProduto, codigoEmbalagem,codempest((int) ctx.getEmpresaSelecionada(), (int) ctx.getModalidadeEntregaSelecionada().CODMDLETG),
				(int) ctx.getEmpresaSelecionada(), codigoLivro,
				ctx.getPrazoPagamentoSelecionado().CODPRZPAG, pedidoSelecionado.isEmTransito(),ctx.getPERACRDSCVDA(),
				ctx.getPERACRDSCVDACPF(),ctx.getPERDSCEPL(), 0,0,ctx.getClienteSelecionado().CODCLI);
		return preco;
	}

	public double retornaPrecoVendaProdutoPedido(Pedido pedidoSelecionado,  int codigoProduto, int codigoEmbalagem, double indice) {
		// The order's own book is passed as the item book, so the item-book override picks the
		// same book here.
		PrecoVO preco = retornaPrecoLivroSelecionado(pedidoSelecionado, codigoProduto, codigoEmbalagem,pedidoSelecionado.getCODLIV());
		// Other expenses are passed as a share of the merchandise total. A zero total gives an
		// infinite or NaN share under double division.
		double precovenda = retornaPrecoVendaProduto(preco,pedidoSelecionado.getVALDSC(),
				pedidoSelecionado.getPEROUTDPS()/pedidoSelecionado.totalizaMercadorias(), pedidoSelecionado.getPERFRE(), indice,
				pedidoSelecionado.getCODNATCFO(), pedidoSelecionado.getCODEMP());
		return precovenda;
	}
	public double retornaPrecoVendaProduto(PrecoVO preco, double valorDesconto, double valorOutrasDespesas,  double percFrete,
								 double indiceOperacao, int codigoNatureza,  int codigoEmpresa){
		ATACContext ctx = ATACContext.getInstance();
		double ipi = 0;
		if (ctx.getParameAtu().isCalculaIpi()){
			ipi = pegaIpi(preco.codprd, preco.tabela *1.0, percFrete, codigoNatureza);
		}
		double st = 0;
		if (ctx.getParameAtu().isCalculaSt()){
			st = pegaStFcp(preco.codprd, preco.codemb, preco.tabela *1.0, valorDesconto, valorOutrasDespesas, percFrete, 1.0,codigoNatureza, codigoEmpresa);
		}
		// Adds IPI and ST to the table price, then raises the sum by the company and operation
		// indices as percentages. Example: tabela 10, ipi 1, st 0.5, indices 2 + 3 give 11.5 ×
		// 1.05 = 12.075, rounded to two places.
		double precovenda = Util.round((preco.tabela + ipi + st)*(1 + ((indiceEmpresa() + indiceOperacao)/100)), 2);
		return precovenda;
	}

	public Empresa getEmpresaById(int codigoEmpresa){
		String sql = "SELECT CODEMP,NOMEMP,CODEMPEST,NUMCGC,NUMIE0,EMLEMP,NUMTEL " +
				"  FROM ACESSOEMPRESAPALM "+
				" WHERE CODEMP = "+codigoEmpresa;
		cursor = retornaCursor(sql);
		// Stays null when no company row exists.
		Empresa empresa = null;
		if(cursor!=null){
			empresa = new Empresa(cursor);
			cursor.close();
		}
		return empresa;
	}

	public Produto getProdutoId(List<Produto> lista,int codigoProduto, int codigoEmbalagem){
		Produto produto;
		List<Produto> produtos = lista.stream()
				.filter(p -> p.getCODPRD() == codigoProduto  && p.getCODEMB() == codigoEmbalagem)
				.collect(Collectors.toList());
		// Throws IndexOutOfBoundsException when nothing matches. With duplicates, the first match
		// wins.
		produto = produtos.get(0);
		return produto;
	}


	public List<Produto> getListaProduto(List<Produto> lista, List<FiltrosProduto> filtros){
		List<Produto> retorno = lista.stream().filter(p -> p.aceitaProduto(filtros)).collect(Collectors.toList());
		return retorno;
	}
	public int proximoCodigoCatalogo(){
		cursor = null;
	   	int retorno = 0;
	   	try {
	   		// Returns the stored value and writes value + 1 back. Returns 0 when there is no row
	   		// or the read fails.
	   		cursor = retornaCursor("SELECT CODPRXCTG FROM PARAMETRO ");
	   		if (cursor!=null){
	   			// This code expects retornaCursor to return a cursor already on its first row, or
	   			// null when there are no rows. The do-while loops elsewhere depend on the same
	   			// thing.
	   			retorno = cursor.getInt(cursor.getColumnIndex("CODPRXCTG"));
	   			cursor.close();
	   			int proximoCodigo = retorno + 1;
	   			updateTabelaParametro("CODPRXCTG",""+proximoCodigo);
	   		}
	   	} catch (Exception e) {
	   		 if (cursor != null) {
	   			 cursor.close();
	   		 }
	   	}
	   	return retorno;
	 }

	public void excluirCatalogoProduto(CatalogoProdutoC catalogo){
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getWritableDatabase();
			// Item rows are deleted before the header row of the same catalogue.
			db.delete("CATALOGOPRODUTOI", "CODCTG = "+catalogo.getCODCTG(), null);
			db.delete("CATALOGOPRODUTOC", "CODCTG = "+catalogo.getCODCTG(), null);
		}catch(Exception e){
			if(db!=null){db.close();}
		}finally{
			if(db!=null){db.close();}
		}
		if(db!=null){db.close();}
	}

	public boolean verificaConexao(Context context){
		boolean conectado;

		ConnectivityManager conectivtyManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and is both available and connected.
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()){
			conectado = true;
		}else{
			conectado = false;
		}
		return conectado;
	}
	public void atualizaMensagemDialog(Handler handler, String mensagem){
		Bundle bundle = new Bundle();
		bundle.putString("msg", mensagem);
		// The receiver must handle what = 1 and read the text under the key "msg".
		Message mensagen = handler.obtainMessage(1);
		mensagen.setData(bundle);
		handler.sendMessage(mensagen);
	}

	public List<DadoPadrao> listarCategorias() {
		List<DadoPadrao> lista = new ArrayList<DadoPadrao>();
		String sql = "SELECT CODCAT,NOMCAT "+
				"  FROM CATEGORIA "+
				" ORDER BY NOMCAT ";
		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			do{
				DadoPadrao item = new DadoPadrao(cursor);
				lista.add(item);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return lista;
	}
	public List<DadoPadrao> listarSubcategorias(String listaCategoria) {
		List<DadoPadrao> lista = new ArrayList<DadoPadrao>();
		String sql = "SELECT CODSUBCAT,NOMSUBCAT "+
				"  FROM SUBCATEGORIA ";

		if(listaCategoria!=null && !listaCategoria.trim().equals("")){
			// listaCategoria is a comma-separated code list placed into IN as given. A null or
			// blank value returns every subcategory.
			sql+=" WHERE CODCAT IN ("+listaCategoria+") ";
		}

		sql+=" ORDER BY NOMSUBCAT ";

		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			do{
				DadoPadrao item = new DadoPadrao(cursor);
				lista.add(item);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return lista;
	}

	public List<DadoPadrao> listarFamilias() {
		List<DadoPadrao> lista = new ArrayList<DadoPadrao>();
		String sql = "SELECT CODFAM,NOMFAM " +
				"  FROM FAMILIA "+
				" ORDER BY NOMFAM ";
		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			do{
				DadoPadrao item = new DadoPadrao(cursor);
				lista.add(item);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return lista;
	}



	@SuppressLint("Range")
	public CatalogoVO[] pegaCatalogos(int codigoEmpresa, int codigoAtividade, int codigoCliente) {

		String sql = "SELECT CODLST, NOMLST, IDETIPLST " +
				"   FROM LISTAC " +
				" WHERE ((EXISTS (SELECT 1 FROM LISTAI,PRODUTO " +
				"                  WHERE LISTAI.CODPRD = PRODUTO.CODPRD " +
				"                    AND LISTAI.CODLST = LISTAC.CODLST)) OR " +
				"         (IDETIPLST = 'M') OR (IDETIPLST = 'A'))";

		// A list with no LISTAEMPRESA rows is open to every company. A zero code skips this
		// restriction. The activity and client filters below follow the same rule.
		if (codigoEmpresa != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTAEMPRESA WHERE CODLST = LISTAC.CODLST)) OR " +
					"      (EXISTS (SELECT 1 FROM LISTAEMPRESA WHERE CODLST = LISTAC.CODLST AND CODEMP = "+codigoEmpresa+")) )";
		}

		if (codigoAtividade != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTAATIVIDADE WHERE CODLST = LISTAC.CODLST)) OR " +
					"     (EXISTS (SELECT 1 FROM LISTAATIVIDADE WHERE CODLST = LISTAC.CODLST AND CODATV = "+codigoAtividade+")) )";
		}

		if (codigoCliente != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTACLIENTE WHERE CODLST = LISTAC.CODLST)) OR " +
					"     (EXISTS (SELECT 1 FROM LISTACLIENTE WHERE CODLST = LISTAC.CODLST AND CODCLI = "+codigoCliente+")) )";
		}else{
			// With no client selected, type 'M' lists are left out.
			sql += " AND IFNULL(IDETIPLST,'') <> 'M' ";
		}

		sql += " ORDER BY IDETIPLST, NOMLST ASC ";

		ArrayList<CatalogoVO> tmp = new ArrayList<CatalogoVO>();

		// The synthetic entry 1000 is always first, ahead of every list read from LISTAC.
		tmp.add(new CatalogoVO(1000, "Todos os produtos", ""));

		Cursor c = retornaCursor(sql);

		if (c != null){
			do {
				tmp.add(new CatalogoVO(c.getInt(0),
						c.getString(1),
						c.getString(2)));
			}
			while (c.moveToNext());
		}
		if (c != null){
			c.close();
		}

		return tmp.toArray(new CatalogoVO[]{});
	}

	/**
	 * Same rules as pegaCatalogos, but without the activity filter, without the synthetic entry,
	 * and ordered by name only.
	 */
	public List<DadoPadrao> listarListasProduto(int codigoEmpresa, int codigoCliente) {
		List<DadoPadrao> lista = new ArrayList<DadoPadrao>();

		String sql = "SELECT CODLST, NOMLST, IDETIPLST  " +
				" FROM LISTAC " +
				" WHERE ((EXISTS (SELECT 1 FROM LISTAI,PRODUTO " +
				"                  WHERE LISTAI.CODPRD = PRODUTO.CODPRD " +
				"                    AND LISTAI.CODLST = LISTAC.CODLST)) OR " +
				"         (IDETIPLST = 'M') OR (IDETIPLST = 'A'))";


		if (codigoEmpresa != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTAEMPRESA WHERE CODLST = LISTAC.CODLST)) OR " +
					"      (EXISTS (SELECT 1 FROM LISTAEMPRESA WHERE CODLST = LISTAC.CODLST AND CODEMP = "+codigoEmpresa+")) )";
		}

		if (codigoCliente != 0){
			sql += " AND ((NOT EXISTS (SELECT 1 FROM LISTACLIENTE WHERE CODLST = LISTAC.CODLST)) OR " +
					"     (EXISTS (SELECT 1 FROM LISTACLIENTE WHERE CODLST = LISTAC.CODLST AND CODCLI = "+codigoCliente+")) )";
		}else{
			sql += " AND IFNULL(IDETIPLST,'') <> 'M' ";
		}

		sql += " ORDER BY NOMLST ";

		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			do{
				DadoPadrao item = new DadoPadrao(cursor);
				lista.add(item);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return lista;
	}

	public void salvarModeloLayoutCatalogo(String modeloLayout){
		// The value is persisted first and then mirrored into the shared context, so later reads
		// of either agree.
		updateTabelaParametro("IDEMODCTG",modeloLayout);
		ATACContext ctx = ATACContext.getInstance();
		ctx.setModeloLayoutCatalogo(modeloLayout);
	}

	public boolean brindeDisponivelCliente(int codigoBrinde, int codigoCliente){
		if(codigoCliente==0){
			return true;
		}
		// A gift with no BRINDECLIENTE rows is available to every client. Without a client it is
		// always available.
		String sql = "SELECT 1 "+
				"  FROM BRINDECLIENTE " +
				" WHERE CODBND = "+codigoBrinde;

		Cursor cursor = retornaCursor(sql);

		if(cursor==null){return true;}

		sql = "SELECT 1 "+
				"  FROM BRINDECLIENTE "+
				" WHERE CODBND = "+codigoBrinde+
				"   AND CODCLI = "+codigoCliente;

		Cursor cursor1 = retornaCursor(sql);

		if(cursor1!=null){
			cursor1.close();
			return true;
		}
		return false;
	}

	public Bitmap ajusteTamanhoImagem(Bitmap bm, int maximoWidth, int maximoHeigth){
		int heigth,width;
		if(bm.getHeight()<bm.getWidth()){
			heigth = maximoHeigth;
			// The shorter side is set to its maximum and the other side scales in proportion, so
			// the longer side can exceed its maximum. Example: 800×400 with maximoHeigth 300 gives
			// 600×300. Integer division truncates, and a zero side throws ArithmeticException.
			width = (heigth * bm.getWidth()) / bm.getHeight();
		}else {
			width = maximoWidth;
			heigth = (width * bm.getHeight()) / bm.getWidth();
		}
	return	Bitmap.createScaledBitmap(bm, width, heigth, true);

	}
	@SuppressLint("Range")
	private double retornaComissao(int codigoProduto, int codigoEmbalagem, int codigoLivro){
		ATACContext ctx = ATACContext.getInstance();
			String sql = "SELECT PERCOMRCA,PERCOMRCACLIVIP " +
					"  FROM LIVROPRECO " +
					" WHERE CODPRD = " + codigoProduto +
					"   AND CODEMB = " + codigoEmbalagem +
					"   AND CODLIV = " + codigoLivro;
			cursor = retornaCursor(sql);
			double percComissao;
			if (ctx.getParameAtu().getTipoCalculoComissao() != null) {
				// The VIP column is used only under the CLASSE calculation type with a positive
				// special discount. Otherwise PERCOMRCA is used.
				if ( ctx.getParameAtu().getTipoCalculoComissao().equals("CLASSE")  && ctx.getPERDSCEPL() > 0) {
					percComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMRCACLIVIP"));
				}else{
					percComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMRCA"));
				}
			}else{
				percComissao = cursor.getDouble(cursor.getColumnIndex("PERCOMRCA"));
			}
			return percComissao;
	}
	public PrecoVO retornaPrecoVendaCatalogo(Produto p,Empresa empresa,CatalogoProdutoC catalogo){
		PrecoVO preco= pegaPreco(p.getCODPRD(), p.getCODEMB(),empresa.getCODEMPEST(), empresa.getCODEMP(), catalogo.getCODLIV(),
				catalogo.getCODPRZPAG(),false,acrescimovenda(catalogo.getCODEMP()),acrescimoCPF(catalogo.getCODEMP(), catalogo.getCODCLI()),
				descontoespecial(catalogo.getCODCLI()),0,0, catalogo.getCODCLI());
		return preco;
	}
	public int retornaNaturezaOperacaoCatalogo(CatalogoProdutoC catalogoProduto){
		int codigoNatureza;
		if(catalogoProduto.getCODCLI() !=0){
			// With a client, the client's VDA nature is used. Otherwise the first book returned
			// for the catalogue's code supplies it.
			codigoNatureza = defineCodigoNaturaCfop(catalogoProduto.getCODCLI(),catalogoProduto.getCODEMP(), "VDA");
		}else{
			LivroVO livro = retornaLivro(catalogoProduto.getCODLIV())[0];
			codigoNatureza = livro.CODNATCFO;
		}
		return codigoNatureza;
	}
	@SuppressLint("Range")
	public String retornaCorMargem(int codigoEmpresa, double valorMargem){
		String corMargem = null;
		// Takes the band with the smallest PERMGM at or above the margin. The result is null when
		// the margin is above every band.
		String sql="SELECT CODRGB " +
				"  FROM FAIXAMARGEMVDA " +
				" WHERE CODEMP = "+codigoEmpresa +
				"   AND PERMGM >= "+valorMargem+ " ORDER BY PERMGM";
		Cursor cursor = retornaCursor(sql);
		if(cursor!=null){
			corMargem = cursor.getString(0);
		}
		return corMargem;
      }
}
