import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.FutureTask;

public class MakeCleaned {
	/*
	 * Main method reads and processes Tests.java and writes both CleanedTests.java and files containing the tests run against bad solutions.
	 */
	public static void main(String[] args) throws IOException{
		BufferedReader br = new BufferedReader(new FileReader("Tests.java")); //read in Tests.java
		systemCall("rm CleanedTests.java");
		systemCall("rm CleanedBad1.java");
		systemCall("rm CleanedBad2.java");
		systemCall("rm CleanedBad3.java");
		systemCall("rm CleanedBad4.java");
		systemCall("rm CleanedBad5.java");
		BufferedWriter Tests = new BufferedWriter(new FileWriter("CleanedTests.java")); //use to write cleaned Tests.java file
		BufferedWriter b1 = new BufferedWriter(new FileWriter("CleanedBad1.java")); 
		BufferedWriter b2 = new BufferedWriter(new FileWriter("CleanedBad2.java")); 
		BufferedWriter b3 = new BufferedWriter(new FileWriter("CleanedBad3.java")); 
		BufferedWriter b4 = new BufferedWriter(new FileWriter("CleanedBad4.java")); 
		BufferedWriter b5 = new BufferedWriter(new FileWriter("CleanedBad5.java")); 
		String s = null;
		StringBuffer soln = new StringBuffer();
		StringBuffer bad1 = new StringBuffer();
		StringBuffer bad2 = new StringBuffer();
		StringBuffer bad3 = new StringBuffer();
		StringBuffer bad4 = new StringBuffer();
		StringBuffer bad5 = new StringBuffer();
		
		while ((s = br.readLine()) != null) { 
			if (s.length() > 0){
				// These patterns are regular expressions, so "." and "*" match any text, and
				// "Tests" also changes every name that merely contains it.
				s = s.replaceAll("import static org.junit.Assert.*;", ""); //remove extra text
				s = s.replaceAll("import org.junit.Test;", "");
				s = s.replaceAll("@Test", "");
				s = s.replaceAll("Tests", "CleanedTests");
				// Every "void" becomes a static boolean method, and any line with that signature
				// gets a result flag declared right after it.
				s = s.replaceAll("void", " static boolean ");
				if (s.indexOf(" static boolean ") != -1){
					s = s + "\n\t\tboolean result = true;\n";
				}
				// Each assertion is folded into result, so a test reports false after any failed
				// check. Once result is false, the && skips the rest of the checks.
				if (s.indexOf("assertEquals") != -1){ //replace assertEquals with a marmosetAssert check that returns a boolean
					s = s.replaceAll("assertEquals", "result = result && marmosetAssert");
				}
				// A test body must end with the exact marker "}//end test" so that "return
				// result;" is put in front of its closing brace.
				if (s.indexOf("}//end test") != -1){
					s = "\t\treturn result;\n" + s;
				}
				soln.append(s + "\n");
				
				// each bad version points the tests at the next numbered OrderForm and class name
				String b1str = s.replaceAll("OrderForm", "OrderForm1").replaceAll("CleanedTests", "CleanedBad1");
				bad1.append(b1str + "\n");
				String b2str = b1str.replaceAll("OrderForm1", "OrderForm2").replaceAll("CleanedBad1", "CleanedBad2");
				bad2.append(b2str + "\n");
				String b3str = b2str.replaceAll("OrderForm2", "OrderForm3").replaceAll("CleanedBad2", "CleanedBad3");
				bad3.append(b3str + "\n");
				String b4str = b3str.replaceAll("OrderForm3", "OrderForm4").replaceAll("CleanedBad3", "CleanedBad4");
				bad4.append(b4str + "\n");
				String b5str = b4str.replaceAll("OrderForm4", "OrderForm5").replaceAll("CleanedBad4", "CleanedBad5");
				bad5.append(b5str + "\n");
			}
				
		}
		
		try{
			writeFile(soln.toString(),Tests); //actually write cleaned file
			writeFile(bad1.toString(),b1); //actually write cleaned file
			writeFile(bad2.toString(),b2); //actually write cleaned file
			writeFile(bad3.toString(),b3); //actually write cleaned file
			writeFile(bad4.toString(),b4); //actually write cleaned file
			writeFile(bad5.toString(),b5); //actually write cleaned file
		}
		catch (IOException e) {
			System.err.println("Error opening a file!");
			e.printStackTrace();
		}
		br.close();
	}
	
	private static void writeFile(String soln, BufferedWriter bw) throws IOException{
		soln = soln.trim();
		// Trimming first lets this cut the class's final closing brace, so the helpers land inside
		// the class and the brace is re-added at the end. If the source does not end in a brace,
		// its last character is still dropped. If nothing was read, substring(0, -1) throws.
		bw.write(soln.substring(0, soln.length() - 1));
		bw.write("\n\nprivate static boolean marmosetAssert(double first, double second, double third){\n\treturn Math.abs(first-second) <= third;\n}\n\n\tprivate static boolean marmosetAssert(Object first, Object second){\n\t\tif (first == null) return first == second;\n else return first.equals(second);\n\t}\n}"); //add helper methods and re-add class closing bracket
		bw.close();
	}
	
	public static StringBuffer systemCall(String cmd){
		StringBuffer s = new StringBuffer();
		try {
			System.err.println("doing " + cmd);
			Process p;
			BufferedReader br;
			p = Runtime.getRuntime().exec(cmd);
			// Standard output is read on a thread of its own while error output is read here, so
			// neither pipe can fill up and stop the command.
			FutureTask<byte[]> out = new FutureTask<>(p.getInputStream()::readAllBytes);
			new Thread(out).start();
			
			br = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line = null;

			while ((line = br.readLine()) != null) {
				s.append(line + "\n");
			}
			
			br.close();
			br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(out.get())));
			line = null;
			while ((line = br.readLine()) != null) {
				s.append(line + "\n");
			}
			br.close();
			p.waitFor();
			p.getOutputStream().close();
			p.destroy();
		} 
		catch (Exception e) {
			StackTraceElement[] err = e.getStackTrace();
			for (int i = 0; i < err.length; i++)
				s.append(err[i].toString() + "\n");
		}
		return s;
	}
	
}
