/*
 * Fetches pages of prices that were reduced, through a Retrofit service built for the given base
 * address. It relays the page or RetornoErro asynchronously to the caller's callback.
 */
package br.com.torronix.repository;

import br.com.torronix.dto.PrecosQueReduziramDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.model.RetornoErro;
import br.com.torronix.modelLista.ListaContent;
import br.com.torronix.retrofit.RetrofitService;
import br.com.torronix.retrofit.ServiceGenerator;
import br.com.torronix.retrofit.callback.CallbackComRetorno;

import retrofit2.Call;

public class LivroPrecoRepository {
    private final RetrofitService service;

    public interface DadosCarregadosCallback<T> {
        void quandoSucesso(T dado);

        void quandoFalha(RetornoErro erro);
    }

    public LivroPrecoRepository(String enderecoWebService) {
        service = new ServiceGenerator(enderecoWebService).getRetrofitService();
    }

    /**
     * The positional arguments are the credential (type, space, token), the day window dias, the
     * price-book list listaLivro, the page and a fixed page size of 50. For example, dias 7 with
     * page 0 asks for the first 50 rows.
     */
    public void buscarReducao(final TokenDto token, int dias, String listaLivro, int pagina,
                              final DadosCarregadosCallback<ListaContent<PrecosQueReduziramDto>> callback) {

        Call<ListaContent<PrecosQueReduziramDto>> call = service.getLivroPrecoReducao(
                token.getType() + " " + token.getToken(), dias, listaLivro, pagina, 50);

        call.enqueue(new CallbackComRetorno<>(new CallbackComRetorno.RespostaCallback<ListaContent<PrecosQueReduziramDto>>() {
            @Override
            public void quandoSucesso(ListaContent<PrecosQueReduziramDto> precosQueReduziram) {
                callback.quandoSucesso(precosQueReduziram);
            }

            @Override
            public void quandoFalha(RetornoErro erro) {
                callback.quandoFalha(erro);
            }
        }));
    }
}
