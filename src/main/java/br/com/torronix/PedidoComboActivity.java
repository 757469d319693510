/*
 * Shows the combos available to the selected order and, when one is tapped, opens a dialog where
 * the user sets how many combos to add and spreads each combo group's required quantity across
 * that group's products. The dialog's state lives in shared fields: the groups, the products per
 * group code, and the list of products given a quantity above zero. The combo +/- buttons
 * recompute each group's required quantity through atualizarQtdsGrupos, while the per-product
 * buttons and the quantity dialog recompute the included quantities through
 * atualizarQtdsIncluidasGrupos. On "Gravar" the choices are validated and each included product is
 * written as an order item through incluirCombo and incluirItem. The nested adapter draws the same
 * group and product objects, so changes show up after notifyDataSetChanged.
 */
package br.com.torronix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.adapter.ComboCAdapter;
import br.com.torronix.modelClasse.ItemPedido;
import br.com.torronix.modelClasse.Pedido;
import br.com.torronix.modelClasse.Produto;
import br.com.torronix.vo.ComboCVO;
import br.com.torronix.vo.ComboGrupoProdutoVO;
import br.com.torronix.vo.ComboGrupoVO;
import br.com.torronix.vo.PrecoVO;

import java.util.ArrayList;
import java.util.HashMap;

public class PedidoComboActivity extends Activity {
	private Pedido pedidoSelecionado;
	private ListView lstCombos;
	private DBAdapter db;
	
