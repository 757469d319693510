/*
 * Shows each group product as a list row with minus and plus buttons and a quantity field, and
 * lets the user set that quantity either by stepping or through a dialog. Every change follows the
 * same path: the quantity is written into the product object, the product is removed from the
 * hosting PedidoProdutosActivity's list, and it is added back only when the quantity is above
 * zero. The adapter is then told to redraw, so the rows rebuild from the updated objects. The
 * dialog's views are kept in fields, and its OK handler reads them after the dialog has been
 * built.
 */
package br.com.torronix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.torronix.PedidoProdutosActivity;
import br.com.torronix.R;
import br.com.torronix.ToastManager;
import br.com.torronix.Util;
import br.com.torronix.vo.ComboGrupoProdutoVO;
import br.com.torronix.vo.VO;

public class ProdutoFamiliaAdapter extends BaseAdapter {

	/**
	 * Backing array; getView and retornaProdutoIncluidoFamilia cast every element to
	 * ComboGrupoProdutoVO, so it must hold only that type.
	 */
	VO[] lista;
	Context context;
	/**
	 * The dialog views are assigned again each time exibirDialogQuantidadeProduto runs, so they
	 * always point at the most recently opened dialog.
	 */
	private TextView txtDlgQtdDescricao;
	private TextView txtDlgQtdDados;
	private TextView txtDlgQtdValor;
	private TextView txtDlgQtdEstoque;
	private TextView edtDlgQtdQuantidade;

	public ProdutoFamiliaAdapter(Context context, VO[] lista) {
		this.lista = lista;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lista.length;
	}

	@Override
	public Object getItem(int posicao) {
		return lista[posicao];
	}

	@Override
	public long getItemId(int posicao) {
		// The row id comes from the item's own getId rather than from its position.
		return lista[posicao].getId();
	}

