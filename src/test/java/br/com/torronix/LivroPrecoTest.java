package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import servidor.Servidor;

/** Price book (home card 3): parameters, families, products with their prices, restriction. */
@RunWith(RobolectricTestRunner.class)
public class LivroPrecoTest {

	/**
	 * The app after a data load, its message read, started from the launcher: the main menu.
	 * The phone's shared storage (FileProvider's external-path) is the folder diretorio_local lies in.
	 */
	static ActivityController<MainMenuActivity> abreApp(Servidor servidor) throws Exception {
		Aparelho.prepara(servidor);
		String local = RuntimeEnvironment.getApplication().getSharedPreferences("atac.prefs", 0).getString("diretorio_local", "");
		ShadowEnvironment.setExternalStorageDirectory(new File(local).getParentFile().toPath());
		Aparelho.carregaConfiguracao();
		Aparelho.carregaDados();
		MensagemActivity mensagens = Robolectric.buildActivity(MensagemActivity.class).setup().get();
		shadowOf((ListView) mensagens.findViewById(R.id.listMensagens)).performItemClick(0);
		mensagens.findViewById(R.id.chkMarcarComoLida).performClick();
		InicioAtacActivity inicio = Robolectric.buildActivity(InicioAtacActivity.class).setup().get();
		Intent[] menu = new Intent[1];
		Aparelho.espera(() -> (menu[0] = shadowOf(inicio).getNextStartedActivity()) != null, 30);
		return Robolectric.buildActivity(MainMenuActivity.class, menu[0]).setup().visible();
	}

	/** Taps home card n and returns the intent it starts. */
	static Intent cartao(MainMenuActivity menu, int n) {
		RecyclerView cartoes = menu.findViewById(R.id.recycler_view);
		cartoes.scrollToPosition(n);
		ShadowLooper.idleMainLooper();
		cartoes.findViewHolderForAdapterPosition(n).itemView.performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Row i of a list that no window has laid out (a tab's or a dialog's). */
	static View linha(RecyclerView lista, int i) {
		lista.measure(0, 0);
		lista.layout(0, 0, 720, 8000);
		return lista.findViewHolderForAdapterPosition(i).itemView;
	}

	@Test
	public void livroDePreco() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = abreApp(servidor).get();
			ConsultaLivro_NovoActivity livro = Robolectric.buildActivity(ConsultaLivro_NovoActivity.class, cartao(menu, 3)).setup().get();
			Aparelho.abreAba(livro, "Parametros");
			assertEquals("Empresa: TORRONIX DISTRIBUIDORA FILIAL\nLivro: TABELA PADRAO - Natureza: 1\nPrazo: 28 DIAS",
					ATACContext.getInstance().getFiltro());
			LivroFamiliaActivity familias = Aparelho.abreAba(livro, "Familia");
			RecyclerView grade = familias.findViewById(R.id.lst_livro_familia);
			// one card per family and price, by name: 2 AGUAS, then ARROZ E FEIJAO
			linha(grade, 2).findViewById(R.id.card_linha_familia_prod).performClick();
			assertEquals("Produtos", livro.getTabHost().getCurrentTabTag());
			LivroProdutosActivity produtos = Aparelho.abreAba(livro, "Produtos");
			ShadowLooper.idleMainLooper();
			RecyclerView lista = produtos.findViewById(R.id.lst_livro_produtos);
			assertEquals(4, lista.getAdapter().getItemCount());

			for (int i = 0; i < 4; i += 2) {
				linha(lista, i).findViewById(R.id.card_linha_lista_produto).performClick();
				AlertDialog precos = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(i == 0 ? "2001 - ARROZ TIPO 1 5KG" : "2002 - FEIJAO CARIOCA 1KG", shadowOf(precos).getTitle().toString());
				// the book's three named price tables; the two unnamed ones are left out
				assertEquals(3, ((ListView) precos.findViewById(R.id.lstPrazoPreco)).getCount());
				assertEquals(2, ((ListView) precos.findViewById(R.id.lstEstoque)).getCount());
				precos.dismiss();
			}

			// MASSAS: macarrão is sold by the MATRIZ only, not by the FILIAL chosen
			linha(grade, 6).findViewById(R.id.card_linha_familia_prod).performClick();
			produtos = Aparelho.abreAba(livro, "Produtos");
			ShadowLooper.idleMainLooper();
			linha((RecyclerView) produtos.findViewById(R.id.lst_livro_produtos), 0).findViewById(R.id.card_linha_lista_produto).performClick();
			assertEquals("Restrição", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		} finally {
			servidor.para();
		}
	}
}
