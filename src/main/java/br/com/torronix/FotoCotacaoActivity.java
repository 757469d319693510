/*
 * Shows a quotation photo with its product name and quotation number, all passed as intent extras.
 * onCreate reads the extras and binds the views in carregaCampos before calling atualizaTela,
 * which needs those fields. The picture is decoded from the given path, or the unavailable-photo
 * drawable is used if the file is missing, and it is rotated by Util.getOrientacaoFoto before
 * display.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class FotoCotacaoActivity extends Activity {

	private String nomeProduto;
	private String numeroCotacao;
	private String caminhoFotoCotacao;
	private ImageView imgFotoCotacao;
	private TextView txtProduto;
	private TextView txtCotacao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagem_cotacao);

		setTitle("Imagem cotação");

		android.app.ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);

		//coletar lixo
		System.gc();

		Intent intent= getIntent();

		nomeProduto = (String) intent.getSerializableExtra("nomeProduto");
		numeroCotacao = (String) intent.getSerializableExtra("numeroCotacao");
		caminhoFotoCotacao = (String) intent.getSerializableExtra("caminhoFotoCotacao");

		carregaCampos();

		atualizaTela();
	}

	private void carregaCampos() {
		txtProduto = (TextView) findViewById(R.id.txtProduto);
		txtCotacao = (TextView) findViewById(R.id.txtCotacao);
		imgFotoCotacao = (ImageView) findViewById(R.id.imgFotoCotacao);
	}

	public void atualizaTela(){

		Bitmap bit;

		txtProduto.setText("Produto: " + nomeProduto);
		txtCotacao.setText("Cotação: " + numeroCotacao);

		File file = new File(caminhoFotoCotacao);
		if(file.exists()){
			bit = BitmapFactory.decodeFile(caminhoFotoCotacao);
		} else {
			bit = BitmapFactory.decodeResource(this.getResources(), R.drawable.foto_indisponivel);
		}

		Matrix mat = new Matrix();
		// The rotation is looked up from the same path even when the fallback drawable is shown;
		// createBitmap with filtering on makes a rotated copy of the decoded image.
		mat.postRotate(Util.getOrientacaoFoto(caminhoFotoCotacao));
		Bitmap bMapRotate = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), mat, true);

		imgFotoCotacao.setImageBitmap(bMapRotate);

	}

}
