/*
 * Stand-in for the host program's framework (package dec), which can't be had: reads a
 * declaration with SAX, checks its elements and attributes and drives the validator.
 */
package dec;

import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DECValidatorRoot extends DefaultHandler {
	public Info _info;
	/** 0 a full check, 1 an extract pass; the validator sets 2 once the period is read. */
	public int _extractValuesFlag;
	public boolean _writeDB;
	/** Set by each next* call: whether the attribute is valid, and the number read, else 0. */
	public boolean _attributeOK;
	public long _integerValue;

	private Object _params;
	private DECTag[] _taguri;
	private Set<Long> _precedenta = new HashSet<Long>();
	private String _namespace;
	private List<String> _erori;
	private int[] _aparitii;
	private int _ultimId;
	private boolean _ultimStart;
	private Attributes _atribute;
	private List<String> _atributeCitite, _listaAtribute;

	protected void init(DECTag[] taguri, long[] precedenta, String namespace) {
		_taguri = taguri;
		for (long pas : precedenta)
			_precedenta.add(pas);
		_namespace = namespace;
	}

	/** Each allowed step: the start (or end) of element id right after the start (or end) of prev. */
	public static long start(int id) { return pas(0, id, 0); }
	public static long startStart(int id, int prev) { return pas(1, id, prev); }
	public static long startEnd(int id, int prev) { return pas(2, id, prev); }
	public static long endStart(int id, int prev) { return pas(3, id, prev); }
	public static long endEnd(int id, int prev) { return pas(4, id, prev); }

	private static long pas(int tip, int id, int prev) {
		return ((long) tip << 40) | ((long) id << 20) | prev;
	}

	public abstract void initializareDocument();
	public abstract int validareStartTag(int tagId);
	public abstract int validareEndTag(int tagId);
	public void finalizareDocument(Info info) { }
	protected DECDbAccessRoot getDbAccess() { return null; }
	protected void endDeclaratie(int declarationId) { }

	public Object getParams() {
		return _params;
	}

	/**
	 * The host's entry: one document. A connection turns on the write-DB mode. Returns the errors,
	 * each a line that begins with its code.
	 */
	public List<String> valideazaDocument(InputStream xml, Object params, Info info, int extractValuesFlag,
			Connection con, int declarationId) throws Exception {
		_params = params;
		_info = info;
		_extractValuesFlag = extractValuesFlag;
		_writeDB = con != null;
		_erori = new ArrayList<String>();
		_aparitii = new int[_taguri.length];
		_ultimId = -1;
		if (_writeDB) {
			String rc = getDbAccess().connectDB(con);
			if (rc != null) {
				addError(4, "DB", "conectare esuata", rc);
				return _erori;
			}
		}
		initializareDocument();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			factory.newSAXParser().parse(xml, this);
		} catch (SAXParseException e) {
			addError(4, "XML", "document XML incorect", fillParams("linia @0@: @1@",
					new Object[] { e.getLineNumber(), e.getMessage() }));
			return _erori;
		} catch (SAXException e) {
			// oprit de o eroare de structura, sau dupa extragerea perioadei
			if (_extractValuesFlag != 2)
				return _erori;
		}
		if (_extractValuesFlag != 2) {
			for (DECTag tag : _taguri)
				if (_aparitii[tag._id] < tag._min)
					addError(1, "STR", "element lipsa", fillParams("elementul '@0@' trebuie sa apara de cel putin @1@ ori",
							new Object[] { tag._nume, tag._min }));
			if (_writeDB)
				endDeclaratie(declarationId);
		}
		finalizareDocument(info);
		return _erori;
	}

	private DECTag tag(String uri, String nume) throws SAXException {
		for (DECTag tag : _taguri)
			if (tag._nume.equals(nume)) {
				if (tag._root && !_namespace.equals(uri))
					opreste("NS", "namespace incorect", fillParams("elementul '@0@' are namespace '@1@' in loc de '@2@'",
							new Object[] { nume, uri, _namespace }));
				return tag;
			}
		opreste("STR", "element necunoscut", fillParams("elementul '@0@' nu face parte din declaratie", new Object[] { nume }));
		return null;
	}

	private void verificaPas(boolean startTag, DECTag tag) throws SAXException {
		int id = tag._id;
		long pas = _ultimId < 0 ? start(id) : startTag ? (_ultimStart ? startStart(id, _ultimId) : startEnd(id, _ultimId))
				: (_ultimStart ? endStart(id, _ultimId) : endEnd(id, _ultimId));
		if (!_precedenta.contains(pas))
			opreste("STR", "ordinea elementelor incorecta", fillParams("'@0@@1@' nu poate urma dupa '@2@@3@'",
					new Object[] { startTag ? "" : "/", tag._nume, _ultimId < 0 ? "" : _ultimStart ? "" : "/",
							_ultimId < 0 ? "inceputul documentului" : _taguri[_ultimId]._nume }));
		_ultimId = id;
		_ultimStart = startTag;
	}

	private void opreste(String cod, String titlu, String mesaj) throws SAXException {
		addError(1, cod, titlu, mesaj);
		throw new SAXException(mesaj);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atribute) throws SAXException {
		DECTag tag = tag(uri, localName);
		verificaPas(true, tag);
		if (++_aparitii[tag._id] > tag._max && tag._max != -1)
			addError(1, "STR", "prea multe aparitii", fillParams("elementul '@0@' poate aparea de cel mult @1@ ori",
					new Object[] { tag._nume, tag._max }));
		_atribute = atribute;
		validareStartTag(tag._id);
		if (_extractValuesFlag == 2)
			throw new SAXException("perioada extrasa");
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		DECTag tag = tag(uri, localName);
		verificaPas(false, tag);
		validareEndTag(tag._id);
	}

	/** list is the list of names that finalizeAttribCheck returned for this element before, or null. */
	public void initializeAtribList(Object list) {
		_listaAtribute = (List<String>) list;
		_atributeCitite = new ArrayList<String>();
	}

	/** Reports each attribute that no read asked for; returns the names read when no list was given. */
	public Object finalizeAttribCheck() {
		List<String> cunoscute = _listaAtribute != null ? _listaAtribute : _atributeCitite;
		for (int i = 0; i != _atribute.getLength(); i++)
			if (_atribute.getURI(i).isEmpty() && !cunoscute.contains(_atribute.getLocalName(i)))
				addError(1, "ATR", "atribut necunoscut", fillParams("atributul '@0@' nu face parte din element",
						new Object[] { _atribute.getLocalName(i) }));
		return _listaAtribute == null ? _atributeCitite : null;
	}

	/** Reads the attribute: an absent or empty one is an error only when required is 1. */
	private String citeste(String name, int required) {
		_atributeCitite.add(name);
		_integerValue = 0;
		String valoare = _atribute.getValue("", name);
		_attributeOK = true;
		if ((valoare == null || valoare.isEmpty()) && required == 1)
			eroare(name, valoare, "atribut obligatoriu necompletat");
		return valoare;
	}

	private boolean completat(String valoare) {
		return valoare != null && !valoare.isEmpty();
	}

	private void eroare(String name, String valoare, String motiv) {
		_attributeOK = false;
		addError(1, "ATR", "atribut incorect", fillParams("@0@ = '@1@': @2@", new Object[] { name, valoare, motiv }));
	}

	public String nextAttribute(String name, int maxLen, int type, int required) {
		String valoare = citeste(name, required);
		if (completat(valoare) && valoare.length() > maxLen)
			eroare(name, valoare, "mai lung de " + maxLen + " caractere");
		return valoare;
	}

	public String nextAttributeInList(String[] list, String name, int maxLen, int type, int required) {
		String valoare = citeste(name, required);
		if (completat(valoare) && !Arrays.asList(list).contains(valoare))
			eroare(name, valoare, "valoare in afara listei " + Arrays.toString(list));
		return valoare;
	}

	/** A whole number in [min, max]. */
	public String nextAttributeInInterval(long min, long max, String name, int len, int type, int required) {
		String valoare = citeste(name, required);
		if (completat(valoare))
			try {
				_integerValue = Long.parseLong(valoare);
				if (_integerValue < min || _integerValue > max)
					eroare(name, valoare, "valoare in afara intervalului [" + min + ", " + max + "]");
			} catch (NumberFormatException e) {
				eroare(name, valoare, "nu este un numar intreg");
			}
		return valoare;
	}

	/**
	 * A Romanian fiscal code: 2 to 10 digits, the last one the check digit of those before it,
	 * right-aligned under the key 753217532.
	 */
	public String nextAttributeAsCui(String name, int required) {
		String valoare = citeste(name, required);
		if (completat(valoare)) {
			boolean valid = valoare.matches("[0-9]{2,10}");
			int n = valoare.length() - 1, suma = 0;
			for (int i = 0; valid && i != n; i++)
				suma += (valoare.charAt(i) - '0') * ("753217532".charAt(9 - n + i) - '0');
			if (!valid || suma * 10 % 11 % 10 != valoare.charAt(n) - '0')
				eroare(name, valoare, "CUI invalid");
		}
		return valoare;
	}

	public String nextAttributeEmail(String name, int maxLen, int required) {
		String valoare = nextAttribute(name, maxLen, 4, required);
		if (completat(valoare) && !valoare.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			eroare(name, valoare, "adresa de e-mail invalida");
		return valoare;
	}

	public void addError(int level, String code, String title, String message) {
		_erori.add(code + " " + (title.isEmpty() ? "" : title + ": ") + message);
	}

	/** Puts values[i] where @i@ stands. */
	public String fillParams(String template, Object[] values) {
		for (int i = 0; i != values.length; i++)
			template = template.replace("@" + i + "@", String.valueOf(values[i]));
		return template;
	}

	public String adjustString(String s) {
		return s == null ? "" : s.trim();
	}
}
