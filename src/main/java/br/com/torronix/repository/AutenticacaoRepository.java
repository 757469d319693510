/*
 * Exchanges a UsuarioDto for a TokenDto through a Retrofit service built for the given base
 * address, relaying success or RetornoErro to the caller's callback. The returned type and token
 * are the pair the other repositories join into their credential string.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.TokenDto;
import br.com.torronix.dto.UsuarioDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import retrofit2.Call;

public class AutenticacaoRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public AutenticacaoRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * No credential is sent here, since this call is the one that obtains it. The call is
     * enqueued, so the callback fires later.
     */
    public void buscarToken(UsuarioDto usuarioDto, final DadosCarregadosCallback<TokenDto> callback) {
        Call<TokenDto> call = service.autenticacao(usuarioDto);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<TokenDto>() {
            @Override
            public void quandoSucesso(TokenDto token) {
                callback.quandoSucesso(token);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
