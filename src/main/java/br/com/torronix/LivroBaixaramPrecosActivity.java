/*
 * Lists the prices that dropped for the book currently selected in the shared context. The list is
 * read from the local database and its adapter rebuilt on every resume.
 */
package br.com.torronix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import br.com.torronix.adapter.PrecosQueReduziramAdapter;
import br.com.torronix.modelClasse.PrecosQueReduziram;

import java.util.List;

public class LivroBaixaramPrecosActivity extends Activity {
	
	private DBAdapter db;
	private ATACContext ctx = ATACContext.getInstance();
	private List<PrecosQueReduziram> listaPrecos;
	private ListView lstBaixaramPrecos;
	private PrecosQueReduziramAdapter adapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultalivro_baixaramprecos);
		// Created in `onCreate`, once the activity is set up, and reused by each resume.
		this.db = new DBAdapter(this);
		
		carregaCampos();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloaded on each resume, so the list follows the context's current book code.
		listaPrecos = db.listaPrecosQueReduziram(false, ctx.getCod_livro());
		adapter = new PrecosQueReduziramAdapter(this, listaPrecos);
		lstBaixaramPrecos.setAdapter(adapter);

	}
	
	private void carregaCampos() {
		lstBaixaramPrecos = (ListView) findViewById(R.id.lst_livro_baixaram_preco);
	}

}
