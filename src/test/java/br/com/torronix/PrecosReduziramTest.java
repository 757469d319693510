/*
 * Starts a local test server and opens the app against it, then waits for the main menu's
 * background download to put three unread rows in PRECOSQUEREDUZIRAM. Resuming the menu starts
 * PrecosQueReduziramActivity, and the test exercises its list, its exit guard and its mark-read
 * actions in order. The unread count in the database is checked after marking. Then the price
 * book's Reduzidos and Produtos tabs show the drops of a single book, read or not. The server is
 * stopped in finally so a failed assertion never leaves it running.
 */
package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** Prices that dropped: downloaded by the main menu, shown by themselves while unread, marked read. */
@RunWith(RobolectricTestRunner.class)
public class PrecosReduziramTest {

	@Test
	public void precosQueReduziram() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			ActivityController<MainMenuActivity> menu = Aparelho.abreApp(servidor);
			// the drops of the last 5 days in the seller's three books (one is 40 days old)
			Aparelho.espera(() -> "3".equals(Aparelho.valor("select count(*) from PRECOSQUEREDUZIRAM where IDELID = 'N'")), 30);
			// Pausing and resuming runs the menu's resume path again, and that path starts the
			// drops screen now that unread rows exist.
			menu.pause().resume();
			PrecosQueReduziramActivity tela = Robolectric.buildActivity(PrecosQueReduziramActivity.class,
					shadowOf(menu.get()).getNextStartedActivity()).setup().get();
			ListView lista = tela.findViewById(R.id.lst_precos_que_reduziram);
			assertEquals(3, lista.getCount());

			// Leaving while rows are unread is refused with a toast, and the screen stays open.
			tela.findViewById(R.id.btn_precos_que_reduziram_sair).performClick();
			assertEquals("Existem preços não marcados como lidos.", ShadowToast.getTextOfLatestToast());
			assertFalse(tela.isFinishing());

			// Confirming the dialog for one row marks it read and removes it from the list, taking
			// the count from 3 to 2.
			shadowOf(lista).performItemClick(0);
			Aparelho.clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			assertEquals(2, lista.getAdapter().getCount());
			tela.findViewById(R.id.btn_precos_que_reduziram_marcar_todos).performClick();
			Aparelho.clica(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			// Once all rows are marked, none are unread, so the screen finishes itself and the 'N'
			// count drops to 0.
			assertTrue(tela.isFinishing());
			assertEquals("0", Aparelho.valor("select count(*) from PRECOSQUEREDUZIRAM where IDELID = 'N'"));

			// the price book shows the drops of its book (TABELA PADRAO: two), read or not
			ConsultaLivro_NovoActivity livro = Robolectric.buildActivity(ConsultaLivro_NovoActivity.class).setup().get();
			Aparelho.abreAba(livro, "Parametros");
			LivroBaixaramPrecosActivity reduzidos = Aparelho.abreAba(livro, "Reduzidos");
			assertEquals(2, ((ListView) reduzidos.findViewById(R.id.lst_livro_baixaram_preco)).getCount());
			LivroProdutosActivity produtos = Aparelho.abreAba(livro, "Produtos");
			((Spinner) produtos.findViewById(R.id.spn_filtros_produto_mod1_listas)).setSelection(1);
			// Idling the main looper lets the filter's posted update reach the adapter before the
			// items are counted.
			ShadowLooper.idleMainLooper();
			assertEquals(2, ((RecyclerView) produtos.findViewById(R.id.lst_livro_produtos)).getAdapter().getItemCount());
		} finally {
			servidor.para();
		}
	}
}
