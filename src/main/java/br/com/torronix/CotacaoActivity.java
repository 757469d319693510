/*
 * Edits one competitor price quote for a product, together with the photo attached to it. Without
 * a "numcotplm" extra it starts a new quote for the product held in ATACContext and proposes a
 * price from the price table; with one, it loads that saved quote and its product from the
 * database. The quote number fixes the photo path, so onCreate settles idCotacao before building
 * caminhoFotoCotacao, and binds the views before the listeners and atualizaTela touch them.
 * salvaCotacao checks the competitor, free name and price, writes through DBAdapter and closes the
 * screen on the dialog's OK, while cotacaoGravada decides whether onDestroy deletes the photo.
 */
package br.com.torronix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.ConcorrenteManager;
import br.com.torronix.vo.ConcorrenteVO;
import br.com.torronix.vo.CotacaoManager;
import br.com.torronix.vo.CotacaoVO;
import br.com.torronix.vo.PrecoVO;
import br.com.torronix.vo.VO;

import java.io.File;
import java.text.DecimalFormat;

public class CotacaoActivity extends Activity {

	/**
	 * One formatter per number of decimals a product may use; mudaValorPreco picks among them by
	 * Produto.getNUMDEC, from 1 to 4.
	 */
	private DecimalFormat df1 = new DecimalFormat("0.0");
	private DecimalFormat df2 = new DecimalFormat("0.00");
	private DecimalFormat df3 = new DecimalFormat("0.000");
	private DecimalFormat df4 = new DecimalFormat("0.0000");

	private Button btnFotoCotacao;
	/**
	 * Null for a new quote until salvaCotacao builds it; atualizaTela and salvaCotacao both branch
	 * on that.
	 */
	private CotacaoVO cotacao;

	private TextView nomeProduto;
	private TextView embalagem;
	private TextView codigoBarras;
	private TextView precoLivro;
	private TextView precoLivroUnit;
	private EditText precoVenda;
	private Spinner cmbConcorrente;
	private EditText nomeConcorrenteOutros;
	private TextView labelNomeConcorrente;
	private EditText observacao;
	private ImageView imagemFoto;
	/**
	 * Built once in onCreate from the local directory preference and idCotacao; the camera, the
	 * thumbnail, the delete action and onDestroy all use this one file.
	 */
	private String caminhoFotoCotacao;

	/**
	 * Set by atualizaTela: the context's selected product for a new quote, or the product read
	 * from the database for a loaded one.
	 */
	private Produto produto;
	/**
	 * The quote number: fresh from db.novoIdPlm for a new quote, restored from the saved state
	 * after recreation, or the loaded quote's NUMCOTPLM.
	 */
	private long idCotacao;

	private NetHelper nh;

	ATACContext ctx = ATACContext.getInstance();

	SharedPreferences preferences;

	/**
	 * True once the quote exists in the database, either because it was loaded or because
	 * salvaCotacao ran; it survives recreation through onSaveInstanceState.
	 */
	private boolean cotacaoGravada;

