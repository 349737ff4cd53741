package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * The titles of a keyword advertisement in every language.
 */
public class KeywordMultiLangTitleList extends ArrayList<MultiLangTitle> {
}
