/*
 * Covers a competitor price quotation from the order's product tab through the quotation manager
 * and sync, and the manager's refusal to open on expired data. inicia starts a server before each
 * test and para stops it after. The first test checks validation, a photo written where the camera
 * intent asks, survival across recreation, the manager row and the edit screen, and the photo
 * viewer. It then checks sending by sync with the photo reaching the server's FTP folder, and the
 * edit lock and delete of a sent quotation.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.textos;
import static br.com.torronix.Aparelho.toast;
import static br.com.torronix.DocumentoPedidoTest.abre;
import static br.com.torronix.DocumentoPedidoTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import servidor.Servidor;

/**
 * Competitor quotation with photo (product sheet › Cotação › CotacaoActivity, FotoCotacaoActivity),
 * the quotation manager from the drawer (GerenciadorCotacoesActivity) and its sending by sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CotacaoTest {

	/**
	 * Set in inicia and stopped in para, once for each test.
	 */
	Servidor servidor;

	@Before
	public void inicia() throws Exception {
		servidor = Aparelho.iniciaServidor();
	}

	@After
	public void para() {
		servidor.para();
	}

	@Test
	public void cotacaoComFotoGerenciadaEEnviada() throws Exception {
		String dir = DocumentoPedidoTest.abreApp(servidor);
		// A client has to be selected before the order screen is built, so client 1 is loaded
		// straight from the database.
		ATACContext.getInstance().setClienteSelecionado(new DBAdapter(RuntimeEnvironment.getApplication()).pegaCliente(1));
		PedidoActivity pedido = Robolectric.buildActivity(PedidoActivity.class).setup().visible().get();
		Aparelho.abreAba(pedido, "Inicio");
		PedidoProdutosActivity produtos = Aparelho.abreAba(pedido, "Produtos");
		ShadowLooper.idleMainLooper();
		((RecyclerView) produtos.findViewById(R.id.lst_pedido_produto)).getChildAt(0).findViewById(R.id.card_linha_lista_produto).performLongClick();
		// A long click on the first product card opens a dialog whose neutral button leads to the
		// quotation screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // "Cotação"
		ShadowLooper.idleMainLooper();
		// The controller is kept so the same activity can be paused, resumed and recreated later.
		ActivityController<CotacaoActivity> controle = Robolectric.buildActivity(CotacaoActivity.class, shadowOf(pedido).getNextStartedActivity()).setup();
		CotacaoActivity cotacao = controle.get();
		Spinner concorrente = cotacao.findViewById(R.id.cmbConcorrente);
		EditText preco = cotacao.findViewById(R.id.edtPreco);

		// Called directly with null in place of the clicked view. The competitor is checked first,
		// then the price.
		cotacao.salvaCotacao(null);
		assertEquals("Concorrente não informado!", toast());
		concorrente.setSelection(1);
		preco.setText("0");
		cotacao.salvaCotacao(null);
		// A price of 0 is refused, and neither failed attempt writes a row.
		assertEquals("Preço inválido!", toast());
		assertEquals("0", Aparelho.valor("select count(*) from COTACAO"));

		// the camera app writes its picture where the intent says, then the screen comes back
		cotacao.findViewById(R.id.btnFotoCotacao).performClick();
		// The photo path is the file URI the screen handed to the camera in EXTRA_OUTPUT.
		Intent camera = shadowOf(cotacao).getNextStartedActivity();
		String caminho = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// a file the camera left empty shows no picture
		new FileOutputStream(caminho).close();
		// Pause and resume make the screen look at the file again, as it would when the camera
		// returns.
		controle.pause().resume();
		assertEquals(View.GONE, cotacao.findViewById(R.id.imgFoto).getVisibility());
		// A 40 by 30 opaque JPEG is a non-empty image, so this time the preview becomes visible.
		Bitmap foto = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		foto.eraseColor(0xffc62828);
		try (FileOutputStream o = new FileOutputStream(caminho)) {
			foto.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		controle.pause().resume();
		assertEquals(View.VISIBLE, cotacao.findViewById(R.id.imgFoto).getVisibility());
		// turning the phone recreates the screen: the unsaved quotation keeps its number and photo
		controle.recreate();
		cotacao = controle.get();
		assertEquals(View.VISIBLE, cotacao.findViewById(R.id.imgFoto).getVisibility());
		((Spinner) cotacao.findViewById(R.id.cmbConcorrente)).setSelection(1);
		// The views are fetched again because recreate built new ones. The price uses a comma as
		// its decimal mark.
		preco = cotacao.findViewById(R.id.edtPreco);
		preco.setText("1,79");
		((EditText) cotacao.findViewById(R.id.edtObservacao)).setText("promocao de fim de semana");
		cotacao.salvaCotacao(null);
		assertEquals("Cotação salva com sucesso", Aparelho.mensagem());
		// The number is found by the saved values and is then used to match the manager row, the
		// server record and the photo file name.
		String numero = Aparelho.valor("select NUMCOTPLM from COTACAO where CODPRD = 1002 and CODEMB = 1 and CODCNC = 'C1' and VALPRC = 1.79");

		// The drawer item on the main screen starts the manager.
		Aparelho.menuLateral(DocumentoPedidoTest.principal, R.id.nav_ger_cotacao);
		Intent i = shadowOf(DocumentoPedidoTest.principal).getNextStartedActivity();
		GerenciadorCotacoesActivity gerenciador = Robolectric.buildActivity(GerenciadorCotacoesActivity.class, i).setup().visible().get();
		ShadowLooper.idleMainLooper();
		ListView lista = gerenciador.findViewById(R.id.listaCotacoes);
		String linha = textos(gerenciador);
		// The row text must hold the number, product, competitor and value in that order,
		// separated by line breaks.
		assertTrue(linha, linha.contains(numero + "\nAGUA MINERAL 500ML\nConcorrente: ATACADO PRECO CERTO\nValor R$ 1,79"));
		// The attachment icon shows because the quotation has a photo.
		assertEquals(View.VISIBLE, lista.getChildAt(0).findViewById(R.id.imgAnexo).getVisibility());
		CotacaoActivity alterar = (CotacaoActivity) abre(lista, "Alterar");
		// The edit screen must show the saved competitor, price and note.
		assertEquals("ATACADO PRECO CERTO 1,79 promocao de fim de semana", ((Spinner) alterar.findViewById(R.id.cmbConcorrente)).getSelectedItem() + " "
				+ ((EditText) alterar.findViewById(R.id.edtPreco)).getText() + " " + ((EditText) alterar.findViewById(R.id.edtObservacao)).getText());
		alterar.findViewById(R.id.imgFoto).performClick();
		// Tapping the photo starts the viewer, whose caption must carry the quotation number.
		Intent ver = shadowOf(alterar).getNextStartedActivity();
		assertTrue(textos(Robolectric.buildActivity(FotoCotacaoActivity.class, ver).setup().get()).contains("Cotação: " + numero));

		Aparelho.transmite(R.id.chkEnviarDados);
		Aparelho.relatorioTransmissao(); // the send ends before the list reads the database again
		// After the send, the local row holds the server's reply, OK.
		assertEquals("OK", Aparelho.valor("select MSGRET from COTACAO"));
		assertEquals("1002 C1 1.79 promocao de fim de semana", Aparelho.valorNoServidor(servidor,
				"select CODPRD || ' ' || CODCNC || ' ' || VALPRC || ' ' || OBS from COTACAORCB where NUMCOTPLM = '" + numero + "'"));
		// The photo goes by FTP into loja/cotacao under the quotation number, so the test waits
		// for that file to appear.
		Aparelho.espera(() -> new File(servidor.raizFtp(), "loja/cotacao/" + numero + ".jpg").exists(), 30);

		// Reloading the list lets the menu see the sent state.
		gerenciador.atualizaTela();
		ShadowLooper.idleMainLooper();
		assertTrue(menu(lista, "Alterar"));
		// Editing a sent quotation is refused with a toast, but deleting it is still offered.
		assertEquals("Alteração não permitida em cotações enviadas!", toast());
		assertTrue(menu(lista, "Excluir"));
		Aparelho.clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", Aparelho.valor("select count(*) from COTACAO"));
		// The delete removes both the row and the photo file kept in the app directory.
		assertFalse(new File(dir, "cotacao/" + numero + ".jpg").exists());
	}

	@Test
	public void gerenciadorFechaComDadosVencidos() throws Exception {
		DocumentoPedidoTest.abreApp(servidor);
		// A validity date of yesterday makes the data expired, so the manager finishes itself
		// during setup.
		Aparelho.alteraParamAtu("update PARAMATU set DATVLD = date('now', '-1 day')");
		GerenciadorCotacoesActivity gerenciador = Robolectric.buildActivity(GerenciadorCotacoesActivity.class).setup().get();
		assertTrue(gerenciador.isFinishing());
	}
}
