/*
 * Robolectric tests that drive the sales-order screens against a server started per test and
 * stopped in each finally block. Each test opens the app from that server and creates an order
 * with novoPedido, which goes from the menu "+" to the order manager, then the portfolio, then the
 * survey if one is started, and finally PedidoActivity. From there it works the tabs through
 * Aparelho helpers and checks toasts, dialogs and the phone's tables with SQL. The item helpers
 * rely on Robolectric's shared "latest dialog" and "latest toast", so each step must come after
 * the dialog it reads has opened: toca opens the card's dialog and confirmaItem fills it and
 * returns the toast.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.abre;
import static br.com.torronix.Aparelho.proxima;
import static br.com.torronix.Aparelho.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/**
 * Sales orders: a new order from the main menu's "+" through its tabs, the stock, last prices and
 * mix from the server stand-in, and the sales rules the order rests on. The helpers here serve
 * GerenciadorPedidosTest and UltimosPedidosTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoTest {

	/**
	 * Full flow: a price below the minimum is refused, three items are added, the second row is
	 * removed, the first is changed to quantity 4, and then the discount limit and the freight are
	 * checked on Finalizar.
	 */
	@Test
	public void novoPedidoDaCarteiraAteSalvar() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			PedidoActivity ped = novoPedido(Aparelho.abreApp(servidor).get(), 1);
			Aparelho.abreAba(ped, "Inicio");
			ActivityController<PedidoProdutosActivity> prod = Aparelho.controleDaAba(ped, "Produtos");
			// The item dialog stays open after the refusal, so the next call taps the same card
			// again with no price and keeps the dialog's own price.
			assertEquals("Preço abaixo do mínimo: 1,79", incluiItem(prod.get(), 0, "5", "1,00"));
			incluiItem(prod.get(), 0, "10", null);
			incluiItem(prod.get(), 2, "2", null);
			assertEquals("Item incluído", incluiItem(prod.get(), 4, "7", null));

			PedidoItensActivity itens = Aparelho.abreAba(ped, "Itens");
			ListView lista = itens.findViewById(R.id.listItens);
			// Row 1 of the three items is selected before Excluir, which leaves two rows; Alterar
			// on row 0 then switches to the Produtos tab.
			shadowOf(lista).performItemClick(1);
			botao(itens, "Excluir").performClick();
			assertEquals(2, lista.getAdapter().getCount());
			shadowOf(lista).performItemClick(0);
			botao(itens, "Alterar").performClick();
			assertEquals("Produtos", ped.getTabHost().getCurrentTabTag());
			// The Produtos activity is cycled through pause and resume as a tab switch would do,
			// after which confirmaItem expects the item's dialog to be the latest one.
			prod.pause().resume();
			confirmaItem("4", null);

			PedidoFinalizarActivity fin = Aparelho.abreAba(ped, "Finalizar");
			((EditText) fin.findViewById(R.id.edtDescontoPedidoPer)).setText("6");
			// A 6% discount exceeds the 5.0% the toast names; 5% is then accepted and the
			// Finalização dialog shows.
			fin.salvarPedido(null);
			assertEquals("Desconto maior que o autorizado: 5.0%", toast());
			((EditText) fin.findViewById(R.id.edtDescontoPedidoPer)).setText("5");
			fin.salvarPedido(null);
			assertEquals("Finalização", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			// Worked numbers: 5% of 67.39 is 3.3695, saved as 3.37, and 67.39 - 3.37 = 64.02.
			assertEquals("1 P 67.39 5 3.37 64.02", Aparelho.valor("select CODCLI||' '||CODSTA||' '||VALPED||' '||PERDSC||' '||VALDSC||' '||VALPEDTOT from PEDVENDAC"));
			// Only the changed first item (quantity 4) and the item at position 4 (quantity 7)
			// remain.
			assertEquals("1002x4,2002x7", Aparelho.valor("select group_concat(CODPRD||'x'||QTDPED) from PEDVENDAI"));

			// a sixth digit typed is refused; a grouped freight the screen writes is kept and saved
			EditText percFrete = fin.findViewById(R.id.edtFrePor);
			// The field keeps at most five characters, so appending a sixth leaves "12345".
			percFrete.setText("12345");
			percFrete.getText().append("6");
			assertEquals("12345", percFrete.getText().toString());
			// With 2000 typed, the freight shown is 1.347,80, which is 20 times the 67,39 order
			// value, written with a grouping separator.
			percFrete.setText("2000");
			assertEquals("1.347,80", ((EditText) fin.findViewById(R.id.edtFre)).getText().toString());
			fin.salvarPedido(null);
			// The saved value has no grouping: 1347.8.
			assertEquals("1347.8", Aparelho.valor("select VALFRE from PEDVENDAC"));
		} finally {
			servidor.para();
		}
	}

	/** ATUALIZAESTOQUE at the order's start, ATUALIZAULTIMOSPRECOS and ATUALIZA_MIX_CLIENTE. */
	@Test
	public void estoqueUltimosPrecosEMixDoServidor() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			// Turns on the stock refresh for a new order and sets the quick-search length to 3
			// before any order is opened.
			ConfiguracaoParametroActivity par = abre(ConfiguracaoParametroActivity.class, new Intent());
			((Switch) par.findViewById(R.id.swtAtualizarEstoqueNovoPed)).setChecked(true);
			((EditText) par.findViewById(R.id.edt_configuracao_parametro_num_carac_busca_rapida)).setText("3");
			par.salvarConfiguracoes(null);
			// The server's value is changed so that 777 on the phone proves the refresh really
			// copied it.
			Aparelho.executaNoServidor(servidor, "update ESTOQUE set IDENIVEST = '777' where CODEMP = 1 and CODPRD = 1002");

			PedidoActivity ped = novoPedido(menu, 1);
			// Answers yes to the stock-refresh prompt that the new order leaves open.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Polls, up to the helper's limit of 20, until the refresh's toast appears.
			Aparelho.espera(() -> "Estoque atualizado!".equals(ShadowToast.getTextOfLatestToast()), 20);
			// The value is parsed as a double so that the check holds whether it reads back as 777
			// or 777.0.
			assertEquals(777, Double.parseDouble(Aparelho.valor("select IDENIVEST from ESTOQUE where CODEMP = 1 and CODPRD = 1002")), 0);

			Aparelho.abreAba(ped, "Inicio");
			PedidoProdutosActivity prod = Aparelho.abreAba(ped, "Produtos");
			toca(prod, 2);
			AlertDialog item = ShadowAlertDialog.getLatestAlertDialog();
			// The price-info button opens the last-prices dialog, which is empty until its
			// positive button fetches the prices from the server.
			item.findViewById(R.id.btnInfPreco).performClick();
			ShadowLooper.idleMainLooper();
			AlertDialog precos = ShadowAlertDialog.getLatestAlertDialog();
			ListView ultimos = precos.findViewById(R.id.dialog_ultimos_precos_lst_ult_precos);
			assertEquals(0, ultimos.getAdapter().getCount());
			precos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Aparelho.espera(() -> "Atualizado!".equals(ShadowToast.getTextOfLatestToast()), 20);
			assertEquals(1, ultimos.getAdapter().getCount());
			// Both dialogs are closed so that the later waits and assertions see the product list
			// rather than these dialogs.
			precos.dismiss();
			item.dismiss();

			android.widget.Spinner listas = prod.findViewById(R.id.spn_filtros_produto_mod1_listas);
			// Finds the index of the first catalog list whose tipo is "M"; the loop has no bound
			// of its own.
			int mix = 0;
			while (!"M".equals(((br.com.torronix.vo.CatalogoVO) listas.getItemAtPosition(mix)).tipo)) mix++;
			listas.setSelection(mix);
			RecyclerView produtos = prod.findViewById(R.id.lst_pedido_produto);
			// Waits, up to 40, for the mix toast, for the progress dialog to close, and for the
			// list to hold 8 products.
			Aparelho.espera(() -> "Lista mix cliente atualiza!".equals(ShadowToast.getTextOfLatestToast())
					&& !ShadowDialog.getLatestDialog().isShowing() && produtos.getAdapter().getItemCount() == 8, 40);
			// The inner order by makes the concatenated codes deterministic.
			assertEquals("1001,1002,2001,2003", Aparelho.valor("select group_concat(CODPRD) from (select CODPRD from MIXCLIENTE order by 1)"));

			// without a connection the mix cannot be refreshed, and the one on the phone stays
			android.net.ConnectivityManager rede = prod.getSystemService(android.net.ConnectivityManager.class);
			// A null active network is how Robolectric shows "no connection".
			shadowOf(rede).setActiveNetworkInfo(null);
			// Another list is selected first because setting the spinner to its current position
			// fires no new selection, so only the switch back triggers the mix refresh.
			listas.setSelection(0);
			ShadowLooper.idleMainLooper();
			listas.setSelection(mix);
			ShadowLooper.idleMainLooper();
			assertEquals("Erro ao atualizar mix", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals("1001,1002,2001,2003", Aparelho.valor("select group_concat(CODPRD) from (select CODPRD from MIXCLIENTE order by 1)"));
		} finally {
			servidor.para();
		}
	}

	/** The combo, photo and repurchase tabs (the last from the REST API). */
	@Test
	public void comboFotoERecompra() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			// Registers an activity for ACTION_IMAGE_CAPTURE so that the photo button's capture
			// intent resolves in the test.
			android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
			camera.activityInfo = new android.content.pm.ActivityInfo();
			camera.activityInfo.packageName = "com.android.camera";
			camera.activityInfo.name = "Camera";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
			// On a phone the first tab starts while the tabs are added and picks the company.
			ATACContext.getInstance().setEmpresaSelecionada(1);

			PedidoActivity ped = novoPedido(menu, 1);
			Aparelho.abreAba(ped, "Inicio");
			PedidoComboActivity combo = Aparelho.abreAba(ped, "Combo");
			// Opens the first combo; the two "mais" clicks and the positive button save its items
			// under CODCBO 1, with the packaging, quantity and price the SQL pins.
			shadowOf((ListView) combo.findViewById(R.id.lst_pedido_combo)).performItemClick(0);
			ShadowLooper.idleMainLooper();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			d.findViewById(R.id.btn_dialog_combo_mais).performClick();
			d.findViewById(R.id.btn_dialog_combo_mais).performClick();
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("1001/6x4@43.9,2001/1x2@26.9", Aparelho.valor("select group_concat(CODPRD||'/'||CODEMB||'x'||QTDPED||'@'||VALVDA) from PEDVENDAI where CODCBO = 1"));

			PedidoFotoActivity foto = Aparelho.abreAba(ped, "Foto");
			foto.findViewById(R.id.btnFotoPedido).performClick();
			// The photo button starts a chooser whose EXTRA_INTENT holds the capture intent, and
			// its EXTRA_OUTPUT is the URI the picture must be written to.
			Intent escolha = shadowOf(foto).getNextStartedActivityForResult().intent;
			android.net.Uri saida = ((Intent) escolha.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			// Writes a 40x30 JPEG to that URI in the camera's place, before the result is
			// delivered.
			try (java.io.OutputStream o = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(saida)) {
				android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
			}
			// Delivers RESULT_OK for the chooser intent, which adds a thumbnail to the panel.
			shadowOf(foto).receiveResult(escolha, Activity.RESULT_OK, null);
			android.view.ViewGroup fotos = foto.findViewById(R.id.pnlFotosPedido);
			// The thumbnail is the first child of the panel's first child; tapping it opens
			// FotoPedidoActivity.
			View miniatura = ((android.view.ViewGroup) fotos.getChildAt(0)).getChildAt(0);
			miniatura.performClick();
			assertEquals(FotoPedidoActivity.class.getName(), proxima(foto).getComponent().getClassName());
			// The context menu is built by hand for the thumbnail, and then item id 0 is chosen,
			// which deletes the photo.
			foto.onCreateContextMenu(new com.android.internal.view.menu.ContextMenuBuilder(foto), miniatura, null);
			foto.onContextItemSelected(menu(0, miniatura, 0));
			assertEquals("Foto excluido com sucesso!", toast());

			PedidoRecompraActivity recompra = Aparelho.abreAba(ped, "Recompra");
			ListView sugestoes = recompra.findViewById(R.id.lst_pedido_recompra);
			// The repurchase list is filled from the REST API in the background, so the test waits
			// for its 4 rows; tapping the first row selects product 1002 and switches to Produtos.
			Aparelho.espera(() -> sugestoes.getAdapter().getCount() == 4, 20);
			shadowOf(sugestoes).performItemClick(0);
			assertEquals("Produtos", ped.getTabHost().getCurrentTabTag());
			assertEquals(1002, ATACContext.getInstance().getProdutoSelecionado().getCODPRD());
		} finally {
			servidor.para();
		}
	}

	/**
	 * Rules per product: the sale multiple and the maximum price; a product that needs a variant is
	 * refused without one, also right after another got one.
	 */
	@Test
	public void multiploPrecoMaximoEVariantePorProduto() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			// Product 2004 in packaging 1 gets a sale multiple of 6, product 2003 needs a variant,
			// and two variants are added on the server before the app loads.
			Aparelho.executaNoServidor(servidor, "update PRODUTO set QTDVDAMTP = 6 where CODPRD = 2004 and CODEMB = 1");
			Aparelho.executaNoServidor(servidor, "update PRODUTO set IDEUTLVAR = 'S' where CODPRD = 2003");
			Aparelho.executaNoServidor(servidor, "insert into VARIANTE values ('AZ', 'AZUL'), ('VM', 'VERMELHO')");
			PedidoActivity ped = novoPedido(Aparelho.abreApp(servidor).get(), 1);
			Aparelho.abreAba(ped, "Inicio");
			PedidoProdutosActivity prod = Aparelho.abreAba(ped, "Produtos");
			// Quantity 4 is not a multiple of 6; the dialog stays open, so the next two calls
			// retry it with 12.
			assertEquals("A quantidade deve ser múltipla de 6.0", incluiItem(prod, 8, "4", null));
			// 9,00 is above the 8,39 maximum, and 8,00 is then accepted.
			assertEquals("Preço acima do máximo: 8,39", confirmaItem("12", "9,00"));
			assertEquals("Item incluído", confirmaItem("12", "8,00"));
			assertEquals("Variante do produto não informado.\nInformação obrigatória.", incluiItem(prod, 6, "3", null));
			AlertDialog item = ShadowAlertDialog.getLatestAlertDialog();
			// Opens the variant dialog, searches "AZ", picks the first row, and confirms both
			// dialogs so that the item is saved with that variant.
			item.findViewById(R.id.btn_produto_dialog_custom_variante).performClick();
			ShadowLooper.idleMainLooper();
			AlertDialog variante = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) variante.findViewById(R.id.edt_dialog_variante_descricao)).setText("AZ");
			variante.findViewById(R.id.btn_dialog_variante_atualizar).performClick();
			shadowOf((ListView) variante.findViewById(R.id.lst_dialog_variante)).performItemClick(0);
			variante.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			item.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertEquals("Variante do produto não informado.\nInformação obrigatória.", incluiItem(prod, 7, "1", null));
			// Only the two accepted items are saved: 2004 with an empty variant and 2003 with AZ.
			assertEquals("2004/1x12 ,2003/1x3 AZ", Aparelho.valor("select group_concat(CODPRD||'/'||CODEMB||'x'||QTDPED||' '||CODVAR) from PEDVENDAI"));
		} finally {
			servidor.para();
		}
	}

	/** Mandatory GPS before the tabs; an order split per price book keeps its position. */
	@Test
	public void gpsObrigatorioEDesmembramentoPorLivro() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			// Makes GPS mandatory and turns on splitting an order per price book.
			Aparelho.executaNoServidor(servidor, "update PARAMATU set IDEUTLOBRGPSPLM = 'S', IDEUTLDSDPEDPLMLIVPRC = 'S'");
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			PedidoActivity ped = novoPedido(menu, 2);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(View.VISIBLE, ped.findViewById(R.id.txt_pedido_geral_retorno).getVisibility());
			assertEquals(null, shadowOf(ped.getTabHost()).getSpecByTag("Inicio"));

			// For client 1 a GPS fix is simulated, and the looper is idled so that the order
			// receives it before the tabs open.
			ped = novoPedido(menu, 1);
			android.location.Location local = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
			local.setLatitude(-19.92);
			local.setLongitude(-43.94);
			local.setTime(System.currentTimeMillis());
			shadowOf((android.location.LocationManager) ped.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(local);
			ShadowLooper.idleMainLooper();
			Aparelho.abreAba(ped, "Inicio");
			PedidoProdutosActivity prod = Aparelho.abreAba(ped, "Produtos");
			// The first item keeps the default book; the second gets the book at spinner index 1,
			// so the order mixes two books.
			incluiItem(prod, 0, "10", null);
			toca(prod, 2);
			AlertDialog item = ShadowAlertDialog.getLatestAlertDialog();
			((android.widget.Spinner) item.findViewById(R.id.spn_produto_dialog_livro)).setSelection(1);
			ShadowLooper.idleMainLooper();
			confirmaItem("2", null);
			PedidoFinalizarActivity fin = Aparelho.abreAba(ped, "Finalizar");
			fin.salvarPedido(null);
			AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
			// The warning counts one order per distinct book.
			assertEquals("Existem livros diferentes no pedido.\nSerão gerados 2 pedidos.", shadowOf(aviso).getMessage().toString());
			// an item without a book (as a copied last order has) goes with the order's book
			Aparelho.executa("update PEDVENDAI set CODLIV = 0 where CODLIV = 1");
			aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// Both headers, for books 1 and 3, carry the same latitude and longitude.
			assertEquals("1 -19.92 -43.94|3 -19.92 -43.94", Aparelho.valor("select group_concat(CODLIV||' '||VALLAT||' '||VALLON, '|') from (select * from PEDVENDAC order by CODLIV)"));
			// The split moves items between headers without copying them, so two items remain.
			assertEquals("2", Aparelho.valor("select count(*) from PEDVENDAI"));
		} finally {
			servidor.para();
		}
	}

	/** ST on the discount: the item's ST base is its value less the order's discount. */
	@Test
	public void stSobreODesconto() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			// Turns on the ST calculation and its reduction by the discount; TRIBPRODUTO is then
			// set to 18%.
			Aparelho.alteraParamAtu("update PARAMATU set IDECALST0 = 'S', IDECALST0DSC = 'S'");
			Aparelho.executa("update TRIBPRODUTO set PERICMDEBST0NEW = 18");
			PedidoActivity ped = novoPedido(menu, 1);
			Aparelho.abreAba(ped, "Inicio");
			incluiItem(Aparelho.abreAba(ped, "Produtos"), 0, "10", null);
			PedidoFinalizarActivity fin = Aparelho.abreAba(ped, "Finalizar");
			((EditText) fin.findViewById(R.id.edtDescontoPedidoPer)).setText("5");
			fin.salvarPedido(null);
			// 18% of the 19,90 item less the order's 1,00 discount
			assertEquals("3,40", ((TextView) fin.findViewById(R.id.edtValImposto)).getText().toString());
		} finally {
			servidor.para();
		}
	}

	@Test
	public void dadosExpiradosBloqueiamNovoPedido() throws Exception {
		// The property is set only while the server starts and is cleared at once, so a validity
		// of -1 days applies to this server alone and not to later tests.
		System.setProperty("servidor.validade.dias", "-1");
		Servidor servidor;
		try {
			servidor = Aparelho.iniciaServidor();
		} finally {
			System.clearProperty("servidor.validade.dias");
		}
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			// With expired data the "+" starts no activity, and calling novoPedido on the manager
			// directly shows the expiry message.
			menu.findViewById(R.id.fab).performClick();
			assertEquals(null, shadowOf(menu).getNextStartedActivity());
			abre(GerenciadorPedidosActivity.class, new Intent()).novoPedido(null);
			assertEquals("Os dados estão expirados. Atualize os dados antes de continuar.", Aparelho.mensagem());
		} finally {
			servidor.para();
		}
	}

	// ---- helpers (also used by GerenciadorPedidosTest and UltimosPedidosTest) ----

	/** The main menu's "+": the order manager opens the portfolio, where the client is picked. */
	static PedidoActivity novoPedido(MainMenuActivity menu, long codcli) throws Exception {
		menu.findViewById(R.id.fab).performClick();
		GerenciadorPedidosActivity ger = abre(GerenciadorPedidosActivity.class, proxima(menu));
		// Each step opens the activity from the intent the previous one started, so the menu must
		// be the live activity.
		return escolheCliente(abre(CarteiraClienteActivity.class, proxima(ger)), codcli);
	}

	/** Taps the client in the portfolio and answers the survey (first option) when it comes. */
	static PedidoActivity escolheCliente(CarteiraClienteActivity cart, long codcli) throws Exception {
		clica(cart.findViewById(R.id.listClientes), codcli);
		Intent proxima = proxima(cart);
		if (proxima.getComponent().getClassName().equals(PesquisaActivity.class.getName())) {
			PesquisaActivity pesquisa = abre(PesquisaActivity.class, proxima);
			// Answers the first option and moves on until the survey starts the next activity;
			// there is no limit on the number of questions.
			while ((proxima = shadowOf(pesquisa).getNextStartedActivity()) == null) {
				shadowOf((ListView) pesquisa.findViewById(R.id.listResposta)).performItemClick(0);
				pesquisa.findViewById(R.id.btnProximaPergunta).performClick();
			}
		}
		// proxima is either what the survey started or what the portfolio started.
		return abre(PedidoActivity.class, proxima);
	}

	/** Taps the row of a list whose id is `id` (the row is built even when off the screen). */
	static void clica(ListView l, long id) {
		int pos = 0;
		while (l.getAdapter().getItemId(pos) != id) pos++;
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, id);
	}

	/** Taps the product card at a position of the product tab's list. */
	static void toca(PedidoProdutosActivity prod, int pos) {
		Aparelho.linha((RecyclerView) prod.findViewById(R.id.lst_pedido_produto), pos).findViewById(R.id.card_linha_lista_produto).performClick();
		// Idles the looper so that the dialog the tap posts is shown and becomes the latest one.
		ShadowLooper.idleMainLooper();
	}

	/** Fills the open item dialog and presses "Incluir item"; returns the message shown. */
	static String confirmaItem(String qtd, String preco) {
		// Idles first so that a dialog posted by toca or by an earlier step is the one filled.
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edtQtd)).setText(qtd);
		if (preco != null) ((EditText) d.findViewById(R.id.edtPrecoVenda)).setText(preco);
		// Clears earlier toasts so that the returned text comes from this click only.
		ShadowToast.reset();
		Aparelho.clica(d, AlertDialog.BUTTON_POSITIVE);
		return toast();
	}

	/**
	 * Taps the card at pos and confirms its dialog; returns the resulting toast.
	 */
	static String incluiItem(PedidoProdutosActivity prod, int pos, String qtd, String preco) {
		toca(prod, pos);
		return confirmaItem(qtd, preco);
	}

	/**
	 * Returns the first view in the window whose text contains texto (FIND_VIEWS_WITH_TEXT matches
	 * case-insensitively); it throws if there is none.
	 */
	static View botao(Activity a, String texto) {
		java.util.ArrayList<View> v = new java.util.ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(v, texto, View.FIND_VIEWS_WITH_TEXT);
		return v.get(0);
	}

	/** A context-menu choice on the row `pos` of a list. */
	static android.view.MenuItem menu(int id, View v, int pos) {
		return Aparelho.itemDeMenu(id, v, pos, 0);
	}
}
