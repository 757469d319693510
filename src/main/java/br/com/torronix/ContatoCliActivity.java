/*
 * Lists the contacts of the client selected in ATACContext and lets the user call one or open its
 * details. onCreate loads the contacts by the client's CODCLI into an array that the adapter and
 * the click listener share. A tap stores that contact's sequence number in the context before
 * starting ContatoCliDetalhesActivity, which reads the number back. Each row also has a call
 * button that asks for the phone-call permission when it is missing.
 */
package br.com.torronix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.torronix.vo.ContatoCliVo;

public class ContatoCliActivity extends Activity {

	private ATACContext ctx = ATACContext.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contatocli_tela);
		setTitle("Contatos");

		System.gc();

		ListView contatocli = (ListView) findViewById(R.id.listContatoCli);

		DBAdapter db = new DBAdapter(this);
		final ContatoCliVo[] vo = db.contatoCli(ctx.getClienteSelecionado().CODCLI);

		ContatoCliAdapter contatoAdapter = new ContatoCliAdapter(vo);
		contatocli.setAdapter(contatoAdapter);

		contatocli.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
				// The sequence number must be stored before the Intent starts, because the detail
				// screen looks the contact up by it.
				ctx.setNumSeqContatoCli(vo[posicao].getNumseq());
				Intent i = new Intent(ctx.getAppContext(), ContatoCliDetalhesActivity.class);
				startActivity(i);
			}

		});

	}

	private void onResumo() {
		super.onResume();
	}

	static class ViewHolder {
		TextView tipoctt;
		TextView nomcttcli;
		TextView numtelctt;
		ImageView imgTelefone;
		TextView email;
	}

	class ContatoCliAdapter extends BaseAdapter {
		ContatoCliVo[] lista;

		public ContatoCliAdapter(ContatoCliVo[] vo) {
			lista = vo;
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
		public View getView(int posicao, View v, ViewGroup parent) {
			// A DBAdapter is opened on every row draw, used only to turn the contact-type code
			// into its text.
			DBAdapter db = new DBAdapter(getApplicationContext());
			LayoutInflater inflater = getLayoutInflater();
			ViewHolder holder;
			if (v == null) {
				v = inflater.inflate(R.layout.linha_contatocli_tela, parent, false);
				holder = new ViewHolder();
				holder.tipoctt = (TextView) v.findViewById(R.id.tipoCtt);
				holder.nomcttcli = (TextView) v.findViewById(R.id.nome);
				holder.numtelctt = (TextView) v.findViewById(R.id.numtel);
				holder.imgTelefone = (ImageView) v.findViewById(R.id.linha_contatocli_btn_telefone);
				holder.email = (TextView) v.findViewById(R.id.email);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// Concatenating with an empty string turns whatever tipoContatoCli returns, null
			// included, into display text.
			holder.tipoctt.setText("" + db.tipoContatoCli(lista[posicao].getIdetipctt()));

			holder.nomcttcli.setText(lista[posicao].getNomcli());
			String tel;
			// With no phone number the row shows the "not registered" text and hides the call
			// button, so that placeholder can never be dialled.
			if (lista[posicao].getNumtelctt() == null) {
				tel = "" + getString(R.string.txtTelNaoCad);
				holder.imgTelefone.setVisibility(View.GONE);
			} else {
				tel = lista[posicao].getNumtelctt();
				holder.imgTelefone.setVisibility(View.VISIBLE);
			}
			holder.numtelctt.setText(tel);

			holder.email.setText(lista[posicao].getEmail());
			// The listener is replaced on every draw and reads the number from the TextView at
			// click time, so a recycled row dials the number it currently shows.
			final ViewHolder holderTel = holder;
			holder.imgTelefone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ActivityCompat.checkSelfPermission(ContatoCliActivity.this,
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						// Without the permission, this tap only sends the request with code 123
						// and returns. A call is placed only on a later tap, once the permission
						// is granted.
						ActivityCompat.requestPermissions(ContatoCliActivity.this,
								new String[] { Manifest.permission.CALL_PHONE }, 123);
						return;
					}
					Intent intentLigar = new Intent(Intent.ACTION_CALL);
					intentLigar.setData(Uri.parse("tel:" + holderTel.numtelctt.getText().toString()));
					startActivity(intentLigar);
				}
			});
			return v;
		}
	}
}
