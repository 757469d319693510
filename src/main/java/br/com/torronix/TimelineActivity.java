/*
 * Opens a saved HTML file for one order in a WebView. The file path is built from the shared
 * preference folder and the order code passed in the intent. When the file is absent, a plain-text
 * message showing the path it looked for is displayed instead.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.File;

/**
 * Shows an order's status timeline: the HTML that the STATUSPED reply left in
 * <diretorio_local>HTML/<CODIGO_PEDIDO>.html.
 */
public class TimelineActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		// A missing extra gives 0, so the activity then looks for 0.html.
		long codigoPedido = getIntent().getLongExtra("CODIGO_PEDIDO", 0);
		setTitle("Pedido " + codigoPedido);

		SharedPreferences preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);
		File arquivo = new File(preferences.getString("diretorio_local", "/sdcard/atacmobile/") + "HTML/" + codigoPedido + ".html");

		WebView wbv = (WebView) findViewById(R.id.wbv_web_view);
		wbv.getSettings().setAllowFileAccess(true);
		if (arquivo.exists()) {
			wbv.loadUrl("file://" + arquivo.getAbsolutePath());
		} else {
			wbv.loadData("Arquivo não encontrado: " + arquivo.getPath(), "text/plain; charset=UTF-8", null);
		}
	}
}
