/*
 * Shows the photo, price, stock and packaging of the product held as selected in the shared
 * ATACContext, and lets the user move through ctx.getProdutosListados() by swiping. onCreate reads
 * the starting index from the "posicao" extra and installs a touch listener. A swipe changes
 * posicao, stores the new product as selected in the context and calls atualizaTela; a short tap
 * returns the index as result "escolhida" and closes the screen. atualizaTela reads price and
 * stock through DBAdapter and loads the picture from local storage or from the configured photo
 * URL. The first draw, from onResume, shows whatever product the context already holds as
 * selected; posicao only steers later swipes.
 */
package br.com.torronix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.EstoqueVO;
import br.com.torronix.vo.PrecoVO;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class FotoActivity extends Activity {

    /**
     * Index into listaProduto of the product on screen; the wrap-around in the touch listener
     * keeps it within 0..size-1.
     */
    private ImageView imgFoto;
    private int posicao;
    private List<Produto> listaProduto;
    /**
     * Touch coordinates of the gesture's ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2).
     */
    private float x1, x2, y1, y2;
    /**
     * Set once a second pointer touches or leaves, so a pinch is not read as a swipe or tap;
     * cleared on the next single-finger ACTION_DOWN.
     */
    private boolean movimentoZoom;
    /**
     * Minimum movement, in pixels along the dominant axis, for a gesture to count as a swipe
     * rather than a tap.
     */
    private static final float THRESHOLD = 50.0f;
	
	ATACContext ctx = ATACContext.getInstance();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagem_produto);
		
    	setTitle("Catálogo de produtos");
		android.app.ActionBar actionBar = getActionBar();
	    actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
		
		//coletar lixo
		System.gc();
		LinearLayout pnlExibirPreco = (LinearLayout) findViewById(R.id.pnl_imagem_foto_exibir_preco);
        // The price panel is shown only when the context flag is exactly "S"; any other value
        // hides it.
        pnlExibirPreco.setVisibility(ctx.getExibePrecoFoto().equals("S") ? View.VISIBLE : View.GONE);

        posicao = getIntent().getIntExtra("posicao", 0);
        listaProduto = ctx.getProdutosListados();


        imgFoto = (ImageView) findViewById(R.id.fotoProduto);

        // Returning true consumes every event, so this view keeps receiving the ACTION_UP that
        // completes the gesture.
        imgFoto.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_2_UP){
                this.movimentoZoom = true;
            } else if(event.getAction() == MotionEvent.ACTION_DOWN){
                this.movimentoZoom = false;
            }

            if(!this.movimentoZoom){
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: {
                        x1 = event.getX();
                        y1 = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float deltaX;
                        float deltaY;
                        float deltaXY=0;

                        x2 = event.getX();
                        y2 = event.getY();
                        deltaX = x2 - x1;
                        deltaY = y2 - y1;

                        // The larger of the two movements decides the direction, so a diagonal
                        // drag counts along its dominant axis; down at (100,200) and up at
                        // (300,230) give deltaX 200 and deltaY 30, so deltaXY is 200.
                        if (Math.abs(deltaX) > Math.abs(deltaY))
                            deltaXY= deltaX;
                        else
                            deltaXY= deltaY;

                        // With deltaXY 200 this is a swipe; a movement of 50 pixels or less on the
                        // dominant axis is a tap.
                        if (Math.abs(deltaXY) > THRESHOLD)
                        {
                            // Dragging right or down (positive delta) goes to the previous
                            // product, and left or up to the next. Both ends wrap, so from index 0
                            // a right swipe jumps to the last product; the wrap assumes the list
                            // holds at least one product.
                            if (deltaXY > 0) {
                            	posicao--;
                        		if(posicao < 0)
                        			posicao = listaProduto.size() - 1;
                            } else {
                            	posicao++;
                        		if(posicao > listaProduto.size() - 1)
                        			posicao = 0;
                            }
                            
                            // The product is stored in the context before redrawing because
                            // atualizaTela reads the selected product from there, not from
                            // posicao.
                            ctx.setProdutoSelecionado(listaProduto.get(posicao));
                            
                            atualizaTela();
                        } else {                    	
                	        // A tap hands the current index back to the calling activity.
                	        Intent resultIntent = new Intent();
                	        resultIntent.putExtra("escolhida", posicao);
                	        setResult(RESULT_OK, resultIntent);
                	        finish();
                        }

                        break;
                    }
                }
            }
            return true;
        });
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws on every resume so price, stock and photo match the product selected in the
		// context.
		atualizaTela();
	}
    
    public void atualizaTela(){    	    
        SharedPreferences preferences = getSharedPreferences("atac.prefs", Context.MODE_PRIVATE);
    	Produto p = ctx.getProdutoSelecionado();

        // Both lookups use the same adapter, which is closed before any view work.
        DBAdapter db = new DBAdapter(this);
    	PrecoVO preco = db.pegaPreco(p.getCODPRD(), p.getCODEMB(), ctx.getCod_empresa_estoque(), 
    									ctx.getCod_empresa(), ctx.getCod_livro(),
    									ctx.getCod_prazo(), ctx.isEmTransito(), 
    									ctx.getPERACRDSCVDA(), ctx.getPERACRDSCVDACPF(), ctx.getPERDSCEPL(),
                                        0, 0, 0);

        EstoqueVO estoqueVO = db.pegaEstoque(p.getCODPRD(), p.getCODEMB(), ctx.getCod_empresa_estoque());
        db.close();

    	//Foto
    	String nomeArquivoFoto = p.getCODPRD() + ".png";
		String diretorioFotos = preferences.getString("diretorio_local","/sdcard/atacmobile/");
		String arquivoImagem = diretorioFotos + nomeArquivoFoto;
		File file = new File(arquivoImagem);

        // With no photo URL configured (null or empty), the picture comes from the local
        // directory, or the unavailable-photo drawable if the file is missing. Otherwise Picasso
        // fetches the URL plus "<CODPRD>.png", showing a loading drawable meanwhile and the
        // unavailable drawable on error.
        if (ctx.getParameAtu().getEnderecoUrlFotos() == null || ctx.getParameAtu().getEnderecoUrlFotos().equals("")) {
            Bitmap bit;
            if (file.exists())
                bit = BitmapFactory.decodeFile(arquivoImagem);
            else
                bit = BitmapFactory.decodeResource(this.getResources(), R.drawable.foto_indisponivel);

            imgFoto.setImageBitmap(bit);
        } else {
            Picasso.with(this).load(ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto).
                    placeholder(R.drawable.foto_carregando).error(R.drawable.foto_indisponivel).into(imgFoto);
        }

        ImageButton btnCompartilhar = (ImageButton)findViewById(R.id.imagem_produto_btn_compart);

    	// The listener is replaced on every refresh so it captures the current product's file and
    	// file name. In local mode the PNG is shared as a content URI from the FileProvider with
    	// authority "<package>.provider"; in URL mode only the photo address is shared as text.
    	btnCompartilhar.setOnClickListener(view -> {
            if (ctx.getParameAtu().getEnderecoUrlFotos() == null || ctx.getParameAtu().getEnderecoUrlFotos().equals("")) {
                Uri path = FileProvider.getUriForFile(FotoActivity.this,
                        getApplicationContext().getPackageName() + ".provider",
                        file);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_STREAM, path);
                sendIntent.setType("image/png");
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                startActivity(shareIntent);
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                share.putExtra(Intent.EXTRA_TEXT, ctx.getParameAtu().getEnderecoUrlFotos() + nomeArquivoFoto);
                startActivity(Intent.createChooser(share, "Compartilhar foto"));
            }
    	});
    	

    	String titulo = p.getCODPRD() + " - " + p.getNOMPRD();
        TextView descricao = (TextView) findViewById(R.id.txtNome);
        TextView estoque = (TextView) findViewById(R.id.txtEstoqueLivroFoto);
        TextView precoTab = (TextView) findViewById(R.id.txtPrecoLivroFoto);
        TextView precounit = (TextView) findViewById(R.id.txtPrecoLivroUnitFoto);
        TextView txtPrecoMinimo = (TextView) findViewById(R.id.txt_imagem_produto_preco_minimo);
        TextView statusproduto = (TextView) findViewById(R.id.txtClasseFoto);
        TextView emabalagemproduto = (TextView) findViewById(R.id.txtEmbalagemFoto);
		       
       statusproduto.setText("" + p.getCODCLAVDA());
       emabalagemproduto.setText("Emb.: " + p.getNOMEMB());
       
       // preço com índice
       double precovenda = Util.round(preco.tabela * (1+(preferences.getFloat("indice", 0) / 100)),2);
       // The table price is raised by the percentage stored under "indice" in preferences and
       // rounded to two places before display; with tabela 10.00 and indice 5 it becomes 10.50.
       precoTab.setText("R$ " + Util.format(precovenda,2));

       // The unit price divides the adjusted package price by the units per package, e.g. 10.50 /
       // 6 = 1.75.
       precounit.setText("Un. R$ " + Util.format(Util.round( ( precovenda / p.getQTDUNI()), 2), 2));

       // The minimum price text is always filled in; the parameter below only decides whether it
       // is visible.
       txtPrecoMinimo.setText("Mínimo R$ " + Util.format(preco.minimo, 2));

       //preco minimo
        if (ctx.getParameAtu().isExibiPrecoMinimo())
            txtPrecoMinimo.setVisibility(View.VISIBLE);
        else
            txtPrecoMinimo.setVisibility(View.GONE);
       
       // estoque
       estoque.setText("Estoque: " + estoqueVO.IDENIVEST);

       descricao.setText(titulo);
    }

}
