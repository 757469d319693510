/*
 * Shows the orders returned from a send, lets the user confirm each one, and closes itself once
 * none remain. atualizaTela reads the returned order numbers from the shared context and drops
 * those already confirmed here. It calls deleteRetornox for each remaining number and loads the
 * matching orders into the list through PedidoAdapter. Each order row nests an ItemPedidoAdapter
 * list of its items, stretched to full height by getListViewSize. Each row also has a confirm
 * button that calls ret, which records the return, adds the number to conferido and refreshes.
 * Back navigation only closes the screen when no orders are listed.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RetornoNovoActivity extends Activity{
    /**
     * Shared singleton that supplies the returned order numbers, the parameters and the selected
     * client.
     */
    ATACContext ctx = ATACContext.getInstance();
    List<Pedido> pedidos;
    PedidoAdapter mAdapter;
    DBAdapter db;
    ArrayList<Long> pedidosRetornados;
    /**
     * Two-decimal format used for quantities, prices and totals in both adapters.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Order numbers confirmed during this activity's life; every refresh removes them from the
     * returned list so a confirmed order leaves the screen.
     */
    ArrayList<Long> conferido = new ArrayList<>();
    /**
     * Holds the confirm button of the last row built; each row still gets its own listener.
     */
    Button btn;


    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retorno_tela_novo);

        setTitle("Retorno de envio");
        ctx.setEnviaPedidoImediatoNow("N");
        db = new DBAdapter(this);
        // Encerra objetos para a fila do Garbage Collector
        System.gc();
        atualizaTela();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the list is built twice at start. It rebuilds the
        // list when coming back, for example from CorteActivity.
        atualizaTela();
    }

    public void mostraCorte(View v){
        // Passing a Pedido as an extra requires it to be Serializable or Parcelable.
        Intent i = new Intent(getApplicationContext(), CorteActivity.class);
        // The button sits in an order's row: that row's order is the one whose cuts are shown.
        i.putExtra("pedidoSelecionado", pedidos.get(((ListView) findViewById(R.id.listRetorno)).getPositionForView(v)));
        startActivity(i);
    }

    public void atualizaTela(){

        try {
            pedidosRetornados = ctx.getPedidosRetornados();
            // conferido.get returns a Long, so the remove(Object) overload is chosen and the
            // number is removed by value, not used as an index.
            for (int num = 0; num < conferido.size(); num++) {
                pedidosRetornados.remove(conferido.get(num));
            }

            //conferir array de pedidos retornados e deletar todos da tabela retorno
            String listaNumped = "0,";
            for (int num = 0; num < pedidosRetornados.size(); num++) {
                db.deleteRetornox(pedidosRetornados.get(num));
                listaNumped += String.valueOf(pedidosRetornados.get(num)) + ",";
            }

            listaNumped = listaNumped.substring(0, listaNumped.length() - 1);
            // The comma list goes in as the seventh argument of listaPedidos to load only the
            // remaining orders.
            pedidos = db.listaPedidos(null, null, null, null, 0, 0L, listaNumped, null);

            ListView lv = (ListView) findViewById(R.id.listRetorno);

            // The adapter is only replaced when orders exist. With none, onBackPressed sees the
            // empty list, clears the shared numbers and finishes.
            if (pedidos.size() > 0) {
                lv.setAdapter(mAdapter = new PedidoAdapter(pedidos));
            }
            if (pedidos.size() == 0)
                onBackPressed();
        }catch (Exception e ){

        }
    }

    @Override
    public void onBackPressed(){
        // With no orders left, the shared list of returned numbers is cleared before finishing.
        // Otherwise a dialog asks the user to confirm the orders, and its button only dismisses
        // the dialog.
        if (pedidos.size() == 0) {
            ctx.getPedidosRetornados().clear();
            finish();
            super.onBackPressed();
        }else{
            android.app.AlertDialog d;
            android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this)
                    .setTitle(getString(R.string.aviso))
                    .setMessage(getString(R.string.conferePedido))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setNeutralButton(getString(R.string.fechar), (dialog, which) -> {
                        dialog.dismiss();
                    });
            d = b.create();
            d.show();
        }

    }



    /**
     * Sums the measured heights of all rows, reusing one row view between calls to getView. It
     * adds half of that sum, then the dividers. Example: three rows of 100 px with a 2 px divider
     * give 300 + 150 + 4 = 454 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // UNSPECIFIED mode means the list width does not constrain the rows.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {

            listItem = listAdapter.getView(i, listItem, listView);
            if (i==0){
                // Only the first row gets explicit layout params; later rows reuse this same view
                // through convertView.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        // Adds 50% of the summed height as extra room.
        totalHeight += totalHeight / 2;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Called by PedidoAdapter to size each nested item list to its full content, so all of an
     * order's items show inside the order's row. measure(0, 0) measures each row unconstrained in
     * both dimensions. Example: four rows of 60 px with a 1 px divider give 240 + 3 = 243 px.
     */
    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            //nothing to measure
            return;
        }
        //set listAdapter in loop for getting final size
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //setting listview item in adapter
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
    }

    /**
     * Records the return for the order with its message, then marks it confirmed. The add must
     * come before atualizaTela so the refresh drops this order from the screen.
     */
    public void ret(long numped, String obs){

        db.insertRetorno(numped,obs);
        conferido.add(numped);
        Toast.makeText(this, "Pedido nº: "+numped+ " conferido", Toast.LENGTH_SHORT).show();
        atualizaTela();

    }

    /**
     * Lists the items of one order. getView always inflates a fresh row and ignores convertView,
     * and every item id is 0.
     */
    class ItemPedidoAdapter extends BaseAdapter {
        List<ItemPedido> lista;

        public ItemPedidoAdapter(List<ItemPedido> lista){
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int posicao, View convertView, ViewGroup parent) {
            // Pega o inflater
            LayoutInflater inflater = getLayoutInflater();
            // infla uma nova view
            View row = inflater.inflate(R.layout.linha_imagem_retorno , parent, false);

            // Encontrar os campos dentro da nova view
            TextView nomeProduto = (TextView) row.findViewById(R.id.nomeProduto);
            TextView embalagem = (TextView) row.findViewById(R.id.embalagem);
            TextView quantidadePedida = (TextView) row.findViewById(R.id.quantidadePedida);
            TextView quantidadeAtendida = (TextView) row.findViewById(R.id.quantidadeAtendida);
            TextView preco = (TextView) row.findViewById(R.id.preco);
            TextView codigo = (TextView) row.findViewById(R.id.codigo);
            TextView msgItemRet = (TextView) row.findViewById(R.id.txtOBS);

            ItemPedido i = lista.get(posicao);

            //Prenche o campo de "Descrição do produto"
            nomeProduto.setText(i.getNOMPRD());
            embalagem.setText(i.getNOMEMB());
            //Preenche o campo "Quantidade pedida" com a quantidade apontada para este item
            quantidadePedida.setText(df.format(i.getQTDPED()));
            quantidadeAtendida.setText(df.format(i.getQTDATD()));
            preco.setText(df.format(i.getVALVDA()));
            codigo.setText("" + i.getCODPRD());

            int cor;

            // An exact match between served and ordered quantity paints the served quantity blue;
            // any difference paints it red.
            if(i.getQTDATD() == i.getQTDPED()){
                cor = Color.BLUE;
            }else{
                cor = Color.RED;
            }

            //ImageView: Define as cores dos campos e aplica imagem resultante do retorno.
            quantidadeAtendida.setTextColor(cor);

            ImageView meuImgview = (ImageView) row.findViewById(R.id.imgStatus);

            // A full match shows the OK image and a fixed text. A difference shows the error image
            // with the item's MSGRET in red.
            if(i.getQTDATD() == i.getQTDPED()){
                meuImgview.setImageResource(R.drawable.produtok);
                msgItemRet.setText("Item totalmente atendido");
            }else{
                meuImgview.setImageResource(R.drawable.produtoerro);
                msgItemRet.setText(i.getMSGRET());
                msgItemRet.setTextColor(cor);
            }

            return row;
        }
    }

    /**
     * Builds one row per order, with getItemId returning the order number.
     */
    class PedidoAdapter extends BaseAdapter {

        List<Pedido> lista;

        public PedidoAdapter(List<Pedido> lista){
            this.lista = lista;
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return lista.get(position).getNUMPEDPLM();
        }

        @Override
        public View getView(int posicao, View convertView, ViewGroup parent) {
            try {

                LayoutInflater inflater = getLayoutInflater();
                View lineView;
                lineView = inflater.inflate(R.layout.linha_retorno_novo, parent, false);
                LinearLayout pnlTitulos  = (LinearLayout)lineView.findViewById(R.id.pnl_linha_retorno_novo_titulos);
                TextView info   = (TextView) lineView.findViewById(R.id.info);
                TextView txtAviso   = (TextView) lineView.findViewById(R.id.txtaviso);

                // Final so the confirm button's lambda can capture this row's order.
                final Pedido vo = lista.get(posicao);

                ListView produtos = (ListView) lineView.findViewById(R.id.LstProdutos);
                List<ItemPedido> itens = vo.listaItensOrdenados();

                ItemPedidoAdapter mAdapterItemPedido = new ItemPedidoAdapter(itens);
                produtos.setAdapter(mAdapterItemPedido);

                getListViewSize(produtos);

                btn = (Button) lineView.findViewById(R.id.btnConfirmar);
                // Each button confirms its own row's order, passing that order's MSGRET as the
                // observation.
                btn.setOnClickListener(v -> ret(vo.getNUMPEDPLM(), vo.getMSGRET()));


                // Header colour: nothing served gives dark red, a served value that differs from
                // the ordered value gives orange, and equal values give green.
                if (vo.getVALATD() == 0){
                    info.setBackgroundColor(Color.parseColor("#cc0000"));
                }else if (vo.getVALPED()!= vo.getVALATD()){
                    info.setBackgroundColor(Color.parseColor("#ff6600"));
                }else if(vo.getVALPED()== vo.getVALATD()){
                    info.setBackgroundColor(Color.parseColor("#008000"));
                }

                pnlTitulos.removeAllViews();
                TextView txtMsg;
                // Return messages stored for this order. Each is rendered as HTML below a title
                // line naming the order.
                List<String>msgRetorno = db.listaMensagem(vo.getNUMPEDPLM());

                txtMsg          = new TextView(getApplicationContext());
                txtMsg.setTextColor(Color.BLACK);
                txtMsg.setTextSize(14);
                txtMsg.setText(getString(R.string.strPedido) + " do Pedido: " + vo.getNUMPEDPLM());
                pnlTitulos.addView(txtMsg);
                for (int i = 0; i < msgRetorno.size(); i++) {
                    txtMsg = new TextView(getApplicationContext());
                    txtMsg.setTextColor(Color.BLACK);
                    txtMsg.setTextSize(16);
                    txtMsg.setText(Html.fromHtml(msgRetorno.get(i)));
                    pnlTitulos.addView(txtMsg);
                }

                info.setText(vo.getCODCLI() + "- " + vo.getNOMCLI());
                // Runs for every row built, so the context ends up holding the client of the last
                // row rendered.
                ctx.setClienteSelecionado(db.pegaCliente(vo.getCODCLI()));

                // This total is always replaced by one of the branches below.
                txtAviso.setText(df.format(vo.totalizaPedido()));

                //--------Exibe o valor corrigido em caso de pedido atendido parcialmente -------//
                if(ctx.getParameAtu().isCalculaSt()){
                    if (vo.getVALATD() != vo.getVALPEDTOT()){
                        double val = vo.totalizaPedidoAtendido();
                        txtAviso.setText(df.format(val));
                        db.alteraValorAtendido(vo.getNUMPEDPLM(), val);
                    }else{
                        txtAviso.setText(df.format(vo.getVALATD()));
                    }
                }else{
                    txtAviso.setText(df.format(vo.getVALATD()));
                }
                //-----------------------------------------------------------------------------//

                info.setTextColor(Color.WHITE);
                return lineView;

            } catch (Exception e) {
                // Any failure while building the row returns null instead of a view.
                return null;
            }
        }
    }
}
