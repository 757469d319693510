/*
 * Fetches a page of cities filtered by UF and name through a Retrofit service built for the given
 * base address. It relays the page or RetornoErro asynchronously to the caller's callback.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.CidadeDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import java.util.List;

import retrofit2.Call;

public class CidadeRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public CidadeRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * The arguments go to getListaCidades in positional order: credential (type, space, token),
     * uf, nome, page, a fixed page size of 50, then ordering. Reordering them here would shift
     * filters into the wrong parameters.
     */
    public void buscarCidades(final TokenDto token, String uf, String nome, final int pagina, List<String> ordenacao, final DadosCarregadosCallback<ListaContent<CidadeDto>> callback) {
        Call<ListaContent<CidadeDto>> call = service.getListaCidades(
                token.getType() + " " + token.getToken(), uf, nome, pagina, 50, ordenacao);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<ListaContent<CidadeDto>>() {
            @Override
            public void quandoSucesso(ListaContent<CidadeDto> cidades) {
                callback.quandoSucesso(cidades);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
