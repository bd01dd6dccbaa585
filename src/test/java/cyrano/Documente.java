package cyrano;

import dec.DECValidatorRoot;
import dec.Info;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs a declaration through the framework's entry as dec.Host does, without a database. */
public class Documente {
	public static String mostra(String nume) throws Exception {
		return Files.readString(Path.of("samples", nume));
	}

	/** The codes of the errors, in order. */
	public static List<String> coduri(DECValidatorRoot validator, String xml, int extractValuesFlag, Info info) throws Exception {
		List<String> coduri = new ArrayList<String>();
		for (String eroare : validator.valideazaDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				new Parameters(), info, extractValuesFlag, null, 0))
			coduri.add(eroare.split(" ")[0]);
		return coduri;
	}

	/** Adds operations with baza 0 at the end, and counts them into nrOPI and totalPlata_A. */
	public static String adauga(String xml, String... operatii) {
		for (String atribut : new String[] { "nrOPI", "totalPlata_A" }) {
			Matcher m = Pattern.compile(atribut + "=\"(\\d+)\"").matcher(xml);
			m.find();
			xml = m.replaceFirst(atribut + "=\"" + (Long.parseLong(m.group(1)) + operatii.length) + "\"");
		}
		for (String operatie : operatii)
			xml = xml.replace("</declaratie390>", "<operatie " + operatie + " baza=\"0\"/></declaratie390>");
		return xml;
	}
}
