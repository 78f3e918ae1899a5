package com.huishouxia.vantran;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import backend.BackendServer;

/**
 * Starts the app as a program: the backend stand-in on this machine first, then the launcher under Robolectric
 * (StartScreen), which prints the screen's texts and writes target/screen.png.
 * Run with `mvn -q test-compile exec:java`; -Dstart.activity=CLASS opens another screen instead of the launcher.
 */
public class StartApp {

	public static void main(String[] args) {
		BackendServer server = BackendServer.start(Integer.getInteger("server.port", 0));
		System.setProperty("vantran.server", "http://127.0.0.1:" + server.port());
		System.out.println("backend stand-in: http://127.0.0.1:" + server.port());
		Result result = JUnitCore.runClasses(StartScreen.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
