/*
 * Follows messages from the server, through the data load, to the messages screen. An extra
 * message is inserted on the server before Aparelho.carrega. The main menu then sends cards to
 * Messages and refuses drawer entries, while MensagemActivity marks, shows and deletes the
 * messages. menuDeContexto drives a list's context menu by label, which Robolectric shows as an
 * alert dialog with a list. Once no unread message remains, the cards open their own screens
 * again.
 */
package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import br.com.torronix.fragment.HomeFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** Messages: they come with the data load, hold every card until read, are read, marked and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MensagemTest {

	/** Long-presses row i of the list and picks the context menu entry with that label. */
	private static void menuDeContexto(ListView l, int i, String opcao) throws Exception {
		// The row's view must exist before its context menu can open, so this waits for the list
		// to lay it out.
		Aparelho.espera(() -> l.getChildAt(i) != null, 2);
		l.showContextMenuForChild(l.getChildAt(i));
		// Opening the context menu shows it as a dialog, and that dialog's list holds the entries.
		ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int k = 0; k < opcoes.getAdapter().getCount(); k++)
			if (opcoes.getAdapter().getItem(k).toString().equals(opcao)) opcoes.performItemClick(null, k, k);
	}

	@Test
	public void mensagensDaCargaPrendemOsCartoesAteSeremLidas() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			// Message 2, with IDEEXC N, is added on the server so the load brings two messages.
			Aparelho.executaNoServidor(servidor, "insert into MENSAGEM values (2, date('now'), 'Tabela nova a partir de segunda.', '', 'TABELA DE PRECOS', 'COMERCIAL', 'N', 'O')");
			Aparelho.carrega(servidor);
			ActivityController<MainMenuActivity> controle = Aparelho.inicia();
			MainMenuActivity menu = controle.get();

			// unread messages: a card leads to Messages, a drawer entry is refused
			assertEquals(MensagemActivity.class.getName(), Aparelho.cartao(menu, 4).getComponent().getClassName());
			assertEquals("Há mensagens pendentes de leitura!", ShadowToast.getTextOfLatestToast());
			Aparelho.menuLateral(menu, R.id.nav_relatorio);
			// The nav_relatorio entry starts nothing while a message is unread.
			assertEquals(null, shadowOf(menu).getNextStartedActivity());

			MensagemActivity tela = Robolectric.buildActivity(MensagemActivity.class).setup().visible().get();
			ListView lista = tela.findViewById(R.id.listMensagens);
			assertEquals(2, lista.getAdapter().getCount());
			menuDeContexto(lista, 1, "Marcar como lida");
			((CheckBox) tela.findViewById(R.id.chkMensagemLida)).setChecked(true);
			// With the checkbox on, the list keeps one message, number 2, whose text the tap below
			// shows.
			assertEquals(1, lista.getAdapter().getCount());
			Aparelho.espera(() -> lista.getChildAt(0) != null, 2);
			lista.performItemClick(lista.getChildAt(0), 0, lista.getAdapter().getItemId(0));
			assertEquals("Tabela nova a partir de segunda.", ((EditText) tela.findViewById(R.id.edtMensagem)).getText().toString());

			// delete: "Não" keeps the message, "Sim" deletes it
			menuDeContexto(lista, 0, "Excluir");
			Aparelho.clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
			// After "Não", IDEEXC stays N, so the message is not deleted.
			assertEquals("N", Aparelho.valor("select IDEEXC from MENSAGEM where NUMMSG = 2"));
			menuDeContexto(lista, 0, "Excluir");
			Aparelho.clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			// "Sim" deletes it and empties the list.
			assertEquals(0, lista.getAdapter().getCount());

			// With no unread message left, card 4 opens ConsultaActivity.
			assertEquals(ConsultaActivity.class.getName(), Aparelho.cartao(menu, 4).getComponent().getClassName());
			Aparelho.menuLateral(menu, R.id.nav_mensagem);
			assertEquals(MensagemActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			// Pausing and resuming the menu keeps the home fragment under the tag home.
			controle.pause().resume();
			assertEquals(HomeFragment.class, menu.getSupportFragmentManager().findFragmentByTag("home").getClass());
		} finally {
			servidor.para();
		}
	}
}
