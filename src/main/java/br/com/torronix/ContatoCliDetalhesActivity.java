/*
 * Shows every field of one client contact. The contact is chosen by the client in ATACContext and
 * the sequence number that ContatoCliActivity stored there. Each field starts as its "not
 * registered" string resource and is replaced only when the database value is non-null.
 */
package br.com.torronix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import br.com.torronix.vo.ContatoCliVo;

public class ContatoCliDetalhesActivity extends Activity{
	
	private ATACContext ctx=ATACContext.getInstance();	
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.contatocli_detalhe_tela);
			setTitle("Contatos");
			
			System.gc();			
			
			TextView nome = (TextView) findViewById(R.id.nome);
			TextView endereco=(TextView) findViewById(R.id.endereco);
			TextView bairro=(TextView) findViewById(R.id.bairro);
			TextView cidade=(TextView) findViewById(R.id.cidade);
			TextView telefone=(TextView) findViewById(R.id.Tel);
			TextView celular=(TextView) findViewById(R.id.cel);
			TextView fax=(TextView) findViewById(R.id.fax);
			TextView email=(TextView) findViewById(R.id.email);
			
			String auxnome="" + getString(R.string.txtNomeNaoCad);
			String auxendereco= "" + getString(R.string.txtEndNaoCad);
			String auxbairro="" + getString(R.string.txtBairroNaoCad);
			String auxcidade="" + getString(R.string.txtCidadeNaoCad);
			String auxtelefone="" + getString(R.string.txtTelNaoCad);
			String auxcelular="" + getString(R.string.txtCelNaoCad);
			String auxfax="" + getString(R.string.txtFaxNaoCad);
			String auxemail="" + getString(R.string.txtEmailNaoCad);
			
			DBAdapter db=new DBAdapter(this);
			// Depends on setNumSeqContatoCli having run before this screen starts, since both keys
			// come from the shared context and not from the Intent.
			ContatoCliVo contato=db.contatoCli(ctx.getClienteSelecionado().CODCLI,ctx.getNumSeqContatoCli());
			
			// Only null counts as missing, so an empty string is shown as empty rather than as the
			// placeholder. For example, a contact with no fax but an email shows the fax
			// placeholder and the real email.
			if(contato.getNomcli() != null){
				auxnome=contato.getNomcli();
			}
			if(contato.getEndctt() != null){
				auxendereco=contato.getEndctt();
			}
			if(contato.getNombaictt() != null){
				auxbairro=contato.getNombaictt();
			}
			if(contato.getNomlocctt() != null){
				auxcidade=contato.getNomlocctt();
			}
			if(contato.getNumtelctt() != null){
				auxtelefone=contato.getNumtelctt();
			}
			if(contato.getNumtelcelctt() != null){
				auxcelular=contato.getNumtelcelctt();
			}
			if(contato.getNumfaxctt() != null){
				auxfax=contato.getNumfaxctt();
			}
			if(contato.getEmail() != null){
				auxemail=contato.getEmail();
			}
			
			nome.setText(auxnome);
			endereco.setText(auxendereco);
			bairro.setText(auxbairro);
			cidade.setText(auxcidade);
			telefone.setText(auxtelefone);
			celular.setText(auxcelular);
			fax.setText(auxfax);
			email.setText(auxemail);
				
		}

		private void onResumo(){
			super.onResume();
		}

}
