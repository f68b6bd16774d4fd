/*
 * Checks MakeCleaned end to end in the working folder: clean writes a JUnit Tests.java and runs
 * main, then results compiles the produced class with a generated order form and runs each
 * test-named method, spelling outcomes as T or F. Each cleaning test calls clean itself, because
 * missingTestsFileThrows deletes Tests.java.
 */
import static org.junit.Assert.*;

import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.Test;

/*
 * Runs MakeCleaned.main as a user does, in the folder that Surefire starts this JVM in (target/work).
 */
public class MakeCleanedTest {
	private static final String TOTAL = "n * 1.5";
	private static final String COUPON = "code.equals(\"A\") ? \"ten\" : null";

	/*
	 * Writes a Tests.java with three tests (the last one's first check fails, its second holds) and cleans it.
	 */
	private static void clean() throws Exception {
		Files.writeString(Path.of("Tests.java"), "import static org.junit.Assert.*;\nimport org.junit.Test;\n\npublic class Tests {\n"
			+ "\t@Test public void total() {\n\t\tassertEquals(3.0, new OrderForm().total(2), 0.01);\n\t\tassertEquals(0.0, new OrderForm().total(0), 0.01);\n\t}//end test\n\n"
			+ "\t@Test public void coupon() {\n\t\tassertEquals(\"ten\", new OrderForm().coupon(\"A\"));\n\t\tassertEquals(null, new OrderForm().coupon(\"B\"));\n\t}//end test\n"
			+ "\t@Test public void mixed() {\n\t\tassertEquals(9.0, new OrderForm().total(2), 0.01);\n\t\tassertEquals(3.0, new OrderForm().total(2), 0.01);\n\t}//end test\n}\n");
		MakeCleaned.main(new String[0]);
	}

	/*
	 * Compiles the cleaned class against an order form with the given bodies and returns each test's result, as "TTF".
	 */
	private static String results(String cleaned, String form, String total, String coupon) throws Exception {
		Files.writeString(Path.of(form + ".java"), "public class " + form + " {\n\tpublic double total(int n) { return " + total
			+ "; }\n\tpublic String coupon(String code) { return " + coupon + "; }\n}\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, cleaned + ".java", form + ".java"));
		// A null parent means the loader sees only this folder's class files plus bootstrap
		// classes, so the freshly compiled classes are the ones loaded.
		Class<?> c = new URLClassLoader(new URL[] {Path.of("").toUri().toURL()}, null).loadClass(cleaned);
		String r = "";
		for (String test : new String[] {"total", "coupon", "mixed"})
			r += (Boolean) c.getMethod(test).invoke(null) ? "T" : "F";
		return r;
	}

	@Test
	public void cleansTests() throws Exception {
		clean();
		// With the right form, total(2) is 3.0, so mixed's first check (9.0) fails and gives F.
		assertEquals("TTF", results("CleanedTests", "OrderForm", TOTAL, COUPON));
	}

	@Test
	public void badVersionsFailWhereTheirOrderFormIsWrong() throws Exception {
		clean();
		// Each row is total body, coupon body and expected results; for example, with n * 1.6,
		// total(2) is 3.2, more than 0.01 away from 3.0, so the total test fails: "FTF".
		String[][] bad = {{"n * 1.6", COUPON, "FTF"}, {TOTAL, "null", "TFF"}, {TOTAL, "\"ten\"", "TFF"},
			{"n + 1.0", COUPON, "FTF"}, {"2 * n", "code", "FFF"}};
		for (int i = 1; i <= 5; i++)
			assertEquals("OrderForm" + i, bad[i - 1][2], results("CleanedBad" + i, "OrderForm" + i, bad[i - 1][0], bad[i - 1][1]));
	}

	@Test(expected = FileNotFoundException.class)
	public void missingTestsFileThrows() throws Exception {
		Files.deleteIfExists(Path.of("Tests.java"));
		MakeCleaned.main(new String[0]);
	}

	@Test(timeout = 20000)
	public void systemCallReturnsErrorOutputThenStandardOutput() throws Exception {
		// The output is large enough to need both streams drained while the process runs; the
		// timeout catches a hang.
		assertEquals(200000, MakeCleaned.systemCall("seq 1 200000").toString().split("\n").length);
		Files.createDirectories(Path.of("listed"));
		Files.writeString(Path.of("listed/entry"), "");
		String ls = MakeCleaned.systemCall("ls missing listed").toString();
		assertTrue(ls, ls.matches("ls: [^\n]*missing[^\n]*\nlisted:\nentry\n"));
		// A command that cannot start returns text naming ProcessBuilder.start instead of
		// throwing.
		assertTrue(MakeCleaned.systemCall("no-such-command").toString().contains("ProcessBuilder.start"));
	}
}
