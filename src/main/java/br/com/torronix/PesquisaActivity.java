/*
 * Walks the user through product surveys and records one chosen option per question for the
 * selected client. Headers come from pesquisapalmcVectory, each header's questions from
 * pesquisapalmpVectory, and each question's options from pesquisapalmoVectory. pesquisaC holds the
 * header list, pesquisaP the current header's questions, and pesquisaO the options of the question
 * on screen. onCreate shows the first question of the first header. Each proximaPergunta call
 * saves the selected option and then shows the next question or moves to the next header; after
 * the last question of the last header it closes and opens PedidoActivity. Back calls
 * deletaPesquisa for the client and returns to CarteiraClienteActivity.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.vo.PesquisapalmcVO;
import br.com.torronix.vo.PesquisapalmoVO;
import br.com.torronix.vo.PesquisapalmpVO;

import java.util.ArrayList;

public class PesquisaActivity extends Activity {

    //=================================================
    //DECLARAÇÃO DE OBJETOS
    //=================================================
    private  ListView respostas;
    private  String[] itemResposta;
    private  String rca;

    ATACContext ctx = ATACContext.getInstance();

    //=================================================
    //DECLARAÇÃO DE VARIÁVEIS
    //=================================================
    private int id_pergunta = 0;
    /**
     * Zero-based index into pesquisaC of the header being answered.
     */
    private int id_pesquisa = 0;

    /**
     * Text of the option last tapped. Empty means nothing has been picked yet, and it is reset
     * after each new question is loaded.
     */
    private String resposta_selecionada = "";


    private ArrayList<PesquisapalmpVO> pesquisaP = new ArrayList<PesquisapalmpVO>();
    private ArrayList<PesquisapalmcVO> pesquisaC = new ArrayList<PesquisapalmcVO>();
    private ArrayList<PesquisapalmoVO> pesquisaO = new ArrayList<PesquisapalmoVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pesquisa);

        setTitle("Pesquisa");

        DBAdapter db = new DBAdapter(this);
        //===================================
        //CONSULTA CABEÇALHO PESQUISA
        //===================================
        System.gc();
        PesquisapalmcVO[] tmp2 = db.pesquisapalmcVectory();
        SharedPreferences settings = getSharedPreferences("atac.prefs", MODE_PRIVATE);
        // Kept as text and passed through Integer.parseInt whenever an answer is saved, so an
        // empty or non-numeric stored rca makes that save throw NumberFormatException.
        rca = settings.getString("rca", "");

        for(int i=0; i<tmp2.length; i++){
            pesquisaC.add(tmp2[i]);
        }

        //===================================
        //CONSULTA PALMP - PERGUNTA X PRODUTO
        //===================================
        PesquisapalmpVO[] tmp = db.pesquisapalmpVectory(pesquisaC.get(id_pesquisa).getCODPQS());

        // pesquisaC.get(0) above and pesquisaP.get(0) below throw IndexOutOfBoundsException when
        // there are no headers or the first header has no questions.
        if(pesquisaP.size()>0){
            pesquisaP.clear();
        }
        for(int i=0; i<tmp.length; i++){
            pesquisaP.add(tmp[i]);
        }

        Button prox = (Button) findViewById(R.id.btnProximaPergunta);
        prox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proximaPergunta();
            }
        });

        TextView pergunta = (TextView) findViewById(R.id.edtPergunta);
        pergunta.setText("Produto: "+pesquisaP.get(id_pergunta).getNOMPGT().trim() +"\n Cod. Barras: "+ pesquisaP.get(id_pergunta).getCODBAR());
        this.respostas = (ListView) findViewById(R.id.listResposta);

        //===================================
        //CONSULTA PALMO - OPÇÕES POR PERGUNTA
        //===================================
        PesquisapalmoVO[] tmp3 = db.pesquisapalmoVectory(pesquisaC.get(id_pesquisa).getCODPQS(), pesquisaP.get(id_pergunta).getCODPGT());

        for(int i=0; i<tmp3.length; i++){
            pesquisaO.add(tmp3[i]);
        }

        itemResposta = new String[pesquisaO.size()];
        for (int i=0; i<pesquisaO.size();i++){
            // pesquisaO starts empty and is filled only from tmp3 just above, so tmp3[i] and
            // pesquisaO.get(i) are the same option.
            itemResposta[i] = ""+tmp3[i].getNOMOPC();
        }

        this.respostas.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_checked, itemResposta));
        this.respostas.setClickable(true);

        this.respostas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the tapped option's text is kept; proximaPergunta finds the option again by
                // matching that name.
                resposta_selecionada = respostas.getItemAtPosition(position).toString();

            }
        });

        TextView titulo = (TextView) findViewById(R.id.lblTitulo);
        titulo.setText(pesquisaC.get(id_pesquisa).getNOMPQS().trim());

        TextView contador = (TextView) findViewById(R.id.lblContador);
        // With three questions this reads "1 de 3"; the increment below makes id_pergunta equal
        // that shown number.
        contador.setText((id_pergunta+1) +" de "+ pesquisaP.size());

        id_pergunta++;
        db.close();
    }

    private void proximaPergunta() {

        DBAdapter db = new DBAdapter(this);

        if(!resposta_selecionada.equals("")){
            //===================================================
            //GRAVA RESPOSTA
            //===================================================
            for(int i=0; i<pesquisaO.size(); i++){

                // Options are matched by name, and each match saves one answer with that option's
                // survey, question and option codes and raises id_pergunta by one. If no name
                // matches, nothing is saved and the branch below shows the same question again.
                if(pesquisaO.get(i).getNOMOPC().equals(resposta_selecionada)){
                    PesquisapalmoVO aux;
                    aux = pesquisaO.get(i);
                    db.gravaRespostaPesquisa(aux.getCODPQS(), aux.getCODPGT(), aux.getCODOPC(), ctx.getClienteSelecionado().CODCLI, Integer.parseInt(rca));
                    id_pergunta++;
                }

            }

            // Trace with three questions: answering the third raises id_pergunta from 3 to 4, so 4
            // > 3 here. On the last header the survey ends; otherwise the third branch sees 4-1 ==
            // 3 and moves to the next header.
            if((id_pergunta > pesquisaP.size()) && (id_pesquisa+1 == pesquisaC.size())){
                //===================================================
                //PESQUISA FINALIZADA
                //===================================================
                this.finish();

                // finish() only marks this activity to close, so the following startActivity still
                // runs.
                Intent i = new Intent(this.getApplicationContext(),PedidoActivity.class);
                startActivity(i);

            }else if((id_pergunta <= pesquisaP.size()) && (id_pesquisa+1 <= pesquisaC.size())){

                //===================================================
                //CARREGA PROXIMA PERGUNTA
                //===================================================
                TextView pergunta = (TextView) findViewById(R.id.edtPergunta);
                // After the increment, id_pergunta is the one-based number of the next question.
                // For example, answering question 1 of 3 gives id_pergunta 2, and pesquisaP.get(1)
                // is shown.
                pergunta.setText("Produto: "+pesquisaP.get(id_pergunta-1).getNOMPGT().trim() +"\n Cod. Barras: "+ pesquisaP.get(id_pergunta-1).getCODBAR());
                this.respostas = (ListView) findViewById(R.id.listResposta);

                //===================================
                //CONSULTA PALMO - OPÇÕES POR PERGUNTA
                //===================================
                PesquisapalmoVO[] tmp3 = db.pesquisapalmoVectory(pesquisaC.get(id_pesquisa).getCODPQS(), pesquisaP.get(id_pergunta-1).getCODPGT());

                pesquisaO.clear();
                for(int i=0; i<tmp3.length; i++){
                    pesquisaO.add(tmp3[i]);
                }



                itemResposta = new String[pesquisaO.size()];

                for (int i=0; i<pesquisaO.size();i++){
                    itemResposta[i] = ""+pesquisaO.get(i).getNOMOPC();
                }

                this.respostas.setAdapter(null);
                this.respostas.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_checked, itemResposta));
                db.close();

                TextView contador = (TextView) findViewById(R.id.lblContador);
                contador.setText((id_pergunta) +" de "+ pesquisaP.size());

                TextView titulo = (TextView) findViewById(R.id.lblTitulo);
                titulo.setText(pesquisaC.get(id_pesquisa).getNOMPQS());


                resposta_selecionada ="";

                if((id_pergunta > pesquisaP.size()) && (id_pesquisa+1 == pesquisaC.size())){
                    //===================================================
                    //PESQUISA FINALIZADA
                    //===================================================
                    this.finish();

                    Intent i = new Intent(this.getApplicationContext(),PedidoActivity.class);
                    startActivity(i);
                }

            }else if((id_pergunta-1 == pesquisaP.size()) && (pesquisaC.size() > 1)){

                // The first branch already handles the last header, so here id_pesquisa is below
                // the final index and the increment points at an existing header.
                if(id_pesquisa < pesquisaC.size()){
                    id_pesquisa++;
                }
                // Moving to the next header loads its questions, and id_pergunta restarts at 1.
                id_pergunta = 1;

                //===================================
                //CONSULTA PALMP - PERGUNTA X PRODUTO
                //===================================
                PesquisapalmpVO[] tmp = db.pesquisapalmpVectory(pesquisaC.get(id_pesquisa).getCODPQS());

                // The new header needs at least one question, or pesquisaP.get(0) below throws
                // IndexOutOfBoundsException.
                if(pesquisaP.size()>0){
                    pesquisaP.clear();
                }
                for(int i=0; i<tmp.length; i++){
                    pesquisaP.add(tmp[i]);
                }

                TextView pergunta = (TextView) findViewById(R.id.edtPergunta);
                pergunta.setText("Produto: "+pesquisaP.get(id_pergunta-1).getNOMPGT().trim() +"\n Cod. Barras: "+ pesquisaP.get(id_pergunta-1).getCODBAR());

                PesquisapalmoVO[] tmp3 = db.pesquisapalmoVectory(pesquisaC.get(id_pesquisa).getCODPQS(), pesquisaP.get(id_pergunta-1).getCODPGT());
                pesquisaO.clear();
                for(int i=0; i<tmp3.length; i++){
                    pesquisaO.add(tmp3[i]);
                }
                itemResposta = new String[pesquisaO.size()];
                for (int i=0; i<pesquisaO.size();i++){
                    itemResposta[i] = ""+pesquisaO.get(i).getNOMOPC();
                }
                this.respostas.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_checked, itemResposta));

                TextView contador = (TextView) findViewById(R.id.lblContador);
                contador.setText((id_pergunta) +" de "+ pesquisaP.size());

                TextView titulo = (TextView) findViewById(R.id.lblTitulo);
                titulo.setText(pesquisaC.get(id_pesquisa).getNOMPQS());

                resposta_selecionada ="";
            }

        }else{
            Toast.makeText(this, "Selecione uma resposta!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back handling: deletaPesquisa runs for the selected client before
        // CarteiraClienteActivity is opened.
        DBAdapter db = new DBAdapter(this);
        db.deletaPesquisa(ctx.getClienteSelecionado().CODCLI);
        db.close();

        this.finish();

        Intent i = new Intent(this.getApplicationContext(),CarteiraClienteActivity.class);
        startActivity(i);
    }

    private  void onResumo(){
        super.onResume();

    }

}
