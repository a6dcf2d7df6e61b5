package com.ixtato.dev;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Keeps what is printed on the console, where a person reads the backend's SMS codes. */
public class Console extends PrintStream {
	private final ByteArrayOutputStream seen;

	private Console(PrintStream out, ByteArrayOutputStream seen) {
		super(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				synchronized (seen) {
					seen.write(b);
				}
			}
		}, true);
		this.seen = seen;
	}

	/** Installs once per JVM (the test runner may load this class more than once). */
	public static synchronized void install() {
		if (!System.out.getClass().getName().equals(Console.class.getName())) {
			System.setOut(new Console(System.out, new ByteArrayOutputStream()));
		}
	}

	@Override
	public String toString() {
		synchronized (seen) {
			return new String(seen.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** The last SMS code that the backend "sent" to this mobile, as a person reads it on the console. */
	public static String smsCode(String mobile) {
		System.out.flush();
		Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d+)").matcher(System.out.toString());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}
}
