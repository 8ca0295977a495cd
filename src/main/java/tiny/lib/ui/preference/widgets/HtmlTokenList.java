/*
 * Holds a fixed list of insertable snippets tied to a RegexEditor: a bare dollar sign, group
 * references $1 to $6, then line-break, bold, underline and paragraph HTML tags.
 */
package tiny.lib.ui.preference.widgets;

import java.util.ArrayList;
import java.util.List;

class HtmlTokenList {

	List<String> tokens;
	final RegexEditor editor;

	public HtmlTokenList(RegexEditor editor) {
		this.editor = editor;

		tokens = new ArrayList<String>();

		tokens.add("$");
		tokens.add("$1");
		tokens.add("$2");
		tokens.add("$3");
		tokens.add("$4");
		tokens.add("$5");
		tokens.add("$6");
		tokens.add("<br/>");
		tokens.add("<b>");
		tokens.add("</b>");
		tokens.add("<u>");
		tokens.add("</u>");
		tokens.add("<p>");
		tokens.add("</p>");

	}

}
