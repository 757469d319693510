/*
 * Lists the combos for an order. Each row shows the combo's name and detailed description, plus a
 * panel with one line per group loaded through combogrupoc with false as its last argument, where
 * the group value is hidden. The price icon opens a dialog that reloads the combo through comboc
 * with true, shows its VALCBO price, and lists groups from combogrupoc with true, each with a
 * computed value. The Pedido given to the constructor is passed to every one of these queries.
 */
package br.com.torronix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.torronix.DBAdapter;
import br.com.torronix.R;
import br.com.torronix.Util;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.vo.ComboCVO;
import br.com.torronix.vo.ComboGrupoCVO;
import br.com.torronix.vo.VO;

/**
 * Adapter da lista de combos
 */
public class ComboCAdapter extends BaseAdapter{
	VO []       lista;
	private Pedido pedido;
	private final Context context;
	
	
	/**
	 * Construtor
	 */
	public ComboCAdapter(Context c, VO[] lista,Pedido pedido){
		super();
		this.lista   = lista;
		this.context = c;		
		this.pedido = pedido;
	}
	
	@Override
	public int getCount() {
		return lista.length;
	}
	
	@Override
	public Object getItem(int position) {
		return lista[position];
	}
	
	@Override
	public long getItemId(int position) {
		return lista[position].getId();
	}
	
	@Override
	public View getView(int posicao, View v, ViewGroup parent){
		LayoutInflater inflater     = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.item_lst_combo, parent, false);
		
		// Declared final so the click listener can still read CODCBO when the icon is tapped
		// later.
		final ComboCVO combo = (ComboCVO) lista[posicao];
		
		
		
		TextView txtDescricao = (TextView) view.findViewById(R.id.txt_item_lst_combo_descricao);
		TextView txtDescricaoDetalhadao = (TextView) view.findViewById(R.id.txt_item_lst_combo_descricao_detalhada);
		LinearLayout pnlGrupos = view.findViewById(R.id.pnl_item_lst_combo_grupos);
		
		ImageView btnPreco = view.findViewById(R.id.btn_item_lst_combo_preco);
		txtDescricao.setText(combo.NOMCBO);
		txtDescricaoDetalhadao.setText(combo.DESCBO);
		
		btnPreco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComboCAdapter.this.exibiDialogPreco(combo.CODCBO);
			}
		});
		
		
		// A new DBAdapter is created on each call and queries only the groups of this row's combo.
		DBAdapter db = new DBAdapter(context);
		ComboGrupoCVO grupos[] = db.combogrupoc(pedido,combo.CODCBO,false);
		
		// Drops any children the layout itself declares, so only the queried groups appear in the
		// panel.
		pnlGrupos.removeAllViews();
		
		
		for (int i=0; i<grupos.length; i++){
			
			View linhaGrupo = inflater.inflate(R.layout.layout_combo_grupo, pnlGrupos,false);
			
			
			TextView txtDescricaoGrupo = linhaGrupo.findViewById(R.id.txt_layout_combo_grupo_descricao);
			TextView txtQuantidadeGrupo = linhaGrupo.findViewById(R.id.txt_layout_combo_grupo_quantidade);
			TextView txtValorGrupo = linhaGrupo.findViewById(R.id.txt_layout_combo_grupo_valor);
			
			txtDescricaoGrupo.setText(grupos[i].NOMGRPCBO);
			// Concatenating with "" turns the quantity into a String, so setText receives text
			// rather than a number.
			txtQuantidadeGrupo.setText(""+grupos[i].QTDGRPCBO);
			
			// The value column is hidden in list rows; only the price dialog fills it in.
			txtValorGrupo.setVisibility(View.GONE);
			
			pnlGrupos.addView(linhaGrupo);
		}
		
		
		return view;
	}
	
	/**
	 * Exibi o valor do combo detalhado
	 * */
	private boolean exibiDialogPreco(int codigoCombo){
		LayoutInflater infla = LayoutInflater.from(this.context);
		// Inflated with no parent because the dialog supplies the container when setView is
		// called.
		final View view = infla.inflate(R.layout.info_combo_preco, null);
		final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		DBAdapter        db      = new DBAdapter(context);
		
		ComboCVO listaCombo[] = db.comboc(pedido,0,0,codigoCombo,true);
		
		TextView txtDescricao = view.findViewById(R.id.txt_info_combo_preco_descricao);
		TextView txtValor = view.findViewById(R.id.txt_info_combo_preco_valor_combo);
		
		txtDescricao.setText(listaCombo[0].NOMCBO);
		
		txtValor.setText("R$ " + Util.format(listaCombo[0].VALCBO, 2));
		
		
		ComboGrupoCVO[] grupos = db.combogrupoc(pedido,codigoCombo,true);
		
		
		LinearLayout pnlGrupos = view.findViewById(R.id.pnl_info_combo_preco_itens);
		pnlGrupos.removeAllViews();
		
		for (int i=0; i<grupos.length; i++){
			
			View linhaGrupo = infla.inflate(R.layout.layout_combo_grupo, pnlGrupos,false);
			
			
			TextView txtDescricaoGrupo = linhaGrupo.findViewById(R.id.txt_layout_combo_grupo_descricao);
			TextView txtQuantidadeGrupo = linhaGrupo.findViewById(R.id.txt_layout_combo_grupo_quantidade);
			TextView txtValorGrupo = linhaGrupo.findViewById(R.id.txt_layout_combo_grupo_valor);
			
			txtDescricaoGrupo.setText(grupos[i].NOMGRPCBO);
			txtQuantidadeGrupo.setText(""+grupos[i].QTDGRPCBO);
			// The line value is quantity times VALMAIGRP. For example, quantity 2 with VALMAIGRP
			// 3.50 passes 7.0 to Util.format with two as its second argument.
			txtValorGrupo.setText("R$ " +Util.format(grupos[i].QTDGRPCBO * grupos[i].VALMAIGRP, 2));
			
			pnlGrupos.addView(linhaGrupo);
		}
		
		// Closed after both queries, before the dialog is shown, because the view already holds
		// every text it displays.
		db.close();
		// The "Sair" button only cancels the dialog.
		dialog.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		AlertDialog alertDialog = dialog.create();
		alertDialog.setView(view);
		alertDialog.show();
		
		
		
		return true;
	}
	
}
