/*
 * Checks the main menu's gate: its home cards, drawer and floating button open screens only when
 * data is loaded, every message is read and the data is still valid. cartao taps a card through
 * Aparelho, and tela reads which activity was started, returning its short class name or null. One
 * test starts from a full load, the other from a prepared phone with no data.
 */
package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** Start: InicioAtacActivity opens the main menu; its cards, drawer and FAB pass the gate. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/** Taps home card i; returns the screen it opens (null when none), its dialog the latest. */
	static String cartao(MainMenuActivity m, int i) throws Exception {
		// Resetting first makes the latest alert dialog the one this tap shows, which callers read
		// with Aparelho.mensagem.
		ShadowAlertDialog.reset();
		Aparelho.tocaCartao(m, i);
		return tela(m);
	}

	static String tela(android.app.Activity a) {
		// Running the main looper first means a start posted there is already recorded.
		ShadowLooper.idleMainLooper();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The short class name of a class in the app's package starts with a dot, so
		// ".MensagemActivity" becomes "MensagemActivity".
		return i == null ? null : i.getComponent().getShortClassName().substring(1);
	}

	@Test
	public void cartoesGavetaEFabAbremAsTelasDepoisDaCarga() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.carrega(servidor);
			Aparelho.novoProcesso();
			MainMenuActivity m = Aparelho.inicia().get();
			RecyclerView r = m.findViewById(R.id.recycler_view);
			String transmissao = ((TextView) r.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.descricaoCard)).getText().toString();
			// Card 2's text shows the date and time of the last transmission.
			assertTrue(transmissao, transmissao.matches("Atualizado em \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));

			// the unread message of the load takes every card to Messages
			assertEquals("MensagemActivity", cartao(m, 0));
			assertEquals("Há mensagens pendentes de leitura!", ShadowToast.getTextOfLatestToast());
			// Marking message 1 read lifts the block, so card 0 now opens the order manager.
			new DBAdapter(m).marcaMensagemLida(1);
			assertEquals("GerenciadorPedidosActivity", cartao(m, 0));
			assertEquals("SincronizarActivity", cartao(m, 2));
			assertEquals("ConsultaActivity", cartao(m, 4));
			assertEquals("ConfiguracaoIncioActivity", cartao(m, 7));
			m.findViewById(R.id.fab).performClick();
			// The floating button opens the order manager with the extra novoPedido set to S.
			assertEquals("S", shadowOf(m).getNextStartedActivity().getStringExtra("novoPedido"));
			Aparelho.menuLateral(m, R.id.nav_mensagem);
			assertEquals("MensagemActivity", tela(m));
		} finally {
			servidor.para();
		}
	}

	@Test
	public void portaoPedeConfiguracaoSemDadosEBloqueiaDadosExpirados() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.prepara(servidor);
			MainMenuActivity m = Aparelho.inicia().get();
			// With no data, card 0 opens nothing and shows the app_atualizado message; that
			// dialog's positive button leads to the settings.
			assertEquals(null, cartao(m, 0));
			assertEquals(m.getString(R.string.app_atualizado), Aparelho.mensagem());
			Aparelho.clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			assertEquals("ConfiguracaoIncioActivity", tela(m));
			// transmission and settings stay open, so the data can be loaded
			assertEquals("SincronizarActivity", cartao(m, 2));

			Aparelho.carregaConfiguracao();
			Aparelho.carregaDados();
			new DBAdapter(m).marcaMensagemLida(1);
			// Moving DATVLD to yesterday expires the loaded data, so the floating button shows
			// strDadosExpirados and opens nothing.
			Aparelho.alteraParamAtu("update PARAMATU set DATVLD = date('now', '-1 day')");
			ShadowAlertDialog.reset();
			m.findViewById(R.id.fab).performClick();
			assertEquals(m.getString(R.string.strDadosExpirados), Aparelho.mensagem());
			assertEquals(null, tela(m));
		} finally {
			servidor.para();
		}
	}
}
