/*
 * Shows a spinner, then builds the report on a worker thread from the id stored in the shared
 * context. The result is passed back to the UI thread, where the page is shown, or a dialog
 * reports the error and closes the screen.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import br.com.torronix.other.AtualizarConsultaHtml;

/**
 * Shows the report chosen in ConsultaActivity (ctx.getConsultaMaster()), fetched as HTML from
 * the server off the UI thread.
 */
public class WebViewActivity extends Activity {

	private ATACContext ctx = ATACContext.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		setTitle("Consulta");

		final WebView wbv = (WebView) findViewById(R.id.wbv_web_view);
		final ProgressBar prg = (ProgressBar) findViewById(R.id.prg_web_view);
		prg.setVisibility(View.VISIBLE);

		// Read on the main thread before the worker starts, so the worker uses the id current at
		// creation.
		final long relatorio = ctx.getConsultaMaster();
		new Thread(() -> {
			String retorno, html = null;
			try {
				AtualizarConsultaHtml consulta = new AtualizarConsultaHtml(getApplicationContext(), relatorio);
				// Any exception while building the report, including a null retorno, becomes an
				// "Erro:" text shown in the dialog.
				retorno = consulta.retorno.trim();
				html = consulta.html;
			} catch (Exception e) {
				retorno = "Erro: " + e.getMessage();
			}
			final String ret = retorno, pagina = html;
			// Views may only be touched on the UI thread, so the result is handed over with
			// runOnUiThread.
			runOnUiThread(() -> {
				prg.setVisibility(View.GONE);
				if (ret.equals("OK")) {
					// The asset base URL lets the page reference bundled asset files by relative
					// path.
					wbv.loadDataWithBaseURL("file:///android_asset/", pagina, "text/html", "UTF-8", null);
				} else if (!isFinishing()) {
					new AlertDialog.Builder(WebViewActivity.this)
							.setTitle("Consulta")
							.setMessage(ret)
							.setNeutralButton("Ok", (dialog, id) -> finish())
							.setOnCancelListener(dialog -> finish())
							.show();
				}
			});
		}).start();
	}
}
