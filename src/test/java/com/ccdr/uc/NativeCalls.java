package com.ccdr.uc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/** Collects what the game's native library prints to System.out during a test. */
public class NativeCalls extends ExternalResource {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream saved;

	@Override
	protected void before() {
		saved = System.out;
		System.setOut(new PrintStream(printed, true));
	}

	@Override
	protected void after() {
		System.setOut(saved);
		System.out.print(printed());
	}

	public String printed() {
		return printed.toString();
	}
}
