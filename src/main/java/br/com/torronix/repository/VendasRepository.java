/*
 * Fetches repurchase suggestions for a customer, company and seller through a Retrofit service
 * built for the given base address. It relays the result list or RetornoErro asynchronously to the
 * caller's callback.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.SugestaoDeRecompraDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import retrofit2.Call;

public class VendasRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public VendasRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * Unlike the paged repositories, no page or page size is sent. The three integer codes go
     * positionally after the credential string (type, space, token), so swapping them changes the
     * query silently.
     */
    public void buscarSugestaoRecompra(final TokenDto token, int codigoCliente, int codigoEmpresa,
                                       int codigoVendedor, final DadosCarregadosCallback<ListaContent<SugestaoDeRecompraDto>> callback) {

        Call<ListaContent<SugestaoDeRecompraDto>> call = service.getSugestaoRecompra(
                token.getType() + " " + token.getToken(), codigoCliente, codigoEmpresa, codigoVendedor);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<ListaContent<SugestaoDeRecompraDto>>() {
            @Override
            public void quandoSucesso(ListaContent<SugestaoDeRecompraDto> listaSugestaoCompra) {
                callback.quandoSucesso(listaSugestaoCompra);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
