/*
 * Runs Parser.accessLint on args[0] and prints its JSON result, indented two spaces.
 */
package ee.ut.cs;

/**
 * Prints the failed accessibility audits of the HTML file named by the first argument.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        System.out.println(new Parser().accessLint(args[0]).toString(2));
    }
}
