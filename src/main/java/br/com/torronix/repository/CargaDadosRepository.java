/*
 * Downloads a seller's data load as a raw ResponseBody through a Retrofit service built for the
 * given base address. The request is asynchronous, and the body or RetornoErro is passed straight
 * to the caller's callback.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.TokenDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CargaDadosRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public CargaDadosRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * The credential is formed as type, space, token. The caller receives the unparsed body and
     * must read and close it, as OkHttp requires.
     */
    public void downloadCargaDados(final TokenDto token, String codigoVendedor, final DadosCarregadosCallback<ResponseBody> callback) {
        Call<ResponseBody> call = service.getDownloadCargaDados(token.getType() + " " + token.getToken(), codigoVendedor);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<ResponseBody>() {
            @Override
            public void quandoSucesso(ResponseBody retornoConsulta) {
                callback.quandoSucesso(retornoConsulta);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
