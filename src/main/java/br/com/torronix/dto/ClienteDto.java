/*
 * Holds a client as nested objects matching the JSON layout, with every level read-only through
 * getters. Each nested getter returns null while its object is unset, so a chain such as
 * getCadastroFinanceiro().getEnderecoDeCobranca().getCidade() must be checked at each step.
 */
package br.com.torronix.dto;

/**
 * A client of the public list: {"codigo", "razaoSocial", "nomeFantasia",
 * "cadastroFiscal": {"cpfCnpj", "inscricaoEstadual"},
 * "cadastroFinanceiro": {"enderecoDeCobranca": {"logradouro", "numero", "complemento", "bairro", "cidade": {"nome", "uf"}}},
 * "cadastroComercial": {"atividade": {"codigo", "nome"}, "telefone"}}.
 */
public class ClienteDto {
    private Integer codigo;
    private String razaoSocial;
    private String nomeFantasia;
    private CadastroFiscal cadastroFiscal;
    private CadastroFinanceiro cadastroFinanceiro;
    private CadastroComercial cadastroComercial;

    public Integer getCodigo() {
        return codigo;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public CadastroFiscal getCadastroFiscal() {
        return cadastroFiscal;
    }

    public CadastroFinanceiro getCadastroFinanceiro() {
        return cadastroFinanceiro;
    }

    public CadastroComercial getCadastroComercial() {
        return cadastroComercial;
    }

    /**
     * Holds the client's tax identifiers. cpfCnpj is kept as received, so Util.formatarCnpjCpf can
     * mask it for display.
     */
    public static class CadastroFiscal {
        private String cpfCnpj;
        private String inscricaoEstadual;

        public String getCpfCnpj() {
            return cpfCnpj;
        }

        public String getInscricaoEstadual() {
            return inscricaoEstadual;
        }
    }

    /**
     * Wraps only the billing address.
     */
    public static class CadastroFinanceiro {
        private Endereco enderecoDeCobranca;

        public Endereco getEnderecoDeCobranca() {
            return enderecoDeCobranca;
        }
    }

    /**
     * A street address. The number is a String, so values with letters or that are empty can be
     * held as received.
     */
    public static class Endereco {
        private String logradouro;
        private String numero;
        private String complemento;
        private String bairro;
        private CidadeDto cidade;

        public String getLogradouro() {
            return logradouro;
        }

        public String getNumero() {
            return numero;
        }

        public String getComplemento() {
            return complemento;
        }

        public String getBairro() {
            return bairro;
        }

        public CidadeDto getCidade() {
            return cidade;
        }
    }

    /**
     * Holds the client's line of business, as an AtividadeDto, and a phone text.
     */
    public static class CadastroComercial {
        private AtividadeDto atividade;
        private String telefone;

        public AtividadeDto getAtividade() {
            return atividade;
        }

        public String getTelefone() {
            return telefone;
        }
    }
}
