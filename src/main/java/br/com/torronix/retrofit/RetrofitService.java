/*
 * Declares the HTTP endpoints the app reaches through Retrofit, each method returning a Call that
 * the caller runs with execute or enqueue. autenticacao posts a UsuarioDto and returns a TokenDto.
 * Every other endpoint except testarConexao takes the Authorization header value as a string
 * argument from the caller. List endpoints wrap their results in ListaContent and mostly accept
 * page, size and sort query parameters. The carga-dados download returns a raw ResponseBody for
 * the caller to read. CallbackComRetorno and CallbackSemRetorno can be passed to enqueue to turn
 * each outcome into a success or a RetornoErro.
 */
package br.com.torronix.retrofit;

import br.com.torronix.dto.AtividadeDto;
import br.com.torronix.dto.CidadeDto;
import br.com.torronix.dto.ClienteDto;
import br.com.torronix.dto.EstadoDto;
import br.com.torronix.dto.PrecosQueReduziramDto;
import br.com.torronix.dto.RetConsCadDto;
import br.com.torronix.dto.SugestaoDeRecompraDto;
import br.com.torronix.dto.TokenDto;
import br.com.torronix.dto.UsuarioDto;
import br.com.torronix.dto.VendedorDto;
import br.com.torronix.model.TesteConexao;
import br.com.torronix.modelLista.ListaContent;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitService {

    /**
     * Sends the UsuarioDto as the request body and carries no Authorization header.
     */
    @POST("api/v2/auth")
    Call<TokenDto> autenticacao(@Body UsuarioDto usuario);

    @GET("api/v2/fv/carga-dados/{rcaId}/download")
    Call<ResponseBody> getDownloadCargaDados(@Header("Authorization") String Authorization,
                                             @Path("rcaId") String rcaId);

    @GET("api/v2/estados")
    Call<ListaContent<EstadoDto>> getListaEstados(@Header("Authorization") String Authorization,
                                                  @Query("page") Integer page,
                                                  @Query("size") Integer size,
                                                  @Query("sort") List<String> sort
    );

    /**
     * estadoId and nome filter the cities, and each filter passed as null is simply omitted from
     * the query string.
     */
    @GET("api/v2/cidades")
    Call<ListaContent<CidadeDto>> getListaCidades(@Header("Authorization") String Authorization,
                                                  @Query("estadoId") String estadoId,
                                                  @Query("nome") String nome,
                                                  @Query("page") Integer page,
                                                  @Query("size") Integer size,
                                                  @Query("sort") List<String> sort
    );

    /**
     * Takes the same filters as getClientes except estaBloqueado, possuiVendedor, search and
     * statusId.
     */
    @GET("api/v2/clientes/lista-publica")
    Call<ListaContent<ClienteDto>> getListaPublica(@Header("Authorization") String Authorization,
                                                   @Query("atividadeId") Integer atividadeId,
                                                   @Query("cidadeId") Integer cidadeId,
                                                   @Query("cpfCnpj") String cpfCnpj,
                                                   @Query("estadoId") String estadoId,
                                                   @Query("fantasia") String fantasia,
                                                   @Query("inscricaoEstadual") String inscricaoEstadual,
                                                   @Query("page") Integer page,
                                                   @Query("pracaId") Integer pracaId,
                                                   @Query("razaoSocial") String razaoSocial,
                                                   @Query("size") Integer size,
                                                   @Query("sort") List<String> sort,
                                                   @Query("suframa") String suframa
    );

    /**
     * Parameters are ordered alphabetically by query name. Callers pass them by position, so
     * inserting or reordering one shifts every call site. Null Booleans and Integers are omitted
     * from the URL.
     */
    @GET("api/v2/clientes")
    Call<ListaContent<ClienteDto>> getClientes(@Header("Authorization") String Authorization,
                                               @Query("atividadeId") Integer atividadeId,
                                               @Query("cidadeId") Integer cidadeId,
                                               @Query("cpfCnpj") String cpfCnpj,
                                               @Query("estaBloqueado") Boolean estaBloqueado,
                                               @Query("estadoId") String estadoId,
                                               @Query("fantasia") String fantasia,
                                               @Query("inscricaoEstadual") String inscricaoEstadual,
                                               @Query("page") Integer page,
                                               @Query("possuiVendedor") Boolean  possuiVendedor,
                                               @Query("pracaId") Integer pracaId,
                                               @Query("razaoSocial") String razaoSocial,
                                               @Query("search") String search,
                                               @Query("size") Integer size,
                                               @Query("sort") List<String> sort,
                                               @Query("statusId") Integer statusId,
                                               @Query("suframa") String suframa
    );

    /**
     * livroIdList is a single String, so the caller must join several ids into one value before
     * the call.
     */
    @GET("api/v2/livroDePrecos/reducoes")
    Call<ListaContent<PrecosQueReduziramDto>> getLivroPrecoReducao(@Header("Authorization") String Authorization,
                                                                   @Query("dias") Integer dias,
                                                                   @Query("livroIdList") String livroIdList,
                                                                   @Query("page") Integer page,
                                                                   @Query("size") Integer size
    );

    /**
     * Path placeholders bind by name, so the argument order clienteId, empresaId, vendedorId may
     * differ from their order in the URL.
     */
    @GET("api/v2/vendas/sugestao-recompra/empresas/{empresaId}/vendedores/{vendedorId}/clientes/{clienteId}")
    Call<ListaContent<SugestaoDeRecompraDto>> getSugestaoRecompra(@Header("Authorization") String Authorization,
                                                                  @Path("clienteId") Integer clienteId,
                                                                  @Path("empresaId") Integer empresaId,
                                                                  @Path("vendedorId") Integer vendedorId
    );

    /**
     * Needs no Authorization header, so it can run before authenticating. The fixed Accept header
     * requests JSON to map into TesteConexao.
     */
    @GET("actuator/health/public")
    @Headers("Accept: application/json")
    Call<TesteConexao> testarConexao();

    @GET("api/v2/vendedores/{vendedorId}")
    Call<VendedorDto> getVendedorPorId(@Header("Authorization") String Authorization,
                                       @Path("vendedorId") Integer vendedorId);

    /**
     * Shares the getVendedorPorId name with the seller lookup above. The compiler tells the two
     * apart by their parameters, so this overload, which reads api/v2/atividades, is chosen when
     * page, size and sort are passed.
     */
    @GET("api/v2/atividades")
    Call<ListaContent<AtividadeDto>> getVendedorPorId(@Header("Authorization") String Authorization,
                                                      @Query("page") Integer page,
                                                      @Query("size") Integer size,
                                                      @Query("sort") List<String> sort
    );

    /**
     * The URL puts uf before cnpj while the parameters list cnpj first. Names, not positions, bind
     * them.
     */
    @GET("api/v2/nfe/conscad/uf/{uf}/cnpj/{cnpj}")
    Call<RetConsCadDto> getCnpj(@Header("Authorization") String Authorization,
                                @Path("cnpj") String cnpj,
                                @Path("uf") String uf
    );

}
