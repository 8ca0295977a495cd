package tiny.lib.ui.preference.widgets;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a fixed list of regex fragments kept in insertion order. Java escaping means "\\d" holds
 * the two characters backslash and d.
 */
class RegexTokenList {

	List<String> tokens;
	final RegexEditor editor;

	public RegexTokenList(RegexEditor editor) {
		this.editor = editor;

		tokens = new ArrayList<String>();

		tokens.add("\\"); // Maskierung
		tokens.add("."); // Beliebiges Zeichen
		tokens.add("\\d");
		tokens.add("\\D");
		tokens.add("\\s");
		tokens.add("\\S");
		tokens.add("\\w");
		tokens.add("\\W");
		// Bracketed tokens carry both delimiters, so each inserts an empty pair ready to be
		// filled.
		tokens.add("\\p{}");
		tokens.add("\\P{}");
		tokens.add("$"); // Zeilenende
		tokens.add("+"); // Einmal oder mehrmals
		tokens.add("-"); // Bereich
		tokens.add("?"); // Optional
		tokens.add("*"); // So lange wie möglich (greedy)
		tokens.add("^"); // Negation oder Zeilenanfang
		tokens.add("&");
		// "&" and "&&" are separate entries, so the single character can be picked on its own.
		tokens.add("&&"); // Schnittmenge
		tokens.add("|"); // Alternative
		tokens.add(",");
		tokens.add("[]"); // Zeichenklasse
		tokens.add("{}"); // Quantifizierer
		tokens.add("{,}"); // Quantifizierer mit Bereich
		tokens.add("()"); // Sammelklammer
		tokens.add("\\a"); // Alarmzeichen = 7 (0x07)
		tokens.add("\\e"); // Escapezeichen = 27 (0x1B)
		tokens.add("\\f"); // Seitenvorschub
		tokens.add("\\n"); // Neue Zeile = 10 (0x0A)
		tokens.add("\\r"); // Wagenrücklauf
		tokens.add("\\t"); // Tabulatorzeichen
		tokens.add("\\c"); // Controlzeichen
		tokens.add("\\u"); // Unicode-Zeichen (hexadezimal)
		tokens.add("\\x"); // Hexadezimalzahl
		tokens.add("\\Q"); // Zitieren bis zum Ende
		tokens.add("\\E"); // Ende der Zitierung
		tokens.add("\\A"); // Anfang der Eingabe
		tokens.add("\\b"); // Wortgrenze
		tokens.add("\\B"); // Keine Wortgrenze
		tokens.add("\\G"); // Ende des vorherigen Treffers
		tokens.add("\\z"); // Ende des Eingabetextes
		tokens.add("\\Z"); // wie \z, erlaubt jedoch Zeilenumbruch am Ende

	}

}
