/*
 * Walks the price book opened from home card 3 through its tabs. The parameters tab fills the
 * filter text kept in ATACContext. A family card switches the tab host to that family's products,
 * and a product card opens a dialog with the prices per term and the stock. Each tab's activity is
 * taken with Aparelho.abreAba after the switch, so its list belongs to the chosen family.
 */
package br.com.torronix;

import static br.com.torronix.Aparelho.linha;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import servidor.Servidor;

/** Price book (home card 3): parameters, families, products with their prices, restriction. */
@RunWith(RobolectricTestRunner.class)
public class LivroPrecoTest {

	@Test
	public void livroDePreco() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();
			// Aparelho.cartao returns the intent the card starts, and building the activity from
			// it keeps the card's extras.
			ConsultaLivro_NovoActivity livro = Robolectric.buildActivity(ConsultaLivro_NovoActivity.class, Aparelho.cartao(menu, 3)).setup().get();
			Aparelho.abreAba(livro, "Parametros");
			assertEquals("Empresa: TORRONIX DISTRIBUIDORA FILIAL\nLivro: TABELA PADRAO - Natureza: 1\nPrazo: 28 DIAS",
					ATACContext.getInstance().getFiltro());
			LivroFamiliaActivity familias = Aparelho.abreAba(livro, "Familia");
			RecyclerView grade = familias.findViewById(R.id.lst_livro_familia);
			// one card per family and price, by name: 2 AGUAS, then ARROZ E FEIJAO
			linha(grade, 2).findViewById(R.id.card_linha_familia_prod).performClick();
			assertEquals("Produtos", livro.getTabHost().getCurrentTabTag());
			LivroProdutosActivity produtos = Aparelho.abreAba(livro, "Produtos");
			// Running the main looper lets the chosen family's products load before they are
			// counted.
			ShadowLooper.idleMainLooper();
			RecyclerView lista = produtos.findViewById(R.id.lst_livro_produtos);
			assertEquals(4, lista.getAdapter().getItemCount());

			// Steps of 2 check rows 0 and 2 only, the rice and the beans.
			for (int i = 0; i < 4; i += 2) {
				linha(lista, i).findViewById(R.id.card_linha_lista_produto).performClick();
				AlertDialog precos = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(i == 0 ? "2001 - ARROZ TIPO 1 5KG" : "2002 - FEIJAO CARIOCA 1KG", shadowOf(precos).getTitle().toString());
				// the book's three named price tables; the two unnamed ones are left out
				assertEquals(3, ((ListView) precos.findViewById(R.id.lstPrazoPreco)).getCount());
				// The second list holds two stock rows.
				assertEquals(2, ((ListView) precos.findViewById(R.id.lstEstoque)).getCount());
				precos.dismiss();
			}

			// MASSAS: macarrão is sold by the MATRIZ only, not by the FILIAL chosen
			linha(grade, 6).findViewById(R.id.card_linha_familia_prod).performClick();
			produtos = Aparelho.abreAba(livro, "Produtos");
			// The main looper runs again so the MASSAS products load before the first card is
			// tapped.
			ShadowLooper.idleMainLooper();
			linha((RecyclerView) produtos.findViewById(R.id.lst_livro_produtos), 0).findViewById(R.id.card_linha_lista_produto).performClick();
			assertEquals("Restrição", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} finally {
			servidor.para();
		}
	}
}
