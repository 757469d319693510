/*
 * Lists reduced prices and makes the user mark them as read before leaving. Each resume, and each
 * tap on the not-seen checkbox, reloads listaPrecos from listaPrecosQueReduziram with the checkbox
 * state and builds a new adapter. Prices are marked one at a time through marcarPrecoQueReduziu,
 * either for the tapped row or for every listed row. existePrecoQueReduziuNaoLido decides whether
 * the screen may close.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import br.com.torronix.adapter.PrecosQueReduziramAdapter;
import br.com.torronix.modelClasse.PrecosQueReduziram;

import java.util.List;

public class PrecosQueReduziramActivity extends Activity {

    private DBAdapter db;
    private PrecosQueReduziramAdapter adapter;
    private List<PrecosQueReduziram> listaPrecos;

    private ListView lstPrecos;
    private CheckBox chkNaoVisto;
    private Button btnMarcaTodos;
    private Button btnSair;
    private ATACContext ctx = ATACContext.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precos_que_reduziram);
        System.gc();
        this.setTitle(null);
        db = new DBAdapter(this);

        carregaCampos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        atualizaTela();
    }

    private void carregaCampos(){

        lstPrecos = (ListView) findViewById(R.id.lst_precos_que_reduziram);
        chkNaoVisto = (CheckBox) findViewById(R.id.chk_precos_que_reduziram_nao_vistos);
        btnMarcaTodos = (Button) findViewById(R.id.btn_precos_que_reduziram_marcar_todos);
        btnSair = (Button) findViewById(R.id.btn_precos_que_reduziram_sair);

        chkNaoVisto.setOnClickListener(v -> atualizaTela());

        btnMarcaTodos.setOnClickListener(view -> new AlertDialog.Builder(PrecosQueReduziramActivity.this)
                .setTitle("Atenção")
                .setMessage("Marcar todos os preços como lidos?")
                .setPositiveButton("Sim", (dialog1, id1) -> {
                    // Stays true only if every marcarPrecoQueReduziu call returns true. The screen
                    // closes only when that holds and the not-seen filter is on; the list is not
                    // reloaded in either case.
                    boolean removeuTodos = true;
                    for (int i = 0; i < listaPrecos.size(); i++) {
                        PrecosQueReduziram preco = listaPrecos.get(i);

                        if(!db.marcarPrecoQueReduziu(preco)){
                          removeuTodos = false;
                        }
                    }
                    if (chkNaoVisto.isChecked() && removeuTodos) {
                        PrecosQueReduziramActivity.this.finish();
                    }
                }).setNegativeButton("Não", (dialog1, id1) -> dialog1.cancel()).show());

        // Sair closes the screen only when the database reports no unread price; otherwise a toast
        // keeps the user here.
        btnSair.setOnClickListener(view -> {
            if(db.existePrecoQueReduziuNaoLido()){
                Toast.makeText(PrecosQueReduziramActivity.this, "Existem preços não marcados como lidos.", Toast.LENGTH_SHORT).show();
            }else{
                PrecosQueReduziramActivity.this.finish();
            }
        });

        lstPrecos.setOnItemClickListener((parent, view, position, id) -> new AlertDialog.Builder(PrecosQueReduziramActivity.this)
                .setTitle("Atenção")
                .setMessage("Marcar preço como lido?")
                .setPositiveButton("Sim", (dialog1, id1) -> {
                    PrecosQueReduziram preco = (PrecosQueReduziram) lstPrecos.getItemAtPosition(position);

                    // With the filter on, a marked row no longer belongs in the list, so it is
                    // removed from listaPrecos, the list handed to the adapter. With the filter
                    // off it stays, and only the redraw below runs.
                    if(db.marcarPrecoQueReduziu(preco) && chkNaoVisto.isChecked()){
                        listaPrecos.remove(position);
                    }

                    adapter.notifyDataSetChanged();

                    // Closes as soon as no unread price remains, whichever filter is set.
                    if(!db.existePrecoQueReduziuNaoLido()){
                        PrecosQueReduziramActivity.this.finish();
                    }
                }).setNegativeButton("Não", (dialog1, id1) -> dialog1.cancel()).show());

    }

    private void atualizaTela(){


        // The checkbox state is passed as the first argument, so the rows shown follow the
        // not-seen filter.
        listaPrecos = db.listaPrecosQueReduziram(chkNaoVisto.isChecked(), 0);

        adapter = new PrecosQueReduziramAdapter(this, listaPrecos);
        lstPrecos.setAdapter(adapter);
    }
}
