package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** Messages: they come with the data load, hold every card until read, are read, marked and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MensagemTest {

	/** The launcher's path to the main menu (InicioAtacActivity loads the parameters, then opens it). */
	static ActivityController<MainMenuActivity> abreMenu() throws Exception {
		InicioAtacActivity inicio = Robolectric.buildActivity(InicioAtacActivity.class).setup().get();
		Intent[] proxima = new Intent[1];
		Aparelho.espera(() -> (proxima[0] = shadowOf(inicio).getNextStartedActivity()) != null, 30);
		return Robolectric.buildActivity(MainMenuActivity.class, proxima[0]).setup().visible();
	}

	/** Taps home card i and returns the screen it starts (null if none). */
	static Intent toca(MainMenuActivity menu, int i) throws Exception {
		RecyclerView rv = menu.findViewById(R.id.recycler_view);
		rv.scrollToPosition(i);
		Aparelho.espera(() -> rv.findViewHolderForAdapterPosition(i) != null, 5);
		rv.findViewHolderForAdapterPosition(i).itemView.performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	static void menuLateral(MainMenuActivity menu, int id) {
		((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
	}

	/** Long-presses row i of the list and picks the context menu entry with that label. */
	private static void menuDeContexto(ListView l, int i, String opcao) throws Exception {
		Aparelho.espera(() -> l.getChildAt(i) != null, 2);
		l.showContextMenuForChild(l.getChildAt(i));
		ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int k = 0; k < opcoes.getAdapter().getCount(); k++)
			if (opcoes.getAdapter().getItem(k).toString().equals(opcao)) opcoes.performItemClick(null, k, k);
	}

	@Test
	public void mensagensDaCargaPrendemOsCartoesAteSeremLidas() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + new File(servidor.pasta(), "dados/servidor.db"))) {
			c.createStatement().execute("insert into MENSAGEM values (2, date('now'), 'Tabela nova a partir de segunda.', '', 'TABELA DE PRECOS', 'COMERCIAL', 'N', 'O')");
			Aparelho.prepara(servidor);
			Aparelho.carregaConfiguracao();
			Aparelho.carregaDados();
			MainMenuActivity menu = abreMenu().get();

			// unread messages: a card leads to Messages, a drawer entry is refused
			assertEquals(MensagemActivity.class.getName(), toca(menu, 4).getComponent().getClassName());
			assertEquals("Há mensagens pendentes de leitura!", ShadowToast.getTextOfLatestToast());
			menuLateral(menu, R.id.nav_relatorio);
			assertEquals(null, shadowOf(menu).getNextStartedActivity());

			MensagemActivity tela = Robolectric.buildActivity(MensagemActivity.class).setup().visible().get();
			ListView lista = tela.findViewById(R.id.listMensagens);
			assertEquals(2, lista.getAdapter().getCount());
			menuDeContexto(lista, 1, "Marcar como lida");
			((CheckBox) tela.findViewById(R.id.chkMensagemLida)).setChecked(true);
			assertEquals(1, lista.getAdapter().getCount());
			Aparelho.espera(() -> lista.getChildAt(0) != null, 2);
			lista.performItemClick(lista.getChildAt(0), 0, lista.getAdapter().getItemId(0));
			assertEquals("Tabela nova a partir de segunda.", ((EditText) tela.findViewById(R.id.edtMensagem)).getText().toString());

			// delete: "Não" keeps the message, "Sim" deletes it
			menuDeContexto(lista, 0, "Excluir");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals("N", Aparelho.valor("select IDEEXC from MENSAGEM where NUMMSG = 2"));
			menuDeContexto(lista, 0, "Excluir");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(0, lista.getAdapter().getCount());

			assertEquals(ConsultaActivity.class.getName(), toca(menu, 4).getComponent().getClassName());
			menuLateral(menu, R.id.nav_mensagem);
			assertEquals(MensagemActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		} finally {
			servidor.para();
		}
	}
}
