/*
 * Renders catalogue entries as a text line with a type icon, for both the closed spinner and its
 * dropdown. getView and getDropDownView both delegate to one private builder, so any change to the
 * row layout or icon mapping applies to both at once.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.vo.CatalogoVO;
import br.com.torronix.vo.VO;

public class CatalogoAdapter extends BaseAdapter {

	/**
	 * Entries must be CatalogoVO at runtime, because celula casts them.
	 */
	VO[] lista;
	Context context;
	
	public CatalogoAdapter(Context context, VO[] l) {
		this.lista = l;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.lista.length;
	}

	@Override
	public Object getItem(int position) {
		return this.lista[position];
	}

	@Override
	public long getItemId(int position) {
		VO vo =  this.lista[position];
		return vo.getId();
	}

	@Override
	public View getView(int posicao, View v, ViewGroup parent) {
		return celula(posicao, parent);
	}

	@Override
	public View getDropDownView(int posicao, View v, ViewGroup parent) {
		return celula(posicao, parent);
	}
	
	/**
	 * Inflates a fresh linha_combo_img row on each call; any recycled view is ignored, so no state
	 * carries over between rows.
	 */
	private View celula(int posicao, ViewGroup parent){
		
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View v = inflater.inflate(R.layout.linha_combo_img, parent, false);
		
		CatalogoVO listaCab = (CatalogoVO) this.lista[posicao];
		
		TextView descricao = (TextView) v.findViewById(R.id.txt_linha_combo_img_descricao);
		ImageView image = (ImageView) v.findViewById(R.id.txt_linha_combo_img_imagem);
		descricao.setText(listaCab.nome);
			
		// Only the single-letter tipo values listed below set an icon, for example "S" shows
		// R.drawable.similar and "B" shows R.drawable.brind. A null or unlisted tipo leaves the
		// ImageView as the layout defines it. Comparison is case-sensitive, so "s" picks no icon.
		if(listaCab.tipo != null){
			if(listaCab.tipo.equals("$")) {
				image.setImageResource(R.drawable.off);
			}else if(listaCab.tipo.equals("C")) {
				image.setImageResource(R.drawable.c);
			}else if(listaCab.tipo.equals("S")) {
				image.setImageResource(R.drawable.similar);
			}else if(listaCab.tipo.equals("B")) {
				image.setImageResource(R.drawable.brind);
			}else if(listaCab.tipo.equals("E")) {
				image.setImageResource(R.drawable.comissao_especial);
			}else if(listaCab.tipo.equals("M")) {
				image.setImageResource(R.drawable.mix);
			}else if(listaCab.tipo.equals("A")) {
				image.setImageResource(R.drawable.ic_preco);
			}
		}
		
		return v;
	}

}