	@Override
	public View getView(final int posicao, View convertView, ViewGroup parent) {
		// The product is final so the click lambdas below can capture the object of this exact
		// row.
		final ComboGrupoProdutoVO produto = (ComboGrupoProdutoVO) lista[posicao];
		ViewHolderFamilia holder;
		// A new row is inflated and its views are looked up only when there is no recycled view;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_lst_dialog_combo_grupo_produto, null);
			holder = new ViewHolderFamilia();
			holder.txtProdutoCodigoGrupo = (TextView) convertView
					.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_codigo_grupo);
			holder.txtProdutoCodigoProduto = (TextView) convertView
					.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_codigo_produto);
			holder.txtProdutoCodigoEmbagem = (TextView) convertView
					.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_codigo_embalagem);
			holder.txtProdutoDescricao = (TextView) convertView
					.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_descricao);
			holder.txtProdutoCodigo = (TextView) convertView
					.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_codigo);
			holder.txtProdutoEmbalagem = (TextView) convertView
					.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_embalagem);
			holder.txtProdutoValor = (TextView) convertView
					.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_valor);
			holder.txtProdutoEstoque = (TextView) convertView
					.findViewById(R.id.txt_item_lst_dialogo_combo_grupo_prod_estoque);
			holder.btnProdutoMenos = (Button) convertView
					.findViewById(R.id.btn_item_lst_dialogo_combo_grupo_prod_menos);
			holder.edtProdutoQtd = (EditText) convertView
					.findViewById(R.id.edt_item_lst_dialogo_combo_grupo_prod_qtd);
			holder.btnProdutoMais = (Button) convertView
					.findViewById(R.id.btn_item_lst_dialogo_combo_grupo_prod_mais);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderFamilia) convertView.getTag();
		}
		// The three code fields are filled on every bind, because a recycled view still shows the
		// previous row's values.
		holder.txtProdutoCodigoGrupo.setText("" + produto.getCodigoGrupo());
		holder.txtProdutoCodigoProduto.setText("" + produto.getCodigoProduto());
		holder.txtProdutoCodigoEmbagem.setText("" + produto.getCodigoEmbalagem());
		holder.txtProdutoDescricao.setText(produto.getDescricao());
		holder.txtProdutoCodigo.setText("Cód: " + produto.getCodigoProduto());
		holder.txtProdutoEmbalagem.setText("Emb: " + produto.getEmbalagem());
		holder.txtProdutoValor.setText("R$ "
				+ Util.format(produto.getPreco(), 2));
		holder.txtProdutoEstoque.setText("Estoque: " + produto.getEstoque());
		// The field is reset to "0" first so that a recycled row does not carry another product's
		// quantity.
		holder.edtProdutoQtd.setText("0");
		// The lookup matches on group, product and packaging codes against this adapter's own
		// array; when it finds a match, the field shows the quantity stored on the row's product.
		ComboGrupoProdutoVO produtoIncluido = retornaProdutoIncluidoFamilia(produto);
		if (produtoIncluido != null) {
			holder.edtProdutoQtd.setText(produto.getQuantidade() + "");
		}

		holder.txtProdutoCodigo.setTextColor(Color.RED);
		holder.txtProdutoEstoque.setTextColor(Color.parseColor("#30b0e0"));

		// The holder is copied to a final local so the lambdas below can reach this row's quantity
		// field.
		final ViewHolderFamilia familia = holder;
		// Listeners are reattached on every bind, replacing the ones from the row this view showed
		// before.
		holder.btnProdutoMenos.setOnClickListener(v -> {
			int qtd = alterarQuantidade(-1, familia.edtProdutoQtd);
			produto.setQuantidade(qtd);
			alterarQuantidadeListaProduto(qtd, produto);
			ProdutoFamiliaAdapter.this.notifyDataSetChanged();
		});

		holder.btnProdutoMais.setOnClickListener(v -> {
			int qtd = alterarQuantidade(1, familia.edtProdutoQtd);
			produto.setQuantidade(qtd);
			alterarQuantidadeListaProduto(qtd, produto);
			ProdutoFamiliaAdapter.this.notifyDataSetChanged();
		});

		// Tapping the quantity field opens the dialog seeded with the number currently shown.
		holder.edtProdutoQtd.setOnClickListener(v -> {
			int qtdAtual = Integer.parseInt(familia.edtProdutoQtd.getText().toString());
			exibirDialogQuantidadeProduto(produto, qtdAtual);
		});

		return convertView;
	}

	/**
	 * Reads the field as an integer, adds delta, clamps at zero, then writes the result back and
	 * returns it; for example, "0" with delta -1 gives -1, which becomes 0.
	 */
	private int alterarQuantidade(int delta, EditText edtQuantidade) {
		int qtd = Integer.parseInt(edtQuantidade.getText().toString());
		qtd += delta;
		if (qtd < 0) {
			qtd = 0;
		}
		edtQuantidade.setText(qtd + "");
		return qtd;
	}

	/**
	 * Removal always happens first, so a zero quantity leaves the product out of the activity's
	 * list, and a positive one replaces any earlier entry instead of adding a duplicate.
	 */
	private void alterarQuantidadeListaProduto(int qtd, ComboGrupoProdutoVO produtoChave) {
		removeProdutoIncluido(produtoChave);
		if (qtd > 0) {
			// When the context is not a PedidoProdutosActivity, only the product object and the
			// displayed field change.
			if (context instanceof PedidoProdutosActivity) {
				((PedidoProdutosActivity) context).incluirListaProdutoPorFamilia(produtoChave);
			}
		}
	}

	private void removeProdutoIncluido(ComboGrupoProdutoVO produtoChave) {
		if (context instanceof PedidoProdutosActivity) {
			((PedidoProdutosActivity) context).removerListaProdutoPorFamilia(produtoChave);
		}
	}

	/**
	 * Linear scan that returns the first element whose group, product and packaging codes all
	 * equal the key's, or null when none match.
	 */
	public ComboGrupoProdutoVO retornaProdutoIncluidoFamilia(ComboGrupoProdutoVO produtoChave) {
		for (int i = 0; i < lista.length; i++) {
			ComboGrupoProdutoVO c = (ComboGrupoProdutoVO) lista[i];
			if (c.getCodigoGrupo() == produtoChave.getCodigoGrupo()
					&& c.getCodigoProduto() == produtoChave.getCodigoProduto()
					&& c.getCodigoEmbalagem() == produtoChave
					.getCodigoEmbalagem()) {
				return c;
			}
		}
		return null;
	}

	/**
	 * The positive button is given a null listener here and is rewired once the dialog is shown,
	 * so the dialog stays open when the quantity is left empty.
	 */
	private void exibirDialogQuantidadeProduto(final ComboGrupoProdutoVO produto, int qtdAtual) {
		// cria a view do dialog
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_quantidade_produto,
				null);

		txtDlgQtdDescricao = (TextView) view.findViewById(R.id.txt_dialogo_quantidade_prod_descricao);
		txtDlgQtdDados = (TextView) view.findViewById(R.id.txt_dialogo_quantidade_prod_dados);
		txtDlgQtdValor = (TextView) view.findViewById(R.id.txt_dialogo_quantidade_prod_valor);
		txtDlgQtdEstoque = (TextView) view.findViewById(R.id.txt_dialogo_quantidade_prod_estoque);
		edtDlgQtdQuantidade = (TextView) view.findViewById(R.id.edt_dialogo_quantidade_prod_quantidade);

		txtDlgQtdDescricao.setText(produto.getDescricao());
		txtDlgQtdDados.setText("Cód: " + produto.getCodigoProduto() + " - Emb: " + produto.getEmbalagem());
		txtDlgQtdValor.setText("Preço R$ " + Util.format(produto.getPreco(), 2));
		txtDlgQtdEstoque.setText("Estoque: " + produto.getEstoque());

		// The dialog starts with the quantity passed in, which is the value shown in the row.
		edtDlgQtdQuantidade.setText(qtdAtual+"");
		edtDlgQtdQuantidade.requestFocus();

		// Cria o alertdialog
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// cria os botoes
		dialog.setPositiveButton("OK", null);
		dialog.setNegativeButton("Voltar", null);

		final AlertDialog alertDialog = dialog.create();

		// adiciona a view no dialog
		alertDialog.setView(view);
		// The button lookup happens in onShow because AlertDialog creates its buttons only when it
		// is shown.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				// The button receives the BUTTON_POSITIVE id so that the id check in the listener
				// below passes.
				b.setId(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(v -> {
					if (v.getId() == AlertDialog.BUTTON_POSITIVE) {
						// When validation fails, a toast is shown and the dialog stays open; when
						// it passes, the quantity follows the same path as the stepper buttons and
						// the dialog closes.
						if (validaInclusaoCombo()) {
							int qtd = Integer.parseInt(edtDlgQtdQuantidade.getText().toString());
							produto.setQuantidade(qtd);
							alterarQuantidadeListaProduto(qtd, produto);
							ProdutoFamiliaAdapter.this.notifyDataSetChanged();
							alertDialog.dismiss();
						}
					}
				});

			}

			/**
			 * Método criado para validar se o edit de quantidade foi preenchido
			 *
			 * @return boolean
			 */
			private boolean validaInclusaoCombo() {
				// Only an empty field is rejected here, and the text is then parsed as an integer.
				if (edtDlgQtdQuantidade.getText().toString().equals("")) {
					ToastManager.show(context, "Informe a quantidade", Toast.LENGTH_LONG);
					return false;
				}
				return true;
			}
		});
		//show dialog
		alertDialog.show();
	}

	/**
	 * Caches one row's views in the row's tag, so findViewById runs once per inflated view rather
	 * than on every bind.
	 */
	static class ViewHolderFamilia {
		TextView txtProdutoCodigoGrupo;
		TextView txtProdutoCodigoProduto;
		TextView txtProdutoCodigoEmbagem;
		TextView txtProdutoDescricao;
		TextView txtProdutoCodigo;
		TextView txtProdutoEmbalagem;
		TextView txtProdutoValor;
		TextView txtProdutoEstoque;
		Button btnProdutoMenos;
		EditText edtProdutoQtd;
		Button btnProdutoMais;
	}

}
