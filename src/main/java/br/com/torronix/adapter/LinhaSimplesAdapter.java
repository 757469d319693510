/*
 * Binds a RecyclerView of checkable filter options (DadoPadrao) and keeps a FiltrosProduto in step
 * with the user's choices. A row starts checked when its code is already in the filter list, or
 * when it is the client-mix or reduced-prices option and the filter holds a matching "M" or "A"
 * sub-filter. Toggling a box adds or removes the code, or the "M" or "A" sub-filter, and the
 * filter is created on the first toggle if none was given. For the "CODCAT" field a toggle also
 * clears the subcategory filter and reloads subcategories in whichever of three product screens
 * hosts the adapter.
 */
package br.com.torronix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.torronix.CatalogoProdutoProdutosActivity;
import br.com.torronix.LivroProdutosActivity;
import br.com.torronix.PedidoProdutosActivity;
import br.com.torronix.R;
import br.com.torronix.modelClasse.DadoPadrao;
import br.com.torronix.modelClasse.FiltrosProduto;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class LinhaSimplesAdapter extends RecyclerView.Adapter {

    private final Context context;
    public List<DadoPadrao> lista;
    /**
     * The field name passed as tipo; "CODCAT" makes toggles cascade to subcategories, and the name
     * also labels the filter created when none was passed.
     */
    private final String campo;
    public FiltrosProduto filtro;

    public LinhaSimplesAdapter(Context context, List<DadoPadrao> lista, String tipo, FiltrosProduto filtro) {
        this.context = context;
        this.lista = lista;
        this.filtro = filtro;
        this.campo = tipo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.linha_grid_check, parent, false);
        return new LinhaSimplesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        LinhaSimplesViewHolder holder = (LinhaSimplesViewHolder) h;

        DadoPadrao dado = this.lista.get(position);

        holder.txtCodigo.setText(dado.getCodigo() + "");
        holder.chkInfo.setText(dado.getDescricao());
        // The listener is removed before the checked state is set; otherwise setChecked on a
        // recycled row would fire the previous item's listener and change the filter.
        holder.chkInfo.setOnCheckedChangeListener(null);
        holder.chkInfo.setChecked(false);

        // The mix and reduced-price rows are checked by their "M" or "A" sub-filter, and every
        // other row by its code being in the filter list.
        if(dado.isMixCliente() && this.filtro != null && this.filtro.isListaFiltrosTipo("M") != null)
            holder.chkInfo.setChecked(true);
        else if(dado.isPrecosQueReduziram() && this.filtro != null && this.filtro.isListaFiltrosTipo("A") != null)
            holder.chkInfo.setChecked(true);
        else if (existeCampo(dado.getCodigo() + ""))
            holder.chkInfo.setChecked(true);


        // The lambda captures this bind's dado, so a toggle updates the filter for the item
        // currently shown in the row.
        holder.chkInfo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            holder.chkInfo.setSelected(isChecked);

            manutencaoFiltro(isChecked, dado);

            if (this.campo.equals("CODCAT")){
                // The filter is never null here, because manutencaoFiltro creates it; the selected
                // category codes are joined with commas (e.g. 3 and 7 give "3,7") for the host's
                // subcategory reload.
                String listaCategoria = this.filtro.getLista().stream().map(s -> s.toString()).collect(Collectors.joining(","));
                if (this.context instanceof CatalogoProdutoProdutosActivity) {
                    ((CatalogoProdutoProdutosActivity) this.context).limparFiltro("CODSUBCAT");
                    ((CatalogoProdutoProdutosActivity) this.context).atualizaListaSubcategoria(listaCategoria);
                } else if (this.context instanceof PedidoProdutosActivity) {
                    ((PedidoProdutosActivity) this.context).limparFiltro("CODSUBCAT");
                    ((PedidoProdutosActivity) this.context).atualizaListaSubcategoria(listaCategoria);
                } else if (this.context instanceof LivroProdutosActivity) {
                    ((LivroProdutosActivity) this.context).limparFiltro("CODSUBCAT");
                    ((LivroProdutosActivity) this.context).atualizaListaSubcategoria(listaCategoria);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.lista.size();
    }

    /**
     * Scans the filter's code list with string equality; when there is no filter, nothing counts
     * as selected.
     */
    private boolean existeCampo(String campo) {
        if (this.filtro == null) {
            return false;
        }
        for (int i = 0; i < this.filtro.getLista().size(); i++) {
            String campoFiltro = this.filtro.getLista().get(i);
            if (campoFiltro.equals(campo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an empty filter for this field on first use, so filtro is non-null after any toggle.
     */
    private void manutencaoFiltro(boolean isInclui, DadoPadrao dado) {
        if (this.filtro == null) {
            this.filtro = new FiltrosProduto(this.campo, null, false, false, "", new ArrayList<>(), null);
        }
        String descricao;
        if (dado.isMixCliente() || dado.isPrecosQueReduziram()) {
            if(dado.isMixCliente())
                descricao = "M";
            else
                descricao = "A";

            controleFiltroListas(descricao, isInclui);
        } else {
            if (isInclui) {
                // A code already present is not added again, and unchecking removes one matching
                // entry if there is one.
                if (!this.filtro.getLista().contains(dado.getCodigo() + ""))
                    this.filtro.getLista().add(dado.getCodigo() + "");
            } else
                this.filtro.getLista().remove(dado.getCodigo() + "");
        }
    }

    /**
     * Checking adds a new sub-filter with the description each time; unchecking removes those with
     * that description and sets the list back to null if it ends up empty.
     */
    private void controleFiltroListas (String descricao, boolean isIncluir){
        if (isIncluir) {
            FiltrosProduto fMix = new FiltrosProduto(descricao);

            if (this.filtro.getListaFiltros() == null) {
                this.filtro.setListaFiltros(new ArrayList<>());
            }

            this.filtro.getListaFiltros().add(fMix);
        } else {
            if (this.filtro.getListaFiltros() != null) {
                for (int i = 0; i < this.filtro.getListaFiltros().size(); i++) {
                    if (this.filtro.getListaFiltros().get(i).getDescricao() != null
                            && this.filtro.getListaFiltros().get(i).getDescricao().equals(descricao)) {
                        this.filtro.getListaFiltros().remove(i);
                    }
                }

                if (this.filtro.getListaFiltros().isEmpty())
                    this.filtro.setListaFiltros(null);
            }
        }
    }
}
