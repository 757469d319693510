/*
 * Lists EmpresaEstoqueVO entries as rows that pair a company label with its stock level. Both the
 * normal and drop-down views inflate linha_livro_preco_estoque and fill them the same way,
 * inflating a new view each time.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.torronix.R;
import br.com.torronix.vo.EmpresaEstoqueVO;

import java.util.List;

public class LivroEstoqueAdapter extends BaseAdapter {

    List<EmpresaEstoqueVO> lista;
    Context context;

    public LivroEstoqueAdapter(Context context, List<EmpresaEstoqueVO> detalhesProdutosEstoqueListView) {
        this.lista = detalhesProdutosEstoqueListView;
        this.context = context;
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
        // The id is the last index of an element equal to this one. Without duplicates this equals
        // the position; with equal elements, all of them share the last matching index.
        return lista.lastIndexOf(lista.get(position));
    }

    @Override
    public View getView(int posicao, View v, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.linha_livro_preco_estoque, parent, false);
        TextView emp = view.findViewById(R.id.txtEmpresa);
        TextView est = view.findViewById(R.id.txtEstoqueLivroFoto);

        // Prefixing with "" turns the values into text, so a null value would show as "null".
        emp.setText(""+lista.get(posicao).char20());
        est.setText(""+lista.get(posicao).IDENIVEST);

        return view;

    }

    @Override
    public View getDropDownView(int posicao, View v, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.linha_livro_preco_estoque, parent, false);
        TextView emp = view.findViewById(R.id.txtEmpresa);
        TextView est = view.findViewById(R.id.txtEstoqueLivroFoto);

        emp.setText(""+lista.get(posicao).char20());
        est.setText(""+lista.get(posicao).IDENIVEST);

        return view;

    }
}
