/*
 * Stand-in for JSDAI, which no registry serves: written for this project from the calls that it
 * makes, keeping everything in memory. It is not JSDAI.
 */
package jsdai.lang;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Reads and writes the clear text encoding of ISO 10303-21: a HEADER section, then DATA sections
 * of instances "#id=ENTITY(parameters);".
 */
final class ClearText {
	/**
	 * An enumeration, an omitted value "*", a typed value or a binary, kept as the file has it.
	 */
	record Token(String text) {
		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * A reference to an instance of the section, until all of its instances are read.
	 */
	private record Reference(long id) {
	}

	private final String text;
	private int position;

	private ClearText(String text) {
		this.text = text;
	}

	/**
	 * Reads the stream to its end and closes it. A repository that holds no model yet takes the
	 * header's description, authors and organizations; each DATA section becomes a model, named
	 * by the section or "default".
	 */
	static void read(InputStream stream, SdaiRepository repository) throws SdaiException {
		try (InputStream input = stream) {
			new ClearText(new String(input.readAllBytes(), StandardCharsets.ISO_8859_1))
					.readExchange(repository);
		} catch (IOException e) {
			throw new SdaiException(e.getMessage());
		}
	}

	private void readExchange(SdaiRepository repository) throws SdaiException {
		keyword("ISO-10303-21");
		symbol(';');
		keyword("HEADER");
		symbol(';');
		String schema = "";
		while (!peekKeyword("ENDSEC")) {
			String entity = name();
			List<Object> parameters = list();
			symbol(';');
			if (entity.equals("FILE_SCHEMA"))
				schema = first(parameters, 0);
			else if (repository.models.isEmpty() && entity.equals("FILE_DESCRIPTION"))
				addStrings(repository.getDescription(), parameters, 0);
			else if (repository.models.isEmpty() && entity.equals("FILE_NAME")) {
				addStrings(repository.getAuthor(), parameters, 2);
				addStrings(repository.getOrganization(), parameters, 3);
			}
		}
		keyword("ENDSEC");
		symbol(';');
		List<SdaiModel> models = new ArrayList<SdaiModel>();
		while (peekKeyword("DATA")) {
			keyword("DATA");
			String name = "default";
			String sectionSchema = schema;
			if (peek('(')) {
				List<Object> section = list();
				name = section.get(0) instanceof String sectionName ? sectionName : name;
				sectionSchema = first(section, 1).isEmpty() ? schema : first(section, 1);
			}
			symbol(';');
			SdaiModel model = new SdaiModel(repository, name, sectionSchema);
			readInstances(model);
			models.add(model);
		}
		keyword("END-ISO-10303-21");
		symbol(';');
		repository.models.addAll(models);
	}

	private void readInstances(SdaiModel model) throws SdaiException {
		Map<Object, CEntity> instances = new LinkedHashMap<Object, CEntity>();
		while (peek('#')) {
			int start = position++;
			long id = instanceName(start);
			symbol('=');
			CEntity entity = new CEntity(model, id, name());
			entity.values = list();
			symbol(';');
			if (instances.put(new Reference(id), entity) != null)
				throw error("an instance name used once, not #" + id + " again", start);
		}
		keyword("ENDSEC");
		symbol(';');
		for (CEntity entity : instances.values()) {
			entity.values = relink(entity.values, instances);
			model.instances.add(entity);
		}
	}

	/**
	 * The value with each reference in it replaced through the map. An instance that the map
	 * lacks is left unset; a reference read from the file that it lacks is an error.
	 */
	@SuppressWarnings("unchecked")
	static <T> T relink(T value, Map<Object, CEntity> targets) throws SdaiException {
		if (value instanceof Reference || value instanceof CEntity) {
			if (!targets.containsKey(value) && value instanceof Reference reference)
				throw new SdaiException("The instance #" + reference.id()
						+ " is referenced but not defined in its DATA section");
			return (T) targets.get(value);
		}
		if (value instanceof List<?> list) {
			List<Object> relinked = new ArrayList<Object>();
			for (Object member : list)
				relinked.add(relink(member, targets));
			return (T) relinked;
		}
		return value;
	}

	private static String first(List<Object> parameters, int index) {
		List<String> strings = new ArrayList<String>();
		addStrings(strings, parameters, index);
		return strings.isEmpty() ? "" : strings.get(0);
	}

	private static void addStrings(A_string target, List<Object> parameters, int index) {
		addStrings(target.members, parameters, index);
	}

	private static void addStrings(List<String> target, List<Object> parameters, int index) {
		if (index < parameters.size() && parameters.get(index) instanceof List<?> list)
			for (Object member : list)
				if (member instanceof String string)
					target.add(string);
	}

	private Object value() throws SdaiException {
		skip();
		int start = position;
		char c = position < text.length() ? text.charAt(position) : ';';
		switch (c) {
		case '$':
			position++;
			return null;
		case '*':
			position++;
			return new Token("*");
		case '(':
			return list();
		case '\'':
			return string();
		case '#':
			position++;
			return new Reference(instanceName(start));
		case '.':
			position++;
			name();
			if (!text.startsWith(".", position))
				throw error("the '.' that ends an enumeration", position);
			position++;
			return new Token(text.substring(start, position));
		case '"':
			position = text.indexOf('"', start + 1) + 1;
			if (position == 0)
				throw error("the '\"' that ends a binary", start);
			return new Token(text.substring(start, position));
		default:
			if (Character.isLetter(c)) {
				name();
				list();
				return new Token(text.substring(start, position));
			}
			return number();
		}
	}

