/*
 * Adapts a Retrofit Callback into a two-method RespostaCallback that receives either the response
 * body or a RetornoErro. A successful response forwards its body to quandoSucesso. An HTTP error
 * is parsed from the JSON error body with Gson. A 401 or an unparsable body is replaced by a
 * RetornoErro holding one synthesized Erro. A transport failure is turned into a message by
 * Util.tratarErroConexao.
 */
package br.com.torronix.retrofit.callback;

import br.com.torronix.Util;
import br.com.torronix.model.Erro;
import br.com.torronix.model.RetornoErro;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackComRetorno <T> implements Callback<T> {

    public interface RespostaCallback<T>{
        void quandoSucesso(T resultado);
        void quandoFalha(RetornoErro erro);
    }

    private final RespostaCallback<T> callback;

    public CallbackComRetorno(RespostaCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()){
            T resultado = response.body();
            // A successful response with a null body, such as a 204, calls neither quandoSucesso
            // nor quandoFalha, so the caller is not notified.
            if(resultado != null) {
                callback.quandoSucesso(resultado);
            }
        } else {
            String teste = null;
            RetornoErro erro;
            try {
                // A 401 gets a fixed message, and its error body is never read.
                if(response.raw().code()==401){
                    List<Erro> erros = new ArrayList<>();
                    erros.add(new Erro(null,"Usuário padrão não configurado na API."));
                    erro = new RetornoErro(0,null,null,erros);
                }else {
                    teste = response.errorBody().string();
                    erro = new Gson().fromJson(teste, RetornoErro.class);
                    // Gson returns null for an empty body. Throwing here sends that case into the
                    // catch, so quandoFalha never receives null.
                    if (erro == null) {
                        throw new IllegalStateException("Corpo de erro vazio");
                    }
                }
            }catch (Exception e){
                List<Erro> erros = new ArrayList<>();
                erros.add(new Erro(null,"Erro conversao: " + teste));
                erro = new RetornoErro(0,null,null,erros);
            }
            callback.quandoFalha(erro);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        List<Erro> erros = new ArrayList<>();
        String ERRO = Util.tratarErroConexao(t.getMessage());
        erros.add(new Erro(null, ERRO));
        RetornoErro erro = new RetornoErro(0,null,null,erros);
        callback.quandoFalha(erro);
    }
}
