/*
 * Shows a single saved order, or a quote when its internal number is zero, with its header, item
 * list, totals, attached photos and a button pair that builds a PDF of it to view or share. The
 * order arrives as a serializable intent extra; onCreate binds the views in carregaCampos and then
 * fills them in atualizaTela, which reads the order, the DBAdapter and the shared preferences. PDF
 * creation runs on a worker thread that writes its outcome to retornoPdf and then posts message 0
 * to handlerPdf, which reports that outcome on the UI thread and closes the progress dialog. The
 * inner adapter renders one row per item and mirrors the IPI and ST column visibility chosen for
 * the header.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.ClienteVO;
import br.com.torronix.vo.ParametroNFVO;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ExibePedidoActivity extends Activity {
    /**
     * Shared singleton holding the salesperson parameters and display flags read by both the
     * header and the item rows.
     */
    private ATACContext ctx = ATACContext.getInstance();

    private DBAdapter db;

    private TextView txtPedidoOrcamento;
    private TextView txtNumero;
    private TextView txtCliente;
    private TextView txtEndereco;

    private TextView txtNumeroInterno;
    private TextView txtStatus;
    private TextView txtData;
    private TextView txtTipo;
    private TextView txtPrazoPag;
    private TextView txtCobranca;
    private TextView txtVendedor;
    private TextView txtTelefone;
    private TextView txtTituloIpi;
    private TextView txtTituloSt;

    private LinearLayout pnlFotosPedido;


    private ListView lstItem;

    private TextView txtTotalPeso;
    private TextView txtTotalVolume;
    private TextView txtTotalItens;
    private TextView txtTotalProduto;
    private TextView txtDesconto;

    private LinearLayout pnlSt;
    private TextView txtSt;

    private LinearLayout pnlIpi;
    private TextView txtIpi;

    private TextView txtTotal;

    /**
     * Order received from the caller; every screen field and the PDF are derived from it.
     */
    private Pedido pedidoSelecionado;

    /**
     * True when the order has no internal number, which switches quantities and totals from
     * attended values to requested values.
     */
    private boolean orcamento;

    private PDF pdf;
    /**
     * Result handed from the PDF worker thread to handlerPdf: exactly "OK" after a successful
     * build, otherwise the message shown in the error dialog.
     */
    private String retornoPdf;
    private ImageButton btnPdf;
    private ImageButton btnCompartilhar;

    private SharedPreferences preferences;

    private LinearLayout pnlFotos;
    private TextView txtObs;
    /**
     * Progress dialog opened by criarPDF and dismissed only by handlerPdf on message 0.
     */
    private ProgressDialog dialogProgress;

    /**
     * Views must be bound by carregaCampos before atualizaTela runs, because atualizaTela writes
     * to them directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exibe_pedido);
        System.gc();

        setTitle(null);

        db = new DBAdapter(this);

        // The caller must supply this extra; without it the next line fails on a null order.
        pedidoSelecionado = (Pedido)getIntent().getSerializableExtra("pedidoSelecionado");

        orcamento = pedidoSelecionado.getNUMPEDINT() == 0;

        preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);

        carregaCampos();
        atualizaTela();
    }

    private void carregaCampos() {
        txtPedidoOrcamento = (TextView)findViewById(R.id.txt_exibe_pedido_orcamento);
        txtNumero = (TextView)findViewById(R.id.txt_exibe_pedido_numero);
        txtCliente = (TextView)findViewById(R.id.txt_exibe_pedido_cliente);
        txtEndereco = (TextView)findViewById(R.id.txt_exibe_pedido_endereco);
        txtNumeroInterno = (TextView)findViewById(R.id.txt_exibe_pedido_numero_interno);
        txtStatus = (TextView)findViewById(R.id.txt_exibe_pedido_status);
        txtData = (TextView)findViewById(R.id.txt_exibe_pedido_data);
        txtTipo = (TextView)findViewById(R.id.txt_exibe_pedido_tipo);
        txtPrazoPag = (TextView)findViewById(R.id.txt_exibe_pedido_prazo_pag);
        txtCobranca = (TextView)findViewById(R.id.txt_exibe_pedido_cobranca);
        txtVendedor = (TextView)findViewById(R.id.txt_exibe_pedido_vendedor);
        txtTelefone = (TextView)findViewById(R.id.txt_exibe_pedido_telefone);
        txtTituloIpi = (TextView)findViewById(R.id.txt_exibe_pedido_titulo_ipi);
        txtTituloSt = (TextView)findViewById(R.id.txt_exibe_pedido_titulo_st);
        lstItem = (ListView)findViewById(R.id.lst_exibe_pedido_itens);
        txtTotalPeso = (TextView)findViewById(R.id.txt_exibe_pedido_total_peso);
        txtTotalVolume = (TextView)findViewById(R.id.txt_exibe_pedido_total_volume);
        txtTotalItens = (TextView)findViewById(R.id.txt_exibe_pedido_total_itens);
        txtTotalProduto = (TextView)findViewById(R.id.txt_exibe_pedido_total_produto);
        txtDesconto = (TextView)findViewById(R.id.txt_exibe_pedido_desconto);
        pnlSt = (LinearLayout)findViewById(R.id.pnl_exibe_pedido_st);
        txtSt = (TextView)findViewById(R.id.txt_exibe_pedido_st);
        pnlIpi = (LinearLayout)findViewById(R.id.pnl_exibe_pedido_ipi);
        txtIpi = (TextView)findViewById(R.id.txt_exibe_pedido_ipi);
        txtTotal = (TextView)findViewById(R.id.txt_exibe_pedido_total);
        pnlFotos = (LinearLayout)findViewById(R.id.pnl_exibe_pedido_fotos);
        pnlFotosPedido = (LinearLayout)findViewById(R.id.pnl_exibe_pedido_fotos_pedido);

        txtObs = (TextView)findViewById(R.id.txt_exibe_pedido_obs);
        btnPdf = (ImageButton)findViewById(R.id.btn_exibe_pedido_pdf);
        btnCompartilhar = (ImageButton)findViewById(R.id.btn_exibe_pedido_compartilhar);

        // Both buttons share criarPDF and differ only in the action constant, which picks between
        // opening and sending the file.
        btnPdf.setOnClickListener(view -> criarPDF(Constantes.ACAO_VISUALIZAR));
        btnCompartilhar.setOnClickListener(view -> criarPDF(Constantes.ACAO_COMPARTILHAR));

        lstItem.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Builds the PDF off the UI thread. If verificaConexao reports no connection, no PDF is
     * attempted and the error message goes straight to the handler. Every path, including
     * exceptions, ends by posting message 0 so the progress dialog is always closed.
     */
    private void criarPDF(Integer acao) {

        dialogProgress = ProgressDialog.show(this, "Pedido "+pedidoSelecionado.getNUMPEDPLM(), "Gerando PDF...", true, false);
        if (db.verificaConexao(this)) {
            // Worker thread; the PDF constructor and file work run here so the progress dialog
            // keeps updating.
            Thread t = new Thread(() -> {
                try {
                    db.atualizaMensagemDialog(handlerPdf, "Gerando PDF");

                    File file;

                    String nomeArquivo = "PDF"+pedidoSelecionado.getNUMPEDPLM() + ".pdf";
                    // Files go under the configured local directory plus "arquivos/", with a
                    // default directory when the preference is unset; the file name carries the
                    // order number, for example order 57 gives "PDF57.pdf".
                    String caminho = preferences.getString("diretorio_local", "/sdcard/atacmobile/") + "arquivos/";
                    file = new File(caminho + "/" + nomeArquivo);
                    // A previous PDF for the same order is removed first, so the existence check
                    // after generation only succeeds for a freshly written file.
                    if (file.exists()) {
                        file.delete();
                    }

                    pdf = new PDF(this, caminho, nomeArquivo, pedidoSelecionado);
                    // The PDF object reports its outcome in its retorno field; trimming lets "OK"
                    // with surrounding spaces still count as success.
                    retornoPdf = pdf.retorno.trim();
                    if (retornoPdf.equals("OK")) {

                        file = new File(caminho+"/"+ nomeArquivo);
                        if (file.exists()){
                            // A content URI from the app's FileProvider, whose authority is the
                            // package name plus ".provider", is what lets the viewer or share
                            // target read the file.
                            Uri path = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

                            if (acao == Constantes.ACAO_VISUALIZAR) {
                                Intent target = new Intent(Intent.ACTION_VIEW);
                                target.setDataAndType(path, "application/pdf");
                                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Intent chooser = Intent.createChooser(target, "Open File");
                                // When no app can open PDFs the failure is ignored here and the
                                // handler still shows the success toast.
                                try {
                                    startActivity(chooser);
                                } catch (ActivityNotFoundException e) {
                                }
                            } else {

                                // The share chooser receives the file as a stream extra with the
                                // PDF MIME type.
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, path);
                                sendIntent.setType("application/pdf");
                                Intent shareIntent = Intent.createChooser(sendIntent, null);
                                startActivity(shareIntent);
                            }
                        } else {
                            // Generation reported OK but the file is missing, so the path is
                            // reported instead.
                            retornoPdf = "Não foi possivel localizar o arquivo: "+caminho + "/" + nomeArquivo;
                        }

                    } else {
                        retornoPdf = "Não foi possivel criar o arquivo. \n"+retornoPdf;

                    }
                }  catch (Exception e) {
                    // Any exception, from the PDF build or from starting an activity, becomes the
                    // error text shown by the handler.
                    retornoPdf = "Não foi possivel criar o arquivo. Motivo: " + e.getMessage();

                }
                handlerPdf.sendEmptyMessage(0);
            });
            t.start();
        } else {
            // Without a connection the handler is called on the current thread, and it shows this
            // text as the error.
            retornoPdf = "Não foi possível atualizar os ultimos preços. \n \nFavor verifique sua conexão";
            handlerPdf.sendEmptyMessage(0);
        }
    }

    /**
     * Created with the activity on the main thread, so its messages are handled on the UI thread.
     * Message 0 ends the PDF flow; any other message only replaces the progress text with the
     * "msg" string in its data bundle.
     */
    Handler handlerPdf = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String m = msg.getData().getString("msg");

            // On message 0, anything other than "OK" in retornoPdf opens the error dialog; the
            // progress dialog is dismissed in both cases.
            if (msg.what == 0) {
                if(!retornoPdf.equals("OK")) {
                    new AlertDialog.Builder(ExibePedidoActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("PDF não gerado")
                            .setMessage(retornoPdf)
                            .setNeutralButton(R.string.strOk, (dialog, id) -> dialog.cancel())
                            .show();
                } else {
                    Toast.makeText(ExibePedidoActivity.this, "PDF gerado com sucesso!", Toast.LENGTH_LONG).show();
                }
                dialogProgress.dismiss();
            } else {
                dialogProgress.setMessage(m);
            }

        }
    };

    /**
     * Fills every header field, the item list, the totals and the photo panel from
     * pedidoSelecionado. The client, the order type and the phone come from the database, and each
     * result's first entry is read without a size check, so the order's client and parameter must
     * exist there.
     */
    private void atualizaTela() {
        txtPedidoOrcamento.setText(orcamento ? "Orçamento" : "Pedido");
        txtNumero.setText("Nº "+pedidoSelecionado.getNUMPEDPLM());
        txtCliente.setText(pedidoSelecionado.getCODCLI()+" - "+ pedidoSelecionado.getNOMCLI());

        // Looks up the order's client by its code to build the address line from street, district,
        // city and state.
        ClienteVO[] cliente = db.listaClientesVO(2, ""+pedidoSelecionado.getCODCLI(), 0, null, null, "");
        txtEndereco.setText(cliente[0].ENDCLI+" - Bairro "+cliente[0].NOMBAICLI+" - "+cliente[0].NOMLOCCLI+"/"+cliente[0].UF0LOCCLI);

        ParametroNFVO[] tipoPedido = db.retornaParametroNF(pedidoSelecionado.getCODPAM());

        // Cursor over the stored order rows, read below only for the NUMTEL column.
        Cursor c = db.listaPedidosCodped(pedidoSelecionado.getNUMPEDPLM());

        txtNumeroInterno.setText("Nº: "+pedidoSelecionado.getNUMPEDINT());
        txtStatus.setText("Status: "+pedidoSelecionado.getNOMSTA());
        // Reorders a date stored as "yyyy-MM-dd": substring(7) gives "-dd", and removing the dash
        // leaves "dd", so the label reads "dd/MM/yyyy".
        txtData.setText("Data: "+pedidoSelecionado.getDATPED().substring(7).replace("-", "")+"/"+pedidoSelecionado.getDATPED().substring(5,7)+"/"+pedidoSelecionado.getDATPED().substring(0,4));
        txtTipo.setText("Tipo: "+tipoPedido[0].NOMPAM);
        txtPrazoPag.setText("Prazo de pagto: "+pedidoSelecionado.getNOMPRZPAG());
        txtCobranca.setText("Cobrança: "+pedidoSelecionado.getNOMCOB());
        txtVendedor.setText("RCA: "+ctx.getParameAtu().getNomeVendedor());
        txtTelefone.setText("Telefone: "+c.getString(c.getColumnIndex("NUMTEL")));

        // These header visibilities are copied by every item row in ItemPedidoAdapter, so the IPI
        // and ST columns appear only when the order has a positive total for that tax.
        txtTituloIpi.setVisibility(pedidoSelecionado.totalizaIpi(orcamento) > 0 ? View.VISIBLE : View.GONE);
        txtTituloSt.setVisibility(pedidoSelecionado.totalizaST(orcamento) > 0 ? View.VISIBLE : View.GONE);

        List<ItemPedido> itens = pedidoSelecionado.listaItensOrdenados();

        // A real order lists only attended items, while a quote lists all items in their sorted
        // order.
        if (!orcamento)
            itens = pedidoSelecionado.somenteItensAtendidos();

        lstItem.setAdapter(new ItemPedidoAdapter(itens));

        // Weight is the sum of gross unit weight times quantity, and volume is the sum of the
        // quantities. For example, quantities 2 and 3 with weights 1.5 and 0.5 give weight 4.5 and
        // volume 5. Quotes use requested quantities and orders use attended ones.
        double totalPeso = 0;
        double totalVolume = 0;
        double qtd;
        for (int i = 0; i < itens.size(); i++) {
            if (orcamento) {
                qtd = itens.get(i).getQTDPED();
            } else {
                qtd = itens.get(i).getQTDATD();
            }
            totalPeso += itens.get(i).getVALPESBRT() * qtd;
            totalVolume += qtd;
        }

        txtTotalPeso.setText(Util.format(totalPeso, 3));
        txtTotalVolume.setText(Util.format(totalVolume, 0));

        txtTotalItens.setText(Util.format(itens.size(), 0));
        txtDesconto.setText(Util.format(pedidoSelecionado.getVALDSC(),2));

        // Panels start hidden and are shown only when the matching tax total is positive.
        pnlSt.setVisibility(View.GONE);
        if (pedidoSelecionado.totalizaST(orcamento) > 0) {
            pnlSt.setVisibility(View.VISIBLE);
            txtSt.setText(Util.format(pedidoSelecionado.totalizaST(orcamento), 2));
        }

        pnlIpi.setVisibility(View.GONE);
        if (pedidoSelecionado.totalizaIpi(orcamento) > 0) {
            pnlIpi.setVisibility(View.VISIBLE);
            txtIpi.setText(Util.format(pedidoSelecionado.totalizaIpi(orcamento), 2));
        }

        // A quote shows its stored product and grand totals; an order shows the attended value and
        // a total computed by the order over its attended items.
        if (orcamento) {
            txtTotalProduto.setText(Util.format(pedidoSelecionado.getVALPED(), 2));
            txtTotal.setText(Util.format(pedidoSelecionado.getVALPEDTOT(), 2));
        } else {
            txtTotalProduto.setText(Util.format(pedidoSelecionado.getVALATD(), 2));
            txtTotal.setText(Util.format(pedidoSelecionado.totalizaPedidoAtendido(), 2));
        }

        // The photo panel stays hidden unless atualizarFotos finds at least one file in the
        // order's photo folder.
        pnlFotos.setVisibility(View.GONE);
        pnlFotosPedido.removeAllViews();
        // Must be set before atualizarFotos, which reads it; photos for an order live in
        // "pedvenda/<order number>/" under the local directory.
        diretorioFotosPedido = preferences.getString("diretorio_local", "/sdcard/atacmobile/")+"pedvenda/"+pedidoSelecionado.getNUMPEDPLM()+"/";
        atualizarFotos();

        txtObs.setText(pedidoSelecionado.getOBSPED());
    }

    private String diretorioFotosPedido;
    /**
     * Lays the order's photos out in rows of fixed-size image views. Counter i counts images in
     * the current row and iFotos counts files processed; a row is added to the panel when it fills
     * up or when the last file has been handled. A missing or empty folder adds nothing.
     */
    public void atualizarFotos() {
        pnlFotosPedido.removeAllViews();

        LinearLayout linearLayout = null;

        int i = 0, iFotos = 0;
        // Each image takes 300 px plus a 20 px margin on each side, 340 px in all, which is the
        // divisor used for the per-row count below.
        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(300, 300);
        layoutParams.setMargins(20, 20, 20, 20);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // For example, a 1080 px wide screen gives (1080 - 30) / 340 = 3 images per row.
        int numImgLinha = (width-30)/340;

        File file = new File(diretorioFotosPedido);
        File[] listFiles = file.listFiles();
        if (listFiles != null && listFiles.length > 0) {

            pnlFotos.setVisibility(View.VISIBLE);

            for (File value : listFiles) {

                // A new row layout starts whenever the previous row has been added or nothing has
                // been placed yet.
                if (i == 0) {
                    linearLayout = new LinearLayout(getApplicationContext());
                }

                value.getName();

                Bitmap bit = BitmapFactory.decodeFile(value.getPath());
                // Files that cannot be decoded as images still count as processed; if the last
                // file is one of these, a partly filled row is added here, since the usual row
                // check below is skipped.
                if (bit == null) {
                    iFotos++;
                    if (iFotos == listFiles.length && i > 0) {
                        pnlFotosPedido.addView(linearLayout);
                    }
                    continue;
                }
                Matrix mat = new Matrix();
                // Rotates each bitmap by the angle Util derives from the photo file, so pictures
                // display upright.
                mat.postRotate(Util.getOrientacaoFoto(value.getPath()));
                Bitmap bMapRotate = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), mat, true);

                ImageView fotoPed = new ImageView(getApplicationContext());
                fotoPed.setImageBitmap(bMapRotate);
                fotoPed.setLayoutParams(layoutParams);
                linearLayout.addView(fotoPed);

                i++;
                iFotos++;
                // Resetting i makes the next image open a fresh row layout.
                if (i == numImgLinha || iFotos == listFiles.length) {

                    i = 0;
                    pnlFotosPedido.addView(linearLayout);
                }
            }
        }
    }

    /**
     * Row view cache stored as each row's tag, so recycled rows reuse their subviews without new
     * lookups.
     */
    static class ViewHolder {
        ImageView imgFotoProduto;
        TextView txtCodigo;
        TextView txtDescricao;
        TextView txtNcm;
        TextView txtEmbalagem;
        TextView txtCodigoBarra;
        TextView txtQuantidade;
        TextView txtPreco;
        TextView txtIpi;
        TextView txtSt;
        TextView txtSubtotal;

    }

    /**
     * Renders each order item as a row with optional product photo, description, NCM, barcode,
     * price, taxes, quantity and subtotal. Quote versus order mode comes from the enclosing
     * activity's orcamento flag.
     */
    class ItemPedidoAdapter extends BaseAdapter {
        List<ItemPedido> lista;
        String diretorioFotos;

        public ItemPedidoAdapter(List<ItemPedido> lista){
            this.lista = lista;
            // Local product photos are read from the root of the configured local directory, not
            // from an order's folder.
            this.diretorioFotos = preferences.getString("diretorio_local", "/sdcard/atacmobile/");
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int posicao, View row, ViewGroup parent) {
            LayoutInflater inflater         = getLayoutInflater();
            ViewHolder holder;

            // A new row is inflated only when the list has none to recycle; otherwise the cached
            // holder is taken from its tag.
            if (row == null) {

                row = inflater.inflate(R.layout.linha_item_exibe_pedido, parent,false);

                holder = new ViewHolder();
                holder.imgFotoProduto	= row.findViewById(R.id.img_linha_item_exibe_pedido_foto_produto);
                holder.txtCodigo        = row.findViewById(R.id.txt_linha_item_exibe_pedido_codigo);
                holder.txtDescricao     = row.findViewById(R.id.txt_linha_item_exibe_pedido_descricao);
                holder.txtNcm           = row.findViewById(R.id.txt_linha_item_exibe_pedido_ncm);
                holder.txtEmbalagem     = row.findViewById(R.id.txt_linha_item_exibe_pedido_embalagem);
                holder.txtCodigoBarra   = row.findViewById(R.id.txt_linha_item_exibe_pedido_codigo_barra);
                holder.txtQuantidade    = row.findViewById(R.id.txt_linha_item_exibe_pedido_quantidade);
                holder.txtPreco         = row.findViewById(R.id.txt_linha_item_exibe_pedido_preco);
                holder.txtIpi			= row.findViewById(R.id.txt_linha_item_exibe_pedido_ipi);
                holder.txtSt			= row.findViewById(R.id.txt_linha_item_exibe_pedido_st);
                holder.txtSubtotal      = row.findViewById(R.id.txt_linha_item_exibe_pedido_subtotal);

                row.setTag(holder);
            }
            else {
                holder = (ViewHolder) row.getTag();
            }

            final ItemPedido item = lista.get(posicao);

            holder.imgFotoProduto.setVisibility(View.GONE);
            // Product photos appear only when the display flag is exactly "S"; otherwise the image
            // view stays hidden.
            if (ctx.getExibirFotoProdutoPdfPedido().equals("S")) {
                holder.imgFotoProduto.setVisibility(View.VISIBLE);

                String nomeArquivoFoto = item.getCODPRD() + ".png";
                // A non-empty photo URL makes Picasso load "<url><product code>.png", with a
                // loading placeholder and an unavailable image on error.
                if (ctx.getParameAtu().getEnderecoUrlFotos() != null && !ctx.getParameAtu().getEnderecoUrlFotos().equals("")) {
                    Picasso.with(ExibePedidoActivity.this).load(ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto).placeholder(R.drawable.foto_carregando).error(R.drawable.foto_indisponivel).into(holder.imgFotoProduto);
                } else {
                    // Without a URL the same file name is looked up locally, falling back to the
                    // unavailable image when it is missing.
                    String arquivoImagem = diretorioFotos + nomeArquivoFoto;
                    File file = new File(arquivoImagem);
                    if (file.exists()) {
                        Bitmap bit = BitmapFactory.decodeFile(arquivoImagem);
                        holder.imgFotoProduto.setImageBitmap(bit);

                    } else {
                        holder.imgFotoProduto.setImageResource(R.drawable.foto_indisponivel);
                    }
                }
            }



            holder.txtCodigo.setText(""+ item.getCODPRD());
            holder.txtDescricao.setText(item.getNOMPRD());
            // An additional name is placed on a second line; if the item also has a variant code,
            // the next check overwrites it with the variant name.
            if (item.getNOMPRDADI() != null && !item.getNOMPRDADI().equals("")) {
                holder.txtDescricao.setText(item.getNOMPRD()+"\n" +item.getNOMPRDADI());
            }
            if (item.getCODVAR() != null && !item.getCODVAR().equals("")) {
                holder.txtDescricao.setText(item.getNOMPRD()+"\n" +item.getNOMVAR());
            }

            holder.txtEmbalagem.setText(item.getNOMEMB());
            // NCM and barcode come from the product record for this product and package in the
            // default list, and are set only when that record is found.
            Produto produto = db.getProdutoId(ctx.getListaPadraoProdutos(), item.getCODPRD(), item.getCODEMB());
            if (produto != null) {
                holder.txtNcm.setText(produto.getCODCLAFIS());
                holder.txtCodigoBarra.setText(produto.getCODBAR());
            }
            holder.txtPreco.setText(Util.format(item.getVALVDA(),2));

            // Row tax columns copy the header's visibility so they line up with the titles.
            holder.txtIpi.setVisibility(txtTituloIpi.getVisibility());
            holder.txtIpi.setText(Util.format(item.getVALIPI(),2));

            holder.txtSt.setVisibility(txtTituloSt.getVisibility());
            holder.txtSt.setText(Util.format(item.getVALICMST0(),2));

            // Item IPI and ST values are totals for the requested quantity, so dividing by QTDPED
            // yields per-unit taxes, which valorFinalImposto combines with the unit sale price.
            double valorUnt = db.valorFinalImposto(item.getVALVDA(), item.getVALICMST0()/item.getQTDPED(), item.getVALIPI()/item.getQTDPED());

            // The subtotal is the shown quantity times that unit value, for example 3 units at
            // 10.50 give 31.50; quotes use the requested quantity and orders the attended one.
            if (orcamento) {
                holder.txtQuantidade.setText(Util.format(item.getQTDPED(), item.getNUMDECQTD()));
                holder.txtSubtotal.setText(Util.format(item.getQTDPED() * valorUnt, 2));
            } else {
                holder.txtQuantidade.setText(Util.format(item.getQTDATD(), item.getNUMDECQTD()));
                holder.txtSubtotal.setText(Util.format(item.getQTDATD() * valorUnt, 2));
            }

            row.refreshDrawableState();
            return row;
        }
    }

}
