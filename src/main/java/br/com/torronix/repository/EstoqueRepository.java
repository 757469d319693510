/*
 * Builds a Retrofit service for the given web-service address and offers a stock lookup keyed by
 * product and company codes. It uses the same success and failure callback shape as the sibling
 * repositories, but without importing the CallbackComRetorno adapter.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.EstoqueDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;

public class EstoqueRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);
        void quandoFalha(RetornoErro erro);
    }

    public EstoqueRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    public void buscarEstoque(final TokenDto token, final int codigoProduto, int codigoEmpresa, final DadosCarregadosCallback<EstoqueDto> callback) {
    }
}
