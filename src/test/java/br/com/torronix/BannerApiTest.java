/*
 * rotulo restarts the app's process with the web service at a given address and returns the label
 * after one pause and resume. motivo asserts that the label is visible, taps it and returns the
 * dialog's message. One loaded server backs three addresses in turn: the real one, a wrong path on
 * it, and a port where nothing listens.
 */
package br.com.torronix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import servidor.Servidor;

/**
 * The home screen's red label: the REST API sign-in (MainMenuActivity.onResume) failed; tapping it
 * tells why. It shows once home is rebuilt, when the user comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerApiTest {

	/** A new start of the app with the web service at url; returns the label after one return to home. */
	private static TextView rotulo(String url) throws Exception {
		Aparelho.novoProcesso();
		// The address is written to PARAMATU before the launcher starts, so the sign-in uses it.
		Aparelho.executa("update PARAMATU set NOMURLSRVWEB = ?", url);
		ActivityController<MainMenuActivity> menu = Aparelho.inicia();
		Aparelho.espera(() -> ATACContext.getInstance().getRetornoAPI() != null, 10);
		// Home is rebuilt only when the user returns to it, so the label is read after a pause and
		// a resume.
		menu.pause().resume();
		// An always-true condition gives exactly one looper pass, which runs what the resume
		// posted.
		Aparelho.espera(() -> true, 1);
		return menu.get().findViewById(R.id.txt_menu_api_indisponivel);
	}

	private static String motivo(TextView rotulo) {
		assertEquals(View.VISIBLE, rotulo.getVisibility());
		rotulo.performClick();
		return Aparelho.mensagem();
	}

	@Test
	public void rotuloSoQuandoAApiFalha() throws Exception {
		Servidor servidor = Aparelho.iniciaServidor();
		// The system picks a free port here; it is released later so that nothing is left
		// listening on it.
		try (ServerSocket livre = new ServerSocket(0)) {
			Aparelho.carrega(servidor);
			String api = Aparelho.valor("select NOMURLSRVWEB from PARAMATU");

			assertEquals(View.GONE, rotulo(api).getVisibility());
			// "OK" is the result stored when the sign-in succeeds.
			assertEquals("OK", ATACContext.getInstance().getRetornoAPI());
			// refused: the address answers, but not as the API
			assertEquals("Recurso nao encontrado: /x/api/v2/auth", motivo(rotulo(api + "x/")));
			// unreachable: nothing listens there
			String porta = "localhost:" + livre.getLocalPort();
			// Closed before use, so the connection attempt finds no listener.
			livre.close();
			String semResposta = motivo(rotulo("http://" + porta + "/"));
			// Only the start of the message is fixed; the rest depends on the failure.
			assertTrue(semResposta, semResposta.startsWith("Não foi possivel conexão com o endereço informado:"));
		} finally {
			servidor.para();
		}
	}
}
