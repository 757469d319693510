/*
 * Tests viewing a sent order on screen and as a PDF, and the messages shown when the PDF cannot be
 * made, each against a fresh local server. The static helpers form a chain that other tests reuse.
 * abreApp opens the app and keeps its main menu in principal, and pedido clones client 1's last
 * order and optionally sends it. menu and abre pick an option from a list row's long-press dialog
 * and build the screen it starts. Tests call abreApp before pedido, which reads clients from the
 * database loaded by the app.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.ListView;
import br.com.torronix.modelClasse.Pedido;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import servidor.Servidor;

/**
 * View an order and its PDF (GerenciadorPedidosActivity › Visualizar pedido › ExibePedidoActivity,
 * PDF). The static helpers are the way to an order sent to the server, shared with ImpressaoTest
 * and CotacaoTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DocumentoPedidoTest {

	/**
	 * Fresh for each test via inicia; stopped in para.
	 */
	Servidor servidor;
	/**
	 * The local app folder from abreApp, used to place photos and to find the PDF.
	 */
	String dir;

	@Before
	public void inicia() throws Exception {
		servidor = Aparelho.iniciaServidor();
	}

	@After
	public void para() {
		servidor.para();
	}

	@Test
	public void exibePedidoEGeraPdfComLogotipoEFotos() throws Exception {
		// One image serves both as the header logo on the server's FTP and as product 1002's photo
		// in the local folder.
		Bitmap azul = Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888);
		azul.eraseColor(0xff1565c0);
		grava(azul, new File(servidor.raizFtp(), "loja/pictures/cabecalhopedido.png"));
		dir = abreApp(servidor, "IDEEXIFOTPRDPDFPED");
		grava(azul, new File(dir, "1002.png"));
		ListView pedidos = pedidoEnviado().findViewById(R.id.listaPedidos);
		Pedido pedido = (Pedido) pedidos.getItemAtPosition(0);
		// The order's photo folder is named by its NUMPEDPLM. One image in it gives the screen's
		// photos panel one child and adds one image to the PDF.
		new File(dir, "pedvenda/" + pedido.getNUMPEDPLM()).mkdirs();
		grava(Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888), new File(dir, "pedvenda/" + pedido.getNUMPEDPLM() + "/1.jpg"));
		ExibePedidoActivity tela = (ExibePedidoActivity) abre(pedidos, "Visualizar pedido");
		String textos = Aparelho.textos(tela);
		assertTrue(textos, textos.contains("1 - SUPERMERCADO BOA VISTA LTDA") && textos.contains("AGUA MINERAL 500ML")
				&& textos.contains("MACARRAO ESPAGUETE 500G") && textos.contains("Nº: " + pedido.getNUMPEDINT()) && textos.contains("274,50")
				&& textos.contains("Telefone: (31) 5550-0101"));
		assertEquals(1, ((android.view.ViewGroup) tela.findViewById(R.id.pnl_exibe_pedido_fotos_pedido)).getChildCount());

		// The PDF button ends in a chooser whose inner intent carries the PDF type; esperaPdf
		// checks that it is a chooser.
		tela.findViewById(R.id.btn_exibe_pedido_pdf).performClick();
		assertEquals("application/pdf", ((Intent) esperaPdf(tela).getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// The path is joined by plain concatenation, so the local folder path returned by abreApp
		// ends with a separator.
		PdfReader pdf = new PdfReader(dir + "arquivos/PDF" + pedido.getNUMPEDPLM() + ".pdf");
		String texto = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(texto, texto.contains("SUPERMERCADO BOA VISTA LTDA") && texto.contains("AGUA MINERAL 500ML")
				&& texto.contains("MACARRAO ESPAGUETE 500G") && texto.contains("Total: 274,50") && texto.contains("Peso: 52,300")
				&& texto.contains("Telefone: (31) 5550-0101"));
		// the logo from FTP, the photo of 1002, the placeholder of 2003 and the order's photo
		int imagens = 0;
		// Sums the XObject entries of every page's resources, so the total holds however the
		// images are split across pages.
		for (int p = 1; p <= pdf.getNumberOfPages(); p++) imagens += pdf.getPageN(p).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT).size();
		assertEquals(4, imagens);

		// Sharing goes through the same chooser, this time wrapping an ACTION_SEND intent.
		tela.findViewById(R.id.btn_exibe_pedido_compartilhar).performClick();
		assertEquals(Intent.ACTION_SEND, ((Intent) esperaPdf(tela).getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void pdfSemConexaoOuSemArquivoDizPorque() throws Exception {
		dir = abreApp(servidor);
		ListView pedidos = pedidoEnviado().findViewById(R.id.listaPedidos);
		File pdf = new File(dir, "arquivos/PDF" + ((Pedido) pedidos.getItemAtPosition(0)).getNUMPEDPLM() + ".pdf");
		ExibePedidoActivity tela = (ExibePedidoActivity) abre(pedidos, "Visualizar pedido");
		// The active network is kept so it can be restored. With none, the PDF button shows a
		// connection message and no file is written.
		ConnectivityManager rede = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo ativa = rede.getActiveNetworkInfo();
		shadowOf(rede).setActiveNetworkInfo(null);
		tela.findViewById(R.id.btn_exibe_pedido_pdf).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(mensagem(), mensagem().contains("verifique sua conexão"));
		assertFalse(pdf.exists());

		shadowOf(rede).setActiveNetworkInfo(ativa);
		new File(pdf, "ocupado").mkdirs(); // a folder where the file goes: the PDF can't be written
		// The connection dialog is kept so the wait knows when a new dialog appears; progress
		// dialogs shown while the PDF is built are not counted.
		AlertDialog semConexao = ShadowAlertDialog.getLatestAlertDialog();
		tela.findViewById(R.id.btn_exibe_pedido_pdf).performClick();
		Aparelho.espera(() -> ShadowAlertDialog.getLatestAlertDialog() != semConexao && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 30);
		assertTrue(mensagem(), mensagem().contains("Erro ao criar arquivo!"));
	}

	/** Aparelho.abreApp, its main menu kept; the app's local folder made, and returned. */
	static String abreApp(Servidor s, String... parametros) throws Exception {
		// principal is static, so CotacaoTest can open its drawer after this returns.
		principal = Aparelho.abreApp(s, parametros).get();
		// mkdirs makes the folder if it is missing; photos, order folders and PDFs are written
		// under it.
		new File(Aparelho.diretorioLocal()).mkdirs();
		return Aparelho.diretorioLocal();
	}

	/**
	 * The main menu of the last abreApp call, shared across tests; each call replaces it.
	 */
	static MainMenuActivity principal;

	/** Client 1's last order cloned (Últimos pedidos › Clonar), then, if asked, sent; the order manager. */
	static GerenciadorPedidosActivity pedido(boolean enviar) throws Exception {
		// The last-orders screen reads the selected client from the shared context, so client 1 is
		// set first.
		ATACContext.getInstance().setClienteSelecionado(new DBAdapter(RuntimeEnvironment.getApplication()).pegaCliente(1));
		UltimosPedidosActivity ultimos = Robolectric.buildActivity(UltimosPedidosActivity.class).setup().get();
		// The list fills in the background, so the wait ends once it holds at least one order.
		Aparelho.espera(() -> ((ListView) ultimos.findViewById(R.id.ultimos_pedidos_lst_pedidos)).getCount() > 0, 30);
		// Clones the first listed order as a new pending order.
		ultimos.gerarNovoPedido((Pedido) ((ListView) ultimos.findViewById(R.id.ultimos_pedidos_lst_pedidos)).getItemAtPosition(0));
		if (enviar) {
			SincronizarActivity sinc = Aparelho.transmite(R.id.chkEnviarDados);
			// The send is done when PEDVENDAC's CODSTA reads E; the wait allows up to 60.
			Aparelho.espera(() -> "E".equals(Aparelho.valor("select CODSTA from PEDVENDAC")), 60);
			// the sync then opens the order's return (RetornoNovoActivity)
			Aparelho.proxima(sinc);
		}
		// The manager is built after the clone or send, so its list reads the current state.
		return Robolectric.buildActivity(GerenciadorPedidosActivity.class).setup().visible().get();
	}

	static GerenciadorPedidosActivity pedidoEnviado() throws Exception {
		return pedido(true);
	}

	/** Long-press on the list's first row, then `opcao` of its menu: false when the menu lacks it. */
	static boolean menu(ListView lista, String opcao) {
		// Needs at least one visible row. The latest dialog is taken as the long-press menu, and
		// its items are compared by their text.
		lista.getChildAt(0).performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < d.getListView().getCount(); i++) {
			if (opcao.equals(d.getListView().getItemAtPosition(i).toString())) {
				shadowOf(d).clickOnItem(i);
				ShadowLooper.idleMainLooper();
				return true;
			}
		}
		// When the option is absent, the menu is closed and false is returned, so the caller can
		// assert on it.
		d.dismiss();
		return false;
	}

	/** The menu option, then the screen it starts. */
	static Activity abre(ListView lista, String opcao) throws Exception {
		assertTrue(opcao, menu(lista, opcao));
		// The started screen is read from the list's own activity. Class.forName loads the
		// component's class so the screen is built with the same intent.
		Intent i = shadowOf((Activity) lista.getContext()).getNextStartedActivity();
		Activity tela = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return tela;
	}

	/**
	 * Writes PNG at quality 100; the target's folder must already exist.
	 */
	static void grava(Bitmap b, File f) throws Exception {
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/**
	 * proxima gives the next started intent, which must be a chooser; callers inspect its
	 * EXTRA_INTENT.
	 */
	private static Intent esperaPdf(Activity tela) throws Exception {
		Intent i = Aparelho.proxima(tela);
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		return i;
	}
}