	private SharedPreferences preferences;
	private ATACContext ctx = ATACContext.getInstance();
	private String quantidadeItemCombo;
	private TextView txtDlgDescricao;
	private TextView txtDlgDescricaoDetalhada;
	private ExpandableListView lstDlsGrupos;
	private EditText edtDlgQtd;
	private Button btnDlgMenos;
	private Button btnDlgMais;
	private EditText edtDlgValTot;
	/**
	 * Groups of the combo open in the dialog; replaced on each selecionaCombo call and indexed by
	 * list position in the expand and collapse listeners.
	 */
	ComboGrupoVO[] listaGrupos;
	ComboGrupoAdapter adapterCombo;
	private LinearLayout pnlDlgDetalheGrupos;
	/**
	 * Product arrays keyed by group code; each lookup here assumes every group's code has an
	 * entry, which listaGruposProdutos provides by storing one array per group.
	 */
	HashMap<Integer, ComboGrupoProdutoVO[]> listaProdutos;
	/**
	 * Products currently given a quantity above zero, matched by group, product and packaging
	 * codes; emptied each time a combo dialog opens.
	 */
	ArrayList<ComboGrupoProdutoVO> listaProdutosIncluidos;
	private LinearLayout plnGrupos;
	private TextView txtDlgQtdDescricao;
	private TextView txtDlgQtdDados;
	private TextView txtDlgQtdValor;
	private TextView txtDlgQtdEstoque;
	private TextView edtDlgQtdQuantidade;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pedido_combo_tab_tela);
		lstCombos = (ListView) findViewById(R.id.lst_pedido_combo);
		preferences = getSharedPreferences("atac.prefs", MODE_PRIVATE);

		// The order is read from the hosting parent activity's intent, so this activity expects to
		// run inside a parent that carries the "pedidoSelecionado" extra.
		pedidoSelecionado = (Pedido)getParent().getIntent().getSerializableExtra("pedidoSelecionado");

		db = new DBAdapter(this);

		// Combos are filtered by the order, the selected client's CODATV and the selected company.
		ComboCVO[] listaCombo = db.comboc(pedidoSelecionado, ctx.getClienteSelecionado().CODATV, (int) ctx.getEmpresaSelecionada(), 0, false);

		ComboCAdapter adapter = new ComboCAdapter(this, listaCombo, pedidoSelecionado);
		lstCombos.setAdapter(adapter);

		lstCombos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				selecionaCombo(position);
			}
		});

	}

	/**
	 * Every call inflates a new dialog and rebinds the view fields, so the listeners and helper
	 * methods always act on the most recently opened dialog.
	 */
	private void selecionaCombo(final int position) {

		// This local adapter shadows the field; it only loads the groups here, while validation
		// and item inclusion use the field db.
		DBAdapter db = new DBAdapter(this);
		ComboCVO combo = (ComboCVO)lstCombos.getItemAtPosition(position);

		View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_combo, null);
		txtDlgDescricao		=		(TextView)promptsView.findViewById(R.id.txt_dialog_combo_descricao);
		txtDlgDescricaoDetalhada		=		(TextView)promptsView.findViewById(R.id.txt_dialog_combo_descricao_detalhada);
		plnGrupos		=		(LinearLayout)promptsView.findViewById(R.id.pnl_dialog_combo);
		lstDlsGrupos	=		(ExpandableListView)promptsView.findViewById(R.id.lst_dialog_combo_grupos);
		edtDlgQtd		=		(EditText)promptsView.findViewById(R.id.edt_dialog_combo_qtd);
		btnDlgMenos		=		(Button)promptsView.findViewById(R.id.btn_dialog_combo_menos);
		btnDlgMais		=		(Button)promptsView.findViewById(R.id.btn_dialog_combo_mais);
		edtDlgValTot	=		(EditText)promptsView.findViewById(R.id.edt_dialog_combo_valor_total);
		pnlDlgDetalheGrupos = (LinearLayout)promptsView.findViewById(R.id.pnl_dialog_combo_detalhe_grupos);


		txtDlgDescricao.setText(combo.NOMCBO);
		txtDlgDescricaoDetalhada.setText(combo.DESCBO);
		listaGrupos = db.comboGrupocVis(combo.CODCBO, 0);
		listaProdutos = listaGruposProdutos(listaGrupos);

		adapterCombo = new ComboGrupoAdapter(listaGrupos, listaProdutos);
		lstDlsGrupos.setAdapter(adapterCombo);
		// Nothing starts out included, so multi-product groups begin with no included quantity
		// until the user picks products.
		listaProdutosIncluidos = new ArrayList<ComboGrupoProdutoVO>();

		boolean grupoSimples = false;

		// In simplified mode the detail panel is hidden only if every group has exactly one
		// product, because atualizarQtdsGrupos fills such groups by itself; e.g. groups with 1, 1
		// and 2 products leave grupoSimples false and show the panel.
		if (ctx.getComboSimplificado().equals("S")){
			grupoSimples = true;
			for (int i = 0; i < listaGrupos.length; i++) {
				ComboGrupoVO grupo = listaGrupos[i];
				if (listaProdutos.get(grupo.getCodigoGrupo()).length != 1){
					grupoSimples = false;
					break;
				}
			}
		}

		if (grupoSimples){
			pnlDlgDetalheGrupos.setVisibility(View.GONE);
		}else{
	        DisplayMetrics displaymetrics = new DisplayMetrics();
	        (getWindowManager()).getDefaultDisplay().getMetrics(displaymetrics);
	        int intScreenHeight = displaymetrics.heightPixels;
			ViewGroup.LayoutParams params = plnGrupos.getLayoutParams();
			// The panel takes 90% of the screen height, e.g. 1920 px gives 1728 px, so the group
			// list has room to scroll.
			params.height = (int)((float)intScreenHeight * 0.90f);
			plnGrupos.setLayoutParams(params);
			plnGrupos.requestLayout();

			pnlDlgDetalheGrupos.setVisibility(View.VISIBLE);

		}

		definirEventosDialog();

		AlertDialog.Builder dialog = new AlertDialog.Builder(PedidoComboActivity.this);

		// Null listeners are passed here and the real click handler is attached in onShow, so a
		// failed validation leaves the dialog open instead of letting the default handling dismiss
		// it.
		dialog.setPositiveButton("Gravar", null);
		dialog.setNegativeButton("Cancelar", null);

		final AlertDialog alertDialog = dialog.create();
		alertDialog.setView(promptsView);
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				// The button gets the BUTTON_POSITIVE id so the click handler can confirm where
				// the click came from.
				b.setId(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (view.getId() == AlertDialog.BUTTON_POSITIVE){
							if (validaInclusaoCombo()) {
								// After +/- presses the field holds a non-negative integer written
								// by alterarQuantidade.
								int qtdeCombo = Integer.parseInt(edtDlgQtd.getText().toString());
								incluirCombo(qtdeCombo);
								alertDialog.dismiss();
							}
						}
					}

					// Checks run in order: order status, then each group's missing quantity, then
					// the price and sale multiple of every included product in that group; the
					// first failure shows a toast and stops.
					private boolean validaInclusaoCombo() {
						//Pedido com status diferente de P ou N não pode ser alterado.
						if(!pedidoSelecionado.getCODSTA().equalsIgnoreCase("P") &&
								!pedidoSelecionado.getCODSTA().equalsIgnoreCase("N")){
							ToastManager.show(PedidoComboActivity.this, getString(R.string.strErroStatusNaoModificavel), Toast.LENGTH_LONG);
							return false;
						}

						for (int a = 0; a < listaGrupos.length; a++) {
							ComboGrupoVO grupo = listaGrupos[a];
							// Missing quantity is zero when the group is exactly filled, or when
							// it is overfilled and allows excess; a negative value (overfilled,
							// excess not allowed) or a positive one blocks saving.
							if (grupo.getQtdFalta() != 0){
								String mensagem = "Quantidade incorreta informada para o grupo " + grupo.getDescricaoGrupo() +
										".\nQtd.necessária: " + grupo.getQtdTotal() +
										"\nQtd.incluída: " + grupo.getQtdIncluida();
								ToastManager.show(PedidoComboActivity.this, mensagem, Toast.LENGTH_LONG);
								return false;
							}
							// Only products present in the included list are checked; the others
							// are skipped.
							for (int b = 0; b < listaProdutos.get(grupo.getCodigoGrupo()).length; b++) {
								ComboGrupoProdutoVO prodGrupo = retornaProdutoIncluido(listaProdutos.get(grupo.getCodigoGrupo())[b]);
								if (prodGrupo == null)
									continue;

								Produto prod = db.getProdutoId(ctx.getListaPadraoProdutos(), prodGrupo.getCodigoProduto(), prodGrupo.getCodigoEmbalagem());

								if (prodGrupo.getPreco() == 0) {
									ToastManager.show(PedidoComboActivity.this,
											getString(R.string.strPrecoOuQuantidadeInvalidos)+"\n Produto: "+prod.getNOMPRD() ,
											Toast.LENGTH_LONG);

									return false;
								}
								//VERIFICA QUANTIDADE MULTIPLA
								if (prod.getQTDVDAMTP() > 1.0) {
									// Scaling by 10^decimals compares the quantity and the
									// multiple as integers; e.g. 1 decimal and multiple 2.5 give
									// mult 10, so quantity 5 gives 50 % 25 = 0 and passes, while 6
									// gives 60 % 25 = 10 and fails.
									int mult = (int)Math.pow(10, prod.getNUMDECQTD());
									if ((prodGrupo.getQuantidade() * mult) % (int)(prod.getQTDVDAMTP() * mult) > 0) {
										ToastManager.show(PedidoComboActivity.this,
												getString(R.string.strErroQuantidadeMultipla) + " " + prod.getQTDVDAMTP()
													+ "\n Produto: "+prod.getNOMPRD(),
												Toast.LENGTH_LONG);
										return false;
									}
								}

							}
						}
						return true;
					}
				});
			}
		});
		alertDialog.show();

	}

	private void definirEventosDialog() {
		lstDlsGrupos.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the ExpandableListView do its default expand or collapse.
				return false;
			}
		});

		lstDlsGrupos.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// The expanded state is copied into the group object because getGroupView
				// re-applies expand or collapse from it on every redraw.
				listaGrupos[groupPosition].setExpandido(true);
			}
		});

		lstDlsGrupos.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				listaGrupos[groupPosition].setExpandido(false);
			}
		});

		btnDlgMenos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The combo count cannot go below zero; each group is then recomputed for the new
				// count.
				int qtdAtual = alterarQuantidade(-1, edtDlgQtd);
				atualizarQtdsGrupos(qtdAtual);
			}
		});

		btnDlgMais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int qtdAtual = alterarQuantidade(1, edtDlgQtd);
				atualizarQtdsGrupos(qtdAtual);
			}
		});
	}

	/**
	 * Runs one database query per group; if two groups shared a code, the later array would
	 * replace the earlier one.
	 */
	private HashMap<Integer, ComboGrupoProdutoVO[]> listaGruposProdutos(ComboGrupoVO[] listaGrupos) {
		HashMap<Integer, ComboGrupoProdutoVO[]> listProduto = new HashMap<Integer, ComboGrupoProdutoVO[]>();
		for (int i = 0; i < listaGrupos.length; i++) {
			ComboGrupoProdutoVO[] produtosCombo = db.listaComboGrupoProduto(pedidoSelecionado, listaGrupos[i].getCodigoCombo(), listaGrupos[i].getCodigoGrupo());

			listProduto.put(listaGrupos[i].getCodigoGrupo(), produtosCombo);
		}
		return listProduto;
	}

	/**
	 * Parses the field, adds the delta, floors the result at zero and writes it back; e.g. "0"
	 * with -1 stays "0". Text that is not an integer makes parseInt throw.
	 */
	private int alterarQuantidade(int i, EditText edtQuantidade) {
		//quantidade atual
		int qtd = Integer.parseInt(edtQuantidade.getText().toString());
		//incrementando
		qtd += i;
		if (qtd < 0)
			qtd = 0;
		//armazena com a nova quantidade
		edtQuantidade.setText("" + (qtd));
		return qtd;
	}

	/**
	 * Required quantity per group is qtdGrupo × combo count, e.g. 2 per combo and 3 combos gives
	 * 6. A single-product group gets that product set to 6, included 6 and value 6 × price, and
	 * the product is put in the included list; multi-product groups keep the included quantity the
	 * user chose.
	 */
	private void atualizarQtdsGrupos(int qtdCombo) {
		double valorTotalCombo = 0;
		for (int i = 0; i < listaGrupos.length; i++) {
			ComboGrupoVO grupo = listaGrupos[i];
			//Se for grupo com 1 unico item, atualiza a quantidade e valor de uma so vez
			int qtdTotal = grupo.getQtdGrupo() * qtdCombo;

			if (listaProdutos.get(grupo.getCodigoGrupo()).length == 1){
				ComboGrupoProdutoVO produto = listaProdutos.get(grupo.getCodigoGrupo())[0];
				produto.setQuantidade(qtdTotal);
				grupo.setQtdIncluida(qtdTotal);
				grupo.setValorTotal(qtdTotal * produto.getPreco());
				alterarQuantidadeListaProduto(qtdTotal, produto);
			}
			// The total is set after the single-product fill so that the missing quantity below is
			// computed against it.
			grupo.setQtdTotal(qtdTotal);
			int qtdFalta = qtdTotal - grupo.getQtdIncluida();
			// A negative result means more was included than required; it is kept negative unless
			// the group allows excess, so validation rejects it.
			if (qtdFalta < 0 && grupo.isExcedeQuantidade())
				qtdFalta = 0;
			grupo.setQtdFalta(qtdFalta);

			// Multi-product groups add the value last computed by atualizarQtdsIncluidasGrupos.
			valorTotalCombo += grupo.getValorTotal();
		}
		adapterCombo.notifyDataSetChanged();
		edtDlgValTot.setText(Util.format(valorTotalCombo, 2));
	}

	/**
	 * Rebuilds each group's included quantity and value from the included list; e.g. entries 2 ×
	 * 10.00 and 1 × 5.50 give included 3 and value 25.50, and with 3 required the missing quantity
	 * is 0. Callers refresh the adapter afterwards.
	 */
	private void atualizarQtdsIncluidasGrupos() {
		double valorTotalCombo = 0;
		for (int a = 0; a < listaGrupos.length; a++) {
			ComboGrupoVO grupo = listaGrupos[a];
			int qtdIncluidoGrupo = 0;
			double valorIncluidoGrupo = 0;
			for (int b = 0; b < listaProdutos.get(grupo.getCodigoGrupo()).length; b++) {
				ComboGrupoProdutoVO produto = retornaProdutoIncluido(listaProdutos.get(grupo.getCodigoGrupo())[b]);
				if (produto != null){
					qtdIncluidoGrupo += produto.getQuantidade();
					valorIncluidoGrupo += (produto.getQuantidade() * produto.getPreco());
				}
			}
			grupo.setQtdIncluida(qtdIncluidoGrupo);
			int qtdFalta = grupo.getQtdTotal() - grupo.getQtdIncluida();
			if (qtdFalta < 0 && grupo.isExcedeQuantidade())
				qtdFalta = 0;
			grupo.setQtdFalta(qtdFalta);
			grupo.setValorTotal(valorIncluidoGrupo);

			valorTotalCombo += grupo.getValorTotal();
		}

		edtDlgValTot.setText(Util.format(valorTotalCombo, 2));
	}

	/**
	 * Drops any entry with the same group, product and packaging codes, then adds the product back
	 * only for a quantity above zero, so setting zero removes it from the combo.
	 */
	private void alterarQuantidadeListaProduto(int qtd, ComboGrupoProdutoVO produtoChave) {
		removeProdutoIncluido(produtoChave);
		if (qtd > 0)
			listaProdutosIncluidos.add(produtoChave);
	}

	private void removeProdutoIncluido(ComboGrupoProdutoVO produtoChave) {
		for (int i = 0; i < listaProdutosIncluidos.size(); i++) {
			if (listaProdutosIncluidos.get(i).getCodigoGrupo() == produtoChave.getCodigoGrupo() &&
				listaProdutosIncluidos.get(i).getCodigoProduto() == produtoChave.getCodigoProduto() &&
				listaProdutosIncluidos.get(i).getCodigoEmbalagem() == produtoChave.getCodigoEmbalagem() ){
				listaProdutosIncluidos.remove(i);
			}
		}
	}

	/**
	 * Returns the first entry with the same group, product and packaging codes, or null when the
	 * product is not included.
	 */
	private ComboGrupoProdutoVO retornaProdutoIncluido(ComboGrupoProdutoVO produtoChave) {
		for (ComboGrupoProdutoVO c : listaProdutosIncluidos) {
			if (c.getCodigoGrupo() == produtoChave.getCodigoGrupo() &&
				c.getCodigoProduto() == produtoChave.getCodigoProduto() &&
				c.getCodigoEmbalagem() == produtoChave.getCodigoEmbalagem()){

				return c;
			}
		}
		return null;
	}

	/**
	 * Walks the groups and their products in list order and passes each included one, with its
	 * full product record, to incluirItem together with the combo count; the success toast follows
	 * the loop.
	 */
	private void incluirCombo(int quantidadeCombo) {
		for (int a = 0; a < listaGrupos.length; a++) {
			ComboGrupoVO grupo = listaGrupos[a];
			for (int b = 0; b < listaProdutos.get(grupo.getCodigoGrupo()).length; b++) {
				ComboGrupoProdutoVO produtoGrupo = retornaProdutoIncluido(listaProdutos.get(grupo.getCodigoGrupo())[b]);
				if (produtoGrupo != null){

					Produto produto = db.getProdutoId(ctx.getListaPadraoProdutos(), produtoGrupo.getCodigoProduto(),
							produtoGrupo.getCodigoEmbalagem());
					incluirItem(produtoGrupo, produto, quantidadeCombo);
					
				}
			}
		}
		ToastManager.show(PedidoComboActivity.this, "Combo incluido com sucesso!", Toast.LENGTH_SHORT);
	}

	/**
	 * Prices the product, computes ST and IPI when the parameters ask for them, merges or adds the
	 * order item, recalculates the order total and saves item and order; a null product writes
	 * nothing.
	 */
	private void incluirItem(ComboGrupoProdutoVO prodCombo, Produto produto, int quantidadeGrupo) {
		System.gc();

		//Calcula um novo número sequencial para o item, será utilizado para os produtos repetidos no pedido.
		int numeroSequencia = 1;
		ItemPedido item;

		if (produto != null) {
			double quantidadeVendida = prodCombo.getQuantidade();

			PrecoVO preco = db.pegaPreco(produto.getCODPRD(), produto.getCODEMB(), db.codempest(
					(int) ctx.getEmpresaSelecionada(),
					(int) ctx.getModalidadeEntregaSelecionada().CODMDLETG),
					(int) ctx.getEmpresaSelecionada(),
					pedidoSelecionado.getCODLIV(),
					ctx.getPrazoPagamentoSelecionado().CODPRZPAG,
					pedidoSelecionado.isEmTransito(),
					ctx.getPERACRDSCVDA(),
					ctx.getPERACRDSCVDACPF(),
					ctx.getPERDSCEPL(),
					prodCombo.getCodigoCombo(),
					prodCombo.getCodigoGrupo(),
					pedidoSelecionado.getCODCLI());

			// Defaulting to 1 keeps the division of PEROUTDPS defined when the merchandise total
			// is zero; e.g. 10 over a total of 200 gives 0.05.
			double valormer = 1d;

			if (pedidoSelecionado.totalizaMercadorias() > 0) {

				valormer =  pedidoSelecionado.totalizaMercadorias();

			}

			double valorST = 0;
			if (ctx.getParameAtu().isCalculaSt()) {
				// The tax base is quantity × table price, or one unit's table price when the
				// quantity is zero.
				valorST = db.pegaStFcp(
						produto.getCODPRD(),
						produto.getCODEMB(),
						(quantidadeVendida == 0) ? 1 * preco.tabela : quantidadeVendida * preco.tabela,
						pedidoSelecionado.getVALDSC(),
						pedidoSelecionado.getPEROUTDPS() / valormer,
						pedidoSelecionado.getPERFRE(),
						quantidadeVendida,
						pedidoSelecionado.getCODNATCFO(),
						pedidoSelecionado.getCODEMP()
						);
			}

			double peripi = 0;
			double valorIpi = 0;
			if (ctx.getParameAtu().isCalculaIpi()) {

				peripi = db.ipi(produto.getCODPRD(), pedidoSelecionado.getCODNATCFO());
				valorIpi = db.pegaIpi(produto.getCODPRD(),
						(quantidadeVendida != 0) ? quantidadeVendida * preco.tabela : 1 * preco.tabela,
						pedidoSelecionado.getPERFRE(), pedidoSelecionado.getCODNATCFO());
			}

			//valor da verba
			double pervrbvda = db.pervrbvda(pedidoSelecionado.getCODLIV(), produto.getCODPRD());

			//Se o parâmetro utilizaProdutoRepetido está marcado como true, deverá inserir itens repetidos
			if (ctx.getParameAtu().isUtilizaProdutoRepetido()) {
				numeroSequencia = db.retornoSequenciaItem(pedidoSelecionado.getNUMPEDPLM(),
						produto.getCODPRD(),
						produto.getCODEMB());
			}

			double custoProduto = db.valorCustoRealDoProduto(pedidoSelecionado.getCODEMP(), produto.getCODPRD(),
					produto.getCODEMB(), preco.tabela, pedidoSelecionado.getCODNATCFO(), pedidoSelecionado.getCODLIV());

			// An existing item with the same product, packaging and sequence is overwritten in
			// place, its quantity replaced rather than added to; otherwise a new item is appended
			// to the order.
			item = pedidoSelecionado.recuperaItem(produto.getCODPRD(), produto.getCODEMB(), numeroSequencia);
			if (item != null){
				item.setVALVDA(preco.tabela);
				item.setVALLIV(preco.tabela);
				item.setVALCUSREA(custoProduto);
				item.setQTDPED(quantidadeVendida);
				item.setQTDCBO(quantidadeGrupo);
				item.setNUMPEDCMP(-1);
				item.setVALICMST0(valorST);
				item.setVALIPI(valorIpi);
				item.setPERIPI(peripi);
				item.setPERVRBVDA(pervrbvda);
			}else{
				item = new ItemPedido(pedidoSelecionado.getNUMPEDPLM(), produto.getCODPRD(), produto.getCODEMB(),
						numeroSequencia, quantidadeVendida, preco.tabela, custoProduto, produto.getQTDUNI(),
						preco.tabela, 0, "", produto.getNOMPRD(), produto.getNOMEMB(), -1,
						false, //item novo ou alterado
						produto.getNUMDEC(), produto.getNUMDECQTD(),// CASAS DECIMAIS
						prodCombo.getCodigoCombo(),
						prodCombo.getCodigoGrupo(),
						quantidadeGrupo, valorST, valorIpi, peripi, pervrbvda, preco.percomrca, false, 0, produto.getVALPESBRT(), "",
						pedidoSelecionado.getCODLIV(), null, null);
					pedidoSelecionado.getItens().add(item);
			}

			// Order total = items + freight + other expenses − discount, rounded to 2 places; e.g.
			// 100 + 10 + 5 − 3 = 112.
			pedidoSelecionado.setVALPEDTOT(Util.round(pedidoSelecionado.totalizaPedido() + pedidoSelecionado.getVALFRE()
					+ pedidoSelecionado.getPEROUTDPS() - pedidoSelecionado.getVALDSC(), 2));
			// The item row is saved before the order header, which then carries the new total.
			db.salvarItemDoPedidoBanco(pedidoSelecionado, item);
			db.salvaPedido(pedidoSelecionado);
			
		}
		db.close();
		System.gc();	
	}

	/**
	 * Lets the user type a product's quantity; on OK it follows the same update path as the
	 * per-product +/- buttons.
	 */
	private void exibirDialogQuantidadeProduto(final ComboGrupoProdutoVO produto, int qtdAtual) {
		View promptsView = LayoutInflater.from(this).inflate(R.layout.dialog_quantidade_produto, null);
		txtDlgQtdDescricao		=		(TextView)promptsView.findViewById(R.id.txt_dialogo_quantidade_prod_descricao);
		txtDlgQtdDados			=		(TextView)promptsView.findViewById(R.id.txt_dialogo_quantidade_prod_dados);
		txtDlgQtdValor			=		(TextView)promptsView.findViewById(R.id.txt_dialogo_quantidade_prod_valor);
		txtDlgQtdEstoque		=		(TextView)promptsView.findViewById(R.id.txt_dialogo_quantidade_prod_estoque);
		edtDlgQtdQuantidade		=		(TextView)promptsView.findViewById(R.id.edt_dialogo_quantidade_prod_quantidade);
		
		txtDlgQtdDescricao.setText(produto.getDescricao());
		txtDlgQtdDados.setText("Cód: " + produto.getCodigoProduto() + " - Emb: " + produto.getEmbalagem());
		txtDlgQtdValor.setText("Preço R$ " + Util.format((produto.getPreco()), 2));
		txtDlgQtdEstoque.setText("Estoque: " + produto.getEstoque());
		edtDlgQtdQuantidade.setText("" + qtdAtual);
		edtDlgQtdQuantidade.requestFocus();
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(PedidoComboActivity.this);

		dialog.setPositiveButton("OK", null);
		dialog.setNegativeButton("Voltar", null);

		final AlertDialog alertDialog = dialog.create();
		alertDialog.setView(promptsView);
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setId(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (view.getId() == AlertDialog.BUTTON_POSITIVE){
							if (validaInclusaoCombo()) {
								int qtd = Integer.parseInt(edtDlgQtdQuantidade.getText().toString());
								produto.setQuantidade(qtd);
								// A typed quantity of zero or less removes the product from the
								// included list, since only positive quantities are added.
								alterarQuantidadeListaProduto(qtd, produto);
								atualizarQtdsIncluidasGrupos();
								adapterCombo.notifyDataSetChanged();
								alertDialog.dismiss();
							}
						}
					}

					private boolean validaInclusaoCombo() {
						// Only an empty field is rejected before the value is parsed.
						if (edtDlgQtdQuantidade.getText().toString().equals("")) {
							ToastManager.show(PedidoComboActivity.this, "Informe a quantidade", Toast.LENGTH_LONG);
							return false;
						}
						return true;
					}
				});
			}
		});
		alertDialog.show();
		
	}
	
	/**
	 * Groups are the parent rows and each group's product array supplies the child rows; it holds
	 * the same arrays as the activity fields, so updates made there appear after
	 * notifyDataSetChanged.
	 */
	class ComboGrupoAdapter extends BaseExpandableListAdapter{

		private ComboGrupoVO[] listaGrupo;
		private HashMap<Integer, ComboGrupoProdutoVO[]> listaProdutos;

		private LayoutInflater inflater;

		public ComboGrupoAdapter(ComboGrupoVO[] listaGrupo, HashMap<Integer, ComboGrupoProdutoVO[]> listaProdutos){
			super();
			this.listaGrupo = listaGrupo;
			this.listaProdutos = listaProdutos;

			inflater = getLayoutInflater();
		}
		
		@Override
		public int getGroupCount() {
			return listaGrupo.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			ComboGrupoVO grupo = listaGrupo[groupPosition];
			return listaProdutos.get(grupo.getCodigoGrupo()).length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return listaGrupo[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ComboGrupoVO grupo = listaGrupo[groupPosition];
			return listaProdutos.get(grupo.getCodigoGrupo())[childPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
			ComboGrupoVO grupo = listaGrupo[groupPosition];
			ViewHolderGroup holder;

			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_lst_dialog_combo_grupo, null);
				holder = new ViewHolderGroup();
				convertView.setTag(holder);

				holder.txtGrupoDescricao 			= (TextView)   convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_descricao);
				holder.txtGrupoQtdeExceda 			= (TextView)   convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_quantidade_excede);
				holder.edtGrupoQtdTotal 		= (EditText)   convertView.findViewById(R.id.edt_item_lst_dialogo_combo_grupo_qtd_total);
				holder.edtGrupoQtdIncluida 		= (EditText)   convertView.findViewById(R.id.edt_item_lst_dialogo_combo_grupo_qtd_incluida);
				holder.edtGrupoQtdFaltando 		= (EditText)   convertView.findViewById(R.id.edt_item_lst_dialogo_combo_grupo_qtd_faltando);
			}else{
				holder = (ViewHolderGroup)convertView.getTag();
			}

			holder.txtGrupoDescricao.setText(grupo.getDescricaoGrupo());
			// The "exceeds" label appears only for groups that allow more than the required
			// quantity.
			holder.txtGrupoQtdeExceda.setVisibility(grupo.isExcedeQuantidade() ? View.VISIBLE : View.GONE);
			holder.edtGrupoQtdTotal.setText("" + grupo.getQtdTotal());
			holder.edtGrupoQtdIncluida.setText("" + grupo.getQtdIncluida());
			holder.edtGrupoQtdFaltando.setText("" + grupo.getQtdFalta());

			// The expand state is re-applied from the group object on each bind, so refreshing the
			// adapter keeps the groups the user opened or closed.
			ExpandableListView mExpandableListView = (ExpandableListView) parent;   
		    if (grupo.isExpandido()) {   
		    	mExpandableListView.expandGroup(groupPosition);   
		    } else {   
		    	mExpandableListView.collapseGroup(groupPosition);   
		    }   			
			
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
			final ComboGrupoProdutoVO produto = (ComboGrupoProdutoVO) getChild(groupPosition, childPosition);
			ViewHolderItem holder;

			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_lst_dialog_combo_grupo_produto, null);
				holder = new ViewHolderItem();
				convertView.setTag(holder);


				holder.txtProdutoCodigoGrupo	 		= (TextView) convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_codigo_grupo);
				holder.txtProdutoCodigoProduto	 		= (TextView) convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_codigo_produto);
				holder.txtProdutoCodigoEmbagem	 		= (TextView) convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_codigo_embalagem);
				holder.txtProdutoDescricao	 		= (TextView) convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_descricao);
				holder.txtProdutoCodigo 	 		= (TextView) convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_codigo);
				holder.txtProdutoEmbalagem 	 		= (TextView) convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_embalagem);
				holder.txtProdutoValor 		 		= (TextView) convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_valor);
				holder.txtProdutoEstoque 	 		= (TextView) convertView.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_estoque);
				holder.btnProdutoMenos 		 	= (Button) convertView.findViewById(R.id.btn_item_lst_dialogo_combo_grupo_prod_menos);
				holder.edtProdutoQtd 	 			= (EditText) convertView.findViewById(R.id.edt_item_lst_dialogo_combo_grupo_prod_qtd);
				holder.btnProdutoMais 		 	= (Button) convertView.findViewById(R.id.btn_item_lst_dialogo_combo_grupo_prod_mais);

			}else{
				holder = (ViewHolderItem)convertView.getTag();
			}
			// A final copy of the holder lets the click listeners reach this row's quantity field.
			final ViewHolderItem item = holder;
			
			holder.txtProdutoCodigoGrupo.setText("" + produto.getCodigoGrupo());
			holder.txtProdutoCodigoProduto.setText("" + produto.getCodigoProduto());
			holder.txtProdutoCodigoEmbagem.setText("" + produto.getCodigoEmbalagem());
			holder.txtProdutoDescricao.setText(produto.getDescricao());
			holder.txtProdutoCodigo.setText("Cód: " + produto.getCodigoProduto());
			holder.txtProdutoEmbalagem.setText("Emb: " + produto.getEmbalagem());
			holder.txtProdutoValor.setText("R$ " + Util.format((produto.getPreco()), 2));
			holder.txtProdutoEstoque.setText("Estoque: " + produto.getEstoque());
			// The quantity is reset to 0 first because a recycled row may still show another
			// product's number; it is replaced only when the product is in the included list.
			holder.edtProdutoQtd.setText("0");

			ComboGrupoProdutoVO produtoIncluido = retornaProdutoIncluido(produto);
			if (produtoIncluido != null){
				holder.edtProdutoQtd.setText("" + produto.getQuantidade());
			}
			
			holder.txtProdutoCodigo.setTextColor(Color.RED);
			holder.txtProdutoEstoque.setTextColor(Color.parseColor("#30b0e0"));
			
			// Listeners are reattached on every bind so a recycled row acts on the product it now
			// shows.
			holder.btnProdutoMenos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int qtd = alterarQuantidade(-1, item.edtProdutoQtd);
					produto.setQuantidade(qtd);
					alterarQuantidadeListaProduto(qtd, produto);
					atualizarQtdsIncluidasGrupos();
					ComboGrupoAdapter.this.notifyDataSetChanged();

				}
			});

			holder.btnProdutoMais.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int qtd = alterarQuantidade(1, item.edtProdutoQtd);
					produto.setQuantidade(qtd);
					alterarQuantidadeListaProduto(qtd, produto);
					atualizarQtdsIncluidasGrupos();
					ComboGrupoAdapter.this.notifyDataSetChanged();
				}
			});
			
			holder.edtProdutoQtd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the quantity dialog seeded with the value the row currently shows.
					int qtdAtual = Integer.parseInt(item.edtProdutoQtd.getText().toString());
					exibirDialogQuantidadeProduto(produto, qtdAtual);
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolderItem{
			TextView txtProdutoCodigoGrupo;
			TextView txtProdutoCodigoProduto;
			TextView txtProdutoCodigoEmbagem;
			TextView txtProdutoDescricao, txtProdutoCodigo, txtProdutoEmbalagem, txtProdutoValor, txtProdutoEstoque;
			Button btnProdutoMenos, btnProdutoMais;
			EditText edtProdutoQtd;
		}
		
		class ViewHolderGroup{
			TextView txtGrupoDescricao, txtGrupoQtdeExceda;
			EditText edtGrupoQtdTotal, edtGrupoQtdIncluida, edtGrupoQtdFaltando;
		}
	}
}