	// ----------------------------------------------------------
	// Event Handlers that override superclass (Activity)
	// ----------------------------------------------------------

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cotacao_produto);
		setTitle("Cotação de produto");
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		System.gc();

		//Pega o número do offline da cotação selecionada
		Intent i = getIntent();
		// Carries the quote number as text; it is parsed with Long.parseLong below, so a
		// non-numeric value throws.
		String p1 = (String)i.getSerializableExtra("numcotplm");

		DBAdapter db = new DBAdapter(this);

		// A new quote takes a fresh number now, because the photo path below is built from it
		// before anything is saved. A screen recreated after a rotation keeps the number it had,
		// and so its photo, and whether it was saved.
		if (p1 == null) {
			cotacaoGravada = savedInstanceState != null && savedInstanceState.getBoolean("cotacaoGravada");
			idCotacao = savedInstanceState != null ? savedInstanceState.getLong("idCotacao") : Long.parseLong(db.novoIdPlm());
		} else {

			// Carrega a cotação selecionada
			CotacaoManager cotacaoManager = new CotacaoManager(db.getCotacaoId(Long.parseLong(p1)));
			// The manager is built from the record returned for that number and yields it as a
			// CotacaoVO.
			cotacao = (CotacaoVO) cotacaoManager.getVO(Long.parseLong(p1));
			cotacaoGravada = true;
			idCotacao = cotacao.NUMCOTPLM;
		}
		// This adapter is closed here; atualizaTela and salvaCotacao each open their own.
		db.close();

		carregaCampos();
		preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
		// The preference must end with a separator because the parts are joined as they are: quote
		// 57 with the default gives /sdcard/atacmobile/cotacao/57.jpg.
		caminhoFotoCotacao = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + "cotacao/" + idCotacao + ".jpg";

		cmbConcorrente.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				ConcorrenteVO conc = (ConcorrenteVO) cmbConcorrente.getItemAtPosition(pos);
				// Only the competitor named OUTRO, in any letter case, shows the free name field
				// and its label; any other competitor hides both.
				if (conc.NOMCNC.toUpperCase().equals("OUTRO")){
					nomeConcorrenteOutros.setVisibility(View.VISIBLE);
					labelNomeConcorrente.setVisibility(View.VISIBLE);
				} else {
					nomeConcorrenteOutros.setVisibility(View.GONE);
					labelNomeConcorrente.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		btnFotoCotacao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// abre a câmera gravando a foto no caminho da cotação
				Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File arquivoFoto = new File(caminhoFotoCotacao);
				// The camera app writes into the folder, which nothing else creates.
				arquivoFoto.getParentFile().mkdirs();
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(arquivoFoto));
				// The photo appears through onResume, which runs again when the camera returns and
				// reloads the file.
				startActivityForResult(intentCamera, Constantes.CODIGO_CAMERA);
			}
		});

		// Tapping the thumbnail opens FotoCotacaoActivity with the product name, the quote number
		// as text and the photo path.
		imagemFoto.setOnClickListener(v -> {
			Intent i1 = new Intent(getApplicationContext(), FotoCotacaoActivity.class);
			i1.putExtra("nomeProduto", produto.getNOMPRD());
			i1.putExtra("numeroCotacao", "" + idCotacao);
			i1.putExtra("caminhoFotoCotacao", caminhoFotoCotacao);
			startActivity(i1);
		});
		// A long press on the thumbnail opens the menu built in onCreateContextMenu.
		registerForContextMenu(imagemFoto);

		atualizaTela();
	}


	@Override
	protected void onResume(){
		super.onResume();
		// Reloads the photo, which the camera or FotoCotacaoActivity may have changed while this
		// screen was paused.
		atualizarFoto();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads these two keys back when no quote number came in the Intent.
		outState.putLong("idCotacao", idCotacao);
		outState.putBoolean("cotacaoGravada", cotacaoGravada);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A photo taken for a quote that was never saved is removed when the screen is destroyed,
		// but not when it is only recreated, as after a rotation.
		if (!cotacaoGravada && !isChangingConfigurations()) {
			File file = new File(caminhoFotoCotacao);
			if (file.exists())
			    file.delete();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId()==R.id.imgFoto) {
			// Item id 0 is the one onContextItemSelected treats as delete.
			menu.add(0, 0, 0, "Excluir foto");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// When the file is not there nothing is shown, and the selection is always reported as
		// handled.
		if (item.getItemId() == 0) {
		    File file = new File(caminhoFotoCotacao);
			if (file.exists()) {
				if (file.delete()) {
					ToastManager.show(this, "Foto excluido com sucesso!", ToastManager.INFORMATION);
					// Hides the thumbnail now that the file is gone.
					atualizarFoto();
				} else {
					ToastManager.show(this, "Erro ao excluir foto!", ToastManager.ERROR);
				}
			}
		}
		return true;
	}


	/**
	 * salvaCotacao calls this again, and it finds the same views in the current layout.
	 */
	private void carregaCampos() {
		nomeProduto = (TextView) findViewById(R.id.txtNomeProduto);
		embalagem = (TextView) findViewById(R.id.txtEmbalagem);
		codigoBarras = (TextView) findViewById(R.id.txtCodigoBarras);
		precoLivro = (TextView) findViewById(R.id.txtPrecoLivro);
		precoLivroUnit = (TextView) findViewById(R.id.txtPrecoLivroUnit);
		cmbConcorrente = (Spinner) findViewById(R.id.cmbConcorrente);
		nomeConcorrenteOutros = (EditText) findViewById(R.id.edtNomeConcorrente);
		labelNomeConcorrente = (TextView) findViewById(R.id.labelNomeConcorrente);
		precoVenda = (EditText) findViewById(R.id.edtPreco);
		observacao = (EditText) findViewById(R.id.edtObservacao);
		btnFotoCotacao = (Button) findViewById(R.id.btnFotoCotacao);
		imagemFoto = (ImageView) findViewById(R.id.imgFoto);
	}


	public void atualizaTela() {
		DBAdapter db = new DBAdapter(this);

		double precovenda = 0;

		if (cotacao == null){
			produto = ctx.getProdutoSelecionado();
		} else {
			// A loaded quote takes its product from the database by the product and packaging
			// codes stored in it.
			produto = db.getProdutoId(ctx.getListaPadraoProdutos(), cotacao.CODPRD, cotacao.CODEMB);
		}

		nomeProduto.setText(produto.getCODPRD() + " - " + produto.getNOMPRD());
		embalagem.setText("Emb: " + produto.getNOMEMB());
		codigoBarras.setText("EAN: " + produto.getCODBAR());

		//Combo de concorrentes
		VO Concorrentes[];
		ConcorrenteManager concorrenteManager = new ConcorrenteManager(db.listaConcorrentes());
		Concorrentes = concorrenteManager.getItens(null);
		ConcorrenteAdapter mAdapter = new ConcorrenteAdapter(Concorrentes);
		// The spinner starts on the first competitor; the loop below moves it for a loaded quote.
		cmbConcorrente.setAdapter(mAdapter);


		if (cotacao != null) {
			precoLivro.setVisibility(View.GONE);
			precoLivroUnit.setVisibility(View.GONE);
			precoVenda.setText(Util.format(cotacao.VALPRC, 2));
			observacao.setText(cotacao.OBS);

			// Selects the competitor whose code matches the quote's, ignoring case, and passing
			// false skips the animation. With no match the selection stays where the adapter left
			// it.
			for (int i = 0; i < cmbConcorrente.getCount(); i++) {
				ConcorrenteVO conc = (ConcorrenteVO) cmbConcorrente.getItemAtPosition(i);
				if (conc.CODCNC.equalsIgnoreCase(cotacao.CODCNC)) {
					cmbConcorrente.setSelection(i, false);
					if (conc.NOMCNC.toUpperCase().equals("OUTRO")){
						// Restores the free name only for OUTRO, since salvaCotacao stores an
						// empty name for every other competitor.
						nomeConcorrenteOutros.setText(cotacao.NOMCNC);
					}
					break;
				}
			}
		} else {
			PrecoVO preco = db.pegaPreco(produto.getCODPRD(), produto.getCODEMB(),
					ctx.getCod_empresa(), ctx.getCod_empresa(), ctx.getCod_livro(),
					ctx.getCod_prazo(), ctx.isEmTransito(), ctx.getPERACRDSCVDA(), ctx.getPERACRDSCVDACPF(),
					ctx.getPERDSCEPL(), 0, 0, 0);

			// Raises the table price by the context's index, read as a percentage, and rounds it
			// to two places: table 10 with index 5 gives 10 × 1.05 = 10.5.
			precovenda = Util.round((preco.tabela * ((ctx.getIndice() / 100d) + 1d)), 2);
			precoLivro.setText("R$ " + Util.format(precovenda, 2));
			// Shows the price per unit in three places: 10.5 over 12 units gives 0.875.
			precoLivroUnit.setText("Unit. R$ " + Util.format(Util.round((precovenda / produto.getQTDUNI()), 3), 3));

			precoVenda.setText(Util.format(precovenda, 2));
		}

		atualizarFoto();

		db.close();
	}

	public void atualizarFoto() {
		// Hidden first, so a missing or deleted file leaves no earlier picture on screen.
		imagemFoto.setVisibility(View.GONE);
		if (new File(caminhoFotoCotacao).exists()) {
			Bitmap bit = BitmapFactory.decodeFile(caminhoFotoCotacao);
			// An empty or unreadable file decodes to null and leaves the image hidden.
			if (bit == null) {
				return;
			}
			Matrix mat = new Matrix();
			// Rotates the image by the angle Util.getOrientacaoFoto reports for the file before
			// showing it.
			mat.postRotate(Util.getOrientacaoFoto(caminhoFotoCotacao));
			Bitmap bMapRotate = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), mat, true);
			imagemFoto.setImageBitmap(bMapRotate);
			imagemFoto.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onBackPressed() {


		super.onBackPressed();

	}

	public void salvaCotacao(View view) {

		carregaCampos();

		// Stops when the selected competitor's text is blank.
		if (cmbConcorrente.getSelectedItem().toString().trim().equals("")) {
			ToastManager.show(this, "Concorrente não informado!", ToastManager.WARNING);
			return;
		}

		ConcorrenteVO conc = (ConcorrenteVO) cmbConcorrente
				.getItemAtPosition(cmbConcorrente.getSelectedItemPosition());

		// OUTRO requires a typed name, because that name is what gets stored as the competitor's
		// name.
		if (conc.NOMCNC.toUpperCase().equals("OUTRO")) {
			if (nomeConcorrenteOutros.getText().toString().equals("")) {
				ToastManager.show(this, "Nome do concorrente não informado!", ToastManager.WARNING);
				return;
			}
		}

		double valorInformado;
		try {
			// Accepts a comma as the decimal separator: "12,50" parses as 12.5. Text that does not
			// parse counts as 0 and is rejected below along with zero and negative values.
			valorInformado = Double.parseDouble(precoVenda.getText().toString().replace(",", "."));
		} catch (NumberFormatException e) {
			valorInformado = 0;
		}
		if (valorInformado <=0) {
			ToastManager.show(this, "Preço inválido!", ToastManager.WARNING);
			return;
		}

		DBAdapter db = new DBAdapter(this);

		boolean novo = false;
		// Preenche o obj CotacaoVO
		if (cotacao == null) {
			cotacao = new CotacaoVO();
			cotacao.NUMCOTPLM = idCotacao;
			cotacao.CODPRD = produto.getCODPRD();
			cotacao.CODEMB = produto.getCODEMB();
			cotacao.CODLIV = ctx.getCod_livro();
			cotacao.CODPRZPAG = ctx.getCod_prazo();
			novo = true;
		}

		cotacao.CODCNC = conc.CODCNC;
		if (conc.NOMCNC.toUpperCase().equals("OUTRO")) {
			cotacao.NOMCNC = nomeConcorrenteOutros.getText().toString();
		} else  {
			// Named competitors store an empty free name.
			cotacao.NOMCNC = "";
		}
		// Parsed again from the same text, which has already passed the check above.
		cotacao.VALPRC = Double.parseDouble(precoVenda.getText().toString().replace(",", "."));

		cotacao.OBS = observacao.getText().toString();

		// novo is true only when the quote object was built just above.
		boolean ret = db.salvaCotacao(cotacao, novo);
		db.close();
        
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(ret ? "Cotação salva com sucesso" : "Erro na gravação da cotação!");

		// Set whatever ret is, so onDestroy keeps the photo once a save has been tried.
		cotacaoGravada = true;

		alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// The screen closes only when the dialog's OK is pressed.
				finish();
			}
		});
		alertbox.show();

	}


	/**
	 * Steps the typed price and rounds it to the product's decimals: "1,23" with 2 decimals and
	 * +0.01 gives 1.24, as Math.round(124.0) / 100. Text that does not parse counts as 0, results
	 * below zero become 0, and a decimal count outside 1 to 4 leaves the field unchanged.
	 */
	private void mudaValorPreco(double incremento) {
		if (produto == null) return; // produto deve estar preenchido

		int numdec = produto.getNUMDEC();
		double valor = 0;
		try{
			valor = Double.parseDouble(precoVenda.getText().toString().replace(",", "."));
		} catch (Exception e) { }
		valor += incremento;
		valor = Math.round(valor * Math.pow(10, produto.getNUMDEC()));
		valor = valor / Math.pow(10, produto.getNUMDEC());

		// Se o valor for negativo, atribui zero
		if (valor < 0) {
			valor = 0;
		}

		if (produto.getNUMDEC() == 1) {
			precoVenda.setText("" + df1.format(valor));
		} else if (produto.getNUMDEC() == 2) {
			precoVenda.setText("" + df2.format(valor));
		} else if (produto.getNUMDEC() == 3) {
			precoVenda.setText("" + df3.format(valor));
		} else if (produto.getNUMDEC() == 4) {
			precoVenda.setText("" + df4.format(valor));
		}
	}

	public void incrementaPreco(View view) {
		// Each press moves the price by one cent, before it is rounded to the product's decimals.
		mudaValorPreco(0.01);
	}

	public void decrementaPreco(View view) {
		mudaValorPreco(-0.01);
	}

	/**
	 * Adapter that feeds the competitors to the spinner; every element must be a ConcorrenteVO,
	 * since both view methods cast to it to show NOMCNC.
	 */
	class ConcorrenteAdapter extends BaseAdapter {

		VO[] lista;

		public ConcorrenteAdapter(VO[] lista) {
			this.lista = lista;
		}

		@Override
		public int getCount() {
			return lista.length;
		}

		@Override
		public Object getItem(int pos) {

			return lista[pos];

		}

		@Override
		public long getItemId(int pos) {

			// Each id comes from the VO itself, not from its position.
			return lista[pos].getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated on every call; the closed spinner uses linha_combo and the
			// open list uses item_combo.
			View row = inflater.inflate(R.layout.linha_combo, parent, false);
			TextView texto = (TextView) row.findViewById(R.id.linhaCombo);
			texto.setText(((ConcorrenteVO) lista[position]).NOMCNC);


			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.item_combo, parent, false);
			TextView texto = (TextView) row.findViewById(R.id.linhaCombo);
			texto.setText(((ConcorrenteVO) lista[position]).NOMCNC);

			return row;
		}
	}
}
