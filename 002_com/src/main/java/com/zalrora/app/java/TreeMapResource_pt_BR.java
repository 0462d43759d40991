package com.zalrora.app.java;

import java.awt.Color;

/**
 * The resource bundle for Brazilian Portuguese
 */
public class TreeMapResource_pt_BR extends TreeMapResource {

    private final Object contents[][] = {
        {"mainFrame.restoreOnStartup", Boolean.FALSE},
        {"mainFrame.x", Integer.valueOf(-1)},
        {"mainFrame.y", Integer.valueOf(-1)},
        {"mainFrame.width", DEFAULT_MAINFRAME_WIDTH},
        {"mainFrame.height", DEFAULT_MAINFRAME_HEIGHT},

        {"action.about.label", "Sobre"},
        {"action.antialiasing.label", "Suaviza\u00E7\u00E3o da Borda"},
        {"action.cushion.label", "Degrad\u00EA"},
        {"action.exit.label", "Sair"},
        {"action.help.label", "Conte\u00FAdo"},
        {"action.open.label", "Abrir"},
        {"action.opendirectory.label", "Abrir Diret\u00F3rio"},
        {"action.opendatabase.label", "Abrir Banco de Dados"},
        {"action.reload.label", "Recarregar"},
        {"action.save.label", "Salvar"},
        {"action.saveas.label", "Salvar Como"},
        {"action.exportgraphics.label", "Exportar"},
        {"action.importsettings.label", "Importar Configura\u00E7\u00F5es"},
        {"action.exportsettings.label", "Exportar Configura\u00E7\u00F5es"},
        {"action.preferences.label", "Prefer\u00EAncias"},
        {"action.print.label", "Imprimir"},
        {"action.copygraphics.label", "Copiar para \u00C1rea de Transfer\u00EAncia"},
        {"action.update.label", "Verificar Atualiza\u00E7\u00F5es"},

        {"menu.file.label", "Arquivo"},
        {"menu.online.label", "Abrir Dados OnLine"},
        {"menu.language.label", "Idiomas"},
        {"menu.options.label", "Op\u00E7\u00F5es"},
        {"menu.layout.label", "Layout"},
        {"menu.algorithm.label", "Algoritmo"},
        {"menu.aggregation.label", "Agrega\u00E7\u00E3o"},
        {"menu.nesting.label", "Aninhamento"},
        {"menu.labeling.label", "Rotulando"},
        {"menu.scale.label", "Escala"},
        {"menu.ordering.label", "Ordena\u00E7\u00E3o"},
        {"menu.depth.label", "N\u00EDvel"},
        {"menu.help.label", "Ajuda"},
        {"tab.filters.label", "Filtros"},
        {"tab.details.label", "Detalhes"},
        {"tab.variables.label", "Vari\u00E1veis"},
        {"tab.layout.label", "Layout"},

        {"about.license", "O uso deste software est\u00E1 sujeito aos termos de contrato de licensa e aplic\u00E1veis a resti\u00E7\u00F5es de exporta\u00E7\u00E3o e importa\u00E7\u00E3o."},
        {"about.thirdparty", "Este produto inclui software sob licensa de terceiros, incluindo Sun Microsystems, Inc., Incors GmbH, Simba Management Limited, e Tapster Rock Limited. Este produto inclui licensa de c\u00F3digo de RSA Security, Inc., Algumas partes licenciado pela IBM est\u00E3o dispon\u00EDveis em http://oss.software.ibm.com/icu4j/. Este produto inclui software desenvolvido por Apache Software Foundation (http://www.apache.org/)."},
        {"about.copyright", "Direitos Autorais \u00A9 2005-2020 Example Vendor Ltd. Todos Direitos Reservados."},

        {"control.search.title", "Pesquisa de valores"},
        {"control.search.keyword", "Palavra Chave"},
        {"control.search.label", "Pesquisar"},
        {"control.reset.label", "Limpar"},
        {"control.display.title", "Controlar a apar\u00EAncia dos ret\u00E2ngulos"},
        {"control.layout.label", "Layout:"},
        {"control.groupby.label", "Agrupar Por:"},
        {"control.label.label", "O r\u00F3tulo exibe:"},
        {"control.tooltip.label", "Tooltip:"},
        {"control.background.label", "O fundo exibe:"},
        {"control.size.label", "O tamanho representa:"},
        {"control.height.label", "A altura representa:"},
        {"control.color.label", "A cor representa:"},
        {"control.rendering.label", "Rendering:"},
        {"control.filter.title", "Filtro com valores selecion\u00E1veis"},
        {"control.search.hide.label", "Ocultar valores filtrados pela pesquisa"},
        {"control.filter.hide.label", "Ocultar valores filtrados com os valores selecionados"},
        {"control.log.label", "Exibir valores em escala logaritmica"},

        {"username", ""},
        {"licensekey", ""},
        {"action.register.label", "Registre-se"},
        {"action.register.message", "Para avaliar ou comprar uma licensa comercial, visite http://www.vendor.example/"},
        {"action.register.note.label", "Certifique-se de inserir o nome do usu\u00E1rio ea chave de licen\u00E7a exatamente como comunicado."},
        {"action.register.title", "Digite os dados da licensa"},
        {"action.register.panel.title", "Dados da licensa"},
        {"action.register.ok.label", "Ok"},
        {"action.register.cancel.label", "Cancelar"},
        {"action.register.try.label", "Tentar"},
        {"action.register.username.label", "Nome de Usu\u00E1rio"},
        {"action.register.key.label", "Chave de licensa"},
        {"action.register.empty.key", "A chave est\u00E1 vazia"},
        {"action.register.empty.username", "O nome de usu\u00E1rio est\u00E1 vazio"},
        {"action.register.invalid.key", "A chave \u00E9 inv\u00E1lida"},
        {"action.register.invalid.length", "O tamanho da chave est\u00E1 invalido"},
        {"action.register.expired", "A chave expirou"},
        {"action.register.unknown.error", "Erro desconhecidoo"},

        {"logo.macroColor", Color.darkGray},
        {"logo.focusColor", Color.white},
        {"lookandfeel", "synthetica-whitevision"},

        {"treemap.servers", "https://public.vendor.example/"},

        // Recent files
        {"treemap.recent", new String[0]},

    };

    /**
     * Returns the key/value pairs of this bundle.
     *
     * @return The contents of this bundle.
     */
    @Override
    protected Object[][] getContents() {
        // Returns the field itself, so each call on one instance yields the same array object
        // built at construction. Changing a cell of it, such as the treemap.recent value, changes
        // the answer this instance gives afterwards.
        return contents;
    }
}
