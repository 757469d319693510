/*
 * Lists the product catalogs stored through DBAdapter and runs the action the user picks for each
 * one. The list is reloaded in onResume and after a deletion. List rows call opcoesCatalogo and
 * selecionarCatalogo with a position that indexes listaCatalogo. Saving or sharing builds a PDF on
 * a worker thread while a progress dialog is shown. The worker and handlerPdfCatalogo share
 * pdfCatalgo and retornoPdfCatalogo: the worker fills them, then message 0 tells the handler, on
 * the main thread, to report the outcome and dismiss the dialog.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import br.com.torronix.adapter.CatalogoProdutoAdapter;
import br.com.torronix.dialog.DialogConfiguracaoProduto;
import br.com.torronix.modelClasse.CatalogoProdutoC;

import java.io.File;
import java.util.List;

public class GerenciadorCatalogoProdutoActivity extends Activity {

    private ImageButton btnConfiguracao;
    private ImageButton btnNovo;
    private RecyclerView lstCatalogo;

    /**
     * Database adapter used to list and delete catalogs and to check the connection before PDF
     * generation.
     */
    private DBAdapter db = new DBAdapter(this);
    SharedPreferences preferences;

    /**
     * Backing list of the RecyclerView; positions passed to the public methods index into it, so
     * it must match what the adapter is showing.
     */
    private List<CatalogoProdutoC> listaCatalogo;
    private CatalogoProdutoAdapter adapterCatalogo;

    //gerar PDF
    private PDFCatalago pdfCatalgo;
    /**
     * Outcome of the last PDF generation: "OK" on success, otherwise the message shown to the
     * user.
     */
    private String retornoPdfCatalogo;
    /**
     * Created by gerarPDF and dismissed by the handler when message 0 arrives.
     */
    private ProgressDialog dialogProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gerenciador_catalogo_produtos);

        Util.carregarCabecalho(this, "Catálogo de produtos", 8);

        preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);

        btnConfiguracao = (ImageButton) findViewById(R.id.btn_gerenciador_catalogo_produto_configuracao);
        btnNovo = (ImageButton) findViewById(R.id.btn_gerenciador_catalogo_produto_novo);
        lstCatalogo = (RecyclerView) findViewById(R.id.lst_gerenciador_catalogo_produto);
        lstCatalogo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        btnConfiguracao.setOnClickListener(v -> {
            DialogConfiguracaoProduto dialogConf = new DialogConfiguracaoProduto(GerenciadorCatalogoProdutoActivity.this);
            dialogConf.exibirDialog();
        });

        // Opens the item screen without a catalog extra, unlike selecionarCatalogo, which passes
        // the chosen catalog as "catalogoSelecionado".
        btnNovo.setOnClickListener(v -> {
            Intent i = new Intent(GerenciadorCatalogoProdutoActivity.this, CatalogoProdutoItensActivity.class);
            startActivity(i);
        });
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Reloading here makes catalogs created or edited in CatalogoProdutoItensActivity appear
        // when the user comes back.
        atualizaTela();
    }

    private void atualizaTela(){
        // A new adapter is built on each reload so the RecyclerView shows the freshly read list.
        listaCatalogo = db.listarCatalogoProduto(null, null);
        adapterCatalogo = new CatalogoProdutoAdapter(this, listaCatalogo);
        lstCatalogo.setAdapter(adapterCatalogo);
    }

    /**
     * Each known menu entry consumes the click by returning true; other items return false and are
     * left to default handling.
     */
    public void opcoesCatalogo(final int position, View v){
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inf = popup.getMenuInflater();
        inf.inflate(R.menu.menu_opcoes_catalogo, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_opcoes_catalogo_excluir:
                    excluirCatalogo(position);
                    return true;

                case R.id.menu_opcoes_catalogo_salvar_pdf:
                    salvarPDF(position);
                    return true;

                case R.id.menu_opcoes_catalogo_compartilhar_pdf:
                    compartilharPDF(position);
                    return true;

                default:
                    return false;
            }
        });

        popup.show();
    }

    public void selecionarCatalogo(int position){
        CatalogoProdutoC catalogo = listaCatalogo.get(position);

        Intent i = new Intent(this, CatalogoProdutoItensActivity.class);
        i.putExtra("catalogoSelecionado", catalogo);
        startActivity(i);
    }

    public void excluirCatalogo(int position){
        final CatalogoProdutoC catalogo = listaCatalogo.get(position);

        // The catalog is deleted only after confirmation, and the list is then reloaded so
        // positions match the database again; "Não" just closes the dialog.
        new  AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.strConfirmar)
                .setMessage("Deseja realmente excluir o catalogo " + catalogo.getNOMCTG() + " ?")
                .setPositiveButton(R.string.strSim,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        db.excluirCatalogoProduto(catalogo);
                        atualizaTela();
                    }
                }).setNegativeButton(R.string.strNao,null).show();
    }

    public void salvarPDF(int position){
        CatalogoProdutoC catalogo = listaCatalogo.get(position);

        // Saving generates the PDF and then offers it to a viewer chosen by the user.
        gerarPDF(catalogo, Constantes.ACAO_VISUALIZAR);
    }

    public void compartilharPDF(int position){
        CatalogoProdutoC catalogo = listaCatalogo.get(position);

        gerarPDF(catalogo, Constantes.ACAO_COMPARTILHAR);
    }

    private void gerarPDF(CatalogoProdutoC catalogo, int acao){
        // The progress dialog is indeterminate and cannot be cancelled, so it stays until the
        // handler receives message 0; every path in gerarPdfCatalgo sends that message.
        dialogProgress = ProgressDialog.show(this, "Catálogo de produtos", "Gerando PDF...", true, false);

        gerarPdfCatalgo(catalogo, acao);
    }

    private void gerarPdfCatalgo(CatalogoProdutoC catalogo, final int acao){
        // Generation is attempted only when db.verificaConexao reports a connection; without one
        // the error message is set and message 0 is sent right away.
        if(db.verificaConexao(this)){
            Thread t = new Thread(() -> {
            try{
                db.atualizaMensagemDialog(handlerPdfCatalogo, "Gerando PDF");

                String caminho = preferences.getString("diretorio_local","/sdcard/atacmobile/") + "arquivos/";
                // Any previous PDFCatalogo.pdf is deleted first so an old file is never opened or
                // shared in place of a new one.
                File file = new File(caminho + "/PDFCatalogo.pdf");
                if(file.exists())
                    file.delete();

                // The result is read from pdfCatalgo.retorno right after the constructor returns,
                // so generation is expected to finish inside it.
                pdfCatalgo = new PDFCatalago(GerenciadorCatalogoProdutoActivity.this, caminho, "PDFCatalogo.pdf", catalogo, handlerPdfCatalogo);

                retornoPdfCatalogo = pdfCatalgo.retorno.trim();

                // Only the exact text "OK", after trimming, counts as success; anything else is
                // wrapped into a failure message.
                if(retornoPdfCatalogo.equals("OK")){
                    File arquivoPDF = new File((caminho + "/PDFCatalogo.pdf"));
                    if(arquivoPDF.exists()){
                        // The file is exposed through the FileProvider authority
                        // "<package>.provider" so the receiving app gets a content URI rather than
                        // a file path.
                        Uri path = FileProvider.getUriForFile(GerenciadorCatalogoProdutoActivity.this,
                                getApplicationContext().getPackageName() + ".provider",
                                arquivoPDF);

                        // ACAO_VISUALIZAR opens the PDF through a chooser of viewers, ignoring
                        // ActivityNotFoundException when none exists; any other action sends it as
                        // an attachment.
                        if(acao == Constantes.ACAO_VISUALIZAR){
                            Intent target = new Intent(Intent.ACTION_VIEW);
                            target.setDataAndType(path,"application/pdf");
                            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            Intent openChooser = Intent.createChooser(target, "Open File");
                            try {
                                startActivity(openChooser);
                            } catch (ActivityNotFoundException e) {
                            }
                        } else { //compartilhar
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, path);
                            sendIntent.setType("application/pdf");
                            Intent shareIntent = Intent.createChooser(sendIntent, null);
                            startActivity(shareIntent);
                        }

                    }else{
                        // Overwriting retornoPdfCatalogo here makes the handler take the failure
                        // branch even though the generator answered "OK".
                        retornoPdfCatalogo = "Não foi possivel localizar o arquivo: " + caminho + "/PDFCatalogo.pdf";
                    }
                }else{
                    retornoPdfCatalogo = "Não foi possivel criar o arquivo. \n" + retornoPdfCatalogo;
                }
            }catch(Exception e){
                // Any exception during generation becomes a failure message, so the handler still
                // runs and the progress dialog is still dismissed.
                retornoPdfCatalogo = "Não foi possivel criar o arquivo. Motivo: " + e.getMessage();
            }
            handlerPdfCatalogo.sendEmptyMessage(0);
            });
            t.start();
        }else{
            retornoPdfCatalogo = "Não foi possível atualizar os ultimos preços. \n \nFavor verifique sua conexão";
            handlerPdfCatalogo.sendEmptyMessage(0);
        }
    }

    //Handler que recebe o progresso e o resultado da geração do PDF
    Handler handlerPdfCatalogo = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages whose what is not 0 carry progress text under the "msg" key, which replaces
            // the dialog's message; what 0 marks the end of generation.
            String m = msg.getData().getString("msg");

            if(msg.what == 0){
                if(retornoPdfCatalogo.equals("OK")){
                    // On success, warnings collected in pdfCatalgo.advertencia are shown in a
                    // dialog; with none, a toast confirms the catalog.
                    if(!pdfCatalgo.advertencia.equals("")){
                        //criar um alertDalog
                        AlertDialog alertDialog = new  AlertDialog.Builder(GerenciadorCatalogoProdutoActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert).setTitle("Catalogo gerado com advertencias")
                                .setMessage(pdfCatalgo.advertencia).setNeutralButton(R.string.strOk,new android.content.DialogInterface.OnClickListener(){
                                    public void onClick(android.content.DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();

                    }else{
                        Toast.makeText(GerenciadorCatalogoProdutoActivity.this,
                                "Catálogo gerado com sucesso!",
                                Toast.LENGTH_LONG).show();
                    }
                }else{
                    //criar um alertDalog
                    AlertDialog alertDialog = new  AlertDialog.Builder(GerenciadorCatalogoProdutoActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert).setTitle("Catalogo não gerado")
                            .setMessage(retornoPdfCatalogo).setNeutralButton(R.string.strOk,new android.content.DialogInterface.OnClickListener(){
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();

                }
                dialogProgress.dismiss();
            } else {
                dialogProgress.setMessage(m);
            }
        }
    };

}
