/*
 * A TabActivity whose four tabs each start their own activity inside one TabHost, added in a fixed
 * order so each tab has a known index. Child activities reach this container as their parent, and
 * exibeProdutos moves the user to the product list. Finishing the container on back closes all
 * hosted tab activities with it.
 */
package br.com.torronix;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

/**
 * Price book: four tabs, each running its own activity (Parametros, Familia, Produtos and
 * Reduzidos). LivroFamiliaActivity calls exibeProdutos on this parent when a family is chosen.
 */
@SuppressWarnings("deprecation")
public class ConsultaLivro_NovoActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.configuracao);
		setTitle(getString(R.string.txtLivroPreco));

		TabHost tabHost = getTabHost();

		// Tab order matters: exibeProdutos switches to index 2, the Produtos tab.
		Intent intent = new Intent().setClass(this, LivroParametrosActivity.class);
		TabSpec spec = tabHost.newTabSpec("Parametros").setIndicator("Parâmetros").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, LivroFamiliaActivity.class);
		spec = tabHost.newTabSpec("Familia").setIndicator("Família").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, LivroProdutosActivity.class);
		spec = tabHost.newTabSpec("Produtos").setIndicator("Produtos").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, LivroBaixaramPrecosActivity.class);
		spec = tabHost.newTabSpec("Reduzidos").setIndicator("Reduzidos").setContent(intent);
		tabHost.addTab(spec);

		// The screen always opens on the Parametros tab, index 0, whatever tab was open before.
		tabHost.setCurrentTab(0);
	}

	/**
	 * Moves the user to the Produtos tab by index alone. Adding, removing or reordering tabs in
	 * onCreate changes which screen index 2 shows.
	 */
	public void exibeProdutos() {
		TabHost tabHost = getTabHost();
		tabHost.setCurrentTab(2);
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole container, together with every tab activity it hosts.
		finish();
	}
}
