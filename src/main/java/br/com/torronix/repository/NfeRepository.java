/*
 * Looks up a CNPJ in a given UF through a Retrofit service built for the given base address. It
 * hands the RetConsCadDto result or RetornoErro asynchronously to the caller's callback.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.RetConsCadDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import retrofit2.Call;

public class NfeRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public NfeRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * The cnpj and uf strings are passed through unchanged, with no formatting or validation here.
     * The credential is type, space, token.
     */
    public void consultaCnpj(final TokenDto token, final String cnpj, String uf,
                             final DadosCarregadosCallback<RetConsCadDto> callback) {
        Call<RetConsCadDto> call = service.getCnpj(token.getType() + " " + token.getToken(), cnpj, uf);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<RetConsCadDto>() {
            @Override
            public void quandoSucesso(RetConsCadDto retornoConsulta) {
                callback.quandoSucesso(retornoConsulta);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
