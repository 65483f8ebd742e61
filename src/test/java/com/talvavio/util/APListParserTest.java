package com.talvavio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/** The plist subset the simulation data is read with (J5): dict, key, string and array only. */
public class APListParserTest {

	/** Parses a root dict with the given body, as SimulDic does (namespace-aware SAX). */
	private static Map<String, Object> parse(String body) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace-aware, as SimulDic parses.
		factory.setNamespaceAware(true);
		APListParser handler = new APListParser();
		// The body is wrapped in a root dict, whose map getData returns.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + body + "</dict></plist>";
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		return handler.getData();
	}

	@Test
	public void readsDictsArraysAndStrings() throws Exception {
		// This covers a nested dict, an array of dicts, and non-string value tags inside an array.
		Map<String, Object> data = parse("<key>Local</key><string>10600</string>"
				+ "<key>Blank</key><string>  </string><key>Empty</key><string/>"
				+ "<key>Level</key><array><string>300</string><integer>1</integer><real>2.5</real><true/><false/>"
				+ "<string> </string><string>600</string></array>"
				+ "<key>Sats</key><array><dict><key>Name</key><string>A</string></dict>"
				+ "<dict><key>Name</key><string>B</string></dict></array>"
				+ "<key>SatInfo</key><dict><key>Name</key><string>KOREASAT</string>"
				+ "<key>Pol</key><array><string>H</string></array></dict>");

		Map<String, Object> satInfo = new HashMap<String, Object>();
		satInfo.put("Name", "KOREASAT");
		satInfo.put("Pol", Arrays.asList("H"));
		Map<String, Object> expected = new HashMap<String, Object>();
		// Whitespace-only and empty strings leave their keys out; other value tags in an array are skipped.
		expected.put("Local", "10600");
		// In Level, integer, real, true, false and the single-space string are dropped, leaving
		// 300 and 600.
		expected.put("Level", Arrays.asList("300", "600"));
		// An array of dicts becomes a list of maps, in document order.
		expected.put("Sats", Arrays.asList(Collections.singletonMap("Name", "A"), Collections.singletonMap("Name", "B")));
		expected.put("SatInfo", satInfo);
		assertEquals(expected, data);
	}

	@Test
	public void aNonStringDictValueBreaksTheParse() {
		// Such a value leaves its key open, so closing the root dict finds no parent.
		for (String value : new String[] { "<integer>5</integer>", "<real>5.5</real>", "<true/>", "<false/>" })
			assertThrows(value, EmptyStackException.class,
					() -> parse("<key>A</key>" + value + "<key>B</key><string>y</string>"));
	}
}
