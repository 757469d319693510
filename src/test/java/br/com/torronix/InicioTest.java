package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** Start: InicioAtacActivity opens the main menu; its cards, drawer and FAB pass the gate. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/** The launcher as the phone starts it; returns the main menu it opens, its cards bound. */
	static MainMenuActivity inicia() throws Exception {
		InicioAtacActivity inicio = Robolectric.buildActivity(InicioAtacActivity.class).setup().get();
		Intent[] menu = new Intent[1];
		Aparelho.espera(() -> (menu[0] = shadowOf(inicio).getNextStartedActivity()) != null, 30);
		MainMenuActivity m = Robolectric.buildActivity(MainMenuActivity.class, menu[0]).setup().visible().get();
		Aparelho.espera(() -> ((RecyclerView) m.findViewById(R.id.recycler_view)).getChildCount() > 0, 10);
		return m;
	}

	/** Taps home card i; returns the screen it opens (null when none). */
	static String cartao(MainMenuActivity m, int i) {
		ShadowAlertDialog.reset();
		RecyclerView r = m.findViewById(R.id.recycler_view);
		r.scrollToPosition(i);
		ShadowLooper.idleMainLooper();
		r.findViewHolderForAdapterPosition(i).itemView.performClick();
		return tela(m);
	}

	static String tela(android.app.Activity a) {
		ShadowLooper.idleMainLooper();
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getShortClassName().substring(1);
	}

	static String mensagem() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	static void sql(String sql, Object... valores) {
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(sql, valores);
	}

	static void clica(AlertDialog d, int botao) {
		d.getButton(botao).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void cartoesGavetaEFabAbremAsTelasDepoisDaCarga() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.prepara(servidor);
			Aparelho.carregaConfiguracao();
			Aparelho.carregaDados();
			Aparelho.novoProcesso();
			MainMenuActivity m = inicia();
			RecyclerView r = m.findViewById(R.id.recycler_view);
			String transmissao = ((TextView) r.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.descricaoCard)).getText().toString();
			assertTrue(transmissao, transmissao.matches("Atualizado em \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));

			// the unread message of the load takes every card to Messages
			assertEquals("MensagemActivity", cartao(m, 0));
			assertEquals("Há mensagens pendentes de leitura!", ShadowToast.getTextOfLatestToast());
			new DBAdapter(m).marcaMensagemLida(1);
			assertEquals("GerenciadorPedidosActivity", cartao(m, 0));
			assertEquals("SincronizarActivity", cartao(m, 2));
			assertEquals("ConsultaActivity", cartao(m, 4));
			assertEquals("ConfiguracaoIncioActivity", cartao(m, 7));
			m.findViewById(R.id.fab).performClick();
			assertEquals("S", shadowOf(m).getNextStartedActivity().getStringExtra("novoPedido"));
			((NavigationView) m.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_mensagem, 0);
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
			MainMenuActivity m = inicia();
			assertEquals(null, cartao(m, 0));
			assertEquals(m.getString(R.string.app_atualizado), mensagem());
			clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			assertEquals("ConfiguracaoIncioActivity", tela(m));
			// transmission and settings stay open, so the data can be loaded
			assertEquals("SincronizarActivity", cartao(m, 2));

			Aparelho.carregaConfiguracao();
			Aparelho.carregaDados();
			new DBAdapter(m).marcaMensagemLida(1);
			sql("update PARAMATU set DATVLD = date('now', '-1 day')");
			ATACContext.getInstance().setParameAtu(new DBAdapter(m).retornaParamAtu());
			ShadowAlertDialog.reset();
			m.findViewById(R.id.fab).performClick();
			assertEquals(m.getString(R.string.strDadosExpirados), mensagem());
			assertEquals(null, tela(m));
		} finally {
			servidor.para();
		}
	}
}
