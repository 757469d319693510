/*
 * Drives the app in Robolectric against a local test server, from the main menu through the order
 * manager and the client portfolio to client 1's last orders. It checks the two orders fetched and
 * that the context menu leads to the timeline. It then clones the first order and checks the saved
 * copy and its two items in the order screen.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.abre;
import static br.com.torronix.Aparelho.proxima;
import static br.com.torronix.PedidoTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** A client's last orders (ATUALIZAULTIMOSPEDIDOS), one cloned into a new order, and its timeline. */
@RunWith(RobolectricTestRunner.class)
public class UltimosPedidosTest {

	@Test
	public void ultimosPedidosDoServidorEClonagem() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			menu.findViewById(R.id.fab).performClick();
			GerenciadorPedidosActivity ger = abre(GerenciadorPedidosActivity.class, proxima(menu));
			CarteiraClienteActivity cart = abre(CarteiraClienteActivity.class, proxima(ger));
			ListView clientes = cart.findViewById(R.id.listClientes);
			// Finds the row whose adapter id is 1, the client that the CODCLI = 1 query below
			// checks.
			int pos = 0;
			while (clientes.getAdapter().getItemId(pos) != 1) pos++;
			clientes.getAdapter().getView(pos, null, clientes).findViewById(R.id.btn_linha_carteira_cliente_ultimos_pedidos).performClick();
			UltimosPedidosActivity ult = abre(UltimosPedidosActivity.class, proxima(cart));
			// The list is read only after the Atualizado! toast, which marks the end of the update
			// from the server; 20 is the limit given to espera.
			Aparelho.espera(() -> "Atualizado!".equals(ShadowToast.getTextOfLatestToast()), 20);
			ListView pedidos = ult.findViewById(R.id.ultimos_pedidos_lst_pedidos);
			assertEquals(2, pedidos.getAdapter().getCount());
			assertEquals("500002", ((TextView) Aparelho.linha(pedidos, 0).findViewById(R.id.linha_ultimo_pedido_txt_pedido_retaguarda)).getText().toString());

			ult.onContextItemSelected(menu(1, pedidos, 0));
			assertEquals(TimelineActivity.class.getName(), proxima(ult).getComponent().getClassName());

			shadowOf(pedidos).performItemClick(0);
			// Runs the main looper so that the items dialog opened by the click exists before it
			// is read.
			ShadowLooper.idleMainLooper();
			AlertDialog itens = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(2, ((ListView) itens.findViewById(R.id.dialog_itens_ultimos_pedido_lst_itens)).getAdapter().getCount());
			itens.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The first positive button accepts the items, and a second dialog follows whose
			// positive button leads to the clone.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent clone = proxima(ult);
			// The clone is already saved before PedidoActivity opens: status P and total 274.5 for
			// client 1.
			assertEquals("P 274.5", Aparelho.valor("select CODSTA||' '||VALPEDTOT from PEDVENDAC where CODCLI = 1"));
			PedidoActivity ped = abre(PedidoActivity.class, clone);
			Aparelho.abreAba(ped, "Inicio");
			PedidoItensActivity tab = Aparelho.abreAba(ped, "Itens");
			assertEquals(2, ((ListView) tab.findViewById(R.id.listItens)).getAdapter().getCount());
			// The same 274.5 as in the database, shown with a decimal comma.
			assertEquals("274,50", ((TextView) tab.findViewById(R.id.edtValorTotalPedidos)).getText().toString());
		} finally {
			// Runs in finally so that a failing assertion still stops the server.
			servidor.para();
		}
	}
}
