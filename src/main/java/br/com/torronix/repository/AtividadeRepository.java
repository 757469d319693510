/*
 * Fetches one page of activities from the web service through a Retrofit service built for the
 * given base address. The request runs asynchronously, and its success value or RetornoErro is
 * relayed unchanged to the caller's callback.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.AtividadeDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import java.util.List;

import retrofit2.Call;

public class AtividadeRepository {
    private final RetrofitService service;

    /**
     * Caller-facing callback; CallbackComRetorno decides which of the two methods fires, and the
     * anonymous adapter just forwards to it.
     */
    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public AtividadeRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * The credential string is the token's type, a space, then the token, e.g. "Bearer" and "abc"
     * give "Bearer abc". Page size is fixed at 50.
     */
    public void buscarAtividades(final TokenDto token, final int pagina, List<String> ordenacao, final DadosCarregadosCallback<ListaContent<AtividadeDto>> callback) {
        Call<ListaContent<AtividadeDto>> call = service.getVendedorPorId(
                token.getType() + " " + token.getToken(), pagina, 50, ordenacao);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<ListaContent<AtividadeDto>>() {
            @Override
            public void quandoSucesso(ListaContent<AtividadeDto> atividades) {
                callback.quandoSucesso(atividades);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
