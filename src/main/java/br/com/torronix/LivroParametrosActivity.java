/*
 * Filter screen with spinners for book, company and payment term, plus an in-transit checkbox.
 * Each control writes its choice into the shared ATACContext, and the spinners also set the
 * atualizarTela flag. onCreate seeds the context from the first entry of each list, so every
 * filter value is set even if the user changes nothing. atualizaDescricaoFiltro builds the filter
 * label text from all three spinners' current selections.
 */
package br.com.torronix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.torronix.vo.EmpresaVO;
import br.com.torronix.vo.LivroVO;
import br.com.torronix.vo.PrazoManager;
import br.com.torronix.vo.PrazoVO;
import br.com.torronix.vo.VO;

public class LivroParametrosActivity extends Activity
{
	private DBAdapter db;
	private Spinner spnLivro;
	private Spinner cmbEmpresa;
	private Spinner cmbPagamento;
	private CheckBox chckEmTransito;
	/**
	 * Set once in onCreate from db.validaEmpresaProduto().
	 */
	protected boolean validarempresa;
	private ATACContext ctx = ATACContext.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultalivro_filtro);

		db = new DBAdapter(this);
		validarempresa = db.validaEmpresaProduto();
		// Spinner selection callbacks run after layout, once onCreate has finished. By then all
		// three spinners have adapters, which atualizaDescricaoFiltro needs because it reads every
		// one of them.
		define_combo_livro();
		define_empresa();
		define_prazos();
		define_emTransito();
	}
	
	private void define_prazos() {
		 db = new DBAdapter(this);
		 // The manager wraps the term list, and getItens(null) returns the array shown by the
		 // spinner.
		 PrazoManager manager = new PrazoManager(db.listaPrazosPagamento(0L, 1000, -1L));
		 PrazoAdapter mAdapter = new PrazoAdapter(manager.getItens(null));
		 cmbPagamento = (Spinner) findViewById(R.id.cmbPrazoPagamento);
		 cmbPagamento.setAdapter(mAdapter);
		 
		 // Seeds cod_prazo with the first term. An empty term list makes getItem(0) throw
		 // ArrayIndexOutOfBoundsException, so at least one term is required.
		 PrazoVO sel = (PrazoVO) cmbPagamento.getItemAtPosition(0);
		 ctx.setCod_prazo(sel.CODPRZPAG);
		 
		 cmbPagamento.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				PrazoVO sel = (PrazoVO) cmbPagamento.getItemAtPosition(position);
				ctx.setCod_prazo(sel.CODPRZPAG);
				// Marks the context so screens that check atualizarTela know a filter changed.
				ctx.setAtualizarTela(true);				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void define_empresa()
	{
		cmbEmpresa = (Spinner)findViewById(R.id.cmbFiltroEmpresa);
		// Stored in a field because the adapter, the initial seeding and the casts below all use
		// the same array.
		empresas = ctx.getEmpresas().getItens(null);
		ArrayAdapter<VO> opcoesEmpresas = new ArrayAdapter<VO>(this, R.layout.linha_combo, R.id.linhaCombo, empresas);
		opcoesEmpresas.setDropDownViewResource(R.layout.item_combo);
		cmbEmpresa.setAdapter(opcoesEmpresas);
		// Company and stock company both come from the first entry and are narrowed to int. The
		// array must therefore be non-empty.
		ctx.setCod_empresa((int)((EmpresaVO)empresas[0]).CODEMP);
		ctx.setCod_empresa_estoque((int)((EmpresaVO)empresas[0]).CODEMPEST);
		cmbEmpresa.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3){
				// The label reads the spinners' selections directly, so building it before the
				// context codes are updated still shows the new company.
				atualizaDescricaoFiltro();
				ctx.setCod_empresa((int)((EmpresaVO)cmbEmpresa.getItemAtPosition(position)).CODEMP);
				ctx.setCod_empresa_estoque((int)((EmpresaVO)cmbEmpresa.getItemAtPosition(position)).CODEMPEST);
				ctx.setAtualizarTela(true);
			}

			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}
	
	private VO[] empresas;
	/**
	 * Produces text such as "Empresa: A\nLivro: B - Natureza: C\nPrazo: D" from the selected
	 * company, book and term. If any spinner has no selection, the cast result is null and reading
	 * its field throws NullPointerException.
	 */
	private void atualizaDescricaoFiltro()
	{		ctx.setFiltro("Empresa: " + ((EmpresaVO) cmbEmpresa.getSelectedItem()).NOMEMP 
				+ 
				"\nLivro: "+ ((LivroVO)spnLivro.getSelectedItem()).NOMLIV 
				+ 
				" - Natureza: " + ((LivroVO)spnLivro.getSelectedItem()).CODNATCFO 
				+
				"\nPrazo: "+ ((PrazoVO)cmbPagamento.getSelectedItem()).NOMPRZPAG 
			);
	}			

	public void define_combo_livro()
	{
		spnLivro = (Spinner)findViewById(R.id.cmbFiltroLivro);
		// Each element is later cast to LivroVO by LivroAdapter2.
		LivroVO[] vo = db.livro();
		LivroAdapter2 livroAdapter = new LivroAdapter2(vo);
		spnLivro.setAdapter(livroAdapter);
		// With a non-empty adapter, Spinner selects position 0 on setAdapter, so this stores the
		// first book's code.
		ctx.setCod_livro(((LivroVO)spnLivro.getSelectedItem()).CODLIV);
		spnLivro.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				atualizaDescricaoFiltro();
				// Reads getSelectedItem rather than the position argument; inside this callback
				// both refer to the same item.
				ctx.setCod_livro(((LivroVO)spnLivro.getSelectedItem()).CODLIV);
				ctx.setAtualizarTela(true);
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	private void define_emTransito() 
	{	//em transito
    	chckEmTransito = (CheckBox)findViewById(R.id.chTransito);
    	// Shown only when the import mode parameter is on. When hidden, the context still receives
    	// the checkbox's initial state.
    	chckEmTransito.setVisibility(ctx.getParameAtu().isUtilizaModoImportacao() ? View.VISIBLE : View.GONE);
    	ctx.setEmTransito(chckEmTransito.isChecked());
    	chckEmTransito.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	
				ctx.setEmTransito(isChecked);
			}
		});
	}

	/**
	 * Book adapter: it inflates a new row on every call, ignores convertView, and shows
	 * getNomliv(). Every element must be a LivroVO. Item ids come from VO.getId().
	 */
	class LivroAdapter2 extends BaseAdapter
	{
		VO[] lista;

		public LivroAdapter2(VO[] lista){this.lista=lista;}
		public int getCount()		{return lista.length;}
		public Object getItem(int position)	{return lista[position];}
		public long getItemId(int position)	{return lista[position].getId();}

		public View getView(int posicao, View convertView, ViewGroup parent)
		{
			View view = getLayoutInflater().inflate(R.layout.linha_combo, parent, false);
			TextView texto = (TextView)view.findViewById(R.id.linhaCombo);
			texto.setText(((LivroVO)lista[posicao]).getNomliv());
			return view;
		}

		public View getDropDownView(int posicao, View convertView, ViewGroup parent)
		{
			View view = getLayoutInflater().inflate(R.layout.item_combo, parent, false);
			TextView texto = (TextView)view.findViewById(R.id.linhaCombo);
			texto.setText(((LivroVO)lista[posicao]).getNomliv());
			return view;
		}
	}
	
	/**
	 * Same pattern for payment terms, displaying the NOMPRZPAG field of each PrazoVO.
	 */
	class PrazoAdapter extends BaseAdapter
	{
		VO[] lista;

		public PrazoAdapter(VO[] lista){this.lista=lista;}
		public int getCount()		{return lista.length;}
		public Object getItem(int position)	{return lista[position];}
		public long getItemId(int position)	{return lista[position].getId();}

		public View getView(int posicao, View convertView, ViewGroup parent)
		{
			View row=getLayoutInflater().inflate(R.layout.linha_combo, parent, false);
			TextView texto=(TextView)row.findViewById(R.id.linhaCombo);
			texto.setText(((PrazoVO)lista[posicao]).NOMPRZPAG);
			return row;
		}

		public View getDropDownView(int posicao, View convertView, ViewGroup parent)
		{
			View row=getLayoutInflater().inflate(R.layout.item_combo, parent, false);	
			TextView texto=(TextView)row.findViewById(R.id.linhaCombo);
			texto.setText(((PrazoVO)lista[posicao]).NOMPRZPAG);
			return row;
		}
	}

}
