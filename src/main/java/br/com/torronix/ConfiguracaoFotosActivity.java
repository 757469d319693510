/*
 * Lets the user choose where photos are stored, keeping the path under "diretorio_local" in the
 * "atac.prefs" preferences, with "/sdcard/atacmobile/" as the default. The internal path, the
 * second external files directory, or a directory returned from another activity can be chosen.
 * Each one writes the preference and shows the path in the text field.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

public class ConfiguracaoFotosActivity extends Activity {

	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.configuracoes_fotos);

		// Mode 0 is Context.MODE_PRIVATE.
		preferences = this.getSharedPreferences(
				"atac.prefs",
				0);

		carregaDados();
		System.gc();
	}
	
	private void carregaDados() {
		String diretorioFotos = preferences.getString(
				"diretorio_local", "/sdcard/atacmobile/");

		EditText edtDiretorioFotos = (EditText) findViewById(R.id.edtDiretorioFotos);
		edtDiretorioFotos.setText(diretorioFotos);
	}

	/**
	 * Public with a View parameter so the layout can bind it as a click handler.
	 */
	public void carregarCaminhoMemoriaInterna(View view) {
		try {		

			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("diretorio_local", "/sdcard/atacmobile/");
			// commit writes synchronously before the field and toast are updated.
			editor.commit();
			
			EditText edtDiretorioFotos = (EditText) findViewById(R.id.edtDiretorioFotos);
			edtDiretorioFotos.setText("/sdcard/atacmobile/");
			
			Toast.makeText(getApplicationContext(), "Diretório alterado!", Toast.LENGTH_SHORT).show();
			
		} catch (Exception x) {
			Toast.makeText(getApplicationContext(),"Erro ao definir caminho: " + x.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void carregarCaminhoCartaoMemoria(View view) {
		try {			
			SharedPreferences.Editor editor = preferences.edit();
			// Index 1 is the second storage volume, the first being the primary one. If no second
			// entry exists, the indexing throws and the catch shows the error toast.
			File[] extSdcardPath = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);  
			editor.putString("diretorio_local", extSdcardPath[1].getAbsolutePath() + "/"); 
			editor.commit();
			
			EditText edtDiretorioFotos = (EditText) findViewById(R.id.edtDiretorioFotos);			
			edtDiretorioFotos.setText(extSdcardPath[1].getAbsolutePath() + "/");
			
			Toast.makeText(getApplicationContext(), "Diretório alterado!", Toast.LENGTH_SHORT).show();
		} catch (Exception x) {
			Toast.makeText(getApplicationContext(), "Erro ao localizar cartão de memoria: " + x.getMessage(), Toast.LENGTH_SHORT).show(); 
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,final Intent data) {
		// Only results for this request code are handled; any other request code is ignored.
		if (requestCode == 43522432) {
			if (resultCode == RESULT_OK) {
				String path = (String) data.getExtras().get("chosenDir");
				
				EditText edtDiretorioFotos = (EditText) findViewById(R.id.edtDiretorioFotos);
				edtDiretorioFotos.setText(path);
				
				// An empty choice is still shown in the field but is not saved.
				if (!path.isEmpty()) {
					SharedPreferences.Editor editor = preferences.edit();
					// A trailing slash is appended, matching the other stored paths.
					editor.putString("diretorio_local", path + "/");
					editor.commit();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_versao, menu);
		return true;
	}	
	@Override
	protected void onPause() {
		super.onPause();				
	}	
}
