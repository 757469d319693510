/*
 * Fetches a single seller by code through a Retrofit service built for the given base address. It
 * relays the VendedorDto or RetornoErro asynchronously to the caller's callback.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.TokenDto;
import br.com.torronix.dto.VendedorDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import retrofit2.Call;

public class VendedorRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public VendedorRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * This uses the two-argument getVendedorPorId, with only the credential (type, space, token)
     * and the seller code, and no paging. The result is one object, not a ListaContent page.
     */
    public void buscarVendedorPorId(final TokenDto token, int codigoVendedor, final DadosCarregadosCallback<VendedorDto> callback) {
        Call<VendedorDto> call = service.getVendedorPorId(
                token.getType() + " " + token.getToken(), codigoVendedor);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<VendedorDto>() {
            @Override
            public void quandoSucesso(VendedorDto vendedorDto) {
                callback.quandoSucesso(vendedorDto);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
