/*
 * Lists the items of the order being edited, with fields for item count, order value and
 * debit/credit balance, and a long-press menu to change or remove an item. The order is the Pedido
 * read from the parent activity's intent; onResume and exIt call atualizaTela, which rebuilds the
 * list adapter and refreshes the totals through info. Changing an item puts it and its product in
 * ATACContext and asks the parent PedidoActivity to show the product screen. Removal deletes from
 * the database and the order object, recomputes VALPEDTOT and saves the order; items with CODCBO >
 * 0 belong to a combo, can't be changed and are removed as a whole combo.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.torronix.adapter.ItensPedidoAdapter;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.DebitoCreditoVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidoItensActivity extends Activity {

    private static boolean devMode = true;
    private Pedido pedidoSelecionado;
    /**
     * Item last tapped or long-pressed; alterarItem, excluirItem and exIt act on it, and exIt
     * clears it afterwards.
     */
    private ItemPedido itemSelecionado;
    private ListView lstItens;
    private ATACContext ctx = ATACContext.getInstance();
    private LinearLayout pnlDebitoCredito;

    private String diretorioFotos;
    private SharedPreferences preferences;
    /**
     * Position of the last item chosen from the context menu, 0 at start; atualizaTela scrolls
     * back to it after rebuilding the list.
     */
    private int iPosicao;

    public DBAdapter db;

    DecimalFormat df1    = new DecimalFormat("0.0");
    /**
     * Formats the debit/credit total with two decimals in the default locale's number format.
     */
    DecimalFormat df2    = new DecimalFormat("0.00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pedido_itens_tab_tela);

        System.gc();

        this.db = new DBAdapter(this);
        this.preferences = getSharedPreferences("atac.prefs", Activity.MODE_PRIVATE);
        this.diretorioFotos = this.preferences.getString("diretorio_local", "/sdcard/atacmobile/");

        ctx.setProdutoSelecionado(null);

        lstItens = (ListView) findViewById(R.id.listItens);
        this.registerForContextMenu(lstItens);

        // A tap only selects the item; the actions themselves run from the context menu or the
        // handlers taking a View.
        lstItens.setOnItemClickListener((arg0, arg1, position, id) -> itemSelecionado = (ItemPedido) lstItens.getItemAtPosition(position));

        pedidoSelecionado = (Pedido) getParent().getIntent().getSerializableExtra("pedidoSelecionado");
        pnlDebitoCredito  = (LinearLayout) findViewById(R.id.pnl_pedido_itens_deb_cred);
    }

    @Override
    public void onResume() {
        super.onResume();
        atualizaTela();
        // The debit/credit panel follows the shared ATACContext flag on every resume.
        pnlDebitoCredito.setVisibility(ctx.isExibirDebitoCredito() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.listItens) {
            AdapterView.AdapterContextMenuInfo info =  (AdapterView.AdapterContextMenuInfo) menuInfo;
            // The position is looked up in getItens(), not in the sorted list the adapter shows,
            // so both lists must be in the same order for the header to name the pressed row.
            itemSelecionado = pedidoSelecionado.getItens().get(info.position);

            menu.setHeaderTitle(itemSelecionado.getNOMPRD() + " " + itemSelecionado.getNOMEMB());

            // Menu ids are the array indices, and onContextItemSelected treats id 0 as change and
            // 1 as delete, so the order of the resource array decides what each entry does.
            String[] menuItems = getResources().getStringArray(R.array.opcoesMenuItem);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        itemSelecionado = pedidoSelecionado.getItens().get(info.position);

        int menuSelecionado = item.getItemId();

        // Kept so atualizaTela scrolls back near this row after a removal rebuilds the list.
        this.iPosicao = info.position;

        switch (menuSelecionado) {
            case 0:
                alterarItem(null);
                break;
            case 1:
                excluirItem(null);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Combo items only get a warning. Otherwise, if db.integridadeProduto accepts the product
     * code, the product for that code and packaging is loaded from the default list, item and
     * product go into ATACContext, and the parent switches to its product screen; if not, a dialog
     * shows the code. The adapter opened here is closed after either branch.
     */
    public void alterarItem(View v) {
        DBAdapter db = new DBAdapter(ctx.getAppContext());
        if (itemSelecionado != null) {
            if(itemSelecionado.getCODCBO() > 0) {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.caution)
                        .setTitle(itemSelecionado.getNOMPRD())
                        .setMessage(R.string.strAlterarItemCombo)
                        .setPositiveButton(R.string.strOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            } else {

                if (db.integridadeProduto(itemSelecionado.getCODPRD())) {

                    Produto produto = db.getProdutoId(ctx.getListaPadraoProdutos(), itemSelecionado.getCODPRD(), itemSelecionado.getCODEMB());
                    ctx.setItemPedidoSelecionado(itemSelecionado);
                    ctx.setProdutoSelecionado(produto);

                    // The cast requires this activity to be hosted by PedidoActivity.
                    PedidoActivity pai = (PedidoActivity) this.getParent();
                    pai.exibeProdutos();
                } else {
                    String msg = " Produto não disponivel para alteração!\n\n" + "Codigo Produto: " + itemSelecionado.getCODPRD() + "\n\n";
                    new AlertDialog.Builder(this).setTitle("OPERAÇÃO NâO PERMITIDA").setIcon(R.drawable.caution).setMessage(msg).setNegativeButton("Sair",null).show();
                }
            }
        }
        db.close();
    }

    /**
     * Combo items need confirmation because exIt removes every item of the combo; other items go
     * straight to exIt.
     */
    public void excluirItem(View v) {

        if (itemSelecionado != null) {

            if(itemSelecionado.getCODCBO() > 0) {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.caution)
                        .setTitle(R.string.strConfirmar)
                        .setMessage("Este item pertence a um COMBO!\nTodos os itens referente a este combo serão excluidos.\nDeseja realmente EXCLUIR?")
                        .setPositiveButton(R.string.strSim, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                exIt();
                            }
                        })
                        .setNegativeButton(R.string.strNao, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                            }).show();
            } else {
               exIt();
            }
        }
    }

    public void exIt() {
        if (itemSelecionado != null) {

            DBAdapter db = new DBAdapter(this);

            if(itemSelecionado.getCODCBO() > 0) {
                // Each string is a fixed-width key: 6 digits of product code, 2 of packaging and 4
                // of sequence, so "000123010005" gives product 123, packaging 1, sequence 5, used
                // to drop that item from the in-memory order.
                ArrayList<String> pro = db.listaProdutoComboPedido(pedidoSelecionado.getNUMPEDPLM(), itemSelecionado.getCODCBO());
                for (int i=0; i < pro.size();i++) {
                    String idItemPedido = pro.get(i);
                    int codigoProduto = Integer.parseInt(idItemPedido.substring( 0, 6));
                    int codigoEmbalagem = Integer.parseInt(idItemPedido.substring(6, 8));
                    int numeroSequencia = Integer.parseInt(idItemPedido.substring(8,12));
                    pedidoSelecionado.removeItem(codigoProduto, codigoEmbalagem, numeroSequencia);
                }
                // After the items leave the order object, the combo's rows are removed from the
                // database in a single call.
                db.excluiCombo(pedidoSelecionado.getNUMPEDPLM(), itemSelecionado.getCODCBO());
            } else {
                db.excluirItemDoPedido(itemSelecionado);
                pedidoSelecionado.removeItem(itemSelecionado.getCODPRD(), itemSelecionado.getCODEMB(), itemSelecionado.getNUMSEQ());
            }

            // Total = items + freight + PEROUTDPS - discount, rounded to 2 places; e.g. 100.00 +
            // 10.00 + 2.50 - 5.00 = 107.50, then saved with the order.
            pedidoSelecionado.setVALPEDTOT(Util.round(pedidoSelecionado.totalizaPedido() + pedidoSelecionado.getVALFRE() + pedidoSelecionado.getPEROUTDPS() - pedidoSelecionado.getVALDSC(), 2));

            db.salvaPedido(pedidoSelecionado);
            db.close();

            atualizaTela();
        }
        // Cleared even when nothing was selected, so a later call does nothing until a new item is
        // picked.
        itemSelecionado = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();

    }

    private void atualizaTela() {
        try {
            // Any error while building the list or totals is shown in a dialog instead of
            // propagating.
            List<ItemPedido> itens = pedidoSelecionado.listaItensOrdenados();

            ItensPedidoAdapter adapter = new ItensPedidoAdapter(this, itens, diretorioFotos);
            lstItens.setAdapter(adapter);
            ctx.setProdutoSelecionado(null);
            info(pedidoSelecionado);

            lstItens.setSelection(iPosicao);

        } catch (Exception e) {
            new AlertDialog.Builder(this).setMessage("Erro: " + e.getMessage()).setNegativeButton("Não", (dialog, id) -> dialog.cancel()).show();
        }
    }

    @Override public void onBackPressed() {
        // Same exit rule as the photo screen: asks when an order in status "P" was changed or the
        // order is new ("N"), and confirming deletes an "N" order before closing.
        if ((pedidoSelecionado.isFoiAlterado() && pedidoSelecionado.getCODSTA().equalsIgnoreCase("P")) || (pedidoSelecionado.getCODSTA().equals("N"))) {

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.caution)
                    .setTitle(R.string.strConfirmar)
                    .setMessage(getString(R.string.strConfirmarSairSemSalvar))
                    .setPositiveButton(R.string.strSim, (dialog, id) -> {

                        if (pedidoSelecionado.getCODSTA().equals("N")) {
                            DBAdapter db = new DBAdapter(ctx.getAppContext());
                            db.excluiPedido(pedidoSelecionado.getNUMPEDPLM());
                            db.close();
                            ToastManager.show(getApplicationContext(), "Pedido NÃO foi salvo! \n ", ToastManager.WARNING);
                        }
                        finish();
                    })
                    .setNegativeButton(R.string.strNao, (dialog, id) -> dialog.cancel())
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Fills the three summary fields. The debit/credit value is the sum of every valor returned by
     * db.listaDebitoCredito, white when zero or more and red when negative. The order value
     * follows the ST and IPI parameters: both on uses totalizaPedido(), ST only adds ST to goods,
     * IPI only adds IPI to goods, and neither shows goods alone.
     */
    public void info(Pedido pedido) {

        EditText numItem   = (EditText) findViewById(R.id.edtNumeroItem);
        EditText valorPed  = (EditText) findViewById(R.id.edtValorTotalPedidos);
        EditText debcred  = (EditText) findViewById(R.id.edtCredDeb);

        if(pedido != null) {

            DBAdapter db = new DBAdapter(this);
            DebitoCreditoVO[] dc = db.listaDebitoCredito(pedido);

            double totalDebitoCredito = 0;
            for (DebitoCreditoVO d : dc) {
               totalDebitoCredito = totalDebitoCredito + d.valor;
            }

            debcred.setText(df2.format(totalDebitoCredito));

            if(totalDebitoCredito >= 0) {
                debcred.setTextColor(Color.WHITE);
            } else {
                debcred.setTextColor(Color.RED);
            }

            if(ctx.getParameAtu().isCalculaSt() && ctx.getParameAtu().isCalculaIpi()) {
                valorPed.setText(Util.format(pedido.totalizaPedido(), 2));
            } else if(ctx.getParameAtu().isCalculaSt() && !ctx.getParameAtu().isCalculaIpi()) {
                valorPed.setText(Util.format(pedido.totalizaMercadorias() + pedido.totalizaST(), 2));
            } else if(!ctx.getParameAtu().isCalculaSt() && ctx.getParameAtu().isCalculaIpi()) {
                valorPed.setText(Util.format(pedido.totalizaMercadorias() + pedido.totalizaIpi(), 2));
            } else {
                valorPed.setText(Util.format(pedido.totalizaMercadorias(), 2));
            }

            valorPed.setTextColor(Color.WHITE);

            numItem.setText("" + pedido.getItens().size());
            numItem.setTextColor(Color.WHITE);
        } else {
            // With no order the fields show zeros and keep their current colors.
            valorPed.setText("0.00");
            debcred.setText("0.00");
            numItem.setText("0");
        }


    }

    /**
     * Applies the same panel visibility rule as onResume without rebuilding the list.
     */
    public void atualizarConfiguracoes() {
        pnlDebitoCredito.setVisibility(ctx.isExibirDebitoCredito() ? View.VISIBLE : View.GONE);
    }
}
