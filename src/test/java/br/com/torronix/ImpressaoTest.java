/*
 * Tests printing from the order manager's menu to a Bluetooth printer whose output goes to the
 * file named by the impressora.arquivo system property, which is read back as the printed paper.
 * inicia starts the server and points the property at papel.txt. para clears the property and
 * stops the server, so the path never carries over into another test. baixa drives the document
 * download and imprime drives a print button, each waiting for its progress dialog to close. The
 * tests cover printing an order with a failing and then a working printer, options refused for
 * unsent orders, the NF-e with its receipt, and the boleto, including failures once the downloaded
 * file is gone.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.mensagem;
import static br.com.torronix.DocumentoPedidoTest.abre;
import static br.com.torronix.DocumentoPedidoTest.abreApp;
import static br.com.torronix.DocumentoPedidoTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import br.com.torronix.modelClasse.Pedido;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/**
 * Printing on the Bluetooth printer (its stand-in writes the paper to impressora.arquivo): the
 * order (BluetoohPedidoActivity), the NF-e and receipt and the boleto (BluetoohNovoActivity, the
 * file from 8009 and FTP), all from the order manager's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImpressaoTest {

	Servidor servidor;
	/**
	 * The file the printer writes to, which imprime reads back.
	 */
	File papel;

	@Before
	public void inicia() throws Exception {
		servidor = Aparelho.iniciaServidor();
		papel = new File(servidor.pasta(), "papel.txt");
		System.setProperty("impressora.arquivo", papel.getPath());
	}

	@After
	public void para() {
		System.clearProperty("impressora.arquivo");
		servidor.para();
	}

	@Test
	public void imprimePedidoEnviadoEAvisaQuandoAImpressoraFalha() throws Exception {
		abreApp(servidor);
		ListView pedidos = DocumentoPedidoTest.pedidoEnviado().findViewById(R.id.listaPedidos);
		long numero = ((Pedido) pedidos.getItemAtPosition(0)).getNUMPEDPLM();
		Activity tela = abre(pedidos, "Imprimir pedido");

		// A path under a subfolder that is not created here makes the write fail. Printing then
		// reports an error and PEDIMP stays null.
		System.setProperty("impressora.arquivo", new File(servidor.pasta(), "sem/pasta.txt").getPath());
		imprime(tela, R.id.btnImprime);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro ao imprimir o pedido"));
		assertNull(Aparelho.valor("select PEDIMP from PEDVENDAC"));

		System.setProperty("impressora.arquivo", papel.getPath());
		String texto = imprime(tela, R.id.btnImprime);
		assertTrue(texto, texto.contains("PEDIDO " + numero) && texto.contains("Cliente: SUPERMERCADO BOA VISTA LTDA")
				&& texto.contains("1002-AGUA MINERAL 500ML") && texto.contains("2003-MACARRAO ESPAGUETE 500G")
				&& texto.contains("Itens: 2  Volume: 7.0") && texto.contains("TOTAL A PAGAR: R$ 274.50"));
		// A successful print marks the order IP.
		assertEquals("IP", Aparelho.valor("select PEDIMP from PEDVENDAC"));
	}

	@Test
	public void pedidoNaoEnviadoNaoImprimeQuandoOParametroPede() throws Exception {
		// Set on the server before abreApp.
		Aparelho.executaNoServidor(servidor, "update PARAMATU set IDEIPRPEDENV = 'S'");
		abreApp(servidor);
		// pedido(false) gives a manager whose order has not been transmitted.
		GerenciadorPedidosActivity gerenciador = DocumentoPedidoTest.pedido(false);
		ListView pedidos = gerenciador.findViewById(R.id.listaPedidos);
		// Both options must show the not-transmitted message and start no screen.
		for (String opcao : new String[] {"Imprimir pedido", "Imprimir NF-e"}) {
			assertTrue(menu(pedidos, opcao));
			assertTrue(mensagem().startsWith("Pedido ainda não foi transmitido."));
			assertNull(shadowOf(gerenciador).getNextStartedActivity());
		}
		// the boleto has no such check: the print server answers that it has no such order
		Activity boleto = abre(pedidos, "Imprimir boleto");
		baixa(boleto);
		Aparelho.espera(() -> mensagem().contains("nao recebido pelo servidor"), 30);
		// After the failed request, the boleto print button stays disabled.
		assertFalse(boleto.findViewById(R.id.btnBoleto).isEnabled());

		// with the default configuration address the NF-e and boleto options are not offered
		Aparelho.preferencias().edit().remove("endereco_configuracao").commit();
		// With the preference removed, the menu offers neither option.
		assertFalse(menu(pedidos, "Imprimir NF-e"));
		assertFalse(menu(pedidos, "Imprimir boleto"));
	}

	@Test
	public void baixaEImprimeNfeERecibo() throws Exception {
		abreApp(servidor);
		ListView pedidos = DocumentoPedidoTest.pedidoEnviado().findViewById(R.id.listaPedidos);
		long numero = ((Pedido) pedidos.getItemAtPosition(0)).getNUMPEDPLM();
		Activity tela = abre(pedidos, "Imprimir NF-e");
		baixa(tela);
		// A successful download enables both the NF-e and the receipt buttons.
		assertTrue(tela.findViewById(R.id.btnNfe).isEnabled() && tela.findViewById(R.id.btnRecibo).isEnabled());
		String nfe = imprime(tela, R.id.btnNfe);
		assertTrue(nfe, nfe.contains("DANFE SIMPLIFICADO\n1-Saida  NF-e Nº 1002  Série 1") && nfe.contains("DESTINATÁRIO\nSUPERMERCADO BOA VISTA LTDA")
				&& nfe.contains("1002 - AGUA M FD   5      22,90       114,50") && nfe.contains("VALOR TOTAL DA NOTA:     274,50")
				&& nfe.contains("Pedido " + numero));
		// Printing the NF-e marks the order IN.
		assertEquals("IN", Aparelho.valor("select PEDIMP from PEDVENDAC"));
		// The paper file keeps what was printed before, so the receipt is the text that follows
		// the NF-e.
		String recibo = imprime(tela, R.id.btnRecibo).substring(nfe.length());
		assertTrue(recibo, recibo.startsWith("RECIBO") && recibo.contains("NF-e 1002  Série 1") && recibo.contains("Valor: R$ 274,50"));

		// a file gone since the download: each print closes its progress and says why
		baixa(tela);
		// Once the .nfe file is deleted, the NF-e print and the receipt print both fail with the
		// same NF-e message.
		new File(Aparelho.diretorioLocal(), "NFE/" + numero + ".nfe").delete();
		imprime(tela, R.id.btnNfe);
		assertTrue(mensagem().startsWith("Erro ao imprimir NF-e"));
		imprime(tela, R.id.btnRecibo);
		assertTrue(mensagem().startsWith("Erro ao imprimir NF-e"));
	}

	@Test
	public void baixaEImprimeBoleto() throws Exception {
		abreApp(servidor);
		ListView pedidos = DocumentoPedidoTest.pedidoEnviado().findViewById(R.id.listaPedidos);
		long numero = ((Pedido) pedidos.getItemAtPosition(0)).getNUMPEDPLM();
		Activity tela = abre(pedidos, "Imprimir boleto");
		// with no connection nothing is downloaded, so nothing can be printed
		ConnectivityManager rede = tela.getSystemService(ConnectivityManager.class);
		NetworkInfo conexao = rede.getActiveNetworkInfo();
		// Same offline switch as in the catalog tests. The original info is restored before the
		// real download.
		shadowOf(rede).setActiveNetworkInfo(null);
		tela.findViewById(R.id.btnDownload).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(mensagem().startsWith("Conexão instável."));
		assertFalse(tela.findViewById(R.id.btnBoleto).isEnabled());
		shadowOf(rede).setActiveNetworkInfo(conexao);
		baixa(tela);
		// A boleto download enables only the boleto button, not the NF-e one.
		assertTrue(tela.findViewById(R.id.btnBoleto).isEnabled() && !tela.findViewById(R.id.btnNfe).isEnabled());
		String texto = imprime(tela, R.id.btnBoleto);
		// The expected due date is computed from today plus 28 days, in dd/MM/yyyy format.
		String vencimento = LocalDate.now().plusDays(28).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		assertTrue(texto, texto.contains("Vencimento: " + vencimento + "  Valor:     274,50") && texto.contains("Linha digitável: 23791.23405 90000.010026")
				&& texto.contains("Sacado: SUPERMERCADO BOA VISTA LTDA") && texto.contains("Nº do documento: 1002/1"));

		baixa(tela);
		new File(Aparelho.diretorioLocal(), "NFE/" + numero + ".nfe").delete();
		// The boleto also fails once the .nfe file is deleted, with the same NF-e error.
		imprime(tela, R.id.btnBoleto);
		assertTrue(mensagem().startsWith("Erro ao imprimir NF-e"));
	}

	/** Baixar documentos: the request on 8009 and the download by FTP, until its dialog closes. */
	private static void baixa(Activity tela) throws Exception {
		tela.findViewById(R.id.btnDownload).performClick();
		// The latest dialog right after the click is the download progress.
		Dialog progresso = ShadowDialog.getLatestDialog();
		// the worker closes the progress first, then posts the result: an alert or the print buttons
		// (the click already enables them, so a failure's alert may come after this returns)
		Aparelho.espera(() -> !progresso.isShowing() && (ShadowAlertDialog.getLatestAlertDialog() != progresso
				|| tela.findViewById(R.id.btnNfe).isEnabled() || tela.findViewById(R.id.btnBoleto).isEnabled()), 30);
	}

	/** A print button, until its dialog closes; what is on the paper. */
	private String imprime(Activity tela, int botao) throws Exception {
		tela.findViewById(botao).performClick();
		Dialog progresso = ShadowDialog.getLatestDialog();
		Aparelho.espera(() -> !progresso.isShowing(), 60);
		// Returns the paper as UTF-8 text, or an empty string if the printer never wrote the file.
		return papel.exists() ? new String(Files.readAllBytes(papel.toPath()), StandardCharsets.UTF_8) : "";
	}
}
