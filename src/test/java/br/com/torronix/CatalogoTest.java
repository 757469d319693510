/*
 * Drives the product-catalog screens end to end under Robolectric against a local test server.
 * Each test stops the server in a finally block, so no server keeps running even when an assertion
 * fails. Screens are chained by hand: a click records the next intent on the activity's shadow,
 * the test builds the target activity from a parcelled copy of that intent, and results go back
 * through receiveResult. The catalog test walks through conditions, item choice, settings, PDF
 * generation with and without a network, sharing and deletion. The mix test picks per-client
 * conditions and filters products by the mix the server sends. Assertions read the app's database
 * through Aparelho.valor.
 */
package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** Product catalog (home card 6): create, items, conditions, PDF to view and share, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogoTest {

	/** A phone hands intents between activities as parcels; Robolectric hands over the same objects. */
	static Intent parcela(Intent intent) {
		// Writing the intent into a Parcel and reading it back pushes every extra through
		// serialization, so an extra that cannot be parcelled fails here as it would between real
		// processes.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Reading has to start at the beginning. Without this rewind, createFromParcel would start
		// past the data just written.
		p.setDataPosition(0);
		Intent copia = Intent.CREATOR.createFromParcel(p);
		// The copy is fully built before the parcel goes back to the pool.
		p.recycle();
		return copia;
	}

	/** "Incluir itens": taps the products at these positions, confirms, and hands the result back. */
	static void escolhe(CatalogoProdutoItensActivity itens, int... posicoes) {
		// The include button starts the product picker for a result. Its request intent is kept so
		// that receiveResult below answers that same request.
		itens.findViewById(R.id.btn_catalogo_produto_itens_incluir).performClick();
		Intent pedido = shadowOf(itens).getNextStartedActivityForResult().intent;
		// The picker is built from a parcelled copy of the request, and each position then taps
		// that row's card. The catalog test relies on a second tap at position 2 taking the
		// product out again.
		CatalogoProdutoProdutosActivity produtos = Robolectric.buildActivity(CatalogoProdutoProdutosActivity.class, parcela(pedido)).setup().get();
		for (int p : posicoes)
			Aparelho.linha((RecyclerView) produtos.findViewById(R.id.lst_catalogo_produto_produtos), p)
					.findViewById(R.id.card_linha_lista_produto).performClick();
		produtos.findViewById(R.id.btn_catalogo_produto_produtos_confirma).performClick();
		// The picker's result code and a parcelled copy of its result intent are handed back under
		// the original request, as the framework would do when the picker finishes.
		shadowOf(itens).receiveResult(pedido, shadowOf(produtos).getResultCode(), parcela(shadowOf(produtos).getResultIntent()));
	}

	/** The "⋮" menu of the first catalog. */
	static void opcao(GerenciadorCatalogoProdutoActivity gerenciador, int item) {
		// Always row 0 of the manager list, so this helper only ever acts on the first catalog
		// shown.
		Aparelho.linha((RecyclerView) gerenciador.findViewById(R.id.lst_gerenciador_catalogo_produto), 0)
				.findViewById(R.id.btn_linha_catalogo_produto_opcoes).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The item is fired through the shadow's stored listener, which reaches the same handler a
		// real tap on the popup would call.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
	}

	/**
	 * Writes a blank ARGB_8888 bitmap of the given size as a PNG at quality 100. Missing parent
	 * folders are created first, because the FTP photo folder under the server root may not exist
	 * yet.
	 */
	static void png(File arquivo, int largura, int altura) throws Exception {
		arquivo.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(arquivo)) {
			Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/**
	 * The latest alert dialog right after the menu click is the generation progress. Waiting until
	 * it hides, with the limit of 30 passed to Aparelho.espera, marks the end of PDF generation.
	 */
	static void esperaPdf() throws Exception {
		AlertDialog progresso = ShadowAlertDialog.getLatestAlertDialog();
		Aparelho.espera(() -> !progresso.isShowing(), 30);
	}

	@Test
	public void catalogo() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			String local = Aparelho.diretorioLocal();
			// the company's catalog header, in the product photo folder of its FTP server
			File logo = new File(servidor.raizFtp(), Aparelho.preferencias().getString("diretorio_ftp_foto_prod", "") + "/cabecalhocatalogo.png");
			// 500 by 46 pixels. The image count at the end of the test includes this logo.
			png(logo, 500, 46);
			png(new File(local, "1002.png"), 200, 200);   // a downloaded product photo
			// Aparelho.cartao(menu, 6) yields the intent behind home card 6. visible() attaches
			// the window so that the row popup menus can show.
			ActivityController<GerenciadorCatalogoProdutoActivity> gerenciador =
					Robolectric.buildActivity(GerenciadorCatalogoProdutoActivity.class, Aparelho.cartao(menu, 6)).setup().visible();
			GerenciadorCatalogoProdutoActivity ger = gerenciador.get();
			ger.findViewById(R.id.btn_gerenciador_catalogo_produto_novo).performClick();
			// Building the items screen opens the conditions dialog at once, which is then taken
			// as the latest alert dialog.
			CatalogoProdutoItensActivity itens = Robolectric.buildActivity(CatalogoProdutoItensActivity.class,
					parcela(shadowOf(ger).getNextStartedActivity())).setup().get();

			AlertDialog condicoes = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) condicoes.findViewById(R.id.edt_catalogo_produto_condicoes_descricao)).setText("PROMO BEBIDAS");
			EditText indice = condicoes.findViewById(R.id.edt_catalogo_produto_condicoes_perc_indice);
			// An index of 1,5 is refused with a toast and nothing is saved. An index of 0 is
			// accepted on the second try.
			indice.setText("1,5");
			condicoes.findViewById(R.id.btn_catalogo_produto_condicoes_salvar).performClick();
			assertEquals("Índice informado inválido.", ShadowToast.getTextOfLatestToast());
			indice.setText("0");
			condicoes.findViewById(R.id.btn_catalogo_produto_condicoes_salvar).performClick();
			// The header row holds the typed name followed by the three codes the dialog filled in
			// without any input.
			assertEquals("PROMO BEBIDAS|1|2|2", Aparelho.valor("select NOMCTG||'|'||CODLIV||'|'||CODEMP||'|'||CODPRZPAG from CATALOGOPRODUTOC"));

			// águas UN, arroz UN and refrigerante UN; then arroz is taken out again
			escolhe(itens, 0, 2, 10);
			// Picking position 2 again removes that product, so two items remain both in the table
			// and in the list adapter.
			escolhe(itens, 2);
			assertEquals("1002/1,1001/1", Aparelho.valor("select group_concat(CODPRD||'/'||CODEMB) from CATALOGOPRODUTOI"));
			assertEquals(2, ((RecyclerView) itens.findViewById(R.id.lst_catalogo_produto_itens)).getAdapter().getItemCount());
			itens.findViewById(R.id.btn_cabecalho_opcoes).performClick();
			PopupMenu opcoes = ShadowPopupMenu.getLatestPopupMenu();
			shadowOf(opcoes).getOnMenuItemClickListener().onMenuItemClick(opcoes.getMenu().findItem(R.id.menu_itens_catalogo_condicoes));
			// Reopening the conditions from the header menu must show the saved name, so the
			// dialog loads the stored header rather than starting blank.
			assertEquals("PROMO BEBIDAS", ((EditText) ShadowAlertDialog.getLatestAlertDialog()
					.findViewById(R.id.edt_catalogo_produto_condicoes_descricao)).getText().toString());
			// Finalizar closes the items screen. Pausing and resuming the manager gives it the
			// resume it would get on return, so that row 0 is the new catalog.
			itens.findViewById(R.id.btn_catalogo_produto_itens_finalizar).performClick();
			gerenciador.pause().resume();

			// the catalog fields of the product settings: the product code goes into the PDF
			ger.findViewById(R.id.btn_gerenciador_catalogo_produto_configuracao).performClick();
			// Idling the main looper lets the settings dialog appear before the latest dialog is
			// read.
			ShadowLooper.idleMainLooper();
			AlertDialog configuracao = ShadowAlertDialog.getLatestAlertDialog();
			((Switch) configuracao.findViewById(R.id.chk_dialog_configuracao_produto_catalogo_prod_codigo_produto)).setChecked(true);
			Aparelho.clica(configuracao, AlertDialog.BUTTON_POSITIVE);

			ConnectivityManager rede = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
			android.net.NetworkInfo conexao = rede.getActiveNetworkInfo();
			// With no active network info the app sees no connection. The original info is kept so
			// it can be restored right after the failed attempt.
			shadowOf(rede).setActiveNetworkInfo(null);
			opcao(ger, R.id.menu_opcoes_catalogo_salvar_pdf);
			ShadowLooper.idleMainLooper();
			assertEquals("Catalogo não gerado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			shadowOf(rede).setActiveNetworkInfo(conexao);

			opcao(ger, R.id.menu_opcoes_catalogo_salvar_pdf);
			esperaPdf();
			assertEquals("Catálogo gerado com sucesso!", ShadowToast.getTextOfLatestToast());
			// The started intent carries the real view intent in its EXTRA_INTENT extra, as a
			// chooser does.
			Intent ver = shadowOf(ger).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_VIEW + " application/pdf", ver.getAction() + " " + ver.getType());
			PdfReader pdf = new PdfReader(local + "arquivos/PDFCatalogo.pdf");
			String texto = new PdfTextExtractor(pdf).getTextFromPage(1);
			// The page text must open with the catalog name and include the product code, which
			// the setting turned on above, next to its price.
			assertTrue(texto, texto.startsWith("PROMO BEBIDAS") && texto.contains("Cód: 1002") && texto.contains("R$ 7,99"));
			// the logo came by FTP and heads the page instead of the company's name
			assertTrue(new File(local, "cabecalhocatalogo.png").exists() && !texto.contains("TORRONIX"));
			// the footer's "Pagina 1 de " is followed by the total, drawn at close into its own template
			String total = "";
			// Scans every indirect object from 1, since xref entry 0 is the head of the free list.
			// Image XObjects are counted. Among the other streams, a short one of the form q BT …
			// Tj ET Q is taken as the page-total template.
			int imagens = 0;
			for (int i = 1; i < pdf.getXrefSize(); i++) {
				if (!(pdf.getPdfObject(i) instanceof PRStream)) continue;
				PRStream stream = (PRStream) pdf.getPdfObject(i);
				if (PdfName.IMAGE.equals(stream.get(PdfName.SUBTYPE))) {
					imagens++;
				} else {
					// ISO-8859-1 maps each byte to exactly one char, so the raw content stream is
					// read byte for byte with no decoding errors.
					String s = new String(PdfReader.getStreamBytes(stream), "ISO-8859-1");
					// The limit of 100 chars keeps full page content streams, which also contain
					// BT … ET, from matching. (?s) lets . cross the line breaks between operators.
					// For example, q BT … (1)Tj ET Q yields 1.
					if (s.length() < 100 && s.matches("(?s)q\\s+BT.*Tj\\s+ET\\s+Q\\s*"))
						total = s.replaceAll("(?s).*\\((\\d+)\\)Tj.*", "$1");
				}
			}
			// A one-page catalog, so the total drawn at close is 1.
			assertEquals("1", total);
			// logo, the photo of 1002 and the no-photo image of 1001
			assertEquals(3, imagens);

			// Sharing also runs behind a progress dialog, then wraps an ACTION_SEND intent in the
			// same way as viewing.
			opcao(ger, R.id.menu_opcoes_catalogo_compartilhar_pdf);
			esperaPdf();
			Intent envia = shadowOf(ger).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, envia.getAction());

			opcao(ger, R.id.menu_opcoes_catalogo_excluir);
			// Confirming the delete dialog removes the header row, leaving no catalog at all.
			Aparelho.clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			assertEquals("0", Aparelho.valor("select count(*) from CATALOGOPRODUTOC"));
		} finally {
			servidor.para();
		}
	}

	/** A catalog for a client: its book by the client's rules, and its mix from the server. */
	@Test
	public void mixDoCliente() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.abreApp(servidor);
			// The manager is built without the home card's intent; abreApp has already opened the
			// app.
			GerenciadorCatalogoProdutoActivity ger = Robolectric.buildActivity(GerenciadorCatalogoProdutoActivity.class).setup().get();
			ger.findViewById(R.id.btn_gerenciador_catalogo_produto_novo).performClick();
			CatalogoProdutoItensActivity itens = Robolectric.buildActivity(CatalogoProdutoItensActivity.class,
					parcela(shadowOf(ger).getNextStartedActivity())).setup().get();
			AlertDialog condicoes = ShadowAlertDialog.getLatestAlertDialog();
			// Per-client conditions open a second dialog, and its define button opens a third that
			// holds the client list.
			condicoes.findViewById(R.id.btn_catalogo_produto_condicoes_por_cliente).performClick();
			AlertDialog porCliente = ShadowAlertDialog.getLatestAlertDialog();
			porCliente.findViewById(R.id.btn_catalogo_produto_definir_condi_cliente).performClick();
			// clients by name: the fourth is SUPERMERCADO BOA VISTA (1), who has bought before
			shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lst_catalogo_produto_cliente)).performItemClick(3);
			// The choice is confirmed in the second dialog. The conditions dialog is updated
			// through the looper, so it is idled before saving.
			porCliente.findViewById(R.id.btn_catalogo_produto_definir_condi_confirmar).performClick();
			ShadowLooper.idleMainLooper();
			condicoes.findViewById(R.id.btn_catalogo_produto_condicoes_salvar).performClick();
			// the FILIAL's own book (TABELA FILIAL) for this client
			assertEquals("2|2|1", Aparelho.valor("select CODLIV||'|'||CODEMP||'|'||CODCLI from CATALOGOPRODUTOC"));

			itens.findViewById(R.id.btn_catalogo_produto_itens_incluir).performClick();
			CatalogoProdutoProdutosActivity produtos = Robolectric.buildActivity(CatalogoProdutoProdutosActivity.class,
					parcela(shadowOf(itens).getNextStartedActivityForResult().intent)).setup().get();
			// The filters dialog only appears after the main looper runs.
			produtos.findViewById(R.id.btn_catalogo_produto_produtos_filtros).performClick();
			ShadowLooper.idleMainLooper();
			AlertDialog filtros = ShadowAlertDialog.getLatestAlertDialog();
			// lists by name: MAIS VENDIDOS, MIX DO CLIENTE, PRECOS QUE REDUZIRAM
			((CheckBox) Aparelho.linha((RecyclerView) filtros.findViewById(R.id.lst_dialog_filtros_produto_listas_produto), 1)
					.findViewById(R.id.chk_linha_grid_check)).setChecked(true);
			// Confirming with the mix list checked asks the server for this client's mix. The wait
			// ends on the toast that announces the refresh, with a limit of 30.
			filtros.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Aparelho.espera(() -> "Lista mix cliente atualiza!".equals(ShadowToast.getTextOfLatestToast()), 30);
			// Ordering inside a subquery fixes the order group_concat sees, so the comparison does
			// not depend on insertion order.
			assertEquals("1001,1002,2001,2003", Aparelho.valor("select group_concat(CODPRD) from (select CODPRD from MIXCLIENTE order by 1)"));
			EditText exibidos = produtos.findViewById(R.id.edt_catalogo_produto_produtos_exibidos);
			// The shown-count field is the check on what the list holds after filtering.
			assertEquals("8", exibidos.getText().toString());

			// a word searched and then cleared filters no more
			EditText pesquisa = produtos.findViewById(R.id.edt_catalogo_produto_produtos_conteudo_campo);
			// Searching AGUA narrows the list to 2. An empty search must bring back all 8 rather
			// than keep the last word.
			pesquisa.setText("AGUA");
			produtos.findViewById(R.id.btn_catalogo_produto_produtos_pesquisar).performClick();
			assertEquals("2", exibidos.getText().toString());
			pesquisa.setText("");
			produtos.findViewById(R.id.btn_catalogo_produto_produtos_pesquisar).performClick();
			assertEquals("8", exibidos.getText().toString());

			// without a connection the mix cannot be refreshed, and the one on the phone stays
			ConnectivityManager rede = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
			// The network stays off because the test ends after this check.
			shadowOf(rede).setActiveNetworkInfo(null);
			produtos.findViewById(R.id.btn_catalogo_produto_produtos_filtros).performClick();
			ShadowLooper.idleMainLooper();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("Erro ao atualizar mix", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			// A failed refresh must leave the mix stored on the phone untouched.
			assertEquals("1001,1002,2001,2003", Aparelho.valor("select group_concat(CODPRD) from (select CODPRD from MIXCLIENTE order by 1)"));
		} finally {
			servidor.para();
		}
	}
}
