/*
 * Lets the user walk down a tree of detail lines for the report chosen in ATACContext, keeping the
 * path as a stack in that context. atualizaTela loads the lines under the current stack top and
 * clears the shown selection. Tapping a line shows its observation and records its NUMLAN in
 * detalheAtual. detalhar pushes that number and reloads. voltar and the back key pop and reload,
 * and they leave the screen once the pop returns -1. onResume reloads, so coming back to this
 * screen shows the current level.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.torronix.vo.ConsultaDetalheVO;
import br.com.torronix.vo.VO;

public class ConsultaDetalheActivity extends Activity {
	private ATACContext ctx = ATACContext.getInstance();
	/**
	 * The line last shown by exibeDetalhe. It stays -1 until a line is tapped, and that -1 is what
	 * detalhar pushes if nothing was selected.
	 */
	private long detalheAtual = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consulta_detalhada_tela);
		setTitle("Consulta");

		// observação somente leitura
		EditText obs = (EditText) findViewById(R.id.edtObservacao);
		obs.setKeyListener(null);

		ListView lv = (ListView) findViewById(R.id.listDetalhes);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
				ConsultaDetalheVO e = (ConsultaDetalheVO) parent.getItemAtPosition(posicao);
				exibeDetalhe(e);
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int posicao, long id) {
				// clique longo permite detalhar
				ConsultaDetalheVO cd = (ConsultaDetalheVO) parent.getItemAtPosition(posicao);
				exibeDetalhe(cd);
				// Only lines with children descend a level. detalhar ignores its View argument, so
				// passing null is enough.
				if (cd.NUMFILHOS > 0) {
					detalhar(null);
					return true;
				}
				// For a line with no children, returning false leaves the long press unconsumed.
				return false;
			}
		});

		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		atualizaTela();
	}

	public void atualizaTela() {
		// Both keys are read from the shared context on every call, so a push or pop made just
		// before decides which level is loaded.
		long idDetalhe = ctx.detalheAtual();
		long consultaMaster = ctx.getConsultaMaster();
		DBAdapter db = new DBAdapter(this);
		final ConsultaDetalheVO[] detalhes = db.listaConsultaDetalhe(consultaMaster, idDetalhe);

		ListView listaDetalhes = (ListView) findViewById(R.id.listDetalhes);
		listaDetalhes.setAdapter(new ConsultaDetalheAdapter(detalhes));

		((TextView) findViewById(R.id.lblDetalheSelecionado)).setText("");
		EditText obs = (EditText) findViewById(R.id.edtObservacao);
		obs.setText("");
		db.close();
	}

	public void exibeDetalhe(ConsultaDetalheVO cd) {
		String observacao = cd.OBSLAN;
		EditText obs = (EditText) findViewById(R.id.edtObservacao);
		obs.setText(observacao);

		TextView detalhe = (TextView) findViewById(R.id.lblDetalheSelecionado);
		detalhe.setText(cd.NOMLAN);
		detalheAtual = cd.NUMLAN;
	}

	public void detalhar(View view) {
		ctx.empilhaConsultaDetalhe(detalheAtual);
		atualizaTela();
	}

	public void voltar(View view) {
		long idDet = ctx.desempilhaConsultaDetalhe();
		// A -1 from the pop means no level is left, so this reopens the report list and ends this
		// screen instead of reloading.
		if (idDet == -1) {
			Intent intentFoto = new Intent(getApplicationContext(), ConsultaActivity.class);
			startActivity(intentFoto);
			finish();
		} else {
			atualizaTela();
		}
	}

	@Override
	public void onBackPressed() {
		// Same pop as voltar, but at the top level the default back behaviour ends the screen
		// instead of starting ConsultaActivity.
		long idDet = ctx.desempilhaConsultaDetalhe();
		if (idDet == -1) {
			super.onBackPressed();
		} else {
			atualizaTela();
		}
	}

	static class ViewHolder {
		TextView descricao;
		TextView valor;
	}

	class ConsultaDetalheAdapter extends BaseAdapter {
		VO[] lista;

		public ConsultaDetalheAdapter(VO[] lista) {
			this.lista = lista;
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
		public View getView(int posicao, View row, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			ConsultaDetalheVO m = (ConsultaDetalheVO) lista[posicao];
			ConsultaDetalheActivity.ViewHolder holder;
				if (row == null) {
					row = inflater.inflate(R.layout.linha_consulta_detalhe, parent, false);
					holder = new ViewHolder();
					holder.descricao = (TextView) row.findViewById(R.id.lblConsultaDetalhe_Descricao);
					holder.valor = (TextView) row.findViewById(R.id.lblConsultaDetalhe_Valor);
					row.setTag(holder);
				} else {
					holder = (ViewHolder) row.getTag();
				}
				// Lines with children (NUMFILHOS > 0) are drawn green to mark that they can be
				// opened. The colour is set on every call because a recycled row would otherwise
				// keep the previous row's colour.
				int cor = Color.WHITE;
				if (m.NUMFILHOS > 0)
					cor = Color.GREEN;
				holder.descricao.setTextColor(cor);
				holder.valor.setTextColor(cor);
				holder.descricao.setText(m.NOMLAN);
				holder.valor.setText(m.VALLAN);
			return row;
		}

	}
}
