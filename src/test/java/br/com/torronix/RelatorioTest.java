/*
 * Tests the reports screen reached from home card 4, whose list comes from the data load and whose
 * rows open WebViewActivity with HTML fetched from the test server. abre taps a row, builds the
 * page from the intent that ConsultaActivity queued, and waits until the progress bar is gone.
 * html then reads what the WebView last loaded. A second test empties RELATORIOC after a load and
 * checks that the card is refused while the drawer opens an empty list. Each test starts its own
 * server and stops it in finally.
 */
package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import servidor.Servidor;

/** Reports: home card 4 lists the reports of the data load; each one's page comes from the server (HTML_UNICO). */
@RunWith(RobolectricTestRunner.class)
public class RelatorioTest {

	/** Taps row i of the reports list and returns the report page once its fetch has ended. */
	private static WebViewActivity abre(ConsultaActivity consultas, int i) throws Exception {
		ListView l = consultas.findViewById(R.id.listaConsultas);
		// Row views exist only once the list is laid out, so this waits for them; the caller
		// builds the screen with visible() so that getChildAt can return a row.
		Aparelho.espera(() -> l.getChildAt(i) != null, 2);
		// Passing the child view, position and id mimics a real tap, so the screen's item click
		// listener fires.
		l.performItemClick(l.getChildAt(i), i, l.getAdapter().getItemId(i));
		WebViewActivity pagina = Robolectric.buildActivity(WebViewActivity.class, shadowOf(consultas).getNextStartedActivity()).setup().get();
		// A GONE progress bar marks the end of the fetch whether it succeeded or was refused, so
		// the refusal case below also gets a page back.
		Aparelho.espera(() -> pagina.findViewById(R.id.prg_web_view).getVisibility() == View.GONE, 10);
		return pagina;
	}

	private static String html(WebViewActivity pagina) {
		// Reads the data string passed to loadDataWithBaseURL; the shadow keeps only the last
		// call, so this is the most recent page.
		return shadowOf((android.webkit.WebView) pagina.findViewById(R.id.wbv_web_view)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void relatoriosDaCargaESuasPaginas() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			MainMenuActivity menu = Aparelho.abreApp(servidor).get();

			Intent i = Aparelho.cartao(menu, 4);
			ConsultaActivity consultas = Robolectric.buildActivity(ConsultaActivity.class, i).setup().visible().get();
			ListView l = consultas.findViewById(R.id.listaConsultas);
			// The load brings two reports: row 0's page carries a value for Matriz, and row 1's
			// page has a monthly total.
			assertEquals(2, l.getAdapter().getCount());
			assertTrue(html(abre(consultas, 0)).contains("Matriz: R$ 50.000,00"));
			assertTrue(html(abre(consultas, 1)).contains("TOTAL DO MES"));

			// a wrong seller code in Settings: the server's refusal is shown and the page closes
			Aparelho.preferencias().edit().putString("rca", "999").commit();
			WebViewActivity pagina = abre(consultas, 0);
			assertEquals("Vendedor 999 nao cadastrado.", Aparelho.mensagem().trim());
			// The neutral button dismisses the refusal, after which the page finishes on its own,
			// polled with a limit of 2.
			ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
			Aparelho.espera(pagina::isFinishing, 2);
		} finally {
			servidor.para();
		}
	}

	/** A load with no report: the card says so, the drawer's entry opens an empty list. */
	@Test
	public void semRelatorios() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		try {
			Aparelho.carrega(servidor);
			// Marking message 1 read and deleting every RELATORIOC row both happen before the menu
			// is created.
			new DBAdapter(RuntimeEnvironment.getApplication()).marcaMensagemLida(1);
			DBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("RELATORIOC", null, null);
			MainMenuActivity menu = Aparelho.inicia().get();

			// With no reports, the card gives no intent and shows a toast instead.
			assertEquals(null, Aparelho.cartao(menu, 4));
			assertEquals("Não há consulta disponível", ShadowToast.getTextOfLatestToast());
			Aparelho.menuLateral(menu, R.id.nav_relatorio);
			ConsultaActivity consultas = Robolectric.buildActivity(ConsultaActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
			// Opened through the drawer, the screen still starts, with an empty adapter.
			assertEquals(0, ((ListView) consultas.findViewById(R.id.listaConsultas)).getAdapter().getCount());
		} finally {
			servidor.para();
		}
	}
}
