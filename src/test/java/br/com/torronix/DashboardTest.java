/*
 * Checks the dashboard in two places: inline on the home screen's card at position 9, and as the
 * drawer entry. The local server is started and stopped inside the test itself. The card's web
 * view is waited on until its progress bar is gone. A seller code the server does not know raises
 * an error dialog and keeps the home fragment; with the registered code put back in preferences,
 * the drawer opens MoviesFragment with the report loaded.
 */
package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import br.com.torronix.fragment.HomeFragment;
import br.com.torronix.fragment.MoviesFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import servidor.Servidor;

/** The dashboard (8007 DASHBOARD): inline in home card 9, and the drawer's entry (MoviesFragment). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/**
	 * Writes the seller code to the app preferences with commit, so it is stored before the next
	 * drawer tap reads it.
	 */
	private static void rca(String rca) {
		Aparelho.preferencias().edit().putString("rca", rca).commit();
	}

	@Test
	public void dashboardNoCartaoENoMenuLateral() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();

			Aparelho.cartao(menu, 9);
			View cartao = ((RecyclerView) menu.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(9).itemView;
			// A gone progress bar marks the load as finished; the HTML is then read back from the
			// web view's last loadDataWithBaseURL.
			Aparelho.espera(() -> cartao.findViewById(R.id.prg_card_menu_dashboard).getVisibility() == View.GONE, 10);
			WebView inline = cartao.findViewById(R.id.wbv_card_menu_dashboard);
			assertEquals(View.VISIBLE, inline.getVisibility());
			assertTrue(shadowOf(inline).getLastLoadDataWithBaseURL().data.contains("JOAO DA SILVA - vendas de"));

			// a wrong seller code: the server's refusal is shown, home stays
			rca("999");
			Aparelho.menuLateral(menu, R.id.nav_dashboard);
			Aparelho.espera(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& Aparelho.mensagem().contains("Vendedor 999 nao cadastrado."), 10);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(menu.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);

			rca(Aparelho.RCA);
			Aparelho.menuLateral(menu, R.id.nav_dashboard);
			// The one-slot array lets the lambda hand the fragment it found to the assertion after
			// the wait.
			Fragment[] f = new Fragment[1];
			Aparelho.espera(() -> (f[0] = menu.getSupportFragmentManager().findFragmentById(R.id.frame)) instanceof MoviesFragment, 10);
			assertTrue(shadowOf((WebView) f[0].getView().findViewById(R.id.wbv_web_view)).getLastLoadDataWithBaseURL().data
					.contains("JOAO DA SILVA - vendas de"));
		} finally {
			// In finally, so the server stops even when an assertion or wait fails.
			servidor.para();
		}
	}
}
