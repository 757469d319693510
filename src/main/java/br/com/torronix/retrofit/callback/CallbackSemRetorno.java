/*
 * Handles calls whose success carries no body, so any successful status calls quandoSucesso
 * directly. HTTP errors are parsed the same way as in CallbackComRetorno, but with no special case
 * for 401. Transport failures get a message built here rather than through Util.
 */
package br.com.torronix.retrofit.callback;

import br.com.torronix.model.Erro;
import br.com.torronix.model.RetornoErro;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackSemRetorno implements Callback<Void> {

    public interface RespostaCallback{
        void quandoSucesso();
        void quandoFalha(RetornoErro erro);
    }

    private final RespostaCallback callback;

    public CallbackSemRetorno(RespostaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()){
            callback.quandoSucesso();
        } else {
            String teste = null;
            RetornoErro erro;
            try {
                teste = response.errorBody().string();
                erro = new Gson().fromJson(teste, RetornoErro.class);
                // A null result from Gson on an empty body is routed into the fallback error in
                // the catch.
                if (erro == null) throw new IllegalStateException("Corpo de erro vazio");
            }catch (Exception e){
                List<Erro> erros = new ArrayList<>();
                erros.add(new Erro(null,"Erro conversao: " + teste));
                erro = new RetornoErro(0,null,null,erros);
            }
            callback.quandoFalha(erro);
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        List<Erro> erros = new ArrayList<>();
        String mensagemTratada = t.getMessage().replaceAll("Failed to connect to", "");
            mensagemTratada = "Não foi possivel conexão com o endereço informado: " + mensagemTratada;

        erros.add(new Erro(null, mensagemTratada));
        RetornoErro erro = new RetornoErro(0,null,null,erros);
        callback.quandoFalha(erro);
    }
}
