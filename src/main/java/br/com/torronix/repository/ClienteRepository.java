/*
 * Queries customers in two ways, a filtered search and a public list, through one Retrofit service
 * built for the given base address. Each method turns optional DTO filters into codes or UFs,
 * fills the remaining positional parameters with null, and requests 50 rows per page. Results and
 * RetornoErro are relayed asynchronously to the caller's callback.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.AtividadeDto;
import br.com.torronix.dto.CidadeDto;
import br.com.torronix.dto.ClienteDto;
import br.com.torronix.dto.EstadoDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import java.util.List;

import retrofit2.Call;

public class ClienteRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public ClienteRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * A null estado, cidade or atividade is sent as null instead of being dereferenced; otherwise
     * only its UF or code is sent, not the whole DTO.
     */
    public void buscarClientes(final TokenDto token, EstadoDto estado, CidadeDto cidade,
                               AtividadeDto atividade, String cpfCnpj, Boolean estaBloqueado,
                               Boolean possuiVendedor, final int pagina, List<String> ordenacao,
                               final DadosCarregadosCallback<ListaContent<ClienteDto>> callback) {

        // getClientes takes its arguments by position. Each literal null fills a filter this
        // search leaves unused, and 50 is the page size, so the order must match the service
        // method exactly.
        Call<ListaContent<ClienteDto>> call = service.getClientes(
                token.getType() + " " + token.getToken(),
                ((atividade != null) ? atividade.getCodigo() : null),
                ((cidade != null) ? cidade.getCodigo() : null),
                cpfCnpj,
                estaBloqueado,
                ((estado != null) ? estado.getUf() : null),
                null,
                null,
                pagina,
                possuiVendedor,
                null,
                null,
                null,
                50,
                ordenacao,
                null,
                null);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<ListaContent<ClienteDto>>() {
            @Override
            public void quandoSucesso(ListaContent<ClienteDto> clientes) {
                callback.quandoSucesso(clientes);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }

    /**
     * Same credential and page size as buscarClientes, but it calls getListaPublica and adds a
     * company-name filter.
     */
    public void buscarListaPublica(final TokenDto token, String razaoSocial, AtividadeDto atividade, CidadeDto cidade,
                                   EstadoDto estado, int pagina, List<String> ordenacao,
                                   final DadosCarregadosCallback<ListaContent<ClienteDto>> callback) {

        // razaoSocial is wrapped in percent signs on both sides, e.g. "SILVA" becomes "%SILVA%". A
        // null name stays null.
        Call<ListaContent<ClienteDto>> call = service.getListaPublica(
                token.getType() + " " + token.getToken(),
                ((atividade != null) ? atividade.getCodigo() : null),
                ((cidade != null) ? cidade.getCodigo() : null),
                null,
                (estado != null) ? estado.getUf() : null,
                null,
                null,
                pagina,
                null,
                (razaoSocial != null) ? "%" + razaoSocial + "%" : null,
                50,
                ordenacao,
                null);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<ListaContent<ClienteDto>>() {
            @Override
            public void quandoSucesso(ListaContent<ClienteDto> clientes) {
                callback.quandoSucesso(clientes);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
