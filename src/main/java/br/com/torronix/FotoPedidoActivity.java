/*
 * Shows one photo of an order together with the order number and photo name, taken from intent
 * extras. onCreate reads the extras and binds the views in carregaCampos before calling
 * atualizaTela, which depends on those fields being set. The image is decoded from the order photo
 * directory, or replaced by the unavailable-photo drawable, and rotated by Util.getOrientacaoFoto.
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

public class FotoPedidoActivity extends Activity {

	private String numeroPedido;
	private String diretorioFotosPedido;
	private String nomeFoto;
	private ImageView imgFotoPedido;
	private TextView txtNumeroPedido;
	private TextView txtNomeFoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagem_pedido);

		setTitle("Imagem pedido");

		android.app.ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);

		//coletar lixo
		System.gc();

		Intent intent= getIntent();

		nomeFoto = (String) intent.getSerializableExtra("nomeFoto");
        numeroPedido = (String) intent.getSerializableExtra("numeroPedido");
        diretorioFotosPedido = (String) intent.getSerializableExtra("diretorioFotosPedido");

        carregaCampos();

		atualizaTela();
	}

	private void carregaCampos() {
		txtNumeroPedido = (TextView) findViewById(R.id.txtNumeroPedido);
		txtNomeFoto = (TextView) findViewById(R.id.txtNomeFoto);
		imgFotoPedido = (ImageView) findViewById(R.id.imgFotoPedido);
	}

	public void atualizaTela(){
		
		Bitmap bit;

		txtNumeroPedido.setText("Pedido: " + numeroPedido);
		txtNomeFoto.setText("Foto: " + nomeFoto);

		// The path is plain concatenation, so diretorioFotosPedido must end with a separator:
		// "/fotos/" plus "12.jpg" gives "/fotos/12.jpg".
		File file = new File(diretorioFotosPedido + nomeFoto);
		if(file.exists()){
			bit = BitmapFactory.decodeFile(diretorioFotosPedido + nomeFoto);
		} else {
			bit = BitmapFactory.decodeResource(this.getResources(), R.drawable.foto_indisponivel);
		}
		
		Matrix mat = new Matrix();
		// The angle that Util.getOrientacaoFoto returns for the same path is applied as a rotation
		// in a filtered copy of the bitmap.
		mat.postRotate(Util.getOrientacaoFoto(diretorioFotosPedido + nomeFoto));
		Bitmap bMapRotate = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), mat, true);

        imgFotoPedido.setImageBitmap(bMapRotate);
	    
	}

}
