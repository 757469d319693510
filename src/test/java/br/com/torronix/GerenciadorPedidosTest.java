/*
 * Exercises the order manager against a local server. It covers listing and totals, client
 * filtering, editing a saved order, context-menu status changes, changing the client through the
 * portfolio and deleting. It also covers sending, the server's cut report and the status refresh.
 * Context actions are driven by calling onContextItemSelected with items built by the statically
 * imported menu helper. salvaPedido is the shared setup that saves an order of water and rice for
 * a given client.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.abre;
import static br.com.torronix.Aparelho.mensagem;
import static br.com.torronix.Aparelho.proxima;
import static br.com.torronix.Aparelho.texto;
import static br.com.torronix.PedidoTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import br.com.torronix.modelClasse.Pedido;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import servidor.Servidor;

/** The order manager: list and totals, status changes, change of client, delete; the server's return. */
@RunWith(RobolectricTestRunner.class)
public class GerenciadorPedidosTest {

	@Test
	public void listaBloqueiaTrocaClienteEExclui() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			// Two orders: one for client 1 with 1 bale of rice and one for client 2 with 2 bales.
			salvaPedido(menu, 1, "1");
			salvaPedido(menu, 2, "2");
			// the water went with its returnable container
			Aparelho.executa("update PEDVENDAI set CODVAS = 1 where CODPRD = 1002");
			// The manager opens with an empty intent.
			GerenciadorPedidosActivity ger = abre(GerenciadorPedidosActivity.class, new Intent());
			ListView lista = ger.findViewById(R.id.listaPedidos);
			// Order count and value total are joined into one string: 2 orders worth 519,80 in
			// all.
			assertEquals("2 519,80", texto(ger, R.id.edtTotalPedidos) + " " + texto(ger, R.id.edtValorTotalPedidos));
			((EditText) ger.findViewById(R.id.edtConteudoFiltroCliente)).setText("MERC");
			// Filtering by MERC leaves one order.
			ger.findViewById(R.id.btnFiltrarClientes).performClick();
			assertEquals(1, lista.getAdapter().getCount());
			long numero = ((Pedido) lista.getItemAtPosition(0)).getNUMPEDPLM();
			// The click passes the row's view, its position and the order number as id, which
			// opens that order.
			lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, numero);
			PedidoActivity ped = abre(PedidoActivity.class, proxima(ger));
			Aparelho.abreAba(ped, "Inicio");
			PedidoItensActivity itens = Aparelho.abreAba(ped, "Itens");
			assertEquals(2, ((ListView) itens.findViewById(R.id.listItens)).getAdapter().getCount());
			// a quantity changed on the saved order keeps the container
			incluiItem(Aparelho.abreAba(ped, "Produtos"), 0, "12", null);
			// The quantity is now 12 and CODVAS is still 1. ifnull would print - had the container
			// been cleared.
			assertEquals("12 1", Aparelho.valor("select QTDPED||' '||ifnull(CODVAS, '-') from PEDVENDAI where CODPRD = 1002 and NUMPEDPLM = ?", "" + numero));

			// Context items 0 and 1 move the status to B and then to P. Item 6 shows the client's
			// details.
			ger.onContextItemSelected(menu(0, lista, 0));
			assertEquals("B", Aparelho.valor("select CODSTA from PEDVENDAC where NUMPEDPLM = ?", "" + numero));
			ger.onContextItemSelected(menu(1, lista, 0));
			assertEquals("P", Aparelho.valor("select CODSTA from PEDVENDAC where NUMPEDPLM = ?", "" + numero));
			ger.onContextItemSelected(menu(6, lista, 0));
			assertTrue(mensagem().startsWith("Cliente\nMERCEARIA SAO JOSE LTDA"));

			// Item 5 opens the client portfolio to pick another client for this order.
			ger.onContextItemSelected(menu(5, lista, 0));
			CarteiraClienteActivity cart = abre(CarteiraClienteActivity.class, proxima(ger));
			// a client's map seen on the way keeps the portfolio changing the order's client
			AlertDialog detalhe = CarteiraClienteTest.detalhe(cart.findViewById(R.id.listClientes), 0);
			detalhe.findViewById(R.id.img_cliente_detalhe_maps).performClick();
			Aparelho.clica(detalhe, AlertDialog.BUTTON_POSITIVE);
			// Choosing row 3 closes the portfolio and stores client 3 on the order.
			clica(cart.findViewById(R.id.listClientes), 3);
			assertTrue(cart.isFinishing());
			assertEquals("3", Aparelho.valor("select CODCLI from PEDVENDAC where NUMPEDPLM = ?", "" + numero));

			// Item 3 asks for confirmation. Once confirmed, one of the two orders is left.
			ger.onContextItemSelected(menu(3, lista, 0));
			Aparelho.clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			assertEquals("1", Aparelho.valor("select count(*) from PEDVENDAC"));
		} finally {
			servidor.para();
		}
	}

	/** Send, the server's return with a cut item, statuses, timeline and the NF-e e-mail again. */
	@Test
	public void retornoCortesStatusTimelineEEmail() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			// The company has 300 units of rice (50 bales of 6): 60 bales are cut to 50.
			salvaPedido(menu, 1, "60");
			GerenciadorPedidosActivity ger = abre(GerenciadorPedidosActivity.class, new Intent());
			ListView lista = ger.findViewById(R.id.listaPedidos);
			// Before the order is sent, item 11 ends in a dialog saying the server has not
			// received it.
			ger.onContextItemSelected(menu(11, lista, 0));
			Aparelho.espera(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20);
			assertTrue(mensagem().contains("nao recebido pelo servidor"));

			// Sync with data sending checked, then the return screen it starts.
			SincronizarActivity sinc = Aparelho.transmite(R.id.chkEnviarDados);
			RetornoNovoActivity ret = abre(RetornoNovoActivity.class, proxima(sinc));
			ListView retorno = ret.findViewById(R.id.listRetorno);
			ArrayList<View> cortes = new ArrayList<>();
			// The first return row's cuts button is found by its text.
			retorno.getChildAt(0).findViewsWithText(cortes, "Ver cortes", View.FIND_VIEWS_WITH_TEXT);
			cortes.get(0).performClick();
			CorteActivity corte = abre(CorteActivity.class, proxima(ret));
			ListView itens = corte.findViewById(R.id.listItens);
			assertEquals(2, itens.getAdapter().getCount());
			shadowOf(itens).performItemClick(1);
			// Selecting the second item shows the cut: 50 served out of 60.
			assertEquals("Atendido 50 de 60: falta de estoque", texto(corte, R.id.edtRetorno).trim());
			// Back does not close the return screen; only confirming the row does.
			ret.onBackPressed();
			assertTrue(!ret.isFinishing());
			retorno.getChildAt(0).findViewById(R.id.btnConfirmar).performClick();
			assertTrue(ret.isFinishing());

			Pedido pedido = (Pedido) lista.getItemAtPosition(0);
			// The server's order is given status K and invoice data, so the refresh has something
			// to bring back.
			Aparelho.executaNoServidor(servidor, "update PEDIDOC set CODSTA = 'K', NUMNF0 = 1002, SERNF0 = 1, DATEMINFE = datetime('now') where NUMPEDPLM = " + pedido.getNUMPEDPLM());
			// Called directly with a null view. The wait is on its progress dialog, with a limit
			// of 20.
			ger.atualizarStatusPedidos(null);
			Aparelho.espera(() -> !ShadowDialog.getLatestDialog().isShowing(), 20);
			assertEquals("K", Aparelho.valor("select CODSTA from PEDVENDAC"));
			// With status K, item 11 now starts the timeline instead.
			ger.onContextItemSelected(menu(11, lista, 0));
			assertEquals(TimelineActivity.class.getName(), proxima(ger).getComponent().getClassName());
			// Item 12 asks again for the NF-e e-mail. Its success arrives as a message, awaited
			// for up to 20.
			ger.onContextItemSelected(menu(12, lista, 0));
			Aparelho.espera(() -> "Solicitação efetuada com sucesso".equals(mensagem()), 20);
		} finally {
			servidor.para();
		}
	}

	/** A new order with water (10 units) and rice bales (the given quantity), saved. */
	static void salvaPedido(MainMenuActivity menu, long codcli, String fardos) throws Exception {
		// Products at positions 0 and 3 of the products tab are the water and the rice. The water
		// quantity is always 10.
		PedidoActivity ped = novoPedido(menu, codcli);
		Aparelho.abreAba(ped, "Inicio");
		PedidoProdutosActivity prod = Aparelho.abreAba(ped, "Produtos");
		incluiItem(prod, 0, "10", null);
		incluiItem(prod, 3, fardos, null);
		((PedidoFinalizarActivity) Aparelho.abreAba(ped, "Finalizar")).salvarPedido(null);
	}
}