	private Object number() throws SdaiException {
		int start = position;
		while (position < text.length() && "+-.0123456789Ee".indexOf(text.charAt(position)) >= 0)
			position++;
		String number = text.substring(start, position);
		try {
			if (number.matches("[+-]?\\d+"))
				return Long.valueOf(number);
			return Double.valueOf(number);
		} catch (NumberFormatException e) {
			throw error("a value", start);
		}
	}

	private long instanceName(int start) throws SdaiException {
		if (number() instanceof Long id)
			return id;
		throw error("an instance name", start);
	}

	private String string() throws SdaiException {
		int start = position++;
		StringBuilder value = new StringBuilder();
		while (true) {
			int end = text.indexOf('\'', position);
			if (end < 0)
				throw error("the quote that ends a string", start);
			// Backslash control directives such as \X2\ are kept exactly as written rather than
			// decoded into characters, though the clear text standard defines them as character
			// encodings.
			value.append(text, position, end);
			position = end + 1;
			if (!text.startsWith("'", position))
				return value.toString();
			value.append('\'');
			position++;
		}
	}

	private List<Object> list() throws SdaiException {
		symbol('(');
		List<Object> values = new ArrayList<Object>();
		if (!peek(')')) {
			values.add(value());
			while (peek(',')) {
				position++;
				values.add(value());
			}
		}
		symbol(')');
		return values;
	}

	private String name() throws SdaiException {
		skip();
		int start = position;
		while (position < text.length() && (Character.isLetterOrDigit(text.charAt(position))
				|| text.charAt(position) == '_' || text.charAt(position) == '-'))
			position++;
		if (start == position)
			throw error("a name", start);
		return text.substring(start, position).toUpperCase();
	}

	private void keyword(String keyword) throws SdaiException {
		skip();
		int start = position;
		if (!name().equals(keyword))
			throw error(keyword, start);
	}

	private boolean peekKeyword(String keyword) throws SdaiException {
		skip();
		return text.startsWith(keyword, position);
	}

	private boolean peek(char symbol) throws SdaiException {
		skip();
		return position < text.length() && text.charAt(position) == symbol;
	}

	private void symbol(char symbol) throws SdaiException {
		if (!peek(symbol))
			throw error("'" + symbol + "'", position);
		position++;
	}

	/**
	 * Passes over white space and comments.
	 */
	private void skip() throws SdaiException {
		while (position < text.length()) {
			if (Character.isWhitespace(text.charAt(position))) {
				position++;
			} else if (text.startsWith("/*", position)) {
				int end = text.indexOf("*/", position + 2);
				if (end < 0)
					throw error("the end of a comment", position);
				position = end + 2;
			} else {
				return;
			}
		}
	}

	private SdaiException error(String expected, int at) {
		long line = text.substring(0, at).chars().filter(c -> c == '\n').count() + 1;
		String found = at < text.length()
				? "\"" + text.substring(at, Math.min(at + 20, text.length())).lines().findFirst().get()
						+ "\""
				: "the end of the text";
		return new SdaiException("Malformed clear text, line " + line + ": expected " + expected
				+ ", found " + found);
	}

	/**
	 * Writes the repository's header and each of its models as a DATA section.
	 */
	static void write(SdaiRepository repository, String location) throws SdaiException {
		List<String> schemas = new ArrayList<String>();
		for (SdaiModel model : repository.models)
			if (!schemas.contains(model.schema))
				schemas.add(model.schema);
		StringBuilder out = new StringBuilder("ISO-10303-21;\nHEADER;\n");
		out.append("FILE_DESCRIPTION").append(format(Arrays.asList(
				repository.getDescription().members, "2;1"))).append(";\n");
		out.append("FILE_NAME").append(format(Arrays.asList(new File(location).getName(),
				LocalDateTime.now().withNano(0).toString(), repository.getAuthor().members,
				repository.getOrganization().members, repository.originatingSystem,
				repository.originatingSystem, ""))).append(";\n");
		out.append("FILE_SCHEMA").append(format(Arrays.asList(schemas))).append(";\nENDSEC;\n");
		for (SdaiModel model : repository.models) {
			out.append("DATA;\n");
			for (CEntity entity : model.instances)
				out.append('#').append(entity.id).append('=').append(entity.type)
						.append(format(entity.values)).append(";\n");
			out.append("ENDSEC;\n");
		}
		out.append("END-ISO-10303-21;\n");
		try {
			// Strings are written as they are, not encoded as the standard's \X2\ directives, so a
			// character outside ISO 8859-1 makes this write fail with an SdaiException.
			Files.writeString(Path.of(location), out, StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new SdaiException(e.getMessage());
		}
	}

	/**
	 * A value as the clear text writes it.
	 */
	static String format(Object value) {
		if (value == null)
			return "$";
		if (value instanceof String string)
			return "'" + string.replace("'", "''") + "'";
		if (value instanceof CEntity entity)
			return "#" + entity.id;
		if (value instanceof List<?> list) {
			StringJoiner joined = new StringJoiner(",", "(", ")");
			for (Object member : list)
				joined.add(format(member));
			return joined.toString();
		}
		return value.toString();
	}
}
