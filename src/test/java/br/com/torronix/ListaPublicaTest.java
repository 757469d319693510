/*
 * Exercises the public list screen. Its state, city and activity pickers and its search all load
 * from the server's REST API in the background. escolhe and the waits in lista poll until the data
 * arrives. pesquisa returns the codes of the clients shown, separated by spaces, so each filter
 * combination compares to a short string. The test sets lp before any helper uses it.
 */
package br.com.torronix;

import static br.com.torronix.CarteiraClienteTest.toca;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import br.com.torronix.dto.ClienteDto;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** Home card "Lista pública": the search with the state, city and activity pickers (REST API). */
@RunWith(RobolectricTestRunner.class)
public class ListaPublicaTest {

	/**
	 * Set by the test before any helper runs; every helper reads its views from it.
	 */
	ListaPublicaActivity lp;

	/** Opens a picker with its button and taps row `pos` once the API has filled it. */
	void escolhe(int botao, int lista, int pos) throws Exception {
		lp.findViewById(botao).performClick();
		// Waiting until the list has more than pos rows makes sure the row to tap exists.
		Aparelho.espera(() -> ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(lista)).getCount() > pos, 15);
		toca(ShadowAlertDialog.getLatestAlertDialog().findViewById(lista), pos);
	}

	/** "Pesquisar", then the codes of the clients found. */
	String pesquisa() throws Exception {
		lp.findViewById(R.id.btn_lista_publica_pesquisar).performClick();
		return lista();
	}

	String lista() throws Exception {
		// The progress bar turns GONE when a search ends, and reading the list earlier would
		// return the previous rows.
		Aparelho.espera(() -> lp.findViewById(R.id.prg_lista_publica).getVisibility() == View.GONE, 15);
		ListView l = lp.findViewById(R.id.lst_lista_publica);
		StringBuilder s = new StringBuilder();
		// The adapter may be null before any result; then the string stays empty, as it does for a
		// search that finds no client.
		for (int i = 0; l.getAdapter() != null && i < l.getCount(); i++) s.append(((ClienteDto) l.getItemAtPosition(i)).getCodigo()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void pesquisaPorEstadoCidadeEAtividade() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			Aparelho.tocaCartao(menu, 8);
			lp = Aparelho.abre(ListaPublicaActivity.class, Aparelho.proxima(menu));
			lp.findViewById(R.id.btn_lista_publica_pesquisar).performClick();
			// Searching before a state is chosen only shows a toast.
			assertEquals("Estado não informado.", ShadowToast.getTextOfLatestToast());
			escolhe(R.id.btn_lista_publica_pesquisar_estado, R.id.lst_pesquisa_estado, 1);
			assertEquals("MINAS GERAIS", ((EditText) lp.findViewById(R.id.edt_lista_publica_estado)).getText().toString());
			assertEquals("5", pesquisa()); // ATACAREJO PRECO BOM: the public list holds the clients of no seller
			lp.findViewById(R.id.btn_lista_publica_pesquisar_cidade).performClick();
			AlertDialog cidades = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) cidades.findViewById(R.id.edt_pesquisa_cidade_busca_cidade)).setText("be");
			cidades.findViewById(R.id.btn_pesquisa_cidade_busca_cidade).performClick();
			Aparelho.espera(() -> ((ListView) cidades.findViewById(R.id.lst_pesquisa_cidade)).getCount() == 2, 15); // BELO HORIZONTE, BETIM
			toca(cidades.findViewById(R.id.lst_pesquisa_cidade), 0);
			// The first city found, BELO HORIZONTE, has no public client, so the list is empty and
			// the no-record text shows.
			assertEquals("", pesquisa());
			assertEquals(View.VISIBLE, lp.findViewById(R.id.txt_lista_publica_sem_registro).getVisibility());
			// Clearing the city makes the activity filter apply to the whole state again.
			lp.findViewById(R.id.btn_lista_publica_limpar_cidade).performClick();
			escolhe(R.id.btn_lista_publica_pesquisar_atividade, R.id.lst_pesquisa_atividade, 3); // SUPERMERCADO
			assertEquals("5", pesquisa());
			lp.findViewById(R.id.btn_lista_publica_limpar_atividade).performClick();
			escolhe(R.id.btn_lista_publica_pesquisar_estado, R.id.lst_pesquisa_estado, 3); // SAO PAULO
			assertEquals("6", pesquisa());
			lp.findViewById(R.id.btn_lista_publica_maisclientes).performClick(); // the next page adds none
			assertEquals("6", lista());
		} finally {
			servidor.para();
		}
	}
}
