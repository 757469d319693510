/*
 * Shows the past orders of the client held in the shared context and lets the user clone one or
 * open its timeline. The screen first lists the orders from the local database, sorted
 * newest-first by date text. A worker thread then asks the server for the client's orders and
 * reports back through the handler. Message 1 shows the progress bar; message 0 merges the server
 * orders into the list and redraws it. Cloning rebuilds each item's prices and taxes through
 * DBAdapter, saves the new order and opens PedidoActivity with it. The worker threads and the
 * handler share retornoAtualizacao, pedidosServidor and listPedidos.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.ItemUltimoPedidoAdapter;
import br.com.torronix.adapter.UltimosPedidosAdapter;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.other.AtualizarTimeline;
import br.com.torronix.other.AtualizarUltimosPedidos;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.PrecoVO;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UltimosPedidosActivity extends Activity {

    /**
     * Shared singleton context. Cloning overwrites the selected client, the special discount and
     * the sales surcharge held here.
     */
    private ATACContext ctx = ATACContext.getInstance();

    private final Locale myLocale = new Locale("pt", "BR");
    /**
     * Formatter with Brazilian conventions (comma as decimal separator); onCreate forces at least
     * two fraction digits on it.
     */
    private NumberFormat df23 = NumberFormat.getInstance(myLocale);

    private ProgressBar prgAtualizacao;
    private TextView txtCliente;
    private TextView txtMaisPedidos;
    private ListView lstPedidos;
    private DBAdapter db;
    /**
     * Trimmed reply text from the last server call, where "OK" means success. Worker threads write
     * it; the handler and the txtRetorno click read it.
     */
    private String retornoAtualizacao;
    private TextView txtRetorno;
    private List<Pedido> listPedidos;
    /**
     * Hands server orders from the worker thread to the handler, which merges them on the main
     * thread and resets the field to null.
     */
    private List<Pedido> pedidosServidor;
    /**
     * Starts at 0 and grows by one on each "more orders" click. Its value goes to
     * AtualizarUltimosPedidos with each request.
     */
    private Integer seqSolicitacao;
    private ListView lstDlgItens;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ultimos_pedidos_tela);

        df23.setMinimumFractionDigits(2);

        System.gc();

        setTitle("Últimos Pedidos");

        db = new DBAdapter(this);
        // Cleared on entry; it becomes true only when the user confirms a clone.
        ctx.setPedidoClonado(false);

        seqSolicitacao = 0;

        // Must run before atualizarTela, which writes to the views this call looks up.
        carregaCampos();
        atualizarTela(true);
    }

    /**
     * With true, reloads the client's orders from the database and starts the server fetch. With
     * false, it only re-sorts and rebinds the current listPedidos, which the handler does after a
     * merge.
     */
    private void atualizarTela(boolean atualizarDados) {
        txtCliente.setText(ctx.getClienteSelecionado().NOMCLI);
        prgAtualizacao.setVisibility(View.GONE);

        if (atualizarDados) {
            listPedidos = db.listaPedidos(null, null, null, null, ctx.getClienteSelecionado().CODCLI, 0L, null, null);
            // Returns right away; the list bound below holds only local orders until message 0
            // merges the server ones.
            atualizaUltimosPedidos();
        }

        // Sorts in place in descending order by comparing the DATPED strings case-insensitively.
        // With plain text order, "b" comes before "a", so the date format decides the visual
        // order.
        Collections.sort(listPedidos, (obj1, obj2) -> obj2.getDATPED().compareToIgnoreCase(obj1.getDATPED()));

        UltimosPedidosAdapter pedidoadapter = new UltimosPedidosAdapter(this, listPedidos);
        lstPedidos.setAdapter(pedidoadapter);
    }




    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The item ids 0 and 1 are the values that onContextItemSelected switches on.
        menu.add(0, 0, 0, "Clonar");
        menu.add(0, 1, 0, "Timeline");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        int menuSelecionado = item.getItemId();
        // info.position is the row that was long-pressed, so the menu acts on that order.
        Pedido pedido = (Pedido) lstPedidos.getItemAtPosition(info.position);

        switch (menuSelecionado) {
            case 0:
                clonarPedido(pedido);
                break;
            case 1:
                // Fetching the timeline needs a network; without one, only the warning dialog
                // appears.
                if (this.verificaConexao()) {
                    atualizaTimeline(pedido);
                } else {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
                    alertbox.setTitle("Atenção");
                    alertbox.setIcon(R.drawable.warning);
                    alertbox.setMessage("Não foi possível identificar uma conexão com a internet. \n\nFavor verifique sua conexão e tente novamente.");
                    alertbox.setNeutralButton("Ok", null);
                    alertbox.show();
                }
                break;
            default:
                break;
        }

        // Returns true for every id, so the selection is always treated as handled here.
        return true;
    }

    private void carregaCampos() {
        txtCliente = findViewById(R.id.ultimos_pedidos_txt_cliente);
        txtMaisPedidos = findViewById(R.id.ultimos_pedidos_txt_mais_pedidos);
        txtRetorno = findViewById(R.id.ultimos_pedidos_txt_retorno);
        prgAtualizacao = findViewById(R.id.ultimos_pedidos_prg);
        lstPedidos = findViewById(R.id.ultimos_pedidos_lst_pedidos);

        // Hidden until a successful update; the handler makes it visible.
        txtMaisPedidos.setVisibility(View.GONE);
        txtMaisPedidos.setPaintFlags(txtMaisPedidos.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtMaisPedidos.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Raising the sequence and dropping the list makes the reload below query the
                // database again and send the server the new sequence number.
                seqSolicitacao++;
                listPedidos = null;
                atualizarTela(true);
            }
        });

        txtRetorno.setPaintFlags(txtRetorno.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtRetorno.setOnClickListener(view -> {
            String retornoTratado = retornoAtualizacao;

            // indexOf > 0 only matches the phrase after the first character. For example, "x:
            // failed to connect to host" gets the friendly text, but text that starts with the
            // phrase is shown unchanged.
            if (retornoAtualizacao.indexOf("failed to connect to") > 0) {
                retornoTratado = "Não foi possível estabelecer conexão com o servidor. Tente novamente.";
            }

            // "Atualizar" repeats the whole reload and server fetch; "Sair" just closes.
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.information)
                    .setTitle(R.string.strConfirmar)
                    .setMessage(retornoTratado)
                    .setPositiveButton("Atualizar", (dialog, id) -> atualizarTela(true))
                    .setNegativeButton("Sair", (dialog, id) -> {
                    })
                    .show();
        });

        // A tap opens the item dialog for the order in that row.
        lstPedidos.setOnItemClickListener((parent, view1, position, id) -> {
            Pedido pedido = (Pedido) lstPedidos.getItemAtPosition(position);
            dialogItensPedido(pedido);
        });

        // A long press opens the Clonar/Timeline menu built in onCreateContextMenu.
        registerForContextMenu(lstPedidos);
    }

    /**
     * The new order is built and saved before the dialog appears, and the dialog only offers OK. A
     * null result means gerarNovoPedido failed and already showed its own error.
     */
    private void clonarPedido(Pedido pedidoAntigo) {

        final Pedido novo = gerarNovoPedido(pedidoAntigo);

        if (novo != null) {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.information)
                    .setTitle(R.string.strConfirmar)
                    .setMessage(getString(R.string.strClonado))
                    .setPositiveButton(R.string.strOk, (dialog, id) -> {

                        // On OK, marks the order as cloned and clears the product, payment term
                        // and collection selections, so PedidoActivity starts from the passed
                        // order. This screen then finishes.
                        ctx.setPedidoClonado(true);
                        ctx.setProdutoSelecionado(null);
                        ctx.setPrazoPagamentoSelecionado(null);
                        ctx.setCobrancaSelecionada(null);

                        Intent i = new Intent(UltimosPedidosActivity.this, PedidoActivity.class);
                        i.putExtra("pedidoSelecionado", novo);
                        startActivity(i);
                        finish();
                    })
                    .show();
        }
    }

    /**
     * Copies the header fields except the observation, which is emptied, and sets status "P". For
     * each item it keeps the old sale price and quantity but looks up the current table price, ST,
     * IPI, cost and the pervrbvda value again. It writes the special discount, client and
     * surcharge into ctx.
     */
    public Pedido gerarNovoPedido(Pedido pedidoAntigo) {

        try {
            List<ItemPedido> itens = pedidoAntigo.getItens();
            ClienteVO clienteVO;

            // Stored in ctx before the item loop because pegaPreco reads it back through
            // ctx.getPERDSCEPL().
            ctx.setPERDSCEPL(db.descontoespecial(pedidoAntigo.getCODCLI()));

            Pedido pedidoNovo = new Pedido();

            clienteVO = db.pegaCliente(pedidoAntigo.getCODCLI());
            ctx.setClienteSelecionado(clienteVO);

            pedidoNovo.setCODCLI(pedidoAntigo.getCODCLI());
            pedidoNovo.setCODSTA("P");
            pedidoNovo.setPERDSC(pedidoAntigo.getPERDSC());
            pedidoNovo.setVALDSC(pedidoAntigo.getVALDSC());
            pedidoNovo.setCODLIV(pedidoAntigo.getCODLIV());
            pedidoNovo.setPERFRE(pedidoAntigo.getPERFRE());
            pedidoNovo.setVALFRE(pedidoAntigo.getVALFRE());

            pedidoNovo.setOBSPED("");

            pedidoNovo.setCODCOB(pedidoAntigo.getCODCOB());
            pedidoNovo.setCODPRZPAG(pedidoAntigo.getCODPRZPAG());
            pedidoNovo.setCODEMP(pedidoAntigo.getCODEMP());
            pedidoNovo.setIDEEPC(pedidoAntigo.getIDEEPC());
            pedidoNovo.setCODENDETG(pedidoAntigo.getCODENDETG());
            pedidoNovo.setCODPAM(pedidoAntigo.getCODPAM());

            pedidoNovo.setCODNATCFO(pedidoAntigo.getCODNATCFO());

            for (int contador = 0; contador < itens.size(); contador++) {
                ItemPedido itemAntigo = itens.get(contador);

                double precoItem;
                double quantidadeItem;

                // If reading the price or quantity throws, the value becomes 0 and the item is
                // still cloned.
                try {
                    precoItem = itemAntigo.getVALVDA();
                } catch (Exception e) {
                    precoItem = 0;
                }

                try {
                    quantidadeItem = itemAntigo.getQTDPED();
                } catch (Exception e) {
                    quantidadeItem = 0;
                }

                double quantidadeVendida = quantidadeItem;

                // The same company code is queried on every pass; pegaPreco below reads the result
                // from ctx.
                ctx.setPERACRDSCVDA(db.acrescimovenda(pedidoAntigo.getCODEMP()));

                // The company code is passed twice; of the result, only preco.tabela is used, as
                // the new item's table price.
                PrecoVO preco = db.pegaPreco(
                        itemAntigo.getCODPRD()
                        , itemAntigo.getCODEMB()
                        , pedidoAntigo.getCODEMP()
                        , pedidoAntigo.getCODEMP()
                        , pedidoAntigo.getCODLIV()
                        , pedidoAntigo.getCODPRZPAG()
                        , false
                        , ctx.getPERACRDSCVDA()
                        , ctx.getPERACRDSCVDACPF()
                        , ctx.getPERDSCEPL()
                        , 0
                        , 0
                        , pedidoAntigo.getCODCLI()
                );

                // Defaults to 1 so the ratio passed to pegaStFcp never divides by zero. For
                // example, a merchandise total of 500 with PEROUTDPS 25 gives 0.05; a total of 0
                // passes 25.
                double valormer = 1;
                if (pedidoAntigo.totalizaMercadorias() > 0)
                    valormer = pedidoAntigo.totalizaMercadorias();

                double valorST = 0.0;
                if (ctx.getParameAtu().isCalculaSt()) {

                    // The base is price times quantity, with a quantity of 0 treated as 1. For
                    // example, price 10 and quantity 3 give 30, while quantity 0 gives 10.
                    valorST = db.pegaStFcp(
                            itemAntigo.getCODPRD()
                            , itemAntigo.getCODEMB()
                            , precoItem * (quantidadeVendida == 0 ? 1 : quantidadeVendida)
                            , pedidoAntigo.getVALDSC()
                            , pedidoAntigo.getPEROUTDPS() / valormer
                            , pedidoAntigo.getPERFRE()
                            , itemAntigo.getQTDPED()
                            , pedidoAntigo.getCODNATCFO()
                            , pedidoAntigo.getCODEMP());
                }

                double peripi = 0;
                double valorIpi = 0;


                // When the IPI parameter is off, both the rate and the value stay 0 on the new
                // item.
                if (ctx.getParameAtu().isCalculaIpi()) {
                    peripi = db.ipi(itemAntigo.getCODPRD(), pedidoAntigo.getCODNATCFO());
                    valorIpi = db.pegaIpi(itemAntigo.getCODPRD(), precoItem * (quantidadeVendida == 0 ? 1 : quantidadeVendida), pedidoAntigo.getPERFRE(), pedidoAntigo.getCODNATCFO());
                }

                double pervrbvda = db.pervrbvda(pedidoAntigo.getCODLIV(), itemAntigo.getCODPRD());


                // The cost is worked out from the old item's sale price, not from the new table
                // price.
                double custoProduto = db.valorCustoRealDoProduto(pedidoAntigo.getCODEMP(), itemAntigo.getCODPRD(), itemAntigo.getCODEMB(), precoItem, pedidoAntigo.getCODNATCFO(), pedidoAntigo.getCODLIV());
                // NUMPEDPLM is whatever the new, not yet saved order holds at this point.
                ItemPedido itemNovo = new ItemPedido(
                        pedidoNovo.getNUMPEDPLM()
                        , itemAntigo.getCODPRD()
                        , itemAntigo.getCODEMB()
                        , itemAntigo.getNUMSEQ()
                        , quantidadeVendida
                        , precoItem
                        , custoProduto
                        , itemAntigo.getQTDUNI()
                        , preco.tabela
                        , 0.0
                        , ""
                        , itemAntigo.getNOMPRD()
                        , itemAntigo.getNOMEMB()
                        , itemAntigo.getNUMPEDCMP()
                        , false
                        , itemAntigo.getNUMDEC()
                        , itemAntigo.getNUMDECQTD()
                        , itemAntigo.getCODCBO()
                        , itemAntigo.getCODGRPCBO()
                        , itemAntigo.getQTDCBO()
                        , valorST
                        , valorIpi
                        , peripi
                        , pervrbvda
                        , itemAntigo.getPERCOMRCA()
                        , false
                        , 0
                        , itemAntigo.getVALPESBRT()
                        , itemAntigo.getNOMPRDADI()
                        , itemAntigo.getCODLIV()
                        , itemAntigo.getCODVAR()
                        , itemAntigo.getNOMVAR()
                );

                pedidoNovo.getItens().add(itemNovo);

                // Items are saved one by one before the header. An exception on a later item jumps
                // to the catch after earlier items were already written.
                db.salvarItemDoPedidoBanco(pedidoNovo, itemNovo);

            }

            // Total = items + freight + other expenses − discount, rounded to 2 places. For
            // example, 100 + 10 + 5 − 15 = 100.00.
            pedidoNovo.setVALPEDTOT((Util.round(pedidoNovo.totalizaPedido() + pedidoNovo.getVALFRE() + pedidoNovo.getPEROUTDPS() - pedidoNovo.getVALDSC(), 2)));

            db.salvaPedido(pedidoNovo);

            System.gc();

            return pedidoNovo;

        } catch (Exception e) {
            // Any failure shows the exception message and returns null, so clonarPedido does
            // nothing more.
            new AlertDialog.Builder(this)
                    .setTitle("ATENÇÃO")
                    .setIcon(R.drawable.caution)
                    .setMessage("Não foi possível clonar o pedido: \n" + e.getMessage())
                    .setNegativeButton("Sair", null)
                    .show();
            return null;
        }

    }

    /**
     * Both buttons get null listeners in the builder and are rewired in onShow. Clonar therefore
     * does not close this dialog; the clone confirmation opens on top of it.
     */
    public void dialogItensPedido(final Pedido pedido) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_itens_ultimos_pedidos, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        lstDlgItens = view.findViewById(R.id.dialog_itens_ultimos_pedido_lst_itens);
        ItemUltimoPedidoAdapter adapterItens = new ItemUltimoPedidoAdapter(this, pedido.getItens(), pedido);
        lstDlgItens.setAdapter(adapterItens);
        dialog.setNegativeButton("Voltar", null);
        dialog.setPositiveButton("Clonar", null);

        final AlertDialog alertDialog = dialog.create();
        alertDialog.setView(view);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // getButton only returns the buttons once the dialog is shown, which is why the
                // wiring happens in onShow. The ids are set to the BUTTON_* constants so the click
                // checks can match them.
                Button bClonar = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                bClonar.setId(AlertDialog.BUTTON_POSITIVE);

                bClonar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == AlertDialog.BUTTON_POSITIVE) {
                            clonarPedido(pedido);
                        }
                    }
                });


                Button bVoltar = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                bVoltar.setId(AlertDialog.BUTTON_NEGATIVE);
                bVoltar.setOnClickListener(v -> {
                    if (v.getId() == AlertDialog.BUTTON_NEGATIVE) {
                        alertDialog.dismiss();
                    }

                });
            }
        });
        alertDialog.show();
    }

    /**
     * The AtualizarUltimosPedidos constructor makes the request; its retorno and pedidos fields
     * are read right after it returns. If anything throws, no message 0 is sent, so the progress
     * bar stays visible. With no connection, only the text is set and the screen is left as is.
     */
    private void atualizaUltimosPedidos() {

        if (verificaConexao()) {

            Thread t = new Thread(() -> {
                AtualizarUltimosPedidos at;

                try {
                    // Sends message 1, which shows the progress bar before the request blocks this
                    // thread.
                    atualizaMensagemDialog("Atualizando... aguarde!");

                    at = new AtualizarUltimosPedidos(
                            getApplicationContext()
                            , ctx.getClienteSelecionado().CODCLI
                            , seqSolicitacao
                    );

                    retornoAtualizacao = at.retorno.trim();

                    if (retornoAtualizacao.trim().equals("OK")) {

                        // Merged into listPedidos on the main thread (message 0), as the list is
                        // the one the ListView's adapter shows.
                        pedidosServidor = at.pedidos;

                    }

                    // Sent on success and on failure; the handler branches on retornoAtualizacao.
                    handler.sendEmptyMessage(0);

                } catch (Exception e) {
                }

            });

            t.start();
        } else {
            retornoAtualizacao = "Não foi possível atualizar os ultimos preços. \n \nFavor verifique sua conexão";
        }
    }

    /**
     * Follows the same thread and message pattern as the order fetch. On "OK", it opens
     * TimelineActivity from the worker thread with the order's NUMPEDPLM.
     */
    private void atualizaTimeline(Pedido pedido) {

        if (verificaConexao()) {
            Thread t = new Thread(() -> {
                AtualizarTimeline at;
                try {
                    atualizaMensagemDialog("Atualizando... aguarde!");
                    at = new AtualizarTimeline(getApplicationContext(), pedido);
                    retornoAtualizacao = at.retorno.trim();

                    if (retornoAtualizacao.trim().equals("OK")) {
                        Intent exibeConsulta = new Intent(ctx.getAppContext(), TimelineActivity.class);
                        exibeConsulta.putExtra("CODIGO_PEDIDO", pedido.getNUMPEDPLM());
                        startActivity(exibeConsulta);
                    }

                    handler.sendEmptyMessage(0);

                } catch (Exception e) {
                }

            });

            t.start();
        } else {
            retornoAtualizacao = "Não foi possível atualizar os ultimos preços. \n \nFavor verifique sua conexão";
        }
    }

    /**
     * True only when an active network exists and reports being both available and connected.
     */
    public boolean verificaConexao() {
        ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean conectado = false;

        if (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected()) {
            conectado = true;
        }

        return conectado;
    }

    /**
     * Built with the no-argument constructor when the activity is created, so it handles messages
     * on the main thread. That is where view changes from the workers end up.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 0) {

                prgAtualizacao.setVisibility(View.GONE);
                if (retornoAtualizacao.trim().equals("OK")) {
                    Toast.makeText(UltimosPedidosActivity.this, "Atualizado!", Toast.LENGTH_LONG).show();
                    txtRetorno.setText("");
                    txtMaisPedidos.setVisibility(View.VISIBLE);
                    // Each server order replaces the first local order with the same NUMPEDPLM, or
                    // is appended if none matches. For example, local [1,2] and server [2,3] give
                    // [1, server 2, 3]; atualizarTela(false) then re-sorts by date. The break
                    // stops iterating right after the removal.
                    if (pedidosServidor != null) {
                        for (Pedido pedServ : pedidosServidor) {
                            for (Pedido pedLocal : listPedidos) {
                                if (pedLocal.getNUMPEDPLM() == pedServ.getNUMPEDPLM()) {
                                    listPedidos.remove(pedLocal);
                                    break;
                                }
                            }

                            listPedidos.add(pedServ);
                        }
                        // Reset so a later message 0 cannot merge the same orders twice.
                        pedidosServidor = null;
                    }
                    atualizarTela(false);
                } else {
                    // On failure, the error text is shown; clicking it opens the raw reply with a
                    // retry option.
                    txtRetorno.setText("Não foi possivel atualizar pedidos...");
                    txtRetorno.setVisibility(View.VISIBLE);
                    txtMaisPedidos.setVisibility(View.GONE);
                }

            } else {
                String m;

                // Message 1 carries its text under "msg". The text is stored but txtRetorno is
                // hidden while the progress bar shows.
                m = msg.getData().getString("msg");
                txtRetorno.setText(m);
                prgAtualizacao.setVisibility(View.VISIBLE);
                txtRetorno.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Wraps the text in a what=1 message, so worker threads can change the views only through the
     * handler.
     */
    private void atualizaMensagemDialog(String mensagem) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", mensagem);

        Message message = handler.obtainMessage(1);

        message.setData(bundle);
        handler.sendMessage(message);
    }

}
