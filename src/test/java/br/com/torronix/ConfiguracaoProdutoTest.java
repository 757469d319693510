/*
 * Checks that product-list settings chosen in the book's product tab apply at once, are saved, and
 * are read back into ATACContext on the next app start, where the catalog's product picker follows
 * them. The flow switches to search model 2 with stock hidden, picks a 3-column grid, and applies
 * description and technical-data filters. It then starts a new process and the start screen before
 * asserting the context values and the picker's grid and stock display.
 */
package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import servidor.Servidor;

/** Product list settings, layout and filters: saved, and honoured by the product screens. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoProdutoTest {

	/**
	 * Clicks a button that opens a dialog and idles the main looper so the dialog appears. It then
	 * returns the newest alert dialog, so it only suits buttons that open an AlertDialog.
	 */
	static AlertDialog abre(View botao) {
		botao.performClick();
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void configuracaoLayoutEFiltros() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.abreApp(servidor);
			// a quick-search count chosen before; quick search itself is off, its panel hidden
			Aparelho.executa("update PARAMETRO set NUMCRCBSC = 5");
			ATACContext.getInstance().setNumCaracterBuscaRapida(5);
			ConsultaLivro_NovoActivity livro = Robolectric.buildActivity(ConsultaLivro_NovoActivity.class).setup().get();
			Aparelho.abreAba(livro, "Parametros");
			LivroProdutosActivity produtos = Aparelho.abreAba(livro, "Produtos");

			AlertDialog configuracao = abre(produtos.findViewById(R.id.btn_filtros_produto_mod1_configuracao));
			((RadioButton) configuracao.findViewById(R.id.rdb_dialog_configuracao_produto_modelo_2)).setChecked(true);
			((Switch) configuracao.findViewById(R.id.chk_dialog_configuracao_produto_grid_estoque)).setChecked(false);
			Aparelho.clica(configuracao, AlertDialog.BUTTON_POSITIVE);
			// Choosing model 2 shows the model-2 filter panel, whose buttons are used from here
			// on.
			assertEquals(View.VISIBLE, produtos.findViewById(R.id.pnl_filtros_produto_mod2).getVisibility());

			// The 3-column grid applies straight from the radio click, with no confirm button.
			abre(produtos.findViewById(R.id.btn_filtros_produto_mod2_layout)).findViewById(R.id.rdb_layout_produto_grid_3).performClick();
			RecyclerView lista = produtos.findViewById(R.id.lst_livro_produtos);
			assertEquals(3, ((GridLayoutManager) lista.getLayoutManager()).getSpanCount());

			// blanks in the packaging field add no filter
			AlertDialog filtros = abre(produtos.findViewById(R.id.btn_filtros_produto_mod2_filtros));
			((EditText) filtros.findViewById(R.id.edt_dialog_filtros_produto_descricao)).setText("arroz");
			((EditText) filtros.findViewById(R.id.edt_dialog_filtros_produto_embalagem)).setText("   ");
			// Only the description filter applies, leaving 2 products.
			Aparelho.clica(filtros, AlertDialog.BUTTON_POSITIVE);
			assertEquals(2, lista.getAdapter().getItemCount());
			// the technical data are stored in mixed case: the first word starts them, the next occurs in them
			filtros = abre(produtos.findViewById(R.id.btn_filtros_produto_mod2_filtros));
			((EditText) filtros.findViewById(R.id.edt_dialog_filtros_produto_descricao)).setText("");
			((EditText) filtros.findViewById(R.id.edt_dialog_filtros_produto_dados_tecnicos)).setText("arroz branco");
			// With the description cleared, the two-word technical-data search leaves a single
			// product.
			Aparelho.clica(filtros, AlertDialog.BUTTON_POSITIVE);
			assertEquals(1, lista.getAdapter().getItemCount());

			// the next start of the app reads them back; the catalog's product screen keeps the grid
			Aparelho.novoProcesso();
			// The start activity is built after Aparelho.novoProcesso, so the context values
			// checked below come from what was saved.
			Aparelho.proxima(Robolectric.buildActivity(InicioAtacActivity.class).setup().get());
			ATACContext ctx = ATACContext.getInstance();
			// Model, catalog layout, stock flag and quick-search count are joined into one string,
			// so a mismatch in any of them shows all four.
			assertEquals("B 3 N 5", ctx.getModeloPesquisaNow() + " " + ctx.getModeloLayoutCatalogo() + " " + ctx.getConfGridProdExibirEstoque()
					+ " " + ctx.getNumCaracterBuscaRapida());
			GerenciadorCatalogoProdutoActivity gerenciador = Robolectric.buildActivity(GerenciadorCatalogoProdutoActivity.class).setup().get();
			gerenciador.findViewById(R.id.btn_gerenciador_catalogo_produto_novo).performClick();
			CatalogoProdutoItensActivity itens = Robolectric.buildActivity(CatalogoProdutoItensActivity.class,
					shadowOf(gerenciador).getNextStartedActivity()).setup().get();
			// Saving the conditions dialog unchanged is enough to reach the include button.
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_catalogo_produto_condicoes_salvar).performClick();
			itens.findViewById(R.id.btn_catalogo_produto_itens_incluir).performClick();
			CatalogoProdutoProdutosActivity escolha = Robolectric.buildActivity(CatalogoProdutoProdutosActivity.class,
					shadowOf(itens).getNextStartedActivityForResult().intent).setup().get();
			RecyclerView grade = escolha.findViewById(R.id.lst_catalogo_produto_produtos);
			assertEquals(3, ((GridLayoutManager) grade.getLayoutManager()).getSpanCount());
			// Row 0 of the picker hides its stock text, following the switch turned off before the
			// restart.
			assertEquals(View.GONE, Aparelho.linha(grade, 0).findViewById(R.id.txt_linha_lista_produto_estoque).getVisibility());
		} finally {
			servidor.para();
		}
	}
}
