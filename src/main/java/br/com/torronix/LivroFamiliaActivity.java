/*
 * Shows product families in a grid, filtered by the text typed into the search field and by the
 * book, stock company and in-transit values held in the shared ATACContext singleton. Typing and
 * the search button both go through filtraFamilia, which runs the DBAdapter query and then
 * carregarFamilias to rebuild the grid. onResume refreshes the filter label and the list. Choosing
 * a family stores its code in the context and asks the hosting ConsultaLivro_NovoActivity to
 * switch to products, so this activity must run inside that parent.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.torronix.adapter.FamiliaProdAdapter;
import br.com.torronix.dialog.DialogLayoutProduto;
import br.com.torronix.modelClasse.FamiliaProd;

import java.util.List;

public class LivroFamiliaActivity extends Activity{

	private SharedPreferences preferences;

	/**
	 * One context shared with other screens; its filter values are read fresh on every query, so
	 * changes made elsewhere apply on the next search.
	 */
	private ATACContext ctx = ATACContext.getInstance();
	
	private DBAdapter db;
	private EditText edtConteudoCampo;
	private RecyclerView lstFamilia;
	private FamiliaProdAdapter adapterFamiliaProd;
	private List<FamiliaProd> listaFamiliasProd;
	private ImageButton btnPesquisar, btnLayout;
	private TextView txtFiltros;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultalivro_familia);
		preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);
		db = new DBAdapter(this);

		// Must come after setContentView, because every view here is found through findViewById on
		// that layout.
		carregaCampos();

		preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);

	}
	
	private void carregaCampos(){
		edtConteudoCampo = (EditText)findViewById(R.id.edt_livro_familia_conteudo_campo);
		btnPesquisar = (ImageButton)findViewById(R.id.btn_livro_familia_pesquisar);
		btnLayout = (ImageButton)findViewById(R.id.btn_livro_familia_layout);
		lstFamilia = (RecyclerView)findViewById(R.id.lst_livro_familia);
		txtFiltros = (TextView) findViewById(R.id.txt_livro_familia_filtros);
		txtFiltros.setText(ctx.getFiltro());

		//define que limpa campos a cada filtro
		edtConteudoCampo.setOnClickListener( (v) -> limparCamposFiltro() );

		// Registers the text watcher, so each edit to the field reruns the family query.
		configuracaoBuscaRapida();

		btnLayout.setOnClickListener( (v) -> {
			DialogLayoutProduto dialogLayoutProduto = new DialogLayoutProduto(this);
			dialogLayoutProduto.exibirDialog();
		});

		btnPesquisar.setOnClickListener( (v) -> filtraFamilia() );
	}

	/**
	 * The result replaces listaFamiliasProd completely, and carregarFamilias then builds a new
	 * adapter around it.
	 */
	private void filtraFamilia(){
		//busca lista de familias
		listaFamiliasProd = db.retornaListaFamiliaProd(
				ctx.getCod_livro(),
				ctx.getCod_empresa_estoque(),
				ctx.isEmTransito(),
				edtConteudoCampo.getText().toString()
		);
		
		carregarFamilias();
	}
	
	
	/**
	 * The column count comes from the catalog layout model string in the context; for example "3"
	 * gives a three-column grid, and any parse failure, including a null value, keeps the default
	 * of 2. Each call creates a new layout manager and a new adapter.
	 */
	public void carregarFamilias(){
		int colunas = 2;
		try {
			colunas = Integer.parseInt(ctx.getModeloLayoutCatalogo());
		} catch (Exception ignore){}
		lstFamilia.setLayoutManager(new GridLayoutManager(this, colunas));
		
		adapterFamiliaProd = new FamiliaProdAdapter(this, listaFamiliasProd);
		
		lstFamilia.setAdapter(adapterFamiliaProd);

	}

	//limpa o campo de pesquisa a cada novo click nele

	private void limparCamposFiltro(){
		// Clears the field only when the auto-clear setting equals "N".
		if (ctx.getAutoLimpar().equals("N"))
			edtConteudoCampo.setText("");
	}
	
	private void configuracaoBuscaRapida(){
		
		// onTextChanged fires on every edit, so each typed or deleted character triggers a full
		// database query and a grid rebuild.
		TextWatcher twFiltro = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filtraFamilia();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		if (ctx.getBuscaRapidaNow().equals("S")){
			edtConteudoCampo.addTextChangedListener(twFiltro);
		}else{
			edtConteudoCampo.addTextChangedListener(twFiltro);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		txtFiltros.setText(ctx.getFiltro());
		// Picks up filter values changed in the shared context, such as those written by the
		// parameter screen, before reloading the list.
		filtraFamilia();
	}

	/**
	 * Called with a family code. The cast fails with ClassCastException if the parent is any other
	 * activity, and a null parent causes a NullPointerException at exibeProdutos.
	 */
	public void selecionaFamilia(int codigoFamilia){

		// salva familia
		ctx.setCodigoFamilia(codigoFamilia);

		// chama a troca de abas
		ConsultaLivro_NovoActivity parent = (ConsultaLivro_NovoActivity) this.getParent();
		parent.exibeProdutos();

	}

}
