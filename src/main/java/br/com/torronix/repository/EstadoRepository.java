/*
 * Fetches a page of states through a Retrofit service built for the given base address, and relays
 * the page or RetornoErro asynchronously to the caller's callback.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.EstadoDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import java.util.List;

import retrofit2.Call;

public class EstadoRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public EstadoRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * The credential is the token's type, a space, then the token. Page size is fixed at 50, and
     * ordenacao is passed through as given.
     */
    public void buscarEstados(final TokenDto token, final int pagina, List<String> ordenacao, final DadosCarregadosCallback<ListaContent<EstadoDto>> callback) {
        Call<ListaContent<EstadoDto>> call = service.getListaEstados(
                token.getType() + " " + token.getToken(), pagina, 50, ordenacao);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<ListaContent<EstadoDto>>() {
            @Override
            public void quandoSucesso(ListaContent<EstadoDto> estados) {
                callback.quandoSucesso(estados);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
